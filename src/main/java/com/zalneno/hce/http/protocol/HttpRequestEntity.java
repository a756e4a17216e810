/*
 * Describes one HCE request: the content template, a host and a command path combined into one
 * URL, and the request code and user data that HttpAsyncTask copies into the response.
 */
package com.zalneno.hce.http.protocol;

/**
 * 一次HCE请求：请求内容、地址（服务器地址 + 命令路径）、请求标识与附带数据
 * 请求标识与附带数据随响应交回 IContentReportor，用来区分是哪个请求的结果。
 */
public class HttpRequestEntity {

	private RequestContentTemplate reqContent;
	private String host;
	private String command;
	private String requestCode;
	private Object userData;

	public HttpRequestEntity(RequestContentTemplate reqContent, String host, String command) {
		this.reqContent = reqContent;
		this.host = host;
		this.command = command;
	}

	/**
	 * 服务器地址与命令路径之间只保留一个“/”
	 */
	public String getUrl() {
		String h = host == null ? "" : host;
		String c = command == null ? "" : command;
		if (h.endsWith("/") && c.startsWith("/")) {
			return h + c.substring(1);
		}
		if (!h.endsWith("/") && !c.startsWith("/") && c.length() > 0) {
			return h + "/" + c;
		}
		return h + c;
	}

	public String getContent() {
		return reqContent == null ? "" : reqContent.getContent();
	}

	public String getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
