package unnamed;

/** What the main screen's pages ask of the activity that hosts them and holds the service. */
public interface EqualizerHost {
    void setEqualizerEnabled(boolean enabled);

    void setEqualizerPreset(int preset);

    void resetEqualizer();

    void setBandLevel(int band, int level);

    boolean isEqualizerEnabled();

    void setBassBoostEnabled(boolean enabled);

    void setBassBoostValue(int value);

    boolean isBassBoostEnabled();

    void setVirtualizerEnabled(boolean enabled);

    void setVirtualizerLevel(int value);

    boolean isVirtualizerEnabled();

    void setBassAndVirtualizer(int bass, int virtualizer);

    /** The loudness boost above the full stream volume, in millibels. */
    void setBassLevel(int bass);

    /** While set, the service ignores stream volume changes the page makes itself. */
    void setIntercept(boolean isIntercept);

    void refreshNotification();

    void stopService();

    void updateTheme();

    void vibrateFeedback();

    void showPermissionDialog();

    void showEqualizerGuide();

    /** The volume percent the page shows, 0 to 200. */
    void updateProgress(int percent);

    /** The volume page is laid out. */
    void onInitialized();
}
