/*
 * Hashes strings to MD5 hex, formats bytes as colon-separated hex, and runs Triple DES (DESede)
 * encryption and decryption. The two derive methods turn a string into a 24-byte key that is
 * passed as keybyte to encrypt3DES or decrypt3DES. No state is kept beyond the algorithm name.
 */
package com.miveren.qixin.subapps.api.utils;

import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.rfutils.utils.LogUtils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public  class CryptoUtils {

    /**
     * Bare algorithm name used for both the key spec and Cipher.getInstance, so mode and padding
     * are the security provider's defaults for DESede; encrypt and decrypt must share it for the
     * round trip to work.
     */
    private static final String ALGORITHM = "DESede";

    //MD5
    public static  final String md5Hex(String inStr) {
        // Builds the 32-character lowercase hex form of the 16-byte digest by hand. Each byte
        // yields its high nibble, then its low nibble, e.g. byte 0xA7 gives 'a' then '7'. The
        // input is encoded with the platform default charset. Any exception, including one from a
        // null inStr, is logged and null is returned.
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f' };
        try {
            byte[] btInput = inStr.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The unsigned shift and the & 0xf keep the index in 0..15 even for negative
                // bytes: for byte -89 (0xA7), >>> 4 then & 0xf gives 10.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
    }

    //16进制显示
    public static String bytesToColonHex(byte [] bytearray){
        String outstr=  "";

        for(int i=0 ; i<bytearray.length; i++){
            // & 0xFF maps the signed byte to 0..255, so toHexString gives one or two digits, and
            // single digits are zero-padded; {0x0A, (byte) 0xFF} becomes "0A:FF", and an empty
            // array gives "".
            String str = Integer.toHexString(bytearray[i] & 0xFF);
            if(str.length()==1){
                outstr += ("0"+str);
            }else{
                outstr += str;
            }
            if(i<bytearray.length-1){
                outstr += ":";
            }
        }
        return outstr.toUpperCase();
    }

    /**
     * 3DES解密
     * @param keybyte
     * @param src
     * @return
     */
    public static  byte[] decrypt3DES(byte[] keybyte, byte[] src) {
        // Any failure, such as a bad key length, ciphertext of the wrong length or padding, or a
        // missing algorithm, prints the stack trace and falls through to return null, so callers
        // must check for null.
        try {
            //生成密钥
            SecretKeySpec deskey = new SecretKeySpec(keybyte, ALGORITHM);
            //解密
            Cipher c1 = Cipher.getInstance(ALGORITHM);
            c1.init(Cipher.DECRYPT_MODE, deskey);
            return c1.doFinal(src);
        } catch (java.security.NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (javax.crypto.NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

    /**
     * 3DES加密，密钥为24字节
     * @param keybyte
     * @param src
     * @return
     */
    public static byte[] encrypt3DES(byte[] keybyte,byte[] src) {
        // Same flow as decrypt3DES in ENCRYPT_MODE; keybyte must be a valid DESede key length,
        // which the 24 bytes from the derive methods satisfy, or null comes back.
        try {
            // 生成密钥
            SecretKeySpec deskey = new SecretKeySpec(keybyte, ALGORITHM);
            // 加密
            Cipher c1 = Cipher.getInstance(ALGORITHM);
            c1.init(Cipher.ENCRYPT_MODE, deskey);
            return c1.doFinal(src);
        } catch (java.security.NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (javax.crypto.NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }


    /**
     * 处理Key
     *
     * @param md5Key
     * @return
     */
    public static byte[] deriveKeyBytes(String md5Key) {
        // Constant.ENCRYPT_KEY is appended before hashing, so the same md5Key yields a different
        // key here than in deriveKeyFromMd5. The key is the character codes of the first 24 of the
        // 32 hex characters, not the raw digest bytes; the last 8 characters are dropped.
        String key = md5Key +
                Constant.ENCRYPT_KEY;
        // 将密钥转换成MD5密钥
        String tripleDesKey = md5Hex(key);
        // 获取密钥数组字节
        byte[] keyBytes = new String(tripleDesKey).getBytes();
        // 只取DES密钥长度字节
        byte[] desKey = new byte[24];
        int length = desKey.length;
        for (int i = 0; i < length; i++)
            desKey[i] = keyBytes[i];
        return desKey;
    }

    /**
     * 通过MD5加密Key来获得32位字符串，再截取24位字符串，实现三位DES加解密
     * @param md5Key
     * @return
     */
    public static byte[] deriveKeyFromMd5(String md5Key) {
        // 将密钥转换成MD5密钥
        String tripleDesKey = new String(Hex.encodeHex(DigestUtils.md5(md5Key)));
        // 获取密钥数组字节
        byte[] keyBytes = new String(tripleDesKey).getBytes();
        // 只取DES密钥长度字节
        byte[] desKey = new byte[24];
        // Hashes md5Key alone with commons-codec into lowercase hex text, like md5Hex, then keeps
        // the first 24 character bytes as the key.
        int length = desKey.length;
        for (int i = 0; i < length; i++)
            desKey[i] = keyBytes[i];
        return desKey;
    }
}
