/*
 * Like UserAgent, each method posts the caller's parameters and headers to a fixed code appended
 * to one of several ServerConfig base URLs, here always with method ID 0. The nested
 * PayRestCreator parses every response with parseDefault. The methods hold no state, and results
 * come back only through the AgentCallback.
 */
package com.zalneno.smw.serveragent.newAgen;

import android.content.ContentValues;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class VoiceAgent extends BaseAgent {

    /**
     * mRestCreator is assigned after super() so that the PayRestCreator below is the parser in
     * use.
     */
    public VoiceAgent() {
        super();
        mRestCreator = new PayRestCreator();
    }

    private class PayRestCreator extends RestCreator {

        protected PayRestCreator() {
            super();
        }

        /**
         * The ID is ignored, which is why every method here can pass 0 and still get the default
         * JSON parsing.
         */
        @Override
        protected JSONObject parseResponseStr(String response, int methodID) {
            return parseDefault(response);
        }
    }

    /**
     * Article and channel calls use the voice-info base; the CW1011 to CW1014 codes are appended
     * as-is, so the base string must carry any separator.
     */
    public void getArticleList(HashMap<String, Object> params, AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getVoiceInfoBissnessUrl() + "CW1011";
        sendPostRequest(url, params, cb, 0, headers);
    }

    public void getChannelInfo(HashMap<String, Object> params, AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getVoiceInfoBissnessUrl() + "CW1013";
        sendPostRequest(url, params, cb, 0, headers);
    }

    public void getChannelList(HashMap<String, Object> params, AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getVoiceInfoBissnessUrl() + "CW1012";
        sendPostRequest(url, params, cb, 0, headers);
    }

    public void updateChannelInfo(HashMap<String, Object> params, AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getVoiceInfoBissnessUrl() + "CW1014";
        sendPostRequest(url, params, cb, 0, headers);
    }

    /**
     * Unlike the other calls here, the self-service update goes to the CSP service base.
     */
    public void updateSelfServiceInfo(HashMap<String, Object> params, AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getCspServiceUrl() + "CW0605";
        sendPostRequest(url, params, cb, 0, headers);
    }

    /**
     * Question calls are split over two bases: CW4039, CW4040 and CW4003 use getQuestionUrl, while
     * CW4010 and CW4042 use getCircleServiceUrl.
     */
    public void getQuestionChannelInfo(HashMap<String, Object> params, AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getQuestionUrl() + "CW4039";
        sendPostRequest(url, params, cb, 0, headers);
    }
    public void getNewQuestionChannelInfo(HashMap<String, Object> params, AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getCircleServiceUrl() + "CW4010";
        sendPostRequest(url, params, cb, 0, headers);
    }

    public void getQuestionChannelList(HashMap<String, Object> params, AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getCircleServiceUrl() + "CW4042";
        sendPostRequest(url, params, cb, 0, headers);
    }

    public void updateQuestionChannelInfo(HashMap<String, Object> params, AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getQuestionUrl() + "CW4040";
        sendPostRequest(url, params, cb, 0, headers);
    }

    public void getQuestionInfoList(HashMap<String, Object> params, AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getQuestionUrl() + "CW4003";
        sendPostRequest(url, params, cb, 0, headers);
    }
}
