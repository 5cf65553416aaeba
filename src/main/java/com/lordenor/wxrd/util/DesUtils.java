/*
 * Encrypts and decrypts with DES using two cipher objects that the static initializer builds once
 * from a single key derived from a fixed string. Strings are encrypted from their default-charset
 * bytes and carried as lowercase hex, so decrypt(String) reverses encrypt(String) through
 * fromHexString.
 */
package com.lordenor.wxrd.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密/解密工具
 */
public class DesUtils {
	private static Cipher encryptCipher;
	private static Cipher decryptCipher;

	static {
		initCiphers();
	}

	/**
	 * Any failure is swallowed and leaves the cipher fields null; encrypt calls this method again
	 * in that case.
	 */
	private static void initCiphers() {
		try {
			Key key = buildKey();
			encryptCipher = Cipher.getInstance("DES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			decryptCipher = Cipher.getInstance("DES");
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
		} catch (Exception e) {

		}
	}

	private static Key buildKey() {
		String seed = "YOUR_DES_KEY_SEED";
		int seedHash = seed.hashCode();
		byte keyBytes[] = new byte[8];
		// The key bytes are the leading characters of the seed's hashCode written as decimal text;
		// a shorter string leaves the remaining bytes of the 8 at zero.
		byte temp[] = String.valueOf(seedHash).getBytes();
		for (int i = 0; i < temp.length && i < keyBytes.length; i++) {
			keyBytes[i] = temp[i];
		}
		return new SecretKeySpec(keyBytes, "DES");
	}

	public static String toHexString(byte b[]) throws Exception {
		int len = b.length;
		int value;
		StringBuffer sb = new StringBuffer(len * 2);
		int i = 0;
		for (; i < len; i++) {
			value = b[i];
			// Adds 256 to move a negative byte into 0..255; values under 16 get a leading 0 so
			// every byte is exactly two hex digits.
			while (value < 0) {
				value += 256;
			}
			if (value < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(value, 16));
		}
		String hexString = sb.toString();
		return hexString;
	}

	public static byte[] fromHexString(String s) throws Exception {
		byte[] bytes = s.getBytes();
		int i = bytes.length;
		// Each pair of characters becomes one byte, so the input must have even length; with an
		// odd length the last two-character read runs past the end.
		byte[] result = new byte[i / 2];
		int j = 0;
		while (true) {
			if (j >= i) {
				return result;
			}
			String str = new String(bytes, j, 2);
			result[(j / 2)] = ((byte) Integer.parseInt(str, 16));
			j += 2;
		}
	}

	public byte[] encrypt(byte[] data) throws Exception {
		if (encryptCipher == null) {
			initCiphers();
		}
		return encryptCipher.doFinal(data);
	}

	public String encrypt(String data) throws Exception {
		return toHexString(encrypt(data.getBytes()));
	}

	public byte[] decrypt(byte[] data) throws Exception {
		if (encryptCipher == null) {
			initCiphers();
		}
		return decryptCipher.doFinal(data);
	}

	public String decrypt(String data) throws Exception {
		return new String(decrypt(fromHexString(data)));
	}
}
