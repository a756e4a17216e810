package com.zalneno.smw.model;

/**
 * 失败后的消息
 * 
 */
public class HttpStatusModel {
	/**
	 * The error code is kept as a string, not a number.
	 */
	public String error; // 错误码
	public String message; // 错误消息
}
