/*
 * Collects byte and identifier helpers: hex encoding and decoding, AES encryption and decryption
 * keyed from two 8-byte inputs, random 16-byte values taken from a UUID, minimal little-endian
 * encoding of longs, numeric range checks for id classes, and thin wrappers over
 * BinMessageDecoder. Both AES methods share one Cipher, created lazily in a static field, and
 * re-initialize it with their own mode and key on every call.
 */
package com.taldato.bailingvideo.util;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinFieldMap;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessageDecoder;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessageItem;

public class ByteUtils {
	private static Cipher cipher;
	/*constant*/
	public static final String EMPTY = "";
	public static final String COMMA = ",";
	public static final long SHORT_ID_MIN = 100000;
	public static final long SHORT_ID_MAX = 200000;
	public static final long ACCOUNT_ID_MIN = 600000000000L;
	public static final long ACCOUNT_ID_MAX = 699999999999L;
	public static byte[] key;
	public static final boolean ENABLED = true;

	/**
	 * Each byte becomes exactly two uppercase hex digits, negative bytes included, so {0x0A,
	 * (byte) 0xFF} gives "0AFF".
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(NetworkUtils2.format("%02X", b));
		}
		return sb.toString();
	}

	/**
	 * The 16-byte key is the first 8 bytes of deviceId followed by the first 8 of uuid; extra
	 * bytes are ignored, and an array shorter than 8 makes the put throw.
	 */
	public static byte[] decryptAes(byte[] src, byte[] deviceId, byte[] uuid)
			throws Exception {
		if (cipher == null) {
			cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
		}
		ByteBuffer b = ByteBuffer.allocate(16);
		b.put(deviceId, 0, 8);
		b.put(uuid, 0, 8);
		SecretKeySpec skeySpec = new SecretKeySpec(b.array(), "AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(src);
	}

	public static byte[] encryptAes(byte[] src, byte[] deviceId, byte[] uuid)
			throws Exception {
		if (cipher == null) {
			cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
		}
		ByteBuffer b = ByteBuffer.allocate(16);
		b.put(deviceId, 0, 8);
		b.put(uuid, 0, 8);
		SecretKeySpec skeySpec = new SecretKeySpec(b.array(), "AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(src);
	}

	public static ArrayList<BinMessageItem> parseMessages(byte[] bytes) {
		return BinMessageDecoder.decode(bytes).getItems();
	}

	public static String randomHexString() {
		return toHex(randomUuidBytes());
	}

	/**
	 * Writes the low 64 bits before the high 64 bits; flip does not change what array() returns,
	 * which is the whole 16-byte backing array.
	 */
	public static byte[] randomUuidBytes() {
		UUID uuid = UUID.randomUUID();
		ByteBuffer bb = ByteBuffer.allocate(16);
		bb.putLong(uuid.getLeastSignificantBits());
		bb.putLong(uuid.getMostSignificantBits());
		bb.flip();
		return bb.array();
	}

	public static boolean isEmpty(String str) {
		return (str == null || str.equals(EMPTY));
	}

	public static byte[] longToBytes(long data) {
		if (data == 0x00) {
			return new byte[] { 0x00 };
		}
		// Counts bytes up to the highest non-zero one and writes them least significant first:
		// 0x1234 has 51 leading zeros, 51 / 8 = 6, so 2 bytes {0x34, 0x12}; a negative value takes
		// all 8 bytes.
		int bytesCount = 8 - (Long.numberOfLeadingZeros(data) / 8);
		byte[] bytes = new byte[bytesCount];
		for (int i = 0; i < bytes.length; ) {
			bytes[i] = (byte) (data >>> (8 * i++));
		}
		return bytes;
	}

	public static BinFieldMap decodeMessage(BinMessageItem message) {
		return BinMessageDecoder.decode(message.getPayload());
	}

	/**
	 * Decodes pairs of hex digits in either case: "ab12" gives {(byte) 0xAB, 0x12}, and an odd
	 * trailing character is ignored.
	 */
	public static byte[] hexToBytes(String s) {
		s = s.toLowerCase();
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0, j = 0; i < data.length; i++, j += 2) {
			data[i] = (byte) (((byte) (Character.digit(s.charAt(j), 16) & 0xff)) << 4 | ((byte) (Character
					.digit(s.charAt(j + 1), 16) & 0xff)));
		}
		return data;
	}

	public static boolean isSpecialId(long id) {
		return (900000000000L <= id && id <= 900999999999L);
	}

	public static boolean isAccountId(long id) {
		return (600000000000L <= id && id <= 699999999999L);
	}

	/**
	 * Short ids include 100000 but exclude 200000, while the account and special ranges include
	 * both ends.
	 */
	public static boolean isShortId(long id) {
		return (100000 <= id && id < 200000);
	}
}
