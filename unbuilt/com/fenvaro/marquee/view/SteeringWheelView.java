/*
 * A circular control: a wheel drawn with four arrow drawables and a pointer that the user drags
 * inside a limited radius, with movement reported to a PositionChangeListener. onSizeChanged
 * computes the available wheelSize and calls layoutWheel, which loads and scales the drawables,
 * places the arrows and derives the radius and centre. onTouchEvent either selects an arrow when
 * the press lands near one, or moves the pointer and clamps it to the radius. onDraw paints
 * everything and, while the pointer is being dragged, reports its offset divided by the radius. On
 * release, onDraw clears the touch state and calls onRelease. The fields touched, released and
 * selectedIndex link touch handling to drawing.
 */
package com.fenvaro.marquee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ContextColors;
import unnamed.DisplayUtils;
import unnamed.DrawableResources;
import unnamed.DrawableTints;
import unnamed.MarqueeColors;
import unnamed.ResourceDrawables;

public class SteeringWheelView extends View {
    public Drawable wheel;
    public Drawable pointer;
    public Drawable leftArrow;
    public Drawable upArrow;
    public Drawable rightArrow;
    public Drawable downArrow;
    /**
     * This is the wheel's unscaled width, read once in the constructor, and onMeasure uses it as
     * the preferred size. It stays 0 if the drawable cannot be loaded.
     */
    public int intrinsicWidth;
    public int wheelSize = 0;
    /**
     * The scale only drops below 1 when the wheel is wider than the space available for it.
     */
    public float scale = 1f;
    /**
     * Both values stay 0 until layoutWheel runs with a non-zero view size.
     */
    public double radius = 0;
    public double radiusSquared = 0;
    public float centerX = 0;
    public float centerY = 0;
    public boolean enabled = true;
    /**
     * touched is set by any accepted touch event. released is set on up or cancel and is cleared
     * again in onDraw.
     */
    public boolean touched = false;
    public boolean released = false;

    /**
     * A value of -1 means the pointer is being dragged; 0 to 3 mean the left, up, right or down
     * arrow is held.
     */
    public int selectedIndex = -1;

    public PositionChangeListener listener;

    public interface PositionChangeListener {
        void onPositionChange(double x, double y);

        void onPress();

        void onRelease();
    }

    public void setOnPositionChangeListener(PositionChangeListener positionChangeListener) {
        listener = positionChangeListener;
    }

    public SteeringWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        wheel = ResourceDrawables.getDrawable(getResources(),
                DrawableResources.ic_position_bottom, null
        );
        if (wheel != null)
            intrinsicWidth = wheel.getIntrinsicWidth();
    }

    /**
     * The squared distance is compared with a squared radius, so no square root is needed. A point
     * exactly on the circle counts as outside.
     */
    public final boolean isWithin(float x, float y, int[] center, double squaredRadius) {
        return Math.pow(x - center[0], 2) +
                Math.pow(y - center[1], 2) < squaredRadius;
    }

    /**
     * For example, Rect(10, 20, 50, 60) gives {30, 40}; fractional centres are truncated.
     */
    public final int[] centerOf(Rect r) {
        return new int[]{
                (int) ((r.right - r.left) / 2f + r.left),  // center x
                (int) ((r.bottom - r.top) / 2f + r.top) // center y
        };
    }

    public final void applyScaledBounds(float scale, Drawable... drawables) {
        for (Drawable d : drawables) {
            if (d != null)
                d.setBounds(scaledBounds(scale, d));
        }
    }

    /**
     * The drawable is centred in the view. For example, a 300 px view with a 200 px drawable at
     * scale 0.5 gives width 100 and left/right edges at 100 and 200.
     */
    public final Rect scaledBounds(float scale, Drawable d) {
        float width = d.getIntrinsicWidth() * scale;
        float height = d.getIntrinsicHeight() * scale;
        return new Rect(
                (int) ((getWidth() - width) / 2),
                (int) ((getHeight() - height) / 2),
                (int) (((getWidth() - width) / 2) + width),
                (int) (((getHeight() - height) / 2) + height)
        );
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // every time a touch occurs, our parent view
        // should not intercept the event which is performed inside this view
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(me);
    }

    /**
     * This method uses the scale field, not a parameter, so it depends on layoutWheel having run.
     * For example, x = 150 with a scaled width of 40 gives left 130 and right 170.
     */
    public final void centerDrawableAt(float x, float y, Drawable drawable) {
        int width = (int) (drawable.getIntrinsicWidth() * this.scale);
        int height = (int) (drawable.getIntrinsicHeight() * this.scale);

        drawable.setBounds(new Rect(
                (int) (x - width / 2f),
                (int) (y - height / 2f),
                (int) (x - width / 2f + width),
                (int) (y - height / 2f + height)
        ));
    }

    /**
     * Nothing happens until the view has a size. Each call reloads every drawable, which drops any
     * tint an arrow had from a press.
     */
    public final void layoutWheel() {
        if (getWidth() > 0 && getHeight() > 0 && getContext() != null) {
            wheel = ResourceDrawables.getDrawable(getResources(),
                    DrawableResources.ic_position_bottom, null
            );
            int startColor = MarqueeColors.getThemeColor();
            pointer = DrawableTints.getTintedDrawable(getResources(),
                    DrawableResources.ic_position_pointer, startColor);
            leftArrow = ResourceDrawables.getDrawable(getResources(),
                    DrawableResources.ic_position_direction_left, null
            );
            upArrow = ResourceDrawables.getDrawable(getResources(),
                    DrawableResources.ic_position_direction_up, null
            );
            rightArrow = ResourceDrawables.getDrawable(getResources(),
                    DrawableResources.ic_position_direction_right, null
            );
            downArrow = ResourceDrawables.getDrawable(getResources(),
                    DrawableResources.ic_position_direction_dowm, null
            );
            if (wheel != null) {
                // For example, wheelSize 300 with an intrinsic width of 400 gives a scale of 0.75.
                // A wheel that already fits keeps the current scale.
                if (wheelSize < wheel.getIntrinsicWidth())
                    scale = ((1f * wheelSize) / (1f * wheel.getIntrinsicWidth()));
                // The arrows are first centred like the wheel and then pushed out towards its
                // edges below.
                applyScaledBounds(scale, wheel, pointer, leftArrow, upArrow, rightArrow, downArrow);

                Rect r = wheel.getBounds();
                // The insets are fractions of the scaled wheel width. For a 360 px wheel, the left
                // and up arrows sit 30 px inside the left and top edges, while the right and down
                // arrows start 40 px before the right and bottom edges.
                float tolerance = (r.right - r.left) / 12f;
                float rightTolerance = (r.right - r.left) / 9f;
                float downTolerance = (r.right - r.left) / 9f;

                // The arrow's own width is kept; only its horizontal position changes.
                leftArrow.setBounds(
                        (int) (r.left + tolerance),
                        leftArrow.getBounds().top,
                        (int) (r.left + tolerance) + leftArrow.getBounds().right
                                - leftArrow.getBounds().left,
                        leftArrow.getBounds().bottom
                );
                upArrow.setBounds(
                        upArrow.getBounds().left,
                        (int) (r.top + tolerance),
                        upArrow.getBounds().right,
                        (int) (r.top + tolerance) + upArrow.getBounds().bottom
                                - upArrow.getBounds().top
                );
                rightArrow.setBounds(
                        (int) (r.right - rightTolerance),
                        rightArrow.getBounds().top,
                        (int) (r.right - rightTolerance) + rightArrow.getBounds().right
                                - rightArrow.getBounds().left,
                        rightArrow.getBounds().bottom
                );
                downArrow.setBounds(
                        downArrow.getBounds().left,
                        (int) (r.bottom - downTolerance),
                        downArrow.getBounds().right,
                        (int) (r.bottom - downTolerance) + downArrow.getBounds().bottom
                                - downArrow.getBounds().top
                );

                // This is the farthest the pointer centre may travel from the wheel centre. For
                // example, a scaled wheel of 400 and a pointer of 60 give 200 × 0.5967 − 30 ≈ 89.3
                // px.
                int pointerSize = (int) (pointer.getIntrinsicWidth() * scale);
                // This local variable shadows the field and holds the scaled drawable width rather
                // than the available space.
                int wheelSize = (int) (wheel.getIntrinsicWidth() * scale);
                // maximum distance the pointer centre may move away from the wheel centre
                radius = wheelSize / 2f * 0.5966562173458726 - pointerSize / 2f;
                radiusSquared = Math.pow(radius, 2);

                // The view centre matches the wheel because scaledBounds centres every drawable in
                // the view.
                centerX = getWidth() / 2f;
                centerY = getHeight() / 2f;

                invalidate();

            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pointer is drawn last, so it appears above the wheel and the arrows.
        if (wheel != null) wheel.draw(canvas);
        if (leftArrow != null) leftArrow.draw(canvas);
        if (upArrow != null) upArrow.draw(canvas);
        if (rightArrow != null) rightArrow.draw(canvas);
        if (downArrow != null) downArrow.draw(canvas);
        if (pointer != null) {
            pointer.draw(canvas);
            Rect bounds = pointer.getBounds();
            // This is the pointer's offset from the centre. ACTION_MOVE clamps it to the radius,
            // so the reported values stay within about ±1. For example, a pointer 45 px right of
            // centre with radius 90 reports 0.5.
            float pointerX = bounds.left + (bounds.right - bounds.left) / 2f - centerX;
            float pointerY = bounds.top + (bounds.bottom - bounds.top) / 2f - centerY;
            // report the pointer offset relative to the movement radius while it is being dragged
            if (listener != null && touched && !released && selectedIndex == -1)
                listener.onPositionChange(
                        pointerX / radius,
                        pointerY / radius
                );
        }
        // The reset happens on the frame drawn after up or cancel, and only while a listener is
        // set.
        if (listener != null && released) {
            selectedIndex = -1;
            released = false;
            touched = false;
            listener.onRelease();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first call measures the view normally. The second re-measures it as a square whose
        // side is the smaller of intrinsicWidth and the smaller spec size; for example, specs of
        // 500×300 with intrinsicWidth 400 give 300×300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int maxWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (intrinsicWidth < maxWidth) {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(intrinsicWidth, MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(intrinsicWidth, MeasureSpec.getMode(heightMeasureSpec))
            );
        } else {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(heightMeasureSpec))
            );
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the start and end padding are subtracted, taken from the smaller dimension.
        wheelSize = Math.min(getWidth(), getHeight()) - getPaddingStart() - getPaddingEnd();

        layoutWheel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so the parent can handle it.
        if (!enabled) return false;
        touched = true;
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit area is a 32 dp circle around each arrow centre. Arrows are tested in
                // the order left, up, right, down, and the first match wins.
                final double tolerance = Math.pow(DisplayUtils.dpToPx(getContext(), 32f), 2);
                int[] posLeft = centerOf(leftArrow.getBounds());
                int[] posUp = centerOf(upArrow.getBounds());
                int[] posRight = centerOf(rightArrow.getBounds());
                int[] posDown = centerOf(downArrow.getBounds());

                // This is the squared distance from the view centre. A touch that misses every
                // arrow and lies outside the radius returns false, so the rest of that gesture is
                // not delivered here.
                double distance = Math.pow(x - centerX, 2) +
                        Math.pow(y - centerY, 2);
                selectedIndex = -1;
                if (isWithin(x, y, posLeft, tolerance)) {
                    selectedIndex = 0;
                    // The tinted result is stored back into the field so that onDraw shows it. The
                    // listener receives a fixed step of 0.1 in the arrow's direction.
                    leftArrow = DrawableTints.tint(leftArrow, MarqueeColors.getThemeColor());
                    // notify Left Arrow pressed
                    if (listener != null)
                        listener.onPositionChange(-0.1, 0);
                } else if (isWithin(x, y, posUp, tolerance)) {
                    selectedIndex = 1;
                    upArrow = DrawableTints.tint(upArrow, MarqueeColors.getThemeColor());
                    // notify Up Arrow pressed
                    if (listener != null)
                        listener.onPositionChange(0, -0.1);
                } else if (isWithin(x, y, posRight, tolerance)) {
                    selectedIndex = 2;
                    rightArrow = DrawableTints.tint(rightArrow, MarqueeColors.getThemeColor());
                    // notify Right Arrow pressed
                    if (listener != null)
                        listener.onPositionChange(0.1, 0);
                } else if (isWithin(x, y, posDown, tolerance)) {
                    selectedIndex = 3;
                    downArrow = DrawableTints.tint(downArrow, MarqueeColors.getThemeColor());
                    // notify Down Arrow pressed
                    if (listener != null)
                        listener.onPositionChange(0, 0.1);
                } else if (distance > radiusSquared)
                    return false;
                // onPress fires both for an arrow tap and for a touch inside the radius.
                if (listener != null)
                    listener.onPress();
                if (selectedIndex == -1)
                    centerDrawableAt(x, y, pointer);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is ignored while an arrow is held.
                if (selectedIndex == -1) {
                    double d = Math.pow(x - centerX, 2) +
                            Math.pow(y - centerY, 2);

                    if (d <= radiusSquared) {
                        centerDrawableAt(x, y, pointer);
                    } else {
                        // Outside the radius, the touch vector is scaled back onto the circle. For
                        // example, with radius 100 and a touch 200 px right of centre, d = 40000,
                        // the factor is 0.5, and the pointer lands 100 px right.
                        final double factor = radius / Math.sqrt(d);
                        centerDrawableAt(
                                (float) (centerX + (x - centerX) * factor),
                                (float) (centerY + (y - centerY) * factor),
                                pointer
                        );
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The pointer snaps back to the centre, or the held arrow is re-tinted white.
                released = true;
                if (selectedIndex == -1)
                    centerDrawableAt(centerX, centerY, pointer);
                else {
                    if (selectedIndex == 0)
                        leftArrow = DrawableTints.tint(leftArrow, ContextColors.getColor(getContext(), android.R.color.white));
                    else if (selectedIndex == 1)
                        upArrow = DrawableTints.tint(upArrow, ContextColors.getColor(getContext(), android.R.color.white));
                    else if (selectedIndex == 2)
                        rightArrow = DrawableTints.tint(rightArrow, ContextColors.getColor(getContext(), android.R.color.white));
                    else if (selectedIndex == 3)
                        downArrow = DrawableTints.tint(downArrow, ContextColors.getColor(getContext(), android.R.color.white));
                }
                invalidate();
            // Up and cancel fall through to this case and also return true.
            default:
                return true;
        }

        return true;
    }

    /**
     * Stores the flag that onTouchEvent checks, and reloads the drawables through layoutWheel.
     */
    public void setEnable(boolean enabled) {
        this.enabled = enabled;
        layoutWheel();
    }
}
