package net.fenvaro.eq.bassbooster

import android.app.Activity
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
import java.time.Duration
import net.fenvaro.eq.bassbooster.service.EQService
import net.fenvaro.eq.bassbooster.view.EqualizerSeekBar
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import unnamed.ThemePrefs

/**
 * The app as a user opens it once the theme is picked: the host starts and binds EQService for
 * MainActivity, whose window gets the focus. Tests drive it through its views.
 */
class TestApp {
    val app: Application = RuntimeEnvironment.getApplication()
    lateinit var service: EQService
    lateinit var activity: MainActivity
    lateinit var serviceController: ServiceController<EQService>
    lateinit var activityController: ActivityController<MainActivity>

    fun open(intent: Intent? = null): MainActivity {
        // With the first-launch flag clear, MainActivity stays open instead of sending the user to
        // the theme screen.
        ThemePrefs.setFirstLaunch(app, false)
        serviceController = Robolectric.buildService(EQService::class.java).create()
        service = serviceController.get()
        // Binding returns this service's binder, so the activity drives the same instance the
        // tests inspect.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, EQService::class.java), service.onBind(Intent(app, EQService::class.java)))
        activityController = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // The pages take the service state only once the window has focus.
        activityController.windowFocusChanged(true)
        activity = activityController.get()
        // The pages take the service's state 200 ms after it is bound and the window has focus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return activity
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** Runs the screen's clock and draws frames (some views report their values as they draw). */
    fun awaitUntil(screen: Activity = activity, condition: () -> Boolean) {
        val frame = Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888))
        // Each round advances the screen clock by 20 ms, so the screen gets up to 20 s. The 5 ms
        // sleep gives work on other threads real time between rounds.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            screen.window.decorView.draw(frame)
            if (condition()) return
            Thread.sleep(5)
        }
        // Fails once 1000 rounds pass without the condition holding.
        throw AssertionError("condition not reached")
    }

    /** A finger on the view: down at the first point, moving through the others, up at the last. */
    fun touch(view: View, vararg points: Pair<Float, Float>) {
        // All events share one down time and are spaced 16 ms apart, so three points land at 0, 16
        // and 32 ms.
        val time = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.size - 1 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16L, action, x, y, 0))
        }
    }

    /** Grabs a band's thumb on the equalizer page and moves it up by dy pixels. */
    fun dragBand(band: Int, dy: Float) {
        val sliders = view<ViewGroup>(R.id.ll_seek_bars)
        // The bar is found by its tag, not its position. first() throws if no bar carries that
        // band.
        val bar = (0 until sliders.childCount).map { sliders.getChildAt(it) as EqualizerSeekBar }.first { it.tag == band }
        val x = bar.width / 2f
        // The y value subtracts dy, so a positive dy moves the thumb up. The last point is
        // repeated so the up lands where the move ended.
        touch(bar, x to bar.trackRect.top, x to bar.trackRect.top - dy, x to bar.trackRect.top - dy)
    }
}
