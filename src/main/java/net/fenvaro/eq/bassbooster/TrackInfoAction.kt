/*
 * While audio is playing, writes the current track title and artist into the player layout's text
 * views; otherwise it leaves them unchanged.
 */
package net.fenvaro.eq.bassbooster

import unnamed.MusicStateMonitor

fun trackInfoAction(activity: MainActivity, isAudioPlaying: Boolean) {
    if (isAudioPlaying) {
        activity.getTrackTitle().let {
            activity.getTrackArtist().let { artist ->
                MusicStateMonitor.updateTrackViews(
                    activity.playLayoutBinding.titleText,
                    it,
                    activity.playLayoutBinding.artistText,
                    artist,
                )
            }
        }
    }
}
