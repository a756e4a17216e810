package com.zalneno.smw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class DataUtilTest {

	@Test
	public void signIsMd5OfAppIdBodyAndKey() {
		// This digest is pinned: any change in how the three parts are joined breaks it.
		assertEquals("bc36ff65a00161b456f8fc8ff9878b36", DataUtil.signRequest("app1", "{\"a\":1}", "key1"));
		// a changed body gives another sign; a missing part counts as empty
		assertNotEquals(DataUtil.signRequest("app1", "{\"a\":2}", "key1"), DataUtil.signRequest("app1", "{\"a\":1}", "key1"));
		// A null app id or key signs like an empty one.
		assertEquals(DataUtil.signRequest("", "x", ""), DataUtil.signRequest(null, "x", null));
	}
}
