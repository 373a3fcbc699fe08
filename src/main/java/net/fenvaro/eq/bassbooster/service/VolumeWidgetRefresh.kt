/*
 * Updates the volume widget's current volume, returning null when no volume widget is set.
 */
package net.fenvaro.eq.bassbooster.service

fun EQService.VolumeWidgetRefresh(service: EQService): Unit? {
    return service.volumeWidget?.updateCurrentVolume(service);
}
