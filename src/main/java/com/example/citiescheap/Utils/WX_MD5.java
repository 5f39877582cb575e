/*
 * Hashes a byte array with MD5 and writes each of the 16 digest bytes as two hex digits, giving 32
 * characters; any failure returns null.
 */
package com.example.citiescheap.Utils;

import java.security.MessageDigest;

public class WX_MD5 {

	/**
	 * 小写十六进制 MD5
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
