// Stand-in for the edge-lighting engine's colour style (see MarqueeStyle).
package unnamed

class ViewStyler private constructor() {
    private var primary = 0
    private var secondary = 0
    private var animated = true

    fun primary(color: Int) = apply { primary = color }
    fun secondary(color: Int) = apply { secondary = color }
    fun animated(animated: Boolean) = apply { this.animated = animated }
    fun apply() {}

    companion object {
        @JvmStatic
        fun builder() = ViewStyler()
    }
}
