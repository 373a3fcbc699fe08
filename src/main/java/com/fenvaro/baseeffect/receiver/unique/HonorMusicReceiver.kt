/*
 * Passes UniqueMusicReceiver a package string, an app label and the play-state key "isPlaying".
 */
package com.fenvaro.baseeffect.receiver.unique

import unnamed.UniqueMusicReceiver

/**
 * 名称：HonorMusicReceiver
 */
class HonorMusicReceiver : UniqueMusicReceiver("com.android.mediacenter", "Music","isPlaying") {
    companion object {

    }
}
