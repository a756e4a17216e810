package com.zalneno.smw.serveragent;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Points server agent: the user's points, earning points for a task, the city's point tasks and
 * the points log. The user is named by the TOKEN parameter.
 */
public class PointAgent extends BaseAgent {
	private static final int GET_POINT_BY_SITEID = 1;
	private static final int PRODUCT_POINT = 2;
	private static final int GET_CITY_POINTS_LIST = 3;
	private static final int GET_POINT_DETAIL = 4;

	public PointAgent() {
		mRestCreator = new PointRestCreator();
	}

	// 查询用户积分
	public void getPointBySiteid(HashMap<String, Object> params, AgentCallback cb) {
		String url = ServerConfig.getPointUrl() + "CW0801";
		sendPostRequest(url, params, cb, GET_POINT_BY_SITEID, null);
	}

	// 完成任务获取积分
	public void productPoint(HashMap<String, Object> params, AgentCallback cb) {
		String url = ServerConfig.getPointUrl() + "CW0802";
		sendPostRequest(url, params, cb, PRODUCT_POINT, null);
	}

	// 城市积分任务列表
	public void getCityPointsList(HashMap<String, Object> params, AgentCallback cb) {
		String url = ServerConfig.getPointUrl() + "CW0803";
		sendPostRequest(url, params, cb, GET_CITY_POINTS_LIST, null);
	}

	// 积分明细
	public void getPointDetail(HashMap<String, Object> params, AgentCallback cb) {
		String url = ServerConfig.getPointUrl() + "CW0804";
		sendPostRequest(url, params, cb, GET_POINT_DETAIL, null);
	}

	private class PointRestCreator extends RestCreator {
		@Override
		protected JSONObject parseResponseStr(String responseStr, int parseType) {
			return parseDefault(responseStr);
		}
	}
}
