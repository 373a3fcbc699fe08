// Stand-in for the promotion SDK's gift offer (see PromotionSdk): there is none.
package unnamed

import android.content.Context

object GiftConfig {
    @JvmStatic
    fun isGiftEnabled(context: Context): Boolean = false
}
