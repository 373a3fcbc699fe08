/*
 * Shows two audio levels from 0 to 15 over a spectrum image: level 0 reveals a clipped overlay
 * image whose height follows the level, and level 1 is only passed to a listener. Levels come
 * either from FFT captures of the global output mix through android.media.audiofx.Visualizer, kept
 * as peaks that fall by one per capture, or from a loop that replays two fixed tables every 150 ms
 * when capture cannot be set up. setCapturing needs RECORD_AUDIO and starts or releases capture,
 * while release and reset stop everything. Size changes and refresh reload the themed images.
 */
package net.fenvaro.eq.bassbooster.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppLog;
import unnamed.ContextColors;
import unnamed.R;
import unnamed.ThemeColors;
import unnamed.ThemeManager;

/**
 * 左侧可视化view
 */
public class LeftVisualizerView extends View implements Visualizer.OnDataCaptureListener {
    /**
     * Clip for the overlay image, running from left 0 to the view width with its bottom at the
     * view height and its top moved by drawBar; when top equals bottom, nothing shows.
     */
    public RectF clipRect = new RectF();

    /**
     * Spectrum image height plus padding; onMeasure caps the offered height to this.
     */
    public int maxHeight;
    public Drawable spectrumDrawable;
    public Drawable scheduleDrawable;
    /**
     * Divisor that turns a 0..127 FFT magnitude into a 0..15 level; setVisualizer sets it to 8
     * before registering this view for captures.
     */
    public int amplitudeScale = 0;
    public PaintFlagsDrawFilter drawFilter;

    /**
     * Current levels: index 0 drives the overlay and index 1 goes to the listener.
     */
    public byte[] levels = new byte[2];
    public int frameIndex = 0;
    /**
     * The left and right tables have the same length, so one index walks both.
     */
    public static final byte[] barHeightsLeft = {2, 1, 2, 4, 3, 2, 4, 6, 5, 4, 9, 8, 7, 6, 5, 4, 3, 2, 1, 4, 4, 6, 5, 3, 2, 4, 9, 8, 7, 6, 5, 4, 6, 5, 6, 5, 4, 6, 5, 4, 3, 6, 5, 4, 3, 10, 9, 8, 7, 6};
    public static final byte[] barHeightsRight = {14, 13, 12, 11, 10, 9, 15, 14, 13, 12, 11, 10, 9, 8, 7, 12, 11, 10, 9, 8, 10, 9, 8, 7, 6, 5, 4, 11, 12, 11, 12, 11, 10, 12, 11, 10, 14, 13, 12, 11, 10, 15, 14, 13, 12, 15, 14, 13, 12, 15};

    public Visualizer visualizer;
    /**
     * When false, captured data is ignored and both levels fall toward zero by one per capture.
     */
    public boolean fftEnabled = true;
    /**
     * When false, drawBar treats every level as 0, which hides the overlay and sends 0 to the
     * listener.
     */
    public boolean visualizerEnabled = true;

    public VisualizerListener listener;
    /**
     * Main-thread handler that runs the fake frame loop.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public int trackHeight = 0;
    public float scaleX = 1f;
    public float scaleY = 1f;

    public LeftVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        ThemeColors themeColors = ThemeManager.themeColors;
        Drawable drawable = ContextColors.getDrawable(getContext(), themeColors.getSpectrumResId());
        if (drawable != null)
            maxHeight = drawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public final void loadDrawables() {

        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        ThemeColors themeColors = ThemeManager.themeColors;
        spectrumDrawable = ContextColors.getDrawable(getContext(),
                themeColors != null ? themeColors.getSpectrumResId() : R.drawable.bg_spectrum_left_default);
        scheduleDrawable = ContextColors.getDrawable(getContext(),
                themeColors != null ? themeColors.getSpectrumScheduleResId() : R.drawable.bg_spectrum_left_schedule);

        // The image is shrunk vertically only when the view is shorter than it. Otherwise it is
        // drawn at its own size.
        if (trackHeight < spectrumDrawable.getIntrinsicHeight()) {
            scaleX = 1f;
            // e.g. a 200 px track area and a 400 px image give scaleY 0.5.
            scaleY = trackHeight * 1.f / spectrumDrawable.getIntrinsicHeight();
        } else {
            scaleY = 1f;
        }

        if (spectrumDrawable != null) {
            spectrumDrawable.setBounds(computeBounds(spectrumDrawable, scaleX, scaleY));
        }

        if (scheduleDrawable != null) {
            scheduleDrawable.setBounds(computeBounds(scheduleDrawable, scaleX, scaleY));
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        clipRect.left = 0f;
        // Making top equal to bottom leaves the overlay clip empty until drawBar sets a level.
        clipRect.top = h;
        clipRect.right = w;
        clipRect.bottom = clipRect.top;

        trackHeight = getHeight() - getPaddingTop() - getPaddingBottom();//读绘图区域的高度(不包含padding)
        // Images are reloaded after trackHeight is known, because their scale depends on it.
        loadDrawables();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public final void drawBar(int idx, Canvas canvas, byte level) {
        if (!visualizerEnabled) {
            level = 0;
        }

        if (idx == 0) {

            if (scheduleDrawable != null) {

                if (level != 0) {
                    // Higher levels raise the clip top: with paddingTop 0 and height 300, level 10
                    // gives 5 * 20 + 6 = 106 and level 15 gives 6; height / 15 is integer
                    // division.
                    clipRect.top = getPaddingTop() + (15 - level) * (getHeight() / 15) + 6;
                } else {
                    // Level 0 collapses the clip, so no overlay shows.
                    clipRect.top = clipRect.bottom;
                }

                canvas.save();
                canvas.clipRect(clipRect);
                scheduleDrawable.draw(canvas);
                canvas.restore();
            }

        } else if (idx == 1) {

            if (listener != null) {
                listener.onBarLevel(level);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        if (spectrumDrawable != null) {
            spectrumDrawable.draw(canvas);
        }

        for (int idx = 0; idx < 2; idx++) {
            drawBar(idx, canvas, levels[idx]);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (maxHeight < heightSize) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {

        // The previous levels are kept so the view redraws only when one of them changes.
        byte lastLeft = levels[0];
        byte lastRight = levels[1];

        try {
            // Android's FFT array holds the DC and Nyquist real parts in bytes 0 and 1, followed
            // by real and imaginary pairs, so length / 2 + 1 slots hold one magnitude per bin.
            int n = fft.length / 2 + 1;
            byte[] bytes = new byte[n];

            if (fftEnabled) {
                bytes[0] = (byte) Math.abs(fft[1]);
                // i walks the real part of each pair from bin 1 onward, and j is the matching
                // output slot.
                int i = 2;
                int j = 1;

                while (i < fft.length) {

                    // Calculate the level based on the components
                    if ((i + 1) < fft.length && j < n) {
                        // The magnitude is capped at 127, the largest value a byte holds.
                        bytes[j] = (byte) Math.min((int) Math.hypot(fft[i], fft[i + 1]), 127);
                    }

                    j++;
                    i += 2;
                }
            } else {
                for (int idx = 0; idx < 2; idx++) {
                    bytes[idx] = 0;
                }
            }

            for (byte i = 0; i < 2; i++) {
                // Slot 2 feeds level 0 and slot 1 feeds level 1; e.g. a magnitude of 100 becomes
                // 100 / 8 = 12.
                byte val = (byte) (Math.abs(bytes[2 - i]) / amplitudeScale);

                // Peak hold: a higher value jumps up at once, otherwise the level falls by one per
                // capture, so a 12 fades to 0 over twelve silent captures.
                if (val > levels[i]) {
                    levels[i] = val;
                } else if (levels[i] > 0) {
                    levels[i]--;
                }
            }
            if (lastLeft != levels[0] || lastRight != levels[1]) {
                // postInvalidate can be called from any thread, not only the UI thread.
                postInvalidate();
            }
        } catch (ArrayIndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }
    }

    public interface VisualizerListener {
        void onBarLevel(byte level);
    }

    private void setVisualizer(Visualizer viz) {
        if (viz != null) {
            if (!viz.getEnabled()) {
                // Capture size can only be changed while capture is disabled, so it is set to the
                // smallest supported size only in that case.
                viz.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            }
            this.amplitudeScale = 8;
            // wave form is disabled
            viz.setDataCaptureListener(this,
                    Visualizer.getMaxCaptureRate() / 2, false, true);
        }
    }

    /**
     * Clears the bar levels and the frame position, then redraws.
     */
    public final void clearLevels() {
        this.levels[0] = 0;
        this.levels[1] = 0;
        this.frameIndex = 0;
        postInvalidate();
    }

    /**
     * Scan the list of pre-generated fake frames, wrapping back to the
     * beginning when the last one has been used.
     */
    public final void advanceFrame() {
        // The index resets once the last entry of each array has been shown.
        if (frameIndex == barHeightsLeft.length) {
            this.frameIndex = 0;
        }
        this.levels[0] = barHeightsLeft[frameIndex];
        this.levels[1] = barHeightsRight[frameIndex];
        this.frameIndex++;

        // Each frame posts the next one 150 ms later, so the loop keeps running until cancelFrames
        // removes the pending callback.
        handler.postDelayed(frameRunnable, 150);
        postInvalidate();
    }

    public final void restartFrames() {
        // Cancelling first keeps a single pending callback, so restarting does not double the
        // frame rate.
        cancelFrames();
        advanceFrame();
    }

    public final void cancelFrames() {
        if (handler != null) {
            handler.removeCallbacks(frameRunnable);
        }
    }

    public Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            advanceFrame();
        }
    };

    public void setOnLeftVisualizerViewChangeListener(VisualizerListener listener) {
        this.listener = listener;
    }

    public void setVisualizerEnable(boolean visualizerEnabled) {
        this.visualizerEnabled = visualizerEnabled;
    }

    public final void fallbackCapture(boolean playing) {
        AppLog.warn("音乐频谱报错，切换随机频谱");
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
        setVisualizer(null);

        // Fake frames start only when the caller says audio is playing.
        if (playing) {
            restartFrames();
        }

    }

    private void setupVisualizer(boolean playing) {
        try {
            if (visualizer == null) {
                AppLog.d("new Visualizer(0)");
                // Session 0 attaches to the global output mix.
                visualizer = new Visualizer(0);
                visualizer.setEnabled(false);
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                setVisualizer(visualizer);
                visualizer.setEnabled(true);
                // Real capture replaces the fake loop, so any pending fake frames are cancelled.
                cancelFrames();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.warn("setupVisualizer Exception !");
            // Any failure during setup, including creating the Visualizer, falls back to the fake
            // loop.
            fallbackCapture(playing);
        }
    }

    public final Rect computeBounds(Drawable drawable, float scaleX, float scaleY) {
        float width = drawable.getIntrinsicWidth() * scaleX;
        float height = drawable.getIntrinsicHeight() * scaleY;

        final Rect originalBounds = new Rect(
                (int) ((getWidth() - width) / 2),
                (int) ((getHeight() - height) / 2),
                (int) ((getWidth() - width) / 2 + width),
                (int) ((getHeight() - height) / 2 + height)
        );

        // Only the size of the scaled image is taken from originalBounds; the result starts at x =
        // 0 and is centred vertically inside the padding, e.g. height 400, padding 20 on each side
        // and image height 300 give top 50 and bottom 350.
        int top = (int) ((getHeight() - getPaddingBottom() - getPaddingTop() - height) / 2 + getPaddingTop());

        final Rect target = new Rect(0, top,
                originalBounds.right - originalBounds.left,
                originalBounds.bottom + top - originalBounds.top);

        return target;
    }

    public void setCapturing(boolean playing, boolean capturing) {
        int result = ContextColors.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        // Without RECORD_AUDIO nothing changes, not even the fake loop.
        if (result != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            if (playing) {
                // capturing is passed as the playing flag, so it decides whether fake frames start
                // if setup fails.
                setupVisualizer(capturing);
            } else {
                if (visualizer != null) {
                    visualizer.setEnabled(false);
                    visualizer.release();
                    visualizer = null;
                }
                // Stopping capture also ends the fake loop.
                cancelFrames();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
        cancelFrames();
    }

    /**
     * 换肤
     */
    public void refresh() {
        loadDrawables();
        invalidate();
    }

    public void reset() {
        cancelFrames();
        clearLevels();
    }
}
