// Stand-in for the maker's ad library's environment check (see AdsPreferences): the ads-free
// preference is always checked.
package unnamed

import android.content.Context

object AdsEnvironment {
    @JvmStatic
    fun requiresCheck(context: Context): Boolean = true
}
