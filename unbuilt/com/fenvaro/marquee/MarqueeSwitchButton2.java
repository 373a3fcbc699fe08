/*
 * A two-state toggle view that shows one of two drawables as its background, depending on the
 * `shown` flag. The constructor reads both image resources and the starting state from styled
 * attributes. It tints the "on" drawable with the theme color and records that drawable's pixel
 * size as the view's fixed size. Each touch that ends with ACTION_UP flips the flag, and so does a
 * call to setIsShow. Both paths invalidate the view, and onDraw then applies the matching
 * background.
 */
package com.fenvaro.marquee;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.DrawableResources;
import unnamed.DrawableUtils;
import unnamed.MarqueeColors;
import unnamed.StyleableResources;

public class MarqueeSwitchButton2 extends View implements View.OnTouchListener {
    public Drawable onBackground;
    public int onImageRes;
    public int offImageRes;
    public int width;
    public int height;
    public Bitmap bitmap;
    public boolean shown = false;

    public MarqueeSwitchButton2(Context context, AttributeSet attrs) {
        super(context, attrs);

        // When an attribute is absent, the default drawables are used, and `shown` starts as true.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.MarqueeSwitchButton2);
        onImageRes = a.getResourceId(
                StyleableResources.MarqueeSwitchButton2_marqueeOnImage2,
                DrawableResources.marquee_eq_button_on_bg);
        offImageRes = a.getResourceId(
                StyleableResources.MarqueeSwitchButton2_marqueeOffImage2,
                DrawableResources.marquee_eq_button_off_bg);
        shown = a.getBoolean(
                StyleableResources.MarqueeSwitchButton2_marqueeDefaultState, true
        );
        onBackground = getResources().getDrawable(onImageRes);
        onBackground = DrawableUtils.tint(onBackground
                , ColorStateList.valueOf(MarqueeColors.getThemeColor()));
        // the bitmap is only used to measure the tinted drawable
        bitmap = DrawableUtils.toBitmap(onBackground);
        // The size is copied out before the bitmap is recycled, so the bitmap is not kept beyond
        // this point.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        bitmap.recycle();
        bitmap = null;

        a.recycle();
        initTouch();
    }

    public final void initTouch() {
        setOnTouchListener(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown) {
            if (onBackground != null)
                setBackground(onBackground);
        } else {
            setBackgroundResource(offImageRes);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored. The size is always that of the tinted "on" drawable,
        // even while the "off" image is shown.
        setMeasuredDimension(width, height);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP flips the state, so a press followed by a release toggles exactly once;
        // for example, shown true becomes false.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (shown) {
                shown = false;
            } else {
                shown = true;
            }
        }
        // The view is invalidated on every event, and returning true consumes the whole gesture,
        // which is what lets the later ACTION_UP arrive here.
        invalidate();
        return true;
    }

    public void setIsShow(boolean isShow) {
        this.shown = isShow;
        invalidate();
    }

    public interface OnChangeListener {

    }

    public void setOnchangeListener(OnChangeListener onchangeListener) {

    }
}
