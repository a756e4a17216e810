/*
 * Describes one selectable channel entry that can be serialized and compares by value over its
 * four fields.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.utils.CommonUtil;

import java.io.Serializable;

public class ChannelItemNew implements Serializable {

	private static final long serialVersionUID = -6465237897027410019L;

	/**
	 * id
	 */
	public int id;

	/**
	 * event_title
	 */
	public String eventName;
	
	/**
	 * order
	 */
    public String orderid;
    

	/**
	 * Boxed Integer, so it stays null until it is set.
	 */
	public Integer selected;

	public ChannelItemNew() {}

	@Override
	public String toString() {
		return "ChannelItem [channelId=" + id + ", channelName="
				+ eventName + "]";
	}

	/**
	 * Equal only when the other object has exactly this class and id, eventName, orderid and
	 * selected all match by CommonUtil.equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;

		if (o == null || getClass() != o.getClass())
			return false;

		ChannelItemNew other = (ChannelItemNew) o;

		return !(!CommonUtil.equals(id, other.id)
				|| !CommonUtil.equals(eventName,
						other.eventName) || !CommonUtil.equals(orderid,
						other.orderid)
				|| !CommonUtil.equals(selected, other.selected));

	}

}
