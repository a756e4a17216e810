package com.zalneno.smw.model;

import java.util.List;

/**
 * 问题的机构回复（QuestionProxy.getVoiceOrgAnswer 的响应），交给 VoiceAnswerAdapter。
 * 响应为 {event_id, question:{...}, resultList:[VoiceAnswerModel]}；VoiceDetailActivity 用 question
 * 显示问题本身，resultList 是机构的回复。
 */
public class VoiceQuestoinResModel {

	public String event_id;

	/**
	 * 问题本身，找不到问题时为 null
	 */
	public Question question;

	/**
	 * 机构回复
	 */
	public List<VoiceAnswerModel> resultList;

	/**
	 * 问题详情（字段名与服务器返回的一致）
	 */
	public static class Question {
		public String event_id;
		public String title;
		public String content;
		public String user_id;
		public String user_name;
		public String create_time;
		public String address;
		public String image_url;
		public String comment_num;
		/**
		 * 0 待受理，8 已解决，其他为处理中
		 */
		public int status;
	}
}
