/*
 * Turns music-player broadcasts into MusicInfo objects and rebroadcasts them inside this app.
 * onReceive hands each intent's extras to parseBundle on a shared one-at-a-time dispatcher.
 * parseBundle identifies the sender by joining the bundle's key names into one string and
 * comparing it with fixed signatures. It then reads track, artist and play state and stamps a
 * package name. The lookup keys default to "track", "artist" and "playing" and can be changed
 * through the second constructor or setKeys. lastTrack and lastArtist carry state from one
 * broadcast to the next.
 */
package com.fenvaro.baseeffect.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BadParcelableException
import android.os.Bundle
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.MusicInfo
import unnamed.ActionNames

/**
 * 名称：MusicReceiver
 *
 *      通用  
 */
abstract class MusicReceiver : BroadcastReceiver{

    /**
     * Taken from this class rather than the runtime class, so every subclass gets the same tag,
     * "MusicReceiver".
     */
    val tag = MusicReceiver::class.java.simpleName

    /**
     * Cache filled by the branch for the "playing" / "durationartistidtrack" signatures when a
     * broadcast carries a track or an artist. A missing value is stored as "unknow", while an
     * empty string is stored unchanged.
     */
    var lastTrack = "unknow"
    var lastArtist = "unknow"

    /**
     * Lookup keys used by most branches; setKeys replaces all three together. The second signature
     * pair reads the literal "playstate" key instead, and the first pair reads the literal "id"
     * key.
     */
    var trackKey = "track"
    var artistKey = "artist"

    var playingKey = "playing"

    var idKey = "id"

    var appName:String

    /**
     * Stamped on results only from the fallback branches, where the signature matches no known
     * player or the bundle is empty. Recognised players get a hard-coded package string.
     */
    var packageName:String


    /**
     * Leaves playingKey at its default, "playing".
     */
    constructor(packageName:String , appName:String ) {
        this.packageName = packageName
        this.appName = appName
    }

    /**
     * Use when the sender's play-state key differs, for example "isplaying". That key is then read
     * by every branch that consults playingKey.
     */
    constructor(packageName: String, appName: String, playingKey: String) {
        this.packageName = packageName
        this.appName = appName
        this.playingKey = playingKey
    }

    /**
     * Parses after this call use the new keys; idKey is left unchanged.
     */
    open fun setKeys(_ID_TRACK: String, _ID_ARTIST: String, _ID_PLAYING: String){
        trackKey = _ID_TRACK
        artistKey = _ID_ARTIST
        playingKey = _ID_PLAYING
    }

    /**
     * Returns null in these cases: a recognised sender reports not playing (for the first
     * signature pair, only when the track is also missing); a broadcast only refreshes the cache;
     * or reading throws before a result exists. Otherwise it returns a MusicInfo in which empty
     * strings become "unknow" and missing strings stay null.
     */
    open fun parseBundle(action: String?, paramBundle: Bundle): MusicInfo? {
        var musicInfo: MusicInfo? = null
        try {
            // Set before keySet(), since that call unparcels the bundle. A value whose class can't
            // be loaded raises BadParcelableException, which is caught below.
            paramBundle.classLoader = javaClass.classLoader
            var track: String?
            var artist: String?
            var playing: Boolean? = true

            // An empty bundle skips signature matching and is read directly with the configured
            // keys.
            if (paramBundle.keySet().isNotEmpty()){
                // Names are joined with no separator in the set's iteration order. Any extra,
                // missing or reordered key makes every signature miss, and the bundle falls
                // through to the generic branch.
                val builder = StringBuilder()
                for (str in paramBundle.keySet()) {
                    builder.append(str)
                }
                Log.v("TAGF", "---->$builder")
                if ("artistplayingidpositiontrackLength" == builder.toString()
                    ||
                    "artistalbumIdplayingidalbumtrackvi_directionlistPositionmediaCount" == builder.toString()
                ) {
                    Log.v("TAGF", "三星音乐播放器的廣播")
                    // getBoolean returns false for a missing key, so a bundle without playingKey
                    // counts as not playing.
                    playing = paramBundle.getBoolean(playingKey)
                    track = paramBundle.getString(trackKey)
                    if (track == null && !playing) {
                        return null
                    }
                    artist = paramBundle.getString(artistKey)
                    val id = paramBundle.getString("id")
                    musicInfo = MusicInfo()
                    // Example: track "" becomes "unknow", "Song" stays "Song", and null stays
                    // null. Every branch below applies the same mapping to track and artist.
                    musicInfo.setTrack(
                        if (track != null)
                            if (track == "") "unknow" else track
                        else null
                    )
                    musicInfo.setArtist(
                        if (artist != null)
                            if (artist == "") "unknow" else artist
                        else null
                    )
                    musicInfo.setPlaying(playing)
                    musicInfo.setId(id)
                    musicInfo.setPackageName("com.samsung.android.app.music.chn")
                } else if ("durationplaystateartistlengthalbumIdplayingplaybackPositionidalbumtrackposition" == builder.toString()
                    ||
                    "durationartistlengthalbumIdplayingplaybackPositionidalbumtrackposition" == builder.toString()
                ) {
                    Log.v("TAGF", "Spotify音乐播放器的廣播")
                    playing = paramBundle.getBoolean("playstate")
                    if (!playing) {
                        return null
                    }
                    track = paramBundle.getString(trackKey)
                    artist = paramBundle.getString(artistKey)
                    musicInfo = MusicInfo()
                    musicInfo.setTrack(
                        if (track != null)
                            if (track == "") "unknow" else track
                        else null
                    )
                    musicInfo.setArtist(
                        if (artist != null)
                            if (artist == "") "unknow" else artist
                        else null
                    )
                    musicInfo.setPlaying(playing)
                    musicInfo.setPackageName("com.spotify.music")
                } else if ("playing" == builder.toString() || "durationartistidtrack" == builder.toString()) {
                    Log.v("TAGF", "SoundCloud音乐播放器的廣播")
                    track = paramBundle.getString(trackKey)
                    artist = paramBundle.getString(artistKey)
                    if (track == null && artist == null) {
                        playing = paramBundle.getBoolean(playingKey)
                        if (!playing) {
                            return null
                        }
                        musicInfo = MusicInfo()
                        musicInfo.setTrack(lastTrack)
                        musicInfo.setArtist(lastArtist)
                        musicInfo.setPlaying(playing)
                        musicInfo.setPackageName("com.soundcloud.android")
                    } else {
                        lastTrack = if (track != null) track else "unknow"
                        lastArtist = if (artist != null) artist else "unknow"
                    }
                } else if ("durationartistplayingidalbumtrackpositionListSize" == builder.toString()) {
                    Log.v("TAGF", "QQ音乐播放器的廣播")
                    track = paramBundle.getString(trackKey)
                    artist = paramBundle.getString(artistKey)
                    musicInfo = MusicInfo()
                    musicInfo.setTrack(
                        if (track != null)
                            if (track == "") "unknow" else track
                        else null
                    )
                    musicInfo.setArtist(
                        if (artist != null)
                            if (artist == "") "unknow" else artist
                        else null
                    )
                    musicInfo.setPlaying(true)
                    musicInfo.setPackageName("com.tencent.qqmusic")
                } else if ("durationartistplayingalbumtrackplayerStateposition" == builder.toString()
                    ||
                    "durationcurrentContainerNameartistdomainsongIdcurrentContainerTypeValuecurrentContainerIdplayingcurrentContainerExtDataalbumtrackisCurrentTrackFullyBufferedpositioncurrentContainerExtIdtrackMetajamIdListPosition" == builder.toString()
                ) {
                    Log.v("TAGF", "Google音乐播放器的廣播")
                    playing = paramBundle.getBoolean(playingKey)
                    if (!playing) {
                        return null
                    }
                    track = paramBundle.getString(trackKey)
                    artist = paramBundle.getString(artistKey)
                    musicInfo = MusicInfo()
                    musicInfo.setTrack(
                        if (track != null)
                            if (track == "") "unknow" else track
                        else null
                    )
                    musicInfo.setArtist(
                        if (artist != null)
                            if (artist == "") "unknow" else artist
                        else null
                    )
                    musicInfo.setPlaying(playing)
                    musicInfo.setPackageName("com.google.android.music")
                }else{
                    track = paramBundle.getString(trackKey)
                    artist = paramBundle.getString(artistKey)
                    playing = paramBundle.getBoolean(playingKey)
                    musicInfo = MusicInfo()
                    musicInfo.setTrack(
                        if (track != null)
                            if (track == "") "unknow" else track
                        else null
                    )
                    musicInfo.setArtist(
                        if (artist != null)
                            if (artist == "") "unknow" else artist
                        else null
                    )
                    musicInfo.setPlaying(playing)
                    musicInfo.setPackageName(packageName)
                }
            }else{
                track = paramBundle.getString(trackKey)
                artist = paramBundle.getString(artistKey)
                playing = paramBundle.getBoolean(playingKey)
                musicInfo = MusicInfo()
                musicInfo.setTrack(
                    if (track != null)
                        if (track == "") "unknow" else track
                    else null
                )
                musicInfo.setArtist(
                    if (artist != null)
                        if (artist == "") "unknow" else artist
                    else null
                )
                musicInfo.setPlaying(playing)
                musicInfo.setPackageName(packageName)
            }
        } catch (badEx: BadParcelableException) {
            badEx.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return musicInfo
    }

    /**
     * Parsing runs on a background coroutine, so onReceive returns at once; the result is
     * rebroadcast only inside this app. The coroutines run one at a time in arrival order, so a
     * later broadcast's state and cached track are never overtaken by an earlier one.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        try {
            // The intent's action and extras are read inside the coroutine, after onReceive has
            // already returned.
            CoroutineScope(serialDispatcher).launch {
                val action = intent.action
                val extras = intent.extras
                if (extras != null) {
                    val musicInfo = parseBundle(action, extras)
                    if (musicInfo != null) {
                        // setPackage restricts delivery to receivers in this app. The action
                        // string comes from ActionNames for the given context.
                        val i = Intent(ActionNames.musicInfoAction(context))
                        i.setPackage(context.packageName)
                        i.putExtra("music", musicInfo)
                        context.sendBroadcast(i)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Lives in the companion, so one queue is shared by every instance and subclass. This
         * keeps all reads and writes of the lastTrack/lastArtist fields from overlapping.
         */
        private val serialDispatcher = Dispatchers.Default.limitedParallelism(1)
    }
}
