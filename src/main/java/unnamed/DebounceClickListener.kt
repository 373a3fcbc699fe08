package unnamed

import android.os.SystemClock
import android.view.View

/** A click listener that takes one click and ignores repeats in the next half second. */
abstract class DebounceClickListener : View.OnClickListener {
    private var lastClick = 0L

    abstract fun onIgnoredClick()

    abstract fun onValidClick()

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < 500) {
            onIgnoredClick()
        } else {
            lastClick = now
            onValidClick()
        }
    }
}
