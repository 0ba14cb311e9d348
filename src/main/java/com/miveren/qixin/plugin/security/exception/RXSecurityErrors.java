/*
 * Holds the numeric return codes and the Chinese message texts for encryption and decryption
 * failures, for use as the retId and text arguments of RXSecurityException. The texts name
 * failures of encryption, of link addresses, of the encryption input stream and of encrypted or
 * decrypted file addresses.
 */
package com.miveren.qixin.plugin.security.exception;

public class RXSecurityErrors {
    public static final int RET_ID_FIRST = 10001;
    public static final int RET_ID_SECOND = 10002;
    public static final String ENCRYPT_ERROR = "加密异常";
    public static final String ENCRYPT_ERROR_ALT = "加密异常";
    public static final String LINK_ADDRESS_ERROR = "链接地址异常";
    public static final String ENCRYPT_STREAM_ERROR = "加密文件输入流异常";
    public static final String ENCRYPT_FILE_ADDRESS_ERROR = "加密文件地址异常";

    public static final String DECRYPT_ERROR = "解密异常";
    public static final String DECRYPT_ERROR_ALT = "解密异常";
    public static final String DECRYPT_FILE_ADDRESS_ERROR = "解密文件地址异常";
}
