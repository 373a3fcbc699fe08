/*
 * Redraws each widget the service currently holds (presets, switch, volume), skipping any that are
 * null, then refreshes the notification; no effect state is changed here.
 */
package net.fenvaro.eq.bassbooster.service

class RefreshAllWidgetsCoroutine(private val service: EQService) {
    suspend fun invokeWith() {
        if (service.presetsWidget != null) {
            service.presetsWidget!!.performUpdate(service)
        }
        if (service.switchWidget != null) {
            service.switchWidget!!.updateSwitchState(service)
        }
        if (service.volumeWidget != null) {
            service.volumeWidget!!.updateCurrentVolume(service)
        }
        service.refreshNotification()
    }
}
