/*
 * Builds a TLS SSLSocketFactory together with the X509TrustManager it uses, and returns both in a
 * SslContextHolder. When certificate streams are given, they are loaded into an in-memory
 * keystore, and server chains are checked first against the system trust store and then against
 * those certificates. Without them, only system trust applies. An optional BKS client keystore
 * supplies key managers. Loading failures are printed and become null, so a bad certificate or
 * client keystore quietly falls back to system trust or to no client key.
 */
package com.miveren.qixin.utils.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    /**
     * 创建SslSocketFactory，指定证书时先校验系统证书再校验指定证书
     */
    public static SslContextHolder createSocketFactory(InputStream clientStream, String password, InputStream... certificates) {
        // Both fields are set together at the end of the try block. Algorithm and key errors are
        // rethrown as AssertionError, so any holder that is returned has both fields filled.
        SslContextHolder sslContext = new SslContextHolder();
        try {
            TrustManager[] trustManagers = loadTrustManagers(certificates);
            KeyManager[] keyManagers = loadKeyManagers(clientStream, password);
            SSLContext sslcontext = SSLContext.getInstance("TLS");


            X509TrustManager trustManager;
            // Null here means either no certificates were given or loading them failed.
            if (trustManagers != null) {
                trustManager = new PinnedTrustManager(findX509TrustManager(trustManagers));
            } else {
                // 未指定证书时使用系统默认信任
                TrustManagerFactory defaultFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Passing a null KeyStore makes the factory use the platform's default trusted
                // certificates.
                defaultFactory.init((KeyStore) null);
                trustManager = findX509TrustManager(defaultFactory.getTrustManagers());
            }

            // Null keyManagers means no client certificate is offered. The null SecureRandom
            // selects the default source.
            sslcontext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslContext.socketFactory = sslcontext.getSocketFactory();
            sslContext.trustManager = trustManager;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        return sslContext;
    }

    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * 创建客户端证书的KeyManagers
     */
    private static KeyManager[] loadKeyManagers(InputStream clientStream, String password) {
        // Both a stream and a password are required; otherwise no client key is used.
        if (clientStream == null || password == null) {
            return null;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            // The same password unlocks the keystore and the private keys inside it.
            keyStore.load(clientStream, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            return null;
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建证书需要的TrustManagers
     */
    private static TrustManager[] loadTrustManagers(InputStream... certificates) {
        // When no certificates are given, including an empty varargs call, this returns null and
        // the caller uses system trust only.
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        try {
            //创建X.509证书工厂
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            //创建默认类型密钥库
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore to hold the given certificates.
            keyStore.load(null);

            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are "0", "1" and so on, in argument order; they only need to be unique
                // within this keystore.
                String certificateAlias = Integer.toString(index++);
                // A stream that fails to parse makes the whole method return null, so none of the
                // given certificates end up trusted.
                keyStore.setCertificateEntry(certificateAlias, factory.generateCertificate(certificate));

                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 指定受信任证书
     */
    private static class PinnedTrustManager implements X509TrustManager {

        /**
         * defaultTrust is built from the platform trust store, while customTrust holds only the
         * given certificates.
         */
        private X509TrustManager defaultTrust;
        private X509TrustManager customTrust;

        public PinnedTrustManager(X509TrustManager customTrust) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);

            this.defaultTrust = findX509TrustManager(trustManagerFactory.getTrustManagers());
            this.customTrust = customTrust;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                //优先判断系统证书
                defaultTrust.checkServerTrusted(chain, authType);
            } catch (CertificateException ignored) {
                // This runs only when the system check throws a CertificateException. If the given
                // certificates also reject the chain, that exception propagates and the chain is
                // refused.
                customTrust.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Keeps the socket factory together with its trust manager, so callers that need both receive
     * a matching pair.
     */
    public static class SslContextHolder {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * 接受所有的主机
     */
    private class AllowAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
