/*
 * Holds the streams, host name and server address for a TLS connection, and turns the certificate
 * stream into an X509Certificate when it is first asked for.
 */
package com.taldato.bailingvideo.network.socket;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertificateSource {

	private InputStream clientStream;
	private X509Certificate certificate;
	private String hostName;
	private InputStream certificateStream;
	private String serverAddress;

	public CertificateSource(InputStream clientStream,InputStream certificateStream,String hostName,String serverAddress) {
		this.clientStream=clientStream;
		this.certificateStream=certificateStream;
		this.hostName=hostName;
		this.serverAddress=serverAddress;
	}
	/**
	 * Parses the X.509 stream once and caches the result; on a parse failure it returns null and
	 * caches nothing, so the next call parses again.
	 */
	public X509Certificate getCertificate() {
		try{
			if (certificate == null) {
					CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
				    certificate = (X509Certificate) certificateFactory.generateCertificate(certificateStream);
				}
			}
			catch (Exception ex)
        {
        	return null;
        }
        return certificate;
    }
public String getHostName() {
        return this.hostName;
    }

	public InputStream getClientStream() {
		return clientStream;
	}

	public InputStream getCertificateStream() {
		return certificateStream;
	}

	public String getServerAddress() {
		return serverAddress;
	}
}
