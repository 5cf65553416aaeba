/*
 * Hashes text with MD5 into a 32-character lowercase hex string, and XORs every character of a
 * string with one int.
 */
package com.lordenor.wxrd.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5加密工具
 */
public class EncryptUtils {

	/**
	 * md5加密
	 */
	public static String md5(String string) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(string.getBytes());
			StringBuilder result = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff turns a negative byte into 0..255, and a single hex digit gets
				// a leading 0 so every byte takes two characters.
				String temp = Integer.toHexString(b & 0xff);
				if (temp.length() == 1) {
					result.append("0" + temp);
				} else {
					result.append(temp);
				}
			}
			return result.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 异或加解密
	 */
	public static String xorString(String key, int i) {
		final char[] charArray = key.toCharArray();
		for (int j = 0; j < charArray.length; j++) {
			// Only the low 16 bits of i affect each char, and applying the same i twice restores
			// the original text.
			charArray[j] = (char) (charArray[j] ^ i);
		}
		return new String(charArray);
	}
}
