package com.zalneno.smw.model;

import java.util.List;

/**
 * Wrapper whose body field carries the channel list; callers wrap the server's bare array as
 * {"body":[...]} before parsing.
 */
public class ChannelItemResponse {
	/**
	 * Must stay named body to match the {"body":[...]} wrapper that callers build.
	 */
	public List<ChannelItem> body;
}
