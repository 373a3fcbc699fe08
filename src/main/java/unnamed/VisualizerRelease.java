package unnamed;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/** The visualizer library's shared state: its native visualizer styles and the one shown last. */
public final class VisualizerRelease {
    /**
     * Created with the class, so getInstance never returns null and needs no locking.
     */
    private static final VisualizerRelease INSTANCE = new VisualizerRelease();

    /** The native styles, in index order; the view-based renderers follow them. */
    public final String[] visualizerNames = {"NORMAL", "LIQUIE_POWER_SAVER", "COLOR_WAVES", "LIQUID",
            "PARTICLE", "SPECTRUM2", "SPIN", "PARTICE_IMMERSIVE"};
    /** Index in visualizerNames of the native style shown last. */
    public int currentIndex;
    /** The full-screen activity adds the orientation item itself, so the style options leave it out. */
    public boolean orientationOptionsEnabled;
    public boolean offerLandscape;
    private Application application;
    /**
     * Held weakly so a finished activity can still be collected while this singleton lives on.
     */
    private WeakReference<Activity> activity;

    public static VisualizerRelease getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    /** The full-screen visualizer now on screen. */
    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** Forgets the application, the screen and the last style, once the app finishes. */
    public static void releaseAll() {
        INSTANCE.application = null;
        INSTANCE.activity = null;
        // Back to 0, which is NORMAL in visualizerNames.
        INSTANCE.currentIndex = 0;
    }
}
