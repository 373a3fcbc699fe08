/*
 * Binder base for a local service object. The constructor registers it under its descriptor, and
 * onTransact screens each incoming call before handing it to onCustomTransact. Ordinary call codes
 * must carry the matching interface token, while higher codes go to Binder's own handling first.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder base that checks the interface token before dispatching to
 * {@link #onCustomTransact}.
 */
public abstract class BinderStub extends Binder implements IInterface {

    public BinderStub(String descriptor) {
        // This registration is what lets getInterfaceDescriptor in onTransact return the
        // descriptor used for the token check.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public boolean onCustomTransact(
            int code,
            Parcel data,
            Parcel reply,
            int flags) {
        throw null;
    }

    @Override
    public boolean onTransact(
            int code,
            Parcel data,
            Parcel reply,
            int flags) throws RemoteException {
        // 0x00FFFFFF is Binder's last user call code, so higher codes are system transactions that
        // the base Binder may answer itself. Only when it returns false does the call fall through
        // to onCustomTransact, without a token check.
        if (code > 0x00FFFFFF) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface reads the token written by the caller and throws a
            // SecurityException on a mismatch, so onCustomTransact reads the parcel just past the
            // token.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return onCustomTransact(code, data, reply, flags);
    }

}
