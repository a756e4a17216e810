/*
 * Shows the phone-number registration form, keeps the register button in step with the two input
 * fields and the agreement checkbox, and runs the registration request chain. A register tap makes
 * checkInfo validate the entry, open a progress dialog, store the name and password in AppContext
 * and ask UserProxy whether the number is taken. The proxy callbacks post message codes to
 * mHandler, which either shows an error toast or calls GetCaptcha. A successful captcha send
 * updates a per-day send counter in shared preferences and replaces this fragment with
 * CaptchaFragment. The title bar buttons close the activity or swap in LoginFragment, and
 * onResume/onPause bracket page timing in three analytics libraries.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.MsgCode;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ImageUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册
 */
@NBSInstrumented
public class RegistFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "RegistFragment";
	public NumButton btn_topleft, btn_topright;
	public LinearLayout llTitlebar;
	public TextView tvTitle;
	private ClearEditText etUsername;
	private ClearEditText etPassword;
	private LinearLayout rootView;
	public LinearLayout llMainContainer;
	private Button btnRegister;
	private TextView tvLink;
	/**
	 * The text watchers set isUserNameOk and isPswOk, and setBtnRegister reads them; isAgreed
	 * starts true, so the checkbox begins ticked.
	 */
	private boolean isUserNameOk = false, isPswOk = false, isAgreed = true;
	/**
	 * checkInfo opens this progress dialog. Every handler outcome except PHONENUM_NOT_REGIST
	 * dismisses it, so it stays up across both the number check and the captcha request.
	 */
	private Dialog mdialog;
	private TextView tvAgreement;
	private ImageView ivAgreement;
	/**
	 * GetCaptcha copies this from AppContext.isPhoneRegist to choose business type "04" instead of
	 * "03".
	 */
	private boolean isPhoneRegist=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (LinearLayout) inflater
				.inflate(ResUtil.getResofR(mContext).getLayout(
						"registfragment"), container, false);
		return rootView;
	}

	@Override
	protected void findView() {
		llTitlebar = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId(
				"top_title"));
		tvTitle = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("注册");
		
		btn_topleft = (NumButton) rootView.findViewById(ResUtil.getResofR(mContext).getId(
				"btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("close_dark_icon"));
		btn_topright = (NumButton) rootView.findViewById(ResUtil.getResofR(mContext).getId(
				"btn_topright"));
		btn_topright.setVisibility(View.VISIBLE);
		btn_topright.setText("    登录");
		
		btnRegister = (Button) rootView.findViewById(ResUtil.getResofR(mContext).getId("btnRegist"));
		etPassword=(ClearEditText)rootView.findViewById(ResUtil.getResofR(mContext).getId("etPassword"));
		etUsername=(ClearEditText)rootView.findViewById(ResUtil.getResofR(mContext).getId("etUsername"));
		ivAgreement = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("ivAgreement"));
		// This default-city versus other-city icon choice is repeated in onResume and
		// setAgreeState, so drawable changes must be made in all three places.
		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.DEFAULT){
			ImageUtil.setDefaulIco(mContext, ivAgreement, "quanguo_agreement_select_new");
		}else{
			ImageUtil.setDefaulIco(mContext, ivAgreement, "quanguo_agreement_select");
		}
		
		tvLink = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvLink"));
		tvLink.setText(AppConfig.localProtocolHead+"注册及隐私协议");
		tvAgreement =(TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvAgreement"));
		if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.DEFAULT){
			tvLink.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_gray")));
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		setTongJiStart("APP_注册页");
		// isAgreed keeps its value while the fragment is alive, so the checkbox icon is redrawn
		// from it each time the page comes back.
		if (isAgreed) {
			if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.DEFAULT){
				ImageUtil.setDefaulIco(mContext, ivAgreement, "quanguo_agreement_select_new");
			}else{
				ImageUtil.setDefaulIco(mContext, ivAgreement, "quanguo_agreement_select");
			}
		} else {
			ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
		}
		tvAgreement.setClickable(false);
		
		// userid stays empty when no account is active, and that empty value goes into the
		// page-view record.
		String userid="";
		AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
		UserModel user = accountsDbAdapter.getActiveAccount();
		if (user != null) {
			userid = user.getmUserid();
		}
		String cityCode = SpUtils.getStringToSp(
				getActivity(),
				"selected_city_code");
        Long beginTime = System.currentTimeMillis();
        StatisticProxy.getInstance().onPageViews(getActivity(),"m0502",cityCode,CommonUtil.getVersion(getActivity()),"",userid,"注册","RegistFragment",beginTime);
	}


	@Override
	protected void setListener() {
		btnRegister.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
		btn_topright.setOnClickListener(this);
		ivAgreement.setOnClickListener(this);
		tvLink.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
		etUsername.addTextChangedListener(namewatcher);
		etPassword.addTextChangedListener(watcher);
		// On each focus change, whether gained or lost, this field shows its clear icon only if it
		// has text, and the other field's icon is hidden.
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				etPassword.setClearIconVisible(etPassword.getText().length()>0);
				etUsername.setClearIconVisible(false);
			}
		});
		etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				etUsername.setClearIconVisible(etUsername.getText().length()>0);
				etPassword.setClearIconVisible(false);
			}
		});
	}

	
	/**
	 * 返回键监听
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves the key event unconsumed by this fragment.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		setTongJiEnd("APP_注册页");
	}

	private void setTongJiStart(String s) {
		StatService.onPageStart(getActivity(), s);
		TCAgent.onPageStart(getActivity(), s);
		MobclickAgent.onPageStart(s);
	}

	private void setTongJiEnd(String s) {
		StatService.onPageEnd(getActivity(), s);
		TCAgent.onPageEnd(getActivity(), s);
		MobclickAgent.onPageEnd(s);
	}

	@Override
	public String getUmsAgentPageName() {
		return "注册页面";
	}


	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view,this);
		// The keyboard is hidden for both fields before any branch runs. Clicks on tvAgreement
		// also arrive here but match none of the branches.
		UIUtil.hideSoftInput(mContext,etPassword);
		UIUtil.hideSoftInput(mContext, etUsername);
		if (view == btn_topleft) {
			getActivity().finish();
		}else if (view==btn_topright) {
			initLoginFragment();
		}else if(view == ivAgreement){
			setAgreeState();
		}else if(view==tvLink){
			toAgreement();
		}else if(view==btnRegister){
			checkInfo();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	private void initLoginFragment() {
		LoginFragment loginFragment = new LoginFragment();
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
				loginFragment);
		// The replace is not added to the back stack, so back does not return to registration.
		// commitAllowingStateLoss lets the swap go ahead even after the activity state is saved.
		transaction.commitAllowingStateLoss();
	}
	/**
	 * 设置监听
	 */
	TextWatcher namewatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// While the username field has focus, its text length sets isUserNameOk, and
			// setBtnRegister then recomputes the button.
			if (etUsername.isFocused()) {
				if (etUsername.getText().toString().length() > 0) {
					isUserNameOk = true;
				} else {
					isUserNameOk = false;
				}

			} else {
				if (etPassword.getText().toString().length() > 0) {
					isPswOk = true;
				} else {
					isPswOk = false;
				}
			}
			setBtnRegister();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The username clear icon follows whether the field holds any text.
			etUsername.setClearIconVisible(s.length()>0);
		}
	};

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (etUsername.getText().toString().length() > 0) {

				if (s.length() > 0) {
					isUserNameOk = true;
				} else {
					isUserNameOk = false;
				}

			} else {
				if (etPassword.getText().toString().length() > 0) {
					isPswOk = true;
				} else {
					isPswOk = false;
				}
			}
			// Whichever branch ran, setBtnRegister also checks both fields' text directly, so the
			// button state does not rest on these flags alone.
			setBtnRegister();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The password clear icon follows whether the field holds any text.
			etPassword.setClearIconVisible(s.length()>0);
		}
	};
	/**
	 * Built with the default constructor, this handler is bound to the looper of the thread that
	 * creates the fragment. The proxy callbacks post codes here, so dialogs, toasts and fragment
	 * swaps run on that thread.
	 */
	public Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
		// A network answer can arrive after the fragment is detached. Without this return, the
		// getActivity calls below would receive null.
		if (getActivity() == null) {
			return;
		}
		switch (msg.what) {
		case PHONENUM_IS_REGIST:// 该手机号码已被注册
			if (mdialog != null) {
				mdialog.dismiss();
			}
			DialogUtil.toast(getActivity(),
					"该手机号码已被注册，请重新输入 ");
			break;
		case PHONENUM_NOT_REGIST:// 进入验证码界面
			// The progress dialog stays open here. GetCaptcha either dismisses it when the daily
			// limit is hit, or sends the request whose outcome comes back as CAPTCHA_GET_SUCCESS,
			// CAPTCHA_GET_ERROR or CAPTCHA_MAX_COUNT_ERROR.
			GetCaptcha();
			break;
		case PHONENUM_REGIST_REQUEST_FAIL:

			if (mdialog != null) {
				mdialog.dismiss();
			}

			DialogUtil.toast(mContext, "提交失败，请稍后重新提交");
			break;
		case CAPTCHA_GET_ERROR:
			if (mdialog != null) {
				mdialog.dismiss();
			}
			DialogUtil.toast(mContext,"验证码发送失败，请重新发送或更换手机号");
			break;
		// The send counter is always kept under the "_03" keys here, whatever business type
		// GetCaptcha chose. An empty stored date starts the count at 1 for today; a stored date
		// from another day also restarts the count at 1 for today.
		case CAPTCHA_GET_SUCCESS:
			// 保存当天发送验证码次数到本地
			String currentDateStr = SpUtils.getStringToSp(getActivity(),
					"login_verify_send_time_03");
			if (currentDateStr.isEmpty()) {
				// 保存发送日期到本地
				SpUtils.putValueToSp(getActivity(),
						"login_verify_send_time_03",
						DateUtil.getCurrentDateStr());
				SpUtils.putValueToSp(getActivity(),
						"login_verify_send_count_03", 1);
			} else {
				// Example: a stored date of today with a count of 3 becomes 4. A stored date from
				// yesterday is reset to today, with a count of 1.
				if (DateUtil.isSameDay(currentDateStr)) {
					// 读取已经发送的验证码次数
					int count = SpUtils.getIntToSp(getActivity(),
							"login_verify_send_count_03", 0);
					SpUtils.putValueToSp(getActivity(),
							"login_verify_send_count_03", count + 1);
				} else {
					SpUtils.putValueToSp(getActivity(),
							"login_verify_send_time_03",
							DateUtil.getCurrentDateStr());
					SpUtils.putValueToSp(getActivity(),
							"login_verify_send_count_03", 1);
				}
			}

			if (mdialog != null) {
				mdialog.dismiss();
			}
			// The dialog is dismissed before navigating, so it does not outlive this screen.
			toGaptcha();
			break;
		case CAPTCHA_MAX_COUNT_ERROR:
			// 验证码超出今日发送上限
			if (mdialog != null) {
				mdialog.dismiss();
			}
			DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
			break;
		default:
			break;
		}

	}
	};
	/**
	 * These are the message codes for mHandler.what. The callback classes post them and
	 * handleMessage switches on them; any other value falls to the default branch and is ignored.
	 */
	private static final int PHONENUM_IS_REGIST = 0;// 该手机号码已被注册
	private static final int PHONENUM_NOT_REGIST = 1;// 进入验证码界面
	private static final int PHONENUM_REGIST_REQUEST_FAIL = 2; // 手机号码验证失败，请稍后重新提交

	private static final int CAPTCHA_GET_ERROR = 3;// 发送验证码失败

	private static final int CAPTCHA_GET_SUCCESS = 4;
	private static final int CAPTCHA_MAX_COUNT_ERROR = 5;

	/**
	 * 设置同意协议状态
	 */
	private void setAgreeState() {
		if (isAgreed) {
			ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("agreement_unselect"));
		} else {
			if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.DEFAULT){
				ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("quanguo_agreement_select_new"));
			}else{
				ivAgreement.setImageResource(ResUtil.getResofR(mContext).getDrawable("quanguo_agreement_select"));
			}
		}
		// The flag flips after the icon has been set from its old value. A ticked box gets the
		// unselect icon and becomes false, and setBtnRegister then greys out the button.
		isAgreed = !isAgreed;
		setBtnRegister();
	}

	/**
	 * 
	 * 检测用户输入的信息，是否有效
	 */
	private void checkInfo() {
		String username = etUsername.getText().toString().trim();
	    String password = etPassword.getText().toString();
		// When both fields are empty, the tap is dropped silently with no toast.
		if (username.isEmpty() && password.isEmpty()) {
			return;
		}

		// 验证用户名是否有效
		if (TextUtils.isEmpty(username)) {
			DialogUtil.toast(mContext, "用户名不能为空!");
			return;
		} else if (username.length() != 11) {
			DialogUtil.toast(mContext, "手机号码应为11位数字");
			return;
		}
		// 验证密码是否有效
		if (TextUtils.isEmpty(password)) {
			DialogUtil.toast(mContext, "密码不能为空!");
			return;
		} else if (password.length() < 6 || password.length() > 20) {

			DialogUtil.toast(mContext,
					"密码应为6-20位字符");
			return;
		} else if(password.contains(" ")){
			// The password is not trimmed. Example: "abc 123" has 7 characters, passes the length
			// check and is rejected here for its space.
			DialogUtil.toast(mContext,
					"密码只能包含大小写字母、数字和符号（除空格）");
			return;

		} else {
			// 是否同意业务规则
			if (!isAgreed) {
				// No return follows here; the else branch is the only path that submits.
				DialogUtil.toast(mContext, "只有同意网络协议才能注册");
			}  else {
				// 提交注册信息
				if(!isNetwrokAvaiable()){
					DialogUtil.toast(mContext, "验证码发送失败，请重新发送");
					return;
				}
				// The dialog opens only after the network check passes, so an offline tap shows a
				// toast and no dialog.
				mdialog = DialogUtil.showProgress(getActivity(),
						"提交中");
				// Stored in AppContext because GetCaptcha later reads the phone number from
				// registName, not from the field.
				AppContext.registName = username;
				AppContext.registPsw = password;
				CheckPhoneNum();

			}
		}
	}

	/**
	 * 设置按钮背景
	 */
	private void setBtnRegister() {
		// The condition reduces to: isAgreed, and either both flags are true or both fields are
		// non-empty. Example: agreed, with "a" as the name and an empty password, gives the
		// disabled background and white text.
		if (((isUserNameOk && isPswOk && isAgreed) || ((etUsername.getText()
				.toString().length() > 0) && (etPassword.getText().toString()
				.length() > 0)))
				&& isAgreed) {
			btnRegister.setClickable(true);
			btnRegister.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login"));
			// The enabled-state text colour is changed only for the default city.
			if(AppConfig.CURRENT_CITY==AppConfig.CITYLIST.DEFAULT){
				btnRegister.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("text_black")));
			}
		} else {
			btnRegister.setClickable(false);
			btnRegister.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_login_disable"));
			btnRegister.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("white")));
		}
	}

	public void CheckPhoneNum() {
		UserProxy userProxy = UserProxy.getInstance(mContext);
		// The existence check uses the field text as it is at call time. Its answer comes back
		// through VertifyPhoneNumExistCallback and mHandler.
		userProxy.vertifyPhoneNumExist(etUsername.getText().toString(),
				new VertifyPhoneNumExistCallback());
		AppContext.registName = etUsername.getText().toString();
		AppContext.registPsw = etPassword.getText().toString();
	}

	public class VertifyPhoneNumExistCallback implements
			UserProxy.VertifyPhoneNumCallback {

		@Override
		public void onSuccess(boolean phoneNumExit) {
			if (phoneNumExit) {
				// 该手机号码没有被注册
				mHandler.obtainMessage(PHONENUM_NOT_REGIST).sendToTarget();
			} else {
				// 该手机号码已被注册
				mHandler.obtainMessage(PHONENUM_IS_REGIST).sendToTarget();
			}
		}

		/**
		 * Every failure code maps to the same retry-later message; the code value is not
		 * inspected.
		 */
		@Override
		public void onFailed(int code) {
			// 手机号码验证失败，请稍后重新提交
			mHandler.obtainMessage(PHONENUM_REGIST_REQUEST_FAIL).sendToTarget();
		}
	}
	/**
	 * 跳转到验证码界面
	 */
	private void toGaptcha() {
		// 初始化短信验证码界面
		CaptchaFragment gaptchaFragment = new CaptchaFragment();
		Bundle bundle = new Bundle();
		// The new CaptchaFragment receives have_capata set to true in its arguments.
		bundle.putBoolean("have_capata", true);
		gaptchaFragment.setArguments(bundle);
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		// Adding to the back stack under "registfragment" lets back return to this registration
		// form.
		transaction.addToBackStack("registfragment");
		transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
				gaptchaFragment);
		transaction.commitAllowingStateLoss();
	}
	private void toAgreement() {
		AgreementFragment agreeFragment = new AgreementFragment(true);
		pushFragment(agreeFragment);
	}
	
	private class GetCaptchacallback implements UserProxy.getCaptchaCallback {

		@Override
		public void onSuccess() {
			mHandler.obtainMessage(CAPTCHA_GET_SUCCESS).sendToTarget();
		}

		@Override
		public void onFailed(int code) {
			// A failure code of 500501 is routed to the daily-limit message, and any other code to
			// the generic send-failure message.
			if (code == 500501) {
				mHandler.obtainMessage(CAPTCHA_MAX_COUNT_ERROR).sendToTarget();
			} else {
				mHandler.obtainMessage(CAPTCHA_GET_ERROR).sendToTarget();
			}
		}

	}
	/**
	 * 获取验证码
	 */
	private void GetCaptcha() {
		// The flag and the number are read fresh from AppContext on every call, so they reflect
		// what checkInfo and CheckPhoneNum stored.
		isPhoneRegist = AppContext.isPhoneRegist;
		String phoneNum = AppContext.registName;
		MsgCode model = new MsgCode();
		if (isPhoneRegist) {
			model.BUSINESS_TYPE = "04";
		} else {// 注册 获取验证码
			model.BUSINESS_TYPE = "03";
		}
		// 判断当天发送次数是否小于10
		String currentDateStr = SpUtils.getStringToSp(getActivity(),
				"login_verify_send_time_" + model.BUSINESS_TYPE);
		// The request is blocked only when the stored date is today and the stored count has
		// reached 10. Example: count 10 today dismisses the dialog, shows the limit toast and
		// sends nothing; count 9 goes through.
		if (DateUtil.isSameDay(currentDateStr)
				&& SpUtils.getIntToSp(getActivity(),
						"login_verify_send_count_" + model.BUSINESS_TYPE, 0) >= 10) {
			// 验证码超出今日发送上限
			if (mdialog != null) {
				mdialog.dismiss();
			}
			DialogUtil.toast(mContext, "您已超出尝试次数，请明天再试");
			return;
		}
		// 首次发送或者当前发送次数小于10，向服务器发送验证码请求
		UserProxy userProxy = UserProxy.getInstance(mContext);
		// The outcome is delivered to GetCaptchacallback, which posts the matching code to
		// mHandler.
		userProxy.getCaptcha(phoneNum, model.BUSINESS_TYPE,
				new GetCaptchacallback());

	}
}
