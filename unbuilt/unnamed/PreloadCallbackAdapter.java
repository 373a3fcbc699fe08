/*
 * Each event passes the stored manager and the ad response info to zzeu.g. A non-null
 * PreloadConfiguration from that call goes to onAdsAvailable from zze or to onAdsExhausted from
 * zzf. A null result drops the event without notifying the callback.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzcd;
import com.google.android.gms.ads.internal.client.zzeu;
import com.google.android.gms.ads.internal.client.zzfq;
import com.google.android.gms.ads.preload.PreloadCallback;
import com.google.android.gms.ads.preload.PreloadConfiguration;

/**
 * An {@link zzcd} that forwards calls from an ad preload event callback to a {@link
 * PreloadCallback}.
 */
public final class PreloadCallbackAdapter extends zzcd {
  public final PreloadCallback callback;
  public final zzeu manager;

  public PreloadCallbackAdapter(
      zzeu manager, PreloadCallback callback) {
    this.callback = callback;
    this.manager = manager;
  }

  @Override
  public final void zze(zzfq adResponseInfo) {
    PreloadConfiguration config = zzeu.g(manager, adResponseInfo);
    if (config != null) {
      callback.onAdsAvailable(config);
    }
  }

  @Override
  public final void zzf(zzfq adResponseInfo) {
    PreloadConfiguration config = zzeu.g(manager, adResponseInfo);
    if (config != null) {
      callback.onAdsExhausted(config);
    }
  }
}
