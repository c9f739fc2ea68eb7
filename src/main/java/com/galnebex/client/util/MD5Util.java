/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as lowercase hex, two
 * digits per byte.
 */
package com.galnebex.client.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @Des: 功能： MD5加密
 */
public class MD5Util {

	private MD5Util() {
	}

	/**
	 * 取字符串(UTF-8)的MD5
	 * @return 32位小写十六进制字符串
	 */
	public static String encrypt(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] digest = md5.digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			// b & 0xff yields the unsigned value 0..255 and %02x pads it, so 10 prints as 0a and
			// the result is always 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
