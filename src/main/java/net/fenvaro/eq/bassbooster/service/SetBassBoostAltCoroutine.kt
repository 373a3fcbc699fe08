/*
 * Applies a bass boost strength and saves it. Then, on the main thread, it shows level/10, calls
 * handleCommand(true, -4) if bass boost is off, and broadcasts the raw level while
 * MainActivity.instance is set.
 */
package net.fenvaro.eq.bassbooster.service

import android.content.Context
import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.fenvaro.eq.bassbooster.MainActivity
import unnamed.ActionConfig
import unnamed.EqualizerPrefs
import unnamed.IntentHelper

internal suspend fun setBassBoostAltCoroutine(service: EQService, level: Int, context: Context) {
    service.eqAudioEffect.setBassBoostStrength(level)
    // Saves the strength read back from the effect, not level itself.
    EqualizerPrefs.saveBassStrength(context, service.eqAudioEffect.bassStrength)

    withContext(Dispatchers.Main) {
        // Integer division, so level 555 shows as 55.
        service.updateBassText(level / 10)
        if (!service.eqAudioEffect.isBassBoostEnabled) {
            service.handleCommand(true, -4)
        }
        if (MainActivity.instance != null) {
            val extras = Bundle()
            extras.putInt("bundle_bass_boost", level)
            service.sendBroadcast(
                IntentHelper.createIntent(service, ActionConfig.getInstance(service).getBassValueAction()).putExtras(extras)
            )
        }
    }
}
