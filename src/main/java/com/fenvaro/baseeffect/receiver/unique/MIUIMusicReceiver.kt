/*
 * Passes UniqueMusicReceiver a fixed package string and an app label, with no custom key.
 */
package com.fenvaro.baseeffect.receiver.unique

import unnamed.UniqueMusicReceiver

/**
 * 名称：MIUIMusicReceiver
 *
 */
class MIUIMusicReceiver : UniqueMusicReceiver("com.miui.player", "MIUI Player") {
    companion object {

    }
}
