/*
 * A channel with four public string fields, serializable so lists of it can be saved. Value
 * equality over all four fields lets old and new channel lists be compared item by item.
 */
package com.zalneno.smw.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 资讯/问答栏目。服务器返回的栏目数组（包成{"body":[...]}后由ChannelItemResponse读取）和本地保存的已选栏目
 * 都是这一结构。channelId "999999" 是问答页本地加的“我的”栏目，"55555" 是首页模块里的临时栏目。
 */
public class ChannelItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 栏目ID
	 */
	public String channelId;

	/**
	 * 栏目名称（请求栏目内容时使用）
	 */
	public String channelName;

	/**
	 * 栏目标题（页签上显示）
	 */
	public String channelTitle;

	/**
	 * 显示顺序
	 */
	public String order;

	public ChannelItem() {
	}

	@Override
	public String toString() {
		return "ChannelItem [channelId=" + channelId + ", channelName=" + channelName
				+ ", channelTitle=" + channelTitle + ", order=" + order + "]";
	}

	/**
	 * 各字段都相同才相等，栏目列表的比较（定制前后、缓存的模块参数）依赖于此。
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		ChannelItem other = (ChannelItem) o;
		// Objects.equals counts two nulls as equal, so two items with the same fields unset are
		// equal.
		return Objects.equals(channelId, other.channelId)
				&& Objects.equals(channelName, other.channelName)
				&& Objects.equals(channelTitle, other.channelTitle)
				&& Objects.equals(order, other.order);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal items also hash alike in sets
		// and maps.
		return Objects.hash(channelId, channelName, channelTitle, order);
	}
}
