package unnamed

import android.content.Context
import android.content.res.Configuration

/** The current theme, the equalizer presets and which preset is in use (-1: custom levels). */
object ThemeManager {

    /**
     * A theme's index here equals its mode, so index 0 is dark and 1 light.
     */
    private val themes = listOf(ThemeColors(0), ThemeColors(1))

    /** The theme in use. */
    @JvmField
    @Volatile
    var themeColors: ThemeColors = themes[0]

    @Volatile
    private var presets: MutableList<EqualizerPreset> = ArrayList()

    @Volatile
    private var curEqPosition = -1
    /**
     * Not volatile: read and written only inside the synchronized loadPresets.
     */
    private var positionLoaded = false
    private var appContext: Context? = null

    /** Loads the saved theme and the presets. */
    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
        setThemeIndex(ThemePrefs.getThemeIndex(context))
        loadPresets(context)
    }

    @JvmStatic
    fun currentTheme(): ThemeColors = themeColors

    @JvmStatic
    fun themes(): List<ThemeColors> = themes

    @JvmStatic
    fun setThemeIndex(index: Int) {
        // Only 0 and 1 exist; any other index throws IndexOutOfBoundsException.
        themeColors = themes[index]
    }

    @JvmStatic
    fun setCurrentTheme(theme: ThemeColors) {
        themeColors = theme
    }

    /** The system's night-mode setting, as Configuration.UI_MODE_NIGHT_*. */
    @JvmStatic
    fun systemTheme(): Int = appContext?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
        ?: Configuration.UI_MODE_NIGHT_UNDEFINED

    /**
     * The live list, not a copy; the adapter reads it for every row, and loadPresets swaps in a
     * new list.
     */
    @JvmStatic
    fun getPresets(): MutableList<EqualizerPreset> = presets

    /** Reads the presets for the current band count; the saved selection is read the first time. */
    @JvmStatic
    @Synchronized
    fun loadPresets(context: Context) {
        val repository = LocalPresetRepository(context)
        // Copied into a list of its own that callers may change.
        presets = ArrayList(repository.presets)
        repository.close()
        // Only the first load reads the saved position; later loads keep the one set since.
        if (!positionLoaded) {
            positionLoaded = true
            // Custom levels win over the saved position.
            curEqPosition = if (EqualizerPrefs.isCustomEq(context)) -1 else EqualizerPrefs.getPresetPosition(context)
        }
    }

    @JvmStatic
    fun getCurEqPosition(): Int = curEqPosition

    @JvmStatic
    fun setCurEqPosition(position: Int) {
        curEqPosition = position
    }

    /** The list icon of a preset: built-in presets and the user's own look different. */
    @JvmStatic
    fun presetIconRes(context: Context, id: Int): Int {
        // The built-in count depends on which name list the current equalizer uses.
        val builtIn = context.resources.getStringArray(
            if (EqLibConfig.instance.isNewEq) R.array.equalizer_new_eq_name else R.array.equalizer_old_eq_name
        ).size
        // Ids 1 up to that count are built in; 0, negatives and larger ids get the custom icon.
        // With 10 names, id 10 is built in and 11 is not.
        return if (id in 1..builtIn) R.drawable.widget_preset_builtin else R.drawable.widget_preset_custom
    }
}
