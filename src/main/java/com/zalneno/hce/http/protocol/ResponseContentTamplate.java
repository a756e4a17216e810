/*
 * Extends the statistics response template with HCE fields. After the parent parses the JSON, the
 * data field is set to the head's rtnData or, if that is absent, to the body. The user data is
 * carried back to the caller unchanged.
 */
package com.zalneno.hce.http.protocol;

import com.zalneno.hce.utils.Contants;

import java.util.Map;

/**
 * HCE服务端的响应数据模板，解析方式与统计客户端的响应模板相同（head、body）。
 * 另外：
 * data 为返回数据：head中有rtnData时取rtnData，否则取body（可以是字符串，如sessionid、签名，也可以是对象）；
 * responseCode 为发出请求时的请求标识（HttpRequestEntity.requestCode）；
 * userData 为发出请求时附带的数据，原样交回调用方。
 */
public class ResponseContentTamplate extends com.dc.statistic.common.ResponseContentTamplate {

	private Object userData = null;

	@Override
	public void parseContent4Json(String content) {
		super.parseContent4Json(content);
		Object rtnData = getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnData.name());
		// A null rtnData, whether missing or explicitly null, falls back to the body.
		setData(rtnData != null ? rtnData : getBody());
	}

	/**
	 * 返回数据为对象时取其中key的值，否则为null
	 */
	public Object getInMapData(String key) {
		Object data = getData();
		if (data instanceof Map) {
			// Returns null when data is not a Map or has no value for the key.
			return ((Map) data).get(key);
		}
		return null;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
