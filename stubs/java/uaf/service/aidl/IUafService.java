// Stand-in for the FIDO UAF service AIDL interface (uaf.service.aidl): a bound service that processes a UAF request
// intent and answers through an IUafCallback. Written by hand in the shape aidl generates.
package uaf.service.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Carries the single call, processRequest, across processes. Proxy writes the interface token,
 * then a 1 or 0 telling whether an Intent follows, then the Intent, then the callback's binder.
 * Stub.onTransact reads them back in that order, calls the local implementation and writes a
 * no-exception reply.
 */
public interface IUafService extends IInterface {

    void processRequest(Intent request, IUafCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IUafService {
        private static final String DESCRIPTOR = "uaf.service.aidl.IUafService";
        static final int TRANSACTION_processRequest = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUafService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUafService) {
                return (IUafService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_processRequest) {
                data.enforceInterface(DESCRIPTOR);
                Intent request = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                IUafCallback callback = IUafCallback.Stub.asInterface(data.readStrongBinder());
                processRequest(request, callback);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUafService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void processRequest(Intent request, IUafCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_processRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
