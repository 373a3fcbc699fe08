/*
 * Removes the service's notification first, then stops the service itself.
 */
package net.fenvaro.eq.bassbooster.service

class StopServiceCoroutine(private val service: EQService) {
    suspend fun invokeWith() {
        service.cancelNotification()
        service.stopSelf()
    }
}
