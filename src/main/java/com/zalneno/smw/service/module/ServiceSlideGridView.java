/*
 * Shows one service group as a paged grid with four cells per row. fillData keeps only the
 * children whose isGroup is "01" and shows either the service panel or the error panel. It then
 * sets the title and icon and computes the rows per page (NUM_VIEWS) and the page count
 * (total_page) from contentShowNum and the kept count. initViewPager uses those two fields to
 * build one dot per page, size the pager and install a SlideAdapter with NUM_VIEWS*4 cells per
 * page. The "more" button, the error hint and the custom-service link each push a
 * CustomServiceFragment when an account is active, or open LoginActivity otherwise.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.adapter.SlideAdapter;
import com.zalneno.smw.ui.fragment.CustomServiceFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
@SuppressWarnings("deprecation")
public class ServiceSlideGridView extends AbsServiceView implements AdapterView.OnItemClickListener, ServiceView{

	TextView titleTV = null;
	LinearLayout item_content_layout = null;
	ImageView online_group_icon = null;
	TextView moreService = null;
	private ImageView[] imageViews;
	private LinearLayout llPoint;
	/**
	 * Rows per page; each row holds four cells. Recomputed by every fillData call before
	 * initViewPager reads it.
	 */
	int NUM_VIEWS = 1;	//每页显示行数
	/**当前选中的页   **/  
	private int pageIndex = 0;
	ViewPager vpContainer;
	//网络查询的数据
	ArrayList<QueryServiceGroupResponse.GroupResponse> serviceList = new ArrayList<QueryServiceGroupResponse.GroupResponse>();
	/**
	 * Page count; it also sets the length of imageViews, which the page listener indexes by page
	 * position.
	 */
	int total_page = 1;
	DisplayImageOptions options;
	boolean restricted = false;
	LinearLayout service_panel;
	View error_panel;
	ServiceOnClickLinstener proxy;
	TextView to_custom_service;
	TextView error_tint_tv;

	public ServiceSlideGridView(Context context, String from) {
		super(context, from);
		initViews();
	}
	
	public ServiceSlideGridView(View rootView, String from) {
		super(rootView,from);
		initViews();
	}
	
	public void setRestricted(boolean t) {
		restricted = t;
	}
		
	/**
	 * Inflates the layout only when no root view was passed in, as in the Context constructor, and
	 * then looks up every child view by resource name through ResUtil.
	 */
	protected void initViews() {
		if (root == null) {
			root = View.inflate(context,
					ResUtil.getResofR(context).getLayout("service_slide_grid_layout"), null);
		}
		// The fallback drawable for an empty URI or a failed load is chosen by
		// CURRENT_CITY.ordinal() as an index into defaultIcoStr. RGB_565 stores two bytes per
		// pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()])) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()])) // 设置图片加载或解码过程中发生错误显示的图片	       
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); // 创建配置过得DisplayImageOption对象
		titleTV = (TextView) root.findViewById(ResUtil.getResofR(context).getId("title_tv"));
		vpContainer =(ViewPager) root.findViewById(ResUtil.getResofR(context).getId("pager"));
		llPoint = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("llPoint"));

		online_group_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
		moreService = (TextView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
		item_content_layout = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
		error_panel = root.findViewById(ResUtil.getResofR(context).getId("error_panel"));
		service_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("service_panel"));
		to_custom_service = (TextView) root.findViewById(ResUtil.getResofR(context).getId("to_custom_service"));
		error_tint_tv = (TextView) root.findViewById(ResUtil.getResofR(context).getId("error_tint_tv"));
	}

	/**
	 * Rebuilds the whole view for one group, and can run again on the same instance. Pager and dot
	 * setup depend on NUM_VIEWS and total_page, so those are computed before initViewPager is
	 * called.
	 */
	@Override
	public void fillData(final Object data, int screenwidth) {
		final QueryServiceGroupResponse.GroupResponse item =(QueryServiceGroupResponse.GroupResponse)data;
		
		// Quarter of the given width, one per grid column; refreshContent passes 0, so this is 0
		// on that path.
		final int itemWidth = screenwidth/4 ;
		// Clears the data and dots from any earlier fill, since the view is reused.
		serviceList.clear();
		llPoint.removeAllViews();
		if(item!=null&&item.contents!=null)
		{
			for(QueryServiceGroupResponse.GroupResponse  entity:item.contents){
				// Keeps only children marked "01"; a null item or null contents leaves the list
				// empty, which selects the error panel below.
				if("01".equals(entity.isGroup))
					serviceList.add(entity);
			}
		}

		if(serviceList!=null && serviceList.size()>0)
		{
			error_panel.setVisibility(View.GONE);
			service_panel.setVisibility(View.VISIBLE);
		}else{
			error_panel.setVisibility(View.VISIBLE);
			service_panel.setVisibility(View.GONE);
		}
		if (titleTV == null) initViews();
	
		// A null item leaves only the error panel shown.
		if (item == null) return;
		if( item.contentImage != null && ! item.contentImage.isEmpty()){
			showUserHead(online_group_icon, item.contentImage);
			online_group_icon.setVisibility(View.VISIBLE);
		}else{
			online_group_icon.setVisibility(View.GONE);
		}
		titleTV.setText(item.contentName);
		List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;
		//添加更多 事件
	    moreService.setVisibility(View.VISIBLE);
		// Captures item and itemWidth; this listener passes false as the last
		// CustomServiceFragment argument, while the error hint and the custom-service link pass
		// true.
		moreService.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				NBSEventTraceEngine.onClickEventEnter(arg0, this);
				// The account is checked at click time, so logging in after the fill is enough for
				// the next click to open the fragment.
				UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
				if(userModel!=null){
					fragment.pushFragment(new CustomServiceFragment( item,item.contentName,itemWidth, item.contentId, from,false));
				}else{
					toLoginActivity();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		//开通自助服务
		error_tint_tv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				NBSEventTraceEngine.onClickEventEnter(arg0, this);
				UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
				if(userModel!=null){
					fragment.pushFragment(new CustomServiceFragment( item,item.contentName,itemWidth, item.contentId, from,true));
				}else{
					toLoginActivity();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		// Uses the same kind of listener that initViewPager hands to SlideAdapter.
		to_custom_service.setOnClickListener(getCustomClickListener(item, itemWidth));
		
		if(TextUtils.isEmpty(item.contentName)&&item_content_layout!=null)
			item_content_layout.setVisibility(View.GONE);
		
		// For BEIJINGNET the title row and split line are hidden regardless of contentName.
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET) {
			if(item_content_layout!=null)
			//北京版本不显示 title
				item_content_layout.setVisibility(View.GONE);
			View slide_split_line = root.findViewById(ResUtil.getResofR(context).getId("slide_split_line"));
			if(slide_split_line!=null)
				slide_split_line.setVisibility(View.GONE);
		}
		
		// Rows are the ceiling of contentShowNum/4, at least 1: for example 6 gives num 1 and mod
		// 2, so 2 rows, while 0 gives 1 row.
		int num = item.contentShowNum/4;
	    int mod = item.contentShowNum%4;
	    if(mod!=0) NUM_VIEWS = num+1;
	    else  NUM_VIEWS = num;
	    if(NUM_VIEWS<=0) NUM_VIEWS = 1;
	    
		if(serviceList!=null && serviceList.size()>0){
			 // Pages count one cell beyond the kept services. For example, with 2 rows (8 cells)
			 // and 10 services, 11/8 is 1 and 11%8 is 3, so there are 2 pages.
			 total_page = (serviceList.size()+1)/(NUM_VIEWS*4);
		}
		if((serviceList.size()+1)%(NUM_VIEWS*4)!=0)
			total_page+=1;
		
		// With a single page, rows shrink to fit size+1 cells. For example, contentShowNum 8 with
		// 2 services gives 3 cells, so NUM_VIEWS drops from 2 to 1.
		if(total_page==1 && serviceList!=null && serviceList.size()>0){
			NUM_VIEWS = (serviceList.size()+1)/4;
		    if((serviceList.size()+1)%4!=0) NUM_VIEWS+=1;
		
		}
		initViewPager(item,itemWidth);
		
	}
	/**
	 * Builds the listener shared by the custom-service link and the adapter. It pushes
	 * CustomServiceFragment with the last flag true when an account is active, otherwise it opens
	 * login.
	 */
	private View.OnClickListener getCustomClickListener(final QueryServiceGroupResponse.GroupResponse item,final int itemWidth){
		return new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				NBSEventTraceEngine.onClickEventEnter(arg0, this);
				UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
				if(userModel!=null){
					fragment.pushFragment(new CustomServiceFragment( item,item.contentName,itemWidth, item.contentId, from,true));
				}else{
					toLoginActivity();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		};
	}

	
	/**
	 * Appends the given path directly after the image server base and "image/get"; failures show
	 * the city fallback from options.
	 */
	private void showUserHead(ImageView headImg, String url){
		//设置分组图标
		String imgUrl =ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
		ImageLoader.getInstance().displayImage(imgUrl, headImg,options);
	}
	
	/**
	 * Uses the hosting fragment's activity as the context to start LoginActivity.
	 */
	private void toLoginActivity() {
		Activity context =fragment.getActivity();
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}
	/**
	 * Builds one 8dp dot per page and highlights the first dot in the city's colour, then sets the
	 * pager height and adapter and starts on page 0.
	 */
	@SuppressWarnings("deprecation")
	private  void initViewPager(final QueryServiceGroupResponse.GroupResponse item,final int itemWidth){
		// Sized to total_page, the same page count handed to SlideAdapter, so every page position
		// has a dot.
		imageViews= new ImageView[total_page];
		for(int i=0;i<total_page;i++){
			ImageView ivpoint = new ImageView(context);
			//设置每个圆点的大小 
			 LinearLayout.LayoutParams la = new LinearLayout.LayoutParams(
					 UIUtil.dip2px(context,8), UIUtil.dip2px(context,8));//定义线性布局的参数
			 la.setMargins(10,0, 10, 10);//设置圆点的外边距
			 ivpoint.setLayoutParams(la);
			 //设置选中的page的圆点
			 if(i==0){
				 if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET)
				 ivpoint.setImageResource(ResUtil.getResofR(context).getDrawable("circle_image_read"));//选中
				 else 
					 ivpoint.setImageResource(ResUtil.getResofR(context).getDrawable("circle_image_gren"));//选中
			 }else{
				 ivpoint.setImageResource(ResUtil.getResofR(context).getDrawable("circle_image_gray"));//未选中	 			 
			 }
			 imageViews[i] = ivpoint;//保存到Imgae数组中;
             llPoint.addView(ivpoint);//添加到LinearLayout容器中;
            
		}
		// A single page needs no indicator, so the dots are hidden.
		if(total_page>1){
			llPoint.setVisibility(View.VISIBLE);
		}else{
			llPoint.setVisibility(View.GONE);
		}
		int width = CommonUtil.getWindowWidth(context);
		ViewGroup.LayoutParams params = vpContainer.getLayoutParams();
		// One cell unit is a quarter of the window width minus itemSize dp, and each row takes two
		// units plus 5dp overall. For example, a 1080px width and a 40px itemSize give unit 230,
		// so 2 rows are 920px plus 5dp.
		int unit = width/4 - UIUtil.dip2px(context,ServiceGridViewAdapter.itemSize);
		int itemHeight = unit*2*NUM_VIEWS+UIUtil.dip2px(context, 5f);
		// Changes the existing layout params in place rather than setting new ones.
		params.height = itemHeight;
		vpContainer.invalidate();
		//加载适配器
		vpContainer.setAdapter(new SlideAdapter(fragment, serviceList,CommonUtil.getWindowWidth(context), from,NUM_VIEWS*4,total_page,getCustomClickListener(item, itemWidth)));
	    // Starts on page 0, matching the dot highlighted when the dots were built.
	    vpContainer.setCurrentItem(0);//设置当前显示0;
        // On each page change, grays every dot, then highlights the selected one in the city's
        // colour and records it in pageIndex.
        vpContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {     
	    	public void onPageSelected(int arg0) {
	    		NBSEventTraceEngine.onPageSelectedEnter(arg0, this);
	    		pageIndex = arg0;
	    		int plength = arg0+1;
	    		for(int i=0;i<total_page;i++){
	    			imageViews[i].setImageResource(ResUtil.getResofR(context).getDrawable("circle_image_gray"));//全部置为未选中
	    		}
	    		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET){
	    			imageViews[arg0].setImageResource(ResUtil.getResofR(context).getDrawable("circle_image_read"));
	    		}else{
	    			imageViews[arg0].setImageResource(ResUtil.getResofR(context).getDrawable("circle_image_gren"));
	    		}
	    		NBSEventTraceEngine.onPageSelectedExit();
			}      
	        public void onPageScrolled(int arg0, float arg1, int arg2) {        }      
	        public void onPageScrollStateChanged(int arg0) {        }      
	    }); 
		
		
	}

	
	

	/**
	 * Only logs the position; grid taps are handled by the adapter's listeners.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, pos, this);
		Log.e("Picker", "ServiceGridView::onItemClick, position = " + pos);
		NBSEventTraceEngine.onItemClickExit();
	}
	@Override
	public View getView() {

		return root;
	}
	@Override
	public void onResume() {
		
	}

	/**
	 * Fills with screen width 0, so the item widths passed to fragments are 0, and then tells the
	 * manager this layout id is refreshed.
	 */
	@Override
	public void refreshContent(ServiceViewManager svm,int serviceLayoutId,CachedGroupView.ServiceViewStyle data){
		fillData(data,0);
		svm.onRefreshDone(serviceLayoutId);
	}



}
