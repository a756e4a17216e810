/*
 * Groups the voice-subscription and question-channel requests behind one process-wide instance.
 * Each public method puts its arguments into a parameter map under the server's field names and
 * may build a header set. It passes both, with an anonymous callback, to the single VoiceAgent.
 * The agent answers through onObjectReceived with an HTTP status and the raw body. A reply counts
 * as good only when the status is 200 and the body is non-null; anything else reaches the caller
 * as onFail with the status as a decimal string and an empty message. A null caller callback means
 * results are simply dropped.
 */
package com.zalneno.smw.proxy.newProxy;

import android.content.ContentValues;
import android.content.Context;

import com.zalneno.smw.serveragent.newAgen.BaseAgent;
import com.zalneno.smw.serveragent.newAgen.VoiceAgent;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * <h1>语音订阅模块 Proxy（指令路由器）</h1>
 */
public class VoiceProxy extends BaseProxy {
	private static final String TAG = "VoiceProxy";

	/**
	 * Created on the first getInstance call and reused after that, so a context passed to any
	 * later call is ignored.
	 */
	private static VoiceProxy sInstance;

	/**
	 * Every request in this class goes through this one agent, created when the proxy is
	 * constructed.
	 */
	private VoiceAgent mVoiceAgent;

	private VoiceProxy(Context context) {
		super(context);
		if (mVoiceAgent==null)
		mVoiceAgent = new VoiceAgent();
	}

	/**
	 * Synchronized so that two threads calling at the same moment cannot each build their own
	 * proxy and agent.
	 */
	public static synchronized VoiceProxy getInstance(Context context) {
		if (sInstance == null)
			sInstance = new VoiceProxy(context);
		return sInstance;
	}

	@Override
	protected void initialize() {

	}
	public void getArticleList(String siteNo,String channelname,String pageIndex,String pageSize,
			final DefaultRequestCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		params.put("siteNo", siteNo);
		params.put("channelname", channelname);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		ContentValues headparams = null;
		// No header values are supplied here, and the outcome arrives later through the callback
		// rather than as a return value.
		mVoiceAgent.getArticleList(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, String jsonObj) {
				// Failure covers both a non-200 status and a 200 with no body. For example, a 404
				// is reported as onFail("404", "").
				if (status == HttpURLConnection.HTTP_OK && jsonObj != null) {
				} else {
					if (cb != null) {
						cb.onFail(Integer.toString(status), "");
					}
				}
			}
		}, headparams);
		
	}
	public void getChannelInfo(final String userid,final String deviceCode,final String areaId,
			final String siteNo,final String channelname,final DefaultRequestCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		params.put("userId", userid);
		params.put("deviceCode", deviceCode);
		params.put("areaId", areaId);
		params.put("siteNo", siteNo);
		params.put("channelname", channelname);
		ContentValues headparams = null;
		mVoiceAgent.getChannelInfo(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, String jsonObj) {
				if (status == HttpURLConnection.HTTP_OK && jsonObj != null) {
				} else {	
					if (cb != null) {
						cb.onFail(Integer.toString(status), "");
					}
				}				
			}
		}, headparams);
	}

	public void getNewsChannelList(String siteNo,String channelname,final DefaultRequestCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		params.put("siteNo", siteNo);
		params.put("channelname", channelname);
		ContentValues headparams = null;
		mVoiceAgent.getChannelList(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, String jsonObj) {
				if (status == HttpURLConnection.HTTP_OK && jsonObj != null) {
				} else {
					if (cb != null) {
						cb.onFail(Integer.toString(status), "");
					}
				}				
			}
		}, headparams);
	}

	public void updateNewsChannelInfo(String userid,String deviceCode,
			String areaId,String channels,final DefaultRequestCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		// A null userid leaves the userId key out of the request entirely instead of sending a
		// null value.
		if (userid!=null)
			params.put("userId", userid);
		params.put("deviceCode", deviceCode);
		params.put("areaId", areaId);
		params.put("channels", channels);
		ContentValues headparams = null;
		mVoiceAgent.updateChannelInfo(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, String jsonObj) {
				if (status == HttpURLConnection.HTTP_OK && jsonObj != null) {
				} else {
					if (cb != null) {
						cb.onFail(Integer.toString(status), "");
					}
				}					
			}
		}, headparams);
	}
	public void updateSelfServiceInfo(String accessticket,String areaId,
			String serviceids,final DefaultRequestCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		params.put("areaid", areaId);
		params.put("serviceids", serviceids);
		// The access ticket travels as a header named current_access_ticket, not in the parameter
		// map, while the area goes out under the lower-case key areaid.
		ContentValues headparams = new ContentValues(1);
		headparams.put("current_access_ticket", accessticket);
		mVoiceAgent.updateSelfServiceInfo(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, String jsonObj) {
				if (status == HttpURLConnection.HTTP_OK && jsonObj != null) {
				} else {
					if (cb != null) {
						cb.onFail(Integer.toString(status), "");
					}
				}				
			}
		}, headparams);
	}
	public void getQuestionChannelInfo(String userid,String deviceCode,
			String areaId,final DefaultRequestCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		// userId is left out when it is null or empty, whereas updateNewsChannelInfo checks only
		// for null.
		if (userid!=null&&!userid.isEmpty())
			params.put("userId", userid);
		params.put("deviceCode", deviceCode);
		params.put("areaId", areaId);
		// An empty header set is passed here, where most other methods pass null.
		ContentValues headparams = new ContentValues(1);
		mVoiceAgent.getQuestionChannelInfo(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, String jsonObj) {
				if (status == HttpURLConnection.HTTP_OK && jsonObj != null) {
					// The raw JSON body is handed to onSuccess unchanged, and parsing is left to
					// the caller.
					if (cb != null) {
						cb.onSuccess(jsonObj);
					}
				} else {
					if (cb != null) {
						cb.onFail(Integer.toString(status), "");
					}
				}				
			}
		}, headparams);
	}
	public void getNewQuestionChannelInfo(String areaId, final DefaultRequestCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		// The area id is sent under the key CITY_CODE here, not areaId as in the older channel
		// calls.
		params.put("CITY_CODE", areaId);
		ContentValues headparams = new ContentValues(1);
		mVoiceAgent.getNewQuestionChannelInfo(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, String jsonObj) {
				if (status == HttpURLConnection.HTTP_OK && jsonObj != null) {
					if (cb != null) {
						cb.onSuccess(jsonObj);
					}
				} else {
					if (cb != null) {
						cb.onFail(Integer.toString(status), "");
					}
				}				
			}
		}, headparams);
	}
	
	public void getQuestionChannelList(String areaId,final DefaultRequestCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		params.put("CITY_CODE", areaId);
		ContentValues headparams = null;
		mVoiceAgent.getQuestionChannelList(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, String jsonObj) {
				if (status == HttpURLConnection.HTTP_OK && jsonObj != null) {
					
				} else {
					if (cb != null) {
						cb.onFail(Integer.toString(status), "");
					}
				}				
			}
		}, headparams);
	}
	public void updateQuestionChannelInfo(String userid,String deviceCode,
			String areaId,String channels,final DefaultRequestCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		params.put("userId", userid);
		params.put("deviceCode", deviceCode);
		params.put("areaId", areaId);
		params.put("channels", channels);
		ContentValues headparams = null;
		mVoiceAgent.updateQuestionChannelInfo(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, String jsonObj) {
				if (status == HttpURLConnection.HTTP_OK && jsonObj != null) {
					
				} else {
					if (cb != null) {
						cb.onFail(Integer.toString(status), "");
					}
				}				
			}
		}, headparams);
	}
	
	public void getQuestionInfoList(String page_no,String page_size,String city_code,
			String channel_id,final DefaultRequestCallback cb){
		HashMap<String, Object> params = new HashMap<String, Object>(4);
		params.put("PAGE_NO", page_no);
		params.put("PAGE_SIZE", page_size);
		// A channel id equal to "55555" leaves TYPE_ID out, so the request carries only paging;
		// any other id is sent as the type filter. channel_id must not be null, because equals is
		// called on it.
		if(!channel_id.equals("55555")){
		params.put("TYPE_ID", channel_id);
		}
		ContentValues headparams = null;
		mVoiceAgent.getQuestionInfoList(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, String jsonObj) {
				if (status == HttpURLConnection.HTTP_OK && jsonObj != null) {
					if (cb != null) {
						cb.onSuccess(jsonObj);
					}
				} else {
					if (cb != null) {
						cb.onFail(Integer.toString(status), "");
					}
				}				
			}
		}, headparams);
	}
	
}
