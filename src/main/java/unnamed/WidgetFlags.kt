package unnamed

import net.fenvaro.eq.bassbooster.service.EQService

/** The presets widget marks the current preset only while the equalizer is on. */
object WidgetFlags {
    /**
     * Also true when no service instance runs or it has no effect.
     */
    @JvmStatic
    fun isHighlightDisabled(): Boolean = EQService.runningInstance?.eqAudioEffect?.isEqualizerEnabled != true
}
