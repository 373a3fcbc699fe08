/*
 * Passes UniqueMusicReceiver a package string, an app label and the play-state key "isplaying".
 */
package com.fenvaro.baseeffect.receiver.unique

import unnamed.UniqueMusicReceiver

/**
 * 名称：HtcMusicReceiver
 *
 */
class HtcMusicReceiver : UniqueMusicReceiver("com.htc.music", "HTC Player","isplaying") {
    companion object {

    }
}
