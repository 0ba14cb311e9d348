/*
 * Builds an SSLSocketFactory whose trust decisions rest on one X.509 certificate read from an
 * Android raw resource. createSslSocketFactory parses the certificate, stores it in a fresh
 * in-memory key store, derives trust managers from that store, and passes them through
 * wrapTrustManagers before initialising a TLS context. The wrapped manager sends every check to
 * the first delegate and logs rejections.
 */
package com.miveren.qixin.service.network.http.okhttpwrapper;

import android.content.Context;

import com.miveren.rfutils.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertificateSslFactory {

    public static SSLSocketFactory createSslSocketFactory(Context context, String keyStoreType, int certRawId) throws CertificateException, KeyStoreException,
            IOException, NoSuchAlgorithmException, KeyManagementException {

        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        InputStream certInput = context.getResources().openRawResource(certRawId);
        Certificate certificate = certificateFactory.generateCertificate(certInput);
        certInput.close();
        String defType = KeyStore.getDefaultType();
        // A null or empty type falls back to the platform default from KeyStore.getDefaultType().
        keyStoreType = keyStoreType == null || keyStoreType.length() == 0 ? defType : keyStoreType;
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with a null stream creates an empty store, which must happen before
        // setCertificateEntry can add an entry.
        keyStore.load(null, null);
        // The alias "ca" names the only entry, so this certificate is the sole trust anchor the
        // factory sees.
        keyStore.setCertificateEntry("ca", certificate);

        String defAlgorithm = TrustManagerFactory.getDefaultAlgorithm();

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(defAlgorithm);
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = wrapTrustManagers(trustManagerFactory.getTrustManagers());

        SSLContext context1 = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom lets
        // the context use its default source.
        context1.init(null, trustManagers, null);

        return context1.getSocketFactory();
    }

    // Wraps the first trust manager so that failed checks are logged before being reported.
    public static TrustManager[] wrapTrustManagers(TrustManager[] managers) {
        // The first element must be an X509TrustManager: an empty array or another type throws
        // here instead of returning.
        final X509TrustManager delegate = (X509TrustManager) managers[0];
        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(
                            X509Certificate[] certificates, String s) throws CertificateException {

                        try {
                            delegate.checkClientTrusted(certificates, s);
                        } catch (CertificateException e) {
                            LogUtils.logException(e);
                            // Rethrowing keeps the rejection in force, so logging never turns a
                            // failed check into a pass.
                            throw e;
                        }
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] certificates, String s) throws CertificateException {
                        try {
                            delegate.checkServerTrusted(certificates, s);
                        } catch (CertificateException e) {
                            LogUtils.logException(e);
                            throw e;
                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        // Issuers come straight from the delegate, i.e. the anchors in the key
                        // store.
                        return delegate.getAcceptedIssuers();
                    }
                }
        };
    }

}
