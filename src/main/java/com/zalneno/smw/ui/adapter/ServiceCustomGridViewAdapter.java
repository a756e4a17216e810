/*
 * Binds a list of service groups to a grid in which each cell is an icon, sized from the given
 * width, and a name shortened to fit. getView picks one of two looks per item. The entry with the
 * fixed add id becomes an add tile that opens HomeServiceAddActivity. Every other entry loads its
 * image through ImageLoader and gets a click handler. That handler depends on the
 * ServiceCustomGridView passed in: while the grid reports editable, tapping a cell calls remove,
 * which drops the item from the list and redraws; otherwise the click goes to
 * ServiceOnClickLinstener.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.service.module.ServiceCustomGridView;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.activity.HomeServiceAddActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceCustomGridViewAdapter extends BaseAdapter{

	Context context;
	/**
	 * Stored as the caller's own reference, so remove changes the caller's list too; getCount
	 * treats null as empty, but getView and remove index into it directly.
	 */
	List<QueryServiceGroupResponse.GroupResponse> currentitem;
	/**
	 * Built once per adapter; the loading, empty-URI and failure placeholders all use the default
	 * icon picked by the ordinal of AppConfig.CURRENT_CITY.
	 */
	private DisplayImageOptions options;
	/**
	 * Cell width in pixels; the image side is this minus itemSize converted from dp.
	 */
	private int itemWidth;
	private float itemSize = 60;
	BaseFragment fragment;
	/**
	 * Read on every bind to choose between edit mode and normal clicks; when null, the add tile's
	 * listener is cleared and ordinary cells get only the fragment's handler, if any.
	 */
	ServiceCustomGridView gridView;
	private boolean fromSelf = false;

	String from;
	/**
	 * Shows the icon_new badge on ordinary items only; the add tile always hides it.
	 */
	boolean isVisible = false;

	/**
	 * Leaves fragment and gridView null, so cells built through this constructor get no click
	 * handling.
	 */
	@Deprecated
	public ServiceCustomGridViewAdapter(Context context,
			List<QueryServiceGroupResponse.GroupResponse> currentitem, int width) {
		this.context = context;
		this.currentitem = currentitem;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		itemWidth = width;
	}


	public ServiceCustomGridViewAdapter(BaseFragment fragment, ServiceCustomGridView gView,List<QueryServiceGroupResponse.GroupResponse> currentitem, int width, String from) {
		this.fragment = fragment;
		this.from = from;
		// The fragment must already be attached, because the image options right below use this
		// context at once.
		context = fragment.getActivity();
		this.currentitem = currentitem;
		this.gridView = gView;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		itemWidth = width;
	}

	View.OnClickListener clickListener;
	public ServiceCustomGridViewAdapter(BaseFragment fragment, ServiceCustomGridView gView,List<QueryServiceGroupResponse.GroupResponse> currentitem, int width, String from, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.fragment = fragment;
		this.from = from;
		context = fragment.getActivity();
		this.currentitem = currentitem;
		this.gridView = gView;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		itemWidth = width;
	}


	/**
	 * Swaps the reference only; call notifyDataSetChanged afterwards so the grid redraws.
	 */
	public void setServiceList(List<QueryServiceGroupResponse.GroupResponse> item){
		currentitem = item;
	}

	public List<QueryServiceGroupResponse.GroupResponse> getServiceList(){
		return currentitem;
	}

	/**
	 *
	 * @param size  默认大小 60（图片大小为 宽度-size）
	 */
	public void setItemSize(float size){
		this.itemSize = size;
	}

	/** 是否是我的页面 */
	public void setMyself(boolean b) {
	}


	/** 服务是否来自  我的服务 or 首页 */
	public void setFromSelf(boolean b) {
		fromSelf = b;
	}

	@Override
	public int getCount() {
		// A null list counts as zero items.
		int count = 0;
		if(currentitem!=null){
			count = currentitem.size();
		}
		return count;
	}

	@Override
	public QueryServiceGroupResponse.GroupResponse getItem(int position) {
		QueryServiceGroupResponse.GroupResponse item = null;
		if(currentitem!=null){
			item = currentitem.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift after each remove.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Size and scale type are set only when a cell is first inflated; recycled cells keep that
		// size, so setItemSize reaches only cells inflated after the call.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_custom_gridview_list_item"),null);
			holder.iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			// 重新设置图片大小
			ViewGroup.LayoutParams para = holder.iv.getLayoutParams();
			// For example, an itemWidth of 300 px with itemSize converting to 120 px gives a 180 x
			// 180 image, which FIT_XY stretches to fill.
			para.height = itemWidth - UIUtil.dip2px(context, itemSize);
			para.width = itemWidth - UIUtil.dip2px(context, itemSize);
			holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.iv.setLayoutParams(para);

			holder.tv = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_name"));

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final QueryServiceGroupResponse.GroupResponse item = currentitem.get(position);
		// An item whose contentId equals this fixed id is drawn as the add tile instead of a
		// service; contentId must be non-null for this check.
		if(item != null && item.contentId.equals("88888888")){
			holder.iv.setImageResource(ResUtil.getResofR(context).getDrawable("add_more_service_ic"));
			holder.tv.setVisibility(View.INVISIBLE);

			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
			para.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

			convertView.findViewById(ResUtil.getResofR(context).getId("icon_new")).setVisibility(View.GONE);

			// In edit mode, or with no grid (the context constructor), the add tile is left without a
			// click handler; a recycled view would otherwise keep the previous item's listener.
			if(gridView != null && !gridView.isEditable()){
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						Intent i = new Intent(context, HomeServiceAddActivity.class);
						// The fragment must be an AbsServiceFragment for this cast; its channel id
						// is passed under the extra key positioncode.
						i.putExtra("positioncode", ((AbsServiceFragment)fragment).getChannelId());
						context.startActivity(i);
						Log.d("TAG1", "HomeServiceAddActivity");
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}else{
				convertView.setOnClickListener(null);
			}

		}else{
			holder.tv.setVisibility(View.VISIBLE);
			String str = item.contentName;
			// Names longer than 6 characters keep their first 5 plus an ellipsis: "ABCDEFG"
			// becomes "ABCDE...", while a 6-character name is shown whole.
			if(str!=null && str.length()>6){
				str = str.substring(0,5)+"...";
			}
			holder.tv.setText(str);

			/*处理图片加载*/
			if(item.contentImage != null){
				String imgUrl = item.contentImage;
				// isGroup "04" uses contentImage as a full URL; any other value, null included,
				// gets the server base plus "image/get" in front, so "/a.png" becomes base +
				// "image/get/a.png".
				if(!"04".equalsIgnoreCase(item.isGroup)){
					imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+item.contentImage;
				}
				showUserHead(holder.iv, imgUrl);
			}

			convertView.findViewById(ResUtil.getResofR(context).getId("icon_new")).setVisibility(isVisible?View.VISIBLE:View.GONE);

			/*设置点击事件*/
			if(gridView != null && gridView.isEditable()){
				convertView.setOnClickListener(new View.OnClickListener(){
					// This is the position at bind time. Every remove calls notifyDataSetChanged,
					// which rebinds each cell, so the captured positions are refreshed.
					int psid = position;
					public void onClick(View arg0) {
						NBSEventTraceEngine.onClickEventEnter(arg0, this);
						remove(psid);
						NBSEventTraceEngine.onClickEventExit();
					}});
			}else{
				if(fragment != null){
					convertView.setOnClickListener(ServiceOnClickLinstener.create(fragment,item,from,fromSelf));
				}
			}
		}


		return convertView;
	}

	class ViewHolder{
		ImageView iv;
		TextView tv;
	}

	public void showUserHead(ImageView headImg,String url){
		ImageLoader.getInstance().displayImage(url,headImg, options);
	}

	/**
	 * 设置角标
	 */
	public void setVisible(boolean visible){
		this.isVisible = visible;
	}

	/**
	 * 删除服务
	 * @param position
	 */
	public void remove(int position) {
		// The list must be mutable, and the position must be in range, or List.remove throws
		// before the grid is notified.
		currentitem.remove(position);
		notifyDataSetChanged();
	}


}
