/*
 * Hosts the main equalizer screen: it holds a binder to the effects service, passes every host
 * request from the pager fragments to that service, and sends the service's broadcasts back to
 * those fragments. Startup is ordered: onCreate inflates the views, wires listeners in initView,
 * and in initData registers the receivers and activity-result launchers. initServices then runs
 * its fragment setup only once both onServiceConnected and onWindowFocusChanged have set their
 * ready flags. The nullable service field is shared by all of this, and each call through it
 * swallows remote failures. The activity also drives the media control bar, the themed tabs, the
 * settings drawer, the guide overlay and the ad and promotion views.
 */
package net.fenvaro.eq.bassbooster

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.os.Vibrator
import android.text.TextUtils
import android.view.Gravity
import android.view.InflateException
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenvaro.eq.bassbooster.service.IEqualizerService
import net.fenvaro.eq.bassbooster.view.SwitchButton
import unnamed.ActionConfig
import unnamed.ActionNames
import unnamed.ActivityMainBinding
import unnamed.AdCallback
import unnamed.AdLoader
import unnamed.AppLog
import unnamed.AudioPermissionHelper
import unnamed.BannerAdHelper
import unnamed.BaseActivity
import unnamed.ColorHelper
import unnamed.ContextColors
import unnamed.DrawableResourceIds
import unnamed.EdgeToEdgeHelper
import unnamed.EffectEnvironment
import unnamed.EqualizerPrefs
import unnamed.EqualizerHost
import unnamed.GuideHelper
import unnamed.IntentHelper
import unnamed.LayoutDirection
import unnamed.MainPagerAdapter
import unnamed.MainPlayLayoutBinding
import unnamed.MarqueeStyle
import unnamed.MediaControl
import unnamed.MusicAnimator
import unnamed.MusicStateMonitor
import unnamed.PermissionCompat
import unnamed.PermissionUtils
import unnamed.PlayerLauncher
import unnamed.PromotionConfig
import unnamed.PromotionListener
import unnamed.PromotionManager
import unnamed.ReceiverRegistrar
import unnamed.ServiceHolder
import unnamed.SettingsFragment
import unnamed.SettingsListener
import unnamed.ThemeManager
import unnamed.ThemePrefs

/**
 * Implements many callback interfaces so the activity itself serves as equalizer host,
 * settings-menu listener, tab listener, click listener, drawer listener and header-switch
 * listener; each one is registered on its source in initView or by callers of the host methods.
 */
class MainActivity : BaseActivity(), PromotionListener, EqualizerHost, SettingsListener,
    TabLayout.OnTabSelectedListener, View.OnClickListener, DrawerLayout.DrawerListener,
    SwitchButton.OnChangeListener {
    /**
     * Set in onCreate; when the first-launch branch returns early it stays unset, and onDestroy
     * reaches it only inside a try whose catch absorbs the resulting exception.
     */
    lateinit var binding: ActivityMainBinding
    lateinit var playLayoutBinding: MainPlayLayoutBinding
    /**
     * Every fragment lookup goes through pagerAdapter?.xxxFragment()?., so while this is null,
     * broadcasts, results and host callbacks that touch fragments do nothing.
     */
    var pagerAdapter: MainPagerAdapter? = null
    var audioManager: AudioManager? = null
    var serviceHolder: ServiceHolder? = null
    private var adRequest: AdLoader.Request? = null

    /**
     * Marked volatile so a write from one thread is seen by the others; onDestroy clears it.
     */
    @Volatile
    var settingsFragment: SettingsFragment? = null
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every wrapper below
     * uses ?. so calls made then are dropped and the query methods fall back to false or "unknow".
     */
    private var service: IEqualizerService? = null
    private var playerLauncher: PlayerLauncher? = null
    /**
     * Main-looper handler used only for the delayed dimming posted by scheduleControlsDim.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // Dims the player buttons unless one of them is still in use.
    private val hideControlsTask: Runnable = object : Runnable {
        override fun run() {
            synchronized(this) {
                // The three held flags are all set true by each play-state broadcast and cleared
                // one by one by the click listeners, so for example after a play click with the
                // music still active only isPlayHeld is false and all buttons stay at full alpha
                // 255. Only when all three are clear do they drop to 117 of 255.
                if (!isPlayHeld && !isPreviousHeld && !isNextHeld) {
                    playLayoutBinding.previousButton.imageAlpha = 117
                    playLayoutBinding.playButton.imageAlpha = 117
                    playLayoutBinding.nextButton.imageAlpha = 117
                } else {
                    playLayoutBinding.previousButton.imageAlpha = 255
                    playLayoutBinding.playButton.imageAlpha = 255
                    playLayoutBinding.nextButton.imageAlpha = 255
                }
            }
        }
    }

    /**
     * Routes service and widget broadcasts to the fragments. Fragments may not be created yet, so
     * every call goes through pagerAdapter?. and an unknown action is ignored.
     */
    private val playbackReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The service announces its own destruction this way; the screen then closes because
            // no binder would remain to drive it.
            if (ActionConfig.getInstance(context).getServiceDestroyedAction() == action) {
                finish()
            } else if (ActionConfig.getInstance(this@MainActivity).getPresetResetAction() == action) {
                pagerAdapter?.equalizerFragment()?.dismissDialogs()
                // The notification refresh is delayed one second after a preset reset, and the
                // same delay follows the bass and virtualizer value updates below.
                Handler(Looper.getMainLooper()).postDelayed({ refreshNotification() }, 1000L)
            } else if (ActionConfig.getInstance(this@MainActivity).getBassValueAction() == action) {
                val extras = intent.extras
                if (extras != null) {
                    // A missing extra reads as level 0, so the bass slider is moved to zero rather
                    // than left alone.
                    val level = extras.getInt("bundle_bass_boost", 0)
                    pagerAdapter?.bassFragment()?.updateBassProgress(level)
                    Handler(Looper.getMainLooper()).postDelayed({ refreshNotification() }, 1000L)
                }
            } else if (ActionConfig.getInstance(this@MainActivity).getVirtualizerValueAction() == action) {
                val extras = intent.extras
                if (extras != null) {
                    val level = extras.getInt("bundle_virtualizer", 0)
                    pagerAdapter?.bassFragment()?.updateVirtualizerProgress(level)
                    Handler(Looper.getMainLooper()).postDelayed({ refreshNotification() }, 1000L)
                }
            } else if ("equalizer.bass.volume.boosternotify_widget_preset_update_ui" == action) {
                pagerAdapter?.equalizerFragment()?.finishPresetUpdate()
            } else if (ActionConfig.getInstance(context).getEffectsResetAction() == action) {
                pagerAdapter?.volumeFragment()?.syncVolumeFromSystem()
            } else if (ActionConfig.getInstance(context).getTenBandChangedAction() == action
                && !intent.hasExtra("bundle_is_changed_ten_band")) {
                // The request carries the extra; the service's reply, sent once it has switched,
                // does not, and only the reply rebuilds the page.
                settingsFragment?.updateSwitchState()
                pagerAdapter?.equalizerFragment()?.refreshAll()
            } else if (ActionConfig.getInstance(context).getVolumeChangedAction() == action) {
                // Missing extra defaults to 0 and is passed on as the current system volume value.
                val boostVolume = intent.getIntExtra("volume_current_value", 0)
                pagerAdapter?.volumeFragment()?.onSystemVolumeChanged(boostVolume)
            } else if (ActionConfig.getInstance(context).getVolumePresetChangedAction() == action) {
                val actVolume = intent.getIntExtra("volume_value_percent_key", 0)
                val volume = intent.getIntExtra("volume_value_volume_key", 0)
                val boost = intent.getIntExtra("volume_value_boost_key", 0)
                pagerAdapter?.volumeFragment()?.setVolumeState(actVolume, volume, boost)
            } else if (ActionConfig.getInstance(context).getEqualizerStateAction() == action) {
                val isEnable =
                    intent.getBooleanExtra("bundle_is_equalizer_enable", false)
                // The header switch and the equalizer page's controls are kept in step from the
                // same extra; a missing extra disables both.
                binding.eqStatusButton.setIsShow(isEnable)
                pagerAdapter?.equalizerFragment()?.enableControls(isEnable)
            } else if (ActionConfig.getInstance(context).getBassStateAction() == action) {
                pagerAdapter?.bassFragment()?.applyBassState(
                    intent.getBooleanExtra(
                        "bundle_is_bass_enable",
                        false
                    )
                )
            } else if (ActionConfig.getInstance(context).getVirtualizerStateAction() == action) {
                pagerAdapter?.bassFragment()?.applyVirtualizerState(
                    intent.getBooleanExtra(
                        "bundle_is_virtualizer_enable",
                        false
                    )
                )
            } else if ("equalizer.bass.volume.boosternotify_change_eq_value" == action) {
                // The preset to apply is not in the intent; it is read from ThemeManager's current
                // position, then a band-gain update broadcast is sent so listeners pick up the new
                // gains.
                AppLog.d("ThemeManager.curEqPosition=" + ThemeManager.getCurEqPosition())
                pagerAdapter?.equalizerFragment()?.applyPresetLater(ThemeManager.getCurEqPosition())
                val updateIntent =
                    IntentHelper.createIntent(context, "equalizer.bass.volume.boosterupdate_band_gain")
                sendBroadcast(updateIntent)
            }
        }
    }

    /**
     * Public so the code that binds the service can pass it; the connect callback converts the
     * binder, marks the service ready and tries initServices, which waits for window focus as
     * well.
     */
    val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            service = IEqualizerService.EqualizerServiceStub.asInterface(binder)
            isServiceReady = true
            initServices()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only the binder is dropped; isServiceReady keeps its value, so a later reconnect
            // runs initServices again once it sets the flag.
            service = null
        }
    }

    private var receiverHelper: ReceiverRegistrar? = null
    /**
     * Held flags: true means the matching player button should stay fully opaque when
     * hideControlsTask runs.
     */
    private var isPlayHeld = false
    private var isPreviousHeld = false
    private var isNextHeld = false
    private var isDrawerOpen = false
    /**
     * Defaults to on and is replaced by the stored "is_vibration" preference on a background
     * thread in initData.
     */
    private var isVibrationEnabled = true
    /**
     * While true, updateClickModeFromAudio picks the button mode from AudioManager; the first
     * play-state broadcast sets it false and the buttons then always act as media keys.
     */
    var isAutoMode = true
    /**
     * initServices needs both this and isWindowReady; it clears isServiceReady after running, so
     * repeated focus changes do not run the setup twice for one connection.
     */
    private var isServiceReady = false
    private var isWindowReady = false
    /**
     * Guards onPlaybackStateChanged so the record-permission dialog is raised automatically at
     * most once while this stays false.
     */
    var isPermissionPromptPending = true
    /**
     * True when the activity starts without saved state; request code 56 results rebuild the
     * equalizer list only in that case.
     */
    var isFreshLaunch = true
    private var permissionDialog: AlertDialog? = null
    private var vibrator: Vibrator? = null
    var bannerContainer: LinearLayout? = null
    var pageChangeCount = 0
    private var settingsLauncher: ActivityResultLauncher<Intent>? = null
    private var recordPermissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Handler that owns updateRunnable; onDestroy removes pending runs from it.
     */
    var handler = Handler(Looper.getMainLooper())

    /**
     * Loads a banner into bannerContainer, but only while the activity is neither finishing nor
     * destroyed, so a run that arrives late is skipped.
     */
    var updateRunnable = Runnable {
        if (!isFinishing && !isDestroyed) {
            BannerAdHelper.loadBanner(this, bannerContainer)
        }
    }

    /**
     * Mode-0 listener for all three player buttons: instead of sending a media key it opens the
     * player through PlayerLauncher.
     */
    private val defaultClickListener = View.OnClickListener {
        playerLauncher?.openPlayer()
    }

    /**
     * Clears only the play flag and schedules dimming before sending play/pause, so the button
     * dims 2.5 s later unless another flag is still set.
     */
    private val playClickListener = View.OnClickListener {
        isPlayHeld = false
        scheduleControlsDim()
        MediaControl.playPause(this)
    }

    private val nextClickListener = View.OnClickListener {
        // The next and previous flags are cleared only when nothing is playing, so while music
        // plays these buttons stay bright; the media key is sent in both cases.
        if (audioManager?.isMusicActive != true) {
            isNextHeld = false
            scheduleControlsDim()
        }
        MediaControl.next(this)
    }

    private val previousClickListener = View.OnClickListener {
        if (audioManager?.isMusicActive != true) {
            isPreviousHeld = false
            scheduleControlsDim()
        }
        MediaControl.previous(this)
    }

    /**
     * Handles song info, play state and song-info requests; the whole body is wrapped so any
     * exception is printed and the broadcast is dropped.
     */
    private val statusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val action = intent.action
                if (ActionNames.songInfoAction(context) == action) {
                    val songInfo = MusicStateMonitor.parseSongInfo(
                        intent,
                        playLayoutBinding.titleText,
                        playLayoutBinding.artistText
                    )
                    // The parsed result also tells whether the player reported a playing state; if
                    // not, a failure toast is shown.
                    if (!MusicStateMonitor.isStatePlaying(songInfo)) {
                        Toast.makeText(context, R.string.toast_song_failed, Toast.LENGTH_SHORT).show()
                    }
                } else if (ActionNames.playStateAction(context) == action) {
                    // Chained assignment sets all three held flags to true, so the next dim run
                    // keeps the buttons opaque.
                    isNextHeld = true
                    isPreviousHeld = isNextHeld
                    isPlayHeld = isPreviousHeld
                    isAutoMode = false
                    // isAutoMode was just set false, so this always selects mode 1, the same as
                    // the explicit call at the end of this branch.
                    updateClickModeFromAudio()
                    val isPlaying = intent.getBooleanExtra("isPlaying", false)
                    onPlaybackStateChanged(isPlaying, binding.viewPager.currentItem)
                    updatePlayButton(isPlaying)
                    // Swaps the "open player" prompt for the track info; the buttons are revealed
                    // only when the track layout was not already visible.
                    if (playLayoutBinding.openPlayerText != null) {
                        if (playLayoutBinding.openPlayerText.visibility != View.GONE) {
                            playLayoutBinding.openPlayerText.visibility = View.GONE
                        }
                    }
                    if (playLayoutBinding.trackLayout != null) {
                        if (playLayoutBinding.trackLayout.visibility != View.VISIBLE) {
                            playLayoutBinding.trackLayout.visibility = View.VISIBLE
                            playLayoutBinding.nextButton.visibility = View.VISIBLE
                            playLayoutBinding.playButton.visibility = View.VISIBLE
                            playLayoutBinding.previousButton.visibility = View.VISIBLE
                        }
                    }
                    setButtonClickMode(1)
                } else if (ActionNames.requestSongInfoAction(context) == action) {
                    MusicStateMonitor.resetViews(playLayoutBinding.titleText, playLayoutBinding.artistText)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When AudioPermissionHelper reports the request as granted, the current bass and
        // virtualizer levels from the bass page are pushed to the service notification.
        if (AudioPermissionHelper.isGranted(this, requestCode)) {
            pagerAdapter?.bassFragment()?.let { soundFx ->
                setBassAndVirtualizer(soundFx.bassLevel, soundFx.virtualizerLevel)
            }
        }
        // Every result is also passed to PromotionManager, whatever its request code.
        PromotionManager.onActivityResult(this, requestCode, resultCode)
        // Request code 57: the playing indicator and the settings switches are brought back in
        // line with current state.
        if (requestCode == 57) {
            updatePlayingIndicator(audioManager?.isMusicActive == true)
            settingsFragment?.updateSwitchState()
        }

        pagerAdapter?.spectrumFragment()?.onFragmentResult(requestCode)
        // Request code 455 re-applies a theme only when the stored index differs from the active
        // theme's mode; for example active 0 and stored 2 selects themes()[2] and recolors the
        // screen, while equal values do nothing.
        if (requestCode == 455) {
            val currentTheme = ThemeManager.currentTheme().themeMode
            val index = ThemePrefs.getThemeIndex(this)
            if (currentTheme != index) {
                ThemeManager.setThemeIndex(index)
                ThemeManager.setCurrentTheme(ThemeManager.themes().get(index))
                applyThemeColorsAndBar()
            }
        }
        // Request code 56 rebuilds the preset list and reselects the current preset, but only on a
        // fresh launch.
        if (requestCode == 56 && isFreshLaunch) {
            pagerAdapter?.equalizerFragment()?.setupAdapter()
            pagerAdapter?.equalizerFragment()?.onItemSelected(ThemeManager.getCurEqPosition())
        }
    }

    /**
     * Each host setter forwards to the bound service; a null service makes it a no-op and a
     * RemoteException is printed and swallowed, so callers never see a failure.
     */
    override fun setEqualizerEnabled(enabled: Boolean) {
        try {
            service?.setEqualizerEnabled(enabled)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * The preset number is forwarded to the service's setReverbPreset call.
     */
    override fun setEqualizerPreset(preset: Int) {
        try {
            service?.setReverbPreset(preset)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun resetEqualizer() {
        // Makes no service call; it only reloads the equalizer page from current state.
        pagerAdapter?.equalizerFragment()?.refreshAll()
    }

    /**
     * Catches any Exception, not only RemoteException, so failures inside the band call are
     * swallowed too.
     */
    override fun setBandLevel(band: Int, level: Int) {
        try {
            service?.setBandLevel(band, level)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false both when the service is unbound and when the call fails, so callers cannot
     * tell these apart from a disabled equalizer.
     */
    override fun isEqualizerEnabled(): Boolean {
        return try {
            service?.isEqualizerEnabled() ?: false
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        }
    }

    override fun setBassBoostEnabled(enabled: Boolean) {
        try {
            service?.setBassBoostEnabled(enabled)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun setBassBoostValue(value: Int) {
        try {
            service?.setBassBoostStrength(value)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun isBassBoostEnabled(): Boolean {
        return try {
            service?.isBassBoostEnabled() ?: false
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        }
    }

    override fun setVirtualizerEnabled(enabled: Boolean) {
        try {
            service?.setVirtualizerEnabled(enabled)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun setVirtualizerLevel(value: Int) {
        try {
            service?.setVirtualizerStrength(value)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun isVirtualizerEnabled(): Boolean {
        return try {
            service?.isVirtualizerEnabled() ?: false
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Both levels go to the service's notification update; used after audio permission is granted.
     */
    override fun setBassAndVirtualizer(bass: Int, virtualizer: Int) {
        try {
            service?.updateNotification(bass, virtualizer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The bass value is passed to the service's setLoudnessGain.
     */
    override fun setBassLevel(bass: Int) {
        try {
            service?.setLoudnessGain(bass)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun setIntercept(isIntercept: Boolean) {
        try {
            service?.setVolumeIntercept(isIntercept)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun refreshNotification() {
        try {
            service?.refreshNotification()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Falls back to the literal "unknow" when the service is unbound, returns null or throws;
     * getTrackArtist below does the same.
     */
    fun getTrackTitle(): String {
        var title = "unknow"
        try {
            val t = service?.getSongName()
            if (t != null) title = t
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        return title
    }

    fun getTrackArtist(): String {
        var artist = "unknow"
        try {
            val a = service?.getArtist()
            if (a != null) artist = a
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        return artist
    }

    /**
     * Only cancels the service notification; the binding itself is released in onDestroy through
     * serviceHolder.
     */
    override fun stopService() {
        try {
            service?.cancelNotification()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Re-themes the settings menu first, then asks the service to redraw its widgets.
     */
    override fun updateTheme() {
        settingsFragment?.initTheme()
        try {
            service?.refreshWidgets()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Pattern with no initial delay and one 30 ms pulse; repeat index -1 means it plays once.
     */
    override fun vibrateFeedback() {
        if (isVibrationEnabled) {
            vibrator?.vibrate(longArrayOf(0L, 30L), -1)
        }
    }

    override fun onVibrationChanged(enabled: Boolean) {
        isVibrationEnabled = enabled
        // Stored under the same key initData reads, so the choice survives a restart.
        getSharedPreferences("setting_preference", MODE_PRIVATE).edit().putBoolean("is_vibration", enabled).apply()
    }

    /** The SDK switch is stored after this call, so the menu redraws it afterwards. */
    override fun onSdkSwitchItemClick() {
        binding.root.post { settingsFragment?.updateSwitchState() }
    }

    override fun updateProgress(percent: Int) {
        try {
            service?.setVolumeValue(percent)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards to the service's refreshVolumeAt60 call.
     */
    override fun onInitialized() {
        try {
            service?.refreshVolumeAt60()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun showPermissionDialog() {
        // Any dialog still showing is dismissed first, so only one permission dialog exists at a
        // time.
        if (permissionDialog?.isShowing == true) permissionDialog?.dismiss()
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.promotion_tips))
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setMessage(getString(R.string.permission_tip))
        builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
            if (PermissionUtils.canRequestPermission(this)) {
                recordPermissionLauncher?.launch("android.permission.RECORD_AUDIO")
            } else {
                BannerAdHelper.disableAppOpenAd(this)
                settingsLauncher?.launch(getAppSettingsIntent())
            }
        }
        builder.setNegativeButton(getString(android.R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
            // Declining releases the volume page's visualizer.
            pagerAdapter?.volumeFragment()?.releaseVisualizer()
        }
        // Not cancelable, so the user must pick one of the two buttons.
        builder.setCancelable(false)
        permissionDialog = builder.create()
        if (!isFinishing && !isDestroyed) {
            permissionDialog?.show()
            val theme = ThemeManager.currentTheme()
            // Buttons are recolored after show() because AlertDialog creates its buttons only when
            // shown; before that getButton returns null.
            permissionDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
                ?.setTextColor(ContextColors.getColor(this, theme.dialogButtonColor))
            permissionDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)
                ?.setTextColor(ContextColors.getColor(this, theme.dialogButtonColor))
        }
    }

    override fun showEqualizerGuide() {
        GuideHelper.show(this, binding.eqStatusButton, GuideHelper.GuideType.EQ)
    }

    /**
     * Returns true once the app list is stored and refreshed, false if a NullPointerException
     * occurs; the menu and ad views are refreshed only when promotion is enabled.
     */
    override fun onAppsLoaded(arrayList: ArrayList<*>): Boolean {
        return try {
            PromotionManager.setAppList(arrayList)
            PromotionManager.refreshAppList(this)
            if (PromotionConfig.isEnabled(this)) {
                settingsFragment?.refreshPromotionInfo()
                refreshAdVisibility()
            }
            true
        } catch (e: NullPointerException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Header switch toggle: an interstitial is requested first; if one is shown the change is
     * applied when it closes, otherwise at once. Both paths enable the page controls, tell the
     * service, and persist the state on a background dispatcher only if the activity is still
     * alive.
     */
    override fun onChanged(v: View, isChecked: Boolean) {
        val shown = AdsHelper.getInstance(application).showInterstitialAd(this, "", true, object : AdCallback {
            override fun onAdShowed() {}

            override fun onAdClosed() {
                pagerAdapter?.equalizerFragment()?.enableControls(isChecked)
                setEqualizerEnabled(isChecked)
                CoroutineScope(Dispatchers.Default).launch {
                    if (!isFinishing && !isDestroyed) {
                        EqualizerPrefs.setEqualizerEnabled(this@MainActivity, isChecked)
                    }
                }
            }
        })
        if (!shown) {
            pagerAdapter?.equalizerFragment()?.enableControls(isChecked)
            setEqualizerEnabled(isChecked)
            CoroutineScope(Dispatchers.Default).launch {
                if (!isFinishing && !isDestroyed) {
                    EqualizerPrefs.setEqualizerEnabled(this@MainActivity, isChecked)
                }
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

    /**
     * Restores the unselected icon at the tab's position; tabs without an icon and a missing theme
     * are left alone.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {
        val theme = ThemeManager.currentTheme()
        if (theme != null && tab.icon != null) {
            tab.setIcon(ContextColors.getDrawable(this, theme.tabIcons[tab.position]))
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val theme = ThemeManager.currentTheme()
        if (theme != null && tab.icon != null) {
            tab.setIcon(ContextColors.getDrawable(this, theme.selectedTabIcons[tab.position]))
        }
        // Resets the bottom margin of each tab view's first child to zero after selection changes
        // the tab layout.
        val tabCount = binding.tabLayout.tabCount
        for (i in 0..tabCount) {
            val layoutParams =
                binding.tabLayout.getTabAt(i)?.view?.getChildAt(0)?.layoutParams as LinearLayout.LayoutParams?
            layoutParams?.bottomMargin = 0
            binding.tabLayout.getTabAt(i)?.view?.getChildAt(0)?.layoutParams = layoutParams
        }
    }

    /**
     * Wires the activity as listener for the guide, menu, header switch, player prompt, track
     * layout and drawer, and sets the marquee start, center and end colors from resources.
     */
    private fun initView() {
        binding.guideLayout.setOnClickListener(this)
        binding.menuButton.setOnClickListener(this)
        binding.eqStatusButton.setOnchangeListener(this)
        playLayoutBinding.openPlayerText.setOnClickListener(this)
        playLayoutBinding.trackLayout.setOnClickListener(this)
        binding.drawerLayout.addDrawerListener(this)
        MarqueeStyle.builder()
            .setStartColor(ColorHelper.toColorValue(ContextColors.getColor(this, R.color.marquee_init_color)))
            .setCenterColor(ColorHelper.toColorValue(ContextColors.getColor(this, R.color.marquee_init_color2)))
            .setEndColor(ColorHelper.toColorValue(ContextColors.getColor(this, R.color.marquee_init_color3)))
            .build()
    }

    /** The player buttons show and act as media keys. */
    fun showPlayerButtons() {
        playLayoutBinding.nextButton.visibility = View.VISIBLE
        playLayoutBinding.playButton.visibility = View.VISIBLE
        playLayoutBinding.previousButton.visibility = View.VISIBLE
        setButtonClickMode(1)
    }

    fun markFreshLaunch() {
        isFreshLaunch = true
    }

    /**
     * Raises the record-permission dialog only when music is active, the page is 1 or 3,
     * RECORD_AUDIO is not granted and the prompt is still pending. The flag is cleared first, so
     * for example on page 3 with music playing it appears once and later play-state broadcasts do
     * not show it again.
     */
    fun onPlaybackStateChanged(isMusicActive: Boolean, tabPosition: Int) {
        if (isMusicActive && (tabPosition == 1 || tabPosition == 3) && !hasRecordPermission() && isPermissionPromptPending) {
            isPermissionPromptPending = false
            showPermissionDialog()
        }
    }

    /**
     * Re-applies the theme to each page, querying the service for equalizer, bass and virtualizer
     * state so enabled styling matches, then refreshes menu and widgets and finally the activity's
     * own colors.
     */
    fun applyThemeColorsAndBar() {
        pagerAdapter?.equalizerFragment()?.updateSeekBarStyle(isEqualizerEnabled())
        pagerAdapter?.volumeFragment()?.initTheme()
        pagerAdapter?.bassFragment()?.applyEnabledStates(isBassBoostEnabled(), isVirtualizerEnabled())
        pagerAdapter?.spectrumFragment()?.initTheme()
        updateTheme()
        applyThemeColors()
    }

    /**
     * The play button icon and the playing indicator are switched together from the same flag.
     */
    fun updatePlayButton(isMusicActive: Boolean) {
        if (isMusicActive) {
            playLayoutBinding.playButton.setImageResource(DrawableResourceIds.btn_pause)
            setPlayingIndicatorVisible(true)
        } else {
            playLayoutBinding.playButton.setImageResource(DrawableResourceIds.btn_play)
            setPlayingIndicatorVisible(false)
        }
    }

    /**
     * Standard application-details settings intent for this package, used when the permission can
     * no longer be requested in-app.
     */
    fun getAppSettingsIntent(): Intent {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", packageName, null)
        return intent
    }

    /**
     * Registers every action that playbackReceiver compares against; an action missing here is
     * never delivered even though onReceive handles it.
     */
    fun registerPlaybackReceiver() {
        val filter = IntentFilter()
        filter.addAction(ActionConfig.getInstance(this).getServiceDestroyedAction())
        filter.addAction(ActionConfig.getInstance(this).getPresetResetAction())
        filter.addAction(ActionConfig.getInstance(this).getBassValueAction())
        filter.addAction(ActionConfig.getInstance(this).getVirtualizerValueAction())
        filter.addAction("equalizer.bass.volume.boosternotify_widget_preset_update_ui")
        filter.addAction(ActionConfig.getInstance(this).getEffectsResetAction())
        filter.addAction(ActionConfig.getInstance(this).getTenBandChangedAction())
        filter.addAction(ActionConfig.getInstance(this).getVolumeChangedAction())
        filter.addAction(ActionConfig.getInstance(this).getVolumePresetChangedAction())
        filter.addAction(ActionConfig.getInstance(this).getEqualizerStateAction())
        filter.addAction(ActionConfig.getInstance(this).getBassStateAction())
        filter.addAction(ActionConfig.getInstance(this).getVirtualizerStateAction())
        filter.addAction("equalizer.bass.volume.boosternotify_change_eq_value")
        try {
            // From API 33 a receiver must declare its export state; RECEIVER_NOT_EXPORTED keeps
            // other apps from sending to it. Registration failures are printed, and onDestroy's
            // unregister is wrapped for that case.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(playbackReceiver, filter, RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(playbackReceiver, filter)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs from onCreate after the views are bound. The broadcast receiver, vibrator and
     * AudioManager are set up first; theme loading, the vibration preference, the status receiver
     * and the initial ad setup then run in a background coroutine, hopping to Main for the UI
     * steps.
     */
    fun initData() {
        registerPlaybackReceiver()
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        val sp = getSharedPreferences("setting_preference", MODE_PRIVATE)
        receiverHelper = ReceiverRegistrar()
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager?
        CoroutineScope(Dispatchers.IO).launch {
            // ThemeManager must be initialized before applyThemeColors reads the current theme, so
            // the two steps run in this order inside the coroutine.
            ThemeManager.init(this@MainActivity)
            withContext(Dispatchers.Main) {
                applyThemeColors()
            }
            isVibrationEnabled = sp.getBoolean("is_vibration", true)
            receiverHelper?.register(this@MainActivity, statusReceiver)
            val isMusicActive = audioManager?.isMusicActive == true
            val isEqualizerOn = EqualizerPrefs.isEqualizerEnabled(this@MainActivity)
            withContext(Dispatchers.Main) {
                adSetupAction(this@MainActivity, isEqualizerOn, isMusicActive)
            }
        }
        playerLauncher = PlayerLauncher(this, 15)
        // registerForActivityResult must be called before the activity is started; initData runs
        // from onCreate, which meets that rule.
        recordPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted: Boolean ->
                if (!granted) {
                    // A denied request is passed on with whether a rationale may still be shown,
                    // which tells the helper if the system dialog can appear again.
                    PermissionUtils.handleDenied(
                        this,
                        PermissionCompat.shouldShowRationale(this, "android.permission.RECORD_AUDIO")
                    )
                }
            }
        // The result of returning from app settings only rechecks the permission; the returned
        // value is not used.
        settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            hasRecordPermission()
        }
    }

    fun applyTabTheme() {
        val theme = ThemeManager.currentTheme()
        if (theme != null) {
            val tabCount = binding.tabLayout.tabCount
            for (i in 0 until tabCount) {
                val drawable = ContextColors.getDrawable(
                    this,
                    if (binding.viewPager.currentItem == i) theme.selectedTabIcons[i] else theme.tabIcons[i]
                )
                // 1 is TabLayout's labeled mode, so titles show beside the icons; each icon is the
                // selected or normal one depending on the current page.
                binding.tabLayout.getTabAt(i)?.setTabLabelVisibility(1)?.setIcon(drawable)
            }
            binding.tabLayout.setTabTextColors(
                ContextColors.getColor(this, R.color.tab_unselected_text),
                ContextColors.getColor(this, theme.tabSelectedTextColor)
            )
            binding.tabLayout.setBackgroundColor(ContextColors.getColor(this, theme.barColor))
        }
        val tabCount = binding.tabLayout.tabCount
        for (i in 0..tabCount) {
            val layoutParams =
                binding.tabLayout.getTabAt(i)?.view?.getChildAt(0)?.layoutParams as LinearLayout.LayoutParams?
            layoutParams?.bottomMargin = 0
            binding.tabLayout.getTabAt(i)?.view?.getChildAt(0)?.layoutParams = layoutParams
            // Child 1 of a tab view is treated as its title; marquee scrolling needs single-line
            // text that can take focus.
            val titleView = binding.tabLayout.getTabAt(i)?.view?.getChildAt(1) as TextView?
            titleView?.ellipsize = TextUtils.TruncateAt.MARQUEE
            titleView?.setSingleLine(true)
            titleView?.isFocusable = true
            titleView?.isFocusableInTouchMode = true
        }
    }

    /**
     * Does nothing without a current theme; otherwise it sets light or dark bar icons from
     * isDarkTheme, re-themes the tabs and switch icons, and recolors the header, player bar and
     * background.
     */
    fun applyThemeColors() {
        val theme = ThemeManager.currentTheme()
        if (theme != null) {
            WindowCompat.getInsetsController(window, window.decorView)?.setAppearanceLightStatusBars(!theme.isDarkTheme)
            WindowCompat.getInsetsController(window, window.decorView)?.setAppearanceLightNavigationBars(!theme.isDarkTheme)
            applyTabTheme()
            MarqueeStyle.builder().setOnIcon(theme.switchOnImage).setOffIcon(theme.switchOffImage)
                .setUseInitColors(false).build()
            binding.menuButton.setBackgroundResource(theme.buttonBackground)
            playLayoutBinding.playButton.setBackgroundResource(theme.buttonBackground)
            playLayoutBinding.nextButton.setBackgroundResource(theme.buttonBackground)
            playLayoutBinding.previousButton.setBackgroundResource(theme.buttonBackground)
            playLayoutBinding.openPlayerText.setBackgroundResource(theme.buttonBackground)
            playLayoutBinding.trackLayout.setBackgroundResource(theme.buttonBackground)
            binding.titleImage.setImageDrawable(ContextColors.getDrawable(this, theme.logoDrawable))
            binding.contentLayout.setBackgroundColor(ContextColors.getColor(this, theme.backgroundColor))
            binding.adLayout.setBackgroundColor(ContextColors.getColor(this, theme.backgroundColor))
            binding.menuButton.setImageDrawable(
                ColorHelper.tintDrawable(
                    this,
                    DrawableResourceIds.home_ic_sidebar,
                    ContextColors.getColor(this, theme.iconColor)
                )
            )
            binding.giftBadgeView.setGiftColor(ContextColors.getColor(this, theme.iconColor))
            binding.dividerView.setBackgroundColor(ContextColors.getColor(this, theme.headerColor))
            binding.eqStatusButton.setOnBitmap(theme.switchOnImage)
            binding.eqStatusButton.setOffBitmap(theme.switchOffImage)
            binding.titleText.setTextColor(ContextColors.getColor(this, theme.iconColor))
            playLayoutBinding.controlBar.setBackgroundColor(ContextColors.getColor(this, theme.barColor))
            playLayoutBinding.openPlayerText.setTextColor(ContextColors.getColor(this, theme.textColor))
            playLayoutBinding.titleText.setTextColor(ContextColors.getColor(this, theme.textColor))
            playLayoutBinding.artistText.setTextColor(ContextColors.getColor(this, theme.textColor))
        }
    }

    /**
     * The permission check goes through ContextColors rather than the activity directly.
     */
    private fun hasRecordPermission(): Boolean {
        return ContextColors.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Continues only when both the service and the window are ready, and clears isServiceReady so
     * each connection triggers this setup once. After a 200 ms delay the equalizer page is
     * finished before showGuideIfNeeded, which reads that page's child bounds, and then the volume
     * and bass pages follow.
     */
    private fun initServices() {
        if (isServiceReady && isWindowReady) {
            isServiceReady = false
            AudioPermissionHelper.request(this)
            CoroutineScope(Dispatchers.Main).launch {
                val isMusicActive = audioManager?.isMusicActive == true
                withContext(Dispatchers.Main) {
                    updatePlayButton(isMusicActive)
                    trackInfoAction(this@MainActivity, isMusicActive)
                }
            }
            CoroutineScope(Dispatchers.Main).launch {
                delay(200L)
                pagerAdapter?.equalizerFragment()?.onFinishInflate()
                showGuideIfNeeded()
                pagerAdapter?.volumeFragment()?.onFinishInflate()
                pagerAdapter?.bassFragment()?.onFinishInflate()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge and the navigation-bar contrast setting are applied before super.onCreate
        // and before any content is set.
        EdgeToEdgeHelper.enable(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        // Read before super so later code can tell a cold start from a restore.
        isFreshLaunch = savedInstanceState == null
        super.onCreate(savedInstanceState)
        // A fresh install opens on the theme screen; its Skip and Start open this screen.
        if (ThemePrefs.isFirstLaunch(this)) {
            startActivity(IntentHelper.createIntent(this, ThemeActivity::class.java))
            finish()
            return
        }
        // Runs only on the normal path, after the first-launch redirect has been ruled out.
        EffectEnvironment.init()
        try {
            binding = ActivityMainBinding.inflate(layoutInflater)
            playLayoutBinding = MainPlayLayoutBinding.bind(binding.playLayout)
            setContentView(binding.root)
            // The static instance is set only after the content view is in place, and onDestroy
            // clears it.
            instance = this
            initView()
            initData()
            tabSetupAction(this)
        } catch (e: IllegalAccessError) {
            e.printStackTrace()
        } catch (e: IncompatibleClassChangeError) {
            e.printStackTrace()
        } catch (e: InflateException) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted to the main looper so the ad and promotion refresh runs after the current resume
        // pass.
        Handler(Looper.getMainLooper()).post {
            refreshAdVisibility()
            try {
                if (PromotionManager.shouldShowOnResume()) {
                    PromotionManager.onResume(this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Removes the banner runnable, the dialog and the result launchers first. The rest runs in a
     * try: the banner and ad views, the static instance, the status receiver, the saved system
     * theme, the ad request, the service binding, the playback receiver, promotion and animator
     * state.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(updateRunnable)
        if (permissionDialog?.isShowing == true) permissionDialog?.dismiss()
        recordPermissionLauncher?.unregister()
        settingsLauncher?.unregister()
        try {
            BannerAdHelper.destroyBanner(this, bannerContainer)
            binding.adLayout.removeAllViews()
            instance = null
            receiverHelper?.unregister(this, statusReceiver)
            val editor = getSharedPreferences("setting_preference", MODE_PRIVATE).edit()
            editor.putInt("system_theme", ThemeManager.systemTheme())
            editor.apply()
            adRequest?.let { AdLoader.cancel(it) }
            serviceHolder?.unbind()
            // The receiver is unregistered in its own try so a failure here does not skip the
            // promotion and animator release that follow.
            try {
                unregisterReceiver(playbackReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            PromotionManager.release(application)
            settingsFragment = null
            MusicAnimator.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDrawerClosed(drawerView: View) {
        isDrawerOpen = false
    }

    override fun onDrawerOpened(drawerView: View) {
        isDrawerOpen = true
        // Each opening refreshes the menu badge.
        settingsFragment?.updateBadge()
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        // The ad is hidden whenever the start drawer is visible at all.
        binding.adLayout.visibility = if (binding.drawerLayout.isDrawerVisible(Gravity.START)) View.INVISIBLE else View.VISIBLE
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Set on any focus change, gained or lost; the first call after the service connects runs
        // initServices.
        isWindowReady = true
        initServices()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // On page 1 a volume-up key also shows the max-volume hint; the key is still passed to
        // super so the normal volume change happens.
        if (binding.viewPager.currentItem == 1 && keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            pagerAdapter?.volumeFragment()?.showMaxVolumeHint()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The helper sees the result first, then granted audio permission pushes the bass and
        // virtualizer levels as in onActivityResult.
        AudioPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults)
        if (AudioPermissionHelper.isGranted(this, requestCode)) {
            pagerAdapter?.bassFragment()?.let { soundFx ->
                setBassAndVirtualizer(soundFx.bassLevel, soundFx.virtualizerLevel)
            }
        }
    }

    override fun onBackPressed() {
        // Back closes an open drawer first; otherwise an exit dialog is shown, and finish() is
        // used when that dialog cannot be built for this context.
        if (binding.drawerLayout != null && binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            binding.drawerLayout.closeDrawer(Gravity.START)
            isDrawerOpen = false
        } else if (isFinishing || isDestroyed) {
            super.onBackPressed()
        } else {
            try {
                PromotionManager.showExitDialog(this)
            } catch (e: ClassCastException) {
                finish()
            }
        }
    }

    /**
     * Dispatches by view id: menu opens the drawer, the prompt opens the player, the track layout
     * opens the track view, and the guide overlay hides itself.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.menuBtn) {
            openDrawer()
        } else if (id == R.id.tv_open) {
            playerLauncher?.openPlayer()
        } else if (id == R.id.trackLayout) {
            playerLauncher?.openTrack()
        } else if (id == R.id.cl_guide) {
            binding.guideLayout.visibility = View.GONE
        }
    }

    fun openDrawer() {
        binding.drawerLayout.openDrawer(Gravity.START)
        isDrawerOpen = true
    }

    /**
     * Does nothing when promotion is off; the gift dot is hidden when ads are removed or promotion
     * is hidden, and the badge is refreshed and its visibility updated.
     */
    private fun refreshAdVisibility() {
        if (!PromotionConfig.isEnabled(this@MainActivity)) return
        if (binding.giftDotImage != null) {
            binding.giftDotImage.visibility =
                if (AdsHelper.getInstance(application).isAdsRemoved() || PromotionManager.isPromotionHidden(this@MainActivity))
                    View.GONE else View.VISIBLE
        }
        if (binding.giftBadgeView != null) {
            binding.giftBadgeView.refreshGifts()
            updateGiftBadgeVisibility()
        }
    }

    override fun onDrawerStateChanged(newState: Int) {
        // Setting each title to empty and then back forces the tab
        // text to re-layout after the drawer animation.
        if (newState == DrawerLayout.STATE_IDLE) {
            for (i in 0 until binding.tabLayout.tabCount) {
                val tab = binding.tabLayout.getTabAt(i)
                if (tab != null) {
                    tab.setText("")
                    tab.setText(MainPagerAdapter.tabTitles()[i])
                }
            }
            // The tab text reset can change the tab views, so the zero bottom margins are
            // re-applied afterwards.
            for (i in 0 until binding.tabLayout.tabCount) {
                val layoutParams =
                    binding.tabLayout.getTabAt(i)?.view?.getChildAt(0)?.layoutParams as LinearLayout.LayoutParams?
                layoutParams?.bottomMargin = 0
                binding.tabLayout.getTabAt(i)?.view?.getChildAt(0)?.layoutParams =
                    layoutParams
            }
        }
    }

    /**
     * Each call posts another delayed run without removing earlier ones, so several dim runs can
     * follow quick clicks; each reads the held flags only when it runs, 2.5 s after its own click.
     */
    private fun scheduleControlsDim() {
        synchronized(this) {
            mainHandler.postDelayed(hideControlsTask, 2500L)
        }
    }

    fun updatePlayingIndicator(isMusicActive: Boolean) {
        MusicAnimator.setPlaying(this, binding.playingIndicator, isMusicActive)
    }

    fun setPlayingIndicatorVisible(isVisible: Boolean) {
        MusicAnimator.setVisible(this, binding.playingIndicator, isVisible)
    }

    /**
     * Only acts when promotion is enabled; with ads removed the badge becomes INVISIBLE, keeping
     * its space in the layout.
     */
    private fun updateGiftBadgeVisibility() {
        if (PromotionConfig.isEnabled(this)) {
            if (!AdsHelper.getInstance(application).isAdsRemoved()) {
                binding.giftBadgeView.visibility = View.VISIBLE
            } else {
                binding.giftBadgeView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Auto mode follows AudioManager: music active gives media-key mode 1, silence gives mode 0
     * (open the player); outside auto mode it is always 1.
     */
    private fun updateClickModeFromAudio() {
        if (isAutoMode) {
            if (audioManager?.isMusicActive == true) {
                setButtonClickMode(1)
            } else {
                setButtonClickMode(0)
            }
        } else {
            setButtonClickMode(1)
        }
    }

    /**
     * Mode 1 gives each button its media-key listener; any other value routes all three to
     * defaultClickListener.
     */
    fun setButtonClickMode(mode: Int) {
        playLayoutBinding.playButton.setOnClickListener(if (mode == 1) playClickListener else defaultClickListener)
        playLayoutBinding.nextButton.setOnClickListener(if (mode == 1) nextClickListener else defaultClickListener)
        playLayoutBinding.previousButton.setOnClickListener(if (mode == 1) previousClickListener else defaultClickListener)
    }

    // Positions the first-run guide over the equalizer's anchor view.
    private fun showGuideIfNeeded() {
        if (ThemePrefs.shouldShowGuide(this)) {
            // The flag is cleared before positioning, so the guide is shown once even when the
            // equalizer page is not available.
            ThemePrefs.setShowGuide(this, false)
            val theme = ThemeManager.currentTheme()
            binding.guideImage.setImageResource(theme.guideImageRes)
            val imageParams = binding.guideImage.layoutParams as ConstraintLayout.LayoutParams
            val textParams = binding.guideText.layoutParams as ConstraintLayout.LayoutParams
            val fragment = pagerAdapter?.equalizerFragment()
            if (fragment != null) {
                val bounds = fragment.childBounds
                // childBounds is read as left, top, width, height. Example: bounds 40, 300, 200,
                // 90 and guide image width 60 give topMargin 300 + 30 = 330 and offset (200 − 60)
                // / 2 = 70; left-to-right sets the image margin to 110 and the text to 40, while
                // right-to-left in a 1080-wide overlay gives 1080 − 40 − 200 + 70 = 910 and 840.
                imageParams.topMargin = (bounds[1] + bounds[3] / 3.0f).toInt()
                val width = bounds[2]
                val offset = ((width - binding.guideImage.width) / 2.0f).toInt()
                if (LayoutDirection.isRightToLeft()) {
                    imageParams.marginStart = binding.guideLayout.width - bounds[0] - bounds[2] + offset
                    textParams.marginStart = binding.guideLayout.width - bounds[0] - bounds[2]
                } else {
                    val left = bounds[0]
                    imageParams.leftMargin = offset + left
                    textParams.marginStart = left
                }
                binding.guideImage.layoutParams = imageParams
                binding.guideText.layoutParams = textParams
            }
            binding.guideLayout.visibility = View.VISIBLE
        } else {
            binding.guideLayout.visibility = View.GONE
        }
    }

    /**
     * instance points at the live main screen between the end of onCreate's setup and onDestroy;
     * otherwise it is null.
     */
    companion object {
        @JvmField
        var instance: MainActivity? = null
    }
}
