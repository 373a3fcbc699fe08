/*
 * Stores a mutable pair of start and end times that begin unset. Static helpers read, write and
 * reset the fields of a passed instance, and the getters read the same fields.
 */
package unnamed;

public final class TimeRange {
  /**
   * Marks a time as unset; the constructor and resetTimes write it to both fields.
   */
  private static final long TIME_UNSET = -9223372036854775807L;

  public long startTimeUs;
  public long endTimeUs;

  public TimeRange() {
    startTimeUs = TIME_UNSET;
    endTimeUs = TIME_UNSET;
  }

  public static long startTimeOf(TimeRange range) {
    return range.startTimeUs;
  }

  public static long endTimeOf(TimeRange range) {
    return range.endTimeUs;
  }

  public static void setStartTimeOf(TimeRange range, long timeUs) {
    range.startTimeUs = timeUs;
  }

  public static void setEndTimeOf(TimeRange range, long timeUs) {
    range.endTimeUs = timeUs;
  }

  public static void resetTimes(TimeRange range) {
    range.startTimeUs = TIME_UNSET;
    range.endTimeUs = TIME_UNSET;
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
