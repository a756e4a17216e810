package com.zalneno.smw;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.zalneno.hce.utils.ByteUtils;

import java.io.IOException;
import java.util.function.UnaryOperator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

/**
 * A card held to the phone in a test (use with @Config(shadows = ScriptedCard.class)): each APDU
 * the app sends over IsoDep is answered by the test's script, hex in, hex out (status word last).
 */
@Implements(IsoDep.class)
public class ScriptedCard extends ShadowIsoDep {

	/** the card's answer to each command; null when the card has left the field */
	public static UnaryOperator<String> script;

	@Implementation
	@Override
	protected byte[] transceive(byte[] command) throws IOException {
		String answer = script.apply(ByteUtils.Bytes2HexString(command));
		if (answer == null) {
			throw new IOException("Tag was lost.");
		}
		return ByteUtils.HexString2Bytes(answer);
	}

	/** With no script, no card answers: connecting fails as it does on a device. */
	@Implementation
	@Override
	protected void connect() throws IOException {
		if (script == null) {
			throw new IOException("Tag was lost.");
		}
		super.connect();
	}

	/** The tag of an ISO-DEP (NFC-A) card with that id, as Android hands it to the app. */
	public static Tag tag(String id) {
		return Tag.createMockTag(ByteUtils.HexString2Bytes(id), new int[] { TagTechnology.NFC_A, TagTechnology.ISO_DEP },
				new Bundle[] { new Bundle(), new Bundle() }, 0L);
	}
}
