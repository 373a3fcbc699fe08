package com.fenvaro.eqlibrary.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.Gravity

/**
 * A one-pixel screen shown while the screen is off, so the system keeps the equalizer's process in
 * the foreground; it closes when the user comes back.
 */
class EqOnePixelActivity : Activity() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.START or Gravity.TOP)
        // A 1x1 window pinned at the top-left corner keeps the activity running while hardly
        // showing.
        window.attributes = window.attributes.apply { x = 0; y = 0; width = 1; height = 1 }
        val filter = IntentFilter(Intent.ACTION_SCREEN_ON).apply { addAction(Intent.ACTION_USER_PRESENT) }
        // From API 33 a receiver registered at runtime must say whether it is exported; older
        // releases only have the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, RECEIVER_EXPORTED)
        else registerReceiver(receiver, filter)
    }

    override fun onDestroy() {
        // Unregistered before super so the receiver from onCreate does not leak.
        unregisterReceiver(receiver)
        super.onDestroy()
    }
}
