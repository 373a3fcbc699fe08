package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

object ColorHelper {
    /** The colour as text, "#AARRGGBB". */
    @JvmStatic
    fun toColorValue(color: Int): String = String.format("#%08X", color)

    @JvmStatic
    fun tintDrawable(context: Context, drawableRes: Int, color: Int): Drawable {
        val drawable = DrawableCompat.wrap(ContextColors.getDrawable(context, drawableRes)!!.mutate())
        DrawableCompat.setTint(drawable, color)
        return drawable
    }
}
