/*
 * Looks up the equalizer page's views once from one inflated layout and keeps them in public
 * fields, so the page code can use them without searching the view tree again. The presets list,
 * the container of band seek bars, the slider and the overlay all come from the same root, which
 * getRoot returns.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.fenvaro.eq.bassbooster.view.EqualizerBarGroup;

/** The views of the equalizer page. */
public final class EqualizerBinding {
    private final View rootView;
    public final RecyclerView recyclerView;
    public final EqualizerBarGroup seekBarContainer;
    public final View sliderView;
    public final View overlay;

    /**
     * Each field is found by id under the given root; if the layout lacks an id, that field is
     * null.
     */
    private EqualizerBinding(View rootView) {
        this.rootView = rootView;
        recyclerView = rootView.findViewById(R.id.rv_presets);
        seekBarContainer = rootView.findViewById(R.id.ll_seek_bars);
        sliderView = rootView.findViewById(R.id.hsv_slider);
        overlay = rootView.findViewById(R.id.view_overlay);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * attachToParent goes straight to the inflater, so when it is true the new layout is added to
     * parent at once.
     */
    public static EqualizerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new EqualizerBinding(inflater.inflate(R.layout.fragment_equalizer, parent, attachToParent));
    }
}
