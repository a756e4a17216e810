/*
 * Wraps the subscribed category codes; the getter turns a null into an empty string.
 */
package com.zalneno.smw.model;

/**
 * 用户已订阅的公告分类：以逗号分隔的分类代码，没有订阅时为空串。
 */
public class YiDingYueMojo {

	private String subIds;

	public String getSubIds() {
		return subIds == null ? "" : subIds;
	}
}
