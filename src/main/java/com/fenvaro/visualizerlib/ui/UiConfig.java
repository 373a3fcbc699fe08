package com.fenvaro.visualizerlib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.view.ContextMenu;
import android.view.Menu;
import android.widget.Toast;

import com.fenvaro.visualizerlib.R;

import java.util.Locale;

import unnamed.ContextColors;

/** The visualizer screens' look and options, shared by all of them. */
public final class UiConfig {
    public static ColorStateList textColorState;
    public static int selectedColor;
    public static int backgroundColor;
    /** 0 follows the system's language; any other value is an index in Locale.getAvailableLocales(). */
    public static int forcedLocale;
    /** The orientation the user picked, used when the visualizer requires none. */
    public static boolean portraitOrientation = true;
    public static boolean orientationLocked;
    public static boolean keepOnLockScreen;
    private static Context context;
    private static float density;
    private static boolean dark;
    private static int usableWidth;
    private static int usableHeight;

    /** The area the screens can use is the smaller of the display and the window. */
    public static void initialize(Activity activity, Point displaySize, Point windowSize) {
        // The application context, so the static field does not hold on to the activity.
        context = activity.getApplicationContext();
        density = activity.getResources().getDisplayMetrics().density;
        // Each axis is taken on its own: display 1080x2400 and window 1080x1200 give 1080x1200.
        usableWidth = Math.min(displaySize.x, windowSize.x);
        usableHeight = Math.min(displaySize.y, windowSize.y);
    }

    /** Light text on a dark background, or the other way round. */
    public static void configure(boolean darkTheme) {
        dark = darkTheme;
    }

    /**
     * Reads dark, so call it after configure. It also needs initialize to have set context.
     */
    public static void loadResources() {
        backgroundColor = dark ? Color.BLACK : Color.WHITE;
        textColorState = ColorStateList.valueOf(dark ? Color.WHITE : Color.BLACK);
        selectedColor = ContextColors.getColor(context, R.color.colorPrimary);
    }

    public static void applyLocale(Activity activity) {
        Configuration config = activity.getResources().getConfiguration();
        // forcedLocale must be an index within Locale.getAvailableLocales().
        config.setLocale(Locale.getAvailableLocales()[forcedLocale]);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static void prepareContextMenu(ContextMenu menu) {
        menu.setHeaderTitle(R.string.visualizer_menu_title);
    }

    /** A disabled line between two groups of items. */
    public static void addMenuSeparator(Menu menu, int order, int groupId) {
        // Disabled so the separator cannot be picked; Menu.NONE serves as its item id.
        menu.add(groupId, Menu.NONE, order, "\u2014\u2014\u2014").setEnabled(false);
    }

    public static void toast(int resId) {
        // Uses the application context, so no live activity is needed, but initialize must have
        // run.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** The size of the area a visualizer screen shows, in pixels. */
    public static final class DisplayInfo {
        public int width;
        public int height;
        public boolean isLandscape;

        /** A size of 0 stands for the whole usable area. */
        public void update(Context context, int width, int height) {
            // Zero or negative falls back to the usable area, which stays 0 until initialize runs.
            this.width = width > 0 ? width : usableWidth;
            this.height = height > 0 ? height : usableHeight;
            // A square area counts as portrait.
            isLandscape = this.width > this.height;
        }
    }
}
