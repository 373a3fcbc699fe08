package net.fenvaro.eq.bassbooster.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import net.fenvaro.eq.bassbooster.service.EQService

/** A widget button that starts the equalizer service with an action. */
internal fun servicePendingIntent(context: Context, action: String, mutable: Boolean = false): PendingIntent {
    val intent = Intent(context, EQService::class.java).setAction(action)
    // Request code 0 is shared; the differing actions keep each button's PendingIntent distinct.
    val flags = PendingIntent.FLAG_UPDATE_CURRENT or
        if (mutable) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_IMMUTABLE
    // From Android O, the service must call startForeground soon after it starts.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) PendingIntent.getForegroundService(context, 0, intent, flags)
    else PendingIntent.getService(context, 0, intent, flags)
}
