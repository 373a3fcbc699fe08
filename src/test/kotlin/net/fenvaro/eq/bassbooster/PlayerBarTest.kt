/*
 * Covers the now-playing bar. The shadow AudioManager reports music as active or not, and it
 * records the media keys the app dispatches. The broadcast test sends a player's metadata intent
 * and waits for the title and artist to appear. The key test checks the exact down/up sequence for
 * the three buttons. The last test runs with nothing playing, so both open and play must start a
 * music app instead.
 */
package net.fenvaro.eq.bassbooster

import android.content.Intent
import android.media.AudioManager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EqualizerDefaultsShadow::class])
class PlayerBarTest {
    /**
     * Each test instance gets its own holder, and audio is read from the application that the
     * holder set up.
     */
    private val running = TestApp()
    private val app get() = running.app
    private val audio get() = app.getSystemService(AudioManager::class.java)
    private fun <T : View> view(id: Int): T = running.view(id)

    /** Opens the app while a player plays: the bar shows the track and its buttons act as media keys. */
    private fun openWhilePlaying() {
        // Set before open(), so the screen starts in the playing state.
        shadowOf(audio).setIsMusicActive(true)
        running.open()
        // The track layout shows and the open-player button hides only once playing is detected.
        running.awaitUntil { view<View>(R.id.trackLayout).visibility == View.VISIBLE && view<View>(R.id.tv_open).visibility == View.GONE }
    }

    @Test
    fun playersBroadcastShowsTitleAndArtist() {
        openWhilePlaying()
        // A player's metadata broadcast; track and artist carry the text the bar must display.
        app.sendBroadcast(Intent("com.htc.music.metachanged")
            .putExtra("track", "Song").putExtra("artist", "Band").putExtra("isplaying", true))
        running.awaitUntil {
            view<TextView>(R.id.tv_song_title).text.toString() == "Song" && view<TextView>(R.id.tv_song_artist).text.toString() == "Band"
        }
    }

    @Test
    fun playNextAndPreviousSendMediaKeys() {
        openWhilePlaying()
        view<View>(R.id.img_play).performClick()
        view<View>(R.id.img_next).performClick()
        view<View>(R.id.img_previous).performClick()
        val keys = listOf(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS)
        // Each button sends a down then an up event, in click order: six pairs, beginning with
        // PLAY_PAUSE down and then PLAY_PAUSE up.
        assertEquals(keys.flatMap { listOf(KeyEvent.ACTION_DOWN to it, KeyEvent.ACTION_UP to it) },
            shadowOf(audio).dispatchedMediaKeyEvents.map { it.action to it.keyCode })
    }

    @Test
    fun openMusicPlayerOpensAPlayerAndSoDoesPlayWhileNothingPlays() {
        val activity = running.open()
        // The clicks below are made only once settingsFragment exists.
        running.awaitUntil { activity.settingsFragment != null }
        for (button in listOf(R.id.tv_open, R.id.img_play)) {
            // Drains every earlier start, so the next read is the start caused by this button.
            while (shadowOf(activity).nextStartedActivityForResult != null) continue
            view<View>(button).performClick()
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_MAIN, started.intent.action)
            // A MAIN intent whose selector carries CATEGORY_APP_MUSIC, the form that lets the
            // system choose the music app.
            assertTrue(started.intent.selector!!.hasCategory(Intent.CATEGORY_APP_MUSIC))
        }
        // With no music active, play starts an app instead of sending a key.
        assertTrue(shadowOf(audio).dispatchedMediaKeyEvents.isEmpty())
    }
}
