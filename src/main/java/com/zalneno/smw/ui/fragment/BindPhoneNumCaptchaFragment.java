/*
 * Lets a user bind a phone number: it checks the number, requests an SMS captcha and then submits
 * the code, either for a plain phone bind or for a WeChat login. Network callbacks from UserProxy
 * post message codes to mHandler. The handler shows toasts, starts the 100-second resend
 * countdown, keeps a per-day send count in SharedPreferences, and either moves on to
 * SettingpasswordFragment or pops back. bindForWeixin, set only through the two-argument
 * constructor, picks the path and the request types used throughout. The countdown is cancelled in
 * onStop and rebuilt in onStart from a stored end time.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.MainActivity;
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
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Implements OnClickListener itself; onClick dispatches on which of the three registered buttons
 * was tapped.
 */
@NBSInstrumented
public class BindPhoneNumCaptchaFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = BindPhoneNumCaptchaFragment.class.getSimpleName();
	
	public LinearLayout llTitlebar;
	public TextView tvTitle;
	public NumButton btn_topleft;
	public NumButton btn_topright;
	private ClearEditText etCaptcha;
	private TextView btnGetCaptcha;
	private ClearEditText etPhoneNum;
	public LinearLayout llMainContainer;
	private LinearLayout ll;
	private Button btnNext;
	/**
	 * Set to true once a captcha send has succeeded.
	 */
	private boolean hasGaptcha = false;
	/**
	 * Message codes for mHandler; network callbacks send one of these instead of touching views
	 * themselves.
	 */
	private static final int CAPTCHA_GET_ERROR = 1;
	private static final int CAPTCHA_GET_SUCCESS = 2;
	private static final int CAPTCHA_VERTIFY_SUCCESS = 3;
	private static final int CAPTCHA_VERTIFY_ERROR = 4;
	private static final int BINDED_PHONE_NUMBER = 5;
	private static final int SERVER_ERROR = 6;
	private static final int FINISHED = 7;
	private static final int CAPTCHA_MAX_COUNT_ERROR = 8;

	/**
	 * Chooses the WeChat path in getCaptcha and confirmCaptcha, and the send-count key type; stays
	 * false with the no-argument constructor.
	 */
	private boolean bindForWeixin;
	/**
	 * Used only on the WeChat path, where it receives the access ticket and message 1004; null
	 * with the no-argument constructor.
	 */
	private LoginFragment loginFragment;
	private String noticeMessage;
	private TextView tvMessage;
	private AreaTableDao dao;
	
	public BindPhoneNumCaptchaFragment() {
	}

	public BindPhoneNumCaptchaFragment(LoginFragment loginFagment,
			boolean bindForWeixin) {
		this.bindForWeixin = bindForWeixin;
		this.loginFragment = loginFagment;
	}

	/**
	 * Copied from AppContext in onCreateView; picks type 04 or 03 for the send-count key read in
	 * getCaptcha.
	 */
	private boolean isPhoneRegist = false;//判断是什么流程的注册
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		isPhoneRegist = AppContext.isPhoneRegist;
		
		// The layout is looked up by name through ResUtil, as are the view ids, colors and
		// drawables in this class; the inflated root is kept in ll for findView.
		ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("bindphonenum_fragment"), container, false);
		return ll;
	}

	@Override
	protected void findView() {
		llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("绑定手机号");
		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setVisibility(View.VISIBLE);
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
		etCaptcha = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etCaptcha"));
		etPhoneNum = (ClearEditText) ll.findViewById(ResUtil.getResofR(mContext).getId("etPhoneNum"));
		btnGetCaptcha = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("btnGetCaptcha"));
		btnNext = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnNext"));
	}
	
	@Override
	protected void setListener() {
		etCaptcha.addTextChangedListener(capwatcher);
		etPhoneNum.addTextChangedListener(watcher);
		btnGetCaptcha.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
	}

	
	/**
	 * On gaining focus the hint is moved into the view's tag and blanked; on losing focus it is
	 * restored from the tag, so losing focus relies on a tag set by an earlier focus gain.
	 */
	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			EditText focusEditText = (EditText) v;
			if (v == etPhoneNum) {
				if (!hasFocus) {
					focusEditText.setHint(focusEditText.getTag().toString());
				} else {
					// get hint and make blank
					String hint = focusEditText.getHint().toString();
					focusEditText.setTag(hint);
					focusEditText.setHint("");
				}
			} else {
				if (!hasFocus) {
					focusEditText.setHint(focusEditText.getTag().toString());
				} else {
					String hint = focusEditText.getHint().toString();
					focusEditText.setTag(hint);
					focusEditText.setHint("");
				}
			}
		}
	};

	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that created the fragment; UserProxy callbacks post here so toasts, view changes and
	 * fragment transactions run there.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CAPTCHA_GET_ERROR:
				DialogUtil.toast(mContext, "验证码发送失败，请重新发送或更换手机号");
				break;
			case CAPTCHA_GET_SUCCESS:
				DialogUtil.toast(mContext, "验证码已发送，请注意查收");
				hasGaptcha = true;

				btnGetCaptcha.setEnabled(false);
				btnGetCaptcha.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
				btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login_disable"));
				// Remembers the absolute end on the elapsed-realtime clock so onStart can resume
				// after a stop; for example, a send at 50,000 ms gives an end of 150,000 ms.
				countDownEndTime = SystemClock.elapsedRealtime() + totalMills;
				countDownTimer = new VerifyCountDownTimer(totalMills, 1000);
				countDownTimer.start();
				// The count key uses 01 for a phone bind and 03 for WeChat, matching the captcha
				// type requested on each path.
				String type;
				if (!bindForWeixin) {
					type = "01";
				} else {
					type = "03";
				}

				String send_time = SpUtils.getStringToSp(getActivity(), 
						"login_verify_send_time_" + type);
				// On the first recorded send, store today's date and a count of 1. On a later send
				// on the same day, add one to the count. If the stored date is from an earlier
				// day, both start again from today.
				if (send_time.isEmpty()) {
					SpUtils.putValueToSp(
							getActivity(), 
							"login_verify_send_time_" + type,
							DateUtil.getCurrentDateStr());
					SpUtils.putValueToSp(
							getActivity(), 
							"login_verify_send_count_" + type, 1);
				} else {
					if (DateUtil.isSameDay(send_time)) {
						int send_count = SpUtils.getIntToSp(
								getActivity(), 
								"login_verify_send_count_" + type, 0);
						SpUtils.putValueToSp(
								getActivity(), 
								"login_verify_send_count_" + type, 
								send_count + 1);
					} else {
						SpUtils.putValueToSp(
								getActivity(), 
								"login_verify_send_time_" + type,
								DateUtil.getCurrentDateStr());
						SpUtils.putValueToSp(
								getActivity(), 
								"login_verify_send_count_" + type, 1);
					}
				}
				break;
			case CAPTCHA_MAX_COUNT_ERROR:
				DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
				break;
			// Stores the entered code and number on the host activity, which must be a
			// MainActivity for the cast, before opening the password screen.
			case CAPTCHA_VERTIFY_SUCCESS:
				((MainActivity)getActivity()).vcode=etCaptcha.getText().toString();
				((MainActivity)getActivity()).bindphone=etPhoneNum.getText().toString();
				toSettingPassword();
				break;
			case CAPTCHA_VERTIFY_ERROR:
				DialogUtil.toast(mContext, "验证码错误");
				break;
			case BINDED_PHONE_NUMBER:
				DialogUtil.toast(mContext, "该手机号已经被绑定，请选择其他手机号");
				break;
			case SERVER_ERROR:
				DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
				break;
			// Sent after a WeChat login succeeds or fails with an unlisted code.
			case FINISHED:
				popBack();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Resend wait of 100,000 ms, i.e. 100 seconds, ticking once per second.
	 */
	private static final long totalMills = 100000;
	private VerifyCountDownTimer countDownTimer;
	private long countDownEndTime = 0;

	TextWatcher capwatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Next is clickable only while both fields hold at least one character, whichever
			// field changed; both watchers apply this same rule.
			isPhoneNumOk = etPhoneNum.getText().length() > 0 ? true : false;
			isCaptchaOk = etCaptcha.getText().length() > 0 ? true : false;

			if (!isPhoneNumOk || !isCaptchaOk) {
				btnNext.setClickable(false);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login_disable"));
			} else {
				btnNext.setClickable(true);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the clear icon only while the captcha field is not empty.
			etCaptcha.setClearIconVisible(s.length() > 0);
		}
	};

	/**
	 * Same enable rule as capwatcher, attached to the phone field, with the clear icon tied to
	 * that field.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			isPhoneNumOk = etPhoneNum.getText().length() > 0 ? true : false;
			isCaptchaOk = etCaptcha.getText().length() > 0 ? true : false;
			if (!isPhoneNumOk || !isCaptchaOk) {
				btnNext.setClickable(false);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login_disable"));
			} else {
				btnNext.setClickable(true);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			etPhoneNum.setClearIconVisible(s.length() > 0);
		}
	};
	
	/**
	 * Recomputed from both fields on every text change rather than tracked incrementally.
	 */
	private boolean isPhoneNumOk = false;
	private boolean isCaptchaOk = false;

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// Hides the keyboard for both fields before any of the buttons is handled.
		UIUtil.hideSoftInput(mContext,etCaptcha);
		UIUtil.hideSoftInput(mContext,etPhoneNum);
		if (view == btn_topleft) {
			// Cancels a running countdown before leaving, so no further ticks update this screen.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			popBack();
		} else if (view == btnGetCaptcha) {
			getCaptcha();
		} else if (view == btnNext) {
			confirmCaptcha();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void getCaptcha() {

		// Trimmed before the checks, so surrounding spaces do not fail the mobile-number test.
		String phoneNum = etPhoneNum.getText().toString().trim();

		if (TextUtils.isEmpty(phoneNum))
			DialogUtil.toast(getActivity(), "请输入手机号码");
		else if (!CommonUtil.isMobileNO(phoneNum))
			DialogUtil.toast(getActivity(), "您输入的手机号有误，请重新输入");
		else {
			String type;
			if (isPhoneRegist) {
				type = "04";
			} else {
				type = "03";
			}
			// On a phone bind the number is checked first; a result or error code of -1 means it
			// is already bound and no captcha is requested, while any other success requests a
			// type 01 captcha.
			if (!bindForWeixin) {
				UserProxy.getInstance(mContext).verifyTelphoneNum(phoneNum,
						new UserProxy.VertifyLoginCallback() {
							@Override
							public void onSuccess(String result) {
								if (result.equals("-1")) {
									mHandler.obtainMessage(BINDED_PHONE_NUMBER)
											.sendToTarget();
								} else {
									UserProxy.getInstance(mContext).getCaptcha(
											phoneNum, "01",
											new GetCaptchacallback());
								}
							}

							@Override
							public void onFailed(String errorCode) {
								if (errorCode.equals("-1")) {
									mHandler.obtainMessage(BINDED_PHONE_NUMBER)
											.sendToTarget();
								} else {
									mHandler.obtainMessage(SERVER_ERROR)
											.sendToTarget();
								}
							}
						});
			} else {
				// The WeChat path requests a type 03 captcha directly, without the bound-number
				// check.
				UserProxy.getInstance(mContext).getCaptcha(phoneNum, "03",
						new GetCaptchacallback());
			}
			// Runs right after the request is issued and only adds a toast: when the stored date
			// is today and the count under the key for the type chosen above is 10 or more, the
			// daily-limit message appears.
			String send_time = SpUtils.getStringToSp(
					getActivity(), 
					"login_verify_send_time_" + type);
			if (DateUtil.isSameDay(send_time)) {
				int send_count = SpUtils.getIntToSp(
						getActivity(), 
						"login_verify_send_count_" + type, 0);
				if (send_count >= 10) {
					DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
				}
			}
		}

	}

	/**
	 * 类ValidateBtnTimer(描述:重新获取验证码计时器)
	 */
	class VerifyCountDownTimer extends CountDownTimer {

		public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division; for example, 99,500 ms displays as
			// 已发送(99).
			if (btnGetCaptcha != null) {
				btnGetCaptcha.setText("已发送" + "("
						+ (millisUntilFinished / 1000) + ")");
			}
		}

		@Override
		public void onFinish() {
			if (countDownTimer != null)
				countDownTimer.cancel();
			// Zero marks no countdown pending, so onStart will not restart it.
			countDownEndTime = 0;

			if (btnGetCaptcha != null) {
				resetGetVerifyCodeButton();
			}
		}

	}

	@Override
	public void onStop() {
		// Stops ticks while the fragment is stopped; countDownEndTime is kept so onStart can
		// resume from it.
		if (countDownTimer != null)
			countDownTimer.cancel();

		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only resumes a countdown that was started and has not finished. With an end of 150,000
		// ms and a return at 120,000 ms, a new 30-second timer starts; a return after 150,000 ms
		// resets the button instead.
		if (countDownTimer != null && countDownEndTime > 0) {
			long remaining = countDownEndTime - SystemClock.elapsedRealtime();
			if (remaining > 0) {
				countDownTimer = new VerifyCountDownTimer(remaining, 1000);
				countDownTimer.start();
			} else {
				countDownEndTime = 0;
				if (btnGetCaptcha != null) {
					resetGetVerifyCodeButton();
				}
			}
		}
	}

	/**
	 * resetGetVerifyCodeButton(方法描述:恢复获取验证码按钮，并显示“重新发送”文字)
	 */
	private void resetGetVerifyCodeButton() {
		// Re-enables the button with the normal background and the 重新发送 label.
		btnGetCaptcha.setEnabled(true);
		btnGetCaptcha.setTextColor(getResources().getColor(
				ResUtil.getResofR(mContext).getColor("white")));
		btnGetCaptcha.setText("重新发送");
		btnGetCaptcha.setBackgroundResource(ResUtil.getResofR(mContext)
				.getDrawable("btn_login"));
	}

	private class GetCaptchacallback implements UserProxy.getCaptchaCallback {
		@Override
		public void onSuccess() {
			mHandler.obtainMessage(CAPTCHA_GET_SUCCESS).sendToTarget();
		};

		@Override
		public void onFailed(final int status) {
			// Status 500501 maps to the daily-limit message; every other failure gives the generic
			// send error.
			if (status == 500501)
				mHandler.obtainMessage(CAPTCHA_MAX_COUNT_ERROR).sendToTarget();
			else
				mHandler.obtainMessage(CAPTCHA_GET_ERROR).sendToTarget();
		}
	}

	private class VertifyCaptchacallback implements UserProxy.vertifyCaptchaCallback {
		@Override
		public void onSuccess(boolean isVerify) {
			// The result goes through the handler because success reads the fields and starts a
			// fragment transaction.
			if(isVerify)
				mHandler.obtainMessage(CAPTCHA_VERTIFY_SUCCESS).sendToTarget();
			else
				mHandler.obtainMessage(CAPTCHA_VERTIFY_ERROR).sendToTarget();
		}

		@Override
		public void onFailed(final int status) {
			// Unlike the other callbacks, this toast is shown directly from the callback rather
			// than through mHandler.
			DialogUtil.toast(mContext, "服务器异常");
		}
	}


	/**
	 * confirmCaptcha() 确认验证码
	 */
	private void confirmCaptcha() {

		String phoneNum = etPhoneNum.getText().toString().trim();

		if (TextUtils.isEmpty(phoneNum))
			DialogUtil.toast(getActivity(), "请输入手机号码");
		else if (!CommonUtil.isMobileNO(phoneNum))
			DialogUtil.toast(getActivity(), "您输入的手机号有误，请重新输入");
		else {
			// The code is sent as typed, without trimming.
			String vcode = etCaptcha.getText().toString();
			if (!bindForWeixin)
				UserProxy.getInstance(mContext).vertifyCaptchaCode(phoneNum,
						"01", vcode, new VertifyCaptchacallback());
			else {
				// Token, openid and selected city come from SharedPreferences and go with the
				// number and code in one request for an access ticket; no separate captcha
				// verification runs on this path.
				String access_token = SpUtils.getStringToSp(mContext,
						"WEIXIN_TOKEN");
				String openid = SpUtils.getStringToSp(mContext,
						"WEIXIN_OPENID");
				String city = SpUtils.getStringToSp(mContext,
						"selected_city_code");
				UserProxy.getInstance(mContext).getWeiXinLoginAccessTicket(
						access_token, openid, city, phoneNum, vcode,
						new UserProxy.VertifyLoginCallback() {

							@Override
							public void onSuccess(String accessTicket) {
								// Stores user_info03 = 2 and the WEIXIN platform name, hands the
								// ticket to the login fragment to fetch user info, then pops back
								// through FINISHED.
								SpUtils.putValueToSp(mContext,
										"user_info03", 2);
								SpUtils.putValueToSp(mContext,
										"third_platform",
										SHARE_MEDIA.WEIXIN.name());
								Log.d(TAG, "第三方登录：onSuccess, accessTicket = " + accessTicket);
								loginFragment.getUserInfo(accessTicket);
								mHandler.sendEmptyMessage(FINISHED);
							}

							@Override
							public void onFailed(String errorCode) {
								Log.d(TAG, "第三方登录：onFailed, " + errorCode);
								// Codes 999996 and 999997 keep the user on this screen with a
								// message; any other code pops back and sends message 1004 to the
								// login fragment's handler.
								if (errorCode.equals("999996")) {
									mHandler.sendEmptyMessage(BINDED_PHONE_NUMBER);
								} else if (errorCode.equals("999997")) {
									mHandler.sendEmptyMessage(CAPTCHA_VERTIFY_ERROR);
								} else {
									mHandler.sendEmptyMessage(FINISHED);
									loginFragment.mHandler.obtainMessage(
											1004)
											.sendToTarget();
								}
							}
						});
			}
		}
	}

	/**
	 * 进入设置密码界面
	 */
	private void toSettingPassword() {
		// Stops the countdown first, since this fragment is about to be replaced.
		if (countDownTimer != null)
			countDownTimer.cancel();
		
		SettingpasswordFragment fragment = new SettingpasswordFragment();
		// 获得FragmentManager
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// 创建事务
		FragmentTransaction ft = fm.beginTransaction();
		// Added to the back stack so Back returns to this screen; commitAllowingStateLoss lets the
		// commit proceed even after the activity state has been saved, in which case the change is
		// not kept on restore.
		ft.addToBackStack("BindPhoneNumCaptchaFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return "绑定手机号码";	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Starts page timing in the three analytics SDKs; onPause ends it under the same page
		// name.
		setTongJiStart("APP_绑定手机号页面");
		
		// uid stays empty when there is no active account.
		String uid = "";
		UserModel activeAccount = AccountsDbAdapter.getInstance(
				getActivity()).getActiveAccount();
		if (activeAccount != null) {
			uid = activeAccount.getmUserid();
		}
		String cuc = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		// The page view is reported to StatisticProxy with the current wall-clock time.
		long last_time = System.currentTimeMillis();
		StatisticProxy.getInstance().onPageViews(
				getActivity(),
				"m051002",
				cuc,
				CommonUtil.getVersion(getActivity()),
				"",
				uid,
				"APP_绑定手机号页面",
				BindPhoneNumCaptchaFragment.class.getSimpleName(),
				last_time);
	}

	@Override
	public void onPause() {
		super.onPause();
		setTongJiEnd("APP_绑定手机号页面");
	}
	
	/**
	 * Starts the page in Baidu StatService, TalkingData TCAgent and Umeng MobclickAgent in turn.
	 */
	private void setTongJiStart(String page_name)
	{
		// 百度
		StatService.onPageStart(getActivity(), page_name);
		// TCAgent
		TCAgent.onPageStart(getActivity(), page_name);
		// 友盟
		MobclickAgent.onPageStart(page_name);
	}

	/**
	 * Mirror of setTongJiStart, called from onPause.
	 */
	private void setTongJiEnd(String page_name)
	{
		// 百度
		StatService.onPageEnd(getActivity(), page_name);
		// TCAgent
		TCAgent.onPageEnd(getActivity(), page_name);
		// 友盟
		MobclickAgent.onPageEnd(page_name);
	}
}
