/*
 * Draws a circular knob (a background, a pie wedge from startAngle filled with a mask bitmap, and
 * a thumb rotated to the current angle) and turns drags around the center into an angle from 0 to
 * sweepAngle. Drags change currentSweepAngle directly, while setProgress, animateToProgress and
 * playShakeAnimation drive it through a ValueAnimator that reports to onAnimationUpdate and
 * setValueAnim. progressAngle is the settled angle behind getPercent, getProgress and the commit
 * callback. updateLayout, run from onSizeChanged, loads the drawables and sets radius, center,
 * scale, arcRect and shader, so drawing and hit tests depend on it having run. onDraw reports
 * percent changes each frame and the committed percent on the frame after a release.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

public abstract  class ArcSeekBar extends BaseArcKnob implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Degrees per reported unit: angleScale when isPercent, else half of it, so a full 264° sweep
     * reports 100 in the first case and 200 in the second.
     */
    public float degreesPerPercent;
    public float centerX;
    public float centerY;
    /**
     * Set on each press to the square of 1.5 times radius.
     */
    public double outerRadiusSquared;

    /**
     * Starts at -1 so the first setValueAnim call with an angle of 0 or more reloads the thumb.
     */
    public float lastSweepAngle = -1.0F;
    /**
     * Angle drawn now, in degrees from startAngle; progressAngle below is the settled value that
     * animations move toward.
     */
    public float currentSweepAngle = 0.0F;
    public float progressAngle = 0.0F;
    public float radius;
    public float halfRadius;
    /**
     * Set by each touch event and cleared in onDraw after notifyPercentChange, so onPercentChanged
     * learns whether a touch caused the change since the last frame.
     */
    public boolean isTouching = false;
    public boolean isEnabled = true;

    public final boolean isVolume;
    /**
     * Angle of the previous touch point from angleBetween; moves add only the difference, so a
     * drag turns the knob relative to where it started rather than jumping to the finger.
     */
    public float lastTouchAngle;
    public boolean isNotLimitScale = false;

    /**
     * Canvas degrees, clockwise from the positive x axis with 90 at the bottom, so 138 lies 48°
     * past the bottom on the left; initAngles replaces it.
     */
    public int startAngle = 138;
    public int sweepAngle;
    public float angleScale;
    /**
     * Subtracted from the thumb rotation, so the thumb drawable appears unrotated when the arc is
     * half full.
     */
    public int halfSweepAngle;
    /**
     * Once a move leaves the touch circle, the rest of the gesture is refused until up or cancel
     * clears this.
     */
    public boolean isOutOfBounds = false;
    /**
     * Set on release; the next onDraw sends onPercentCommitted and clears it.
     */
    public boolean notifyPending = false;
    public final boolean isPercent;
    public final int maxProgress;
    public int horizontalAngle = 0;

    public int circleDiameter = 0;

    public boolean canAnimate = true;

    /**
     * Scale for every drawable; stays 1 unless updateLayout fits the background to circleDiameter.
     */
    public float scaleFactor = 1.0f;

    public Drawable backgroundDrawable;
    public Drawable progressDrawable;
    public Paint paint;
    public final PaintFlagsDrawFilter drawFilter;
    public RectF arcRect;
    public ValueAnimator progressAnimator;
    public OnPercentChangeListener percentListener;
    public boolean isPressed = false;
    /**
     * Background's intrinsic width, used by onMeasure as the largest side.
     */
    public int intrinsicSize;
    /**
     * Gates onPercentChanged; each touch sets it true and animateTo sets it from its argument.
     */
    public boolean shouldNotify = true;
    /**
     * Last percent seen by notifyPercentChange, updated even when the listener is not told.
     */
    public int lastReportedPercent = 0;

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 默认起始角 138 对应的扫描角
        int defaultSweep = 360 - (138 - 90) * 2;
        sweepAngle = defaultSweep;
        angleScale = defaultSweep / 100f;
        halfSweepAngle = defaultSweep / 2;

        // Attributes are read before initAngles, which needs horizontalAngle and isPercent.
        TypedArray selftypedarray = context.obtainStyledAttributes(attrs, R.styleable.SoundEffectView);
        isPercent = selftypedarray.getBoolean(R.styleable.SoundEffectView_isPercent, true);
        maxProgress = selftypedarray.getInt(R.styleable.SoundEffectView_maxProgress,1000);
        isVolume = selftypedarray.getBoolean(R.styleable.SoundEffectView_isVolume, false);
        horizontalAngle = selftypedarray.getInt(R.styleable.SoundEffectView_horizontalAngle, 0);
        isNotLimitScale = selftypedarray.getBoolean(R.styleable.SoundEffectView_isNotLimitScale, false);
        selftypedarray.recycle();

        // Hook for subclasses, empty here, run before the angles are computed.
        initAttributes(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcRect = new RectF();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        initAngles();

        // This local shadows the field, which stays null until updateLayout; only the width is
        // kept. If no background loads, intrinsicSize stays 0 and onMeasure asks for a zero size.
        Drawable backgroundDrawable = loadDrawable(getBackgroundRes());
		if (backgroundDrawable != null) {
			intrinsicSize = backgroundDrawable.getIntrinsicWidth();
		}
    }

    /**
     * Returns null for a null drawable or a non-positive side; opaque drawables get RGB_565,
     * others ARGB_8888. The drawable's bounds are left at 0, 0, width, height.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The thumb is reloaded only when the angle differs from the last one applied, using the idle
     * thumb at 0 or when disabled, but the view is redrawn on every call.
     */
    private void setValueAnim(float value) {
        currentSweepAngle = value;
        if (lastSweepAngle != currentSweepAngle) {
            if (currentSweepAngle != 0) {
                progressDrawable = loadDrawable(isEnabled ? getThumbRes() : getIdleThumbRes());
            } else {
                progressDrawable = loadDrawable(getIdleThumbRes());
            }

            setDrawableBounds(scaleFactor, progressDrawable);
            lastSweepAngle = currentSweepAngle;
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Parents are stopped from intercepting on every event so a scrolling container does not
        // take the drag; onTouchEvent hands control back when the touch lands outside the knob.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getPercent() {
        // Example: progressAngle 132 with a 264° sweep and isPercent gives 132 / 2.64 = 50.
        return (int) (progressAngle / degreesPerPercent);
    }

    @Override
    public int getProgress() {
        // Same example: 132 / 264 * 1000 = 500 with the default maxProgress.
        return (int) (progressAngle / sweepAngle * maxProgress);
    }


    /**
     * Returns the direction from center to touch in degrees, clockwise on screen from the positive
     * x axis, in 0 to 360 like drawArc angles. Straight below gives 90, but straight above, or the
     * center itself, gives -90 rather than 270. Example: delta (1, -1) gives 360 - 45 = 315.
     */
    public float angleBetween(float centerX, float centerY, float touchX, float touchY) {
        float deltaX = touchX - centerX;
        float deltaY = touchY - centerY;
        double angle;

        if (deltaX != 0) {
            float tanValue = Math.abs(deltaY / deltaX);
            if (deltaX > 0) {
                angle = deltaY >= 0 ? Math.atan(tanValue) : 2 * Math.PI - Math.atan(tanValue);
            } else {
                angle = deltaY >= 0 ? Math.PI - Math.atan(tanValue) : Math.PI + Math.atan(tanValue);
            }
        } else {
            angle = deltaY > 0 ? Math.PI / 2 : -Math.PI / 2;
        }

        return (float) (angle * 180 / Math.PI);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
    }

    /**
     * The arc is mirrored about 90°, the bottom: sweep = 360 - 2 * (start - 90), so start 138
     * gives 264 and the arc ends at 402, that is 42°, leaving a 96° gap centered at the bottom. A
     * start of 0 throws.
     */
    public void initAngles() {
        if (horizontalAngle != 0) {
            startAngle  = horizontalAngle;
        } else {
            startAngle = getDefaultStartAngle();
        }

        if (startAngle == 0) {
            throw new IllegalArgumentException("Incorrect angle setting !");
        }
        int diffSweep = (startAngle - 90);
        sweepAngle = 360 - (diffSweep * 2);
        angleScale = sweepAngle / 100f;

        halfSweepAngle = sweepAngle / 2;
        // With isPercent false the degrees per unit are halved, doubling the reported range.
        degreesPerPercent = isPercent ? angleScale : angleScale / 2;
    }

    /**
     * Centers each non-null drawable in the view at its intrinsic size times scale.
     */
    public final void setDrawableBounds(float scale, Drawable... drawables) {
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                Rect bounds = getDrawableBounds(scale, drawable);
                drawable.setBounds(bounds);
            }
        }
    }

    /**
     * Example: a 300×300 view, a 200 px drawable and scale 1 give (50, 50, 250, 250).
     */
    public final Rect getDrawableBounds(float scale, Drawable drawable) {
        float width = drawable.getIntrinsicWidth() * scale;
        float height = drawable.getIntrinsicHeight() * scale;
        return new Rect((int) ((getWidth() - width) / 2), (int) ((getHeight() - height) / 2),
                (int) ((getWidth() - width) / 2 + width), (int) ((getHeight() - height) / 2 + height));
    }

    /**
     * Animates from 0 up to progressAngle over 600 ms; it runs at most once per instance, since
     * this class never sets canAnimate back to true.
     */
    public void animateToProgress() {
        if (canAnimate) {
            canAnimate = false;
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }

            progressAnimator = ValueAnimator.ofFloat(0, progressAngle);
            progressAnimator.setDuration(600);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(this);
            progressAnimator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // A press cancels the running animation so the finger takes over; a cancelled animator
        // sends no further updates.
        if (isPressed) {
            animation.cancel();
        } else {
            setValueAnim((float) animation.getAnimatedValue());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing draws until updateLayout has loaded the background.
        if (backgroundDrawable == null) {
            return;
        }

        canvas.setDrawFilter(drawFilter);

        // Runs before isTouching is cleared so the listener is told whether a touch caused this
        // change.
        notifyPercentChange();

        isTouching = false;

        canvas.save();

        backgroundDrawable.draw(canvas);

        canvas.restore();

        // The pie wedge below fills the oval of arcRect from startAngle over the drawn angle, with
        // the mask pixels supplied by the paint's shader.
        canvas.save();
        // sweepAngle为0时用极小值代替
        canvas.drawArc(arcRect, startAngle, currentSweepAngle == 0 ? 0.001f : currentSweepAngle, true, paint);

        // At angle 0 the thumb turns back by halfSweepAngle and at the full sweep forward by it:
        // -132 to +132 for a 264° sweep.
        canvas.rotate(currentSweepAngle - halfSweepAngle, getWidth() / 2f, getHeight() / 2f);
        if (progressDrawable != null) {
            progressDrawable.draw(canvas);
        }

        canvas.restore();

        // The committed value uses progressAngle, the settled angle, not the drawn one.
        if (percentListener != null && notifyPending) {
            percentListener.onPercentCommitted((int) (progressAngle / degreesPerPercent));
        }
        // Cleared every frame so one release commits once.
        notifyPending = false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The view is made square at the smaller spec size, but no larger than the background's
        // intrinsic width; the spec modes are kept.
        int size = Math.min(widthSize, heightSize);
        if (intrinsicSize < size) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(intrinsicSize, MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(intrinsicSize, MeasureSpec.getMode(heightMeasureSpec)));
        } else {
            super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.getMode(widthMeasureSpec)),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.getMode(heightMeasureSpec)));
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only the start and end paddings are subtracted, from the smaller side.
        circleDiameter = Math.min(getWidth(), getHeight()) - getPaddingStart() - getPaddingEnd();

        updateLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled knob tells the listener and returns false, so the rest of the gesture is not
        // delivered.
        if (!isEnabled) {
            if (percentListener != null) {
                percentListener.onDisabledTouch();
            }
            return false;
        }

        isTouching = true;
        shouldNotify = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float touchX = event.getX();
                float touchY = event.getY();
                float angle = angleBetween(centerX, centerY, touchX, touchY);
                // Distance is taken from the view center, which matches centerX and centerY once
                // updateLayout has run.
                double pythagorean = Math.pow(touchX - getWidth() / 2f, 2) + Math.pow(touchY - getHeight() / 2f, 2);
                // Touches beyond 4/3 of the background radius count as outside the knob.
                boolean isTreble = pythagorean > Math.pow(radius * 4 / 3f, 2);
                if (!isOutOfBounds && !isTreble) {
                    float deltaAngle = angle - lastTouchAngle;
                    // Unwraps the jump across 0°/360°: a last angle of 350 and a new one of 5 give
                    // -345, plus 360 = 15.
                    if (deltaAngle < -270) {
                        deltaAngle += 360;
                    } else if (deltaAngle > 270) {
                        deltaAngle -= 360;
                    }
                    lastTouchAngle = angle;

                    currentSweepAngle += deltaAngle;

                    // Clamped to 0..sweepAngle; progressAngle follows so later animations start
                    // from the dragged angle.
                    if (currentSweepAngle > sweepAngle) {
                        currentSweepAngle = sweepAngle;
                    }

                    if (currentSweepAngle < 0) {
                        currentSweepAngle = 0;
                    }
                    progressAngle = currentSweepAngle;
                    if (percentListener != null) {
                        percentListener.onTouchMoved();
                    }

                    invalidate();
                } else {
                    // Sticks for the rest of the gesture, lets the parent intercept again, and
                    // refuses the move.
                    isOutOfBounds = true;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                float downY = event.getY();
                // Stored before the bounds check so the first move is measured from the press
                // point.
                lastTouchAngle = angleBetween(centerX, centerY, downX, downY);

                boolean pressedOutside = (Math.pow(downX - getWidth() / 2f, 2) + Math.pow(downY - getHeight() / 2f, 2)) > Math.pow(radius * 4 / 3f, 2);
                if (pressedOutside) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                // The pressed thumb is loaded only after the outside check, as no up event follows
                // a refused touch to restore the normal one.
                progressDrawable = loadDrawable(getPressedThumbRes());
                setDrawableBounds(scaleFactor, progressDrawable);
                halfRadius = radius / 2;
                outerRadiusSquared = Math.pow(radius + halfRadius, 2);

                // Blocks animation updates until release.
                isPressed = true;

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isOutOfBounds = false;
                // After release the normal thumb shows unless the arc is at 0.
                int thumbRes = currentSweepAngle != 0 ? getThumbRes() : getIdleThumbRes();
                progressDrawable = loadDrawable(thumbRes);
                setDrawableBounds(scaleFactor, progressDrawable);
                // The commit is sent from the next onDraw, which this invalidate schedules.
                notifyPending = true;
                invalidate();
                isPressed = false;
                break;
        }

        return true;
    }

    public void notifyPercentChange() {
        // Uses the drawn angle, so changes are reported while animations run as well as during
        // drags; e.g. 100° over 2.64 gives 37.
        int currentPercent = (int) (currentSweepAngle / degreesPerPercent);
        // lastReportedPercent is updated even when shouldNotify is false, so a suppressed change
        // is not sent later.
        if (currentPercent != lastReportedPercent) {
            lastReportedPercent = currentPercent;
            if (percentListener != null && shouldNotify) {
                percentListener.onPercentChanged(currentPercent, isTouching);
            }
        }
    }

    public void updateLayout() {
        // Skipped until the view has a size; setEnable before layout only stores the flag.
        if (getWidth() > 0 && getHeight() > 0) {
            // Disabled views get the disabled mask and the idle thumb.
            Drawable mask = loadDrawable(isEnabled ? getMaskRes() : getDisabledMaskRes());
            progressDrawable = loadDrawable(isEnabled ? getThumbRes() : getIdleThumbRes());
            backgroundDrawable = loadDrawable(getBackgroundRes());
            if (backgroundDrawable != null) {
                boolean isTooSmall = circleDiameter < backgroundDrawable.getIntrinsicWidth();
                // Example: a 180 px circle and a 240 px background give 0.75. Without
                // isNotLimitScale a larger view keeps the previous factor, starting at 1.
                if (isNotLimitScale || isTooSmall) {
                    scaleFactor = 1f * circleDiameter / (1f * backgroundDrawable.getIntrinsicWidth());
                }
            }

            setDrawableBounds(scaleFactor, progressDrawable, backgroundDrawable);

            if (mask != null) {
                // The mask is rendered at its scaled size and centered in the view; source and
                // target sizes match, so setRectToRect only translates.
                Bitmap bitmap = drawableToBitmap(mask, (int) (mask.getIntrinsicWidth() * scaleFactor), (int) (mask.getIntrinsicHeight() * scaleFactor));
                Matrix matrix = new Matrix();
                if (bitmap != null) {
                    float bitmapWidth = bitmap.getWidth();
                    float bitmapHeight = bitmap.getHeight();

                    RectF srcRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
                    RectF dstRect = new RectF(getWidth() / 2f - bitmapWidth / 2f, getHeight() / 2f - bitmapHeight / 2f,
                            getWidth() / 2f + bitmapWidth / 2f, getHeight() / 2f + bitmapHeight / 2f);

                    matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);

                    Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    shader.setLocalMatrix(matrix);
                    paint.setShader(shader);
                    // arcRect becomes the mask's area in view coordinates, so the wedge covers
                    // exactly the mask; if the mask or its bitmap is null, the previous shader and
                    // arcRect stay.
                    matrix.mapRect(arcRect, srcRect);
                }
            }
            float backgroundWidth = backgroundDrawable != null ? backgroundDrawable.getIntrinsicWidth() * scaleFactor : 0;
            // radius, half the scaled background width, sets the touch bounds in onTouchEvent.
            radius = backgroundWidth / 2f;
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            invalidate();
        }
    }

    @Override
    public void setProgress(int progress) {
        // Animates without sending onPercentChanged.
        animateTo(progress, false);
    }

    @Override
    public void setEnable(boolean enable) {
        // updateLayout reloads the drawables for the new state.
        isEnabled = enable;
        updateLayout();
    }

    /**
     * Converts progress to an angle and animates there from the previous progressAngle over 600
     * ms; e.g. 250 of 1000 with a 264° sweep gives 66°. progressAngle takes the target at once, so
     * getProgress returns it during the animation; progress is not clamped.
     */
    public final void animateTo(int progress, boolean shouldNotify) {
        this.shouldNotify = shouldNotify;
        float startAngle = progressAngle;
        progressAngle = (progress * 1f / maxProgress) * sweepAngle;
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        progressAnimator = ValueAnimator.ofFloat(startAngle, progressAngle);
        progressAnimator.setDuration(600);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(this);
        progressAnimator.start();
    }

    /**
     * Wiggles 10° either side of progressAngle over 150 ms and plays twice, as repeat count 1 adds
     * one run; the values are not clamped to the arc.
     */
    public void playShakeAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        float currentAngle = progressAngle;
        progressAnimator = ValueAnimator.ofFloat(currentAngle, currentAngle + 10, currentAngle - 10, currentAngle);
        progressAnimator.setDuration(150);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(this);
        progressAnimator.setRepeatCount(1);
        progressAnimator.start();
    }

    @Override
    public void setOnPercentChangeListener(OnPercentChangeListener listener) {
        percentListener = listener;
    }
}
