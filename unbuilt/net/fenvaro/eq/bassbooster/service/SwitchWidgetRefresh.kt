package net.fenvaro.eq.bassbooster.service

fun EQService.SwitchWidgetRefresh(service: EQService) {
    service.updateViews();
    // A missing switch widget is skipped; the service views are still updated.
    service.switchWidget?.update(service);
}
