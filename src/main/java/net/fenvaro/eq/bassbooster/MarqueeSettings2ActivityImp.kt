/*
 * Shows an interstitial ad on back press and holds back the normal back action until the ad
 * closes.
 */
package net.fenvaro.eq.bassbooster

import com.fenvaro.marquee.ui.MarqueeSettings3Activity
import com.fenvaro.promotion.ads.helper.AdsHelper
import unnamed.AdCallback

class MarqueeSettings2ActivityImp : MarqueeSettings3Activity() {

    override fun onBackPressed() {
        // When showInterstitialAd returns true, back navigation is finished from onAdClosed; when
        // it returns false, back proceeds at once below.
        if (AdsHelper.getInstance(this.application).showInterstitialAd(this, "", true,
                object : AdCallback {
                    override fun onAdShowed() {}
                    override fun onAdClosed() {
                        if (!isFinishing && !isDestroyed) {
                            super@MarqueeSettings2ActivityImp.onBackPressed()
                        }
                    }
                })
        ) return
        super.onBackPressed()
    }
}
