/*
 * Robolectric tests for the Volume tab (page 1) and the Bass tab (page 2) of MainActivity. openTab
 * opens the app through TestApp, switches the pager and waits until every named knob is laid out
 * and has stopped animating. turn then drags a finger along a knob's ring. The tests check what
 * the knob's percent reaches: the AudioManager music volume, the service's volume value, the
 * loudness enhancer's target gain, and the bass and virtualizer strengths. Two further tests check
 * the level bars, with the record permission granted, while music plays and after the screen
 * pauses.
 */
package net.fenvaro.eq.bassbooster

import android.Manifest
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.media.AudioManager
import android.media.AudioManager.STREAM_MUSIC
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.visualizerlib.eq.VisualizerRangeShadow
import kotlin.math.cos
import kotlin.math.sin
import net.fenvaro.eq.bassbooster.view.ArcProgressView
import net.fenvaro.eq.bassbooster.view.LeftVisualizerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The Volume tab's knob and buttons, the Bass tab's knobs and switches. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EqualizerDefaultsShadow::class])
class VolumeAndBassTest {
    private val running = TestApp()
    private val app get() = running.app
    private val service get() = running.service
    private val effects get() = running.service.eqAudioEffect
    private val audio get() = app.getSystemService(AudioManager::class.java)
    /**
     * This is null while the service has no loudness enhancer. An equality test against a Float is
     * then false, so the awaits simply keep polling.
     */
    private val gain get() = effects.loudnessEnhancer?.targetGain

    /** Opens the app on a tab once its knobs have turned to where they start. */
    private fun openTab(tab: Int, vararg knobs: Int): List<ArcProgressView> {
        running.open()
        running.activity.binding.viewPager.currentItem = tab
        val views = knobs.map { running.view<ArcProgressView>(it) }
        // Knobs animate to their starting value when the tab is opened. Waiting for a non-zero
        // width and for the animator to stop ensures turns begin from the settled value.
        running.awaitUntil { views.all { it.width > 0 && it.progressAnimator?.isRunning != true } }
        return views
    }

    /** A finger on the knob's ring, through the knob's frame, turning it clockwise by degrees. */
    private fun turn(knob: ArcProgressView, degrees: Float) {
        // This builds 13 points on the ring, starting at 270°, which is the top in screen
        // coordinates where y grows downward, and stepping degrees/12 each time. For example, 180°
        // gives 15° steps that end at 90°, the bottom. The knob's left and top offsets put the
        // points in the parent frame's coordinates.
        val points = (0..12).map {
            val angle = Math.toRadians(270.0 + degrees * it / 12)
            knob.left + knob.centerX + knob.radius * cos(angle).toFloat() to knob.top + knob.centerY + knob.radius * sin(angle).toFloat()
        }
        // The last point is repeated because touch sends the final point as ACTION_UP. That way,
        // the move to the end point is delivered before the finger lifts.
        running.touch(knob.parent as View, *(points + points.last()).toTypedArray())
    }

    @Test
    fun volumeKnobSetsTheStreamVolumeAndPastFullVolumeTheBoost() {
        val (knob) = openTab(1, R.id.apv_volume)
        val max = audio.getStreamMaxVolume(STREAM_MUSIC)

        turn(knob, 180f)
        // Past 100%, the music stream sits at its maximum and the gain is 100 per point above 100.
        // For example, 130% gives a gain of 3000.
        running.awaitUntil { knob.percent > 100 && service.getVolumeValue() == knob.percent && gain == 100f * (knob.percent - 100) }
        assertEquals(max, audio.getStreamVolume(STREAM_MUSIC))

        turn(knob, -150f)
        running.awaitUntil { knob.percent < 100 && service.getVolumeValue() == knob.percent && gain == 0f }
        // Below 100%, the stream index is rint(max × percent / 100) and the gain is 0. For
        // example, a maximum of 15 at 60% gives 9.
        assertEquals(Math.rint(max * knob.percent / 100.0).toInt(), audio.getStreamVolume(STREAM_MUSIC))
    }

    @Test
    fun volumeButtonsAskBeforeTwoHundredPercentAndCancelKeepsTheVolume() {
        openTab(1, R.id.apv_volume)
        val buttons = running.view<RecyclerView>(R.id.rv_btn)
        // tap clicks the button at an adapter position. Position 2 gives 150%, so the gain is 100
        // × (150 − 100) = 5000.
        fun tap(index: Int) = buttons.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        tap(2)
        running.awaitUntil { service.getVolumeValue() == 150 && gain == 5000f }

        tap(3)
        // Position 3 asks for 200% and first shows an AlertDialog. Cancelling it must leave the
        // boost text, the volume and the gain at 150%.
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        warning.getButton(BUTTON_NEGATIVE).performClick()
        running.awaitUntil { !warning.isShowing }
        assertEquals(app.getString(R.string.equalizer2_format_big_notification_subtitle, 150), running.view<TextView>(R.id.tv_boost_value).text)
        assertEquals(150, service.getVolumeValue())
        assertEquals(5000f, gain)

        tap(3)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        // Confirming sets 200%, which gives a gain of 100 × 100 = 10000 with the stream at its
        // maximum.
        running.awaitUntil { service.getVolumeValue() == 200 && gain == 10000f }
        assertEquals(audio.getStreamMaxVolume(STREAM_MUSIC), audio.getStreamVolume(STREAM_MUSIC))
    }

    @Test
    fun levelBarsMoveWhileMusicPlays() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        shadowOf(audio).setIsMusicActive(true)
        openTab(1, R.id.apv_volume)
        val bar = running.view<LeftVisualizerView>(R.id.volume_visualizer_left)
        val levels = mutableSetOf<Byte>()
        // The first level of the left bar is collected on every frame. Seeing more than two
        // distinct values shows that the bar keeps changing while music is active.
        running.awaitUntil { levels.add(bar.levels[0]); levels.size > 2 }
    }

    @Test
    @Config(shadows = [VisualizerRangeShadow::class])
    fun levelCaptureIsReleasedWhenTheScreenPauses() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openTab(1, R.id.apv_volume)
        // The bar has a capture because the record permission was granted before opening.
        val capture = running.view<LeftVisualizerView>(R.id.volume_visualizer_left).visualizer!!
        // Pausing the activity must release the capture, and the released capture then throws on
        // use.
        running.activityController.pause()
        // A released capture refuses its calls.
        assertThrows(IllegalStateException::class.java) { capture.captureSize }
    }

    @Test
    fun bassAndVirtualizerKnobsAreLockedWhileOffAndTheirStrengthReachesTheEffect() {
        val (bass, virtualizer) = openTab(2, R.id.apv_bass, R.id.apv_virtualizer)
        // check turns the knob once while its switch is off. That turn must show the given guide
        // text in a popup and leave the percent unchanged. After the switch turns the effect on, a
        // second turn must raise the percent, and the effect's strength must become percent × 10.
        // For example, 45% gives 450.
        fun check(knob: ArcProgressView, switch: Int, guide: Int, on: () -> Boolean, strength: () -> Short?) {
            val before = knob.percent
            turn(knob, 90f)
            running.awaitUntil { shadowOf(app).latestPopupWindow?.isShowing == true }
            assertEquals(app.getString(guide), (shadowOf(app).latestPopupWindow.contentView as TextView).text)
            assertEquals(before, knob.percent)

            running.view<View>(switch).performClick()
            running.awaitUntil(condition = on)
            turn(knob, 90f)
            running.awaitUntil { knob.percent > before && strength() == (knob.percent * 10).toShort() }
        }
        check(bass, R.id.sb_bass, R.string.guide_turn_on_bass, { effects.isBassBoostEnabled }) { effects.bassBoost?.roundedStrength }
        check(virtualizer, R.id.sb_virtualizer, R.string.guide_turn_on_virtualizer, { effects.isVirtualizerEnabled }) {
            effects.virtualizer?.roundedStrength
        }
    }
}
