/*
 * Shows a full-screen audio visualizer that is either a native OpenGL visualizer or a
 * VisualizerView drawn by one renderer, chosen by eqVisualizerIndex. Indices below
 * VisualizerRelease's visualizerNames length build an OpenGLVisualizerJni from an intent made by
 * setIntent, and the next four indices add a bar graph, circle bar, line or circle renderer. The
 * arrow buttons step the index around EqVisualizerManager.ALL_VISUALIZER_COUNT, and
 * changeAllVisualizer tears down whichever kind is showing before building the other. When the
 * native visualizer asks for hidden controls, touches and keys show a translucent top panel, a
 * version-tagged MSG_HIDE message fades it out four seconds later through UiAnimTimer ticks, and
 * SystemUIObserver reports system bar changes back as MSG_SYSTEM_UI_CHANGED. onCreate must run
 * init, setContentView, initView and addVisualizerView in that order, and resources are released
 * in onPause when finishing and again, if still held, in onDestroy.
 */
package com.fenvaro.visualizerlib.eq;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import com.fenvaro.visualizerlib.R;
import com.fenvaro.visualizerlib.VisualizerActivity;
import com.fenvaro.visualizerlib.ui.UiConfig;
import com.fenvaro.visualizerlib.view.InterceptableLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.ContextColors;
import unnamed.ColorBackgroundDrawable;
import unnamed.ColorState;
import unnamed.HandlerUtils;
import unnamed.AppLog;
import unnamed.LayoutDirection;
import unnamed.MediaPlayerHost;
import unnamed.MenuHelper;
import unnamed.PermissionUtils;
import unnamed.ScreenUtils;
import unnamed.SettingsLauncher;
import unnamed.TextIconDrawable;
import unnamed.UiAnimTimer;
import unnamed.VisualizerCallback;
import unnamed.VisualizerRelease;
import unnamed.VisualizerService;
import unnamed.VisualizerSwitchListener;

/**
 * The activity is its own handler callback and its own click, touch, menu and timer listener, so
 * every event source funnels into the methods below, which share the panel and visualizer fields.
 */
public class EqVisualizerActivity extends BaseActivity implements VisualizerCallback, Handler.Callback, View.OnClickListener, MenuItem.OnMenuItemClickListener, View.OnCreateContextMenuListener, View.OnTouchListener, UiAnimTimer.Listener, VisualizerSwitchListener {
    /**
     * Context-menu item ids handled in onMenuItemClick: MNU_ORIENTATION toggles the orientation,
     * and MNU_DUMMY fills an otherwise empty menu and does nothing.
     */
    private static final int MNU_ORIENTATION = 100;
    private static final int MNU_DUMMY = 101;
    /**
     * Orientation the native visualizer demands, read in initStatus: 0 follows
     * UiConfig.portraitOrientation, 2 means portrait and any other value landscape. Any non-zero
     * value also keeps the orientation item out of the context menu.
     */
    private int requiredOrientation;
    private RelativeLayout nextprevRl;
    /**
     * Re-entry guard for changeVisualizer; it is false only while a switch is in progress.
     */
    private boolean isFinishChange = true;
    /**
     * Screen size and orientation in pixels. It stays null when initData finds no
     * UiConfig.textColorState.
     */
    private UiConfig.DisplayInfo info;
    /**
     * The native visualizer; it is null while a renderer view is showing.
     */
    private MediaPlayerHost visualizer;
    private RelativeLayout panelTop;
    private InterceptableLayout panelControls;
    private View statusView;
    /**
     * Typed as Object and cast where it is used; it is only created when the visualizer requires
     * hidden controls.
     */
    private Object systemUIObserver;
    private ImageView btnGoBack;
    private ImageView btnMenu;
    private ImageButton nextVisualizerIb;
    private ImageButton prevVisualizerIb;
    /**
     * Created once in startTimer, and only when the first visualizer requires hidden controls.
     * Without it, showPanelTop and handleTimer do nothing.
     */
    private UiAnimTimer uiAnimTimer;
    private ColorState buttonColor;
    private ColorState lblColor;
    private boolean visualizerPaused;
    private boolean visualizerViewFullscreen;
    /**
     * requiresHiddenControls of the latest native visualizer. It gates the auto-hide, the system
     * UI observer and the fullscreen window flags.
     */
    private boolean visualizerRequiresHiddenControls;
    private VisualizerService visualizerService;
    /**
     * Cleared while another window, such as a menu, has focus, so a MSG_HIDE that falls due then
     * does not hide the panel.
     */
    private boolean isWindowFocused;
    /**
     * Incremented by each hideAllUIDelayed. MSG_HIDE carries it in arg1 and acts only while it
     * still matches, so older pending hides are ignored.
     */
    private int version;
    /**
     * Fade direction for the top panel: 1 while fading in, -1 while fading out, 0 when idle.
     */
    private int panelTopHiding;
    /**
     * Current panel opacity from 0 to 1, stepped by handleTimer.
     */
    private float panelTopAlpha;
    /**
     * Set on each key or touch down. It is true only when the panel was already fully shown, so
     * only then does a tap reach the native visualizer instead of just revealing the panel.
     */
    private boolean panelTopWasVisibleOk;
    /**
     * Uptime in milliseconds truncated to int. handleTimer casts the difference back to int, so
     * elapsed time stays correct across the wrap as long as it fits in an int.
     */
    private int panelTopLastTime;
    private ColorBackgroundDrawable panelTopBackground;
    /**
     * Renderer-based view; it is null while a native visualizer is showing.
     */
    private VisualizerView eqVisualizerView;
    /**
     * Position in the combined list: 0 up to visualizerNames.length - 1 are native visualizers,
     * and length up to length + 3 are the four renderers.
     */
    private int eqVisualizerIndex = 0;
    private static final int MSG_HIDE = 1024;
    private static final int MSG_SYSTEM_UI_CHANGED = 1025;
    public final static int CAMERA_PERMISSION_CODE = 1001;
    public final static int RECORD_PERMISSION_CODE = 1002;

    /**
     * Adds a cyan bar graph renderer; the renderer setup uses it for index visualizerNames.length.
     */
    private void addBarGraphRenderers() {
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0, 252, 255));
        BarGraphRenderer barGraphRendererMiddleBottom = new BarGraphRenderer(3, paint, true);
        eqVisualizerView.addRenderer(barGraphRendererMiddleBottom);
    }

    /**
     * Used for index length + 1. The LIGHTEN transfer mode keeps the brighter of bar and backdrop
     * wherever bars overlap.
     */
    private void addCircleBarRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(8f);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint.setColor(Color.argb(255, 222, 92, 143));
        CircleBarRenderer circleBarRenderer = new CircleBarRenderer(paint, 32, true);
        eqVisualizerView.addRenderer(circleBarRenderer);
    }

    /**
     * Used for index length + 3; a single pink paint of width 3.
     */
    private void addCircleRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));
        CircleRenderer circleRenderer = new CircleRenderer(paint, true);
        eqVisualizerView.addRenderer(circleRenderer);
    }

    /**
     * Used for index length + 2. It builds two paints, a thin translucent blue one and a thicker,
     * mostly opaque white one passed second.
     */
    private void addLineRenderer() {
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(88, 0, 128, 255));

        Paint lineFlashPaint = new Paint();
        lineFlashPaint.setStrokeWidth(5f);
        lineFlashPaint.setAntiAlias(true);
        lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
        LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint, true);
        eqVisualizerView.addRenderer(lineRenderer);
    }

    /**
     * Builds the first visualizer during onCreate. Native indices go through initVisualizer, which
     * also fills the orientation and hidden-controls fields that initStatus reads next; renderer
     * indices get a VisualizerView. The top panel and both arrows are then brought to front so
     * they stay above the view just added, and prepareViews sizes the native view.
     */
    private void addVisualizerView() {
        if (judgeIsJni(eqVisualizerIndex)) {
            initVisualizer();
            visualizerViewFullscreen = visualizer.isFullscreen();
            ((View) visualizer).setOnClickListener(this);
            panelControls.addView((View) visualizer);
        } else {
            initEqVisualizer();
            panelControls.addView(eqVisualizerView);
        }
        panelTop.bringToFront();
        nextVisualizerIb.bringToFront();
        prevVisualizerIb.bringToFront();
        prepareViews(true);
    }

    /**
     * Replaces the native visualizer with the one for index. The index must be native, because
     * setIntent reads visualizerNames[index]. Errors while releasing the old visualizer are only
     * logged, so the new one is still built.
     */
    private void changeVisualizer(int index) {
        if (!isFinishChange) {
            return;
        }
        // Cleared for the whole switch, so a second arrow click during it returns at once.
        isFinishChange = false;
        //释放掉之前的视图
        try {
            if (visualizer != null) {
                panelControls.removeView((View) visualizer);
                visualizer.release();
                visualizer = null;
            }
            if (visualizerService != null) {
                visualizerService.release();
                visualizerService = null;
            }
        } catch (Throwable ex) {
            AppLog.info("release异常##" + ex.getMessage());
        }
        Intent intent = setIntent(index);
        //生成新的视图
        visualizer = new OpenGLVisualizerJni(this, true, intent);
        this.requiredOrientation = visualizer.requiredOrientation();
        this.visualizerRequiresHiddenControls = visualizer.requiresHiddenControls();
        // A non-zero required data type hands the visualizer to a VisualizerService instead of
        // calling load() here.
        final boolean needsService = (visualizer.requiredDataType() != 0);
        visualizerService = null;
        if (visualizer != null) {
            visualizerPaused = false;
            visualizer.onActivityResume();
            if (!needsService)
                visualizer.load();
            else
                visualizerService = new VisualizerService(visualizer, this);
        }
        // Adds the new view and restores the stacking of the panel and arrows above it.
        if (visualizer != null && panelControls != null) {
            visualizerViewFullscreen = visualizer.isFullscreen();
            ((View) visualizer).setOnClickListener(this);
            panelControls.addView((View) visualizer);
            panelTop.bringToFront();
            nextVisualizerIb.bringToFront();
            prevVisualizerIb.bringToFront();
        }
        prepareViews(true);
        isFinishChange = true;
    }

    /**
     * Returns true only when every listed permission is already granted. Example: two permissions
     * with one denied returns false, and onCreate then backs out of the activity.
     */
    private boolean checkAndRequestPermissionReturn(Activity context, String[] permissions) {
        List<String> mPermissionList = new ArrayList<>();
        String[] denyPermissions = null;
        for (String permission : permissions) {
            if (ContextColors.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            denyPermissions = new String[mPermissionList.size()];
            for (int i = 0; i < mPermissionList.size(); i++) {
                denyPermissions[i] = mPermissionList.get(i);
            }

        } else {
            return true;
        }
        return false;
    }

    /**
     * Detaches the observer. It only acts when hidden controls are required, because only then is
     * the observer created.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void cleanupSystemUIObserver() {
        if (visualizerRequiresHiddenControls) {
            if (systemUIObserver != null) {
                ((SystemUIObserver) systemUIObserver).cleanup();
                systemUIObserver = null;
            }
        }
    }

    /**
     * 横屏的时候重新设置，列表距离右侧的距离
     */
    private void doWhenLandscape() {
        // Moves panelControls left of the right inset reported by ScreenUtils; an inset of zero or
        // less leaves the current margins as they are. The existing width and height are copied
        // into FrameLayout params, which carry the margin.
        try {
            int rightInset = ScreenUtils.getRightInset(this);
            if (rightInset > 0) {
                ViewGroup.LayoutParams layoutParams = panelControls.getLayoutParams();
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(layoutParams);
                frameLayoutParams.setMargins(0, 0, rightInset, 0);
                panelControls.setLayoutParams(frameLayoutParams);
                AppLog.info("2这里水平的时候设置右侧偏移距离为：" + rightInset);
            }
        } catch (Exception e) {
            AppLog.d("initViewAndListener" + " " + "异常##" + e.getMessage());
        }
    }

    /**
     * 竖屏的时候重新设置，列表距离右侧的距离
     */
    private void doWhenPortrait() {
        try {
            int rightInset = ScreenUtils.getRightInset(this);
            // This resets the margins to zero, also when portrait has no inset, so a margin left
            // from landscape is cleared.
            ViewGroup.LayoutParams layoutParams = panelControls.getLayoutParams();
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(layoutParams);
            frameLayoutParams.setMargins(0, 0, 0, 0);
            panelControls.setLayoutParams(frameLayoutParams);
            AppLog.info("1这里水平的时候设置右侧偏移距离为：" + rightInset);
        } catch (Exception e) {
            AppLog.d("initViewAndListener" + " " + "异常##" + e.getMessage());
        }
    }

    /**
     * Stops the data service, releases the native visualizer and its view, detaches the system UI
     * observer and stops the timer, then drops the view and color references. The fields are
     * nulled so that a second call, from onDestroy after onPause, finds nothing left to release.
     */
    private void finalCleanup() {
        Log.d("TAGF", "finalCleanup_" + (visualizerService != null) + "_" + (visualizer != null));
        if (visualizerService != null) {
            visualizerService.setActive(false);
            visualizerService.stop();
            visualizerService = null;
        }
        if (visualizer != null) {
            // Loading is cancelled before release. onFinalCleanup then pauses the view if it is
            // still running, releases it and nulls the field.
            visualizer.cancelLoading();
            visualizer.release();
            onFinalCleanup();
        }
        cleanupSystemUIObserver();
        if (uiAnimTimer != null) {
            uiAnimTimer.stop();
        }
        info = null;
        panelControls = null;
        panelTop = null;
        btnGoBack = null;
        btnMenu = null;
        uiAnimTimer = null;
        buttonColor = null;
        lblColor = null;
        panelTopBackground = null;
    }

    /**
     * Renderer counterpart of finalCleanup; the view is not removed from its parent here.
     */
    private void finalEqCleanup() {
        if (eqVisualizerView != null) {
            eqVisualizerView.clearRenderers();
            eqVisualizerView.setVisualizerDisable();
            eqVisualizerView = null;
        }
    }

    /**
     * Schedules MSG_HIDE 4000 ms from now and replaces any pending one; it does nothing unless
     * hidden controls are required. Example: calls that raise version to 5 and then 6 leave only
     * the message carrying 6, and handleMessage acts on it only if version is still 6.
     */
    private void hideAllUIDelayed() {
        if (!visualizerRequiresHiddenControls)
            return;
        version++;
        HandlerUtils.removeMessages(this, MSG_HIDE);
        HandlerUtils.postMessageAtTime(this, MSG_HIDE, version, 0, (SystemClock.uptimeMillis() + 4000));
    }

    /**
     * 全屏显示导航栏与状态栏，显示时不隐藏。
     */
    public static void hideStatusBarNavigationBar(Activity activity) {
        // Lets content extend under transparent status and navigation bars while both stay
        // visible; initView sizes statusView to the status bar height to pad for this.
        Window window = activity.getWindow();
        window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //导航栏颜色也可以正常设置
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Hides the bars through the observer when one exists, and sets FLAG_FULLSCREEN in every case.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void hideSystemUI() {
        if (visualizerRequiresHiddenControls) {
            if (systemUIObserver != null) {
                ((SystemUIObserver) systemUIObserver).hide();
            }
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Runs before any view exists. The record permission asked for in initUI is answered later in
     * onRequestPermissionsResult, which then rebuilds the visualizer.
     */
    private void init() {
        initApplication();
        initUI();
        initHandler();
        initLanguage();
        initData();
        VisualizerRelease.getInstance().attach(this);
    }

    private void initApplication() {
        VisualizerRelease.getInstance().init(getApplication());
    }

    /**
     * info and both color states are created only when UiConfig.textColorState is set. While info
     * is null, prepareViews, handleTimer, the context menu, menu clicks and configuration handling
     * all return early.
     */
    private void initData() {
        isWindowFocused = true;
        if (UiConfig.textColorState != null) {
            buttonColor = new ColorState(UiConfig.textColorState.getDefaultColor(), UiConfig.selectedColor);
            lblColor = new ColorState(UiConfig.textColorState.getDefaultColor(), UiConfig.textColorState.getDefaultColor());
            info = new UiConfig.DisplayInfo();
        }
    }

    /**
     * Builds a fresh VisualizerView that fills its parent and adds the renderer for
     * eqVisualizerIndex. Any data service is set inactive first.
     */
    private void initEqVisualizer() {
        Log.d("TAGF", "initEqVisualizer");
        if (visualizerService != null) {
            visualizerService.setActive(false);
        }
        eqVisualizerView = new VisualizerView(this);
        eqVisualizerView.setOnClickListener(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        eqVisualizerView.setLayoutParams(params);
        eqVisualizerView.link(0);
        // Add the renderer for the current index.
        int visualizerLength = VisualizerRelease.getInstance().visualizerNames.length;
        // Example: with 8 visualizer names, index 8 is the bar graph, 9 the circle bars, 10 the
        // line and 11 the circle. Any other index leaves the view without a renderer.
        if (eqVisualizerIndex == visualizerLength) {
            addBarGraphRenderers();
        } else if (eqVisualizerIndex == visualizerLength + 1) {
            addCircleBarRenderer();
        } else if (eqVisualizerIndex == visualizerLength + 2) {
            addLineRenderer();
        } else if (eqVisualizerIndex == visualizerLength + 3) {
            addCircleRenderer();
        }
    }

    private void initHandler() {
        HandlerUtils.init();
    }

    private void initLanguage() {
        if (UiConfig.forcedLocale != 0) {
            //设置语言显示
            UiConfig.applyLocale(this);
        }
    }



    private void initOther() {
        prepareSystemUIObserver();
    }

    /**
     * Sets the orientation, background and window flags from the fields that initVisualizer
     * filled. The ternary first picks a boolean: with requiredOrientation 0 it is
     * UiConfig.portraitOrientation, otherwise it is requiredOrientation == 2, and true gives
     * portrait. Example: requiredOrientation 1 gives false, so landscape.
     */
    private void initStatus() {
        setRequestedOrientation(((requiredOrientation == 0) ? UiConfig.portraitOrientation : requiredOrientation == 2) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setBackgroundDrawable(new ColorBackgroundDrawable(UiConfig.backgroundColor));
        // Hidden-controls visualizers get fullscreen, show over the lock screen and keep the
        // screen on. Others follow UiConfig.keepOnLockScreen for the lock-screen flags and always
        // keep the screen on.
        if (visualizerRequiresHiddenControls) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            if (UiConfig.keepOnLockScreen) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Initializes UiConfig with the display dimension, loads resources and asks for the record
     * permission; onRequestPermissionsResult handles the grant.
     */
    private void initUI() {
        UiConfig.initialize(this, ScreenUtils.getDisplayDimension(this), ScreenUtils.getDisplayDimension(this));
        UiConfig.configure(true);
        UiConfig.loadResources();
        PermissionUtils.requestRecordPermission(this, RECORD_PERMISSION_CODE);
    }

    /**
     * Looks up the views, routes clicks on both buttons, the arrows and the panel to onClick, and
     * sends touches intercepted by panelControls to onTouch. In right-to-left layouts the back
     * button is turned 180 degrees by a fill-after animation so that it points the other way.
     */
    private void initView() {
        panelControls = findViewById(R.id.av_panelControls);
        panelTop = findViewById(R.id.av_panelLayout);
        btnGoBack = findViewById(R.id.av_backBtn);
        if (LayoutDirection.INSTANCE.isRightToLeft()) {
            RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setFillAfter(true);
            btnGoBack.startAnimation(rotate);
        }
        btnMenu = findViewById(R.id.av_moreBtn);
        nextVisualizerIb = findViewById(R.id.av_rightBtn);
        prevVisualizerIb = findViewById(R.id.av_leftBtn);
        nextVisualizerIb.bringToFront();
        prevVisualizerIb.bringToFront();
        panelControls.setOnClickListener(this);
        panelControls.setInterceptedTouchEventListener(this);
        btnGoBack.setOnClickListener(this);
        btnMenu.setOnClickListener(this);
        nextVisualizerIb.setOnClickListener(this);
        prevVisualizerIb.setOnClickListener(this);
        statusView = findViewById(R.id.av_status_view);
        // adjust the right margin for the current orientation
        try {
            if (ScreenUtils.isPortrait(this)) {
                doWhenPortrait();
            } else {
                doWhenLandscape();
            }
        } catch (Exception e) {
            AppLog.d("initViewAndListener" + " " + "异常##" + e.getMessage());
        }
        // statusView gets the status bar height, since hideStatusBarNavigationBar lets content
        // draw under that bar.
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        layoutParams.height = VisualizerActivity.getStatusBarHeight(this);
        statusView.setLayoutParams(layoutParams);
    }

    /**
     * Creates the native visualizer from the launching intent if that intent names a class,
     * otherwise from setIntent(currentIndex). A class name outside the br.com.carlosrafaelgn.fplay
     * packages returns before anything is built. Names from setIntent always pass, since
     * OpenGLVisualizerJni lives in that package.
     */
    private void initVisualizer() {
        if (eqVisualizerView != null) {
            eqVisualizerView.setVisualizerDisable();
        }
        // An intent that names its visualizer, such as the camera one, is shown as given.
        Intent i = getIntent().hasExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME") ? getIntent() : setIntent(VisualizerRelease.getInstance().currentIndex);
        if (i != null) {
            final String className = i.getStringExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME");
            if (className != null && !className.startsWith("br.com.carlosrafaelgn.fplay"))
                return;
        }
        visualizer = new OpenGLVisualizerJni(this, true, i);
        requiredOrientation = visualizer.requiredOrientation();
        visualizerRequiresHiddenControls = visualizer.requiresHiddenControls();
        final boolean needsService = (visualizer.requiredDataType() != 0);
        visualizerService = null;
        if (visualizer != null) {
            visualizerPaused = false;
            visualizer.onActivityResume();
            if (!needsService)
                visualizer.load();
            else
                visualizerService = new VisualizerService(visualizer, this);
        }
    }

    /**
     * An index is native when it lies in [0, visualizerNames.length). Example: with 8 names, 7 is
     * native and 8 is the first renderer; negative indices are never native.
     */
    private boolean judgeIsJni(int index) {
        if (index >= 0 && index < VisualizerRelease.getInstance().visualizerNames.length) {
            return true;
        }
        return false;
    }

    /**
     * Acts only with hidden controls. It creates the observer once, and prepare then shows the
     * bars and registers for visibility changes.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void prepareSystemUIObserver() {
        if (visualizerRequiresHiddenControls) {
            if (systemUIObserver == null)
                systemUIObserver = new SystemUIObserver(getWindow().getDecorView(), this);
            ((SystemUIObserver) systemUIObserver).prepare();
        }
    }

    /**
     * Resets the panel fade to fully shown and lays out the native view. Fullscreen visualizers
     * fill the parent; hidden-controls ones are centered at their desired size for info's width
     * and height; the rest fill the space below the top panel. The -1 passed to addRule is
     * RelativeLayout.TRUE. Pass false when info is already current, as onConfigurationChanged
     * does.
     */
    private void prepareViews(boolean updateInfoWithConfiguration) {
        if (info == null)
            return;
        //更新info
        if (updateInfoWithConfiguration)
            updateInfoWithConfiguration(null);
        panelTopHiding = 0;
        panelTopAlpha = 1f;
        if (visualizer != null) {
            RelativeLayout.LayoutParams lp;
            if (visualizerViewFullscreen) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            } else if (visualizerRequiresHiddenControls) {
                Point size = (Point) visualizer.getDesiredSize(info.width, info.height);
                lp = new RelativeLayout.LayoutParams(size.x, size.y);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            } else {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.BELOW, R.id.av_panelLayout);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            }
            ((View) visualizer).setLayoutParams(lp);
        }
        panelControls.requestLayout();
    }

    /**
     * Builds an intent that names OpenGLVisualizerJni and, for every name except NORMAL, adds a
     * visualizer type number. index must be below visualizerNames.length or the array access
     * throws. An unmatched name returns an intent with no extras.
     */
    private Intent setIntent(int index) {
        Intent i = new Intent();
        switch (VisualizerRelease.getInstance().visualizerNames[index]) {
            case "NORMAL":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
            case "PARTICLE":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                i.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 3);
                break;
            case "PARTICE_IMMERSIVE":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                i.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 4);
                break;
            case "SPIN":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                i.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 2);
                break;
            case "LIQUID":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                i.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 1);
                break;
            case "SPECTRUM2":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                i.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 6);
                break;
            case "LIQUIE_POWER_SAVER":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                i.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 7);
                break;
            case "COLOR_WAVES":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                i.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 8);
                break;
            default:
                break;
        }
        return i;
    }

    /**
     * Gives the top panel a half-transparent background (127 of 255), the same level handleTimer
     * restores with a >> 1 at full opacity. Outside touch mode the back button takes focus so that
     * keys can navigate.
     */
    private void setViewColor() {
        //设置顶部背景色
        panelTopBackground = new ColorBackgroundDrawable(UiConfig.backgroundColor);
        panelTopBackground.setAlpha(127);
        panelTop.setBackgroundDrawable(panelTopBackground);
        if (!btnGoBack.isInTouchMode())
            btnGoBack.requestFocus();
    }

    /**
     * Starts a fade rather than changing opacity at once. Showing makes the panel visible right
     * away and fades it in; hiding removes the arrows at once and fades the panel, which
     * handleTimer then sets GONE. The 16 ms timer starts only if it is not already running, so a
     * change of direction mid-fade continues from the current alpha. Without a timer the method
     * returns early.
     */
    private void showPanelTop(boolean show) {
        if (panelTop == null || uiAnimTimer == null) {
            return;
        }
        if (show) {
            if (panelTop.getVisibility() != View.VISIBLE) {
                panelTop.setVisibility(View.VISIBLE);
            }
            // The arrows are restored only when both were hidden, since hiding always removes them
            // together.
            if (nextVisualizerIb.getVisibility() != View.VISIBLE &&
                    prevVisualizerIb.getVisibility() != View.VISIBLE) {
                nextVisualizerIb.setVisibility(View.VISIBLE);
                prevVisualizerIb.setVisibility(View.VISIBLE);
                nextVisualizerIb.bringToFront();
                prevVisualizerIb.bringToFront();
            }
            panelTopHiding = 1;
            if (!uiAnimTimer.isRunning()) {
                panelTopLastTime = (int) SystemClock.uptimeMillis();
                uiAnimTimer.start(16);
            }
            return;
        } else {
            nextVisualizerIb.setVisibility(View.GONE);
            prevVisualizerIb.setVisibility(View.GONE);
            // A panel that is already gone needs no fade.
            if (panelTop.getVisibility() == View.GONE)
                return;
            panelTopHiding = -1;
            if (!uiAnimTimer.isRunning()) {
                panelTopLastTime = (int) SystemClock.uptimeMillis();
                uiAnimTimer.start(16);
            }
            return;
        }
    }

    /**
     * Restores the bars through the observer when one is present, and clears FLAG_FULLSCREEN in
     * every case.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void showSystemUI() {
        if (visualizerRequiresHiddenControls) {
            if (systemUIObserver != null) {
                ((SystemUIObserver) systemUIObserver).show();
            }
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The timer exists only when the initial visualizer requires hidden controls; later switches
     * do not rebuild it.
     */
    private void startTimer() {
        uiAnimTimer = visualizerRequiresHiddenControls ? new UiAnimTimer(this, "UI Anim Timer", false, true, false) : null;
    }

    /**
     * Refreshes info in pixels from the configuration's dp sizes. A null argument uses the current
     * resources configuration, and 0 by 0 is passed only if that is also null.
     */
    private void updateInfoWithConfiguration(Configuration newConfig) {
        if (newConfig == null)
            newConfig = getResources().getConfiguration();
        if (newConfig != null) {
            info.update(this, UiConfig.dpToPx(newConfig.screenWidthDp), UiConfig.dpToPx(newConfig.screenHeightDp));
        } else {
            info.update(this, 0, 0);
        }
    }

    /**
     * Switches to whatever eqVisualizerIndex now names. Going native removes and disables the
     * renderer view, stores the index as VisualizerRelease's currentIndex and rebuilds through
     * changeVisualizer. Going to a renderer releases the native visualizer, only deactivates the
     * data service, and then reuses or creates the renderer view.
     */
    public void changeAllVisualizer() {
        Log.d("TAGF", "changeAllVisualizer_" + eqVisualizerIndex);
        if (judgeIsJni(eqVisualizerIndex)) {
            //切到jni
            if (eqVisualizerView != null) {
                eqVisualizerView.clearRenderers();
                panelControls.removeView(eqVisualizerView);
                eqVisualizerView.setVisualizerDisable();
                eqVisualizerView = null;
            }
            VisualizerRelease.getInstance().currentIndex = eqVisualizerIndex;
            changeVisualizer(VisualizerRelease.getInstance().currentIndex);
        } else {
            //切到eq
            if (visualizer != null) {
                panelControls.removeView((View) visualizer);
                visualizer.release();
                visualizer = null;
            }
            if (visualizerService != null) {
                visualizerService.setActive(false);
            }
            changeEqVisualizer(eqVisualizerIndex);
        }
    }

    /**
     * With no renderer view, it builds one for eqVisualizerIndex rather than index, adds it and
     * restores the stacking. Otherwise it swaps the renderers on the existing view using index,
     * with the same mapping as initEqVisualizer. The caller passes eqVisualizerIndex, so both
     * paths agree.
     */
    public void changeEqVisualizer(int index) {
        if (eqVisualizerView == null) {
            initEqVisualizer();
            if (panelControls != null) {
                panelControls.addView(eqVisualizerView);
            }
            if (panelTop != null) {
                panelTop.bringToFront();
            }
            if (nextVisualizerIb != null) {
                nextVisualizerIb.bringToFront();
            }
            if (prevVisualizerIb != null) {
                prevVisualizerIb.bringToFront();
            }
            prepareViews(true);
        } else {
            eqVisualizerView.clearRenderers();

            int visualizerLength = VisualizerRelease.getInstance().visualizerNames.length;
            if (index == visualizerLength) {
                addBarGraphRenderers();
            } else if (index == visualizerLength + 1) {
                addCircleBarRenderer();
            } else if (index == visualizerLength + 2) {
                addLineRenderer();
            } else if (index == visualizerLength + 3) {
                addCircleRenderer();
            }
        }
    }

    /**
     * Always returns true to mark the message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE: //auto-hide the UI elements
                // A stale version means a later hideAllUIDelayed has replaced this message.
                boolean showPanel = (msg.arg1 == version);
                if (showPanel && isWindowFocused) {
                    showPanelTop(false);
                    hideSystemUI();
                }
                break;

            case MSG_SYSTEM_UI_CHANGED: //react to changes in the system bars
                showPanel = (msg.arg1 == 0); //showPanel == true whenever SYSTEM_UI_FLAG_HIDE_NAVIGATION == 0
                showPanelTop(showPanel);
                // Showing the panel because the bars came back also schedules the next auto-hide.
                if (showPanel)
                    hideAllUIDelayed();
                break;

        }
        return true;
    }

    /**
     * Advances the fade by elapsed time rather than by tick count: each millisecond is 1/512 of
     * full opacity, so a full fade lasts 512 ms and a 16 ms tick moves about 0.031. Example:
     * fading out from 0.5 with 300 ms elapsed goes below 0, so alpha is clamped to 0, the timer
     * stops and the panel is set GONE.
     */
    @Override
    public void handleTimer(UiAnimTimer timer, Object state) {
        if (panelTop == null || uiAnimTimer == null || info == null)
            return;
        final int fromLastTime = (int) (SystemClock.uptimeMillis() - panelTopLastTime);
        final float t = ((float) fromLastTime) * 0.001953125f; // 1 / 512 = 0.001953125
        panelTopLastTime += fromLastTime;
        if (panelTopHiding < 0) {
            //hide
            panelTopAlpha -= t;
            if (panelTopAlpha <= 0) {
                panelTopHiding = 0;
                panelTopAlpha = 0;
                uiAnimTimer.stop();
                panelTop.setVisibility(View.GONE);
            }
        } else {
            //show
            panelTopAlpha += t;
            if (panelTopAlpha >= 1) {
                panelTopHiding = 0;
                panelTopAlpha = 1;
                uiAnimTimer.stop();
            }
        }
        //update the alpha value
        if (panelTopAlpha != 0) {
            final int a = (int) (panelTopAlpha * 255);
            if (panelTopBackground != null)
                panelTopBackground.setAlpha(a >> 1);
            buttonColor.setAlpha(a);
            lblColor.setAlpha(a);
        }
    }

    /**
     * Results are forwarded so that the native visualizer can handle requests it started itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (visualizer != null)
            visualizer.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Plays the slide transition after the base handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_vi_slide_right_in, R.anim.activity_vi_slide_left_out);
    }

    /**
     * The back and menu buttons act directly. Taps on the native view or on the panel reach the
     * visualizer only when panelTopWasVisibleOk, which onTouch sets just before. A tap on the
     * renderer view shows the panel. The arrows step eqVisualizerIndex with wrap-around and
     * rebuild.
     */
    @Override
    public void onClick(View view) {
        if (view == btnGoBack) {
            onBackPressed();
        } else if (view == btnMenu) {
            onPrepareOptionsMenu(null);
        } else if (view == visualizer || view == panelControls) {
            if (visualizer != null && panelTopWasVisibleOk) {
                visualizer.onClick();
            }
        } else if (view == eqVisualizerView) {
            showPanelTop(true);
        } else if (view == nextVisualizerIb) {
            // Example: with ALL_VISUALIZER_COUNT 12, index 11 steps to 0, and stepping back from 0
            // gives 11.
            if (++eqVisualizerIndex >= EqVisualizerManager.ALL_VISUALIZER_COUNT) {
                eqVisualizerIndex = 0;
            }
            changeAllVisualizer();
        } else if (view == prevVisualizerIb) {
            if (--eqVisualizerIndex < 0) {
                eqVisualizerIndex = EqVisualizerManager.ALL_VISUALIZER_COUNT - 1;
            }
            changeAllVisualizer();
        }
    }

    /**
     * First fixes the right margin for the new orientation. If info's orientation or size changed,
     * the renderer view is rebuilt at the new size and the native visualizer is told. Views are
     * then laid out without refreshing info again, the observer is prepared again and the
     * auto-hide restarts.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("TAGF", "onConfigurationChanged_eqVisualizerView=" + (eqVisualizerView == null));
        //解决横竖屏切换左右两侧的差距
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                doWhenPortrait();
                AppLog.d(getClass().getSimpleName() + " " + "#切换到竖屏了#");
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                doWhenLandscape();
                AppLog.d(getClass().getSimpleName() + " " + "#切换到横屏了#");
                break;
        }
        if (info == null)
            return;
        // Snapshot of the old values, since updateInfoWithConfiguration overwrites info.
        final boolean isLandscape = info.isLandscape;
        final int prevWidth = info.width;
        final int prevHeight = info.height;
        //判断是否是竖屏或者横屏！重新绘制不同的图形
        updateInfoWithConfiguration(newConfig);
        if (isLandscape != info.isLandscape || prevWidth != info.width || prevHeight != info.height) {
            if (eqVisualizerView != null) {
                eqVisualizerView.clearRenderers();
                panelControls.removeView(eqVisualizerView);
                eqVisualizerView.setVisualizerDisable();
                eqVisualizerView.release();
                eqVisualizerView = null;
                initEqVisualizer();
                panelControls.addView(eqVisualizerView);
                panelTop.bringToFront();
                nextVisualizerIb.bringToFront();
                prevVisualizerIb.bringToFront();
                Log.d("TAGF", "eqVisualizerView_" + eqVisualizerView.getHeight() + "_" + eqVisualizerView.getWidth());
            }
            if (visualizer != null)
                visualizer.configurationChanged(info.isLandscape);
            prepareViews(false);
            prepareSystemUIObserver();
            hideAllUIDelayed();
            System.gc();
        }
        if(eqVisualizerView != null){
            Log.d("TAGF", "eqVisualizerView_" + eqVisualizerView.getHeight() + "_" + eqVisualizerView.getWidth());
        }
        if(visualizer != null){
            Log.d("TAGF", "visualizer_" + ((View) visualizer).getHeight() + "_" + ((View) visualizer).getWidth());
        }
    }

    /**
     * Passes null to the base onCreate so that no saved view state is restored; only
     * eq_visualizer_index is read back from the bundle. Without all the needed permissions the
     * activity backs out instead of building anything. For renderer indices, currentIndex is set
     * to 0, so it always holds a valid native index.
     */
    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        if (checkAndRequestPermissionReturn(this, EqVisualizerManager.needPermissions)) {
            hideStatusBarNavigationBar(this);
            if (savedInstanceState != null) {
                eqVisualizerIndex = savedInstanceState.getInt("eq_visualizer_index", 0);
            } else {
                Intent intent = getIntent();
                if (intent != null) {
                    eqVisualizerIndex = intent.getIntExtra(EqVisualizerManager.EQ_VISUALIZER_INDEX, 0);
                }
            }
            if (judgeIsJni(eqVisualizerIndex)) {
                VisualizerRelease.getInstance().currentIndex = eqVisualizerIndex;
            } else {
                VisualizerRelease.getInstance().currentIndex = 0;
            }

            // Volume keys then adjust the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // init runs before setContentView, and initView must run before addVisualizerView
            // because the latter adds into panelControls. initStatus and initOther run after it,
            // because they read the orientation and hidden controls that the visualizer sets.
            init();
            setContentView(R.layout.activity_eq_visualizer);
            initView();
            addVisualizerView();
            initStatus();
            initOther();
            setViewColor();
            startTimer();
            // Schedules the first auto-hide. showSystemUI then clears the FLAG_FULLSCREEN that
            // initStatus may have set, so the bars show until that hide fires.
            hideAllUIDelayed();
            showSystemUI();
        } else {
            onBackPressed();
        }
    }

    /**
     * Rebuilt on each opening. The locale is applied again, and an orientation item is offered
     * only when orientation is unlocked and the visualizer requires none; its label names the
     * opposite of the current orientation. The visualizer's own items follow.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (info == null)
            return;
        if (UiConfig.forcedLocale != 0) {
            //设置语言显示
            UiConfig.applyLocale(this);
        }
        UiConfig.prepareContextMenu(menu);
        int count = 0;
        if (!UiConfig.orientationLocked && (requiredOrientation == 0)) {
            menu.add(0, MNU_ORIENTATION, 0, (UiConfig.portraitOrientation ? R.string.visualizer_landscape : R.string.visualizer_portrait)).setOnMenuItemClickListener(this).setIcon(new TextIconDrawable("@"));
            count++;
        }

        if (visualizer != null)
            visualizer.onCreateContextMenu(menu);
        // A separator is added only when the orientation item was added and the menu holds more
        // than one item.
        if (count != 0) {
            if (menu.size() > 1)
                UiConfig.addMenuSeparator(menu, 1, 0);
        }
        // An empty menu gets a placeholder item that does nothing.
        if (menu.size() < 1)
            menu.add(0, MNU_DUMMY, 0, R.string.visualizer_empty_list).setOnMenuItemClickListener(this);
    }

    /**
     * If onPause already cleaned up while finishing, both calls find their fields null.
     */
    @Override
    public void onDestroy() {
        finalCleanup();
        if (eqVisualizerView != null) {
            finalEqCleanup();
        }
        super.onDestroy();
        Log.d("TAGF", "EqVisualizerActivity_onDestroy");
    }

    @Override
    public void onFailure() {
        UiConfig.toast(R.string.visualizer_visualizer_not_supported);
    }

    /**
     * Pauses the native view if it is not yet paused, releases its view and drops the reference;
     * finalCleanup calls it after release().
     */
    @Override
    public void onFinalCleanup() {
        if (visualizer != null) {
            if (!visualizerPaused) {
                visualizerPaused = true;
                visualizer.onActivityPause();
            }
            visualizer.releaseView();
            visualizer = null;
        }
    }

    /**
     * Handled like a touch: it records whether the panel was fully shown, reveals the panel if
     * not, and restarts the auto-hide before normal key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (panelTop != null) {
            panelTopWasVisibleOk = (panelTopHiding == 0 && panelTop.getVisibility() == View.VISIBLE);
            if (!panelTopWasVisibleOk)
                showPanelTop(true);
        }
        hideAllUIDelayed();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Flips the stored orientation preference and requests it; clicks are ignored while info is
     * null.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (info == null)
            return true;
        switch (item.getItemId()) {
            case MNU_DUMMY:
                return true;

            case MNU_ORIENTATION:
                UiConfig.portraitOrientation = !UiConfig.portraitOrientation;
                setRequestedOrientation(UiConfig.portraitOrientation ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
        return true;
    }

    /**
     * Stores the index in the default SharedPreferences under
     * EqVisualizerManager.VISUALIZER_INDEX, separately from the instance-state key that onCreate
     * reads.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("TAGF", "EqVisualizerActivity_onPause_" + eqVisualizerIndex);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(EqVisualizerManager.VISUALIZER_INDEX, eqVisualizerIndex);
        editor.apply();
        // Resources are released here when finishing, without waiting for onDestroy. Both cleanups
        // clear their references, so the calls in onDestroy then do nothing. finalCleanup also runs
        // after a switch to a renderer, for the disabled data service, the timer and the observer.
        if (isFinishing()) {
            finalCleanup();
            if (eqVisualizerView != null) {
                finalEqCleanup();
            }
        }
    }

    /**
     * Shows the popup anchored at btnMenu; returning false keeps the system options menu from
     * appearing.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (btnMenu != null) {
            MenuHelper.showMenu(btnMenu, this);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A camera grant starts a new instance of this activity with a type-5 visualizer. A record
        // grant rebuilds the visualizer of the current index, native or renderer.
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (PermissionUtils.isCameraGranted(this)) {
                Intent intent = new Intent(this, EqVisualizerActivity.class);
                intent.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                intent.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 5);
                startActivity(intent);
            }
        } else if (requestCode == RECORD_PERMISSION_CODE) {
            if (PermissionUtils.isRecordGranted(this)) {
                AppLog.info("Activity权限请求成功");
                changeAllVisualizer();
            }
        } else if (requestCode == 10009) {
            SettingsLauncher.launch(this, 1234);
        }
    }

    /**
     * Clears what the base class saved, so the bundle holds only the index that onCreate reads
     * back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
        outState.putInt("eq_visualizer_index", eqVisualizerIndex);
    }

    /**
     * Receives touches intercepted by panelControls. On any finger down it records
     * panelTopWasVisibleOk before the click arrives, shows the panel and the bars, and restarts
     * the auto-hide. It returns false and so does not consume the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (panelTop != null) {
                    panelTopWasVisibleOk = (panelTopHiding == 0 && panelTop.getVisibility() == View.VISIBLE);
                    if (!panelTopWasVisibleOk)
                        showPanelTop(true);
                }
                showSystemUI();
                hideAllUIDelayed();
                break;
        }
        return false;
    }


    /**
     * Regaining focus restarts the auto-hide; while focus is lost, isWindowFocused blocks pending
     * hides.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isWindowFocused = hasFocus;
        if (hasFocus) {
            hideAllUIDelayed();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void nextVisualizer() {

    }

    @Override
    public void previousVisualizer() {

    }

    /**
     * The argument is not used; the method rebuilds for the current eqVisualizerIndex.
     */
    @Override
    public void someVisualizer(int i) {
        changeAllVisualizer();
    }

    public void releaseSrc() {
    }

    /**
     * Wraps the decor view: hide and show set system UI flags, and visibility changes are
     * forwarded to the callback as MSG_SYSTEM_UI_CHANGED. After cleanup nulls decor, hide, show,
     * prepare and the listener all return early.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @SuppressLint("InlinedApi")
    public static final class SystemUIObserver implements View.OnSystemUiVisibilityChangeListener {
        private View decor;
        private Handler.Callback callback;

        public SystemUIObserver(View decor, Handler.Callback callback) {
            this.decor = decor;
            this.callback = callback;
        }

        public void cleanup() {
            if (decor != null) {
                try {
                    decor.setOnSystemUiVisibilityChangeListener(null);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                decor = null;
            }
            callback = null;
        }

        /**
         * Hides the navigation bar and dims the bars. The layout flags match those in show, so the
         * content area keeps the same bounds either way.
         */
        public void hide() {
            if (decor == null)
                return;
            try {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Only the HIDE_NAVIGATION bit of flags is sent as arg1. The callback field is read once
         * into a local, so the null check and the send use the same reference.
         */
        @Override
        public void onSystemUiVisibilityChange(int flags) {
            if (decor == null)
                return;
            Handler.Callback callback = this.callback;
            if (callback != null)
                HandlerUtils.sendMessage(callback, MSG_SYSTEM_UI_CHANGED, (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION), 0);
        }

        /**
         * Shows the bars first and then registers for visibility changes; onConfigurationChanged
         * calls it again on the same instance.
         */
        public void prepare() {
            show();
            if (decor == null)
                return;
            try {
                decor.setOnSystemUiVisibilityChangeListener(this);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Uses the same layout flags as hide but without HIDE_NAVIGATION and LOW_PROFILE, so both
         * bars come back.
         */
        public void show() {
            if (decor == null)
                return;
            try {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }
}
