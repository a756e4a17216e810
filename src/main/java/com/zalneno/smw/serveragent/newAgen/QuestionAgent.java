/*
 * Calls the question and topic endpoints of the server. Each public method joins a ServerConfig
 * base URL and an endpoint code, then hands the URL, params, callback, a parse code and optional
 * header values to sendPostRequest. QuestionRestCreator later turns the response text into JSON
 * according to that parse code. Every code, including 0 and codes with no case, reaches
 * parseDefault, so the parse code does not change the result at present.
 */
package com.zalneno.smw.serveragent.newAgen;

import android.content.ContentValues;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 问题伙伴相关接口调用 <br>
 * 包含接口：
 * <ul>
 * <li>GET_QUESTION_LIST = 1；//话题列表</li>
 * <li>GET_VOICE_ORG_ANSWER = 2；//政务机构回复</li>
 * <li>GET_VOICE_USER_ANSWER = 3;//网友所有回复</li>
 * <li>UPLOAD_IMG_OF_VOICE = 4;//上传图片</li>
 * <li>PUBLISH_QUESTION_OF_VOICE = 5;//发布问题</li>
 * <li>PUBLISH_QUESTION_OF_VOICE_THIRD = 6;//三方登录发布问题</li>
 * <li>PUBLISH_ANSWER_OF_VOICE = 7;//回答问题</li>
 * <li>GET_MYQUESTION_LIST = 8;//我的提问</li>
 * <li>GET_HTTP_HEAD = 9;</li>
 * <li>ACCEPT_USER_ANSWER = 10;</li>
 * <li>DELETE_USER_ANSWER = 11;</li>
 * <li>REPLY_USER_ANSWER = 12;</li>
 * </ul>
 * 
 * 
 */
public class QuestionAgent extends BaseAgent {
	/*
	 * 协议类型： 1$话题列表 2$政务机构回复 3$网友所有回复 4$上传图片 5$发布问题 6$第三方账号登录后发布问题 7$回答问题
	 * 8$我的提问 9$头部信息 10$采纳网友回答 11$删除网友回答 12$针对网友回答回复
	 */
	private static final int GET_QUESTION_LIST = 1;// 话题列表
	private static final int GET_VOICE_ORG_ANSWER = 2;// 政务机构回复
	private static final int GET_VOICE_USER_ANSWER = 3;// 网友所有回复
	private static final int UPLOAD_IMG_OF_VOICE = 4;// 上传图片
	private static final int PUBLISH_QUESTION_OF_VOICE = 5;// 发布问题
	private static final int PUBLISH_QUESTION_OF_VOICE_THIRD = 6;// 三方登录发布问题
	private static final int PUBLISH_ANSWER_OF_VOICE = 7;// 回答问题
	private static final int GET_MYQUESTION_LIST = 8;// 我的提问
	private static final int GET_HTTP_HEAD = 9;
	private static final int ACCEPT_USER_ANSWER = 10;
	/**
	 * Passed by deleteAnswer; with no case of its own it falls to the default branch.
	 */
	private static final int DELETE_USER_ANSWER =11;
	private static final int REPLY_USER_ANSWER=12;

	public QuestionAgent() {
		// Installs the parser that the base class uses to turn responses into JSON.
		mRestCreator = new QuestionRestCreator();
	}

	private class QuestionRestCreator extends RestCreator {

		protected QuestionRestCreator() {

		}

		@Override
		protected JSONObject parseResponseStr(String responseStr, int parseCode) {
			JSONObject response = null;
			switch (parseCode) {
			case GET_QUESTION_LIST:
				response = parseDefault(responseStr);
				break;
			case GET_VOICE_ORG_ANSWER:
				response = parseDefault(responseStr);
				break;
			case GET_VOICE_USER_ANSWER:
				response = parseDefault(responseStr);
				break;
			case PUBLISH_QUESTION_OF_VOICE:
				response = parseDefault(responseStr);
				break;
			case PUBLISH_QUESTION_OF_VOICE_THIRD:
				response = parseDefault(responseStr);
				break;
			case PUBLISH_ANSWER_OF_VOICE:
				response = parseDefault(responseStr);
				break;
			case GET_MYQUESTION_LIST:
				response = parseDefault(responseStr);
				break;
			case GET_HTTP_HEAD:
				response = parseDefault(responseStr);
				break;
			default:
				response = parseDefault(responseStr);
				break;
			}

			return response;
		}
	}

	/**
	 * 获取话题
	 * 
	 * @param params
	 * @param cb
	 */
	public void getQuestionList(HashMap<String, Object> params,
			AgentCallback cb, ContentValues headparams) {
		String url = ServerConfig.getCircleServiceUrl()+ "CW4011";
		sendPostRequest(url, params, cb, GET_QUESTION_LIST,headparams);
	}

	public void getFirstVideoNotice(AgentCallback cb, String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		String url1 = ServerConfig.getVideoUrl() + "firstPublish/notice";
		// Parse code 0 has no case, so the response goes through the default branch; no header
		// values are sent.
		sendPostRequest(url1, params, cb, 0, null);
		
	}

	public void getHttpHead(HashMap<String, Object> params,AgentCallback cb){
		// This uses the question base URL, not the circle service base that most methods here use.
		String url = ServerConfig.getQuestionUrl()+ "CW4029";
		sendPostRequest(url, params, cb, GET_HTTP_HEAD,null);
	}
	/**
	 * 获取我的提问列表
	 * 
	 * @param params
	 * @param cb
	 */
	public void getMyQuestionList(HashMap<String, Object> params,
			AgentCallback cb, ContentValues headparams) {
		String url = ServerConfig.getCircleServiceUrl()+ "CW4005";
		sendPostRequest(url, params, cb, GET_MYQUESTION_LIST,headparams);
	}

	/**
	 * 发送回答
	 * 
	 * @param params
	 * @param cb
	 */
	public void sendAnswer(HashMap<String, Object> params, AgentCallback cb,
			ContentValues headparams) {
		String url = ServerConfig.getCircleServiceUrl()+ "CW4006";
		sendPostRequest(url, params, cb, PUBLISH_ANSWER_OF_VOICE,headparams);
	}
	
	/**
	 * 回复用户回答
	 * 
	 * @param params
	 * @param cb
	 */
	public void replyAnswer(HashMap<String, Object> params, AgentCallback cb,
			ContentValues headparams) {
		String url = ServerConfig.getCircleServiceUrl()+ "CW4007";
		// This sends parse code 7, the same as sendAnswer, so its response is parsed the same way.
		sendPostRequest(url, params, cb, PUBLISH_ANSWER_OF_VOICE,headparams);
	}
	
	/**
	 * 删除用户回答
	 * 
	 * @param params
	 * @param cb
	 */
	public void deleteAnswer(HashMap<String, Object> params, AgentCallback cb,
			ContentValues headparams) {
		String url = ServerConfig.getCircleServiceUrl()+ "CW4008";
		sendPostRequest(url, params, cb, DELETE_USER_ANSWER,headparams);
	}
	
	/**
	 * 获取话题回复---官方回复
	 */
	public void getVoiceOrgAnswer(HashMap<String, Object> params,
			AgentCallback cb, ContentValues headparams) {
		String url = ServerConfig.getCircleServiceUrl()+ "CW4009";
		sendPostRequest(url, params, cb, GET_VOICE_ORG_ANSWER,headparams);
	}

	/**
	 * 获取话题回复---网友回复
	 */
	public void getVoiceUserAnswer(HashMap<String, Object> params,
			AgentCallback cb, ContentValues headparams) {
		String url = ServerConfig.getCircleServiceUrl()+ "CW4012";
		sendPostRequest(url, params, cb, GET_VOICE_USER_ANSWER,headparams);
	}
	/**
	 * 根据id 查询点赞列表
	 * @param params
	 * @param cb
	 * @param headparams
	 */
	public void queryZanList(HashMap<String, Object> params,
			AgentCallback cb,ContentValues headparams){
		String url = ServerConfig.getCircleServiceUrl()+"CW0026";
		// This reuses the parse code of getVoiceUserAnswer.
		sendPostRequest(url, params, cb, GET_VOICE_USER_ANSWER,headparams);
	}
	/**
	 * 采纳网友回答
	 * @param params
	 * @param cb
	 * @param headparams
	 */
	public void acceptVoiceUserAnswer(HashMap<String, Object> params,
			AgentCallback cb, ContentValues headparams) {
		String url = ServerConfig.getQuestionUrl() + "CW4028";
		sendPostRequest(url, params, cb, ACCEPT_USER_ANSWER,headparams);
	}

	/**
	 * 话题的图片上传
	 * 
	 * @param params
	 * @param cb
	 */
	public void uploadImageOfVoice(HashMap<String, Object> params,
			AgentCallback cb, ContentValues headparams) {
		String url = ServerConfig.getCircleServiceUrl()+ "CW4002";
		// The headparams argument is not forwarded; null is passed instead.
		sendPostRequest(url, params, cb, UPLOAD_IMG_OF_VOICE, null);
	}

	/**
	 * 问政...发布话题{(是否有第三方登录)}
	 * 
	 * @param params
	 * @param cb
	 */
	public void publishQuestionOfVoice(HashMap<String, Object> params,
			boolean isThird, AgentCallback cb, ContentValues headparams) {
		// isThird picks both values together: true gives parse code 6 and CW4025, false gives 5
		// and CW4001.
		int type = isThird ? PUBLISH_QUESTION_OF_VOICE_THIRD
				: PUBLISH_QUESTION_OF_VOICE;
		String code = isThird ? "CW4025" : "CW4001";
		String url = ServerConfig.getCircleServiceUrl() + code;
		sendPostRequest(url, params, cb, type, headparams);
	}

	// 获取所有区县，根据城市编码
	public void getCityAreasByCityCode(HashMap<String, Object> params,
			AgentCallback cb) {
		// Like getCityAreasByCityCode, getQuestionTypeByCityCode uses the question base, parse
		// code 0 and no header values.
		String url = ServerConfig.getQuestionUrl() + "CW4032";
		sendPostRequest(url, params, cb, 0, null);
	}

	// 根据城市编码获取所有政府!{带机构部门}
	public void getQuestionTypeByCityCode(HashMap<String, Object> params,
			AgentCallback cb) {
		String url = ServerConfig.getQuestionUrl() + "CW4037";
		sendPostRequest(url, params, cb, 0, null);
	}

}
