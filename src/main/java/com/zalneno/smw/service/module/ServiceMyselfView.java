/*
 * Drives the personal account card: the nickname, avatar, verification badge and points when a
 * user is logged in, or a login button otherwise. A user counts as logged in only when the
 * accounts database has an active account and a non-empty access ticket is stored in shared
 * preferences. refreshData recomputes the card from those two sources and is rerun from fillData,
 * onResume, refreshContent, logout and onRefreshContent. Clicks lead to the login page, the
 * personal info page (after an access ticket is obtained), the points page or the real-name page.
 * The last two report back through the listener callbacks this class implements. The newest
 * initialised instance is kept in a static field that onDestroy clears.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.PersonalInfoFragment;
import com.zalneno.smw.ui.fragment.PointFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DefaulCityUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

@NBSInstrumented
public class ServiceMyselfView extends AbsServiceView implements
View.OnClickListener, PersonalInfoFragment.OnPersonalStateChangedListener,
RealNameFragment.OnRealnameStateChangedCallback {
	private ResUtil res;
	private CircleImageView	civHeadPhoto;// 头像imageview
	private DisplayImageOptions options;// 用户头像图片加载的操作类
	private TextView tv_username;
	private ImageView ivVertifyStatus;
	private TextView tvCoins;
	private TextView tvToVertifyRealName;
	private Button btnToLogin;
	private View login_region;
	/**
	 * Set in initViews, so constructing a second view replaces the first; cleared in onDestroy.
	 */
	public static ServiceMyselfView instance;

	/**
	 * Resolved by name in initViews; refreshData and setVertifyStatus depend on them being loaded
	 * before the first refresh.
	 */
	private int icon_vertify_doing, icon_realname, icon_advance_realname, icon_default_head;

	public ServiceMyselfView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceMyselfView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		refreshData();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	/**
	 * Refreshes synchronously, then tells the manager that this slot is done; the style argument
	 * is not used.
	 */
	@Override
	public void refreshContent(ServiceViewManager svm, int location, CachedGroupView.ServiceViewStyle data) {
		refreshData();
		svm.onRefreshDone(location);
	}

	public void refreshData() {
		UserModel activeUser = AccountsDbAdapter.getInstance(getActivity())
				.getActiveAccount();
		String accessTicket = SpUtils.getStringToSp(getActivity(),
		"current_access_ticket");

		// Both checks are needed: an active account without a stored ticket is treated as logged
		// out.
		if (activeUser != null && !TextUtils.isEmpty(accessTicket)) {
			/** 用户名和头像 **/
			tv_username.setText(activeUser.getmNickname());

			// Example: user id 42 gives the avatar base, then "42.jpg", then the tag from
			// MyHomePageFragment.getTag.
			String url = ServerConfig.getAvatarUrl() + activeUser.getmUserid()
			+ ".jpg" + MyHomePageFragment.getTag(getActivity());

			ImageLoader.getInstance().displayImage(url, civHeadPhoto, options,
			null);

			/** 根据用户认证状态显示控件 **/
			setVertifyStatus(activeUser.getmLevel());

			// 显示用户积分
			showUserPoints();
		} else {
			//若没有已登录的用户，显示默认头像
			civHeadPhoto.setImageResource(icon_default_head);
			// Clears the active flag of an account that has no ticket, so the database stops
			// marking it active.
			if (activeUser != null) {
				AccountsDbAdapter.getInstance(getActivity())
				.setUserActiveStatus(activeUser.getmUserid(), false);
			}
		}
		// Uses the same condition as the branch above, so the login button shows exactly when the
		// logged-out branch ran.
		setLoginStatus(activeUser != null && !TextUtils.isEmpty(accessTicket));
	}

	@Override
	protected void initViews() {
		// Assigned first, before any view lookup can fail, so the static reference always points
		// at the newest instance.
		instance = this;
		res = ResUtil.getResofR(context);

        icon_vertify_doing = res.getDrawable("icon_vertify_doing");
        icon_realname = res.getDrawable("icon_realname");
        icon_advance_realname = res.getDrawable("icon_advance_realname");

		if (root == null) {
            root = View.inflate(context, res.getLayout("myself_service_view"), null);
        }

		// For BEIJINGNET the whole real-name container is hidden, not just the link inside it.
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET) {
			root.findViewById(res.getId("realname_container")).setVisibility(View.GONE);
		}

		civHeadPhoto = (CircleImageView) root.findViewById(res.getId("civHeadPhoto"));

		btnToLogin = (Button) root.findViewById(res.getId("btnToLogin"));
		login_region = root.findViewById(res.getId("login_region"));
		tv_username = (TextView) root.findViewById(res.getId("tv_username"));
		ivVertifyStatus = (ImageView) root.findViewById(res.getId("ivVertifyStatus"));
		tvCoins = (TextView) root.findViewById(res.getId("tvCoins"));
		tvToVertifyRealName = (TextView) root.findViewById(res.getId("tvToVertifyRealName"));
		tvToVertifyRealName.setText(Html.fromHtml("<u>去实名认证</u>"));

		// Must be resolved before the options below, which use it for all three placeholder cases;
		// refreshData also shows it when logged out.
		icon_default_head = res.getDrawable("icon_default_head");
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(icon_default_head)// 加载图片时的图片
				.showImageForEmptyUri(icon_default_head)// 没有图片资源时的图片
				.showImageOnFail(icon_default_head)// 加载失败时的图片
				.cacheInMemory(true)// 启用内存缓冲
				.cacheOnDisk(true)// 启用外存缓冲
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		civHeadPhoto.setOnClickListener(this);
		btnToLogin.setOnClickListener(this);
		tvCoins.setOnClickListener(this);
		tvToVertifyRealName.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Enter and exit are paired on every path, including the early return when no activity is
		// attached.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		Activity activity = getActivity();
		if (activity == null) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}

		UserModel activeUser = AccountsDbAdapter.getInstance(activity)
				.getActiveAccount();

		// Only the database account is checked here, not the stored ticket; toPersonFragment then
		// asks AccessTicketProxy for a ticket.
		if (view == civHeadPhoto) {// 点击用户头像，如果没登陆进行登陆操作，否则打开个人资料界面
			if (activeUser != null) {
				toPersonFragment();
			} else {
				toLoginPage();
			}
		} else if (view == btnToLogin) {
			toLoginPage();
		} else if (view == tvCoins) {
			fragment.pushFragment(new PointFragment());
		} else if (view == tvToVertifyRealName) {
			// Passing this as the callback makes onRealnameStateChanged run when the real-name
			// state changes.
			RealNameFragment realf = new RealNameFragment(this);
			fragment.pushFragment(realf);
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void toLoginPage() {
		// Nothing happens when the fragment has no activity.
		Activity activity = fragment.getActivity();
		if (activity != null) {
			// 根据当前是否是智慧校园方案导入不同登录页面
			if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
				Intent i = new Intent(activity, SchoolLoginActivity.class);
				i.putExtra("main_entry", true);
				activity.startActivity(i);
			} else {
				Intent i = new Intent(activity, LoginActivity.class);
				activity.startActivity(i);
			}
		}
	}

	/**
	 * 跳转到用户编辑页面
	 */
	private void toPersonFragment() {
		/* 判断页面跳入是否需要登陆 */
		AccessTicketProxy.getAccessTicket(context, new AccessTicketProxy.OnAccessTicketAvaible() {
			@Override
			public void onTakenTicket(String accessTicket) {
				// The personal info page opens only after a ticket is obtained, and this view is
				// registered so its state-change callbacks reach this card.
				PersonalInfoFragment fif = new PersonalInfoFragment();
				fif.setOnPersonalStateChangedListener(ServiceMyselfView.this);
				fragment.pushFragment(fif);
			}

			@Override
			public void onLoginCancel() {

			}

			@Override
			public void onFailed(int errcode) {
				// Only error code 900902 refreshes the card; other failures and a cancelled login
				// leave it as it is.
				if(errcode == 900902) {
					refreshData();
				}
			}
		});
	}

	/**
	 * 根据用户等级码，显示不同图标
	 */
	private void setVertifyStatus(String userLevel) {
		// The badge and link appear only outside the default city and outside BEIJING and SCHOOL;
		// every other case hides both.
		if(!DefaulCityUtil.isDefaulCity()) {
			//如果是北京,智慧校园隐藏
			if(AppConfig.CURRENT_CITY != AppConfig.CITYLIST.BEIJING &&
			AppConfig.CURRENT_CITY != AppConfig.CITYLIST.SCHOOL) {
				// Codes 0201, 0203, 0204 and 0205 show the pending icon, 02 and 03 their own
				// icons, and any other value, including null, shows the link because equals is
				// called on the constant.
				if ("0201".equals(userLevel)
				|| "0203".equals(userLevel)
				|| "0204".equals(userLevel)
				|| "0205".equals(userLevel)){
					ivVertifyStatus.setVisibility(View.VISIBLE);
					tvToVertifyRealName.setVisibility(View.GONE);
					ivVertifyStatus
					.setImageResource(icon_vertify_doing);
				} else if ("02".equals(userLevel)) {
					ivVertifyStatus.setVisibility(View.VISIBLE);
					tvToVertifyRealName.setVisibility(View.GONE);
					ivVertifyStatus.setImageResource(icon_realname);
				} else if ("03".equals(userLevel)) {
					ivVertifyStatus.setVisibility(View.VISIBLE);
					tvToVertifyRealName.setVisibility(View.GONE);
					ivVertifyStatus
					.setImageResource(icon_advance_realname);
				} else {
					ivVertifyStatus.setVisibility(View.GONE);
					tvToVertifyRealName.setVisibility(View.VISIBLE);
				}
			} else {
				ivVertifyStatus.setVisibility(View.GONE);
				tvToVertifyRealName.setVisibility(View.GONE);
			}
		} else {
			ivVertifyStatus.setVisibility(View.GONE);
			tvToVertifyRealName.setVisibility(View.GONE);
		}
	}

	/**
	 * The login region and the login button are always opposite: true shows the user info, false
	 * shows the button.
	 */
	private void setLoginStatus(boolean status) {
		if (status) {
			login_region.setVisibility(View.VISIBLE);
			btnToLogin.setVisibility(View.GONE);
		} else {
			login_region.setVisibility(View.GONE);
			btnToLogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLogout() {

	}

	@Override
	public void logout() {
		refreshData();
	}

	/**
	 * 显示用户积分
	 */
	private void showUserPoints() {
		// The default of -1 marks a missing value; then the text is left alone and keeps its
		// earlier value.
		int userPoints = SpUtils.getIntToSp(getActivity(), "current_user_points", -1);
		if (userPoints >= 0) {
			tvCoins.setText(String.valueOf(userPoints));
		}
	}

	@Override
	public void onHeadChanged() {
		// Reads the user from UserModelHolder rather than the database and builds the same URL
		// shape as refreshData.
		UserModel activeUser = UserModelHolder.getInstance().getUserModel();
		String url = ServerConfig.getAvatarUrl() + activeUser.getmUserid()
				+ ".jpg" + MyHomePageFragment.getTag(getActivity());
		ImageLoader.getInstance().displayImage(url, civHeadPhoto, options,
				null);
	}

	@Override
	public void onRealnameStateChanged() {
		if (getActivity() != null) {
			// The holder is refreshed first so the new verification level is read below.
			UserModelHolder.getInstance().refreshUserModel(getActivity());
			UserModel activeUser = UserModelHolder.getInstance().getUserModel();
			// Here the login status depends only on the holder's user, not on the stored ticket.
			setLoginStatus(activeUser != null);
			if(activeUser != null) {
				setVertifyStatus(activeUser.getmLevel());
			}
			// 认证状态变化后调用统计接口
			String userId = "";
			if(activeUser != null) {
				userId = activeUser.getmUserid();
			}

			String cityId = SpUtils.getStringToSp(getActivity(),
			"selected_city_code");

			// Reports a page view with the current time as entry time, the stored selected city
			// code and the app version.
			Long entryTime = System.currentTimeMillis();
			StatisticProxy.getInstance().onPageViews(getActivity(),"m05",cityId, CommonUtil.getVersion(getActivity()),"",userId,"APP_频道_我","MyHomePageFragment", entryTime);
			Log.d("TAGS1", "TTT");
		}
	}

	@Override
	public void onDestroy() {
		// Drops the static reference so the view is not kept after its host is destroyed.
		instance = null;
	}

	@Override
	public void onRefreshContent() {
		refreshData();
	}
}
