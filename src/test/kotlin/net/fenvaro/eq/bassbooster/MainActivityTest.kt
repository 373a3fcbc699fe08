package net.fenvaro.eq.bassbooster

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import net.fenvaro.eq.bassbooster.service.EQService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.EqualizerPrefs
import unnamed.ThemeManager

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EqualizerDefaultsShadow::class])
class MainActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var service: EQService
    private lateinit var activity: MainActivity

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
        service = Robolectric.buildService(EQService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, EQService::class.java), service.onBind(Intent(app, EQService::class.java)))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.windowFocusChanged(true)
        activity = controller.get()
        // The pages take the service's state 200 ms after it is bound and the window has focus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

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
}
