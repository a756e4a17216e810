package com.zalneno.smw.model;

/**
 * 问题的机构回复（QuestionProxy.getVoiceOrgAnswer 的响应），交给 VoiceAnswerAdapter。
 * The code in src/main/java reads no member of it yet.
 */
public class VoiceQuestoinResModel {
}
