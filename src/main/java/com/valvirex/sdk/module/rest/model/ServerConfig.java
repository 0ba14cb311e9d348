package com.valvirex.sdk.module.rest.model;

/**
 * Server addresses handed out by the cloud, kept as JSON in the "ServerConfig" preference.
 */
public class ServerConfig {

    private String matrixApplicationServer;

    public String getMatrixApplicationServer() {
        return matrixApplicationServer;
    }
}
