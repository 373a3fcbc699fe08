// Stand-in for the ad library's banners (see AdsHelper): there is no banner to load.
package unnamed

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout

object BannerAdHelper {
    @JvmStatic
    fun getAdBanner(activity: Activity): LinearLayout? = null

    @JvmStatic
    fun loadBanner(activity: Activity, container: LinearLayout?) {}

    @JvmStatic
    fun load(context: Context, container: ViewGroup) {}

    @JvmStatic
    fun destroyBanner(activity: Activity, container: LinearLayout?) {}

    @JvmStatic
    fun disableAppOpenAd(activity: Activity) {}
}
