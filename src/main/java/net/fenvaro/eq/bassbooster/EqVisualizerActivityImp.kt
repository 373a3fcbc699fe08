package net.fenvaro.eq.bassbooster

import com.fenvaro.visualizerlib.eq.EqVisualizerActivity

/** The app's full-screen visualizer, opened from the spectrum tab. */
class EqVisualizerActivityImp : EqVisualizerActivity()
