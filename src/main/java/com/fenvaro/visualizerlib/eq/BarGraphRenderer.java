/*
 * Draws a bar chart of the FFT. Bars are spread evenly across the rectangle, and each bar's length
 * is Renderer.level of its bin times the rectangle's height. The top flag chooses whether bars
 * hang from the top edge or stand on the bottom one.
 */
package com.fenvaro.visualizerlib.eq;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** A bar for every divisions-th FFT bin, hanging from the top or standing on the bottom. */
public class BarGraphRenderer extends Renderer {
    private final int divisions;
    private final Paint paint;
    private final boolean top;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        this.divisions = divisions;
        this.paint = paint;
        this.top = top;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        // With a 1024-byte capture and 3 divisions this gives (512 - 1) / 3 = 170 bars, reading
        // bins 1, 4, … 508, all inside the range level accepts.
        int bars = (fft.length / 2 - 1) / divisions;
        for (int b = 0; b < bars; b++) {
            // Each bar is centred in its slot, so the first sits half a slot in from the left
            // edge.
            float x = rect.left + rect.width() * (b + 0.5f) / bars;
            float height = level(fft, 1 + b * divisions) * rect.height();
            if (top) {
                canvas.drawLine(x, rect.top, x, rect.top + height, paint);
            } else {
                canvas.drawLine(x, rect.bottom, x, rect.bottom - height, paint);
            }
        }
    }
}
