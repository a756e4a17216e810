/*
 * Shows a service group as a title bar, one highlighted "star" entry and a grid for the rest.
 * fillData sets the title and icon only when contentName is non-empty, and trims the children to
 * contentShowNum. When it trims, a "more" button opens ServiceDetailFragment with the full,
 * untrimmed list. The first remaining child fills the star view, and the others go to a new
 * StarGroupAdapter. Both constructors call initViews first, because fillData uses the views it
 * looks up.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.StarGroupAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceStarGroupView extends AbsServiceView {

	LinearLayout top_title_bar;
	RelativeLayout top_star_view;
	ImageView tv_icon;
	TextView tv_title;
	ImageView iv_more;
	ImageView top_ivstar;
	TextView top_tvName;
	TextView top_tvDesc;
	ImageView top_ivIcon;

	ExtendGridview tv_content;
	
	DisplayImageOptions options;

	public ServiceStarGroupView(Context context,String from) {
		super(context,from);
		initViews();
	}
	
	public ServiceStarGroupView(View resView,String from) {
		super(resView,from);
		initViews();
	}
	
	/**
	 * Inflates star_group_layout only when no root view was supplied, styles the grid dividers and
	 * looks up every child view by resource name.
	 */
	protected void initViews() {
		if (root == null) {
			root = View.inflate(context,
					ResUtil.getResofR(context).getLayout("star_group_layout"), null);
		}
		tv_content = (ExtendGridview)root.findViewById(ResUtil.getResofR(context).getId("gv_content"));
		tv_content.setGridColor(Color.LTGRAY); // 改变分隔线的颜色
        tv_content.setGridLineWidth(1); // 改变分隔线的宽度
        tv_content.setGridMode(3); // 改变分隔线的模式
        // A cache colour hint of 0 is transparent, so scrolling does not draw a solid background
        // behind the rows.
        tv_content.setCacheColorHint(0);
        top_title_bar = (LinearLayout)root.findViewById(ResUtil.getResofR(context).getId("top_title_bar"));
		tv_icon = (ImageView)root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
		tv_title  = (TextView)root.findViewById(ResUtil.getResofR(context).getId("tv_title"));
		iv_more = (ImageView)root.findViewById(ResUtil.getResofR(context).getId("iv_more"));
		top_ivstar = (ImageView)root.findViewById(ResUtil.getResofR(context).getId("top_ivstar"));
		top_star_view = (RelativeLayout)root.findViewById(ResUtil.getResofR(context).getId("top_star_view"));
		top_tvName = (TextView)root.findViewById(ResUtil.getResofR(context).getId("top_tvName"));
		top_tvDesc= (TextView)root.findViewById(ResUtil.getResofR(context).getId("top_tvDesc"));
		top_ivIcon = (ImageView)root.findViewById(ResUtil.getResofR(context).getId("top_ivIcon"));
		
		
		// The fallback icon for empty or failing image loads is picked by indexing defaultIcoStr
		// with CURRENT_CITY.ordinal().
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()])) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()])) // 设置图片加载或解码过程中发生错误显示的图片	       
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); // 创建配置过得DisplayImageOption对象
		
	}

	@Override
	public View getView() {
		return root;
	}
	
	/**
	 * The item is cast and dereferenced directly. Visibility of the "more" button is set twice:
	 * hidden with the title, then decided again by the trimming check.
	 */
	@Override
	public void fillData(Object data, int screenwidth) {
		final QueryServiceGroupResponse.GroupResponse item =(QueryServiceGroupResponse.GroupResponse)data;
			if(item.contentName != null && ! item.contentName.isEmpty()){
				top_title_bar.setVisibility(View.VISIBLE);
				if( item.contentImage != null && ! item.contentImage.isEmpty()){
					showUserHead(tv_icon, item.contentImage);
				}else{
					tv_icon.setVisibility(View.GONE);
				}
				tv_title.setText(item.contentName);
				iv_more.setVisibility(View.GONE);
			}
			else
				top_title_bar.setVisibility(View.GONE);
			final int itemWidth = screenwidth / 4;
			List<QueryServiceGroupResponse.GroupResponse> serviceList = item.contents;
			// A contentShowNum of 0 or less means no limit. For example, a limit of 5 with 8
			// children shows the first 5 and reveals "more", which opens all 8 from item.contents.
			if(serviceList!=null && item.contentShowNum>0 &&  serviceList.size() > item.contentShowNum){
				serviceList =serviceList.subList(0, item.contentShowNum);
			    iv_more.setVisibility(View.VISIBLE);
				iv_more.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						NBSEventTraceEngine.onClickEventEnter(arg0, this);
						fragment.pushFragment(new ServiceDetailFragment(item.contents,item.contentName,itemWidth,item.contentId,from));
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}else{
				// INVISIBLE keeps the button's space in the title bar, unlike GONE.
				iv_more.setVisibility(View.INVISIBLE);
			}
			if(serviceList != null && serviceList.size() > 0 ){
				top_star_view.setVisibility(View.VISIBLE);
				// The first service becomes the star entry; a null first entry fills nothing in it.
				QueryServiceGroupResponse.GroupResponse resp = serviceList.get(0);
				if(resp != null){
					// A depthCo of 1 shows the star badge on the highlighted entry.
					if(resp.depthCo == 1){
						top_ivstar.setVisibility(View.VISIBLE);
					}else{
						top_ivstar.setVisibility(View.INVISIBLE);
					}
				
					// The highlighted entry's click behaviour comes from
					// ServiceOnClickLinstener.create with this entry.
					top_star_view.setOnClickListener(ServiceOnClickLinstener.create(fragment,resp,from));
				
					String name = resp.contentName;
					top_tvName.setText(name);
					String content = resp.serviceSuperDes;
					// An empty or null description hides the description line rather than showing
					// blank text.
					if( content != null && ! content.isEmpty())
					    top_tvDesc.setText(content);
					else
						top_tvDesc.setVisibility(View.GONE);
					String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER  + "image/get" + resp.contentImage;
					ImageLoader.getInstance().displayImage(imgUrl, top_ivIcon, options, null);
				}
				// The star entry is removed from the grid list. For example, 5 trimmed children
				// give the star plus 4 grid cells, and a single child leaves null.
				if(serviceList.size() > 1){
					serviceList = serviceList.subList(1, serviceList.size());
				}else{
					serviceList= null;
				}
			}
			// A new adapter is built on every fill; it receives null when there were no children
			// or only the star entry.
			StarGroupAdapter adapter = new StarGroupAdapter(fragment,screenwidth,from);
			adapter.setData(serviceList);
			tv_content.setAdapter(adapter);
	}
	
	private void showUserHead(ImageView headImg, String url){
		//设置分组图标
		String imgUrl =ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
		ImageLoader.getInstance().displayImage(imgUrl, headImg,options);
	}
	

}
