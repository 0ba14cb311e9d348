/*
 * Resolves a player binder and answers the interface check: asInterface returns the in-process
 * Stub found under DESCRIPTOR when there is one, otherwise wraps the binder in a Proxy, and null
 * stays null. onTransact handles only the descriptor query and passes every other code to Binder.
 */
package cn.norvavio.moffice.service.common.oem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the player handed out by Pdf.getPlayer and Ppt.getPlayer. Stub is the
 * receiving side and Proxy is the calling side; both use the same DESCRIPTOR.
 */
public interface Player extends IInterface {

    public static abstract class Stub extends Binder implements Player {

        private static final String DESCRIPTOR = "cn.norvavio.moffice.service.common.oem.Player";

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface return
            // this object without a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static Player asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof Player) {
                return (Player) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                // Replies with the descriptor so a caller can check which interface the binder
                // implements.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements Player {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy itself.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
