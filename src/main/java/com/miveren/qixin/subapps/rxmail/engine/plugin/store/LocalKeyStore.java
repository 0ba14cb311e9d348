/*
 * Keeps server certificates the user accepted, one per host:port alias, in a key store file, and
 * opens the sockets the mail stores use. createSocket connects either plainly or over TLS. During
 * the handshake, HostTrustManager asks the system trust store first and falls back to the
 * certificate accepted for that host and port, comparing only the leaf. After the handshake the
 * host name is checked with the same fallback. A rejected chain is thrown inside
 * CertificateValidationException and can be stored with addCertificate. setKeyStoreLocation must
 * come before the first load for accepted certificates to be saved to a file.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin.store;

import com.miveren.qixin.subapps.rxmail.engine.plugin.CertificateValidationException;
import com.miveren.qixin.subapps.rxmail.engine.plugin.MessagingException;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The mail servers' certificates the user accepted (one per host:port), kept in a key store file,
 * and the sockets to mail servers: a TLS server is trusted when the system trusts it or its
 * certificate is the one accepted for that host and port.
 */
public class LocalKeyStore {

    /**
     * Connecting waits at most 30 s. Each blocking read on a returned socket waits at most 60 s
     * before a SocketTimeoutException.
     */
    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int READ_TIMEOUT_MS = 60000;
    /**
     * The single shared instance. Every certificate access locks on it through its synchronized
     * methods.
     */
    private static final LocalKeyStore INSTANCE = new LocalKeyStore();
    /**
     * Static and shared. While null, the key store exists only in memory and addCertificate saves
     * nothing.
     */
    private static String keyStoreLocation;

    private KeyStore keyStore;
    private File keyStoreFile;

    private LocalKeyStore() {
    }

    public static LocalKeyStore getInstance() {
        return INSTANCE;
    }

    /**
     * The folder the key store file is kept in.
     */
    public static synchronized void setKeyStoreLocation(String directory) {
        keyStoreLocation = directory;
        // Dropping the loaded store makes the next load read from the new folder. Entries that
        // were only in memory are lost.
        INSTANCE.keyStore = null;
    }

    /**
     * Lazily creates the store with an empty password. A missing file gives an empty store. On any
     * failure it logs, leaves keyStore null and returns null, so the next call tries again.
     */
    private synchronized KeyStore load() {
        if (keyStore == null) {
            try {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // The file name is fixed, so each folder holds one store.
                keyStoreFile = keyStoreLocation == null ? null : new File(keyStoreLocation, "mail_certs.ks");
                if (keyStoreFile != null && keyStoreFile.exists()) {
                    try (InputStream in = new FileInputStream(keyStoreFile)) {
                        keyStore.load(in, new char[0]);
                    }
                } else {
                    keyStore.load(null, new char[0]);
                }
            } catch (Exception e) {
                LogUtils.e(e);
                // Reset so that a store which failed half way through loading is never used.
                keyStore = null;
            }
        }
        return keyStore;
    }

    private static String alias(String host, int port) {
        // For example, host "imap.example.org" and port 993 give "imap.example.org:993". The same
        // host on another port is a separate entry.
        return host + ":" + port;
    }

    /**
     * The certificate accepted for host:port, null when none.
     */
    public synchronized Certificate getCertificate(String host, int port) {
        KeyStore store = load();
        if (store == null) {
            return null;
        }
        try {
            // Null is also returned when the lookup throws.
            return store.getCertificate(alias(host, port));
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    /**
     * Accepts certificate for host:port and saves the key store.
     */
    public synchronized void addCertificate(String host, int port, X509Certificate certificate) throws CertificateException {
        KeyStore store = load();
        if (store == null) {
            throw new CertificateException("no key store");
        }
        try {
            // Replaces any entry for the same alias, then rewrites the whole store to the file. If
            // saving fails, the entry stays in memory and the failure comes out as
            // CertificateException.
            store.setCertificateEntry(alias(host, port), certificate);
            if (keyStoreFile != null) {
                try (OutputStream out = new FileOutputStream(keyStoreFile)) {
                    store.store(out, new char[0]);
                }
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }

    /**
     * A connected socket to host:port, TLS when ssl.
     */
    public Socket createSocket(String host, int port, boolean ssl) throws MessagingException {
        try {
            if (!ssl) {
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                socket.setSoTimeout(READ_TIMEOUT_MS);
                return socket;
            }
            // A new trust manager is made for each connection because it records the chain
            // rejected during this handshake.
            HostTrustManager trustManager = new HostTrustManager(host, port);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            Socket plain = new Socket();
            // The plain socket is connected with the timeout first and then wrapped in TLS.
            // autoClose true makes closing the TLS socket close the plain one too.
            plain.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(plain, host, port, true);
            socket.setSoTimeout(READ_TIMEOUT_MS);
            try {
                // The handshake is started here so certificate failures surface in this method
                // rather than at the first read.
                socket.startHandshake();
            } catch (SSLException e) {
                socket.close();
                // rejectedChain is set only when the trust manager refused the chain. Other SSL
                // failures reach the last catch and come out as MessagingException.
                if (trustManager.rejectedChain != null) {
                    throw new CertificateValidationException("certificate not trusted: " + host, trustManager.rejectedChain, e);
                }
                throw e;
            }
            SSLSession session = socket.getSession();
            // The default hostname verifier checks that the session's certificate names this host.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {
                // A certificate for another host is taken only when it is the one accepted here.
                Certificate[] peer = session.getPeerCertificates();
                Certificate accepted = getCertificate(host, port);
                // Certificate.equals compares the encoded form, so only the exact leaf accepted
                // for this host and port passes.
                if (accepted == null || peer.length == 0 || !accepted.equals(peer[0])) {
                    socket.close();
                    // The peer certificates are copied into an X509Certificate array for the
                    // exception. TLS peers send X.509 certificates.
                    X509Certificate[] chain = new X509Certificate[peer.length];
                    for (int i = 0; i < peer.length; i++) {
                        chain[i] = (X509Certificate) peer[i];
                    }
                    throw new CertificateValidationException("certificate is not for " + host, chain, null);
                }
            }
            return socket;
        } catch (MessagingException e) {
            // Rethrown unchanged so it is not wrapped a second time by the catch below.
            throw e;
        } catch (Exception e) {
            throw new MessagingException("cannot connect to " + host + ":" + port, e);
        }
    }

    /**
     * An inner class so it can call the outer getCertificate. It is used for one connection to
     * host:port only.
     */
    private final class HostTrustManager implements X509TrustManager {
        private final String host;
        private final int port;
        private final X509TrustManager systemTrustManager;
        X509Certificate[] rejectedChain;

        HostTrustManager(String host, int port) throws Exception {
            this.host = host;
            this.port = port;
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors. The last
            // X509TrustManager it lists is kept.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                }
            }
            this.systemTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // This manager only checks servers, so any client chain is refused.
            throw new CertificateException("not a server");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                systemTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                Certificate accepted = getCertificate(host, port);
                // A chain the system rejects still passes when its leaf equals the accepted
                // certificate. Otherwise the chain is recorded for createSocket and the system's
                // exception is rethrown.
                if (accepted == null || chain == null || chain.length == 0 || !accepted.equals(chain[0])) {
                    rejectedChain = chain;
                    throw e;
                }
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Reports the system's issuers only; accepted certificates are not listed.
            return systemTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Reads a CRLF-terminated line (without the line end); null at the end of the stream.
     */
    public static String readLineFrom(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        if (c == -1 && line.length() == 0) {
            return null;
        }
        return line.toString();
    }
}
