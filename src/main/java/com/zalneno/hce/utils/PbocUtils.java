/*
 * Hex-string wrappers for 3DES, PBOC MAC and PBOC padded encryption and decryption: each strips
 * ApduConstant.BLANK from its inputs, converts hex to bytes, calls TDesUtils.INSTANCE and returns
 * the result as hex.
 */
package com.zalneno.hce.utils;

import com.zalneno.hce.apdu.ApduConstant;

public class PbocUtils {

	/** 分散密钥：用 key 对 gen 与其按位取反拼接后的数据做 3DES 加密 */
	public static String divKey(String key,String gen){
		// gen must decode to at least 8 bytes or the loop below indexes past the array; Key_A
		// keeps all of gen, while Key_B is built from its first 8 bytes only. Example: gen
		// 0102030405060708 gives Key_B bytes FE FD FC FB FA F9 F8 F7.
		String Key_A = gen;
		byte[] _bytes = ByteUtils.HexString2Bytes(gen);
		byte[] _bytes2 = new byte[8];
		for (int i = 0; i < 8; i++) {
			byte d = (byte) (_bytes[i] ^ 0xff);
			_bytes2[i] = d;
		}
		String Key_B = ByteUtils.Bytes2HexString(_bytes2);
		String keyAfterDiv = TDesUtils.INSTANCE.TriDes_EN(Key_A+Key_B,key);
		return keyAfterDiv;
	}
	
	public static String PBOC_MAC(String input,String key,String ran){
		// 4 字节随机数补足为 8 字节初始向量
		if(ran.length()==8) ran+="00000000";
		byte[] binput = ByteUtils.HexString2Bytes(input.replace(ApduConstant.BLANK, ApduConstant.EMPTY));
		byte[] bkey = ByteUtils.HexString2Bytes(key.replace(ApduConstant.BLANK, ApduConstant.EMPTY));
		byte[] bran = ByteUtils.HexString2Bytes(ran.replace(ApduConstant.BLANK, ApduConstant.EMPTY));
		// Only the first 8 hex characters, the first 4 bytes of the MAC, are returned.
		String rs = ByteUtils.Bytes2HexString(TDesUtils.INSTANCE.PBOC_MAC(binput,bkey,bran)).substring(0,8);
		return rs;
	}
	
	public static String PBOC_DESENC(String input,String key){
		String low80 = "8000000000000000";
		input = input.replace(ApduConstant.BLANK, ApduConstant.EMPTY);
		int len =input.length();
		input = input.replace(ApduConstant.BLANK, ApduConstant.EMPTY);
		// 前置一字节数据长度，再以 80 00.. 填充到 8 字节整数倍
		String tmpInput = ByteUtils.intToStr2(len/2,2)+input;
		len = tmpInput.length();
		if(len % 16 != 0){
			tmpInput = tmpInput + low80.substring(0,16-len % 16);
		} else {
			tmpInput = tmpInput + "8000000000000000";
		}
		byte[] binput = ByteUtils.HexString2Bytes(tmpInput);
		byte[] bkey = ByteUtils.HexString2Bytes(key.replace(ApduConstant.BLANK, ApduConstant.EMPTY));
		String rs = ByteUtils.Bytes2HexString(TDesUtils.INSTANCE.PBOC_DESENC(binput,bkey));
		return rs;
	}
	
	public static String PBOC_DESDEC(String input,String key){
		String low80 = "8000000000000000";
		input = input.replace(ApduConstant.BLANK, ApduConstant.EMPTY);
		int len =input.length();
		input = input.replace(ApduConstant.BLANK, ApduConstant.EMPTY);
		String tmpInput = input;
		len = tmpInput.length();
		// No length byte is prepended here; 20 hex chars give 20 % 16 = 4, so 800000000000 is
		// appended to reach 32 chars, while an input already a multiple of 16 is left unpadded.
		if(len % 16 != 0){
			tmpInput = tmpInput + low80.substring(0,16-len % 16);
		}
		byte[] binput = ByteUtils.HexString2Bytes(tmpInput);
		byte[] bkey = ByteUtils.HexString2Bytes(key.replace(ApduConstant.BLANK, ApduConstant.EMPTY));
		String rs = ByteUtils.Bytes2HexString(TDesUtils.INSTANCE.PBOC_DESDEC(binput,bkey));
		return rs;
	}
	
	public static String TriDes_EN(String src,String key){
		// Blanks are stripped from both arguments; divKey calls TDesUtils directly instead and
		// does no stripping.
		return TDesUtils.INSTANCE.TriDes_EN(src.replace(ApduConstant.BLANK, ApduConstant.EMPTY), key.replace(ApduConstant.BLANK, ApduConstant.EMPTY));
	}
	
	public static String TriDes_DE(String src,String key){
		return TDesUtils.INSTANCE.TriDes_DE(src.replace(ApduConstant.BLANK, ApduConstant.EMPTY), key.replace(ApduConstant.BLANK, ApduConstant.EMPTY));
	}
	
}
