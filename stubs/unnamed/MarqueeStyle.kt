// Stand-in for the maker's edge-lighting ("marquee") engine, which draws a light running round
// the screen edge and is not part of this project: its style is kept but nothing draws it.
package unnamed

class MarqueeStyle private constructor(val values: Map<String, Any?>) {

    class Builder {
        private val values = HashMap<String, Any?>()
        fun setStartColor(color: String?) = apply { values["startColor"] = color }
        fun setCenterColor(color: String?) = apply { values["centerColor"] = color }
        fun setEndColor(color: String?) = apply { values["endColor"] = color }
        fun setOnIcon(icon: Int) = apply { values["onIcon"] = icon }
        fun setOffIcon(icon: Int) = apply { values["offIcon"] = icon }
        fun setUseInitColors(use: Boolean) = apply { values["useInitColors"] = use }
        fun build() = MarqueeStyle(values).also { current = it }
    }

    companion object {
        @JvmStatic
        var current: MarqueeStyle? = null
            private set

        @JvmStatic
        fun builder() = Builder()
    }
}
