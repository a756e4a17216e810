/*
 * Shows the screen where the user types the SMS verification code sent to the registered phone
 * number, and asks for or checks that code through UserProxy. Network callbacks only post message
 * codes to mHandler, which runs on the thread that created the fragment. It closes the progress
 * dialog, shows toasts, starts the resend countdown after a successful send, and moves on to
 * NicknameFragment when the code is accepted. A per-business-type daily send count lives in shared
 * preferences: GetCaptcha reads it to refuse sends, and mHandler's success branch writes it.
 * setListener and onResume use the views that findView looks up, so findView has to run before
 * them.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dao.AreaTableDao;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.MsgCode;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

@NBSInstrumented
public class CaptchaFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "CaptchaFragment";
	/**
	 * Read from the "have_capata" argument. When true, findView disables the resend button and
	 * starts the countdown at once; it is set true again after each successful send.
	 */
	private boolean hasGaptcha = false;
	/**
	 * Copied from AppContext in onCreateView. It selects business type "04" when true and "03"
	 * otherwise, and also picks the prompt text and the page name.
	 */
	private boolean isPhoneRegist = false;
	private LinearLayout ll;
	public LinearLayout llMainContainer, llTitlebar;
	public TextView tvTitle;
	public NumButton btn_topright, btn_topleft;
	private Dialog mdialog;

	private TextView tvMessage;
	private String noticeMessage;
		
	private ClearEditText etCaptcha;
	
	private TextView btnGetCaptcha;

	
	private Button btnNext;
	/**
	 * True only when the code field has text. onTextChanged and onResume both use it to decide
	 * whether btnNext is clickable.
	 */
	private boolean isPhoneNumOk = false;
	
	private AreaTableDao dao;
	/*重新发送倒计时时长，单位毫秒*/
	private static final long totalMills = 100*1000L;
    /**
     * A new timer is created for each successful send. It is cancelled on back, in onDestroy and
     * before moving to NicknameFragment, so its ticks stop touching the button once the screen is
     * left.
     */
    private VerifyCountDownTimer countDownTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isPhoneRegist = AppContext.isPhoneRegist;
		ll= (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("captcha_fragment"),container, false);
		// The fragment must be created with an arguments Bundle, because getArguments() returns
		// null otherwise and this line throws; a missing key reads as false.
		hasGaptcha = getArguments().getBoolean("have_capata");
	
		return ll;
	}

	@Override
	protected void findView() {
		llTitlebar=(LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
		tvTitle=(TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("填写验证码");
		btn_topleft=(NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setVisibility(View.VISIBLE);
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
		
		tvMessage = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tvMessage"));
		String phoneNum = AppContext.appContext.registName;
		// 隐藏手机号第4到第7位
		String phoneNumStrs = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
		// Both string resources are format strings, and the masked number fills their placeholder.
		if (isPhoneRegist) {
			noticeMessage = getResources().getString(
					ResUtil.getResofR(mContext).getString("captchechangepsw"), phoneNumStrs);
		} else {
			noticeMessage = getResources().getString(
					ResUtil.getResofR(mContext).getString("captcheString"), phoneNumStrs);
		}

		tvMessage.setText(noticeMessage);
		etCaptcha = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));
		btnGetCaptcha = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
		btnNext = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
		
		// Entering with a code already sent blocks an immediate resend until the countdown ends.
		if (hasGaptcha) {
			btnGetCaptcha.setEnabled(false);
			btnGetCaptcha.setTextColor(getResources().getColor(
					ResUtil.getResofR(mContext).getColor("white")));
			btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable(
					"btn_login_disable"));
			 countDownTimer = new VerifyCountDownTimer(
					totalMills, 1 * 1000L);
			countDownTimer.start();
		}
		
	}

	@Override
	protected void setListener() {
		etCaptcha.addTextChangedListener(watcher);
		btnGetCaptcha.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);		
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		
		// The keyboard is hidden before any branch runs. Each network branch stores its progress
		// dialog in mdialog, and mHandler dismisses it when the reply arrives.
		UIUtil.hideSoftInput(mContext, etCaptcha);
		if (view == btn_topleft) {//返回
			if(countDownTimer!=null)
				countDownTimer.cancel();
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (view == btnGetCaptcha) {
			mdialog = DialogUtil.showProgress(getActivity(), "提交中");
			GetCaptcha();
		} else if(view == btnNext){
			UIUtil.hideSoftInput(mContext, etCaptcha);
			mdialog = DialogUtil.showProgress(getActivity(), "提交中");
			confirmCaptcha();
		} 
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Builds a MsgCode only to carry the business type, then checks the daily limit stored under
	 * "login_verify_send_time_<type>" and "login_verify_send_count_<type>". A stored date from an
	 * earlier day skips the count check, and the send goes ahead.
	 */
	private void GetCaptcha() {//请求验证码
		String phoneNum = AppContext.appContext.registName;
		MsgCode msgCode = new MsgCode();
		if(isPhoneRegist){
			msgCode.BUSINESS_TYPE = "04";
		}else{
			msgCode.BUSINESS_TYPE = "03";
		}
		String lastSendTime = SpUtils.getStringToSp(getActivity(), "login_verify_send_time_"+msgCode.BUSINESS_TYPE);
		if(DateUtil.isSameDay(lastSendTime)){
			int sendCount = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_"+msgCode.BUSINESS_TYPE, 0);
			// At 10 or more sends on the same day, no request is made and the progress dialog
			// opened in onClick is closed.
			if(sendCount>=10){//超出次数
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
				return;
			}
		}
		// The reply comes back through GetCaptchacallback, which only posts to mHandler, so all UI
		// changes happen in handleMessage.
		UserProxy.getInstance(mContext).getCaptcha(phoneNum, msgCode.BUSINESS_TYPE, new GetCaptchacallback());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Stops the countdown so onTick and onFinish no longer run against this fragment after it
		// is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Maps server error 500501 to the "too many tries" message; every other failure code gets the
	 * generic send-failed message.
	 */
	private class GetCaptchacallback implements UserProxy.getCaptchaCallback {

		@Override
		public void onSuccess() {
			mHandler.obtainMessage(CAPTCHA_GET_SUCCESS).sendToTarget();
		}

		@Override
		public void onFailed(int errorCode) {
			if(errorCode==500501){//已超出尝试次数
				mHandler.obtainMessage(CAPTCHA_MAX_COUNT_ERROR).sendToTarget();
			}else{
				mHandler.obtainMessage(CAPTCHA_GET_ERROR).sendToTarget();
			}
			
		}

	}
	

	/**
	 * Message codes for mHandler; the values only need to be distinct from each other.
	 */
	private static final int CAPTCHA_GET_SUCCESS = 2;
	private static final int CAPTCHA_GET_ERROR = 1;
	private static final int CAPTCHA_VERTIFY_SUCCESS = 3;
	private static final int CAPTCHA_VERTIFY_ERROR = 4;
	private static final int CAPTCHA_VERTIFY_REQUEST_FAIL = 5;
	private static final int CAPTCHA_MAX_COUNT_ERROR = 6;
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 用户已离开本页（fragment 已分离）时，回复不再处理
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case CAPTCHA_GET_ERROR:// 获取验证码失败
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
				break;
			case CAPTCHA_MAX_COUNT_ERROR:// 超出尝试次数
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
				break;
			case CAPTCHA_GET_SUCCESS:// 获取验证码成功
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "验证码已发送，请注意查收");
				// 倒计时结束之后才能点击
				hasGaptcha =true;
				btnGetCaptcha.setEnabled(false);
				btnGetCaptcha.setTextColor(getResources().getColor(
							ResUtil.getResofR(mContext).getColor("white")));
				btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable(
							"btn_login_disable"));
				countDownTimer = new VerifyCountDownTimer(
							totalMills, 1 * 1000L);
				countDownTimer.start();
				
				//统计一天发送验证码次数
				String verify_business_type;
				if(isPhoneRegist){
					verify_business_type = "04";
				}else{
					verify_business_type = "03";
				}
				// Counts only sends the server accepted. An empty stored date means a first send:
				// store today and set the count to 1. The same day increments the count. A
				// different day resets both. Example: a count of 9 today becomes 10, and the next
				// GetCaptcha refuses to send.
				String sendTime = SpUtils.getStringToSp(getActivity(), "login_verify_send_time_"+verify_business_type);
				if(sendTime.isEmpty()){
					SpUtils.putValueToSp(getActivity(), "login_verify_send_time_"+verify_business_type, DateUtil.getCurrentDateStr());
					SpUtils.putValueToSp(getActivity(), "login_verify_send_count_"+verify_business_type,1);
				}else{
					if(DateUtil.isSameDay(sendTime)){
						int sendCount = SpUtils.getIntToSp(getActivity(), "login_verify_send_count_"+verify_business_type, 0);
						SpUtils.putValueToSp(getActivity(), "login_verify_send_count_"+verify_business_type, ++sendCount);
					}else{
						SpUtils.putValueToSp(getActivity(), "login_verify_send_time_"+verify_business_type, DateUtil.getCurrentDateStr());
						SpUtils.putValueToSp(getActivity(), "login_verify_send_count_"+verify_business_type,1);
					}
				}
				
				
				break;
			case CAPTCHA_VERTIFY_SUCCESS:// 验证码校验成功，跳转到下一个页面
				if (mdialog != null) {
					mdialog.dismiss();
				}			
				toNicknameFragment();
				break;
			case CAPTCHA_VERTIFY_ERROR:// 验证失败
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "验证码错误");
					break;
			// A failed verification request shows the same text as a failed send.
			case CAPTCHA_VERTIFY_REQUEST_FAIL:// 请求验证码校验接口错误
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
					break;
			
			}
		};
	};

	/**
	 * flag true means the server accepted the code; false means a wrong code; onFailed means the
	 * request itself failed.
	 */
	private class VertifyCaptchacallback implements UserProxy.vertifyCaptchaCallback {

		@Override
		public void onSuccess(boolean flag) {
			if(flag){
				mHandler.obtainMessage(CAPTCHA_VERTIFY_SUCCESS).sendToTarget();
			}else{
				mHandler.obtainMessage(CAPTCHA_VERTIFY_ERROR).sendToTarget();
			}
		}

		@Override
		public void onFailed(int errorCode) {
			mHandler.obtainMessage(CAPTCHA_VERTIFY_REQUEST_FAIL).sendToTarget();
			
		}
		
	}



	/**
	 * onTextChanged updates isPhoneNumOk only while the field has focus, so text set while
	 * unfocused leaves the flag and the button state as they were. The button state is reapplied
	 * after every change.
	 */
	TextWatcher watcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			etCaptcha.setClearIconVisible(s.length() > 0);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (etCaptcha.isFocused()) {
				if (s.length() > 0) {
					isPhoneNumOk = true;
				} else {
					isPhoneNumOk = false;
				}
			}

			if (isPhoneNumOk) {
				btnNext.setClickable(true);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
			} else {
				btnNext.setClickable(false);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
			}

		}

	};
	
	/**
	 * Hides the hint while the field has focus by moving it into the view's tag. Losing focus
	 * restores it from the tag, so it relies on an earlier gain of focus having stored it there.
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText focusEditText = (EditText) v;
			if (false == hasFocus) {
				focusEditText.setHint(focusEditText.getTag().toString());
			} else {
				String hint = focusEditText.getHint().toString();
				focusEditText.setTag(hint);
				focusEditText.setHint("");
			}

		}
	};
	

	/**
	 * An inner class, so its callbacks reach the fragment's countDownTimer and btnGetCaptcha
	 * directly.
	 */
	class VerifyCountDownTimer extends CountDownTimer {
		public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			if (btnGetCaptcha != null) {
				resetGetVerifyCodeButton();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (btnGetCaptcha != null) {
				// Integer division shows whole seconds left, e.g. 45500 ms shows "已发送(45)".
				btnGetCaptcha.setText("已发送("
						+ (millisUntilFinished / 1000) + ")");
			}
		}
	}

	/**
	 * Undoes the disabled look set when a send succeeds or when the screen opens with a code
	 * already sent.
	 */
	private void resetGetVerifyCodeButton() {
			btnGetCaptcha.setEnabled(true);
			btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));

			btnGetCaptcha.setText("重新发送");
			btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable(
					"btn_login"));

	}

	/**
	 * Stores the entered code in the shared AppContext.appContext.vcode, then sends it with the
	 * same business type that GetCaptcha uses for this flow.
	 */
	private void confirmCaptcha() {
		String phoneNum = AppContext.appContext.registName;
		String verify_business_type;
		if(isPhoneRegist){
			verify_business_type = "04";
		}else{
			verify_business_type = "03";
		}
		String verify = etCaptcha.getText().toString();
		AppContext.appContext.vcode = verify;
		
		UserProxy.getInstance(mContext).vertifyCaptchaCode(phoneNum, verify_business_type, etCaptcha.getText().toString(), new VertifyCaptchacallback());
	}

	/**
	 * The timer is cancelled first so its ticks stop touching this fragment's button.
	 * addToBackStack lets back return here. commitAllowingStateLoss lets the commit go through
	 * even if the handler message arrives after the activity state has been saved.
	 */
	private void toNicknameFragment() {	
		if(countDownTimer!=null)
			countDownTimer.cancel();
		NicknameFragment rf = new NicknameFragment();
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
		ft.addToBackStack("registfragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key.
		return false;
	}
	
	@Override
	public String getUmsAgentPageName(){
		// A page name exists only for the phone registration flow; otherwise null is returned.
		if(isPhoneRegist){
			return "注册_验证码";
		}else{
			return null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setTongJiStart("APP_注册验证码页");
		// Reapplies btnNext's state from the field value, since the view can be rebuilt when
		// returning from the back stack while isPhoneNumOk keeps its value.
		if(isPhoneNumOk){
			btnNext.setClickable(true);
			btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
		}else{
			btnNext.setClickable(false);
			btnNext.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
		}
		
		// The user id stays "" when there is no active account; the city code comes from the
		// "selected_city_code" preference.
		String userid = "";
		AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
		UserModel model = accountsDbAdapter.getActiveAccount();			
		if (model != null) {
			userid = model.getmUserid();
		}
		String cityid =	SpUtils.getStringToSp(getActivity(), "selected_city_code");
		Long lon = System.currentTimeMillis();
		StatisticProxy.getInstance().onPageViews(getActivity(), "m0502", cityid,CommonUtil.getVersion(getActivity()),"",userid,"注册_接收验证码", "ForgetPasswordFragment", lon);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the same page name that onResume started, so the start and end calls pair up in
		// each analytics SDK.
		setTongJiEnd("APP_注册验证码页");
	}
	/**
	 * Sends one page start to each of the three analytics SDKs; setTongJiEnd mirrors it with the
	 * same name.
	 */
	private void setTongJiStart(String name){
		//百度统计
		StatService.onPageStart(getActivity(), name);
		//TalkingData统计
		TCAgent.onPageStart(getActivity(), name);
		//友盟统计
		MobclickAgent.onPageStart(name);	
	}
	
	private void setTongJiEnd(String name){
		//百度统计
		StatService.onPageEnd(getActivity(), name);
		//TalkingData统计
		TCAgent.onPageEnd(getActivity(), name);
		//友盟统计
		MobclickAgent.onPageEnd(name);
		
	}
	
}
