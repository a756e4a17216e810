package com.zalneno.smw.model;

/**
 * 获取短信验证码时的业务代码，如 "03" 注册、"04" 找回密码、"08" 验证码登录。
 */
public class MsgCode {
	public String BUSINESS_TYPE;
}
