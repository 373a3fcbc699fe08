// Stand-in for the maker's ad library's preferences (see AdsHelper): ads are never disabled, since
// nothing was bought.
package unnamed

import android.content.Context

object AdsPreferences {
    @JvmStatic
    fun isAdsDisabled(context: Context): Boolean = false
}
