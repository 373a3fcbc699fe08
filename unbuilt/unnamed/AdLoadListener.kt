/*
 * Receives the Appnext native-ad load result for one container and decides whether to show it,
 * using the displayer's adHolders map and pendingGroups collection. On success it notifies the
 * callback first, then replaces the wrapper already held for the container, installs a new one if
 * the container is still pending, or destroys the ad when neither applies. Failures are passed to
 * failedBlock together with errorCode.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener

class AdLoadListener(
    val callback: AdCallback?,
    val group: ViewGroup?,
    val displayer: NativeAdDisplayer,
    val context: Context,
    val closeImageRes: Int,
    val privacyPolicyIndex: Int,
    private val failedBlock: ErrorCallback,
    val errorCode: Int
) : NativeAdListener() {
    override fun onAdLoaded(nativeAd: NativeAd, type: AppnextAdCreativeType) {
        super.onAdLoaded(nativeAd, type)
        callback?.onLoaded()
        if (group == null) {
            return
        }
        // An ad is already shown in this container: replace it
        if (displayer.adHolders.containsKey(group)) {
            val oldHolder = displayer.adHolders[group]
            displayer.pendingGroups.remove(group)
            val newHolder = NativeAdWrapper(nativeAd)
            displayer.adHolders.put(group, newHolder)
            // The old wrapper is released only when its ad id differs from the new one, so an ad
            // with the same id is not released.
            if (oldHolder?.getAdId() != newHolder.getAdId()) {
                oldHolder?.release()
            }
            displayer.renderAd(
                context, group, nativeAd, newHolder, closeImageRes, privacyPolicyIndex, callback
            )
            return
        }
        if (displayer.pendingGroups.contains(group)) {
            displayer.pendingGroups.remove(group)
            val holder = NativeAdWrapper(nativeAd)
            displayer.adHolders.put(group, holder)
            displayer.renderAd(
                context, group, nativeAd, holder, closeImageRes, privacyPolicyIndex, callback
            )
        } else {
            // No container is waiting for this ad, as happens after removeAd, so it is destroyed.
            nativeAd.destroy()
        }
    }

    override fun onError(ad: NativeAd?, error: AppnextError?) {
        super.onError(ad, error)
        // errorCode holds the adsType that loadAd passed in, so failures are reported per ads
        // type.
        failedBlock.onError(
            error?.errorMessage ?: "Error msg empty", errorCode
        )
    }
}
