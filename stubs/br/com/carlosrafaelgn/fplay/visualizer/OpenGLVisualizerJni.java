/*
 * Stand-in for the FPlay player's native OpenGL visualizer (br.com.carlosrafaelgn.fplay), which no
 * registry serves. Written from this project's callers: a plain View that draws, in the style the
 * intent asks for, the audio frames a VisualizerService hands it through processFrame, over the
 * picture chosen from its menu (the style's options in VisualizerPresets).
 */
package br.com.carlosrafaelgn.fplay.visualizer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenvaro.visualizerlib.picture.ImageFileActivity;
import com.fenvaro.visualizerlib.picture.ImageShowAdapter;

import unnamed.MediaPlayerHost;
import unnamed.PresetOption;
import unnamed.VisualizerPresets;

public class OpenGLVisualizerJni extends View implements MediaPlayerHost, MenuItem.OnMenuItemClickListener {
    public static final String EXTRA_VISUALIZER_TYPE = "com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE";
    /** 0 spectrum, 1 liquid, 2 spin, 3 particle, 4 immersive particle, 5 camera, 6 spectrum 2, 7 liquid (power saver), 8 colour waves. */
    public final int type;
    private static final int[] COLORS = {Color.CYAN, Color.BLUE, Color.MAGENTA, Color.YELLOW, Color.GREEN,
            Color.WHITE, Color.RED, Color.rgb(0, 128, 255), Color.rgb(255, 128, 0)};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] waveform;
    private byte[] fft;
    private int colorIndex;
    private Bitmap picture;

    public OpenGLVisualizerJni(Activity activity, boolean createdByActivity, Intent intent) {
        super(activity);
        type = intent.getIntExtra(EXTRA_VISUALIZER_TYPE, 0);
        colorIndex = type;
        paint.setColor(COLORS[colorIndex % COLORS.length]);
        paint.setStrokeWidth(4f);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void processFrame(boolean isFft, byte[] data) {
        if (isFft) {
            fft = data.clone();
        } else {
            waveform = data.clone();
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (picture != null) {
            canvas.drawBitmap(picture, null, new Rect(0, 0, w, h), null);
        }
        if (type == 0 || type == 6) {
            if (fft == null) return;
            int bars = 32, bins = fft.length / 2 - 1;
            for (int b = 0; b < bars; b++) {
                int k = 1 + b * bins / bars;
                float level = (float) Math.min(1, Math.hypot(fft[2 * k], fft[2 * k + 1]) / 64);
                float x = w * (b + 0.5f) / bars;
                canvas.drawLine(x, h, x, h - level * h, paint);
            }
        } else if (type == 3 || type == 4) {
            if (fft == null) return;
            for (int k = 1; k < 64 && 2 * k + 1 < fft.length; k++) {
                float r = (float) Math.hypot(fft[2 * k], fft[2 * k + 1]) / 8;
                canvas.drawCircle(w * ((k * 37) % 64) / 64f, h * ((k * 23) % 64) / 64f, r, paint);
            }
        } else {
            if (waveform == null) return;
            for (int i = 1; i < waveform.length; i++) {
                canvas.drawLine(w * (i - 1f) / waveform.length, h / 2f + ((waveform[i - 1] & 0xff) - 128) * h / 256f,
                        w * (float) i / waveform.length, h / 2f + ((waveform[i] & 0xff) - 128) * h / 256f, paint);
            }
        }
    }

    @Override
    public int requiredDataType() {
        return 1;
    }

    @Override
    public int requiredOrientation() {
        return 0;
    }

    @Override
    public boolean requiresHiddenControls() {
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public Object getDesiredSize(int width, int height) {
        return new Point(width, height);
    }

    @Override
    public void release() {
        waveform = null;
        fft = null;
    }

    @Override
    public void releaseView() {
        release();
    }

    @Override
    public void load() {
    }

    @Override
    public void cancelLoading() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            picture = ImageShowAdapter.decodeFile(((Intent) data).getStringExtra("key_cover_path"), 2048);
            invalidate();
        }
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onCreateContextMenu(Object menu) {
        for (Object option : VisualizerPresets.getPresetsForCurrentStyle(getContext())) {
            ((Menu) menu).add(0, ((PresetOption) option).id, 2, ((PresetOption) option).label).setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == 12) {
            ((Activity) getContext()).startActivityForResult(new Intent(getContext(), ImageFileActivity.class), 12);
        } else if (item.getItemId() == 122) {
            picture = null;
        } else if (item.getItemId() == 13) {
            paint.setColor(COLORS[++colorIndex % COLORS.length]);
        }
        invalidate();
        return true;
    }

    @Override
    public void configurationChanged(boolean landscape) {
    }
}
