// Stand-in for the edge-lighting engine's settings screen (see unnamed/MarqueeStyle): it says the
// edge lighting is not available here.
package com.fenvaro.marquee.ui

import android.os.Bundle
import android.widget.TextView
import unnamed.BaseActivity

open class MarqueeSettings3Activity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setText(net.fenvaro.eq.bassbooster.R.string.marquee_unavailable)
            setPadding(48, 48, 48, 48)
        })
    }
}
