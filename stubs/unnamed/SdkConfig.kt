// Stand-in for the promotion SDK's settings (see PromotionSdk): the oldest Android the side
// menu's ten-band switch runs on (ten bands need DynamicsProcessing, API 28).
package unnamed

import android.os.Build

class SdkConfig {
    fun minSdkVersion(): Int = Build.VERSION_CODES.P

    companion object {
        private val instance = SdkConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
