/*
 * Runs the app's login screen, which offers login by SMS captcha, login by password, and
 * third-party sign-in through the share SDK's SINA, QQ and WEIXIN platforms. Clicks go through
 * onClick to UserProxy calls. Their callbacks only post message codes to mHandler, so every
 * dialog, toast and navigation step happens in handleMessage. A returned access ticket goes to
 * getUserInfo, whose LOGIN_SUCCESS answers the Cordova callbacks named in the host intent and may
 * run an app-key and permission check. It then posts ALERT_SUCCESS, which ends in finish. The text
 * watchers, the agreement toggle and loginMode together decide whether btn_login is clickable, and
 * SharedPreferences keep the last username, the login kind and the daily captcha send count.
 */
package com.zalneno.smw.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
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
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.CheckAppKeyResponse;
import com.zalneno.smw.model.MsgCode;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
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
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.igexin.sdk.PushManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

//登录界面
@NBSInstrumented
public class LoginFragment extends BaseFragment implements IContentReportor, View.OnClickListener, UMAuthListener {
	/**
	 * Download source that weixinInstaller hands to UpdateService when the WEIXIN client is not
	 * installed.
	 */
	final static String wx_address = "http://dldir1.qq.com/weixin/android/weixin610android540.apk";
	/**
	 * Download source that qqInstaller hands to UpdateService when the QQ client is not installed.
	 */
	final static String qq_address = "http://sqdd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk";
	private static final String TAG = "LoginFragment";
	/**
	 * Length of the resend lock after a captcha is sent. With the 1,000 ms tick used in
	 * CAPTCHA_GET_SUCCESS, 100,000 ms makes the button count down from about 100 seconds.
	 */
	private static final long totalMills = 100000L;

	/**
	 * Starts as true. setAgreeState flips it, and setBtnRegister refuses to enable btn_login while
	 * it is false.
	 */
	private boolean isAgreed = true; //是否同意协议
	/**
	 * true selects captcha mode: the captcha and agreement panels are shown and smsLoginInfo runs
	 * on submit. false selects password mode: the SHA-1 digest goes to vertifyUserLoginInfo.
	 * tvChange flips the value and rebuilds the form.
	 */
	private boolean loginMode =true;//登录模式(密码登录or短信登录)
	private Dialog mdialog;
	/**
	 * Set by namewatcher whenever the username field holds text, and seeded in findView from the
	 * remembered username.
	 */
	private boolean isUserNameOk = false;
	/**
	 * Set by watcher whenever the password or captcha field holds text.
	 */
	private boolean isPswOk = false;
	/**
	 * When true and thirdInfo is already filled, all three third-party click branches skip
	 * authorization and call veryfifyThirdLogin directly.
	 */
	private boolean useThirdInfoCache = false;
	/**
	 * Once false, later QQ clicks show the install prompt without asking the share SDK again.
	 * qqInstaller sets it back to true after starting the download, so the next click checks
	 * again.
	 */
	private boolean isQQInstalled = true;
	private boolean isWXInstalled = true;

	/**
	 * Read from the intent in onCreateView. When true, ALERT_SUCCESS skips the bus posts tied to
	 * indexNotice.
	 */
	private boolean isToLogin = false;  // 是否因登录过期而前来登录界面
	/**
	 * Picks the result code set on LoginActivity: RESULT_CANCELED after a successful login in
	 * finish, and RESULT_OK when the close button is used.
	 */
	private boolean isFromRealname = false; // 是否从实名认证页面跳转到登录界面
	/**
	 * RESULT_OK after a successful login and RESULT_CANCELED on close. isFromRealname is checked
	 * first, so this flag only counts when that one is false.
	 */
	private boolean isFromService = false;  // 是否从服务界面跳转到登录界面

	/**
	 * Message codes handled by mHandler. Proxy and SDK callbacks post these codes instead of
	 * touching views, so the UI work runs on the handler's thread.
	 */
	private static final int LOGIN_SUCCESS = 1001;
	private static final int LOGIN_FAIL = 1002;
	private static final int THIRD_LOGIN_SUCCESS = 1003;  //用户第三方登录成功后状态
	static final int THIRD_LOGIN_FAIL = 1004;
	public static String TAG_LOGIN = "tag_login";
	private static final int LOGIN_NET_ERROR = 1005;

	private static final int LOGIN_FAIL_NO_NICKNAME = 1006; //尚未设置昵称
	private static final int GET_POINT_SUCCESS		=	1007; // 随机点数成功

	public static String TAG_GET_PREOCESS = "tag_get_process";
	private static final int ALERT_SUCCESS = 1008;
	private static final int BIND_PHONE_NUMBER = 1009;
	private static final int	CAPTCHA_GET_ERROR = 1010;
	private static final int  CAPTCHA_GET_SUCCESS = 1011;
	private static final int CAPTCHA_VERTIFY_SUCCESS = 1012;
	private static final int CAPTCHA_VERTIFY_ERROR = 1013;
	private static final int CAPTCHA_VERTIFY_REQUEST_FAIL = 1014;
	private static final int CAPTCHA_MAX_COUNT_ERROR = 1015;
	private static final int LOGIN_ERROR_CAPTCHA = 1016;
	/**
	 * A new timer is made on each successful captcha send. The close button, onDestroy and the
	 * timer's own onFinish cancel it.
	 */
	private VerifyCountDownTimer countDownTimer;
	private boolean hasGaptcha = false;
	public LinearLayout llTitlebar;
	ImageView iv_pass;
	public NumButton btn_topleft;
	public NumButton btn_topright;
	public LinearLayout agreement_panel, third_panel;

	TextView tvForgetPassword;
	TextView tvChange;
	TextView btnGetCaptcha;
	View captcha_panel;

	public TextView tvAgreement;
	public TextView tv_welcome;

	/**
	 * Hook for code outside this fragment that must run after a successful login. finish calls
	 * onLogin on every registered instance after the ticket callback.
	 */
	public interface OnLoginCallback{
		void onLogin();
	}
	/**
	 * Static, so registrations outlive any one LoginFragment and are shared by all of them until
	 * removeLoginCallback is called. finish walks the list in registration order.
	 */
	private static final List<OnLoginCallback> callbacks = new LinkedList<LoginFragment.OnLoginCallback>();
	/**
	 * Ignores null, and the equals-based contains check keeps an instance from being added twice,
	 * so its onLogin fires once per login.
	 */
	@SuppressWarnings("unused")
	public static void registerLoginCallback(OnLoginCallback callback){
		if(callback == null){//如果注册的对象为空，返回
			return;
		}
		if(!callbacks.contains(callback)){//如果已经存在队列中，不需要添加
			callbacks.add(callback);
		}
	}
	/**
	 * Ignores null. Removing an instance that was never registered leaves the list unchanged.
	 */
	@SuppressWarnings("unused")
	public static void removeLoginCallback(OnLoginCallback callback){
		if(callback == null){
			return;
		}
		callbacks.remove(callback);
	}

	ClearEditText et_username;
	ClearEditText et_password;
	private ImageView ivAgreement;
	public TextView tvLink;

	ImageView iv_weixin;
	ImageView iv_qq;
	ImageView iv_weibo;

	/**
	 * Platform chosen by the last third-party click. veryfifyThirdLogin branches on it, and its
	 * name is saved under "third_platform" after a successful third-party login.
	 */
	private SHARE_MEDIA platform;
	/**
	 * When still null and the platform is not SINA, veryfifyThirdLogin fills it from the
	 * "WEIXIN_TOKEN" preference, together with openid from "WEIXIN_OPENID".
	 */
	private String accessToken;  //微信登录token
	private String openid;
	/**
	 * Map delivered by onComplete on a 200 status. veryfifyThirdLogin reads "access_token" and
	 * "openid" from it.
	 */
	private Map<String, String> thirdInfo; //第三方信息
	Button btn_login;
	private View ll;
	//头部任务栏
	public View topbar;
	public View topLine;
	public TextView tvTitle;
	private String indexNotice;
	/**
	 * Supplied by the two-argument constructor. finish hands it the access ticket and the close
	 * button calls onLoginCancel on it. It is null when the no-argument constructor is used.
	 */
	private AccessTicketProxy.OnAccessTicketAvaible callback;
	/**
	 * Leaves callback and indexNotice null, so finish has no ticket listener to call and no
	 * indexNotice bus events are posted.
	 */
	public LoginFragment() {
		super();
	}

	/**
	 * An indexNotice of "1" or "2" makes ALERT_SUCCESS post an alert event and makes onDestroy
	 * post a return event.
	 */
	@SuppressLint("ValidFragment")
	public LoginFragment(AccessTicketProxy.OnAccessTicketAvaible callback, String indexNotice){
		super();
		this.indexNotice = indexNotice;
		this.callback = callback;
	}
	

	/**
	 * Used by bookVideo to register the user with the chat service before loginHx is tried again.
	 */
	private VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();

	
	/**
	 * Reads the launch flags before inflating the layout. Either TO_LOGIN or not_clear_data sets
	 * isToLogin, and level and appkey feed the permission check inside LOGIN_SUCCESS.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Turns on the social SDK's internal logging while this screen is in use.
		com.umeng.socialize.utils.Log.LOG = true;

		Intent intent = getActivity().getIntent();
		isToLogin = intent.getBooleanExtra("TO_LOGIN", false) || intent.getBooleanExtra("not_clear_data", false);
		isFromRealname = intent.getBooleanExtra("CLOSE_REALNAME", false);
		isFromService = intent.getBooleanExtra("from_service", false);
		Log.i("Cordova", "isFromService = " + isFromService);

		ll = inflater.inflate(ResUtil.getResofR(mContext).getLayout("login_fragment"), container, false);
		level = getActivity().getIntent().getStringExtra("ex_userinfo_level_key");
		appkey = getActivity().getIntent().getStringExtra("ex_userinfo_app_key");
		return ll;
	}
	
	/**
	 * Reapplies the agreement icon for the current isAgreed, points NewDiscoverView's cache keys
	 * at the active account, reports the page view, and clears both click-debounce timestamps.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setTongJiStart("APP_登录页");
		if(isAgreed)
		{
			if(AppConfig.CURRENT_CITY ==   AppConfig.CITYLIST.DEFAULT){
				ImageUtil.setDefaulIco(mContext,ivAgreement,"quanguo_agreement_select_new");
			}else {
				ImageUtil.setDefaulIco(mContext,ivAgreement,"quanguo_agreement_select");
			}
		}
		else
		{
			ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
		}

		tvAgreement.setClickable(false);
		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		if(userModel != null){
			// These static cache key names get the user id as a suffix, so cached discover data
			// stays separate for each account.
			NewDiscoverView.CACHE_COLLECTIONID = "cache_collection_ids_"+userModel.getmUserid();
			NewDiscoverView.CACHE_DISCOVER_FIRSTPG = "cache_discover_firstpg_"+userModel.getmUserid();
			userId = userModel.getmUserid();
		}

		StatisticProxy proxy = StatisticProxy.getInstance();
		if (proxy != null) {
			String cityId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
			// Entry time in epoch milliseconds, passed with the page-view event.
			Long entryTime = System.currentTimeMillis();
			proxy.onPageViews(getActivity(), "m0501", cityId, CommonUtil.getVersion(getActivity()), "", userId, "APP_" + "登录页", "LoginFragment", entryTime);
		}
		// Zero lets the next QQ or WEIXIN authorization click pass the 500 ms check, because
		// elapsedRealtime is then far above 500.
		qqLastDoauther = wxLastDoauther = 0;
	}

	@Override
	public void onPause() {
		super.onPause();
		setTongJiEnd("APP_登录页");
	}

	/**
	 * Starts the page timer in each of the three analytics SDKs. setTongJiEnd, called from
	 * onPause, has to close it with the same page name.
	 */
	private void setTongJiStart(String s) {
		StatService.onPageStart(getActivity(), s);
		TCAgent.onPageStart(getActivity(),s);
		MobclickAgent.onPageStart(s);
	}

	private void setTongJiEnd(String s) {
		StatService.onPageEnd(getActivity(), s);
		TCAgent.onPageEnd(getActivity(),s);
		MobclickAgent.onPageEnd(s);
	}

	/**
	 * Chooses the icon from the value before the flip, then flips it. If isAgreed was true, the
	 * unselected icon appears and isAgreed becomes false, and the other way round. setBtnRegister
	 * then re-gates btn_login with the new value.
	 */
	private void setAgreeState()
	{
		if(isAgreed)
		{
			ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
		}
		else
		{
			if( AppConfig.CURRENT_CITY ==   AppConfig.CITYLIST.DEFAULT){
				ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("quanguo_agreement_select_new"));
			}else {
				ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("quanguo_agreement_select"));
			}

		}
		isAgreed = !isAgreed;
		setBtnRegister();
	}
	
	/**
	 * Enables btn_login only when isAgreed is true and input is present. The input test passes
	 * when both flags are set, or when both fields hold text. For example, a filled name and
	 * captcha with isAgreed false still produce the disabled style.
	 */
	private void setBtnRegister()
	{
		if((isUserNameOk && isPswOk && isAgreed) || (et_username.getText().toString().length()>0 && et_password.getText().toString().length()>0))
	       {
			if (isAgreed){
				btn_login.setClickable(true);
				btn_login.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
				// Only the default city gets black text here. Other cities keep whatever text
				// color the button already had.
				if( AppConfig.CURRENT_CITY ==   AppConfig.CITYLIST.DEFAULT){
					btn_login.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
				}
			}else{
				btn_login.setClickable(false);
				btn_login.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
				btn_login.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
			}
		}
		else
		{
			btn_login.setClickable(false);
			btn_login.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
			btn_login.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
		}
	}

	/**
	 * Asks for an SMS code for the trimmed username with business type "08". The result comes back
	 * through GetCaptchacallback as a handler message.
	 */
	private void GetCaptcha(){
		String phoneNum = et_username.getText().toString().trim();
		MsgCode msgCode = new MsgCode();
		msgCode.BUSINESS_TYPE = "08";
		UserProxy.getInstance(mContext).getCaptcha(phoneNum,msgCode.BUSINESS_TYPE,new GetCaptchacallback());
	}

	/**
	 * Converts the proxy result into CAPTCHA_GET_SUCCESS, CAPTCHA_MAX_COUNT_ERROR or
	 * CAPTCHA_GET_ERROR, so the dialog, toast and button work all happen in mHandler.
	 */
	private class GetCaptchacallback implements UserProxy.getCaptchaCallback{

		@Override
		public void onSuccess() {
			mHandler.obtainMessage(CAPTCHA_GET_SUCCESS).sendToTarget();;
		}

		@Override
		public void onFailed(int errorCode) {
			// 500501：当日发送次数超限
			if(errorCode == 500501){
				mHandler.obtainMessage(CAPTCHA_MAX_COUNT_ERROR).sendToTarget();
			} else {
				mHandler.obtainMessage(CAPTCHA_GET_ERROR).sendToTarget();
			}
		}
	}

	/**
	 *  用户上线后的基本信息上传
	 */
	private void uploadBaseInfo(){
		// Binds the push alias to the active user id, or to an empty id when no account is active.
		// MIUI devices use the MIUI push client and other devices use the other push client. It
		// then sends the device id, SDK version and Wi-Fi MAC through uploadDeviceData.
		// LOGIN_SUCCESS calls it only while HAVE_UPLOADED_DEVICE_INFO is empty.
		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		if(userModel != null) {
			userId = userModel.getmUserid();
		}

		// 小米推送绑定用户id
		if (MIUIUtils.isMIUI(getActivity())) {
			MiPushClient.setAlias(mContext.getApplicationContext(), userId, null);
		}else {
			// 个推绑定用户id
			PushManager.getInstance().bindAlias(mContext.getApplicationContext(), userId);
		}
		
		
		String devicecode = CommonUtil.getDeviceID(mContext);
		String systemversion = CommonUtil.getSdkVersion(getActivity());
		WifiManager wifiManager = (WifiManager)getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo winfo = wifiManager.getConnectionInfo();
		String mac = winfo.getMacAddress();
		
		String channelid = SpUtils.getStringToSp(getActivity(),"BAIDU_PUSH_CHANNEL_ID");
	
		UserProxy.getInstance(getActivity()).uploadDeviceData(userId, devicecode, "1", mac, systemversion);
	}

	/**
	 * Logs into the chat service using the user id as both name and password. On success it loads
	 * groups and conversations. On error code 204 it calls bookVideo, which registers the user and
	 * then calls this method again.
	 */
	private void loginHx(String userid) {
		EMClient.getInstance().login(userid, userid, new
		EMCallBack() {
		@Override
		public void onSuccess() { 
			EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();
            Log.e("main", "登录聊天服务器成功！");
		}

		@Override
		public void onProgress(int progress, String status) { 
		} 
		@Override
		public void onError(int code, String message) { 
			if(code == 204) {
				bookVideo();
			}
			Log.e("main", "登录聊天服务器失败！");
		} });
	 
	}

	/**
	 * Builds the chat profile from the cached UserModel. The avatar URL is the avatar base plus
	 * the user id plus ".jpg", and all fields stay empty when no model is cached. It calls loginHx
	 * only on HTTP 200 with rtnCode "000000" and responseData "true".
	 */
	private void bookVideo() {
		UserModel userModel = UserModelHolder.getInstance().getUserModel();
		String userid = "";
		String nickname = "";
		String mobilenum = "";
		String icon = "";
		if (userModel != null) {
			userid = userModel.getmUserid();
			nickname = userModel.getmNickname();
			mobilenum = userModel.getmMobileNum();
			icon = ServerConfig.getAvatarUrl()+userModel.getmUserid()+".jpg";
		}

		final String id = userid;
		
		voiceInformationAgent.registHx(new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, JSONObject jsonObj) {
				if (status == 200 && jsonObj != null) {
					String rtnCode=jsonObj.optString("rtnCode");
					if(rtnCode.equals("000000")) {
						String body=jsonObj.optString("responseData");
						if(!TextUtils.isEmpty(body)&&"true".equals(body)) {
							loginHx(id);
						}
					}
				}
			}
		}, userid,nickname,mobilenum,icon);
	}
	
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates the fragment. All network and SDK callbacks post here, and this is where views,
	 * dialogs and navigation change.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			
	 
			// msg.obj is the access ticket passed in by getUserInfo. The progress dialog is closed
			// before the host callbacks are answered.
			case LOGIN_SUCCESS:
				String haveUploadedInfo = SpUtils.getStringToSp(getActivity(), "HAVE_UPLOADED_DEVICE_INFO");
				if (haveUploadedInfo.isEmpty()) {
					// 当用户登录成功，但未曾上传记录，则上传
					uploadBaseInfo();
				}
				
				if (mdialog != null) {
					mdialog.dismiss();
				}
				
				final String loginResultString = (String) msg.obj;
				
				// 通过CallbackContext回传
				String callbackkey = getActivity().getIntent().getStringExtra("CallbackContext");
				CallbackContext callback = DFHPlugin.retriveCallback(callbackkey);
				if(callback != null) {
		    		callback.success(loginResultString);
				}

				// The token callback receives the ticket stored under "current_access_ticket", and
				// only when that value is not empty.
				String accessticket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
				if(!accessticket.isEmpty()) {
					String tokenkey = getActivity().getIntent().getStringExtra("TOKEN_CALLBACK_KEY");
					CallbackContext tokencallback = DFHPlugin.retriveCallback(tokenkey);
					if(tokencallback != null) {
						tokencallback.success(accessticket);
					}
				}

				// When an account is active, the user-info callback receives {userid, mobilenum}
				// as JSON encrypted by Algorithm3DES.encryptThreeDESECB. A JSONException skips
				// only that callback.
				final UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
				JSONObject obj = new JSONObject();
				if(userModel != null) {

					String cityId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
					String suserid = userModel.getmUserid();
					String versionid = CommonUtil.getVersion(getActivity());
					StatisticProxy.getInstance().onEvent(getActivity(),"m0501",cityId, versionid, "login", "登录", "", suserid);

					try {
						obj.put("userid", userModel.getmUserid());
						obj.put("mobilenum", userModel.getmMobileNum());
						String output = Algorithm3DES.encryptThreeDESECB(obj.toString());
						String userinfokey = getActivity().getIntent().getStringExtra("user_info_callback_key");
						CallbackContext userinfocallback = DFHPlugin.retriveCallback(userinfokey);
						if(userinfocallback != null) {
							userinfocallback.success(output);
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
					// The permission flow runs only when the intent names an ex_userinfo callback.
					// Otherwise the code goes straight to ALERT_SUCCESS with the ticket.
					final Gson gson = new Gson();
					//发起实名认证流程新增
					String exuserinfokey = getActivity().getIntent().getStringExtra("ex_userinfo_callback_key");
					final String userid = userModel.getmUserid();
					final Object loginTicket = msg.obj;
					final CallbackContext exuserinfocallback = DFHPlugin.retriveCallback(exuserinfokey);
					if(null != exuserinfocallback){
						Log.e(TAG,"登录成功  null != exuserinfocallback");
						// On a 200 reply, the raw app-key response is cached in preferences under
						// the appkey itself and parsed into CheckAppKeyResponse.
						UserProxy.getInstance(getActivity()).checkAppKey(appkey, new BaseAgent.AgentCallback() {
							@Override
							public void onObjectReceived(int status, JSONObject statusMsg) {
								if(status == 200 && statusMsg != null){
									SpUtils.putValueToSp(getActivity(), appkey, statusMsg.toString());
									CheckAppKeyResponse result = gson.fromJson(statusMsg.toString(), CheckAppKeyResponse.class);
									// Access is granted unless level is "1" and differs from the
									// app's level. For example, level "1" with reqprvlvl 1 passes,
									// level "1" with reqprvlvl 2 fails with error 700, and level
									// "2" always passes. Level "0" returns only the user id
									// without any authorization lookup.
									String applevel = Integer.toString(result.reqprvlvl);
									// 校验是否有权限
									if(!"1".equals(level) || level.equals(applevel)){
										// 有访问权限
										if("0".equals(level)) {

											// A JSONException here means no callback answer and no
											// ALERT_SUCCESS post.
											try {
												JSONObject rtobj = new JSONObject();
												UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
												if(userModel != null) {
													rtobj.put("userid", userModel.getmUserid());
												}
												String source = rtobj.toString();
												String output = Algorithm3DES.encryptThreeDESECB(source);
												if(null != exuserinfocallback){
													exuserinfocallback.success(output);
													mHandler.obtainMessage(ALERT_SUCCESS, loginTicket).sendToTarget();
												}
											}catch (JSONException e) {}

										} else {
											// A stored boolean keyed by app name plus user id
											// records an earlier authorization, so the server
											// check is skipped.
											String appnames = result.appname;
											boolean isauthored = SpUtils.getBooleanToSp(getActivity(),appnames+userid, false);
											// 本地保存表明已经授权
											if(isauthored){
												JSONObject rtobj = new JSONObject();
												UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
												if(userModel != null){
													try {
														// Fields grow with the level: "0" gives userid, "1"
														// adds nickname, and "2" adds mobilenum. Any other
														// level encrypts an empty object.
														if("0".equals(level)) {
															rtobj.put("userid", userModel.getmUserid());
														} else if("1".equals(level)) {
															rtobj.put("userid", userModel.getmUserid());
															rtobj.put("nickname", userModel.getmNickname());
														} else if("2".equals(level)) {
															rtobj.put("userid", userModel.getmUserid());
															rtobj.put("nickname", userModel.getmNickname());
															rtobj.put("mobilenum", userModel.getmMobileNum());
														}
														String output = Algorithm3DES.encryptThreeDESECB(rtobj.toString());
														if(null != exuserinfocallback){
															exuserinfocallback.success(output);
															mHandler.obtainMessage(ALERT_SUCCESS, loginTicket).sendToTarget();
														}
													}catch (JSONException e) {}
												}
											}else{
												// 已登录
												UserProxy userProxy =  UserProxy.getInstance(getActivity());
												// Without a local record, the server decides. A 200
												// reply returns the user data. Any other reply opens
												// AuthorizationActivity with the same keys, so that
												// activity can answer the callback itself.
												userProxy.checkAppPermission(userid, appnames, level, new BaseAgent.AgentCallback() {

													@Override
													public void onObjectReceived(int status,
																				 JSONObject statusMsg) {
														if(status == 200 && statusMsg != null){

															JSONObject rtobj = new JSONObject();
															UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
															try {
																if(userModel != null){
																	if("0".equals(level)) {
																		rtobj.put("userid", userModel.getmUserid());
																	} else if("1".equals(level)) {
																		rtobj.put("userid", userModel.getmUserid());
																		rtobj.put("nickname", userModel.getmNickname());
																	} else if("2".equals(level)) {
																		rtobj.put("userid", userModel.getmUserid());
																		rtobj.put("nickname", userModel.getmNickname());
																		rtobj.put("mobilenum", userModel.getmMobileNum());
																	}

																	String output = Algorithm3DES.encryptThreeDESECB(rtobj.toString());
																	if(null != exuserinfocallback){
																		exuserinfocallback.success(output);
																		mHandler.obtainMessage(ALERT_SUCCESS, loginTicket).sendToTarget();
																	}
																}
															} catch (JSONException e) {}

														}else{
															// The callback key is passed on so
															// AuthorizationActivity can find the same Cordova
															// callback through DFHPlugin.
															Intent intent = new Intent(getActivity(), AuthorizationActivity.class);
															intent.putExtra("ex_userinfo_userid_key", userid);
															intent.putExtra("ex_userinfo_appname_key", appnames);
															intent.putExtra("ex_userinfo_level_key", level);
															intent.putExtra("ex_userinfo_callback_key", exuserinfokey);
															getActivity().startActivity(intent);
															mHandler.obtainMessage(ALERT_SUCCESS, loginTicket).sendToTarget();
														}
													}

												});
											}
										}
                                       }else{
                                           // Level check failed: the callback gets error 700 and
                                           // the login still completes through ALERT_SUCCESS.
                                           if(null != exuserinfocallback){
                                           		exuserinfocallback.error(700);
                                           		mHandler.obtainMessage(ALERT_SUCCESS, loginTicket).sendToTarget();
                                           }
                                       }
	                        }else if(null != exuserinfocallback){
	                        	// A failed app-key check is reported with its status, except that
	                        	// 701 is reported as 404. For example, status 500 gives "500". A
	                        	// 200 with a null body also lands here and gives "200".
	                        	int i = status == 701 ? 404 : status;
							 	exuserinfocallback.error(Integer.toString(i));
							 	mHandler.obtainMessage(ALERT_SUCCESS, loginTicket).sendToTarget();
	                        }
						}
					});
				}
				else{
					// No ex_userinfo callback was named, so the login completes without the
					// permission flow.
					Log.e(TAG,"登录成功  null != exuserinfocallback else");
					mHandler.obtainMessage(ALERT_SUCCESS, msg.obj).sendToTarget();
				}

				} else {
					// No active account: no user data can be returned, so the login completes
					// directly.
					mHandler.obtainMessage(ALERT_SUCCESS, msg.obj).sendToTarget();
				}
				
				// Sent at once, even while checkAppKey is still pending, so listeners hear of the
				// login before finish runs.
				successBroadcast();
				break;

			// msg.obj is the Integer errorCode from getUserInfo, or null when posted from the
			// login callbacks, which gives 0. Code 600 shows the network toast. Otherwise captcha
			// mode shows the generic "try later" text and password mode shows the
			// wrong-number-or-password text.
			case LOGIN_FAIL:
				if (mdialog != null) {
					mdialog.dismiss();
				}

				int ret = (msg.obj == null) ? 0 : (Integer)msg.obj;
				if (ret == 600) {
					DialogUtil.toast(mContext, "网络未连接，请稍后重试");
				} else {
					// 登录失败
					if (loginMode) {
						DialogUtil.toast(mContext, "登录失败，请稍后重新登录");
					} else {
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
				
			// The account has no nickname yet, so the nickname screen opens with
			// SET_OR_CHANGE_NICKNAME 0 instead of finishing the login.
			case LOGIN_FAIL_NO_NICKNAME:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				startUpdateNickName();
				break;
				
				// arg2 and arg1 are shown as strings in the popup, and msg.obj is the ticket.
				// Closing the popup finishes the login first, then opens PointActivity if the
				// popup's task entry was tapped.
				case GET_POINT_SUCCESS:
					PointPopupWindow window = new PointPopupWindow(getActivity(), Integer.toString(msg.arg2),Integer.toString(msg.arg1));
					window.setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							Log.e(TAG,"PointPopupWindow onDismiss");
							finish((String)msg.obj);
							if(window.isTaskClicked()){
								Intent i = new Intent(getActivity(), PointActivity.class);
								startActivity(i);
							}
							
						}
					});
					window.showPopupWindow(ll);
					Log.e(TAG,"showPopupWindow");
					
				break;

				// Starts the chat login for the active account on a new thread, posts the
				// indexNotice bus event unless isToLogin is set, and then calls finish with the
				// ticket from msg.obj.
				case ALERT_SUCCESS:{

					final UserModel currentUser = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
					Log.e(TAG,"登录成功  AlertSuccess");
					if(currentUser != null) {
						Log.e(TAG,"登录成功  AlertSuccess null != currentUser");
						final String suserid = currentUser.getmUserid();
						new Thread (new Runnable(){
							public void run(){
								loginHx(suserid);
								loginHx(suserid);
							}
						}).start();
					
					}
					if(!isToLogin){  // 不是因登录过期而前来登录界面
						Log.e(TAG,"登录成功  AlertSuccess isToLogin");
						if(indexNotice != null && indexNotice.equals("1")) {
							OttoUtil.getBusInstance().post("预警");
						} else if (indexNotice != null && indexNotice.equals("2")){
							OttoUtil.getBusInstance().post("加号预警");
						}
					}
					finish((String)msg.obj);
				}

				break;
				
				// Posted when the WEIXIN login returns the string "null" as its ticket. The
				// phone-binding captcha screen is pushed with this fragment as its owner.
				case BIND_PHONE_NUMBER:
					if (mdialog != null) {
						mdialog.dismiss();
					}
					pushFragment(new BindPhoneNumCaptchaFragment(LoginFragment.this, true));
					break;
				case CAPTCHA_GET_ERROR:
					if(mdialog != null){
						mdialog.dismiss();
					}
					DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
					break;

				// Counts sends per day. The first-ever send stores today and a count of 1, and a
				// send on the stored day adds one. onClick has already reset a stale day to a
				// count of 0. The button is then disabled and greyed while the 100 s countdown
				// runs.
				case  CAPTCHA_GET_SUCCESS:
					String sendTime = SpUtils.getStringToSp(getActivity(), "login_verify_send_time");
					if (sendTime.isEmpty()) {
						SpUtils.putValueToSp(getActivity(), "login_verify_send_time", DateUtil.getCurrentDateStr());
						SpUtils.putValueToSp(getActivity(), "login_verify_send_count", 1);
					} else {
						// If the stored day is not today, the count stays unchanged here. The
						// click handler has already rewritten both the date and the count before
						// sending.
						if (DateUtil.isSameDay(sendTime)) {
							int count = SpUtils.getIntToSp(getActivity(), "login_verify_send_count", 0);
							SpUtils.putValueToSp(getActivity(), "login_verify_send_count", count + 1);
						}
					}
					if(mdialog != null){
						mdialog.dismiss();
					}
					DialogUtil.toast(mContext, "验证码已发送，请注意查收");
					hasGaptcha = true;
					btnGetCaptcha.setEnabled(false);
					btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
					countDownTimer = new VerifyCountDownTimer(totalMills,1000);
					countDownTimer.start();
					break;

				case CAPTCHA_VERTIFY_SUCCESS:
					if(mdialog != null){
						mdialog.dismiss();
					}
					successBroadcast();
					break;
				case CAPTCHA_VERTIFY_REQUEST_FAIL:
					if(mdialog != null){
						mdialog.dismiss();
					}
					DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
					break;
				case CAPTCHA_VERTIFY_ERROR:
					if(mdialog != null){
						mdialog.dismiss();
					}
					DialogUtil.toast(mContext, "验证码错误");
					break;
				case CAPTCHA_MAX_COUNT_ERROR:
					if(mdialog != null){
						mdialog.dismiss();
					}
					DialogUtil.toast(mContext,"您已超出尝试次数，请明天再试或用密码登录");
					break;
				case LOGIN_ERROR_CAPTCHA:
					if(mdialog != null){
						mdialog.dismiss();
					}
					DialogUtil.toast(mContext,"验证码不正确哦");
					break;
				}
			}
		};


	/**
	 * Tracks whether the username field holds text. In captcha mode it also recolors the
	 * get-captcha button and defers to setBtnRegister. In password mode btn_login depends only on
	 * both fields, without the agreement.
	 */
	TextWatcher namewatcher = new TextWatcher(){
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(s.length()>0){
				isUserNameOk = true;
			}else {
				isUserNameOk = false;
			}
			if (loginMode){
				if(s.length()>0){
					if( AppConfig.CURRENT_CITY ==   AppConfig.CITYLIST.DEFAULT){
						btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
					}else {
						btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_title_blue")));
					}
				}else{
					btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
				}
				setBtnRegister();
			}else {
				if ((isUserNameOk && isPswOk)) {
					btn_login.setClickable(true);
					btn_login.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
					if( AppConfig.CURRENT_CITY ==   AppConfig.CITYLIST.DEFAULT){
						btn_login.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
					}
				} else {
					btn_login.setClickable(false);
					btn_login.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
					btn_login.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon follows the text length, so an emptied field hides it.
			et_username.setClearIconVisible(s.length() > 0);
		}

	};

	/**
	 * Same gating as namewatcher, but for the password or captcha field, setting isPswOk.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if(s.length()>0){
				isPswOk = true;
			}else {
				isPswOk = false;
			}
			if (loginMode){
				setBtnRegister();
			}else {
				if ((isUserNameOk && isPswOk)) {
					btn_login.setClickable(true);
					btn_login.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
					if( AppConfig.CURRENT_CITY ==   AppConfig.CITYLIST.DEFAULT){
						btn_login.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
					}
				} else {
					btn_login.setClickable(false);
					btn_login.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
					btn_login.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			et_password.setClearIconVisible(s.length() > 0);
		}

	};


	/**
	 * Broadcasts the "login_success_broadcast" action so other components can react to a finished
	 * login.
	 */
	private void successBroadcast() {
		Intent intent = new Intent("login_success_broadcast");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Pushes the nickname editor with SET_OR_CHANGE_NICKNAME set to 0. The login screen stays
	 * under it rather than finishing.
	 */
	private void startUpdateNickName() {

		UpdateNicknameFragment updateNickFragment = new UpdateNicknameFragment();
		Bundle source = new Bundle();
		source.putInt("SET_OR_CHANGE_NICKNAME", 0);
		updateNickFragment.setArguments(source);
		pushFragment(updateNickFragment);
	}
	
	/**
	 * Creates the share helper used for authorization, for onActivityResult forwarding, and for
	 * release in onDestroy.
	 */
	private void configPlatforms() {
		umShareUtil = new UMShareUtil(getActivity());
	}
	
	private UMShareUtil umShareUtil;
	private String appkey;
	private String level;
	/**
	 * Binds every view from the inflated layout by resource name, restores the last username, lays
	 * out the form for the current loginMode, and sizes the header and input areas from the
	 * display.
	 */
	@Override
	protected void findView() {
		llTitlebar = (LinearLayout) ll.findViewById(ResUtil
				.getResofR(mContext).getId("top_title"));
		third_panel = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("third_panel"));
		// When the default-city helper reports true, the third-party panel is hidden here. The
		// check below can hide it as well.
		if (DefaulCityUtil.isDefaulCity())
			third_panel.setVisibility(View.GONE);
		agreement_panel = (LinearLayout) ll.findViewById(ResUtil
				.getResofR(mContext).getId("agreement_panel"));
		llTitlebar.setBackgroundResource(0);
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("登录");
		tvTitle.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
		//登录界面欢迎题标
		tv_welcome = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_welcome"));
		tv_welcome.setText("欢迎来到"+ AppConfig.localWelcomeContent);
		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("ic_close_app"));
		btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setText("    注册");
		btn_topright.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
		btn_topright.setVisibility(View.VISIBLE);

		ivAgreement = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("ivAgreement"));
		if(AppConfig.CURRENT_CITY ==   AppConfig.CITYLIST.DEFAULT){
			ImageUtil.setDefaulIco(mContext,ivAgreement,"quanguo_agreement_select_new");
		}else {
			ImageUtil.setDefaulIco(mContext,ivAgreement,"quanguo_agreement_select");
		}
		tvLink = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvLink"));
		tvLink.setText(AppConfig.localProtocolHead+"注册及隐私协议");
		et_username = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("et_username"));
		String lstname = SpUtils.getStringToSp(mContext, "user_info01");
		et_username.setText(lstname);
		et_username.setClearIconVisible(lstname.length() > 0);
		et_username.setSelection(lstname.length());  // 光标置于输入框末端
		// Seeded from the restored name so setBtnRegister sees a filled username without waiting
		// for a text change.
		isUserNameOk = lstname.isEmpty() ? false : true;
		iv_pass = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("iv_pass"));
		et_password = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("et_password"));
		tvForgetPassword = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvForgetPassword"));
		btnGetCaptcha = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
		if(lstname.length()>0){
			if( AppConfig.CURRENT_CITY ==   AppConfig.CITYLIST.DEFAULT){
				btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
			}else {
				btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_title_blue")));
			}

		}
		captcha_panel = ll.findViewById(ResUtil.getResofR(mContext).getId("captcha_panel"));
		tvChange = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvChange"));
		ivContent = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("ivContent"));
		ivContent.setImageResource(ResUtil.getResofR(mContext).getDrawable(AppConfig.localloginic));
		iv_weixin = (ImageView) ll.findViewById(ResUtil
				.getResofR(mContext).getId("iv_weixin"));
		iv_qq = (ImageView) ll.findViewById(ResUtil
				.getResofR(mContext).getId("iv_qq"));
		// For the default city, the QQ icon is made INVISIBLE, which keeps its space in the row.
		// For any other city, the whole third-party panel is hidden.
		if ( AppConfig.CURRENT_CITY ==   AppConfig.CITYLIST.DEFAULT){
			iv_qq.setVisibility(View.INVISIBLE);
		} else {
			third_panel.setVisibility(View.GONE);
		}

		tvAgreement = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvAgreement"));
		iv_weibo = (ImageView) ll.findViewById(ResUtil
				.getResofR(mContext).getId("iv_weibo"));
		btn_login = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId(
				"btn_login"));
		btn_login.setClickable(false);
		topbar =  ll.findViewById(ResUtil.getResofR(mContext).getId("layout_top"));
		topbar.setBackgroundResource(0);
		topLine = ll.findViewById(ResUtil.getResofR(mContext).getId("top_bar_driver"));
		topLine.setVisibility(View.GONE);
		// Lays out the same two forms that the tvChange click switches between, chosen by the
		// current loginMode.
		if(!loginMode){
			tvForgetPassword.setVisibility(View.VISIBLE);
			tvChange.setText("短信验证登录");
			btn_login.setText("登录");
			captcha_panel.setVisibility(View.GONE);
			iv_pass.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_password"));
			agreement_panel.setVisibility(View.GONE);
			et_password.setText("");
			et_password.setHint("密码");
			et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			UIUtil.hideSoftInput(mContext,et_password);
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
			UIUtil.hideSoftInput(mContext,et_password);
		}
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		RelativeLayout bg = (RelativeLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("rlHead"));
		// The header takes 4.3/13.3 of the display height and the input area 5.3/13.3. On a 1920
		// px tall display these give 620 px and 765 px after truncation.
		LinearLayout.LayoutParams bglayoutParams = new LinearLayout.LayoutParams(display.getWidth(), (int)(display.getHeight()*4.3/13.3));
		bg.setLayoutParams(bglayoutParams);
		View content = ll.findViewById(ResUtil.getResofR(mContext).getId("llInput"));
		LinearLayout.LayoutParams contentlayoutParams = new LinearLayout.LayoutParams(display.getWidth(), (int)(display.getHeight()*5.3/13.3));
		content.setLayoutParams(contentlayoutParams);

		configPlatforms();

		//设置文字颜色
		if( AppConfig.CURRENT_CITY ==   AppConfig.CITYLIST.DEFAULT) {
			tvLink.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
			tvChange.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
			tvForgetPassword.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
		}
	}

	/**
	 * Attaches the watchers and click targets. Either field's focus change shows only that field's
	 * clear icon, and only when it holds text.
	 */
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
	
	/**
	 * Completion order: the ticket callback, then each registered OnLoginCallback, then a true
	 * event on the bus, then a refresh of the cached user. Only after that is the result code set
	 * and LoginActivity finished. Inside any other host activity, the fragment is popped instead.
	 */
	private void finish(String accessTicket) {
		Log.e(TAG,"LoginFragment finish called!");
		if (callback != null) {
			callback.onTakenTicket(accessTicket);
		}
		for(OnLoginCallback callback: callbacks){   //调用注册登陆成功后的插入的跳转功能方法
			callback.onLogin();
		}
		OttoUtil.getBusInstance().post(true);
		
		UserModelHolder.getInstance().refreshUserModel(mContext);
		
		Activity activity = getActivity();
		if (activity instanceof LoginActivity) {

			// A successful login coming from real-name verification returns RESULT_CANCELED, and
			// one coming from the service screen returns RESULT_OK.
			if (isFromRealname){
				activity.setResult(Activity.RESULT_CANCELED);
			}
			else if (isFromService){
				Log.i("Cordova", "setResult for OK");
				activity.setResult(Activity.RESULT_OK);
			}
			Log.e(TAG,"activity finish called!");
			activity.finish();
		} else {
			Log.e(TAG,"LoginFragment popBack, parent Activity is " + activity.getClass().getName());
			popBack();
		}
		
	}
	
	/**
	 * Returns false, so key events are not consumed here and keep their default handling.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	/**
	 * Hides the soft keyboard, then dispatches by which view was clicked.
	 */
	@Override
	public void onClick(View view) {
		UIUtil.hideSoftInput(mContext,et_password);
		UIUtil.hideSoftInput(mContext,et_username);
		if (view == btn_login) {
			if (!isNetwrokAvaiable()) {
				DialogUtil.toast(getActivity(), "网络未连接，请稍后再试");
				return;
			}

			String username = et_username.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// If both fields are empty the click is ignored silently. If only one is empty, a
			// toast names the missing field.
			if(username.isEmpty() && password.isEmpty()){
				return;
			}
			
			if (TextUtils.isEmpty(username)) {
				DialogUtil.toast(mContext, "请输入用户名");
				return;
			}
			
			if (TextUtils.isEmpty(password)) {
				if(loginMode){
					DialogUtil.toast(mContext, "请输入验证码");
				}else {
					DialogUtil.toast(mContext, "请输入密码");
				}

				return;
			}

			//记录输入的用户名 密码 无密码验证
			SpUtils.putValueToSp(mContext, "user_info01", username);
			if(loginMode){
				SpUtils.putValueToSp(mContext, "user_info02", "");
				SpUtils.putValueToSp(mContext, "user_info03", 3);

			} else {
				// Only the SHA-1 digest is stored and sent. The captcha in captcha mode is sent as
				// typed.
				password = SHA1.getDigestOfString(password.getBytes());
				SpUtils.putValueToSp(mContext, "user_info02", password);//缓存密码后需要吧密码验证一下
				SpUtils.putValueToSp(mContext, "user_info03", 1);
			}
			showDialog();
			if(loginMode){//短信登录
				String cityId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
				// Sends the username, the captcha and the selected city code. On success the
				// fast-login request is sent with the username, and its reply arrives in
				// reportBackContent tagged TAG_LOGIN. getUserInfo then runs with the ticket.
				UserProxy.getInstance(mContext).smsLoginInfo(username, password,cityId, new UserProxy.VertifyLoginCallback() {
					@Override
					public void onSuccess(String accessTicket) {
						Log.e("BaseAgent", "onSucces");
						Map<String,Object> map = new HashMap<>();
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(),username);
						HttpMessageUtils.httpFastLogin(getActivity().getApplicationContext(), TAG_LOGIN,LoginFragment.this,map);//快速登录逻辑 核金额
						getUserInfo(accessTicket);
					}

					@Override
					public void onFailed(String errorCode) {
						// "900905" maps to LOGIN_ERROR_CAPTCHA, "600" to LOGIN_NET_ERROR, and any
						// other code to LOGIN_FAIL with no payload. The host Cordova callback also
						// receives "Login Failed: " followed by the code.
						int ret;
						switch (errorCode)
						{
							case "900905":
								ret = LOGIN_ERROR_CAPTCHA;
								break;
							case "600":
								ret = LOGIN_NET_ERROR;
								break;
							default: ret = LOGIN_FAIL;
						}
						mHandler.obtainMessage(ret).sendToTarget();
						String callbackkey = getActivity().getIntent().getStringExtra("CallbackContext");
						CallbackContext callback = DFHPlugin.retriveCallback(callbackkey);
						if(callback != null) {
							callback.error("Login Failed: " + errorCode);
						}
					}
				});



			}else {//密码登录
				UserProxy.getInstance(mContext).vertifyUserLoginInfo(username, password, "", new UserProxy.VertifyLoginCallback() {
					@Override
					public void onSuccess(String accessTicket) {
						Log.e("BaseAgent", "onSucces");
						Map<String,Object> map = new HashMap<>();
						map.put(Contants.PROTOCOL_REQ_BODY_DATA.loginName.name(),username);
						HttpMessageUtils.httpFastLogin(getActivity().getApplicationContext(), TAG_LOGIN,LoginFragment.this,map);
						getUserInfo(accessTicket);
					}

					@Override
					public void onFailed(String errorCode) {
						Log.e("BaseAgent", "onFailed: " + errorCode);
						// In password mode only "600" is singled out. Every other error code posts
						// LOGIN_FAIL.
						int val = errorCode.equals(Integer.toString(600)) ? LOGIN_NET_ERROR : LOGIN_FAIL;
						mHandler.obtainMessage(val).sendToTarget();
						String callbackkey = getActivity().getIntent().getStringExtra("CallbackContext");
						CallbackContext callback = DFHPlugin.retriveCallback(callbackkey);
						if(callback != null) {
							callback.error("Login Failed: " + errorCode);
						}
					}
				});
			}

		} else if (view == iv_weibo) {
			
			// SINA has no install check and no debounce. An authorized account fetches the user
			// info through getAuthority, and otherwise doOauthVerify starts authorization.
			if(!isNetwrokAvaiable()){
				DialogUtil.toast(getActivity(),  "网络未连接，请稍后再试");
				return;
			}
			if(useThirdInfoCache && thirdInfo != null){
				veryfifyThirdLogin();
				return;
			}

			if(umShareUtil.isAuthorize(SHARE_MEDIA.SINA)){
				showDialog();
				platform = SHARE_MEDIA.SINA;
				umShareUtil.getAuthority(platform, this);	
			}else{
				platform = SHARE_MEDIA.SINA;
				umShareUtil.doOauthVerify(platform,this);	
			}
			
		} else if (view == iv_qq) {
			
			if(!isNetwrokAvaiable()){
				DialogUtil.toast(getActivity(),  "网络未连接，请稍后再试");
				return;
			}
			// A missing client opens the install prompt instead of authorizing.
			if (!isQQInstalled || !umShareUtil.isInstall(SHARE_MEDIA.QQ)) {
				isQQInstalled = false;
				installAlert("提示", "您没有安装QQ，是否需要安装?", qqInstaller);
				return;
			}

			if(useThirdInfoCache && thirdInfo != null){
				veryfifyThirdLogin();
				return;
			}
			// Ignores clicks within 500 ms of the last accepted one. With the last click at
			// elapsed time 1000, a click at 1300 (gap 300) is dropped and one at 1600 (gap 600)
			// goes through.
			boolean allow = SystemClock.elapsedRealtime() - qqLastDoauther > 500;
			if(allow){
				platform = SHARE_MEDIA.QQ;
				umShareUtil.getAuthority(platform, this);	
				qqLastDoauther = SystemClock.elapsedRealtime();
			}
			
		} else if (view == iv_weixin) {
			
			if(!isNetwrokAvaiable()){
				DialogUtil.toast(getActivity(),  "网络未连接，请稍后再试");
				return;
			}
			if (!isWXInstalled || !umShareUtil.isInstall(SHARE_MEDIA.WEIXIN)) {
				isWXInstalled = false;
				installAlert("提示", "您没有安装微信，是否需要安装?", weixinInstaller);
				return;
			}

			if(useThirdInfoCache && thirdInfo != null){
				veryfifyThirdLogin();
				return;
			}
			// Only the doOauthVerify path is debounced. An already authorized account shows the
			// dialog and calls getAuthority on every click.
			if(umShareUtil.isAuthorize(SHARE_MEDIA.WEIXIN)){
				showDialog();
				platform = SHARE_MEDIA.WEIXIN;
				umShareUtil.getAuthority(platform, this);	
			}else{
				boolean allow = SystemClock.elapsedRealtime() - wxLastDoauther > 500;
				if(allow){
				platform = SHARE_MEDIA.WEIXIN;
				umShareUtil.doOauthVerify(platform, this);	
				wxLastDoauther = SystemClock.elapsedRealtime();
				}
			}
			
		} else if (view == btn_topright) {
			initRegistFragment();
		} else if(view == tvForgetPassword){
			toForgetPassword();
		} else if(view == tvChange){
			// setText("") on the password field runs watcher with the new mode. That clears
			// isPswOk and puts btn_login back in the disabled style.
			loginMode =!loginMode;
			if(!loginMode){
				tvForgetPassword.setVisibility(View.VISIBLE);
				tvChange.setText("短信验证登录");
				btn_login.setText("登录");
				captcha_panel.setVisibility(View.GONE);
				iv_pass.setImageResource(ResUtil.getResofR(mContext).getDrawable("icon_password"));
				agreement_panel.setVisibility(View.GONE);
				et_password.setText("");
				et_password.setHint("密码");
				et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				UIUtil.hideSoftInput(mContext,et_password);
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
				UIUtil.hideSoftInput(mContext,et_password);
			}
		} else if (view == btn_topleft) {
			// Stops the countdown, then sets the cancel result for LoginActivity or pops the
			// fragment. The callback's onLoginCancel runs either way.
			if(countDownTimer != null){//计时时点击X按钮，也要停止计时
				countDownTimer.cancel();
			}
			Activity activity = getActivity();
			if (activity instanceof LoginActivity) {

				if (isFromRealname){
					// Closing from real-name verification returns RESULT_OK and closing from the
					// service screen returns RESULT_CANCELED, the opposite of the codes finish
					// sets after a successful login.
					activity.setResult(Activity.RESULT_OK);
				}
				else if (isFromService){
					activity.setResult(Activity.RESULT_CANCELED);
				}
				activity.finish();
			} else {
				popBack();
			}
			if(callback!= null) {
				callback.onLoginCancel();
			}
		} else if(view == btnGetCaptcha){
			// Only runs with a non-empty username. The username must be exactly 11 characters,
			// pass CommonUtil.isMobileNO and have a network before the daily cap is checked.
			if(et_username.getText().length() > 0){
				if(et_username.getText().length()!=11){
					DialogUtil.toast(mContext, "手机号码输入有误哦");
					return;
				}
		    	if(!CommonUtil.isMobileNO(et_username.getText().toString())){
					DialogUtil.toast(getActivity(), "短信罢工了，请稍后再试下");
					return;
			    }
				if(!isNetwrokAvaiable()){
					DialogUtil.toast(getActivity(),  "网络未连接，请稍后再试");
					return;
				}
				boolean needVerify = true;
				String sendTime = SpUtils.getStringToSp(getActivity(), "login_verify_send_time");
				// The cap is 10 sends on the stored day. On a new day the date is rewritten and
				// the count reset to 0 before sending, so the first send of the day is never
				// blocked.
				if (DateUtil.isSameDay(sendTime)) {
					if (SpUtils.getIntToSp(getActivity(), "login_verify_send_count", 0) >= 10) {
						needVerify = false;
					}
				} else {
					SpUtils.putValueToSp(getActivity(), "login_verify_send_time", DateUtil.getCurrentDateStr());
					SpUtils.putValueToSp(getActivity(), "login_verify_send_count", 0);
				}
				if (needVerify) {
					mdialog = DialogUtil.showProgress(getActivity(), "提交中");
					GetCaptcha();
				} else {
					DialogUtil.toast(mContext,"您已超出尝试次数，请明天再试或用密码登录");
				}
			}

		} else if(view == ivAgreement){
			setAgreeState();
		} else if(view == tvLink){
			toAgreement();
		}
	}

	/**
	 * Pushes the agreement page above this fragment, so back returns to the login form.
	 */
	private void toAgreement(){
		pushFragment(new AgreementFragment(true));
	}

	/**
	 * Exchanges an access ticket for the user's details. Success posts LOGIN_SUCCESS carrying the
	 * ticket. 5555 posts LOGIN_FAIL_NO_NICKNAME, and any other code posts LOGIN_FAIL with the
	 * boxed code that the handler reads back.
	 */
	final void getUserInfo(final String accessTicket){
			UserProxy.getInstance(mContext).getUserDetailInfo(accessTicket, new UserProxy.UserOperationCallback() {
				@Override
				public void onSuccess() {
				mHandler.obtainMessage(LOGIN_SUCCESS,accessTicket).sendToTarget();
				}

				@Override
				public void onFailed(int errorCode) {
					// 5555：尚未设置昵称
					if(errorCode==5555){
						mHandler.obtainMessage(LOGIN_FAIL_NO_NICKNAME).sendToTarget();
					}else {
						mHandler.obtainMessage(LOGIN_FAIL, errorCode).sendToTarget();	
					}
				}
			});
	}
	
	/**
	 * Restores the enabled get-captcha button with the city's accent color and its original label.
	 */
	private void resetGetVerifyCodeButton(){
		btnGetCaptcha.setEnabled(true);
		if( AppConfig.CURRENT_CITY ==   AppConfig.CITYLIST.DEFAULT){
			btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
		}else {
			btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_title_blue")));
		}

		btnGetCaptcha.setText("获取验证码");
	}

	/**
	 * An indexNotice of "1" or "2" posts the same return event. The timer is stopped so it cannot
	 * tick against destroyed views, and the share API is released.
	 */
	@Override
	public void onDestroy() {
		if(indexNotice != null && indexNotice.equals("1")) {
			OttoUtil.getBusInstance().post("预警通知返回");
		} else if (indexNotice != null && indexNotice.equals("2")){
			OttoUtil.getBusInstance().post("预警通知返回");
		}
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		umShareUtil.getUMShareAPI().release();
		super.onDestroy();
	}

	/**
	 * 验证码发送计时器
	 */
	class VerifyCountDownTimer extends CountDownTimer {
		/**
		 * Drives the get-captcha label while resends are locked. It is cancelled by the close
		 * button, onDestroy and its own onFinish.
		 */
		public VerifyCountDownTimer(long millisInFuture,long countDownInterval){
			super(millisInFuture,countDownInterval);
		}
		
		/**
		 * Shows whole seconds left. For example, 57,400 ms remaining shows 57.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			if (btnGetCaptcha != null) {
				btnGetCaptcha.setText("已发送(" + (millisUntilFinished/1000)+")");
			}
		}
		
		@Override
		public void onFinish() {
			// Cancelling an already finished timer has no further effect. The button is then
			// re-enabled through resetGetVerifyCodeButton.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			if (btnGetCaptcha != null) {
				resetGetVerifyCodeButton();
			}
			
		}
	}

	/**
	 * Click handler for the install confirm dialog, keeping a reference to the dialog it belongs
	 * to. dismiss closes the dialog and clears hasDialog so the next install prompt can appear.
	 */
	abstract private class Installer implements View.OnClickListener {
		Dialog dialog;
		void dismiss() {
			if (dialog != null) {
				dialog.dismiss(); 
				hasDialog = false;
			}
		}
	}
	/**
	 * Starts UpdateService to download the QQ client with its name, icon, file name and download
	 * type 1. It then closes the prompt and resets isQQInstalled so the next click checks the
	 * install again.
	 */
	private final  Installer qqInstaller = new Installer() {
		@Override
		public void onClick(View view) {
			Activity activity = getActivity();
			Intent intent = new Intent(activity, UpdateService.class);
			intent.putExtra(UpdateService.DOWNLOAD_URL, qq_address);
			intent.putExtra(UpdateService.DOWNLOAD_APP_NAME, "QQ");
			intent.putExtra("download_icon", ResUtil.getResofR(mContext).getDrawable("qq_login"));
			intent.putExtra(UpdateService.DOWNLOAD_FILE_NAME,"mobileqq_android.apk");
			intent.putExtra("download_type", 1);
			activity.startService(intent);
			dismiss();
			isQQInstalled = true;
		}
	};
	
	/**
	 * Same as qqInstaller for the WEIXIN client, with download type 2, and it resets
	 * isWXInstalled.
	 */
	private final Installer weixinInstaller = new Installer() {
		@Override
		public void onClick(View view) {
			Activity activity = getActivity();
			Intent intent = new Intent(activity, UpdateService.class);
			intent.putExtra(UpdateService.DOWNLOAD_URL, wx_address);
			intent.putExtra(UpdateService.DOWNLOAD_APP_NAME, "微信");
			intent.putExtra("download_icon", ResUtil.getResofR(mContext).getDrawable("weixin_login"));
			intent.putExtra(UpdateService.DOWNLOAD_FILE_NAME,"weixin610android540.apk");
			intent.putExtra("download_type", 2);
			activity.startService(intent);
			dismiss();
			isWXInstalled = true;
		}
	};
	
	/**
	 * Guards against stacking install prompts. It is set when a prompt opens and cleared by
	 * Installer.dismiss.
	 */
	private boolean hasDialog;
	/**
	 * Opens a confirm dialog only when none is showing. OK runs the installer's download and
	 * cancel just dismisses the dialog, and both paths clear hasDialog.
	 */
	private final void installAlert(String title, String content, final Installer installer) {
		if (!hasDialog) {
			installer.dialog = DialogUtil.confirm(mContext, title, content, installer, new View.OnClickListener() {
				public void onClick(View view) {
					installer.dismiss();
				}
			});
			hasDialog = true;
		}
	}
	
	/**
	 * Forwards the result so the share SDK can complete an authorization that ran in another
	 * activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		umShareUtil.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Revokes the share SDK authorization for the given platform and toasts success, or failure
	 * with the status for any status other than 200.
	 */
	void logout(final SHARE_MEDIA platform) {
		umShareUtil.deleteOauth(platform, new UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				
			}
			
			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
				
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
			public void onCancel(SHARE_MEDIA share_media, int i) {
				
			}
		});
	}
	
	/**
	 * Sends the third-party credentials to the server. WEIXIN uses vertifyWeiXinLogin with the
	 * cached token and openid. Other platforms use vertifyUserThirdLogin with an account type.
	 * Each success stores login kind 2 and the platform name, then calls getUserInfo.
	 */
	private void veryfifyThirdLogin() {
		
		if (platform != SHARE_MEDIA.SINA && accessToken == null) {
			accessToken = SpUtils.getStringToSp(mContext, "WEIXIN_TOKEN");
			openid = SpUtils.getStringToSp(mContext, "WEIXIN_OPENID");
		}

		if (platform == SHARE_MEDIA.WEIXIN) {
			UserProxy.getInstance(mContext).vertifyWeiXinLogin(accessToken,
					openid, SpUtils.getStringToSp(mContext, "selected_city_code"),
					new UserProxy.VertifyLoginCallback() {
				
				@Override
				public void onSuccess(String accessTicket) {
					
					// The server answers with the string "null" when the WEIXIN account has no
					// phone bound yet, and that sends the user to the binding screen.
					if (accessTicket.equals("null")) {
						mHandler.sendEmptyMessage(BIND_PHONE_NUMBER);
						
					} else {
						SpUtils.putValueToSp(mContext, "user_info03", 2);
						SpUtils.putValueToSp(mContext, "third_platform", SHARE_MEDIA.WEIXIN.name());
						Log.d(TAG, "第三方登录：onSuccess");
						getUserInfo(accessTicket);
					}
				}
				
				@Override
				public void onFailed(String errorCode) {
					Log.d(TAG, "第三方登录：onFailed, " + errorCode);
					mHandler.obtainMessage(THIRD_LOGIN_FAIL).sendToTarget();
				}
			});
				
		} else {
			// The token in thirdInfo wins over accessToken. An empty string is sent when neither
			// is set.
			String access_token = "";
			Object obj = thirdInfo.get("access_token");
			if (obj != null) {
				access_token = obj.toString();
			} else if (accessToken != null) {
				access_token = accessToken;
			}
			
			// SINA sends account type "01" with a null openid, and QQ sends "02" with a fixed
			// openid value. Any other platform, including null, throws.
			String account_type = "";
			if (platform == SHARE_MEDIA.SINA) {
				openid = null;
				account_type = "01";
			} else if (platform == SHARE_MEDIA.QQ) {
				account_type = "02";
				openid = "YOUR_QQ_APP_ID";
			} else if (platform == SHARE_MEDIA.WEIXIN) {
				account_type = "03";
				if (openid == null)
					openid = thirdInfo.get("openid").toString();
			} else {
				throw new NullPointerException("platform is null");
			}
			showDialog();
			UserProxy.getInstance(mContext).vertifyUserThirdLogin(access_token, account_type,
					openid, SpUtils.getStringToSp(mContext, "selected_city_code"), new UserProxy.VertifyLoginCallback() {
				
				@Override
				public void onSuccess(String accessTicket) {
					// Clears the remembered phone username, so the next findView opens with an
					// empty field after a third-party login.
					SpUtils.putValueToSp(mContext, "user_info01", "");//清空缓存的手机号
					SpUtils.putValueToSp(mContext, "user_info03", 2);
					SpUtils.putValueToSp(mContext, "third_platform", platform.name());
					Log.d(TAG, "第三方登录：onSuccess");
					getUserInfo(accessTicket);
				}
				
				
				@Override
				public void onFailed(String errorCode) {
					Log.d(TAG, "第三方登录：onFailed, " + errorCode);
					mHandler.obtainMessage(THIRD_LOGIN_FAIL).sendToTarget();
				}
			});
		}
	}

	/**
	 * Reuses a progress dialog that is already showing, so repeated clicks do not stack dialogs.
	 * The handler messages dismiss it.
	 */
	private void showDialog(){
		if (mdialog == null || !mdialog.isShowing()) {
			mdialog = DialogUtil.showProgress(getActivity(), "登录中");
		}
	}
	
	@Override
	public void onStart(SHARE_MEDIA meid) {
		
	}

	/**
	 * On status 200 with a map, it stores the map, logs only the key names and continues with
	 * veryfifyThirdLogin. Any other result just closes the progress dialog.
	 */
	@Override
	public void onComplete(SHARE_MEDIA share_media, int status,
			Map<String, String> info) {
		if (status == 200 && info != null) {
			thirdInfo = info;
			StringBuilder sb = new StringBuilder();
			Set<String> keys = info.keySet();
			for (String key : keys) {
				sb.append(key+";");
			}
			Log.d(TAG, "info: " + sb.toString());
			veryfifyThirdLogin();
		} else {
			Log.d(TAG, "发生错误：" + status);
			if (mdialog != null)
				mdialog.dismiss();
		}
	}

	/**
	 * Only logs. Any progress dialog stays up until another message closes it.
	 */
	@Override
	public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
		Log.e(TAG, share_media.name() + " : " + throwable.toString());
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media, int i) {
		
	}

	/**
	 * elapsedRealtime of the last accepted QQ and WEIXIN authorization clicks, used for the 500 ms
	 * debounce and zeroed in onResume.
	 */
	private long qqLastDoauther;
	private long wxLastDoauther;
	/**
	 * Replaces the login form with registration without a back-stack entry, so back does not
	 * return here. commitAllowingStateLoss lets the commit run even after state has been saved.
	 */
	private void initRegistFragment(){
		RegistFragment rf = new RegistFragment();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Unlike registration, this adds a "loginfragment" back-stack entry so back returns to the
	 * login form.
	 */
	private void toForgetPassword() {
		ForgetPasswordFragment rf = new ForgetPasswordFragment();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("loginfragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
		ft.commitAllowingStateLoss();
	}

	ImageView ivContent;

	/**
	 * Handles the replies to the fast-login request and the card-process request. Only a non-empty
	 * rtnCode of "000000" is acted on. TAG_LOGIN stores the session id and usn, and requests the
	 * card process when no card number is stored.
	 */
	@Override
	public void reportBackContent(
			ResponseContentTamplate responseContentTamplate) {
		String rtnCode = (String)responseContentTamplate.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnCode.name());
		if(!"".equals(rtnCode) && rtnCode != null){
			if(!"000000".equals(rtnCode)){
				String errorMsg =	(String)responseContentTamplate.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnMsg.name());
			}else if(responseContentTamplate.getResponseCode().equals(TAG_LOGIN)){//login 接口
				UserSession.getInstance().setSessionId((String)responseContentTamplate.getData());
				String usn = (String)responseContentTamplate.getUserData();
				Log.v("hce-usn",usn);
				PreferencesUtils.getInstance().saveString(ll.getContext(), Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name(), usn);
				//登录缓存usn号
				//登录判断卡处理流程smk是否存在，若不存在则先查询smk
				String cardNo = PreferencesUtils.getInstance().takeString(ll.getContext(), Contants.ADF_SMK_CODE,Contants.DF_CODE);
				if("".equals(cardNo) || cardNo == null){
					HttpMessageUtils.httpGetProcess(ll.getContext(), TAG_GET_PREOCESS, this);
				}
			}else if(responseContentTamplate.getResponseCode().equals(TAG_GET_PREOCESS)){//login调用完判断有无卡处理流程，没有则先获取卡处理流程
				// Saves the returned card face number under the same preference key that the
				// TAG_LOGIN branch checks, so later logins skip this request.
				String cardNo = (String)responseContentTamplate.getInMapData("cardFaceNo");
				PreferencesUtils.getInstance().saveString(ll.getContext(), Contants.ADF_SMK_CODE,Contants.DF_CODE, cardNo);
			}
		}
	}
}
