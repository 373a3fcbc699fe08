/*
 * Delivers a ParcelFileDescriptor result, or a failure, to a remote client. When the
 * send-with-request flag is on, it can first stamp a binder-call start time into the request's
 * timing bundle, then sends the descriptor together with the request data. Otherwise only the
 * descriptor is sent. A RemoteException from the client is logged instead of thrown, on both the
 * success and the failure path.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.util.zzbb;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.zzv;

public final class FileDescriptorCallback implements ResultCallback {
    public final CallbackClient client;
    public final CallbackSource callbackData;
    
    public FileDescriptorCallback(CallbackFactory factory, CallbackSource callbackData, CallbackClient client) {
        this.callbackData = callbackData;
        this.client = client;
    }
    
    @Override
    public void sendFileDescriptor(Object result) {
        ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) result;
        try {
            if ((Boolean) zzbd.zzc().b(ConfigFlags.SEND_REQUEST_WITH_DESCRIPTOR)) {
                if ((Boolean) zzbd.zzc().b(ConfigFlags.RECORD_BINDER_CALL_TIME)) {
                    BaseBundle bundle = this.callbackData.timingBundle;
                    // The timestamp is skipped silently when the request has no timing bundle.
                    if (bundle != null) {
                        bundle.putLong(TimingEvent.BINDER_CALL_START.getKey(), zzv.zzC().a());
                    }
                }
                this.client.onFileDescriptorWithRequest(parcelFileDescriptor, this.callbackData);
                // Returns here so the client does not also receive the plain onFileDescriptor
                // call.
                return;
            }
            this.client.onFileDescriptor(parcelFileDescriptor);
        } catch (RemoteException e) {
            zze.zzb("Service can't call client", e);
        }
    }
    
    @Override
    public void onFailure(Throwable th) {
        try {
            // The throwable is converted by zzbb.zzb before being handed to the client's onError.
            this.client.onError(zzbb.zzb(th));
        } catch (RemoteException e) {
            zze.zzb("Service can't call client", e);
        }
    }
}
