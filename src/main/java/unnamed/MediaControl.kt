/*
 * Sends play/pause, next and previous as media key presses through the AudioManager.
 */
package unnamed

import android.content.Context
import android.media.AudioManager
import android.view.KeyEvent

/** Sends media keys to whichever player has the audio focus. */
object MediaControl {
    @JvmStatic
    fun playPause(context: Context) = press(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)

    @JvmStatic
    fun next(context: Context) = press(context, KeyEvent.KEYCODE_MEDIA_NEXT)

    @JvmStatic
    fun previous(context: Context) = press(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS)

    private fun press(context: Context, keyCode: Int) {
        // A down event then an up event, so the receiving player sees one whole press.
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        audio.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }
}
