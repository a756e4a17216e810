/*
 * Collects a real name, an ID number and two ID card photos, and submits them for verification.
 * findView binds the views, and showUserState uses the active account's level to lock or unlock
 * the form. Picked photos are scaled, compressed to JPEG and held as Base64 strings until
 * submission. submit validates the input, obtains an access ticket and calls
 * UserProxy.verifyRealName. Every outcome goes to mHandler, which closes the progress dialog,
 * shows a toast, and on success notifies the callback and leaves the page.
 */
package com.zalneno.smw.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ImageUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

/**
 * 实名认证：填写真实姓名、身份证号，选择身份证正反面照片后提交审核。
 * 提交成功后账号等级变为“审核中”(0201)，并通知调用方刷新认证状态。
 */
@NBSInstrumented
public class RealNameFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "RealNameFragment";

	/** 选择身份证正面照片 */
	private static final int REQUEST_FRONT_PICTURE = 101;
	/** 选择身份证反面照片 */
	private static final int REQUEST_BACK_PICTURE = 102;

	/**
	 * A failure message may carry the server text or a status code in obj, but the handler always
	 * shows the same fixed text.
	 */
	private static final int MSG_SUBMIT_SUCCESS = 1;
	private static final int MSG_SUBMIT_FAIL = 2;

	/** 上传前照片缩放到的宽度 */
	private static final int PICTURE_WIDTH = 800;

	/** 15位或18位（末位可为X）身份证号 */
	private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[0-9Xx])$");

	/**
	 * 认证状态变化（提交了认证）时回调，用于刷新“我的”页面上的认证标识
	 */
	public interface OnRealnameStateChangedCallback {
		void onRealnameStateChanged();
	}

	/**
	 * Null when the fragment was built with the no-argument constructor; a successful submission
	 * then only shows a toast and pops the page.
	 */
	private OnRealnameStateChangedCallback callback;

	private LinearLayout root;
	private NumButton btn_topleft;
	private NumButton btn_topright;
	private TextView tvTitle;
	private TextView tvStatus;
	private ClearEditText etName;
	private ClearEditText etIdCard;
	private ImageView ivFront;
	private ImageView ivBack;
	private Button btnSubmit;

	/**
	 * Base64 JPEG data, null until a picture is picked; submit requires both.
	 */
	private String frontPicture;
	private String backPicture;
	/**
	 * The progress dialog of the current submission, dismissed by whichever handler message
	 * arrives.
	 */
	private Dialog mdialog;

	/**
	 * Android recreates fragments through the public no-argument constructor, so this one must
	 * stay even though it sets no callback.
	 */
	public RealNameFragment() {
	}

	@SuppressLint("ValidFragment")
	public RealNameFragment(OnRealnameStateChangedCallback callback) {
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("realname_fragment"),
				container, false);
		return root;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		tvTitle = (TextView) root.findViewById(res.getId("tv_toptitle"));
		tvTitle.setText(TextUtils.isEmpty(titleName) ? "实名认证" : titleName);
		btn_topleft = (NumButton) root.findViewById(res.getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(res.getDrawable("btn_back"));
		btn_topright = (NumButton) root.findViewById(res.getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);

		tvStatus = (TextView) root.findViewById(res.getId("tvRealNameStatus"));
		etName = (ClearEditText) root.findViewById(res.getId("etRealName"));
		etIdCard = (ClearEditText) root.findViewById(res.getId("etIdCard"));
		ivFront = (ImageView) root.findViewById(res.getId("ivIdCardFront"));
		ivBack = (ImageView) root.findViewById(res.getId("ivIdCardBack"));
		btnSubmit = (Button) root.findViewById(res.getId("btnRealNameSubmit"));

		showUserState();
	}

	/**
	 * 根据当前账号的等级显示认证状态：已提交或已认证时只显示状态，不能再次提交
	 */
	private void showUserState() {
		UserModel user = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
		if (user == null) {
			tvStatus.setText("请先登录");
			return;
		}
		// A stored literal "null" is skipped as well as an empty name.
		if (!TextUtils.isEmpty(user.getmName()) && !"null".equals(user.getmName())) {
			etName.setText(user.getmName());
		}
		String level = user.getmLevel();
		String state = null;
		// Levels 0201, 0203, 0204 and 0205 mean pending, 02 means verified and 03 means advanced.
		// Any other level, for example "01" or null, leaves the form editable.
		if ("0201".equals(level) || "0203".equals(level) || "0204".equals(level) || "0205".equals(level)) {
			state = "实名认证审核中，请耐心等待";
		} else if ("02".equals(level)) {
			state = "您已通过实名认证";
		} else if ("03".equals(level)) {
			state = "您已通过高级实名认证";
		}
		if (state != null) {
			tvStatus.setText(state);
			// Locking also hides the submit button, so a pending or verified account cannot submit
			// again.
			setInputEnabled(false);
		} else {
			tvStatus.setText("请填写与身份证一致的信息");
			setInputEnabled(true);
		}
	}

	private void setInputEnabled(boolean enabled) {
		etName.setEnabled(enabled);
		etIdCard.setEnabled(enabled);
		ivFront.setEnabled(enabled);
		ivBack.setEnabled(enabled);
		btnSubmit.setEnabled(enabled);
		btnSubmit.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
		ivFront.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The keyboard is hidden on every tap before the action runs, so the picker or a toast is
		// not covered by it.
		UIUtil.hideSoftInput(mContext, etName);
		UIUtil.hideSoftInput(mContext, etIdCard);
		if (v == btn_topleft) {
			popBack();
		} else if (v == ivFront) {
			pickPicture(REQUEST_FRONT_PICTURE);
		} else if (v == ivBack) {
			pickPicture(REQUEST_BACK_PICTURE);
		} else if (v == btnSubmit) {
			submit();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void pickPicture(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// If no app can handle the pick intent, starting the activity throws; the exception is
		// caught and reported with a toast.
		try {
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			DialogUtil.toast(mContext, "无法打开相册");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing URI leaves the earlier photo and its preview untouched.
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// Results for other request codes are left to the base class.
		if (requestCode != REQUEST_FRONT_PICTURE && requestCode != REQUEST_BACK_PICTURE) {
			return;
		}
		Uri uri = data.getData();
		// The photo is scaled by ImageUtil to PICTURE_WIDTH before encoding. If no bitmap comes
		// back, nothing is stored and the user is asked to pick again.
		Bitmap bitmap = ImageUtil.loadMipmap(mContext, uri, PICTURE_WIDTH);
		if (bitmap == null) {
			DialogUtil.toast(mContext, "读取照片失败，请重新选择");
			return;
		}
		// The preview and the stored string come from the same scaled bitmap, so what is shown is
		// what gets uploaded.
		String base64 = toBase64(bitmap);
		if (requestCode == REQUEST_FRONT_PICTURE) {
			frontPicture = base64;
			ivFront.setImageBitmap(bitmap);
		} else {
			backPicture = base64;
			ivBack.setImageBitmap(bitmap);
		}
	}

	private static String toBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG quality 80 keeps the upload small. NO_WRAP produces Base64 on one line with no line
		// breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 校验输入后提交实名认证
	 */
	private void submit() {
		final String name = etName.getText().toString().trim();
		// Upper-casing lets a trailing lowercase x pass as X. For example, 17 digits followed by
		// "x" matches, while 16 digits does not.
		final String idCard = etIdCard.getText().toString().trim().toUpperCase();
		if (name.isEmpty()) {
			DialogUtil.toast(mContext, "请输入真实姓名");
			return;
		}
		if (!ID_CARD.matcher(idCard).matches()) {
			DialogUtil.toast(mContext, "请输入正确的身份证号码");
			return;
		}
		if (frontPicture == null || backPicture == null) {
			DialogUtil.toast(mContext, "请上传身份证正反面照片");
			return;
		}
		// Login is checked only after the input is valid. Without an account the login page opens
		// and the typed input and photos stay in place.
		if (AccountsDbAdapter.getInstance(mContext).getActiveAccount() == null) {
			toLoginPage();
			return;
		}
		if (!isNetwrokAvaiable()) {
			DialogUtil.toast(mContext, "网络未连接，请稍后再试");
			return;
		}
		// The dialog is shown before the asynchronous calls, and mHandler dismisses it whatever
		// the outcome.
		mdialog = DialogUtil.showProgress(getActivity(), "提交中");
		AccessTicketProxy.getAccessTicket(getActivity(), new AccessTicketProxy.OnAccessTicketAvaible() {
			@Override
			public void onTakenTicket(String accessTicket) {
				// The selected city code is sent as the site id.
				String siteid = SpUtils.getStringToSp(mContext, "selected_city_code");
				UserProxy.getInstance(mContext).verifyRealName(frontPicture, backPicture, null, siteid, idCard,
						name, accessTicket, new UserProxy.VertifyLoginCallback() {
							@Override
							public void onSuccess(String result) {
								mHandler.obtainMessage(MSG_SUBMIT_SUCCESS).sendToTarget();
							}

							@Override
							public void onFailed(String result) {
								mHandler.obtainMessage(MSG_SUBMIT_FAIL, result).sendToTarget();
							}
						});
			}

			@Override
			public void onFailed(int status) {
				mHandler.obtainMessage(MSG_SUBMIT_FAIL, Integer.toString(status)).sendToTarget();
			}

			@Override
			public void onLoginCancel() {
				// A cancelled login is reported as a failed submission.
				mHandler.obtainMessage(MSG_SUBMIT_FAIL, null).sendToTarget();
			}
		});
	}

	/**
	 * The no-argument Handler runs on the thread that builds the fragment, so proxy callbacks on
	 * other threads reach the UI only through this handler.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the activity check, so it closes even if the page has
			// been detached.
			if (mdialog != null) {
				mdialog.dismiss();
			}
			// Once the page is detached, no toast, callback or pop runs.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUBMIT_SUCCESS:
				DialogUtil.toast(mContext, "提交成功，请等待审核");
				if (callback != null) {
					callback.onRealnameStateChanged();
				}
				// The callback runs first so the "mine" page can refresh before this page is
				// removed.
				popBack();
				break;
			case MSG_SUBMIT_FAIL:
				DialogUtil.toast(mContext, "提交失败，请稍后重试");
				break;
			default:
				break;
			}
		}
	};

	private void toLoginPage() {
		Intent intent;
		// The school city build opens SchoolLoginActivity, and every other city opens
		// LoginActivity; both receive the CLOSE_REALNAME extra.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
			intent = new Intent(getActivity(), SchoolLoginActivity.class);
		} else {
			intent = new Intent(getActivity(), LoginActivity.class);
		}
		intent.putExtra("CLOSE_REALNAME", true);
		startActivity(intent);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return "实名认证";
	}
}
