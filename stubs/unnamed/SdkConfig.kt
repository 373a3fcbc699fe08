// Stand-in for the promotion SDK's settings (see PromotionSdk): the oldest Android its
// optional SDK feature runs on.
package unnamed

import android.os.Build

class SdkConfig {
    fun minSdkVersion(): Int = Build.VERSION_CODES.O

    companion object {
        private val instance = SdkConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
