/*
 * Factory that builds an SdkInstance from a context and an options object.
 */
package com.ixdario.appsdk.commlib.api;

import android.content.Context;

import com.ixdario.appsdk.SdkInstance;

public interface IAppSDK {

    /**
     * Where the UAF client runs. FidoParam stores this as its location.
     */
    public enum ClientLocation {
        REMOTE_CLIENT,
        LOCAL_CLIENT,
        AUTO_CLIENT
    }

    SdkInstance createSdk(Context context, Object obj);
}
