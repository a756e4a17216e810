/*
 * Collects a new login password, checks it locally, then sends it with the phone number and
 * verification code held by the host MainActivity to bind the phone. A click on the next button
 * runs the checks and then refreshToken, which either binds at once or first re-fetches the access
 * ticket, falling back to a stored-credential login or the login screen on code 900902. The bind
 * and point callbacks do not touch views; they post messages to mHandler, which shows the toasts,
 * chains the point request after a successful bind and pops back. The page also reports its start
 * and end to several analytics services.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Instrumented for click tracing; onClick brackets its work with NBSEventTraceEngine enter and
 * exit calls.
 */
@NBSInstrumented
public class SettingpasswordFragment extends BaseFragment implements
		View.OnClickListener {
	private final static String TAG = "SettingpasswordFragment";

	public LinearLayout llMainContainer;
	// 标题文本
	public TextView tvTitle;

	// 顶部标题栏
	public LinearLayout llTitlebar;
	// Button
	public NumButton btn_topleft;
	public NumButton btn_topright;
	private Button btnNext;
	private ClearEditText etPassword;
	private LinearLayout ll;
	/**
	 * Set by the text watcher only while etPassword has focus: true when the field holds text,
	 * which decides whether btnNext is clickable and which background it shows.
	 */
	private boolean isPassword = false;
	/**
	 * Message codes for mHandler; bind success triggers the point request, whose outcome arrives
	 * as GET_POINT_SUCCESS with the points text or ALERT_PONENUM_SUCCESS without it.
	 */
	private static final int UPDATE_PONENUM_SUCCESS = 3;
	private static final int UPDATE_PONENUM_ERROR = 4;
	private static final int GET_POINT_SUCCESS = 5;
	private static final int ALERT_PONENUM_SUCCESS = 6;

	public TextView tvMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and every view id are looked up by resource name through ResUtil rather than
		// generated R constants; ll is kept because findView searches inside it.
		ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext)
				.getLayout("setting_password_fragment"), container, false);
		return ll;
	}

	@Override
	protected void findView() {
		// Needs ll from onCreateView; the top-right button is hidden and the top-left one shows
		// only the back drawable.
		llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(
				mContext).getId("top_title"));
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("tv_toptitle"));
		tvTitle.setText("设置登录密码");
		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext)
				.getDrawable("btn_back"));
		btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
		btnNext = (Button) ll.findViewById(ResUtil.getResofR(mContext).getId(
				"btnNext"));
		etPassword = (ClearEditText) ll.findViewById(ResUtil.getResofR(
				mContext).getId("etPassword"));

		tvMessage = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("tvMessage"));

		tvMessage.setText("设置登录密码，以后就可以用手机号登录了");

	}

	@Override
	protected void setListener() {
		// Relies on findView having set etPassword and btnNext, otherwise these calls throw
		// NullPointerException.
		etPassword.addTextChangedListener(watcher);

		btnNext.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// Back hides the keyboard first, then pops this fragment off the activity back stack.
		if (view.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			UIUtil.hideSoftInput(mContext, etPassword);
			getActivity().getSupportFragmentManager().popBackStack();
		} else {
			if (view.getId() == ResUtil.getResofR(mContext).getId("btnNext")) {
				// Checks run in order and stop at the first failure: empty, length outside 6 to
				// 20, then any space; for example "abc" fails on length, while "abc def1" (8
				// characters) passes length but fails on the space.
				if (etPassword.getText().length() == 0) {
					DialogUtil.toast(mContext, "请填写密码!");
				}

				else if (etPassword.getText().length() < 6
						|| etPassword.getText().length() > 20) {
					DialogUtil.toast(mContext, "密码应为6-20位字符");
				} else if (etPassword.getText().toString().contains(" ")) {
					DialogUtil.toast(mContext, "密码只能包含大小写字母、数字和符号（除空格）");
				} else {
					// Network state comes from the AppContext application object.
					boolean net_state = ((AppContext) getActivity()
							.getApplicationContext()).getNetworkAvailable();
					if (!net_state) {
						DialogUtil.toast(mContext, "网络未连接，请稍后再试");
					} else {
						UIUtil.hideSoftInput(mContext, etPassword);
					}
					refreshToken();

				}
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Keeps btnNext's clickable state and look in step with the password text, and shows the clear
	 * icon only while there is text.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Text set while the field lacks focus leaves isPassword unchanged, so the button
			// keeps its previous state.
			if (etPassword.isFocused()) {
				if (s.length() > 0) {
					isPassword = true;
				} else {
					isPassword = false;
				}
			}
			if (isPassword) {
				btnNext.setClickable(true);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login"));
			} else {
				btnNext.setClickable(false);
				btnNext.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login_disable"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			etPassword.setClearIconVisible(s.length() > 0);
		}
	};

	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText et = (EditText) v;

			if (!hasFocus) {
				et.setHint(et.getTag().toString());
			} else {
				String hinttext = et.getHint().toString();
				et.setTag(hinttext);
				et.setHint("");
			}

		}
	};

	/**
	 * Created without a Looper argument, so it handles messages on the thread that constructs the
	 * fragment; network callbacks post here so toasts and back navigation run on that thread.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PONENUM_ERROR:
				// msg.obj is the error text or status code passed by whichever callback failed.
				String rtnmsg = msg.obj.toString();
				DialogUtil.toast(mContext, rtnmsg);
				
				break;
			case UPDATE_PONENUM_SUCCESS:
				// Reads the city code and ticket from shared preferences at handling time, after
				// the bind has succeeded.
				String siteid = SpUtils.getStringToSp(mContext,"selected_city_code");
				final String accessTicket = SpUtils.getStringToSp(
						getActivity(),
						"current_access_ticket");

				// 请求积分
				PointProxy.getInstance(mContext).productPoint(
						"PT00000000001005", siteid,
						accessTicket,
						new PointProxy.DefaultRequestPointsCallback() {
							// Either outcome ends with popBack(2); only success adds the points
							// text to an image toast.
							@Override
							public void onSuccess(String points) {

								mHandler.obtainMessage(
										SettingpasswordFragment.GET_POINT_SUCCESS,
										points).sendToTarget();

							}

							@Override
							public void onFail(String pointno, String errorCode) {

								mHandler.sendEmptyMessage(ALERT_PONENUM_SUCCESS);
							}
						});
			

				break;
			case GET_POINT_SUCCESS:

				DialogUtil.imgtoast(mContext, "已成功绑定手机号", msg.obj
						.toString());

				popBack(2);

				break;
			case ALERT_PONENUM_SUCCESS:

				DialogUtil.toast(mContext, "已成功绑定手机号");

				popBack(2);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Does nothing when the stored ticket is empty; otherwise every path that reaches the bind
	 * goes through updateBindPhoneNum.
	 */
	private void refreshToken() {

		final String accessTicket = SpUtils.getStringToSp(
				getActivity(),
				"current_access_ticket");
		if (!accessTicket.isEmpty()) {
			// A ticket that is out of time is re-fetched first, and the bind runs only from the
			// success callback; a ticket still in time goes straight to the bind.
			if (!AccessTicketProxy.getInstance(getActivity())
					.isTicketOutOfTime()) {
				// When isTicketOutOfTime returns false, the stored ticket is handed to
				// reGetaccessTicket and the bind waits for its success; when it returns true, the
				// bind runs at once from the else branch.
				AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(
						accessTicket,
						new AccessTicketProxy.reGetaccessTicketCallback() {

							@Override
							public void onSuccess(String accessTicket) {

								updateBindPhoneNum();

							}

							@Override
							public void onFailed(int status) {

								// The int status is turned into text so the handler can toast it
								// like the string codes.
								mHandler.obtainMessage(UPDATE_PONENUM_ERROR,
										String.valueOf(status)).sendToTarget();
							}

							@Override
							public void onFailed(String error_code) {

								// Error code 900902 leads to a fresh login; any other code, like
								// the int-status failure, is shown to the user with no bind.
								if (error_code.equalsIgnoreCase("900902")) {

									// A stored flag of 1 means the saved phone number and password
									// are used to log in again, with the bind running on success;
									// any other value deactivates the active account, clears the
									// ticket and opens the login screen for the current city
									// configuration.
									if (SpUtils.getIntToSp(getActivity(),
											"user_info03") == 1) {
										String phonenum = SpUtils
												.getStringToSp(getActivity(),
														"user_info01");
										String password = SpUtils
												.getStringToSp(getActivity(),
														"user_info02");

										UserProxy.getInstance(getActivity())
												.vertifyUserLoginInfo(
														phonenum,
														password,
														"",
														new UserProxy.VertifyLoginCallback() {
															@Override
															public void onSuccess(
																	String accessTicket) {

																updateBindPhoneNum();
															}

															@Override
															public void onFailed(
																	String rtnCode) {
																mHandler.obtainMessage(UPDATE_PONENUM_ERROR,
																		rtnCode).sendToTarget();
															}
														});

									} else {
										UserModel activateModel = AccountsDbAdapter
												.getInstance(getActivity())
												.getActiveAccount();
										if (activateModel != null) {
											String activateName = activateModel
													.getmUserid();
											AccountsDbAdapter.getInstance(
													getActivity())
													.setUserActiveStatus(
															activateName, false);
										}

										// Removing the ticket means a later refreshToken call
										// finds it empty and stops.
										SpUtils.remove(
												getActivity(),
												"current_access_ticket");

										// The school configuration uses its own login activity;
										// every other city uses LoginActivity.
										if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
											Intent intent = new Intent(
													getActivity(),
													SchoolLoginActivity.class);
											startActivity(intent);
										} else {
											Intent intent = new Intent(
													getActivity(),
													LoginActivity.class);
											startActivity(intent);
										}

									}

								} else {
									mHandler.obtainMessage(UPDATE_PONENUM_ERROR,
											error_code).sendToTarget();
								}

							}
						});
			} else {
				updateBindPhoneNum();
			}
		}
	}

	private void updateBindPhoneNum() {

		// The phone number and verification code come from public fields on the host, so this
		// fragment only works inside MainActivity; any other host throws ClassCastException here.
		String vcode = ((MainActivity) getActivity()).vcode;
		String bindphone = ((MainActivity) getActivity()).bindphone;

		UserProxy.getInstance(getActivity()).updatePhoneNum(bindphone, vcode,
				etPassword.getText().toString(), new BindPhoneNumcallback());
	}

	/**
	 * Turns the bind result into handler messages; the boolean result is not read, reaching
	 * onSuccess is enough.
	 */
	private class BindPhoneNumcallback implements
			UserProxy.BindPhoneNumCallback {

		@Override
		public void onSuccess(boolean result) {

			mHandler.obtainMessage(UPDATE_PONENUM_SUCCESS).sendToTarget();

		}

		@Override
		public void onFailed(String errorCode) {

			mHandler.obtainMessage(UPDATE_PONENUM_ERROR, errorCode)
					.sendToTarget();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		setTongJiStart("APP_设置新密码页");

		// Stays empty when no account is active, so the page view is still reported without a user
		// id.
		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity())
				.getActiveAccount();
		if (userModel != null) {
			userId = userModel.getmUserid();
		}

		String cityId = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		// Entry time in epoch milliseconds, boxed as Long for the statistics call.
		Long entryTime = System.currentTimeMillis();
		StatisticProxy.getInstance().onPageViews(getActivity(), "m051002",
				cityId, CommonUtil.getVersion(getActivity()), "", userId,
				"APP_设置新密码页", "SettingpasswordFragment", entryTime);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Same label as in onResume so each analytics service can pair start and end.
		setTongJiEnd("APP_设置新密码页");
	}
	
	/**
	 * Reports page start to three analytics SDKs with one label; setTongJiEnd must mirror it.
	 */
	private void setTongJiStart(String Label) {

		StatService.onPageStart(getActivity(), Label);

		
		TCAgent.onPageStart(getActivity(), Label);			
		
		MobclickAgent.onPageStart(Label);
	}

	private void setTongJiEnd(String Label) {

		StatService.onPageEnd(getActivity(), Label);

		TCAgent.onPageEnd(getActivity(), Label);
	
		MobclickAgent.onPageEnd(Label);
	}
}
