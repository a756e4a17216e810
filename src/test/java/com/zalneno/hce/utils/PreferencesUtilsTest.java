/*
 * Saves a value under a file name and key through PreferencesUtils at the pinned SDK level and
 * reads it back.
 */
package com.zalneno.hce.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilsTest {

	@Test
	public void savedValueIsReadBackFromItsOwnFile() {
		Context context = RuntimeEnvironment.getApplication();
		PreferencesUtils prefs = PreferencesUtils.getInstance();
		assertEquals(35, Build.VERSION.SDK_INT);
		assertTrue(prefs.saveString(context, "card", "balance", "12.50"));
		assertEquals("12.50", prefs.takeString(context, "card", "balance"));
		// The same key under another file name is not found there and reads back as empty.
		assertEquals("", prefs.takeString(context, "other", "balance"));
	}
}
