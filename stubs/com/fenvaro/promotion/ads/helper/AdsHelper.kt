// Stand-in for the maker's ad library (interstitials and banners from ad networks that cannot be
// reached here): no ad is ever shown, and ads are never removed, since nothing was bought.
package com.fenvaro.promotion.ads.helper

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import unnamed.AdCallback

class AdsHelper private constructor() {

    private val hideAds = MutableLiveData(true)

    /** Returns whether an ad is shown; none is, so the callback is never called. */
    fun showInterstitialAd(activity: Activity, scenario: String, checkInterval: Boolean, callback: AdCallback): Boolean = false

    fun showInterstitialAd(activity: Activity) {}

    fun isAdsRemoved(): Boolean = false

    fun isAdLoaded(): Boolean = false

    fun loadAd(activity: Activity) {}

    /** True while there is no banner to show. */
    fun hideAdsLiveData(): LiveData<Boolean> = hideAds

    companion object {
        private val instance = AdsHelper()

        @JvmStatic
        fun getInstance(application: Application): AdsHelper = instance
    }
}
