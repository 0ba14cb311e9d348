/*
 * Loads RSA keys from Base64 text or from a stream of that text, and encrypts or decrypts byte
 * arrays with them. The stream loaders read the whole stream as UTF-8 text, close it and go
 * through the text path. That path strips PEM marker lines, Base64-decodes the rest and hands the
 * bytes to the RSA KeyFactory. Each encrypt or decrypt call makes a new Cipher, so no cipher state
 * is kept between calls.
 */
package com.daltalix.sdk.utils.security;

import com.daltalix.sdk.apache.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 padding. Public keys are X.509 and private keys PKCS#8, each given as Base64 text
 * (PEM header and footer lines allowed).
 */
class Rsa {
    /**
     * PKCS#1 v1.5 padding limits one encrypt call's input to the key size in bytes minus 11, e.g.
     * 256 - 11 = 245 bytes for a 2048-bit key; longer data makes doFinal throw.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public PublicKey loadPublicKey(String x509) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeKey(x509)));
    }

    public PublicKey loadPublicKey(InputStream x509) throws Exception {
        return loadPublicKey(readText(x509));
    }

    public PrivateKey loadPrivateKey(String pkcs8) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decodeKey(pkcs8)));
    }

    public PrivateKey loadPrivateKey(InputStream pkcs8) throws Exception {
        return loadPrivateKey(readText(pkcs8));
    }

    public byte[] encrypt(PublicKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public byte[] decrypt(PrivateKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    private static byte[] decodeKey(String text) {
        // The pattern matches any run of capitals and spaces between five-dash runs, so BEGIN and
        // END lines of any key type are removed; the newlines stay in the text.
        return Base64.decodeBase64(text.replaceAll("-----[A-Z ]+-----", ""));
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 only at end of stream, so the loop copies everything, in chunks of
            // up to 4096 bytes.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails, so a caller passing a stream gives up
            // ownership of it.
            in.close();
        }
    }
}
