package net.fenvaro.eq.bassbooster.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.media.AudioManager
import android.widget.RemoteViews
import net.fenvaro.eq.bassbooster.R
import net.fenvaro.eq.bassbooster.service.EQService
import unnamed.ActionConfig
import unnamed.EqNotificationService

/** Home-screen volume: the current percent and the four volume presets. */
class VolumeWidget : AppWidgetProvider() {

    /**
     * The given ids are ignored; show updates every placed VolumeWidget.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateCurrentVolume(context)
    }

    fun updateCurrentVolume(context: Context) {
        val service = EQService.runningInstance ?: return resetWidgetVolume(context)
        show(context, service.getVolumeValue())
    }

    /** Without the service no boost applies: the plain stream volume is shown. */
    fun resetWidgetVolume(context: Context) {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Integer math truncates. Example: stream 7 of 15 gives 700 / 15 = 46.
        show(context, 100 * audio.getStreamVolume(AudioManager.STREAM_MUSIC) /
            audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
    }

    private fun show(context: Context, percent: Int) {
        val manager = AppWidgetManager.getInstance(context)
        val ids = manager.getAppWidgetIds(ComponentName(context, VolumeWidget::class.java))
        // With no volume widget placed, nothing is built or sent.
        if (ids.isEmpty()) return
        val actions = ActionConfig.getInstance(context)
        // The loop runs over these four, so labels, volumeLevels and volumeBackgrounds need at
        // least four entries in the same order.
        val presetActions = arrayOf(actions.getVolumePreset1Action(), actions.getVolumePreset2Action(),
            actions.getVolumePreset3Action(), actions.getVolumePreset4Action())
        val views = RemoteViews(context.packageName, R.layout.widget_volume)
        views.setTextViewText(R.id.tv_widget_volume, context.getString(R.string.widget_volume_percent, percent))
        val labels = intArrayOf(R.id.tv_volume_01, R.id.tv_volume_02, R.id.tv_volume_03, R.id.tv_volume_04)
        for (i in presetActions.indices) {
            views.setTextViewText(labels[i], context.getString(R.string.widget_volume_percent, EqNotificationService.volumeLevels[i]))
            val background = EqNotificationService.volumeBackgrounds[i]
            // Only an exact match marks a preset selected; a percent between presets leaves all
            // four normal.
            views.setImageViewResource(background,
                if (EqNotificationService.volumeLevels[i] == percent) R.drawable.widget_volume_selected else R.drawable.widget_volume_normal)
            // The background image is the tap target, starting the service with that preset's
            // action.
            views.setOnClickPendingIntent(background, servicePendingIntent(context, presetActions[i]))
        }
        manager.updateAppWidget(ids, views)
    }

    companion object {
        const val tag = "equalizer.bass.volume.boostervolume_widget_update"
        private var instance: VolumeWidget? = null

        @JvmStatic
        fun getInstance(): VolumeWidget? = instance ?: VolumeWidget().also { instance = it }
    }
}
