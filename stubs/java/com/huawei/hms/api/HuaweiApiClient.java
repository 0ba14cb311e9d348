// Stand-in for the Huawei HMS SDK 2.x (com.huawei.hms.api): a connection to HMS. HMS is not installed here, so connect() reports SERVICE_MISSING to the
// failure listener (on the main thread).
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.support.api.hwid.Scope;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    /**
     * Nothing sets this to true, so isConnected stays false and no ConnectionCallbacks run; the
     * real client connects when HMS is present.
     */
    private volatile boolean connected;

    private HuaweiApiClient(Builder builder) {
        connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectionResult result = new ConnectionResult(ConnectionResult.SERVICE_MISSING);
            for (OnConnectionFailedListener listener : failedListeners) {
                listener.onConnectionFailed(result);
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<>();
        private final List<Scope> scopes = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * The context, APIs and scopes are kept but unused here; the real client uses them to
         * connect.
         */
        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
