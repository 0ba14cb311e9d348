package com.valvirex.module.call.data;

/**
 * An incoming or conference call as the call engine reports it: remote URI, call mode and the
 * caller's number.
 */
public class CallInfo {

    private String remoteURI;
    private int callMode;
    private String callerNumber;

    public String getRemoteURI() {
        return remoteURI;
    }

    public int getCallMode() {
        return callMode;
    }

    public String getCallerNumber() {
        return callerNumber;
    }

    @Override
    public String toString() {
        return "CallInfo{remoteURI=" + remoteURI + ", callMode=" + callMode + ", callerNumber=" + callerNumber + '}';
    }
}
