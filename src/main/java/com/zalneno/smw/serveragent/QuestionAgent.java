/*
 * Wraps the question-and-answer service. Each method appends a service code to
 * ServerConfig.getQuestionUrl() and posts the caller's map through the inherited sendPostRequest,
 * tagged with one of the request-type constants or with 0. Two methods choose their code at call
 * time: getMyQuestionList uses AppConfig.CURRENT_CITY, and publishQuestionOfVoice uses its
 * doForThird flag, which also picks the type tag. Some methods forward the caller's header values
 * while others pass null. QuestionRestCreator parses every response with parseDefault and ignores
 * the type.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class QuestionAgent extends BaseAgent {
	/**
	 * Type tags passed to sendPostRequest; QuestionRestCreator does not branch on them, so they do
	 * not change how responses are parsed.
	 */
	private static final int GET_QUESTION_LIST = 1;
	private static final int GET_VOICE_ORG_ANSWER = 2;
	private static final int GET_VOICE_USER_ANSWER = 3;
	private static final int UPLOAD_IMG_OF_VOICE = 4;
	private static final int PUBLISH_QUESTION_OF_VOICE = 5;
	private static final int PUBLISH_QUESTION_OF_VOICE_THIRD = 6;
	private static final int PUBLISH_ANSWER_OF_VOICE = 7;
	private static final int GET_MYQUESTION_LIST = 8;// 我的问题列表
	private static final int GET_HTTP_HEAD = 9;// 获取http请求头
	private static final int ACCEPT_USER_ANSWER = 10;//采纳用户答案
	private static final int DELETE_USER_ANSWER = 11;//删除问题
	private static final int REPLY_USER_ANSWER = 12;//回复用户答案

	{
		mRestCreator = new QuestionRestCreator();
	}

	 public void getQuestionList(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams) {
	 	String url = ServerConfig.getQuestionUrl() + "CW4020";
	 	sendPostRequest(url, params, cb, GET_QUESTION_LIST,headparams);
	 }
	 
	 public void getHttpHead(HashMap<String, Object> params, AgentCallback cb){
		 String url = ServerConfig.getQuestionUrl() + "CW4029";
		 // Sends no header values, unlike most methods here, which forward the caller's
		 // headparams.
		 sendPostRequest(url, params, cb, GET_HTTP_HEAD, null);
	 }
	 /**
	  * 获取用户问题列表
	  * @param params
	  * @param cb
	  */
	 public void getMyQuestionList(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams){
		 String cw = "CW4024";
		 // Any city other than DEFAULT uses code CW4019 and DEFAULT keeps CW4024; both variants
		 // share the GET_MYQUESTION_LIST tag.
		 if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT){
			 cw = "CW4019";
		 }
		 String url = ServerConfig.getQuestionUrl() + cw;
		 sendPostRequest(url, params, cb, GET_MYQUESTION_LIST,headparams);
	 }

	 /**
	  * 发布问题或回答问题
	  * @param params
	  * @param cb
	  */
	 public void sendAnswer(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams){
	 	String url = ServerConfig.getQuestionUrl() + "CW4006";
	 	sendPostRequest(url, params, cb, PUBLISH_ANSWER_OF_VOICE,headparams);
	 }

	 /**
	  * 回复问题或回答
	  * @param params
	  * @param cb
	  */
	 public void replyAnswer(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams){
	 	String url = ServerConfig.getQuestionUrl() + "CW4031";
	 	// Shares the PUBLISH_ANSWER_OF_VOICE tag with sendAnswer, so only the service code CW4031
	 	// tells the two calls apart.
	 	sendPostRequest(url, params, cb, PUBLISH_ANSWER_OF_VOICE,headparams);
	 }


	 /**
	  * 删除问题回答
	  * @param params
	  * @param cb
	  */
	 public void deleteAnswer(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams){
	 	String url = ServerConfig.getQuestionUrl() + "CW4030";
	 	sendPostRequest(url, params, cb, DELETE_USER_ANSWER,headparams);
	 }


	 /**
	  * 获取系统回答
	  * @param params
	  * @param cb
	  */
	 public void getVoiceOrgAnswer(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams){
	 	String url = ServerConfig.getQuestionUrl() + "CW4021";
	 	sendPostRequest(url, params, cb, GET_VOICE_ORG_ANSWER,headparams);
	 }

	 /**
	  * 获取用户回答
	  * @param params
	  * @param cb
	  */
	 public void getVoiceUserAnswer(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams){
	 	String url = ServerConfig.getQuestionUrl() + "CW4023";
	 	sendPostRequest(url, params, cb, GET_VOICE_USER_ANSWER,headparams);
	 }


	/**
	 * 采纳用户回答CW4028
	 * @param params
	 * @param cb
	 */
	public void acceptVoiceUserAnswer(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams){
		String url = ServerConfig.getQuestionUrl() + "CW4028";
		sendPostRequest(url, params, cb, ACCEPT_USER_ANSWER,headparams);
	}

	 /**
	  * 上传图像，问答调用
	  * @param params
	  * @param cb
	  */
	 public void uploadImageOfVoice(HashMap<String, Object> params, AgentCallback cb,ContentValues headparams){
	 	String url = ServerConfig.getQuestionUrl() + "CW4003";
	 	sendPostRequest(url, params, cb, UPLOAD_IMG_OF_VOICE,null);
	 }
	 

	 /**
	  * 发布问题， 那个三方的返回http head 需要
	  * @param params
	  * @param cb
	  */
	 public void publishQuestionOfVoice(HashMap<String, Object> params, boolean doForThird, AgentCallback cb,ContentValues headparams) {
		 // The flag is tested twice, once for the tag and once for the code. True gives
		 // PUBLISH_QUESTION_OF_VOICE_THIRD with CW4025, and false gives PUBLISH_QUESTION_OF_VOICE
		 // with CW4002; the two choices must stay paired.
		 int postId = PUBLISH_QUESTION_OF_VOICE;
		 if(doForThird){
			 postId = PUBLISH_QUESTION_OF_VOICE_THIRD;
		 }
		 
		String cw = "CW4002";
		if(doForThird){
			cw = "CW4025";
		}
		String url = ServerConfig.getQuestionUrl() + cw;
		sendPostRequest(url, params, cb, postId,headparams);
	 }
	 
	 /**
	  * 根据城市编码获取对应的城市区数据
	  * @param params
	  * @param cb
	  */
	 public void getCityAreasByCityCode(HashMap<String, Object> params, AgentCallback cb) {
		 String url = ServerConfig.getQuestionUrl() + "CW4032";
		// Type 0 matches none of the named tags; these lookup calls also send no header values.
		sendPostRequest(url, params, cb, 0,null);
	 }
	 
	 /**
	  * 根据城市编码获取对应的问题分类
	  * @param params
	  * @param cb
	  */
	 public void getQuestionTypeByCityCode(HashMap<String, Object> params, AgentCallback cb) {
		 String url = ServerConfig.getQuestionUrl() + "CW4037";
		sendPostRequest(url, params, cb, 0,null);
	 }

	/**
	 * Parses every response with parseDefault whatever parseType is, so all request types get the
	 * same JSON handling.
	 */
	private class QuestionRestCreator extends RestCreator {
		@Override
		protected JSONObject parseResponseStr(String responseStr,int parseType) {

			return parseDefault(responseStr);
		}
	}
}
