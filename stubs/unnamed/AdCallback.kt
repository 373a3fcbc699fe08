// Stand-in for the ad library's interstitial callback (see AdsHelper).
package unnamed

interface AdCallback {
    fun onAdShowed()
    fun onAdClosed()
}
