/*
 * Callback contract: an implementer receives a ResponseContentTamplate body through
 * reportBackContent.
 */
package com.zalneno.hce.http.protocol;

public interface IContentReportor {
	
	void reportBackContent(ResponseContentTamplate body);
	
}
