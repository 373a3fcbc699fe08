package net.fenvaro.eq.bassbooster

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import net.fenvaro.eq.bassbooster.service.EQService
import net.fenvaro.eq.bassbooster.view.EqualizerSeekBar
import net.fenvaro.eq.bassbooster.view.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import unnamed.EffectSupport
import unnamed.EqualizerPrefs
import unnamed.ThemeManager

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EqualizerDefaultsShadow::class])
class MainActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var service: EQService
    private lateinit var activity: MainActivity
    private lateinit var serviceController: ServiceController<EQService>
    private lateinit var activityController: ActivityController<MainActivity>

    /** Runs the screen's clock and draws frames (the sliders report their values as they draw). */
    private fun awaitUntil(condition: () -> Boolean) {
        val frame = Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888))
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            activity.window.decorView.draw(frame)
            if (condition()) return
            Thread.sleep(5)
        }
        throw AssertionError("condition not reached")
    }

    /** Opens the app as the launcher does: the host binds the service the screen asks for. */
    private fun open() {
        serviceController = Robolectric.buildService(EQService::class.java).create()
        service = serviceController.get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, EQService::class.java), service.onBind(Intent(app, EQService::class.java)))
        activityController = Robolectric.buildActivity(MainActivity::class.java).setup()
        activityController.windowFocusChanged(true)
        activity = activityController.get()
        // The pages take the service's state 200 ms after it is bound and the window has focus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    @After
    fun tearDown() {
        EffectSupport.INSTANCE.getInstance().setTenBandMode(false)
    }

    private val sliders get() = activity.findViewById<ViewGroup>(R.id.ll_seek_bars)

    /** Grabs a band's thumb and moves it up by dy pixels, as a finger does. */
    private fun drag(band: Int, dy: Float) {
        val bar = (0 until sliders.childCount).map { sliders.getChildAt(it) as EqualizerSeekBar }.first { it.tag == band }
        val y = bar.trackRect.top
        val time = SystemClock.uptimeMillis()
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y - dy, MotionEvent.ACTION_UP to y - dy)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, bar.width / 2f, at, 0))
        }
    }

    @Test
    fun equalizerPageAndSwitchDriveTheService() {
        open()
        assertEquals(4, activity.binding.tabLayout.tabCount)
        assertTrue(shadowOf(app).nextStartedService.component!!.className.endsWith("EQService"))

        activity.binding.eqStatusButton.performClick()
        awaitUntil { service.eqAudioEffect.isEqualizerEnabled && EqualizerPrefs.isEqualizerEnabled(app) }

        view<RecyclerView>(R.id.rv_presets).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        awaitUntil { service.eqAudioEffect.bandLevels.toList() == ThemeManager.getPresets()[2].levels.toList() }
        assertEquals(2, EqualizerPrefs.getPresetPosition(app))
    }

    @Test
    fun volumeAndBassPagesDriveTheService() {
        open()
        activity.binding.viewPager.currentItem = 1
        awaitUntil { view<RecyclerView>(R.id.rv_btn).findViewHolderForAdapterPosition(2) != null }
        view<RecyclerView>(R.id.rv_btn).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        awaitUntil { service.getVolumeValue() == 150 && service.eqAudioEffect.loudnessEnhancer?.targetGain == 5000f }

        activity.binding.viewPager.currentItem = 2
        awaitUntil { activity.findViewById<View>(R.id.sb_bass) != null }
        view<View>(R.id.sb_bass).performClick()
        awaitUntil { service.eqAudioEffect.isBassBoostEnabled && service.eqAudioEffect.bassBoost != null }
    }

    @Test
    fun menuRowSwitchesBetweenFiveAndTenBandsAndTheModeLasts() {
        open()
        activity.binding.eqStatusButton.performClick()
        awaitUntil { service.eqAudioEffect.isEqualizerEnabled }
        view<RecyclerView>(R.id.rv_presets).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val five = ThemeManager.getPresets()[2].levels.toList()
        awaitUntil { service.eqAudioEffect.bandLevels.toList() == five }

        view<View>(R.id.menuBtn).performClick()
        view<View>(R.id.ll_menu_sdk).performClick()
        awaitUntil { sliders.childCount == 10 && service.eqAudioEffect.dynamicsProcessing != null }
        val processing = service.eqAudioEffect.dynamicsProcessing!!
        assertEquals(List(10) { five[it / 2].toFloat() }, List(10) { processing.getPreEqBandByChannelIndex(0, it).gain })
        assertTrue(EqualizerPrefs.isSdkSwitchOn(app))
        awaitUntil { view<SwitchButton>(R.id.sb_menu_sdk).isShow() }

        drag(9, 60f)
        awaitUntil { processing.getPreEqBandByChannelIndex(0, 9).gain > five[4] }

        view<View>(R.id.ll_menu_sdk).performClick()
        awaitUntil { sliders.childCount == 5 && service.eqAudioEffect.equalizer != null }
        assertEquals(five, service.eqAudioEffect.bandLevels.toList())
        assertTrue(!view<SwitchButton>(R.id.sb_menu_sdk).isShow())

        // A new process starts in the stored mode.
        view<View>(R.id.ll_menu_sdk).performClick()
        awaitUntil { EqualizerPrefs.isSdkSwitchOn(app) }
        activityController.pause().stop().destroy()
        serviceController.destroy()
        EffectSupport.INSTANCE.getInstance().setTenBandMode(false)
        app.onCreate()
        open()
        awaitUntil { sliders.childCount == 10 && service.eqAudioEffect.bandLevels.size == 10 }
    }
}
