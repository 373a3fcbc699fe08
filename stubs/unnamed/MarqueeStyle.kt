// Stand-in for the maker's edge-lighting ("marquee") engine, which draws a light running round
// the screen edge and is not part of this project: the style it is given is dropped, as nothing draws it.
package unnamed

class MarqueeStyle private constructor() {

    class Builder {
        fun setStartColor(color: String?) = this
        fun setCenterColor(color: String?) = this
        fun setEndColor(color: String?) = this
        fun setOnIcon(icon: Int) = this
        fun setOffIcon(icon: Int) = this
        fun setUseInitColors(use: Boolean) = this
        fun build() = MarqueeStyle()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
