/*
 * Sends hex command APDUs through processCommandApdu and compares the hex replies. A record write
 * is accepted only with a MAC computed over the command with the shared key and the last
 * challenge, and only ten records are kept in preferences.
 */
package com.zalneno.hce.apdu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalneno.hce.apdu.ApduConstant;
import com.zalneno.hce.utils.ByteUtils;
import com.zalneno.hce.utils.PbocUtils;
import com.zalneno.hce.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The phone as a card: a reader's APDUs as Android hands them to the HCE service. */
@RunWith(RobolectricTestRunner.class)
public class ApduServiceTest {

	private ApduService card;

	@Before
	public void bindService() {
		card = Robolectric.setupService(ApduService.class);
	}

	/**
	 * Converts hex to bytes, passes no extras bundle, and turns the reply back into hex, so
	 * replies compare as strings.
	 */
	private String send(String apdu) {
		return ByteUtils.Bytes2HexString(card.processCommandApdu(ByteUtils.HexString2Bytes(apdu), null));
	}

	@Test
	public void recordIsWrittenOnlyWithTheMacOfTheLastChallenge() {
		assertEquals("9000", send("00A4040008A000000632010105"));
		String command = "04DC00C40C" + "0102030405060708";
		// Before any challenge has been asked for, the write is refused with the no-random reply.
		assertEquals(ApduConstant.RSP_ERROR_NORANDOM, send(command + "00000000"));

		String challenge = send("0084000004");
		assertTrue(challenge, challenge.matches("[0-9A-F]{8}9000"));
		String mac = PbocUtils.PBOC_MAC(command, ApduConstant.key, challenge.substring(0, 8));
		// Changing only the first hex digit keeps the length: a MAC of 3F2A90C1 is sent as
		// 0F2A90C1, one of 0A2A90C1 as 1A2A90C1, and must be refused.
		assertEquals(ApduConstant.RSP_ERROR_MAC, send(command + (mac.startsWith("0") ? "1" : "0") + mac.substring(1)));
		assertEquals("9000", send(command + mac));

		assertEquals("0102030405060708", PreferencesUtils.getInstance().takeString(card, "000000632010105", "0018-1"));
	}

	@Test
	public void recordIsRefusedOnceAllTenAreFull() {
		assertEquals("9000", send("00A4040008A000000632010105"));
		for (int i = 1; i <= 11; i++) {
			// Each record is the counter as 16 hex digits, so 11 gives 000000000000000B, and this
			// eleventh write, after ten were accepted, gets the length error.
			String command = "04DC00C40C" + String.format("%016X", i);
			String challenge = send("0084000004");
			String mac = PbocUtils.PBOC_MAC(command, ApduConstant.key, challenge.substring(0, 8));
			assertEquals("record " + i, i <= 10 ? "9000" : ApduConstant.RSP_ERROR_LCLE, send(command + mac));
		}
		assertEquals(String.format("%016X", 10), PreferencesUtils.getInstance().takeString(card, "000000632010105", "0018-10"));
	}

	@Test
	public void selectIsAnsweredAndUnknownCommandsRefused() {
		assertEquals("9000", send("00A4040007F0010203040506"));
		assertEquals("9000", send("00A4040008D156000043302001"));
		assertEquals(ApduConstant.RSP_ERROR_CLAINS_UNKNOW, send("80CA9F7F00"));
		assertEquals(ApduConstant.RSP_ERROR_DATA_NOCOMPLETE, send("00A4"));
	}
}
