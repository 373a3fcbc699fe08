/*
 * Hands playback events to a PlaybackEventListener on the thread of a given Handler. Each notify
 * method captures its arguments in a lambda and posts it, so the listener runs later, on that
 * thread, in posting order. When no listener is given the stored handler is null, and every notify
 * method then returns without doing anything. notifyDecoderCounters differs in calling sync on the
 * counters both on the calling thread and inside the posted task.
 */
package unnamed;

import android.os.Handler;

/** Dispatches events to a {@link PlaybackEventListener}. */
public final class EventDispatcher {

  public final Handler handler;
  public final PlaybackEventListener listener;

  /**
   * Creates an instance. Events are posted to {@code handler}'s thread; nothing is dispatched
   * when {@code listener} or {@code handler} is null.
   *
   * @param handler A handler for the thread on which listener events should be invoked, or null.
   * @param listener The listener to which events should be dispatched, or null if dispatching
   *     should be disabled.
   */
  public EventDispatcher(Handler handler, PlaybackEventListener listener) {
    // Dropping the handler for a null listener lets the one handler check in each notify method
    // also guard the listener, so listener is never dereferenced while handler is null.
    this.handler = listener != null ? handler : null;
    this.listener = listener;
  }

  public final void notifyAudioSinkError(Exception e) {
    if (handler != null) {
      // Handler.post queues the task and returns at once. If the handler's looper has quit, post
      // returns false and the event is lost without notice.
      handler.post(
          () -> {
            int i = PlatformInfo.API_LEVEL;
            // The exception is captured by reference, so the listener receives the same object the
            // caller passed.
            listener.onAudioSinkError(e);
          });
    }
  }

  public final void notifyError(Exception e) {
    if (handler != null) {
      handler.post(
          () -> {
            int i = PlatformInfo.API_LEVEL;
            listener.onError(e);
          });
    }
  }

  public final void notifyInputFormat(FormatInfo format) {
    if (handler != null) {
      handler.post(
          () -> {
            int i = PlatformInfo.API_LEVEL;
            listener.onInputFormat(format);
          });
    }
  }

  public final void notifyOutputFormat(FormatInfo format) {
    if (handler != null) {
      handler.post(
          () -> {
            int i = PlatformInfo.API_LEVEL;
            listener.onOutputFormat(format);
          });
    }
  }

  public final void notifyDecoderInitialized(
      String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    if (handler != null) {
      handler.post(
          () -> {
            int i = PlatformInfo.API_LEVEL;
            listener.onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
          });
    }
  }

  public final void notifyDecoderReleased(String decoderName) {
    if (handler != null) {
      handler.post(
          () -> {
            int i = PlatformInfo.API_LEVEL;
            listener.onDecoderReleased(decoderName);
          });
    }
  }

  public final void notifyDecoderCounters(DecoderStats decoderCounters) {
    // sync runs here even when no handler is set, and runs again on the handler's thread just
    // before the listener reads the counters.
    decoderCounters.sync();
    if (handler != null) {
      handler.post(
          () -> {
            decoderCounters.sync();
            int i = PlatformInfo.API_LEVEL;
            listener.onDecoderCounters(decoderCounters);
          });
    }
  }

  public final void notifyDisabled(DecoderStats decoderCounters) {
    if (handler != null) {
      handler.post(
          () -> {
            int i = PlatformInfo.API_LEVEL;
            listener.onDisabled(decoderCounters);
          });
    }
  }

  public final void notifyInputFormatChanged(TrackFormat format, ReuseEvaluation decoderReuseEvaluation) {
    if (handler != null) {
      handler.post(
          () -> {
            int i = PlatformInfo.API_LEVEL;
            listener.onInputFormatChanged(format, decoderReuseEvaluation);
          });
    }
  }

  public final void notifyDroppedFrames(long droppedFrames) {
    if (handler != null) {
      handler.post(
          () -> {
            int i = PlatformInfo.API_LEVEL;
            // The long is captured by value when the task is created, so a count of 5 passed here
            // arrives as 5 even if the caller's counter has moved on.
            listener.onDroppedFrames(droppedFrames);
          });
    }
  }

  public final void notifySkipSilence(boolean skipSilenceEnabled) {
    if (handler != null) {
      handler.post(
          () -> {
            int i = PlatformInfo.API_LEVEL;
            listener.onSkipSilence(skipSilenceEnabled);
          });
    }
  }

  public final void notifyUnderrun(
      int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    if (handler != null) {
      handler.post(
          () -> {
            int i = PlatformInfo.API_LEVEL;
            // All three arguments are primitives copied into the task at post time.
            listener.onUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
          });
    }
  }
}
