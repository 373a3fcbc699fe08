// Stand-in for the edge-lighting engine's colour style (see MarqueeStyle).
package unnamed

class ViewStyler private constructor() {
    fun primary(color: Int) = this
    fun secondary(color: Int) = this
    fun animated(animated: Boolean) = this
    fun apply() {}

    companion object {
        @JvmStatic
        fun builder() = ViewStyler()
    }
}
