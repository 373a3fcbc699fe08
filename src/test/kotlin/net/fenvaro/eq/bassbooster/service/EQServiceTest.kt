/*
 * Robolectric tests for EQService on its own, with no screen. start saves every effect as on with
 * the given strengths and preset, registers a receiver for the status answer, starts the service,
 * and waits for an answer, both built effects, the effect queue and a foreground notification.
 * Tests then drive the service through ActionConfig broadcasts, start intents, the binder or a
 * MusicInfo broadcast. They read the outcome from eqAudioEffect, the prefs, the big notification
 * view and the broadcasts sent. Because effect work runs on EQService.effects, every check either
 * polls with awaitUntil or first drains that queue with awaitEffectsQueue.
 */
package net.fenvaro.eq.bassbooster.service

import android.app.Application
import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fenvaro.eqlibrary.activity.EqOnePixelActivity
import com.fenvaro.eqlibrary.activity.ForegroundPixelActivity
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.fenvaro.eq.bassbooster.EqualizerDefaultsShadow
import net.fenvaro.eq.bassbooster.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioManager
import unnamed.ActionConfig
import unnamed.ActionNames
import unnamed.EffectSupport
import unnamed.EqNotificationService
import unnamed.EqualizerPrefs
import unnamed.MusicInfo
import unnamed.ThemeManager
import unnamed.VolumePrefs

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EqualizerDefaultsShadow::class])
class EQServiceTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val actions = ActionConfig.getInstance(app)
    private lateinit var controller: ServiceController<EQService>
    private val service get() = controller.get()
    private val effects get() = service.eqAudioEffect

    @After
    fun tearDown() {
        EffectSupport.INSTANCE.getInstance().setTenBandMode(false)
        ThemeManager.setCurEqPosition(-1)
    }

    /** What a partner player hears back from its status query ("com.kuxun.equalizer.eq.status"). */
    private val statusAnswers = mutableListOf<Boolean>()

    /** Starts the service with every effect saved on and waits until they are built and reported. */
    private fun start(bass: Int = 500, virtualizer: Int = 300, preset: Int = 2) {
        EqualizerPrefs.setEqualizerEnabled(app, true)
        EqualizerPrefs.setBassBoostEnabled(app, true)
        EqualizerPrefs.setVirtualizerEnabled(app, true)
        EqualizerPrefs.saveBassStrength(app, bass)
        EqualizerPrefs.saveVirtualizerStrength(app, virtualizer)
        EqualizerPrefs.setPresetPosition(app, preset)
        ThemeManager.loadPresets(app)
        ThemeManager.setCurEqPosition(preset)
        // The receiver is registered before the service starts so that its first status answer is
        // not missed. Android 14 requires an exported or not-exported flag for runtime receivers
        // of non-system broadcasts.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                statusAnswers += intent.getBooleanExtra("status", false)
            }
        }, IntentFilter("com.kuxun.equalizer.eq.status"), Context.RECEIVER_EXPORTED)
        // Start id 1 is used here, and later start commands in the tests use higher ids.
        controller = Robolectric.buildService(EQService::class.java).create().startCommand(0, 1)
        // The service reports its state once the saved effects are applied.
        awaitUntil { statusAnswers.isNotEmpty() && effects.bassBoost != null && effects.virtualizer != null }
        awaitEffectsQueue()
        awaitUntil { shadowOf(service).lastForegroundNotification != null }
    }

    /** Runs the main looper's clock until the condition holds. */
    private fun awaitUntil(condition: () -> Boolean) {
        // The loop runs for at most 300 rounds of 20 ms of looper time. On failure, the message
        // includes the band levels to show where the effect stopped.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not reached; band levels ${effects.bandLevels.toList()}")
    }

    /** Waits until the effect work queued so far has run (EQService.effects runs tasks in order). */
    private fun awaitEffectsQueue() {
        var done = false
        // Tasks on EQService.effects run in order, so this empty task finishes only after all work
        // queued before it. awaitUntil keeps the main looper running meanwhile, in case that work
        // posts to it.
        CoroutineScope(EQService.effects).launch { done = true }
        awaitUntil { done }
    }

    private fun send(action: String) {
        // setPackage limits delivery to this app, and idle runs the receivers before the method
        // returns.
        app.sendBroadcast(Intent(action).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun bigViewText(id: Int): String {
        // The big view of notification 1 is inflated into a throwaway FrameLayout so its texts can
        // be read.
        val views = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1).bigContentView
        val root = views.apply(app, FrameLayout(app))
        return root.findViewById<TextView>(id).text.toString()
    }

    /**
     * This returns null while the equalizer is off. Levels are read in millibels and divided by
     * 100, so 600 becomes 6. Only the first five bands are read.
     */
    private fun bandLevels() = effects.equalizer?.let { eq -> (0 until 5).map { eq.getBandLevel(it.toShort()) / 100 } }

    private fun presetBroadcasts() =
        shadowOf(app).broadcastIntents.filter { it.action == actions.getVolumePresetChangedAction() }

    private fun presetLevels(position: Int) = ThemeManager.getPresets()[position].levels.toList()

    @Test
    fun startsInTheForegroundWithTheSavedEffects() {
        start()

        // The saved strengths 500 and 300 must reach the effects exactly.
        awaitUntil {
            bandLevels() == presetLevels(2) && effects.bassBoost?.roundedStrength == 500.toShort() &&
                effects.virtualizer?.roundedStrength == 300.toShort()
        }
        awaitUntil { bigViewText(R.id.tv_bigNotification_eqTitle) == ThemeManager.getPresets()[2].name }
        assertEquals("50%", bigViewText(R.id.tv_bigNotification_bassTitle))
        assertEquals("30%", bigViewText(R.id.tv_bigNotification_virTitle))
        // The foreground notification must be ongoing.
        assertTrue(shadowOf(service).lastForegroundNotification.flags and Notification.FLAG_ONGOING_EVENT != 0)
    }

    @Test
    fun notificationActionsStepPresetsAndStrengthsAndClose() {
        // The start values sit next to the limits: bass at 950 hits 1000 in one step, virtualizer
        // at 50 reaches 0, and preset 0 makes previous wrap around.
        start(bass = 950, virtualizer = 50, preset = 0)

        send(actions.getPreviousPresetAction())
        val last = ThemeManager.getPresets().size - 1
        // Previous from preset 0 wraps to the last preset, and next from the last wraps back to 0.
        awaitUntil { ThemeManager.getCurEqPosition() == last && bandLevels() == presetLevels(last) }
        send(actions.getNextPresetAction())
        awaitUntil { bandLevels() == presetLevels(0) && bigViewText(R.id.tv_bigNotification_eqTitle) == ThemeManager.getPresets()[0].name }

        send(actions.getBassUpAction())
        // Bass is clamped at 1000. The sequence 950 up, up, down gives 1000, then 1000, then 900,
        // which the await below checks on the effect, the prefs and the notification.
        awaitUntil { effects.bassStrength == 1000 }
        send(actions.getBassUpAction())
        send(actions.getVirtualizerDownAction())
        // Virtualizer is clamped at 0, so the second down leaves it at 0.
        awaitUntil { effects.virtualizerStrength == 0 }
        send(actions.getVirtualizerDownAction())
        send(actions.getBassDownAction())
        awaitUntil {
            effects.bassBoost?.roundedStrength == 900.toShort() && EqualizerPrefs.getBassStrength(app) == 900 &&
                bigViewText(R.id.tv_bigNotification_bassTitle) == "90%"
        }
        assertEquals(0, effects.virtualizerStrength)

        send(actions.getToggleEqAction())
        // Toggling the effect off releases the equalizer, so it reads as null, and the title reads
        // "OFF".
        awaitUntil { effects.equalizer == null && bigViewText(R.id.tv_bigNotification_eqTitle) == "OFF" }
        assertFalse(effects.isEffectEnabled)

        send(actions.getCloseServiceAction())
        // The close action makes the service stop itself and cancel notification 1.
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1))
    }

    @Test
    fun binderDrivesTheEffectsAsTheScreensCallIt() {
        start()
        // This is the same interface the screens get when they bind.
        val binder = IEqualizerService.EqualizerServiceStub.asInterface(service.onBind(Intent()))!!

        binder.setBassBoostEnabled(false)
        // Disabling bass sets the effect's strength to 0, while a strength set afterwards comes
        // back at 700 once bass is enabled again.
        awaitUntil { !binder.isBassBoostEnabled() && effects.bassBoost?.roundedStrength == 0.toShort() }
        binder.setBandLevel(1, 6)
        // Band levels are given in the binder's units and applied as × 100 millibels, so 6 becomes
        // 600.
        awaitUntil { effects.equalizer?.getBandLevel(1) == 600.toShort() }
        binder.setBassBoostStrength(700)
        binder.setVirtualizerStrength(800)
        awaitUntil { effects.virtualizer?.roundedStrength == 800.toShort() }
        binder.setBassBoostEnabled(true)
        awaitUntil { binder.isBassBoostEnabled() && effects.bassBoost?.roundedStrength == 700.toShort() }
        binder.setEqualizerEnabled(false)
        binder.setVirtualizerEnabled(false)
        awaitUntil { !binder.isEqualizerEnabled() && !binder.isVirtualizerEnabled() }
        // isEffectEnabled stays true because bass is still on.
        assertTrue(binder.isEffectEnabled())
    }

    @Test
    fun volumePresetsSetTheStreamAndTheBoost() {
        start()
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        // A volume-preset action sent as a start intent sets 150%. That puts the stream at its
        // maximum, a gain and saved linear volume of 5000, and one preset-changed broadcast
        // carrying both values.
        controller.withIntent(Intent(actions.getVolumePreset3Action())).startCommand(0, 2)
        awaitUntil { presetBroadcasts().isNotEmpty() && effects.loudnessEnhancer?.targetGain == 5000f }
        assertEquals(150, service.getVolumeValue())
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(5000, VolumePrefs.getLinearVolume(app))
        val sent = presetBroadcasts().last()
        assertEquals(150, sent.getIntExtra("volume_value_percent_key", 0))
        assertEquals(5000, sent.getIntExtra("volume_value_boost_key", -1))

        // Preset 1 sets 60%, so the stream becomes rint(max × 0.6), which is 9 for a maximum of
        // 15, and the boost is 0.
        controller.withIntent(Intent(actions.getVolumePreset1Action())).startCommand(0, 3)
        awaitUntil { presetBroadcasts().size == 2 && effects.loudnessEnhancer?.targetGain == 0f }
        assertEquals(60, service.getVolumeValue())
        assertEquals(Math.rint(max * 0.6).toInt(), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(0, VolumePrefs.getLinearVolume(app))
    }

    @Test
    @Config(shadows = [FixedVolumeShadow::class])
    fun volumePresetOnAFixedVolumeDeviceStillFinishes() {
        start()
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val before = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        // With FixedVolumeShadow ignoring every volume change, the preset must still finish and
        // broadcast, and the stream stays where it was.
        controller.withIntent(Intent(actions.getVolumePreset1Action())).startCommand(0, 2)
        awaitUntil { presetBroadcasts().isNotEmpty() }
        assertEquals(before, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun switchingBandCountRebuildsTheEffectsAndKeepsTheLevels() {
        // Saved custom levels 1 to 5 take the place of a preset.
        EqualizerPrefs.setCustomEq(app, true)
        EqualizerPrefs.setBandLevels(app, intArrayOf(1, 2, 3, 4, 5))
        start()
        awaitUntil { bandLevels() == listOf(1, 2, 3, 4, 5) }

        // Switching to ten bands rebuilds the effects with 10 levels, with the tenth pre-EQ band
        // cut at 16000 Hz, and rebuilds the presets with 10 levels. Switching back must bring the
        // five custom levels back.
        EqNotificationService.Companion().sendTenBandChanged(app, true)
        awaitUntil { effects.bandLevels.size == 10 && effects.dynamicsProcessing?.getPreEqBandByChannelIndex(0, 9)?.cutoffFrequency == 16000f }
        assertEquals(10, ThemeManager.getPresets()[0].levels.size)

        EqNotificationService.Companion().sendTenBandChanged(app, false)
        awaitUntil { effects.bandLevels.size == 5 && bandLevels() == listOf(1, 2, 3, 4, 5) }
    }

    @Test
    fun musicInfoWithANewSessionMovesTheEffects() {
        start()
        // A playing track with session 77 must move the effects onto that session and rebuild the
        // equalizer, and the song name must become readable through the binder.
        val info = MusicInfo().apply {
            packageName = "com.google.android.music"; setTrack("Song"); artist = "Band"; setPlaying(true); sessionId = 77
        }
        app.sendBroadcast(Intent(ActionNames.musicInfoAction(app)).setPackage(app.packageName).putExtra("music", info))
        awaitUntil { effects.sessionId == 77 && effects.equalizer != null }
        assertEquals("Song", IEqualizerService.EqualizerServiceStub.asInterface(service.onBind(Intent()))!!.getSongName())
    }

    @Test
    fun customLevelsHaveNoPreset() {
        start()
        // With position −1 the notification shows the custom title. The band-gain update broadcast
        // must then keep the levels set directly on the effect instead of replacing them.
        ThemeManager.setCurEqPosition(-1)
        service.refreshNotification()
        awaitUntil { bigViewText(R.id.tv_bigNotification_eqTitle) == app.getString(R.string.fenvaro_custom) }
        effects.setBandLevels(intArrayOf(7, 7, 7, 7, 7))
        send("equalizer.bass.volume.boosterupdate_band_gain")
        awaitEffectsQueue()
        assertEquals(7, effects.bandLevels[0])
    }

    @Test
    fun emptyOrUnknownStartsOnlyRefresh() {
        start()
        awaitUntil { bandLevels() == presetLevels(2) }
        // A null intent and an unknown action each return START_STICKY and leave the effect on
        // with the preset levels unchanged.
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(null, 0, 5))
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(Intent("unknown"), 0, 6))
        awaitEffectsQueue()
        assertTrue(effects.isEffectEnabled)
        assertEquals(presetLevels(2), bandLevels())
    }

    @Test
    fun statusQueryFromAnotherAppIsAnsweredWithTheEffectsState() {
        start()
        statusAnswers.clear()
        // The query is sent without a package, as another app would send it. The answer follows
        // the effect state: true, then false after the toggle.
        app.sendBroadcast(Intent("ask.com.kuxun.equalizer.eq.status"))
        awaitUntil { statusAnswers == listOf(true) }

        send(actions.getToggleEqAction())
        awaitUntil { !effects.isEffectEnabled }
        app.sendBroadcast(Intent("ask.com.kuxun.equalizer.eq.status"))
        awaitUntil { statusAnswers == listOf(true, false) }
    }

    private fun startedActivity(type: Class<*>) =
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == type.name }

    @Test
    fun screenOffOpensTheOnePixelScreenUntilTheScreenIsOn() {
        start()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        val started = startedActivity(EqOnePixelActivity::class.java)!!
        // The screen-off screen starts in a new task and opens a window one pixel wide. It stays
        // open until the screen-on broadcast finishes it.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val pixel = Robolectric.buildActivity(EqOnePixelActivity::class.java, started).setup().get()
        assertEquals(1, pixel.window.attributes.width)
        assertFalse(pixel.isFinishing)

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        awaitUntil { pixel.isFinishing }
    }

    @Test
    fun refusedForegroundStartOpensThePixelScreenWhichRetriesIt() {
        start()
        // From here on, startForeground throws the exception given here. A bass step that
        // refreshes the notification then starts ForegroundPixelActivity instead; the step gives
        // 500 + 100 = 600.
        shadowOf(service).setThrowInStartForeground(ForegroundServiceStartNotAllowedException("app in background"))
        send(actions.getBassUpAction())
        var started: Intent? = null
        awaitUntil { effects.bassStrength == 600 && startedActivity(ForegroundPixelActivity::class.java)?.also { started = it } != null }
        awaitEffectsQueue()
        val refused = shadowOf(service).lastForegroundNotification

        shadowOf(service).setThrowInStartForeground(null)
        // With starting allowed again, the pixel screen finishes itself during setup. After idle,
        // the service has posted a new foreground notification, so the object differs from the
        // refused one.
        assertTrue(Robolectric.buildActivity(ForegroundPixelActivity::class.java, started).setup().get().isFinishing)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service).lastForegroundNotification !== refused)
    }
}

/** A device whose music volume is fixed: setting or stepping it changes nothing. */
@Implements(AudioManager::class)
class FixedVolumeShadow : ShadowAudioManager() {
    /**
     * Both overrides do nothing, so neither setting nor stepping the volume ever changes the
     * stream index.
     */
    @Implementation
    override fun setStreamVolume(streamType: Int, index: Int, flags: Int) {}

    @Implementation
    override fun adjustStreamVolume(streamType: Int, direction: Int, flags: Int) {}
}
