/*
 * Shows a small hint below an anchor view that names a switch to turn on, then removes it. Each
 * guide type supplies its string, and the current theme supplies the text and background colours.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

/** A short hint under a switch, shown when a control that it turns off is touched. */
object GuideHelper {

    enum class GuideType(val textRes: Int) {
        EQ(R.string.guide_turn_on_equalizer),
        Bass(R.string.guide_turn_on_bass),
        Vir(R.string.guide_turn_on_virtualizer)
    }

    @JvmStatic
    fun show(context: Context, anchor: View, type: GuideType) {
        val theme = ThemeManager.currentTheme()
        val text = TextView(context).apply {
            setText(type.textRes)
            // setPadding takes pixels, so the padding does not scale with screen density.
            setPadding(24, 12, 24, 12)
            setTextColor(ContextColors.getColor(context, theme.textColor))
            setBackgroundColor(ContextColors.getColor(context, theme.barColor))
        }
        val popup = PopupWindow(text, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popup.isOutsideTouchable = true
        popup.showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL)
        // The popup closes by itself 2000 ms later through the anchor's message queue, or earlier
        // when the user touches outside it.
        anchor.postDelayed({ popup.dismiss() }, 2000)
    }
}
