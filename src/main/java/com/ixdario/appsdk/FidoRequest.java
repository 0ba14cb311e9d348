package com.ixdario.appsdk;

/**
 * A UAF request as the server sent it (the JSON text of "uafRequest").
 */
public class FidoRequest {
    private String uafRequest;

    private FidoRequest() {
    }

    public static FidoRequest create() {
        return new FidoRequest();
    }

    public FidoRequest withUafRequest(String uafRequest) {
        this.uafRequest = uafRequest;
        return this;
    }

    public String getUafRequest() {
        return uafRequest;
    }
}
