/*
 * Draws the waveform as a closed ring. Sample i sits at angle 2π·i/length, at a distance of one
 * third of the shorter side, varied by up to half of that. Consecutive points are joined by line
 * segments.
 */
package com.fenvaro.visualizerlib.eq;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** The waveform bent round a circle in the middle. */
public class CircleRenderer extends Renderer {
    private final Paint paint;
    private final boolean cycleColor;

    public CircleRenderer(Paint paint, boolean cycleColor) {
        this.paint = paint;
        this.cycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (cycleColor) {
            cycleColor(paint);
        }
        float radius = Math.min(rect.width(), rect.height()) / 3f;
        float lastX = 0, lastY = 0;
        // Running to i == length reuses sample 0 through i % length, so the last segment closes
        // the ring.
        for (int i = 0; i <= waveform.length; i++) {
            double angle = 2 * Math.PI * i / waveform.length;
            // Silence (sample 0) gives the base radius; full scale +1 or -1 gives 1.5 or 0.5 times
            // it.
            float r = radius * (1 + sample(waveform, i % waveform.length) / 2);
            float x = rect.exactCenterX() + r * (float) Math.cos(angle);
            float y = rect.exactCenterY() + r * (float) Math.sin(angle);
            // The first point has nothing to join to, so it only seeds lastX and lastY.
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            lastX = x;
            lastY = y;
        }
    }
}
