/*
 * Forwards playback and decoder events to a listener by posting each call to a Handler, so the
 * listener runs on that handler's thread. A null listener makes the stored handler null, and every
 * method then does nothing. Arguments are captured by the posted lambdas and delivered unchanged;
 * onVideoStarted also adds the time of the call.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

public final class EventDispatcher2 {
    public final PlaybackEventListener eventListener;
    public final Handler handler;

    public EventDispatcher2(Handler handler, PlaybackEventListener audioRendererEventListener) {
        // The handler is kept only with a listener, so each method's null check also covers a
        // missing listener.
        this.handler = audioRendererEventListener == null ? null : handler;
        this.eventListener = audioRendererEventListener;
    }

    public final void onBytesLoaded(String str, long j, long j2) {
        if (handler != null) {
            handler.post(() -> {
                int sdk = DeviceInfo.SDK_INT;
                eventListener.onBytesLoaded(str, j, j2);
            });
        }
    }

    public final void onAudioDisabled(DecoderStats stats) {
        // sync runs once on the calling thread and again on the handler thread just before
        // delivery.
        stats.sync();
        if (handler != null) {
            handler.post(() -> {
                stats.sync();
                int i = DeviceInfo.SDK_INT;
                this.eventListener.onAudioDisabled(stats);
            });
        }
    }

    public final void onAudioUnderrun(final UnderrunInfo e) {
        if (handler != null) {
            handler.post(() -> {

                int i = DeviceInfo.SDK_INT;
                this.eventListener.onAudioUnderrun(e);
            });
        }
    }

    public final void onVideoSizeChanged(final long j, final int i) {
        if (handler != null) {
            handler.post(() -> {

                int i2 = DeviceInfo.SDK_INT;
                this.eventListener.onVideoSizeChanged(j, i);
            });
        }
    }

    public final void onDroppedFrames(final int i, final long j) {
        if (handler != null) {
            handler.post(() -> {

                int i1 = DeviceInfo.SDK_INT;
                this.eventListener.onDroppedFrames(i, j);
            });
        }
    }

    public final void onInputFormatChanged(final TrackFormat format, final ReuseEvaluation evaluation) {
        if (handler != null) {
            handler.post(() -> {
                int i = DeviceInfo.SDK_INT;
                this.eventListener.onInputFormatChanged(format, evaluation);
            });
        }
    }

    public final void onDecoderDisabled(DecoderStats stats) {
        if (handler != null) {
            handler.post(() -> {

                int i = DeviceInfo.SDK_INT;
                this.eventListener.onDecoderDisabled(stats);
            });
        }
    }

    public final void onDecoderInit(final String str) {
        if (handler != null) {
            handler.post(() -> {
                
                int i = DeviceInfo.SDK_INT;
                this.eventListener.onDecoderInit(str);
            });
        }
    }

    public final void onVideoStarted(final Object obj) {
        if (handler != null) {
            // The timestamp is taken when the event is raised, not when the handler delivers it.
            final long elapsedRealtime = SystemClock.elapsedRealtime();
            handler.post(() -> {

                int i = DeviceInfo.SDK_INT;
                this.eventListener.onVideoStarted(obj, elapsedRealtime);
            });
        }
    }

    public final void onError(final Exception exc) {
        if (handler != null) {
            handler.post(() -> {

                int i = DeviceInfo.SDK_INT;
                this.eventListener.onError(exc);
            });
        }
    }
}
