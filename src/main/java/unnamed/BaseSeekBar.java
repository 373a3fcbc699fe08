package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical slider for one equalizer band. The subclass maps values to the thumb's y position
 * and draws; this base keeps the value and moves the thumb to a new value, at once or animated.
 */
public abstract class BaseSeekBar extends View {

    public int value;
    /** Set when a change should be reported to the listener. */
    public boolean fromUser;
    public boolean dragging;
    public float thumbY;
    public int pendingValue;
    public float scaleX = 1f;
    public float scaleY = 1f;

    private ValueAnimator animator;

    public BaseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract float clampPosition(float y);

    public abstract float valueToY(int value);

    public abstract void updateTrack(int width, int top, int height, int y);

    /** Moves the thumb to y and takes the value found there. */
    public abstract void setNewValueAnim(float y);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTrack(w, (int) thumbY, h, (int) thumbY);
        thumbY = clampPosition(valueToY(value));
        setNewValueAnim(thumbY);
    }

    /** Scales the background and track images and puts them at the top of the track area. */
    public void updateScale(float scaleX, float scaleY, Drawable background, Drawable track) {
        for (Drawable drawable : new Drawable[]{background, track}) {
            if (drawable == null) continue;
            int width = (int) (drawable.getIntrinsicWidth() * scaleX);
            int height = (int) (drawable.getIntrinsicHeight() * scaleY);
            int left = (getWidth() - width) / 2;
            drawable.setBounds(left, getPaddingTop(), left + width, getPaddingTop() + height);
        }
    }

    /** Jumps to the value and reports it. */
    public void setProgress(int value) {
        applyProgress(value, false, true, true);
    }

    public void setProgressAndNotify(int value, boolean animate) {
        applyProgress(value, animate, true, true);
    }

    public void setProgressSilently(int value, boolean animate, boolean notify) {
        applyProgress(value, animate, notify, true);
    }

    /**
     * Moves the thumb to value, animated or at once; notify decides whether the listener hears of
     * the change. Before layout only the value is kept, and onSizeChanged places the thumb.
     */
    public void applyProgress(int value, boolean animate, boolean notify, boolean redraw) {
        this.value = value;
        this.pendingValue = value;
        this.fromUser = notify;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (getHeight() <= 0) return;
        float target = clampPosition(valueToY(value));
        if (animate && !dragging) {
            animator = ValueAnimator.ofFloat(thumbY, target);
            animator.setDuration(300);
            animator.addUpdateListener(a -> {
                thumbY = (float) a.getAnimatedValue();
                setNewValueAnim(thumbY);
            });
            animator.start();
        } else {
            thumbY = target;
            setNewValueAnim(target);
        }
        if (redraw) invalidate();
    }
}
