/*
 * Client-side binder proxy for the adapter-creator interface whose descriptor is passed to
 * ProxyBase. Each method follows the same pattern: take a parcel from obtainParcel, write the
 * class name, call transact with a fixed code, read one value from the reply, then recycle the
 * reply. Codes 1 to 4 map to createMediationAdapter, isSupported, createAdapter and hasAdapter.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class AdapterCreatorProxy extends ProxyBase implements AdapterCreator {
    public AdapterCreatorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
    }

    @Override
    public final AdapterWrapper createAdapter(String className) {
        Parcel parcel = obtainParcel();
        parcel.writeString(className);
        Parcel reply = transact(3, parcel);
        // The reply's binder is converted to an AdapterWrapper by
        // AdapterWrapperFactory.asInterface; the reply is recycled only after that read.
        AdapterWrapper wrapper = AdapterWrapperFactory.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final boolean hasAdapter(String className) {
        Parcel parcel = obtainParcel();
        parcel.writeString(className);
        Parcel reply = transact(4, parcel);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final MediationAdapter createMediationAdapter(String className) {
        Parcel parcel = obtainParcel();
        parcel.writeString(className);
        Parcel reply = transact(1, parcel);
        IBinder binder = reply.readStrongBinder();
        MediationAdapter adapter;
        // A null binder in the reply yields a null adapter.
        if (binder == null) {
            adapter = null;
        } else {
            // If the binder lives in this process, its local object is used directly; otherwise it
            // is wrapped in a MediationAdapterProxy.
            IInterface queried = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapter");
            if (queried instanceof MediationAdapter) {
                adapter = (MediationAdapter) queried;
            } else {
                adapter = new MediationAdapterProxy(binder);
            }
        }
        reply.recycle();
        return adapter;
    }

    @Override
    public final boolean isSupported(String className) {
        Parcel parcel = obtainParcel();
        parcel.writeString(className);
        Parcel reply = transact(2, parcel);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }
}
