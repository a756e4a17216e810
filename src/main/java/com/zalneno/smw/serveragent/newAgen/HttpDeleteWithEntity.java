/*
 * A DELETE request that can carry a body, since it extends the entity-enclosing base and only
 * overrides the method name.
 */
package com.zalneno.smw.serveragent.newAgen;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpDeleteWithEntity extends HttpEntityEnclosingRequestBase {
	public static final String METHOD_NAME = "DELETE";

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}

	public HttpDeleteWithEntity(final String uri) {
		super();
		setURI(URI.create(uri));
	}

	public HttpDeleteWithEntity(final URI uri) {
		super();
		setURI(uri);
	}

	public HttpDeleteWithEntity() {
		super();
	}
}
