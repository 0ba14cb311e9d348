/*
 * Encrypts and decrypts strings with Triple DES in ECB mode with PKCS5 padding, carrying
 * ciphertext as Base64 text. Keys come from the caller's password joined with
 * Constant.ENCRYPT_KEY, hashed with MD5, with the first 24 characters of the lowercase hex digest
 * used as key bytes. encrypt runs key derivation, UTF-8 encoding, encryptBytes and Base64 in that
 * order; decrypt and decryptWithCharset reverse it, and decryptCached first tries KeyStoreCipher
 * before falling back to decrypt. Most failures are logged to BuglyLog, reported to CrashReport
 * and returned as null instead of thrown. The only shared state is the lazily created singleton,
 * which holds no fields of its own.
 */
package com.miveren.qixin.subapps.rxmail.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.utils.KeyStoreCipher;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * 3DES加密工具类
 */
public class ThreeDesCrypto {

    /**
     * 3DES算法名
     */
    private static final String algorithmName = "DESede";
    /**
     * 3DES加密模式及补位方式 ECB/PKCS5Padding
     */
    private static final String transformation = "DESede/ECB/PKCS5Padding";
    /**
     * 默认字符集
     */
    private static final String charsetName = "UTF-8";
    /**
     * 日志log标识
     */
    private static final String logTag = "RMThreeDes";

    /**
     * Lazily filled by getInstance; the instance methods read only the static constants, so every
     * caller shares the same stateless object.
     */
    static ThreeDesCrypto instance;

    /**
     * 生成MD5
     * @param md5Src String
     * @return String
     */
    private static final String md5Hex(String md5Src) {
        // 用来将字节转换成 16 进制表示的字符
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            //声明加密串数组
            byte[] strTemp = md5Src.getBytes();
            // 使用指定的字节更新摘要
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            // md5Src.getBytes() uses the platform default charset, so non-ASCII input hashes to
            // UTF-8 bytes only where that is the default.
            mdTemp.update(strTemp);
            // 通过执行诸如填充之类的最终操作完成哈希计算。在调用此方法之后，摘要被重置
            byte[] md = mdTemp.digest();
            // 将密文它转换成MD5字符串
            int j = md.length;
            // An MD5 digest is 16 bytes, so this yields a 32-character lowercase hex string.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to an int before shifting, so the mask keeps only the
                // high nibble: byte 0xA3 (-93) becomes 0xFFFFFFA3, shifts to 0x0FFFFFFA, masks to
                // 0xA, and emits 'a' then '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            // 将16进制“密文”变成MD5字符串(字符数组形式)
            return new String(str);
        } catch (Exception e) {
            // On any failure the method returns null, and buildKey then works on that null.
            BuglyLog.e(logTag, e.getMessage());
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * Renders bytes as uppercase, colon-separated hex pairs, e.g. {0x0A, 0xFF} gives "0A:FF"; an
     * empty array gives "".
     */
    private static String bytesToHex(byte[] bytes) {
        String result = "";
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps negative bytes in the range 0 to 255, and single digits are
            // padded so every byte takes two characters.
            hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result += hex;
            if (i < bytes.length - 1) {
                result += ":";
            }
        }
        return result.toUpperCase();
    }

    /**
     * Decodes as UTF-8, falling back to the platform default charset if UTF-8 is not supported.
     */
    private static String bytesToString(byte[] b) {
        String result;
        try {
            result = new String(b, charsetName);
        } catch (UnsupportedEncodingException e) {
            result = new String(b);
            CrashReport.postCatchedException(e);
        }
        return result;
    }

    /**
     * 3DES 解密
     */
    private static byte[] decryptBytes(byte[] keybyte, byte[] src) {
        // A null key or null input returns an empty array rather than null, so callers treat it as
        // a successful decryption of nothing.
        if (keybyte != null && src != null) {
            try {
                // SecretKeySpec takes the raw bytes without the parity checks that DESedeKeySpec
                // applies; the 24 bytes from buildKey fill the three DES subkeys.
                SecretKey deskey = new SecretKeySpec(keybyte, algorithmName);
                Cipher cipher = Cipher.getInstance(transformation);
                cipher.init(Cipher.DECRYPT_MODE, deskey);
                // ECB needs no IV, so identical plaintext blocks under the same key always give
                // identical ciphertext blocks.
                return cipher.doFinal(src);
            } catch (InvalidKeyException e) {
                BuglyLog.e(logTag, e.getMessage(), e);
                BuglyLog.e(logTag, "========src=======" + bytesToString(Base64.encode(src, Base64.DEFAULT)));
                CrashReport.postCatchedException(e);
            } catch (NoSuchAlgorithmException e) {
                BuglyLog.e(logTag, e.getMessage(), e);
                BuglyLog.e(logTag, "========src=======" + bytesToString(Base64.encode(src, Base64.DEFAULT)));
                CrashReport.postCatchedException(e);
            } catch (NoSuchPaddingException e) {
                BuglyLog.e(logTag, e.getMessage(), e);
                BuglyLog.e(logTag, "========src=======" + bytesToString(Base64.encode(src, Base64.DEFAULT)));
                CrashReport.postCatchedException(e);
            } catch (IllegalBlockSizeException e) {
                BuglyLog.e(logTag, e.getMessage(), e);
                BuglyLog.e(logTag, "========src=======" + bytesToString(Base64.encode(src, Base64.DEFAULT)));
                CrashReport.postCatchedException(e);
            } catch (BadPaddingException e) {
                BuglyLog.e(logTag, e.getMessage(), e);
                BuglyLog.e(logTag, "========src=======" + bytesToString(Base64.encode(src, Base64.DEFAULT)));
                CrashReport.postCatchedException(e);
            } catch (Exception e) {
                BuglyLog.e(logTag, e.getMessage(), e);
                BuglyLog.e(logTag, "========src=======" + bytesToString(Base64.encode(src, Base64.DEFAULT)));
                CrashReport.postCatchedException(e);
            }
        } else {
            return "".getBytes();
        }
        // Reached only after a caught exception, so null signals a decryption failure, unlike the
        // empty array returned for null input.
        return null;
    }

    /**
     * 3DES 加密
     */
    private static byte[] encryptBytes(byte[] keybyte, byte[] src) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // Unlike decryptBytes there is no null guard, so a null key or input ends in the
            // generic catch and returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keybyte, algorithmName));
            return cipher.doFinal(src);
        } catch (InvalidKeyException e) {
            BuglyLog.e(logTag, e.getMessage(), e);
            CrashReport.postCatchedException(e);
        } catch (NoSuchAlgorithmException e) {
            BuglyLog.e(logTag, e.getMessage(), e);
            CrashReport.postCatchedException(e);
        } catch (NoSuchPaddingException e) {
            BuglyLog.e(logTag, e.getMessage(), e);
            CrashReport.postCatchedException(e);
        } catch (IllegalBlockSizeException e) {
            BuglyLog.e(logTag, e.getMessage(), e);
            CrashReport.postCatchedException(e);
        } catch (BadPaddingException e) {
            BuglyLog.e(logTag, e.getMessage(), e);
            CrashReport.postCatchedException(e);
        } catch (Exception e) {
            BuglyLog.e(logTag, e.getMessage(), e);
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * 生成 3DES 加密密钥
     * @throws java.io.UnsupportedEncodingException
     */
    private static byte[] buildKeyFromMd5(String md5) throws UnsupportedEncodingException {
        // Same derivation as buildKey but hashes its argument with commons-codec directly, without
        // adding Constant.ENCRYPT_KEY.
        String md5Hex = new String(Hex.encodeHex(DigestUtils.md5(md5)));
        // 加密序列
        byte[] tmp = new String(md5Hex).getBytes(charsetName);
        // 加密序列获取24位密钥
        byte[] enKey = new byte[24];// 加密密钥
        // Keeps the first 24 of the 32 ASCII hex characters, because Triple DES needs a 24-byte
        // key.
        for (int i = 0; i < 24; i++) {
            enKey[i] = tmp[i];
        }
        return enKey;
    }

    public static ThreeDesCrypto getInstance() {
        // The check and creation run under the class lock, so concurrent first calls still create
        // a single instance.
        synchronized (ThreeDesCrypto.class) {
            if (instance == null) {
                instance = new ThreeDesCrypto();
            }
        }
        return instance;
    }

    private static SecretKey createSecretKey(String keyString) throws Exception {

        byte[] key = keyString.getBytes(charsetName);
        // DESedeKeySpec reads the first 24 bytes of the UTF-8 key and throws InvalidKeyException
        // if it has fewer.
        DESedeKeySpec dks = new DESedeKeySpec(key);
        SecretKeyFactory skf = SecretKeyFactory.getInstance(algorithmName);
        SecretKey sk = skf.generateSecret(dks);

        return sk;
    }

    private static byte[] buildKey(String password) {//password参数与ENCRYPT_KEY组合生成密钥
        // The same password always gives the same key, since the extra constant is fixed, so text
        // encrypted here can be decrypted by any call given that password.
        String md5Hex = md5Hex(password + Constant.ENCRYPT_KEY);
        byte[] tmp = new byte[0];
        try {
            tmp = new String(md5Hex).getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            CrashReport.postCatchedException(e);
        }
        // 加密序列获取24位密钥
        byte[] enKey = new byte[24];// 加密密钥
        // tmp holds 32 ASCII hex bytes from the MD5 string; for example, digest
        // "9e107d9d372bb6826bd81d3542a419d6" gives the key bytes of "9e107d9d372bb6826bd81d35".
        for (int i = 0; i < 24; i++) {
            enKey[i] = tmp[i];
        }

        return enKey;
    }

    /**
     * 加密流程：
     * 1、	输入：原明文{String}   密钥{key}
     * 2、	将原明文按照utf-8编码成byte[]
     * 3、	将原明文byte数组按照3DES加密算法加密
     * 4、	将第三步加密结果Base64编码
     * 5、	输出：将第四步结果按utf-8解成的字符串
     */
    public String encrypt(String key, String content) {
        byte[] enKey = new byte[0];
        String finalResult = null;
        byte[] result = new byte[0];
        try {
            enKey = buildKey(key);//生成密钥
            // Plaintext is encoded as UTF-8 explicitly, so decrypt's UTF-8 decoding restores it on
            // any platform.
            result = encryptBytes(enKey, content.getBytes(charsetName));//返回3DES加密结果

            // Base64.DEFAULT inserts line breaks in long output and ends with a newline;
            // Base64.decode in decrypt accepts these.
            byte[] encoded = Base64.encode(result, Base64.DEFAULT);//Base64编码

            finalResult = new String(encoded, charsetName);//解码
        } catch (UnsupportedEncodingException e) {
            //改用RMBase64编码
            finalResult = RMBase64.encode(result);
            BuglyLog.e(logTag, "========decode=======" + result.toString());
            CrashReport.postCatchedException(e);
        } catch (Exception e) {
            // Any other failure, such as encryptBytes returning null, is reported and leaves
            // finalResult null.
            CrashReport.postCatchedException(e);
        }
        return finalResult;
    }

    /**
     * 解密流程：
     * 1、	输入：密文{String}  密钥{key}
     * 2、	将密文按utf-8编码后经过Base64解码成byte[]
     * 3、	将第二步的字节数组按照3DES算法解密
     * 4、	输出：将第三步的字节数组按utf-8解成的字符串
     */
    public String decrypt(String key, String content) {
        byte[] enKey = buildKey(key);//生成密钥
        byte[] rs = null;
        String finalResult = null;


        try {
            // If Android Base64 rejects the text, both catch blocks retry with RMBase64 so that
            // differently encoded ciphertext can still be read.
            rs = Base64.decode(content.getBytes(charsetName), Base64.DEFAULT);//Base64解码
        } catch (UnsupportedEncodingException e) {
            //改用RMBase64解码
            rs = RMBase64.decode(content);
            BuglyLog.d(logTag, "====decode=======" + rs.toString());
            BuglyLog.d(logTag, "====content=======" + content);
            CrashReport.postCatchedException(e);
        } catch (Exception e) {
            rs = RMBase64.decode(content);
            BuglyLog.d(logTag, "====decode=======" + rs.toString());
            BuglyLog.d(logTag, "====content=======" + content);
            CrashReport.postCatchedException(e);
        }
        BuglyLog.i(logTag, "Charset:" + Charset.defaultCharset());

        // decryptBytes runs for the null check and again for the conversion; a null result means
        // the cipher failed and the method returns null.
        if (decryptBytes(enKey, rs) != null) {
            finalResult = bytesToString(decryptBytes(enKey, rs));
        } else {
            BuglyLog.d(logTag, "threeDesDecrypt called decryptMode is null ");
        }
        return finalResult;
    }

    /**
     * 先用KeyStoreCipher解密；结果为空或未改变时，重新走3des解密
     */
    public String decryptCached(String key, String text) {
        // KeyStoreCipher handles the text first; the 3DES path serves as the fallback.
        String cacheText = KeyStoreCipher.getInstance().decryptString(text, key);
        // An empty result or unchanged text is taken to mean KeyStoreCipher could not decrypt it,
        // so the text is treated as 3DES ciphertext.
        if (TextUtils.isEmpty(cacheText) || text.equals(cacheText)) {
            return decrypt(key, text);
        }
        return cacheText;
    }

    /**
     * 解密流程：
     * 1、	输入：密文{String}  密钥{key}
     * 2、	将密文按utf-8编码后经过Base64解码成byte[]
     * 3、	将第二步的字节数组按照3DES算法解密
     * 4、	输出：将第三步的字节数组按utf-8解成的字符串
     */
    public static String decryptWithCharset(String key, String text) {
        byte[] enKey = buildKey(key);
        byte[] data = new byte[0];
        String finalResult = null;

        try {
            // Unlike decrypt there is no RMBase64 fallback: an encoding failure leaves data empty,
            // and invalid Base64 throws out of this method.
            data = Base64.decode(text.getBytes(charsetName), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            BuglyLog.e(logTag, "========decode=======" + data.toString());
            BuglyLog.e(logTag, "========content=======" + text);
            CrashReport.postCatchedException(e);
        }
        BuglyLog.i(logTag, "Charset:" + Charset.defaultCharset());

        // An empty data array passes the null check only if the cipher accepts it; otherwise
        // decryptBytes logs the failure and the result stays null.
        if (decryptBytes(enKey, data) != null) {
            finalResult = bytesToString(decryptBytes(enKey, data));
        } else {
            BuglyLog.d(logTag, "threeDesDecryptWithCharset called decryptMode is null ");
        }

        return finalResult;
    }

}
