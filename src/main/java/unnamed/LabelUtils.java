package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The frequency label under each equalizer band, and which language the labels are shown in. */
public final class LabelUtils {

    /** Centre frequencies of the five platform Equalizer bands, in Hz. */
    private static final int[] FIVE_BAND_FREQUENCIES = {60, 230, 910, 3600, 14000};

    /** The languages the band labels are laid out for, by code. */
    private static final List<String> LANGUAGES = Arrays.asList(
            "en", "zh", "ja", "ko", "de", "fr", "es", "pt", "it", "ru", "ar", "tr", "in", "vi", "th", "hi");

    public static String getLabel(int band) {
        // band must be below the current band count, or the array read throws.
        int hz = EqualizerPresets.presets.getBandCount() == 10
                ? EqualizerController.bandFrequencies[band] : FIVE_BAND_FREQUENCIES[band];
        // Below 1 kHz the label is in whole hertz, e.g. 230 gives "230Hz".
        if (hz < 1000) return hz + "Hz";
        // Whole kilohertz drop the decimal: 14000 gives "14kHz", 3600 gives "3.6kHz".
        return (hz % 1000 == 0 ? String.valueOf(hz / 1000) : String.valueOf(hz / 1000f)) + "kHz";
    }

    /** The position of the user's language in LANGUAGES, or -1 for another language. */
    public static int getLanguageCode() {
        return LANGUAGES.indexOf(Locale.getDefault().getLanguage());
    }
}
