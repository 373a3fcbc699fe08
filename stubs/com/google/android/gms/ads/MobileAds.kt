// Stand-in for the Google Mobile Ads SDK, which is not served here: it loads no ad network and
// records its calls in the log under the tag MobileAds.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {
        Log.i("MobileAds", "initialize")
    }

    @JvmStatic
    fun setAppMuted(muted: Boolean) {
        Log.i("MobileAds", "setAppMuted: $muted")
    }
}
