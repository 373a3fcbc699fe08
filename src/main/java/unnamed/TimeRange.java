package unnamed;

public final class TimeRange {
  private static final long TIME_UNSET = -9223372036854775807L;

  public long startTimeUs;
  public long endTimeUs;

  public TimeRange() {
    startTimeUs = TIME_UNSET;
    endTimeUs = TIME_UNSET;
  }

  public static long startTimeOf(TimeRange t) {
    return t.startTimeUs;
  }

  public static long endTimeOf(TimeRange t) {
    return t.endTimeUs;
  }

  public static void setStartTimeOf(TimeRange t, long v) {
    t.startTimeUs = v;
  }

  public static void setEndTimeOf(TimeRange t, long v) {
    t.endTimeUs = v;
  }

  public static void resetTimes(TimeRange t) {
    t.startTimeUs = TIME_UNSET;
    t.endTimeUs = TIME_UNSET;
  }

  /** Returns the start of the time range. */
  public final long getStartTimeUs() {
    return startTimeUs;
  }

  /** Returns the end of the time range. */
  public final long getEndTimeUs() {
    return endTimeUs;
  }
}
