/*
 * Startup initializer with no dependencies whose create does no work and always reports true.
 */
package com.fenvaro.promotion.ads.appnext

import android.content.Context
import androidx.startup.Initializer

class AppnextInitializer : Initializer<Boolean> {
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return ArrayList()
    }

    override fun create(context: Context): Boolean {
        return true
    }
}
