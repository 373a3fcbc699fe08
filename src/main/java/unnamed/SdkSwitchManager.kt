package unnamed

import android.content.Context

/** The side menu's 5/10-band switch: the service switches the effects and stores the new mode. */
object SdkSwitchManager {

    @JvmStatic
    fun setEnabled(context: Context, enabled: Boolean) {
        // true picks 10 bands, false 5; the service does the switching.
        EqNotificationService.Companion().sendTenBandChanged(context, enabled)
    }
}
