/*
 * An image view that works as a toggle. A click flips isOn, refresh shows the on or off image with
 * the matching content description, and then the listener hears the new state. setIsShow changes
 * the state without calling the listener, so setting it from code stays silent.
 */
package net.fenvaro.eq.bassbooster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import net.fenvaro.eq.bassbooster.R;

/** An on/off switch drawn with the theme's on and off images; a tap flips it. */
public class SwitchButton extends AppCompatImageView implements View.OnClickListener {

    public interface OnChangeListener {
        void onChanged(View view, boolean isOn);
    }

    private boolean isOn;
    /**
     * Starts with the dark images; setOnBitmap and setOffBitmap replace them and redraw at once.
     */
    private int onImage = R.drawable.dark_switch_on;
    private int offImage = R.drawable.dark_switch_off;
    private OnChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Runs in the constructor so the off image and its description show before any state is
        // set.
        refresh();
    }

    @Override
    public void onClick(View v) {
        // The state changes before the listener runs, so isShow already returns the new value
        // inside the callback.
        setIsShow(!isOn);
        if (listener != null) listener.onChanged(this, isOn);
    }

    /** Shows the state without telling the listener. */
    public void setIsShow(boolean on) {
        isOn = on;
        refresh();
    }

    public boolean isShow() {
        return isOn;
    }

    public void setOnchangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setOnBitmap(int image) {
        onImage = image;
        refresh();
    }

    public void setOffBitmap(int image) {
        offImage = image;
        refresh();
    }

    private void refresh() {
        setImageResource(isOn ? onImage : offImage);
        setContentDescription(getResources().getString(isOn ? R.string.switch_on : R.string.switch_off));
    }
}
