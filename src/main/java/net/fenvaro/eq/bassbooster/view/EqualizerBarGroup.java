package net.fenvaro.eq.bassbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Holds the band sliders side by side over a grid of halfNumber lines above and below 0 dB. */
public class EqualizerBarGroup extends LinearLayout {

    private int halfNumber = 15;
    private final Paint gridPaint = new Paint();

    public EqualizerBarGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this the grid is never drawn.
        setWillNotDraw(false);
        gridPaint.setColor(0x33888888);
    }

    /** Sliders added without layout parameters share the width equally. */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
    }

    public int getHalfNumber() {
        return halfNumber;
    }

    public void setHalfNumber(int halfNumber) {
        this.halfNumber = halfNumber;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getHeight() / (2f * halfNumber + 2);
        for (int i = 1; i <= 2 * halfNumber + 1; i++) {
            canvas.drawLine(0, i * step, getWidth(), i * step, gridPaint);
        }
    }
}
