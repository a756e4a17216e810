package com.zalneno.smw.config;

/**
 * 请求报文的外壳。serveragent.BaseAgent 发送
 * POST_HEAD + 头部 JSON + POST_BODY + 报文体 JSON + POST_END，
 * 即 {"head":{...},"body":{...}}。
 * newAgen.BaseAgent 的字符串报文（sendPostRequestByJson）只拼 POST_BODY + 报文 + POST_END、
 * 不带头部，按这三个值拼出的是 ,"body":{...}}，不是完整的 JSON。
 */
public class Constants {
	public static final String POST_HEAD = "{\"head\":";
	/**
	 * Begins with a comma, so it yields valid JSON only after POST_HEAD and a head object.
	 */
	public static final String POST_BODY = ",\"body\":";
	public static final String POST_END = "}";
}
