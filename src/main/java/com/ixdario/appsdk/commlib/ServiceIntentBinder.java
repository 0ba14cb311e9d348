/*
 * Sends a UAF request intent to a bound service. It registers the caller's response callback under
 * a request id, points the intent at the service class, and binds through the shared
 * ServiceConnector. When the connection arrives, the intent goes to the remote service. Each
 * failure along the way goes to the FailureCallback, so setCallback must run before handle.
 */
package com.ixdario.appsdk.commlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.ixdario.appsdk.commlib.api.ProtocolHandler;
import com.ixdario.appsdk.commlib.api.ResponseCallback;

import uaf.service.aidl.IUafCallback;
import uaf.service.aidl.IUafService;

public class ServiceIntentBinder implements ProtocolHandler {
    /**
     * Called on every failure path: a refused bind, a null service, a RemoteException, or an
     * exception from bind.
     */
    private FailureCallback callback;
    private Context context;

    public interface FailureCallback {
        void onFailure();
    }

    ServiceIntentBinder(Context context) {
        this.context = context;
    }

    @Override
    public long handle(String str, Object obj, ResponseCallback responseCallback) {
        // str is "<service package>#<service class>"
        String[] split = str.split("#");
        // The request id is put into the intent before it is sent, so the reply can be matched to
        // the callback registered here.
        final Intent intent = (Intent) obj;
        UafRequestObject uafRequestObject = new UafRequestObject();
        uafRequestObject.setCallback(responseCallback);
        int requestId = UafRequestObject.register(uafRequestObject);
        final ResponseCallback responseCallback2 = responseCallback;
        intent.putExtra("requestId", requestId);
        // The ComponentName takes its package from this.context and only the class from split[1].
        // The package in split[0] is used just for binding.
        intent.setComponent(new ComponentName(this.context, split[1]));
        ServiceConnector connector = ServiceConnector.getInstance();
        // The listener is set on the shared connector before bind, so the connection callbacks for
        // this request reach it.
        connector.setListener(new ServiceConnector.ConnectionListener() {
            @Override
            public void onBindResult(boolean z) {
                if (!z) {
                    ServiceIntentBinder.this.callback.onFailure();
                }
            }

            @Override
            public void onServiceConnected(IUafService service) {
                if (service == null) {
                    ServiceIntentBinder.this.callback.onFailure();
                    return;
                }
                try {
                    // The response callback must also implement IUafCallback. Otherwise this cast
                    // throws, and the catch below handles only RemoteException.
                    service.processRequest(intent, (IUafCallback) responseCallback2);
                } catch (RemoteException e) {
                    ServiceIntentBinder.this.callback.onFailure();
                    e.printStackTrace();
                }
            }
        });
        try {
            connector.bind(this.context, split[0]);
        } catch (Exception e) {
            this.callback.onFailure();
            e.printStackTrace();
        }
        // The id is returned even after a failure was reported.
        return requestId;
    }

    public void setCallback(FailureCallback failureCallback) {
        this.callback = failureCallback;
    }
}
