package net.fenvaro.eq.bassbooster.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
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
        controller?.destroy()
    }

    private fun awaitUntil(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not reached")
    }

    private fun startService() {
        EqualizerPrefs.setEqualizerEnabled(app, true)
        EqualizerPrefs.setPresetPosition(app, 1)
        controller = Robolectric.buildService(EQService::class.java).create().startCommand(0, 1)
        awaitUntil { controller!!.get().eqAudioEffect.equalizer != null }
    }

    /** Hands a widget button's pending intent, as the system would, to the running service. */
    private fun deliverClick(view: View) {
        view.performClick()
        controller!!.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
    }

    private fun text(id: Int, view: Int) = widgets.getViewFor(id).findViewById<TextView>(view).text.toString()

    @Test
    fun switchWidgetFollowsAndTogglesTheEffects() {
        val id = widgets.createWidget(SwitchWidget::class.java, R.layout.widget_switch)
        assertEquals(app.getString(R.string.widget_open_eq), text(id, R.id.tv_widget_switch))

        startService()
        awaitUntil { text(id, R.id.tv_widget_switch) == app.getString(R.string.widget_switch_on) }
        deliverClick(widgets.getViewFor(id).findViewById(R.id.img_widget_switch))
        awaitUntil { text(id, R.id.tv_widget_switch) == app.getString(R.string.widget_switch_off) }
        assertTrue(!controller!!.get().eqAudioEffect.isEffectEnabled)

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
        // Rows are applied as the host applies a collection's children, which keep their fill-in intents.
        val asCollectionChild = RemoteViews::class.java.getMethod("addFlags", Int::class.javaPrimitiveType)
        fun row(position: Int) = factory.getViewAt(position).also { asCollectionChild.invoke(it, 2) }.apply(app, FrameLayout(app))
        fun color(position: Int) = row(position).findViewById<TextView>(R.id.titleTxt).currentTextColor
        assertEquals(ThemeManager.getPresets()[1].name, row(1).findViewById<TextView>(R.id.titleTxt).text)
        assertEquals(selected, color(1))

        val fillInTag = Class.forName("com.android.internal.R\$id").getField("fillInIntent").getInt(null)
        val response = row(3).findViewById<View>(R.id.itemLayout).getTag(fillInTag)
        val pick = response.javaClass.getDeclaredField("mFillIntent").apply { isAccessible = true }.get(response) as Intent
        controller!!.withIntent(pick).startCommand(0, 3)
        awaitUntil { ThemeManager.getCurEqPosition() == 3 }
        val levels = ThemeManager.getPresets()[3].levels
        awaitUntil { (0 until 5).all { controller!!.get().eqAudioEffect.equalizer.getBandLevel(it.toShort()) == (levels[it] * 100).toShort() } }
        factory.onDataSetChanged()
        assertEquals(selected, color(3))
        assertTrue(color(1) != selected)
    }

    @Test
    fun volumeWidgetShowsThePercentAndAppliesItsPresets() {
        val id = widgets.createWidget(VolumeWidget::class.java, R.layout.widget_volume)
        startService()
        VolumeWidget.getInstance()!!.updateCurrentVolume(app)
        assertEquals("${controller!!.get().getVolumeValue()}%", text(id, R.id.tv_widget_volume))

        deliverClick(widgets.getViewFor(id).findViewById(R.id.img_volume_bg_03))
        fun image(view: Int) = widgets.getViewFor(id).findViewById<ImageView>(view).drawable?.let { shadowOf(it).createdFromResId }
        awaitUntil {
            text(id, R.id.tv_widget_volume) == "150%" && image(R.id.img_volume_bg_03) == R.drawable.widget_volume_selected &&
                image(R.id.img_volume_bg_01) == R.drawable.widget_volume_normal
        }
    }

    @Test
    fun widgetsWithoutServiceOrPlacementStayQuiet() {
        VolumeWidget.getInstance()!!.updateCurrentVolume(app)
        SwitchWidget.getInstance()!!.updateSwitchState(app)
        PresetsWidget.getInstance()!!.performUpdate(app)

        val id = widgets.createWidget(VolumeWidget::class.java, R.layout.widget_volume)
        val audio = app.getSystemService(android.media.AudioManager::class.java)
        val stream = android.media.AudioManager.STREAM_MUSIC
        assertEquals("${100 * audio.getStreamVolume(stream) / audio.getStreamMaxVolume(stream)}%", text(id, R.id.tv_widget_volume))
    }
}
