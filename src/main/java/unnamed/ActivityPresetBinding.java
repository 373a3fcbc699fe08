package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The views of the preset manager. */
public final class ActivityPresetBinding {
    private final View rootView;
    public final View contentLayout;
    public final ImageView imgBackBtn;
    public final TextView tvTitle;
    public final RecyclerView presetRecyclerView;

    private ActivityPresetBinding(View rootView) {
        this.rootView = rootView;
        // A missing id leaves the field null; nothing here checks.
        contentLayout = rootView.findViewById(R.id.ll_preset_content);
        imgBackBtn = rootView.findViewById(R.id.img_backBtn);
        tvTitle = rootView.findViewById(R.id.tv_preset_title);
        presetRecyclerView = rootView.findViewById(R.id.rv_preset_list);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityPresetBinding inflate(LayoutInflater inflater) {
        // With a null parent the root's layout_ attributes are ignored, and the caller must attach
        // getRoot itself.
        return new ActivityPresetBinding(inflater.inflate(R.layout.activity_preset, null, false));
    }
}
