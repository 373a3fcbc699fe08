package unnamed;

import java.util.List;

/** Where the presets are kept. */
public interface PresetRepository {
    /**
     * Presets in stored order; ThemeManager copies the list into one of its own.
     */
    List<EqualizerPreset> getPresets();
}
