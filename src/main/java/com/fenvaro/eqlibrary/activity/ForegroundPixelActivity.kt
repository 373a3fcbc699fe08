package com.fenvaro.eqlibrary.activity

import android.app.Activity
import android.os.Bundle
import unnamed.ActionConfig
import unnamed.IntentHelper

/**
 * Opened when the service may not enter the foreground from the background: with the app in front
 * again, it asks the service to retry and closes.
 */
class ForegroundPixelActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendBroadcast(IntentHelper.createIntent(this, ActionConfig.getInstance(this).getForegroundAction()))
        // Finishes at once, so the screen never stays visible; the broadcast alone carries the
        // retry.
        finish()
    }
}
