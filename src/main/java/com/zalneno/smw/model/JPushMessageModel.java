package com.zalneno.smw.model;

/**
 * 透传推送消息的内容：推送ID、消息类型和通知标题。收到后再按ID取推送详情(PushDetailModel)。
 */
public class JPushMessageModel {

	/**
	 * 推送消息ID
	 */
	public String id;

	/**
	 * 消息类型，如 "1" 系统、"2" 服务、"3" 问答、"4" 资讯 ...
	 */
	public String msgType;

	/**
	 * 通知栏显示的标题
	 */
	public String title;

	/**
	 * Lists all three fields, for logging a received message.
	 */
	@Override
	public String toString() {
		return "JPushMessageModel [id=" + id + ", msgType=" + msgType + ", title=" + title + "]";
	}
}
