package unnamed;

import android.content.Context;

/** The broadcast actions the service, its notification, the widgets and the screens share. */
public final class ActionConfig {

    /**
     * Joined with no separator: "toggle_eq_action" becomes
     * "equalizer.bass.volume.boostertoggle_eq_action". The widget tags and the open-EQ action
     * repeat this prefix as literals, so they must change with it.
     */
    private static final String PREFIX = "equalizer.bass.volume.booster";
    private static final ActionConfig instance = new ActionConfig();

    /**
     * The context is unused; every caller shares the one instance.
     */
    public static ActionConfig getInstance(Context context) {
        return instance;
    }

    public String getEqualizerStateAction() {
        return PREFIX + "equalizer_state_action";
    }

    public String getBassStateAction() {
        return PREFIX + "bass_state_action";
    }

    public String getVirtualizerStateAction() {
        return PREFIX + "virtualizer_state_action";
    }

    public String getBassValueAction() {
        return PREFIX + "bass_value_action";
    }

    public String getVirtualizerValueAction() {
        return PREFIX + "virtualizer_value_action";
    }

    public String getPresetResetAction() {
        return PREFIX + "preset_reset_action";
    }

    public String getEffectsResetAction() {
        return PREFIX + "effects_reset_action";
    }

    public String getToggleEqAction() {
        return PREFIX + "toggle_eq_action";
    }

    /**
     * Presets 1 to 4 fill VolumeWidget's slots 0 to 3 in this order.
     */
    public String getVolumePreset1Action() {
        return PREFIX + "volume_preset1_action";
    }

    public String getVolumePreset2Action() {
        return PREFIX + "volume_preset2_action";
    }

    public String getVolumePreset3Action() {
        return PREFIX + "volume_preset3_action";
    }

    public String getVolumePreset4Action() {
        return PREFIX + "volume_preset4_action";
    }

    public String getVolumePresetChangedAction() {
        return PREFIX + "volume_preset_changed_action";
    }

    public String getVolumeChangedAction() {
        return PREFIX + "volume_changed_action";
    }

    public String getTenBandChangedAction() {
        return PREFIX + "ten_band_changed_action";
    }

    public String getForegroundAction() {
        return PREFIX + "foreground_action";
    }

    public String getServiceDestroyedAction() {
        return PREFIX + "service_destroyed_action";
    }

    public String getCloseServiceAction() {
        return PREFIX + "close_service_action";
    }

    public String getPreviousPresetAction() {
        return PREFIX + "previous_preset_action";
    }

    public String getNextPresetAction() {
        return PREFIX + "next_preset_action";
    }

    public String getBassDownAction() {
        return PREFIX + "bass_down_action";
    }

    public String getBassUpAction() {
        return PREFIX + "bass_up_action";
    }

    public String getVirtualizerDownAction() {
        return PREFIX + "virtualizer_down_action";
    }

    public String getVirtualizerUpAction() {
        return PREFIX + "virtualizer_up_action";
    }
}
