package com.miveren.qixin.security.crypto;

import android.content.Context;
import android.util.Base64;

import com.miveren.qixin.crypto.AesCipher;
import com.miveren.qixin.plugin.security.datastoremodel.RXSecurity;
import com.miveren.qixin.plugin.security.datastoremodel.RXSecurityDao;
import com.miveren.qixin.plugin.security.exception.RXSecurityException;
import com.miveren.qixin.security.codec.SecurityPaths;
import com.miveren.qixin.service.manager.RuixinManagerLocator;

import java.io.File;

import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypted file store: a file is kept encrypted under a key of its own, recorded (with the path
 * it stands for) in the security database; reading it decrypts a copy into the secure folder.
 * Error 10001: no record for the path; 10002: the file could not be encrypted or decrypted.
 */
public class SecureFileManager {
    public static final int ERROR_NOT_FOUND = 10001;
    public static final int ERROR_CIPHER = 10002;

    private final Context context;

    public SecureFileManager(Context context) {
        this.context = context;
    }

    private RXSecurity find(String linkedPath) throws RXSecurityException {
        RXSecurity record = RXSecurityDao.getInstance(context).findByLinkedPath(linkedPath);
        if (record == null || record.getRealPath() == null || !new File(record.getRealPath()).exists()) {
            throw new RXSecurityException(ERROR_NOT_FOUND, "NotFound", "no encrypted file for " + linkedPath);
        }
        return record;
    }

    private File plainCopy(RXSecurity record) {
        String prefix = Integer.toHexString(String.valueOf(record.getLinkedPath()).hashCode());
        return new File(SecurityPaths.securePath + prefix + "_" + record.getFileName());
    }

    /**
     * Encrypts the plain file src and records it as the file behind linkedPath.
     */
    public void encryptFile(String src, String linkedPath, boolean fromNetWork) throws RXSecurityException {
        AesCipher cipher = new AesCipher();
        byte[] key = cipher.generateKey();
        if (key.length == 0) {
            throw new RXSecurityException(ERROR_CIPHER, "Cipher", "no key");
        }
        String encrypted;
        try {
            cipher.setSourcePath(src);
            encrypted = cipher.encryptFile(new SecretKeySpec(key, AesCipher.ALGORITHM));
        } catch (Exception e) {
            throw new RXSecurityException(ERROR_CIPHER, "Cipher", e.getMessage());
        }
        RXSecurity record = RXSecurityDao.getInstance(context).findByLinkedPath(linkedPath);
        if (record == null) {
            record = new RXSecurity();
        } else {
            plainCopy(record).delete();
        }
        record.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
        record.setFileName(linkedPath.substring(linkedPath.lastIndexOf('/') + 1));
        record.setKey(Base64.encodeToString(key, Base64.NO_WRAP));
        record.setLinkedPath(linkedPath);
        record.setRealPath(encrypted);
        RXSecurityDao.getInstance(context).save(record);
    }

    /**
     * Decrypts the file behind linkedPath into the secure folder and returns the plain copy's
     * path. With useCache an existing plain copy is returned as is.
     */
    public String decryptAndCache(String linkedPath, boolean useCache) throws RXSecurityException {
        RXSecurity record = find(linkedPath);
        File target = plainCopy(record);
        if (useCache && target.exists()) {
            return target.getPath();
        }
        try {
            AesCipher cipher = new AesCipher();
            cipher.setSourcePath(record.getRealPath());
            cipher.setTargetPath(target.getPath());
            byte[] key = Base64.decode(record.getKey(), Base64.NO_WRAP);
            cipher.decryptFile(new SecretKeySpec(key, AesCipher.ALGORITHM));
        } catch (Exception e) {
            throw new RXSecurityException(ERROR_CIPHER, "Cipher", e.getMessage());
        }
        return target.getPath();
    }

    /**
     * Like decryptAndCache, but gives defaultPath when the file cannot be decrypted.
     */
    public String decryptToCache(String linkedPath, String defaultPath) throws RXSecurityException {
        try {
            return decryptAndCache(linkedPath, true);
        } catch (RXSecurityException e) {
            if (e.getRetId() == ERROR_CIPHER) {
                return defaultPath;
            }
            throw e;
        }
    }

    /**
     * Path of the encrypted file behind linkedPath.
     */
    public String getRealPath(String linkedPath) throws RXSecurityException {
        return find(linkedPath).getRealPath();
    }
}
