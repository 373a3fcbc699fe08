/*
 * Ad loader that offers three ways to obtain an interstitial for one context, ad size, ad unit ID
 * and adapter creator. One returns a local zzfh after calling zzaz.j with the "interstitial" tag.
 * Another asks a zzco client to build a manager from the binder-wrapped context. The third goes
 * through the loader factory obtained with zzaz.b. The constant arguments passed to zze and zza
 * are used as they stand.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzaz;
import com.google.android.gms.ads.internal.client.zzco;
import com.google.android.gms.ads.internal.client.zzfh;
import com.google.android.gms.ads.internal.client.zzr;

public final class InterstitialCreator extends AdLoaderBase {
    public final Context context;
    public final zzr adSizeParcel;
    public final String adUnitId;
    public final AdapterCreator adapterCreator;
    public final zzaz loaderFactory;

    public InterstitialCreator(zzaz loaderFactory, Context context, zzr adSizeParcel, String adUnitId, AdapterCreator adapterCreator) {
        this.context = context;
        this.adSizeParcel = adSizeParcel;
        this.adUnitId = adUnitId;
        this.adapterCreator = adapterCreator;
        this.loaderFactory = loaderFactory;
    }

    @Override
    public final Object initInterstitial() {
        zzaz.j(this.context, "interstitial");
        return new zzfh();
    }

    @Override
    public final Object createInterstitialManager(zzco client) {
        // The context is wrapped with BinderWrapper.wrap because the client receives it across a
        // binder interface.
        return client.zze(BinderWrapper.wrap(this.context), this.adSizeParcel, this.adUnitId, this.adapterCreator, 250505300);
    }

    @Override
    public final Object createInterstitialRemote() {
        return zzaz.b(this.loaderFactory).zza(this.context, this.adSizeParcel, this.adUnitId, this.adapterCreator, 2);
    }
}
