/*
 * Drives EqualizerController under Robolectric with shadowed audio effects and checks what each
 * effect reports back after the controller's calls. Each test builds its own controller from the
 * test application. Most tests set a session and levels before enabling the effects. Two pieces of
 * state outlive a test: the ten-band mode on the EffectSupport instance and the static failure of
 * FailingBassBoostShadow, and the teardown resets both. While failure is set, each BassBoost
 * construction throws, which is how the last two tests reach the controller's error paths.
 */
package unnamed

import android.app.Application
import android.media.audiofx.BassBoost
import android.os.Looper
import net.fenvaro.eq.bassbooster.EqualizerDefaultsShadow
import net.fenvaro.eq.bassbooster.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioEffect
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EqualizerDefaultsShadow::class, EqualizerControllerTest.FailingBassBoostShadow::class])
class EqualizerControllerTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // The ten-band mode is read when a controller is built, as the ten-band test shows, so it
        // is reset here to keep it from carrying into the next test.
        EffectSupport.INSTANCE.getInstance().setTenBandMode(false)
        // failure is static and shared by every shadow, so leaving it set would make each later
        // BassBoost construction throw.
        FailingBassBoostShadow.failure = null
    }

    @Test
    fun appliesEachEffectOnAnAudioSessionAndReadsItBack() {
        val controller = EqualizerController(app)
        controller.setSessionId(42)
        controller.setBandLevels(intArrayOf(3, -2, 0, 5, 7))
        controller.setBassBoostStrength(500)
        controller.setVirtualizerStrength(300)

        assertTrue(controller.setEffectsEnabled(true))
        assertEquals(42, controller.sessionId)
        // Android's Equalizer reports band levels in millibels, so each level comes back a hundred
        // times larger: 3 becomes 300 and -2 becomes -200.
        assertEquals(listOf(300, -200, 0, 500, 700), (0 until 5).map { controller.equalizer.getBandLevel(it.toShort()).toInt() })
        assertEquals(500, controller.bassBoost.roundedStrength.toInt())
        assertEquals(300, controller.virtualizer.roundedStrength.toInt())
        assertTrue(controller.equalizer.enabled && controller.bassBoost.enabled && controller.virtualizer.enabled)

        // applyBandLevel changes one band by index with the same scaling, so band 1 at 4 reads
        // 400.
        controller.applyBandLevel(1, 4)
        assertEquals(400, controller.equalizer.getBandLevel(1).toInt())

        controller.initLoudnessEnhancer(true, 0, 42)
        controller.setLoudnessGain(1234)
        // The gain is cut toward zero to a multiple of 100, so 1234 gives 1200.
        assertEquals(1200f, controller.loudnessEnhancer.targetGain)

        controller.setReverbPreset(3)
        assertEquals(3, controller.presetReverb.preset.toInt())
        assertTrue(controller.presetReverb.enabled)

        controller.setBassBoostEnabled(false)
        // Turning bass boost off puts its strength at 0, but the controller keeps the 500 and
        // restores it when bass boost is turned on again.
        assertEquals(0, controller.bassBoost.roundedStrength.toInt())
        controller.setBassBoostEnabled(true)
        assertEquals(500, controller.bassBoost.roundedStrength.toInt())

        controller.setEqualizerEnabled(false)
        // With the equalizer off, band 0 reads 0 although it was set to 300.
        assertEquals(0, controller.equalizer.getBandLevel(0).toInt())
        controller.setVirtualizerEnabled(false)
        controller.setBassBoostEnabled(false)
        assertFalse(controller.isEffectEnabled)
        // Once all three effects are off, the controller holds none of them.
        assertNull(controller.equalizer)
        assertNull(controller.bassBoost)
        assertNull(controller.virtualizer)
    }

    @Test
    fun loudnessGainIsRoundedTowardZeroAndComparedAfterRounding() {
        val controller = EqualizerController(app)
        controller.initLoudnessEnhancer(true, 0, 7)
        controller.setLoudnessGain(1250)
        // This sets the gain on the enhancer directly, so the controller still holds 1200 as the
        // last value it applied.
        controller.loudnessEnhancer.setTargetGain(1210)
        // 1299 rounds to 1200, the same as the controller's last value, so nothing reaches the
        // enhancer and the directly set 1210 survives.
        controller.setLoudnessGain(1299)
        assertEquals(1210f, controller.loudnessEnhancer.targetGain)

        controller.setLoudnessEnabled(false)
        // While loudness is off, the requested gain is stored but the enhancer stays at 0.
        controller.setLoudnessGain(2000)
        assertEquals(2000, controller.loudnessGain)
        assertEquals(0f, controller.loudnessEnhancer.targetGain)
    }

    @Test
    fun tenBandModeDrivesDynamicsProcessingInDecibels() {
        EffectSupport.INSTANCE.getInstance().setTenBandMode(true)
        val controller = EqualizerController(app)
        assertEquals(10, controller.bandLevels.size)
        controller.setSessionId(42)
        controller.setBandLevels(IntArray(10) { it - 5 })

        assertTrue(controller.setEffectsEnabled(true))
        assertNull(controller.equalizer)
        val processing = controller.dynamicsProcessing
        assertNotNull(processing)
        // In ten-band mode, levels go unscaled to DynamicsProcessing's pre-EQ as decibels. Band 0
        // at -5 has gain -5, and applyBandLevel(9, 12) later gives 12.
        assertEquals(-5f, processing.getPreEqBandByChannelIndex(0, 0).gain)
        assertEquals(16000f, processing.getPreEqBandByChannelIndex(0, 9).cutoffFrequency)
        assertEquals(125f, processing.getPreEqBandByChannelIndex(0, 2).cutoffFrequency)

        controller.applyBandLevel(9, 12)
        assertEquals(12f, processing.getPreEqBandByChannelIndex(0, 9).gain)
    }

    @Test
    fun loudnessEnhancerOfTheOldSessionIsReleasedOnASessionChange() {
        val controller = EqualizerController(app)
        controller.initLoudnessEnhancer(true, 0, 7)
        val first = controller.loudnessEnhancer
        controller.initLoudnessEnhancer(true, 0, 8)
        val second = controller.loudnessEnhancer
        ShadowBuild.setModel("SM-J3110")
        // After this switch neither earlier enhancer is usable: the one for session 7 was replaced
        // when session 8 was set up, and the one for session 8 is replaced here.
        controller.updateSessionId(9, true)
        // A released effect refuses every call.
        for (old in listOf(first, second)) assertThrows(IllegalStateException::class.java) { old.enabled }
        assertTrue(controller.loudnessEnhancer.enabled)
    }

    @Test
    fun threadCheckRefusesTheMainThreadOnly() {
        val controller = EqualizerController(app, true)
        // The check can only refuse because Robolectric runs the test body on the main looper's
        // thread, which this asserts first.
        assertEquals(Looper.getMainLooper().thread, Thread.currentThread())
        assertThrows(RuntimeException::class.java) { controller.setBassBoostStrength(100) }

        var result = false
        val worker = Thread { result = controller.setBassBoostStrength(100) }
        worker.start()
        // join waits for the worker and makes its write to result visible here.
        worker.join()
        assertTrue(result)
        assertEquals(100, controller.bassStrength)
    }

    @Test
    fun unloadedEffectLibraryFallsBackToSessionZeroOnce() {
        val controller = EqualizerController(app)
        controller.setSessionId(42)
        // For this failure the controller moves to session 0 and tries again. The failure is still
        // set, so that try fails too and the call ends with false.
        FailingBassBoostShadow.failure = UnsupportedOperationException("Effect library not loaded")

        assertFalse(controller.setEffectsEnabled(true))
        assertEquals(0, controller.sessionId)
        assertEquals(app.getString(R.string.media_equalizer_occupied), ShadowToast.getTextOfLatestToast())
        assertFalse(controller.isEffectEnabled)
        assertNull(controller.equalizer)
    }

    @Test
    fun effectThatCannotBeCreatedShowsOccupiedAndReleasesTheRest() {
        val controller = EqualizerController(app)
        controller.setSessionId(42)
        // Any other creation failure keeps session 42, but it still shows the occupied message and
        // leaves no effect enabled.
        FailingBassBoostShadow.failure = RuntimeException("Cannot initialize effect engine")

        assertFalse(controller.setEffectsEnabled(true))
        assertEquals(42, controller.sessionId)
        assertEquals(app.getString(R.string.media_equalizer_occupied), ShadowToast.getTextOfLatestToast())
        assertFalse(controller.isEffectEnabled)
        assertNull(controller.equalizer)

        FailingBassBoostShadow.failure = null
        assertTrue(controller.setEffectsEnabled(true))
        assertNotNull(controller.virtualizer)
    }

    /** A bass boost that cannot be set up while [failure] is set. */
    @Implements(BassBoost::class)
    class FailingBassBoostShadow : ShadowAudioEffect() {
        @RealObject private lateinit var bassBoost: BassBoost

        @Implementation
        protected fun __constructor__(priority: Int, audioSession: Int) {
            // Throwing before the real constructor runs makes the controller's BassBoost
            // construction fail with this exception.
            failure?.let { throw it }
            // Otherwise the real BassBoost constructor runs on the instance being built, with the
            // same priority and session.
            Shadow.invokeConstructor(BassBoost::class.java, bassBoost,
                ClassParameter.from(Int::class.javaPrimitiveType, priority), ClassParameter.from(Int::class.javaPrimitiveType, audioSession))
        }

        companion object {
            @JvmStatic var failure: RuntimeException? = null
        }
    }
}
