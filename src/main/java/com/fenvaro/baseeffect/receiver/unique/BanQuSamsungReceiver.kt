/*
 * Passes UniqueMusicReceiver a fixed package string and the app label "Music".
 */
package com.fenvaro.baseeffect.receiver.unique

import unnamed.UniqueMusicReceiver

/**
 * 名称：BanQuSamsungReceiver
 */
class BanQuSamsungReceiver : UniqueMusicReceiver("com.banqu.samsung.music", "Music") {
    companion object {

    }
}
