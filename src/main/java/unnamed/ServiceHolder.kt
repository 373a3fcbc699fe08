package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import net.fenvaro.eq.bassbooster.service.EQService

/** A screen's binding to the equalizer service, which it starts so it outlives the screen. */
class ServiceHolder private constructor(private val activity: Activity, private val connection: ServiceConnection) {

    /**
     * Call once per holder; unbinding a connection that is no longer bound throws
     * IllegalArgumentException.
     */
    fun unbind() = activity.unbindService(connection)

    companion object {
        /** Null when the service could not be bound. */
        @JvmStatic
        fun bindToService(activity: Activity, connection: ServiceConnection): ServiceHolder? {
            val intent = Intent(activity, EQService::class.java)
            // Started before binding, so the service keeps running after unbind.
            activity.startService(intent)
            // bindService returns false when it cannot bind; then no holder is made.
            return if (activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)) ServiceHolder(activity, connection) else null
        }
    }
}
