// Stand-in for the promotion SDK's feedback form: the mail app opens, addressed to support.
package net.fenvaro.android.xmlparser.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import unnamed.AppInfo

object FeedbackActivity {
    @JvmStatic
    fun start(activity: Activity, config: AppInfo.FeedbackConfig) {
        activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + config.email)))
    }
}
