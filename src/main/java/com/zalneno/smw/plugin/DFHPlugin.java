/*
 * Bridges the city-service web page to native screens through Cordova. execute answers at once
 * when it can; otherwise it stores the CallbackContext in the static callbacks map, passes the key
 * as an Intent extra, and starts a native screen, which later fetches the context with
 * retriveCallback and replies. saveCallback drops finished contexts each time it runs, so finished
 * replies are cleared only lazily. For third-party user info, checkExUserInfo chains two UserProxy
 * calls and may end on the authorization screen.
 */
package com.zalneno.smw.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.google.gson.Gson;
import com.jaltania.nfc_test.MainActivity;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.CheckAppKeyResponse;
import com.zalneno.smw.model.PayModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.AuthorizationActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PayActivity;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.utils.Algorithm3DES;
import com.zalneno.smw.utils.SpUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市服务网页调用原生功能的插件（config.xml 中的 DFHPlugin）。
 * 页面调用 cordova.exec(ok, fail, "DFHPlugin", action, args)，action：
 * <ul>
 * <li>login：已登录时回传 access ticket，否则打开登录页，登录成功后回传；</li>
 * <li>getAccessTicket：同上，回传 access ticket（登录页经 TOKEN_CALLBACK_KEY 回传）；</li>
 * <li>getUserInfo：回传 3DES 加密的 {userid, mobilenum}，未登录先登录（user_info_callback_key）；</li>
 * <li>getExUserInfo [appkey, level]：第三方应用按级别(0/1/2)申请用户信息，校验 appkey 与授权，
 * 未授权时打开授权页；未登录先登录（ex_userinfo_callback_key）；</li>
 * <li>readCard：打开读交通卡页面，读到的卡信息回传；</li>
 * <li>pay [order]：以订单 JSON 发起支付，微信支付结果回传；</li>
 * <li>share [title, url, description, image]：弹出分享面板，分享成功回传平台（1微信 2朋友圈 3QQ 0微博）；</li>
 * <li>setTitle [title]：设置页面标题；</li>
 * <li>close：关闭页面。</li>
 * </ul>
 * 需要等原生页面结束的回调按 key 保存，key 以 intent 参数交给原生页面，原生页面用
 * {@link #retriveCallback(String)} 取回后回传结果。
 */
public class DFHPlugin extends CordovaPlugin {

	/**
	 * Log tag for the action trace in execute.
	 */
	private static final String TAG = "DFHPlugin";

	/** 等待原生页面回传结果的回调，按 key 保存 */
	private static final Map<String, CallbackContext> callbacks = new ConcurrentHashMap<String, CallbackContext>();

	/**
	 * 取回保存的回调，key 为空或未知时返回 null。回调留在表中（失败后可再次登录），
	 * 已回传的回调在下次保存时清掉。
	 */
	public static CallbackContext retriveCallback(String key) {
		// A null or empty key yields null, so a screen started without a key has nothing to reply
		// to.
		if (key == null || key.isEmpty()) {
			return null;
		}
		return callbacks.get(key);
	}

	/** 保存回调，返回交给原生页面的 key */
	static String saveCallback(CallbackContext callbackContext) {
		// Sweeps contexts that have already replied; the iterator is the way to remove entries
		// while looping.
		Iterator<Map.Entry<String, CallbackContext>> it = callbacks.entrySet().iterator();
		while (it.hasNext()) {
			if (it.next().getValue().isFinished()) {
				it.remove();
			}
		}
		// The Cordova callback id is used as the key when it is set and not taken; otherwise a
		// fallback key is built.
		String key = callbackContext.getCallbackId();
		if (key == null || key.isEmpty() || callbacks.containsKey(key)) {
			// Fallback key is the hex time plus the hex map size: at 255 ms with 3 stored entries
			// it becomes "ff3".
			key = Long.toHexString(System.currentTimeMillis()) + Integer.toHexString(callbacks.size());
		}
		// Stored even when an older context had the same id, since the fallback key differs from
		// it.
		callbacks.put(key, callbackContext);
		return key;
	}

	/**
	 * Each action either replies at once or saves the context for a native screen; returning true
	 * tells Cordova the action was recognized.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		Log.d(TAG, "execute " + action + " " + args);
		if ("login".equals(action)) {
			String ticket = currentTicket();
			// A stored ticket alone is not enough: an active account must also exist, or login
			// starts again.
			if (ticket.isEmpty() || activeUser() == null) {
				// The login screen finds the key under the extra named "CallbackContext".
				toLogin("CallbackContext", callbackContext, null, null);
			} else {
				callbackContext.success(ticket);
			}
			return true;
		} else if ("getAccessTicket".equals(action)) {
			String ticket = currentTicket();
			if (ticket.isEmpty() || activeUser() == null) {
				// Same check as login; only the extra name the login screen reads differs.
				toLogin("TOKEN_CALLBACK_KEY", callbackContext, null, null);
			} else {
				callbackContext.success(ticket);
			}
			return true;
		} else if ("getUserInfo".equals(action)) {
			UserModel user = activeUser();
			if (user == null) {
				toLogin("user_info_callback_key", callbackContext, null, null);
			} else {
				JSONObject obj = new JSONObject();
				// Only id and mobile number are sent for this action, whatever level a page might
				// want.
				obj.put("userid", user.getmUserid());
				obj.put("mobilenum", user.getmMobileNum());
				// The page gets 3DES-encrypted JSON text, not a plain object.
				callbackContext.success(Algorithm3DES.encryptThreeDESECB(obj.toString()));
			}
			return true;
		} else if ("getExUserInfo".equals(action)) {
			// A missing appkey becomes "" and a missing level becomes "0", the smallest set of
			// data.
			String appkey = args.optString(0, "");
			String level = args.optString(1, "0");
			UserModel user = activeUser();
			if (user == null) {
				// The appkey and level go to the login screen so the request can be resumed after
				// login.
				toLogin("ex_userinfo_callback_key", callbackContext, appkey, level);
			} else {
				checkExUserInfo(user, appkey, level, callbackContext);
			}
			return true;
		} else if ("readCard".equals(action)) {
			Activity activity = cordova.getActivity();
			Intent intent = new Intent(activity, MainActivity.class);
			// The card reader screen gets the key under "CallbackContext" and replies through it.
			intent.putExtra("CallbackContext", saveCallback(callbackContext));
			activity.startActivity(intent);
			return true;
		} else if ("pay".equals(action)) {
			// optJSONObject yields null when the first argument is missing or not an object; pay
			// answers that case with an error.
			pay(args.optJSONObject(0), callbackContext);
			return true;
		} else if ("share".equals(action)) {
			share(args, callbackContext);
			return true;
		} else if ("setTitle".equals(action)) {
			final String title = args.optString(0, "");
			final Activity activity = cordova.getActivity();
			// Title changes must run on the UI thread; CordovaActivity has its own web title,
			// other activities use the window title.
			activity.runOnUiThread(() -> {
				if (activity instanceof CordovaActivity) {
					((CordovaActivity) activity).setWebTitle(title);
				} else {
					activity.setTitle(title);
				}
			});
			// Replies at once, before the posted title change has run.
			callbackContext.success();
			return true;
		} else if ("close".equals(action)) {
			// Replies before finish so the page still gets the answer.
			callbackContext.success();
			cordova.getActivity().finish();
			return true;
		}
		// false makes Cordova report the action as unknown.
		return false;
	}

	private String currentTicket() {
		// Ticket saved in shared preferences; execute treats an empty value as logged out.
		return SpUtils.getStringToSp(cordova.getActivity(), "current_access_ticket");
	}

	/**
	 * The active account from the accounts database, or null when nobody is logged in.
	 */
	private UserModel activeUser() {
		return AccountsDbAdapter.getInstance(cordova.getActivity()).getActiveAccount();
	}

	/** 打开登录页，回调的 key 放在 keyName 参数里；第三方应用申请信息时带上 appkey 与级别 */
	private void toLogin(String keyName, CallbackContext callbackContext, String appkey, String level) {
		Activity activity = cordova.getActivity();
		Intent intent = new Intent(activity, LoginActivity.class);
		// Saves the callback and passes its key under keyName, the extra this action's login path
		// reads.
		intent.putExtra(keyName, saveCallback(callbackContext));
		intent.putExtra("TO_LOGIN", true);
		// Only getExUserInfo passes an appkey; the other actions pass null and skip these extras.
		if (appkey != null) {
			intent.putExtra("ex_userinfo_app_key", appkey);
			intent.putExtra("ex_userinfo_level_key", level);
		}
		activity.startActivity(intent);
	}

	/**
	 * 已登录用户的第三方信息申请：appkey 无效时回传状态码（701 记为 404），申请级别高于应用级别时回传 700；
	 * 0 级直接回传用户 id；本机已授权或服务端已授权时回传对应级别的信息，否则打开授权页由用户决定。
	 */
	private void checkExUserInfo(final UserModel user, final String appkey, final String level,
			final CallbackContext callbackContext) {
		final Activity activity = cordova.getActivity();
		final String userid = user.getmUserid();
		// Both UserProxy calls answer through callbacks, so every reply to the page happens inside
		// them.
		UserProxy.getInstance(activity).checkAppKey(appkey, (status, statusMsg) -> {
			if (status != 200 || statusMsg == null) {
				// Any failure returns the status as text, with 701 reported as 404; for example
				// 701 becomes "404", 500 stays "500".
				callbackContext.error(Integer.toString(status == 701 ? 404 : status));
				return;
			}
			// Keeps the raw app record in preferences under the appkey itself.
			SpUtils.putValueToSp(activity, appkey, statusMsg.toString());
			CheckAppKeyResponse result = new Gson().fromJson(statusMsg.toString(), CheckAppKeyResponse.class);
			String applevel = Integer.toString(result.reqprvlvl);
			// Only a request for level 1 is compared with the app's reqprvlvl: level 1 against
			// reqprvlvl 2 returns error 700.
			if ("1".equals(level) && !level.equals(applevel)) {
				callbackContext.error(700);
				return;
			}
			// Level 0 carries only the user id and needs no authorization.
			if ("0".equals(level)) {
				callbackContext.success(userInfo(user, level));
				return;
			}
			final String appname = result.appname;
			// A local grant is stored under appname plus userid, e.g. app "abc" and user "42" give
			// "abc42"; when true, the server is not asked.
			if (SpUtils.getBooleanToSp(activity, appname + userid, false)) {
				callbackContext.success(userInfo(user, level));
				return;
			}
			// A server grant answers at once; otherwise the authorization screen decides and
			// replies through the saved key.
			UserProxy.getInstance(activity).checkAppPermission(userid, appname, level, (permStatus, permMsg) -> {
				if (permStatus == 200 && permMsg != null) {
					callbackContext.success(userInfo(user, level));
				} else {
					Intent intent = new Intent(activity, AuthorizationActivity.class);
					intent.putExtra("ex_userinfo_userid_key", userid);
					intent.putExtra("ex_userinfo_appname_key", appname);
					intent.putExtra("ex_userinfo_level_key", level);
					intent.putExtra("ex_userinfo_callback_key", saveCallback(callbackContext));
					activity.startActivity(intent);
				}
			});
		});
	}

	/** 按级别加密的用户信息：0 用户id，1 加昵称，2 再加手机号 */
	static String userInfo(UserModel user, String level) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userid", user.getmUserid());
			// Any level other than "1" or "2" returns only the user id.
			if ("1".equals(level) || "2".equals(level)) {
				obj.put("nickname", user.getmNickname());
			}
			if ("2".equals(level)) {
				obj.put("mobilenum", user.getmMobileNum());
			}
		} catch (JSONException e) {
			Log.e(TAG, "userInfo: " + e);
		}
		return Algorithm3DES.encryptThreeDESECB(obj.toString());
	}

	/**
	 * 发起支付：订单字段名与 PayModel 一致（mer_no、order_no、order_amt ...）。回调先停用，
	 * 支付结果页（WXPayEntryActivity）启用后回传，中途不会被别的回答占用。
	 */
	private void pay(JSONObject order, CallbackContext callbackContext) {
		// A missing order is answered with an error and no screen opens.
		if (order == null) {
			callbackContext.error("订单信息为空");
			return;
		}
		// Missing fields become empty strings, except sign_type, which defaults to "MD5".
		PayModel model = new PayModel(order.optString("mer_no"), order.optString("in_source"),
				order.optString("order_no"), order.optString("subject_name"), order.optString("order_amt"),
				order.optString("order_ccy"), order.optString("order_time"), order.optString("order_content"),
				order.optString("notify_url"), order.optString("return_url"), order.optString("user_id"),
				order.optString("sign_type", "MD5"), order.optString("signature"));
		// Saved before disable so the key refers to this same context when the payment screens
		// reply.
		String key = saveCallback(callbackContext);
		callbackContext.disable();
		Activity activity = cordova.getActivity();
		Intent intent = new Intent(activity, PayActivity.class);
		// PayModel is Serializable, which is why it can go into the Intent as one extra.
		intent.putExtra("model", model);
		intent.putExtra("key", key);
		activity.startActivity(intent);
	}

	/** 分享面板在界面线程上建立；分享成功由面板回传平台代码 */
	private void share(JSONArray args, final CallbackContext callbackContext) {
		final String title = args.optString(0, "");
		final String url = args.optString(1, "");
		final String description = args.optString(2, "");
		final String image = args.optString(3, "");
		final Activity activity = cordova.getActivity();
		// The board is a popup window, so it is built and shown on the UI thread.
		activity.runOnUiThread(() -> {
			CustomShareBoard board = new CustomShareBoard(activity, true);
			// An empty url falls back to the page's current URL, when the web view is present.
			board.setSharedContent(title, TextUtils.isEmpty(url) && webView != null ? webView.getUrl() : url,
					description, image);
			// The board holds the context and replies after a share succeeds.
			board.setCallbackContext(callbackContext);
			board.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		});
	}
}
