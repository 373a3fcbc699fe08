package net.fenvaro.eq.bassbooster.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import net.fenvaro.eq.bassbooster.R
import net.fenvaro.eq.bassbooster.service.EQService
import unnamed.ActionConfig
import unnamed.ThemeManager

/** Home-screen switch: shows whether the effects are on and toggles them; opens the EQ when stopped. */
class SwitchWidget : AppWidgetProvider() {

    /**
     * The given ids are ignored; show looks up every placed SwitchWidget itself.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateSwitchState(context)
    }

    fun updateSwitchState(context: Context) {
        // Without a running service the state is unknown, so the switch shows off and its tap
        // opens the EQ.
        val service = EQService.runningInstance ?: return updateOpenEqButton(context)
        val on = service.isEqualizerEnabled()
        val theme = ThemeManager.currentTheme()
        show(context, if (on) theme.switchOnImage else theme.switchOffImage,
            if (on) R.string.widget_switch_on else R.string.widget_switch_off,
            ActionConfig.getInstance(context).getToggleEqAction())
    }

    fun updateOpenEqButton(context: Context) {
        show(context, ThemeManager.currentTheme().switchOffImage, R.string.widget_open_eq,
            "equalizer.bass.volume.boosterwidget_open_eq_action")
    }

    private fun show(context: Context, image: Int, label: Int, action: String) {
        val manager = AppWidgetManager.getInstance(context)
        val ids = manager.getAppWidgetIds(ComponentName(context, SwitchWidget::class.java))
        // With no switch on the home screen, nothing is built or sent.
        if (ids.isEmpty()) return
        val views = RemoteViews(context.packageName, R.layout.widget_switch)
        views.setImageViewResource(R.id.img_widget_switch, image)
        views.setTextViewText(R.id.tv_widget_switch, context.getString(label))
        views.setOnClickPendingIntent(R.id.img_widget_switch, servicePendingIntent(context, action))
        manager.updateAppWidget(ids, views)
    }

    companion object {
        /**
         * This uses the same prefix as the ActionConfig actions, joined without a separator.
         */
        const val tag = "equalizer.bass.volume.boosterswitch_widget_update"
        private var instance: SwitchWidget? = null

        /**
         * This never returns null as written, despite the nullable type.
         */
        @JvmStatic
        fun getInstance(): SwitchWidget? = instance ?: SwitchWidget().also { instance = it }
    }
}
