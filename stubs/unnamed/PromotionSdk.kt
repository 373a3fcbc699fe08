// Stand-in for the maker's promotion SDK (cross-promoted apps, gifts, VIP): nothing is promoted.
// Sharing the app and rating it use the system's own share sheet and store page.
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

object PromotionSdk {
    @JvmStatic
    fun bindPlayIcon(activity: Activity?, layout: View?, icon: ImageView?, info: TextView?) {}

    @JvmStatic
    fun refresh(activity: Activity) {}

    @JvmStatic
    fun isVip(): Boolean = false

    @JvmStatic
    fun getGiftCount(): Int = 0

    @JvmStatic
    fun shareApp(activity: Activity) {
        val text = activity.getString(activity.applicationInfo.labelRes) +
            " https://play.google.com/store/apps/details?id=" + activity.packageName
        activity.startActivity(Intent.createChooser(
            Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
    }

    @JvmStatic
    fun openRate(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
    }
}
