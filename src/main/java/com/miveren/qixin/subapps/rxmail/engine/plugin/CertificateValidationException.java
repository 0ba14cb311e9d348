package com.miveren.qixin.subapps.rxmail.engine.plugin;

import java.security.cert.X509Certificate;

/**
 * The server's certificate is neither trusted by the system nor accepted before; getCertChain
 * gives the chain it presented.
 */
public class CertificateValidationException extends MessagingException {

    private final X509Certificate[] certChain;

    public CertificateValidationException(String message, X509Certificate[] certChain, Throwable cause) {
        super(message, cause);
        this.certChain = certChain;
    }

    public X509Certificate[] getCertChain() {
        return certChain;
    }
}
