/*
 * Runs a four-page swipeable guide, with a row of indicator dots that marks the current page and a
 * go button that appears only on the last page. initViewPager builds the dots and the reused page
 * views, then wires the adapter and the page listener. Selecting a page starts rendering it and
 * stops its direct neighbours; onResume starts page 0 and onPause stops every page. Finishing the
 * guide, from btnGo or from GuideView4's own button, saves GUIDE_IS_FINISH through SpUtils. If a
 * handler was given through setHandler, it also posts GUIDE_FINISH and pops the back stack.
 */
package com.zalneno.smw.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.ui.widget.GuideResource;
import com.zalneno.smw.ui.widget.GuideView1;
import com.zalneno.smw.ui.widget.GuideView2;
import com.zalneno.smw.ui.widget.GuideView3;
import com.zalneno.smw.ui.widget.GuideView4;
import com.zalneno.smw.ui.widget.RenderView;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
@NBSInstrumented
public class GuideFrament extends BaseFragment implements View.OnClickListener {

	/**
	 * Message what-code posted to the handler from setHandler when the guide is finished.
	 */
	public static final int GUIDE_FINISH = 0x1d;
	/**
	 * Key under which true is saved once the guide is completed.
	 */
	public static final String GUIDE_IS_FINISH="guideisfinish";
	
	private static final String TAG="GuideFrament";

	/**
	 * Sizes contentViews, pageTitle and imageViews, and bounds the neighbour checks in
	 * onPageSelected.
	 */
	private static final int NUM_VIEWS = 4;
	/**
	 * The page views are created once and handed out by the adapter, so each page is the same
	 * object across swipes.
	 */
	RenderView[] contentViews = new RenderView[NUM_VIEWS];
	String[] pageTitle = new String[NUM_VIEWS];
	private LayoutInflater mInflater;
	private ArrayList<View> pageViews;
	private ViewPager vpContainer ;
	private Button btnGo ;
	private Handler mHandler ; 
	private View ll;
	private LinearLayout llPoint ;
	private ImageView imageView;
	private ImageView[] imageViews;
	// 包裹滑动图片
	private int[] iamgeArrays = { ResUtil.getResofR(mContext).getDrawable("ic_launcher"),
			ResUtil.getResofR(mContext).getDrawable("ic_launcher"),
			ResUtil.getResofR(mContext).getDrawable("ic_launcher") };
	// 图片标题正文的那些
	private TextView[] title1Views, title2Views;
	private String[] title1Arrays = { "大城小事", "精彩服务", "连接你我" }, title2Arrays = {
			"即时问答", "方便生活", "尽在答应" };

	private int pageIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		GuideResource.load(getActivity());
		mInflater = inflater;
		// The root is kept in ll because findView looks up its children from it; attachToRoot is
		// false since the returned view is added by the fragment manager.
		ll = inflater.inflate(ResUtil.getResofR(mContext).getLayout("guide_fragment"), container,false);
		return ll;
	}

	@Override
	protected void findView() {
		vpContainer=(ViewPager) ll.findViewById(ResUtil.getResofR(mContext).getId("vpContainer"));
		btnGo=(Button) ll.findViewById(ResUtil.getResofR(mContext).getId("btnGo"));
		llPoint = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("llPoint"));
		// Runs after the three lookups because initViewPager dereferences llPoint, vpContainer and
		// btnGo.
		initViewPager();
	}
	
	/**
	 * Must be set before the guide is finished; otherwise finishing only logs an error and the
	 * fragment stays on the back stack.
	 */
	public void setHandler(Handler handler){
		mHandler=handler;
	}

	@Override
	protected void setListener() {
		btnGo.setOnClickListener(this);
	}

	private void initViewPager() {
		// One dot per page; the first starts as the star because the pager opens on page 0.
		imageViews = new ImageView[NUM_VIEWS];
		for (int i = 0; i < NUM_VIEWS; i++) {
			ImageView ivpoint = new ImageView(mContext);
			LinearLayout.LayoutParams la = new LinearLayout.LayoutParams(
					UIUtil.dip2px(mContext, 20), UIUtil.dip2px(mContext, 20));
			// The margins are raw pixels, while the 20 dp size is converted through UIUtil.dip2px.
			la.setMargins(10, 0, 10, 0);
			ivpoint.setLayoutParams(la);
			if (i == 0) {
				ivpoint.setImageResource(ResUtil.getResofR(mContext).getDrawable("guide_star"));
			} else {
				ivpoint.setImageResource(ResUtil.getResofR(mContext).getDrawable("guide_ball_gray"));
			}
			imageViews[i] = ivpoint;
			llPoint.addView(ivpoint);
		}
		
		// One params object shared by all four pages so each fills the pager.
		ViewPager.LayoutParams params = new ViewPager.LayoutParams();
		params.width = ViewPager.LayoutParams.MATCH_PARENT;
		params.height = ViewPager.LayoutParams.MATCH_PARENT;
		
		contentViews[0] = new GuideView1(mContext);
		contentViews[1] = new GuideView2(mContext);
		contentViews[2] = new GuideView3(mContext);
		contentViews[3] = new GuideView4(mContext);

		for (int i = 0; i < NUM_VIEWS; i++) {
			contentViews[i].setLayoutParams(params);
			contentViews[i].setBackgroundColor(Color.rgb(240, 245, 248));
			// Gives the titles Guide1 to Guide4, returned by the adapter's getPageTitle.
			pageTitle[i] = "Guide" + (i + 1);
		}
		
		((GuideView4)contentViews[3]).setOnButtonClickedListener(new GuideView4.OnButtonClickedListener(){
			@Override
			public void onClicked() {
				// The flag is saved before the handler check, so it persists even when no handler
				// was set.
				SpUtils.putValueToSp(mContext, GUIDE_IS_FINISH, true);
				if(mHandler!=null){
					mHandler.obtainMessage(GUIDE_FINISH).sendToTarget();
					getActivity().getSupportFragmentManager().popBackStack();
				}else{
					LogUtil.logE(TAG,"mHandler is null");
				}
			}
		});
		
		vpContainer.setAdapter(new ViewPagerAdapter2());
		vpContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				NBSEventTraceEngine.onPageSelectedEnter(position, this);
				pageIndex = position;

				// Only the selected page and its direct neighbours are touched: selecting page 2
				// starts 2 and stops 1 and 3, while page 0 has no left neighbour, so only page 1
				// is stopped.
				contentViews[pageIndex].startRender();
				if (pageIndex - 1 >= 0) {
					contentViews[pageIndex - 1].stopRender();
					contentViews[pageIndex - 1].invalidate();
				}
				if (pageIndex + 1 < NUM_VIEWS) {
					contentViews[pageIndex + 1].stopRender();
					contentViews[pageIndex + 1].invalidate();
				}
				// Every dot is reset to gray and then the selected one becomes the star; the
				// literal 4 matches NUM_VIEWS.
				for(int i=0;i<4;i++){
					imageViews[i].setImageResource(ResUtil.getResofR(mContext).getDrawable("guide_ball_gray"));
				}
				imageViews[pageIndex].setImageResource(ResUtil.getResofR(mContext).getDrawable("guide_star"));
				
				// On the last page (index 3) the go button replaces the dots; INVISIBLE keeps
				// their layout space.
				if(position==3){
					btnGo.setVisibility(View.VISIBLE);
					llPoint.setVisibility(View.INVISIBLE);
				}else{
					btnGo.setVisibility(View.INVISIBLE);
					llPoint.setVisibility(View.VISIBLE);
				}
				NBSEventTraceEngine.onPageSelectedExit();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Only page 0 is started here since the pager opens on it; other pages start when
		// selected.
		contentViews[0].startRender();
	}
	

	@Override
	public void onPause() {
		super.onPause();
		for (int i = 0; i < NUM_VIEWS; i++)
			contentViews[i].stopRender();
	}

	/**
	 * Serves the fixed contentViews array, using each view itself as the page object.
	 */
	private class ViewPagerAdapter2 extends PagerAdapter {

		@Override
		public int getCount() {
			return NUM_VIEWS;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RenderView spaceView = contentViews[position];
			((ViewPager) container).addView(spaceView, 0);
			return spaceView;
		}

		/**
		 * The view leaves the pager but stays in contentViews, so instantiateItem can add it
		 * again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RenderView) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison holds because instantiateItem returns the view it added.
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitle[position];
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(ViewGroup container) {

		}

		@Override
		public void finishUpdate(ViewGroup container) {

		}

	}

	/**
	 * Adapter over a caller-supplied list of views, with each view as its own page object.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		// 界面列表
		private ArrayList<View> views;

		public ViewPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		// 获得当前界面数
		@Override
		public int getCount() {
			// A null list yields zero pages.
			if (views != null) {
				return views.size();
			}

			return 0;
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(views.get(position), 0);
			// Returns the same view that was added, which isViewFromObject relies on.
			return views.get(position);
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(View view, int position, Object arg2) {
			((ViewPager) view).removeView(views.get(position));
		}

	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Matches btnGo by its id resolved through ResUtil, then runs the same finish steps as the
		// GuideView4 listener.
		if(v.getId()==ResUtil.getResofR(mContext).getId("btnGo")){
			SpUtils.putValueToSp(mContext, GUIDE_IS_FINISH, true);
			if(mHandler!=null){
				mHandler.obtainMessage(GUIDE_FINISH).sendToTarget();
				getActivity().getSupportFragmentManager().popBackStack();
			}else{
				LogUtil.logE(TAG,"mHandler is null");
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

}
