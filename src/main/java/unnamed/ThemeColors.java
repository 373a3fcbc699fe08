/*
 * Maps one theme mode to resource ids: pick returns the dark id when the mode is 0 and the light
 * id for any other value, so a mode of 2 also gets the light set. Every getter returns a resource
 * id, not a resolved colour or drawable, so callers pass it to calls such as
 * ContextColors.getColor or setBackgroundResource. The object holds only the mode and never
 * changes it, and several getters share the same resource pair.
 */
package unnamed;

/** The resources of one theme: mode 0 is dark, 1 is light. */
public final class ThemeColors {

    /**
     * Set once at construction, so another mode needs another instance.
     */
    private final int themeMode;

    public ThemeColors(int themeMode) {
        this.themeMode = themeMode;
    }

    /**
     * Example: a themeMode of 0 returns dark, while 1 or −1 returns light.
     */
    private int pick(int dark, int light) {
        return themeMode == 0 ? dark : light;
    }

    public int getThemeMode() {
        return themeMode;
    }

    public boolean isDarkTheme() {
        return themeMode == 0;
    }

    public int getBackgroundColor() {
        return pick(R.color.dark_background, R.color.light_background);
    }

    public int getBarColor() {
        return pick(R.color.dark_bar, R.color.light_bar);
    }

    /**
     * Uses the same pair as getBarColor and getPrimaryColor, so the header, bar and primary colour
     * always match in both modes.
     */
    public int getHeaderColor() {
        return pick(R.color.dark_bar, R.color.light_bar);
    }

    public int getPrimaryColor() {
        return pick(R.color.dark_bar, R.color.light_bar);
    }

    public int getTextColor() {
        return pick(R.color.dark_text, R.color.light_text);
    }

    /**
     * The icon, value and thumb getters share the text pair, so they always match the text colour.
     */
    public int getIconColor() {
        return pick(R.color.dark_text, R.color.light_text);
    }

    public int getLabelColor() {
        return pick(R.color.dark_label, R.color.light_label);
    }

    public int getValueColor() {
        return pick(R.color.dark_text, R.color.light_text);
    }

    public int getAccentColor() {
        return pick(R.color.dark_accent, R.color.light_accent);
    }

    /**
     * The accent pair is shared by selected text, selected tab text, boost text and dialog
     * buttons.
     */
    public int getSelectedTextColor() {
        return pick(R.color.dark_accent, R.color.light_accent);
    }

    public int getTabSelectedTextColor() {
        return pick(R.color.dark_accent, R.color.light_accent);
    }

    public int getBoostTextColor() {
        return pick(R.color.dark_accent, R.color.light_accent);
    }

    public int getDialogButtonColor() {
        return pick(R.color.dark_accent, R.color.light_accent);
    }

    public int getSecondaryColor() {
        return pick(R.color.dark_label, R.color.light_label);
    }

    public int getThumbColor() {
        return pick(R.color.dark_text, R.color.light_text);
    }

    /**
     * Uses the background pair, so the mask has the same colour as the page behind it.
     */
    public int getMaskColorRes() {
        return pick(R.color.dark_background, R.color.light_background);
    }

    /** Grid lines on each side of the bands' zero line. */
    public int getHalfLineCount() {
        // Does not depend on the mode; 15 on each side gives 30 grid lines, not counting the zero
        // line.
        return 15;
    }

    public int getItemBackground() {
        return pick(R.drawable.dark_item_bg, R.drawable.light_item_bg);
    }

    public int getSelectedItemBackground() {
        return pick(R.drawable.dark_item_selected_bg, R.drawable.light_item_selected_bg);
    }

    public int getButtonBackground() {
        return pick(R.drawable.dark_button_bg, R.drawable.light_button_bg);
    }

    public int getSwitchOnImage() {
        return pick(R.drawable.dark_switch_on, R.drawable.light_switch_on);
    }

    public int getSwitchOffImage() {
        return pick(R.drawable.dark_switch_off, R.drawable.light_switch_off);
    }

    /**
     * Each call returns a new array in the same order as getSelectedTabIcons, so index i in one
     * matches index i in the other; both are the same in every mode.
     */
    public int[] getTabIcons() {
        return new int[]{R.drawable.tab_equalizer, R.drawable.tab_volume, R.drawable.tab_bass, R.drawable.tab_spectrum};
    }

    public int[] getSelectedTabIcons() {
        return new int[]{R.drawable.tab_equalizer_selected, R.drawable.tab_volume_selected,
                R.drawable.tab_bass_selected, R.drawable.tab_spectrum_selected};
    }

    /** Header, sub-header, theme, (unused), rate, privacy, general, other, share and feedback. */
    public int[] getMenuIcons() {
        // The 0 at index 3 names no resource, so any code that loads this array's entries has to
        // skip that slot.
        return new int[]{R.drawable.menu_header, R.drawable.menu_sub_header, R.drawable.menu_theme, 0,
                R.drawable.menu_rate, R.drawable.menu_privacy, R.drawable.menu_general, R.drawable.menu_other,
                R.drawable.menu_share, R.drawable.menu_feedback};
    }

    /**
     * From here on, the getters ignore the mode, except getBackgroundResId, which still picks by
     * it.
     */
    public int getLogoDrawable() {
        return R.drawable.logo;
    }

    public int getGuideImageRes() {
        return R.drawable.guide_hand;
    }

    public int getIconResource() {
        return R.drawable.bass_icon;
    }

    public int getVolumeOnIcon() {
        return R.drawable.volume_on;
    }

    public int getVolumeOffIcon() {
        return R.drawable.volume_off;
    }

    public int getBoostIcon() {
        return R.drawable.volume_boost;
    }

    public int getBackgroundResId() {
        // Unlike the drawables around it, the equalizer background follows the mode.
        return pick(R.drawable.dark_eq_background, R.drawable.light_eq_background);
    }

    public int getTrackOffResId() {
        return R.drawable.bg_eq_off;
    }

    public int getTrackOnResId() {
        return R.drawable.eq_track_on;
    }

    public int getThumbReleasedResId() {
        return R.drawable.eq_thumb;
    }

    public int getThumbOffResId() {
        return R.drawable.btn_eq_off;
    }

    public int getThumbPressedResId() {
        return R.drawable.eq_thumb_pressed;
    }

    public int getSpectrumResId() {
        return R.drawable.bg_spectrum_left_default;
    }

    public int getSpectrumScheduleResId() {
        return R.drawable.bg_spectrum_left_schedule;
    }

    /**
     * The arc colours are the same in both modes; the Dark variants below are not chosen by the
     * mode here, so callers decide between the two sets themselves.
     */
    public int getArc1Color() {
        return R.color.arc1;
    }

    public int getArc2Color() {
        return R.color.arc2;
    }

    public int getArc3Color() {
        return R.color.arc3;
    }

    public int getArc4Color() {
        return R.color.arc4;
    }

    public int getArc5Color() {
        return R.color.arc5;
    }

    public int getArc6Color() {
        return R.color.arc6;
    }

    public int getArc1DarkColor() {
        return R.color.arc1_dark;
    }

    public int getArc2DarkColor() {
        return R.color.arc2_dark;
    }

    public int getArc3DarkColor() {
        return R.color.arc3_dark;
    }

    public int getArc4DarkColor() {
        return R.color.arc4_dark;
    }

    public int getArc5DarkColor() {
        return R.color.arc5_dark;
    }

    public int getArc6DarkColor() {
        return R.color.arc6_dark;
    }
}
