// Stand-in for the maker's promotion SDK entry points: its media-app list, its lifecycle hooks
// and the ad-consent form, none of which can be reached here.
package unnamed

import android.app.Activity

object EQUtils {
    @JvmStatic
    fun loadAppList(activity: Activity, assetPath: String) {}

    @JvmStatic
    fun registerLifecycle(activity: Activity, listener: Activity) {}

    /** No consent form can be fetched, so consent is never given and no banner loads. */
    @JvmStatic
    fun requestConsent(activity: Activity, listener: ConsentListener) {
        listener.onConsentInfoUpdateFailure("consent form unavailable")
    }
}
