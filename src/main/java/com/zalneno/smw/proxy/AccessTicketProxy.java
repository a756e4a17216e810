/*
 * Keeps a login access ticket and the time it was fetched in shared preferences. It decides
 * whether a caller can use the ticket at once, must have it confirmed by the server, or must log
 * in again. getAccessTicket is the entry point: it reads the stored ticket, asks isTicketOutOfTime
 * whether it was confirmed within the last three minutes, and then returns it, runs
 * reGetaccessTicket, or opens the login screen through toLogin. vertifyUserLoginInfo writes the
 * ticket and time that the other methods read, and reGetaccessTicket either refreshes the time or
 * clears both. Server calls go through agents created in the singleton's constructor, and results
 * come back through callbacks.
 */
package com.zalneno.smw.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.VertifyAccessTicketRes;
import com.zalneno.smw.serveragent.AccessTicketAgent;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.UserAgent;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class AccessTicketProxy extends BaseProxy {
	private final static String TAG = "AccessTicketProxy";
	private static AccessTicketProxy sInstance;
	private AccessTicketAgent mAccessTicketAgent;
	private UserAgent mRegistAgent;
	/**
	 * Becomes true once a non-empty ticket has been read. After that, initaccessTicket stops
	 * reading preferences.
	 */
	private boolean isTicketInit;
	private static String accessTicketValue;//当前的AccessTicket值
	private static Long lastaccessTicketTime;// accessTicket获取时间
	/**
	 * 3 * 60 * 1000 = 180000 ms, compared against the age of the stored ticket_get_time.
	 */
	private static final int TICKET_TIMEOUT_LIMIT = 3 * 60 * 1000;// accessTicket有效时间 3min

	private Gson gson = new Gson();

	private AccessTicketProxy(Context context) {
		super(context);
		// Loads any stored ticket before the agents are created; this step needs only the context.
		initaccessTicket();
		if (mAccessTicketAgent == null)
			mAccessTicketAgent = new AccessTicketAgent();
		if (mRegistAgent == null)
			mRegistAgent = new UserAgent();
	}

	/**
	 * Lazily creates the singleton under the class lock. The Context from the first call goes to
	 * the constructor, and later arguments are ignored.
	 */
	public static synchronized AccessTicketProxy getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AccessTicketProxy(context);
		}
		return sInstance;
	}

	/**
	 * 初始化accessTicket
	 * @return 是否已读取到accessTicket
	 */
	public boolean initaccessTicket(){
		// Preferences are read only until a ticket is found. Once a non-empty ticket is loaded,
		// later changes to the stored ticket do not reach accessTicketValue.
		if (!isTicketInit){
			lastaccessTicketTime = SpUtils.getLongToSp(mContext, "ticket_get_time");
			accessTicketValue = SpUtils.getStringToSp(mContext, "current_access_ticket");
			if (TextUtils.isEmpty(accessTicketValue)){
				isTicketInit = false;
			}else {
				isTicketInit = true;
			}
		}
		return isTicketInit;
	}

	@Override
	protected void initialize() {
	}

	/**
	 * token是否有效
	 *
	 * @return ticket是否仍在有效期内
	 */
	public boolean isTicketOutOfTime() {
		initaccessTicket();

		Long nowTime = Calendar.getInstance().getTimeInMillis();
		// Re-read on every call because reGetaccessTicket and vertifyUserLoginInfo update the
		// stored time without touching this field.
		lastaccessTicketTime = SpUtils.getLongToSp(mContext, "ticket_get_time");
		// Returns true when the ticket is still fresh: the time must be non-zero and less than
		// 180000 ms old. Example: saved at 1,000,000 with now at 1,120,000 gives 120,000 <
		// 180,000, so true; with now at 1,180,000 the gap is exactly 180,000, so false.
		return (lastaccessTicketTime != 0 && nowTime - lastaccessTicketTime < TICKET_TIMEOUT_LIMIT);
	}

	/**
	 * 获取当前的accessTicket，如果ticket过期，需要RePost重新获取，
	 * 
	 * @param context
	 * @param callback
	 */
	public static void getAccessTicket(final Context context, final OnAccessTicketAvaible callback) {
		// Read straight from preferences, not from accessTicketValue, so a ticket saved or removed
		// after initialization is seen here.
		final String accessTicket = SpUtils.getStringToSp(context, "current_access_ticket");

		final AccessTicketProxy atp = AccessTicketProxy.getInstance(context);
		boolean isTimeout = atp.isTicketOutOfTime();
		// An empty ticket means nobody is logged in. The context must be an Activity because
		// toLogin casts it to start the login screen.
		if (accessTicket.isEmpty()) {
			Log.w("DFH", "未登录");
			toLogin((Activity) context,callback);
		} else {
			// isTimeout is true while the ticket is fresh, so this branch runs when the ticket is
			// older than three minutes or has no stored time. It asks the server to confirm the
			// ticket.
			if (!isTimeout) { // ticket已超过有效期
				atp.reGetaccessTicket(accessTicket, new reGetaccessTicketCallback() {
					@Override
					public void onSuccess(String accessTicket) {
						if (callback!=null) {
							callback.onTakenTicket(accessTicket);
						}
					}

					@Override
					public void onFailed(String rtnMsg) {
						// Only 900902 leads to login. Any other message is reported to the callback
						// with the HTTP status of the reply.
						if (rtnMsg.equalsIgnoreCase("900902")){
							if (callback != null)
								callback.onFailed(900902);
							// toLogin passes the same callback on to LoginActivity.
							toLogin((Activity)context,callback);
						} else if (callback != null) {
							callback.onFailed(200);
						}
					}

					@Override
					public void onFailed(int status) {
						if (callback!=null) {
							callback.onFailed(status);
						}
					}
				});
			} else {
				// A ticket confirmed within the window is returned without a network call.
				if (callback!=null) {
					callback.onTakenTicket(accessTicket);
				}
			}
		}
	}

	/**
	 * Marks the active account inactive and removes the stored ticket but not its time. It then
	 * stores the callback in LoginActivity's static field before starting the login screen.
	 */
	private static void toLogin(final Activity context,final OnAccessTicketAvaible callback){
		UserModel activateModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
		// 得到当前活动的账号，将活动置为false;
		if (activateModel != null) {
			String mAccount = activateModel.getmUserid();
			AccountsDbAdapter.getInstance(context).setUserActiveStatus(mAccount, false);
		}
		SpUtils.remove(context, "current_access_ticket");
		Intent intent = new Intent(context, LoginActivity.class);
		LoginActivity.callback = callback;
		context.startActivity(intent);
	}


	/**
	 * Callers must implement onTakenTicket; onFailed and onLoginCancel do nothing unless
	 * overridden.
	 */
	public abstract static class OnAccessTicketAvaible {
		public abstract void onTakenTicket(String accessTicket);
		public void onFailed(int status){

		}
		public void onLoginCancel(){

		}

	}
	/**
	 * Success carries the ticket. A server rejection carries a code or message string, and a
	 * transport problem or a missing agent carries an int status.
	 */
	public interface reGetaccessTicketCallback {
		void onSuccess(String accessTicket);
		void onFailed(String rtnMsg);
		void onFailed(int status);
	}

	public interface vertifyAccessTicketCallback {
		void onSuccess(VertifyAccessTicketRes response);

		void onFailed(String rtnMsg);
		void onFailed(int status);

	}
	/**
	 * 回调accessTicket
	 * @param accessTicket
	 * @param cb
	 */
	public void reGetaccessTicket(String accessTicket, final reGetaccessTicketCallback cb) {
		if (mAccessTicketAgent == null) {
			Log.d(TAG, "ProfileAgent is null");
			if (cb != null) {
				// 702 reports that no agent is available.
				cb.onFailed(702);
			}
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("accessTicket", accessTicket);
		
		mAccessTicketAgent.vertifyAccessticket(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, JSONObject jsonObj) {
				if (status == 200 && jsonObj != null) {
					String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
					String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
					// 000000 means the server accepted the ticket.
					if (rtnCode.equalsIgnoreCase("000000")) {						
						try {
							// 保存获取成功时间
							SpUtils.putValueToSp(mContext, "ticket_get_time", Calendar.getInstance().getTimeInMillis());
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (cb!=null) {
							// Returns the stored ticket rather than the argument. From
							// getAccessTicket the two are the same value.
							String accessTicket = SpUtils.getStringToSp(mContext, "current_access_ticket");
							cb.onSuccess(accessTicket);
						}
					} else if (rtnCode.equalsIgnoreCase("900902")){
						// ticket已失效，清除本地登录状态
						SpUtils.remove(mContext, "current_access_ticket");
						// Both keys are cleared, so the next getAccessTicket sees an empty ticket
						// and sends the user to the login screen.
						SpUtils.remove(mContext, "ticket_get_time");
						UserModel usermodel = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
						if (usermodel != null) {
							// The account is saved as inactive rather than deleted.
							usermodel.setmIsActive(false);
							AccountsDbAdapter.getInstance(mContext).insertOrUpdateProfile(mContext, usermodel);
						}
							if (cb != null)
								cb.onFailed("900902");

					}else {
						if (cb!=null) {
							// Any other rtnCode passes on the server's message, not its code.
							cb.onFailed(rtnMsg);
						}
					}
				} else {
					if (cb!=null) {
						// A non-200 status or a missing JSON body is passed on as the raw status.
						cb.onFailed(status);
					}
				}
			}
		});

	}
	/**
	 * 登录得到accessTicket
	 * @param username
	 * @param password
	 * @param siteid
	 * @param cb
	 */
	public void vertifyUserLoginInfo(String username,final String password,String siteid,final reGetaccessTicketCallback cb){
		if (mRegistAgent == null) {
			Log.d(TAG, "ProfileAgent is null");
			if (cb != null) {
				// Here 702 is reported as a string, through the message overload.
				cb.onFailed(Integer.toString(702));
			}
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", password);
		// These device fields are fixed literals and are not read from the device.
		params.put("devicecode", "sbbh");
		params.put("mac", "mac");
		params.put("devicetype", "sbxh");
		params.put("systemversion", "v1.0.2");
		mRegistAgent.vertifyUserLoginInfo(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, JSONObject jsonObj) {
				if (status == 200 && jsonObj != null) {
					String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
					String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
					if (rtnCode.equals("000000")) {	
						if (cb!=null) {
							//{"head":{"rtnCode":"000000","rtnMsg":"成功"},"body":{"accessTicket":"<accessTicket>"}}
							String accessTicket = jsonObj.optJSONObject("body").optString("accessTicket");
							// Only a non-empty ticket is stored, together with the current time,
							// so it starts as fresh. onSuccess still runs when the ticket is
							// empty.
							if (!accessTicket.isEmpty()) {
								//保存accessTicket
								SpUtils.putValueToSp(mContext, "current_access_ticket", accessTicket);
								// 记录ticket获取时间
								long currentMill = System.currentTimeMillis();
								SpUtils.putValueToSp(mContext, "ticket_get_time", currentMill);
							}
							cb.onSuccess(accessTicket);
						}
					} else {
						cb.onFailed(rtnMsg);
					}
				} else {
					if (cb != null) {
						cb.onFailed(status);
					}
				}
			}
			
		});
		
	}
	/**
	 * 根据accessTicket得到用户信息
	 * 
	 * @param accessTicket 
	 * @param cb
	 */
	public void vertifyAccessTicket(String accessTicket,final vertifyAccessTicketCallback cb) {
		if (mAccessTicketAgent == null) {
			Log.d(TAG, "ProfileAgent is null");
			if (cb != null) {
				cb.onFailed(702);
			}
			return;
		}
		// Uses the same server check as reGetaccessTicket but returns the parsed body. It leaves
		// the stored ticket and time untouched.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("accessTicket", accessTicket);
		mAccessTicketAgent.vertifyAccessticket(params, new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, JSONObject jsonObj) {
				if (status == 200 && jsonObj != null) {
					String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
					String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
					if (rtnCode.equalsIgnoreCase("000000")) {
						try {
							// The body is read as a string and mapped by Gson. A parse error
							// becomes onFailed with the server's message.
							VertifyAccessTicketRes response = gson.fromJson(jsonObj.optString("body"), VertifyAccessTicketRes.class);
							if (cb != null)
								cb.onSuccess(response);
						} catch (Exception e) {
							if (cb != null)
								cb.onFailed(rtnMsg);
						}
					} else {
						cb.onFailed(rtnMsg);
					}
				} else {
					if (cb != null) {
						cb.onFailed(status);
					}
				}
			}
		});
	}


}
