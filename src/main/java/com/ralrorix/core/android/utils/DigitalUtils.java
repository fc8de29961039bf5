/*
 * Computes MD5 digests as lowercase hex text; the String form encodes to UTF-8 and delegates to
 * the byte form, which uses a new digest instance and rethrows checked exceptions as
 * SystemException.
 */
package com.ralrorix.core.android.utils;

import com.ralrorix.core.android.lang.SystemException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigitalUtils {

	public static String md5(String param) {
		try {
			return md5(param.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			throw new SystemException(e);
		}
	}

	public static String md5(byte[] param) {
		MessageDigest md = getMd5Digest();
		return bytesToHex(md.digest(param));
	}

	private static MessageDigest getMd5Digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new SystemException(e);
		}
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns a signed byte such as -1 into 255, so it prints as ff rather
			// than a negative number.
			int v = bytes[i] & 0xFF;
			// Values 0 to 15 get a leading zero, so 0x0A becomes 0a and every byte yields exactly
			// two characters.
			if (v < 16) {
				md5str.append("0");
			}
			md5str.append(Long.toString(v, 16));
		}
		return md5str.toString();
	}
	
}
