// Working replacement of AndBase's AbMd5 (com.ab.util) for this app: MD5 digest as lower-case hex.
package com.ab.util;

import java.security.MessageDigest;

public class AbMd5 {

	/** UTF-8 字节的 MD5, 32 位小写十六进制 */
	public static String MD5(String str) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
