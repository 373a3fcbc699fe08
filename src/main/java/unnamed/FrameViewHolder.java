/*
 * RecyclerView holder around an empty, full-size FrameLayout made on the fly. create builds the
 * frame from the parent's context, and getLayout hands it back for callers to fill.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class FrameViewHolder extends RecyclerView.ViewHolder {

  public FrameViewHolder(FrameLayout adFrame) {
    super(adFrame);
  }

  public static FrameViewHolder create(ViewGroup parent) {
    final FrameLayout adFrame = new FrameLayout(parent.getContext());

    adFrame.setLayoutParams(new ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    ));
    // A generated id keeps the frame distinct from other views in the hierarchy.
    adFrame.setId(android.view.View.generateViewId());
    // With saving off, the frame's own view state is not saved or restored.
    adFrame.setSaveEnabled(false);
    return new FrameViewHolder(adFrame);
  }

  public FrameLayout getLayout() {
    return (FrameLayout)itemView;
  }
}
