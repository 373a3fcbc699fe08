/*
 * Draws the waveform as a polyline across the full width, centred vertically; a full-scale sample
 * reaches the top or bottom edge. The whole frame switches to flashPaint when the average level of
 * FFT bins 1 and 2, the lowest bins above 0 Hz, exceeds 0.8.
 */
package com.fenvaro.visualizerlib.eq;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** The waveform across the middle, drawn with the flash paint while the bass is loud. */
public class LineRenderer extends Renderer {
    private final Paint paint;
    private final Paint flashPaint;
    private final boolean cycleColor;

    public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        this.paint = paint;
        this.flashPaint = flashPaint;
        this.cycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect) {
        if (cycleColor) {
            cycleColor(paint);
        }
        // For example, levels 0.9 and 0.75 average 0.825, so this frame uses flashPaint; colour
        // cycling above changes only paint, never flashPaint.
        Paint p = (level(fft, 1) + level(fft, 2)) / 2 > 0.8f ? flashPaint : paint;
        float half = rect.height() / 2f;
        // Segment i joins sample i-1 to sample i, so sample 0 lands on the left edge and the last
        // sample on the right edge.
        for (int i = 1; i < waveform.length; i++) {
            canvas.drawLine(rect.left + rect.width() * (i - 1f) / (waveform.length - 1),
                    rect.exactCenterY() + sample(waveform, i - 1) * half,
                    rect.left + rect.width() * (float) i / (waveform.length - 1),
                    rect.exactCenterY() + sample(waveform, i) * half, p);
        }
    }
}
