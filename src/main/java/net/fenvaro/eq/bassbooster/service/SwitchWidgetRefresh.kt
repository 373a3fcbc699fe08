/*
 * Refreshes the service notification, then the switch widget if one is set.
 */
package net.fenvaro.eq.bassbooster.service

fun EQService.SwitchWidgetRefresh(service: EQService) {
    service.refreshNotification();
    service.switchWidget?.updateSwitchState(service);
}
