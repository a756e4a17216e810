/*
 * Signs a user in on this screen in one of three ways: phone number and password, phone number and
 * SMS code, or a third-party account authorised through the share SDK. Each successful server
 * verification passes its access ticket to getUserInfo. getUserInfo posts LOGIN_SUCCESS or a
 * failure code to mHandler, so dialogs, toasts and fragment transactions all run on the handler's
 * thread. LOGIN_SUCCESS answers the Cordova callbacks named in the host intent, may check an app
 * key and permission level, then posts ALERT_SUCCESS, which either routes school users to a site
 * or role screen or calls finish to hand out the ticket and close. The flags loginMode,
 * isUserNameOk, isPswOk and isAgreed are shared by the text watchers, onClick and setBtnRegister
 * to decide which inputs show and when login is clickable. A parallel fast-login request reports
 * back through reportBackContent to store session and card data.
 */
package com.zalneno.smw.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.common.UserSession;
import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.HttpMessageUtils;
import com.zalneno.hce.utils.PreferencesUtils;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.CheckAppKeyResponse;
import com.zalneno.smw.model.MsgCode;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.service.module.NewDiscoverView;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.AuthorizationActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PointActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.PointPopupWindow;
import com.zalneno.smw.update.UpdateService;
import com.zalneno.smw.utils.Algorithm3DES;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DefaulCityUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ImageUtil;
import com.zalneno.smw.utils.MIUIUtils;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.zalneno.smw.utils.UMShareUtil;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.mipush.sdk.MiPushClient;

import gov.syderia.BeiJingServU.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 *
 */
@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
@NBSInstrumented
public class SchoolLoginFragment  extends BaseFragment  implements IContentReportor,View.OnClickListener, UMAuthListener{
	private static final String TAG = "BaseAgent";

	// Message codes for mHandler. Each proxy callback maps its outcome to one of these, and the
	// matching case in handleMessage does the UI work, so the values 1001 to 1016 must stay
	// distinct.
	private static final int LOGIN_SUCCESS = 1001;
	private static final int LOGIN_FAIL = 1002;
	private static final int THIRD_LOGIN_SUCCESS = 1003;
	static final int THIRD_LOGIN_FAIL = 1004;
	private static final int LOGIN_NET_ERROR = 1005;
	private static final int LOGIN_FAIL_NO_NICKNAME = 1006;
	private static final int GET_POINT_SUCCESS = 1007;
	private static final int ALERT_SUCCESS = 1008;
	private static final int BIND_PHONE_NUMBER = 1009;
	private static final int CAPTCHA_GET_ERROR = 1010;
	private static final int CAPTCHA_GET_SUCCESS = 1011;
	private static final int CAPTCHA_VERTIFY_SUCCESS = 1012;
	private static final int CAPTCHA_VERTIFY_ERROR = 1013;
	private static final int CAPTCHA_VERTIFY_REQUEST_FAIL = 1014;//验证码发送失败
	private static final int CAPTCHA_MAX_COUNT_ERROR = 1015;//验证码达到最大发送次数
	private static final int LOGIN_ERROR_CAPTCHA = 1016;//短信验证登录失败，密码(验证码)错误


	// Download locations handed to UpdateService by qqInstaller and weixinInstaller when the
	// matching app is missing.
	static final String qq_address = "http://sqdd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk";
	static final String wx_address = "http://dldir1.qq.com/weixin/android/weixin610android540.apk";

	// Minimum gap in milliseconds between two QQ or WeChat authorisation starts, compared against
	// SystemClock.elapsedRealtime in onClick.
	private static final long DELAY = 500;

	// Captcha resend countdown: 100 * 1000 = 100000 ms, ticked every 1000 ms by
	// VerifyCountDownTimer, so the captcha button stays disabled for 100 seconds.
	private static final long totalMills = 100 * 1000;
	// 提交按钮
	Button btn_login;
	// 忘记密码
	TextView tvForgetPassword;
	TextView tvChange,btnGetCaptcha;
	// 获取验证码
	View captcha_panel;
	public TextView tvAgreement;
	// 账号,密码 icon
	ImageView ivContent, iv_pass;
	// 第三方登陆icon
	ImageView iv_qq, iv_weixin, iv_weibo;
	// 用户输入
	ClearEditText et_password, et_username;
	// 同意协议
	private ImageView ivAgreement;
	public TextView tvLink;// 协议链接文本
	public NumButton btn_topleft, btn_topright;
	public LinearLayout llTitlebar,third_panel,agreement_panel;
	public TextView tv_welcome, tvTitle;
	private View ll;
	private Dialog mdialog;
	public View topbar, topLine;
	// Whether the agreement box is ticked. It starts true, only setAgreeState flips it, and
	// setBtnRegister requires it.
	private boolean isAgreed = true;
	//是否是验证码登录模式
	private boolean loginMode = false;
	// A new timer is created on every CAPTCHA_GET_SUCCESS. It is cancelled by the close button and
	// in onDestroy so ticks stop touching the view.
	private VerifyCountDownTimer countDownTimer;
	// Set by the text watchers whenever the username or second field is non-empty; findView seeds
	// isUserNameOk from the saved username.
	private boolean isUserNameOk = false;
	private boolean isPswOk = false;
	//使用缓存的第三方授权信息直接验证登录
	private boolean useThirdInfoCache = false;
	// Key/value result of the last successful share SDK authorisation. veryfifyThirdLogin reads
	// the access token and openid from it.
	private Map<String, String> thirdInfo;


	// elapsedRealtime of the last QQ and WeChat authorisation start. onResume resets both to 0, so
	// the first tap after resuming always passes the DELAY check because uptime already exceeds
	// 500 ms.
	private long qqLastDoauther;
	private long wxLastDoauther;
	// Platform of the pending third-party login. onClick sets it before authorisation, and
	// veryfifyThirdLogin reads it to choose the verify call and type code.
	private SHARE_MEDIA platform;
	// Once set to false, the onClick condition short-circuits and shows the install prompt on
	// every tap without asking the SDK again. Starting the download from the prompt sets it back
	// to true.
	private boolean isQQInstalled = true;
	private boolean isWXInstalled = true;
	private UMShareUtil umShareUtil;
	// Token and openid for WeChat verification. When accessToken is null, veryfifyThirdLogin loads
	// both from the WEIXIN_TOKEN and WEIXIN_OPENID preferences.
	private String accessToken;
	private String openid;
	// Requested user-info level and app key, read from the launching intent in onCreateView; they
	// steer the checkAppKey branch of LOGIN_SUCCESS.
	private String level;
	private String appkey;
	// The value "1" or "2" makes a successful non-school login post a bus event and makes
	// onDestroy post a return event; any other value, or null, posts nothing.
	private String indexNotice;
	// True when the intent carries TO_LOGIN or not_clear_data; ALERT_SUCCESS then skips the
	// success toast and the bus event.
	private boolean isToLogin = false;
	// These choose the activity result set by finish and by the close button when the host is
	// LoginActivity.
	private boolean isFromRealname = false;
	private boolean isFromService = false;
	private boolean hasGaptcha = false;
	
	private TextView schoolDengLu,schoolLiJiZhuce,schoolWangJiMima;
	
	// No-argument constructor for framework re-creation. It leaves callback and indexNotice null,
	// so finish and the close button skip the ticket callback.
	public SchoolLoginFragment(){
	}
	@SuppressLint("ValidFragment")
	public SchoolLoginFragment(AccessTicketProxy.OnAccessTicketAvaible callback,String indexNotice) {
		super();
		this.indexNotice = indexNotice;
		this.callback = callback;
	}

	// Listener invoked by finish after every completed login, independent of the per-instance
	// ticket callback.
	public interface OnLoginCallback{
		public void onLogin();
	}

	// Receives the access ticket in finish, or onLoginCancel when the user closes the screen; null
	// when the no-arg constructor was used.
	private AccessTicketProxy.OnAccessTicketAvaible callback;
	// Static and shared by every instance, so a registered listener outlives any single fragment
	// until removeLoginCallback drops it.
	private static final List<OnLoginCallback> callbacks = new LinkedList<OnLoginCallback>();

	// Null and already-present listeners are ignored, so each listener runs at most once per
	// login.
	public static void registerLoginCallback(OnLoginCallback callback){
		if(callback == null){
			return;
		}
		if(callbacks.contains(callback)){
			return;
		}
		callbacks.add(callback);
	}

	public static void removeLoginCallback(OnLoginCallback callback){
		if(callback == null){
			return;
		}
		callbacks.remove(callback);
	}

	// Reads the launch flags from the host activity's intent before inflating, because the later
	// handlers consult only these fields. The layout is looked up by name through ResUtil rather
	// than by a generated id.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Turns on share SDK logging for every authorisation started from this screen.
		com.umeng.socialize.utils.Log.LOG = true;
		Intent intent = getActivity().getIntent();
		// isToLogin is true if either extra is true; for example, TO_LOGIN=false with
		// not_clear_data=true still suppresses the success toast.
		isToLogin =  intent.getBooleanExtra("TO_LOGIN", false) || intent.getBooleanExtra("not_clear_data", false);
		isFromRealname = intent.getBooleanExtra("CLOSE_REALNAME", false);
		isFromService = intent.getBooleanExtra("from_service",false);
		Log.i("Cordova", "isFromService = " + isFromService);

		ll = inflater.inflate(
				ResUtil.getResofR(mContext).getLayout("school_login_fragment"),
				container, false);
		
		level = getActivity().getIntent().getStringExtra("ex_userinfo_level_key");
		appkey = getActivity().getIntent().getStringExtra("ex_userinfo_app_key");
		return ll;
	}

	// Redraws the agreement icon to match isAgreed, points the discover cache keys at the active
	// user, records a page view and resets the authorisation throttle.
	@Override
	public void onResume() {
		super.onResume();
		setTongJiStart("APP_登录页");
		if (isAgreed) {
			if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
				ImageUtil.setDefaulIco( mContext,ivAgreement, "quanguo_agreement_select_new");
			}else{
				ImageUtil.setDefaulIco( mContext,ivAgreement, "quanguo_agreement_select");
			}
		} else {
			ivAgreement.setImageResource(ResUtil.getResofR(mContext)
					.getDrawable("agreement_unselect"));
		}
		tvAgreement.setClickable(false);

		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		if(userModel != null){
			// The cache keys get the user id appended; for example, user id 42 gives
			// "cache_collection_ids_42". With no active account they keep their previous values.
			NewDiscoverView.CACHE_COLLECTIONID = "cache_collection_ids_" + userModel.getmUserid();
			NewDiscoverView.CACHE_DISCOVER_FIRSTPG = "cache_discover_firstpg_" + userModel.getmUserid();
			userId = userModel.getmUserid();
		}

		// getInstance may return null, and then no page view is recorded; the user id stays empty
		// when no account is active.
		StatisticProxy proxy = StatisticProxy.getInstance();
		if (proxy != null) {
			String cityId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
			Long entryTime = System.currentTimeMillis();
			proxy.onPageViews(getActivity(), "m0501", cityId, CommonUtil.getVersion(getActivity()), "",userId, "APP_登录页", "LoginFragment", entryTime);
		}
		//重置第三方的上次操作时间
		qqLastDoauther = 0;
		wxLastDoauther = 0;
	}

	@Override
	public void onPause() {
		super.onPause();
		/** 页面统计 */
		setTongJiEnd("APP_登录页");
	}

	// Starts page timing in three analytics SDKs under one page name. It must be paired with
	// setTongJiEnd using the same name, as onResume and onPause do.
	private void setTongJiStart(String s) {
		StatService.onPageStart(getActivity(),s);
		TCAgent.onPageStart(getActivity(), s);
		MobclickAgent.onPageStart(s);
	}

	private void setTongJiEnd(String s) {
		StatService.onPageEnd(getActivity(),s);
		TCAgent.onPageEnd(getActivity(), s);
		MobclickAgent.onPageEnd(s);
	}

	/**
	 * 同意协议
	 */
	private void setAgreeState() {
		// Draws the icon for the state being switched to before flipping isAgreed. A ticked box
		// gets the unselected icon and becomes false; an unticked box gets the city-specific
		// selected icon and becomes true. setBtnRegister then re-evaluates the button with the new
		// value.
		if (isAgreed) {
			ivAgreement.setImageResource(ResUtil.getResofR(mContext)
					.getDrawable("agreement_unselect"));
		} else {
			if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
				ivAgreement.setImageResource(ResUtil.getResofR(mContext)
						.getDrawable("quanguo_agreement_select_new"));
			}else{
				ivAgreement.setImageResource(ResUtil.getResofR(mContext)
						.getDrawable("quanguo_agreement_select"));
			}
		}
		isAgreed = !isAgreed;
		setBtnRegister();
	}

	/**
	 * 设置按钮状态
	 */
	private void setBtnRegister() {
		// The button is clickable only while agreed and either both ok flags are set or both
		// fields contain text. For example, both fields filled with the agreement unticked leaves
		// it disabled. The text turns black only in the default city; elsewhere the earlier colour
		// stays.
		if ((isUserNameOk && isPswOk&&isAgreed) ||
				(et_username.getText().toString().length() > 0 &&
						 et_password.getText().toString().length()>0) && isAgreed)
		{
			btn_login.setClickable(true);
			btn_login.setBackgroundResource(ResUtil.getResofR(mContext)
					.getDrawable("btn_login"));
			if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
				btn_login.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
			}
		} else {
			btn_login.setClickable(false);
			btn_login.setBackgroundResource(ResUtil.getResofR(mContext)

					.getDrawable("btn_login_disable"));
			btn_login.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
		}
	}

	// Requests an SMS code for the trimmed username with business type "08". GetCaptchacallback
	// turns the reply into CAPTCHA_GET_SUCCESS, CAPTCHA_MAX_COUNT_ERROR or CAPTCHA_GET_ERROR.
	private void GetCaptcha() {
		String phoneNum = et_username.getText().toString().trim();
		MsgCode msgCode = new MsgCode();
		msgCode.BUSINESS_TYPE = "08";
		UserProxy.getInstance(mContext).getCaptcha(phoneNum,
				msgCode.BUSINESS_TYPE, new GetCaptchacallback());
	}

	// Binds the push alias to the active user id, or the empty string when there is none, then
	// uploads the device id, SDK version and Wi-Fi MAC together with that id. LOGIN_SUCCESS calls
	// it only while HAVE_UPLOADED_DEVICE_INFO is empty.
	private void uploadBaseInfo(){
		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		if(userModel != null){
			userId = userModel.getmUserid();
		}

		//绑定userId
		if(MIUIUtils.isMIUI(getActivity())){
			// MIUI devices register the alias with MiPushClient, all others with PushManager; only
			// one of the two is set per call.
			MiPushClient.setAlias(mContext.getApplicationContext(), userId, null);
		}else{
			PushManager.getInstance().bindAlias(mContext.getApplicationContext(), userId);
		}

		String devicecode = CommonUtil.getDeviceID(mContext);
		String systemversion = CommonUtil.getSdkVersion(getActivity());
		WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mac = wifiManager.getConnectionInfo().getMacAddress();
		SpUtils.getStringToSp(getActivity(),"BAIDU_PUSH_CHANNEL_ID");
		UserProxy.getInstance(getActivity()).uploadDeviceData(
				userId,devicecode,"1",mac,systemversion);
	}

	// Replaces this fragment with a city list that reports back through mHandler, and swallows any
	// exception from the transaction. commitAllowingStateLoss lets the replacement run even after
	// the activity state was saved.
	private void initCityList(){
		try {
			CityListFragment  citylist = new CityListFragment();
			citylist.setHandler(mHandler);
			FragmentTransaction ft =getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(ResUtil.getResofR(getActivity()).getId("fragment_container"), citylist);
			ft.commitAllowingStateLoss();
		}catch (Exception e){

		}
	}
	// Replaces this fragment with school role selection; ALERT_SUCCESS reaches it when the user
	// has a site but no role.
	private void gotoRole() {
		SchoolRoleSelect roleSelect = new SchoolRoleSelect();
		FragmentTransaction ft =getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(ResUtil.getResofR(getActivity()).getId("fragment_container"), roleSelect);
		ft.commitAllowingStateLoss();
	}
	// Broadcasts the "change_city" action after a successful login so registered receivers can
	// react.
	private void successBroadcast() {
		Intent intent = new Intent("change_city");
		mContext.sendBroadcast(intent);
	}

	// Opens the nickname editor with SET_OR_CHANGE_NICKNAME 0; reached when the user detail lookup
	// fails with code 5555.
	private void startUpdateNickName() {
		UpdateNicknameFragment updateNickFragment = new UpdateNicknameFragment();
		Bundle source = new Bundle();
		source.putInt("SET_OR_CHANGE_NICKNAME", 0);
		updateNickFragment.setArguments(source);
		pushFragment(updateNickFragment);
	}

	// A Handler built with the no-arg constructor binds to the looper of the thread that
	// constructs the fragment. Proxy callbacks only post here, so the UI work in each case runs on
	// that thread.
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				// The device info upload runs only while the HAVE_UPLOADED_DEVICE_INFO preference
				// is empty.
				String haveUploadedInfo = SpUtils.getStringToSp(getActivity(),"HAVE_UPLOADED_DEVICE_INFO");
				if(haveUploadedInfo.isEmpty()){
					uploadBaseInfo();
				}

				if (mdialog != null) {
					mdialog.dismiss();
				}

				// The CallbackContext extra names a Cordova callback registered with DFHPlugin,
				// which receives the access ticket from msg.obj.
				String key = getActivity().getIntent().getStringExtra("CallbackContext");
				CallbackContext callback = DFHPlugin.retriveCallback(key);
				if(callback != null){
					callback.success((String) msg.obj);
				}

				// A stored access ticket also answers the callback named by TOKEN_CALLBACK_KEY; an
				// empty preference sends nothing there.
				String ticket = (String) SpUtils.getStringToSp(getActivity(), "current_access_ticket");
				if(!ticket.isEmpty()){
					String tokenkey = getActivity().getIntent().getStringExtra("TOKEN_CALLBACK_KEY");
					CallbackContext tokencallback = DFHPlugin.retriveCallback(tokenkey);
					if (tokencallback != null) {
						tokencallback.success(ticket);
					}
				}

				// Without an active account, no plugin user info or login event is sent, and
				// ALERT_SUCCESS is posted directly.
				UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
				JSONObject obj = new JSONObject();
				if(userModel != null){
					String cityId = SpUtils.getStringToSp(getActivity(),"selected_city_code") ;
					String suserid = userModel.getmUserid();
					String versionid = CommonUtil.getVersion(getActivity());
					StatisticProxy.getInstance().onEvent(getActivity(), "m0501", cityId, versionid, "login", "登录", "", suserid);
					//登录后返回加密的用户信息
					try {
						obj.put("userid", userModel.getmUserid());
						obj.put("mobilenum",userModel.getmMobileNum());
						String value;
						if (!(obj instanceof JSONObject)) {
							value = obj.toString();
						} else {
							value = NBSJSONObjectInstrumentation.toString((JSONObject) obj);
						}
						// The user_info_callback_key callback receives the 3DES ECB encryption of
						// the serialised {userid, mobilenum} object, not the raw JSON.
						String output = Algorithm3DES.encryptThreeDESECB(value);
						String userinfokey = getActivity().getIntent().getStringExtra("user_info_callback_key");
						CallbackContext  userinfocallback = DFHPlugin.retriveCallback(userinfokey);
						if(userinfocallback != null){
							userinfocallback.success(output);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The extended user-info callback is answered only after the asynchronous
					// checkAppKey. Each outcome of that check posts ALERT_SUCCESS with the same
					// ticket, so the login still completes whatever the callback receives.
					final Gson gson = new Gson();
					final String exuserinfokey = getActivity().getIntent().getStringExtra("ex_userinfo_callback_key");
					final String userid = userModel.getmUserid();
					final Object loginTicket = msg.obj;
					final CallbackContext  exuserinfocallback = DFHPlugin.retriveCallback(exuserinfokey);
					if(exuserinfocallback != null){
						// The raw checkAppKey response is cached in preferences under the app key
						// before it is parsed into CheckAppKeyResponse.
						UserProxy.getInstance(getActivity()).checkAppKey(appkey, new BaseAgent.AgentCallback() {
							@Override
							public void onObjectReceived(int status, JSONObject jsonObj) {
								if(status == 200 && jsonObj != null){
									CheckAppKeyResponse result;
									String jsonobjstr;
									if (!(jsonObj instanceof JSONObject)) {
										jsonobjstr = jsonObj.toString();
									} else {
										jsonobjstr = NBSJSONObjectInstrumentation.toString((JSONObject) jsonObj);
									}
									SpUtils.putValueToSp(getActivity(),appkey,jsonobjstr);
									String s;
									if (!(jsonObj instanceof JSONObject)) {
										s = jsonObj.toString();
									} else {
										s = NBSJSONObjectInstrumentation.toString((JSONObject) jsonObj);
									}
									if (!(gson instanceof Gson)) {
										result = gson.fromJson(s, CheckAppKeyResponse.class);
									} else {
										result = NBSGsonInstrumentation.fromJson(gson, s, CheckAppKeyResponse.class);
									}

									// reqprvlvl is compared as a string. The check applies only
									// when the requested level is "1" and differs from it; for
									// example, app "2" against requested "1" returns error 700 and
									// stops after posting ALERT_SUCCESS.
									String applevel = Integer.toString(result.reqprvlvl);
									if(!"0".equals(level) && "1".equals(level)){
										if(!level.equals(applevel)){
											if(exuserinfocallback != null){
												exuserinfocallback.error(700);
												mHandler.obtainMessage(ALERT_SUCCESS, loginTicket).sendToTarget();
											}
											return;
										}
									}

									//等级0只返回userid
									if("0".equals(level)){
										// Level "0" skips any permission check and sends only the
										// encrypted userid; with no active account, an encrypted
										// empty object is sent.
										try {
											JSONObject obj = new JSONObject();
											UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
											if(userModel != null){
												obj.put("userid", userModel.getmUserid());
											}
											String value;
											if (!(obj instanceof JSONObject)) {
												value = obj.toString();
											} else {
												value = NBSJSONObjectInstrumentation.toString((JSONObject) obj);
											}
											String output = Algorithm3DES.encryptThreeDESECB(value);
											if (exuserinfocallback != null) {
												exuserinfocallback.success(output);
												mHandler.obtainMessage(ALERT_SUCCESS, loginTicket).sendToTarget();
											}
										} catch (JSONException e) {
										}
									}else{ //需要用户授权的等级
										// Higher levels read a per-app, per-user flag stored under
										// appname + userid; when it is absent, the server is asked
										// through checkAppPermission before any data is sent.
										final String appnames = result.appname;
										boolean isauthored = SpUtils.getBooleanToSp(getActivity(), appnames + userid, false);
										if(!isauthored){
											UserProxy.getInstance(getActivity()).checkAppPermission(
													userid, appnames, level, new BaseAgent.AgentCallback() {
														@Override
														public void onObjectReceived(int status, JSONObject jsonObj) {
															// The returned fields grow with the level: "0" sends
															// userid, "1" adds nickname and "2" adds mobilenum,
															// all encrypted as one JSON string.
															if(status == 200 && jsonObj != null){
																JSONObject obj = new JSONObject();
																UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
																try {
																	if(userModel != null){
																		if("0".equals(level)){
																			obj.put("userid", userModel.getmUserid());
																		}else if("1".equals(level)){
																			obj.put("userid", userModel.getmUserid());
																			obj.put("nickname", userModel.getmNickname());
																		}else if("2".equals(level)){
																			obj.put("userid", userModel.getmUserid());
																			obj.put("nickname", userModel.getmNickname());
																			obj.put("mobilenum", userModel.getmMobileNum());
																		}
																		String value;
																		if (!(obj instanceof JSONObject)) {
																			value = obj.toString();
																		} else {
																			value = NBSJSONObjectInstrumentation.toString((JSONObject) obj);
																		}
																		String output = Algorithm3DES.encryptThreeDESECB(value);
																		if(exuserinfocallback != null){
																			exuserinfocallback.success(output);
																			mHandler.obtainMessage(ALERT_SUCCESS, loginTicket).sendToTarget();
																		}
																	}
																} catch (JSONException e) {
																}
															}else{
																// Without granted permission, AuthorizationActivity
																// is started with the user id, app name, level and
																// callback key so that screen can answer the
																// callback; this login still proceeds through
																// ALERT_SUCCESS.
																Intent intent = new Intent(getActivity(), AuthorizationActivity.class);
																intent.putExtra("ex_userinfo_userid_key", userid);
																intent.putExtra("ex_userinfo_appname_key", appnames);
																intent.putExtra("ex_userinfo_level_key",level);
																intent.putExtra("ex_userinfo_callback_key",exuserinfokey);
																getActivity().startActivity(intent);
																mHandler.obtainMessage(ALERT_SUCCESS, loginTicket).sendToTarget();
															}
														}
													});
										}else{
											// Already authorised: the same level-based fields as
											// the permission branch are sent, without a server
											// round trip.
											JSONObject obj = new JSONObject();
											UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
											if(userModel != null){
												try {
													if("0".equals(level)){
														obj.put("userid", userModel.getmUserid());
													}else if("1".equals(level)){
														obj.put("userid", userModel.getmUserid());
														obj.put("nickname", userModel.getmNickname());
													}else if("2".equals(level)){
														obj.put("userid", userModel.getmUserid());
														obj.put("nickname", userModel.getmNickname());
														obj.put("mobilenum", userModel.getmMobileNum());
													}
													String value;
													if (!(obj instanceof JSONObject)) {
														value = obj.toString();
													} else {
														value = NBSJSONObjectInstrumentation.toString((JSONObject) obj);
													}
													String output = Algorithm3DES.encryptThreeDESECB(value);

													if(exuserinfocallback != null){
														exuserinfocallback.success(output);
														mHandler.obtainMessage(ALERT_SUCCESS, loginTicket).sendToTarget();
													}
												} catch (JSONException e) {
												}
											}
										}
									}
								}else{
									if(exuserinfocallback != null){
										// Non-200 or empty replies become an error string: status
										// 701 is reported as "404", and any other status as its
										// own number.
										int errorcode = status;
										if(status == 701){
											errorcode = 404;
										}
										exuserinfocallback.error(Integer.toString(errorcode));
										mHandler.obtainMessage(ALERT_SUCCESS, loginTicket).sendToTarget();
									}
								}
							}
						});
					}else{
						mHandler.obtainMessage(ALERT_SUCCESS, msg.obj).sendToTarget();
					}
				}else{
					mHandler.obtainMessage(ALERT_SUCCESS, msg.obj).sendToTarget();
				}
				// This broadcast goes out right after the app key request starts, so receivers get
				// it before that check finishes.
				successBroadcast();

				break;
			case ALERT_SUCCESS:
				// School builds route by the active user's site. A real site with a role saves the
				// site code and closes the activity with tomain=true. A site without a role saves
				// it and opens role selection. A missing site or "100000" opens the city list.
				if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL){
					UserModel user = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
					if (user!=null){
						String siteid = user.getmSiteId();
						String role = user.getRole();
						if (!TextUtils.isEmpty(siteid) && !"100000".equals(siteid)) {
							// A role equal to the text "null" counts as missing, as does an empty
							// one.
							if (!TextUtils.isEmpty(role) && !"null".equals(role)) {
								//保存站点code
								SpUtils.putValueToSp(getActivity(), "selected_city_code", siteid);
								Intent i = new Intent();
								i.putExtra("tomain",true);
								getActivity().setResult(Activity.RESULT_OK, i);
								getActivity().finish();
							} else {
								SpUtils.putValueToSp(getActivity(), "selected_city_code", siteid);
								gotoRole();
							}
						} else {
							initCityList();
						}
					}
				}else {
					// Other builds toast and notify the bus unless opened with TO_LOGIN, then call
					// finish with the ticket carried in msg.obj.
					if (!isToLogin){
						DialogUtil.toast(mContext,"登录成功");
						if(indexNotice!=null&&indexNotice.equals("1")){
							OttoUtil.getBusInstance().post("预警");
						}else if(indexNotice!=null&&indexNotice.equals("2")){
							OttoUtil.getBusInstance().post("加号预警");
						}
					}
					finish((String) msg.obj);
				}
				break;
			case LOGIN_FAIL:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				// msg.obj is the Integer code from getUserInfo and null from the verify callbacks.
				// Code 600 shows the network message; anything else shows a failure text chosen by
				// loginMode.
				int astatus = 0;
				if(msg.obj != null){
					astatus = (Integer)msg.obj;
				}
				if(astatus == 600){
					DialogUtil.toast(mContext, "网络未连接，请稍后重试");
				}else{
					if (loginMode){
						DialogUtil.toast(mContext, "登录失败，请稍后重新登录");
					}else{
						DialogUtil.toast(mContext, "手机号或密码不正确，请重新输入");
					}
				}
				break;
			case THIRD_LOGIN_SUCCESS:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				successBroadcast();
				DialogUtil.toast(mContext, "第三方登录成功 ");
				break;
			case THIRD_LOGIN_FAIL:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "第三方登录失败");
				break;
			case LOGIN_NET_ERROR:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "登录失败，请稍后重新登录");
				break;
			case LOGIN_FAIL_NO_NICKNAME:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				startUpdateNickName();
				break;
			// A verified WeChat login whose ticket is the text "null" lands here; only the
			// progress dialog is dismissed.
			case BIND_PHONE_NUMBER:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				break;
			case CAPTCHA_GET_ERROR:
				if(mdialog != null){
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
				break;
			case CAPTCHA_GET_SUCCESS:
				// Keeps the daily send counter: the first recorded send stores today and 1, and a
				// send on the same day increments it. onClick resets the date and a count of 0 on
				// a new day before sending. For example, count 9 becomes 10 here, and the next tap
				// that day is refused.
				String sendTime = SpUtils.getStringToSp(getActivity(),"login_verify_send_time");
				if(sendTime.isEmpty()){
					SpUtils.putValueToSp(getActivity(),"login_verify_send_time", DateUtil.getCurrentDateStr());
					SpUtils.putValueToSp(getActivity(),"login_verify_send_count", 1);
				}else{
					boolean result = DateUtil.isSameDay(sendTime);
					if(result){
						int count = SpUtils.getIntToSp(getActivity(),"login_verify_send_count",0);
						SpUtils.putValueToSp(getActivity(),"login_verify_send_count", count + 1);
					}
				}

				if(mdialog != null){
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "验证码已发送，请注意查收");
				// The captcha button stays disabled and grey until VerifyCountDownTimer.onFinish
				// resets it.
				hasGaptcha = true;
				btnGetCaptcha.setEnabled(false);
				btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
				countDownTimer = new VerifyCountDownTimer(totalMills, 1000);
				countDownTimer.start();
				break;
			case CAPTCHA_VERTIFY_SUCCESS:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				successBroadcast();
				break;
			case CAPTCHA_VERTIFY_ERROR:
				if(mdialog != null){
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext,"验证码错误");
				break;
			case CAPTCHA_VERTIFY_REQUEST_FAIL:
				if(mdialog != null){
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext,"验证码发送失败，请重新发送或更换手机号");
				break;
			case LOGIN_ERROR_CAPTCHA:
				if(mdialog != null){
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext,"验证码不正确哦");
				break;
			case CAPTCHA_MAX_COUNT_ERROR:
				if(mdialog != null){
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext,"您已超出尝试次数，请明天再试或用密码登录");
				break;
			case GET_POINT_SUCCESS:
				// arg2 and arg1 are shown as strings in the popup. Dismissing it finishes the
				// login with msg.obj and opens PointActivity if the task entry was tapped.
				PointPopupWindow window = new PointPopupWindow(getActivity(), Integer.toString(msg.arg2),Integer.toString(msg.arg1));
				window.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						Log.e(TAG, "PointPopupWindow onDismiss");
						finish((String) msg.obj);
						if(window.isTaskClicked()){
							Intent i = new Intent(getActivity(), PointActivity.class);
							startActivity(i);
						}
					}
				});
				window.showPopupWindow(ll);
				Log.e(TAG, "showPopupWindow");
				break;
			default:
				break;
			}
		};
	};

	// Tracks whether the username is empty. In SMS mode it also recolours the captcha button and
	// defers to setBtnRegister, which requires agreement. In password mode it enables the button
	// from the two flags alone, without the agreement.
	TextWatcher namewatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				isUserNameOk = true;
			} else {
				isUserNameOk = false;
			}
			if (loginMode){
				if(s.length() > 0){
					if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
						btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
					}else{
						btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_title_blue")));
					}
				}else{
					btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
				}
				setBtnRegister();
			}else{
				if (isUserNameOk && isPswOk ) {
					btn_login.setClickable(true);
					btn_login.setBackgroundResource(ResUtil.getResofR(mContext)
							.getDrawable("btn_login"));
					if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
						btn_login.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
					}
				} else {
					btn_login.setClickable(false);
					btn_login.setBackgroundResource(ResUtil.getResofR(mContext)
							.getDrawable("btn_login_disable"));
					btn_login.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps the clear icon in step with the field contents after every edit.
			et_username.setClearIconVisible(s.length() > 0);
		}
	};
	// Same rules for the second field, which holds the password or SMS code, driving isPswOk.
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				isPswOk = true;
			} else {
				isPswOk = false;
			}
			if (loginMode){
				setBtnRegister();
			}else{
				if (isUserNameOk && isPswOk ) {
					btn_login.setClickable(true);
					btn_login.setBackgroundResource(ResUtil.getResofR(mContext)
							.getDrawable("btn_login"));
					if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
						btn_login.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
					}
				} else {
					btn_login.setClickable(false);
					btn_login.setBackgroundResource(ResUtil.getResofR(mContext)
							.getDrawable("btn_login_disable"));
					btn_login.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			et_password.setClearIconVisible(s.length() > 0);
		}
	};

	/**
	 * 配置第三方登陆平台
	 */
	private void configPlatforms() {
		// The share helper is used for authorisation, install checks, activity results and release
		// in onDestroy, so it must exist before any third-party tap.
		umShareUtil = new UMShareUtil(getActivity());
	}

	// Binds views by resource name, prefills the last saved username, lays out the inputs for the
	// current loginMode and sizes the header and input blocks from the screen height. It must run
	// before setListener, which attaches listeners to the views set here.
	@Override
	protected void findView() {
		findSchoolLoginView(ll);
		llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("top_title"));
		third_panel = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("third_panel"));
		// The third-party panel is hidden when DefaulCityUtil says so and in every non-default
		// city; in the default city only the QQ icon is hidden.
		if (DefaulCityUtil.isDefaulCity()){
			third_panel.setVisibility(View.GONE);
		}
		agreement_panel = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("agreement_panel"));
		
		llTitlebar.setBackgroundResource(0);
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId(
				"tv_toptitle"));
		tvTitle.setText("登录");
		tvTitle.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
		tv_welcome = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_welcome"));
		tv_welcome.setText("欢迎来到"+ AppConfig.localWelcomeContent);
		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR( mContext).getDrawable("ic_close_app"));
		
		btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btn_topright"));
		btn_topright.setText("    注册");
		btn_topright.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
		btn_topright.setVisibility(View.VISIBLE);
		ivAgreement = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("ivAgreement"));
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
			ImageUtil.setDefaulIco(mContext, ivAgreement, "quanguo_agreement_select_new");
		} else {
			ImageUtil.setDefaulIco(mContext, ivAgreement, "quanguo_agreement_select");
		}
		tvLink = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId(
				"tvLink"));
		tvLink.setText(AppConfig.localProtocolHead + "注册及隐私协议");
		et_username = (ClearEditText) ll.findViewById(ResUtil.getResofR(
				mContext).getId("et_username"));
		// user_info01 holds the username from the last login attempt. A non-empty value marks the
		// name ok, shows its clear icon and puts the cursor after it.
		String lstname = SpUtils.getStringToSp(mContext, "user_info01");
		et_username.setText(lstname);
		et_username.setClearIconVisible(lstname.length() > 0);
		et_username.setSelection(lstname.length());
		isUserNameOk = lstname.isEmpty() ? false : true;
		iv_pass = (ImageView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("iv_pass"));
		et_password = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("et_password"));
		tvForgetPassword = (TextView) ll.findViewById(ResUtil.getResofR(
				mContext).getId("tvForgetPassword"));
		btnGetCaptcha = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
		if (lstname.length() > 0) {
			if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
				btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
			}else{
				btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_title_blue")));
			}
		}
		captcha_panel = ll.findViewById(ResUtil.getResofR(mContext).getId("captcha_panel"));

		tvChange = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvChange"));
		ivContent = (ImageView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("ivContent"));
		//根据城市不同设置不同图标
		ivContent.setImageResource(ResUtil.getResofR(mContext).getDrawable(AppConfig.localloginic));

		iv_weixin = (ImageView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("iv_weixin"));
		iv_qq = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId(
				"iv_qq"));
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
			iv_qq.setVisibility(View.INVISIBLE);
		}else{
			third_panel.setVisibility(View.GONE);
		}
		tvAgreement = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("tvAgreement"));
		iv_weibo = (ImageView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("iv_weibo"));
		btn_login = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId(
				"btn_login"));
		// Login starts unclickable even with a prefilled name, because the second field is empty.
		btn_login.setClickable(false);
		topbar = ll.findViewById(ResUtil.getResofR(mContext).getId(
				"layout_top"));
		topbar.setBackgroundResource(0);
		topLine = ll.findViewById(ResUtil.getResofR(mContext).getId(
				"top_bar_driver"));
		topLine.setVisibility(View.GONE);
		
		// Mirrors the tvChange branch of onClick so the layout matches loginMode at creation.
		if (!loginMode) {
			tvForgetPassword.setVisibility(View.VISIBLE);
			tvChange.setText("短信验证登录");
			btn_login.setText("登录");
			captcha_panel.setVisibility(View.GONE);

			iv_pass.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_password"));
			agreement_panel.setVisibility(View.GONE);
			et_password.setText("");
			et_password.setHint("密码");
			et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			UIUtil.hideSoftInput(mContext, et_password);
		}else{
			tvForgetPassword.setVisibility(View.GONE);
			tvChange.setText("账号密码登录");
			btn_login.setText("验证并登录");
			captcha_panel.setVisibility(View.VISIBLE);
			agreement_panel.setVisibility(View.VISIBLE);
			iv_pass.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_capa"));
			et_password.setText("");
			et_password.setHint("验证码");
			et_password.setInputType(InputType.TYPE_CLASS_NUMBER);
			UIUtil.hideSoftInput(mContext, et_password);

		}

		// The header gets 4.3/13.3 and the input block 5.3/13.3 of the screen height; for example,
		// a 1330 px tall display gives 430 px and 530 px.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		RelativeLayout bg = (RelativeLayout) ll.findViewById(ResUtil.getResofR(
				mContext).getId("rlHead"));
		bg.setLayoutParams(new LinearLayout.LayoutParams(display.getWidth(),
				(int) (display.getHeight() * 4.3 / 13.3)));
		View content = ll.findViewById(ResUtil.getResofR(mContext).getId(
				"llInput"));
		content.setLayoutParams(new LinearLayout.LayoutParams(display.getWidth(),
				(int) (display.getHeight() * 5.3 / 13.3)));

		configPlatforms();

		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
			tvLink.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
			tvChange.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
			tvForgetPassword.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
		}
	}

	// Binds the school-specific forget, register and login texts and routes their clicks to
	// onClick.
	private void findSchoolLoginView(View ll) {
		schoolWangJiMima = (TextView) ll.findViewById(R.id.school_login_wangjimima_btn);
		schoolWangJiMima.setOnClickListener(this);
		
		schoolLiJiZhuce = (TextView) ll.findViewById(R.id.school_login_lijizhuce_btn);
		schoolLiJiZhuce.setOnClickListener(this);
		
		schoolDengLu = (TextView) ll.findViewById(R.id.school_login_denglu_btn);
		schoolDengLu.setOnClickListener(this);
	}

	// Attaches the watchers and focus handlers. Each focus change shows only the focused field's
	// clear icon, and only when that field has text. Every clickable view is routed to onClick.
	@Override
	protected void setListener() {
		et_password.addTextChangedListener(watcher);
		et_username.addTextChangedListener(namewatcher);

		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				et_password.setClearIconVisible(et_password.getText().length() > 0);
				et_username.setClearIconVisible(false);
			}
		});

		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				et_username.setClearIconVisible(et_username.getText().length() > 0);
				et_password.setClearIconVisible(false);
			}
		});
		iv_weixin.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_weibo.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
		btn_topright.setOnClickListener(this);
		tvForgetPassword.setOnClickListener(this);
		tvChange.setOnClickListener(this);
		btnGetCaptcha.setOnClickListener(this);
		ivAgreement.setOnClickListener(this);
		tvLink.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
	}

	// Shows school registration and adds the change to the back stack so back returns here;
	// initRegistFragment instead replaces without a back stack entry.
	private void gotoregistFragment() {
		SchoolRegistFragment rf = new SchoolRegistFragment();
		FragmentTransaction ft =getActivity().getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("loginfragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
		ft.commitAllowingStateLoss();
	}
	// Gives the ticket to the constructor callback, calls every registered OnLoginCallback and
	// refreshes the cached user model. In LoginActivity it then sets RESULT_CANCELED when opened
	// from real-name or RESULT_OK when opened from a service, and finishes. In any other host the
	// fragment is popped.
	private void finish(String accessTicket) {
		Log.e(TAG, "LoginFragment finish called!");
		if (callback != null) {
			callback.onTakenTicket(accessTicket);
		}

		for (OnLoginCallback callback : callbacks) {
			callback.onLogin();
		}
		UserModelHolder.getInstance().refreshUserModel(mContext);

		Activity activity = getActivity();
		if(activity instanceof LoginActivity){
			if(isFromRealname){
				activity.setResult(Activity.RESULT_CANCELED);
			}else if(isFromService){
				Log.i("Cordova","setResult for OK");
				activity.setResult(Activity.RESULT_OK);
			}
			Log.e(TAG, "activity finish called!");
			activity.finish();
		}else{
			Log.e(TAG, "LoginFragment popBack, parent Activity is " + activity.getClass().getName());
			popBack();
		}
	}

	// Returning false leaves key handling to the host.
	@Override
	public boolean onkeyDown(int keycode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	// Hides the keyboard for both fields, then dispatches on the clicked view. Every early return
	// calls onClickEventExit, so the instrumentation enter and exit calls stay paired.
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		UIUtil.hideSoftInput(mContext, et_password); // 隐藏输入法
		UIUtil.hideSoftInput(mContext, et_username); // 隐藏输入法
		if(v == btn_login || v == schoolDengLu){
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			String username = et_username.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// Both fields empty returns silently; a single empty field shows the matching prompt.
			if (username.isEmpty() && password.isEmpty()) {
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if (TextUtils.isEmpty(username)) {
				DialogUtil.toast(mContext, "请输入用户名");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if (TextUtils.isEmpty(password)) {
				if (loginMode){
					DialogUtil.toast(mContext, "请输入验证码");
				}else{
					DialogUtil.toast(mContext, "请输入密码");
				}
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// The preferences record the username, the stored password and the login type in
			// user_info03: 1 for password, 3 for SMS. Third-party logins write 2. In SMS mode the
			// stored password is cleared.
			SpUtils.putValueToSp(mContext, "user_info01", username);
			if (loginMode){
				SpUtils.putValueToSp(mContext, "user_info02", "");
				SpUtils.putValueToSp(mContext, "user_info03", 3);
			}else{
				// Password mode stores and sends the SHA-1 digest of the trimmed password, not the
				// plain text.
				password = SHA1.getDigestOfString(password.getBytes());
				SpUtils.putValueToSp(mContext, "user_info02", password);
				SpUtils.putValueToSp(mContext, "user_info03", 1);
			}
			showDialog();

			if(loginMode){
				//短信验证
				String cityId = SpUtils.getStringToSp(getActivity(),"selected_city_code");
				// SMS login sends the raw code together with the selected site code. On success,
				// the fast login request, answered in reportBackContent, and the user detail fetch
				// both start.
				UserProxy.getInstance(mContext).smsLoginInfo(username, password,
						cityId,new UserProxy.VertifyLoginCallback() {

							@Override
							public void onSuccess(String accessTicket) {
								Log.e(TAG, "onSucces");
								Map<String, Object> map = new HashMap<>();
								map.put(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(),username);
								HttpMessageUtils.httpFastLogin(getActivity().getApplicationContext(), TAG_LOGIN, SchoolLoginFragment.this, map);
								getUserInfo(accessTicket);
							}

							@Override
							public void onFailed(String errorCode) {
								int code;
								// Error "900905" maps to the wrong-code message, "600" to the
								// network message and anything else to LOGIN_FAIL. The intent's
								// Cordova callback also receives the error text.
								switch (errorCode){
									case "900905":
										code = LOGIN_ERROR_CAPTCHA;
										break;
									case "600":
										code = LOGIN_NET_ERROR;
										break;
									default:
										code = LOGIN_FAIL;
								}
								mHandler.obtainMessage(code).sendToTarget();
								String key = getActivity().getIntent().getStringExtra("CallbackContext");
								CallbackContext callback = DFHPlugin.retriveCallback(key);
								if(callback != null){
									callback.error("Login Failed: " + errorCode);
								}
							}
						});
			}else{
				// Password login sends the digest with an empty third argument; success follows
				// the same fast-login and getUserInfo path as SMS login.
				UserProxy.getInstance(mContext).vertifyUserLoginInfo(username,
						password, "", new UserProxy.VertifyLoginCallback() {

							@Override
							public void onSuccess(String accessTicket) {
								//登录成功
								Log.e(TAG, "onSucces");
								Map<String, Object> map = new HashMap<>();
								map.put(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(),username);
								HttpMessageUtils.httpFastLogin(getActivity().getApplicationContext(), TAG_LOGIN, SchoolLoginFragment.this, map);
								getUserInfo(accessTicket);
							}

							@Override
							public void onFailed(String errorCode) {
								//登录失败
								Log.e(TAG, "onFailed: " + errorCode);
								int code;
								// Password login separates only "600" from other failures.
								if (errorCode.equals(Integer.toString(600))) {
									code = LOGIN_NET_ERROR;
								} else {
									code = LOGIN_FAIL;
								}
								mHandler.obtainMessage(code).sendToTarget();
								String key = getActivity().getIntent().getStringExtra("CallbackContext");
								CallbackContext callback = DFHPlugin.retriveCallback(key);
								if(callback != null){
									callback.error("Login Failed: " + errorCode);
								}
							}
						});
			}
		}else if(v == iv_weibo){
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// With cached authorisation data, the SDK is skipped and server verification runs at
			// once.
			if (useThirdInfoCache && thirdInfo != null) {
				veryfifyThirdLogin();
			} else {
				// An account already authorised fetches its data under a progress dialog;
				// otherwise full OAuth runs, and onComplete continues the flow.
				if (umShareUtil.isAuthorize(SHARE_MEDIA.SINA)) {
					showDialog();
					platform = SHARE_MEDIA.SINA;
					umShareUtil.getAuthority(platform, this);
				} else {
					platform = SHARE_MEDIA.SINA;
					umShareUtil.doOauthVerify(platform, this);
				}
			}
		}else if(v == iv_qq){
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// After a miss, the prompt appears on every tap until the download is started from it.
			if (! isQQInstalled || ! umShareUtil.isInstall(SHARE_MEDIA.QQ)) {
				isQQInstalled = false;
				installAlert("提示", "您没有安装QQ，是否需要安装?", qqInstaller);
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if (useThirdInfoCache && thirdInfo != null) {
				veryfifyThirdLogin();
			} else {
				// Throttle: a tap within 500 ms of the last start is ignored. For example, a last
				// start at 10000 and a tap at 10400 gives 400, which is not greater than 500.
				boolean allow = SystemClock.elapsedRealtime() - qqLastDoauther > DELAY;
				if (allow) {
					platform = SHARE_MEDIA.QQ;
					umShareUtil.getAuthority(platform, this);
					qqLastDoauther = SystemClock.elapsedRealtime();
				}
			}
		}else if(v == iv_weixin){
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if (! isWXInstalled || ! umShareUtil.isInstall(SHARE_MEDIA.WEIXIN)) {
				isWXInstalled = false;
				installAlert("提示", "您没有安装微信，是否需要安装?", weixinInstaller);
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if (useThirdInfoCache && thirdInfo != null) {
				veryfifyThirdLogin();
			} else {
				if (umShareUtil.isAuthorize(SHARE_MEDIA.WEIXIN)) {
					showDialog();
					platform = SHARE_MEDIA.WEIXIN;
					umShareUtil.getAuthority(platform, this);

				} else {
					boolean allow = SystemClock.elapsedRealtime() - wxLastDoauther > DELAY;
					if (allow) {
						platform = SHARE_MEDIA.WEIXIN;
						umShareUtil.doOauthVerify(platform, this);
						wxLastDoauther = SystemClock.elapsedRealtime();
					}
				}
			}
		}else if(v == btn_topright){
			initRegistFragment();
		}else if(v == tvForgetPassword || v == schoolWangJiMima){
			toForgetPassword();
		}else if(v == tvChange){
			// Flips between password and SMS mode. The second field is cleared, and its hint and
			// input type change to match the new mode.
			loginMode = !loginMode;
			if (!loginMode) {
				tvForgetPassword.setVisibility(View.VISIBLE);
				tvChange.setText("短信验证登录");
				btn_login.setText("登录");
				captcha_panel.setVisibility(View.GONE);

				iv_pass.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_password"));
				agreement_panel.setVisibility(View.GONE);
				et_password.setText("");
				et_password.setHint("密码");
				et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				UIUtil.hideSoftInput(mContext, et_password);
			}else{
				tvForgetPassword.setVisibility(View.GONE);
				tvChange.setText("账号密码登录");
				btn_login.setText("验证并登录");
				captcha_panel.setVisibility(View.VISIBLE);
				agreement_panel.setVisibility(View.VISIBLE);
				iv_pass.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_capa"));
				et_password.setText("");
				et_password.setHint("验证码");
				et_password.setInputType(InputType.TYPE_CLASS_NUMBER);
				UIUtil.hideSoftInput(mContext, et_password);
			}
		}else if(v == btn_topleft){
			// Close: stops the countdown, then in LoginActivity sets RESULT_OK when opened from
			// real-name or RESULT_CANCELED when opened from a service and finishes; otherwise it
			// pops the fragment. The ticket callback is then told the login was cancelled.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			Activity activity = getActivity();
			if(activity instanceof LoginActivity){
				if(isFromRealname){
					activity.setResult(Activity.RESULT_OK);
				}else if(isFromService){
					activity.setResult(Activity.RESULT_CANCELED);
				}
				activity.finish();
			}else{
				popBack();
			}
			if (callback != null) {
				callback.onLoginCancel();
			}
		}else if(v == btnGetCaptcha){
			// An empty field does nothing. A length other than 11, or a number rejected by
			// isMobileNO, is refused with a toast. Otherwise the daily limit is checked before
			// GetCaptcha runs.
			if (et_username.getText().length() > 0) {
				if (et_username.getText().length() != 11) {
					DialogUtil.toast(mContext, "手机号码输入有误哦");
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				if (CommonUtil.isMobileNO(et_username.getText().toString())) {
					if (isNetwrokAvaiable()) {
						boolean needVerify = true;
						String sendTime = SpUtils.getStringToSp(getActivity(),"login_verify_send_time");
						// A new day resets the stored date and sets the count to 0; on the same
						// day, 10 or more earlier sends block the request.
						if(!DateUtil.isSameDay(sendTime)){
							SpUtils.putValueToSp(getActivity(),"login_verify_send_time", DateUtil.getCurrentDateStr());
							SpUtils.putValueToSp(getActivity(),"login_verify_send_count", 0);
						}else{
							int captchaSendCount = SpUtils.getIntToSp(getActivity(),"login_verify_send_count",0);
							if(captchaSendCount >= 10){
								needVerify = false;
							}
						}

						if(needVerify){
							mdialog = DialogUtil.showProgress(getActivity(), "提交中");
							GetCaptcha();
						}else{
							DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试或用密码登录");
						}
					} else {
						DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
					}
				} else {
					DialogUtil.toast(getActivity(), "短信罢工了，请稍后再试下");
				}
			}
		}else if(v == ivAgreement){
			setAgreeState();
		}else if(v == tvLink){
			toAgreement();
		}else if(v == schoolLiJiZhuce){
			gotoregistFragment();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void toAgreement() {
		pushFragment(new AgreementFragment(true));
	}

	// Fetches user details for the ticket. It posts LOGIN_SUCCESS with the ticket,
	// LOGIN_FAIL_NO_NICKNAME for code 5555, or LOGIN_FAIL with the Integer code for any other
	// failure.
	final void getUserInfo(final String accessTicket) {
		UserProxy.getInstance(mContext).getUserDetailInfo(accessTicket,
				new UserProxy.UserOperationCallback() {

					@Override
					public void onSuccess() {
						mHandler.obtainMessage(LOGIN_SUCCESS, accessTicket)
								.sendToTarget();
					}

					@Override
					public void onFailed(int errorCode) {
						if (errorCode == 5555) {
							mHandler.obtainMessage(LOGIN_FAIL_NO_NICKNAME)
									.sendToTarget();
						} else {
							mHandler.obtainMessage(LOGIN_FAIL, errorCode)
									.sendToTarget();
						}
					}
				});
	}

	// Re-enables the captcha button with its city-specific colour and default label; the
	// countdown's onFinish calls it.
	private void resetGetVerifyCodeButton() {
		btnGetCaptcha.setEnabled(true);
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
			btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
		}else{
			btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_title_blue")));
		}
		btnGetCaptcha.setText("获取验证码");
	}

	// Posts the return bus event for notice "1" or "2", cancels any countdown and releases the
	// share API before the fragment goes away.
	@Override
	public void onDestroy() {
		if(indexNotice!=null&&indexNotice.equals("1")){
			OttoUtil.getBusInstance().post("预警通知返回");
		}else if(indexNotice!=null&&indexNotice.equals("2")){
			OttoUtil.getBusInstance().post("预警通知返回");
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		umShareUtil.getUMShareAPI().release();
		super.onDestroy();
	}


	// Base for the install prompts. It holds the confirm dialog so both the install and cancel
	// buttons can close it and clear hasDialog.
	private abstract class Installer implements View.OnClickListener  {

		Dialog dialog;

		void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
				hasDialog = false;
			}

		}
	}

	// Starts a QQ download through UpdateService with its name, icon, file name and type 1, closes
	// the prompt and lets the next tap re-check installation.
	private final Installer qqInstaller = new Installer() {
		@Override
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			Activity activity = getActivity();
			Intent intent = new Intent(activity, UpdateService.class);
			intent.putExtra(UpdateService.DOWNLOAD_URL,  qq_address);
			intent.putExtra(UpdateService.DOWNLOAD_APP_NAME, "QQ");
			intent.putExtra("download_icon", ResUtil.getResofR(mContext).getDrawable("qq_login"));
			intent.putExtra(UpdateService.DOWNLOAD_FILE_NAME, "mobileqq_android.apk");
			intent.putExtra("download_type", 1);
			activity.startService(intent);
			dismiss();
			isQQInstalled = true;
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	// Same as the QQ installer for WeChat, using download type 2.
	private final Installer weixinInstaller = new Installer() {
		@Override
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);

			Activity activity = getActivity();
			Intent intent = new Intent(activity, UpdateService.class);
			intent.putExtra(UpdateService.DOWNLOAD_URL, wx_address);
			intent.putExtra(UpdateService.DOWNLOAD_APP_NAME, "微信");
			intent.putExtra("download_icon", ResUtil.getResofR(mContext).getDrawable("weixin_login"));
			intent.putExtra(UpdateService.DOWNLOAD_FILE_NAME, "weixin610android540.apk");
			intent.putExtra("download_type", 2);
			activity.startService(intent);
			dismiss();
			isWXInstalled = true;
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	// True while an install prompt is open; installAlert returns early then, so at most one prompt
	// shows.
	private boolean hasDialog;
	private final void installAlert(String title, String content, final Installer installer) {
		if (hasDialog) {
			return;
		}
		installer.dialog = DialogUtil.confirm(mContext,title, content, installer, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				installer.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		hasDialog = true;

	}

	// Forwards activity results to the share SDK, which needs them to complete OAuth flows started
	// from this fragment.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		umShareUtil.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
	}

	// Removes the stored authorisation for the platform and toasts success for status 200, or the
	// failing status for anything else.
	void logout(final SHARE_MEDIA platform) {

		umShareUtil.deleteOauth(platform, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA share_media) {

			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int status, Map<String, String> map) {
				String showText = "解除" + platform.toString() + "平台授权成功";
				if (status != 200) {
					showText = "解除" + platform.toString() + "平台授权失败[" + status + "]";
				}
				DialogUtil.toast(mContext, showText);
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {

			}
		});
	}

	// Verifies the authorised third-party account with the server. WeChat uses its own call with
	// token and openid; other platforms send a type code with the token from thirdInfo or
	// accessToken. A returned ticket goes to getUserInfo, and a failure posts THIRD_LOGIN_FAIL.
	private void veryfifyThirdLogin() {
		// A non-SINA login without a token falls back to the WeChat token and openid saved in
		// preferences.
		if (platform != SHARE_MEDIA.SINA  && accessToken ==  null) {
			accessToken = (String) SpUtils.getStringToSp(mContext,
					"WEIXIN_TOKEN");
			openid = (String) SpUtils.getStringToSp(mContext,
					"WEIXIN_OPENID");
		}
		if (platform == SHARE_MEDIA.WEIXIN) {
			UserProxy.getInstance(mContext).vertifyWeiXinLogin(
					accessToken,
					openid,
					(String) SpUtils.getStringToSp(mContext,
							"selected_city_code"),
					new UserProxy.VertifyLoginCallback() {

						@Override
						public void onSuccess(String accessTicket) {
							// The text "null" as a ticket goes to BIND_PHONE_NUMBER instead of
							// fetching user details.
							if (accessTicket.equals("null")) {
								mHandler.sendEmptyMessage(BIND_PHONE_NUMBER);
							} else {
								SpUtils.putValueToSp(mContext,
										"user_info03", 2);
								SpUtils.putValueToSp(mContext,
										"third_platform", SHARE_MEDIA.WEIXIN.name());
								Log.d(TAG, "第三方登录：onSuccess");
								getUserInfo(accessTicket);
							}
						}

						@Override
						public void onFailed(String errorCode) {
							Log.d(TAG, "第三方登录：onFailed, " + errorCode);
							mHandler.obtainMessage(THIRD_LOGIN_FAIL)
									.sendToTarget();
						}
					});

		} else {
			String access_token = "";
			// The token from the authorisation map wins, then accessToken, otherwise the empty
			// string.
			Object obj = thirdInfo.get("access_token");
			if (obj != null) {
				access_token = obj.toString();
			} else {
				if (accessToken != null) {
					access_token = accessToken;
				}
			}
			String type;
			if (platform == SHARE_MEDIA.SINA) {
				type = "01";
				openid = null;
			} else if (platform == SHARE_MEDIA.QQ) {
				type = "02";
				openid = "YOUR_QQ_APP_ID";
			} else if (platform == SHARE_MEDIA.WEIXIN) {
				type = "03";
				if (openid == null) {
                    openid = thirdInfo.get("openid").toString();
                }
			} else {
				// Any platform other than the three handled throws, including when platform was
				// never set.
				throw new NullPointerException("platform is null");
			}

			showDialog();

			UserProxy.getInstance(mContext).vertifyUserThirdLogin(access_token,
					type, openid,
					(String) SpUtils.getStringToSp(mContext,
							"selected_city_code"),
					new UserProxy.VertifyLoginCallback() {
						@Override
						public void onSuccess(String accessTicket) {
							//清空保存的用户名
							SpUtils.putValueToSp(mContext,
									"user_info01", "");
							// Marks the login type as 2 and stores the platform name alongside the
							// cleared username.
							SpUtils.putValueToSp(mContext, 
									"user_info03", 2);
							SpUtils.putValueToSp(mContext,
									"third_platform", platform.name());
							Log.d(TAG, "第三方登录：onSuccess");
							getUserInfo(accessTicket);
						}

						@Override
						public void onFailed(String errorCode) {
							Log.d(TAG, "第三方登录：onFailed, " + errorCode);
							mHandler.obtainMessage(THIRD_LOGIN_FAIL)
									.sendToTarget();
						}
					});
		}
	}
	
	// A progress dialog is shown only when none is showing, so repeated taps do not stack dialogs.
	private void showDialog() {
		if (mdialog == null || !mdialog.isShowing()) {
			mdialog = DialogUtil.showProgress(getActivity(), "登录中");
		}
	}

	@Override
	public void onStart(SHARE_MEDIA meid) {
	}

	// Status 200 with a non-null map stores the map and continues to server verification; only the
	// keys are logged. Any other outcome just dismisses a showing dialog.
	@Override
	public void onComplete(SHARE_MEDIA share_media, int status, Map<String, String> stringStringMap) {
		if (status == 200 && stringStringMap != null) {
			// 设置授权信息临时存储
			thirdInfo = stringStringMap;
			StringBuilder sb = new StringBuilder();
			Set<String> keys = stringStringMap.keySet();
			for (String key : keys) {
				sb.append(key + ";");
			}
			Log.d(TAG, "info: " + sb.toString());
			veryfifyThirdLogin();
		} else {
			Log.d(TAG, "发生错误：" + status);
			if (mdialog != null) {
				mdialog.dismiss();
			}
		}
	}

	@Override
	public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
		Log.e(TAG, share_media.name() + " : " + throwable.toString());
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media, int i) {

	}

	// Replaces this fragment with the general registration screen without a back stack entry; the
	// top-right button reaches it.
	private void initRegistFragment(){
		RegistFragment rf = new RegistFragment();
		FragmentTransaction ft =getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
		ft.commitAllowingStateLoss();
	}
	
	// Opens password recovery on the back stack so back returns to this screen.
	private void toForgetPassword(){
		ForgetPasswordFragment rf = new ForgetPasswordFragment();
		FragmentTransaction ft =getActivity().getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("loginfragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
		ft.commitAllowingStateLoss();
	}

	// Request tags passed to HttpMessageUtils; reportBackContent compares the response code
	// against them to tell the two replies apart.
	public static String TAG_LOGIN = "tag_login";
	public static String TAG_GET_PREOCESS = "tag_get_process";

	// An empty or null rtnCode, or any code other than "000000", is ignored. A login reply stores
	// the session id and usn, then requests process data only when no card number is stored yet.
	// The process reply saves cardFaceNo.
	@Override
	public void reportBackContent(ResponseContentTamplate responseContent) {
		String rtnCode = (String) responseContent.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnCode.name());
		if ("".equals(rtnCode) || rtnCode == null) {
			return;
		}
		if (!"000000".equals(rtnCode)) {
			String rtnMsg = (String) responseContent.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnMsg.name());
			return;
		}
		if (responseContent.getResponseCode().equals(TAG_LOGIN)) {
			UserSession.getInstance().setSessionId((String) responseContent.getData());
			String usn = (String) responseContent.getUserData();
			Log.v("hce-usn",usn);
			PreferencesUtils.getInstance().saveString(ll.getContext(), Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name(), usn);

			String cardNo = PreferencesUtils.getInstance().takeString(ll.getContext(), Contants.ADF_SMK_CODE, Contants.DF_CODE);
			if (!"".equals(cardNo) && cardNo != null) {
				return;
			}
			HttpMessageUtils.httpGetProcess(ll.getContext(), TAG_GET_PREOCESS, this);
		} else if (responseContent.getResponseCode().equals(TAG_GET_PREOCESS)) {
			String cardNo = (String) responseContent.getInMapData("cardFaceNo");
			PreferencesUtils.getInstance().saveString(ll.getContext(), Contants.ADF_SMK_CODE, Contants.DF_CODE, cardNo);
		}
	}

	// Countdown shown on the captcha button; it reads and writes the fragment's btnGetCaptcha and
	// countDownTimer fields.
	class VerifyCountDownTimer extends CountDownTimer{
		/**
		 * @param millisInFuture    The number of millis in the future from the call
		 *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
		 *                          is called.
		 * @param countDownInterval The interval along the way to receive
		 *                          {@link #onTick(long)} callbacks.
		 */
		public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long tickCount) {
			// tickCount/1000 truncates; for example, 99500 ms remaining shows "已发送(99)".
			if(btnGetCaptcha != null){
				btnGetCaptcha.setText("已发送(" +  tickCount/1000 + ")");
			}
		}

		@Override
		public void onFinish() {

			// Cancels the shared timer, then restores the button if the view is bound.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}

			if(btnGetCaptcha != null){
				resetGetVerifyCodeButton();
			}
		}
	}

	// Maps the captcha request outcome to handler messages: code 500501 becomes
	// CAPTCHA_MAX_COUNT_ERROR, and any other failure becomes CAPTCHA_GET_ERROR.
	private class GetCaptchacallback implements UserProxy.getCaptchaCallback {

		@Override
		public void onSuccess() {
			mHandler.obtainMessage(CAPTCHA_GET_SUCCESS).sendToTarget();
		}

		@Override
		public void onFailed(int errorCode) {
			if(errorCode == 500501){
				mHandler.obtainMessage(CAPTCHA_MAX_COUNT_ERROR).sendToTarget();
			}else{
				mHandler.obtainMessage(CAPTCHA_GET_ERROR).sendToTarget();
			}
		}

	}
}
