package unnamed;

/** A screen that switches between visualizers. */
public interface VisualizerSwitchListener {
    void nextVisualizer();

    void previousVisualizer();

    void someVisualizer(int index);
}
