/*
 * Vertical slider for one equalizer band that holds an integer value from -15 at the bottom to +15
 * at the top, spread over 30 equal steps of the track height. Touch events move trackRect.top,
 * which is both the thumb centre and the top of the clip that reveals the filled track below it,
 * and convert that y back into a value. onDraw draws the background, the clipped track, the band
 * label and the thumb, and reports a changed value to the SeekBarListener only for user input.
 * applyConfig sets fromModel so that the next draw after a theme or enable change reports nothing.
 */
package net.fenvaro.eq.bassbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.BaseSeekBar;
import unnamed.ContextColors;
import unnamed.DensityUtils;
import unnamed.LabelUtils;
import unnamed.R;
import unnamed.ThemeColors;
import unnamed.ThemeManager;

/**
 * EQ均衡器单频道调节滑块
 */
public class EqualizerSeekBar extends BaseSeekBar {

    /**
     * True between an accepted ACTION_DOWN and the following UP or CANCEL; the value text above
     * the thumb is drawn only while it is set.
     */
    public boolean pressed = false;

    public PaintFlagsDrawFilter drawFilter;

    public Paint valuePaint;

    public Paint labelPaint;
    public boolean enabled = true;

    public Context context;
    /**
     * Pixels per value step, trackHeight / 30; e.g. a 300 px track gives 10 px per step.
     */
    public float pixelsPerStep = 1f;

    /**
     * top holds the thumb's y position, and the rect is the clip used to draw the track from the
     * thumb downward.
     */
    public RectF trackRect = new RectF();

    /**
     * Starts at -16, outside the -15..15 range, so any first value compared in onDraw differs from
     * it.
     */
    public double lastValue = -16;
    /**
     * True when the view's track area is shorter than the track image, so the image is shrunk
     * vertically to fit.
     */
    public boolean compact;

    public int backgroundResId;
    public int trackOffResId;
    public int trackOnResId;
    public int thumbReleasedResId;
    public int thumbOffResId;
    public int thumbPressedResId;
    public int trackResId;
    public int thumbResId;
    public Drawable backgroundDrawable = null;
    public Drawable trackDrawable = null;
    public Drawable thumbDrawable = null;

    public float textHalfHeight;
    public float textBaselineOffset;
    /**
     * Track image height plus top and bottom padding; onMeasure caps the offered height to this.
     */
    public int desiredHeight;
    public int trackHeight = 0;

    /**
     * 上、微量移动距离
     */
    public float lastTouchY = 0;
    /**
     * Change in y since the previous touch event; the thumb moves by this difference rather than
     * jumping to the finger.
     */
    public float touchDelta = 0f;

    /**
     * Set on every enabled touch event and cleared after each draw, so the user flag of
     * onValueChanged tells whether a touch came since the last frame.
     */
    public boolean userChanged = false;
    /**
     * Set by applyConfig to skip change reporting for the next draw; onDraw clears it at the end.
     */
    public boolean fromModel = false;

    public EqualizerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    @Override
    public float clampPosition(float y) {

        y = y + 0f;

        // Clamps into [paddingTop, paddingTop + trackHeight]; e.g. with padding 40 and a 300 px
        // track, y = 20 becomes 40 and y = 400 becomes 340.
        if (y < getPaddingTop()) {
            return getPaddingTop();
        } else if (y > trackHeight + getPaddingTop()) {
            return trackHeight + getPaddingTop();
        }

        return y;
    }

    @Override
    public float valueToY(int value) {
        // Inverse of the touch mapping: +15 maps to paddingTop and -15 to 30 steps lower; e.g.
        // value 0 with 10 px steps and padding 40 gives y = 190.
        return getPaddingTop() + pixelsPerStep * (15 - value);
    }

    @Override
    public void updateTrack(int width, int top, int height, int y) {
        trackRect.left = 0f;
        trackRect.top = top;//（参考点）
        trackRect.right = width;
        // The clip runs from the thumb y stored in top down to the view bottom, so only the track
        // below the thumb shows.
        trackRect.bottom = height;
        trackHeight = getHeight() - getPaddingTop() - getPaddingBottom();//读绘图区域的高度(不包含padding)
        // updateDrawables may replace trackHeight with the track image height, which is why
        // pixelsPerStep is computed only afterwards.
        updateDrawables();
        pixelsPerStep = trackHeight * 1.f / 30f;
    }

    public float clampY(float y, float delta) {

        // Same bounds as clampPosition, applied after adding the drag delta to the current thumb
        // y.
        y = y + delta;

        if (y < getPaddingTop()) {
            return getPaddingTop();
        } else if (y > trackHeight + getPaddingTop()) {
            return trackHeight + getPaddingTop();
        }

        return y;
    }

    public final void initPaints(Context context) {
        this.context = context;
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        valuePaint.setColor(Color.parseColor("#c3c3c3"));
        valuePaint.setTextSize(DensityUtils.SCALER.scale(context, 25));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setFakeBoldText(true);
        valuePaint.setShadowLayer(5f, 0f, 0f,Color.BLACK);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(DensityUtils.SCALER.scale(context, 12));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        // Half the label line height, used together with textBaselineOffset to place the label
        // baseline.
        textHalfHeight = (fontMetrics.bottom - fontMetrics.top) / 2f;
        // Half height minus descent, so the baseline in onDraw works out to getHeight() -
        // fontMetrics.bottom and the label's lowest pixel rests on the view bottom.
        textBaselineOffset = textHalfHeight - fontMetrics.bottom;

        ThemeColors themeColors = ThemeManager.themeColors;
        // Without a theme the resource ids stay 0, and the fallback images below are used for
        // sizing.
        if (themeColors != null) {

            backgroundResId = themeColors.getBackgroundResId();
            trackOffResId = themeColors.getTrackOffResId();
            trackOnResId = themeColors.getTrackOnResId();
            thumbReleasedResId = themeColors.getThumbReleasedResId();
            thumbOffResId = themeColors.getThumbOffResId();
            thumbPressedResId = themeColors.getThumbPressedResId();
            trackResId = trackOffResId;
            thumbResId = thumbOffResId;
        }

        Drawable thumbDrawable = ContextColors.getDrawable(getContext(), thumbOffResId == 0 ? R.drawable.btn_eq_off : thumbOffResId);
        // Padding leaves room at each end for three eighths of the thumb height plus one text
        // line, so the thumb and the text fit beyond the track; e.g. a 64 px thumb and 20 px text
        // give 44 px.
        int padding = (int) (thumbDrawable.getIntrinsicHeight() * 3f / 8f + fontMetrics.bottom - fontMetrics.top);
        setPadding(0,padding,0,padding);
        trackDrawable = ContextColors.getDrawable(getContext(), trackResId == 0 ? R.drawable.bg_eq_off : trackResId);
        desiredHeight = trackDrawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();//作为控件 推荐高度
    }

    /**
     * 根据新的宽高 来设定图片的缩放比
     * 更新图片宽高
     */
    public final void updateDrawables() {

        // Skipped until the view has a size, since the scale depends on the laid-out track height.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        try {

            thumbDrawable = ContextColors.getDrawable(getContext(), thumbResId);
            trackDrawable = ContextColors.getDrawable(getContext(), trackResId);
            backgroundDrawable = ContextColors.getDrawable(getContext(), backgroundResId);

            compact = trackHeight < trackDrawable.getIntrinsicHeight();
            if (compact) {
                scaleX = 1f;
                // e.g. a 200 px track area with a 400 px image gives scaleY 0.5; scaleX and scaleY
                // belong to the base class and are passed to updateScale.
                scaleY = trackHeight * 1.f / (1.f * trackDrawable.getIntrinsicHeight());
            } else {
                // When there is room, the slider range becomes the image's own height, so values
                // map onto the image rather than onto the full view.
                trackHeight = trackDrawable.getIntrinsicHeight();//图片的高度
                pixelsPerStep = trackHeight * 1.f / 30f;
            }

            updateScale(scaleX, scaleY, backgroundDrawable, trackDrawable);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void setTextColors(int labelTextColor, int valueTextColor) {
        labelPaint.setColor(labelTextColor);
        valuePaint.setColor(valueTextColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        try {

            if (backgroundDrawable != null) {
                backgroundDrawable.draw(canvas);
            }

            // Change reporting happens here in the draw pass: the listener hears of a value only
            // when it differs from lastValue, the change did not come from applyConfig, and
            // fromUser is set.
            if (!fromModel && lastValue != value) {
                lastValue = value;
                if (listener != null && fromUser) {
                    listener.onValueChanged(this.value, userChanged);

                }
            }
            userChanged = false;

            if (trackDrawable != null) {
                canvas.save();
                // Clipping to trackRect shows only the part of the track image from the thumb down
                // to the view bottom.
                canvas.clipRect(trackRect);
                trackDrawable.draw(canvas);
                canvas.restore();
            }

            // The view's tag must hold an Integer band index, which LabelUtils turns into the
            // label text.
            canvas.drawText(LabelUtils.getLabel((int) (getTag())),
                    getWidth() / 2f, getHeight() - textHalfHeight + textBaselineOffset, labelPaint);

            if (null != thumbDrawable) {
                ThemeColors themeColors = ThemeManager.themeColors;
                // The thumb is drawn at 0.9 of its image size for theme mode 0 with language code
                // 10, and at 1.2 otherwise; ACTION_DOWN uses the same factor for its hit band.
                float thumbWidth = thumbDrawable.getIntrinsicWidth() * (themeColors.getThemeMode() == 0 && LabelUtils.getLanguageCode() == 10 ? 0.9f : 1.2f);
                float thumbHeight = thumbDrawable.getIntrinsicHeight() * (themeColors.getThemeMode() == 0 && LabelUtils.getLanguageCode() == 10 ? 0.9f : 1.2f);
                // These bounds centre the thumb horizontally and put its centre on trackRect.top.
                thumbDrawable.setBounds(
                        (int) ((getWidth() - thumbWidth) / 2f), (int) (trackRect.top - thumbHeight / 2f),
                        (int) ((getWidth() - thumbWidth) / 2f + thumbWidth),
                        (int) (trackRect.top - thumbHeight / 2f + thumbHeight));
                thumbDrawable.draw(canvas);

                // The value text baseline sits one thumb height above the thumb centre, but never
                // above paddingTop.
                float valueY = trackRect.top - thumbHeight;
                if (valueY < getPaddingTop()) {
                    valueY = getPaddingTop();
                }
                if (pressed) {
                    if (themeColors != null) {
                        if (themeColors.getThemeMode() == 0 && LabelUtils.getLanguageCode() == 10) {
                            valuePaint.setTextSize(DensityUtils.SCALER.scale(context, 16));
                        } else {
                            valuePaint.setTextSize(DensityUtils.SCALER.scale(context, 25));
                        }
                    } else {
                        valuePaint.setTextSize(DensityUtils.SCALER.scale(context, 25));
                    }
                    // Positive values get a leading plus sign; zero and negative values print as
                    // they are.
                    canvas.drawText(
                            this.value > 0 ? "+" + String.valueOf(this.value) : String.valueOf(this.value),
                            getWidth() / 2F, valueY, valuePaint);
                }
            }

            fromModel = false;

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Caps the offered height at desiredHeight while keeping the parent's mode; e.g. 2000 px
        // offered with 800 desired becomes 800.
        if (desiredHeight < heightSize) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled slider tells the listener and returns false, so it receives no more events of
        // that gesture.
        if (!enabled) {

            if (listener != null) {
                listener.onTouchBlocked();
            }

            return false;
        }

        userChanged = true;
        final float y = event.getY();
        fromUser = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                ThemeColors themeColors = ThemeManager.themeColors;
                float thumbHeight = thumbDrawable.getIntrinsicHeight() * (themeColors.getThemeMode() == 0 && LabelUtils.getLanguageCode() == 10 ? 0.9f : 1.2f);
                // Only a press within one thumb height above or below the thumb centre starts a
                // drag; otherwise the parent may keep the gesture, and returning false stops
                // further events to this view.
                if (y < trackRect.top - thumbHeight || y > trackRect.top - thumbHeight + thumbHeight * 2f) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                } else {
                    //拖动的时候是按下后就不往up down left right 滑动了
                    getParent().requestDisallowInterceptTouchEvent(true);
                    thumbDrawable = ContextColors.getDrawable(getContext(), thumbPressedResId);
                    lastTouchY = y;
                    pressed = true;
                    dragging = true;
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                //单个频道处理滑动
                getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);//防止上层父布局拦截滑动
                touchDelta = y - lastTouchY;
                lastTouchY = y;

                thumbY = trackRect.top = clampY(trackRect.top, touchDelta);
                // Maps y back to a value: e.g. a 300 px track with 10 px steps, padding 40 and top
                // 190 gives rint(150 / 10) - 15 = 0; top 40 gives 15 and top 340 gives -15.
                value = (int) ((Math.rint((trackHeight - (trackRect.top - getPaddingTop())) / pixelsPerStep)) - 15);

                // The rounded result is kept within -15..15.
                if (value > 15) {
                    value = 15;
                } else {
                    value = Math.max(value, -15);
                }

                pendingValue = value;

                if (listener != null)
                    listener.onDragging();
                //通知频道拖动位置改变

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing swaps in the released thumb image, for CANCEL as well as UP, and then
                // the listener hears that the drag ended.
                thumbDrawable = ContextColors.getDrawable(getContext(), thumbReleasedResId);

                pressed = false;
                invalidate();

                if (listener != null) {
                    listener.onRelease();//通知频道拖动结束
                }
                dragging = false;
                break;
        }
        return true;
    }

    /**
     * The enabled flag picks the on track and released thumb or the off images, and also decides
     * whether touches are accepted.
     */
    public void applyConfig(ThemeColors config, boolean enabled) {

        backgroundResId = config.getBackgroundResId();
        trackOffResId = config.getTrackOffResId();
        trackOnResId = config.getTrackOnResId();
        thumbReleasedResId = config.getThumbReleasedResId();
        thumbOffResId = config.getThumbOffResId();
        thumbPressedResId = config.getThumbPressedResId();
        trackResId = trackOffResId;
        thumbResId = thumbOffResId;

        this.enabled = enabled;
        fromModel = true;

        trackResId = enabled ? trackOnResId : trackOffResId;
        thumbResId = enabled ? thumbReleasedResId : thumbOffResId;

        updateDrawables();
        invalidate();
    }

    @Override
    public void setNewValueAnim(float valueY) {

        // Moves the thumb to an animated y and derives the value with the same mapping and clamp
        // as ACTION_MOVE, without calling the listener itself.
        trackRect.top = valueY;
        value = (int) ((Math.rint((trackHeight - (trackRect.top - getPaddingTop())) / pixelsPerStep)) - 15);

        if (value > 15) {
            value = 15;
        } else {
            value = Math.max(value, -15);
        }
        invalidate();
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public SeekBarListener listener;

    /**
     * onDragging fires on each move, onTouchBlocked when the slider is disabled, onRelease on UP
     * or CANCEL, and onValueChanged from onDraw.
     */
    public interface SeekBarListener {

        void onDragging();

        void onTouchBlocked();

        void onRelease();

        void onValueChanged(int value, boolean user);
    }

}
