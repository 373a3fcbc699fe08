/*
 * Loads Appnext static native ads and builds the view that shows them inside a caller's ViewGroup.
 * displayAd checks whether ads are enabled, marks the container pending and calls requestAd, while
 * loadAd starts an AdLoader request whose AdLoadListener later calls renderAd. renderAd sets the
 * privacy-policy corner, inflates the subclass layout inside a NativeAdView, binds the ad's fields
 * and attaches the view unless the callback declines. removeAd clears the pending mark and
 * releases and drops any held wrapper, so a result that arrives later is destroyed by the
 * listener.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.appnext.nativeads.AdLoader
import com.appnext.nativeads.MediaView
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdRequest
import com.appnext.nativeads.NativeAdView

abstract class NativeAdDisplayer : BaseAdLoader() {

    override fun loadAd(
        context: Context, container: ViewGroup?, adUnitId: String, adsType: Int, scenario: String,
        privacyPolicy: Int, closeIconResId: Int, callback: AdCallback?, failedBlock: ErrorCallback
    ) {
        val request = NativeAdRequest()
            .setCachingPolicy(NativeAdRequest.CachingPolicy.ALL)
            .setCreativeType(NativeAdRequest.CreativeType.STATIC_ONLY)

        // The listener receives adsType as its errorCode, tying any load failure back to the
        // requested ads type.
        AdLoader.load(
            context,
            adUnitId,
            request,
            AdLoadListener(callback, container, this, context, closeIconResId, privacyPolicy, failedBlock, adsType),
            1
        )
    }

    /**
     * Open so subclasses can change sizing; the default fills the parent's width and wraps the
     * height, and createAdView applies it to the NativeAdView.
     */
    open fun createLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun renderAd(
        context: Context, container: ViewGroup, ad: NativeAd, wrapper: AdHolder,
        closeIconResId: Int, privacyPolicy: Int, callback: AdCallback?
    ) {
        ad.setPrivacyPolicyColor(0)
        ad.setPrivacyPolicyPosition(getPrivacyPolicyPosition(privacyPolicy))
        val adView = createAdView(context, closeIconResId, callback)
        // Mute state is read only when the application context is an Application; otherwise the ad
        // counts as unmuted, which turns autoplay on in bindAdViews.
        val isMuted = if (context.applicationContext is Application) isMuted(context.applicationContext as Application) else false
        bindAdViews(ad, adView, isMuted)
        // With a callback, shouldRender decides whether the view is attached, but onRendered fires
        // either way with the wrapper; without a callback the view is always attached and made
        // visible.
        if (callback != null) {
            if (callback.shouldRender()) {
                container.removeAllViews()
                container.addView(adView)
                container.visibility = View.VISIBLE
            }
            callback.onRendered(wrapper)
        } else {
            container.removeAllViews()
            container.addView(adView)
            container.visibility = View.VISIBLE
        }
    }

    // Maps the app's privacy policy setting to the Appnext corner position
    fun getPrivacyPolicyPosition(policy: Int): Int {
        // For example, policy 2 gives position 3 and policy 3 gives 2, while any value other than
        // 0, 2 or 3, such as 1 or -1, gives 1.
        return when (policy) {
            0 -> 0
            2 -> 3
            3 -> 2
            else -> 1
        }
    }

    fun createAdView(context: Context, closeIconResId: Int, callback: AdCallback?): NativeAdView {
        val adView = NativeAdView(context)
        adView.setBackgroundColor(ContextColors.getColor(context, R.color.promotion_native_ads_bg_color))
        adView.layoutParams = createLayoutParams()

        val inflater = LayoutInflater.from(context)
        // Inflated with attachToRoot false and then added by hand, so the parent still resolves
        // the layout root's params without attaching it twice.
        val layoutView = inflater.inflate(getLayoutResId(), adView, false)
        adView.addView(layoutView)

        val closeButton = adView.findViewById<ImageView>(R.id.ads_close_image_view)
        // A close icon resource of 0 hides the button; otherwise a click calls onClose. The
        // null-safe calls let a layout omit the close view.
        if (closeIconResId != 0) {
            closeButton?.visibility = View.VISIBLE
            closeButton?.setImageResource(closeIconResId)
            closeButton?.setOnClickListener { callback?.onClose() }
        } else {
            closeButton?.visibility = View.GONE
        }

        return adView
    }

    /**
     * Subclasses supply the layout; every view id looked up in createAdView and bindAdViews may be
     * missing from it, and that part is then skipped.
     */
    abstract fun getLayoutResId(): Int

    fun bindAdViews(nativeAd: NativeAd, nativeAdView: NativeAdView, isMuted: Boolean) {
        // Only the media view and the call-to-action button are added here, so only they are
        // registered as clickable.
        val viewsToReg = ArrayList<View>()

        val titleView = nativeAdView.findViewById<TextView>(R.id.ads_headline_text_view)
        val mediaLayout = nativeAdView.findViewById<FrameLayout>(R.id.ads_media_view_layout)
        val descView = nativeAdView.findViewById<TextView>(R.id.ads_body_text_view)
        val ctaButton = nativeAdView.findViewById<TextView>(R.id.ads_call_to_action_button)
        val storeRating = nativeAdView.findViewById<TextView>(R.id.ads_advertiser_text_view)
        val iconView = nativeAdView.findViewById<ImageView>(R.id.ads_app_icon_image_view)

        if (titleView != null) {
            if (!TextUtils.isEmpty(nativeAd.adTitle)) {
                titleView.visibility = View.VISIBLE
                titleView.text = nativeAd.adTitle
            } else {
                titleView.visibility = View.GONE
            }
        }

        if (mediaLayout != null) {
            val mediaView = MediaView(nativeAdView.context)
            mediaLayout.removeAllViews()
            mediaLayout.addView(mediaView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            // Muted ads do not autoplay, while unmuted ads autoplay with sound.
            mediaView.setAutoPLay(!isMuted)
            mediaView.setMute(isMuted)
            nativeAd.setMediaView(mediaView)
            viewsToReg.add(mediaView)
        }

        if (descView != null) {
            if (!TextUtils.isEmpty(nativeAd.adDescription)) {
                descView.visibility = View.VISIBLE
                descView.text = nativeAd.adDescription
            } else {
                descView.visibility = View.GONE
            }
        }

        if (ctaButton != null) {
            viewsToReg.add(ctaButton)
            if (!TextUtils.isEmpty(nativeAd.ctaText)) {
                ctaButton.visibility = View.VISIBLE
                ctaButton.text = nativeAd.ctaText
            } else {
                // The call-to-action and rating become INVISIBLE rather than GONE when empty, so
                // they keep their space, whereas the title, description and icon collapse.
                ctaButton.visibility = View.INVISIBLE
            }
        }

        if (iconView != null) {
            if (!TextUtils.isEmpty(nativeAd.iconURL)) {
                iconView.visibility = View.VISIBLE
                nativeAd.downloadAndDisplayImage(nativeAdView.context, iconView, nativeAd.iconURL)
            } else {
                iconView.visibility = View.GONE
            }
        }

        if (storeRating != null) {
            if (!TextUtils.isEmpty(nativeAd.storeRating)) {
                storeRating.visibility = View.VISIBLE
                storeRating.text = nativeAd.storeRating
            } else {
                storeRating.visibility = View.INVISIBLE
            }
        }

        nativeAd.registerClickableViews(viewsToReg)
        nativeAd.setNativeAdView(nativeAdView)
    }

    override fun displayAd(context: Context, adsType: Int, viewGroup: ViewGroup, scenario: String, privacyPolicy: Int, closeIconResId: Int, callback: AdCallback?) {
        val appContext = context.applicationContext
        // When ads are disabled the callback gets onRendered(null) and nothing is requested; a
        // context whose application context is not an Application skips this check.
        if (appContext is Application && !isAdsEnabled(appContext)) {
            callback?.onRendered(null)
            return
        }
        // The container is marked pending before the request so that AdLoadListener renders the
        // result instead of destroying it.
        pendingGroups.add(viewGroup)
        requestAd(context, adsType, viewGroup, 1, scenario, closeIconResId, privacyPolicy, callback)
    }

    override fun removeAd(viewGroup: ViewGroup) {
        // Clearing the pending mark makes any load that finishes later destroy its ad; the
        // container is emptied only when a wrapper was held for it.
        if (pendingGroups.contains(viewGroup)) {
            pendingGroups.remove(viewGroup)
        }
        val wrapper = adHolders[viewGroup]
        if (wrapper != null) {
            wrapper.release()
            viewGroup.removeAllViews()
            adHolders.remove(viewGroup)
        }
    }

    fun getAdTextForApp(context: Context, adsType: Int, resId: Int): String {
        // Returns an empty string when the application context is not an Application.
        return if (context.applicationContext is Application) {
            getAdText(context.applicationContext as Application, adsType, resId)
        } else ""
    }
}
