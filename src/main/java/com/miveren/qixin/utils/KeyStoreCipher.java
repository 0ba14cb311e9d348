/*
 * Encrypts and decrypts strings with an RSA key pair held in the Android KeyStore under a
 * caller-given alias. When both the alias and the text are non-empty on API 18 or later, each call
 * first runs initKeyStore, which loads the KeyStore and generates the pair if the alias is absent.
 * The text is then processed in RSA-sized blocks with PKCS#1 padding and carried as Base64. Below
 * API 18, or when the alias or text is empty, the input comes back without encryption.
 */
package com.miveren.qixin.utils;

import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.miveren.qixin.RuixinApp;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.interfaces.RSAKey;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

/**
 * 加解密工具
 */
public class KeyStoreCipher {
    /**
     * 字符集
     */
    private static final String CHARSET_NAME = "UTF-8";
    /**
     * Shared instance, created on the first getInstance call.
     */
    static KeyStoreCipher instance;
    /**
     * 获得android系统自带的密钥管理对象 AndroidKeyStore
     */
    private KeyStore keyStore;
    private final String keyStoreProvider = "AndroidKeyStore";
    private final String cryptoProvider = "AndroidOpenSSL";

    public KeyStoreCipher() {
    }

    /**
     * 创建密钥
     * 说明：RSA 为公私钥匙加密算法的工具。
     */
    private void createKeyIfMissing(String alias) {
        // Relies on initKeyStore having set keyStore; any exception in the try is only printed and
        // leaves the alias without a key.
        if ("".equals(alias)) {
            return;
        }

        try {
            // 判断指定别名的项目是否已经存在 （已alias别名为条件）
            if (!keyStore.containsAlias(alias)) {
                // The certificate is valid from now until one year later.
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                //将有效期设置为比生成时间长一年
                end.add(Calendar.YEAR, 1);

                //KeyPairGeneratorSpec 此类为由KeyPairGenerator RSA和DSA算法初始化
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(RuixinApp.getContext())
                        .setAlias(alias)
                        .setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();

                KeyPairGenerator kpg;
                kpg = KeyPairGenerator.getInstance("RSA", keyStoreProvider);   //获得一个可以生成有关RSA非对称的公私密钥对的生成器的实例。
                kpg.initialize(spec);
                kpg.generateKeyPair();//生成并存储非对称密钥对
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得密钥加密仓库实例
     */
    public static KeyStoreCipher getInstance() {
        // Creation runs under the class lock, so concurrent first calls produce a single instance.
        synchronized (KeyStoreCipher.class) {
            if (instance == null) {
                instance = new KeyStoreCipher();
            }
        }
        return instance;
    }

    /**
     * 初始化密钥库加载类
     *
     * @param alias 密钥生成的别名
     */
    private void initKeyStore(String alias) {
        // A fresh KeyStore object is loaded on every call; if loading fails the error is printed
        // and createKeyIfMissing still runs.
        try {
            //获得android系统自带的密钥管理对象 keyStoreProvider "AndroidKeyStore"
            keyStore = KeyStore.getInstance(keyStoreProvider);
            keyStore.load(null);    //加载密钥
        } catch (Exception e) {
            e.printStackTrace();
        }
        createKeyIfMissing(alias);
    }

    /**
     * 加密
     *
     * @param needEncryptWord 需要加密的文字
     * @param alias           密钥生成的别名
     * @return 加密后的文字
     */
    public String encryptString(String needEncryptWord, String alias) {
        // Below API 18 the text is returned as is, without touching the KeyStore.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return needEncryptWord;
        }

        if (StringUtils.isNotEmpty(alias) && StringUtils.isNotEmpty(needEncryptWord)) {
            initKeyStore(alias);
            try {
                if (needEncryptWord.isEmpty()) {
                    return "";
                }
                //获取cipher 对象
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                // From API 28 the public key is taken from the certificate directly; earlier
                // versions go through the PrivateKeyEntry, whose certificate holds the same public
                // key.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    cipher.init(Cipher.ENCRYPT_MODE, keyStore.getCertificate(alias).getPublicKey());
                } else {
                    // 获取证书
                    KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
                    //加密的初始化   公钥
                    cipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
                }
                //借助流，产生数据输出流和数据输入流的对接
                byte[] bytes;   //定义加密后的比特流
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); //定义数据输出流
                byte[] plain = needEncryptWord.getBytes(CHARSET_NAME);
                // Modulus size rounded up to whole bytes: a 2048-bit key gives (2048 + 7) / 8 =
                // 256, so each plaintext block holds at most 256 - 11 = 245 bytes.
                int keyBytes = (((RSAKey) keyStore.getCertificate(alias).getPublicKey()).getModulus().bitLength() + 7) / 8;
                // PKCS#1 v1.5 填充占 11 字节，按块分段加密
                for (int offset = 0; offset < plain.length; offset += keyBytes - 11) {
                    // Each block gets its own CipherOutputStream, whose close finishes the cipher
                    // and writes one full ciphertext block, e.g. 600 plaintext bytes become blocks
                    // of 245, 245 and 110 and yield 3 x 256 = 768 bytes; closing the
                    // ByteArrayOutputStream along with it has no effect on it.
                    CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);//定义数据加密的输出流
                    //写入数据
                    cipherOutputStream.write(plain, offset, Math.min(keyBytes - 11, plain.length - offset));
                    cipherOutputStream.close();//关闭流
                }
                bytes = outputStream.toByteArray();//最后获得加密后的byte数组
                // Base64.DEFAULT wraps lines; decryptString decodes with the same flag.
                return Base64.encodeToString(bytes, Base64.DEFAULT);
            } catch (Exception e) {
                // A failure is reported through Bugly's CrashReport and logged, and the method
                // then returns null.
                CrashReport.postCatchedException(e);
                LogUtils.error("encryptString 异常：" + e);
            }
            return null;
        } else {
            // With either argument empty, an empty text gives "" and otherwise the text is
            // returned unencrypted, including when only the alias is empty.
            if (StringUtils.isEmpty(alias)) {
                LogUtils.warn("encodeToString  alias 为空");
            }
            if (StringUtils.isEmpty(needEncryptWord)) {
                LogUtils.warn("encodeToString  needEncryptWord 为空");
                return "";
            } else {
                LogUtils.warn("encodeToString  needEncryptWord 不为空");
            }
            return needEncryptWord;
        }
    }


    /**
     * 解密
     *
     * @param needDecryptWord 需要解密的文字
     * @param alias           密钥生成的别名
     * @return 解密后的文字
     */
    public String decryptString(String needDecryptWord, String alias) {
        // Same API 18 cut-off as encryptString, returning the input as is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return needDecryptWord;
        }

        if (StringUtils.isNotEmpty(alias) && StringUtils.isNotEmpty(needDecryptWord)) {
            initKeyStore(alias);
            try {
                //获取cipher 对象
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                // From API 28 the private key is fetched with getKey; earlier versions read it
                // from the PrivateKeyEntry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey(alias, null));
                } else {
                    KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
                    cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey()); //解密初始化 私钥
                }

                byte[] encrypted = Base64.decode(needDecryptWord, Base64.DEFAULT);
                int keyBytes = (((RSAKey) keyStore.getCertificate(alias).getPublicKey()).getModulus().bitLength() + 7) / 8;
                ArrayList<Byte> values = new ArrayList<>(); //定义缓冲区
                int nextByte;
                // Ciphertext is cut into modulus-sized blocks, mirroring encryptString, e.g. 768
                // decoded bytes give three 256-byte blocks.
                for (int offset = 0; offset < encrypted.length; offset += keyBytes) {
                    CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encrypted, offset, Math.min(keyBytes, encrypted.length - offset)), cipher); //定义数据解密的输入流，传入的为需要解密的数据流
                    // 使用缓冲区将数据暂时读出来，保存到编码list中
                    while ((nextByte = cipherInputStream.read()) != -1) {
                        values.add((byte) nextByte);
                    }
                }
                byte[] bytes = new byte[values.size()]; //定义解密后的比特流
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = values.get(i);
                }
                // Bytes from all blocks are joined before UTF-8 decoding, so a character that was
                // split across plaintext blocks during encryption decodes intact.
                return new String(bytes, 0, bytes.length, CHARSET_NAME);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                LogUtils.error("decryptString 异常：" + e);
            }
            // On any failure the input comes back unchanged, still in its Base64 form, after being
            // reported and logged.
            return needDecryptWord;
        } else {
            // With an empty alias or text, "" comes back for an empty text and the text itself
            // otherwise.
            if (StringUtils.isEmpty(alias)) {
                LogUtils.warn("decryptString  alias 为空");
            }

            if (StringUtils.isEmpty(needDecryptWord)) {
                LogUtils.warn("decryptString  needDecryptWord 为空");
                return "";
            } else {
                LogUtils.warn("decryptString  needDecryptWord 不为空");
            }
            return needDecryptWord;
        }
    }
}
