/*
 * Adds uppercase hex, binary-string and random-hex helpers for APDU handling on top of ByteUtil,
 * all as stateless static methods.
 */
package com.zalneno.hce.utils;

import java.security.SecureRandom;

/**
 * 字节工具：沿用ByteUtil的全部方法，另加APDU处理用到的十六进制、二进制转换与随机数。
 */
public class ByteUtils extends ByteUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * One shared SecureRandom for all calls.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 一个字节转为两位大写十六进制，如 (byte)0xA4 为 "A4"
	 */
	public static String byte2Hex(byte b) {
		// Masks after the shift so negative bytes index correctly: (byte)0xA4 gives 'A' then '4'.
		return new String(new char[] { HEX[(b >> 4) & 0x0F], HEX[b & 0x0F] });
	}

	/**
	 * 指定长度的随机大写十六进制串（长度为偶数时即length/2个随机字节）
	 */
	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character draws one random nibble; a length of zero or less returns "".
			sb.append(HEX[RANDOM.nextInt(16)]);
		}
		return sb.toString();
	}

	/**
	 * 十六进制串转二进制串，每个十六进制字符对应4位，如 "95" 为 "10010101"
	 */
	public static String hexString2binaryString(String hexString) {
		if (hexString == null) return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hexString.length(); i++) {
			// Character.digit accepts both upper and lower case hex; any other character throws.
			int v = Character.digit(hexString.charAt(i), 16);
			if (v < 0) {
				throw new NumberFormatException("not a hex string: " + hexString);
			}
			String bits = Integer.toBinaryString(v);
			// Pads each nibble to four bits: 5 gives "101", which becomes "0101", so "95" gives
			// "10010101".
			for (int j = bits.length(); j < 4; j++) {
				sb.append('0');
			}
			sb.append(bits);
		}
		return sb.toString();
	}

	/**
	 * 二进制串转大写十六进制串（按数值转换，不补位），如 "10101" 为 "15"；空串返回空串
	 */
	public static String binaryString2hexString(String binaryString) {
		if (binaryString == null) return null;
		if (binaryString.length() == 0) return "";
		// Goes through a long, so leading zeros are lost ("00001111" gives "F") and more than 63
		// bits throws NumberFormatException.
		return Long.toHexString(Long.parseLong(binaryString, 2)).toUpperCase();
	}
}
