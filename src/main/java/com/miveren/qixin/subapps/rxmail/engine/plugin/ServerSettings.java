/*
 * Value object holding one server's type, host, port, security, login method, credentials and
 * client certificate alias; Store.decodeUri builds it and Store.createUri reads it back into a
 * URI.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin;

/**
 * Where and how to reach an incoming (POP3) or outgoing (SMTP) mail server.
 */
public class ServerSettings {
    public final String type;
    public final String host;
    /**
     * Store.decodeUri fills this from Uri.getPort, which returns -1 when the URI names no port.
     */
    public final int port;
    public final ConnectionSecurity connectionSecurity;
    public final AuthType authenticationType;
    public final String username;
    public final String password;
    /**
     * Store.decodeUri always passes null here, because the URI carries no alias.
     */
    public final String clientCertificateAlias;

    public ServerSettings(String type, String host, int port, ConnectionSecurity connectionSecurity,
                          AuthType authenticationType, String username, String password, String clientCertificateAlias) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.connectionSecurity = connectionSecurity;
        this.authenticationType = authenticationType;
        this.username = username;
        this.password = password;
        this.clientCertificateAlias = clientCertificateAlias;
    }
}
