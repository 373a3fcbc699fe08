/*
 * Passes UniqueMusicReceiver a fixed package string and an app label, with no custom key.
 */
package com.fenvaro.baseeffect.receiver.unique

import unnamed.UniqueMusicReceiver

/**
 * 名称：MusixmatchReceiver
 */
class MusixmatchReceiver : UniqueMusicReceiver("com.musixmatch.android.lyrify", "Musixmatch") {
    companion object {

    }
}
