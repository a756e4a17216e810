/*
 * Fetches weather and shopping data. The two forecast methods append a service code to
 * ServerConfig.getWeatherUrl() and attach one header value, version 1.0. getShoppingInfo posts to
 * the shopping URL with null header values. getCurrentWeather issues a GET to a fixed path whose
 * host changes when ServerConfig.CURRENT_TYPE is INTEGRATION. All four tag the request with
 * GET_WEATHER_MESSAGE, and PublicServiceRestCreator parses each response with parseDefault
 * whatever the tag.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;
import android.util.Log;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Public service agent
 *
 */
public class PublicServiceAgent extends BaseAgent {
	/**
	 * Public so that callers can compare against it; it is the only tag this agent sends,
	 * including for the shopping and current-weather calls.
	 */
	public static final int GET_WEATHER_MESSAGE = 1;

	{
		mRestCreator = new PublicServiceRestCreator();
	}

	public void getWeatherInfo(HashMap<String, Object> params,
			AgentCallback cb) {
		Log.d("BaseAgent", "vertifyUserLoginInfo.");
		String url = ServerConfig.getWeatherUrl() + "CW3002";
		ContentValues headParams = new ContentValues();
		headParams.put("version", "1.0");
		sendPostRequest(url, params, cb, GET_WEATHER_MESSAGE, headParams);
	}

	public void getFiveDaysWeatherInfos(HashMap<String, Object> params,
			AgentCallback cb) {
		String url = ServerConfig.getWeatherUrl() + "CW3001";
		// Initial capacity 1 fits the single entry; the contents match those built in
		// getWeatherInfo.
		ContentValues headParams = new ContentValues(1);
		headParams.put("version", "1.0");
		sendPostRequest(url, params, cb , GET_WEATHER_MESSAGE, headParams);
	}

	public void getShoppingInfo(HashMap<String, Object> params,
			AgentCallback cb) {
		String url = ServerConfig.getShoppingUrl();
		// Passes null header values, unlike the forecast calls, which send version 1.0.
		sendPostRequest(url, params, cb , GET_WEATHER_MESSAGE, null);
	}

	public void getCurrentWeather(HashMap<String, Object> params, AgentCallback cb) {
		String url = "http://www.beijing.cn/weather/rmaps/getCurYb";
		// When CURRENT_TYPE is INTEGRATION the same path is requested from another host; every
		// other type keeps the first URL.
		if (ServerConfig.CURRENT_TYPE == ServerConfig.PROTYPE.INTEGRATION) {
			url = "http://203.0.113.10/weather/rmaps/getCurYb";
		}
		// A GET rather than a POST, and this call passes no header values.
		sendGetRequest(url, params, cb , GET_WEATHER_MESSAGE);
	}


	private class PublicServiceRestCreator extends RestCreator {

		@Override
		protected JSONObject parseResponseStr(String responseStr,int parseType) {
			return parseDefault(responseStr);
		}
	}

}
