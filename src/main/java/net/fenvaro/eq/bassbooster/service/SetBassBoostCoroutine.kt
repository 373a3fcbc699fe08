/*
 * Sets the bass boost strength on the effect and persists it. Then, on the main thread, it shows
 * level/10, calls handleCommand(true, -4) when bass boost is disabled, and broadcasts the raw
 * level if MainActivity.instance exists.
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

internal suspend fun setBassBoostCoroutine(service: EQService, level: Int, context: Context) {
    service.eqAudioEffect.setBassBoostStrength(level)
    // Persists the value read back from bassStrength rather than level.
    EqualizerPrefs.saveBassStrength(context, service.eqAudioEffect.bassStrength)

    withContext(Dispatchers.Main) {
        // Integer division, so level 999 shows as 99.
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
