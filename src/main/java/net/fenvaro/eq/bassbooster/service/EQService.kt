/*
 * Runs an Android service that owns one EqualizerController and one MusicStateMonitor. It drives
 * the equalizer, bass boost, virtualizer, reverb and loudness gain, and keeps the notification,
 * three widgets and broadcast listeners up to date. Requests arrive three ways: start intents in
 * onStartCommand, broadcasts caught by actionReceiver, and calls through ServiceBinder. Most
 * effect work from all three is queued on the single-threaded effects dispatcher, so it runs in
 * submission order off the main thread. The numeric codes that the binder and receivers pass to
 * setNotificationState are the same codes handleCommand switches on. Stream volume and a stored
 * loudness boost are folded into one percent in volumeValue, and volumeIntercepted mutes the
 * system volume broadcast while applyVolumePreset moves the stream itself.
 */
package net.fenvaro.eq.bassbooster.service

import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenvaro.eq.bassbooster.MainActivity
import net.fenvaro.eq.bassbooster.R
import net.fenvaro.eq.bassbooster.widget.PresetsWidget
import net.fenvaro.eq.bassbooster.widget.SwitchWidget
import net.fenvaro.eq.bassbooster.widget.VolumeWidget
import unnamed.ActionConfig
import unnamed.AppLog
import unnamed.EffectEnvironment
import unnamed.EffectSupport
import unnamed.EqNotificationService
import unnamed.EqRuntime
import unnamed.EqualizerController
import unnamed.EqualizerPrefs
import unnamed.IntentHelper
import unnamed.MasterType
import unnamed.MusicStateMonitor
import unnamed.ReceiverRegistrar
import unnamed.ServiceStateNotifier
import unnamed.ThemeManager
import unnamed.VolumePrefs

class EQService : EqNotificationService() {

    /**
     * The binder is built once per service instance, and onBind hands every client that same
     * object.
     */
    override fun onBind(): IBinder = binder

    /**
     * ServiceBinder holds this service through a WeakReference, so a client keeping the binder
     * does not keep the service reachable through it.
     */
    private val binder: IBinder = ServiceBinder(this)

    /**
     * Created in onCreate before anything else uses it. Its flags are read from any thread, while
     * most calls that change effects are sent to the effects dispatcher.
     */
    lateinit var eqAudioEffect: EqualizerController
    /**
     * Watches playback. Its dataReceiver is registered through songReceiverRegistrar, and its
     * session changes feed UpdateSessionCoroutine.
     */
    private lateinit var eqSongInfo: MusicStateMonitor

    /**
     * Created in onCreate after the monitor. The same instance registers the song receiver and
     * later unregisters it in onDestroy.
     */
    private var songReceiverRegistrar: ReceiverRegistrar? = null

    /**
     * Each widget singleton may be null, so every use goes through the null-checking call
     * operator.
     */
    val switchWidget = SwitchWidget.getInstance()
    val presetsWidget = PresetsWidget.getInstance()
    val volumeWidget = VolumeWidget.getInstance()


    companion object {
        // Points at the live service from onCreate until onDestroy, and is null before creation
        // and after destruction.
        var runningInstance: EQService? = null

        /** Effect work runs here, in order, one task at a time: the controller refuses the main thread. */
        val effects = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    /**
     * Volume as a percent: the stream position out of its maximum, or 100 and above when a
     * loudness boost is stored. It is exposed through getVolumeValue.
     */
    private var volumeValue = 0
    /**
     * While true, actionReceiver drops system volume-change broadcasts. applyVolumePreset sets it,
     * and resetInterceptTask clears it.
     */
    private var volumeIntercepted = false

    /**
     * Sets up the controller, monitor, receivers and bass/virtualizer strengths synchronously. It
     * then queues the rest on effects: presets, band levels, volume percent, effect flags,
     * loudness enhancer and state broadcasts. Only the synchronous steps sit inside the catch,
     * since the launched block runs later on the effects thread.
     */
    override fun onCreate() {
        super.onCreate()
        EffectEnvironment.init()
        try {
            // Clears the stopped flag at start; onDestroy sets it back to true.
            EqRuntime.setServiceStopped(false)
            eqAudioEffect = EqualizerController(this, true)
            eqSongInfo = MusicStateMonitor(this, eqAudioEffect)
            // Published only after the controller and monitor exist, so code reaching the service
            // through it finds both set.
            runningInstance = this
            registerActionReceiver()
            eqSongInfo.startMonitoring()
            // Each new audio session id queues UpdateSessionCoroutine on effects, so session
            // switches are handled in arrival order alongside the other effect work.
            eqSongInfo.sessionListener = (object : MusicStateMonitor.SessionListener {
                override fun onSessionIdChanged(sessionId: Int) {
                    CoroutineScope(effects).launch {
                        UpdateSessionCoroutine(this@EQService, sessionId).invokeWith()
                    }
                }
            })
            songReceiverRegistrar = ReceiverRegistrar()
            // Bass and virtualizer strengths load on the calling thread before the queued block
            // runs; the reverb preset loads inside that block.
            eqAudioEffect.loadBassStrength()
            eqAudioEffect.loadVirtualizerStrength()

            CoroutineScope(effects).launch {
                // The song receiver is registered from the effects thread, after the action
                // receiver was already registered synchronously above.
                songReceiverRegistrar?.register(this@EQService, getSongReceiver())
                // Presets load only when the list is empty, because applyEqualizer below indexes
                // into it.
                if (ThemeManager.getPresets().size <= 0) {
                    ThemeManager.loadPresets(this@EQService)

                }
                eqAudioEffect.loadReverbPreset()
                // Must follow the preset load, since the non-custom path reads the preset at the
                // current position.
                applyEqualizer()

                ServiceStateNotifier.getInstance().onServiceCreated(this@EQService)

                val amAudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
                val iMaxVolume = amAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                val iVolume = amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                var iLinearVolume = VolumePrefs.getLinearVolume(this@EQService)
                // Below maximum, any stored boost is cleared and the percent comes from the stream
                // alone. For example, step 9 of 15 gives 60.
                if (iVolume < iMaxVolume) {
                    if (iLinearVolume != 0) {
                        iLinearVolume = 0
                        VolumePrefs.setLinearVolume(this@EQService, iLinearVolume)
                    }
                    setVolumeValue(((100f * iVolume) / iMaxVolume).toInt())
                } else {
                    // Map the stored boost level onto the percent scale
                    val volumeFinal =
                        ((((1f * iLinearVolume / 10000 + 1) / 2) * 10000).toInt() * 1f / 10000 * 274 / 1.37f).toInt()
                    AppLog.info("percent=$volumeFinal")
                    setVolumeValue(volumeFinal)
                }
                volumeWidget?.updateCurrentVolume(this@EQService)
                val isEqualizerEnabled = EqualizerPrefs.isEqualizerEnabled(this@EQService)
                val isBoostEnabled = EqualizerPrefs.isBassBoostEnabled(this@EQService)
                val isVirtualizerEnabled = EqualizerPrefs.isVirtualizerEnabled(this@EQService)
                // The three flags come from prefs rather than the controller, so the effects
                // resume the persisted on/off state.
                eqAudioEffect.setEqualizerCreated(true)
                eqAudioEffect.setEqualizerEnabled(isEqualizerEnabled)
                eqAudioEffect.setBassBoostEnabled(isBoostEnabled)
                eqAudioEffect.setVirtualizerEnabled(isVirtualizerEnabled)
                // The enhancer gets the boost left by the volume step above, which is 0 whenever
                // the stream was below maximum.
                eqAudioEffect.initLoudnessEnhancer(true, iLinearVolume, 0)
                // These three broadcasts report the controller's flags after the setters ran, not
                // the raw pref values.
                sendBroadcast(
                    IntentHelper.createIntent(
                        this@EQService,
                        ActionConfig.getInstance(this@EQService).getEqualizerStateAction()
                    ).putExtra("bundle_is_equalizer_enable", eqAudioEffect.isEqualizerEnabled)
                )
                sendBroadcast(
                    IntentHelper.createIntent(
                        this@EQService,
                        ActionConfig.getInstance(this@EQService).getBassStateAction()
                    ).putExtra("bundle_is_bass_enable", eqAudioEffect.isBassBoostEnabled)
                )
                sendBroadcast(
                    IntentHelper.createIntent(
                        this@EQService,
                        ActionConfig.getInstance(this@EQService).getVirtualizerStateAction()
                    ).putExtra("bundle_is_virtualizer_enable", eqAudioEffect.isVirtualizerEnabled)
                )
                // The block waits for onEffectsInitialized on the IO pool before calling
                // onEffectsReady, so the two always run in that order.
                withContext(Dispatchers.IO) {
                    onEffectsInitialized(isEqualizerEnabled, this@EQService)
                }
                onEffectsReady(this@EQService)
            }

        } catch (e: Exception) {
            // A failure in the synchronous setup is printed, logged and shown as a short toast.
            // The service is not stopped and keeps whatever was already set.
            e.printStackTrace()

            AppLog.error(e)
            try {
                // The toast is guarded separately, and a NullPointerException from it is only
                // printed.
                Toast.makeText(this, getString(R.string.service_failure), Toast.LENGTH_SHORT).show()
            } catch (e1: NullPointerException) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * Handles start intents: toggling all effects, opening the equalizer, picking a preset, or one
     * of four volume presets. Every start, including one with no intent, refreshes the
     * notification first and the three widgets last. START_STICKY asks the system to recreate the
     * service after it is killed, then with a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        refreshNotification()
        var action = intent?.action ?: ""

        if (ActionConfig.getInstance(this).getToggleEqAction() == action) {
            /**
             * Toggle all effects
             */
            val isEnable = !eqAudioEffect.isEffectEnabled
            // The new state goes through code 100 (toggle all). The three prefs are then written
            // on the Default dispatcher, not on effects, so those writes are not ordered against
            // queued effect work.
            setNotificationState(isEnable, 100)


            CoroutineScope(Dispatchers.Default).launch {
                EqualizerPrefs.setEqualizerEnabled(
                    this@EQService,
                    isEnable
                )
                EqualizerPrefs.setBassBoostEnabled(
                    this@EQService,
                    isEnable
                )
                EqualizerPrefs.setVirtualizerEnabled(
                    this@EQService,
                    isEnable
                )
            }
        } else if ("equalizer.bass.volume.boosterwidget_open_eq_action" == action) {
            // Opening the equalizer from a widget always requests all effects on.
            setNotificationState(true, 100)
        } else if ("equalizer.bass.volume.boosterwidget_pick_preset_action" == action) {
            /**
             * Apply preset on this click
             */
            CoroutineScope(effects).launch {
                if (ThemeManager.getPresets().size <= 0) {
                    ThemeManager.loadPresets(this@EQService)
                }

                // A missing pos extra falls back to preset 0, and positions outside the loaded
                // list are ignored.
                val pos = intent?.getIntExtra("pos", 0) ?: 0
                // recording preset postion and state

                if (pos in 0..<ThemeManager.getPresets().size) {
                    val preset = ThemeManager.getPresets()[pos]
                    val dbLevels = preset.getLevels()
                    for (band in dbLevels.indices) {
                        // Levels are applied band by band, so the preset's array length decides
                        // how many bands are set.
                        eqAudioEffect.applyBandLevel(band, dbLevels[band])
                    }
                    EqualizerPrefs.setPresetPosition(this@EQService, pos)
                    // Storing custom as false makes applyEqualizer take the preset path on the
                    // next start.
                    EqualizerPrefs.setCustomEq(this@EQService, false)
                    withContext(Dispatchers.IO) {
                        onPresetPicked(pos, this@EQService)
                    }
                }
            }

        } else if (ActionConfig.getInstance(this).getVolumePreset1Action() == action) {
            // The four volume preset actions map to indexes 0 to 3 of
            // EqNotificationService.volumeLevels.
            applyVolumePreset(0)
        } else if (ActionConfig.getInstance(this).getVolumePreset2Action() == action) {
            applyVolumePreset(1)
        } else if (ActionConfig.getInstance(this).getVolumePreset3Action() == action) {
            applyVolumePreset(2)
        } else if (ActionConfig.getInstance(this).getVolumePreset4Action() == action) {
            applyVolumePreset(3)
        }


        switchWidget?.updateSwitchState(this)
        volumeWidget?.updateCurrentVolume(this)
        presetsWidget?.performUpdate(this)
        return Service.START_STICKY
    }

    /**
     * Dispatches a type code together with an on/off request. The codes are: -5 virtualizer, -4
     * bass boost, -1 equalizer, -3 band-mode switch, 99 create the equalizer and apply the stored
     * boost, 100 toggle every effect. Any other code does nothing. Codes -3 and 99 ignore
     * isEnable; -3 takes its target from isTenBandEnabled instead.
     */
    override fun handleCommand(isEnable: Boolean, type: Int) {
        AppLog.info("openEqSlave_isEnable=$isEnable" + "_type=" + type)

        when (type) {
            -5 -> {
                dispatchVirtualizerToggle(isEnable)
                return
            }

            -4 -> {
                dispatchBassBoostToggle(isEnable)
                return
            }

            -3 -> {
                CoroutineScope(effects).launch {
                    // Nothing is done when the wanted mode already matches the one held by
                    // EffectSupport.
                    val switchOn10Band = isTenBandEnabled()
                    if (switchOn10Band == EffectSupport.INSTANCE.getInstance().isTenBandMode()) return@launch

                    // Band levels are saved before the switch, while the controller still runs in
                    // the old mode.
                    EqualizerPrefs.setBandLevels(
                        this@EQService,
                        eqAudioEffect.getBandLevels()
                    )


                    EffectSupport.INSTANCE.getInstance().setTenBandMode(switchOn10Band)
                    EqualizerPrefs.setTenBandEnabled(
                        this@EQService,
                        switchOn10Band
                    )
                    // Effects are released, presets reloaded and bands reset, all before
                    // applyEqualizer, which indexes the reloaded list.
                    eqAudioEffect.releaseAllEffects()
                    ThemeManager.loadPresets(this@EQService)

                    eqAudioEffect.resetBandLevels()
                    applyEqualizer()

                    // The equalizer counts as created if any effect is on or a loudness enhancer
                    // exists. Each flag is then fed back through its own setter after the release
                    // above.
                    eqAudioEffect.setEqualizerCreated(eqAudioEffect.isEffectEnabled || eqAudioEffect.hasLoudnessEnhancer())

                    eqAudioEffect.setEqualizerEnabled(eqAudioEffect.isEqualizerEnabled)

                    eqAudioEffect.setBassBoostEnabled(eqAudioEffect.isBassBoostEnabled)

                    eqAudioEffect.setVirtualizerEnabled(eqAudioEffect.isVirtualizerEnabled)

                    // Loudness is turned back on only if an enhancer still exists.
                    enableEffectIfAllowed()
                    presetsWidget?.performUpdate(this@EQService)
                    sendBroadcast(
                        IntentHelper.createIntent(
                            this@EQService,
                            ActionConfig.getInstance(this@EQService).getTenBandChangedAction()
                        )
                    )

                }

            }

            -1 -> {
                dispatchEqualizerToggle(isEnable)
                return
            }

            99 -> {
                CoroutineScope(effects).launch {
                    // Creates the equalizer and applies the boost stored in VolumePrefs.
                    // applyVolumePreset and ServiceBinder.setLoudnessGain request this code when
                    // no loudness enhancer exists.
                    eqAudioEffect.createEqualizer()
                    val iLinearVolume = VolumePrefs.getLinearVolume(this@EQService)
                    eqAudioEffect.setLoudnessGain(iLinearVolume)
                }
            }


            100 -> {
                CoroutineScope(effects).launch {
                    ToggleEqualizerCoroutine(isEnable, this@EQService).invokeWith()
                }
            }
        }
    }

    /**
     * Queues a full shutdown: effects are disabled, and the equalizer and loudness enhancer
     * released. The percent is reset to the bare stream position, with no boost. State broadcasts
     * go out only while MainActivity has an instance, but the service state notifier is told in
     * every case.
     */
    override fun turnOffEffects() {
        CoroutineScope(effects).launch {
            eqAudioEffect.setEffectsEnabled(false)
            eqAudioEffect.releaseEqualizer()
            eqAudioEffect.releaseLoudnessEnhancer()
            val amAudioManager =
                getSystemService(AUDIO_SERVICE) as AudioManager
            val iMaxVolume =
                amAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val iVolume =
                amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            // For example, step 15 of 15 gives 100, even if a boost had raised the percent above
            // 100.
            setVolumeValue(
                (100f * iVolume / iMaxVolume).toInt()
            )

            // The IO call completes before any of the broadcasts below are sent.
            withContext(Dispatchers.IO) {
                onEffectsReset(this@EQService)
            }
            if (MainActivity.instance != null) {
                sendBroadcast(
                    IntentHelper.createIntent(
                        this@EQService,
                        ActionConfig.getInstance(this@EQService)
                            .getEqualizerStateAction()
                    ).putExtra("bundle_is_equalizer_enable", eqAudioEffect.isEqualizerEnabled)
                )
                sendBroadcast(
                    IntentHelper.createIntent(
                        this@EQService,
                        ActionConfig.getInstance(this@EQService)
                            .getBassStateAction()
                    ).putExtra("bundle_is_bass_enable", eqAudioEffect.isBassBoostEnabled)
                )
                sendBroadcast(
                    IntentHelper.createIntent(
                        this@EQService,
                        ActionConfig.getInstance(this@EQService)
                            .getVirtualizerStateAction()
                    ).putExtra("bundle_is_virtualizer_enable", eqAudioEffect.isVirtualizerEnabled)
                )
                sendBroadcast(
                    IntentHelper.createIntent(
                        this@EQService,
                        ActionConfig.getInstance(this@EQService)
                            .getEffectsResetAction()
                    )
                )
            }
            ServiceStateNotifier.getInstance().notifyEffectsState(this@EQService, false)
        }


    }

    override fun isEffectEnabled(): Boolean {
        return eqAudioEffect.isEffectEnabled
    }

    /**
     * Turns loudness on only when an enhancer exists; otherwise nothing happens.
     */
    fun enableEffectIfAllowed() {
        if (eqAudioEffect.hasLoudnessEnhancer())
            eqAudioEffect.setLoudnessEnabled(true)
    }

    /**
     * Calls disableEffects without the releases and the volume reset that turnOffEffects performs.
     */
    override fun resetEffect() {
        CoroutineScope(effects).launch {
            eqAudioEffect.disableEffects()
            withContext(Dispatchers.IO) {
                onEffectsReset(this@EQService)
            }
        }
    }

    override fun getNotificationIcon(): Int {
        return R.drawable.ic_lib_notification_small_icon
    }

    /**
     * Reads the current strengths and passes them to updateNotification, which also queues them
     * back onto the controller.
     */
    override fun refreshNotification() {
        val bassStrength = eqAudioEffect.getBassStrength()
        val virtualizerStrength = eqAudioEffect.getVirtualizerStrength()


        updateNotification(
            bassStrength,
            virtualizerStrength
        )
    }

    override fun onMasterTypeChanged(masterType: MasterType) {
    }

    override fun onStateReset() {

    }

    /**
     * Runs on the effects thread from onDestroy. It writes the three flags and the reverb preset,
     * narrowed from the controller's value to Int, which onCreate reads back on the next start.
     */
    private fun saveSettings() {
        EqualizerPrefs.setEqualizerEnabled(
            this@EQService,
            eqAudioEffect.isEqualizerEnabled
        )
        EqualizerPrefs.setBassBoostEnabled(
            this@EQService,
            eqAudioEffect.isBassBoostEnabled
        )
        EqualizerPrefs.setVirtualizerEnabled(
            this@EQService,
            eqAudioEffect.isVirtualizerEnabled
        )
        EqualizerPrefs.setReverbPreset(
            this@EQService,
            eqAudioEffect.reverbPreset.toInt()
        )
    }

    /**
     * Tears down on the main thread in a fixed order: notifier, receivers, song monitor, widgets,
     * stopped flag, running instance, destroyed broadcast, then super. The queued block above runs
     * on the effects thread independently of these steps and still uses eqAudioEffect.
     */
    override fun onDestroy() {
        // This runs later on the effects thread; it saves the flags and releases the effects.
        CoroutineScope(effects).launch {
            saveSettings()
            eqAudioEffect.releaseLoudnessEnhancer()

            eqAudioEffect.disableEffects()
            eqAudioEffect.releaseEqualizer()
        }

        try {
            ServiceStateNotifier.getInstance().onServiceDestroyed(this)
            try {
                // Each unregister has its own catch, because unregistering a receiver that is not
                // registered throws, and the remaining steps must still run.
                applicationContext.unregisterReceiver(actionReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // playerCloseReceiver is registered only on API 33 and up, so it is unregistered only
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try {
                    applicationContext.unregisterReceiver(playerCloseReceiver)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Passes the same registrar and receiver that onCreate registered.
            songReceiverRegistrar?.unregister(this, getSongReceiver())
            eqSongInfo.stop()
            switchWidget?.updateOpenEqButton(this)
            volumeWidget?.resetWidgetVolume(this)
            EqRuntime.setServiceStopped(true)
            presetsWidget?.performUpdate(this)
            // Cleared before the destroyed broadcast, so a listener reacting to it finds no
            // running instance.
            runningInstance = null
            sendBroadcast(IntentHelper.createIntent(this, ActionConfig.getInstance(this).getServiceDestroyedAction()))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    /**
     * Registered on the application context, so onReceive runs on the main thread. Values are
     * computed there and effect changes are queued on effects. Only NullPointerException is caught
     * here.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val action = intent.action ?: return

                when {
                    // Resets the widgets and notification before stopSelf, which leads to
                    // onDestroy.
                    ActionConfig.getInstance(this@EQService).getCloseServiceAction() == action -> {


                        switchWidget?.updateOpenEqButton(this@EQService)
                        volumeWidget?.resetWidgetVolume(this@EQService)

                        refreshNotificationState()
                        cancelNotification()
                        stopSelf()
                    }

                    ActionConfig.getInstance(this@EQService).getToggleEqAction() == action -> {
                        // Same toggle as in onStartCommand, but the follow-up work is
                        // reapplyEffectsCoroutine on the Default dispatcher instead of direct pref
                        // writes.
                        val isEnable = !eqAudioEffect.isEffectEnabled
                        setNotificationState(isEnable, 100)
                        CoroutineScope(Dispatchers.Default).launch {
                            reapplyEffectsCoroutine(this@EQService, isEnable)
                        }
                    }

                    SwitchWidget.tag == action -> {
                        switchWidget?.updateSwitchState(this@EQService)
                    }

                    PresetsWidget.tag == action -> {
                        presetsWidget?.performUpdate(this@EQService)
                    }

                    VolumeWidget.tag == action -> {
                        volumeWidget?.updateCurrentVolume(this@EQService)
                    }

                    "equalizer.bass.volume.boosternotify_widget_preset_update" == action -> {
                        presetsWidget?.performUpdate(applicationContext)
                    }

                    "com.kuxun.equalizer.or.musicplayer.close.eq.service" == action -> {
                        turnOffEffects()
                    }

                    ActionConfig.getInstance(this@EQService).getPreviousPresetAction() == action -> {
                        // Steps back with wrap-around. From 0 the position becomes -1 and then the
                        // last index; from -1 (custom) it becomes -2 and also the last index.
                        ThemeManager.setCurEqPosition(ThemeManager.getCurEqPosition() - 1)
                        ThemeManager.setCurEqPosition(
                            if (ThemeManager.getCurEqPosition() >= 0) ThemeManager.getCurEqPosition() else ThemeManager.getPresets().size - 1
                        )
                        // Levels are read here on the main thread and applied later on effects.
                        val presetLevels = ThemeManager.getPresets()[ThemeManager.getCurEqPosition()].getLevels()

                        CoroutineScope(effects).launch {
                            applyBandLevelsCoroutine(this@EQService, presetLevels)
                        }
                    }

                    ActionConfig.getInstance(this@EQService).getNextPresetAction() == action -> {
                        // Steps forward with wrap-around. From the last index the position reaches
                        // size and resets to 0; from -1 it moves to 0.
                        ThemeManager.setCurEqPosition(ThemeManager.getCurEqPosition() + 1)
                        ThemeManager.setCurEqPosition(
                            if (ThemeManager.getCurEqPosition() < ThemeManager.getPresets().size) ThemeManager.getCurEqPosition() else 0
                        )
                        val presetLevels = ThemeManager.getPresets()[ThemeManager.getCurEqPosition()].getLevels()
                        CoroutineScope(effects).launch {
                            applyBandLevelsAltCoroutine(this@EQService, presetLevels)
                        }
                    }

                    ActionConfig.getInstance(this@EQService).getBassDownAction() == action -> {
                        // Down by 100 with a floor of 0, so 50 becomes 0.
                        val bassStrength = max(eqAudioEffect.getBassStrength() - 100, 0)
                        CoroutineScope(effects).launch {
                            setBassBoostCoroutine(this@EQService, bassStrength, context)
                        }
                    }

                    ActionConfig.getInstance(this@EQService).getBassUpAction() == action -> {
                        // Up by 100 with a ceiling of 1000, so 950 becomes 1000.
                        val bassStrength = min(eqAudioEffect.getBassStrength() + 100, 1000)
                        CoroutineScope(effects).launch {
                            setBassBoostAltCoroutine(this@EQService, bassStrength, context)
                        }
                    }

                    ActionConfig.getInstance(this@EQService).getVirtualizerDownAction() == action -> {
                        // Same step and floor as bass, so 30 becomes 0.
                        val virtualizerStrength = max(eqAudioEffect.getVirtualizerStrength() - 100, 0)
                        CoroutineScope(effects).launch {
                            setVirtualizerCoroutine(this@EQService, virtualizerStrength, context)
                        }
                    }

                    ActionConfig.getInstance(this@EQService).getVirtualizerUpAction() == action -> {
                        // Same step and ceiling as bass, so 980 becomes 1000.
                        val virtualizerStrength = min(eqAudioEffect.getVirtualizerStrength() + 100, 1000)
                        CoroutineScope(effects).launch {
                            ApplyVirtualizerCoroutine(this@EQService, virtualizerStrength, context).invokeWith()
                        }
                    }

                    "android.media.VOLUME_CHANGED_ACTION" == action -> {
                        // Ignored while applyVolumePreset holds the intercept, so its own stream
                        // changes cannot clear the boost or overwrite the preset percent through
                        // updateVolume.
                        if (volumeIntercepted) return
                        // Only music-stream changes count; a missing stream extra reads as -1 and
                        // is skipped.
                        if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC) {
                            updateVolume()
                        }
                    }

                    "equalizer.bass.volume.boosterupdate_band_gain" == action -> {
                        // Skipped for custom levels at position -1, so only a selected preset is
                        // sent again.
                        if (ThemeManager.getCurEqPosition() >= 0) {
                            val presetLevels = ThemeManager.getPresets()[ThemeManager.getCurEqPosition()].getLevels()
                            CoroutineScope(effects).launch {
                                SetBandLevelsCoroutine(this@EQService, presetLevels).invokeWith()
                            }
                        }
                    }

                    Intent.ACTION_HEADSET_PLUG == action -> {
                        if (intent.hasExtra("state")) {
                            val state = intent.getIntExtra("state", 0)
                            // Both unplug (0) and plug (1) re-read the volume; any other state is
                            // ignored.
                            if (state == 0 || state == 1) {
                                updateVolume()
                            }
                        }
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * On API 33 and up this exported receiver is the only one that receives the player-close
     * action from other apps, because actionReceiver is registered not exported there.
     */
    private val playerCloseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.kuxun.equalizer.or.musicplayer.close.eq.service" == intent.action) {
                turnOffEffects()
            }
        }
    }

    /**
     * The same reference is used both to register and to unregister the song receiver.
     */
    fun getSongReceiver(): BroadcastReceiver? {
        return eqSongInfo.dataReceiver
    }

    /**
     * Despite its name, this reports the combined effect flag, the same one isEffectEnabled
     * returns.
     */
    fun isEqualizerEnabled(): Boolean = eqAudioEffect.isEffectEnabled
    fun isSongPlaying(): Boolean = eqSongInfo.isMusicPlaying
    fun getVolumeValue() = volumeValue

    /**
     * These three dispatchers return at once, and the toggle runs later on effects.
     */
    fun dispatchBassBoostToggle(isEnable: Boolean) {
        CoroutineScope(effects).launch {
            ToggleBassCoroutine(isEnable, this@EQService).invokeWith()
        }
    }

    fun dispatchEqualizerToggle(isEnable: Boolean) {
        CoroutineScope(effects).launch {
            EqualizerToggle(isEnable, this@EQService)
        }
    }

    fun dispatchVirtualizerToggle(isEnable: Boolean) {
        CoroutineScope(effects).launch {
            VirtualizerToggle(isEnable, this@EQService)
        }

    }

    /**
     * Needs a non-empty preset list on the preset path, so callers load presets first. Custom mode
     * loads saved band levels and sets position -1, which updateNotification shows as the custom
     * name. Otherwise a position of -1 is moved to 0 and that preset's levels are applied.
     */
    private fun applyEqualizer() {
        if (EqualizerPrefs.isCustomEq(this)) {
            eqAudioEffect.loadBandLevels()
            ThemeManager.setCurEqPosition(-1)
        } else {
            if (ThemeManager.getCurEqPosition() < 0) {
                ThemeManager.setCurEqPosition(0)
                AppLog.info("SystemUtil.mCurEqPosition is -1")
            }
            val levels = ThemeManager.getPresets()[ThemeManager.getCurEqPosition()].getLevels()
            eqAudioEffect.setBandLevels(levels)
        }
    }

    /**
     * Builds one filter for actionReceiver that covers widget tags, configured actions, headset
     * plug and system volume changes. On API 33 and up that receiver is not exported, and the
     * player-close action gets its own exported receiver; older versions take that action in
     * actionReceiver. A registration error is printed and leaves these receivers unregistered.
     */
    fun registerActionReceiver() {
        IntentFilter().apply {
            addAction(SwitchWidget.tag)
            addAction(VolumeWidget.tag)
            addAction(ActionConfig.getInstance(this@EQService).getCloseServiceAction())
            addAction(ActionConfig.getInstance(this@EQService).getToggleEqAction())
            addAction(PresetsWidget.tag)
            addAction("equalizer.bass.volume.boosternotify_widget_preset_update")
            addAction(ActionConfig.getInstance(this@EQService).getPreviousPresetAction())
            addAction(ActionConfig.getInstance(this@EQService).getNextPresetAction())
            addAction(ActionConfig.getInstance(this@EQService).getBassDownAction())
            addAction(ActionConfig.getInstance(this@EQService).getBassUpAction())
            addAction(ActionConfig.getInstance(this@EQService).getVirtualizerDownAction())
            addAction(ActionConfig.getInstance(this@EQService).getVirtualizerUpAction())
            addAction("com.kuxun.equalizer.or.musicplayer.close.eq.service")
            addAction(Intent.ACTION_HEADSET_PLUG)
            addAction("android.media.VOLUME_CHANGED_ACTION")
            addAction("equalizer.bass.volume.boosterupdate_band_gain")
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    applicationContext.registerReceiver(
                        actionReceiver,
                        this,
                        RECEIVER_NOT_EXPORTED
                    )
                    applicationContext.registerReceiver(
                        playerCloseReceiver,
                        IntentFilter("com.kuxun.equalizer.or.musicplayer.close.eq.service"),
                        RECEIVER_EXPORTED
                    )
                } else {
                    applicationContext.registerReceiver(
                        actionReceiver,
                        this
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Refreshes the notification and all three widgets; called through the binder.
     */
    private fun refreshWidgets() {
        refreshNotification()
        switchWidget?.updateSwitchState(this@EQService)
        presetsWidget?.performUpdate(this@EQService)
        volumeWidget?.updateCurrentVolume(this@EQService)
    }

    /**
     * Queues the given strengths onto the controller, then builds the notification on the calling
     * thread from the current preset, theme and flags. A label is null when its effect is
     * disabled. Strengths are shown divided by ten, so 650 becomes 65.
     */
    fun updateNotification(bassBoost: Int, virtualizer: Int) {
        CoroutineScope(effects).launch {
            eqAudioEffect.setBassBoostStrength(bassBoost)
            eqAudioEffect.setVirtualizerStrength(virtualizer)
        }
        val presetIndex = ThemeManager.getCurEqPosition()
        // A position outside the list, such as -1 for custom levels, shows the custom name.
        val presetName = if (presetIndex in 0..<ThemeManager.getPresets().size)
            ThemeManager.getPresets()[presetIndex].getName() else {
            applicationContext.resources.getString(R.string.fenvaro_custom)
        }
        // The theme is initialised on demand; if it is still null afterwards, the fixed off icon
        // is used.
        if (ThemeManager.currentTheme() == null) ThemeManager.init(this)
        val eqToggleIcon =
            if (ThemeManager.currentTheme() != null) {
                if (eqAudioEffect.isEffectEnabled)
                    ThemeManager.currentTheme().switchOnImage else ThemeManager.currentTheme().switchOffImage
            } else {
                R.drawable.btn_eq_swich_off
            }
        val presetLabel = if (eqAudioEffect.isEqualizerEnabled) presetName else null
        val bassLabel =
            if (eqAudioEffect.isBassBoostEnabled) bassBoost / 10 else null
        val virtualizerLabel =
            if (eqAudioEffect.isVirtualizerEnabled) virtualizer / 10 else null

        // A failure building the pending intent leaves it null, and the notification update still
        // goes ahead.
        val mainPendingIntent =
            try {
                val mainActivity =
                    IntentHelper.createIntent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                IntentHelper.createActivityPendingIntent(this, mainActivity)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        updateNotificationViews(
            presetLabel, bassLabel, virtualizerLabel,
            eqToggleIcon,
            mainPendingIntent,
            isEffectEnabled(), false
        )
    }

    /**
     * Moves the music stream and loudness boost to the percent at the given preset index. Up to
     * 100 only the stream moves; above 100 the stream goes to maximum and the excess is stored as
     * boost. The intercept is raised first and cleared 500 ms after the end, so volume broadcasts
     * caused here are ignored.
     */
    fun applyVolumePreset(index: Int) {
        CoroutineScope(effects).launch {
            // Cancels a pending clear from an earlier preset, so rapid presets keep the intercept
            // on until 500 ms after the last one.
            handler.removeCallbacks(resetInterceptTask)
            setVolumeIntercept(true)
            val amAudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            val iMaxVolume = amAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            var iVolume: Int
            // index must be a valid position in volumeLevels; the callers in this service pass 0
            // to 3.
            val percent: Int = EqNotificationService.volumeLevels[index]
            var iLinearVolume: Int

            if (percent <= 100) {
                // For example, maximum 15 at 60 percent gives 9.0, which rounds to step 9.
                iVolume = Math.rint((iMaxVolume * percent / 100f).toDouble()).toInt()

                try {
                    // A SecurityException is only printed, and the stepping loop below then tries
                    // to reach the target step.
                    amAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iVolume, 0)
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }

                // The boost is stored before either branch, so the code-99 path of handleCommand,
                // which reads VolumePrefs, picks it up when no enhancer exists yet.
                iLinearVolume = 0
                VolumePrefs.setLinearVolume(this@EQService, iLinearVolume)

                if (eqAudioEffect.hasLoudnessEnhancer()) {
                    eqAudioEffect.setLoudnessGain(iLinearVolume)
                } else {
                    setNotificationState(true, 99)
                }
            } else {
                iVolume = iMaxVolume
                try {
                    amAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iVolume, 0)
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
                // For example, 150 percent gives 5000, which onCreate maps back to roughly 150.
                iLinearVolume = ((percent - 100) * 10000 / 100f).toInt()
                VolumePrefs.setLinearVolume(this@EQService, iLinearVolume)

                if (eqAudioEffect.hasLoudnessEnhancer()) {
                    eqAudioEffect.setLoudnessGain(iLinearVolume)
                } else {
                    setNotificationState(true, 99)
                }
            }
            var iOriVolume = amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

            if (iVolume != iOriVolume) {
                if (index == 0) {
                    // Only preset 0 waits 300 ms before stepping.
                    delay(300)
                }

                // setStreamVolume may not reach the requested step, so the stream is nudged one
                // step at a time until it matches. The bounds at the maximum and at 0 stop the
                // loop once no further step is possible, and so does a step that leaves the volume
                // where it was (a blocked or fixed volume).
                if (iVolume > iOriVolume) {
                    while (iVolume > iOriVolume && iOriVolume < iMaxVolume) {
                        amAudioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, 0
                        )
                        if (iOriVolume == amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) break
                        iOriVolume = amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    }
                } else {
                    while (iVolume < iOriVolume && iOriVolume > 0) {
                        amAudioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, 0
                        )
                        if (iOriVolume == amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) break
                        iOriVolume = amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    }
                }
            }
            // Records the requested percent, even if the loop stopped short of the target step.
            setVolumeValue(percent)

            // Drawn on the main thread, so it lands after the widget update onStartCommand makes.
            withContext(Dispatchers.Main) { volumeWidget?.updateCurrentVolume(this@EQService) }
            // The volume extra is the requested step, not the one read back after stepping.
            sendBroadcast(
                IntentHelper.createIntent(this@EQService,
                    ActionConfig.getInstance(this@EQService).getVolumePresetChangedAction()
                ).putExtra("volume_value_percent_key", percent)
                    .putExtra("volume_value_volume_key", iVolume)
                    .putExtra("volume_value_boost_key", iLinearVolume)
            )
            // Posts the same Runnable that the start of this block removes.
            handler.postDelayed(resetInterceptTask, 500)
        }
    }

    /**
     * Reapplies preset 0 only when the percent is exactly 60; any other value leaves everything
     * unchanged.
     */
    private fun refreshVolumeAt60() {
        if (volumeValue == 60) {
            AppLog.info("refresh60")
            applyVolumePreset(0)
        }
    }

    /**
     * Re-reads the music stream. Below maximum it drops any stored boost, setting the enhancer
     * gain to 0 if one exists, and sets the percent from the stream. At maximum the percent is
     * left alone, so a percent above 100 stays. The volume-changed broadcast is sent in both cases
     * with the raw stream step.
     */
    private fun updateVolume() {
        AppLog.info("updateVolume")

        CoroutineScope(effects).launch {
            try {
                val amAudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
                val iMaxVolume = amAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                val iVolume = amAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

                if (iVolume < iMaxVolume) {
                    val iLinearVolume = VolumePrefs.getLinearVolume(this@EQService)
                    if (iLinearVolume != 0) {
                        if (eqAudioEffect.hasLoudnessEnhancer()) {
                            eqAudioEffect.setLoudnessGain(0)
                        }
                        VolumePrefs.setLinearVolume(this@EQService, 0)
                    }
                    setVolumeValue((100f * iVolume / iMaxVolume).toInt())
                    withContext(Dispatchers.IO) {
                        onVolumeUpdated(this@EQService)
                    }
                }
                sendBroadcast(
                    IntentHelper.createIntent(this@EQService,
                        ActionConfig.getInstance(this@EQService).getVolumeChangedAction()
                        )
                        .putExtra("volume_current_value", iVolume)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Cancels notification id 1 and leaves the foreground state with its notification removed.
     */
    fun cancelNotification() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(1)
        stopForeground(true)
    }

    /**
     * Uses the main looper, so the intercept reset runs on the same thread where actionReceiver
     * reads the flag.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single instance, so removeCallbacks can cancel an earlier posting.
     */
    private val resetInterceptTask = Runnable { setVolumeIntercept(false) }

    fun setVolumeIntercept(isIntercept: Boolean) {
        volumeIntercepted = isIntercept
    }

    /**
     * Only stores and logs the value; callers refresh widgets themselves where needed.
     */
    fun setVolumeValue(value: Int) {
        volumeValue = value
        AppLog.d("volumeValue=$value")
    }

    /**
     * Forwards each client call to the service behind a WeakReference. Once the service is gone,
     * commands do nothing and queries return false, 0 or a fixed placeholder string. Effect
     * setters go through onEffects to the effects dispatcher, while enable and toggle requests go
     * through setNotificationState with the codes handleCommand uses.
     */
    class ServiceBinder(service: EQService) : IEqualizerService.EqualizerServiceStub() {
        private val serviceRef = WeakReference(service)

        /** The controller refuses the caller's main thread, so effect work goes to a worker. */
        private fun onEffects(work: (EqualizerController) -> Unit) {
            // Looks the service up once; if it is gone, nothing is queued.
            serviceRef.get()?.let { service -> CoroutineScope(effects).launch { work(service.eqAudioEffect) } }
        }
        override fun refreshVolumeAt60() {
            serviceRef.get()?.refreshVolumeAt60()
        }

        override fun setLoudnessGain(value: Int) {
            // The enhancer check runs on the caller's thread. Without an enhancer the request
            // becomes code 99 instead, and value itself is not applied here.
            serviceRef.get()?.let { service ->
                if (service.eqAudioEffect.hasLoudnessEnhancer()) {
                    onEffects { it.setLoudnessGain(value) }
                } else {
                    service.setNotificationState(true, 99)
                }
            }
        }

        override fun toggleEffects() {
            // Flips the overall flag through code 100.
            serviceRef.get()?.let { service ->
                service.setNotificationState(
                    !service.eqAudioEffect.isEffectEnabled,
                    100
                )
            }
        }

        override fun setEqualizerEnabled(enabled: Boolean) {
            // Codes -1, -4 and -5 match the equalizer, bass and virtualizer cases in
            // handleCommand.
            serviceRef.get()?.setNotificationState(enabled, -1)
        }

        override fun setBassBoostEnabled(enabled: Boolean) {
            serviceRef.get()?.setNotificationState(enabled, -4)
        }

        override fun setVirtualizerEnabled(enabled: Boolean) {
            serviceRef.get()?.setNotificationState(enabled, -5)
        }

        override fun refreshNotification() {
            serviceRef.get()?.let { service ->
                service.updateNotification(
                    service.eqAudioEffect.getBassStrength(),
                    service.eqAudioEffect.getVirtualizerStrength()
                )
            }
        }

        override fun cancelNotification() {
            serviceRef.get()?.cancelNotification()
        }

        override fun setBandLevel(band: Int, value: Int) {
            onEffects { it.applyBandLevel(band, value) }
        }

        override fun setReverbPreset(preset: Int) {
            // The preset travels as Int and is narrowed to Short for the controller.
            onEffects { it.setReverbPreset(preset.toShort()) }
        }

        override fun setBassBoostStrength(strength: Int) {
            onEffects { it.setBassBoostStrength(strength) }
        }

        override fun setVirtualizerStrength(strength: Int) {
            onEffects { it.setVirtualizerStrength(strength) }
        }

        override fun isEffectEnabled(): Boolean {
            // Comparing with true turns a missing service or controller into false.
            return serviceRef.get()?.eqAudioEffect?.isEffectEnabled == true
        }

        override fun isEqualizerEnabled(): Boolean {
            return serviceRef.get()?.eqAudioEffect?.isEqualizerEnabled == true
        }

        override fun isBassBoostEnabled(): Boolean {
            return serviceRef.get()?.eqAudioEffect?.isBassBoostEnabled == true
        }

        override fun isVirtualizerEnabled(): Boolean {
            return serviceRef.get()?.eqAudioEffect?.isVirtualizerEnabled == true
        }

        override fun getReverbPreset(): Int {
            return serviceRef.get()?.eqAudioEffect?.reverbPreset?.toInt() ?: 0
        }

        override fun setLoudnessEnabled(on: Boolean) {
            onEffects { it.setLoudnessEnabled(on) }
        }

        override fun isSongPlaying(): Boolean {
            return serviceRef.get()?.isSongPlaying() == true
        }

        override fun refreshWidgets() {
            serviceRef.get()?.refreshWidgets()
        }

        override fun getSongName(): String {
            // The same placeholder comes back when the service, monitor or its value is null.
            return serviceRef.get()?.eqSongInfo?.songName ?: "unknow"
        }

        override fun getArtist(): String {
            return serviceRef.get()?.eqSongInfo?.artist ?: "unknow"
        }

        override fun setVolumeIntercept(intercept: Boolean) {
            serviceRef.get()?.setVolumeIntercept(intercept)
        }

        override fun setVolumeValue(value: Int) {
            // Updates the field and the volume widget on the calling thread.
            serviceRef.get()?.let { service ->
                service.setVolumeValue(value)
                service.volumeWidget?.updateCurrentVolume(service)
            }
        }

        /**
         * Also reapplies the bass and virtualizer strengths, because updateNotification queues
         * them onto the controller.
         */
        override fun updateNotification(bass: Int, virtualizer: Int) {
            AppLog.d("")
            serviceRef.get()?.updateNotification(bass, virtualizer)
        }
    }
}
