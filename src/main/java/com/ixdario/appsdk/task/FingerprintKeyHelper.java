/*
 * Manages a fingerprint-protected AES key in AndroidKeyStore, stored under an alias built by
 * KeyAliasUtil from the context and key name. canUseFingerprint checks the hardware and enrolled
 * fingerprints, then calls initCipher. initCipher loads the key and prepares an AES/CBC/PKCS7
 * cipher with it; when no key exists it calls generateKey and returns false, so the first call on
 * a new name creates the key and a later call initializes the cipher. A true result from either
 * public method means only that the key was permanently invalidated.
 */
package com.ixdario.appsdk.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import com.ixdario.appsdk.util.KeyAliasUtil;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * 封装指纹加密类，封装别名
 */
public class FingerprintKeyHelper {
    private KeyStore keyStore;
    private SecretKey secretKey;
    private KeyGenerator keyGenerator;
    private Cipher cipher;
    private Context context;

    /**
     * Each lookup is tried separately; one that fails leaves its field null and is only printed.
     */
    public FingerprintKeyHelper(Context context) {
        this.context = context;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            e.printStackTrace();
        }
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only on API 23 and above; the key is stored in AndroidKeyStore under the alias,
     * requires user authentication, and is kept in the secretKey field.
     */
    private void generateKey(String keyName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Loading with null initializes the Android keystore, which takes no input stream
                // or password.
                keyStore.load(null);
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                        KeyAliasUtil.getKeyAlias(context, keyName), KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
                keyGenerator.init(builder.build());
                secretKey = keyGenerator.generateKey();
            }
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException |
                CertificateException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 仅当密钥已永久失效时返回true；密钥不存在时会尝试生成并返回false
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher(String keyName) {

        try {
            // The keystore is fetched and loaded again on each call instead of using the field set
            // in the constructor.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            SecretKey secretKey = (SecretKey) keyStore.getKey(
                    KeyAliasUtil.getKeyAlias(context, keyName), null);
            // A missing key is never used here: the method returns false after possibly creating
            // it.
            if (secretKey == null) {
                if (this.context == null) {
                    return false;
                }
                // When KeyAliasUtil.hasKey reports the alias, no new key is generated.
                if (KeyAliasUtil.hasKey(KeyAliasUtil.getKeyAlias(context, keyName)))
                    return false;

                generateKey(keyName);
                return false;
            }
            // The field keeps the first key seen; later calls use the freshly loaded local key for
            // the cipher.
            if (this.secretKey == null) {
                this.secretKey = secretKey;
            }
            // For a key requiring user authentication, init throws
            // KeyPermanentlyInvalidatedException after fingerprints are added or removed; that
            // exception subclasses InvalidKeyException, so its catch must stay before the
            // multi-catch or the true result would be lost.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        } catch (KeyPermanentlyInvalidatedException e) {
            // 密钥已永久失效
            return true;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            // Other keystore or key failures return false, the same as success, so false alone
            // does not confirm the cipher is ready.
            return false;
        }

        return false;
    }

    /**
     * 有指纹硬件且已录入指纹时返回initCipher的结果，否则返回false
     */
    public boolean canUseFingerprint(String keyName) {
        // Below API 23 the method returns false, since FingerprintManager and keystore user
        // authentication need that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager mFingerprintManager =
                    (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (mFingerprintManager != null) {
                try {
                    if (mFingerprintManager.isHardwareDetected()) {
                        if (mFingerprintManager.hasEnrolledFingerprints()){
                            // Returns initCipher's value, so true here means the key became
                            // invalid, not that fingerprint use is ready.
                            return initCipher(keyName);
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } catch (SecurityException e) {
                    // Thrown when the app lacks fingerprint permission; treated as unusable.
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }
}
