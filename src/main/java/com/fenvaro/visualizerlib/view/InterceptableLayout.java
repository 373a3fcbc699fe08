/*
 * Lets a listener watch touch events on their way to the children. onInterceptTouchEvent hands
 * each event it receives to the listener and then returns false, so the children still receive and
 * handle the gesture.
 */
package com.fenvaro.visualizerlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/** A RelativeLayout that shows a listener every touch bound for its children, without taking it. */
public class InterceptableLayout extends RelativeLayout {
    private View.OnTouchListener interceptedTouchEventListener;

    public InterceptableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptedTouchEventListener(View.OnTouchListener listener) {
        interceptedTouchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (interceptedTouchEventListener != null) {
            interceptedTouchEventListener.onTouch(this, event);
        }
        // Returning false means the layout never takes over the gesture; the listener's own return
        // value is ignored.
        return false;
    }
}
