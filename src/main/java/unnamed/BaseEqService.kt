package unnamed

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import net.fenvaro.eq.bassbooster.widget.PresetsWidget
import net.fenvaro.eq.bassbooster.widget.SwitchWidget
import net.fenvaro.eq.bassbooster.widget.VolumeWidget

/**
 * The base of the equalizer service. Notification and binder commands arrive as a type code
 * (see handleCommand) and are handed to the subclass; the hooks keep the notification and the
 * widgets in step after the effects change.
 */
abstract class BaseEqService : Service() {

    abstract fun onBind(): IBinder

    override fun onBind(intent: Intent?): IBinder = onBind()

    abstract fun handleCommand(isEnable: Boolean, type: Int)

    abstract fun turnOffEffects()

    abstract fun resetEffect()

    abstract fun onMasterTypeChanged(masterType: MasterType)

    abstract fun onStateReset()

    abstract fun refreshNotification()

    fun setNotificationState(isEnable: Boolean, type: Int) = handleCommand(isEnable, type)

    fun applyNotificationState(isEnable: Boolean, type: Int) = handleCommand(isEnable, type)

    fun resetNotificationState() {
        resetEffect()
        onStateReset()
    }

    fun onEffectsInitialized(isEqualizerEnabled: Boolean, context: Context) {
        ServiceStateNotifier.getInstance().notifyEffectsState(context, isEqualizerEnabled)
    }

    /** The effects now match the saved state: the notification and the switch widget show it. */
    fun onEffectsReady(context: Context) {
        refreshNotification()
        SwitchWidget.getInstance()?.updateSwitchState(context)
    }

    fun onPresetPicked(position: Int, context: Context) {
        ThemeManager.setCurEqPosition(position)
        refreshNotification()
        PresetsWidget.getInstance()?.performUpdate(context)
    }

    fun onEffectsReset(context: Context) {
        refreshNotification()
        SwitchWidget.getInstance()?.updateSwitchState(context)
    }

    fun onVolumeUpdated(context: Context) {
        VolumeWidget.getInstance()?.updateCurrentVolume(context)
    }
}
