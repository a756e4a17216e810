/*
 * Wraps point-related server calls in one process-wide instance: each public method checks its
 * callback and the PointAgent, packs its arguments into a HashMap under upper-case keys such as
 * TOKEN and SITE_ID, and hands it to the agent with an anonymous AgentCallback. That callback
 * treats a reply as good only when the transport code is 200, the JSON is present and head.rtnCode
 * equals "000000" ignoring case. Failures go to onFail with either the server's code and message
 * or the transport code and a null message. Calls that return a balance store it through SpUtils
 * under "current_user_points", using the mContext inherited from BaseProxy.
 */
package com.zalneno.smw.proxy;

import android.content.Context;
import android.util.Log;

import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.PointAgent;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class PointProxy extends BaseProxy{

    private static final String TAG = "PointProxy";

	private static PointProxy sInstance;
	
	/**
	 * Lazily creates the single instance on the first call, so only that call's Context reaches
	 * the constructor and later Context arguments are ignored.
	 */
	public synchronized static PointProxy getInstance(Context context) {
		if (sInstance == null)
			sInstance = new PointProxy(context);
		return sInstance;
	}
	
	private PointProxy(Context context) {
		super(context);
		if (mPointAgent == null)
			mPointAgent = new PointAgent();
	}
	
	@Override
	protected void initialize() {
		
	}
	
	private PointAgent mPointAgent;
	
	/**
	 * Fetches the user's total points for a site. On success body.points is cached and passed to
	 * onSuccess as a decimal string, so points 120 becomes "120". A null cb is allowed here
	 * because every callback use is guarded.
	 */
	public void getPointBySiteid(final String siteid, final String access_TICKET,final DefaultRequestPointsCallback cb){
		if(mPointAgent==null){
			Log.d(TAG, "ProfileAgent is null");
			if (cb != null)
				cb.onFail(Integer.toString(702), "ProfileAgent is null");
            return;
		}
		HashMap<String,Object>params = new HashMap<String,Object>();
		params.put("TOKEN", access_TICKET);
		params.put("SITE_ID", siteid);
		mPointAgent.getPointBySiteid(params, new BaseAgent.AgentCallback(){
			   @Override
				public void onObjectReceived(int rtnCode, JSONObject jsonObj) {
				   if (rtnCode == 200 ){
					   if (jsonObj != null) {
						   // optString yields "" when rtnCode is missing, which does not match
						   // "000000" and so ends in onFail.
						   String code = jsonObj.optJSONObject("head").optString("rtnCode");
						   String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
						   if (code.equalsIgnoreCase("000000")) {
							   JSONObject body = jsonObj.optJSONObject("body");
							   int userpoint = body.optInt("points");
							   SpUtils.putValueToSp(mContext, "current_user_points", userpoint);
							   if (cb != null) {
								   cb.onSuccess(Integer.toString(userpoint));
							   }
						   } else {
							   if (cb != null) {
								   cb.onFail(code, rtnMsg);
							   }
						   }
							   
						   
					   }else
					   {
						   if (cb != null)
			                    cb.onFail(Integer.toString(rtnCode),null);
					   }
				   }else {
					   if (cb != null)
		                   cb.onFail(Integer.toString(rtnCode),null);
				   }
				}

		});
		
	}

	/**
	 * Asks the server to apply the points rule named by point_code. A null cb only logs and
	 * returns before any request is made.
	 */
	public void productPoint(final String point_code, final String siteid, String access_TICKET,final DefaultRequestPointsCallback cb) {
		if (cb == null) {
			Log.d(TAG, "getPaymentTypeList::cb is null!");
            return;
		}
		if(mPointAgent==null){
			Log.d(TAG, "ProfileAgent is null");
			if (cb != null)
				cb.onFail(Integer.toString(702), "ProfileAgent is null");
            return;
		}
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("POINTS_CODE", point_code);
		params.put("TOKEN", access_TICKET);
		params.put("SITE_ID", siteid);
		mPointAgent.productPoint(params, new BaseAgent.AgentCallback(){
			   @Override
			public void onObjectReceived(int rtnCode, JSONObject jsonObj) {
				   if (rtnCode == 200 ){
					   if (jsonObj != null) {
						   String code = jsonObj.optJSONObject("head").optString("rtnCode");
						   String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
						   if (code.equalsIgnoreCase("000000")) {
							   JSONObject body = jsonObj.optJSONObject("body");
							   // When the success body is absent, no callback fires at all.
							   if (body != null) {
								   int operationpoint = body.optInt("points_count");
								   int userpoint = body.optInt("points");
								   int points_exchange = body.optInt("points_exchange");
								   
								   SpUtils.putValueToSp(mContext, "current_user_points", userpoint);
								   // If a home page fragment is held in its static instance field,
								   // this posts empty message 3 to its handler. The post happens
								   // before points_count is checked, so it also happens when the
								   // call then fails.
								   MyHomePageFragment myhome = MyHomePageFragment.instance;
			            			if(myhome!=null)
			            			myhome.mHandler.sendEmptyMessage(3);
								   // A non-positive points_count counts as failure, and the count
								   // itself becomes the fail code, so 0 gives onFail("0", rtnMsg).
								   if (operationpoint > 0) {
			            				// For this one point code, a successful award also records
			            				// the current time under "LOGIN_PRODUCE_POINT", formatted
			            				// by DateUtil.ymd_hms.
			            				if (point_code.equals("PT00000000001001")) {
				            				
				            				String time = DateUtil.ymd_hms.format(new Date());
				            				Log.i("PointProxy", "LAST_LOGIN_POINT_TIME = "+time);
				            				SpUtils.putValueToSp(mContext, "LOGIN_PRODUCE_POINT", time);
				            			}
										// points_exchange 1 marks a spend, so the change is
										// reported with a minus sign, and any other value reports
										// a gain. For example, points_count 5 gives "-5" or "+5".
										if (points_exchange == 1) {
											cb.onSuccess("-" + operationpoint);
										} else {
											cb.onSuccess("+" + operationpoint);
										}
			            			}
									else {
										cb.onFail(Integer.toString(operationpoint),
												rtnMsg);
									}
			            		}
						   } else {
							   if (cb != null) {
								   cb.onFail(code, rtnMsg);
							   }
						   }
							   
						   
					   }else
					   {
						   if (cb != null)
			                    cb.onFail(Integer.toString(rtnCode),null);
					   }
				   }else {
					   if (cb != null)
		                   cb.onFail(Integer.toString(rtnCode),null);
				   }
				}	
		});
	}

	
	/**
	 * Sends the same request as productPoint through mPointAgent.productPoint, but returns
	 * points_count and continuity_count as ints. It neither messages the home page nor requires
	 * points_count to be positive.
	 */
	public void productLoginPoint(final String point_code, final String siteid, String access_TICKET,final DefaultRequestLoginPointsCallback cb) {
		if (cb == null) {
			Log.d(TAG, "getPaymentTypeList::cb is null!");
            return; 
		}
		if(mPointAgent==null){
			Log.d(TAG, "ProfileAgent is null");
			if (cb != null)
				cb.onFail(Integer.toString(702), "ProfileAgent is null");
            return;
		}
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("POINTS_CODE", point_code);
		params.put("TOKEN", access_TICKET);
		params.put("SITE_ID", siteid);
		mPointAgent.productPoint(params, new BaseAgent.AgentCallback(){
			   @Override
			public void onObjectReceived(int rtnCode, JSONObject jsonObj) {
				   if (rtnCode == 200 ){
					   if (jsonObj != null) {
						   String code = jsonObj.optJSONObject("head").optString("rtnCode");
						   String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
						   if (code.equalsIgnoreCase("000000")) {
							   JSONObject body = jsonObj.optJSONObject("body");
							   if (body != null) {
								   int operationpoint = body.optInt("points_count");
								   int userpoint = body.optInt("points");
								   int loginType = body.optInt("continuity_count");
								   
								   SpUtils.putValueToSp(mContext, "current_user_points", userpoint);
								   // The login time is stored whenever the new total balance is
								   // above zero, not only when this call awarded points.
								   if (userpoint > 0) {
				            			String time = DateUtil.ymd_hms.format(new Date());
				            			Log.i("PointProxy", "LAST_LOGIN_POINT_TIME = "+time);
				            			SpUtils.putValueToSp(mContext, "LOGIN_PRODUCE_POINT", time);
								   }

								   // continuity_count is passed as loginType, and optInt gives 0
								   // for any missing field.
								   cb.onSuccess(operationpoint,loginType);
							   }
						   } else {
							   if (cb != null) {
								   cb.onFail(code, rtnMsg);
							   }
						   }
							
						   
					   }else
					   {
						   if (cb != null)
			                    cb.onFail(Integer.toString(rtnCode),null);
					   }
				   }else {
					   if (cb != null)
		                   cb.onFail(Integer.toString(rtnCode),null);
				   }
				}	
		});
	}
		
		/**
		 * Requests the city points list and hands the body to onSuccess as raw text via optString,
		 * leaving parsing to the caller.
		 */
		public void getCityPointsList(String siteid, String access_TICKET, final DefaultRequestCallback cb) {
			if (cb == null) {
				Log.d(TAG, "getPaymentTypeList::cb is null!");
	            return;
			}
			if(mPointAgent==null){
				Log.d(TAG, "ProfileAgent is null");
				if (cb != null)
					cb.onFail(Integer.toString(702), "ProfileAgent is null");
	            return;
			}
			HashMap<String,Object>params = new HashMap<String,Object>();
			params.put("TOKEN", access_TICKET);
			params.put("SITE_ID", siteid);
			mPointAgent.getCityPointsList(params, new BaseAgent.AgentCallback(){
				   @Override
				public void onObjectReceived(int rtnCode, JSONObject jsonObj) {
					   if (rtnCode == 200 ){
						   if (jsonObj != null) {
							   String code = jsonObj.optJSONObject("head").optString("rtnCode");
							   String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
							   if (code.equalsIgnoreCase("000000")) {
								   String body = jsonObj.optString("body");
								   cb.onSuccess(body);
							   } else {
								   if (cb != null) {
									   cb.onFail(code, rtnMsg);
								   }
							   }
								   
							   
						   }else
						   {
							   if (cb != null)
				                    cb.onFail(Integer.toString(rtnCode),null);
						   }
					   }else {
						   if (cb != null)
			                   cb.onFail(Integer.toString(rtnCode),null);
					   }
					}

			});	
		}
		
		/**
		 * Requests one page of point detail. page_index and page_size are sent as decimal strings,
		 * and the body is returned unparsed.
		 */
		public void getPointDetail(String siteid, String access_TICKET,int page_index,int page_size,final DefaultRequestCallback cb) {
			if (cb == null) {
				Log.d(TAG, "getPaymentTypeList::cb is null!");
	            return;
			}
			if(mPointAgent==null){
				Log.d(TAG, "ProfileAgent is null");
				if (cb != null)
					cb.onFail(Integer.toString(702), "ProfileAgent is null");
	            return;
			}
			HashMap<String,Object>params = new HashMap<String,Object>(4);
			params.put("TOKEN", access_TICKET);
			params.put("SITE_ID", siteid);
			params.put("PAGE_INDEX", Integer.toString(page_index));
			params.put("PAGE_SIZE", Integer.toString(page_size));
			mPointAgent.getPointDetail(params, new BaseAgent.AgentCallback(){
				   @Override
				public void onObjectReceived(int rtnCode, JSONObject jsonObj) {
					   if (rtnCode == 200 ){
						   if (jsonObj != null) {
							   
							   String code = jsonObj.optJSONObject("head").optString("rtnCode");
							   String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
							   if (code.equalsIgnoreCase("000000")) {
								   String body = jsonObj.optString("body");
								   cb.onSuccess(body);
							   } else {
								   if (cb != null) {
									   cb.onFail(code, rtnMsg);
								   }
							   }
							   
						   }else
						   {
							   if (cb != null)
					                    cb.onFail(Integer.toString(rtnCode),null);
						   }
					   }else {
						   if (cb != null)
			                   cb.onFail(Integer.toString(rtnCode),null);
					   }
					}
				});	
		}
		
		/**
		 * onSuccess receives the balance from getPointBySiteid or a signed change from
		 * productPoint. onFail receives either a server code with its message or a transport code
		 * with a null message.
		 */
		public interface DefaultRequestPointsCallback {
	        public void onSuccess(String res);
	        public void onFail(String rtnCode,String rtnMsg);
	    }
		/**
		 * Callback for the login award: onSuccess gets the awarded count and the continuity_count
		 * value.
		 */
		public interface DefaultRequestLoginPointsCallback {
	        public void onSuccess(int operationpoint,int loginType);
	        public void onFail(String rtnCode,String rtnMsg);
	    }
		public static interface RequestCallbackNoParams {
	        public void onSuccess();
	        public void onFail(String rtnCode);
	    }
	
}
