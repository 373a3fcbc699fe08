/*
 * Startup initializer with no dependencies that registers CollectOpenTracker's activity lifecycle
 * callbacks on the application, so app opens are counted from process start.
 */
package net.fenvaro.android.collect

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.startup.Initializer

class CollectOpenInit : Initializer<Unit> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context) {
        registerCallbacks(context)
    }

    fun registerCallbacks(context: Context) {
        // A context that is not an Application is ignored, and nothing is registered.
        val application = context as? Application ?: return
        application.registerActivityLifecycleCallbacks(CollectOpenTracker.lifecycleCallbacks)
        Log.d("CollectOpenInit", "create: ")
    }
}
