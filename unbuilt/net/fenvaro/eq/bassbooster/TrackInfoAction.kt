package net.fenvaro.eq.bassbooster

import unnamed.MusicStateMonitor

fun trackInfoAction(activity: MainActivity, isAudioPlaying: Boolean) {
    if (isAudioPlaying) {
        // Track views change only while audio plays; otherwise the previous text stays.
        activity.trackTitle.let {
            activity.trackArtist.let { artist ->
                MusicStateMonitor.updateTrackViews(
                    activity.secondaryBinding.trackName,
                    it,
                    activity.secondaryBinding.trackArtist,
                    artist,
                )
            }
        }
    }
}
