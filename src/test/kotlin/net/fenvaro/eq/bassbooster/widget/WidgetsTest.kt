/*
 * Robolectric tests for the switch, presets and volume widgets. Each test places widgets through
 * ShadowAppWidgetManager, usually starts EQService, and reads the widget's views to check that
 * texts and images follow the service. A widget button is clicked with performClick, Robolectric
 * records the service intent that its pending intent starts, and deliverClick passes that intent
 * to the running controller as a start command. presetList builds a real ListView from
 * UpdateService's factory so that rows can be read and clicked. tearDown destroys any service a
 * test leaves running.
 */
package net.fenvaro.eq.bassbooster.widget

import android.app.Application
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import android.widget.TextView
import net.fenvaro.eq.bassbooster.EqualizerDefaultsShadow
import net.fenvaro.eq.bassbooster.R
import net.fenvaro.eq.bassbooster.service.EQService
import net.fenvaro.eq.bassbooster.service.UpdateService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import unnamed.ContextColors
import unnamed.EqualizerPrefs
import unnamed.ThemeManager

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EqualizerDefaultsShadow::class])
class WidgetsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private var controller: ServiceController<EQService>? = null

    @After
    fun tearDown() {
        // The reference is null when no service was started or when the test already destroyed it.
        controller?.destroy()
    }

    private fun awaitUntil(condition: () -> Boolean) {
        repeat(300) {
            // idle runs only the tasks that are due now, and the loop polls up to 300 times with a
            // 10 ms pause between checks.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not reached")
    }

    private fun startService() {
        EqualizerPrefs.setEqualizerEnabled(app, true)
        // Preset 1 is selected, so the presets widget should mark row 1.
        EqualizerPrefs.setPresetPosition(app, 1)
        controller = Robolectric.buildService(EQService::class.java).create().startCommand(0, 1)
        awaitUntil { controller!!.get().eqAudioEffect.equalizer != null }
    }

    /** Hands a widget button's pending intent, as the system would, to the running service. */
    private fun deliverClick(view: View) {
        view.performClick()
        // nextStartedService is the intent the button's pending intent started, and start id 2
        // keeps it apart from the first start.
        controller!!.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
    }

    /** The widget's list as a host lays it out: the factory's rows under the widget's own click template. */
    private fun presetList(id: Int, factory: RemoteViewsService.RemoteViewsFactory): ListView {
        val rows = RemoteViews.RemoteCollectionItems.Builder()
        (0 until factory.count).forEach { rows.addItem(it.toLong(), factory.getViewAt(it)) }
        val widget = widgets.getViewFor(id)
        // The widget is laid out inside an AppWidgetHostView. On the first call it is moved into a
        // new one, and later calls reuse that host.
        if (widget.parent !is AppWidgetHostView) {
            (widget.parent as ViewGroup?)?.removeView(widget)
            AppWidgetHostView(app).addView(widget)
        }
        // Only the list adapter is set, and it is reapplied onto the existing widget view, so the
        // rest of the widget stays as the provider drew it.
        RemoteViews(app.packageName, R.layout.widget_presets)
            .apply { setRemoteAdapter(R.id.lv_widget_presets, rows.build()) }.reapply(app, widget)
        val host = widget.parent as View
        // An exact 720 × 1280 measure and layout makes the list create its child rows.
        host.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        host.layout(0, 0, 720, 1280)
        return widget.findViewById(R.id.lv_widget_presets)
    }

    /**
     * getChildAt counts visible children only, so the first visible position is subtracted from
     * the adapter position.
     */
    private fun row(list: ListView, position: Int): View = list.getChildAt(position - list.firstVisiblePosition)

    private fun text(id: Int, view: Int) = widgets.getViewFor(id).findViewById<TextView>(view).text.toString()

    @Test
    fun switchWidgetFollowsAndTogglesTheEffects() {
        val id = widgets.createWidget(SwitchWidget::class.java, R.layout.widget_switch)
        // Before any service runs, the switch widget shows its prompt to open the equalizer.
        assertEquals(app.getString(R.string.widget_open_eq), text(id, R.id.tv_widget_switch))

        startService()
        awaitUntil { text(id, R.id.tv_widget_switch) == app.getString(R.string.widget_switch_on) }
        deliverClick(widgets.getViewFor(id).findViewById(R.id.img_widget_switch))
        awaitUntil { text(id, R.id.tv_widget_switch) == app.getString(R.string.widget_switch_off) }
        assertTrue(!controller!!.get().eqAudioEffect.isEffectEnabled)

        // Once the service is destroyed, the widget must return to the prompt.
        controller!!.destroy()
        controller = null
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.widget_open_eq), text(id, R.id.tv_widget_switch))
    }

    @Test
    fun presetsWidgetListsMarksAndAppliesPresets() {
        val id = widgets.createWidget(PresetsWidget::class.java, R.layout.widget_presets)
        startService()
        val factory = Robolectric.buildService(UpdateService::class.java).create().get()
            .onGetViewFactory(Intent().putExtra("widgetIds", intArrayOf(id)))
        factory.onCreate()
        assertEquals(ThemeManager.getPresets().size, factory.count)
        val selected = ContextColors.getColor(app, ThemeManager.currentTheme().selectedTextColor)
        fun color(list: ListView, position: Int) = row(list, position).findViewById<TextView>(R.id.titleTxt).currentTextColor
        var list = presetList(id, factory)
        assertEquals(ThemeManager.getPresets()[1].name, row(list, 1).findViewById<TextView>(R.id.titleTxt).text)
        assertEquals(selected, color(list, 1))

        // This empties the record of started services so that the pick below is the row click's
        // own intent.
        while (shadowOf(app).nextStartedService != null) continue
        list.performItemClick(row(list, 3), 3, 3L)
        val pick = shadowOf(app).nextStartedService!!
        controller!!.withIntent(pick).startCommand(0, 3)
        awaitUntil { ThemeManager.getCurEqPosition() == 3 }
        val levels = ThemeManager.getPresets()[3].levels
        // Band levels are compared in millibels, which are the preset's level × 100.
        awaitUntil { (0 until 5).all { controller!!.get().eqAudioEffect.equalizer?.getBandLevel(it.toShort()) == (levels[it] * 100).toShort() } }
        // The factory rereads its data, and the rebuilt list must mark row 3 and no longer mark
        // row 1.
        factory.onDataSetChanged()
        list = presetList(id, factory)
        assertEquals(selected, color(list, 3))
        assertTrue(color(list, 1) != selected)
    }

    @Test
    fun volumeWidgetShowsThePercentAndAppliesItsPresets() {
        val id = widgets.createWidget(VolumeWidget::class.java, R.layout.widget_volume)
        startService()
        VolumeWidget.getInstance()!!.updateCurrentVolume(app)
        assertEquals("${controller!!.get().getVolumeValue()}%", text(id, R.id.tv_widget_volume))

        // The third volume button must show 150% and the selected background, while the first
        // button goes back to normal.
        deliverClick(widgets.getViewFor(id).findViewById(R.id.img_volume_bg_03))
        fun image(view: Int) = widgets.getViewFor(id).findViewById<ImageView>(view).drawable?.let { shadowOf(it).createdFromResId }
        awaitUntil {
            text(id, R.id.tv_widget_volume) == "150%" && image(R.id.img_volume_bg_03) == R.drawable.widget_volume_selected &&
                image(R.id.img_volume_bg_01) == R.drawable.widget_volume_normal
        }
    }

    @Test
    fun widgetsWithoutServiceOrPlacementStayQuiet() {
        // With no service and no placed widget, these updates must finish without throwing.
        VolumeWidget.getInstance()!!.updateCurrentVolume(app)
        SwitchWidget.getInstance()!!.updateSwitchState(app)
        PresetsWidget.getInstance()!!.performUpdate(app)

        val id = widgets.createWidget(VolumeWidget::class.java, R.layout.widget_volume)
        val audio = app.getSystemService(android.media.AudioManager::class.java)
        val stream = android.media.AudioManager.STREAM_MUSIC
        // Without a service, the widget shows the integer share of the stream: 100 × volume / max,
        // so 5 of 15 shows "33%".
        assertEquals("${100 * audio.getStreamVolume(stream) / audio.getStreamMaxVolume(stream)}%", text(id, R.id.tv_widget_volume))
    }
}
