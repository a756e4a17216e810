/*
 * Shows the active account's avatar, gender and nickname, and lets the user log out, open the
 * nickname or gender editor, or replace the avatar. The avatar path runs from a click on the head
 * row to a bottom popup, then the camera or gallery, then the system crop screen, then a ticket
 * refresh, and finally a base64 JPEG upload. The upload callbacks post to mRefreshHandler, which
 * redraws the head, notifies the listener, requests points and refreshes MainActivity. The fields
 * userModel, rl, mStorageFile, mCaptureFileUri, mUpdateAvatar and pd carry state between these
 * steps, so findView needs the view and account that onCreateView set.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.ui.widget.UpdateUserAvatar;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.cordova.LOG;

@NBSInstrumented
public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout llHead;
	private LinearLayout llSex;
	private LinearLayout llNickName;
	private TextView tvSex;
	private TextView tvNickName;

	private RelativeLayout rl;
	private CircleImageView rcivHead;
	private LayoutInflater mInflater;
	private AccountsDbAdapter accountsDbAdapter;
	private UserModel userModel;
	private ProgressDialog pd;

	private OnPersonalStateChangedListener listener;

	private TextView logout_button;

	private UpdateUserAvatar mUpdateUserAvatar;
	/**
	 * Action code passed as the first argument of PointProxy.productPoint after a successful
	 * avatar upload.
	 */
	private static final String SET_AVATAR = "PT00000000001003";
	/**
	 * Request codes that onActivityResult switches on: camera capture, gallery pick and crop
	 * result.
	 */
	private static final int REQUEST_CODE_TAKE_PICTURE = 0;
	private static final int REQUEST_CODE_CHOOSE_LIB = 1;
	private static final int REQUEST_CODE_CROP = 2;
	/**
	 * Set when the camera is launched and read back on its result, because the photo is written to
	 * this Uri instead of being returned in the result intent.
	 */
	private Uri mCaptureFileUri;
	public ImageView btn_topleft;
	public TextView tvTitle;
	private DisplayImageOptions options;
	private ImageView sex_more_ic;
	/** Temporary file the camera writes the captured photo to */
	private File mStorageFile;
	public static final int MSG_UPDATE_AVATAR_SUCCESS = 1;
	public static final int MSG_UPDATE_AVATAR_FAIL = 2;
	/**
	 * The cropped bitmap that was just uploaded, kept so the success message can show it directly
	 * instead of reloading it from the server.
	 */
	private Bitmap mUpdateAvatar;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * upload callbacks that send messages here get their view work done on that thread.
	 */
	private Handler mRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_AVATAR_SUCCESS:
				// Stores the upload time under CURRENT_PIC_TIME in shared preferences.
				SpUtils.putValueToSp(mContext, "CURRENT_PIC_TIME",
						Long.toString(System.currentTimeMillis()));

				Log.i("Person", "MSG_UPDATE_AVATAR_SUCCESS");
				if (PersonalInfoFragment.this.pd != null)
					PersonalInfoFragment.this.pd.dismiss();
				// Reloads the active account from the database so the header-url check uses
				// current data.
				userModel = accountsDbAdapter.getActiveAccount();
				if (userModel != null && !userModel.getmHeaderPhotoUrl().isEmpty()) {
					if (mUpdateAvatar != null) {
						PersonalInfoFragment.this.rcivHead
								.setImageBitmap(mUpdateAvatar);
					} else {
						// Fallback URL is avatar base + user id + ".jpg" + a tag from
						// MyHomePageFragment, e.g. base + "1234.jpg" + tag.
						String url = ServerConfig.getAvatarUrl() + userModel.getmUserid() + ".jpg" 
								+ MyHomePageFragment.getTag(mContext);
						showUserHead(rcivHead, url);
					}
				} else {
					LOG.i("Person", "header photo url is empty");
				}
				if (listener != null)
					listener.onHeadChanged();
				// Requests points for the avatar action using the saved city code and access
				// ticket; on success the points are shown in an image toast and the user model is
				// refreshed on the UI thread.
				PointProxy.getInstance(mContext).productPoint(SET_AVATAR,
						SpUtils.getStringToSp(getActivity(), "selected_city_code"),
						SpUtils.getStringToSp(getActivity(), "current_access_ticket"),
						new PointProxy.DefaultRequestPointsCallback() {
							@Override
							public void onSuccess(final String points) {
								Log.d("Point", "PersonalInfoFragment-points = " + points);
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										DialogUtil.imgtoast(mContext, "\u8bbe\u7f6e\u5934\u50cf\u6210\u529f ",
												points);
										UserModelHolder.getInstance().refreshUserModel(getActivity());
									}
								});
							}

							@Override
							public void onFail(String rtnCode, String rtnMsg) {
								Log.d("Point", "PersonalInfoFragment-rtnCode = " + rtnCode + " rtnMsg = " + rtnMsg);
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {

									}
								});
							}
						});
				// Only a MainActivity host is told to refresh its self page; other hosts are
				// skipped.
				Activity activity = getActivity();
				if (activity instanceof MainActivity) {
					((MainActivity)activity).refreshSelfFragmentData(true);
				}
				break;
			// Dismisses the progress dialog and shows a failure toast; the old avatar stays in
			// place.
			case MSG_UPDATE_AVATAR_FAIL:
				if (PersonalInfoFragment.this.pd != null)
					PersonalInfoFragment.this.pd.dismiss();
				DialogUtil
						.toast(mContext, "\u66f4\u65b0\u5934\u50cf\u5931\u8d25");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Set by the one-argument constructor; when true, setViewData opens the avatar popup once as
	 * if the head row had been tapped.
	 */
	private boolean alertPopwindow;
	
	public PersonalInfoFragment() {
	}

	public PersonalInfoFragment(boolean autoPop) {
		this.alertPopwindow = autoPop;
    }
	
	public interface OnPersonalStateChangedListener {
		public void onLogout();

		public void onHeadChanged();
		public void onRefreshContent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All three placeholders (loading, empty URI, failure) use the default head drawable;
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
				.showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
				.showImageOnFail(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		mInflater = inflater;
		// Inflated with a null root, so layout params on the root element are not applied from a
		// parent.
		rl = (RelativeLayout) mInflater.inflate(ResUtil.getResofR(mContext).getLayout("persional_info_activity"), null);
		accountsDbAdapter = AccountsDbAdapter.getInstance(mContext);
		userModel = accountsDbAdapter.getActiveAccount();
		if (userModel != null) {
			// A fresh camera target name is built each time the view is created, e.g.
			// temp1700000000000.jpg in external storage; it is only set when an active account
			// exists.
			mStorageFile = new File(Environment.getExternalStorageDirectory(),
					"temp" + System.currentTimeMillis() + ".jpg");
		}
		return rl;
	}

	@Override
	protected void findView() {
		rcivHead = (CircleImageView) rl.findViewById(ResUtil.getResofR(mContext).getId("rcivHead"));
		// The avatar is loaded only when the account has a non-empty header photo URL; otherwise
		// the image view keeps its layout default.
		if (userModel != null && !userModel.getmHeaderPhotoUrl().isEmpty()) {
			String url = ServerConfig.getAvatarUrl() + userModel.getmUserid() + ".jpg" 
					+ MyHomePageFragment.getTag(mContext);
			showUserHead(rcivHead, url);
		}

		tvNickName = (TextView) rl.findViewById(ResUtil.getResofR(mContext).getId("tvNickName"));

		logout_button = (TextView) rl.findViewById(ResUtil
				.getResofR(mContext).getId("logout_button"));

		tvSex = (TextView) rl.findViewById(ResUtil.getResofR(mContext).getId("tvSex"));

		llHead = (LinearLayout) rl.findViewById(ResUtil.getResofR(mContext).getId("llHead"));
		llNickName = (LinearLayout) rl.findViewById(ResUtil.getResofR(mContext).getId("llNickName"));
		llSex = (LinearLayout) rl.findViewById(ResUtil.getResofR(mContext).getId("llSex"));
		sex_more_ic = (ImageView) rl.findViewById(ResUtil.getResofR(mContext).getId("sex_more_ic"));
		
		tvTitle = (TextView) rl.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		btn_topleft = (ImageView) rl.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setImageResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		tvTitle.setText("\u4e2a\u4eba\u4fe1\u606f");
		// Fills the text fields once all views are bound; setViewData needs tvSex, tvNickName,
		// sex_more_ic and llHead to be non-null.
		setViewData();
	}
	
	private void showUserHead(ImageView headImg, String url) {
		Log.i("Person", "showUserHead: url = " + url);
		// Loads asynchronously through the shared ImageLoader with the options built in
		// onCreateView.
		ImageLoader.getInstance().displayImage(url, headImg, options, null);
	}

	@Override
	protected void setListener() {
		llHead.setOnClickListener(this);
		llSex.setOnClickListener(this);
		llNickName.setOnClickListener(this);
		llHead.setOnClickListener(this);
		logout_button.setOnClickListener(this);
		rcivHead.setOnClickListener(this);
		btn_topleft.setOnClickListener(this);
		// The root view is also registered; its clicks match no branch in onClick and only pass
		// through the trace enter and exit calls.
		rl.setOnClickListener(this);
	}

	private void setViewData() {
		if (userModel != null) {
			// "1" or "01" maps to one label, "2" or "02" to another, and any other value shows a
			// third, unset label.
			if (userModel.getmSex().equalsIgnoreCase("1")
					|| userModel.getmSex().equalsIgnoreCase("01")) {
				tvSex.setText("\u7537");
			} else if (userModel.getmSex().equalsIgnoreCase("2")
					|| userModel.getmSex().equalsIgnoreCase("02")) {
				tvSex.setText("\u5973");
			} else {
				tvSex.setText("\u672a\u8bbe\u7f6e");
			}
			String userLevel = AccountsDbAdapter.getInstance(getActivity())
					.getActiveAccount().getmLevel();
			// these account levels may not change their gender
			if ("0201".equals(userLevel) || userLevel.equals("0203")
					|| userLevel.equals("0204") || userLevel.equals("0205")
					|| userLevel.equals("02") || userLevel.equals("03")) {
				sex_more_ic.setVisibility(View.INVISIBLE);
			}
			String nickname = userModel.getmNickname();
			// Names longer than 11 characters are cut to their first 10 plus "...": a 12-character
			// name becomes 10 characters and the dots, while an 11-character name is shown whole.
			if (nickname.length() > 11) {
				nickname = nickname.substring(0, 10) + "...";
			}
			tvNickName.setText(nickname);
		}
		if(alertPopwindow) {
			// Cleared before the simulated click so later calls do not open the popup again.
			alertPopwindow = false;
			onClick(llHead);
		}
	}

	/**
	 * Treats every back key as handled, dismissing the avatar popup if it is showing; any other
	 * key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
				mUpdateUserAvatar.dismiss();
			}
		} else {
			handled = false;
		}
		return handled;
	}

	public void setOnPersonalStateChangedListener(
			OnPersonalStateChangedListener listener) {
		this.listener = listener;
	}

	public void deleteNotifactionCache() {
		AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
	}

	@Override
	public void onClick(View v) {
		// Every exit path, including each early return below, calls onClickEventExit so each enter
		// is matched by exactly one exit.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		
		if (v == btn_topleft) {
			if (listener != null)
				listener.onRefreshContent();
			popBack();
		} else if (v == logout_button) {
			((BaseActivity) getActivity()).logout();
			// Logs out of the chat client after the host activity's own logout; the callbacks do
			// nothing, so the listener and popBack run without waiting for it.
			EMClient.getInstance().logout(true, new EMCallBack() {

				@Override
				public void onSuccess() {

				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {

				}
			});
			if (listener != null)
				listener.onLogout();
			popBack();
			deleteNotifactionCache();
		} else if (v == llHead) {

			boolean networkStatus = ((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable();
			if (!networkStatus) {
				DialogUtil.toast(mContext, "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// A new popup is built for each tap and given this fragment as its click listener, so
			// its buttons come back into this method.
			mUpdateUserAvatar = new UpdateUserAvatar(mContext, this);
			mUpdateUserAvatar.showAtLocation(rl, Gravity.BOTTOM, 0, 0);

		} else if (mUpdateUserAvatar != null
				&& v == mUpdateUserAvatar.capture_pic_bt) {

			boolean networkStatus = ((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable();
			if (!networkStatus) {
				DialogUtil.toast(mContext, "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			try {
				Intent mIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				mCaptureFileUri = Uri.fromFile(mStorageFile);
				// With EXTRA_OUTPUT the camera writes the full photo to mStorageFile, and
				// onActivityResult crops it from mCaptureFileUri.
				mIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureFileUri);
				startActivityForResult(mIntent, REQUEST_CODE_TAKE_PICTURE);
				// The popup is dismissed only after the camera activity has been started without
				// an exception.
				if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing())
					mUpdateUserAvatar.dismiss();
			}catch( Exception e ){
				
			}
		} else if (mUpdateUserAvatar != null
				&& v == mUpdateUserAvatar.select_pic_bt) {
			
			boolean networkStatus = ((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable();
			if (!networkStatus) {
				DialogUtil.toast(mContext, "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			try {
				// Asks any app that can open image content; the picked Uri comes back in the
				// result intent's data.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_LIB);

				if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing())
					mUpdateUserAvatar.dismiss();
			}catch( Exception e ){

			}

		} else if (mUpdateUserAvatar != null
				&& v == mUpdateUserAvatar.close_update_avatar) {

			if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing())
				mUpdateUserAvatar.dismiss();

		} else if (v == llNickName) {
			boolean networkStatus = ((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable();
			if (!networkStatus) {
				DialogUtil.toast(mContext, "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			startUpdateNickName();
		} else if (v == llSex) {
			boolean networkStatus = ((AppContext) getActivity()
					.getApplicationContext()).getNetworkAvailable();
			if (!networkStatus) {
				DialogUtil.toast(mContext, "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// Refuses gender changes for the listed account levels with a toast; other levels open
			// the gender editor.
			String userLevel = AccountsDbAdapter.getInstance(getActivity())
					.getActiveAccount().getmLevel();
			if ("0201".equals(userLevel) || userLevel.equals("0203")
					|| userLevel.equals("0204") || userLevel.equals("0205")
					|| userLevel.equals("02") || userLevel.equals("03")) {
				DialogUtil.toast(mContext, "\u6027\u522b\u4e0d\u80fd\u4fee\u6539");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			startChangeGender();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PICTURE:
				try {
					// The camera result carries no image, so the Uri saved before launch is used.
					cropPicture(mCaptureFileUri);
				}catch (Exception e){

				}
				break;
			case REQUEST_CODE_CHOOSE_LIB:
				try {
					if (data != null)
						cropPicture(data.getData());
				}catch (Exception e){

				}
				break;
			case REQUEST_CODE_CROP:
				try {
					// The crop result holds the bitmap under "data" because cropPicture requests
					// return-data.
					Bundle extras = data.getExtras();
					if (extras != null)
						refreshToken(extras);
				}catch (Exception e){

				}
				break;
			default:
				break;
			}
	}

	private void refreshToken(final Bundle extras) {
		String accessTicket = SpUtils.getStringToSp(getActivity(),
				"current_access_ticket");

		// With no stored access ticket the upload is not attempted and nothing is shown.
		if (accessTicket.isEmpty()) {

		} else {
			if (!AccessTicketProxy.getInstance(getActivity())
					.isTicketOutOfTime()) {
				AccessTicketProxy.getInstance(getActivity())
						.reGetaccessTicket(accessTicket,
								new AccessTicketProxy.reGetaccessTicketCallback() {

									@Override
									public void onSuccess(final String accessTicket) {
										Log.i("Person", "onSucess");
										// The callback work is posted to the UI thread because
										// updateUserInfo shows a dialog.
										getActivity().runOnUiThread(
												new Runnable() {
													@Override
													public void run() {
														updateUserInfo(extras);
													}
												});
									}

									@Override
									public void onFailed(int status) {

									}

									@Override
									public void onFailed(String rtnMsg) {
										// Status 900902 triggers recovery: with user_info03 equal
										// to 1 it logs in again with the stored credentials and
										// then uploads; otherwise it deactivates the account,
										// removes the ticket and opens a login screen.
										if (rtnMsg.equalsIgnoreCase("900902")) {
											if (SpUtils.getIntToSp(
													getActivity(),
													"user_info03") == 1) {
												// log in again with the stored credentials
												String username = SpUtils
														.getStringToSp(
																getActivity(),
																"user_info01");
												String password = SpUtils
														.getStringToSp(
																getActivity(),
																"user_info02");
												UserProxy.getInstance(
														getActivity())
														.vertifyUserLoginInfo(
																username,
																password,
																"",
																new UserProxy.VertifyLoginCallback() {

																	@Override
																	public void onSuccess(
																			String accessTicket) {
																		updateUserInfo(extras);
																	}

																	@Override
																	public void onFailed(
																			String errorCode) {

																	}
																});
											} else {
												UserModel activateModel = AccountsDbAdapter
														.getInstance(
																getActivity())
														.getActiveAccount();
												if (activateModel != null) {
													String mAccount = activateModel
															.getmUserid();
													AccountsDbAdapter
															.getInstance(
																	getActivity())
															.setUserActiveStatus(
																	mAccount,
																	false);
												}
												SpUtils.remove(getActivity(),
														"current_access_ticket");
												// The login screen depends on the configured city:
												// the school variant uses SchoolLoginActivity, all
												// others use LoginActivity.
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
										}
									}
								});
			} else {
				updateUserInfo(extras);
			}
		}
	}

	private void updateUserInfo(final Bundle extras) {
		Log.i("Person", "updateUserInof");
		// The dialog is created once and reused for later uploads, and it cannot be dismissed by
		// touching outside.
		if (pd == null) {
			Log.i("Person", "Create dialog.");
			pd = new ProgressDialog(mContext);
			pd.setCanceledOnTouchOutside(false);
		}
		pd.show();
		// The custom layout is set after show, because ProgressDialog sets its own content when it
		// is first created.
		pd.setContentView(ResUtil.getResofR(mContext).getLayout("progress"));
		mUpdateAvatar = (Bitmap) extras.getParcelable("data");
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// JPEG quality 75 on the cropped bitmap; Base64.DEFAULT inserts a line break every 76
		// output characters.
		mUpdateAvatar.compress(Bitmap.CompressFormat.JPEG, 75, stream);
		String base64Str = encodeBase64(stream.toByteArray());

		String accessTicket = SpUtils.getStringToSp(getActivity(),
				"current_access_ticket");
		Log.i("Person", "Prepare to upload the image.");
		UserProxy.getInstance(mContext).updatePhotoByBase64(
				userModel.getmUserid(), base64Str,
				new UserProxy.UserOperationCallback() {

					@Override
					public void onSuccess() {
						Log.i("Person", "Upload image success.");
						// Outside production both image caches are cleared so the next load
						// fetches the new avatar from the server.
						if (ServerConfig.CURRENT_TYPE != ServerConfig.PROTYPE.PRODUCTION) {
							ImageLoader.getInstance().clearMemoryCache();
							ImageLoader.getInstance().clearDiskCache();
						}
						mRefreshHandler.sendEmptyMessage(MSG_UPDATE_AVATAR_SUCCESS);
					}

					@Override
					public void onFailed(int status) {
						Log.i("Person", "Upload image fail.");
						mRefreshHandler.sendEmptyMessage(MSG_UPDATE_AVATAR_FAIL);
					}
				}, accessTicket);

	}

	private void startUpdateNickName() {
		UpdateNicknameFragment updateNickFragment = new UpdateNicknameFragment();
		Bundle source = new Bundle();
		// Passes 1 under SET_OR_CHANGE_NICKNAME to the nickname editor.
		source.putInt("SET_OR_CHANGE_NICKNAME", 1);
		updateNickFragment.setArguments(source);

		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		// Added to the back stack so back returns to this screen; commitAllowingStateLoss lets the
		// commit run after state is saved, at the cost of losing it on restore.
		ft.addToBackStack("updateNickFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), updateNickFragment);
		ft.commitAllowingStateLoss();
	}

	private void startChangeGender() {
		ChangeGenderFragment changeGenderFragment = new ChangeGenderFragment();

		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("changeGenderFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), changeGenderFragment);
		ft.commitAllowingStateLoss();
	}

	protected String encodeBase64(byte[] data) {
		// Returns null for null input; otherwise returns the base64 text of the bytes.
		return data == null ? null : Base64.encodeToString(data, Base64.DEFAULT);
	}

	/**
	 * Opens the system crop activity for the given image.
	 * 
	 * @param uri
	 */
	private void cropPicture(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// On API 19 and above the Uri is turned into a file path through CommonUtil.getPath and
		// wrapped again as a file Uri for the crop intent.
		if (Build.VERSION.SDK_INT >= 19) {
			String url = CommonUtil.getPath(mContext, uri);
			intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");
		// Requests a 1:1 crop scaled to 320x320, returned inline as a bitmap in the result extras.
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {

		// Back always asks the listener to refresh content, and returns true only when it closes
		// the avatar popup, so otherwise the caller continues its own back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (listener != null)
				listener.onRefreshContent();
			if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
				mUpdateUserAvatar.dismiss();
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return "\u6211_\u8bbe\u7f6e_\u4e2a\u4eba\u4fe1\u606f";
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Starts page timing under the same name in three analytics libraries; onPause must end
        // the same name.
        StatService.onPageStart(getActivity(), "APP_\u4e2a\u4eba\u8d26\u6237");
        TCAgent.onPageStart(getActivity(), "APP_\u4e2a\u4eba\u8d26\u6237");
		MobclickAgent.onPageStart("APP_\u4e2a\u4eba\u8d26\u6237");
		// The user id stays empty when there is no active account, and the page view is still
		// recorded.
		String userId = "";
		UserModel userModel= AccountsDbAdapter.getInstance(getActivity())
				.getActiveAccount();
		if (userModel != null)
			userId = userModel.getmUserid();
		String cityId = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		Long entryTime = System.currentTimeMillis();
		StatisticProxy.getInstance().onPageViews(
				getActivity(), "m0511", cityId,
				CommonUtil.getVersion(getActivity()), "", userId,
				"\u6211_\u4e2a\u4eba\u4fe1\u606f\u7f16\u8f91", "PersonalInfoFragment", entryTime);
	}

	@Override
	public void onPause() {
		super.onPause();
        // Ends the page timing started in onResume, using the same page name for each library.
        StatService.onPageEnd(getActivity(), "APP_\u4e2a\u4eba\u8d26\u6237");
        TCAgent.onPageEnd(getActivity(), "APP_\u4e2a\u4eba\u8d26\u6237");
        MobclickAgent.onPageEnd("APP_\u4e2a\u4eba\u8d26\u6237");
    }

}
