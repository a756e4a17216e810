/*
 * Builds the HCE request JSON: a head rebuilt on every getContent call from fixed constants and
 * the current session id, and a body of the values collected by appendData.
 */
package com.zalneno.hce.http.protocol;

import com.google.gson.Gson;
import com.zalneno.hce.common.UserSession;
import com.zalneno.hce.utils.Contants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HCE服务端的请求数据模板
 * head：appid、version、os，登录后带sessionid；body：appendData加入的业务数据
 */
public class RequestContentTemplate {

	/**
	 * LinkedHashMap keeps the insertion order in the JSON; overwriting a key keeps its first
	 * position.
	 */
	private Map<String, Object> dataMap = new LinkedHashMap<String, Object>();

	public RequestContentTemplate() {
	}

	/**
	 * 加入一项业务数据，key或value为null时忽略，重复的key覆盖原值
	 */
	public void appendData(String key, Object value) {
		if (key == null || value == null) return;
		dataMap.put(key, value);
	}

	/**
	 * 生成请求内容（JSON），head在每次调用时生成，带上当前的sessionid
	 */
	public String getContent() {
		// The head is rebuilt each time, so a template built before login gets the session id if
		// its content is generated after login.
		Map<String, Object> head = new LinkedHashMap<String, Object>();
		head.put(Contants.PROTOCOL_REQ_HEAD.appid.name(), Contants.APPID);
		head.put(Contants.PROTOCOL_REQ_HEAD.version.name(), Contants.VERSION);
		head.put(Contants.PROTOCOL_REQ_HEAD.os.name(), Contants.OS_AND);
		String sessionId = UserSession.getInstance().getSessionId();
		// A null or empty session id leaves the sessionid key out of the head altogether.
		if (sessionId != null && !Contants.EMPTY.equals(sessionId)) {
			head.put(Contants.PROTOCOL_REQ_HEAD.sessionid.name(), sessionId);
		}

		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put(Contants.PROTOCOL_CONTEN_KEY.head.name(), head);
		content.put(Contants.PROTOCOL_CONTEN_KEY.body.name(), dataMap);
		// The output holds head first and then body, serialized by Gson.
		return new Gson().toJson(content);
	}
}
