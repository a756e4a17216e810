/*
 * Wraps the information-flow and question-and-answer channel calls. Each method appends a service
 * code to the voice-info, CSP service or question base from ServerConfig, then posts the caller's
 * parameters and headers through the inherited sendPostRequest. Every call passes 0 as the request
 * type. The installed PayRestCreator ignores that type anyway, so each reply goes to parseDefault.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;

import com.zalneno.smw.config.ServerConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class VoiceAgent extends BaseAgent {

    public VoiceAgent(){
        // Puts this agent's parser into the inherited mRestCreator field when the object is built.
        mRestCreator = new PayRestCreator();
    }

    private class PayRestCreator extends RestCreator {
        /**
         * parseType is ignored, so it does not matter that every method here passes 0.
         */
        protected JSONObject parseResponseStr(String responseStr, int parseType) {
            return parseDefault(responseStr);
        }
    }

    /**
     * 订阅信息流 文章列表查询接口(CW1011)
     *
     * @param params 只需要时间戳和数量
     * @param cb
     * @param headers
     */
    public void getArticleList(HashMap<String, Object> params, BaseAgent.AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getVoiceInfoBissnessUrl() + "CW1011";
        sendPostRequest(url, params, cb, 0, headers);
    }

    /**
     * 信息流服务 获取栏目详情接口（CW1013）
     *
     * @param params 需要栏目ID
     * @param cb
     * @param headers
     */
    public void getChannelInfo(HashMap<String, Object> params, BaseAgent.AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getVoiceInfoBissnessUrl() + "CW1013";
        sendPostRequest(url, params, cb, 0, headers);
    }

    //获取消息推送与公众号列表
    public void getChannelList(HashMap<String, Object> params, BaseAgent.AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getVoiceInfoBissnessUrl() + "CW1012";
        sendPostRequest(url, params, cb, 0, headers);
    }


    /**
     * 信息流服务 修改栏目接口（CW1014）
     *
     * @param params 参数
     * @param cb
     * @param headers
     */
    public void updateChannelInfo(HashMap<String, Object> params, BaseAgent.AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getVoiceInfoBissnessUrl() + "CW1014";
        sendPostRequest(url, params, cb, 0, headers);
    }

    /**
     * 信息流服务 设置服务信息接口（CW0605）
     *
     * @param params 参数
     * @param cb
     * @param headers
     */
    public void updateSelfServiceInfo(HashMap<String, Object> params, BaseAgent.AgentCallback cb, ContentValues headers) {
        // Uses the CSP service base, the one UserAgent's subscription calls use, rather than the
        // voice-info base of its neighbours.
        String url = ServerConfig.getCspServiceUrl() + "CW0605";
        sendPostRequest(url, params, cb, 0, headers);
    }

    //问答服务 获取栏目详情接口（CW4039）
    public void getQuestionChannelInfo(HashMap<String, Object> params, BaseAgent.AgentCallback cb, ContentValues headers) {
        // The question calls share getQuestionUrl(); only the suffix differs between fetching
        // details, the list, updates and the question list.
        String url = ServerConfig.getQuestionUrl() + "CW4039";
        sendPostRequest(url, params, cb, 0, headers);
    }


    //获取问答服务列表接口（CW4042）
    public void getQuestionChannelList(HashMap<String, Object> params, BaseAgent.AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getQuestionUrl() + "CW4042";
        sendPostRequest(url, params, cb, 0, headers);
    }


    //问答服务 修改栏目接口（CW4040）
    public void updateQuestionChannelInfo(HashMap<String, Object> params, BaseAgent.AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getQuestionUrl() + "CW4040";
        sendPostRequest(url, params, cb, 0, headers);
    }

    //问答服务 获取栏目下问答列表接口（CW4041）

    /**
     * @param params 根据返回可知栏目CODE 还有时间和数量
     * @param cb
     * @param headers
     */
    public void getQuestionInfoList(HashMap<String, Object> params, BaseAgent.AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getQuestionUrl() + "CW4041";
        sendPostRequest(url, params, cb, 0, headers);
    }


}
