package unnamed

import android.view.View
import androidx.core.text.TextUtilsCompat
import java.util.Locale

/** Whether the user's language is written right to left. */
object LayoutDirection {
    /**
     * Reads the default locale on every call, so it follows a change of language.
     */
    fun isRightToLeft(): Boolean =
        TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}
