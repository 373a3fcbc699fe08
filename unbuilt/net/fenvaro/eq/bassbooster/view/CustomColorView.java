/*
 * Draws a filled circle in one colour inside a square the size of the view's shorter side, with 2
 * dp of padding around it. The colour comes from the circleColr attribute of the ColorView
 * styleable, or from a fixed default, and can be read or replaced later.
 */
package net.fenvaro.eq.bassbooster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.R;

/**
 * 自定义颜色View设置界面 保存的View
 */
public class CustomColorView extends View {

    public Paint paint = null;
    public int padding; //填充
    public int color; //颜色值

    public CustomColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorView);
        color = a.getColor(R.styleable.ColorView_circleColr,
                Color.parseColor("#b52525"));
        // TypedArray objects are pooled, so this one is recycled as soon as the colour is read.
        a.recycle();
        initPaint(context);
    }

    /**
     * 初始化画笔，设置画笔风格、抗锯齿等
     */
    public final void initPaint(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        // 2 dp converted to pixels and truncated; density 3 gives 6, as in the example in onDraw.
        padding = (int) (2 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * 获取小圆的颜色值
     */
    public int getColor(){
        return color;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(paint == null){
            return;
        }
        // The shorter side is used so the circle fits a non-square view; it sits in the top-left
        // square.
        int size = getWidth() > getHeight() ? getHeight() : getWidth();
        // The circle is centred at size/2 with radius (size - 2*padding)/2 in integer math, so it sits
        // inside the padding. For example, with size = 100 and padding = 6 this gives 50 and 44.
        canvas.drawCircle(size / 2, size / 2,
                (size - padding * 2) / 2, paint);
    }

    public void setColor(int color){
        this.color = color;
        paint.setColor(color);
    }
}
