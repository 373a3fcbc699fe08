// Stand-in for the edge-lighting engine's settings screen style (see MarqueeStyle).
package unnamed

class MarqueeConfig private constructor(val values: Map<String, Any?>) {

    class Builder {
        private val values = HashMap<String, Any?>()
        private fun put(key: String, value: Any?) = apply { values[key] = value }
        fun setShowBack(show: Boolean) = put("showBack", show)
        fun setFullscreen(fullscreen: Boolean) = put("fullscreen", fullscreen)
        fun setToolbarColor(color: Int) = put("toolbarColor", color)
        fun setSeekBarOffColor(color: Int) = put("seekBarOffColor", color)
        fun setSeekBarBackgroundColor(color: Int) = put("seekBarBackgroundColor", color)
        fun setSeekBarThumbOffColor(color: Int) = put("seekBarThumbOffColor", color)
        fun setAccentColor(color: Int) = put("accentColor", color)
        fun setSeekBarOnColor(color: Int) = put("seekBarOnColor", color)
        fun setSeekBarThumbOnColor(color: Int) = put("seekBarThumbOnColor", color)
        fun setDarkMode(dark: Boolean) = put("darkMode", dark)
        fun setBackgroundColor(color: Int) = put("backgroundColor", color)
        fun setTextColor(color: Int) = put("textColor", color)
        fun setIconColor(color: Int) = put("iconColor", color)
        fun setDialogBackgroundColor(color: Int) = put("dialogBackgroundColor", color)
        fun setAccentColorHex(color: String) = put("accentColorHex", color)
        fun setSwitchOffImage(image: Int) = put("switchOffImage", image)
        fun setCheckOffImage(image: Int) = put("checkOffImage", image)
        fun setSwitchOnImage(image: Int) = put("switchOnImage", image)
        fun setCheckOnImage(image: Int) = put("checkOnImage", image)
        fun build() = MarqueeConfig(values)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
