/*
 * Checks how BaseAgent.parseError maps an HTTP status and error body to an app code. It also
 * checks how CTHttpBase.serverUrl swaps a URL's scheme, host and port for the smw.server system
 * property.
 */
package com.zalneno.smw.serveragent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseAgentTest {

	@Test
	public void httpFailuresMapToAppCodes() {
		BaseAgent agent = new UserAgent();
		// 404 gives 701 and 503 gives 700 with no body. 403 gives 2276 even though the body holds
		// errCode 1.
		assertEquals(701, agent.parseError(404, null));
		assertEquals(700, agent.parseError(503, null));
		assertEquals(2276, agent.parseError(403, "{\"errCode\":1,\"errMsg\":\"x\"}"));
		// 600 is returned unchanged.
		assertEquals(600, agent.parseError(600, null));
		// A 500 whose body has both errCode and errMsg returns that errCode.
		assertEquals(1234, agent.parseError(500, "{\"errCode\":1234,\"errMsg\":\"busy\"}"));
		// errMsg missing or a body that is no JSON fall back to 702
		assertEquals(702, agent.parseError(500, "{\"errCode\":1234}"));
		assertEquals(702, agent.parseError(500, "<html>"));
	}

	@Test
	public void serverSettingReplacesSchemeHostAndPort() {
		String url = "http://www.citygov-d.example/bj_cspservice/service/CW0101?a=1";
		System.clearProperty("smw.server");
		// With the property cleared, the URL comes back unchanged.
		assertEquals(url, CTHttpBase.serverUrl(url));
		System.setProperty("smw.server", "http://127.0.0.1:8123/");
		try {
			// Only the scheme, host and port are replaced. The path and query are kept.
			assertEquals("http://127.0.0.1:8123/bj_cspservice/service/CW0101?a=1", CTHttpBase.serverUrl(url));
			// A URL with no path becomes the property value exactly, trailing slash included.
			assertEquals("http://127.0.0.1:8123/", CTHttpBase.serverUrl("http://host.example"));
		} finally {
			// Cleared in finally so later tests in the same JVM see no server override.
			System.clearProperty("smw.server");
		}
	}
}
