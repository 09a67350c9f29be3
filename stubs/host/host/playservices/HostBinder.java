/*
 * Stand-in for the Google Play services host: the base of every object the stand-in hands to the
 * Maps and Location SDKs. On a device these objects live in the Play services process and the SDK
 * reaches them through binders; here they live in the app's process, so each one is its own
 * binder (queryLocalInterface finds it) and the SDK calls it directly.
 */
package host.playservices;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

abstract class HostBinder extends Binder implements IInterface {

    /** Registers this object as the local implementation of the binder interface named. */
    HostBinder(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** A call into the app's side (a listener or callback the SDK handed over). */
    interface Call {
        void run() throws RemoteException;
    }

    static void call(Call call) {
        try {
            call.run();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
