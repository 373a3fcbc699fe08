/*
 * Robolectric tests for the side menu of MainActivity. Each test opens the app through TestApp and
 * calls openMenu, which waits until the drawer content exists, clicks the menu button and then
 * waits until the drawer reports itself open. The first test taps each row through startedBy and
 * checks the activity or intent that the tap produced. The second test turns the vibration switch
 * off and on and checks whether dragging an equalizer band's thumb records a vibration pattern.
 */
package net.fenvaro.eq.bassbooster

import android.content.Intent
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import net.fenvaro.eq.bassbooster.view.EqualizerSeekBar
import net.fenvaro.eq.bassbooster.view.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVibrator

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EqualizerDefaultsShadow::class])
class SideMenuTest {
    /**
     * JUnit creates a new test-class instance for each test method, so every test gets its own
     * TestApp and therefore its own service and activity.
     */
    private val running = TestApp()
    private val app get() = running.app
    private fun <T : View> view(id: Int): T = running.view(id)

    /** Opens the app and its side menu, once the menu is in place. */
    private fun openMenu(): MainActivity {
        val activity = running.open()
        // The rows are found by id, and clicking the menu button before the drawer's content has
        // been inflated could leave nothing to open.
        running.awaitUntil { activity.findViewById<View>(R.id.tv_menu_rate) != null }
        view<View>(R.id.menuBtn).performClick()
        // awaitUntil advances the main looper and draws frames, which lets the drawer's opening
        // animation finish before any row is tapped.
        running.awaitUntil { activity.binding.drawerLayout.isDrawerOpen(view<View>(R.id.menuLayout)) }
        return activity
    }

    /** Taps a menu row and returns the screen or intent it started. */
    private fun startedBy(row: Int): Intent {
        // nextStartedActivity removes the oldest recorded intent. Emptying the queue first,
        // including the intents from opening the app, means the intent returned afterwards is the
        // one this tap started.
        while (shadowOf(app).nextStartedActivity != null) continue
        view<View>(row).performClick()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun rowsStartTheirScreensAndIntents() {
        openMenu()
        val marquee = startedBy(R.id.tv_menu_marquee)
        assertEquals(MarqueeSettings2ActivityImp::class.java.name, marquee.component!!.className)
        // The test builds the marquee screen from the exact intent the row sent, so the screen
        // receives the same extras as in real use. A back press must then finish it.
        val edgeLighting = Robolectric.buildActivity(MarqueeSettings2ActivityImp::class.java, marquee).setup().get()
        edgeLighting.onBackPressed()
        assertTrue(edgeLighting.isFinishing)

        val rate = startedBy(R.id.tv_menu_rate)
        // Action and data are compared as a single pair so that one assertion covers both. The
        // rate row must open the market listing for this package.
        assertEquals(Intent.ACTION_VIEW to "market://details?id=${app.packageName}", rate.action to rate.dataString)
        val share = startedBy(R.id.tv_menu_share)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser carries the real send intent in EXTRA_INTENT. Only the end of the shared
        // text is checked: it must point at this package's listing.
        val sent = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=${app.packageName}"))
        val privacy = startedBy(R.id.tv_menu_privacy)
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        // Only the https scheme of the privacy link is checked, not the full address.
        assertTrue(privacy.dataString!!.startsWith("https://"))
        val feedback = startedBy(R.id.tv_menu_feedback)
        assertEquals(Intent.ACTION_SENDTO to "mailto", feedback.action to feedback.data!!.scheme)
    }

    @Test
    fun vibrationSwitchTurnsDragFeedbackOffAndOn() {
        val activity = openMenu()
        // The equalizer must be enabled before any drag, because drag waits for the band level to
        // change inside the effect.
        activity.binding.eqStatusButton.performClick()
        running.awaitUntil { running.service.eqAudioEffect.isEqualizerEnabled }
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        val sliders = activity.findViewById<ViewGroup>(R.id.ll_seek_bars)
        val bar = sliders.getChildAt(0) as EqualizerSeekBar
        // The seek bar's tag holds its band index, which is used to read that band's level from
        // the effect.
        val band = bar.tag as Int
        /** A finger moves the band's thumb by dy pixels; waits until the new level reaches the equalizer. */
        fun drag(dy: Float) {
            // drag fails the test if the level does not change. For that reason, the two drags
            // below start at the same point and go in opposite directions.
            val before = running.service.eqAudioEffect.bandLevels[band]
            val x = bar.width / 2f
            // There are three points: down at the top of the track, a move by dy, and the up at
            // the same end point.
            running.touch(bar, x to bar.trackRect.top, x to bar.trackRect.top + dy, x to bar.trackRect.top + dy)
            running.awaitUntil { running.service.eqAudioEffect.bandLevels[band] != before }
        }

        val switch = view<SwitchButton>(R.id.sb_menu_vibration)
        // The vibration switch starts out shown as on, and clicking its row toggles it.
        assertTrue(switch.isShow())
        view<View>(R.id.ll_menu_vibration).performClick()
        assertFalse(switch.isShow())
        // Clearing the shadow's recorded pattern ensures that a null pattern afterwards means this
        // particular drag did not vibrate.
        ShadowVibrator.reset()
        drag(-60f)
        assertNull(vibrator.pattern)

        view<View>(R.id.ll_menu_vibration).performClick()
        assertTrue(switch.isShow())
        drag(60f)
        // With vibration back on, the drag records a pattern of no delay followed by 30 ms of
        // vibration.
        assertEquals(listOf(0L, 30L), vibrator.pattern?.toList())
    }
}
