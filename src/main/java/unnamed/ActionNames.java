package unnamed;

import android.content.Context;

/** The in-app broadcasts about the music that plays. */
public final class ActionNames {

    /**
     * Same prefix as ActionConfig, so a name here must not equal one there.
     */
    private static final String PREFIX = "equalizer.bass.volume.booster";

    /** A player's track info, parsed by a music receiver (extra "music": MusicInfo). */
    public static String musicInfoAction(Context context) {
        // The context is unused; the result is fixed.
        return PREFIX + "music_info_action";
    }

    /** Track info for the screens (extras name, artist, isStatePlayer, ...). */
    public static String songInfoAction(Context context) {
        return PREFIX + "song_info_action";
    }

    /** Playback started or stopped (extra isPlaying). */
    public static String playStateAction(Context context) {
        return PREFIX + "play_state_action";
    }

    /** The track info was reset and is asked for again. */
    public static String requestSongInfoAction(Context context) {
        return PREFIX + "request_song_info_action";
    }
}
