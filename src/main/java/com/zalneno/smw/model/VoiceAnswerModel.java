/*
 * Row data for the reply list; every field is public and also has a plain getter. answerType
 * decides what kind of row it is and userType decides how the author is shown; neither value is
 * checked here.
 */
package com.zalneno.smw.model;

/**
 * 问题详情中回复列表的一行。answerType: 0 分隔行, 1/2 回复, 3 对回复的回复, 5 没有更多数据；
 * userType: 1 管理员, 2 政府机构, 其他为普通用户（头像按 user_id 取）。
 */
public class VoiceAnswerModel {

	/**
	 * Kept as an int, so the row codes listed above are compared as numbers.
	 */
	public int answerType;

	public int userType;

	public String user_id;

	public String user_name;

	public String answer_content;

	public String create_time;

	/**
	 * 被回复的用户
	 */
	public String comment_user_id;

	public String comment_username;

	/**
	 * 1 表示已被采用
	 */
	public int is_accept;

	public int getAnswerType() {
		return answerType;
	}

	public int getUserType() {
		return userType;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getAnswer_content() {
		return answer_content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getComment_user_id() {
		return comment_user_id;
	}

	public String getComment_username() {
		return comment_username;
	}

	public int getIs_accept() {
		return is_accept;
	}
}
