/*
 * Pulses a view's alpha while music plays, keeping one animator per view so the same one is reused
 * across calls.
 */
package unnamed

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View

/** The pulsing dot that shows music is playing. */
object MusicAnimator {
    private val animators = HashMap<View, ObjectAnimator>()

    @JvmStatic
    fun setPlaying(context: Context, view: View, playing: Boolean) {
        val animator = animators.getOrPut(view) {
            // Fades from full alpha to 0.3 over 600 ms and back, without end, until cancelled.
            ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.3f).apply {
                duration = 600
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
            }
        }
        if (playing) {
            // Starting only when not already started keeps a repeated playing call from restarting
            // the pulse mid-fade.
            if (!animator.isStarted) animator.start()
        } else {
            animator.cancel()
            // cancel leaves alpha wherever the fade stopped, so it is set back to fully opaque.
            view.alpha = 1f
        }
    }

    @JvmStatic
    fun setVisible(context: Context, view: View, visible: Boolean) {
        // INVISIBLE rather than GONE, so the view keeps its space in the layout.
        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    @JvmStatic
    fun release() {
        // Stops every animator and clears the map, so the next setPlaying makes a new one for its
        // view.
        animators.values.forEach { it.cancel() }
        animators.clear()
    }
}
