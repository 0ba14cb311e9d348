/*
 * Encrypts and decrypts strings with DESede in ECB mode with PKCS5 padding, carrying ciphertext as
 * Base64 without line breaks. Every call derives the key the same way: the seed is hashed with
 * KEY_DIGEST_ALGORITHM, toHexBytes writes the digest as lowercase hex ASCII bytes, and
 * DESedeKeySpec takes the first 24 of those bytes. The buildAuthParams methods gather login fields
 * into a map, turn it into JSON and pass it through encrypt3Des. Errors inside the cipher steps
 * are caught and come back as null, and decrypt3Des then returns its own input.
 */
package com.miveren.qixin.utils;

import android.util.Base64;

import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DesCipherUtils {

    /**
     * Also serves as the switch label in createDesKey, so any other transformation string yields a
     * null key.
     */
    private static final String TRANSFORMATION_3DES = "DESede/ECB/PKCS5Padding";
    private static final String ALGORITHM_DESEDE = "DESede";
    private static final String EMPTY_STRING = "";
    /**
     * Hashed to form the key shared by encryption and decryption. A different seed on the other
     * side makes decryption fail, and decrypt3Des then hands back its input.
     */
    private static final String DES_KEY_SEED = "YOUR_DES_KEY_SEED";
    /** The key is the hex of this digest of the seed (an empty algorithm name has no MessageDigest). */
    private static final String KEY_DIGEST_ALGORITHM = "SHA-256";

    /**
     * Null input gives null. Malformed Base64 makes Base64.decode throw IllegalArgumentException,
     * which is caught neither here nor in the decrypt methods.
     */
    private static byte[] base64Decode(String base64Text) {
        if (base64Text == null) {
            return null;
        }
        return Base64.decode(base64Text.getBytes(), Base64.NO_WRAP);
    }

    private static String base64DecodeToString(String base64Text) {
        byte[] plain = base64Decode(base64Text);
        if (plain == null) {
            return null;
        }
        return new String(plain);
    }

    private static String base64EncodeString(String text) {
        byte[] plain = text.getBytes();
        byte[] base64 = Base64.encode(plain, Base64.NO_WRAP);
        return new String(base64);
    }

    private static String base64EncodeBytes(byte[] bytes) {
        byte[] base64 = Base64.encode(bytes, Base64.NO_WRAP);
        return new String(base64);
    }

    /**
     * Splits on '%' and, in each piece after the first, drops the first two characters when both
     * are hex digits; the pieces are then joined without the '%' signs. Example: "a%41b%zz" splits
     * into "a", "41b", "zz", becomes "a", "b", "zz" and is returned as "abzz".
     */
    private static String urlDecode(String text) {
        String[] encodedParam = text.split("%");
        String resultParam = "";
        if (encodedParam.length <= 1) {
            return text;
        } else {
            //因为第一份是%符号前面的文本
            for (int i = 1; i < encodedParam.length; i++) {
                if (encodedParam[i].length() >= 2) {
                    char first = encodedParam[i].charAt(0);
                    char second = encodedParam[i].charAt(1);
                    if (isHexDigit(first) && isHexDigit(second)) {
                        //%开头后面两位是编码16进制文本，将其替换为空
                        encodedParam[i] = new String(new byte[]{}) + encodedParam[i].substring(2);
                    }
                }
            }
            //前面拼接
            for (String s : encodedParam) {
                resultParam += s;
            }
            return resultParam;
        }
    }

    /**
     * The ASCII ranges 48–57, 65–70 and 97–102 are '0'–'9', 'A'–'F' and 'a'–'f'.
     */
    private static boolean isHexDigit(char c) {
        boolean b1 = c >= 48 && c <= 57;
        boolean b2 = c >= 65 && c <= 70;
        boolean b3 = c >= 97 && c <= 102;
        return b1 || b2 || b3;
    }


    /**
     * Each byte becomes two lowercase hex characters, high nibble first. The & 0xF after >>>
     * discards the sign bits a negative byte brings in, so 0xA3 gives "a3". Null or empty input
     * returns null.
     */
    public static String toHexString(byte[] digest) {
        char[] symbols = new char[]{'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        if (digest == null || digest.length == 0) {
            return null;
        }
        char[] text = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            text[2 * i] = symbols[(digest[i] >>> 4) & 0xF];
            text[2 * i + 1] = symbols[digest[i] & 0xF];
        }
        return new String(text);
    }

    /**
     * 解密操作
     * (1) Base64 解码
     * (2) 解码后的数据做 3DES 解密(DESede)
     *
     * @param cipherText Base64加密信息文本
     * @return 解密字符串，解密失败时返回原文
     */
    public static String decrypt3Des(String cipherText) {
        //base64解码
        byte[] cipher = base64Decode(cipherText);
        /* 整个加解密的过程中共用一个KEY */
        byte[] digest = digest(KEY_DIGEST_ALGORITHM, DES_KEY_SEED);
        // 生成密钥
        byte[] key = toHexBytes(digest);
        //解密结果
        byte[] tmpBytes = desDecrypt(TRANSFORMATION_3DES, cipher, key);

        // desDecrypt returns null on any failure, such as a wrong key, bad padding or null input,
        // so the caller then gets the original Base64 text back unchanged.
        String plain = cipherText;
        if (tmpBytes != null) {
            plain = new String(tmpBytes);
        }
        return plain;
    }


    /**
     * Decrypts the same way as decrypt3Des, splits the plaintext on ':' and returns the third
     * part, or the second when there are only two; when decryption fails it returns the input.
     * Examples: "u:p:t" gives "t", "u:p" gives "p". Plaintext without ':' keeps the preset array
     * of three nulls, so the result is null.
     */
    public static String decryptAndExtractField(String cipherText) {
        //base64解码
        byte[] cipher = base64Decode(cipherText);
        /* 整个加解密的过程中共用一个KEY */
        byte[] digest = digest(KEY_DIGEST_ALGORITHM, DES_KEY_SEED);
        // 生成密钥
        byte[] key = toHexBytes(digest);
        //解密结果
        byte[] tmpBytes = desDecrypt(TRANSFORMATION_3DES, cipher, key);

        //按":"分割后取第三段，不足三段时取第二段
        String plain = cipherText;
        if (tmpBytes != null) {
            String plainText = new String(tmpBytes);
            String[] split = new String[3];
            if (plainText.contains(":")) {
                // -1 keeps a trailing empty part, so "a:" still has a second part ("").
                split = plainText.split(":", -1);
            }
            if (split.length > 2) {
                plain = split[2];
            } else {
                plain = split[1];
            }
        }
        return plain;
    }


    /**
     * 对utf-8字符串进行摘要处理
     *
     * @param  str 待处理的字符串
     *
     * @return 处理结果的字节数据
     */
    public static byte[] digest( String instance,  String str)  {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(instance);

            digest.update(str.getBytes());
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
            return null;
        }

        return digest.digest();
    }

    /**
     * 加密操作
     * (1) 取字符串的字节数据
     * (2) 对数据进行 3DES 加密 (3DES)
     * (3) Base64编码，然后返回编码后的结果
     *
     * @param str 要加密的字符串
     * @return 加密后的字符串
     */
    public static String encrypt3Des(String str) {
        // 获取key
        byte[] digest = digest(KEY_DIGEST_ALGORITHM, DES_KEY_SEED);
        // 生成密钥
        byte[] key = toHexBytes(digest);
        // str.getBytes and the new String in decrypt3Des both use the platform default charset, so
        // both sides must share it for text to round-trip.
        byte[] cipher = desEncrypt(TRANSFORMATION_3DES, str.getBytes(), key);
        String encryString = base64EncodeBytes(cipher);

        return encryString;
    }

    /**
     * id_card is added only for a non-empty cardNum, and auth_type follows
     * GlobalConfig.isPartyBuild. The result is the JSON encrypted by encrypt3Des and
     * Base64-encoded.
     */
    public static String buildAuthParams(String userName, String cardNum,
                                         String password, String oldPassword) {
        userName = AccountUtils.convertAccountForEnv(userName);

        HashMap<String, Object> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("password", password);
        params.put("old_password", oldPassword);
        // The millisecond timestamp changes on every call, so identical credentials still produce
        // different ciphertext.
        params.put("timestamp", "" + System.currentTimeMillis());
        params.put("ext_token", "");

        if (StringUtils.isNotEmpty(cardNum)) {
            params.put("id_card", cardNum);
        }

        if (GlobalConfig.isPartyBuild) {
            params.put("auth_type", "partybuild");
        } else {
            params.put("auth_type", "ruixin");
        }

        String jsonStr = JsonUtils.mapToJsonString(params);

        return encrypt3Des(jsonStr);
    }


    /**
     * Builds the same map as buildAuthParams and adds iam_token and app_code only when signParams
     * holds exactly two values; any other count adds neither.
     */
    public static String buildSignedAuthParams(String userName, String cardNum,
                                         String password, String oldPassword, String... signParams) {
        userName = AccountUtils.convertAccountForEnv(userName);

        HashMap<String, Object> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("password", password);
        params.put("old_password", oldPassword);
        params.put("timestamp", "" + System.currentTimeMillis());
        params.put("ext_token", "");

        if (StringUtils.isNotEmpty(cardNum)) {
            params.put("id_card", cardNum);
        }

        if (GlobalConfig.isPartyBuild) {
            params.put("auth_type", "partybuild");
        } else {
            params.put("auth_type", "ruixin");
        }

        if (signParams != null && signParams.length == 2)
        {
            params.put("iam_token", signParams[0]);
            params.put("app_code", signParams[1]);
        }


        String jsonStr = JsonUtils.mapToJsonString(params);

        return encrypt3Des(jsonStr);
    }

    /**
     * Works like toHexString but returns the hex characters as ASCII bytes. A 32-byte SHA-256
     * digest gives 64 bytes, and DESedeKeySpec reads only the first 24, so the key holds only
     * hex-digit characters.
     */
    public static byte[] toHexBytes(byte[] digest) {
        char[] symbols = new char[]{'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        if (digest == null || digest.length == 0) {
            return null;
        }
        byte[] text = new byte[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            text[2 * i] = (byte) (symbols[(digest[i] >>> 4) & 0xF]);
            text[2 * i + 1] = (byte) (symbols[digest[i] & 0xF]);
        }
        return text;
    }

    /**
     * Any exception is printed and gives null, including the one Cipher.init throws for a null key
     * from createDesKey; callers treat null as failure.
     */
    private static byte[] desEncrypt(String des, byte[] srcBytes, byte[] key) {
        byte[] dstBytes = null;
        try {
            Key secretKey = createDesKey(des, key);
            Cipher cipher = Cipher.getInstance(des);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            dstBytes = cipher.doFinal(srcBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dstBytes;
    }

    private static byte[] desDecrypt(String des, byte[] cipherPaddingBytes, byte[] key) {
        byte[] srcBytes = null;
        try {
            Key secretKey = createDesKey(des, key);
            Cipher cipher = Cipher.getInstance(des);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            srcBytes = cipher.doFinal(cipherPaddingBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return srcBytes;
    }

    /**
     * Only TRANSFORMATION_3DES is recognised, and any other string returns null. DESedeKeySpec
     * rejects keys shorter than 24 bytes with InvalidKeyException, which is logged here. A null
     * key array throws NullPointerException instead, which is left to the caller's catch.
     */
    private static Key createDesKey(String des, byte[] key) {
        Key desKey = null;
        switch (des) {
            case TRANSFORMATION_3DES: {
                try {
                    DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(key);
                    SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(ALGORITHM_DESEDE);
                    desKey = secretKeyFactory.generateSecret(deSedeKeySpec);
                } catch (InvalidKeyException | NoSuchAlgorithmException | InvalidKeySpecException e) {
                    LogUtils.log(e);
                }
                break;
            }
        }
        return desKey;
    }

}
