package net.fenvaro.eq.bassbooster.service

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import java.time.Duration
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

    /** Starts the service with every effect saved on and waits until they are built. */
    private fun start(bass: Int = 500, virtualizer: Int = 300, preset: Int = 2) {
        EqualizerPrefs.setEqualizerEnabled(app, true)
        EqualizerPrefs.setBassBoostEnabled(app, true)
        EqualizerPrefs.setVirtualizerEnabled(app, true)
        EqualizerPrefs.saveBassStrength(app, bass)
        EqualizerPrefs.saveVirtualizerStrength(app, virtualizer)
        EqualizerPrefs.setPresetPosition(app, preset)
        ThemeManager.loadPresets(app)
        ThemeManager.setCurEqPosition(preset)
        controller = Robolectric.buildService(EQService::class.java).create().startCommand(0, 1)
        awaitUntil { effects.isEffectEnabled && effects.virtualizer != null && shadowOf(service).lastForegroundNotification != null }
    }

    private fun awaitUntil(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not reached; band levels ${effects.bandLevels.toList()}")
    }

    private fun send(action: String) {
        app.sendBroadcast(Intent(action).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun bigViewText(id: Int): String {
        val views = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1).bigContentView
        val root = views.apply(app, FrameLayout(app))
        return root.findViewById<TextView>(id).text.toString()
    }

    private fun bandLevels() = effects.equalizer?.let { eq -> (0 until 5).map { eq.getBandLevel(it.toShort()) / 100 } }

    private fun presetBroadcasts() =
        shadowOf(app).broadcastIntents.filter { it.action == actions.getVolumePresetChangedAction() }

    private fun presetLevels(position: Int) = ThemeManager.getPresets()[position].levels.toList()

    @Test
    fun startsInTheForegroundWithTheSavedEffects() {
        start()

        awaitUntil {
            bandLevels() == presetLevels(2) && effects.bassBoost.roundedStrength == 500.toShort() &&
                effects.virtualizer.roundedStrength == 300.toShort()
        }
        awaitUntil { bigViewText(R.id.tv_bigNotification_eqTitle) == ThemeManager.getPresets()[2].name }
        assertEquals("50%", bigViewText(R.id.tv_bigNotification_bassTitle))
        assertEquals("30%", bigViewText(R.id.tv_bigNotification_virTitle))
        assertTrue(shadowOf(service).lastForegroundNotification.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
    }

    @Test
    fun notificationActionsStepPresetsAndStrengthsAndClose() {
        start(bass = 950, virtualizer = 50, preset = 0)

        send(actions.getPreviousPresetAction())
        val last = ThemeManager.getPresets().size - 1
        awaitUntil { ThemeManager.getCurEqPosition() == last && bandLevels() == presetLevels(last) }
        send(actions.getNextPresetAction())
        awaitUntil { ThemeManager.getCurEqPosition() == 0 && bandLevels() == presetLevels(0) }

        send(actions.getBassUpAction())
        awaitUntil { effects.bassStrength == 1000 }
        send(actions.getBassUpAction())
        send(actions.getVirtualizerDownAction())
        awaitUntil { effects.virtualizerStrength == 0 }
        send(actions.getVirtualizerDownAction())
        send(actions.getBassDownAction())
        awaitUntil {
            effects.bassBoost.roundedStrength == 900.toShort() && EqualizerPrefs.getBassStrength(app) == 900 &&
                bigViewText(R.id.tv_bigNotification_bassTitle) == "90%"
        }
        assertEquals(0, effects.virtualizerStrength)

        send(actions.getToggleEqAction())
        awaitUntil { effects.equalizer == null && bigViewText(R.id.tv_bigNotification_eqTitle) == "OFF" }
        assertFalse(effects.isEffectEnabled)

        send(actions.getCloseServiceAction())
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1))
    }

    @Test
    fun binderDrivesTheEffectsAsTheScreensCallIt() {
        start()
        val binder = IEqualizerService.EqualizerServiceStub.asInterface(service.onBind(Intent()))!!

        binder.setBassBoostEnabled(false)
        awaitUntil { !binder.isBassBoostEnabled() && effects.bassBoost.roundedStrength == 0.toShort() }
        binder.setBandLevel(1, 6)
        awaitUntil { effects.equalizer.getBandLevel(1) == 600.toShort() }
        binder.setBassBoostStrength(700)
        binder.setVirtualizerStrength(800)
        awaitUntil { effects.virtualizer.roundedStrength == 800.toShort() }
        binder.setBassBoostEnabled(true)
        awaitUntil { binder.isBassBoostEnabled() && effects.bassBoost.roundedStrength == 700.toShort() }
        binder.setEqualizerEnabled(false)
        binder.setVirtualizerEnabled(false)
        awaitUntil { !binder.isEqualizerEnabled() && !binder.isVirtualizerEnabled() }
        assertTrue(binder.isEffectEnabled())
        assertEquals("unknow", binder.getSongName())
        assertEquals("unknow", binder.getArtist())
    }

    @Test
    fun volumePresetsSetTheStreamAndTheBoost() {
        start()
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        controller.withIntent(Intent(actions.getVolumePreset3Action())).startCommand(0, 2)
        awaitUntil { presetBroadcasts().isNotEmpty() && effects.loudnessEnhancer?.targetGain == 5000f }
        assertEquals(150, service.getVolumeValue())
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(5000, VolumePrefs.getLinearVolume(app))
        val sent = presetBroadcasts().last()
        assertEquals(150, sent.getIntExtra("volume_value_percent_key", 0))
        assertEquals(5000, sent.getIntExtra("volume_value_boost_key", -1))

        controller.withIntent(Intent(actions.getVolumePreset1Action())).startCommand(0, 3)
        awaitUntil { presetBroadcasts().size == 2 && effects.loudnessEnhancer?.targetGain == 0f }
        assertEquals(60, service.getVolumeValue())
        assertEquals(Math.rint(max * 0.6).toInt(), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(0, VolumePrefs.getLinearVolume(app))
    }

    @Test
    fun switchingBandCountRebuildsTheEffectsAndKeepsTheLevels() {
        EqualizerPrefs.setCustomEq(app, true)
        EqualizerPrefs.setBandLevels(app, intArrayOf(1, 2, 3, 4, 5))
        start()
        awaitUntil { bandLevels() == listOf(1, 2, 3, 4, 5) }

        EqNotificationService.Companion().sendTenBandChanged(app, true)
        awaitUntil { effects.bandLevels.size == 10 && effects.dynamicsProcessing?.getPreEqBandByChannelIndex(0, 9)?.cutoffFrequency == 16000f }
        assertEquals(10, ThemeManager.getPresets()[0].levels.size)

        EqNotificationService.Companion().sendTenBandChanged(app, false)
        awaitUntil { effects.bandLevels.size == 5 && bandLevels() == listOf(1, 2, 3, 4, 5) }
    }

    @Test
    fun musicInfoWithANewSessionMovesTheEffects() {
        start()
        val info = MusicInfo().apply {
            packageName = "com.google.android.music"; setTrack("Song"); artist = "Band"; setPlaying(true); sessionId = 77
        }
        app.sendBroadcast(Intent(ActionNames.musicInfoAction(app)).setPackage(app.packageName).putExtra("music", info))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        awaitUntil { effects.sessionId == 77 && effects.equalizer != null }
        assertEquals("Song", IEqualizerService.EqualizerServiceStub.asInterface(service.onBind(Intent()))!!.getSongName())
    }

    @Test
    fun presetStepsWrapOnASinglePresetAndCustomLevelsHaveNoPreset() {
        start()
        val only = ThemeManager.getPresets()[0]
        ThemeManager.getPresets().retainAll { it === only }
        ThemeManager.setCurEqPosition(0)
        send(actions.getNextPresetAction())
        send(actions.getPreviousPresetAction())
        awaitUntil { bandLevels() == only.levels.toList() }
        assertEquals(0, ThemeManager.getCurEqPosition())

        ThemeManager.setCurEqPosition(-1)
        service.onNightModeChanged()
        awaitUntil { bigViewText(R.id.tv_bigNotification_eqTitle) == app.getString(R.string.fenvaro_custom) }
        effects.setBandLevels(intArrayOf(7, 7, 7, 7, 7))
        send("equalizer.bass.volume.boosterupdate_band_gain")
        Thread.sleep(100)
        assertEquals(7, effects.bandLevels[0])
    }

    @Test
    fun emptyOrUnknownStartsOnlyRefresh() {
        start()
        val before = bandLevels()
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(null, 0, 5))
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(Intent("unknown"), 0, 6))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(effects.isEffectEnabled)
        assertEquals(before, bandLevels())
    }
}
