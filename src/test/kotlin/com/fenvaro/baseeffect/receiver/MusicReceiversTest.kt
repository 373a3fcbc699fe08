/*
 * These Robolectric tests run EQService in-process, bind to it through IEqualizerService, and send
 * player broadcasts on the application. Each test starts a fresh created-and-started service and
 * destroys it afterwards. settle advances the main looper with short real sleeps in between, so
 * work posted from other threads can land. The first test checks that a known player's track
 * reaches both the binder and the song-info broadcast. The second checks that broadcasts from an
 * unknown player, broadcasts with no track and a paused-only state leave the "unknow" placeholder
 * in place.
 */
package com.fenvaro.baseeffect.receiver

import android.app.Application
import android.content.Intent
import android.os.Looper
import net.fenvaro.eq.bassbooster.EqualizerDefaultsShadow
import net.fenvaro.eq.bassbooster.service.EQService
import net.fenvaro.eq.bassbooster.service.IEqualizerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import unnamed.ActionNames

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EqualizerDefaultsShadow::class])
class MusicReceiversTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var controller: ServiceController<EQService>
    private lateinit var binder: IEqualizerService

    @Before
    fun startService() {
        // startCommand(0, 1) passes no flags and start id 1, as the system would for a first
        // start.
        controller = Robolectric.buildService(EQService::class.java).create().startCommand(0, 1)
        // The binder is turned into the service interface, and the !! fails setup if the service
        // returns no binder.
        binder = IEqualizerService.EqualizerServiceStub.asInterface(controller.get().onBind(Intent()))!!
    }

    @After
    fun stopService() {
        controller.destroy()
    }

    /** Lets the receivers' background parsing and the monitor's delayed hand-over run, at least until done holds. */
    private fun settle(done: () -> Boolean = { false }) {
        // This first phase always runs: 60 rounds of 50 ms give 3 s of looper time, with about 0.3
        // s of real sleep, even when done already holds.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(5)
        }
        // Up to 200 further rounds (10 s of looper time). Once done returns true, the remaining
        // rounds do nothing. With the default lambda, all 200 rounds run.
        repeat(200) {
            if (!done()) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                Thread.sleep(20)
            }
        }
    }

    /**
     * The shadow application records sent broadcasts in order, so last() is the newest song-info
     * broadcast.
     */
    private fun songInfoSent() = shadowOf(app).broadcastIntents.filter { it.action == ActionNames.songInfoAction(app) }

    @Test
    fun playerTrackReachesTheServiceAndTheScreens() {
        app.sendBroadcast(Intent("com.htc.music.metachanged")
            .putExtra("track", "Song").putExtra("artist", "Band").putExtra("isplaying", true))
        // settle stops early only once both the binder and a sent song-info broadcast carry the
        // new track.
        settle { binder.getSongName() == "Song" && songInfoSent().any { it.getStringExtra("name") == "Song" } }

        assertEquals("Song", binder.getSongName())
        assertEquals("Band", binder.getArtist())
        val info = songInfoSent().last()
        assertEquals("Song", info.getStringExtra("name"))
        assertEquals("Band", info.getStringExtra("artist"))
        assertTrue(info.getBooleanExtra("isStatePlayer", false))
        // The sending player's package is expected as the current package name.
        assertEquals("com.htc.music", info.getStringExtra("currentPackageName"))
    }

    @Test
    fun unknownPlayersAndEmptyBroadcastsChangeNothing() {
        app.sendBroadcast(Intent("com.example.player.metachanged").putExtra("track", "Song"))
        app.sendBroadcast(Intent("com.htc.music.metachanged"))
        app.sendBroadcast(Intent("com.spotify.music.metadatachanged").putExtra("playing", false))
        settle()

        // "unknow" is the value the service reports before any track is known.
        assertEquals("unknow", binder.getSongName())
        assertEquals("unknow", binder.getArtist())
        assertTrue(songInfoSent().all { it.getStringExtra("name") == "unknow" })
    }
}
