/*
 * Binds MusicReceiver to one fixed package and app name, using the default keys.
 */
package com.fenvaro.baseeffect.receiver

/**
 *名称：SpotifyMusicReceiver
 */
class SpotifyMusicReceiver : MusicReceiver("com.spotify.music", "Spotify") {
    companion object {

    }
}
