/*
 * Arc seek bar whose six segment colours come from the global ThemeManager theme. Each getter
 * returns the dark or light variant according to the inherited darkMode flag. applyTheme copies
 * the theme's dark setting into that flag and asks the base class to lay out again. dismissHint
 * cancels the progress animator and puts the sweep back at the stored progress angle.
 */
package net.fenvaro.eq.bassbooster.view;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ArcSeekBar;
import unnamed.ThemeColors;
import unnamed.ThemeManager;

/**
 * 圆弧进度view，按主题返回各段颜色
 */
public class ArcProgressView extends ArcSeekBar {

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getDefaultStartAngle() {
        // Starts the arc at angle zero instead of the base class default.
        return 0;
    }

    /** Takes the current theme's light or dark arc colours and redraws. */
    public void applyTheme() {
        darkMode = ThemeManager.themeColors.isDarkTheme();
        updateLayout();
    }

    /** Stops the hint animation and shows the progress again. */
    public void dismissHint() {
        // Nulling the animator after cancelling it lets a second call skip the cancel.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // Resetting the sweep to progressAngle shows the real progress, not the point where the
        // cancelled animation stopped.
        currentSweepAngle = progressAngle;
        invalidate();
    }

    @Override
    public int getArc1Color() {
        ThemeColors themeColors = ThemeManager.themeColors;
        // ThemeManager.themeColors is read afresh on every call, so only the light or dark choice
        // waits for applyTheme.
        return darkMode ? themeColors.getArc1DarkColor() : themeColors.getArc1Color();
    }

    @Override
    public int getArc2Color() {
        ThemeColors themeColors = ThemeManager.themeColors;
        return darkMode ? themeColors.getArc2DarkColor() : themeColors.getArc2Color();
    }

    @Override
    public int getArc3Color() {
        ThemeColors themeColors = ThemeManager.themeColors;
        return darkMode ? themeColors.getArc3DarkColor() : themeColors.getArc3Color();
    }

    @Override
    public int getArc4Color() {
        ThemeColors themeColors = ThemeManager.themeColors;
        return darkMode ? themeColors.getArc4DarkColor() : themeColors.getArc4Color();
    }

    @Override
    public int getArc5Color() {
        ThemeColors themeColors = ThemeManager.themeColors;
        return darkMode ? themeColors.getArc5DarkColor() : themeColors.getArc5Color();
    }

    @Override
    public int getArc6Color() {
        ThemeColors themeColors = ThemeManager.themeColors;
        return darkMode ? themeColors.getArc6DarkColor() : themeColors.getArc6Color();
    }
}
