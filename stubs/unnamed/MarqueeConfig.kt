// Stand-in for the edge-lighting engine's settings screen style (see MarqueeStyle).
package unnamed

/**
 * Every setter ignores its argument and returns this builder, so build keeps none of the chosen
 * styling.
 */
class MarqueeConfig private constructor() {

    class Builder {
        fun setShowBack(show: Boolean) = this
        fun setFullscreen(fullscreen: Boolean) = this
        fun setToolbarColor(color: Int) = this
        fun setSeekBarOffColor(color: Int) = this
        fun setSeekBarBackgroundColor(color: Int) = this
        fun setSeekBarThumbOffColor(color: Int) = this
        fun setAccentColor(color: Int) = this
        fun setSeekBarOnColor(color: Int) = this
        fun setSeekBarThumbOnColor(color: Int) = this
        fun setDarkMode(dark: Boolean) = this
        fun setBackgroundColor(color: Int) = this
        fun setTextColor(color: Int) = this
        fun setIconColor(color: Int) = this
        fun setDialogBackgroundColor(color: Int) = this
        fun setAccentColorHex(color: String) = this
        fun setSwitchOffImage(image: Int) = this
        fun setCheckOffImage(image: Int) = this
        fun setSwitchOnImage(image: Int) = this
        fun setCheckOnImage(image: Int) = this
        fun build() = MarqueeConfig()
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
