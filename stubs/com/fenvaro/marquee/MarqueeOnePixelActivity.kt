// Stand-in for the edge-lighting engine's keep-alive screen (see unnamed/MarqueeStyle).
package com.fenvaro.marquee

import android.app.Activity

class MarqueeOnePixelActivity : Activity()
