/*
 * Builds an X509 trust manager that passes every check to the first X509TrustManager of the
 * platform's default TrustManagerFactory, set up with the system CAs, and a TLS socket factory
 * that uses it. Only checkServerTrusted adds behaviour: it logs a rejected chain and rethrows the
 * same exception, so the result is unchanged. Each call of createSslSocketFactory builds a new
 * SSLContext around a new trust manager.
 */
package com.miveren.qixin.service.network.http.okhttpwrapper;

import com.miveren.rfutils.utils.LogUtils;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks server chains against the platform's trusted CAs, logging a chain
 * it rejects, plus the TLS socket factory built on it.
 */
public class SslTrustManager implements X509TrustManager {

    private final X509TrustManager delegate;

    public SslTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted CA
            // certificates.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // The first X509TrustManager found is used, and any later ones in the array are
            // ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            // Without one, no chain could be checked, so construction fails here instead of
            // leaving delegate null.
            if (found == null) {
                throw new IllegalStateException("no X509TrustManager");
            }
            delegate = found;
        } catch (GeneralSecurityException e) {
            // Checked factory errors are wrapped as unchecked, so the constructor declares no
            // exceptions.
            throw new IllegalStateException(e);
        }
    }

    public static SSLSocketFactory createSslSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom lets the
        // provider pick its default.
        context.init(null, new TrustManager[]{new SslTrustManager()}, null);
        return context.getSocketFactory();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            delegate.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            LogUtils.logException(e);
            // Rethrowing the same exception keeps the handshake failing; the log entry is the only
            // added effect.
            throw e;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Issuers come from the delegate, so they are the platform's accepted CAs.
        return delegate.getAcceptedIssuers();
    }
}
