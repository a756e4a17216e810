package com.zalneno.smw.model;

import java.util.List;

/**
 * 问题的用户回复（QuestionProxy.getVoiceUserAnswer 的响应）：
 * {rowEnd 已取到的条数, totalRecord 总条数, resultList:[VoiceAnswerModel]}。
 */
public class VoiceUserAnswerResModel {

	/**
	 * When rowEnd reaches totalRecord, every answer has been fetched.
	 */
	public int rowEnd;

	public int totalRecord;

	public List<VoiceAnswerModel> resultList;
}
