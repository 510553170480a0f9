package customtabs.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to a custom tabs service. The methods here allow doing some session
 * interaction with the service.
 */
public interface CustomTabsService extends IInterface {
    /**
     * Starts a session tied to the given callback.
     *
     * @param callback the client callback; null sends a null binder.
     * @return True for success.
     * @throws RemoteException
     */
    boolean newSession(CustomTabsCallback callback) throws RemoteException;

    /**
     * Asks the service to warm up.
     *
     * @param flags flags passed on to the service.
     * @return True for success.
     * @throws RemoteException
     */
    boolean warmup(long flags) throws RemoteException;

    /**
     * Every call writes this descriptor token and a fixed transaction code (3 for newSession, 2
     * for warmup), so both must match what the remote service expects.
     */
    abstract class Stub extends Binder implements CustomTabsService {
        /**
         * Create an interface to the binder. This allow to call the methods
         * directly.
         *
         * @param binder the object to wrap.
         * @return the wrapped object, as an {@link CustomTabsService} object.
         */
        public static CustomTabsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // When the binder lives in this process, the local object is returned directly and no
            // parceling happens.
            IInterface iInterface =
                    binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (iInterface instanceof CustomTabsService) {
                return (CustomTabsService) iInterface;
            }
            // Any other binder, including one from another process, is wrapped so calls go through
            // transact.
            return new Proxy(binder);
        }

        /**
         * Forwards {@link CustomTabsService} calls to a remote binder.
         */
        private static class Proxy implements CustomTabsService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean newSession(CustomTabsCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback is sent as a null binder instead of throwing.
                    IBinder callbackBinder = callback != null ? callback.asBinder() : null;
                    data.writeStrongBinder(callbackBinder);
                    remote.transact(3, data, reply, 0);
                    // This rethrows an exception raised on the service side before the result is
                    // read; a nonzero int means success.
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
