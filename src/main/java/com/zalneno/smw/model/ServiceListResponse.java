package com.zalneno.smw.model;

import java.util.List;

/**
 * Wrapper whose body field carries a list of services; callers wrap the server's bare array as
 * {"body":[...]} before parsing.
 */
public class ServiceListResponse {

	private List<ServiceInfo> body;

	public List<ServiceInfo> getBody() {
		return body;
	}
}
