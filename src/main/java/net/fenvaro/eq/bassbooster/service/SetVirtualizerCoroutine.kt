/*
 * Sets the virtualizer strength on the effect and persists it. Then, on the main thread, it shows
 * level/10, calls handleCommand(true, -5) when the virtualizer is disabled, and broadcasts the raw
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

internal suspend fun setVirtualizerCoroutine(service: EQService, level: Int, context: Context) {
    service.eqAudioEffect.setVirtualizerStrength(level)
    // Persists the value read back from virtualizerStrength rather than level.
    EqualizerPrefs.saveVirtualizerStrength(context, service.eqAudioEffect.virtualizerStrength)

    withContext(Dispatchers.Main) {
        // Integer division, so level 999 shows as 99.
        service.updateVirtualizerText(level / 10)
        if (!service.eqAudioEffect.isVirtualizerEnabled) {
            service.handleCommand(true, -5)
        }
        if (MainActivity.instance != null) {
            val extras = Bundle()
            extras.putInt("bundle_virtualizer", level)
            service.sendBroadcast(
                IntentHelper.createIntent(service, ActionConfig.getInstance(service).getVirtualizerValueAction()).putExtras(extras)
            )
        }
    }
}
