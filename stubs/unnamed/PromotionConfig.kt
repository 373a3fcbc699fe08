// Stand-in for the promotion SDK's switch (see EQUtils): promotion is off.
package unnamed

import android.content.Context

object PromotionConfig {
    @JvmStatic
    fun isEnabled(context: Context): Boolean = false
}
