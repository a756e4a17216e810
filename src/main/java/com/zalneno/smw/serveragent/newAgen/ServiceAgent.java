/*
 * Calls service, news and discovery endpoints. Each method picks a URL, either from a ServerConfig
 * table or from the app base plus a path, and passes it with the params, callback and header
 * values to sendPostRequest. ServiceRestCreator then turns the response text into JSON. Every
 * method here sends GET_SERVICE_LIST_IN_CHANNEL, and every case in the parser calls parseDefault,
 * so all responses are parsed the same way.
 */
package com.zalneno.smw.serveragent.newAgen;

import android.content.ContentValues;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 服务相关接口调用
 * 
 * 包含接口：
 * <ul>
 * <li>GET_CHANNEL_AD_LIST = 1；</li>
 * <li>GET_SERVICE_LIST_IN_CHANNEL = 2;</li>
 * <li>GET_CHANNEL_INFO = 3;</li>
 * <li>GET_USER_TAGS = 4;</li>
 * <li>UPDATE_USER_TAGS = 5;</li>
 * <li>GET_TAG_LIST = 6;</li>
 * <li>GET_RECOMMEND_SERVICE_LIST = 7;</li>
 * </ul>
 * 
 */
public class ServiceAgent extends BaseAgent {
	private static final int GET_CHANNEL_AD_LIST = 1;
	private static final int GET_SERVICE_LIST_IN_CHANNEL = 2;
	private static final int GET_CHANNEL_INFO = 3;
	private static final int GET_USER_TAGS = 4;
	private static final int UPDATE_USER_TAGS = 5;
	private static final int GET_TAG_LIST = 6;
	private static final int GET_RECOMMEND_SERVICE_LIST = 7;

	public ServiceAgent() {
		// Installs the parser that the base class uses for every response of this agent.
		mRestCreator = new ServiceRestCreator();
	}

	private class ServiceRestCreator extends RestCreator {

		protected ServiceRestCreator() {

		}

		@Override
		protected JSONObject parseResponseStr(String responseStr, int parseCode) {
			JSONObject response = null;
			switch (parseCode) {
			case GET_CHANNEL_AD_LIST:
				response = parseDefault(responseStr);
				break;
			case GET_CHANNEL_INFO:
				response = parseDefault(responseStr);
				break;
			case GET_SERVICE_LIST_IN_CHANNEL:
				response = parseDefault(responseStr);
				break;
			case GET_USER_TAGS:
				response = parseDefault(responseStr);
				break;
			case UPDATE_USER_TAGS:
				response = parseDefault(responseStr);
				break;
			case GET_TAG_LIST:
				response = parseDefault(responseStr);
				break;
			case GET_RECOMMEND_SERVICE_LIST:
				response = parseDefault(responseStr);
				break;
			default:
				response = parseDefault(responseStr);
				break;
			}

			return response;
		}
	}

	public void getSign(HashMap<String, Object> params,
            AgentCallback cb, ContentValues headparams) {
		// The URL table is indexed by city ordinal, then by server type ordinal, so each table
		// needs a row for every city and a column for every type, or this throws
		// ArrayIndexOutOfBoundsException; the next five methods use tables the same way.
		String url = ServerConfig.YOUTU_YANQIAN[AppConfig.CURRENT_CITY.ordinal()][ServerConfig.CURRENT_TYPE.ordinal()];
		sendPostRequest(url, params, cb, GET_SERVICE_LIST_IN_CHANNEL,headparams);
	}

	/**
	 * 获取北京头条信息
	 * 
	 * @param params
	 * @param cb
	 */
	public void getBeiJingNotification(HashMap<String, Object> params,
            AgentCallback cb, ContentValues headparams) {
		String url = ServerConfig.BEI_JING_NOTIFICATION[AppConfig.CURRENT_CITY.ordinal()][ServerConfig.CURRENT_TYPE.ordinal()];
		sendPostRequest(url, params, cb, GET_SERVICE_LIST_IN_CHANNEL,headparams);
	}

	/**
	 * 获取北京头条点赞
	 * 
	 * @param params
	 * @param cb
	 */
	public void beijingNetDoZan(HashMap<String, Object> params,
            AgentCallback cb, ContentValues headparams) {
		String url = ServerConfig.BEI_JING_DIANZAN[AppConfig.CURRENT_CITY.ordinal()][ServerConfig.CURRENT_TYPE.ordinal()];
		sendPostRequest(url, params, cb, GET_SERVICE_LIST_IN_CHANNEL,headparams);
	}

	/**
	 * 获取北京头条栏目
	 * 
	 * @param params
	 * @param cb
	 */
	public void getNewsChannelList(HashMap<String, Object> params,
            AgentCallback cb, ContentValues headparams) {
		String url = ServerConfig.BEI_JING_CHANNEL_LIST[AppConfig.CURRENT_CITY.ordinal()][ServerConfig.CURRENT_TYPE.ordinal()];
		sendPostRequest(url, params, cb, GET_SERVICE_LIST_IN_CHANNEL,headparams);
	}

	/**
	 * 获取发现频道详情
	 * 
	 * @param params
	 * @param cb
	 */
	public void getDisCoverList(HashMap<String, Object> params,
            AgentCallback cb, ContentValues headparams) {
		String url = ServerConfig.FAXIAN_NEWS[AppConfig.CURRENT_CITY.ordinal()][ServerConfig.CURRENT_TYPE.ordinal()];
		sendPostRequest(url, params, cb, GET_SERVICE_LIST_IN_CHANNEL,headparams);
	}

	/**
	 * 发现频道点赞接口
	 * 
	 * @param params
	 * @param cb
	 */
	public void doZan(HashMap<String, Object> params,
            AgentCallback cb, ContentValues headparams) {
		String url = ServerConfig.FAXIAN_DIANZAN[AppConfig.CURRENT_CITY.ordinal()][ServerConfig.CURRENT_TYPE.ordinal()];
		sendPostRequest(url, params, cb, GET_SERVICE_LIST_IN_CHANNEL,headparams);
	}

	/***
	 * 获取导航服务设置项信息
	 */
	public void getServiceSetInfo(HashMap<String, Object> params,
            AgentCallback cb, ContentValues headparams) {
		// Unlike the methods above, this builds the URL from the app base URL instead of a city
		// and type table.
		String url = ServerConfig.getAppUrl()+ "third/service/setinfo";
		sendPostRequest(url, params, cb, GET_SERVICE_LIST_IN_CHANNEL,headparams);
	}
}
