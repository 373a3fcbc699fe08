/*
 * Shows a virtualizer level divided by ten, calls handleCommand(true, -5) when the virtualizer is
 * off, and broadcasts the raw level while MainActivity.instance is set, all in the caller's
 * context with no dispatcher switch.
 */
package net.fenvaro.eq.bassbooster.service

import android.os.Bundle
import net.fenvaro.eq.bassbooster.MainActivity
import unnamed.ActionConfig
import unnamed.IntentHelper

internal suspend fun sendVirtualizerBroadcastAltCoroutine(service: EQService, level: Int) {
    // Integer division, so level 555 shows as 55.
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
