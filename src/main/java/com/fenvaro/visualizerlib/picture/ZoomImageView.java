/*
 * Displays an image that fits its drawable on first layout and then supports pinch zoom, drag and
 * double-tap zoom, all by editing one Matrix, drawMatrix, and reapplying it with setImageMatrix.
 * Pinch scaling is bounded between minScale, the fit-to-view scale computed in onGlobalLayout, and
 * 4. Touch events go first to a double-tap detector, then to the pinch detector, then to drag
 * handling that follows the average finger position. After each pinch step the matrix is shifted
 * so the image covers the view on axes where it is larger and is centered where it is smaller. A
 * double tap steps the scale to 2, then 4, then back to minScale through the ZoomAnimator
 * runnable.
 */
package com.fenvaro.visualizerlib.picture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 自定义缩放ImageView
 */
public class ZoomImageView extends AppCompatImageView implements
		ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * 最小缩放比例
	 */
	public float minScale = 1.0f;
	
	/**
	 * 是否第一次布局
	 */
	public boolean firstLayout = true;

	/**
	 * Scratch buffer reused by getScale so no array is allocated per call.
	 */
	public final float[] matrixValues=new float[9];

	/**
	 * 用于缩放手势的检测
	 */
	public ScaleGestureDetector scaleDetector = null;

	/**
	 * ImageView绘制的实际图片大小矩阵
	 */
	public final Matrix drawMatrix = new Matrix();

	/**
	 * 纵向是否可以滑动
	 */
	public boolean canScrollVertically=true;
	/**
	 * 横向是否可以滑动
	 */
	public boolean canScrollHorizontally=true;
	

	public float downX, downY; // 按下时的位置

	/**
	 * 多点触摸所需数据域 记录前一次触摸事件手指数目和手指触摸点屏幕坐标均值
	 */
	public int lastPointerCount;

	public float lastFocusX;

	public float lastFocusY;

	/**
	 * 当前手指距离上次落点是否超过touchSlop
	 */
	public boolean isDragging;

	public int touchSlop;

	/**
	 * 双击缩放动画是否正在进行
	 */
	public boolean isAnimating;

	public GestureDetector gestureDetector;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
		super.setScaleType(ImageView.ScaleType.MATRIX);
        gestureDetector=new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if(isAnimating){
					return true;
				}
				final float x=e.getX(),y=e.getY();
				// Below 2 zooms to 2, from 2 up to 4 zooms to 4, and at 4 or above returns to
				// minScale; isAnimating blocks further taps until the animation finishes.
				if(getScale()<2.0f){
					postDelayed(new ZoomAnimator(2.0f, x, y), 16);
					isAnimating=true;
				}else if (getScale()>=2.0f&&getScale()<4.0f){
					postDelayed(new ZoomAnimator(4.0f, x, y), 16);
					isAnimating=true;
				}else{
					postDelayed(new ZoomAnimator(minScale, x, y), 16);
					isAnimating=true;
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, this);
		setOnTouchListener(this);
	}


	/**
	 * 根据当前图片的Matrix获得图片的范围
	 */
	private RectF getMatrixRectF() {
		RectF rectF = new RectF();
		Drawable d = getDrawable();
		if (null != d) {
			rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// Maps the drawable's intrinsic bounds through the matrix to get its on-screen
			// rectangle; with no drawable the empty rectangle is returned.
			drawMatrix.mapRect(rectF);
		}
		return rectF;
	}

	/**
	 * 获得当前的缩放比例
	 */
	public final float getScale() {
		drawMatrix.getValues(matrixValues);
		// Reads only the x scale; the code always scales x and y by the same factor.
		return matrixValues[Matrix.MSCALE_X];
	}
	
    /**
     * 在缩放时，进行回正和回正居中，和大小边界的检测控制
     */
	public final void centerImage() {
		RectF rectF = getMatrixRectF();
		int width = getWidth();
		int height = getHeight();
		float deltaX = 0, deltaY = 0;
		// When the image is at least as wide as the view, a gap on either side is closed by
		// pulling that edge back; for view width 1000 and image left 50, right 1250, deltaX is
		// -50.
		if (rectF.width() >= width) {
			if (rectF.left > 0) {
				deltaX = -rectF.left;
			}
			if (rectF.right < width) {
				deltaX = width - rectF.right;
			}
		}
		if (rectF.height() >= height) {
			if (rectF.top > 0) {
				deltaY = -rectF.top;
			}
			if (rectF.bottom < height) {
				deltaY = height - rectF.bottom;
			}
		}
		// A narrower image is centered: left 100, right 700 in a 1000-wide view gives 500 - 700 +
		// 300 = 100, moving it to 200..800.
		if (rectF.width() < width) {
			deltaX = width * 0.5f - rectF.right + 0.5f * rectF.width();
		}
		if (rectF.height() < height) {
			deltaY = height * 0.5f - rectF.bottom + 0.5f * rectF.height();
		}
		drawMatrix.postTranslate(deltaX, deltaY);
	}
	
	/**
	 * 移动时，进行边界判断
	 */
	public final void limitTranslation() {
		RectF rectF = getMatrixRectF();
		float deltaX = 0, deltaY = 0;
		int width = getWidth();
		int height = getHeight();
		// Edges are pulled back only on axes onTouch left scrollable; an axis where the image is
		// smaller than the view is skipped.
		if (rectF.top > 0&&canScrollVertically)
			deltaY = -rectF.top;
		if (rectF.bottom < height&&canScrollVertically)
			deltaY = height - rectF.bottom;
		if (rectF.left > 0&&canScrollHorizontally)
			deltaX = -rectF.left;
		if (rectF.right < width&&canScrollHorizontally) {
			deltaX = width - rectF.right;
		}
		drawMatrix.postTranslate(deltaX, deltaY);
	}
	
	/**
	 * Compares the straight-line distance of a move with touchSlop; dx 3 and dy 4 give a distance
	 * of 5.
	 */
	public final boolean isBeyondTouchSlop(float x,float y){
		return Math.sqrt(x * x + y * y)>=touchSlop;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach and removed on detach so the listener does not outlive the view's
		// window.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
	
	@Override
	public void onGlobalLayout() {
		// Runs once; with no drawable yet it returns and firstLayout stays true, so a later layout
		// retries.
		if (firstLayout) {
			Drawable d = getDrawable();
			if (null == d) {
				return;
			}
			int width = getWidth();
			int height = getHeight();
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight(); 
			float scale = 1.0f;
			
			//获得当前适合imageview显示图像的源图的缩放值
			if((dw>width)&&(dh<=height)) {
				scale=1.0f*width/dw;
			}
			if((dh>height)&&(dw<=width)) {
				scale=1.0f*height/dh;
			}
			if((dw>width)&&(dh>height)) {
				scale = Math.min((float) width / (float) dw, (float) height / (float) dh);
			}
			minScale=scale;
			
			//居中图片以及缩放图片以适应imageview
			drawMatrix.postTranslate((width - dw) / 2,(height - dh) / 2);
			drawMatrix.postScale(scale, scale, getWidth()/2, getHeight()/2);
			setImageMatrix(drawMatrix);
			firstLayout = false;
		}
		
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();

		if (null == getDrawable()) {
			return true;
		}

		// Scales only when zooming in below 4 or out above minScale, clamping the factor to keep
		// the result in that range; at scale 3.5 a factor of 1.3 would give 4.55, so it becomes 4
		// / 3.5, about 1.143.
		if ((scale < 4.0f && scaleFactor > 1.0f)
				|| (scale > minScale && scaleFactor < 1.0f)) {
			if (scaleFactor * scale < minScale) {
				scaleFactor = minScale / scale;
			}
			if (scaleFactor * scale > 4.0f) {
				scaleFactor = 4.0f / scale;
			}
			drawMatrix.postScale(scaleFactor, scaleFactor,
					detector.getFocusX(), detector.getFocusY());
			centerImage();
			setImageMatrix(drawMatrix);
		}
		
		return true;
	}
	
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A consumed double tap stops all other handling of this event.
		if(gestureDetector.onTouchEvent(event)){
			return true;
		}
		scaleDetector.onTouchEvent(event);
		float x = 0, y = 0;
		// 拿到触摸点的个数
		final int pointerCount = event.getPointerCount();
		// 得到多个触摸点的x与y均值
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;


		/**
		 * 每当触摸点发生变化时，重置lastFocusX , lastFocusY
		 */
		if (pointerCount != lastPointerCount) {
			isDragging = false;
			lastFocusX = x;
			lastFocusY = y;
		}
		lastPointerCount = pointerCount;
		RectF rectF = getMatrixRectF();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 处理图片宽高大于父容器时拦截事件
			if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			float dx = x - lastFocusX, dy = y - lastFocusY;
			if (!isDragging) {
				// Once past the slop, dragging stays on until the finger count changes.
				isDragging = isBeyondTouchSlop(dx, dy);
			}
			if (isDragging && null != getDrawable()) {
				canScrollHorizontally=canScrollVertically=true;
				// On an axis where the image is smaller than the view, no movement is applied and
				// limitTranslation leaves that axis alone.
				if (rectF.width() < getWidth()) {
					dx = 0;
					canScrollHorizontally=false;
				}
				if (rectF.height() < getHeight()) {
					dy = 0;
					canScrollVertically=false;
				}
				drawMatrix.postTranslate(dx, dy);
				limitTranslation();
				setImageMatrix(drawMatrix);

			}
			lastFocusX = x;
			lastFocusY = y;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float deltaX = event.getX() - downX;
			float deltaY = event.getY() - downY;
			// Resets the count so the next gesture starts with a fresh focus.
			lastPointerCount=0;

		default:
			break;
		}
		return true;
	}
	
	/**
	 * Animates a double-tap zoom by multiplying the scale by 1.07 or 0.93 every 16 ms around the
	 * tap point until it reaches or passes the target, then applies one correcting factor to land
	 * exactly; from 1.0 to 2.0 takes 11 steps, since 1.07^11 is about 2.105, then a factor of 2 /
	 * 2.105.
	 */
	public class ZoomAnimator implements Runnable{
		public float targetScale;
		public float focusX;
		public float focusY;
		public float zoomStep;
		public ZoomAnimator(float targetScale, float focusX, float focusY) {
			super();
			this.targetScale = targetScale;
			this.focusX = focusX;
			this.focusY = focusY;
			if(getScale()<targetScale){
				zoomStep=1.07f;
			}else{
				zoomStep=0.93f;
			}
		}

		@Override
		public void run() {
			drawMatrix.postScale(zoomStep, zoomStep, focusX, focusY);
			centerImage();
			setImageMatrix(drawMatrix);
			// Keeps stepping while the target has not yet been reached in the current direction.
			if ((zoomStep > 1.0f && getScale() < targetScale)
					|| (zoomStep < 1.0f && targetScale < getScale())) {
				postDelayed(this, 16);
			} else {
				float scale = targetScale / getScale();
				drawMatrix.postScale(scale, scale, focusX, focusY);
				centerImage();
				setImageMatrix(drawMatrix);
				// Clears the flag so the next double tap is accepted.
				isAnimating=false;
			}
		}	
	}
	
	public interface ZoomImageViewListener{
		
	}
	
	public void setZoomImageViewListener(ZoomImageViewListener listener){
		
	}
}
