/*
 * Holds the result text returned after posting a comment.
 */
package com.zalneno.smw.business.voice.vo;

/**
 * 提交评论的结果，result 为 "success" 表示成功。
 */
public class CommitCommentResult {

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
