/*
 * Draws FFT bars as spokes around a circle whose radius is a quarter of the rectangle's shorter
 * side. Each spoke starts on that circle and reaches outwards by up to one more radius, scaled by
 * Renderer.level of its bin. With cycleColor set, the paint's hue moves one step each frame before
 * drawing.
 */
package com.fenvaro.visualizerlib.eq;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** FFT bars pointing outwards from a circle in the middle. */
public class CircleBarRenderer extends Renderer {
    private final Paint paint;
    private final int divisions;
    private final boolean cycleColor;

    public CircleBarRenderer(Paint paint, int divisions, boolean cycleColor) {
        this.paint = paint;
        this.divisions = divisions;
        this.cycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (cycleColor) {
            cycleColor(paint);
        }
        // Bins are picked as in the bar graph: a 1024-byte capture with 32 divisions gives 511 /
        // 32 = 15 spokes, reading bins 1, 33, … 449.
        int bars = (fft.length / 2 - 1) / divisions;
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        for (int b = 0; b < bars; b++) {
            double angle = 2 * Math.PI * b / bars;
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            // Level 0 gives a zero-length spoke; level 1 doubles the radius, so a spoke reaches at
            // most half the shorter side from the centre.
            float length = radius * (1 + level(fft, 1 + b * divisions));
            canvas.drawLine(rect.exactCenterX() + radius * cos, rect.exactCenterY() + radius * sin,
                    rect.exactCenterX() + length * cos, rect.exactCenterY() + length * sin, paint);
        }
    }
}
