/*
 * Builds a home panel with a horizontal strip of channel tabs above a ViewPager of question-list
 * fragments. On construction it reads the stored channel list, or fetches it from the server if
 * none is stored, then fills the static mChannelList, adds one tab per channel and gives the pager
 * one fragment per channel from QuestionFragmentFactory. Tab clicks move the pager, and page
 * changes move the underline, scroll the strip and send a statistics event. When the customization
 * screen returns OK, tabs and fragments are rebuilt from the stored list and the earlier channel
 * is reselected by id. onDestroy nulls the shared list and clears the factory cache.
 */
package com.zalneno.smw.service.module;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.QuestionFragmentFactory;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class HomeQuestionListView extends BaseView implements
		View.OnClickListener {

	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ViewPager mViewPager;
	private Button mBtnOrder;
	/**
	 * Index of the tab whose underline is shown. onPageSelected uses it to hide the old underline,
	 * and onActivityResult uses it to find the channel to reselect.
	 */
	private int mTabOldPosition;
	/**
	 * One fifth of the window width, so five tabs fill the screen; for example, 1080 px gives 216
	 * px per tab.
	 */
	private int mTabItemWidth;
	/**
	 * Static, so all instances share it. onDestroy sets it to null and requestChannels creates it
	 * again.
	 */
	public static List<ChannelItem> mChannelList;
	private FragmentActivity activity;
	ChannelInformation information;
	/**
	 * When true, the server channel list is shown with the title bar. When false, the title bar is
	 * hidden and only one built-in question channel is shown.
	 */
	private boolean haveTitlebar = true;
	/**
	 * The request code for the customization activity; onActivityResult handles only this code.
	 */
	public static final int REQUEST_CODE = 100;

	public HomeQuestionListView(FragmentActivity context,
			ChannelInformation information) {
		super(context);

		activity = context;
		root = View.inflate(context,
				ResUtil.getResofR(context).getLayout("home_news_layout"), null);
		this.information = information;
		Log.d("TAG1", "HomeQuestionListView");
		// root and activity must already be set, because initViews looks up views in root and
		// resources through activity.
		initViews();
	}

	private void initViews() {
		initImageLoader();
		mTabItemWidth = CommonUtil.getWindowWidth(activity) / 5;

		mHorizontalScrollView = (HorizontalScrollView) root
				.findViewById(ResUtil.getResofR(activity).getId("hsv_view"));
		mLinearLayout = (LinearLayout) root.findViewById(ResUtil.getResofR(
				activity).getId("hsv_content"));
		mViewPager = (ViewPager) root.findViewById(ResUtil.getResofR(activity)
				.getId("pager"));
		mBtnOrder = (Button) root.findViewById(ResUtil.getResofR(activity)
				.getId("btn_order"));
		View titlebar = root.findViewById(ResUtil.getResofR(activity).getId(
				"top_title_bar_rl"));
		View lineView = root.findViewById(ResUtil.getResofR(activity).getId(
				"view1"));
		mBtnOrder.setOnClickListener(this);
		mBtnOrder.setVisibility(View.GONE);
		if (haveTitlebar) {
			titlebar.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		} else {
			titlebar.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		// A null or empty stored list starts a network fetch and builds no tabs until it returns;
		// otherwise the tabs are built at once.
		List<ChannelItem> list = ContentCustomizedFragment.getChannelList(
				activity, false);

		if (list == null || list.size() <= 0) {
			activeRequest();
		} else {
			requestChannels(list);
		}
	}

	/**
	 * Fetches the channel list with the active user's id (null when nobody is logged in), the
	 * device id and the selected city code. A failure is ignored, so the tab strip stays empty.
	 */
	private void activeRequest() {

		String userId = null;
		UserModel activeUser = AccountsDbAdapter.getInstance(activity)
				.getActiveAccount();
		if (activeUser != null) {
			userId = activeUser.getmUserid();
		}
		TelephonyManager tm = (TelephonyManager) ((TelephonyManager) this.activity
				.getSystemService("phone"));
		String areaId = SpUtils.getStringToSp(activity,
				"selected_city_code");
		VoiceProxy.getInstance(activity).getQuestionChannelInfo(userId,
				tm.getDeviceId(), areaId, new BaseProxy.DefaultRequestCallback() {
					@Override
					public void onSuccess(String data) {
						// The reply is a bare array, so it is wrapped to fit ChannelItemResponse:
						// "[...]" becomes {"body":[...]}.
						data = "{\"body\":" + data + "}";
						Gson gson = new Gson();
						Object entity = !(gson instanceof Gson) ? gson
								.fromJson(data, ChannelItemResponse.class)
								: NBSGsonInstrumentation.fromJson((Gson) gson,
										data, ChannelItemResponse.class);
						ChannelItemResponse body = (ChannelItemResponse) entity;
						// 保存入库
						ContentCustomizedFragment.saveChoosen(body.body, false,
								activity);
						ContentCustomizedFragment.addSelf(activity, body.body);
						// A null body builds no tabs.
						if (body.body != null) {
							requestChannels(body.body);
						}
					}

					@Override
					public void onFail(String errCode, String errMsg) {
					}

				});

	}

	/**
	 * Refills the shared list from scratch, since the static list may still hold channels from an
	 * earlier load, then builds the tabs and the pager.
	 */
	private void requestChannels(List<ChannelItem> channelItems) {
		if (mChannelList == null) {
			mChannelList = new ArrayList<ChannelItem>();
		}
		mChannelList.clear();
		// Without a title bar the passed items are ignored and the list holds only this channel,
		// named by the city code plus "_myvoice".
		if (!haveTitlebar) {
			ChannelItem temp = new ChannelItem();

			//直接添加问答频道
			temp.channelId = "55555";
			temp.channelName = SpUtils.getStringToSp(activity,
					"selected_city_code")
					+ "_myvoice";
			temp.channelTitle = "问答";
			temp.order = "1";
			mChannelList.add(temp);
		} else {
			mChannelList.addAll(channelItems);
		}
		initNav();
	}

	private void initNav() {

		for (int i = 0; i < mChannelList.size(); i++) {
			ChannelItem channel = mChannelList.get(i);
			// Only the first tab gets its underline, which matches mTabOldPosition starting at 0.
			if (i == 0) {
				addTabView(channel, true, i);
			} else {
				addTabView(channel, false, i);
			}
		}
		initViewPager();
	}

	private void initViewPager() {
		// Fragments come from the same mChannelList as the tabs, so page index and tab index
		// match.
		MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(
				activity.getSupportFragmentManager(),
				QuestionFragmentFactory.getListFragments(mChannelList));
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);// 初始化显示第一个页面，从0开始
	}

	/**
	 * Inflates one tab with the channel title. The tag stores its position, which onClick parses
	 * to pick the page. The underline is made visible only when isSelect is true; otherwise the
	 * layout's default is kept.
	 */
	private void addTabView(ChannelItem channel, boolean isSelect, int position) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity)
				.inflate(
						ResUtil.getResofR(activity).getLayout("tab_main_item"),
						null);
		TextView tv = (TextView) layout.findViewById(ResUtil.getResofR(activity)
				.getId("tabname"));
		tv.setText(channel.channelTitle);

		View lineview = (View) layout.findViewById(ResUtil
				.getResofR(activity).getId("tab_line"));
		if (isSelect) {
			lineview.setVisibility(View.VISIBLE);
		}
		mLinearLayout.addView(layout,
				CommonUtil.getWindowWidth(activity) / 5,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setOnClickListener(this);
		layout.setTag(position);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The inflated tab's root must carry the id "tabroot" for tab clicks to reach the pager.
		if (v.getId() == ResUtil.getResofR(activity).getId("tabroot")) {
			mViewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
		} else if (v.getId() == ResUtil.getResofR(activity).getId("btn_order")) {
			showOrderPager();
		} else if (v.getId() == ResUtil.getResofR(activity).getId(
				"right_imageButton")) {
			publishQuestion();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void publishQuestion() {
		UserModel userModel = AccountsDbAdapter.getInstance(activity)
				.getActiveAccount();
		// With no active account the user is sent to login; otherwise the publish screen opens.
		if (userModel == null) { // 未登录, 先进行登录
			toLoginPage();
		} else { // 发布信件
			toVoicePublicView();
		}
	}

	private void toLoginPage() {
		Intent i = new Intent(activity, LoginActivity.class);
		activity.startActivity(i);
	}

	private void toVoicePublicView() {
		VoicePublicFragment vpf = VoicePublicFragment.getInstance();
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		// Added to the back stack, so Back removes the publish fragment and shows this panel's
		// container again. commitAllowingStateLoss lets the commit go through even after the
		// activity state has been saved.
		ft.addToBackStack("VoiceFragment");
		ft.replace(ResUtil.getResofR(activity).getId("fragment_container"), vpf);
		ft.commitAllowingStateLoss();
	}

	private void showOrderPager() {
		Intent intent = new Intent(activity, ContentCustomizedActivty.class);
		intent.putExtra("__NEWS_", false);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Rebuilds the tabs after customization and keeps the same channel selected when it still
	 * exists.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int newposition = 0;
		if (resultCode == activity.RESULT_OK)
			switch (requestCode) {
			case REQUEST_CODE:
				mLinearLayout.removeAllViews();
				// 获取当前频道集合
				ChannelItem oldChannelItem = null;
				// The old channel is read before the list is cleared, because the clear loses it.
				if (mChannelList != null && mChannelList.size() > 0) {
					oldChannelItem = mChannelList.get(mTabOldPosition);
				}
				mChannelList.clear();
				List<ChannelItem> channelItems = ContentCustomizedFragment
						.getChannelList(activity, false);
				mChannelList.addAll(channelItems);
				// The default when the old channel is gone is the last tab. For example, with 4
				// channels left and no id match, newposition is 3.
				newposition = mChannelList.size() - 1;
				for (int j = 0; j < mChannelList.size(); j++) {
					ChannelItem channelItem = mChannelList.get(j);
					boolean isSelect = false;
					// Channel ids are compared ignoring case; the matching tab gets the underline
					// and becomes the page to show.
					if (oldChannelItem != null
							&& oldChannelItem.channelId
									.equalsIgnoreCase(channelItem.channelId)) {
						isSelect = true;
						newposition = j;
					}
					addTabView(channelItem, isSelect, j);
				}
				PagerAdapter adapter = mViewPager.getAdapter();
				((MyFragmentPagerAdapter) adapter)
						.setFragments(QuestionFragmentFactory
								.getListFragments(mChannelList));
				mViewPager.setCurrentItem(newposition);
				final int smoothposition = newposition;
				// Posted so the scroll runs after the new tabs are laid out. With newposition 3
				// and 216 px tabs, it scrolls to 432 px, leaving one tab visible to the left of
				// the selected one.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						mHorizontalScrollView.smoothScrollTo(
								(smoothposition - 1) * mTabItemWidth, 0);
					}
				});
				break;
			}
	}

	/**
	 * Sets up the global ImageLoader with a LIFO task queue, a weak-reference memory cache and a
	 * disk cache in the app's "smwy/cache_images" directory, with MD5 file names.
	 */
	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				activity.getApplicationContext(), "smwy/cache_images");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				activity)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiskCache(cacheDir)).build();
		ImageLoader.getInstance().init(config);

	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		// Nulling the static list lets the next instance start with a fresh list instead of this
		// one's channels.
		mChannelList = null;
		QuestionFragmentFactory.clearCache();
	}

	/**
	 * Sends a page-view event for page "m0102" with the city code, app version, entry time and
	 * user id; the user id is empty when nobody is logged in.
	 */
	private void addUmsAgent() {
		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(activity)
				.getActiveAccount();
		if (userModel != null) {
			userId = userModel.getmUserid();
		}
		String cityId = SpUtils.getStringToSp(activity,
				"selected_city_code");
		Long entryTime = System.currentTimeMillis();
		StatisticProxy.getInstance().onPageViews(activity,
				"m0102", cityId, CommonUtil.getVersion(activity),"", userId,
				"APP_我的声音_问答页",
				"QuestionListActivity", entryTime);
	}

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;// 每个Fragment对应一个Page

		public MyFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;

		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);// 根据位置获取对应的Fragment
		}

		@Override
		public int getCount() {
			return fragments.size();// 总共Fragment的个数
		}

		public int getItemPosition(Object object) {

			// Marking every page as changed makes notifyDataSetChanged drop and rebuild all shown
			// pages, not just update the count.
			return POSITION_NONE;
		}

		@Override
		public long getItemId(int position) {
			// FragmentPagerAdapter tags its fragments by this id, so each new fragment object gets
			// a new tag. Without it, old fragments stored under a position's tag would be reused
			// after setFragments.
			return System.identityHashCode(fragments.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			return obj;
		}

		public void setFragments(List<Fragment> fragments) {
			this.fragments = fragments;
			notifyDataSetChanged();
		}

	}

	@NBSInstrumented
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Scrolls the strip so the tab before i sits at the left edge; for i = 0 the target is
		 * negative, which HorizontalScrollView clamps to 0. It then shows the new underline, hides
		 * the old one, and records i before sending the event.
		 */
		public void onPageSelected(int i) {
			NBSEventTraceEngine.onPageSelectedEnter(i, this);
			mHorizontalScrollView.smoothScrollTo((i - 1) * mTabItemWidth, 0);
			View view2 = mLinearLayout.getChildAt(i);
			View tabline = view2.findViewById(ResUtil.getResofR(activity)
					.getId("tab_line"));
			if (tabline != null)
				tabline.setVisibility(View.VISIBLE);
			// When the same tab is selected again, mTabOldPosition equals i and the underline just
			// shown stays visible.
			View v = mLinearLayout.getChildAt(mTabOldPosition);

			if (v != null) {
				if (mTabOldPosition != i) {
					View tabline2 = v.findViewById(ResUtil
							.getResofR(activity).getId("tab_line"));
					if (tabline2 != null) tabline2.setVisibility(View.INVISIBLE);
				}

			}
			mTabOldPosition = i;

			String cityId = SpUtils.getStringToSp(activity,
					"selected_city_code");
			String userId = "";
			UserModel userModel = AccountsDbAdapter.getInstance(activity)
					.getActiveAccount();
			if (userModel != null) {
				userId = userModel.getmUserid();
			}
			
			// The event label is the selected channel's title; the third field is empty.
			String[] arr=new String[3];
			arr[0] = "clk_news_qu";
			arr[1] = mChannelList.get(i).channelTitle;
			arr[2] = "";
			StatisticProxy.getInstance().onEvent(activity,
					"m0102", cityId, CommonUtil.getVersion(activity),
					arr[0], arr[1], arr[2], userId);
			NBSEventTraceEngine.onPageSelectedExit();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}
}
