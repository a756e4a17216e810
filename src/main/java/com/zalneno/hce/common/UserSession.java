/*
 * Keeps the HCE login session id in memory for the whole process; it is null until setSessionId is
 * called and is not persisted.
 */
package com.zalneno.hce.common;

/**
 * HCE服务端的登录会话，保存登录（快速登录）接口返回的sessionid，
 * 之后的请求在head中带上它。
 */
public class UserSession {

	private static UserSession instance;

	private String sessionId;

	private UserSession() {
	}

	/**
	 * Synchronized lazy creation, so all threads share one session.
	 */
	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
