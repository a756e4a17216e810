package com.zalneno.smw.model;

/**
 * 问题的用户回复（QuestionProxy.getVoiceUserAnswer 的响应）。
 * The code in src/main/java reads no member of it yet.
 */
public class VoiceUserAnswerResModel {
}
