/*
 * Drives startup as a chain of goOn calls posted to mHandler: after the splash delay, the logout
 * notice, the guide or a city pick, goOn takes the next unfinished step until startMain opens
 * MainActivity. guideShown stops the guide from repeating within one launch, and leaving stops any
 * late message or result from continuing once the page has quit or moved on. A relaunch from the
 * launcher, a back press or a guide exit from its first page each end the page without reaching
 * MainActivity.
 */
package com.zalneno.smw.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.fragment.CityListFragment;
import com.zalneno.smw.ui.fragment.GuideFrament;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.NotificationUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

/**
 * 启动页（桌面图标进入的第一个界面）。
 * <p>
 * 显示启动图（AppConfig.localsplash），准备当前城市（城市版本直接用本版本的城市；全国版第一次启动时在这里
 * 选择城市），首次启动时先走引导页（城市版本用 NewGuideActivity 显示 AppConfig.localguide 的图片，没有配置
 * 图片时用 GuideFrament），然后进入主界面 MainActivity。
 * </p>
 * <p>
 * BaseActivity.showConflictDlg / showBlackDlg 以 show_conflict_dialog（账号在其他设备登录）或
 * show_black_dialog（账号被列入黑名单）重新打开本页：先退出当前账号并提示，用户确认后再进入主界面。
 * </p>
 */
public class SplashActivity extends BaseActivity {

	private static final String EXTRA_SHOW_CONFLICT_DIALOG = "show_conflict_dialog";
	private static final String EXTRA_SHOW_BLACK_DIALOG = "show_black_dialog";

	/** 启动图至少显示的时间，ms */
	private static final long SPLASH_TIME = 2000;

	/** 启动 NewGuideActivity 的请求码 */
	private static final int REQUEST_GUIDE = 0x11;

	/**
	 * Posted once by onCreate after SPLASH_TIME on the normal path.
	 */
	private static final int MSG_GO_ON = 1;
	/** CityListFragment 选好城市后发来的消息 */
	private static final int MSG_CITY_CHOSEN = 28;

	/**
	 * Bound to the main Looper, so whichever thread posts to it, handleMessage and goOn run on the
	 * UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper(), this::handleMessage);

	/** 本次启动已经走过引导页（不论是否看完），不再重复显示 */
	private boolean guideShown;
	/** 已经去了主界面（或退出） */
	private boolean leaving;

	private Dialog noticeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean showConflict = getIntent().getBooleanExtra(EXTRA_SHOW_CONFLICT_DIALOG, false);
		boolean showBlack = getIntent().getBooleanExtra(EXTRA_SHOW_BLACK_DIALOG, false);

		// 应用已在运行时再从桌面图标进入：系统把已有的任务带到前台，这里不再重新启动一遍
		if (!showConflict && !showBlack && isRelaunchFromLauncher()) {
			// leaving is set before finishing so nothing later can run goOn to completion.
			leaving = true;
			finish();
			return;
		}

		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("splash_activity"));
		ImageView ivSplash = (ImageView) findViewById(res.getId("iv_splash"));
		ivSplash.setImageResource(res.getDrawable(AppConfig.localsplash));

		// For city versions this fills selected_city_code, so goOn later shows the city list only
		// when that value is still empty.
		initDefaultCity();

		// 提前取底部频道配置，主界面打开时就能用上（结果由 ChannelManager 缓存）
		if (ServerConfig.ENABLE_DYMANIC_TABVIEW && isNetworkAvailable()) {
			ChannelManager.getInstance().refreshData(getApplicationContext(), mHandler);
		}

		if (showConflict) {
			logoutWithNotice("下线通知", "您的账号已在其他设备登录，请重新登录。");
		} else if (showBlack) {
			logoutWithNotice("账号提示", "您的账号已被列入黑名单，如有疑问请联系客服。");
		} else {
			// The conflict and blacklist paths do not schedule this; they continue only from the
			// dialog button.
			mHandler.sendEmptyMessageDelayed(MSG_GO_ON, SPLASH_TIME);
		}
	}

	/**
	 * 由桌面图标（MAIN/LAUNCHER）再次进入、而应用的任务已经存在
	 */
	private boolean isRelaunchFromLauncher() {
		Intent intent = getIntent();
		// The system set this flag because the existing task was brought to the front instead of
		// starting a new one.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			return true;
		}
		// A MAIN/LAUNCHER intent that is not the root of its task means this page was started on
		// top of an app that is already running.
		return !isTaskRoot() && Intent.ACTION_MAIN.equals(intent.getAction())
				&& intent.hasCategory(Intent.CATEGORY_LAUNCHER);
	}

	private boolean isNetworkAvailable() {
		// Reports no network when the application object is not an AppContext, so the channel
		// prefetch is then skipped.
		return getApplicationContext() instanceof AppContext
				&& ((AppContext) getApplicationContext()).getNetworkAvailable();
	}

	/**
	 * 城市版本：没有选过城市时用本版本的城市，并保证城市表里有这个城市。
	 * 全国版（DEFAULT）没有默认城市，由用户在 CityListFragment 中选择。
	 * 两者都从服务器取城市列表（UserProxy.getCityList）换掉城市表。
	 */
	private void initDefaultCity() {
		// The nationwide build has no default city and only refreshes the city list.
		if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
			UserProxy.getInstance(this).getCityList(null);
			return;
		}
		// Writes the build's city only when none is saved, so a city picked earlier is kept.
		if (SpUtils.getStringToSp(this, "selected_city_code").isEmpty()) {
			SpUtils.putValueToSp(this, "selected_city_code", AppConfig.localCityCode);
			SpUtils.putValueToSp(this, "selected_city_name", AppConfig.localCityName);
		}
		// When the city table lacks the build's own city, initCityParam is called before the list
		// refresh.
		if (CityListDbAdapter.getInstance(this).searchSingleCityByCode(AppConfig.localCityCode) == null) {
			UserProxy.getInstance(this).initCityParam();
		}
		// 城市选择页列出、关于页读取服务电话的城市表
		UserProxy.getInstance(this).getCityList(null);
	}

	/**
	 * 退出当前账号，提示原因；用户点“确定”后继续启动
	 */
	private void logoutWithNotice(String title, String message) {
		// Logout and notification cancelling happen before the dialog shows, so the account is
		// already signed out while the notice is on screen.
		logout();
		NotificationUtil.getInstance().cancelAllNotification(this);
		noticeDialog = DialogUtil.singleConfirm(this, title, message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOn();
			}
		});
		// Not cancelable, so the confirm button is the only way on to goOn.
		noticeDialog.setCancelable(false);
	}

	private boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_GO_ON:
		// The splash timeout, a chosen city and a finished guide fragment all mean the same thing:
		// take the next startup step.
		case MSG_CITY_CHOSEN:
		case GuideFrament.GUIDE_FINISH:
			goOn();
			return true;
		case ChannelManager.CHANNEL_REFRESH_DONE:
			// 频道配置已缓存在 ChannelManager 和 sp_channel_name_new 中，MainActivity 读取
			return true;
		default:
			// Returning false leaves other messages to the Handler's default handling.
			return false;
		}
	}

	/**
	 * 启动的下一步：首次启动走引导页，全国版还没有城市时选城市，然后进入主界面
	 */
	private void goOn() {
		// Guards against late messages, such as the delayed start after a back press or a guide
		// result after startMain.
		if (leaving || isFinishing()) {
			return;
		}
		// guideShown keeps the guide from reappearing when GUIDE_IS_FINISH is still false after it
		// returns: on a first launch the guide shows, and the next goOn skips to the city check.
		if (!guideShown && !SpUtils.getBooleanToSp(this, NewGuideActivity.GUIDE_IS_FINISH, false)) {
			guideShown = true;
			showGuide();
		} else if (SpUtils.getStringToSp(this, "selected_city_code").isEmpty()) {
			showCityList();
		} else {
			startMain();
		}
	}

	private void showGuide() {
		// A non-empty localguide image array uses NewGuideActivity, whose result comes back
		// through onActivityResult; otherwise the guide fragment reports through mHandler.
		if (AppConfig.localguide != null && AppConfig.localguide.length > 0) {
			startActivityForResult(new Intent(this, NewGuideActivity.class), REQUEST_GUIDE);
		} else {
			GuideFrament guide = new GuideFrament();
			// The fragment needs the handler to post GUIDE_FINISH back here.
			guide.setHandler(mHandler);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("GuideFrament");
			ft.replace(ResUtil.getResofR(this).getId("fragment_container"), guide);
			ft.commitAllowingStateLoss();
		}
	}

	private void showCityList() {
		CityListFragment cityList = new CityListFragment();
		// goOn re-reads selected_city_code when the chosen-city message arrives, so the list
		// returns only if nothing was saved.
		cityList.setHandler(mHandler);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("CityListFragment");
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"), cityList);
		ft.commitAllowingStateLoss();
	}

	/**
	 * 进入主界面；从通知进入时带着的消息（msg_data）一并交给主界面
	 */
	private void startMain() {
		// Set before starting MainActivity so any pending message reaching goOn does nothing.
		leaving = true;
		Intent intent = new Intent(this, MainActivity.class);
		if (getIntent().hasExtra(NotificationUtil.MSG_DATA)) {
			// The notification payload is copied as is, so the main screen can act on the message
			// that opened the app.
			intent.putExtra(NotificationUtil.MSG_DATA, getIntent().getSerializableExtra(NotificationUtil.MSG_DATA));
		}
		// If MainActivity is already in the task, the activities above it are cleared instead of
		// stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_GUIDE) {
			// 在引导页第一页按返回键：退出应用
			if (data != null && data.getBooleanExtra(NewGuideActivity.ACTIVITY_FINISH, false)) {
				// leaving blocks any later goOn while finishing.
				leaving = true;
				finish();
			} else {
				// Any other return carries on; guideShown is already true, so the city check or
				// the main screen comes next.
				goOn();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 启动过程中按返回键：不再进入主界面，退出
		leaving = true;
		// Removes the pending delayed start so the main screen does not open after the user has
		// backed out.
		mHandler.removeCallbacksAndMessages(null);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending callback and message, including the delayed start.
		mHandler.removeCallbacksAndMessages(null);
		// Dismissing an open notice before destruction keeps its window from outliving the
		// activity.
		if (noticeDialog != null && noticeDialog.isShowing()) {
			noticeDialog.dismiss();
		}
		super.onDestroy();
	}
}
