package com.fenvaro.visualizerlib.eq;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws one look of a VisualizerView from the captured audio. */
public abstract class Renderer {
    private float hue;

    /**
     * Draws one frame. waveform holds unsigned 8-bit samples (128 is silence); fft holds the
     * Visualizer's FFT bytes: the real parts of bins 0 and n/2, then (real, imaginary) pairs.
     */
    public abstract void render(Canvas canvas, byte[] waveform, byte[] fft, Rect rect);

    /** The loudness of FFT bin k (1 to fft.length / 2 - 1), from 0 to 1. */
    protected static float level(byte[] fft, int k) {
        // Bin k is a signed (real, imaginary) byte pair at 2k and 2k + 1, so k must stay between 1
        // and fft.length / 2 - 1.
        double magnitude = Math.hypot(fft[2 * k], fft[2 * k + 1]);
        // Decibels scaled so 45 dB or more counts as full; the + 1 maps a zero magnitude to 0.
        return (float) Math.min(1, 20 * Math.log10(1 + magnitude) / 45);
    }

    /** A waveform sample from -1 to 1. */
    protected static float sample(byte[] waveform, int i) {
        return ((waveform[i] & 0xff) - 128) / 128f;
    }

    /** Moves the paint's colour a step round the colour wheel, keeping its alpha. */
    protected void cycleColor(Paint paint) {
        // One degree per call; the modulo keeps hue in [0, 360).
        hue = (hue + 1) % 360;
        paint.setColor(Color.HSVToColor(paint.getAlpha(), new float[]{hue, 0.8f, 1f}));
    }
}
