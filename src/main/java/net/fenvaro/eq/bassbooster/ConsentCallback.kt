/*
 * Responds to a successful consent update by building a banner ad view, placing it in the
 * activity's ad layout and loading it; a failed update does nothing.
 */
package net.fenvaro.eq.bassbooster

import unnamed.AppLog
import unnamed.BannerAdHelper
import unnamed.ConsentListener

class ConsentCallback(private val activity: MainActivity) : ConsentListener {

    override fun onConsentInfoUpdateSuccess() {
        AppLog.d("onConsentInfoUpdateSuccess")
        try {
            activity.bannerContainer = BannerAdHelper.getAdBanner(activity)
            if (activity.bannerContainer != null) {
                // Old views are removed first, so repeated success calls leave only one banner in
                // the layout.
                activity.binding.adLayout.removeAllViews()
                activity.binding.adLayout.addView(activity.bannerContainer)
                BannerAdHelper.loadBanner(activity, activity.bannerContainer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConsentInfoUpdateFailure(error: String) {
    }
}
