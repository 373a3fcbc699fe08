// Stand-in for the promotion SDK's gift button in the main screen's header: a plain image.
package net.fenvaro.android.xmlparser.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class GiftBadgeActionView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    fun setGiftColor(color: Int) = setColorFilter(color)

    /** The SDK has no gifts to show, so there is nothing to redraw. */
    fun refreshGifts() {}
}
