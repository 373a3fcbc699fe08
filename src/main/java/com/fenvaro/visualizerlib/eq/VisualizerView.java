/*
 * Connects an Android Visualizer to an offscreen bitmap. link starts the capture, and the capture
 * callbacks store copies of the latest waveform and FFT and request a redraw. onDraw fades the
 * bitmap a little, lets every renderer draw on it, then copies it to the screen, so earlier frames
 * linger as trails. setVisualizerDisable frees only the capture and release frees only the bitmap.
 */
package com.fenvaro.visualizerlib.eq;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;

/** Captures an audio session and draws it with its renderers; older frames fade out behind the new one. */
public class VisualizerView extends View implements Visualizer.OnDataCaptureListener {
    /**
     * Drawn in insertion order, so later renderers paint over earlier ones.
     */
    final List<Renderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();
    private Visualizer visualizer;
    private byte[] waveform;
    private byte[] fft;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public VisualizerView(Context context) {
        super(context);
    }

    /** Starts capturing the session (0 is the whole device's output, which needs RECORD_AUDIO). */
    public void link(int audioSessionId) {
        try {
            visualizer = new Visualizer(audioSessionId);
            // Index 1 of getCaptureSizeRange is the largest capture size the device allows.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Requests half the maximum rate, with both waveform and FFT callbacks turned on.
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, true);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            AppLog.error(e);
            setVisualizerDisable();
        }
    }

    public void addRenderer(Renderer renderer) {
        renderers.add(renderer);
        invalidate();
    }

    public void clearRenderers() {
        renderers.clear();
        invalidate();
    }

    /** Stops the capture and frees it. */
    public void setVisualizerDisable() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    /** Frees the drawing buffer. */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
        // Keeps its own copy, so the frame drawn later does not depend on the array handed to the
        // callback.
        waveform = bytes.clone();
        invalidate();
    }

    @Override
    public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
        fft = bytes.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until both arrays have arrived and the view has a size, so renderers
        // never receive null data.
        if (waveform == null || fft == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A new bitmap is made on the first draw, after release, and whenever the view's size
        // changes; the old trails are dropped.
        if (bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
        rect.set(0, 0, getWidth(), getHeight());
        // DST_OUT with alpha 0x40 multiplies each pixel's alpha by about 0.75 per frame: 255
        // becomes 191, then 143, so trails fade within a few frames.
        bitmapCanvas.drawColor(0x40000000, PorterDuff.Mode.DST_OUT);
        for (Renderer renderer : renderers) {
            renderer.render(bitmapCanvas, waveform, fft, rect);
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
