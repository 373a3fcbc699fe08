package unnamed;

/** What a VisualizerService tells the screen that shows its visualizer. */
public interface VisualizerCallback {
    /** The audio capture could not start on this device. */
    void onFailure();

    /** The service has stopped for good: the visualizer can be paused and its view released. */
    void onFinalCleanup();
}
