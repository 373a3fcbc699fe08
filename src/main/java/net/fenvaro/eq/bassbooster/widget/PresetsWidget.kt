/*
 * Fills every placed presets widget with a list whose rows come from UpdateService as a remote
 * adapter. All rows share one click template that sends the pick to the service. performUpdate
 * does the work and onUpdate only calls it; getInstance keeps one lazily made object that other
 * code can use to trigger a refresh.
 */
package net.fenvaro.eq.bassbooster.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import net.fenvaro.eq.bassbooster.R
import net.fenvaro.eq.bassbooster.service.UpdateService

/** Home-screen list of the presets; a picked row asks the equalizer service to apply it. */
class PresetsWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        performUpdate(context)
    }

    fun performUpdate(context: Context) {
        val manager = AppWidgetManager.getInstance(context)
        val ids = manager.getAppWidgetIds(ComponentName(context, PresetsWidget::class.java))
        // With no widget placed there is nothing to update.
        if (ids.isEmpty()) return
        val adapter = Intent(context, UpdateService::class.java).putExtra("widgetIds", ids)
        // Setting the intent's data to its own URI form makes intents with different extras
        // compare as different, so the system does not reuse a remote adapter bound for other
        // widget ids.
        adapter.data = Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME))
        val views = RemoteViews(context.packageName, R.layout.widget_presets)
        views.setRemoteAdapter(R.id.lv_widget_presets, adapter)
        views.setEmptyView(R.id.lv_widget_presets, R.id.tv_widget_presets_empty)
        // The list's rows share this template, and a click fills it in with the tapped row's own
        // fill-in intent.
        views.setPendingIntentTemplate(R.id.lv_widget_presets,
            servicePendingIntent(context, "equalizer.bass.volume.boosterwidget_pick_preset_action", true))
        manager.updateAppWidget(ids, views)
        // This makes the list fetch its rows again, which updateAppWidget alone does not do when
        // the adapter intent is unchanged.
        manager.notifyAppWidgetViewDataChanged(ids, R.id.lv_widget_presets)
    }

    companion object {
        const val tag = "equalizer.bass.volume.boosterpresets_widget_update"
        private var instance: PresetsWidget? = null

        /**
         * The object is made on the first call and kept afterwards; it is separate from the
         * instances the system creates to deliver widget broadcasts.
         */
        @JvmStatic
        fun getInstance(): PresetsWidget? = instance ?: PresetsWidget().also { instance = it }
    }
}
