package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;

/** The views of the theme picker. */
public final class ActivityThemeBinding {
    private final View rootView;
    public final Toolbar toolbar;
    public final MotionLayout motionLayout;
    public final MotionLayout progressView;
    public final View themeBackground;
    public final TextView tvThemeName;
    public final TextView tvSkip;
    public final Button btnStart;

    private ActivityThemeBinding(View rootView) {
        this.rootView = rootView;
        // Each assignment casts to the field's type, so a view of another type throws
        // ClassCastException here.
        toolbar = rootView.findViewById(R.id.toolbar);
        motionLayout = rootView.findViewById(R.id.ml_theme);
        progressView = rootView.findViewById(R.id.ml_theme_progress);
        themeBackground = rootView.findViewById(R.id.view_theme_background);
        tvThemeName = rootView.findViewById(R.id.tv_theme_name);
        tvSkip = rootView.findViewById(R.id.tv_skip);
        btnStart = rootView.findViewById(R.id.btn_start);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityThemeBinding inflate(LayoutInflater inflater) {
        // With no parent the root's layout_ attributes are ignored; the caller attaches getRoot.
        return new ActivityThemeBinding(inflater.inflate(R.layout.activity_theme, null, false));
    }
}
