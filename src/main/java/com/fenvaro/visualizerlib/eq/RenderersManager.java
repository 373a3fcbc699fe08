/*
 * Builds the four ready-made looks and attaches each to a VisualizerView through addRenderer.
 * Calling more than one method stacks their renderers on the same view. Each call creates new
 * Paint objects, so views never share a paint.
 */
package com.fenvaro.visualizerlib.eq;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** The four view-based visualizers, each a renderer with its own paint. */
public final class RenderersManager {
    public static void addBarGraphRenderers(VisualizerView view) {
        Paint paint = newPaint(3f, Color.rgb(0, 252, 255));
        // One bar for every third FFT bin, hanging from the top.
        view.addRenderer(new BarGraphRenderer(3, paint, true));
    }

    public static void addCircleBarRenderer(VisualizerView view) {
        Paint paint = newPaint(8f, Color.argb(255, 222, 92, 143));
        // LIGHTEN keeps the brighter of each spoke pixel and what is already in the bitmap, so
        // fading trails never darken new spokes.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        // Colour cycling replaces the pink set above from the first frame on, keeping the paint's
        // alpha of 255.
        view.addRenderer(new CircleBarRenderer(paint, 32, true));
    }

    public static void addLineRenderer(VisualizerView view) {
        // The normal line is thin and mostly transparent; the flash line is thicker and nearly
        // opaque white.
        view.addRenderer(new LineRenderer(newPaint(1f, Color.argb(88, 0, 128, 255)),
                newPaint(5f, Color.argb(188, 255, 255, 255)), true));
    }

    public static void addCircleRenderer(VisualizerView view) {
        view.addRenderer(new CircleRenderer(newPaint(3f, Color.argb(255, 222, 92, 143)), true));
    }

    private static Paint newPaint(float strokeWidth, int color) {
        Paint paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(color);
        return paint;
    }
}
