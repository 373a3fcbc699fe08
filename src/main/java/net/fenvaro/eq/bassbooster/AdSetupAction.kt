/*
 * Finishes main-screen setup for a live activity. It shows the equalizer state and switches the
 * player area to track view while music plays, or to button mode otherwise. It then installs the
 * settings fragment, starts app-list loading, lifecycle registration and consent, loads an ad if
 * none is ready, and ties the ad layout to the ads helper's hide flag.
 */
package net.fenvaro.eq.bassbooster

import android.view.View
import com.fenvaro.promotion.ads.helper.AdsHelper
import unnamed.EQUtils
import unnamed.SettingsFragment

/**
 * INVISIBLE rather than GONE keeps the ad area's space in the layout while it is hidden.
 */
fun setAdLayoutHidden(activity: MainActivity, hidden: Boolean) {
    activity.binding.adLayout.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
}

fun adSetupAction(activity: MainActivity, isEqualizerOn: Boolean, isMusicPlaying: Boolean) {
    if (!activity.isFinishing && !activity.isDestroyed) {
        activity.binding.eqStatusButton.setIsShow(isEqualizerOn)
        if (isMusicPlaying) {
            activity.updatePlayingIndicator(true)
            activity.playLayoutBinding.openPlayerText.visibility = View.GONE
            activity.playLayoutBinding.trackLayout.visibility = View.VISIBLE
            activity.showPlayerButtons()
        } else {
            activity.setButtonClickMode(0)
        }
        activity.isAutoMode = isMusicPlaying
        try {
            val transaction = activity.supportFragmentManager.beginTransaction()
            activity.settingsFragment = SettingsFragment.newInstance()
            // replace drops any fragment already in menuLayout; a failed transaction is only
            // printed, so the rest of setup still runs.
            activity.settingsFragment?.let { fragment ->
                transaction.replace(R.id.menuLayout, fragment, "SettingsFragment")
                transaction.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        EQUtils.loadAppList(activity, "/MediaAppList.xml")
        EQUtils.registerLifecycle(activity, activity)
        EQUtils.requestConsent(activity, ConsentCallback(activity))
        if (!AdsHelper.getInstance(activity.application).isAdLoaded()) {
            AdsHelper.getInstance(activity.application).loadAd(activity)
        }

        AdsHelper.getInstance(activity.application).hideAdsLiveData().observe(activity) { hidden ->
            setAdLayoutHidden(activity, hidden)
        }
    }
}
