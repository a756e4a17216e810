/*
 * Singleton that sends service, sign, notification, discover, like and news-channel requests
 * through a ServiceAgent and passes the raw reply text to a ServiceCallback. Each method builds a
 * HashMap of fields, and most of them add system "android". Where an access ticket is given and
 * non-empty, a method also builds a header ContentValues holding current_access_ticket. The agent
 * callback here gets a String, not a JSONObject, and success means only HTTP 200 with non-null
 * text; no rtnCode check is made. A missing agent makes most methods report onFailed(702) at once,
 * and a failed reply reports onFailed(999999).
 */
package com.zalneno.smw.proxy.newProxy;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.zalneno.smw.serveragent.newAgen.BaseAgent;
import com.zalneno.smw.serveragent.newAgen.ServiceAgent;
import com.zalneno.smw.utils.LogUtil;

import java.util.HashMap;

public class ServiceProxy extends  BaseProxy{


	private static final String TAG = "ServiceProxy";

	/**
	 * Agent for all network calls, created in the constructor; the null checks at the start of
	 * each method test this field.
	 */
	private ServiceAgent mServiceAgent;

	/**
	 * Shared instance, built lazily by getInstance.
	 */
	private static ServiceProxy sInstance;

	@Override
	protected void initialize() {

	}
	/**
	 * Synchronized lazy creation; the first caller's Context is the one stored, and later contexts
	 * are ignored.
	 */
	public synchronized static ServiceProxy getInstance(Context context){
		if(null == sInstance){
			sInstance = new ServiceProxy(context);
		}
		return sInstance;
	}

	private ServiceProxy(Context context){
		super(context);
		if(null == mServiceAgent){
			mServiceAgent = new ServiceAgent();
		}
	}
	
	
	/**
	 * Result interface for this proxy: onSuccess gets the reply text unparsed, and onFailed gets
	 * either 702 when the agent is absent or 999999 for a failed reply.
	 */
	public interface ServiceCallback{
		public void onSuccess(String jsonObject);
		public void onFailed(int code);
	}
		
	//获取签名信息
	public void getSign(final String accessticket,
						final String serviceCode,
						final String body,
						final ServiceProxy.ServiceCallback cb
						) {
		if (mServiceAgent == null) {
			LogUtil.logD(TAG, "getHomeServiceList is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {
			// The body argument is sent as a plain field named body, alongside serviceCode and
			// system.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("serviceCode", serviceCode);
			params.put("body", body);
			params.put("system", "android");
			ContentValues headparams = null;
			// The ticket header is attached only when the ticket is non-null and non-empty;
			// otherwise headparams stays null and the request goes without it.
			if(null != accessticket && !accessticket.isEmpty()){
				headparams = new ContentValues(1);
				headparams.put("current_access_ticket", accessticket);
			}
			mServiceAgent.getSign(params, new BaseAgent.AgentCallback() {
				@Override
				public void onObjectReceived(int code, String jsonObj) {
					// cb is null-checked on both success and failure, so a null callback
					// is allowed.
					if(code == 200 && jsonObj!= null){
						if (cb != null) {
							cb.onSuccess(jsonObj);
						}
					}else if (cb != null){
						cb.onFailed(999999);
					}
				}
			}, headparams);
		}
	}
	
	//获取通知列表
		public void getBeiJingNotification(final ServiceCallback cb,
				final String  site_id,final String servicecodes, 
				final String page_no,
				final String page_size,
				final String channel,
				final String recommend,final String selection
				) {
			if (mServiceAgent == null) {
				LogUtil.logD(TAG, "getHomeServiceList is null");
				if (cb != null) {
					cb.onFailed(702);
				}
			} else {
				// This overload sends seven caller fields plus system; the overload below adds
				// selectiontypes and otherwise builds the same request.
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("site_id", site_id);
				params.put("servicecodes", servicecodes);
				params.put("page_no", page_no);
				params.put("page_size",page_size);
				params.put("channel",channel);
				params.put("recommend",recommend);
				params.put("selection",selection);
				params.put("system", "android");

				// No ticket header is sent for notifications, so this list is requested without an
				// access ticket.
				ContentValues headparams = null;

				mServiceAgent.getBeiJingNotification(params, new BaseAgent.AgentCallback() {
					@Override
					public void onObjectReceived(int code, String jsonObj) {
						if(code == 200 && jsonObj!=null){
							if (cb != null) {
								cb.onSuccess(jsonObj);
							}
						}else{
							cb.onFailed(999999);
						}
					}
				}, headparams);
			}
		}
		
	//点赞
		public void beijingNetDoZan(final String accessticket,final String businessid,final String type,
			                                                                  final String process, final ServiceProxy.ServiceCallback cb) {
			if (mServiceAgent == null) {
				LogUtil.logD(TAG, "getHomeServiceList is null");
				if (cb != null) {
					cb.onFailed(702);
				}
			} else {
				// Builds the same businessid, process, type and system fields and the same ticket
				// header as doZan; the only difference is that it calls the agent's
				// beijingNetDoZan.
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("businessid", businessid);
				params.put("process", process);
				params.put("type", type);

				params.put("system", "android");
				ContentValues headparams = null;
				if(null != accessticket && !accessticket.isEmpty()){
					headparams = new ContentValues(1);
					headparams.put("current_access_ticket", accessticket);
				}

				mServiceAgent.beijingNetDoZan(params, new BaseAgent.AgentCallback() {
					@Override
					public void onObjectReceived(int code, String jsonObj) {
						if(code == 200 && jsonObj!=null){
							if (cb != null) {
								cb.onSuccess(jsonObj);
							}
						}else{
							cb.onFailed(999999);
						}
					}
				}, headparams);
			}
		}
		//获取通知列表
		public void getBeiJingNotification(final ServiceCallback cb,
				final String  site_id,final String servicecodes, 
				final String page_no,
				final String page_size,
				final String channel,
				final String recommend,final String selection,final String selectiontypes
				) {
			if (mServiceAgent == null) {
				LogUtil.logD(TAG, "getHomeServiceList is null");
				if (cb != null) {
					cb.onFailed(702);
				}
			} else {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("site_id", site_id);
				params.put("servicecodes", servicecodes);
				params.put("page_no", page_no);
				params.put("page_size",page_size);
				params.put("channel",channel);
				params.put("recommend",recommend);
				params.put("selection",selection);
				// selectiontypes is the only field that this overload adds to the request.
				params.put("selectiontypes",selectiontypes);
				params.put("system", "android");

				ContentValues headparams = null;
				mServiceAgent.getBeiJingNotification(params, new BaseAgent.AgentCallback() {
					@Override
					public void onObjectReceived(int code, String jsonObj) {
						if(code == 200 && jsonObj!=null){
							if (cb != null) {
								cb.onSuccess(jsonObj);
							}
						}else{
							cb.onFailed(999999);
						}
					}
				}, headparams);
			}
		}
	//获取发现列表
	public void getDiscoverList(final String accessticket,final String servicesIds, final String areaId,final String pageNo, final ServiceCallback cb) {
		Log.w(TAG, "getHomeServiceList is called");
		if (mServiceAgent == null) {
			LogUtil.logD(TAG, "getHomeServiceList is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("site_id", "");
			params.put("servicecodes", servicesIds);
			params.put("page_no", pageNo);
			// page_size is fixed at "20" here, so callers choose only the page number; servicesIds
			// is sent under the key servicecodes.
			params.put("page_size","20");
			params.put("system", "android");

			ContentValues headparams = null;
			if(null != accessticket && !accessticket.isEmpty()){
				headparams = new ContentValues(1);
				headparams.put("current_access_ticket", accessticket);
			}

			mServiceAgent.getDisCoverList(params, new BaseAgent.AgentCallback() {
				@Override
				public void onObjectReceived(int code, String jsonObj) {
					if(code == 200 && jsonObj!=null){
						if (cb != null) {
							cb.onSuccess(jsonObj);
						}
					}else{
						cb.onFailed(999999);
					}
				}
			}, headparams);
		}
	}
	//点赞
	public void doZan(final String accessticket,final String businessid,final String type,
							final String process, final ServiceCallback cb) {
		if (mServiceAgent == null) {
			LogUtil.logD(TAG, "getHomeServiceList is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("businessid", businessid);
			params.put("process", process);
			params.put("type", type);

			params.put("system", "android");
			ContentValues headparams = null;
			if(null != accessticket && !accessticket.isEmpty()){
				headparams = new ContentValues(1);
				headparams.put("current_access_ticket", accessticket);
			}

			mServiceAgent.doZan(params, new BaseAgent.AgentCallback() {
				@Override
				public void onObjectReceived(int code, String jsonObj) {
					if(code == 200 && jsonObj!=null){
						if (cb != null) {
							cb.onSuccess(jsonObj);
						}
					}else{
						cb.onFailed(999999);
					}
				}
			}, headparams);
		}
	}
	/**
	 * 异步调用 服务集接口
	 */
	public void getServiceSetInfo(
			final String accessticket,
			final String serviceid,
			final ServiceCallback cb
			){
		// When the agent is null, this method sends no request and calls no callback; it also adds
		// no system field, and the service id goes under serviceCode.
		if(mServiceAgent!=null){
			HashMap<String, Object> params = new HashMap<String, Object>(4);
			params.put("serviceCode",serviceid);
			ContentValues headparams = null;
			if(null != accessticket && !accessticket.isEmpty()){
				headparams = new ContentValues(1);
				headparams.put("current_access_ticket", accessticket);
			}
			mServiceAgent.getServiceSetInfo(params, new BaseAgent.AgentCallback() {
				@Override
				public void onObjectReceived(int code, String jsonObj) {
					if(code == 200 && jsonObj!=null){
						if (cb != null) {
							cb.onSuccess(jsonObj);
						}
					}else{
						cb.onFailed(999999);
					}
				}
			},headparams);
		}
	}
	/**
	 * 获取所有新闻栏目
	 */
	public void getNewsChannelList(final ServiceCallback cb,
			final String  site_id){
		if (mServiceAgent == null) {
			LogUtil.logD(TAG, "getHomeServiceList is null");
			if (cb != null) {
				cb.onFailed(702);
			}
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// Only site_id is sent, with no ticket header and no system field.
			params.put("site_id", site_id);
			
			ContentValues headparams = null;
			mServiceAgent.getNewsChannelList(params, new BaseAgent.AgentCallback() {
				@Override
				public void onObjectReceived(int code, String jsonObj) {
					// The success rule is the same as in the other methods of this class: HTTP 200
					// with non-null text, and no status field inside the text is checked.
					if(code == 200 && jsonObj!=null){
						if (cb != null) {
							cb.onSuccess(jsonObj);
						}
					}else{
						cb.onFailed(999999);
					}
				}
			}, headparams);
	}
}
}
