package com.zalneno.smw.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名工具
 * <p>
 * The agents (serveragent.BaseAgent, serveragent.newAgen.BaseAgent) and newAgen.CTHttpClient send
 * every request with an "appid" header and a "sign" header. The sign is computed here over the
 * app id, the exact body string that is sent (the Gson JSON of the parameters, "{}" for no
 * parameters, or the raw string a caller passes) and the app key, so the server can recompute it
 * from what it receives and the key it holds for that app id:
 * </p>
 * <pre>
 *   sign = lowercase hex( MD5( UTF-8( appId + content + appKey ) ) )
 * </pre>
 * A null part counts as an empty string. For example appId "a1", content "{}" and key "k" sign
 * the bytes of "a1{}k".
 */
public class DataUtil {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 计算请求签名
	 * @param appId 应用id（请求头 appid）
	 * @param content 请求体字符串，与发送的内容完全一致
	 * @param appKey 应用密钥，不随请求发送
	 * @return 32位小写十六进制MD5
	 */
	public static String signRequest(String appId, String content, String appKey) {
		StringBuilder source = new StringBuilder();
		// The order is appId, content, appKey with no separator; the server concatenates the same
		// way, so changing the order or adding a separator breaks every signature.
		source.append(appId == null ? "" : appId);
		source.append(content == null ? "" : content);
		source.append(appKey == null ? "" : appKey);
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// UTF-8 bytes make Chinese text in the body hash the same as on the server.
			byte[] digest = md5.digest(source.toString().getBytes("UTF-8"));
			return toHex(digest);
		} catch (NoSuchAlgorithmException e) {
			// Every Java and Android runtime ships MD5, so this is not expected.
			throw new IllegalStateException("MD5 not available", e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("UTF-8 not available", e);
		}
	}

	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking after the shift removes sign extension: byte 0xAB (-85) >> 4 is -6, and &
			// 0x0f gives 10, 'a'; the low nibble gives 'b'.
			out[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
