/*
 * Static helpers that convert between hex strings, byte arrays, big-endian integers and ASCII text
 * for binary protocol fields. Hex input goes through HexString2Bytes, which pairs characters and
 * merges each pair in uniteBytes. Output comes back through Bytes2HexString, which gives two
 * uppercase digits per byte. The class keeps no state, so its methods can be called in any order.
 */
package com.zalneno.hce.utils;

public class ByteUtil {

	public ByteUtil() {

	}

	/**
	 * 反转16进制字符串，每2位之间的顺序反转。
	 * 17 1D
	 * 转换后为 1D 17
	 * @param hexStr
	 * @return
	 */
	public static String reverseHexStr(String hexStr){
		//16进制转换为byte
		byte[] bhex=HexString2Bytes(hexStr);
		//反转
		byte[] rbhex = new byte[bhex.length];
		// Reverses the byte order: "171D" becomes bytes 17,1D, then 1D,17, and is returned as
		// "1D17" in uppercase.
		for(int i = 0 ; i < bhex.length; i ++ ){
			rbhex[ i ] = bhex[bhex.length-i-1];
		}
			
		//再转换回16进制
		return Bytes2HexString(rbhex);
	}
	
	/**
	 * 
	 * 方法说明： 将十六进制的字符串转换成二进制的字节数组。
	 * 
	 * @param src
	 * @return
	 */
	public static byte[] HexString2Bytes(String src) {
		// Two characters make one byte, and an odd trailing character is ignored, so "ABC" yields
		// just 0xAB.
		int srcLen = src.length() / 2;
		byte[] ret = new byte[srcLen];
		byte[] tmp = src.getBytes();
		for (int i = 0; i < srcLen; i++) {
			ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
		}
		return ret;
	}


	/**
	 * 2字节长度 + 各字符的低8位
	 * @param src
	 * @return ascll length
	 */
	public static byte[] str2AscByte(String src) {
		
		// Result is a two-byte big-endian length followed by one byte per char: "AB" gives 00 02
		// 41 42. Lengths over 65535 wrap in the prefix, and chars above 0xFF keep only their low 8
		// bits.
		int len = src.length();
		byte[] blen = uint2Bytes(len);
		byte[] ret = new byte[ len + 2];
		ret[0]= blen[0];
		ret[1]= blen[1];
		char[] chs = src.toCharArray();
		for (int i = 0; i < len; i++) {
			ret[i+2] = (byte) chs[i]; 
		}
		return ret;
	}
	
	public static String asc2Str(byte[] asc){
	        StringBuffer sb = new StringBuffer();
	        for (byte b : asc) {
	            char c = (char) b;
	            sb.append(c);
	        }
	        return sb.toString();
	}

	/**
	 * @Description:所有src的值都必须是字母或数字，且为偶数位
	 * @param src
	 * @return
	 * @return:String
	 */
	public static String comHexStrLen(String src){
		// Prefixes the byte count (half the string length) as four hex digits: "ABCD" gives
		// "0002ABCD". A 26-byte src gives the prefix "001a", in lowercase as Integer.toHexString
		// returns it. An empty src, or one of 65536 bytes or more, returns "".
		int srcLen = src.length() / 2;
		String hexLen = Integer.toHexString(srcLen);
		if(srcLen == 0 || srcLen >= 65536){
			return "";
		}else if(srcLen < 16){
			return "000"+hexLen+src;
		}else if(srcLen >= 16 && srcLen < 256){
			return "00"+hexLen+src;
		}else if(srcLen >= 256 && srcLen < 4096){
			return "0"+hexLen+src;
		}else{
			return hexLen+src;
		}		
	}
	
	/**
	 * 
	 * 方法说明：将两个十六进制字符合并为一个字节
	 * @param src0
	 * @param src1
	 * @return
	 */
	public static byte uniteBytes(byte src0, byte src1) {
		byte _b0 = Byte.decode("0x"
				+ new String(new byte[] { src0 })).byteValue();
		// The high digit shifts into the upper nibble and XOR adds the low one: '1','D' gives 0x10
		// ^ 0x0D = 0x1D.
		_b0 = (byte) (_b0 << 4);
		byte _b1 = Byte.decode("0x"
				+ new String(new byte[] { src1 })).byteValue();
		byte ret = (byte) (_b0 ^ _b1);
		return ret;
	}

	/**
	 * 
	 * 方法说明：将字节数组转换成十六进制字符串
	 * 
	 * @param b
	 * @return
	 */
	public static String Bytes2HexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps negative bytes to 80-FF, and the padding makes 5 print as
			// "05".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}
	
	/**
	 * @param n
	 * @return
	 * byte[]
	 */
	public static byte[] uint2Bytes(int n) {
		byte[] bt = new byte[2];
		
		// Only the low 16 bits are kept, high byte first: 0x1234 gives 12 34.
		bt[0] = (byte) ((n >> 8) & 0xFF );
		bt[1] = (byte) (n & 0xFF);
		return bt;
	}
	
	/**
	 * @param n
	 * @return
	 * byte[]
	 */
	public static byte[] int2Bytes(int n) {
		byte[] bt = new byte[4];
		
		bt[0] = (byte) ((n >> 24) & 0xFF);
		bt[1] = (byte) ((n >> 16) & 0xFF);
		bt[2] = (byte) ((n >> 8) & 0xFF);
		bt[3] = (byte) (n & 0xFF);
		return bt;
	}
	
	/**
	 * 前2个字节（高位在前）转为无符号整数
	 * @param bt
	 * @return
	 * int
	 */
	public static int bytes2Uint(byte[] bt) {
		int n = 0;
		// Reads bt[0] and bt[1] big-endian as a value from 0 to 65535, so bt needs at least two
		// bytes.
		for (int i = 0; i < 2; i++) {
			n <<= 8;
			n |= (bt[i] & 0xFF);
		}
		return n;		
	}
	
	/**int
	 * @param bt
	 * @return
	 * int
	 */
	public static int bytes2Int(byte[] bt) {
		int n = 0;
		for (int i = 0; i < 4; i++) {
			n <<= 8;
			n |= (bt[i] & 0xFF);
		}
		return n;		
	}
	
	/**
	 * @param len
	 * @return
	 * String
	 */
	public static String lenToStr2(int len) {
		String value = null;
		// Pads the lowercase hex to four digits: 26 gives "001a". A longer hex form, which
		// includes every negative len, matches no case and returns null.
		String hex = Integer.toHexString(len);
		int length = hex.length();
		int offset = 4 - length;
		switch (offset) {
		case 3:
			value = "000" + hex;
			break;
		case 2:
			value = "00" + hex;
			break;
		case 1:
			value = "0" + hex;
			break;
		case 0:
			value = hex;
			break;
		}
		return value;
	}

	
	/**
	 * XOR of all the bytes, returned as two uppercase digits: "0102" gives "03", and empty input
	 * gives "00".
	 */
	public static String xor(String str) {
		//16进制转换为byte
		byte[] sbyte = HexString2Bytes(str);
		byte rs[] = {0};
		for (byte b : sbyte) {
			rs[0] ^= b;
		}
		return Bytes2HexString(rs);
	}
	
	// 添加一些字节工具使用的方法
	public static void memcpy(byte[] out, byte[] in, int len) {
		
		System.arraycopy(in, 0, out, 0, len);
	}
	
	public static void memset(byte[] out, byte c, int len) {
		for (int i = 0; i < len; i++) {
			out[i] = c;
		}
	}
	
	public static boolean memcmp(byte[] out, byte[] in, int len) {
		// Returns true at the first differing byte within len and false when all of them match,
		// which is the opposite of an equality test.
		for (int i = 0; i < len; i++) {
			if (out[i] != in[i]) {
				return true;
			}
		}
		return false;
	}
	
	public static byte[] str2Byte(String str) {
		byte[] bs = str.getBytes();
		return bs;
	}
	
	public static String bytes2Str(byte[] bs) {
		
		String st = new String(bs);
		return st;
	}
	
	/**
	 * 
	 * 方法说明：       转换16进制的字符串为整型
	 * @param hexStr
	 * @return
	 */
	public static int hex2Int(String hexStr){
		return Integer.valueOf(hexStr, 16);
	}
	
	public static String int2Hex(int value){
		String hex = Integer.toHexString(value);
		if(hex.length() % 2 != 0){
			hex='0'+hex;
		}
		return hex.toUpperCase();
	}
	
	public static String long2Hex(long value){
		String hex = Long.toHexString(value);
		if(hex.length() % 2 != 0){
			hex='0'+hex;
		}
		return hex.toUpperCase();
	}
	
	/*
	 * 实现BYTE与SHORT之间的转换 byte的取值从-128到127 short的取值从-32768到32767 规定最高位为符号位 byte与short之间的转换是以byte的最高位向高字节扩展 shot与byte之间的转换是以丢弃最高字节为代价的 可使用以下算法实现
	 * 提取byte数据的最高位放到short中去 short的其他位保留或去除 有上面两步得出short在与0x7F进行与运算得到byte
	 */
	
	public static short bytetoshort(byte bin) {
		// The low seven bits plus 0x80 for a negative byte give its unsigned value: (byte)-1
		// yields 255.
		int btemp = bin;
		int bhighbit = btemp & 0xFFFFFF80;
		int sresult = bin & 0x7F;
		
		if (bhighbit != 0)
			sresult |= 0x0080;
		return (short) sresult;
	}
	
	public static byte shorttobyte(short sin) {
		
		// The sign comes from bit 15, not bit 7: (short)200 keeps 0x48 and yields 72, while
		// (short)-1 yields -1.
		int highbit = sin & 0xFFFF8000;
		byte bresult = (byte) (sin & 0x7F);
		if (highbit != 0)
			bresult |= 0x0080;
		return bresult;
	}
	
	public static int bytetoint(byte bin) {
		int btemp = bin;
		int bhighbit = btemp & 0xFFFFFF80;
		int sresult = bin & 0x7F;
		
		if (bhighbit != 0)
			sresult |= 0x0080;
		return sresult;
	}
	
	public static int shorttoint(short bin) {
		int btemp = bin;
		int bhighbit = btemp & 0xFFFF8000;
		int sresult = bin & 0x7FFF;
		if (bhighbit != 0)
			sresult |= 0x8000;
		
		return sresult;
	}
	
	public static short inttoshort(int sin) {
		
		int highbit = sin & 0x00008000;
		short bresult = (short) (sin & 0x7FFF);
		if (highbit != 0)
			bresult |= 0x8000;
		return bresult;
	}
	
	public static byte inttobyte(int sin) {
		
		int highbit = sin & 0x80000000;
		byte bresult = (byte) (sin & 0x7F);
		if (highbit != 0)
			bresult |= 0x0080;
		return bresult;
	}
	
	/**
	 * 得到ASCII编码的byte数组
	 * @param input
	 * @return
	 * byte[]
	 */
	public static byte[] getAsciiBytes(String input) {
		
		char[] c = input.toCharArray();
		byte[] b = new byte[c.length];
		for (int i = 0; i < c.length; i++) {
			b[i] = (byte) (c[i] & 0x7f);
		}
		return b; 
	}
	
	/**
	 * @param len
	 * @return
	 * String
	 */
	public static String intToStr2(int len, int hexlen) {
		// Left-pads the uppercase hex to hexlen digits: (26, 4) gives "001A". If hexlen is smaller
		// than the digit count, the array size or index goes negative and an exception is thrown.
		String value = "";
		String hex = Integer.toHexString(len);
		int length = hex.length();
		int offset = hexlen - length;
		String[] temp = new String[offset + 1];
		for (int i = 0; i < offset; i++) {
			// 高位补0
			temp[i] = "0";
		}
		temp[offset] = hex;
		for (String str : temp) {
			value += str;
		}
		return value.toUpperCase();
	}
}
