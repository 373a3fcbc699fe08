/*
 * Keeps one audio session's Android sound effects in step with stored user settings: a main
 * equalizer stage, bass boost, virtualizer, an optional PresetReverb and a separately tracked
 * LoudnessEnhancer. The main stage is a ten-band DynamicsProcessing pre-EQ when the API level is
 * 28 or higher and EffectSupport reports ten-band mode, and a five-band Equalizer otherwise.
 * Enabling runs from setSessionId or the per-effect setters through setEffectEnabled to
 * updateEffects and rebuildEffects, or from setEffectsEnabled to applyEffectsEnabled. Each path
 * releases the live effect objects, creates new ones on sessionId and pushes bandLevels and the
 * strengths back through applyBandLevel and setStrength. The mutators are synchronized, take
 * effectLock when one exists, and throw on the main thread when enforceThreadCheck is set.
 */
package unnamed;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import net.fenvaro.eq.bassbooster.R;

public final class EqualizerController {

    public static final Companion Companion = new Companion(null);
    /**
     * Cutoff frequencies in Hz for the ten DynamicsProcessing pre-EQ bands, matched by index: band
     * 0 gets 31 Hz and band 9 gets 16000 Hz. Only the ten-band paths read it; the five-band
     * Equalizer keeps the band centres of the platform effect and receives only levels.
     */
    public static final int[] bandFrequencies = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    /**
     * Ten, taken from the array length. It sizes every DynamicsProcessing.Config.Builder and
     * DynamicsProcessing.Eq built here and bounds the ten-band loops, which also index bandLevels,
     * so bandLevels needs at least this many entries whenever ten-band mode is on.
     */
    public static final int bandCount = bandFrequencies.length;

    /**
     * Tags which effect setEffectEnabled should switch. Dispatch compares the int from getValue
     * rather than the constants themselves, so the three values must stay distinct.
     */
    public enum EffectType {
        Equalizer(0),
        BassBoost(1),
        Virtualizer(2);

        public int value;

        EffectType(int i) {
            this.value = i;
        }

        public final int getValue() {
            return this.value;
        }
    }

    /**
     * Used for the EqualizerPrefs lookups and as the Toast context; toasts requested from a worker
     * thread are posted to the main looper with this same context.
     */
    public Context context;
    /**
     * Audio session that the equalizer, bass boost, virtualizer and reverb attach to. Zero is the
     * Android global output mix session, and applyEffectsEnabled switches to it when the effect
     * library fails to load on another session. The loudness enhancer uses loudnessSessionId
     * instead.
     */
    public int sessionId;
    /**
     * Summary flag read back through isEffectEnabled: setEffectsEnabled and applyEffectsEnabled
     * set it to the requested state, setEffectEnabled sets it to whether any of the three effect
     * flags is on, and disableEffects clears it.
     */
    public boolean effectEnabled;
    /**
     * Per-effect wishes, kept apart from the effect objects. An effect whose flag is false may
     * still exist; its strength or band gains are then written as zero, and these flags decide
     * what updateEffects and setSessionId rebuild.
     */
    public boolean equalizerEnabled;
    public boolean bassBoostEnabled;
    public boolean virtualizerEnabled;
    /**
     * Set by setReverbPreset when it writes a preset table into the bands while defaultBandsMode
     * is off. While it is set, the next applyBandLevel call restores every stored level instead of
     * changing one band, then clears it.
     */
    public boolean presetActive;

    // While set, non-zero presets go to a PresetReverb instead of the equalizer bands
    public boolean defaultBandsMode = true;

    /**
     * User band levels in dB, one per band index. The Equalizer path multiplies each by 100 to get
     * millibels, so 6 becomes 600; the DynamicsProcessing path passes it unchanged as a dB gain.
     * Preset gains are not written into this array, which is what lets a preset be undone.
     */
    public int[] bandLevels;
    /**
     * Bass boost strength as passed to BassBoost.setStrength, which takes 0 to 1000; it is cast to
     * short on use and written as 0 while bassBoostEnabled is false.
     */
    public int bassStrength;
    /**
     * Virtualizer strength as passed to Virtualizer.setStrength, which takes 0 to 1000; cast to
     * short on use and written as 0 while virtualizerEnabled is false.
     */
    public int virtualizerStrength;
    /**
     * Last value given to setReverbPreset. Zero clears any preset. Otherwise, with
     * defaultBandsMode on it is a PresetReverb preset number; with it off it is a 1-based row of
     * the EqualizerPresets level table, so 3 selects row 2.
     */
    public short reverbPreset;

    /**
     * Live effect objects, bound to sessionId except where createEqualizer binds to session 0. In
     * a given mode only one of equalizer and dynamicsProcessing carries the band levels. A null
     * field means no live effect; the release sites set the field back to null right after
     * release().
     */
    public Equalizer equalizer;
    public BassBoost bassBoost;
    public Virtualizer virtualizer;
    public PresetReverb presetReverb;
    public DynamicsProcessing dynamicsProcessing;
    /**
     * Local description of the DynamicsProcessing pre-EQ stage. Changing its bands has no audible
     * effect until setPreEqAllChannelsTo or setPreEqBandAllChannelsTo sends it to
     * dynamicsProcessing. It is replaced only where applyEffectsEnabled and rebuildEffects create
     * dynamicsProcessing together with it.
     */
    public DynamicsProcessing.Eq dynamicsEq;

    /**
     * Optional second lock on top of the synchronized methods. Every method checks it for null,
     * takes it inside its try and releases it in finally, catching IllegalMonitorStateException
     * from the unlock; both it and the monitor are reentrant, so the nested calls between these
     * methods do not block themselves.
     */
    public ReentrantLock effectLock;

    /**
     * Loudness state, kept apart from the other effects: the enhancer attaches to
     * loudnessSessionId, loudnessGain is its target gain in millibels, and loudnessEnabled chooses
     * between that gain and 0. None of the equalizer release methods touch these fields.
     */
    public LoudnessEnhancer loudnessEnhancer;
    public boolean loudnessEnabled;
    public int loudnessGain;
    public int loudnessSessionId;

    public Token token;

    /**
     * When true, each guarded method throws RuntimeException if called on the main looper's
     * thread, so callers must run those methods on a worker thread.
     */
    public boolean enforceThreadCheck;

    /**
     * The lock is made only if enforceThreadCheck is already true when this line runs; otherwise
     * effectLock stays null and every method runs under the object monitor alone.
     */
    public EqualizerController(Context context) {
        this.context = context;
        if (this.enforceThreadCheck) {
            this.effectLock = new ReentrantLock();
        }
        // Sized 10 or 5 from the ten-band mode in force at construction. The five-band loops index
        // 0 to 4 and the ten-band loops 0 to 9, so if the mode changes later the array must be
        // resized through resetBandLevels before those loops run.
        this.bandLevels = new int[EffectSupport.INSTANCE.getInstance().isTenBandMode() ? 10 : 5];
        this.token = new Token();
    }

    /**
     * Runs the one-argument constructor first and only then stores the flag, so the lock decision
     * there sees the field's default false; the stored flag still turns on the main-thread checks.
     */
    public EqualizerController(Context context, boolean enforceThreadCheck) {
        this(context);
        this.enforceThreadCheck = enforceThreadCheck;
    }

    public final class Token {
    }

    /** Devices from API 34 on rebuild effects on the output mix when playback starts. */
    public static boolean isEngineAvailable() {
        return Companion.isSdk34OrAbove();
    }

    /**
     * Holder for the API 34 test; the static Companion field uses the DefaultConstructorMarker
     * overload, which only delegates to the plain constructor.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * API 34 is the split point between the two branch families in setEffectsEnabled,
         * applyEffectsEnabled, updateEffects and rebuildEffects.
         */
        public final boolean isSdk34OrAbove() {
            return Build.VERSION.SDK_INT >= 34;
        }
    }

    /**
     * Integer division truncates toward zero to a multiple of 100: 1250 gives 1200, 99 gives 0 and
     * -150 gives -100. setLoudnessGain applies it to millibel gains, so gains move in 1 dB steps.
     */
    public final int roundToStep(int value) {
        return (value / 100) * 100;
    }

    public final int getBassStrength() {
        return this.bassStrength;
    }

    public final int[] getBandLevels() {
        return this.bandLevels;
    }

    public final short getReverbPreset() {
        return this.reverbPreset;
    }

    public final int getVirtualizerStrength() {
        return this.virtualizerStrength;
    }

    /**
     * True only when the main stage for the current mode, the bass boost and the virtualizer all
     * exist and report enabled; it reads the live objects rather than the flags. getEnabled throws
     * on a released effect, and any exception makes the answer false.
     */
    public final boolean areEffectsEnabled() {
        try {
            if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                if (this.dynamicsProcessing == null || !this.dynamicsProcessing.getEnabled()) {
                    return false;
                }
                if (this.bassBoost == null || !this.bassBoost.getEnabled()) {
                    return false;
                }
                if (this.virtualizer == null || !this.virtualizer.getEnabled()) {
                    return false;
                }
            } else {
                if (this.equalizer == null || !this.equalizer.getEnabled()) {
                    return false;
                }
                if (this.bassBoost == null || !this.bassBoost.getEnabled()) {
                    return false;
                }
                if (this.virtualizer == null || !this.virtualizer.getEnabled()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean isBassBoostEnabled() {
        return this.bassBoostEnabled;
    }

    public final boolean isEqualizerEnabled() {
        return this.equalizerEnabled;
    }

    public final boolean isVirtualizerEnabled() {
        return this.virtualizerEnabled;
    }

    public final int getSessionId() {
        return this.sessionId;
    }

    public final boolean isEffectEnabled() {
        return this.effectEnabled;
    }

    /**
     * The load methods replace fields from EqualizerPrefs but push nothing to the effects; the
     * values take effect at the next rebuild or setter call.
     */
    public final void loadBassStrength() {
        this.bassStrength = EqualizerPrefs.getBassStrength(this.context);
    }

    /**
     * Copies into the existing bandLevels array, so references from getBandLevels stay valid. A
     * source longer than bandLevels makes arraycopy throw IndexOutOfBoundsException; a shorter one
     * leaves the remaining entries as they were.
     */
    public final void loadBandLevels() {
        int[] currentEqualizerValues = EqualizerPrefs.getBandLevels(this.context);
        System.arraycopy(currentEqualizerValues, 0, this.bandLevels, 0, currentEqualizerValues.length);
    }

    /**
     * Copies rather than keeps the caller's array, with the same length rule as loadBandLevels. It
     * only stores values; nothing reaches an effect until applyBandLevel or a rebuild reads them.
     */
    public final void setBandLevels(int[] currentEqualizerValues) {
        System.arraycopy(currentEqualizerValues, 0, this.bandLevels, 0, currentEqualizerValues.length);
    }

    public final void loadReverbPreset() {
        this.reverbPreset = EqualizerPrefs.getReverbPreset(this.context);
    }

    public final void loadVirtualizerStrength() {
        this.virtualizerStrength = EqualizerPrefs.getVirtualizerStrength(this.context);
    }

    /**
     * Moves the effects to another session. The same id returns at once; otherwise the main stage,
     * bass boost and virtualizer bound to the old session are released and recreated on the new
     * one according to the three flags. presetReverb and the loudness enhancer stay where they
     * were.
     */
    public final synchronized void setSessionId(int newSessionId) {
        // Same guard as on every synchronized mutator below: with enforceThreadCheck on, a call
        // from the main looper thread fails before any state changes.
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            // The lock is taken inside the try, so finally always attempts the unlock; if lock()
            // was never reached, unlock throws IllegalMonitorStateException, which the finally
            // block catches.
            ReentrantLock lock = this.effectLock;
            if (lock != null) {
                lock.lock();
            }
            AppLog.d("5-newSessionID= " + newSessionId + "_oldSessionId = " + this.sessionId);

            // Returning here still runs finally, so the lock is released on this early exit too.
            if (newSessionId == this.sessionId) {
                return;
            }
            // Stored before the effects are rebuilt because every effect constructor called below
            // reads sessionId.
            this.sessionId = newSessionId;

            // The old objects belong to the old session; they are released and their fields nulled
            // so the creation paths below see no live effect and build new ones.
            if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                if (this.dynamicsProcessing != null) {
                    this.dynamicsProcessing.release();
                }
                this.dynamicsProcessing = null;
            } else {
                if (this.equalizer != null) {
                    this.equalizer.release();
                }
                this.equalizer = null;
            }

            if (this.bassBoost != null) {
                this.bassBoost.release();
            }
            this.bassBoost = null;

            if (this.virtualizer != null) {
                this.virtualizer.release();
            }
            this.virtualizer = null;

            // All three on rebuilds in one pass through setEffectsEnabled(true). None on goes
            // through setEffectsEnabled(false), which creates nothing. A mix goes through the
            // three setters so each effect keeps its own flag.
            if (this.equalizerEnabled && this.bassBoostEnabled && this.virtualizerEnabled) {
                setEffectsEnabled(true);
            } else if (this.equalizerEnabled || this.bassBoostEnabled || this.virtualizerEnabled) {
                // The first setter whose flag is true finds no live effect, so setEffectEnabled
                // calls updateEffects, which recreates all three; later setters then see an active
                // effect and only set strength or levels. Example: equalizer off, bass on,
                // virtualizer on rebuilds during the bass call and then just sets the virtualizer
                // strength.
                setEqualizerEnabled(this.equalizerEnabled);
                setBassBoostEnabled(this.bassBoostEnabled);
                setVirtualizerEnabled(this.virtualizerEnabled);
            } else {
                setEffectsEnabled(false);
            }
        } finally {
            try {
                AppLog.d("5--newSessionID= " + newSessionId + "_oldSessionId = " + this.sessionId);
                ReentrantLock lock = this.effectLock;
                if (lock != null) {
                    lock.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches all three effects together and returns the result of applyEffectsEnabled, or true
     * when disabling on one of the session-0 detours. The four flags are set first. Before API 34
     * a non-zero session goes straight to applyEffectsEnabled, while session 0 first releases and,
     * when enabling, creates fresh objects; from API 34 only session 0 in five-band mode takes
     * that detour.
     */
    public final synchronized boolean setEffectsEnabled(boolean isEnable, Object... args) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            AppLog.d("setEqEffectEnable_isEnable 1=" + isEnable + "_sessionId=" + this.sessionId);
            this.effectEnabled = isEnable;
            this.equalizerEnabled = isEnable;
            this.bassBoostEnabled = isEnable;
            this.virtualizerEnabled = isEnable;
            // A retry passes an argument, so it may not retry again
            boolean allowRetry = args.length == 0;
            if (!Companion.isSdk34OrAbove()) {
                if (this.sessionId != 0) {
                    // Non-zero session before API 34: applyEffectsEnabled alone releases and
                    // rebuilds everything.
                    return applyEffectsEnabled(isEnable, allowRetry);
                }
                // Session 0: each effect is switched to the requested state, then released and
                // nulled. Only IllegalStateException is caught, so another exception from these
                // calls leaves the method, still passing through finally.
                try {
                    if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                        if (this.dynamicsProcessing != null) {
                            this.dynamicsProcessing.setEnabled(isEnable);
                        }
                        if (this.dynamicsProcessing != null) {
                            this.dynamicsProcessing.release();
                        }
                        this.dynamicsProcessing = null;
                    } else {
                        if (this.equalizer != null) {
                            this.equalizer.setEnabled(isEnable);
                        }
                        if (this.equalizer != null) {
                            this.equalizer.release();
                        }
                        this.equalizer = null;
                    }
                    if (this.bassBoost != null) {
                        this.bassBoost.setEnabled(isEnable);
                    }
                    if (this.bassBoost != null) {
                        this.bassBoost.release();
                    }
                    this.bassBoost = null;
                    if (this.virtualizer != null) {
                        this.virtualizer.setEnabled(isEnable);
                    }
                    if (this.virtualizer != null) {
                        this.virtualizer.release();
                    }
                    this.virtualizer = null;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // Disabling stops after the release, so nothing stays attached to the output mix
                // and applyEffectsEnabled is not called.
                if (!isEnable) {
                    return true;
                }
                try {
                    // Integer.MAX_VALUE is the largest priority an app can pass; higher priorities
                    // ask more strongly for control of a shared effect engine. Creation order is
                    // bass boost, virtualizer, then the main stage; a failure at any step is
                    // printed and the rest of the try is skipped, yet applyEffectsEnabled still
                    // runs.
                    this.bassBoost = new BassBoost(Integer.MAX_VALUE, this.sessionId);
                    this.bassBoost.setEnabled(true);
                    this.virtualizer = new Virtualizer(Integer.MAX_VALUE, this.sessionId);
                    this.virtualizer.setEnabled(true);
                    if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                        // The Config.Builder gets bandCount (10) for all three stages, which must
                        // match the band indexes used by the loops over bandCount.
                        DynamicsProcessing.Config.Builder builder = new DynamicsProcessing.Config.Builder(0, 1, true, bandCount, true, bandCount, true, bandCount, true);
                        // Session-0 DynamicsProcessing with the ten-band config; it gets no pre-EQ
                        // levels here, since dynamicsEq is not touched on this path.
                        this.dynamicsProcessing = new DynamicsProcessing(Integer.MAX_VALUE, this.sessionId, builder.build());
                        this.dynamicsProcessing.setEnabled(true);
                    } else {
                        this.equalizer = new Equalizer(Integer.MAX_VALUE, this.sessionId);
                        this.equalizer.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // applyEffectsEnabled begins by releasing the objects just created and builds its
                // own, so those only live between these two steps.
                return applyEffectsEnabled(isEnable, allowRetry);
            }
            // From API 34, any non-zero session, and session 0 in ten-band mode, skip the extra
            // release-and-create step below.
            if (this.sessionId != 0 || EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                return applyEffectsEnabled(isEnable, allowRetry);
            }
            // Session 0 in five-band mode on API 34 or later: the same release as above, but any
            // Exception is caught and there is no DynamicsProcessing branch.
            try {
                if (this.equalizer != null) {
                    this.equalizer.setEnabled(isEnable);
                }
                if (this.equalizer != null) {
                    this.equalizer.release();
                }
                this.equalizer = null;
                if (this.bassBoost != null) {
                    this.bassBoost.setEnabled(isEnable);
                }
                if (this.bassBoost != null) {
                    this.bassBoost.release();
                }
                this.bassBoost = null;
                if (this.virtualizer != null) {
                    this.virtualizer.setEnabled(isEnable);
                }
                if (this.virtualizer != null) {
                    this.virtualizer.release();
                }
                this.virtualizer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isEnable) {
                return true;
            }
            try {
                this.bassBoost = new BassBoost(Integer.MAX_VALUE, this.sessionId);
                this.bassBoost.setEnabled(true);
                this.virtualizer = new Virtualizer(Integer.MAX_VALUE, this.sessionId);
                this.virtualizer.setEnabled(true);
                this.equalizer = new Equalizer(Integer.MAX_VALUE, this.sessionId);
                this.equalizer.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Here too applyEffectsEnabled releases the objects built just above before building
            // its own.
            return applyEffectsEnabled(isEnable, allowRetry);
        } finally {
            try {
                AppLog.d("setEqEffectEnable_isEnable 2=" + isEnable + "_sessionId=" + this.sessionId);
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the four flags, releases the current objects and, when enabling, builds new ones and
     * pushes bandLevels and both strengths. Returns true on success or when disabling. If building
     * throws, it either retries once on session 0 through setEffectsEnabled and returns that
     * result, or shows the occupied message, calls disableEffects and returns false. firstTime is
     * false on the retry call, which blocks a second retry.
     */
    public final boolean applyEffectsEnabled(boolean isEnable, boolean firstTime) {
        boolean result = false;

        this.effectEnabled = isEnable;
        this.equalizerEnabled = isEnable;
        this.bassBoostEnabled = isEnable;
        this.virtualizerEnabled = isEnable;
        try {
            // Release step; only IllegalStateException is caught, so any other exception from
            // setEnabled or release propagates to the caller.
            if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                if (this.dynamicsProcessing != null) {
                    this.dynamicsProcessing.setEnabled(isEnable);
                }
                if (this.dynamicsProcessing != null) {
                    this.dynamicsProcessing.release();
                }
                this.dynamicsProcessing = null;
            } else {
                if (this.equalizer != null) {
                    this.equalizer.setEnabled(isEnable);
                }
                if (this.equalizer != null) {
                    this.equalizer.release();
                }
                this.equalizer = null;
            }
            if (this.bassBoost != null) {
                this.bassBoost.setEnabled(isEnable);
            }
            if (this.bassBoost != null) {
                this.bassBoost.release();
            }
            this.bassBoost = null;
            if (this.virtualizer != null) {
                this.virtualizer.setEnabled(isEnable);
            }
            if (this.virtualizer != null) {
                this.virtualizer.release();
            }
            this.virtualizer = null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (isEnable) {
            try {
                // From API 34 the virtualizer is built first, then the main stage with its levels,
                // then bass boost; the pre-34 branch builds the main stage first, then bass boost,
                // then the virtualizer.
                if (Companion.isSdk34OrAbove()) {
                    EffectSupport.Checker checker = EffectSupport.INSTANCE;
                    // On session 0 in five-band mode all three are created, enabled, then disabled
                    // and released at once; every field ends null, so the null checks below create
                    // each one again. Other cases skip this block.
                    if (!checker.getInstance().isTenBandMode() && this.sessionId == 0) {
                        this.virtualizer = new Virtualizer(Integer.MAX_VALUE, this.sessionId);
                        this.virtualizer.setEnabled(true);
                        this.equalizer = new Equalizer(Integer.MAX_VALUE, this.sessionId);
                        this.equalizer.setEnabled(true);
                        this.bassBoost = new BassBoost(Integer.MAX_VALUE, this.sessionId);
                        this.bassBoost.setEnabled(true);
                        if (this.equalizer != null) {
                            this.equalizer.setEnabled(false);
                        }
                        if (this.equalizer != null) {
                            this.equalizer.release();
                        }
                        this.equalizer = null;
                        if (this.bassBoost != null) {
                            this.bassBoost.setEnabled(false);
                        }
                        if (this.bassBoost != null) {
                            this.bassBoost.release();
                        }
                        this.bassBoost = null;
                        if (this.virtualizer != null) {
                            this.virtualizer.setEnabled(false);
                        }
                        if (this.virtualizer != null) {
                            this.virtualizer.release();
                        }
                        this.virtualizer = null;
                    }
                    // The virtualizer object stays enabled; its strength is written as 0 while
                    // virtualizerEnabled is false.
                    if (this.virtualizer == null) {
                        this.virtualizer = new Virtualizer(Integer.MAX_VALUE, this.sessionId);
                        this.virtualizer.setEnabled(true);
                    }
                    if (this.virtualizer != null) {
                        this.virtualizer.setStrength(this.virtualizerEnabled ? (short) this.virtualizerStrength : (short) 0);
                    }
                    if (Build.VERSION.SDK_INT >= 28 && checker.getInstance().isTenBandMode()) {
                        // The release step above nulled dynamicsProcessing, so this branch builds
                        // it again together with a new dynamicsEq of bandCount bands. The
                        // Builder's second argument asks for one channel, so the all-channels
                        // calls below reach that single channel.
                        if (this.dynamicsProcessing == null) {
                            DynamicsProcessing.Config.Builder builder = new DynamicsProcessing.Config.Builder(0, 1, true, bandCount, true, bandCount, true, bandCount, true);
                            this.dynamicsProcessing = new DynamicsProcessing(Integer.MAX_VALUE, this.sessionId, builder.build());
                            this.dynamicsProcessing.setEnabled(true);
                            this.dynamicsEq = new DynamicsProcessing.Eq(true, true, bandCount);
                            this.dynamicsEq.setEnabled(true);
                        }
                        try {
                            // Per band: set the cutoff from bandFrequencies, let applyBandLevel
                            // set the gain and push that band, then push the whole Eq. With i = 3
                            // the band gets a 250 Hz cutoff and bandLevels[3] dB, or 0 dB if
                            // equalizerEnabled is false. The whole-Eq push repeats each pass, so
                            // the last pass carries all ten cutoffs.
                            for (int i = 0; i < bandCount; i++) {
                                DynamicsProcessing.EqBand eqBand = this.dynamicsEq != null ? this.dynamicsEq.getBand(i) : null;
                                if (eqBand != null) {
                                    eqBand.setCutoffFrequency(bandFrequencies[i]);
                                }
                                // If presetActive is set with defaultBandsMode off, the first call
                                // here restores every stored level and clears presetActive, so a
                                // rebuild also ends an equalizer preset; later passes set their
                                // band normally.
                                applyBandLevel(i, this.bandLevels[i]);
                                if (this.dynamicsProcessing != null) {
                                    this.dynamicsProcessing.setPreEqAllChannelsTo(this.dynamicsEq);
                                }
                            }
                        } catch (Exception e) {
                            // One failing band ends the loop and leaves the later bands unset; the
                            // exception is printed and the bass boost step still runs.
                            e.printStackTrace();
                        }
                    } else {
                        // Five-band path: bands 0 to 4 go to Equalizer.setBandLevel through
                        // applyBandLevel, which catches the exception for a band index the device
                        // equalizer does not have.
                        if (this.equalizer == null) {
                            this.equalizer = new Equalizer(Integer.MAX_VALUE, this.sessionId);
                            this.equalizer.setEnabled(true);
                        }
                        for (int i = 0; i < 5; i++) {
                            applyBandLevel(i, this.bandLevels[i]);
                        }
                    }
                    if (this.bassBoost == null) {
                        this.bassBoost = new BassBoost(Integer.MAX_VALUE, this.sessionId);
                        this.bassBoost.setEnabled(true);
                    }
                    if (this.bassBoost != null) {
                        // Bass strength is written as 0 while bassBoostEnabled is false; the
                        // object itself stays enabled.
                        this.bassBoost.setStrength(this.bassBoostEnabled ? (short) this.bassStrength : (short) 0);
                    }
                } else {
                    // Before API 34, on session 0 the main stage, bass boost and virtualizer are
                    // created, enabled, disabled and released in turn, leaving every field null;
                    // the code after this block recreates them.
                    if (this.sessionId == 0) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        if (sdkInt >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                            DynamicsProcessing.Config.Builder builder = new DynamicsProcessing.Config.Builder(0, 1, true, bandCount, true, bandCount, true, bandCount, true);
                            this.dynamicsProcessing = new DynamicsProcessing(Integer.MAX_VALUE, this.sessionId, builder.build());
                            this.dynamicsProcessing.setEnabled(true);
                        } else {
                            this.equalizer = new Equalizer(Integer.MAX_VALUE, this.sessionId);
                            this.equalizer.setEnabled(true);
                        }
                        this.bassBoost = new BassBoost(Integer.MAX_VALUE, this.sessionId);
                        this.bassBoost.setEnabled(true);
                        this.virtualizer = new Virtualizer(Integer.MAX_VALUE, this.sessionId);
                        this.virtualizer.setEnabled(true);
                        if (sdkInt >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                            if (this.dynamicsProcessing != null) {
                                this.dynamicsProcessing.setEnabled(false);
                            }
                            if (this.dynamicsProcessing != null) {
                                this.dynamicsProcessing.release();
                            }
                            this.dynamicsProcessing = null;
                        } else {
                            if (this.equalizer != null) {
                                this.equalizer.setEnabled(false);
                            }
                            if (this.equalizer != null) {
                                this.equalizer.release();
                            }
                            this.equalizer = null;
                        }
                        if (this.bassBoost != null) {
                            this.bassBoost.setEnabled(false);
                        }
                        if (this.bassBoost != null) {
                            this.bassBoost.release();
                        }
                        this.bassBoost = null;
                        if (this.virtualizer != null) {
                            this.virtualizer.setEnabled(false);
                        }
                        if (this.virtualizer != null) {
                            this.virtualizer.release();
                        }
                        this.virtualizer = null;
                    }
                    // Same rebuild as the API 34 branch, but in main stage, bass boost,
                    // virtualizer order.
                    if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                        if (this.dynamicsProcessing == null) {
                            DynamicsProcessing.Config.Builder builder = new DynamicsProcessing.Config.Builder(0, 1, true, bandCount, true, bandCount, true, bandCount, true);
                            this.dynamicsProcessing = new DynamicsProcessing(Integer.MAX_VALUE, this.sessionId, builder.build());
                            this.dynamicsProcessing.setEnabled(true);
                            this.dynamicsEq = new DynamicsProcessing.Eq(true, true, bandCount);
                            this.dynamicsEq.setEnabled(true);
                        }
                        try {
                            for (int i = 0; i < bandCount; i++) {
                                DynamicsProcessing.EqBand eqBand = this.dynamicsEq != null ? this.dynamicsEq.getBand(i) : null;
                                if (eqBand != null) {
                                    eqBand.setCutoffFrequency(bandFrequencies[i]);
                                }
                                applyBandLevel(i, this.bandLevels[i]);
                                if (this.dynamicsProcessing != null) {
                                    this.dynamicsProcessing.setPreEqAllChannelsTo(this.dynamicsEq);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (this.equalizer == null) {
                            this.equalizer = new Equalizer(Integer.MAX_VALUE, this.sessionId);
                            this.equalizer.setEnabled(true);
                        }
                        for (int i = 0; i < 5; i++) {
                            applyBandLevel(i, this.bandLevels[i]);
                        }
                    }
                    if (this.bassBoost == null) {
                        this.bassBoost = new BassBoost(Integer.MAX_VALUE, this.sessionId);
                        this.bassBoost.setEnabled(true);
                    }
                    if (this.bassBoost != null) {
                        this.bassBoost.setStrength(this.bassBoostEnabled ? (short) this.bassStrength : (short) 0);
                    }
                    if (this.virtualizer == null) {
                        this.virtualizer = new Virtualizer(Integer.MAX_VALUE, this.sessionId);
                        this.virtualizer.setEnabled(true);
                    }
                    if (this.virtualizer != null) {
                        this.virtualizer.setStrength(this.virtualizerEnabled ? (short) this.virtualizerStrength : (short) 0);
                    }
                }
            } catch (Exception e) {
                // Any exception while building lands here; by then some objects may exist and
                // others be null, while the flags already say enabled.
                e.printStackTrace();
                AppLog.error(e);
                // Retry only when all four hold: the exception is UnsupportedOperationException,
                // this is the first attempt, the session is not already 0, and the message matches
                // exactly. Example: setEffectsEnabled(true) with no extra argument on session 42
                // fails this way; sessionId becomes 0 and setEffectsEnabled(true, "try again")
                // runs with allowRetry false.
                if (e instanceof UnsupportedOperationException && firstTime && this.sessionId != 0
                        && TextUtils.equals(e.getMessage(), "Effect library not loaded")) {
                    AppLog.info("Effect library not loaded");
                    // The fallback toast depends on RuntimeFlags. Off the main thread it is posted
                    // to the main looper through a Handler, since Toast needs a Looper thread; a
                    // failure to show it is logged and does not stop the retry.
                    if (RuntimeFlags.INSTANCE.getInstance().isToastEnabled()) {
                        try {
                            if (Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
                                Toast.makeText(this.context, "\u5f15\u64ce\u52a0\u8f7d\u5931\u8d25\uff0c\u6b63\u5728\u5207\u6362SessionId 0", Toast.LENGTH_LONG).show();
                            } else {
                                new Handler(Looper.getMainLooper()).post(() -> showSessionFallbackToast(this));
                            }
                        } catch (Exception e1) {
                            AppLog.error(e1);
                        }
                    }
                    // Fall back to the global output mix and try once more
                    this.sessionId = 0;
                    // Re-entering setEffectsEnabled works because the monitor and effectLock are
                    // both reentrant for this thread; the retry's return value becomes this
                    // method's result.
                    result = setEffectsEnabled(true, "try again");
                } else {
                    // Other failures, including a failed retry, show the media_equalizer_occupied
                    // message whatever RuntimeFlags says, then disableEffects releases the mode's
                    // effects and presetReverb; result is still false here.
                    try {
                        if (Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
                            AppLog.warn("UI\u7ebf\u7a0b");
                            Toast.makeText(this.context, R.string.media_equalizer_occupied, Toast.LENGTH_LONG).show();
                        } else {
                            AppLog.warn("\u975eUI\u7ebf\u7a0b");
                            new Handler(Looper.getMainLooper()).post(() -> showOccupiedToast(this));
                        }
                    } catch (Exception e1) {
                        AppLog.error(e1);
                    }
                    // disableEffects clears effectEnabled but leaves the three per-effect flags
                    // true, as set at the top of this method.
                    disableEffects();
                }
                return result;
            }
        }
        // Reached after a successful build, or whenever isEnable is false, since disabling only
        // releases.
        return true;
    }

    /**
     * Posted variants of the two toasts; they take the controller to reach its context on the main
     * thread.
     */
    public static final void showSessionFallbackToast(EqualizerController controller) {
        Toast.makeText(controller.context, "\u5f15\u64ce\u52a0\u8f7d\u5931\u8d25\uff0c\u6b63\u5728\u5207\u6362SessionId 0", Toast.LENGTH_LONG).show();
    }

    public static final void showOccupiedToast(EqualizerController controller) {
        Toast.makeText(controller.context, R.string.media_equalizer_occupied, Toast.LENGTH_LONG).show();
    }

    /**
     * Replaces bandLevels with a new zeroed array sized for the current mode; arrays handed out
     * earlier by getBandLevels stop tracking the field, and nothing is sent to the effects.
     */
    public final void resetBandLevels() {
        this.bandLevels = new int[EffectSupport.INSTANCE.getInstance().isTenBandMode() ? 10 : 5];
    }

    /**
     * Stores the strength even when no BassBoost exists, so the next rebuild uses it; a live
     * effect gets it now, or 0 while bassBoostEnabled is false. Returns false only when
     * setStrength throws.
     */
    public final synchronized boolean setBassBoostStrength(final int strength) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            this.bassStrength = strength;
            try {
                BassBoost bassBoost = this.bassBoost;
                if (bassBoost != null) {
                    bassBoost.setStrength(this.bassBoostEnabled ? (short) strength : (short) 0);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            try {
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as setBassBoostStrength for the virtualizer: the stored value survives rebuilds, and 0
     * is written while virtualizerEnabled is false.
     */
    public final synchronized boolean setVirtualizerStrength(final int strength) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            this.virtualizerStrength = strength;
            try {
                Virtualizer currentVirtualizer = this.virtualizer;
                if (currentVirtualizer != null) {
                    currentVirtualizer.setStrength(this.virtualizerEnabled ? (short) strength : (short) 0);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            try {
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Locked wrapper that logs and delegates to setEffectEnabled with EffectType.Equalizer;
     * setBassBoostEnabled and setVirtualizerEnabled below do the same for their types.
     */
    public final synchronized boolean setEqualizerEnabled(boolean isEnable) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            AppLog.d("1-setSelfEqualizerEnable");
            return setEffectEnabled(isEnable, EffectType.Equalizer);
        } finally {
            try {
                AppLog.d("1--setSelfEqualizerEnable");
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    public final synchronized boolean setBassBoostEnabled(boolean isEnable) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            AppLog.d("2-setSelfBassBoostEnable");
            return setEffectEnabled(isEnable, EffectType.BassBoost);
        } finally {
            try {
                AppLog.d("2--setSelfBassBoostEnable");
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    public final synchronized boolean setVirtualizerEnabled(boolean isEnable) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            AppLog.d("3-setSelfVirtualizerEnable");
            return setEffectEnabled(isEnable, EffectType.Virtualizer);
        } finally {
            try {
                AppLog.d("3--setSelfVirtualizerEnable");
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes one effect's flag and touches the objects as little as possible. If some effect is
     * already live, it rewrites levels or strength; if nothing is live and the effect turns on, or
     * the last enabled effect turns off, it calls updateEffects for a full rebuild or release.
     * Returns false if a step throws, otherwise the result of updateEffects or true.
     */
    public final synchronized boolean setEffectEnabled(final boolean isEnable, final EffectType effectType) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            boolean result = true;
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            // Computed before any flag changes: true when some effect is wanted under the old
            // flags and also has an object. In five-band mode, equalizerEnabled true with a
            // non-null equalizer counts as active even when this call concerns bass boost.
            boolean hasActiveEffect = (this.equalizerEnabled
                    && (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()
                            ? this.dynamicsProcessing != null : this.equalizer != null))
                    || (this.bassBoostEnabled && this.bassBoost != null)
                    || (this.virtualizerEnabled && this.virtualizer != null);
            try {
                int type = effectType.getValue();
                if (type == EffectType.Equalizer.getValue()) {
                    this.equalizerEnabled = isEnable;
                    // effectEnabled follows whether any of the three flags is on after this
                    // change; the other two branches repeat the same pattern.
                    boolean anyEnabled = isEnable || this.bassBoostEnabled || this.virtualizerEnabled;
                    this.effectEnabled = anyEnabled;
                    // Turning the equalizer on with something already live rewrites all bands from
                    // bandLevels; with nothing live, updateEffects rebuilds everything.
                    if (isEnable) {
                        if (hasActiveEffect) {
                            AppLog.info("equalizer true");
                            if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                                for (int i = 0; i < bandCount; i++) {
                                    DynamicsProcessing.EqBand eqBand = this.dynamicsEq != null ? this.dynamicsEq.getBand(i) : null;
                                    if (eqBand != null) {
                                        eqBand.setCutoffFrequency(bandFrequencies[i]);
                                    }
                                    applyBandLevel(i, this.bandLevels[i]);
                                    if (this.dynamicsProcessing != null) {
                                        this.dynamicsProcessing.setPreEqAllChannelsTo(this.dynamicsEq);
                                    }
                                }
                            } else {
                                for (int i = 0; i < 5; i++) {
                                    applyBandLevel(i, this.bandLevels[i]);
                                }
                            }
                        } else {
                            result = updateEffects(true);
                        }
                    } else if (anyEnabled) {
                        // Equalizer off while another effect stays on: bands are rewritten, and
                        // because equalizerEnabled is now false applyBandLevel sends 0 dB or 0 mB
                        // for each, while bandLevels keeps the user values.
                        AppLog.info("equalizer false");
                        if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                            for (int i = 0; i < bandCount; i++) {
                                DynamicsProcessing.EqBand eqBand = this.dynamicsEq != null ? this.dynamicsEq.getBand(i) : null;
                                if (eqBand != null) {
                                    eqBand.setCutoffFrequency(bandFrequencies[i]);
                                }
                                applyBandLevel(i, this.bandLevels[i]);
                                if (this.dynamicsProcessing != null) {
                                    this.dynamicsProcessing.setPreEqAllChannelsTo(this.dynamicsEq);
                                }
                            }
                        } else {
                            for (int i = 0; i < 5; i++) {
                                applyBandLevel(i, this.bandLevels[i]);
                            }
                        }
                    } else {
                        // Last effect turned off: updateEffects releases the objects, since no
                        // flag is on any more.
                        result = updateEffects(false);
                    }
                } else if (type == EffectType.BassBoost.getValue()) {
                    this.bassBoostEnabled = isEnable;
                    boolean anyEnabled = this.equalizerEnabled || isEnable || this.virtualizerEnabled;
                    this.effectEnabled = anyEnabled;
                    if (isEnable) {
                        if (hasActiveEffect) {
                            if (this.bassBoost != null) {
                                // isEnable is true on this branch, so the full stored strength is
                                // written.
                                this.bassBoost.setStrength(isEnable ? (short) this.bassStrength : (short) 0);
                            }
                        } else {
                            result = updateEffects(true);
                        }
                    } else if (anyEnabled) {
                        // Bass off while another effect stays on: the object is kept and its
                        // strength set to 0 because bassBoostEnabled is now false.
                        AppLog.info("bassboost false");
                        if (this.bassBoost != null) {
                            this.bassBoost.setStrength(this.bassBoostEnabled ? (short) this.bassStrength : (short) 0);
                        }
                    } else {
                        result = updateEffects(false);
                    }
                } else if (type == EffectType.Virtualizer.getValue()) {
                    this.virtualizerEnabled = isEnable;
                    boolean anyEnabled = this.equalizerEnabled || this.bassBoostEnabled || isEnable;
                    this.effectEnabled = anyEnabled;
                    if (isEnable) {
                        if (hasActiveEffect) {
                            if (this.virtualizer != null) {
                                this.virtualizer.setStrength(isEnable ? (short) this.virtualizerStrength : (short) 0);
                            }
                        } else {
                            result = updateEffects(true);
                        }
                    } else if (anyEnabled) {
                        // Same pattern for the virtualizer: the object stays alive with strength
                        // 0.
                        AppLog.info("virtualizer false");
                        if (this.virtualizer != null) {
                            this.virtualizer.setStrength(this.virtualizerEnabled ? (short) this.virtualizerStrength : (short) 0);
                        }
                    } else {
                        result = updateEffects(false);
                    }
                }
            } catch (Exception e) {
                // The flag has already changed at this point, even though the objects may not have
                // followed it.
                e.printStackTrace();
                result = false;
            }
            return result;
        } finally {
            try {
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    // The argument is not read; the state comes from the three effect flags
    public final boolean updateEffects(boolean enable) {
        // Works from the flags alone. Before API 34, a non-zero session goes to rebuildEffects,
        // while session 0 is released, recreated and then handed to rebuildEffects(true). From API
        // 34 only session 0 in five-band mode takes that release-and-create step; every other case
        // goes to rebuildEffects.
        boolean result = true;
        // Example: equalizer off, bass on, virtualizer off gives true, so everything is rebuilt
        // and the equalizer bands are written as zero gain by applyBandLevel.
        boolean anyEnabled = this.equalizerEnabled || this.bassBoostEnabled || this.virtualizerEnabled;
        if (!Companion.isSdk34OrAbove()) {
            if (this.sessionId != 0) {
                result = rebuildEffects(anyEnabled);
            } else {
                try {
                    if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                        if (this.dynamicsProcessing != null) {
                            this.dynamicsProcessing.setEnabled(anyEnabled);
                        }
                        if (this.dynamicsProcessing != null) {
                            this.dynamicsProcessing.release();
                        }
                        this.dynamicsProcessing = null;
                    } else {
                        if (this.equalizer != null) {
                            this.equalizer.setEnabled(anyEnabled);
                        }
                        if (this.equalizer != null) {
                            this.equalizer.release();
                        }
                        this.equalizer = null;
                    }
                    if (this.bassBoost != null) {
                        this.bassBoost.setEnabled(anyEnabled);
                    }
                    if (this.bassBoost != null) {
                        this.bassBoost.release();
                    }
                    this.bassBoost = null;
                    if (this.virtualizer != null) {
                        this.virtualizer.setEnabled(anyEnabled);
                    }
                    if (this.virtualizer != null) {
                        this.virtualizer.release();
                    }
                    this.virtualizer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When no flag is on, the release above is the whole job and true is returned.
                if (anyEnabled) {
                    try {
                        this.bassBoost = new BassBoost(Integer.MAX_VALUE, this.sessionId);
                        this.bassBoost.setEnabled(true);
                        this.virtualizer = new Virtualizer(Integer.MAX_VALUE, this.sessionId);
                        this.virtualizer.setEnabled(true);
                        if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                            DynamicsProcessing.Config.Builder builder = new DynamicsProcessing.Config.Builder(0, 1, true, bandCount, true, bandCount, true, bandCount, true);
                            this.dynamicsProcessing = new DynamicsProcessing(Integer.MAX_VALUE, this.sessionId, builder.build());
                            this.dynamicsProcessing.setEnabled(true);
                        } else {
                            this.equalizer = new Equalizer(Integer.MAX_VALUE, this.sessionId);
                            this.equalizer.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // rebuildEffects releases the objects created just above and builds its own
                    // set, applying levels and strengths.
                    return rebuildEffects(true);
                }
            }
        } else if (this.sessionId == 0 && !EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
            // API 34 or later, session 0, five-band mode: release and recreate, then
            // rebuildEffects with the same flag value.
            try {
                if (this.equalizer != null) {
                    this.equalizer.setEnabled(anyEnabled);
                }
                if (this.equalizer != null) {
                    this.equalizer.release();
                }
                this.equalizer = null;
                if (this.bassBoost != null) {
                    this.bassBoost.setEnabled(anyEnabled);
                }
                if (this.bassBoost != null) {
                    this.bassBoost.release();
                }
                this.bassBoost = null;
                if (this.virtualizer != null) {
                    this.virtualizer.setEnabled(anyEnabled);
                }
                if (this.virtualizer != null) {
                    this.virtualizer.release();
                }
                this.virtualizer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (anyEnabled) {
                try {
                    this.bassBoost = new BassBoost(Integer.MAX_VALUE, this.sessionId);
                    this.bassBoost.setEnabled(true);
                    this.virtualizer = new Virtualizer(Integer.MAX_VALUE, this.sessionId);
                    this.virtualizer.setEnabled(true);
                    this.equalizer = new Equalizer(Integer.MAX_VALUE, this.sessionId);
                    this.equalizer.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return rebuildEffects(anyEnabled);
            }
        } else {
            // Every other API 34 case, including session 0 in ten-band mode, goes straight to
            // rebuildEffects.
            result = rebuildEffects(anyEnabled);
        }
        return result;
    }

    /**
     * Releases the current objects and, when isEnable is true, builds them again and applies
     * bandLevels and both strengths according to the current flags. Unlike applyEffectsEnabled it
     * leaves the flags alone, catches any Exception in the release step, and on a build failure
     * only prints it and returns false, with no retry or toast.
     */
    public final boolean rebuildEffects(boolean isEnable) {
        try {
            if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                if (this.dynamicsProcessing != null) {
                    this.dynamicsProcessing.setEnabled(isEnable);
                }
                if (this.dynamicsProcessing != null) {
                    this.dynamicsProcessing.release();
                }
                this.dynamicsProcessing = null;
            } else {
                if (this.equalizer != null) {
                    this.equalizer.setEnabled(isEnable);
                }
                if (this.equalizer != null) {
                    this.equalizer.release();
                }
                this.equalizer = null;
            }
            if (this.bassBoost != null) {
                this.bassBoost.setEnabled(isEnable);
            }
            if (this.bassBoost != null) {
                this.bassBoost.release();
            }
            this.bassBoost = null;
            if (this.virtualizer != null) {
                this.virtualizer.setEnabled(isEnable);
            }
            if (this.virtualizer != null) {
                this.virtualizer.release();
            }
            this.virtualizer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isEnable) {
            try {
                if (Companion.isSdk34OrAbove()) {
                    EffectSupport.Checker checker = EffectSupport.INSTANCE;
                    // Session 0 in five-band mode on API 34 or later: create, enable, disable and
                    // release all three, leaving the fields null so the blocks below create them.
                    if (!checker.getInstance().isTenBandMode() && this.sessionId == 0) {
                        this.virtualizer = new Virtualizer(Integer.MAX_VALUE, this.sessionId);
                        this.virtualizer.setEnabled(true);
                        this.equalizer = new Equalizer(Integer.MAX_VALUE, this.sessionId);
                        this.equalizer.setEnabled(true);
                        this.bassBoost = new BassBoost(Integer.MAX_VALUE, this.sessionId);
                        this.bassBoost.setEnabled(true);
                        if (this.equalizer != null) {
                            this.equalizer.setEnabled(false);
                        }
                        if (this.equalizer != null) {
                            this.equalizer.release();
                        }
                        this.equalizer = null;
                        if (this.bassBoost != null) {
                            this.bassBoost.setEnabled(false);
                        }
                        if (this.bassBoost != null) {
                            this.bassBoost.release();
                        }
                        this.bassBoost = null;
                        if (this.virtualizer != null) {
                            this.virtualizer.setEnabled(false);
                        }
                        if (this.virtualizer != null) {
                            this.virtualizer.release();
                        }
                        this.virtualizer = null;
                    }
                    // On API 34 or later the virtualizer and bass boost are created before the
                    // main stage, and both strengths are written after the band levels.
                    if (this.virtualizer == null) {
                        this.virtualizer = new Virtualizer(Integer.MAX_VALUE, this.sessionId);
                        this.virtualizer.setEnabled(true);
                    }
                    if (this.bassBoost == null) {
                        this.bassBoost = new BassBoost(Integer.MAX_VALUE, this.sessionId);
                        this.bassBoost.setEnabled(true);
                    }
                    if (Build.VERSION.SDK_INT >= 28 && checker.getInstance().isTenBandMode()) {
                        if (this.dynamicsProcessing == null) {
                            DynamicsProcessing.Config.Builder builder = new DynamicsProcessing.Config.Builder(0, 1, true, bandCount, true, bandCount, true, bandCount, true);
                            this.dynamicsProcessing = new DynamicsProcessing(Integer.MAX_VALUE, this.sessionId, builder.build());
                            this.dynamicsProcessing.setEnabled(true);
                            this.dynamicsEq = new DynamicsProcessing.Eq(true, true, bandCount);
                            this.dynamicsEq.setEnabled(true);
                        }
                        try {
                            // Same band pass as in applyEffectsEnabled, including the preset
                            // restore on the first applyBandLevel call when a preset is still
                            // marked active.
                            for (int i = 0; i < bandCount; i++) {
                                DynamicsProcessing.EqBand eqBand = this.dynamicsEq != null ? this.dynamicsEq.getBand(i) : null;
                                if (eqBand != null) {
                                    eqBand.setCutoffFrequency(bandFrequencies[i]);
                                }
                                applyBandLevel(i, this.bandLevels[i]);
                                if (this.dynamicsProcessing != null) {
                                    this.dynamicsProcessing.setPreEqAllChannelsTo(this.dynamicsEq);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (this.equalizer == null) {
                            this.equalizer = new Equalizer(Integer.MAX_VALUE, this.sessionId);
                            this.equalizer.setEnabled(true);
                        }
                        for (int i = 0; i < 5; i++) {
                            applyBandLevel(i, this.bandLevels[i]);
                        }
                    }
                    // Each strength is written as 0 while its flag is false.
                    if (this.virtualizer != null) {
                        this.virtualizer.setStrength(this.virtualizerEnabled ? (short) this.virtualizerStrength : (short) 0);
                    }
                    if (this.bassBoost != null) {
                        this.bassBoost.setStrength(this.bassBoostEnabled ? (short) this.bassStrength : (short) 0);
                    }
                } else {
                    // Before API 34 on session 0, the same create-then-release step runs, here
                    // with the main stage first.
                    if (this.sessionId == 0) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        if (sdkInt >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                            DynamicsProcessing.Config.Builder builder = new DynamicsProcessing.Config.Builder(0, 1, true, bandCount, true, bandCount, true, bandCount, true);
                            this.dynamicsProcessing = new DynamicsProcessing(Integer.MAX_VALUE, this.sessionId, builder.build());
                            this.dynamicsProcessing.setEnabled(true);
                        } else {
                            this.equalizer = new Equalizer(Integer.MAX_VALUE, this.sessionId);
                            this.equalizer.setEnabled(true);
                        }
                        this.bassBoost = new BassBoost(Integer.MAX_VALUE, this.sessionId);
                        this.bassBoost.setEnabled(true);
                        this.virtualizer = new Virtualizer(Integer.MAX_VALUE, this.sessionId);
                        this.virtualizer.setEnabled(true);
                        if (sdkInt >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                            if (this.dynamicsProcessing != null) {
                                this.dynamicsProcessing.setEnabled(false);
                            }
                            if (this.dynamicsProcessing != null) {
                                this.dynamicsProcessing.release();
                            }
                            this.dynamicsProcessing = null;
                        } else {
                            if (this.equalizer != null) {
                                this.equalizer.setEnabled(false);
                            }
                            if (this.equalizer != null) {
                                this.equalizer.release();
                            }
                            this.equalizer = null;
                        }
                        if (this.bassBoost != null) {
                            this.bassBoost.setEnabled(false);
                        }
                        if (this.bassBoost != null) {
                            this.bassBoost.release();
                        }
                        this.bassBoost = null;
                        if (this.virtualizer != null) {
                            this.virtualizer.setEnabled(false);
                        }
                        if (this.virtualizer != null) {
                            this.virtualizer.release();
                        }
                        this.virtualizer = null;
                    }
                    // Rebuild in main stage, bass boost, virtualizer order, each strength written
                    // right after its object is ensured.
                    if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                        if (this.dynamicsProcessing == null) {
                            DynamicsProcessing.Config.Builder builder = new DynamicsProcessing.Config.Builder(0, 1, true, bandCount, true, bandCount, true, bandCount, true);
                            this.dynamicsProcessing = new DynamicsProcessing(Integer.MAX_VALUE, this.sessionId, builder.build());
                            this.dynamicsProcessing.setEnabled(true);
                            this.dynamicsEq = new DynamicsProcessing.Eq(true, true, bandCount);
                            this.dynamicsEq.setEnabled(true);
                        }
                        try {
                            for (int i = 0; i < bandCount; i++) {
                                DynamicsProcessing.EqBand eqBand = this.dynamicsEq != null ? this.dynamicsEq.getBand(i) : null;
                                if (eqBand != null) {
                                    eqBand.setCutoffFrequency(bandFrequencies[i]);
                                }
                                applyBandLevel(i, this.bandLevels[i]);
                                if (this.dynamicsProcessing != null) {
                                    this.dynamicsProcessing.setPreEqAllChannelsTo(this.dynamicsEq);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (this.equalizer == null) {
                            this.equalizer = new Equalizer(Integer.MAX_VALUE, this.sessionId);
                            this.equalizer.setEnabled(true);
                        }
                        for (int i = 0; i < 5; i++) {
                            applyBandLevel(i, this.bandLevels[i]);
                        }
                    }
                    if (this.bassBoost == null) {
                        this.bassBoost = new BassBoost(Integer.MAX_VALUE, this.sessionId);
                        this.bassBoost.setEnabled(true);
                    }
                    if (this.bassBoost != null) {
                        this.bassBoost.setStrength(this.bassBoostEnabled ? (short) this.bassStrength : (short) 0);
                    }
                    if (this.virtualizer == null) {
                        this.virtualizer = new Virtualizer(Integer.MAX_VALUE, this.sessionId);
                        this.virtualizer.setEnabled(true);
                    }
                    if (this.virtualizer != null) {
                        this.virtualizer.setStrength(this.virtualizerEnabled ? (short) this.virtualizerStrength : (short) 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A build failure returns false; objects created before the failure stay assigned
                // and live.
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the loudness enhancer to newSessionId, but only on devices matched below; on others
     * the method only takes and releases the lock. The equalizer-side sessionId is not changed
     * here.
     */
    public final synchronized void updateSessionId(int newSessionId, boolean isEnable) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            String model = Build.MODEL;
            // Matches two literal Build.MODEL strings or the model test in DeviceQuirks.
            if (Intrinsics.areEqual(model, "SM-J3110") || DeviceQuirks.INSTANCE.isAffectedModel() || Intrinsics.areEqual(model, "SAMSUNG-SM-G935A")) {
                AppLog.d("updateSessionId");
                try {
                    // A new enhancer is built when none exists or the session changed; on the same
                    // session the current one is kept at this step, though updateLoudnessEnabled
                    // then replaces it.
                    if (this.loudnessEnhancer == null) {
                        this.loudnessEnhancer = new LoudnessEnhancer(newSessionId);
                    } else if (this.loudnessSessionId != newSessionId) {
                        this.loudnessEnhancer.release();
                        this.loudnessEnhancer = new LoudnessEnhancer(newSessionId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.info(e.getMessage());
                }
                // The session is recorded even if construction failed, so the attempts in
                // updateLoudnessEnabled use the new id.
                this.loudnessSessionId = newSessionId;
                updateLoudnessEnabled(isEnable);
            }
        } finally {
            try {
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the flag, passes it to any current enhancer and releases that enhancer, creates a new
     * enabled one on loudnessSessionId, then calls setLoudnessEnabled, which replaces that one
     * again and applies the gain. On success the final enhancer is enabled; isEnable only chooses
     * between loudnessGain and 0.
     */
    public final synchronized void updateLoudnessEnabled(final boolean isEnable) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            AppLog.d("6-setEnable_isEnable=" + isEnable);
            this.loudnessEnabled = isEnable;
            AppLog.d("isLoudnessEnable=" + this.loudnessEnabled);
            try {
                LoudnessEnhancer currentEnhancer = this.loudnessEnhancer;
                if (currentEnhancer != null) {
                    if (currentEnhancer != null) {
                        currentEnhancer.setEnabled(isEnable);
                    }
                    if (this.loudnessEnhancer != null) {
                        this.loudnessEnhancer.release();
                    }
                    this.loudnessEnhancer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A creation failure is printed and leaves loudnessEnhancer null;
                // setLoudnessEnabled then tries again.
                this.loudnessEnhancer = new LoudnessEnhancer(this.loudnessSessionId);
                this.loudnessEnhancer.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setLoudnessEnabled(isEnable);
        } finally {
            try {
                AppLog.d("6--setEnable_isEnable=" + isEnable);
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the enhancer on loudnessSessionId and sets its target gain to loudnessGain when
     * isEnable is true, or 0 otherwise; for example loudnessGain 1200 with isEnable false gives a
     * 0 mB target. The enhancer is enabled in both cases. On a failure it disables whatever
     * enhancer remains, clears loudnessEnabled and returns false.
     */
    public final synchronized boolean setLoudnessEnabled(final boolean isEnable) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            AppLog.d("setEnableBase_targetGain=" + this.loudnessGain);
            this.loudnessEnabled = isEnable;
            AppLog.d("isLoudnessEnable=" + this.loudnessEnabled);
            try {
                LoudnessEnhancer currentEnhancer = this.loudnessEnhancer;
                if (currentEnhancer != null) {
                    if (currentEnhancer != null) {
                        currentEnhancer.setEnabled(isEnable);
                    }
                    if (this.loudnessEnhancer != null) {
                        this.loudnessEnhancer.release();
                    }
                    this.loudnessEnhancer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Creates and enables an enhancer, disables and releases it, then creates the one
                // that is kept; only the second receives the target gain.
                this.loudnessEnhancer = new LoudnessEnhancer(this.loudnessSessionId);
                this.loudnessEnhancer.setEnabled(true);
                if (this.loudnessEnhancer != null) {
                    this.loudnessEnhancer.setEnabled(false);
                }
                if (this.loudnessEnhancer != null) {
                    this.loudnessEnhancer.release();
                }
                this.loudnessEnhancer = null;
                this.loudnessEnhancer = new LoudnessEnhancer(this.loudnessSessionId);
                this.loudnessEnhancer.setEnabled(true);
                LoudnessEnhancer newEnhancer = this.loudnessEnhancer;
                if (newEnhancer != null) {
                    // Target gain is in millibels, so 1200 asks for 12 dB.
                    newEnhancer.setTargetGain(this.loudnessEnabled ? this.loudnessGain : 0);
                }
                return true;
            } catch (Exception e2) {
                e2.printStackTrace();
                AppLog.error(e2);
                try {
                    LoudnessEnhancer failedEnhancer = this.loudnessEnhancer;
                    if (failedEnhancer != null) {
                        failedEnhancer.setEnabled(false);
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                // After a failure the flag is false, so a later setLoudnessGain writes 0 until
                // loudness is enabled again.
                this.loudnessEnabled = false;
                AppLog.d("isLoudnessEnable=" + this.loudnessEnabled);
                return false;
            }
        } finally {
            try {
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rounds the request down to a multiple of 100 mB and writes it only if it differs from the
     * enhancer's current target after the same rounding. Example: current target 1200 and request
     * 1290 round alike and nothing changes, not even loudnessGain; a request of 1350 stores 1300
     * and writes it, or 0 while loudnessEnabled is false.
     */
    public final synchronized void setLoudnessGain(final int targetGain) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            // With no enhancer, one is made through initLoudnessEnhancer, enabled and with gain 0;
            // that also resets loudnessGain to 0 before the new value is compared.
            if (this.loudnessEnhancer == null) {
                AppLog.info("loudnessEnhancer == null");
                initLoudnessEnhancer(true, 0, this.loudnessSessionId);
            }
            LoudnessEnhancer enhancer = this.loudnessEnhancer;
            // Creation can fail and leave the field null; the request is then dropped without
            // storing the gain.
            if (enhancer == null) {
                return;
            }
            try {
                int roundedGain = roundToStep(targetGain);
                // While the enhancer's target is 0, as it is after any write made with
                // loudnessEnabled false, a request that rounds to 0 changes nothing and any other
                // request is stored again each time.
                if (roundedGain != roundToStep((int) enhancer.getTargetGain())) {
                    this.loudnessGain = roundedGain;
                    enhancer.setTargetGain(this.loudnessEnabled ? roundedGain : 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.info(e.getMessage());
            }
        } finally {
            try {
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean hasLoudnessEnhancer() {
        return this.loudnessEnhancer != null;
    }

    /**
     * Binds the enhancer to sessionId, records gain and session, then hands off to
     * updateLoudnessEnabled, which rebuilds the enhancer and applies the gain. An existing
     * enhancer on the same session is kept only until that hand-off.
     */
    public final synchronized void initLoudnessEnhancer(boolean isEnable, int gain, int sessionId) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            AppLog.d("4-LoudnessEnhancer init");
            AppLog.d("init_isEnable=" + isEnable + "_gain=" + gain + "_sessionId=" + sessionId);
            try {
                if (this.loudnessEnhancer == null) {
                    this.loudnessEnhancer = new LoudnessEnhancer(sessionId);
                } else if (this.loudnessSessionId != sessionId) {
                    this.loudnessEnhancer.release();
                    this.loudnessEnhancer = new LoudnessEnhancer(sessionId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.info(e.getMessage());
            }
            // Gain and session are stored even if construction failed, so the rebuild in
            // updateLoudnessEnabled uses them.
            this.loudnessGain = gain;
            this.loudnessSessionId = sessionId;
            updateLoudnessEnabled(isEnable);
        } finally {
            try {
                AppLog.d("4--LoudnessEnhancer init");
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Disables, releases and nulls the enhancer and clears loudnessEnabled; loudnessGain and
     * loudnessSessionId are kept, so initLoudnessEnhancer or updateLoudnessEnabled can later
     * rebuild on the same session.
     */
    public final synchronized void releaseLoudnessEnhancer() {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            try {
                this.loudnessEnabled = false;
                AppLog.d("isLoudnessEnable=" + this.loudnessEnabled);
                if (this.loudnessEnhancer != null) {
                    this.loudnessEnhancer.setEnabled(false);
                }
                if (this.loudnessEnhancer != null) {
                    this.loudnessEnhancer.release();
                }
                this.loudnessEnhancer = null;
                AppLog.d("EQ\u58f0\u97f3\u589e\u5f3a\u91ca\u653e\u6210\u529f");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes to createEqualizer or releaseEqualizer; both lock again, which the reentrant monitor
     * and lock allow.
     */
    public final synchronized void setEqualizerCreated(boolean isEnable) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            if (isEnable) {
                createEqualizer();
            } else {
                releaseEqualizer();
            }
        } finally {
            try {
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates one session-0 object if it does not exist yet: a plain Equalizer in ten-band mode,
     * or a DynamicsProcessing on API 28 or later in five-band mode. It ignores sessionId and
     * applies no levels; releaseEqualizer releases the object chosen by the same test.
     */
    public final synchronized void createEqualizer() {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            try {
                if (EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                    if (this.equalizer == null) {
                        this.equalizer = new Equalizer(Integer.MAX_VALUE, 0);
                        this.equalizer.setEnabled(true);
                    }
                } else if (Build.VERSION.SDK_INT >= 28 && this.dynamicsProcessing == null) {
                    // A null config makes DynamicsProcessing build its default configuration for
                    // the session's channel count.
                    this.dynamicsProcessing = new DynamicsProcessing(Integer.MAX_VALUE, 0, null);
                    this.dynamicsProcessing.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error(e);
            }
        } finally {
            try {
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores a band level and writes it to the live main stage, as a dB gain for
     * DynamicsProcessing or level × 100 mB for Equalizer, and 0 while equalizerEnabled is false.
     * If an equalizer preset is marked active, it instead restores every stored level and ends the
     * preset. Every return gives true; effect errors are printed, and a null effect skips the
     * write.
     */
    public final synchronized boolean applyBandLevel(final int band, int level) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                // band and level are not stored on this call; after preset 2, applyBandLevel(3, 6)
                // restores the saved gains and returns, leaving bandLevels[3] as it was. The
                // restored gains ignore equalizerEnabled, unlike the single-band write below.
                if (this.presetActive && !this.defaultBandsMode) {
                    // Leaving an equalizer preset: restore all stored band levels
                    this.presetActive = false;
                    // presetActive is already cleared even when there is no effect to restore
                    // into.
                    if (this.dynamicsProcessing == null || this.dynamicsEq == null) {
                        return true;
                    }
                    try {
                        // The count comes from the preset table, not bandCount, and indexes
                        // bandLevels, so it must not exceed that array's length.
                        int count = EqualizerPresets.presets.getBandCount();
                        for (int i = 0; i < count; i++) {
                            DynamicsProcessing.EqBand enableBand = this.dynamicsEq != null ? this.dynamicsEq.getBand(i) : null;
                            if (enableBand != null) {
                                enableBand.setEnabled(true);
                            }
                            DynamicsProcessing.EqBand gainBand = this.dynamicsEq != null ? this.dynamicsEq.getBand(i) : null;
                            if (gainBand != null) {
                                gainBand.setGain(this.bandLevels[i]);
                            }
                            if (this.dynamicsEq != null && this.dynamicsProcessing != null) {
                                this.dynamicsProcessing.setPreEqBandAllChannelsTo(i, this.dynamicsEq.getBand(i));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Stored before the null check, so the level survives until the next rebuild even
                // without a live effect.
                this.bandLevels[band] = level;
                DynamicsProcessing.Eq eq = this.dynamicsEq;
                if (this.dynamicsProcessing == null || eq == null) {
                    return true;
                }
                try {
                    DynamicsProcessing.EqBand enableBand = eq.getBand(band);
                    if (enableBand != null) {
                        enableBand.setEnabled(true);
                    }
                    DynamicsProcessing.EqBand gainBand = this.dynamicsEq != null ? this.dynamicsEq.getBand(band) : null;
                    if (gainBand != null) {
                        // Gain is a float in dB; with the equalizer flag off the band gets 0 dB
                        // while the stored level stays.
                        gainBand.setGain(this.equalizerEnabled ? this.bandLevels[band] : 0.0f);
                    }
                    if (this.dynamicsEq != null && this.dynamicsProcessing != null) {
                        // Pushes only this band to every channel; the Config.Builder calls in this
                        // class ask for one channel.
                        this.dynamicsProcessing.setPreEqBandAllChannelsTo(band, this.dynamicsEq.getBand(band));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Five-band preset exit: stored levels go back as millibels, level × 100, so 6 becomes
            // 600; as in the ten-band case, the requested band and level are not stored.
            if (this.presetActive && !this.defaultBandsMode) {
                this.presetActive = false;
                try {
                    int count = EqualizerPresets.presets.getBandCount();
                    for (int i = 0; i < count; i++) {
                        if (this.equalizer != null) {
                            this.equalizer.setBandLevel((short) i, (short) (this.bandLevels[i] * 100));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            this.bandLevels[band] = level;
            try {
                if (this.equalizer != null) {
                    // Sends 0 mB while equalizerEnabled is false; bandLevels keeps the level
                    // either way.
                    this.equalizer.setBandLevel((short) band, this.equalizerEnabled ? (short) (level * 100) : (short) 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } finally {
            try {
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the preset and acts by defaultBandsMode. With it on, a non-zero preset drives a
     * PresetReverb on sessionId and 0 releases it. With it off, a non-zero preset writes a row of
     * EqualizerPresets gains straight into the bands and marks presetActive, and 0 restores
     * bandLevels. Errors are printed, not returned.
     */
    public final synchronized void setReverbPreset(short preset) {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            this.reverbPreset = preset;
            if (preset == 0) {
                if (this.defaultBandsMode) {
                    try {
                        if (this.presetReverb != null) {
                            this.presetReverb.setEnabled(false);
                        }
                        if (this.presetReverb != null) {
                            this.presetReverb.release();
                        }
                        this.presetReverb = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // If a preset was active, presetActive is still true on the first applyBandLevel
                // call, so that call restores every band and clears the flag; later calls set each
                // band normally. With a ten-row band count, i = 0 restores and i = 1 to 9 rewrite
                // single bands.
                if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                    try {
                        int count = EqualizerPresets.presets.getBandCount();
                        for (int i = 0; i < count; i++) {
                            DynamicsProcessing.EqBand eqBand = this.dynamicsEq != null ? this.dynamicsEq.getBand(i) : null;
                            if (eqBand != null) {
                                eqBand.setCutoffFrequency(bandFrequencies[i]);
                            }
                            applyBandLevel(i, this.bandLevels[i]);
                            if (this.dynamicsProcessing != null) {
                                this.dynamicsProcessing.setPreEqAllChannelsTo(this.dynamicsEq);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int count = EqualizerPresets.presets.getBandCount();
                    for (int i = 0; i < count; i++) {
                        applyBandLevel(i, this.bandLevels[i]);
                    }
                }
                // Cleared here as well, so it ends false even when no call in the loop cleared it.
                this.presetActive = false;
                return;
            }
            if (this.defaultBandsMode) {
                try {
                    // The reverb object is reused across presets and created on the current
                    // sessionId only when absent; the short goes straight to
                    // PresetReverb.setPreset, whose presets are numbered 0 to 6.
                    if (this.presetReverb == null) {
                        this.presetReverb = new PresetReverb(Integer.MAX_VALUE, this.sessionId);
                    }
                    if (this.presetReverb != null) {
                        this.presetReverb.setPreset(this.reverbPreset);
                    }
                    if (this.presetReverb != null) {
                        this.presetReverb.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                if (Build.VERSION.SDK_INT >= 28 && EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                    if (this.dynamicsProcessing != null && this.dynamicsEq != null) {
                        int count = EqualizerPresets.presets.getBandCount();
                        for (int i = 0; i < count; i++) {
                            DynamicsProcessing.EqBand enableBand = this.dynamicsEq != null ? this.dynamicsEq.getBand(i) : null;
                            if (enableBand != null) {
                                enableBand.setEnabled(true);
                            }
                            DynamicsProcessing.EqBand gainBand = this.dynamicsEq != null ? this.dynamicsEq.getBand(i) : null;
                            if (gainBand != null) {
                                // Row reverbPreset - 1 of the table, so preset 1 uses row 0; gains
                                // go to the bands in dB while bandLevels stays untouched for the
                                // later restore.
                                gainBand.setGain(EqualizerPresets.presets.getPresetLevels()[this.reverbPreset - 1][i]);
                            }
                            if (this.dynamicsEq != null && this.dynamicsProcessing != null) {
                                this.dynamicsProcessing.setPreEqBandAllChannelsTo(i, this.dynamicsEq.getBand(i));
                            }
                        }
                    }
                } else {
                    int count = EqualizerPresets.presets.getBandCount();
                    for (int i = 0; i < count; i++) {
                        if (this.equalizer != null) {
                            // Preset levels become millibels the same way, level × 100.
                            this.equalizer.setBandLevel((short) i, (short) (EqualizerPresets.presets.getPresetLevels()[this.reverbPreset - 1][i] * 100));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when the effect was absent or a write failed, so the next applyBandLevel
            // restores instead of setting one band.
            this.presetActive = true;
        } finally {
            try {
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears effectEnabled and releases the current mode's effects plus presetReverb; the three
     * per-effect flags, bandLevels and the loudness enhancer are left alone. In ten-band mode the
     * branch below releases dynamicsProcessing and leaves any Equalizer made by createEqualizer in
     * place.
     */
    public final synchronized void disableEffects() {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            this.effectEnabled = false;
            if (Build.VERSION.SDK_INT < 28 || !EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                try {
                    if (this.equalizer != null) {
                        this.equalizer.setEnabled(false);
                    }
                    if (this.equalizer != null) {
                        this.equalizer.release();
                    }
                    this.equalizer = null;
                    if (this.bassBoost != null) {
                        this.bassBoost.setEnabled(false);
                    }
                    if (this.bassBoost != null) {
                        this.bassBoost.release();
                    }
                    this.bassBoost = null;
                    if (this.virtualizer != null) {
                        this.virtualizer.setEnabled(false);
                    }
                    if (this.virtualizer != null) {
                        this.virtualizer.release();
                    }
                    this.virtualizer = null;
                    if (this.presetReverb != null) {
                        this.presetReverb.setEnabled(false);
                    }
                    if (this.presetReverb != null) {
                        this.presetReverb.release();
                    }
                    this.presetReverb = null;
                } catch (Exception e) {
                    AppLog.info(e.getMessage());
                    e.printStackTrace();
                }
            } else {
                try {
                    if (this.dynamicsProcessing != null) {
                        this.dynamicsProcessing.setEnabled(false);
                    }
                    if (this.dynamicsProcessing != null) {
                        this.dynamicsProcessing.release();
                    }
                    this.dynamicsProcessing = null;
                    if (this.bassBoost != null) {
                        this.bassBoost.setEnabled(false);
                    }
                    if (this.bassBoost != null) {
                        this.bassBoost.release();
                    }
                    this.bassBoost = null;
                    if (this.virtualizer != null) {
                        this.virtualizer.setEnabled(false);
                    }
                    if (this.virtualizer != null) {
                        this.virtualizer.release();
                    }
                    this.virtualizer = null;
                    if (this.presetReverb != null) {
                        this.presetReverb.setEnabled(false);
                    }
                    if (this.presetReverb != null) {
                        this.presetReverb.release();
                    }
                    this.presetReverb = null;
                } catch (Exception e) {
                    AppLog.info(e.getMessage());
                    e.printStackTrace();
                }
            }
        } finally {
            try {
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases every effect object regardless of mode, including dynamicsProcessing on API 28 or
     * later; flags, stored levels, dynamicsEq and the loudness enhancer are untouched.
     */
    public final synchronized void releaseAllEffects() {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            try {
                if (Build.VERSION.SDK_INT >= 28) {
                    if (this.dynamicsProcessing != null) {
                        this.dynamicsProcessing.setEnabled(false);
                    }
                    if (this.dynamicsProcessing != null) {
                        this.dynamicsProcessing.release();
                    }
                    this.dynamicsProcessing = null;
                }
                if (this.equalizer != null) {
                    this.equalizer.setEnabled(false);
                }
                if (this.equalizer != null) {
                    this.equalizer.release();
                }
                this.equalizer = null;
                if (this.bassBoost != null) {
                    this.bassBoost.setEnabled(false);
                }
                if (this.bassBoost != null) {
                    this.bassBoost.release();
                }
                this.bassBoost = null;
                if (this.virtualizer != null) {
                    this.virtualizer.setEnabled(false);
                }
                if (this.virtualizer != null) {
                    this.virtualizer.release();
                }
                this.virtualizer = null;
                if (this.presetReverb != null) {
                    this.presetReverb.setEnabled(false);
                }
                if (this.presetReverb != null) {
                    this.presetReverb.release();
                }
                this.presetReverb = null;
            } catch (Exception e) {
                AppLog.info(e.getMessage());
                e.printStackTrace();
            }
        } finally {
            try {
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the same session-0 object createEqualizer would make: the Equalizer in ten-band
     * mode, or the DynamicsProcessing on API 28 or later otherwise. Exceptions are logged through
     * AppLog.
     */
    public final synchronized void releaseEqualizer() {
        if (this.enforceThreadCheck && Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread())) {
            throw new RuntimeException("Do not call from the main thread");
        }
        try {
            ReentrantLock reentrantLock = this.effectLock;
            if (reentrantLock != null) {
                reentrantLock.lock();
            }
            try {
                if (EffectSupport.INSTANCE.getInstance().isTenBandMode()) {
                    if (this.equalizer != null) {
                        this.equalizer.setEnabled(false);
                    }
                    if (this.equalizer != null) {
                        this.equalizer.release();
                    }
                    this.equalizer = null;
                } else if (Build.VERSION.SDK_INT >= 28) {
                    if (this.dynamicsProcessing != null) {
                        this.dynamicsProcessing.setEnabled(false);
                    }
                    if (this.dynamicsProcessing != null) {
                        this.dynamicsProcessing.release();
                    }
                    this.dynamicsProcessing = null;
                }
            } catch (Exception e) {
                AppLog.error(e);
            }
        } finally {
            try {
                ReentrantLock reentrantLock2 = this.effectLock;
                if (reentrantLock2 != null) {
                    reentrantLock2.unlock();
                }
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            }
        }
    }
}
