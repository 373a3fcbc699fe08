/*
 * Passes UniqueMusicReceiver a fixed package string and an app label, with no custom key.
 */
package com.fenvaro.baseeffect.receiver.unique

import unnamed.UniqueMusicReceiver

/**
 * 名称：JrtstudioMusicReceiver
 */
class JrtstudioMusicReceiver : UniqueMusicReceiver("com.jrtstudio.AnotherMusicPlayer", "Rocket Music Player") {
    companion object {

    }
}
