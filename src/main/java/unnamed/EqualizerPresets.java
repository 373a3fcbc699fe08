package unnamed;

/**
 * The built-in preset curves in dB, one row per preset. Five-band rows follow the Equalizer's
 * bands; in ten-band mode each five-band value covers two neighbouring bands.
 */
public final class EqualizerPresets {

    /**
     * The one shared instance; every caller reads its band count and levels through it.
     */
    public static final EqualizerPresets presets = new EqualizerPresets();

    private static final int[][] FIVE_BAND_LEVELS = {
            {3, 0, 0, 0, 3},
            {5, 3, -2, 4, 4},
            {6, 0, 2, 4, 1},
            {0, 0, 0, 0, 0},
            {3, 0, 0, 2, -1},
            {4, 1, 9, 3, 0},
            {5, 3, 0, 1, 3},
            {4, 2, -2, 2, 5},
            {-1, 2, 5, 1, -2},
            {5, 3, -1, 3, 5},
    };

    public int getBandCount() {
        return EffectSupport.INSTANCE.getInstance().isTenBandMode() ? 10 : 5;
    }

    public int[][] getPresetLevels() {
        int count = getBandCount();
        // A new array on each call, so callers may change it without touching FIVE_BAND_LEVELS.
        int[][] levels = new int[FIVE_BAND_LEVELS.length][count];
        for (int row = 0; row < levels.length; row++) {
            for (int band = 0; band < count; band++) {
                // Maps each band to a five-band column. With 10 bands, band * 5 / 10 gives
                // 0,0,1,1,2,2,3,3,4,4; with 5 bands each band maps to itself.
                levels[row][band] = FIVE_BAND_LEVELS[row][band * 5 / count];
            }
        }
        return levels;
    }
}
