package com.fenvaro.visualizerlib.eq

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni
import com.fenvaro.visualizerlib.R
import net.fenvaro.eq.bassbooster.EqVisualizerActivityImp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VisualizerRangeShadow::class])
class EqVisualizerActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun open(index: Int) = Robolectric.buildActivity(EqVisualizerActivityImp::class.java,
        Intent(app, EqVisualizerActivityImp::class.java).putExtra(EqVisualizerManager.EQ_VISUALIZER_INDEX, index)).setup()

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The one visualizer in the panel: the native style's type, or the renderer's name. */
    private fun shown(activity: Activity): String {
        val panel = activity.findViewById<ViewGroup>(R.id.av_panelControls)
        val shown = (0 until panel.childCount).map { panel.getChildAt(it) }
            .filter { it is OpenGLVisualizerJni || it is VisualizerView }
        assertEquals(1, shown.size)
        return when (val v = shown[0]) {
            is OpenGLVisualizerJni -> "type ${v.type}"
            else -> (v as VisualizerView).renderers.single().javaClass.simpleName
        }
    }

    @Test
    fun showsTheIndexFromTheIntentSwitchesWithTheArrowsAndSavesTheIndexOnPause() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val controller = open(11)
        val activity = controller.get()
        assertEquals("CircleRenderer", shown(activity))
        click(activity, R.id.av_rightBtn)
        assertEquals("type 0", shown(activity))
        click(activity, R.id.av_leftBtn)
        assertEquals("CircleRenderer", shown(activity))
        click(activity, R.id.av_leftBtn)
        assertEquals("LineRenderer", shown(activity))

        controller.pause()
        assertEquals(10, PreferenceManager.getDefaultSharedPreferences(app).getInt(EqVisualizerManager.VISUALIZER_INDEX, -1))
    }

    @Test
    fun closesAtOnceWithoutRecordAudio() {
        assertTrue(open(3).get().isFinishing)
    }
}
