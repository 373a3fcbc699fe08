// Stand-in for the promotion SDK's in-app privacy page: the policy opens in the browser.
package net.fenvaro.android.xmlparser

import android.content.Context
import android.content.Intent
import android.net.Uri

object PrivacyActivity {
    @JvmStatic
    fun start(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
