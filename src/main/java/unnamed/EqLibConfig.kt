package unnamed

import android.os.Build

/** Whether the newer equalizer (DynamicsProcessing, API 28 and later) is available. */
class EqLibConfig {
    val isNewEq: Boolean = Build.VERSION.SDK_INT >= 28

    companion object {
        @JvmField
        val instance = EqLibConfig()
    }
}
