/*
 * One liker entry holding only the user id.
 */
package com.zalneno.smw.model;

/**
 * 点赞列表中的一项：点赞用户的ID（头像按ID取）。
 */
public class ZanListResponse {

	public String user_id;
}
