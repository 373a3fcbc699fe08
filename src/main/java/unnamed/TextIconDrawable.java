/*
 * Draws a fixed string in white anti-aliased text, centred in its bounds. The paint holds all the
 * state, so alpha and colour filters act directly on the text.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A menu icon made of a short text, drawn centred. */
public class TextIconDrawable extends Drawable {
    private static final int SIZE = 48;
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextIconDrawable(String text) {
        this.text = text;
        paint.setColor(Color.WHITE);
        // 48 × 0.75 gives a 36-px text size, leaving a margin inside the 48-px box.
        paint.setTextSize(SIZE * 0.75f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // ascent is negative, so subtracting half of ascent plus descent puts the baseline below
        // the centre and centres the glyphs; for example, an ascent of −27 and a descent of 7 give
        // −10, so the baseline sits at centreY + 10.
        canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return SIZE;
    }

    @Override
    public int getIntrinsicHeight() {
        return SIZE;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the glyph pixels are painted and the rest stays clear, hence translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
