package net.fenvaro.eq.bassbooster.service


class UpdateWidgetsCoroutine(private val enabled: Boolean, private val service: EQService) {
    // Yields null when there is no switch widget to update
    suspend fun invokeWith(): Unit? {
        if (service.presetsWidget != null) {
            service.presetsWidget!!.performUpdate(service)
        }
        service.refreshNotification()
        return if (service.switchWidget != null) {
            service.switchWidget!!.updateSwitchState(service)
        } else {
            null
        }
    }
}
