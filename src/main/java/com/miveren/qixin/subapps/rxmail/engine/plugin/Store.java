/*
 * Base of mail stores, and also the codec between ServerSettings and the URI string that an
 * account keeps. createUri and decodeUri are shared with Transport, which passes the smtp scheme
 * and the SMTP type. getRemoteInstance decodes a URI and always builds a new Pop3Store from it.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin;

import android.net.Uri;

import com.miveren.qixin.subapps.rxmail.engine.plugin.store.Pop3Store;

/**
 * A place mail is kept: the POP3 server or the local database. Server settings travel as a store
 * URI "pop3[+ssl+]://user:password@host:port".
 */
public abstract class Store {

    public abstract Folder getFolder(String name) throws MessagingException;

    /**
     * Connects and logs in once, to check the settings.
     */
    public void checkSettings() throws MessagingException {
    }

    public static String createStoreUri(ServerSettings server) {
        return createUri("pop3", server);
    }

    public static ServerSettings decodeStoreUri(String uri) {
        return decodeUri("POP3", uri);
    }

    /**
     * The store of the server that uri names.
     */
    public static Store getRemoteInstance(String uri) {
        return new Pop3Store(decodeStoreUri(uri));
    }

    static String createUri(String scheme, ServerSettings server) {
        String fullScheme = server.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED ? scheme + "+ssl+" : scheme;
        String userInfo = Uri.encode(server.username == null ? "" : server.username)
                + ":" + Uri.encode(server.password == null ? "" : server.password);
        return fullScheme + "://" + userInfo + "@" + server.host + ":" + server.port;
    }

    static ServerSettings decodeUri(String type, String uriText) {
        Uri uri = Uri.parse(uriText);
        // Any scheme containing +ssl means TLS from the start; the type argument, not the scheme,
        // sets ServerSettings.type.
        ConnectionSecurity security = uri.getScheme() != null && uri.getScheme().contains("+ssl")
                ? ConnectionSecurity.SSL_TLS_REQUIRED : ConnectionSecurity.NONE;
        String username = null;
        String password = null;
        String userInfo = uri.getEncodedUserInfo();
        if (userInfo != null) {
            // Splitting at the first colon works because createUri percent-encodes any colon in
            // the user name; user info without a colon leaves the password null.
            int colon = userInfo.indexOf(':');
            username = Uri.decode(colon >= 0 ? userInfo.substring(0, colon) : userInfo);
            password = colon >= 0 ? Uri.decode(userInfo.substring(colon + 1)) : null;
        }
        // Authentication is always PLAIN, whatever the URI says.
        return new ServerSettings(type, uri.getHost(), uri.getPort(), security, AuthType.PLAIN, username, password, null);
    }
}
