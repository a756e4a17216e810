/*
 * Serializable pair of type id and display name; toString prints both.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 城市的一个问题类型（发布问题时选择的分类）：类型ID和名称。
 */
public class QuestionType implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;

	public String eventName;

	@Override
	public String toString() {
		return "QuestionType [id=" + id + ", eventName=" + eventName + "]";
	}
}
