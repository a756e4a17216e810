/*
 * Builds a side panel with a tab strip and a pager, made from one hard-coded channel and one
 * ClassGroupView page, and paired by index. Tab i is tagged i, page i comes from classGroupViews,
 * and channels.get(i) gives the title. onCreateView finds the views, then initListView adds the
 * tabs and calls initViewPager. On a page change, MyOnPageChangeListener scrolls the strip, moves
 * the underline and sends a statistics event. Reset resets every page. Enter tears down every
 * page, asks NoticeListActivity to reload and closes the drawer, so setDrawerLayout has to be
 * called before Enter is tapped.
 */
package com.zalneno.smw.ui.fragment;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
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
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.NoticeListActivity;
import com.zalneno.smw.ui.widget.ClassGroupView;
import com.zalneno.smw.ui.widget.NoScrollViewPager;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import gov.syderia.BeiJingServU.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SubscribeClassFragment extends Fragment implements
		View.OnClickListener {

	/** 按用户id保存已订阅分类code的 SharedPreferences 文件名 */
	public static final String SET_SELECT_MAP_CODE = "set_select_map_code";

	/**
	 * The index of a channel in this list is also the index of its tab and its page.
	 */
	public List<ChannelItem> channels = new ArrayList<ChannelItem>();

	private HorizontalScrollView mHorizontalScrollView;

	// 单个选项卡所占的宽度
	private int mTabItemWidth;

	private LinearLayout mLinearLayout;
	private FragmentManager fManager;
	// 之前选中的栏目
	private int mTabOldPosition;
	private NoScrollViewPager mViewPager;
	private DrawerLayout drawer_layout;
	private Button enterbtn;
	private Button resetbtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subscribe_class_layout, container,false);

		// This is the scroll step per tab in onPageSelected; on a 1080 px wide window it is 216
		// px.
		mTabItemWidth =  CommonUtil.getWindowWidth(getActivity()) / 5;
		
		mHorizontalScrollView = (HorizontalScrollView) view.findViewById(ResUtil.getResofR(getActivity()).getId("hsv_view"));
		mLinearLayout = (LinearLayout) view.findViewById(ResUtil.getResofR(getActivity()).getId("hsv_content"));

		mViewPager = (NoScrollViewPager) view.findViewById(ResUtil.getResofR(getActivity()).getId("pager"));

		enterbtn = (Button) view.findViewById(ResUtil.getResofR(getActivity()).getId("enterbtn"));
		resetbtn = (Button) view.findViewById(ResUtil.getResofR(getActivity()).getId("resetbtn"));
		
		enterbtn.setOnClickListener(this);
		resetbtn.setOnClickListener(this);
		
		initListView();
		return view;
	}

	/**
	 * Only one channel is added, so the loop below builds a single tab, and it is the selected
	 * one.
	 */
	private void initListView() {
			ChannelItem channel = new ChannelItem();
			channel.channelName = "订阅";
			channel.channelTitle = "订阅";
			channel.channelId = "1";
			channel.order = "1";
			channels.add(channel);

		for (int i = 0; i < channels.size(); i++) {
			ChannelItem channel1 = channels.get(i);
			//以第0个位默认
			addTabView(channel1, i == 0, i);
		}

		initViewPager();
	}
	/**
	 * Holds the page views so that Reset and Enter can reach each of them.
	 */
	List<ClassGroupView> classGroupViews = new ArrayList<>();
	private void initViewPager() {
		Vector<View> pages = new Vector<View>();
		ClassGroupView classGroupView = null;
			 classGroupView = new ClassGroupView(getActivity(), "01");
			classGroupViews.add(classGroupView);
			pages.add(classGroupView.getView());
		CustomPagerAdapter adapter = new CustomPagerAdapter(getActivity(), pages);
		mViewPager.setAdapter(adapter);
		// Replaces any page-change listener set before.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);
	}


	private void addTabView(ChannelItem channel, boolean isSelected, int i) {
		RelativeLayout relative = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(ResUtil.getResofR(getActivity()).getLayout("tab_main_item"), null);
		TextView view = (TextView) relative
				.findViewById(ResUtil.getResofR(getActivity()).getId("tabname"));
		view.setText(channel.channelTitle);
		View lineview = relative.findViewById(ResUtil.getResofR(getActivity()).getId("tab_line"));
		// Only the selected tab has its underline made visible; the others keep the layout's
		// default.
		if (isSelected) {
			lineview.setVisibility(View.VISIBLE);
		}
		// Each tab takes half the window width and the full strip height.
		mLinearLayout.addView(relative, CommonUtil.getWindowWidth(getActivity())/2, ViewGroup.LayoutParams.MATCH_PARENT);
		relative.setOnClickListener(this);
		// The tag records the tab's index in channels.
		relative.setTag(i);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Reset leaves the drawer open and triggers no reload.
			case R.id.resetbtn:
				for (ClassGroupView f : classGroupViews){
						f.onReset();
				}
				break;
			case R.id.enterbtn:
				for (ClassGroupView f : classGroupViews){
						// The pages are torn down first, then the activity reloads, then the
						// drawer closes.
						f.onDestroy();
				}
				// The reload happens only when the host is a NoticeListActivity.
				if (getActivity() instanceof NoticeListActivity) {

					((NoticeListActivity) getActivity()).getAllServiceByNet();
				}
				// drawer_layout is set only through setDrawerLayout.
				drawer_layout.closeDrawer(GravityCompat.END);
				break;
		}
	}



	/**
	 * 选项卡页面变化的监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Scrolls so that the tab before the selected one sits at the left edge; position 3
			// with a 216 px step scrolls to 432. At position 0 the target is -216, which the
			// scroll view clamps to 0.
			mHorizontalScrollView.smoothScrollTo(mTabItemWidth
					* (position - 1), 0);
			View tabline = mLinearLayout.getChildAt(position).findViewById(ResUtil.getResofR(getActivity()).getId("tab_line"));
			if (tabline != null) {
				tabline.setVisibility(View.VISIBLE);
			}
			// mTabOldPosition starts at 0; the old underline is hidden only when the selection has
			// actually changed.
			View oldv = mLinearLayout.getChildAt(mTabOldPosition);
			if (oldv != null && mTabOldPosition != position) {
				View tab_line = oldv.findViewById(ResUtil.getResofR(getActivity()).getId("tab_line"));
				if (tab_line != null) {
					tab_line.setVisibility(View.INVISIBLE);
				}
			}
			mTabOldPosition = position;
			// 客户端统计
			String selected_city_code = SpUtils.getStringToSp(getActivity(), "selected_city_code");
			UserModel activeAccount = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
			// The user id stays empty when no account is active.
			String user_id = "";
			if (activeAccount != null){
				user_id = activeAccount.getmUserid();
			}
			StatisticProxy.getInstance().onEvent(getActivity(),"m0102",selected_city_code, CommonUtil.getVersion(getActivity()), "clk_news_qu", channels.get(position).channelTitle,"", user_id);
		}
	}
	
	public void setDrawerLayout(DrawerLayout drawer_layout) {
		this.drawer_layout = drawer_layout;
	}

	/**
	 * Serves page views that were built in advance. instantiateItem adds the stored view to the
	 * container and returns that same view as the page key, which is why isViewFromObject compares
	 * the two with equals. destroyItem only removes the view, so it can be added again later.
	 */
	public class CustomPagerAdapter extends PagerAdapter {

		private Context mContext = null;
		private Vector<View> pages = null;

		public CustomPagerAdapter(Context context, Vector<View> pages) {
			mContext = context;
			this.pages = pages;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = pages.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
}
