package com.zalneno.smw.business.voice;

/**
 * 资讯（好声音）接口共用的常量。
 */
public class VoiceConstant {

	/**
	 * 资讯站点编号，作为 siteNo 参数随栏目和资讯列表请求发送。
	 */
	public static final String SIZE_NO = "1";
}
