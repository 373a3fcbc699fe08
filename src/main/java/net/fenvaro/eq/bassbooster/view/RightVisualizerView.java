/*
 * Draws a level meter from two theme drawables. The background drawable fills the padded area, and
 * the foreground one is clipped to a bottom part that is level/15 of its height. setVisualizerVal
 * posts its redraw, so it may be called from any thread. refresh reloads both drawables, for
 * example after a theme change.
 */
package net.fenvaro.eq.bassbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ContextColors;
import unnamed.ThemeManager;

/** The right level bar beside the volume knob; the left bar hands it its level (0 to 15). */
public class RightVisualizerView extends View {

    private Drawable spectrumDrawable;
    private Drawable scheduleDrawable;
    private byte level;

    public RightVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public void setVisualizerVal(byte value) {
        level = value;
        postInvalidate();
    }

    public void refresh() {
        spectrumDrawable = ContextColors.getDrawable(getContext(), ThemeManager.themeColors.getSpectrumResId());
        scheduleDrawable = ContextColors.getDrawable(getContext(), ThemeManager.themeColors.getSpectrumScheduleResId());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are recomputed at every draw, so changes to size or padding take effect on
        // the next frame.
        Rect bounds = new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        spectrumDrawable.setBounds(bounds);
        spectrumDrawable.draw(canvas);
        // A level of zero or less shows only the empty bar.
        if (level <= 0) return;
        canvas.save();
        // For example, level 6 on a 150-pixel bar keeps the bottom 150 * 6 / 15 = 60 pixels;
        // levels over 15 fill the bar, since the multiply runs before the integer divide.
        canvas.clipRect(bounds.left, bounds.bottom - bounds.height() * Math.min(level, 15) / 15, bounds.right, bounds.bottom);
        scheduleDrawable.setBounds(bounds);
        scheduleDrawable.draw(canvas);
        canvas.restore();
    }
}
