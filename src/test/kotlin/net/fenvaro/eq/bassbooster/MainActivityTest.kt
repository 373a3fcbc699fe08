/*
 * Exercises the main screen through the TestApp holder. Each test opens the app and usually turns
 * the equalizer on with the status button, then clicks views and checks both the service's audio
 * effect and the stored EqualizerPrefs. Checks on the effect or the prefs go through awaitUntil,
 * because they change after the click returns, while view state is mostly asserted at once. The
 * theme tests drive MainActivity and ThemeActivity themselves, passing each started intent on to
 * the next activity. pickThemeAndStart is their shared step that chooses a theme and presses
 * Start.
 */
package net.fenvaro.eq.bassbooster

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.RecyclerView
import net.fenvaro.eq.bassbooster.service.EQService
import net.fenvaro.eq.bassbooster.view.EqualizerSeekBar
import net.fenvaro.eq.bassbooster.view.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.EffectSupport
import unnamed.EqualizerPrefs
import unnamed.ThemeManager
import unnamed.ThemePrefs

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EqualizerDefaultsShadow::class])
class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own holder.
     */
    private val running = TestApp()
    /**
     * Getters rather than stored values, so they follow whatever the latest open() produced,
     * including after a reopen.
     */
    private val app get() = running.app
    private val service get() = running.service
    private val activity get() = running.activity

    private fun open(intent: Intent? = null) = running.open(intent)
    private fun awaitUntil(screen: Activity = activity, condition: () -> Boolean) = running.awaitUntil(screen, condition)
    private fun <T : View> view(id: Int): T = running.view(id)

    /**
     * The container of band sliders; its child count is 5 or 10 depending on the band mode.
     */
    private val sliders get() = activity.findViewById<ViewGroup>(R.id.ll_seek_bars)

    /**
     * A positive dy raises the band's level, as the checks after each call expect.
     */
    private fun drag(band: Int, dy: Float) = running.dragBand(band, dy)

    @Test
    fun equalizerPageAndSwitchDriveTheService() {
        open()
        assertEquals(4, activity.binding.tabLayout.tabCount)
        // Opening the screen must have started the equalizer service.
        assertTrue(shadowOf(app).nextStartedService.component!!.className.endsWith("EQService"))

        activity.binding.eqStatusButton.performClick()
        // The button must reach both the live effect and the stored flag.
        awaitUntil { service.eqAudioEffect.isEqualizerEnabled && EqualizerPrefs.isEqualizerEnabled(app) }

        view<RecyclerView>(R.id.rv_presets).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Adapter position 2 is a preset row; its levels must land in the service's effect.
        awaitUntil { service.eqAudioEffect.bandLevels.toList() == ThemeManager.getPresets()[2].levels.toList() }
        assertEquals(2, EqualizerPrefs.getPresetPosition(app))
    }

    @Test
    fun bandDragReachesTheEqualizerAndTurnsThePresetRowToCustom() {
        open()
        activity.binding.eqStatusButton.performClick()
        awaitUntil { service.eqAudioEffect.isEqualizerEnabled }
        val before = service.eqAudioEffect.bandLevels[1]

        drag(1, 60f)
        // A current position of -1 marks custom levels; the stored band 1 must also exceed its
        // value before the drag.
        awaitUntil { ThemeManager.getCurEqPosition() == -1 && EqualizerPrefs.isCustomEq(app) && EqualizerPrefs.getBandLevels(app)[1] > before }
        val custom = EqualizerPrefs.getBandLevels(app)
        val equalizer = service.eqAudioEffect.equalizer!!
        // The Equalizer reports millibels, so a stored level of 3 must read 300 on its band.
        awaitUntil { custom.indices.all { equalizer.getBandLevel(it.toShort()) == (custom[it] * 100).toShort() } }
        assertEquals(-1, EqualizerPrefs.getPresetPosition(app))
    }

    @Test
    fun bandSliderFillsTheTrackBelowItsThumb() {
        open()
        activity.binding.eqStatusButton.performClick()
        awaitUntil { service.eqAudioEffect.isEqualizerEnabled }
        val bar = sliders.getChildAt(0) as EqualizerSeekBar
        // The track image is drawn through a clip: from the thumb down, it must reach the track's foot.
        val clips = mutableListOf<RectF>()
        // A bitmap-backed canvas of the bar's size lets draw run offscreen while each clip is
        // recorded.
        bar.draw(object : Canvas(Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)) {
            // Each rect is copied, since the drawing code may reuse the object it passes in.
            override fun clipRect(rect: RectF) = super.clipRect(rect).also { clips += RectF(rect) }
        })
        // A clip must start at the track rect's top and reach at least the drawable's bottom edge.
        assertTrue(clips.any { it.top == bar.trackRect.top && it.bottom >= bar.trackDrawable!!.bounds.bottom })
    }

    @Test
    fun firstRunGuideShowsOnceAndHidesOnATap() {
        open()
        // On a first run the guide overlay is shown.
        assertEquals(View.VISIBLE, view<View>(R.id.cl_guide).visibility)
        view<View>(R.id.cl_guide).performClick()
        assertEquals(View.GONE, view<View>(R.id.cl_guide).visibility)

        // The activity and the service are torn down and the app reopened, so the hidden guide
        // must come from stored state.
        running.activityController.pause().stop().destroy()
        running.serviceController.destroy()
        open()
        assertEquals(View.GONE, view<View>(R.id.cl_guide).visibility)
    }

    @Test
    fun menuRowSwitchesBetweenFiveAndTenBandsAndTheModeLasts() {
        open()
        activity.binding.eqStatusButton.performClick()
        awaitUntil { service.eqAudioEffect.isEqualizerEnabled }
        view<RecyclerView>(R.id.rv_presets).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val five = ThemeManager.getPresets()[2].levels.toList()
        awaitUntil { service.eqAudioEffect.bandLevels.toList() == five }

        // The menu row toggles between five and ten bands.
        view<View>(R.id.menuBtn).performClick()
        view<View>(R.id.ll_menu_sdk).performClick()
        // Ten-band mode swaps the Equalizer for DynamicsProcessing.
        awaitUntil { sliders.childCount == 10 && service.eqAudioEffect.dynamicsProcessing != null }
        val processing = service.eqAudioEffect.dynamicsProcessing!!
        // Each five-band level fills two adjacent bands: five levels [3,0,0,0,3] become ten gains
        // [3,3,0,0,0,0,0,0,3,3].
        assertEquals(List(10) { five[it / 2].toFloat() }, List(10) { processing.getPreEqBandByChannelIndex(0, it).gain })
        assertTrue(EqualizerPrefs.isSdkSwitchOn(app))
        awaitUntil { view<SwitchButton>(R.id.sb_menu_sdk).isShow() }

        drag(9, 60f)
        // Band 9 starts at five[4], so a drag that raises it must push the gain above that.
        awaitUntil { processing.getPreEqBandByChannelIndex(0, 9).gain > five[4] }

        view<View>(R.id.ll_menu_sdk).performClick()
        awaitUntil { sliders.childCount == 5 && service.eqAudioEffect.equalizer != null }
        // Switching back restores the five preset levels on a new Equalizer.
        assertEquals(five, service.eqAudioEffect.bandLevels.toList())
        assertTrue(!view<SwitchButton>(R.id.sb_menu_sdk).isShow())

        // A new process starts in the stored mode.
        view<View>(R.id.ll_menu_sdk).performClick()
        awaitUntil { EqualizerPrefs.isSdkSwitchOn(app) }
        running.activityController.pause().stop().destroy()
        running.serviceController.destroy()
        // Clears the singleton's ten-band flag, so the check after the restart passes only if
        // startup restores the mode from the stored switch.
        EffectSupport.INSTANCE.getInstance().setTenBandMode(false)
        // Reruns application startup, as a new process would.
        app.onCreate()
        open()
        awaitUntil { sliders.childCount == 10 && service.eqAudioEffect.bandLevels.size == 10 }
    }

    /** Picks a theme on the theme screen (light is the scene's end state), then presses Start. */
    private fun pickThemeAndStart(theme: ThemeActivity, light: Boolean) {
        val scene = theme.findViewById<MotionLayout>(R.id.ml_theme)
        // Light is the scene's end state, and dark its start.
        if (light) scene.transitionToEnd() else scene.transitionToStart()
        val name = app.getString(if (light) R.string.equalizer2_light_mode else R.string.equalizer2_dark_mode)
        // Waits until the name label shows the chosen mode, so Start acts on that choice.
        awaitUntil(theme) { theme.findViewById<TextView>(R.id.tv_theme_name).text == name }
        theme.findViewById<View>(R.id.btn_start).performClick()
        // Runs the work the click posted, so finishing and prefs are settled before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only ColorDrawable backgrounds are read; any other drawable fails the cast.
     */
    private fun backgroundOf(view: View) = (view.background as ColorDrawable).color

    @Test
    fun firstLaunchOpensTheThemeScreenUntilStartIsPressed() {
        Robolectric.buildActivity(MainActivity::class.java).create()
        var started = shadowOf(app).nextStartedActivity
        // On a first launch, MainActivity hands over to the theme screen.
        assertEquals(ThemeActivity::class.java.name, started.component!!.className)
        // Backing out leaves the theme and the first-launch flag as they were.
        Robolectric.buildActivity(ThemeActivity::class.java, started).setup().get().onBackPressed()
        // After backing out, the first-launch flag stays set and the theme index stays 0.
        assertTrue(ThemePrefs.isFirstLaunch(app))
        assertEquals(0, ThemePrefs.getThemeIndex(app))

        Robolectric.buildActivity(MainActivity::class.java).create()
        started = shadowOf(app).nextStartedActivity
        val theme = Robolectric.buildActivity(ThemeActivity::class.java, started).setup().get()
        // On a first launch the skip link shows and the toolbar is hidden; from the menu it is the
        // other way round.
        assertEquals(View.VISIBLE, theme.findViewById<View>(R.id.tv_skip).visibility)
        assertEquals(View.INVISIBLE, theme.findViewById<View>(R.id.toolbar).visibility)
        pickThemeAndStart(theme, light = true)
        assertTrue(theme.isFinishing)
        assertFalse(ThemePrefs.isFirstLaunch(app))
        // The main screen is opened from the intent that Start fired.
        open(shadowOf(app).nextStartedActivity)
        awaitUntil { backgroundOf(activity.binding.contentLayout) == app.getColor(R.color.light_background) }

        // The next launch opens the main screen directly.
        assertFalse(Robolectric.buildActivity(MainActivity::class.java).create().get().isFinishing)
    }

    @Test
    fun themeFromTheMenuReturnsToTheSameMainScreen() {
        // Index 1 is light, as the background check below shows.
        ThemePrefs.saveThemeIndex(app, 1)
        open()
        awaitUntil { backgroundOf(activity.binding.contentLayout) == app.getColor(R.color.light_background) }
        view<View>(R.id.menuBtn).performClick()
        view<View>(R.id.tv_menu_theme).performClick()
        // The menu opens the theme screen for a result, not as a plain start.
        val started = shadowOf(activity).nextStartedActivityForResult
        val theme = Robolectric.buildActivity(ThemeActivity::class.java, started.intent).setup().get()
        assertEquals(View.VISIBLE, theme.findViewById<View>(R.id.toolbar).visibility)
        assertEquals(View.INVISIBLE, theme.findViewById<View>(R.id.tv_skip).visibility)

        pickThemeAndStart(theme, light = false)
        assertTrue(theme.isFinishing)
        // Drains every start recorded on the application; none may be a new MainActivity, so the
        // existing screen is reused.
        val starts = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }
        assertTrue(starts.none { it == MainActivity::class.java.name })
        // The result is delivered as canceled, so the restyle to dark must not depend on
        // RESULT_OK.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        awaitUntil { backgroundOf(activity.binding.contentLayout) == app.getColor(R.color.dark_background) }
        assertEquals(0, ThemeManager.currentTheme().themeMode)
    }
}
