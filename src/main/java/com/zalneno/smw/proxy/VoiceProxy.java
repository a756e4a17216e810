/*
 * Singleton that turns voice-news and question (问政) requests into parameter maps for a VoiceAgent,
 * then passes the agent's JSON reply to a DefaultRequestCallback. Each request method builds a
 * HashMap of request fields and sometimes a ContentValues of header fields. It hands both, with an
 * anonymous AgentCallback, to one agent method. Every callback uses the same rule: an HTTP 200
 * reply whose head.rtnCode is "000000" sends the body string to onSuccess, and any other rtnCode
 * sends rtnCode and rtnMsg to onFail. A non-200 code or a null object calls onFail with the code
 * as text and an empty message.
 */
package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class VoiceProxy extends  BaseProxy{

	private static final String TAG = "VoiceProxy";

	/**
	 * Agent that performs the network calls; it is created in the constructor and shared by every
	 * request method.
	 */
	private VoiceAgent mVoiceAgent;

	/**
	 * Single shared instance, created lazily by getInstance and never reset in this class.
	 */
	private static VoiceProxy sInstance;

	@Override
	protected void initialize() {

	}
	/**
	 * Synchronized so that concurrent first calls build only one proxy; the Context from the first
	 * call is the one kept, and later contexts are ignored.
	 */
	public synchronized static VoiceProxy getInstance(Context context){
		if(null == sInstance){
			sInstance = new VoiceProxy(context);
		}
		return sInstance;
	}

	/**
	 * Private so that instances come only through getInstance; the base constructor keeps the
	 * application context.
	 */
	private VoiceProxy(Context context){
		super(context);
		if(null == mVoiceAgent){
			mVoiceAgent = new VoiceAgent();
		}
	}


	/**
	 * Asks for one page of voice-news articles; all four values are sent as strings under siteNo,
	 * channelname, pageIndex and pageSize, with no header fields.
	 */
	public void getArticleList(
			final String siteNo,
			final String channelname,
			final String pageIndex,
			final String pageSize,
			final DefaultRequestCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		params.put("siteNo",siteNo);
		params.put("channelname",channelname);
		params.put("pageIndex",pageIndex);
		params.put("pageSize",pageSize);
		ContentValues headparams = null;
		// The callback below is the reply pattern that every other method in this class repeats
		// unchanged.
		mVoiceAgent.getArticleList(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject object) {
				// Both an HTTP 200 code and a parsed object are required; for example, code 500
				// takes the else branch and cb gets onFail("500", "").
				if(code == 200 && object != null){
					// The head object carries the service status; optString returns "" for a
					// missing key, so a reply without rtnCode ends in onFail with empty strings.
					String rtnCode = object.optJSONObject("head").optString("rtnCode");
					String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
					// "000000" is the only rtnCode taken as success; the body field is passed on
					// as text, so the caller must parse it itself.
					if(rtnCode.equals("000000")){
						String body = object.optString("body");
						cb.onSuccess(body);
					}else{
						cb.onFail(rtnCode, rtnMsg);
					}
				}else{
					if (cb != null) {
						cb.onFail(Integer.toString(code),"");
					}
				}
			}
		},headparams);
	}
	/**
	 * 语音新闻栏目接口
	 *
	 * @param cb
	 */
	public void getChannelInfo(
			final String userid,
			final String deviceCode,
			final String areaId,
			final String siteNo,
			final String channelname,
			final DefaultRequestCallback cb){

		// Sends the user, device, area, site and channel fields; the user id goes under the key
		// userId, and the reply is handled as in getArticleList.
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		params.put("userId",userid);
		params.put("deviceCode",deviceCode);
		params.put("areaId",areaId);
		params.put("siteNo",siteNo);
		params.put("channelname",channelname);
		ContentValues headparams = null;

		mVoiceAgent.getChannelInfo(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject object) {
				if(code == 200 && object !=null){
					String rtnCode = object.optJSONObject("head").optString("rtnCode");
					String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
					if(rtnCode.equals("000000")){
						String channelInfo = object.optString("body");
						cb.onSuccess(channelInfo);
					}else{
						cb.onFail(rtnCode,rtnMsg);
					}
				}else{
					if(cb != null){
						cb.onFail(Integer.toString(code),"");
					}
				}

			}
		},headparams);
	}
	/**
	 * 获取所有栏目接口
	 * @param siteNo 市站编号,
	 * @param channelname 类别
	 * @param cb
	 */
	public void getNewsChannelList(
			final String siteNo,
			final String channelname,
			final DefaultRequestCallback cb){
		// Sends only the site and channel; note that the agent method called is getChannelList,
		// not a method of the same name.
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		params.put("siteNo",siteNo);
		params.put("channelname",channelname);
		ContentValues headparams = null;
		mVoiceAgent.getChannelList(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject object) {
				if(code == 200 && object != null){
					String rtnCode = object.optJSONObject("head").optString("rtnCode");
					String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
					if(rtnCode.equals("000000")){
						String channelInfo = object.optString("body");
						cb.onSuccess(channelInfo);
					}else{
						cb.onFail(rtnCode,rtnMsg);
					}
				}else{
					if(cb != null){
						cb.onFail(Integer.toString(code),"");
					}
				}
			}
		},headparams);
	}
	
	/**
	 * 设置栏目 按照地市获取
	 * @param userid
	 * @param deviceCode
	 * @param areaId  城市编号
	 * @param channels 栏目列表，用英文逗号隔开
	 * @param cb
	 */
	public void updateNewsChannelInfo(
			final String userid,
			final String deviceCode,
			final String areaId,
			final String channels,
			final DefaultRequestCallback cb
	){
		// userId is added only when userid is non-null, so a user without an id sends just device,
		// area and channels; channels is passed on as one comma-separated string.
		HashMap<String,Object> params = new HashMap<String, Object>(4);
		if(userid != null){
			params.put("userId",userid);
		}
			params.put("deviceCode",deviceCode);
		params.put("areaId",areaId);
		params.put("channels",channels);
		ContentValues headparams = null;
		mVoiceAgent.updateChannelInfo(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject object) {
				if(code == 200 && object != null){
					String rtnCode = object.optJSONObject("head").optString("rtnCode");
					String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
					if(rtnCode.equals("000000")){
						String channelInfo = object.optString("body");
						cb.onSuccess(channelInfo);
					}else{
						cb.onFail(rtnCode,rtnMsg);
					}
				}else{
					if(cb != null){
						cb.onFail(Integer.toString(code),"");
					}
				}
			}
		},headparams);
	}
	/**
	 * 修改个人惯例接口
	 * @param areaId  城市编号
	 * @param serviceids 栏目列表，用逗号隔开
	 * @param cb
	 */
	public void updateSelfServiceInfo(
			final String accessticket,
			final String areaId,
			final String serviceids,
			final DefaultRequestCallback cb
	){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		params.put("areaid",areaId);
		params.put("serviceids",serviceids);
		// Here the access ticket travels as the header field current_access_ticket rather than in
		// params, and the area key is the lowercase areaid.
		ContentValues headparams = new ContentValues(1);
		headparams.put("current_access_ticket",accessticket);
		mVoiceAgent.updateSelfServiceInfo(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject object) {
				if(code == 200 && object != null){
					String rtnCode = object.optJSONObject("head").optString("rtnCode");
					String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
					if(rtnCode.equals("000000")){
						String channelInfo = object.optString("body");
						cb.onSuccess(channelInfo);
					}else{
						cb.onFail(rtnCode,rtnMsg);
					}
				}else{
					if(cb != null){
						cb.onFail(Integer.toString(code),"");
					}
				}
			}
		},headparams);

	}
	/**
	 * 获取问政栏目信息接口
	 * @param userid
	 * @param areaId 城市编号
	 * @param cb
	 */
	public void getQuestionChannelInfo(
			final String userid,
			final String deviceCode,
			final String areaId,
			final DefaultRequestCallback cb
	){
		HashMap<String,Object> params = new HashMap<String, Object>(4);
		// userId is left out when userid is null or empty, which is stricter than
		// updateNewsChannelInfo, where only null is left out.
		if(userid != null && !userid.isEmpty()){
			params.put("userId",userid);
		}
		params.put("deviceCode",deviceCode);
		params.put("areaId",areaId);
		// An empty ContentValues is passed instead of null, so the agent gets a header set with no
		// entries.
		ContentValues headparams = new ContentValues(1);
		mVoiceAgent.getQuestionChannelInfo(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject object) {
				if(code == 200 && object != null){
					String rtnCode = object.optJSONObject("head").optString("rtnCode");
					String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
					if(rtnCode.equals("000000")){
						String channelInfo = object.optString("body");
						cb.onSuccess(channelInfo);
					}else{
						cb.onFail(rtnCode,rtnMsg);
					}
				}else{
					if(cb != null){
						cb.onFail(Integer.toString(code),"");
					}
				}
			}
		},headparams);
	}
	/**
	 * 获取地市下问政栏目列表接口
	 * @param areaId 城市编号
	 * @param cb
	 */
	public void getQuestionChannelList(
			final String areaId,
			final DefaultRequestCallback cb
	){
		
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		// The area id is sent under the uppercase key CITY_CODE, the same key style as
		// getQuestionInfoList.
		params.put("CITY_CODE",areaId);
	
		ContentValues headparams = null;
		mVoiceAgent.getQuestionChannelList(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject object) {
				if(code == 200 && object != null){
					String rtnCode = object.optJSONObject("head").optString("rtnCode");
					String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
					if(rtnCode.equals("000000")){
						String channelInfo = object.optString("body");
						cb.onSuccess(channelInfo);
					}else{
						cb.onFail(rtnCode,rtnMsg);
					}
				}else{
					if(cb != null){
						cb.onFail(Integer.toString(code),"");
					}
				}
			}
		},headparams);
	}
	/**
	 * 设置栏目 按照地市获取
	 * @param userid（已登录或未登录均传）
	 * @param deviceCode 设备号（已登录或未登录均传，不为空）
	 * @param areaId 城市ID（已登录或未登录均传）
	 * @param channels 栏目列表，用英文逗号隔开（已登录或未登录都传）
	 * @param cb
	 */
	public void updateQuestionChannelInfo(
			final String userid,
			final String deviceCode,
			final String areaId,
			final String channels,
			final DefaultRequestCallback cb
	){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		// userId is always put, even when userid is null; HashMap keeps the null value, so what is
		// sent then depends on the agent.
		params.put("userId",userid);
		params.put("deviceCode",deviceCode);
		params.put("areaId",areaId);
		params.put("channels",channels);
		ContentValues headparams = null;
		mVoiceAgent.updateQuestionChannelInfo(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject object) {
				if(code == 200 && object != null){
					String rtnCode = object.optJSONObject("head").optString("rtnCode");
					String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
					if(rtnCode.equals("000000")){
						String channelInfo = object.optString("body");
						cb.onSuccess(channelInfo);
					}else{
						cb.onFail(rtnCode,rtnMsg);
					}
				}else{
					if(cb != null){
						cb.onFail(Integer.toString(code),"");
					}
				}
			}
		},headparams);
	}
	/**
	 * 获取问政列表接口
	 * @param page_no 页码
	 * @param page_size 每页条数
	 * @param city_code 城市id
	 * @param channel_id 栏目id
	 * @param cb
	 */
	public void getQuestionInfoList(
			final String page_no,
			final String page_size,
			final String city_code,
			final String channel_id,
			final DefaultRequestCallback cb
	){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		// Paging and city keys are uppercase here, unlike the camelCase keys of getArticleList.
		params.put("PAGE_NO",page_no);
		params.put("PAGE_SIZE",page_size);
		params.put("CITY_CODE",city_code);
		// channel_id 为55555时不传栏目id
		if(!channel_id.equals("55555")){
			params.put("CHANNEL_ID",channel_id);
		}

		ContentValues headparams = null;
		mVoiceAgent.getQuestionInfoList(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int code, JSONObject object) {
				if(code == 200 && object != null){
					String rtnCode = object.optJSONObject("head").optString("rtnCode");
					String rtnMsg = object.optJSONObject("head").optString("rtnMsg");
					if(rtnCode.equals("000000")){
						String channelInfo = object.optString("body");
						cb.onSuccess(channelInfo);
					}else{
						cb.onFail(rtnCode,rtnMsg);
					}
				}else{
					if(cb != null){
						cb.onFail(Integer.toString(code),"");
					}
				}
			}
		},headparams);
	}

}
