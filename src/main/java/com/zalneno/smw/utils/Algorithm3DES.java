package com.zalneno.smw.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES加密工具
 * <p>
 * The user information handed to H5 pages (user id, nickname, mobile number as JSON) is encrypted
 * with triple DES in ECB mode with PKCS5 padding, and the cipher text is returned as Base64
 * without line breaks. The key is the setting AppConfig.DES3_KEY, read as UTF-8: 24 bytes are
 * used as K1K2K3, 16 bytes as K1K2K1. With no key configured, or a key of another length, nothing
 * is encrypted and an empty string is returned.
 * </p>
 */
public class Algorithm3DES {

	private static final String TAG = "Algorithm3DES";

	private static final String ALGORITHM = "DESede";

	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * 3DES ECB加密
	 * @param source 明文，null按空串处理
	 * @return Base64密文；未配置密钥或加密失败时返回空串
	 */
	public static String encryptThreeDESECB(String source) {
		byte[] key = getKey();
		if (key == null) {
			Log.w(TAG, "No 3DES key configured (AppConfig.DES3_KEY), nothing encrypted.");
			return "";
		}
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
			SecretKey secretKey = factory.generateSecret(new DESedeKeySpec(key));
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			// Null and empty input still produce one full padding block: 8 bytes, which is 12
			// Base64 characters.
			byte[] data = (source == null ? "" : source).getBytes(UTF8);
			return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "3DES encryption failed: " + e.toString());
			// A failure returns the same empty string as a missing key, so callers cannot tell the
			// two apart.
			return "";
		}
	}

	/**
	 * 24字节密钥直接使用，16字节密钥扩展为K1K2K1，其它长度视为未配置
	 */
	private static byte[] getKey() {
		String keyStr = AppConfig.DES3_KEY;
		if (TextUtils.isEmpty(keyStr)) {
			return null;
		}
		byte[] raw = keyStr.getBytes(UTF8);
		// The length counts UTF-8 bytes, not characters, so a key with non-ASCII characters has
		// more bytes than characters.
		if (raw.length == 24) {
			return raw;
		}
		if (raw.length == 16) {
			byte[] key = new byte[24];
			System.arraycopy(raw, 0, key, 0, 16);
			// K1K2K1: bytes 0-7 of the key are copied again into positions 16-23.
			System.arraycopy(raw, 0, key, 16, 8);
			return key;
		}
		Log.w(TAG, "AppConfig.DES3_KEY must be 16 or 24 bytes, it has " + raw.length);
		return null;
	}
}
