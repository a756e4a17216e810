package com.zalneno.smw.model;

import java.util.List;

/**
 * Wrapper whose body field carries the catalog list of the service directory.
 */
public class MoreServiceResponseList {
	public List<MoreServiceResponse> body;
}
