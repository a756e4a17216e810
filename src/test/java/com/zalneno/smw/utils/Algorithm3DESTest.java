/*
 * Checks encryptThreeDESECB against the JDK's DESede cipher: the output must be no-wrap Base64 of
 * ECB/PKCS5 ciphertext made under the UTF-8 bytes of AppConfig.DES3_KEY. With the key cleared, the
 * method returns an empty string.
 */
package com.zalneno.smw.utils;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.zalneno.smw.config.AppConfig;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Algorithm3DESTest {

	@After
	public void clearKey() {
		// The key is a static field that outlives a test, and JUnit 4 sets no test order, so each
		// test must leave it cleared.
		AppConfig.DES3_KEY = "";
	}

	@Test
	public void cipherTextDecryptsBackWithTheSharedKey() throws Exception {
		// Twenty-four ASCII characters give the 24 key bytes DESede uses.
		AppConfig.DES3_KEY = "0123456789abcdefghijklmn";
		String source = "{\"userid\":\"u1\",\"nickname\":\"张三\"}";
		String output = Algorithm3DES.encryptThreeDESECB(source);

		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AppConfig.DES3_KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
		assertEquals(source, new String(cipher.doFinal(Base64.decode(output, Base64.NO_WRAP)), StandardCharsets.UTF_8));
	}

	@Test
	public void withoutKeyNothingIsEncrypted() {
		assertEquals("", Algorithm3DES.encryptThreeDESECB("secret"));
	}
}
