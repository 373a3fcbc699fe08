// Stand-in for the promotion SDK's screens (see EQUtils): no app list and no exit dialog; leaving
// the main screen just closes it.
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context

object PromotionManager {
    @JvmStatic
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int) {}

    @JvmStatic
    fun setAppList(apps: ArrayList<*>) {}

    @JvmStatic
    fun refreshAppList(activity: Activity) {}

    @JvmStatic
    fun shouldShowOnResume(): Boolean = false

    @JvmStatic
    fun onResume(activity: Activity) {}

    @JvmStatic
    fun release(application: Application) {}

    @JvmStatic
    fun showExitDialog(activity: Activity) = activity.finish()

    @JvmStatic
    fun isPromotionHidden(context: Context): Boolean = true
}
