/*
 * Runs the nickname and avatar step of registration inside LoginActivity, then chains
 * registration, automatic login, a points request and a user-info fetch. Save goes to toRegist,
 * and each server callback posts a message to mHandler, which starts the next step on the UI
 * thread: REGIST_SUCESS leads to toLogin, GET_POINT_SUCCESS leads to getUserInfo, and
 * GET_LOGIN_POINT_SUCCESS finishes the activity. The avatar path runs from the popup through a
 * camera or gallery intent, cropPicture and onActivityResult, and ends in base64headphotostr,
 * which toRegist sends. The chosen avatar bitmap is also kept on LoginActivity so onResume can
 * restore it, and onDestroy clears it.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.common.UserSession;
import com.zalneno.hce.http.protocol.IContentReportor;
import com.zalneno.hce.http.protocol.ResponseContentTamplate;
import com.zalneno.hce.utils.Contants;
import com.zalneno.hce.utils.HttpMessageUtils;
import com.zalneno.hce.utils.PreferencesUtils;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.plugin.DFHPlugin;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.ui.widget.ClearEditText;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.UpdateUserAvatar;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.FileUtil;
import com.zalneno.smw.utils.ImageUtil;
import com.zalneno.smw.utils.MIUIUtils;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.igexin.sdk.PushManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;

/**
 * 输入昵称的Fragment
 *
 */
public class NicknameFragment extends BaseFragment implements IContentReportor, View.OnClickListener {

	private static final String TAG = "NicknameFragment";
	public LinearLayout llMainContainer;
	public LinearLayout llTitlebar;
	public NumButton btn_topleft;
	public NumButton btn_topright;
	public TextView tvTitle;
	private Button btnSave;// 保存按钮
	public CircleImageView rivHeadPhoto;// 头像的控件
	private ClearEditText etNickName;// 昵称
	private LinearLayout ll;
	/**
	 * Holds the Base64 JPEG of the chosen avatar. It is set in onResume or after cropping, and is
	 * null when no avatar was chosen; toRegist passes it as it stands.
	 */
	private String base64headphotostr;// 上传头像的哪个字符串
	LayoutInflater mInflater;// layoutinfaltor
	private UpdateUserAvatar mUpdateUserAvatar;// 自己的视图中的头像变化的popupwindow
	private Bitmap mUpdateAvatar;// 更新的用户的头像
	/**
	 * Set only when the camera is launched, so that onActivityResult can crop the file the camera
	 * wrote to.
	 */
	private File mStorageFile;// 需要返回的头像File
	private Dialog mdialog;
	private Uri mCaptureFileUri;// 返回的头像的Uri
	private boolean isPhoneRegist = false;// 是否是手机注册
	ProgressDialog pd;
	/**
	 * These request codes tell onActivityResult which of the three launched activities is
	 * returning.
	 */
	private final int REQUEST_CODE_TAKE_PICTURE = 0;// 调用系统拍照
	private final int REQUEST_CODE_CHOOSE_LIB = 1;// 调用系统图库
	private final int REQUEST_CODE_CROP = 2;// 调用系统图片剪裁
	/**
	 * These are msg.what values for mHandler. Proxy callbacks post them so that dialogs, toasts
	 * and finish() run on the handler's thread.
	 */
	private final static int REGIST_SUCESS = 1;// 注册成功
	private final static int LOGIN_SUCCESS = 2;// 登录成功
	private final static int REGIST_FAILED = 3;// 注册失败
	private final static int LOGIN_FAILED = 4;// 登录失败
	private final static int GET_POINT_SUCCESS = 6;//注册得分成功
	private final static int ALERT_SUCCESS = 7;//注册提示框
	private final static int GET_LOGIN_POINT_SUCCESS= 8;//获取登录得分成功
	private final static int GET_USERINFO_FAILED= 10;//获取用户信息失败
	/**
	 * Written in toLogin's login success callback and read when GET_POINT_SUCCESS arrives, to
	 * fetch the user details.
	 */
	private String accessTickt;//登录令牌


	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so all
	 * message cases below run there.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Dismisses the progress dialog opened by toRegist; the dialog stays up on success so
			// it spans the whole chain.
			case REGIST_FAILED:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "注册失败 ");
				break;
			// Registration succeeded, so the same credentials are used to log in.
			case REGIST_SUCESS:// 注册成功
				toLogin();// 去登陆
				break;
			case LOGIN_FAILED:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(mContext, "登录失败 ");
				break;
			// Posted for both success and failure of the points request, so registration always
			// moves on to the user-info fetch.
			case GET_POINT_SUCCESS:
				DialogUtil.toast(getActivity(), "注册成功 ");
				getUserInfo(accessTickt);
				break;
			// Device info is uploaded only while the HAVE_UPLOADED_DEVICE_INFO preference is
			// empty. A Cordova callback whose key came in the activity's "CallbackContext" extra
			// receives msg.obj as its result.
			case LOGIN_SUCCESS:
				final String s = SpUtils.getStringToSp(getActivity(),"HAVE_UPLOADED_DEVICE_INFO");
				if(s.isEmpty()){
					uploadBaseInfo();
				}
				String CallbackContext = getActivity().getIntent().getStringExtra("CallbackContext");
				CallbackContext callbackContext = DFHPlugin.retriveCallback(CallbackContext);
				if(callbackContext != null){
					callbackContext.success((String)msg.obj);	
				}
				updateLoginStatus();// 更新登录状态
				break;
			// This is the last step of the chain: it closes the dialog, refreshes the cached user
			// model for the event's user id, broadcasts login, and closes the activity.
			case GET_LOGIN_POINT_SUCCESS:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				String userId = "";
		    	UserModel userModel = UserModelHolder.getInstance().refreshUserModel(mContext);// 用户模型更新
				if(userModel != null){
					userId = userModel.getmUserid();
				}
				String selected_city =SpUtils.getStringToSp(getActivity(), "selected_city_code");
				StatisticProxy.getInstance().onEvent(getActivity(), "m0502", selected_city, CommonUtil.getVersion(getActivity()), "regsuccess", "注册", "",userId);
				updateLoginStatus();// 更新登录状态
				getActivity().finish();
				break;
			// Registration and login have already succeeded, so the model is still refreshed and
			// the activity is closed anyway.
			case GET_USERINFO_FAILED:
				UserModelHolder.getInstance().refreshUserModel(mContext);
				DialogUtil.imgtoast(mContext,
						"获取用户信息失败", (String)msg.obj);
				getActivity().finish();
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads the isPhoneRegist flag from preferences, with the field's false as the default.
		// The layout is looked up by name through ResUtil, and ll is kept as the root for findView
		// and reportBackContent.
		mInflater = inflater;
		isPhoneRegist = SpUtils.getBooleanToSp(mContext, "isPhoneRegist",
				isPhoneRegist);
		ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext)
				.getLayout("nickname_fragment"), container, false);
		return ll;
	}

	@Override
	public void onResume() {//页面统计埋点
		super.onResume();
		setTongJiStart("APP_完善个人信息页");
		// Restores an avatar kept on LoginActivity, for example after a back-stack return, and
		// re-encodes it with the same JPEG 75 settings as the crop path. The cast requires the
		// host to be LoginActivity.
		if (((LoginActivity)getActivity()).getmRegistAvatar() != null) {//从登录界面返回带过来的图片
			mUpdateAvatar = ((LoginActivity)getActivity()).getmRegistAvatar();
			rivHeadPhoto.setImageBitmap(mUpdateAvatar);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			mUpdateAvatar.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			base64headphotostr = encodeBase64((baos.toByteArray()));
		} // 用户添加头像
		String userId = "";
    	UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();// 用户模型更新
		if(userModel != null){
			userId = userModel.getmUserid();
		}
		String selected_city =SpUtils.getStringToSp(getActivity(), "selected_city_code");
		Long entryTime=System.currentTimeMillis();	
		StatisticProxy.getInstance().onPageViews(getActivity(), "m0502", selected_city, CommonUtil.getVersion(getActivity()),"", userId, "注册_完善信息", "NicknameFragment", entryTime);//注册埋点

	}
	
	@Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume under the same page name.
        setTongJiEnd("APP_完善个人信息页");
    }

	
	
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared avatar so the next visit starts without one; this runs after
		// super.onDestroy and needs getActivity() to be a LoginActivity.
		mUpdateAvatar=null;
		((LoginActivity)getActivity()).setmRegistAvatar(mUpdateAvatar);
	}

	@Override
    public String getUmsAgentPageName() {
        return "注册_完善信息";
    }
	@Override
	protected void findView() {
		// Looks every view up by resource name, sets the title, turns the left button into a back
		// icon and hides the right button.
		llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("top_title"));
		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("tv_toptitle"));
		tvTitle.setText("完善信息");
		btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext)
				.getDrawable("btn_back"));
		btn_topright = (NumButton) ll.findViewById(ResUtil
				.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
		etNickName = (ClearEditText) ll.findViewById(ResUtil.getResofR(
				mContext).getId("etNickName"));
		rivHeadPhoto = (CircleImageView) ll.findViewById(ResUtil.getResofR(
				mContext).getId("rivHeadPhoto"));
		btnSave = (Button) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btnSave"));
	}

	@Override
	protected void setListener() {
		btnSave.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
		rivHeadPhoto.setOnClickListener(this);
		etNickName.addTextChangedListener(watcher);
	}

	/**
	 * Save is enabled only when the trimmed nickname is non-empty, but the clear icon follows the
	 * raw length. So "  " disables Save while still showing the clear icon.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String nicknameStr = etNickName.getText().toString().trim();
			if (nicknameStr.length() > 0) {
				// 当输入框里面的值为非空的时候
				btnSave.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login"));
				btnSave.setClickable(true);
			} else {
				btnSave.setBackgroundResource(ResUtil.getResofR(mContext)
						.getDrawable("btn_login_disable"));
				btnSave.setClickable(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			etNickName.setClearIconVisible(s.length() > 0);
		}
	};

	@Override
	public void onClick(View v) {
		// Any click other than on the text field hides the keyboard. The popup's buttons also land
		// here, because the fragment is passed to UpdateUserAvatar as their listener.
		if (v != etNickName) {
			UIUtil.hideSoftInput(mContext, etNickName);
		}
		if (v == btn_topleft) {
			UIUtil.hideSoftInput(mContext, etNickName);
			// Back pops this fragment off the activity's back stack instead of finishing the
			// activity.
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (v == btnSave) {
			Log.i("Nicker", "prepare");
			String nicknameStr = etNickName.getText().toString();
			if (TextUtils.isEmpty(nicknameStr)) {
				DialogUtil.toast(mContext, "请填写昵称");
				return;
			}
			// getCharNumber counts CJK ideographs as 2 and everything else as 1. So "张三" gives 4
			// and passes, while the single letter "a" gives 1 and is rejected.
			if (getCharNumber(nicknameStr) < 2 || getCharNumber(nicknameStr) > 30) {
				DialogUtil.toast(mContext, "昵称格式为2-30位字符");
				return;
			}
			boolean networkStatus = ((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable();
			if (!networkStatus) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
				return;
			}
			UIUtil.hideSoftInput(getActivity(), etNickName);
			toRegist();
		} else if (v == rivHeadPhoto) {// 头像更新
			boolean networkStatus = ((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable();
			if (!networkStatus) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
				return;
			}
			// The popup is created lazily once and reused; later clicks on its buttons are matched
			// against its fields below.
			if (mUpdateUserAvatar == null) {
				mUpdateUserAvatar = new UpdateUserAvatar(mContext,
						(View.OnClickListener) (NicknameFragment.this));
			}
			mUpdateUserAvatar.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
		} else if (mUpdateUserAvatar != null && v == mUpdateUserAvatar.capture_pic_bt) {// 调用系统相机
				boolean networkStatus = ((AppContext) getActivity()
						.getApplicationContext()).getNetworkAvailable();
				if (!networkStatus) {
					DialogUtil.toast(mContext, "网络未连接，请稍后再试");
					return;
				}
				try {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The photo is written to a named file in the external storage root, and its
					// Uri is kept so the crop step can open it after the camera returns.
					File storageDir = Environment.getExternalStorageDirectory();
					mStorageFile = new File(storageDir,
							FileUtil.getImageName(AppContext.registName,
									FileUtil.INDEX_LARGE));
					mCaptureFileUri = Uri.fromFile(mStorageFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureFileUri);
					startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
					if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
						mUpdateUserAvatar.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else if (mUpdateUserAvatar != null && v == mUpdateUserAvatar.select_pic_bt) {// 用户选择从相册中选择
			boolean networkStatus = ((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable();
			if (!networkStatus) {
				DialogUtil.toast(mContext, "网络未连接，请稍后再试");
				return;
			}
			try {
				// Opens any openable image; the returned content Uri is handed to cropPicture in
				// onActivityResult.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_LIB);
				if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
					mUpdateUserAvatar.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mUpdateUserAvatar != null
				&& v == mUpdateUserAvatar.close_update_avatar) {// 取消
			if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
				mUpdateUserAvatar.dismiss();
			}
		}
	}

	/**
	 * Logs in with the registered name and the SHA-1 digest of the registered password.
	 */
	public void toLogin() {//登录
			
		final String userName = AppContext.registName;
		final String password = SHA1.getDigestOfString((AppContext.registPsw).getBytes());
		UserProxy.getInstance(mContext).vertifyUserLoginInfo(userName, password,
				"", new UserProxy.VertifyLoginCallback() {

					@Override
					public void onSuccess(String accessTicket) {
						Map<String, Object> reqData = new HashMap<String, Object>();

						reqData.put(
								Contants.PROTOCOL_REQ_BODY_DATA.loginName
										.name(), userName);
						// Starts the fast login, whose response arrives in reportBackContent
						// because this fragment is passed as the reporter.
						HttpMessageUtils.httpFastLogin(getActivity()
								.getApplicationContext(),
								LoginFragment.TAG_LOGIN,
								NicknameFragment.this, reqData);
						accessTickt = accessTicket;
						
						// 注册成功，自动登录成功获取登录令牌后，产生注册得分
						
						String siteid = SpUtils.getStringToSp(mContext, "selected_city_code");
						// Requests the registration points with the fresh ticket; either outcome
						// posts GET_POINT_SUCCESS so the chain keeps going.
						PointProxy.getInstance(mContext).productPoint("PT00000000001002", siteid, accessTicket, new PointProxy.DefaultRequestPointsCallback(){
							@Override
							public void onSuccess(String point) {
								mHandler.obtainMessage(GET_POINT_SUCCESS, point).sendToTarget();
							}

							@Override
							public void onFail(String code, String msg) {
								mHandler.sendEmptyMessage(GET_POINT_SUCCESS);
							}
						});
					}
					@Override
					public void onFailed(String errorMsg) {
						// The progress dialog is dismissed only in the LOGIN_FAILED case of
						// mHandler.
						mHandler.obtainMessage(LOGIN_FAILED).sendToTarget();
					}

				});

	}

	/**
	 * Fetches the user details for the ticket and reports only success or failure to mHandler;
	 * neither case carries a message object.
	 */
	private final void getUserInfo(String accessTicket){
		UserProxy.getInstance(mContext).getUserDetailInfo(accessTicket, new UserProxy.UserOperationCallback() {
			
			@Override
			public void onSuccess() {
				String selected_city =SpUtils.getStringToSp(mContext, "selected_city_code");
				mHandler.sendEmptyMessage(GET_LOGIN_POINT_SUCCESS);//获取用户信息成功
			}
			
			@Override
			public void onFailed(int errorCode) {
				mHandler.obtainMessage(GET_USERINFO_FAILED).sendToTarget();
			}
		});
	}
	
	/**
	 * Sums a width per UTF-16 char: 2 for chars in U+4E00–U+9FA5 and 1 for all others. For example
	 * "张三ab" gives 2+2+1+1=6, and an emoji stored as a surrogate pair gives 2.
	 */
	public static int getCharNumber(String str) {
		String Reg = "^[\u4e00-\u9fa5]{1}$";
		int count = 0;
		for(int i = 0; i<str.length(); i++) {
			final String b = Character.toString(str.charAt(i));
			if(b.matches(Reg)){
				count += 2;
			}else{
				count += 1;
			}
		}
		return count;
	}
	/**
	 * 注册方法
	 */
	public void toRegist() {
		Log.i("Nicker", "toRegist");
		// Checks again after filterEmoji and trim because onClick only checked the raw text. For
		// example "a " passes there with a count of 2 but is trimmed to "a", counts 1 here and is
		// rejected.
		String nicknameStr = CommonUtil.filterEmoji(etNickName.getText()
				.toString().trim());
		int naramesize = getCharNumber(nicknameStr);
		if (TextUtils.isEmpty(nicknameStr)) {
			DialogUtil.toast(mContext, "请填写昵称");
			return;
		}
		
		if (naramesize < 2 || naramesize > 30) {
			DialogUtil.toast(mContext, "昵称格式为2-30位字符");
			return;
		}
		// This dialog stays open through registration and login and is dismissed by the failure
		// cases or by GET_LOGIN_POINT_SUCCESS.
		mdialog = DialogUtil.showProgress(getActivity(), "提交中");
		String pwdStrength = Integer.toString(CommonUtil
				.getPwdStrength(AppContext.registPsw));
		String password = SHA1.getDigestOfString((AppContext.registPsw)
				.getBytes());
		String citeid = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		// When the build's current city is DEFAULT, the stored selected city is ignored and a
		// fixed site id is sent.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
			citeid = "100000";
		}

		// These preferences are written before the request is sent, so they persist whether
		// registration succeeds or fails.
		SpUtils.putValueToSp(mContext, "user_info01", AppContext.registName);
		SpUtils.putValueToSp(mContext, "user_info02", password);
		SpUtils.putValueToSp(mContext, "user_info03", 1);
		// registName fills both the first and the fourth arguments, and base64headphotostr may be
		// null when no avatar was picked.
		UserProxy.getInstance(mContext).UserRegist(
				AppContext.registName,
				password,
				pwdStrength,
				AppContext.registName,
				citeid,
				AppContext.vcode,
				nicknameStr,
				base64headphotostr,
				"",
				"",
				new UserProxy.VertifyRegistCallback() {
					@Override
					public void onSuccess(Object mUser) {// 注册成功
						Log.i("Nicker", "onSuccess");
						mHandler.obtainMessage(REGIST_SUCESS).sendToTarget();
					}

					@Override
					public void onFailed(String errorMsg) {// 注册失败
						Log.i("Nicker", "onFailed: " + errorMsg);
						mHandler.obtainMessage(REGIST_FAILED).sendToTarget();
					}
				});
	}




	/**
	 * 发送登录成功广播
	 */
	private void updateLoginStatus() {
		// Broadcasts the "user_login_success" action so other components can react to the new
		// login.
		Intent intent = new Intent("user_login_success");
		mContext.sendBroadcast(intent);
	}

	protected String encodeBase64(byte[] data) {
		// With Base64.DEFAULT the output is wrapped with line breaks every 76 characters, and null
		// input gives null rather than an empty string.
		return data == null ? null
				: android.util.Base64.encodeToString(data,
						android.util.Base64.DEFAULT);
	}

	private void cropPicture(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// On KITKAT and later the Uri is first turned into a file path and then a file Uri; older
		// releases pass the Uri straight to the crop activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			
			String realPath = CommonUtil.getPath(mContext, uri);
			intent.setDataAndType(Uri.fromFile(new File(realPath)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");
		// 裁剪输出尺寸及比例，1：1
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("scale", true);// 去黑边
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as a cancel, is ignored and leaves the current avatar in place.
		// Exceptions in every branch are caught and dropped, so a failed step leaves the avatar
		// unchanged.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PICTURE:
				try {
					cropPicture(mCaptureFileUri);
				} catch (final Exception e) {
					
				}
				break;
			case REQUEST_CODE_CHOOSE_LIB:
				try {
					if (data != null) {
						cropPicture(data.getData());
					}
				} catch (final Exception e) {
					
				}
				break;
			case REQUEST_CODE_CROP:
				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						if (pd == null) {
							pd = new ProgressDialog(mContext);
							pd.setCanceledOnTouchOutside(false);
						}
						pd.setContentView(ResUtil
								.getResofR(mContext)
								.getLayout("progress"));
						mUpdateAvatar = (Bitmap) extras.getParcelable("data");
						
						// Bitmaps wider than 128 pixels are scaled by
						// ImageUtil.scalerBitmapAndReleaseSource, so a 320 pixel crop ends up 128
						// pixels wide before JPEG compression at quality 75.
						if (mUpdateAvatar.getWidth() > 128) {
							mUpdateAvatar = ImageUtil.scalerBitmapAndReleaseSource(mUpdateAvatar, 128,
									Bitmap.Config.RGB_565);
						}
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						mUpdateAvatar.compress(Bitmap.CompressFormat.JPEG, 75,
								stream);
						rivHeadPhoto.setImageBitmap(mUpdateAvatar);
                        //更新图片Bitmap
                        if(mUpdateAvatar!=null){
                        	((LoginActivity)getActivity()).setmRegistAvatar(mUpdateAvatar);
                        }
						base64headphotostr = encodeBase64((stream.toByteArray()));

					}
				} catch (final Exception e) {
					
				}
				break;
			}

		}

	}

	@Override
	public void reportBackContent(ResponseContentTamplate responseContent) {//登陆成功后的返回参数
		String rtnCode = (String) responseContent
				.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnCode.name());
		// Responses with no rtnCode or an empty one are ignored; only "000000" goes on to the
		// success handling below.
		if ("".equals(rtnCode) || rtnCode == null) {
			return;
		}
		if (!("000000".equals(rtnCode))) {
			String rtnMsg = (String) responseContent
					.getInMapHead(Contants.PROTOCOL_RESP_HEAD.rtnMsg.name());
			

		} else {
			// After the fast login, the session id and usn are stored. A card process request is
			// sent only when no card number is saved yet, and its response comes back through this
			// same method.
			if (responseContent.getResponseCode().equals(LoginFragment.TAG_LOGIN)) {//登陆后处理返回
				UserSession.getInstance().setSessionId((String) responseContent.getData());
				String usn = (String)responseContent.getUserData();
				Log.v("hce-usn", usn);
				PreferencesUtils.getInstance().saveString(ll.getContext(),
						Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name(), usn);
				String cardNo = PreferencesUtils.getInstance().takeString(ll.getContext(),
						Contants.ADF_SMK_CODE, Contants.DF_CODE);
				if ("".equals(cardNo) || cardNo == null) {
					HttpMessageUtils.httpGetProcess(ll.getContext(),
							LoginFragment.TAG_GET_PREOCESS, this);
				}
			} else if (responseContent.getResponseCode().equals(LoginFragment.TAG_GET_PREOCESS)) {
				// Saves the card face number from the process response under the same keys that
				// the login branch checks.
				String cardNo = (String)responseContent.getInMapData("cardFaceNo");
				PreferencesUtils.getInstance().saveString(ll.getContext(),
						Contants.ADF_SMK_CODE, Contants.DF_CODE, cardNo);
			}
		}
		
		
	}
	
	/**
	 *  返回键的按键监听
	 * @return boolean
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns true only when it closes the avatar popup, so the first Back press closes the
		// popup and the next one is left to the caller.
		boolean handled = false;
		if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
			mUpdateUserAvatar.dismiss();
			handled = true;
		}
		return handled;
	}
	/**
     * 上传用户的信息
     */
    private void uploadBaseInfo() {
        String userId = "";
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();// 用户模型更新
        if (userModel != null) {
            userId = userModel.getmUserid();
        }
        //别名绑定
        if(MIUIUtils.isMIUI(getActivity())){
            MiPushClient.setAlias(mContext.getApplicationContext(), userId, null);
        }else {
            PushManager.getInstance().bindAlias(mContext.getApplicationContext(), userId);
        }
        String devicecode = CommonUtil.getDeviceID(mContext);// 手机的IMEI/序列号
        String systemversion = CommonUtil.getSdkVersion(getActivity());// android版本号
        // Sends the device id, SDK version, the Wi-Fi MAC and a fixed "1" with the user id in one
        // call.
        WifiManager mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = mWifiManager.getConnectionInfo().getMacAddress();//mac地址
        UserProxy.getInstance(getActivity()).uploadDeviceData(userId, devicecode, "1", mac, systemversion);
    }

	/**
	 * Starts page timing in three analytics SDKs at once; setTongJiEnd must be called with the
	 * same name to close it.
	 */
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
	
}// ~
