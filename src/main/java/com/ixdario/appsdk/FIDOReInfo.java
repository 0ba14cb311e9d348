package com.ixdario.appsdk;

import com.ixdario.appsdk.commlib.api.FidoStatus;

/**
 * Result of a FidoClient call: the status and, after a successful process, the UAF response text
 * to send to the server.
 */
public class FIDOReInfo {
    private final FidoStatus status;
    private final String mfacResponse;

    public FIDOReInfo(FidoStatus status, String mfacResponse) {
        this.status = status;
        this.mfacResponse = mfacResponse;
    }

    public FidoStatus getStatus() {
        return status;
    }

    public String getMfacResponse() {
        return mfacResponse;
    }
}
