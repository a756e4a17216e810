/*
 * Sends the two access-ticket requests to the SSO server. Each public method appends a fixed
 * service code to ServerConfig.getSSOUrl() and posts the caller's map through sendPostRequest,
 * tagged with request id 1 or 2. The inner creator's parseResponseStr ignores that id and hands
 * each response string to parseDefault.
 */
package com.zalneno.smw.serveragent;

import android.util.Log;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class AccessTicketAgent extends BaseAgent {

	private static final int VERTIFY_ACCESSTICKET = 1;

	private static final int REFRESH_ACCESSTICKET = 2;
	
	public AccessTicketAgent() {
		// Installs the parser before any request can be sent, so both request ids share it.
		this.mRestCreator = new QuestionRestCreator();
	}

	public void vertifyAccessticket(HashMap<String, Object> param,
			AgentCallback mCallback) {
		String url = ServerConfig.getSSOUrl() + "CW6031";
		Log.d("ChangeGenderFragment", "reGetaccessTicket->mAccessTicketAgent.vertifyAccessticket->aaaa");
		sendPostRequest(url, param, mCallback, VERTIFY_ACCESSTICKET, null);
	}

	public void refreshAccessticket(HashMap<String, Object> param,
			AgentCallback mCallback) {
		String url = ServerConfig.getSSOUrl() + "CW6034";
		sendPostRequest(url, param, mCallback, REFRESH_ACCESSTICKET, null);
	}

	private class QuestionRestCreator extends RestCreator {
		@Override
		protected JSONObject parseResponseStr(String responseStr, int reckId) {
			JSONObject josnObject = null;
			josnObject = parseDefault(responseStr);
			return josnObject;
		}

	}

}
