/*
 * Holds one row of the message-thread table as a plain bean: every field is private, each is read
 * and written only through its getter and setter, and no method checks or converts values. Because
 * the class is Serializable, a whole thread can travel wherever Java serialization is used, such
 * as an Intent extra.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 消息会话：按 peer 归并的一组消息，保存最后一条消息的类型、内容、时间和图标，以及未读条数。
 * 对应消息会话表的 peer、unread_count、lm_message_type、lm_create_time、thread_name、
 * lm_text_content、service_url、lm_icon_path、is_top、userId 列。
 */
public class MessageThreadModel implements Serializable {

	/**
	 * Fixed version number, so serialized threads stay readable after fields are added, as long as
	 * this value is not changed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Key of the thread: messages that share the same peer are merged into this one thread.
	 */
	private String peer;
	private int ucount; // 未读条数
	private String lmMsgtype; // 最后一条消息类型
	private String lmCreateTime; // 最后一条消息时间
	private String threadName; // 会话名称
	private String lmContent; // 最后一条消息内容
	private String url; // 服务会话中存放服务码
	private String lmIconPath; // 最后一条消息图标
	private String isTop; // 是否置顶
	private String userId; // 当前收到消息的用户id

	public String getPeer() {
		return peer;
	}

	public void setPeer(String peer) {
		this.peer = peer;
	}

	public int getUcount() {
		return ucount;
	}

	public void setUcount(int ucount) {
		this.ucount = ucount;
	}

	public String getLmMsgtype() {
		return lmMsgtype;
	}

	public void setLmMsgtype(String lmMsgtype) {
		this.lmMsgtype = lmMsgtype;
	}

	public String getLmCreateTime() {
		return lmCreateTime;
	}

	public void setLmCreateTime(String lmCreateTime) {
		this.lmCreateTime = lmCreateTime;
	}

	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public String getLmContent() {
		return lmContent;
	}

	public void setLmContent(String lmContent) {
		this.lmContent = lmContent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLmIconPath() {
		return lmIconPath;
	}

	public void setLmIconPath(String lmIconPath) {
		this.lmIconPath = lmIconPath;
	}

	/**
	 * The pin flag is kept as the column's string value rather than a boolean, so callers compare
	 * text.
	 */
	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Prints only peer, unread count, last type, time, name and content; url, icon path, pin flag
	 * and userId are left out of the text.
	 */
	@Override
	public String toString() {
		return "MessageThreadModel [peer=" + peer + ", ucount=" + ucount + ", lmMsgtype="
				+ lmMsgtype + ", lmCreateTime=" + lmCreateTime + ", threadName=" + threadName
				+ ", lmContent=" + lmContent + "]";
	}
}
