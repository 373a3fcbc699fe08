/*
 * Holds the views of the bass and virtualizer page, found once from one inflated layout. There are
 * two arc knobs with their on-off switches, title texts and percent texts, plus the background
 * layout and an icon. The page reaches them through the public fields, and the whole layout
 * through getRoot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenvaro.eq.bassbooster.view.ArcProgressView;
import net.fenvaro.eq.bassbooster.view.SwitchButton;

/** The views of the bass and virtualizer page. */
public final class FragmentBassBinding {
    private final View rootView;
    public final ArcProgressView bassKnob;
    public final ArcProgressView virtualizerKnob;
    public final SwitchButton sbBass;
    public final SwitchButton sbVirtualizer;
    public final View layoutBackground;
    public final TextView tvBassTitle;
    public final TextView tvVirtualizerTitle;
    public final TextView tvBassPercent;
    public final TextView tvVirtualizerPercent;
    public final ImageView ivIcon;

    /**
     * Each view is found by id under the inflated root; an id the layout lacks leaves its field
     * null, and a view of another type fails the cast when it is assigned.
     */
    private FragmentBassBinding(View rootView) {
        this.rootView = rootView;
        bassKnob = rootView.findViewById(R.id.apv_bass);
        virtualizerKnob = rootView.findViewById(R.id.apv_virtualizer);
        sbBass = rootView.findViewById(R.id.sb_bass);
        sbVirtualizer = rootView.findViewById(R.id.sb_virtualizer);
        layoutBackground = rootView.findViewById(R.id.cl_bass_background);
        tvBassTitle = rootView.findViewById(R.id.tv_bass_title);
        tvVirtualizerTitle = rootView.findViewById(R.id.tv_virtualizer_title);
        tvBassPercent = rootView.findViewById(R.id.tv_bass_percent);
        tvVirtualizerPercent = rootView.findViewById(R.id.tv_virtualizer_percent);
        ivIcon = rootView.findViewById(R.id.img_bass_icon);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * attachToParent is passed to the inflater unchanged, so when it is true the layout is added
     * to parent during inflation.
     */
    public static FragmentBassBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentBassBinding(inflater.inflate(R.layout.fragment_bass, parent, attachToParent));
    }
}
