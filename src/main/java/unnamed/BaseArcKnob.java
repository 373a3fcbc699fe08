package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The base of the round knobs: their images and colours, and the listener for the percent the
 * user turns them to. The turned part of the arc is filled with a sweep of the six arc colours.
 */
public abstract class BaseArcKnob extends View {

    /** Whether the dark set of arc colours is used. */
    public boolean darkMode;

    public BaseArcKnob(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPercentChangeListener {
        void onPercentChanged(int percent, boolean fromUser);

        /** The user let go; percent is where the knob stopped. */
        void onPercentCommitted(int percent);

        /** A touch on a knob that is switched off. */
        void onDisabledTouch();

        void onTouchMoved();
    }

    public abstract int getPercent();

    public abstract int getProgress();

    public abstract void setProgress(int progress);

    public abstract void setEnable(boolean enable);

    public abstract void setOnPercentChangeListener(OnPercentChangeListener listener);

    /** Where the arc starts, in degrees clockwise from 3 o'clock. */
    public abstract int getDefaultStartAngle();

    public int getBackgroundRes() {
        return R.drawable.knob_background;
    }

    public int getThumbRes() {
        return R.drawable.knob_thumb;
    }

    public int getIdleThumbRes() {
        return R.drawable.knob_thumb_idle;
    }

    public int getPressedThumbRes() {
        return R.drawable.knob_thumb_pressed;
    }

    /** 0 stands for the sweep of the arc colours, drawn in code. */
    public int getMaskRes() {
        return 0;
    }

    public int getDisabledMaskRes() {
        return R.drawable.knob_mask_disabled;
    }

    public abstract int getArc1Color();

    public abstract int getArc2Color();

    public abstract int getArc3Color();

    public abstract int getArc4Color();

    public abstract int getArc5Color();

    public abstract int getArc6Color();

    public Drawable loadDrawable(int res) {
        if (res != 0) return ContextColors.getDrawable(getContext(), res);
        Drawable background = ContextColors.getDrawable(getContext(), getBackgroundRes());
        GradientDrawable sweep = new GradientDrawable();
        sweep.setShape(GradientDrawable.OVAL);
        sweep.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        Context context = getContext();
        sweep.setColors(new int[]{
                ContextColors.getColor(context, getArc1Color()), ContextColors.getColor(context, getArc2Color()),
                ContextColors.getColor(context, getArc3Color()), ContextColors.getColor(context, getArc4Color()),
                ContextColors.getColor(context, getArc5Color()), ContextColors.getColor(context, getArc6Color())});
        sweep.setSize(background.getIntrinsicWidth(), background.getIntrinsicHeight());
        return sweep;
    }
}
