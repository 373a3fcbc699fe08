/*
 * Robolectric tests for the Spectrum tab (page 3 of the main screen's view pager) and for the
 * full-screen visualizer activity. openSpectrum saves a style index in the default preferences,
 * optionally grants RECORD_AUDIO, opens the app through TestApp and waits for the fragment's
 * visualizer. The shown helpers read back the manager's style index and what its container holds.
 * VisualizerRangeShadow gives the Visualizer a capture size range and rate so the audio capture
 * can start. The tests cover stepping through styles, the microphone hint's request and settings
 * paths, the full-screen round trip, and permission results arriving on the full screen.
 */
package com.fenvaro.visualizerlib.eq

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni
import com.fenvaro.visualizerlib.R
import net.fenvaro.eq.bassbooster.EqVisualizerActivityImp
import net.fenvaro.eq.bassbooster.EqualizerDefaultsShadow
import net.fenvaro.eq.bassbooster.TestApp
import net.fenvaro.eq.bassbooster.fragment.SpectrumFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import unnamed.MediaPlayerHost

/** The Spectrum tab: its visualizer, style buttons, microphone hint and full-screen screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EqualizerDefaultsShadow::class, VisualizerRangeShadow::class])
class SpectrumTest {
    private val running = TestApp()
    /**
     * This is read on every use because running.open creates the activity, so no activity exists
     * before that call.
     */
    private val main get() = running.activity

    /** Opens the app on its Spectrum tab, with this style shown last, and the microphone allowed or not. */
    private fun openSpectrum(savedIndex: Int, microphone: Boolean = true): SpectrumFragment {
        if (microphone) shadowOf(running.app).grantPermissions(RECORD_AUDIO)
        // commit writes synchronously, so the saved index is on disk before the app opens and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(running.app).edit().putInt(EqVisualizerManager.VISUALIZER_INDEX, savedIndex).commit()
        running.open()
        main.binding.viewPager.currentItem = 3
        // The fragment creates its visualizer after it appears, so this wait keeps the !! below
        // from failing.
        running.awaitUntil { spectrum()?.visualizer != null }
        return spectrum()!!
    }

    private fun spectrum() = main.supportFragmentManager.fragments.filterIsInstance<SpectrumFragment>().firstOrNull()

    private fun SpectrumFragment.tap(id: Int) = requireView().findViewById<View>(id).performClick()

    /** What a panel shows, of which there is exactly one: the Java view's renderer, or the native visualizer. */
    private fun shown(panel: ViewGroup): String {
        // Only VisualizerView and MediaPlayerHost children count, so buttons or masks in the panel
        // are ignored. A VisualizerView must hold exactly one renderer, since single() throws
        // otherwise.
        val shown = (0 until panel.childCount).map { panel.getChildAt(it) }.filter { it is VisualizerView || it is MediaPlayerHost }
        assertEquals(1, shown.size)
        return (shown[0] as? VisualizerView)?.renderers?.single()?.javaClass?.simpleName ?: "native"
    }

    /** The tab once a switch has settled (its mask is gone): the manager's style index and what it shows. */
    private fun SpectrumFragment.shown(): String {
        // The mask covers the container while a switch is in progress. Once it is GONE, the result
        // reads like "11 CircleRenderer": the index, then the renderer's class name.
        running.awaitUntil { requireView().findViewById<View>(R.id.mask).visibility == View.GONE }
        return "${visualizer!!.visualizerIndex} " + shown(requireView().findViewById<ViewGroup>(R.id.eqContainerLayout))
    }

    /** The app's permission dialog, answered with OK. */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs whatever work the OK click posted, such as the permission request, before the test
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theTabShowsTheSavedStyleAndItsButtonsStepThroughTheStylesWrappingAtBothEnds() {
        // Going forward from 11 wraps to 0, a native style (VisualizerRelease lists the native
        // styles first), and going back from 0 wraps to 11.
        val spectrum = openSpectrum(11)
        assertEquals("11 CircleRenderer", spectrum.shown())
        spectrum.tap(R.id.endBtn)
        assertEquals("0 native", spectrum.shown())
        spectrum.tap(R.id.startBtn)
        assertEquals("11 CircleRenderer", spectrum.shown())
    }

    @Test
    fun withoutTheMicrophoneTheHintAsksForItAndAfterTheGrantTheTabShowsOneVisualizer() {
        val spectrum = openSpectrum(9, microphone = false)
        val hint = spectrum.requireView().findViewById<View>(R.id.vi_apply)
        assertEquals(View.VISIBLE, hint.visibility)
        // This is the request made at startup, if any. assertNotSame then proves that the hint
        // click made a new request.
        val before = shadowOf(main).lastRequestedPermission
        hint.performClick()
        confirm()
        val request = shadowOf(main).lastRequestedPermission
        assertNotSame(before, request)
        assertArrayEquals(arrayOf(RECORD_AUDIO), request.requestedPermissions)

        // The system's dialog pauses the screen; it resumes once the user allows the microphone.
        running.activityController.pause()
        shadowOf(running.app).grantPermissions(RECORD_AUDIO)
        // The activity's callback is called directly with a grant, just as the system would
        // deliver it after its dialog.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        running.activityController.resume()
        // After resuming, index 9 shows CircleBarRenderer as the only visualizer, and the hint is
        // hidden.
        assertEquals("9 CircleBarRenderer", spectrum.shown())
        assertEquals(View.GONE, hint.visibility)
    }

    @Test
    fun aRefusalTheSystemWillNotAskAgainSendsTheHintToTheAppsSettings() {
        val spectrum = openSpectrum(9, microphone = false)
        val hint = spectrum.requireView().findViewById<View>(R.id.vi_apply)
        hint.performClick()
        confirm()
        val request = shadowOf(main).lastRequestedPermission
        // After this denial, the second hint click below opens the app's details settings instead
        // of asking again.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        hint.performClick()
        confirm()
        // The settings screen is started for a result, with a "package:" URI naming this app.
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals("package:" + main.packageName, settings.intent.dataString)

        running.activityController.pause()
        shadowOf(running.app).grantPermissions(RECORD_AUDIO)
        // The result is RESULT_CANCELED, yet the permission was granted just before, so the tab
        // picks up the grant when it resumes.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        running.activityController.resume()
        assertEquals("9 CircleBarRenderer", spectrum.shown())
        assertEquals(View.GONE, hint.visibility)
    }

    @Test
    fun theFullScreenButtonOpensTheShownStyleAndTheTabReturnsWithTheStyleLeftThere() {
        // The tab starts on index 10 (LineRenderer), the style the full-screen screen is expected
        // to open on.
        val spectrum = openSpectrum(10)
        spectrum.tap(R.id.topBtn)
        spectrum.tap(R.id.enterFullImg)
        // The start may be posted, so the test waits until an activity-for-result is recorded.
        running.awaitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(EqVisualizerManager.ENTER_EQ_VISUALIZER_ACTIVITY_REQUEST_CODE, started.requestCode)
        assertEquals(EqVisualizerActivityImp::class.java.name, started.intent.component!!.className)
        // The tab lets go of its visualizer, so only one of them takes the audio.
        assertEquals(0, spectrum.requireView().findViewById<ViewGroup>(R.id.eqContainerLayout).childCount)

        // The main screen is paused because the full-screen activity now covers it.
        running.activityController.pause()
        val full = Robolectric.buildActivity(EqVisualizerActivityImp::class.java, started.intent).setup()
        val screen = full.get()
        val panel = screen.findViewById<ViewGroup>(R.id.av_panelControls)
        assertEquals("LineRenderer", shown(panel))
        // From 10: right gives 11, right again wraps to 0 (native), and left goes back to 11.
        val steps = listOf(R.id.av_rightBtn, R.id.av_rightBtn, R.id.av_leftBtn).map {
            screen.findViewById<View>(it).performClick()
            shown(panel)
        }
        assertEquals(listOf("CircleRenderer", "native", "CircleRenderer"), steps)

        // The capture object is read before going back, so after pause the test can check that it
        // dropped its Visualizer.
        val service = ReflectionHelpers.getField<Any>(screen, "visualizerService")
        screen.findViewById<View>(R.id.av_backBtn).performClick()
        assertTrue(screen.isFinishing)
        full.pause()
        // The audio capture that the native style opened is let go too, though a renderer was shown last.
        assertNull(ReflectionHelpers.getField<Any?>(service, "visualizer"))
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        running.activityController.resume()
        // The tab returns on 11, the style left on the full screen, not on 10.
        assertEquals("11 CircleRenderer", spectrum.shown())
    }

    /** The full-screen screen opened on this style with the microphone allowed, and its panel. */
    private fun openFullScreen(index: Int): Pair<EqVisualizerActivity, ViewGroup> {
        // The full-screen activity is opened directly with EQ_VISUALIZER_INDEX, without passing
        // through the main screen.
        shadowOf(running.app).grantPermissions(RECORD_AUDIO)
        val intent = Intent(running.app, EqVisualizerActivityImp::class.java).putExtra(EqVisualizerManager.EQ_VISUALIZER_INDEX, index)
        val screen = Robolectric.buildActivity(EqVisualizerActivityImp::class.java, intent).setup().get()
        return screen to screen.findViewById(R.id.av_panelControls)
    }

    @Test
    fun aMicrophoneGrantOnTheFullScreenKeepsItsRendererAlone() {
        val (screen, panel) = openFullScreen(10)
        // Delivering a grant while a renderer is shown must not add a native visualizer beside it,
        // because shown requires exactly one.
        screen.onRequestPermissionsResult(EqVisualizerActivity.RECORD_PERMISSION_CODE, arrayOf(RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("LineRenderer", shown(panel))
    }

    @Test
    fun aCameraGrantOpensTheCameraVisualizer() {
        val (screen, _) = openFullScreen(10)
        shadowOf(running.app).grantPermissions(CAMERA)
        screen.onRequestPermissionsResult(EqVisualizerActivity.CAMERA_PERMISSION_CODE, arrayOf(CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The camera visualizer is another EqVisualizerActivity, built from the intent the full
        // screen started. Its panel must hold exactly one OpenGLVisualizerJni, and the test
        // expects that view's type to be 5.
        val camera = Robolectric.buildActivity(EqVisualizerActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val panel = camera.findViewById<ViewGroup>(R.id.av_panelControls)
        assertEquals(5, (0 until panel.childCount).map { panel.getChildAt(it) }.filterIsInstance<OpenGLVisualizerJni>().single().type)
    }
}
