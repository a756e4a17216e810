/*
 * Lets a user change their login password through two masked fields, each with a clear icon and a
 * show/hide icon, and a submit button that becomes clickable only once both fields hold text.
 * findView must run before setListener, because the listeners are attached to views that findView
 * looks up by resource name. On submit, the new password is checked locally, an access ticket is
 * fetched, and both passwords are digested before being sent with a strength score through
 * UserProxy; the result comes back as a toast posted to the UI thread. onTextChanged and
 * onFocusChange share the rule for showing each clear icon, and onResume and onPause bracket a
 * page session in three analytics services.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码
 */
@NBSInstrumented
public class ResetPasswordFragment extends BaseFragment implements
		View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

	/**
	 * Inflated layout; it is null until onCreateView runs, and findView resolves every child view
	 * from it.
	 */
	View root;

	TitleView titleView;
	TextView tv_forgot_password;
	EditText et_old_password;
	EditText et_new_password;
	ImageView iv_new_password_cap;
	ImageView iv_old_password_cap;
	View iv_old_password_eye;
	View iv_new_password_eye;
	Button btn_login;

	/* 密码显示 */
	int hide_drawable;
	/**
	 * Drawable ids resolved in findView; changeState picks between hide_drawable and
	 * show_drawable.
	 */
	int show_drawable;
	/**
	 * True means the field is masked; findView applies both initial values, so both fields start
	 * hidden.
	 */
	boolean old_password_state = true;
	boolean new_password_state = true;
	/* 登陆按钮 */
	int enable_drawable;
	/**
	 * Drawable ids for the submit button, swapped by setNextButtonState.
	 */
	int disable_drawable;

	TextView tv_support;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout id is looked up by name through ResUtil rather than through a generated
		// constant.
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout(
				"reset_password_fragment"), container, false);

		return root;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		hide_drawable = res.getDrawable("hide_password");
		show_drawable = res.getDrawable("show_password");
		enable_drawable = res.getDrawable("btn_login");
		disable_drawable = res.getDrawable("btn_login_disable");

		titleView = new TitleView(root.findViewById(res.getId("top_title")));
		titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable(
				"btn_back"));
		titleView.setRightButtonEnabled(false);
		titleView.setTitleText("修改密码");
		titleView.setDriverVisibility(View.VISIBLE);

		tv_forgot_password = (TextView) root.findViewById(res
				.getId("tv_forgot_password"));

		et_old_password = (EditText) root.findViewById(res
				.getId("et_old_password"));
		et_new_password = (EditText) root.findViewById(res
				.getId("et_new_password"));
		et_old_password.setOnFocusChangeListener(this);
		et_new_password.setOnFocusChangeListener(this);
		iv_new_password_eye = root.findViewById(res
				.getId("iv_new_password_eye"));
		iv_old_password_eye = root.findViewById(res
				.getId("iv_old_password_eye"));

		/* 密码显示控制 */
		iv_old_password_cap = (ImageView) root.findViewById(res
				.getId("iv_old_password_cap"));
		iv_new_password_cap = (ImageView) root.findViewById(res
				.getId("iv_new_password_cap"));
		// Applies the starting mask state and icon before the user can toggle anything.
		changeState(et_new_password, iv_new_password_cap, new_password_state);
		changeState(et_old_password, iv_old_password_cap, old_password_state);

		btn_login = (Button) root.findViewById(res.getId("btn_login"));

		// Both fields start empty, so the button starts unclickable until onTextChanged sees text
		// in both.
		setNextButtonState(false);

		tv_support = (TextView) root.findViewById(res.getId("tv_support"));
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.WUPING) {
			tv_support.setVisibility(View.GONE);
		}

		// 校园版不支持忘记密码
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
			// The link is greyed and disabled, so its click branch in onClick cannot fire for this
			// city.
			tv_forgot_password.setTextColor(Color.parseColor("#555555"));
			tv_forgot_password.setEnabled(false);
		}
		// 客服电话
		CityListModel mModel = CityListDbAdapter.getInstance(getActivity())
				.searchSingleCityByCode(
						SpUtils.getStringToSp(mContext, "selected_city_code"));
		// The number comes from the city record matching the stored "selected_city_code"; both a
		// null value and the literal text "null" fall back to AppConfig.localCallNumber.
		String serviceTelNum = mModel.getServiceTel();
		if (serviceTelNum == null
				|| (null != serviceTelNum && serviceTelNum.equals("null"))) {
			serviceTelNum = AppConfig.localCallNumber;
		}
		String supprot = "客服电话：";
		String text = supprot + serviceTelNum;
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// The prefix "客服电话：" is 5 characters long, so the first span covers offsets 0 to 5 and the
		// second covers offset 5 to the end, where the phone number sits.
		ssb.setSpan(new ForegroundColorSpan(0xFF999999), 0, supprot.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(0xFFEA5062), supprot.length(),
				text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_support.setText(ssb);
	}

	@Override
	protected void setListener() {
		titleView.setLeftOnClicklistener(this);
		tv_forgot_password.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_support.setOnClickListener(this);

		et_new_password.addTextChangedListener(this);
		et_old_password.addTextChangedListener(this);
		iv_new_password_eye.setOnClickListener(this);
		iv_old_password_eye.setOnClickListener(this);
		iv_new_password_cap.setOnClickListener(this);
		iv_old_password_cap.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each branch falls through to onClickEventExit, so the enter and exit trace calls stay
		// paired.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		if (titleView.getLeftButton() == view) {
			hideSoftKeyboard();
			getActivity().finish();
		} else if (tv_forgot_password == view) {
			hideSoftKeyboard();
			pushFragment(new ForgetPasswordFragment());
		} else if (btn_login == view) {
			hideSoftKeyboard();

			final String old_password = et_old_password.getText().toString();
			final String new_password = et_new_password.getText().toString();

			// Length is checked before spaces: "abcde" fails the 6-20 rule, and "abc de" (6
			// characters) passes it but is then rejected for containing a space.
			if (new_password.length() < 6 || new_password.length() > 20) {
				DialogUtil.toast(mContext, "新密码应为6-20位字符");
			} else
				// 包含空格
				if (new_password.contains(" ")) {
					DialogUtil.toast(mContext,
							"新密码只能包含大小写字母、数字和符号（除空格）");
				} else {

					// The ticket arrives asynchronously, and the digests and the network request
					// are built only inside its callback.
					AccessTicketProxy.getAccessTicket(mContext,
							new AccessTicketProxy.OnAccessTicketAvaible() {

								@Override
								public void onTakenTicket(String accessTicket) {
									// Both passwords are converted with getBytes(), which uses the
									// platform default charset, and then digested, so only digests
									// are passed to UserProxy.
									String base64_old_password = SHA1
											.getDigestOfString(old_password
													.getBytes());
									String base64_new_password = SHA1
											.getDigestOfString(new_password
													.getBytes());
									// Strength is computed from the plain new password before
									// digesting and is sent as a decimal string.
									String strength = Integer
											.toString(CommonUtil
													.getPwdStrength(new_password));

									UserProxy.getInstance(mContext)
											.resetLoginPassword(
													base64_old_password,
													base64_new_password,
													strength,
													accessTicket,
													new UserProxy.UserModifyPswCallback() {

														@Override
														public void onSuccess() {
															// The fragment may have been detached by the time
															// the callback runs; with no activity the result is
															// silently dropped.
															final Activity activity = getActivity();
															if (activity == null) {
																return;
															}
															activity
																	.runOnUiThread(
																			new Runnable() {

																				@Override
																				public void run() {
																					DialogUtil
																							.toast(mContext,
																									"修改密码成功");
																					activity
																							.finish();
																				}
																			});

														}

														@Override
														public void onFailed(
																String errorCode) {

															String errorMsg = "修改密码失败！";
															// Only the code "001010" gets the wrong-old-password
															// message; any other code, including null, gets the
															// generic failure text.
															if ("001010"
																	.equals(errorCode)) {
																errorMsg = "用户旧密码错误！ ";
															}

															// Copied into a final local so the anonymous
															// Runnable can capture it.
															final String errorTint = errorMsg;
															final Activity activity = getActivity();
															if (activity == null) {
																return;
															}
															activity
																	.runOnUiThread(
																			new Runnable() {

																				@Override
																				public void run() {
																					DialogUtil
																							.toast(mContext,
																									errorTint);

																				}
																			});
														}
													});
								}
							});

				}
		} else if (view == tv_support) {
			hideSoftKeyboard();

			// Repeats findView's lookup and fallback so the dialled number matches the one
			// displayed.
			CityListModel mModel = CityListDbAdapter.getInstance(getActivity())
					.searchSingleCityByCode(
							SpUtils.getStringToSp(mContext,
									"selected_city_code"));
			String serviceTelNum = mModel.getServiceTel();
			if (serviceTelNum == null || serviceTelNum.equals("null")) {
				serviceTelNum = AppConfig.localCallNumber;
			}
			Uri mUri = Uri.parse("tel:" + serviceTelNum);
			// ACTION_CALL places the call directly instead of opening the dialer, and Android
			// requires the CALL_PHONE permission for it.
			Intent mIntent = new Intent(Intent.ACTION_CALL, mUri);
			startActivity(mIntent);
		} else if (view == iv_new_password_eye) {
			// The eye views clear their field; onTextChanged then fires and disables the submit
			// button.
			et_new_password.setText("");
		} else if (view == iv_old_password_eye) {
			et_old_password.setText("");
		} else if (view == iv_new_password_cap) {
			hideSoftKeyboard();
			// changeState returns the flag it was given, so storing its result flips
			// new_password_state.
			new_password_state = changeState(et_new_password,
					iv_new_password_cap, !new_password_state);
		} else if (view == iv_old_password_cap) {
			hideSoftKeyboard();
			old_password_state = changeState(et_old_password,
					iv_old_password_cap, !old_password_state);
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/* 点击密码是否显示 */
	private boolean changeState(EditText edit, ImageView icon, boolean hide) {
		// A true hide argument selects the password variation and the hide icon; false shows plain
		// text and the show icon.
		if (hide) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			icon.setImageResource(hide_drawable);
		} else {
			edit.setInputType(InputType.TYPE_CLASS_TEXT);
			icon.setImageResource(show_drawable);
		}

		// Moves the caret to the end of the existing text after the input type changes.
		int length = edit.getText().length();
		edit.setSelection(length);
		return hide;
	}

	/**
	 * Both fields are passed because either one may hold focus when this runs.
	 */
	void hideSoftKeyboard() {
		UIUtil.hideSoftInput(mContext, et_old_password);
		UIUtil.hideSoftInput(mContext, et_new_password);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// One watcher serves both fields, so both lengths are re-read no matter which field
		// changed.
		boolean new_length = et_new_password.getText().length() > 0 ? true
				: false;
		boolean old_length = et_old_password.getText().length() > 0 ? true
				: false;

		// 控制退格按钮
		if (et_new_password.isFocused()) {
			// The clear icon shows only for the focused field and only while that field has text.
			iv_new_password_eye.setVisibility(new_length ? View.VISIBLE
					: View.INVISIBLE);
		} else {
			iv_new_password_eye.setVisibility(View.INVISIBLE);
		}

		if (et_old_password.isFocused()) {
			iv_old_password_eye.setVisibility(old_length ? View.VISIBLE
					: View.INVISIBLE);
		} else {
			iv_old_password_eye.setVisibility(View.INVISIBLE);
		}

		// 控制登陆
		if (old_length && new_length) {
			setNextButtonState(true);
		} else {
			setNextButtonState(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Clickability and background change together, so the button's look matches whether it
	 * responds.
	 */
	void setNextButtonState(boolean enable) {
		if (enable) {
			btn_login.setClickable(true);
			btn_login.setBackgroundResource(enable_drawable);
		} else {
			btn_login.setClickable(false);
			btn_login.setBackgroundResource(disable_drawable);
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns false in every case and only hides the keyboard on the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideSoftKeyboard();
		}
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Repeats onTextChanged's icon rule so that moving focus hides the icon on the field that
		// lost it; the submit button is left unchanged here.
		boolean new_length = et_new_password.getText().length() > 0 ? true
				: false;
		boolean old_length = et_old_password.getText().length() > 0 ? true
				: false;

		// 控制退格按钮
		if (et_new_password.isFocused()) {
			iv_new_password_eye.setVisibility(new_length ? View.VISIBLE
					: View.INVISIBLE);
		} else {
			iv_new_password_eye.setVisibility(View.INVISIBLE);
		}

		if (et_old_password.isFocused()) {
			iv_old_password_eye.setVisibility(old_length ? View.VISIBLE
					: View.INVISIBLE);
		} else {
			iv_old_password_eye.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to setTongJiEnd in onPause.
		setTongJiStart("APP_修改密码页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		setTongJiEnd("APP_修改密码页面");
	}

	// 百度统计
	private void setTongJiStart(String pageName) {
		// Reports the same page start to three analytics SDKs; setTongJiEnd mirrors it.
		StatService.onPageStart(getActivity(), pageName);
		// TalkingData
		TCAgent.onPageStart(getActivity(), pageName);
		// umeng
		MobclickAgent.onPageStart(pageName);
	}

	private void setTongJiEnd(String pageName) {
		StatService.onPageEnd(getActivity(), pageName);
		// TalkingData
		TCAgent.onPageEnd(getActivity(), pageName);
		// umeng
		MobclickAgent.onPageEnd(pageName);
	}
}
