/*
 * Plain record of one push; every field is a String, and no method checks or converts them.
 */
package com.zalneno.smw.model;

/**
 * 推送消息详情，也是推送列表(PushListResponse.resultList)中的一项。
 */
public class PushDetailModel {

	/**
	 * 推送消息ID
	 */
	public String id;

	/**
	 * 消息类型
	 */
	public String msgType;

	public String title;

	/**
	 * 消息内容
	 */
	public String msg;

	/**
	 * 发送方名称
	 */
	public String msgSender;

	/**
	 * 发送方ID
	 */
	public String senderId;

	public String icon;

	public String url;

	public String createTime;

	/**
	 * 1:是; 该消息是否来自城市服务或政务服务
	 */
	public String isTaskbar;

	/**
	 * Prints all ten fields, so a logged push shows its full content.
	 */
	@Override
	public String toString() {
		return "PushDetailModel [id=" + id + ", msgType=" + msgType + ", title=" + title
				+ ", msg=" + msg + ", msgSender=" + msgSender + ", senderId=" + senderId
				+ ", icon=" + icon + ", url=" + url + ", createTime=" + createTime
				+ ", isTaskbar=" + isTaskbar + "]";
	}
}
