/*
 * Builds the options menu for the active visualizer style as PresetOption entries, each with a
 * numeric code, a localized label and the style name. getPresetsForCurrentStyle picks the style
 * from the VisualizerRelease singleton and calls the matching builder. Each builder clears and
 * refills the one static presets list and returns that same list. A list returned earlier is
 * therefore emptied and rewritten by the next call to any builder, so callers that keep it must
 * copy it. The orientation entry depends on two singleton flags read at call time.
 */
package unnamed;

import android.content.Context;

import com.fenvaro.visualizerlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Visualizer effect options, one list per style.
 */
public abstract class VisualizerPresets {
    /**
     * Shared by every builder method below. It is raw-typed, so elements come back as Object and
     * need a cast to PresetOption.
     */
    public static ArrayList presets = new ArrayList<PresetOption>();

    /**
     * Holds only the orientation entry. It is empty when orientation options are off; otherwise it
     * has one entry, code 10 for landscape if offerLandscape is set, else code 11 for portrait.
     */
    public static ArrayList getColorWavesPresets(Context context) {
        presets.clear();
        if (VisualizerRelease.getInstance().orientationOptionsEnabled) {
            if (VisualizerRelease.getInstance().offerLandscape) {
                presets.add(new PresetOption(10, context.getResources().getString(R.string.visualizer_landscape), "COLOR_WAVES"));
            } else {
                presets.add(new PresetOption(11, context.getResources().getString(R.string.visualizer_portrait), "COLOR_WAVES"));
            }
        }
        return presets;
    }

    public static List getPresetsForCurrentStyle(Context context) {
        // The name comes from visualizerNames at currentIndex, so an index outside the array
        // throws ArrayIndexOutOfBoundsException before the switch runs.
        String currentStyle = VisualizerRelease.getInstance().visualizerNames[VisualizerRelease.getInstance().currentIndex];
        switch (currentStyle) {
            case "NORMAL":
                return getNormalPresets(context);
            case "PARTICLE":
                return getParticlePresets(context);
            case "LIQUID":
                return getLiquidPresets(context);
            case "COLOR_WAVES":
                return getColorWavesPresets(context);
            case "SPECTRUM2":
                return getSpectrumPresets(context);
            case "PARTICE_VR":
                return getVrParticlePresets(context);
            case "PARTICE_IMMERSIVE":
                return getImmersivePresets(context);
            case "SPIN":
                return getSpinPresets(context);
            case "LIQUIE_POWER_SAVER":
                return getLiquidPowerSaverPresets(context);
            // An unknown style name yields the shared list emptied, not null.
            default:
                presets.clear();
                return presets;
        }
    }

    //*******Liquid********
    public static ArrayList getLiquidPresets(Context context) {
        // Example: with orientation options on and offerLandscape false, the result is [11
        // portrait, 12 choose image, 122 clear image]. With orientation options off, it is just
        // [12, 122].
        presets.clear();

        if (VisualizerRelease.getInstance().orientationOptionsEnabled) {
            if (VisualizerRelease.getInstance().offerLandscape) {
                presets.add(new PresetOption(10, context.getResources().getString(R.string.visualizer_landscape), "LIQUID"));
            } else {
                presets.add(new PresetOption(11, context.getResources().getString(R.string.visualizer_portrait), "LIQUID"));
            }
        }
        presets.add(new PresetOption(12, context.getResources().getString(R.string.visualizer_choose_image), "LIQUID"));
        presets.add(new PresetOption(122, context.getResources().getString(R.string.visualizer_clear_image), "LIQUID"));
        return presets;
    }

    /**
     * Same entries and codes as the liquid style, but tagged with this style's own name.
     */
    public static ArrayList getLiquidPowerSaverPresets(Context context) {
        presets.clear();

        if (VisualizerRelease.getInstance().orientationOptionsEnabled) {
            if (VisualizerRelease.getInstance().offerLandscape) {
                presets.add(new PresetOption(10, context.getResources().getString(R.string.visualizer_landscape), "LIQUIE_POWER_SAVER"));
            } else {
                presets.add(new PresetOption(11, context.getResources().getString(R.string.visualizer_portrait), "LIQUIE_POWER_SAVER"));
            }
        }
        presets.add(new PresetOption(12, context.getResources().getString(R.string.visualizer_choose_image), "LIQUIE_POWER_SAVER"));
        presets.add(new PresetOption(122, context.getResources().getString(R.string.visualizer_clear_image), "LIQUIE_POWER_SAVER"));
        return presets;
    }

    //*******Normal********
    public static ArrayList getNormalPresets(Context context) {
        presets.clear();

        if (VisualizerRelease.getInstance().orientationOptionsEnabled) {
            if (VisualizerRelease.getInstance().offerLandscape) {
                presets.add(new PresetOption(10, context.getResources().getString(R.string.visualizer_landscape), "NORMAL"));
            } else {
                presets.add(new PresetOption(11, context.getResources().getString(R.string.visualizer_portrait), "NORMAL"));
            }
        }
        // Code 13 is added whatever the flags are, so this list has one or two entries.
        presets.add(new PresetOption(13, context.getResources().getString(R.string.visualizer_change_color), "NORMAL"));
        return presets;
    }

    /**
     * Holds only the orientation entry, so it has zero or one entry.
     */
    public static ArrayList getImmersivePresets(Context context) {
        presets.clear();
        if (VisualizerRelease.getInstance().orientationOptionsEnabled) {
            if (VisualizerRelease.getInstance().offerLandscape) {
                presets.add(new PresetOption(10, context.getResources().getString(R.string.visualizer_landscape), "PARTICE_IMMERSIVE"));
            } else {
                presets.add(new PresetOption(11, context.getResources().getString(R.string.visualizer_portrait), "PARTICE_IMMERSIVE"));
            }
        }
        return presets;
    }

    //*******Particle********
    public static ArrayList getParticlePresets(Context context) {
        presets.clear();
        if (VisualizerRelease.getInstance().orientationOptionsEnabled) {
            if (VisualizerRelease.getInstance().offerLandscape) {
                presets.add(new PresetOption(10, context.getResources().getString(R.string.visualizer_landscape), "PARTICLE"));
            } else {
                presets.add(new PresetOption(11, context.getResources().getString(R.string.visualizer_portrait), "PARTICLE"));
            }
        }
        return presets;
    }

    //***********PARTICE_VR*************
    public static ArrayList getVrParticlePresets(Context context) {
        // Always empty, whatever the flags: no option is offered for this style.
        presets.clear();
        return presets;
    }

    //***********SPECTRUM*************
    public static ArrayList getSpectrumPresets(Context context) {
        presets.clear();
        if (VisualizerRelease.getInstance().orientationOptionsEnabled) {
            if (VisualizerRelease.getInstance().offerLandscape) {
                presets.add(new PresetOption(10, context.getResources().getString(R.string.visualizer_landscape), "SPECTRUM2"));
            } else {
                presets.add(new PresetOption(11, context.getResources().getString(R.string.visualizer_portrait), "SPECTRUM2"));
            }
        }
        // Same shape as the normal style: an optional orientation entry followed by code 13.
        presets.add(new PresetOption(13, context.getResources().getString(R.string.visualizer_change_color), "SPECTRUM2"));
        return presets;
    }

    //***********Spin*************
    public static ArrayList getSpinPresets(Context context) {
        // Holds only the orientation entry, so it has zero or one entry.
        presets.clear();
        if (VisualizerRelease.getInstance().orientationOptionsEnabled) {
            if (VisualizerRelease.getInstance().offerLandscape) {
                presets.add(new PresetOption(10, context.getResources().getString(R.string.visualizer_landscape), "SPIN"));
            } else {
                presets.add(new PresetOption(11, context.getResources().getString(R.string.visualizer_portrait), "SPIN"));
            }
        }
        return presets;
    }

}
