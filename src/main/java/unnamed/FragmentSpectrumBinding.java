/*
 * Inflates the spectrum page and keeps its root and the view with id vi_apply.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.fenvaro.eq.bassbooster.R;

public final class FragmentSpectrumBinding {
  private final RelativeLayout rootView;

  public final View applyView;

  private FragmentSpectrumBinding(RelativeLayout rootView, View applyView) {
    this.rootView = rootView;
    this.applyView = applyView;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentSpectrumBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the view by hand, so the root cast to
    // RelativeLayout is always the page's own layout, never the parent the inflater would return
    // if it attached.
    View root = inflater.inflate(R.layout.fragment_spectrum, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentSpectrumBinding((RelativeLayout) root, root.findViewById(R.id.vi_apply));
  }
}
