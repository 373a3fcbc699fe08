/*
 * A vertical equalizer slider that maps the thumb's position to an integer dB value, nominally -15
 * to +15, over 30 steps of the track height. init sets up paints, padding from the label and thumb
 * sizes, theme resource ids and a deceleration table; onSizeChanged sizes the track and loads
 * bitmaps through updateBitmaps. Touch moves add to deltaY, which onDraw applies, clamps, turns
 * into a value and reports to the listener. setCurrentDBValue and setInitDbValue instead animate
 * the thumb over 50 redraws through stepAnimation. The flags dirty, externalUpdate, notifyListener
 * and animState pass state between event handlers and draws.
 */
package net.fenvaro.eq.bassbooster.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import equalizer.bass.volume.booster.R;

import unnamed.DisplayUtils;
import unnamed.EqSettings;
import unnamed.EqTheme;
import unnamed.ThemeManager;

/**
 * 功能描述：竖形seekbar
 */
public class EqulizerSeekBar extends View {
    public int bgResId;                //滑动条的背景图片资源ID
    public int trackResId;             //禁用状态的滑动轨道图片资源ID
    public int trackEnabledResId;      //可用状态的滑动轨道图片资源ID
    public int thumbUpResId;           //可用状态时，可拖动的滑块图片资源ID
    public int thumbResId;             //不可拖动的滑块图片资源ID
    public int thumbDownResId;         //可拖动的滑块被触摸时的图片资源ID

    /**
     * These are the ids actually decoded for drawing; applyConfig switches them between the
     * enabled and disabled ids.
     */
    public int currentTrackResId;
    public int currentThumbResId;


    public OnSeekBarChangeListener seekBarChangeListener;


    public boolean dirty = true;              //标记是否需要重新绘制
    public boolean externalUpdate = false;    //是否是应用外部的更新执行重绘


    public boolean enabled = true;                             //是否可用
    public boolean pressed = false;                            //可拖动的滑块是否被触摸

    /**
     * Pixels per dB, set to trackHeight / 30 once the view is sized; for example, a 300 px track
     * gives 10.
     */
    public float stepHeight = 1f;                              //条矩图片中单位dB的高度
    public RectF thumbRect = new RectF();                      //拖动滑块的矩形区域
    /**
     * -16 lies outside -15..15, so the first value computed in onDraw always differs and is
     * reported.
     */
    public double lastValue = -16;                             //拖动条上一次停留的dB值
    public Bitmap backgroundBitmap = null;                     //条矩的背景图片
    public Bitmap trackBitmap = null;                          //条矩图片
    public Bitmap thumbBitmap = null;                          //可拖动滑块的图片
    public boolean scaled;                                     //条矩图片的高度是否已经被放缩
    /**
     * Pixels the thumb may travel: the view height minus padding from onSizeChanged, lowered to
     * the track image height by updateBitmaps when the image is shorter.
     */
    public int trackHeight = 0;

    public Paint labelPaint;                                   //条矩底部文字画笔
    public Paint valuePaint;                                   //拖动滑块上层显示的分贝值画笔
    public float fontHalfHeight;                               //字体高度的一半
    public float textOffsetY;                                  //字体绘制y轴偏移值

    public int desiredHeight;                                  //组件实际所需高度
    public Context context;

    public float lastTouchY = 0.0f;                            //上次手指触摸的Y坐标
    public float deltaY = 0.0f;                                //触摸Y坐标的偏移量
    public PaintFlagsDrawFilter drawFilter;                    //提高绘制效率
    public int currentValue = 0;                               //当前的dB值
    public boolean fromUser = false;                           //dB值的变化是否来自手指的触摸

    /**
     * An animation moves thumbRect.top from baseTop by dragOffset times the interpolated fraction
     * at animIndex; for example, baseTop 300, dragOffset -100 and fraction 0.5 give top 250.
     */
    public float dragOffset;
    public float baseTop;
    public int animIndex;
    public float[] interpolatedSteps = new float[50];
    /**
     * 2 while an animation runs, during which onDraw advances it each frame; 3 after it ends or
     * after setDBValue; 1 before either.
     */
    public int animState = 1;


    /**
     * Last requested or reported dB value; onSizeChanged repositions the thumb from it.
     */
    public int dbValue;                                        //设置或者获取到的dB值


    /**
     * setInitDbValue clears this so its animation reports nothing; stepAnimation sets it back when
     * the animation ends.
     */
    public boolean notifyListener = true;                      //是否通知监听者优化回调

    /**
     * 构造函数
     *
     * @param context
     */
    public EqulizerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化相关参数
     */
    public final void init(Context context) {
        this.context = context;
        //提高绘制效率
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        //获取屏幕的密度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;

        dirty = true;

        //dB画笔
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        valuePaint.setColor(Color.parseColor("#c3c3c3"));
        valuePaint.setTextSize(DisplayUtils.Companion.spToPx(context, 25));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setFakeBoldText(true);
        valuePaint.setShadowLayer(5.0f, 0, 0, Color.BLACK);


        //底部频率文字画笔
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(DisplayUtils.Companion.spToPx(context, 12));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float textFullHeight = fm.bottom - fm.top;   //获取字体高度
        fontHalfHeight = textFullHeight / 2f;
        // Worked example: fm.top -12 and fm.bottom 3 give a height of 15, a half of 7.5 and an
        // offset of 4.5. onDraw's baseline is then getHeight() - 3, so the label fills the bottom
        // 15 px.
        textOffsetY = fontHalfHeight - fm.bottom;

        // Without a current theme every id stays 0, and the default off drawables are used
        // instead.
        EqTheme config = ThemeManager.currentTheme;
        if (config != null) {
            bgResId = config.getBackgroundResId();
            trackResId = config.getTrackResId();
            trackEnabledResId = config.getTrackEnabledResId();
            thumbUpResId = config.getThumbUpResId();
            thumbResId = config.getThumbResId();
            thumbDownResId = config.getThumbDownResId();
            currentTrackResId = trackResId;
            currentThumbResId = thumbResId;
        }

        Resources res = getResources();
        int resId = thumbResId == 0 ? R.drawable.btn_eq_off : thumbResId;
        Bitmap thumb = BitmapFactory.decodeResource(res, resId);
        // The thumb is decoded only to measure its height and is recycled right after.
        int thumbHeight = thumb.getHeight();
        //设置上下padding值为滑动块高度的3/8加上文字高度
        float topBottomPadding = textFullHeight + thumbHeight * 3f / 8f;
        setPadding(0, (int) topBottomPadding, 0, (int) topBottomPadding);
        thumb.recycle();

        resId = currentTrackResId == 0 ? R.drawable.bg_eq_off : currentTrackResId;
        trackBitmap = BitmapFactory.decodeResource(res, resId);
        // onMeasure uses this value as an upper bound on the height.
        desiredHeight = trackBitmap.getHeight() + getPaddingTop() + getPaddingBottom();

        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        // The factor is 1/50, so the table holds the interpolation of 0.02 through 1.0. The last
        // entry is exactly 1, so an animation ends on its target.
        float factor = 1f / interpolatedSteps.length;
        for (int i = 0; i < interpolatedSteps.length; i++) {
            interpolatedSteps[i] = decelerateInterpolator.getInterpolation((i + 1) * factor);
        }
    }

    /**
     * 更新条矩相关Bitmap
     */
    public final void updateBitmaps() {
        // Needs a laid-out size; until then the bitmaps stay as init left them.
        if (getWidth() <= 0 || getHeight() <= 0)
            return;

        try {
            // Resource id 0 means no theme was set, so the default "off" drawables are used, as in
            // init; there is no default background.
            thumbBitmap = BitmapFactory.decodeResource(getResources(), currentThumbResId == 0 ? R.drawable.btn_eq_off : currentThumbResId);
            trackBitmap = BitmapFactory.decodeResource(getResources(), currentTrackResId == 0 ? R.drawable.bg_eq_off : currentTrackResId);
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), bgResId);
            //判断条矩图片的高度是否满足条矩控件的高度
            scaled = (trackHeight < trackBitmap.getHeight());
            if (scaled) {
                Matrix matrix = new Matrix();
                matrix.postScale(1, (1.0f * trackHeight) / (1.0f * trackBitmap.getHeight()));
                if (backgroundBitmap != null)
                    backgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0,
                            backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, false);
                trackBitmap = Bitmap.createBitmap(trackBitmap, 0, 0, trackBitmap.getWidth(), trackBitmap.getHeight(), matrix, false);
            } else {
                // When the area is at least as tall as the image, travel is limited to the image
                // height.
                trackHeight = trackBitmap.getHeight(); // 不用缩放
                stepHeight = trackHeight * 1.0f / 30f;
            }


            //放缩下滑块
            scaleThumbBitmap();

            if (trackBitmap != null) {
                //设置图片左边的x位置
                int bitmapLeft = (getWidth() - trackBitmap.getWidth()) / 2;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    // 缩放滑块
    public final void scaleThumbBitmap() {
        EqTheme config = ThemeManager.currentTheme;
        // For theme type 0 with bass position 10, the thumb is drawn at two thirds of its size.
        // onTouchEvent calls this after each reload, so the size persists.
        if (config != null && config.getThemeType() == 0 && EqSettings.getBassPosition() == 10) {
            Matrix matrix = new Matrix();
            matrix.postScale(2f / 3f, 2f / 3f);
            thumbBitmap = Bitmap.createBitmap(thumbBitmap, 0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight(), matrix, false);
        }
    }

    public void setColors(int textColor, int valueColor) {
        labelPaint.setColor(textColor);
        valuePaint.setColor(valueColor);
    }

    public void applyConfig(final EqTheme newConfig, boolean enabled) {
        this.bgResId = newConfig.getBackgroundResId();
        this.trackResId = newConfig.getTrackResId();
        this.trackEnabledResId = newConfig.getTrackEnabledResId();
        this.thumbUpResId = newConfig.getThumbUpResId();
        this.thumbResId = newConfig.getThumbResId();
        this.thumbDownResId = newConfig.getThumbDownResId();
        currentTrackResId = trackResId;
        currentThumbResId = thumbResId;

        this.enabled = enabled;
        // With externalUpdate set, the next onDraw skips applying deltaY and computing the value,
        // so a theme change reports nothing; onDraw then clears the flag.
        this.externalUpdate = true;
        // Enabled uses the enabled track and the thumbUp image; disabled uses the plain track and
        // thumb ids.
        currentTrackResId = enabled ? trackEnabledResId : trackResId;
        currentThumbResId = enabled ? thumbUpResId : thumbResId;
        updateBitmaps();
        dirty = true;
        invalidate();
    }

    /**
     * The first step is applied at once; later steps come from onDraw while animState is 2.
     */
    public void startAnimation() {
        animState = 2;
        animIndex = 0;
        stepAnimation();
    }

    /**
     * Each call takes one of the 50 steps. The call after the 50th ends the animation and turns
     * notifications back on.
     */
    public final void stepAnimation() {
        if (animIndex < interpolatedSteps.length) {
            thumbRect.top = baseTop + dragOffset * interpolatedSteps[animIndex];
            // Clears pending touch movement so onDraw's clamp adds nothing to the animated
            // position.
            deltaY = 0;
            animIndex++;
            dirty = true;
            invalidate();
        } else {
            animState = 3;
            animIndex = 0;
            notifyListener = true;
        }

    }

    /**
     * 绘制组件
     *
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        try {
            //绘制条矩背景
            if (backgroundBitmap != null) {
                float top = getPaddingTop();
                float left = (getWidth() - backgroundBitmap.getWidth()) / 2f;
                canvas.drawBitmap(backgroundBitmap, left, top, null);
            }
            if (!externalUpdate) {
                // Worked example: with top padding 30 and trackHeight 300, top is kept within
                // 30..330, so a top of 320 with deltaY 20 becomes 330.
                if (dirty) {
                    //条矩的top不能超出条矩图片的上下两个边缘
                    thumbRect.top = thumbRect.top + deltaY < getPaddingTop() ? getPaddingTop() :
                            thumbRect.top + deltaY > trackHeight + getPaddingTop() ? trackHeight + getPaddingTop() : thumbRect.top + deltaY;
                    // The movement is applied once; later redraws add nothing until the finger moves.
                    deltaY = 0;
                }

                // Worked example: with trackHeight 300 and stepHeight 10, top 30 gives 30, so +15;
                // top 330 gives -15; top 180 gives 0. rint rounds halves to even.
                int value = (int) Math.rint((trackHeight - (thumbRect.top - getPaddingTop())) / stepHeight);
                currentValue = value - 15;
                // Only changes are reported, and clamping happens only when a listener is set.
                // lastValue updates even while notifications are off, so a suppressed value is not
                // sent later unless it changes again.
                if (lastValue != currentValue) {
                    lastValue = currentValue;
                    if (seekBarChangeListener != null) {
                        currentValue = currentValue > 15 ? 15 : Math.max(currentValue, -15);
                        if (notifyListener) {
                            dbValue = currentValue;
                            seekBarChangeListener.onValueChanged(currentValue, fromUser);
                        }
                    }
                }
            }

            // Reset on every draw, so a change counts as from the user only when a touch event
            // came since the previous draw.
            fromUser = false;


            if (trackBitmap != null) {
                float left = (getWidth() - trackBitmap.getWidth()) / 2f;
                canvas.save();
                // thumbRect reaches down to the view's bottom, so the clip shows the track only
                // below the thumb, as a filled bar.
                canvas.clipRect(thumbRect);
                canvas.drawBitmap(trackBitmap, left, getPaddingTop(), null);
                canvas.restore();
            }
            // The tag must be an Integer band index. Any other tag type throws ClassCastException,
            // caught below, which skips the rest of this draw.
            canvas.drawText(EqSettings.getBandLabel((Integer) getTag()), getWidth() / 2f, getHeight() - fontHalfHeight + textOffsetY, labelPaint);
            if (thumbBitmap != null) {
                float left = (getWidth() - thumbBitmap.getWidth()) / 2f;
                // The thumb image is centred vertically on thumbRect.top.
                canvas.drawBitmap(thumbBitmap, left, thumbRect.top - thumbBitmap.getHeight() / 2f, null);
                float top = thumbRect.top - thumbBitmap.getHeight();
                // The value text's baseline sits one thumb height above the position but no higher
                // than the top padding.
                if (top < getPaddingTop()) top = getPaddingTop();
                if (pressed) {
                    // 文字是否放大
                    EqTheme config = ThemeManager.currentTheme;
                    if (config != null) {
                        if (config.getThemeType() == 0 && EqSettings.getBassPosition() == 10) {
                            valuePaint.setTextSize(DisplayUtils.Companion.spToPx(context, 16));
                        } else {
                            valuePaint.setTextSize(DisplayUtils.Companion.spToPx(context, 25));
                        }
                    } else {
                        valuePaint.setTextSize(DisplayUtils.Companion.spToPx(context, 25));
                    }

                    // Positive values get a "+" sign, so 5 shows as "+5"; zero and negatives use
                    // their plain form, such as "0" and "-3".
                    canvas.drawText(currentValue > 0 ? "+" + String.valueOf(currentValue) : currentValue == 0 ? String.valueOf(currentValue) : String.valueOf(currentValue), getWidth() / 2f, top, valuePaint);
                }
            }

            externalUpdate = false;

            // Each step invalidates again, so an animation advances one step per drawn frame.
            if (animState == 2) {
                stepAnimation();
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
        // Cleared after every draw, even when an exception was caught.
        dirty = false;
    }

    /**
     * 测量组件所需要的高度
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only shrinks the height. For example, a desired height of 400 with a spec of 600 becomes
        // 400 in the same mode, while a spec of 300 is left unchanged.
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (desiredHeight < measuredHeight) {
            heightMeasureSpec = MeasureSpec
                    .makeMeasureSpec(desiredHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 初始化可拖动的滑块的矩形位置
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The thumb starts at the bottom edge. bottom stays at h, so the track clip always reaches
        // the view's bottom.
        thumbRect.left = 0;
        thumbRect.top = h;
        thumbRect.right = w;
        thumbRect.bottom = h;
        trackHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth() - getPaddingStart() - getPaddingEnd();
        updateBitmaps();
        stepHeight = trackHeight * 1.0f / 30f;
        // The target top for dbValue: +15 maps to the top padding, and -15 maps to the top padding
        // + 30 steps.
        float y = getPaddingTop() + (15 - dbValue) * stepHeight;
        dragOffset = y - thumbRect.top;
        baseTop = thumbRect.top;
        // After a real size change the thumb jumps to dbValue. A running animation instead
        // continues from the baseTop and dragOffset just recomputed from the bottom edge.
        if ((h != oldh || w != oldw) && animState != 2) {
            setDBValue(dbValue);
        }
    }

    /**
     * 处理触摸事件的函数
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume the touch, so it goes to other views.
        if (!enabled)
            return false;

        fromUser = true;

        float currentY = event.getY();
        notifyListener = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Bitmap releasedThumb = thumbBitmap;
                // The pressed image is loaded before the hit test because the test uses its
                // height.
                thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbDownResId == 0 ? R.drawable.btn_eq_off : thumbDownResId);
                scaleThumbBitmap();
                float top = thumbRect.top - thumbBitmap.getHeight();
                float bottom = thumbRect.top - thumbBitmap.getHeight() + 2 * thumbBitmap.getHeight();
                // Accepted band: one thumb height above and below thumbRect.top. For example, top
                // 200 with a 40 px thumb accepts touches from 160 to 240.
                if (!(currentY <= bottom && currentY >= top)) {
                    // No touch-up follows a refused touch, so the thumb gets its released image back.
                    thumbBitmap = releasedThumb;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }

                // Stops the parent from intercepting the rest of the drag gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                //手指落下时，记录首次触摸的Y坐标，标记触摸状态，重绘组件
                lastTouchY = currentY;
                pressed = true;
                dirty = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                //持续记录偏移的Y坐标，通知标记重绘组件
                // Moves that come before the next draw add up, so none is lost.
                deltaY += currentY - lastTouchY;
                lastTouchY = currentY;
                dirty = true;
                if (seekBarChangeListener != null)
                    seekBarChangeListener.onTouchMove();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both restore the released thumb image and end the pressed state.
                thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbUpResId == 0 ? R.drawable.btn_eq_off : thumbUpResId);
                scaleThumbBitmap();
                pressed = false;
                dirty = true;
                invalidate();
                if (seekBarChangeListener != null)
                    seekBarChangeListener.onTouchEnd();
                break;
        }
        return true;
    }

    public final void logState(String msg) {
    }

    /**
     * 响应外部设置dB值的方法
     *
     * @param dbValue
     */
    public void setCurrentDBValue(int dbValue) {
        // Animates to dbValue with notifications on; setDBValue jumps there instead, and
        // setInitDbValue animates without reporting.
        notifyListener = true;
        logState("setCurrentDBValue_" + dbValue);
        this.dbValue = dbValue;
        // Worked example: top padding 30, stepHeight 10 and dbValue 5 give y = 30 + 10 × 10 = 130.
        // Before sizing, stepHeight is 1.
        float y = getPaddingTop() + (15 - dbValue) * stepHeight;
        dragOffset = y - thumbRect.top;
        baseTop = thumbRect.top;
        startAnimation();
    }

    public void setDBValue(int dbValue) {
        notifyListener = true;
        logState("setDBValue_" + dbValue);
        // Setting animState to 3 stops any running animation, because onDraw no longer steps it.
        animState = 3;
        invalidate();
        this.dbValue = dbValue;
        float y = getPaddingTop() + (15 - dbValue) * stepHeight;
        dragOffset = y - thumbRect.top;
        baseTop = thumbRect.top;
        this.dbValue = dbValue;
        currentValue = dbValue;
        // The top is set directly; the next onDraw recomputes the value from it and reports it if
        // it differs from lastValue.
        thumbRect.top = getPaddingTop() + (15 - currentValue) * stepHeight;
        deltaY = 0;
        dirty = true;
        invalidate();
    }

    public void setInitDbValue(int dbValue) {
        // Values computed during this animation are not reported; stepAnimation re-enables
        // notifications when it ends.
        notifyListener = false;
        this.dbValue = dbValue;
        float y = getPaddingTop() + (15 - dbValue) * stepHeight;
        dragOffset = y - thumbRect.top;
        baseTop = thumbRect.top;
        startAnimation();
    }

    /**
     * 滑动监听接口
     */
    public interface OnSeekBarChangeListener {

        /**
         * When a listener is set, values arrive clamped to -15..15.
         */
        void onValueChanged(int dBValue, boolean fromUser);

        void onTouchMove();

        void onTouchEnd();
    }

    /**
     * 设置滑动监听
     *
     * @param scrollChange
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener scrollChange) {
        seekBarChangeListener = scrollChange;
    }
}
