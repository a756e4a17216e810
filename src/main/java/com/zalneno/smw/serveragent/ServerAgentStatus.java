/*
 * Pairs a numeric status code with a message and collects the code constants such a status can
 * carry. The constants fall into separate ranges: 200 and 201 for success, 600 to 705 for network,
 * server, request, agent and parsing failures, and 2200 and above for service-specific errors. The
 * CODE_REMAIN_TIMES values 0, -1 and 88888 form their own group and clash with no other code.
 * Because the class implements HttpStatus, its SC_ constants can also be reached through this
 * class. Instances can only be built from this package or from subclasses, and they are read
 * through code() and message().
 */
package com.zalneno.smw.serveragent;

import org.apache.http.HttpStatus;

/**
 * The request server agent status
 *
 */
public class ServerAgentStatus implements HttpStatus {
	/**
	 * Has the same value as HttpStatus.SC_OK, which is inherited through the interface.
	 */
	public static final int CODE_OK = 200;
	/**
	 * 0 and -1 lie outside every other code here, so they can be checked without clashing with
	 * request results.
	 */
	public static final int CODE_REMAIN_TIMES_USED_UP = 0;
	public static final int CODE_REMAIN_TIMES_INVALID = -1;
	public static final int CODE_REMAIN_TIMES_UNLIMITED = 88888;
	
	public static final int CODE_AUTHORITION_OK = 201;
	
	/**
	 * 600 and the 700 series sit above the standard HTTP range, so they never collide with a real
	 * HTTP status.
	 */
	public static final int CODE_NETWORK_ERROR = 600;
	public static final int CODE_SERVER_ERROR = 700;
	public static final int CODE_REQUEST_ERROR = 701;
	public static final int CODE_AGENT_ERROR = 702;// Request agent error
	public static final int CODE_LOGIN_TOO_MANY_TIMES = 703;
	public static final int CODE_JSON_PARSE_ERROR = 705;
	
	public static final int CODE_SERVER_AVT_ERROR = 2200; // 服务器端错误
	public static final int CODE_VALIDATION_ERROR = 2206; // 验证ticket， 或者签名错误
	public static final int CODE_EMAIL_HAS_BEEN_REGISTERED = 2207;
	public static final int CODE_PASSWORD_EMPTY = 2215; // 填写的密码为空，重置密码
	public static final int CODE_MSISDN_INVALID = 2216; // 用户帐号信息错误
	public static final int CODE_EMAIL_INVALID = 2211;// 邮箱地址错误
	public static final int CODE_DEVICE_ID_EMPTY_ERROR = 2267;

	public static final int CODE_JSON_FORMAT_ERROR = 2240; 
	public static final int CODE_DEVICE_TOCKEN_EMPTY = 2238; //设备Tocken为空
	public static final int CODE_INVALID_DEVICE_ID = 2276;
	public static final int CODE_HANDSET_UNSUPPORTED = 2265;
	public static final int CODE_INVALID_USER_PASS = 2236;
	public static final int CODE_INVALID_USER_ID = 2250;
	public static final int CODE_USER_EXPIRED = 2279;
	
	
	public static final int CODE_READING_REQUEST_ERROR = 2241;// 服务器错误
	public static final int CODE_CONTENT_TYPE_INVALID = 2235; // 无效返回内容
	public static final int CODE_PAYLOAD_FORMAT_ERROR = 2239; // 无效文件格式， 服务
	
	public static final int CODE_ACCESS_ERROR = 5134;
	public static final int CODE_BALANCE_NOT_ENOUGH = 5121;

	public static final int CODE_SERVER_PROCESS_ERROR = 2299;

	public static final int CODE_CATEGORY_NOT_FOUND = 2251;
	public static final int CODE_AMX_MESSAGE_NOT_FOUND = 2255;
	public static final int CODE_AVATAR_NOT_FOUND = 2252;
	public static final int CODE_AMX_FILE_EMPTY = 2253;
	
	public static final int CODE_AMX_MESSAGE_INVALID = 2254; 

	public static final int CODE_AVATAR_USED_OUT = 5133; // 剩余头像数目不够， 教头像
	
	public static final int CODE_NO_SURVEY_IS_AVAILABLE = 2256; //问卷无效
	public static final int CODE_FRIEND_NOT_EXIST_INVALID = 2243; // 请求忽略的好友找不到
	public static final int CODE_HANDLE_FRIENDSHIP_FAILED = 2242;
	public static final int CODE_MATCH_FRIENDS_IN_PROCESS = 2244;
	
	

	public static final int CODE_INSUFFICIENT_CREDITS = 2259;
	public static final int CODE_PURCHASED_INVAILABLE = 2260;
	public static final int CODE_PURCHASED_SOLD_OUT = 2261;
	public static final int CODE_ORDER_NOT_FOUND = 2262;
	public static final int CODE_TASK_COMPLETED = 2264;

	public static final int CODE_TASK_INACTIVE = 2283;
	public static final int SURVEY_UNAVAILABLE = 2284;
	public static final int CODE_INVALID_DATE = 2285;
	
	
	
	

	/**
	 * Set only by the constructor, since there are no setters; subclasses can still reassign it
	 * because the field is protected.
	 */
	protected int mCode;

	protected String mMessage;

	protected ServerAgentStatus(int code, String msg) {
		this.mCode = code;
		this.mMessage = msg;
	}

	public int code() {
		return mCode;
	}

	public String message() {
		return mMessage;
	}
}
