/*
 * Runs an embedded audio visualizer panel inside an Activity or Fragment layout. One index covers
 * two kinds of visualizer: native OpenGL visualizers first, then four renderer-based
 * VisualizerView styles. The index is read from default SharedPreferences at construction and
 * written back in onPause. Each switch goes through the main-thread handler: a mask view is shown,
 * teardown and rebuild run about 16 ms later, and the mask is hidden again after MASK_TIME.
 * Nothing is built until RECORD_AUDIO is granted, and the host must forward
 * onRequestPermissionsResult and onActivityResult so that permission and settings results come
 * back here.
 */
package com.fenvaro.visualizerlib.eq;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import com.fenvaro.visualizerlib.R;
import com.fenvaro.visualizerlib.ui.JniSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ContextColors;
import unnamed.ContextHelper;
import unnamed.AppLog;
import unnamed.MediaPlayerHost;
import unnamed.PermissionCompat;
import unnamed.PermissionSettings;
import unnamed.PermissionUtils;
import unnamed.VisualizerCallback;
import unnamed.VisualizerRelease;
import unnamed.VisualizerService;

/**
 * Acts as the click listener for the panel's buttons and as the callback given to each
 * VisualizerService it creates.
 */
public class EqVisualizerManager implements View.OnClickListener, VisualizerCallback {
    private static final String TAG = "EqVisualizerManager";
    /**
     * Request codes 300 and 301 tag runtime permission requests, and 302 tags the return from the
     * app settings screen; onRequestPermissionsResult and onActivityResult route on them.
     */
    private static final int REQUEST_PERMISSION_NEED_CODE = 300;
    private static final int REQUEST_PERMISSION_NEED_CODE_SETTING = 301;
    private static final int GO_SETTINGS_REQUEST_CODE = 302;
    private static final int FRAGMENT_REMOVE_TIME = 64;
    private static final int VISUALIZER_INDEX_VALUE = 0;
    /**
     * Held weakly so the manager does not keep the Activity alive, but each use calls get() and
     * expects a live Activity.
     */
    private WeakReference<Activity> activity;
    private RelativeLayout eqContainerLayout;
    /**
     * Indices 0 to N-1 select native visualizers, where N is the length of VisualizerRelease's
     * name list; indices N to N+3 select the four VisualizerView renderer styles.
     */
    private int visualizerIndex = 0;
    private boolean isInit = false;
    /**
     * onClick ignores taps unless this view is GONE, so a visible mask also blocks input while a
     * switch is in progress.
     */
    private View mask;
    private ImageView enterFullImg;
    private ImageView lockImg;
    private View lockBg;
    private VisualizerView eqVisualizerView;
    private MediaPlayerHost visualizer;
    private VisualizerService visualizerService;
    /**
     * Tracks whether onActivityPause has already been sent to the current native visualizer, so
     * onFinalCleanup pauses it only once.
     */
    private boolean visualizerPaused;
    private SharedPreferences sp;
    private OnVisualizerListener onVisualizerListener;
    private OnHideListener onHideListener;
    private OnListener onListener = null;
    /**
     * VISUALIZER_INDEX is the preference key for the saved index; EQ_VISUALIZER_INDEX is the
     * intent extra that carries the index to the full-screen activity.
     */
    public static final String VISUALIZER_INDEX = "visualizer_lib_eq_visualizer_index";
    public static final String EQ_VISUALIZER_INDEX = "eq_visualizer_index";
    public static final int ENTER_EQ_VISUALIZER_ACTIVITY_REQUEST_CODE = 512;
    private static final int NOT_JNI_VISUALIZER_COUNT = 4;
    /**
     * The four renderer styles plus one entry per native name; with eight names this gives 12, so
     * valid indices run from 0 to 11.
     */
    public static final int ALL_VISUALIZER_COUNT = NOT_JNI_VISUALIZER_COUNT + VisualizerRelease.getInstance().visualizerNames.length;
    /**
     * How long the mask stays up after a rebuild: 160 ms on Android N and later, 250 ms before.
     */
    public static final int MASK_TIME = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? 160 : 250;
    public static final String[] needPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * The main-looper handler serializes every delayed UI step; release() sets it to null, so each
     * caller checks it before posting.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 1 runs the full teardown and rebuild that changeAllVisualizer schedules.
                case 1:
                    changeAllVisualizerBase();
                    break;
                case 2:
                    // Wraps an out-of-range index back to the first native visualizer; with eight
                    // names, index 9 becomes 0.
                    int count = VisualizerRelease.getInstance().visualizerNames.length;
                    if (visualizerIndex >= count) {
                        visualizerIndex = 0;
                    }
                    changeJniVisualizer(visualizerIndex);
                    break;
                // Code 3 finishes a hide started by hideVisuzlizer(OnHideListener) and then
                // notifies that listener.
                case 3:
                    removeAllView();
                    if (onHideListener != null) {
                        onHideListener.onHideCallBack();
                    }
                    break;
                case 4:
                    addVisualizerView();
                    break;
                case 5:
                    // Code 5 auto-hides the full-screen button; showEnterFullImg schedules it 3500
                    // ms after each show.
                    if (enterFullImg != null) {
                        enterFullImg.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 6:
                    // Code 6 drops the native visualizer and its service, then shows or reuses the
                    // renderer-based view.
                    if (visualizer != null) {
                        eqContainerLayout.removeView((View) visualizer);
                        visualizer.release();
                        visualizer = null;
                    }
                    if (visualizerService != null) {
                        visualizerService.release();
                        visualizerService = null;
                    }
                    changeEqVisualizer();
                    break;
                case 7:
                    // Code 7 lifts the mask once a rebuild has had MASK_TIME to settle.
                    if (mask != null) {
                        mask.setVisibility(View.GONE);
                    }
                    break;
                case 8:
                    // Code 8 frees every visualizer in the panel before opening the full-screen
                    // activity, so the panel does not keep rendering behind it.
                    if (visualizer != null) {
                        eqContainerLayout.removeView((View) visualizer);
                        visualizer.release();
                        visualizer = null;
                    }
                    if (visualizerService != null) {
                        visualizerService.setActive(false);
                        visualizerService.release();
                        visualizerService = null;
                    }
                    if (eqVisualizerView != null) {
                        eqVisualizerView.clearRenderers();
                        eqContainerLayout.removeView(eqVisualizerView);
                        eqVisualizerView.setVisualizerDisable();
                        eqVisualizerView = null;
                    }
                    Intent intent = null;
                    // A host-supplied intent takes priority; EqVisualizerActivity is used only
                    // when there is no listener or the listener returns null.
                    if (onListener != null) {
                        intent = onListener.gotoVisualizerActivity();
                    }
                    if (intent == null) {
                        intent = new Intent(activity.get(), EqVisualizerActivity.class);
                    }
                    intent.putExtra(EQ_VISUALIZER_INDEX, visualizerIndex);
                    // The result comes back with request code 512, and onActivityResult then
                    // rebuilds the panel from the stored index.
                    activity.get().startActivityForResult(intent, ENTER_EQ_VISUALIZER_ACTIVITY_REQUEST_CODE);
                    break;
                case 9:
                    showVisualizer();
                    break;
                case 10:
                    hideVisuzlizer();
                    break;
            }
        }
    };

    /**
     * The layout must already hold the expected view ids. The index is read before initManager
     * because addVisualizerView picks a visualizer type from it.
     */
    public EqVisualizerManager(Activity activity) {
        this.activity = new WeakReference<>(activity);
        initView(this.activity.get(), false);
        sp = PreferenceManager.getDefaultSharedPreferences(this.activity.get());
        visualizerIndex = sp.getInt(VISUALIZER_INDEX, 0);
        initManager();
    }

    public EqVisualizerManager(Activity activity, boolean isAutoApplyPermission) {
        // Sets whether initManager requests RECORD_AUDIO on its own when it is missing.
        this.isAutoApplyPermission = isAutoApplyPermission;
        this.activity = new WeakReference<>(activity);
        initView(this.activity.get(), false);
        sp = PreferenceManager.getDefaultSharedPreferences(this.activity.get());
        visualizerIndex = sp.getInt(VISUALIZER_INDEX, 0);
        initManager();
    }

    /**
     * Looks up the lock views as well. defaultIndex is used only when no index has been saved yet.
     */
    public EqVisualizerManager(Activity activity, boolean needShowLock, int defaultIndex) {
        this.activity = new WeakReference<>(activity);
        initView(this.activity.get(), needShowLock);
        sp = PreferenceManager.getDefaultSharedPreferences(this.activity.get());
        visualizerIndex = sp.getInt(VISUALIZER_INDEX, defaultIndex);
        initManager();
    }

    public EqVisualizerManager(Fragment fragment) {
        this(fragment, false);
    }

    /**
     * onListener is set after the delegated constructor, including initManager, has run. It is
     * read only when entering full screen.
     */
    public EqVisualizerManager(Fragment fragment, OnListener onListener) {
        this(fragment, false);
        this.onListener = onListener;
    }

    public EqVisualizerManager(Fragment fragment, boolean isAutoApplyPermission) {
        this.isAutoApplyPermission = isAutoApplyPermission;
        activity = new WeakReference<>(fragment.getActivity());
        // Throws when the Fragment has no view yet, because every view lookup in initView goes
        // through that view.
        if (fragment.getView() == null) {
            throw new RuntimeException("Fragment view is null! Make sure to instantiate EqVisualizerManager after onCreateView.");
        }
        initView(fragment.getView(), false);
        sp = PreferenceManager.getDefaultSharedPreferences(this.activity.get());
        visualizerIndex = sp.getInt(VISUALIZER_INDEX, 0);
        initManager();
    }

    /**
     * Field initializers run before any constructor body, so despite its position this starts as
     * true, and only constructors that take the flag change it.
     */
    private boolean isAutoApplyPermission = true;

    /**
     * Accepts an Activity or a View as the root for findViewById; any other type throws. Without
     * needShowLock, lockImg stays null and setLockImg does nothing.
     */
    private void initView(Object o, boolean needShowLock) {
        View.OnClickListener onClickListener = this;
        if (o instanceof Activity) {
            Activity a = (Activity) o;
            if (needShowLock) {
                lockImg = a.findViewById(R.id.lockImg);
                lockImg.setOnClickListener(onClickListener);
                lockBg = a.findViewById(R.id.lockBg);
            }
            enterFullImg = a.findViewById(R.id.enterFullImg);
            enterFullImg.setOnClickListener(onClickListener);
            View startBtn = a.findViewById(R.id.startBtn);
            startBtn.setOnClickListener(onClickListener);
            View endBtn = a.findViewById(R.id.endBtn);
            endBtn.setOnClickListener(onClickListener);
            View topBtn = a.findViewById(R.id.topBtn);
            topBtn.setOnClickListener(onClickListener);
            mask = a.findViewById(R.id.mask);
            eqContainerLayout = a.findViewById(R.id.eqContainerLayout);
        } else if (o instanceof View) {
            View a = (View) o;
            if (needShowLock) {
                lockImg = a.findViewById(R.id.lockImg);
                lockImg.setOnClickListener(onClickListener);
                lockBg = a.findViewById(R.id.lockBg);
            }
            enterFullImg = a.findViewById(R.id.enterFullImg);
            enterFullImg.setOnClickListener(onClickListener);
            View startBtn = a.findViewById(R.id.startBtn);
            startBtn.setOnClickListener(onClickListener);
            View endBtn = a.findViewById(R.id.endBtn);
            endBtn.setOnClickListener(onClickListener);
            View topBtn = a.findViewById(R.id.topBtn);
            topBtn.setOnClickListener(onClickListener);
            mask = a.findViewById(R.id.mask);
            eqContainerLayout = a.findViewById(R.id.eqContainerLayout);
        } else {
            throw new IllegalArgumentException("Object must be Activity or View !");
        }
    }

    private void initManager() {
        final Activity a = activity.get();
        // Lets the hardware volume keys adjust media volume while this Activity is in front.
        a.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        VisualizerRelease.getInstance().init(a.getApplication());
        initJniSetting();
        // With permission, the first visualizer is attached at once. Otherwise nothing is attached
        // until a grant path calls changeAllVisualizer.
        if (checkAndRequestPermissionReturn(a, needPermissions)) {
            addVisualizerView();
        } else {
            if (isAutoApplyPermission) {
                checkAndRequestPermission(activity.get(), needPermissions, REQUEST_PERMISSION_NEED_CODE);
            }
        }
    }

    /**
     * Builds the visualizer for the current index and attaches it to the container, choosing the
     * native or renderer-based kind through judgeIsJni.
     */
    private void addVisualizerView() {
        if (judgeIsJni(visualizerIndex)) {
            initVisualizer();
            eqContainerLayout.addView((View) visualizer);
        } else {
            initEqVisualizer();
            eqContainerLayout.addView(eqVisualizerView);
        }
    }

    private void initJniSetting() {
        // The same storage path is passed for both path arguments before the JNI settings are
        // enabled and applied.
        JniSettings.configure(activity.get(),
                ContextHelper.getStoragePath(activity.get()),
                ContextHelper.getStoragePath(activity.get()));
        JniSettings.setEnabled(true);
        JniSettings.apply();
    }

    /**
     * Deactivates any native service so its data feed stops, then creates a full-size
     * VisualizerView and adds the renderer for the current index.
     */
    private void initEqVisualizer() {
        if (visualizerService != null) {
            visualizerService.setActive(false);
        }
        eqVisualizerView = new VisualizerView(activity.get());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        eqVisualizerView.setLayoutParams(layoutParams);
        eqVisualizerView.link(0);
        // The renderer is chosen by offset past the native names; with eight names, index 8 gives
        // bar graph, 9 circle bar, 10 line and 11 circle. Any other index leaves the view with no
        // renderer.
        if (visualizerIndex == VisualizerRelease.getInstance().visualizerNames.length) {
            RenderersManager.addBarGraphRenderers(eqVisualizerView);
        } else if (visualizerIndex == VisualizerRelease.getInstance().visualizerNames.length + 1) {
            RenderersManager.addCircleBarRenderer(eqVisualizerView);
        } else if (visualizerIndex == VisualizerRelease.getInstance().visualizerNames.length + 2) {
            RenderersManager.addLineRenderer(eqVisualizerView);
        } else if (visualizerIndex == VisualizerRelease.getInstance().visualizerNames.length + 3) {
            RenderersManager.addCircleRenderer(eqVisualizerView);
        }
    }

    /**
     * Disables the renderer view, then creates the native visualizer for the current index. The
     * index must be below the number of names, because setIntent indexes the name array directly.
     */
    private void initVisualizer() {
        if (eqVisualizerView != null) {
            eqVisualizerView.setVisualizerDisable();
        }
        final Intent i = setIntent(visualizerIndex);
        if (i != null) {
            String className = i.getStringExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME");
            if (className != null) {
                // Stops early when the intent names a class outside the native visualizer package.
                // Known names always set OpenGLVisualizerJni, and unknown names set no class at
                // all.
                if (!className.startsWith("br.com.carlosrafaelgn.fplay")) {
                    return;
                }
            }
        }
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        visualizer = new OpenGLVisualizerJni(activity.get(), true, i);
        // A visualizer that needs audio data (a type other than 0) is driven by a
        // VisualizerService with this manager as its callback; otherwise it is loaded directly.
        boolean useService = (visualizer.requiredDataType() != 0);
        visualizerService = null;
        if (visualizer != null) {
            visualizerPaused = false;
            visualizer.onActivityResume();
            if (!useService) {
                visualizer.load();
            } else {
                visualizerService = new VisualizerService(visualizer, EqVisualizerManager.this);
            }
        }
    }

    /**
     * Replaces the native visualizer in the container with a new one for index, wrapping an index
     * past the name list back to 0.
     */
    private void changeJniVisualizer(int index) {
        int count = VisualizerRelease.getInstance().visualizerNames.length;
        if (index >= count) {
            index = 0;
            visualizerIndex = 0;
        }
        // isFinishChange guards against re-entry: a call made while a change is running returns
        // without doing anything.
        if (!isFinishChange) {
            return;
        }
        isFinishChange = false;
        // Teardown errors are logged and not rethrown, so the new visualizer is still created and
        // the flag is reset at the end.
        try {
            if (visualizer != null) {
                eqContainerLayout.removeView((View) visualizer);
                visualizer.release();
                visualizer = null;
            }
            if (visualizerService != null) {
                visualizerService.release();
                visualizerService = null;
            }
        } catch (Throwable t) {
            AppLog.error(t);
        }
        final Intent i = setIntent(index);
        visualizer = new OpenGLVisualizerJni(activity.get(), true, i);
        boolean useService = (visualizer.requiredDataType() != 0);
        visualizerService = null;
        if (visualizer != null) {
            visualizerPaused = false;
            visualizer.onActivityResume();
            if (!useService) {
                visualizer.load();
            } else {
                visualizerService = new VisualizerService(visualizer, EqVisualizerManager.this);
            }
        }
        if (visualizer != null) {
            eqContainerLayout.addView((View) visualizer);
        }
        isFinishChange = true;
    }

    /**
     * True only for indices that select a native visualizer; negative values and renderer indices
     * return false.
     */
    private boolean judgeIsJni(int index) {
        return index >= 0 && index < VisualizerRelease.getInstance().visualizerNames.length;
    }

    /**
     * Stores index without range checking and schedules the masked rebuild. An index from N+4
     * upward gets a renderer view with no renderer.
     */
    public void changeVisualizer(int index) {
        visualizerIndex = index;
        changeAllVisualizer();
    }

    public int getVisualizerIndex() {
        return visualizerIndex;
    }

    @Override
    public void onClick(View v) {
        // A tap without RECORD_AUDIO opens the permission dialog instead of acting on any button.
        if (checkAndRequestPermissionReturn(activity.get(), needPermissions)) {
            if (mask.getVisibility() == View.GONE) {
                int id = v.getId();
                if (id == R.id.enterFullImg) {
                    mask.setVisibility(View.VISIBLE);
                    if (handler != null) {
                        handler.removeMessages(8);
                        handler.sendEmptyMessageDelayed(8, 16);
                    }
                } else if (id == R.id.startBtn) {
                    // Previous wraps to the end and next wraps to the start; with 12 visualizers,
                    // going back from 0 gives 11 and going forward from 11 gives 0.
                    visualizerIndex--;
                    if (visualizerIndex < 0) {
                        visualizerIndex = ALL_VISUALIZER_COUNT - 1;
                    }
                    changeVisualizer(visualizerIndex);
                    setLockImg();
                    showEnterFullImg();
                } else if (id == R.id.endBtn) {
                    visualizerIndex++;
                    if (visualizerIndex >= ALL_VISUALIZER_COUNT) {
                        visualizerIndex = 0;
                    }
                    changeVisualizer(visualizerIndex);
                    setLockImg();
                    showEnterFullImg();
                } else if (id == R.id.topBtn) {
                    showEnterFullImg();
                } else if (id == R.id.lockImg) {
                    if (onVisualizerListener != null) {
                        onVisualizerListener.lockCallBack();
                    }
                    showEnterFullImg();
                }
            }
        } else {
            applyDialog();
        }
    }

    /**
     * Pauses the native visualizer if it is still running, releases its view and drops the
     * reference; release() calls it after releasing the visualizer.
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

    @Override
    public void onFailure() {

    }

    /**
     * The argument is passed to setBackgroundColor, so it must be a color value, not a resource
     * id.
     */
    public void setMaskBg(int colorId) {
        mask.setBackgroundColor(colorId);
    }

    /**
     * Shows the full-screen button and restarts its 3500 ms auto-hide timer by dropping any
     * pending code 5 first.
     */
    private void showEnterFullImg() {
        if (handler != null) {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, 3500);
        }
        enterFullImg.setVisibility(View.VISIBLE);
    }

    /**
     * Covers the panel with the mask, then rebuilds about 16 ms later, giving the mask about one
     * frame to be drawn before the old view is removed.
     */
    public void changeAllVisualizer() {
        mask.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 16);
        }
    }

    /**
     * Always drops the native visualizer and its service. The renderer view is discarded only when
     * switching to a native visualizer; otherwise it is kept and reused. The mask is lifted
     * MASK_TIME later.
     */
    public void changeAllVisualizerBase() {
        if (visualizer != null) {
            eqContainerLayout.removeView((View) visualizer);
            visualizer.release();
            visualizer = null;
        }
        if (visualizerService != null) {
            visualizerService.setActive(false);
            visualizerService.release();
            visualizerService = null;
        }
        if (judgeIsJni(visualizerIndex)) {
            if (eqVisualizerView != null) {
                eqVisualizerView.clearRenderers();
                eqContainerLayout.removeView(eqVisualizerView);
                eqVisualizerView.setVisualizerDisable();
                eqVisualizerView = null;
            }
            changeJniVisualizer(visualizerIndex);
        } else {
            changeEqVisualizer();
        }
        if (handler != null) {
            handler.removeMessages(7);
            handler.sendEmptyMessageDelayed(7, MASK_TIME);
        }
    }

    /**
     * Reuses an existing renderer view by swapping its renderers, and builds and attaches a new
     * one only when none exists. The renderer mapping is the same as in initEqVisualizer.
     */
    public void changeEqVisualizer() {
        if (visualizerService != null) {
            visualizerService.setActive(false);
        }
        if (eqVisualizerView == null) {
            initEqVisualizer();
            eqContainerLayout.addView(eqVisualizerView);
        } else {
            eqVisualizerView.clearRenderers();
            if (visualizerIndex == VisualizerRelease.getInstance().visualizerNames.length) {
                RenderersManager.addBarGraphRenderers(eqVisualizerView);
            } else if (visualizerIndex == VisualizerRelease.getInstance().visualizerNames.length + 1) {
                RenderersManager.addCircleBarRenderer(eqVisualizerView);
            } else if (visualizerIndex == VisualizerRelease.getInstance().visualizerNames.length + 2) {
                RenderersManager.addLineRenderer(eqVisualizerView);
            } else if (visualizerIndex == VisualizerRelease.getInstance().visualizerNames.length + 3) {
                RenderersManager.addCircleRenderer(eqVisualizerView);
            }
        }
    }

    /**
     * Cleared while changeJniVisualizer is swapping visualizers and set again when it finishes.
     */
    private boolean isFinishChange = true;

    /**
     * Shows the lock button only for a native visualizer while music is playing; with eight names,
     * index 8 or above hides it, as does silence. The background follows the button's visibility.
     */
    public void setLockImg() {
        if (lockImg != null) {
            final AudioManager am = (AudioManager) activity.get().getSystemService(Context.AUDIO_SERVICE);
            boolean isMusicActive = false;
            if (am != null) {
                isMusicActive = am.isMusicActive();
            }
            lockImg.setVisibility(visualizerIndex >= ALL_VISUALIZER_COUNT - NOT_JNI_VISUALIZER_COUNT || !isMusicActive
                    ? View.GONE : View.VISIBLE);
            lockBg.setVisibility(lockImg.getVisibility());
        }
    }

    /**
     * Coming back from full screen reloads the index from preferences, so a change saved there is
     * applied. Coming back from settings rechecks the permission.
     */
    public void onActivityResult(int requestCode) {
        if (requestCode == ENTER_EQ_VISUALIZER_ACTIVITY_REQUEST_CODE) {
            showEnterFullImg();
            visualizerIndex = sp.getInt(VISUALIZER_INDEX, 0);
            changeAllVisualizerBase();
        }
        if (requestCode == GO_SETTINGS_REQUEST_CODE) {
            checkAndRequestPermissionSetting(activity.get(), needPermissions, REQUEST_PERMISSION_NEED_CODE_SETTING);
        }
    }

    /**
     * Saves the current index on every pause. Only when the app is finishing does it also tear
     * everything down.
     */
    public void onPause(boolean isAppFinish) {
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt(VISUALIZER_INDEX, visualizerIndex);
            edit.apply();
        }
        if (isAppFinish) {
            release();
        }
    }

    /**
     * Tears down listeners, pending messages, the service, the native visualizer and the renderer
     * view, in that order, then calls VisualizerRelease.releaseAll. The handler is set to null, so
     * later posting calls do nothing.
     */
    public void release() {
        onVisualizerListener = null;
        if (handler != null) {
            // Removes message codes 1 through 10, the full set the handler handles.
            for (int i = 1; i < 11; i++) {
                handler.removeMessages(i);
            }
            handler = null;
        }
        if (visualizerService != null) {
            visualizerService.setActive(false);
            visualizerService.stop();
            visualizerService = null;
        }
        if (visualizer != null) {
            visualizer.cancelLoading();
            visualizer.release();
            onFinalCleanup();
        }
        if (eqVisualizerView != null) {
            eqVisualizerView.clearRenderers();
            eqVisualizerView.setVisualizerDisable();
            eqVisualizerView = null;
        }
        VisualizerRelease.releaseAll();
    }

    /**
     * Only codes 300 and 301 are handled; any other request code is ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (REQUEST_PERMISSION_NEED_CODE == requestCode) {
            resoleRequestPermissionsResult(activity.get(), permissions, grantResults);
        }
        if (REQUEST_PERMISSION_NEED_CODE_SETTING == requestCode) {
            resoleRequestPermissionsResultSetting(activity.get(), permissions, grantResults);
        }
    }

    /**
     * Unlike removeAllView, this keeps the view object and leaves it in the container; it only
     * clears its renderers, hides it and disables it.
     */
    private void releaseEqVisualizerFragment() {
        if (eqVisualizerView != null) {
            eqVisualizerView.clearRenderers();
            eqVisualizerView.setVisibility(View.GONE);
            eqVisualizerView.setEnabled(false);
        }
    }

    private void releaseVisualizerFragment() {

    }

    public void setOnVisualizerListener(OnVisualizerListener onVisualizerListener) {
        this.onVisualizerListener = onVisualizerListener;
    }

    /**
     * Called when the lock button is tapped, before the full-screen button timer restarts.
     */
    public interface OnVisualizerListener {
        void lockCallBack();
    }

    /**
     * Lets the host supply the intent for the full-screen screen; returning null falls back to
     * EqVisualizerActivity.
     */
    public interface OnListener {
        Intent gotoVisualizerActivity();
    }

    /**
     * Called after a delayed hide has removed every visualizer view.
     */
    public interface OnHideListener {
        void onHideCallBack();
    }

    /**
     * Schedules an immediate-style hide (code 10) after delay ms; a newer call replaces a pending
     * one.
     */
    public void hideVisualizerDelay(long delay) {
        if (handler != null) {
            handler.removeMessages(10);
            handler.sendEmptyMessageDelayed(10, delay);
        }
    }

    /**
     * Covers the panel now and removes every view about 16 ms later, then calls the listener. The
     * listener is kept and called again by any later code 3.
     */
    public void hideVisuzlizer(OnHideListener onHideListener) {
        this.onHideListener = onHideListener;
        mask.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 16);
        }
    }

    public void showVisualizerDelay(long delay) {
        if (handler != null) {
            handler.removeMessages(9);
            handler.sendEmptyMessageDelayed(9, delay);
        }
    }

    /**
     * Cancels a pending delayed hide so it cannot undo this show, then rebuilds the current
     * visualizer and lifts the mask after MASK_TIME.
     */
    public void showVisualizer() {
        if (handler != null) {
            handler.removeMessages(3);
        }
        changeAllVisualizerBase();
    }

    /**
     * Uses MASK_TIME + 16 ms, which is 176 or 266 ms depending on the Android version.
     */
    public void hideVisualizerDelay() {
        if (handler != null) {
            handler.removeMessages(10);
            handler.sendEmptyMessageDelayed(10, MASK_TIME + 16);
        }
    }

    /**
     * Covers the panel with the mask and removes all views at once, with no delay and no listener
     * call.
     */
    public void hideVisuzlizer() {
        mask.setVisibility(View.VISIBLE);
        removeAllView();
    }

    /**
     * Detaches and frees both kinds of visualizer and the service, leaving the container empty;
     * showVisualizer or a rebuild puts one back.
     */
    private void removeAllView() {
        if (visualizer != null) {
            eqContainerLayout.removeView((View) visualizer);
            visualizer.release();
            visualizer = null;
        }
        if (visualizerService != null) {
            visualizerService.release();
            visualizerService = null;
        }
        if (eqVisualizerView != null) {
            eqVisualizerView.clearRenderers();
            eqContainerLayout.removeView(eqVisualizerView);
            eqVisualizerView.setVisualizerDisable();
            eqVisualizerView = null;
        }
    }

    /**
     * Returns true only when every listed permission is already granted, so an empty list counts
     * as granted. It never shows a prompt.
     */
    private boolean checkAndRequestPermissionReturn(Activity context, String[] permissions) {
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            int checkSelfPermission = ContextColors.checkSelfPermission(context, permission);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            String[] reqPermissions = new String[permissionList.size()];
            for (int i = 0; i < permissionList.size(); i++) {
                reqPermissions[i] = permissionList.get(i);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Does nothing when the permission is already granted. Otherwise it shows a dialog that cannot
     * be dismissed by tapping outside it.
     */
    public void applyDialog() {
        if (!checkAndRequestPermissionReturn(activity.get(), needPermissions)) {
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(activity.get());
            mAlertDialog.setTitle(R.string.visualizer_permission_title);
            mAlertDialog.setMessage(R.string.visualizer_permission_msg_record_audio);
            mAlertDialog.setPositiveButton(R.string.visualizer_permission_apply, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When the system can still show the permission prompt it is requested again;
                    // otherwise the app settings page is opened and marked as requested.
                    boolean canReq = PermissionUtils.canRequestPermission(activity.get());
                    if (canReq) { //用户可允许权限申请，点击可以申请。
                        checkAndRequestPermission(activity.get(), needPermissions, REQUEST_PERMISSION_NEED_CODE);
                    } else {
                        PermissionSettings.markSettingsRequested(activity.get());
                        activity.get().startActivityForResult(getAppDetailSettingsIntent(), GO_SETTINGS_REQUEST_CODE);
                    }
                }
            });
            mAlertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mAlertDialog.setCancelable(false);
            mAlertDialog.create().show();
        }
    }

    /**
     * Only checks the current state and requests nothing; once everything is granted it discards
     * the renderer view and schedules a full rebuild.
     */
    private void checkAndRequestPermissionSetting(Activity context, String[] permissions, int requestCode) {
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            int checkSelfPermission = ContextColors.checkSelfPermission(context, permission);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.isEmpty()) {
            isInit = true;
            if (eqVisualizerView != null) {
                eqVisualizerView.clearRenderers();
                eqVisualizerView.setVisualizerDisable();
                eqVisualizerView = null;
            }
            changeAllVisualizer();
            showEnterFullImg();
        }
    }

    /**
     * Requests only the permissions still missing. When none are missing it rebuilds at once, so
     * calling it after a grant is harmless.
     */
    private void checkAndRequestPermission(Activity context, String[] permissions, int requestCode) {
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            int checkSelfPermission = ContextColors.checkSelfPermission(context, permission);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            String[] reqPermissions = new String[permissionList.size()];
            for (int i = 0; i < permissionList.size(); i++) {
                reqPermissions[i] = permissionList.get(i);
            }
            // The result comes back through onRequestPermissionsResult with the given request
            // code.
            PermissionCompat.requestPermissions(context, reqPermissions, requestCode);
        } else {
            isInit = true;
            if (eqVisualizerView != null) {
                eqVisualizerView.clearRenderers();
                eqVisualizerView.setVisualizerDisable();
                eqVisualizerView = null;
            }
            changeAllVisualizer();
            showEnterFullImg();
        }
    }

    /**
     * Uses the live permission state rather than grantResults, so the outcome matches what later
     * checks in this class will see.
     */
    private void resoleRequestPermissionsResult(Activity context, String[] permissions, int[] grantResults) {
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            int checkSelfPermission = ContextColors.checkSelfPermission(context, permission);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            // The denial is handed to PermissionUtils together with whether the system would still
            // show its rationale.
            boolean showRational = PermissionCompat.shouldShowRationale(context, Manifest.permission.RECORD_AUDIO);
            PermissionUtils.handleDenied(context, showRational);
        } else {
            isInit = true;
            if (eqVisualizerView != null) {
                eqVisualizerView.clearRenderers();
                eqVisualizerView.setVisualizerDisable();
                eqVisualizerView = null;
            }
            changeAllVisualizer();
            showEnterFullImg();
        }
    }

    private void resoleRequestPermissionsResultSetting(Activity context, String[] permissions, int[] grantResults) {
        // Shows at most one dialog, for the first denied result; granted entries are skipped, and
        // break ends the loop after the dialog is shown.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(context);
            mAlertDialog.setTitle(R.string.visualizer_permission_title);
            mAlertDialog.setMessage(R.string.visualizer_permission_msg_record_audio);
            final int pos = i;
            mAlertDialog.setPositiveButton(R.string.visualizer_permission_apply, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When a rationale can still be shown the permission is requested again with
                    // code 300; otherwise the user is sent to the app settings page.
                    boolean canReq = PermissionCompat.shouldShowRationale(context, permissions[pos]);
                    if (canReq) {
                        dialog.dismiss();
                        checkAndRequestPermission(context, needPermissions, REQUEST_PERMISSION_NEED_CODE);
                    } else {
                        dialog.dismiss();
                        PermissionSettings.markSettingsRequested(context);
                        context.startActivityForResult(getAppDetailSettingsIntent(), GO_SETTINGS_REQUEST_CODE);
                    }
                }
            });
            mAlertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mAlertDialog.setCancelable(false);
            mAlertDialog.create().show();
            break;
        }
        // Runs whether or not a dialog was shown, and rebuilds the panel when every permission is
        // now granted.
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            int checkSelfPermission = ContextColors.checkSelfPermission(context, permission);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.isEmpty()) {
            isInit = true;
            if (eqVisualizerView != null) {
                eqVisualizerView.clearRenderers();
                eqVisualizerView.setVisualizerDisable();
                eqVisualizerView = null;
            }
            changeAllVisualizer();
            showEnterFullImg();
        }
    }

    /**
     * Builds the system action that opens this app's details page in Settings, addressed by a
     * package: URI.
     */
    private Intent getAppDetailSettingsIntent() {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", activity.get().getPackageName(), null));
        return localIntent;
    }

    /**
     * The index must be below the length of the name list, or the array access throws. A name not
     * in the switch yields an intent with no extras.
     */
    private Intent setIntent(int visualizerIndex) {
        Intent i = new Intent();
        final String name = VisualizerRelease.getInstance().visualizerNames[visualizerIndex];
        switch (name) {
            // Every known name selects OpenGLVisualizerJni; every name except NORMAL also sets a
            // visualizer type extra.
            case "NORMAL":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                break;
            case "LIQUIE_POWER_SAVER":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                i.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 7);
                break;
            case "COLOR_WAVES":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                i.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 8);
                break;
            case "LIQUID":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                i.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 1);
                break;
            case "PARTICLE":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                i.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 3);
                break;
            case "SPECTRUM2":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                i.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 6);
                break;
            case "SPIN":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                i.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 2);
                break;
            case "PARTICE_IMMERSIVE":
                i.putExtra("com.fenvaro.visualizerlib.ActivityVisualizer.VISUALIZER_CLASS_NAME", OpenGLVisualizerJni.class.getName());
                i.putExtra("com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE", 4);
                break;
        }
        return i;
    }
}
