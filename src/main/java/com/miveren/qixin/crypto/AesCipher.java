/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, both for byte arrays through
 * static helpers and for whole files through an instance. The byte helpers wrap raw key bytes into
 * a key when given them and run one Cipher.doFinal. The file methods use the Bouncy Castle
 * provider with an IV from SecurityPaths.KEY_MATERIAL and read fields set beforehand through
 * setSourcePath or setInputStream, plus setTargetPath for decryption output. Encryption writes a
 * new file under SecurityPaths.cachePath and returns its path, and generateKey makes fresh 128-bit
 * key bytes.
 */
package com.miveren.qixin.crypto;

import com.miveren.qixin.security.codec.LogHelper2;
import com.miveren.qixin.security.codec.SecurityPaths;
import com.miveren.rfutils.utils.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AesCipher {
    public static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Left empty, a file method called before its setter fails opening the file with
     * FileNotFoundException.
     */
    private String sourcePath = "";
    private String targetPath = "";
    /**
     * When set, encryptFile reads from it instead of sourcePath; decryptFile ignores it.
     */
    private InputStream inputStream;

    /**
     * AES解密
     * <p>Cipher:密码</p>
     *
     * @param data 被解密的字节
     * @param key  生成的密钥
     * @return 解密后的字节
     */
    public static byte[] decrypt(byte[] data, Key key)
            throws Exception {
        return decryptWithTransformation(data, key, TRANSFORMATION);
    }


    /**
     * 抽取公共方法
     * AES解密
     * <p>Cipher:密码</p>
     *
     * @param data 被解密的字节
     * @param key  生成的密钥
     * @return 解密后的字节
     */
    public static byte[] decryptWithTransformation(byte[] data, Key key, String transformation)
            throws Exception {
        // A new Cipher per call, so the static helpers share no cipher state between calls.
        Cipher cipher = Cipher.getInstance(transformation);//获取密码,并指定"算法"
        cipher.init(Cipher.DECRYPT_MODE, key);//用密钥对cipher进行初始化
        return cipher.doFinal(data);
    }

    public static byte[] decryptBytes(byte[] data, byte[] keyBytes) throws Exception {
        return decryptBytesWithTransformation(data, keyBytes, TRANSFORMATION);
    }

    /**
     * The bytes are used as the AES key directly; cipher init throws InvalidKeyException unless
     * they are 16, 24 or 32 bytes.
     */
    public static byte[] decryptBytesWithTransformation(byte[] data, byte[] keyBytes, String transformation) throws Exception {
        Key k = makeKey(keyBytes);//用生成密钥的key生成key,以key进行加解密.
        return decryptWithTransformation(data, k, transformation);
    }

    /**
     * AES加密
     * <p>Cipher:密码</p>
     *
     * @param data 需要加密的字节
     * @param key  生成的密钥
     * @return 加密后的字节
     */
    public static byte[] encrypt(byte[] data, Key key)
            throws Exception {
        return encryptWithTransformation(data, key, TRANSFORMATION);
    }

    /**
     * 抽取公共方法
     * AES加密
     */
    public static byte[] encryptWithTransformation(byte[] data, Key key, String transformation) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);//获取密码,并指定"算法"
        cipher.init(Cipher.ENCRYPT_MODE, key);//用密钥key对cipher初始化
        return cipher.doFinal(data);
    }

    public static byte[] encryptBytes(byte[] data, byte[] keyBytes) throws Exception {
        return encryptBytesWithTransformation(data, keyBytes, TRANSFORMATION);
    }

    public static byte[] encryptBytesWithTransformation(byte[] data, byte[] keyBytes, String transformation) throws Exception {
        Key k = makeKey(keyBytes);//将字节数组生成一个秘钥,再以这个秘钥进行加密解密操作
        return encryptWithTransformation(data, k, transformation);
    }

    private static Key makeKey(byte[] keyBytes) {
        // No hashing or stretching: the bytes are only labelled as an AES key.
        return new SecretKeySpec(keyBytes, ALGORITHM);
    }

    /**
     * 解密文件
     */
    public void decryptFile(Key key) throws Exception {
        // 50 * 1024 = 51200 bytes are read per pass.
        byte[] buffer = new byte[50 * 1024];
        LogHelper2.debug("每次缓冲byte大小：" + 50 + "*1024");
        Long startTime = System.currentTimeMillis();
        Cipher cipher = Cipher.getInstance(TRANSFORMATION, new BouncyCastleProvider());
        IvParameterSpec iv = new IvParameterSpec(SecurityPaths.KEY_MATERIAL);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // Milliseconds divided by 1000.0 give seconds, so 1500 ms logs 1.5.
        LogHelper2.debug("生成Cipher花费时间(s)：" + (System.currentTimeMillis() - startTime) / 1000.0);
        InputStream finp = new FileInputStream(new File(sourcePath));//源文件
        // Only securePath is created; if targetPath lies elsewhere, its directory must already
        // exist.
        File file = new File(SecurityPaths.securePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        FileOutputStream out = new FileOutputStream(new File(targetPath));//目标文件，类似于在硬盘上创建一个文件

        // Bytes written through cout are decrypted before reaching the file.
        CipherOutputStream cout = new CipherOutputStream(out, cipher);
        int len = 0;
        startTime = System.currentTimeMillis();
        while ((len = finp.read(buffer)) != -1) {
            cout.write(buffer, 0, len);
        }
        //解密完成
        LogHelper2.debug("解密花费时间(s)：" + (System.currentTimeMillis() - startTime) / 1000.0);
        // Closing cout first runs the cipher's final step, writing the last block, and also closes
        // out.
        cout.close();
        finp.close();
        out.close();
    }

    /**
     * 加密文件
     *
     * @return 加密后缓存文件的路径
     */
    public String encryptFile(Key key) throws Exception {

        byte[] buffer = new byte[50 * 1024];
        LogHelper2.info("每次缓冲byte大小：" + 50 + "*1024");

        Long startTime = System.currentTimeMillis();
        Cipher cipher = Cipher.getInstance(TRANSFORMATION, new BouncyCastleProvider());
        // An ExceptionInInitializerError is sent to the crash reporter and init is tried again
        // with the same material; any other exception is reported and logged, not rethrown.
        try {
            IvParameterSpec iv = new IvParameterSpec(SecurityPaths.KEY_MATERIAL);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        } catch (ExceptionInInitializerError initializer) {
            CrashReport.postCatchedException(initializer);
            byte[] keyMaterial = SecurityPaths.KEY_MATERIAL;
            IvParameterSpec iv = new IvParameterSpec(keyMaterial);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            LogUtils.error(e);
        }

        LogHelper2.info("生成Cipher花费时间(s)：" + (System.currentTimeMillis() - startTime) / 1000.0);
        InputStream finp;
        // A stream given through setInputStream takes precedence over sourcePath.
        if (inputStream == null) {
            finp = new FileInputStream(new File(sourcePath));//源文件
        } else {
            finp = inputStream;
        }

        File file = new File(SecurityPaths.cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        Long timInt = System.currentTimeMillis();
        //目标路径缓冲
        String cacheFilePath = SecurityPaths.cachePath + timInt + ".miveren";

        FileOutputStream out = new FileOutputStream(new File(cacheFilePath));//目标文件，类似于在硬盘上创建一个文件

        // Reading cin yields encrypted bytes; PKCS5 padding always adds 1 to 16 bytes, so 100
        // input bytes give 112 and 32 give 48.
        CipherInputStream cin = new CipherInputStream(finp, cipher);

        int len = 0;
        startTime = System.currentTimeMillis();

        while ((len = cin.read(buffer)) != -1) { //cin取决于cipher,读出的是加密后的数据
            out.write(buffer, 0, len);
            // Flushes after each chunk so written data reaches the file as it goes.
            out.flush();
        }
        //加密完成
        LogHelper2.info("加密花费时间(s)：" + (System.currentTimeMillis() - startTime) / 1000.0);


        // Closing cin also closes finp, so a stream supplied through setInputStream is closed here
        // too.
        cin.close();
        finp.close();
        out.close();
        return cacheFilePath;
    }

    /**
     * 生成密钥
     *
     * @return 密钥的字节,失败时为空数组
     */
    public byte[] generateKey() {
        KeyGenerator kgen = null;
        try {
            kgen = KeyGenerator.getInstance(ALGORITHM);//先得到一个生产 AES密钥的KeyGenerator
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(e);
            // The empty array marks failure; passing it to encryptBytes or decryptBytes makes
            // SecretKeySpec throw IllegalArgumentException.
            return new byte[0];
        }
        // 128 bits gives a 16-byte key, a valid size for encryptBytes and decryptBytes.
        kgen.init(128);  //根据KeyGenerator 来指定AES的密钥长度
        //生成一个密钥
        SecretKey secretKey = kgen.generateKey();
        return secretKey.getEncoded();
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    /**
     * Stores the reference only; the stream is read and closed by the next encryptFile call.
     */
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
