/*
 * Defines a Binder interface with a single call that returns a Player, usable inside or across
 * processes. Stub is the service-side base: a subclass implements getPlayer, and onTransact
 * decodes each incoming call and writes the result's binder into the reply. Proxy is the client
 * side: it writes the descriptor token, sends the call code and turns the returned binder back
 * into a Player. asInterface chooses between them, so callers see the same type either way.
 */
package cn.norvavio.moffice.service.pdf.oem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.norvavio.moffice.service.common.oem.Player;

public interface Pdf extends IInterface {

    Player getPlayer() throws RemoteException;

    public static abstract class Stub extends Binder implements Pdf {

        /**
         * Must match on both sides, because the constructor registers it, the proxy writes it as
         * the token and onTransact checks it.
         */
        private static final String DESCRIPTOR = "cn.norvavio.moffice.service.pdf.oem.Pdf";
        static final int TRANSACTION_getPlayer = Stub.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static Pdf asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A binder from the same process yields the registered Stub, so calls skip
                // parcelling; otherwise this is null and the binder is wrapped in a Proxy.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof Pdf) {
                    return (Pdf) iin;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getPlayer: {
                    // Throws unless the caller wrote the same descriptor token first.
                    data.enforceInterface(DESCRIPTOR);
                    Player _result = this.getPlayer();
                    // Written before the payload so the proxy's readException passes; a null
                    // Player goes out as a null binder.
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements Pdf {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public Player getPlayer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Player _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPlayer, _data, _reply, 0);
                    _reply.readException();
                    _result = Player.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
