// Stand-in for the edge-lighting engine's overlay view (see unnamed/MarqueeStyle): draws nothing.
package com.fenvaro.marquee.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

class MarqueeView(context: Context, attrs: AttributeSet?) : View(context, attrs)
