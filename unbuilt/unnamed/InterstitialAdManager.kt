/*
 * Manages a single interstitial ad instance for an ad provider. load creates the instance, or
 * replaces it when the placement ID changes, and wires the load and error callbacks. show displays
 * a loaded ad and routes open and close events to the current listener, and clear destroys the
 * instance. preload and show first check isAdLoaded's companion gate isAdAllowed, so loading or
 * display can be refused. Callback objects are kept in fields and forward to companion functions
 * that take the manager explicitly; show only returns true after a load has completed.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.appnext.ads.interstitial.Interstitial
import com.appnext.ads.interstitial.InterstitialConfig
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError
import com.appnext.core.callbacks.OnAdLoaded
import com.appnext.core.callbacks.OnAdOpened

abstract class InterstitialAdManager : AdProvider() {

    /**
     * Null until the first load and again after clear; isAdLoaded, and so show, treat null as not
     * loaded.
     */
    var interstitial: Interstitial? = null

    var loadedCallback: OnAdLoaded? = null
    var errorCallback: OnAdError? = null
    var openedCallback: OnAdOpened? = null
    var closedCallback: OnAdClosed? = null
    /**
     * Set by show for each display and cleared by clear; the open and close callbacks read it when
     * they fire, so a later show redirects events.
     */
    var listener: AdEventListener? = null

    /**
     * Returns queryAppString's result only when the application context is an Application;
     * otherwise returns an empty string.
     */
    fun resolveAppString(context: Context, strResId: Int, defaultStrResId: Int): String {
        val application =
            if (context.applicationContext is Application) context.applicationContext as Application else null

        return if (application != null) {
            queryAppString(application, strResId, defaultStrResId)
        } else {
            ""
        }
    }

    /**
     * Leaves loadedCallback and errorCallback in place; load resets those itself before calling
     * clear when the placement changes.
     */
    override fun clear() {
        openedCallback = null
        closedCallback = null
        listener = null

        interstitial?.destroy()
        interstitial = null
    }

    override fun isAdLoaded() = interstitial?.isAdLoaded ?: false

    /**
     * Returns true only if ads are allowed, an ad is loaded and showAd does not throw; any
     * exception is printed and reported as false.
     */
    override fun show(activity: Activity, trigger: String, listener: AdEventListener?): Boolean {
        if (!isAdAllowed(activity.application)) return false

        if (isAdLoaded()) {
            val ad = interstitial!!
            // Stored before showing so the open and close callbacks below reach this call's
            // listener.
            this.listener = listener

            // Mute state is reapplied at each show from the application's current setting.
            ad.setMute(isMuted(activity.application))
            openedCallback = OnAdOpened { onAdOpened(this) }
            closedCallback = OnAdClosed { onAdClosed(this) }

            ad.setOnAdOpenedCallback(openedCallback)
            ad.setOnAdClosedCallback(closedCallback)

            try {
                ad.showAd()
                return true
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return false
    }

    /**
     * When the application context is not an Application, the allowance check is skipped and
     * loading goes ahead.
     */
    override fun preload(context: Context, strResId: Int, callback: AdCallback?) {
        val application =
            if (context.applicationContext is Application) context.applicationContext as Application else null

        if (application != null) {
            if (!isAdAllowed(application)) return
        }

        load(context, strResId, callback)
    }

    /**
     * An instance whose placement ID matches adUnitId is reused as is; only its callbacks are
     * rebuilt before loadAd.
     */
    override fun load(context: Context, adUnitId: String, callback: AdCallback?, failedBlock: ErrorCallback) {
        val ad = interstitial
        if (ad == null) {
            interstitial = Interstitial(
                context,
                adUnitId,
                InterstitialConfig().apply {
                    backButtonCanClose = true
                }
            )
        } else if (ad != null) {
            // A different placement needs a fresh interstitial instance
            if (!TextUtils.equals(ad.placementID, adUnitId)) {
                // Cleared here because clear only drops the open and close callbacks and the
                // listener.
                loadedCallback = null
                errorCallback = null
                clear()

                interstitial = Interstitial(
                    context,
                    adUnitId,
                    InterstitialConfig().apply {
                        backButtonCanClose = true
                    }
                )
            }
        }

        // Replaces any earlier load callback, so only the latest callback and failedBlock are
        // reported to.
        loadedCallback = OnAdLoaded { creativeType: String?,
                                      adCreativeType: AppnextAdCreativeType? ->
            onAdLoaded(
                this,
                callback,
                creativeType,
                adCreativeType
            )
        }
        errorCallback = OnAdError { errorCode: String -> onAdError(failedBlock, errorCode) }
        interstitial!!.setOnAdLoadedCallback(loadedCallback)
        interstitial!!.setOnAdErrorCallback(errorCallback)
        interstitial!!.loadAd()
    }

    companion object {
        fun onAdLoaded(
            manager: InterstitialAdManager,
            callback: AdCallback?,
            placementId: String?,
            adCreativeType: AppnextAdCreativeType?
        ) {
            // Resets the loading flag on success only; onAdError does not touch it.
            manager.isLoading = false
            callback?.onComplete(Unit)
        }

        fun onAdError(failedBlock: ErrorCallback, errorCode: String) {
            failedBlock.onError(errorCode)
        }

        fun onAdOpened(manager: InterstitialAdManager) {
            manager.listener?.onOpened()
        }

        fun onAdClosed(manager: InterstitialAdManager) {
            manager.listener?.onClosed()
        }
    }
}
