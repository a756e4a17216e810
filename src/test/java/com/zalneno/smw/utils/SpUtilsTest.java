/*
 * Writes one value of each type with putValueToSp under the app's real keys, then reads each back
 * with the matching typed getter. It also covers removing a key and the defaults used for absent
 * keys.
 */
package com.zalneno.smw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

	@Test
	public void storedValuesReadBackByType() {
		Context context = RuntimeEnvironment.getApplication();
		SpUtils.putValueToSp(context, "current_access_ticket", "t-1");
		SpUtils.putValueToSp(context, "ticket_get_time", 42L);
		SpUtils.putValueToSp(context, "user_info03", 3);
		SpUtils.putValueToSp(context, "is_first", true);
		assertEquals("t-1", SpUtils.getStringToSp(context, "current_access_ticket"));
		assertEquals(42L, SpUtils.getLongToSp(context, "ticket_get_time"));
		assertEquals(3, SpUtils.getIntToSp(context, "user_info03"));
		// The default passed is false, so this passes only if true was really stored.
		assertTrue(SpUtils.getBooleanToSp(context, "is_first", false));
		SpUtils.remove(context, "current_access_ticket");
		// A removed string reads back as an empty string, not null.
		assertEquals("", SpUtils.getStringToSp(context, "current_access_ticket"));
		// An absent int key falls back to the default the caller passes, here 7.
		assertEquals(7, SpUtils.getIntToSp(context, "missing", 7));
	}
}
