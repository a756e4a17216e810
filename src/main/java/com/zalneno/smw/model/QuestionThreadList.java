/*
 * ArrayList of question threads that adds an insert which never throws for an out-of-range index.
 */
package com.zalneno.smw.model;

import java.util.ArrayList;

/**
 * 问答话题列表：按时间从新到旧保存话题，新话题插到算好的位置上。
 */
public class QuestionThreadList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	public QuestionThreadList() {
		super();
	}

	/**
	 * 在 position 处插入一个话题；position 超出范围时放到最近的一端（小于0放到开头，超过长度放到末尾）。
	 */
	public void addAllQuestionThread(int position, T thread) {
		if (position < 0) {
			position = 0;
		} else if (position > size()) {
			position = size();
		}
		add(position, thread);
	}
}
