package unnamed;

/** What the side menu asks of the screen that holds it. */
public interface SettingsListener {
    void onVibrationChanged(boolean enabled);

    /**
     * A tap on the 5/10-band item.
     */
    void onSdkSwitchItemClick();
}
