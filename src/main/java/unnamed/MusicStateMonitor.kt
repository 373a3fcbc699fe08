/*
 * Tracks which song is playing and whether audio is active, and relays both to the rest of the app
 * through package-restricted broadcasts and an equalizer controller. Track-info broadcasts reach
 * dataReceiver, which passes the MusicInfo to musicInfoHandler on the main looper after 100 ms.
 * There handleSongInfo updates songName and artist and rebroadcasts them; for supported players it
 * queues a second message 600 ms later that pushes the audio session id to the controller and to
 * sessionListener. Separately, startMonitoring runs a coroutine that polls AudioManager every 600
 * ms and reacts to play/stop transitions. The canReset flag is cleared for 1600 ms after each song
 * info, so that a playback start does not wipe track names that just arrived; stop ends the loop
 * and drops pending callbacks.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("unused")
class MusicStateMonitor(
    private var context: Context?,
    private var player: EqualizerController?
) {

    private var songInfoReceived: Boolean = false
    /**
     * Readable outside, written only here; "unknow" serves both as the value before any info
     * arrives and as the value after resetSongInfo, and handleSongInfo only overwrites it with
     * non-null names.
     */
    var songName: String? = "unknow"
        private set
    var artist: String? = "unknow"
        private set
    /**
     * Last AudioManager.isMusicActive value seen; updatePlaybackState acts only when a new poll
     * differs from it, so the first transition is measured against the value read in init.
     */
    var isMusicPlaying: Boolean = false
        private set

    // Last track info reported by Samsung Music, used to confirm the current song
    private var tmpName: String? = "unknow"
    private var tmpArtist: String? = "unknow"
    /**
     * Starts as "" rather than null, so the album comparison in handleSongInfo fails until an
     * album has been stored.
     */
    private var tmpAlbum: String? = ""

    private var playbackMonitorJob: Job? = null

    /**
     * Package of the last non-null MusicInfo handled; a null MusicInfo leaves it unchanged, so
     * later checks in handleSongInfo keep using the previous player.
     */
    private var currentPackage: String? = ""

    var sessionListener: SessionListener? = null

    /**
     * Null when context is null; every later use then falls back to false or returns early.
     */
    private var audioManager: AudioManager? = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    init {

        // Reads the starting state off the main thread; until this coroutine has run,
        // isMusicPlaying stays false.
        CoroutineScope(Dispatchers.Default).launch {
           isMusicPlaying = audioManager?.isMusicActive == true

        } }


    /**
     * Holds resetPlayer for the controller given at construction; stop removes any pending post of
     * it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val runnable = Runnable {
        resetPlayer(player)
    }

    companion object MusicInfoHelper {
        /**
         * Writes a value into its view only when it is non-null and not "unknow", so a placeholder
         * never replaces text already shown.
         */
        fun updateTrackViews(trackName: TextView, name: String?, trackArtist: TextView, artist: String?) {
            Log.v("TAGF", "compareSongInfo")

            if (name != null && "unknow" != name) {
                trackName.text = name
            }
            if (artist != null && "unknow" != artist) {
                trackArtist.text = artist
            }
        }

        /**
         * Checks index 1, which parseSongInfo sets to "1" whenever the bundle reports music
         * present, not index 2, where the playing flag goes.
         */
        fun isStatePlaying(str: Array<String>): Boolean = "1" == str[1]

        /**
         * An empty string yields the default, so "" with default "k" gives "k", while "abc" stays
         * "abc"; null is not accepted for str.
         */
        fun fallbackIfEmpty(str: String, default: String?): String? = if ("" == str) default else str

        /**
         * Returns package at index 0, "1" at index 1 when isMusicNull is false, and "1" at index 2
         * when isStatePlayer is true; with no extras it returns "", "0", "0".
         */
        fun parseSongInfo(intent: Intent, trackName: TextView?, trackArtist: TextView?): Array<String> {
            val mSongInfo = arrayOf("", "0", "0")
            val bundle: Bundle? = intent.extras
            if (bundle != null) {
                bundle.getString("currentPackageName").let { if (it != null) mSongInfo[0] = it }
                if (!bundle.getBoolean("isMusicNull")) {
                    val name = bundle.getString("name")
                    val artist = bundle.getString("artist")
                    mSongInfo[2] = if (bundle.getBoolean("isStatePlayer", false)) "1" else "0"
                    // A missing name keeps whatever the view already shows, and writes "unknow"
                    // only if the view is empty.
                    trackName?.let {
                        if (name != null) it.text = name
                        else if (it.text == null || it.text.toString().isEmpty()) it.text = "unknow"
                    }
                    trackArtist?.let {
                        if (artist != null) it.text = artist
                        else if (it.text == null || it.text.toString().isEmpty()) it.text = "unknow"
                    }
                    mSongInfo[1] = "1"
                }
            }
            return mSongInfo
        }

        fun resetViews(trackName: TextView?, trackArtist: TextView?) {
            trackName?.text = "unknow"
            trackArtist?.text = "unknow"
        }
    }

    /**
     * Posted 200 ms after playback becomes active; removed again when fresh song info is shown or
     * when the reset window times out.
     */
    private val resetHandler = Handler(Looper.getMainLooper())
    private val resetRunnable = Runnable {
        resetSongInfo(context)
    }

    private fun resetCallback():PlayerCallback?{
    return null
    }
    /**
     * Runs on a background dispatcher and acts only when the controller is present with its effect
     * already enabled.
     */
    private fun resetPlayer(controller: EqualizerController?){
      CoroutineScope(Dispatchers.Default).launch {
        if (controller != null && controller.isEffectEnabled) {
            AppLog.d("resetPlayer")
            controller.setEffectsEnabled(true)
        }
    }


    }

    /**
     * Skips everything while canReset is false, so a reset posted within 1600 ms of the last song
     * info does nothing; otherwise clears names and cache key and asks, through a broadcast
     * limited to this app's package, for song info to be sent again.
     */
    private fun resetSongInfo(ctx: Context?) {
        if (!canReset) return
            songName = "unknow"
            artist = "unknow"
            SongInfoCache.instance().setCurrentKey("")
        try {
            ctx?.sendBroadcast(
                Intent(ActionNames.requestSongInfoAction(ctx)).setPackage(ctx.packageName)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Fires 1600 ms after the last song info, reopening resets and dropping any reset that was
     * posted during the window.
     */
    private val timeoutRunnable = Runnable {
        onResetTimeout()
    }

    private var canReset = true
    private fun onResetTimeout() {
        canReset = true
        resetHandler.removeCallbacks (resetRunnable)
    }

    /**
     * Handles the same track-info action without the 100 ms delay: sets the session id on the
     * controller in a coroutine and notifies sessionListener. The status action instead reports
     * the controller's effect state.
     */
    private val musicReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            try {
                if (intent == null) return
                val action = intent.action
                if (ActionNames.musicInfoAction(context) == action) {
                    var music: MusicInfo? = null
                    try {
                        music = intent.getParcelableExtra<MusicInfo?>("music")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (music == null) return
                    val packageName = music.packageName

                    if (EffectEnvironment.isEffectSupported()
                        && Build.VERSION.SDK_INT >= 28 && "samsung" == Build.BRAND
                        && ("com.samsung.android.app.music.chn" == packageName
                                || "com.google.android.music" == packageName)
                        && music.isPlaying == true
                    ) {
                        resetCallback()
                    }

                    val controller = player

                    if (controller != null) {
                        CoroutineScope(Dispatchers.Default).launch {
                        controller.setSessionId((music as MusicInfo).sessionId)}
                    } else {
                        resetCallback()
                    }

                    sessionListener?.onSessionIdChanged(music.sessionId)
                } else if ("ask.com.kuxun.equalizer.eq.status" == action) {
                    val controller = player

                    if (controller != null) {
                        ServiceStateNotifier.getInstance().notifyEffectsState(context, controller.isEffectEnabled)
                    } else {
                        resetCallback()
                    }
                }
            } catch (e: ClassCastException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Public so the owner can register it; it does no song processing itself and only hands each
     * track-info intent on to musicInfoHandler.
     */
    val dataReceiver = object : BroadcastReceiver() {


        override fun onReceive(context: Context, intent: Intent?) {
            try {
                if (intent == null) return
                val action = intent.action
                if (ActionNames.musicInfoAction(context) == action) {
                    songInfoReceived = true
                    // Gives the extras bundle the class loader of MusicInfo so the parcelable can
                    // be unmarshalled; a failure still sends a message, carrying null.
                    intent.let { it.setExtrasClassLoader(MusicInfo::class.java.classLoader) }
                    val music = try {
                        intent.getParcelableExtra<MusicInfo?>("music")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    val message = Message.obtain()
                    val bundle = Bundle()
                    bundle.putParcelable("music_info", music)
                    message.data = bundle
                    message.what = 0
                    // what 0 goes to handleSongInfo after 100 ms on the main looper, which keeps
                    // all field updates on one thread.
                    musicInfoHandler.sendMessageDelayed(message, 100)
                }
                if ("ask.com.kuxun.equalizer.eq.status" == action) {
                    val controller = player

                    if (controller != null) {
                        ServiceStateNotifier.getInstance().notifyEffectsState(context, controller.isEffectEnabled)
                    } else {
                        resetCallback()
                        return
                    }


                }
            } catch (e: ClassCastException) {
                Log.e("TAGF", "dataReceiver ClassCastException !")
                e.printStackTrace()
            } catch (e: Exception) {
                Log.e("TAGF", "dataReceiver Exception !")
                e.printStackTrace()
            }
        }
    }
    /**
     * what 0 processes song info; what 1, queued by handleSongInfo for supported players, applies
     * the session id.
     */
    private val musicInfoHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                handleSongInfo(msg)
            } else if (msg.what == 1) {
                val musicInfo = msg.data.getParcelable<MusicInfo?>("music_info") ?: return
                val sessionId = musicInfo.sessionId


                val isMusicActive = audioManager?.isMusicActive ?: false
                AppLog.d("isMusicActive=" + isMusicActive + "_sessionId=" + sessionId)
                // An active stream reported with session 0 is ignored, so the controller keeps its
                // current session and the listener is not called.
                if (isMusicActive && sessionId == 0) {

                    return
                }

                val controller = player

                if (controller != null) {
                    CoroutineScope(Dispatchers.Default).launch {
                    controller.setSessionId(musicInfo.sessionId)}
                } else {
                    resetCallback()
                }
                sessionListener?.onSessionIdChanged(musicInfo.sessionId)
            }
        }
    }

    /**
     * Stores the track, broadcasts it, restarts the reset window and, for supported players,
     * schedules the session-id step, in that order; a filtering return earlier in the method skips
     * all later steps.
     */
    private fun handleSongInfo(msg: Message) {
        val musicInfo = msg.data.getParcelable<MusicInfo?>("music_info")
        val isSamsungMusic: Boolean

        if (musicInfo != null) {
            currentPackage = musicInfo.packageName
            isSamsungMusic = "com.samsung.android.app.music.chn" == currentPackage
        } else {
            isSamsungMusic = false
        }

        if (musicInfo != null && isSamsungMusic) {
            if (musicInfo.name != null) {
                tmpName = musicInfo.name
                Log.v("TAGF", "tmpName value = " + tmpName)
                if (musicInfo.album != null) tmpAlbum = musicInfo.album
            }
            if (musicInfo.artist != null) tmpArtist = musicInfo.artist
            // For this player, an explicit isPlaying of false stops here, so paused updates only
            // refresh the tmp fields and leave the reset window untouched.
            if (musicInfo.isPlaying != null && musicInfo.isPlaying != true) return
        }

        // False only for a non-null MusicInfo from a supported package with session 0; for example
        // a supported player reporting session 0 neither updates the names nor broadcasts.
        val canShowInfo: Boolean = musicInfo == null || musicInfo.sessionId != 0 || !SupportedPlayers.isSupported(currentPackage)
        if (musicInfo != null && canShowInfo) {
            if (musicInfo.name != null) songName = musicInfo.name
            if (musicInfo.artist != null) artist = musicInfo.artist
            songInfoReceived = true
            resetHandler.removeCallbacks(resetRunnable)
        }

        if ("com.samsung.android.app.music.chn" == currentPackage) {
            // Confirms the name only when the stored artist and album both match the last info
            // from this player; with null MusicInfo the album check fails, so songName becomes
            // "unknow".
            songName = if (artist == tmpArtist && tmpAlbum.equals(musicInfo?.album)) tmpName else "unknow"
        }

        if ("com.musixmatch.android.lyrify" == currentPackage) {
            Log.e("TAGF", "_______________________" + !(audioManager?.isMusicActive ?: false))
            // For this package, processing stops while no music is active, before the broadcast
            // and the reset window.
            if (!(audioManager?.isMusicActive ?: false)) return
        }

        // The extras mirror what parseSongInfo reads, so receivers can decode this intent with it.
        if (context != null && canShowInfo) {
            val intent = Intent(ActionNames.songInfoAction(context))
            intent.setPackage(context!!.packageName)
            intent.putExtra("isMusicNull", musicInfo == null)
            intent.putExtra("name", songName)
            intent.putExtra("artist", artist)
            intent.putExtra("isStatePlayer", musicInfo?.isPlaying)
            intent.putExtra("currentPackageName", currentPackage)
            try {
                context?.sendBroadcast(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.v("TAGF", "send song info ---> " + songName + "_" + artist)
            // The cache key is the package, or the cache's default key when the package is "".
            currentPackage?.let {
                SongInfoCache.instance().setCurrentKey(
                    MusicInfoHelper.fallbackIfEmpty(it, SongInfoCache.instance().defaultKey())
                )
            }
        }

        // Each song info restarts the 1600 ms window; for example info at 0 ms and playback
        // detected at 500 ms posts a reset for 700 ms, which finds canReset false and returns.
        canReset = false
        timeoutHandler.removeCallbacks(timeoutRunnable)
        timeoutHandler.postDelayed(timeoutRunnable, 1600)

        // Unsupported players only get this far while music is active, but only supported packages
        // queue the session message below.
        if (!SupportedPlayers.isSupported(currentPackage) && !(audioManager?.isMusicActive ?: false)) return

        if (musicInfo != null) {
            val newPkg = musicInfo.packageName
            val shouldResetOnPlayOrPause = EffectEnvironment.isEffectSupported()
                    && Build.VERSION.SDK_INT >= 28
                    && "samsung" == Build.BRAND
                    && ("com.samsung.android.app.music.chn" == newPkg
                            || "com.google.android.music" == newPkg)
            if (shouldResetOnPlayOrPause && musicInfo.isPlaying == true) {
            }

            // The 600 ms delay sends the session id after the name broadcast, and the what-1
            // branch then reads isMusicActive again.
            if (SupportedPlayers.isSupported(newPkg)) {
                val message = Message.obtain()
                val bundle = Bundle()
                bundle.putParcelable("music_info", musicInfo)
                message.data = bundle
                message.what = 1
                musicInfoHandler.sendMessageDelayed(message, 600)
            }
        }
    }

    private var running = true

    /**
     * Checks running before each 600 ms wait; cancelling the job also ends the loop at the delay.
     */
    private suspend fun monitorPlayback() {
        while (true) {
            if (!running) return
            delay(600)
            updatePlaybackState()
        }
    }

    /**
     * A failing isMusicActive counts as inactive, which can itself register as a transition.
     */
    private fun updatePlaybackState() {
        val am = audioManager ?: return
        val isActive = try {
            am.isMusicActive
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        // Acts only on change; polls of true, true, false trigger work on the first true (if the
        // stored value was false) and on the false.
        if (isActive != isMusicPlaying) {
            val controller = player

            if (isActive) {
                if (controller != null &&
                    EqualizerController.isEngineAvailable() &&
                    controller.sessionId == 0 &&
                    Build.VERSION.SDK_INT >= 28 &&
                    EffectEnvironment.isEffectSupported()
                ) {
                    // Flags are read before setEffectsEnabled(true) so they can be written back
                    // afterwards; when all three were on there is nothing to restore.
                    val eq = controller.isEqualizerEnabled
                    val bass = controller.isBassBoostEnabled
                    val virt = controller.isVirtualizerEnabled
                    if (eq && bass && virt) {
                        controller.setEffectsEnabled(true)
                    } else {
                        controller.setEffectsEnabled(true)
                        controller.equalizerEnabled = eq
                        controller.bassBoostEnabled = bass
                        controller.virtualizerEnabled = virt
                    }
                }
            }

            if (!isActive) {
                // On stop the rule is reversed: it applies only when the engine is unavailable,
                // and with all three flags off nothing is touched.
                if (controller != null &&
                    !EqualizerController.isEngineAvailable() &&
                    controller.sessionId == 0
                ) {
                    val eq = controller.isEqualizerEnabled
                    val bass = controller.isBassBoostEnabled
                    val virt = controller.isVirtualizerEnabled
                    if (eq && bass && virt) {
                        controller.setEffectsEnabled(true)
                    } else if (eq || bass || virt) {
                        controller.setEffectsEnabled(true)
                        controller.equalizerEnabled = eq
                        controller.bassBoostEnabled = bass
                        controller.virtualizerEnabled = virt
                    }
                }
            }

            isMusicPlaying = isActive

            // Posting the reset only on start lets a new track clear old names unless song info
            // came within the last 1600 ms.
            if (isActive) {
                resetHandler.postDelayed(resetRunnable, 200)
            }

            // Sent on every transition, carrying the new state in the isPlaying extra.
            try {
                context?.sendBroadcast(
                    Intent(ActionNames.playStateAction(context!!))
                        .setPackage(context?.packageName)
                        .putExtra("isPlaying", isMusicPlaying)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sets running before launching, so a monitor stopped earlier can be started again.
     */
    fun startMonitoring() {
        running = true
        playbackMonitorJob = CoroutineScope(Dispatchers.Default).launch {
            monitorPlayback()
        }
    }

    /**
     * Clears the cache key and every pending main-looper callback besides stopping the poll;
     * messages already queued on musicInfoHandler are not removed.
     */
    fun stop() {
        handler.removeCallbacks(runnable)
        running = false
        playbackMonitorJob?.cancel()
        resetHandler.removeCallbacks(resetRunnable)
        timeoutHandler.removeCallbacks(timeoutRunnable)
        SongInfoCache.instance().setCurrentKey("")
    }

    interface PlayerCallback

    /**
     * Called from the main thread in the what-1 path and from the receiving thread in
     * musicReceiver, with the id given to the controller.
     */
    interface SessionListener {
        fun onSessionIdChanged(sessionId: Int)
    }
}
