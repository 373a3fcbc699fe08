package net.fenvaro.eq.bassbooster.service


class UpdatePresetAndSwitchCoroutine(private val enabled: Boolean, private val service: EQService) {
    suspend fun invokeWith() {
        // Refreshes the presets widget before the switch widget, with refreshNotification in
        // between.
        if (service.presetsWidget != null) {
            service.presetsWidget!!.performUpdate(service)
        }
        service.refreshNotification()
        if (service.switchWidget != null) {
            service.switchWidget!!.updateSwitchState(service)
        }
    }
}
