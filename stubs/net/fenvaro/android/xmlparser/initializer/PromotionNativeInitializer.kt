// Stand-in for the maker's ad library's native-promotion start-up, which the ads start-up waits
// for: there is no promotion network to start, so it does nothing.
package net.fenvaro.android.xmlparser.initializer

import android.content.Context
import androidx.startup.Initializer

class PromotionNativeInitializer : Initializer<Boolean> {
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context): Boolean = true
}
