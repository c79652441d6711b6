/*
 * Hashes text to a lowercase hex MD5 string.
 */
package com.selrovan.usersdk;

import java.security.MessageDigest;

public class SignUtils {

	/** 文本的 MD5（小写十六进制） */
	public static String sign(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes a negative byte such as -1 print as "ff". Each of the 16
				// digest bytes gives two characters, 32 in all.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Checked exceptions, and a NullPointerException from a null text, come out as
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
