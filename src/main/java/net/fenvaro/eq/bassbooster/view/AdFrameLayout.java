package net.fenvaro.eq.bassbooster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The place at the bottom of the main screen that holds a banner. */
public class AdFrameLayout extends FrameLayout {

    /**
     * Only the two-argument constructor, for inflation from XML.
     */
    public AdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
