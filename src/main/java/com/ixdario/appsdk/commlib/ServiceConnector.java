/*
 * A singleton that binds, through the application context, to the UAF service of a given package
 * and keeps the connected interface for getService. The listener set before bind() is captured at
 * that call. It first hears whether bindService accepted the request, and later, on the main
 * thread, receives the service once it connects. getService returns null until the service
 * connects and again after a disconnect.
 */
package com.ixdario.appsdk.commlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import uaf.service.aidl.IUafService;

/**
 * Binds the UAF service of another package and hands the connected service to the listener.
 */
public class ServiceConnector {
    private static final String ACTION_UAF_SERVICE = "uaf.service.aidl.IUafService";
    private static final ServiceConnector INSTANCE = new ServiceConnector();

    private ConnectionListener listener;
    private IUafService service;

    public interface ConnectionListener {
        void onBindResult(boolean bound);

        void onServiceConnected(IUafService service);
    }

    public static ServiceConnector getInstance() {
        return INSTANCE;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public IUafService getService() {
        return service;
    }

    /**
     * Binds the UAF service of servicePackage; the listener hears whether the bind started and, later,
     * the connected service.
     */
    public void bind(Context context, String servicePackage) {
        Intent intent = new Intent(ACTION_UAF_SERVICE);
        intent.setPackage(servicePackage);
        // Captured now, so setting another listener later does not redirect this bind's callbacks.
        final ConnectionListener current = listener;
        // The application context ties the binding to the process rather than to the calling
        // activity; each call registers a new connection.
        boolean bound = context.getApplicationContext().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IUafService.Stub.asInterface(binder);
                if (current != null) {
                    current.onServiceConnected(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the field is cleared; the listener is not told of the disconnect.
                service = null;
            }
        }, Context.BIND_AUTO_CREATE);
        if (current != null) {
            current.onBindResult(bound);
        }
    }
}
