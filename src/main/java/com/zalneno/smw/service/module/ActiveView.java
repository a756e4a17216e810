/*
 * Builds and drives a card that pairs a horizontal strip of tab headers with a ViewPager, plus a
 * title row, a header icon, a publish button and an empty-data panel. Callers either let it
 * inflate its own layout or hand it an existing root, then call initTab to build the headers and
 * setViewPagerAdapter to attach pages. mTabOldPosition is the selection index that both the strip
 * and the pager follow. Tapping a header selects its page through onClick, and each page change
 * moves the strip, swaps the underline, updates the empty panel and reports a statistics event.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.adapter.ActiveAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

@NBSInstrumented
public class ActiveView implements View.OnClickListener {
	HorizontalScrollView hsv_view;
	LinearLayout hsv_content;
	LinearLayout item_content_layout;
	ViewPager pager;
	/**
	 * Width in pixels given to every tab header; initTab sets it, and onPageSelected also uses it
	 * as the scroll step.
	 */
	int mTabItemWidth;
	/**
	 * Index of the selected tab, kept across initTab and setViewPagerAdapter so a rebuilt strip
	 * and pager reopen on the same page.
	 */
	int mTabOldPosition;
	 DisplayImageOptions options;
	View root;
	TextView titleView;
	ImageView moreView;
	View ll_cagerate_bar;
	View rl_question;
	View fl_container;
	/**
	 * Row count the container height was last sized for; setItemCount compares against it to skip
	 * repeat work.
	 */
	int mItemCount = 3;
	Context context;
	View no_more_data_panel;
	ImageView no_more_data_img;
	TextView no_more_data_tv;
	ImageButton order;
	ImageView tvIcon;
	ImageView iv_publish;
	/**
	 * Inflates the card's own layout; the other constructor wraps a root that already exists.
	 */
	public ActiveView(Context context) {
		super();
		this.context = context;
		root = View.inflate(context, ResUtil.getResofR(context).getLayout("active_view"),null);
		initViews();
	}

	/**
	 * One icon shared by every instance, built on the first request and reused afterwards.
	 */
	private static Bitmap publish_icon;

	/**
	 * Draws the publish drawable into a 26dp square with its red, green and blue scaled to a fifth
	 * while alpha stays whole, so the icon comes out darkened with its transparency intact. The
	 * first caller's Context fixes the size for all later calls.
	 */
	public static Bitmap getPushlishIcon(Context cxt){
		if(publish_icon == null){
			int size = CommonUtil.dip2px(cxt,26);
			publish_icon = Bitmap.createBitmap(
					size,size, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			ColorMatrix cm = new ColorMatrix();
			cm.setScale(0.2f, 0.2f, 0.2f, 1);
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			Rect rect = new Rect(0, 0, size, size);
			Bitmap bmp_in = NBSBitmapFactoryInstrumentation.decodeResource(cxt.getResources(),ResUtil.getResofR(cxt).getDrawable("icon_publish"));
			Canvas canvas = new Canvas(publish_icon);
			// Clears the new bitmap to fully transparent before the scaled source is drawn over
			// it.
			canvas.drawColor(0,PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(bmp_in, null, rect, paint);
			// The source is only needed for this one draw; the composed copy is what gets cached.
			bmp_in.recycle();
		}
		return publish_icon;
	}
	public Context getContext(){
		return context;
	}
	public ActiveView(View root) {
		super();
		this.root = root;
		this.context = root.getContext();
		initViews();
	}

	private void initViews(){
		// Empty and failed image loads both fall back to the default icon for the current city,
		// and RGB_565 uses half the memory per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
  		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
  		.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
  		.cacheInMemory(true)
  		.cacheOnDisk(true)
  		.considerExifParams(true)
  		.bitmapConfig(Bitmap.Config.RGB_565)
  		.build();
		ResUtil res = ResUtil.getResofR(context);
		fl_container = root.findViewById(res.getId("fl_container"));
		hsv_view = (HorizontalScrollView) root.findViewById(res.getId("hsv_view"));
		hsv_content = (LinearLayout) root.findViewById(res.getId("hsv_content"));
		pager = (ViewPager) root.findViewById(res.getId("pager"));
		item_content_layout = (LinearLayout) root.findViewById(res.getId("item_content_layout"));
		titleView = (TextView)root.findViewById(res.getId("tv_title"));
		moreView = (ImageView)root.findViewById(res.getId("iv_more"));
		ll_cagerate_bar = root.findViewById(res.getId("ll_cagerate_bar"));
		tvIcon = (ImageView)root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
		order = (ImageButton)root.findViewById(res.getId("btn_order"));
		rl_question = root.findViewById(res.getId("rl_question"));
		iv_publish = (ImageView)root.findViewById(res.getId("iv_publish"));
		iv_publish.setImageBitmap(getPushlishIcon(context));
		TextView publishBtn = (TextView)root.findViewById(res.getId("tv_middle"));
		String btntitle = "我也来一发";
		// The publish label depends on the current city: two cities share one label, one city has
		// its own, and all others keep the default.
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.WEIHAI||AppConfig.CURRENT_CITY == AppConfig.CITYLIST.RUSHAN){
			btntitle = "我也来发表";
		}else if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.FUZHOU){
			btntitle = "我要提问";
		}
		publishBtn.setText(btntitle);
		no_more_data_img = (ImageView)root.findViewById(res.getId("no_more_data_img"));
		no_more_data_tv = (TextView)root.findViewById(res.getId("no_more_data_tv"));
		no_more_data_panel = root.findViewById(res.getId("no_more_data_panel"));
        no_more_data_img.setAlpha(0.7f); 
	}
	public void setItemCount(int count){
		
		// Non-positive or unchanged counts are ignored. Otherwise the container is made 67dp tall
		// per row; a count of 4 gives 268dp converted to pixels.
		if(count<=0||mItemCount == count){
			return;
		}
		mItemCount = count;
		ViewGroup.LayoutParams params =  fl_container.getLayoutParams();
		int height = CommonUtil.dip2px(context, count*67);
		params.height= height;
		fl_container.invalidate();
	}
	
	public int getItemCount(){
		return mItemCount;
	}
	public ImageView getMoreView(){
		return moreView;
	}
	
	public ImageButton getOrderView(){
		return order;
	}
	public View getQuestionView(){
		return rl_question;
	}
	public void hideCagerateBar(){
		ll_cagerate_bar.setVisibility(View.GONE);
	}
	public void setIcon(String imgUrl){
		// A null or empty path hides the icon instead of loading it. The path is appended straight
		// after the image endpoint with no separator added, so it must bring its own.
		if(imgUrl!=null&&!imgUrl.isEmpty()){
			StringBuilder strBuilder =new StringBuilder();
			strBuilder.append(ServerConfig.PRODUCTION_HTTP_IMG_SERVER);
			strBuilder.append("image/get");
			strBuilder.append(imgUrl);
		    String url = strBuilder.toString();
			 ImageLoader.getInstance().displayImage(url, tvIcon, options);
		}else{
			tvIcon.setVisibility(View.GONE);
		}
	}
	public void initTab(final String[] tabNames,final int tabCount,
			final int selectColor ,final int normalColor){
		
		// Splits the window width, less 30dp, evenly over tabCount, which must be above zero. For
		// a 1080px window where 30dp is 90px and three tabs, each header gets 330px.
		mTabItemWidth = (CommonUtil.getWindowWidth(context) - CommonUtil
				.dip2px(context, 30)) / tabCount;
		UserModel activeAccount = AccountsDbAdapter.getInstance(context).getActiveAccount();
		// Login state is read once here and captured by the listener, so a later login or logout
		// does not change which empty text is shown until initTab runs again.
		final boolean	logined = activeAccount == null ? false:true;
		// Pulls a saved selection back onto the last tab when the new name list is shorter.
		if(mTabOldPosition>tabNames.length-1){
			mTabOldPosition = tabNames.length-1;
		}
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				NBSEventTraceEngine.onPageSelectedEnter(position, this);
				// Scrolls so the selected header sits one slot from the left edge. With 330px
				// tabs, page 2 scrolls to 330px, while page 0 asks for -330px, which the scroll
				// view clamps to its start.
				hsv_view.smoothScrollTo((position - 1) * mTabItemWidth, 0);
				View tabline = hsv_content.getChildAt(position)
						.findViewById(ResUtil.getResofR(context).getId("tab_line"));
				if (tabline != null) {
					tabline.setVisibility(View.VISIBLE);
				}
				// The old underline is hidden only when the selection really moved, so reselecting
				// the same page leaves its line shown.
				final View oldTab = hsv_content.getChildAt(mTabOldPosition);
				if (oldTab != null&&mTabOldPosition!=position) {
					tabline = oldTab.findViewById(ResUtil.getResofR(context).getId("tab_line"));
					if (tabline != null) {
						tabline.setVisibility(View.INVISIBLE);
					}
				}
				mTabOldPosition = position;
				// The pager's adapter must be an ActiveAdapter here, since its load state and item
				// titles drive the rest of this handler.
				final  ActiveAdapter adapter = (ActiveAdapter)pager.getAdapter();
				// The empty panel shows only once the page has loaded and reported zero children;
				// an unloaded page keeps it hidden.
				if(!adapter.isLoaded(position)){
					setNomorePanelVisible(false);
				}else{
					final int childCount = adapter.getChildCount(position);
					setNomorePanelVisible(childCount==0);
				}
				// For non-news pages the empty text is replaced only when someone was logged in at
				// initTab time, and the first page gets a different message.
				if(!adapter.isNews){
				if(logined){
					String temp_des = "空空一片啊，赶紧来开荒吧...";
					if(position ==  0 ){
						temp_des = "有困惑别憋着，让大家来帮你";	  
					}
					no_more_data_tv.setText(temp_des);
				}
				
				}
				String cid = SpUtils.getStringToSp(context, "selected_city_code");
				String user_id = "";
				// Unlike the captured login flag, the user id is read fresh for every event, and
				// it stays empty when nobody is logged in.
				UserModel activeAccount = AccountsDbAdapter.getInstance(context).getActiveAccount();
				if(activeAccount!=null){
				user_id = activeAccount.getmUserid();
				}
				String m_id;
				if(adapter.isNews){
					m_id = "m0101";
				}else{
					m_id = "m0102";
				}
				String eventId = adapter.isNews?"clk_news_cata":"clk_qu";
		   	 	// Reports the selection with a module id and an event id that both depend on
		   	 	// whether the adapter holds news, plus the selected channel title with whitespace
		   	 	// removed.
		   	 	StatisticProxy.getInstance().onEvent(context, m_id, cid, CommonUtil.getVersion(context),
		   		eventId, 
		   		CommonUtil.replaceBlank(adapter.getItem(position).channelTitle), "", user_id);
				NBSEventTraceEngine.onPageSelectedExit();
			}

		});
		
		// Old headers are dropped so that calling initTab again rebuilds the strip rather than
		// appending to it.
		hsv_content.removeAllViews();

		for (int i = 0; i < tabNames.length; i++) {
			final String name = tabNames[i];
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("tab_main_item"),null);
			TextView view = (TextView) layout.findViewById(ResUtil.getResofR(context)
					.getId("tabname"));
			view.setText(name);
			
			View lineview = layout.findViewById(ResUtil.getResofR(context)
					.getId("tab_line"));
			// Only the header at the saved selection starts with its underline visible.
			if (i == mTabOldPosition) {
				lineview.setVisibility(View.VISIBLE);
			}
			// The header's id is its index, which onClick passes straight to the pager as the page
			// to show.
			layout.setId(i);
			layout.setOnClickListener(this);
			hsv_content.addView(layout, mTabItemWidth,ViewGroup.LayoutParams.MATCH_PARENT);

		}		
	
	}
	
	public void setNormoreData(int img_id,String text){
		no_more_data_img.setImageResource(img_id);
        no_more_data_tv.setText(text);
       
	}
	
	public void setViewPagerAdapter(PagerAdapter adapter){
		pager.setAdapter(adapter);	
		// Reopens the saved tab once the new pages are attached.
		pager.setCurrentItem(mTabOldPosition);

	}
	public void setNomorePanelVisible(boolean visible){
		if(no_more_data_panel!=null){
		// INVISIBLE rather than GONE, so the panel keeps its space in the layout while hidden.
		no_more_data_panel.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
		}
	}
	public void clear(){
		// Drops the headers and detaches the pages; initTab and setViewPagerAdapter rebuild both.
		hsv_content.removeAllViews();
		pager.setAdapter(null);
	}
	
	public ViewPager getViewPager(){
		return pager;
	}
	public void setTitle(String title){
		((TextView)titleView).setText(title);
		// Only an empty title hides the content row; a null title leaves it as it is.
		if(title!=null&&title.isEmpty()){
			item_content_layout.setVisibility(View.GONE);
		}
	}

	public View getRoot(){
		return root;
	}
	
	@Override
	public void onClick(View item) {
		NBSEventTraceEngine.onClickEventEnter(item, this);
		// Only header layouts, which are RelativeLayouts, switch pages, and the id they carry is
		// the tab index.
		if (item instanceof RelativeLayout) {
			pager.setCurrentItem(item.getId());
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
