package com.zalneno.smw.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1摘要工具
 * <p>
 * Passwords and pay codes are sent to the server as the SHA-1 digest of their bytes, written as
 * 40 upper-case hexadecimal digits. For example the bytes of "abc" give
 * "A9993E364706816ABA3E25717850C26C9CD0D89D".
 * </p>
 */
public class SHA1 {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 计算字节数组的SHA-1摘要
	 * @param byteData 原始字节，null按空数组处理
	 * @return 40位大写十六进制字符串
	 */
	public static String getDigestOfString(byte[] byteData) {
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			// A null input is digested as an empty array, so null and an empty array give the same
			// 40 digits.
			byte[] digest = sha1.digest(byteData == null ? new byte[0] : byteData);
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The high nibble comes first. The mask drops the sign bits that >> copies from a
				// negative byte: (byte) 0xA9 >> 4 is -6, and -6 & 0x0f is 10, giving 'A'.
				out[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// SHA-1 is a required algorithm of every Java and Android runtime.
			throw new IllegalStateException("SHA-1 not available", e);
		}
	}
}
