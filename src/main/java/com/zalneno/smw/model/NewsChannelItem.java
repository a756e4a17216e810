/*
 * Holds one news channel's id, name and selection state, and compares instances by value.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.utils.CommonUtil;

import java.io.Serializable;

public class NewsChannelItem implements Serializable {

	public String channel_id;
	public String channel_name;
	public Integer selected;

	public NewsChannelItem() {
	}

	@Override
	public String toString() {
		return "ChannelItem [channel_id=" + channel_id + ", channel_name="
				+ channel_name + "]";
	}

	/**
	 * Equal only for the exact same class with matching channel_id, channel_name and selected;
	 * selected is an Integer and may be null when passed to CommonUtil.equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;

		if (o == null || getClass() != o.getClass())
			return false;

		NewsChannelItem other = (NewsChannelItem) o;

		return !(!CommonUtil.equals(channel_id, other.channel_id)
				|| !CommonUtil.equals(channel_name, other.channel_name)
				|| !CommonUtil.equals(selected, other.selected));

	}

}
