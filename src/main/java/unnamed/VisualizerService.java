package unnamed;

import android.media.audiofx.Visualizer;

/**
 * Captures what the device plays (audio session 0, needs RECORD_AUDIO) and hands every frame to a
 * visualizer: processFrame(false, waveform) and processFrame(true, fft).
 */
public final class VisualizerService implements Visualizer.OnDataCaptureListener {
    private final MediaPlayerHost host;
    private final VisualizerCallback callback;
    private Visualizer visualizer;

    public VisualizerService(MediaPlayerHost host, VisualizerCallback callback) {
        this.host = host;
        this.callback = callback;
        try {
            // Session 0 is the output mix; the constructor throws at runtime when capture is
            // refused or unsupported, and the catch turns that into onFailure.
            visualizer = new Visualizer(0);
            // The largest size the device allows, e.g. 1024 for a range of 128 to 1024.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // The rate is in milliHertz: a maximum of 20000 gives 10000, ten frames a second, each
            // with waveform and FFT.
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, true);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            AppLog.error(e);
            // Frees a half-built capture first, so visualizer is null and setActive does nothing
            // afterwards.
            release();
            callback.onFailure();
        }
    }

    /** Pauses or resumes the capture. */
    public void setActive(boolean active) {
        if (visualizer != null) {
            visualizer.setEnabled(active);
        }
    }

    /** Frees the capture. */
    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    /** Final stop: frees the capture and tells the callback that the visualizer can go. */
    public void stop() {
        release();
        callback.onFinalCleanup();
    }

    @Override
    public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
        host.processFrame(false, waveform);
    }

    @Override
    public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
        host.processFrame(true, fft);
    }
}
