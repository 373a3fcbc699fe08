package com.fenvaro.visualizerlib.eq

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni
import com.fenvaro.visualizerlib.R
import java.time.Duration
import net.fenvaro.eq.bassbooster.EqVisualizerActivityImp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.FragmentSpectrumBinding

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VisualizerRangeShadow::class])
class SpectrumPreviewTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    class HostFragment : Fragment(), EqVisualizerManager.OnListener {
        lateinit var manager: EqVisualizerManager
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FragmentSpectrumBinding.inflate(inflater, container, false).root

        override fun onResume() {
            super.onResume()
            manager = EqVisualizerManager(this, this)
            manager.showVisualizer()
        }

        override fun gotoVisualizerActivity(): Intent = Intent(context, EqVisualizerActivityImp::class.java)
    }

    private fun host(savedIndex: Int): HostFragment {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(EqVisualizerManager.VISUALIZER_INDEX, savedIndex).commit()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    private fun click(fragment: HostFragment, id: Int) {
        fragment.requireView().findViewById<View>(id).performClick()
        idle()
    }

    /** What eqContainerLayout shows: the native style's type, or the renderer's name. */
    private fun shown(fragment: HostFragment): String {
        val container = fragment.requireView().findViewById<RelativeLayout>(R.id.eqContainerLayout)
        assertEquals(1, container.childCount)
        return when (val v = container.getChildAt(0)) {
            is OpenGLVisualizerJni -> "type ${v.type}"
            is VisualizerView -> v.renderers.single().javaClass.simpleName
            else -> v.javaClass.simpleName
        }
    }

    @Test
    fun showsTheSavedVisualizerAndStepsThroughAllOfThemWrappingAtBothEnds() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val fragment = host(9)
        assertEquals("CircleBarRenderer", shown(fragment))
        val forward = (1..12).map { click(fragment, R.id.endBtn); shown(fragment) }
        assertEquals(listOf("LineRenderer", "CircleRenderer", "type 0", "type 7", "type 8", "type 1", "type 3",
            "type 6", "type 2", "type 4", "BarGraphRenderer", "CircleBarRenderer"), forward)
        val backward = (1..12).map { click(fragment, R.id.startBtn); shown(fragment) }
        assertEquals(forward.reversed().drop(1) + "CircleBarRenderer", backward)
    }

    @Test
    fun withoutRecordAudioATapAsksForItAndOnceTheSystemWillNotPromptSendsToSettings() {
        val fragment = host(9)
        val activity = fragment.requireActivity()
        click(fragment, R.id.endBtn)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(300, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions)

        fragment.manager.onRequestPermissionsResult(300, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        click(fragment, R.id.endBtn)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals(302, settings.requestCode)

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        fragment.manager.onActivityResult(302)
        idle()
        assertEquals("CircleBarRenderer", shown(fragment))
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.enterFullImg).visibility)
    }

    @Test
    fun theFullScreenButtonHandsTheIndexOverAndTheReturnShowsTheIndexSavedThere() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val fragment = host(10)
        click(fragment, R.id.topBtn)
        click(fragment, R.id.enterFullImg)
        val started = shadowOf(fragment.requireActivity()).nextStartedActivityForResult
        assertEquals(EqVisualizerActivityImp::class.java.name, started.intent.component!!.className)
        assertEquals(10, started.intent.getIntExtra(EqVisualizerManager.EQ_VISUALIZER_INDEX, -1))
        assertEquals(512, started.requestCode)
        assertEquals(0, fragment.requireView().findViewById<ViewGroup>(R.id.eqContainerLayout).childCount)

        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(EqVisualizerManager.VISUALIZER_INDEX, 3).commit()
        fragment.manager.onActivityResult(512)
        idle()
        assertEquals("type 1", shown(fragment))
    }
}
