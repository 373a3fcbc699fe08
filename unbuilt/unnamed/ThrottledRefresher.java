/*
 * Shares one static refresh budget across every instance: on ad-ready or request failure, the
 * listener is refreshed only while the shared count is below a configured limit. The whole path is
 * off unless the feature flag is set and the session's zzN check is false. The listener is told
 * whether it was triggered by success or failure.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.ads.internal.util.zzg;

public final class ThrottledRefresher implements LifecycleListener, RequestListener {
    public final ListenerHolder listener;
    public final zzg sessionInfo;
    public static int throttleCount = 0;
    public static final Object throttleLock = new Object();
    
    public ThrottledRefresher(ListenerHolder listener, zzg sessionInfo) {
        this.listener = listener;
        this.sessionInfo = sessionInfo;
    }
    
    private final void refreshIfAllowed(boolean success) {
        int throttle;
        int limit;
        if ((Boolean) zzbd.zzc().b(ConfigFlags.THROTTLED_REFRESH_ENABLED) && !this.sessionInfo.zzN()) {
            // The count and the configured limit are read together under the shared lock.
            synchronized (throttleLock) {
                throttle = throttleCount;
                limit = (Integer) zzbd.zzc().b(ConfigFlags.THROTTLED_REFRESH_LIMIT);
            }
            if (throttle < limit) {
                // The refresh runs outside the lock, and the count is raised afterwards in a
                // separate locked block.
                this.listener.refresh(success);
                synchronized (throttleLock) {
                    throttleCount++;
                }
            }
        }
    }
    
    @Override
    public void onAdReady() {
        // A ready ad passes true; a failed request passes false.
        this.refreshIfAllowed(true);
    }
    
    @Override
    public void onRequestFailed(zze zze) {
        this.refreshIfAllowed(false);
    }
}
