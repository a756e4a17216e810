/*
 * Fills a grid with service groups. Each cell shows a square picture sized from itemWidth minus
 * 40dp, the group name shortened past six characters, and a click listener bound to the group.
 * Pictures load from the production image server under "image/get" plus the item's contentImage.
 * The click handler comes from ServiceOnClickLinstener, built from the fragment, the item and the
 * from tag on every bind. The list can be swapped with setServiceList, after which the caller must
 * notify the adapter.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceTempleteSixAdapter extends BaseAdapter{

	Context context;
	private BaseFragment fragment;
	List<GroupResponse> currentitem;
	private int itemWidth;
	private DisplayImageOptions options;
	private String from ;
	
	public ServiceTempleteSixAdapter(BaseFragment fragment, List<GroupResponse> currentitem, int width, String from) {
		// The context comes from the fragment's activity, so the fragment must be attached before
		// construction because the option builder below resolves drawables through it.
		this.context = fragment.getActivity();
		this.fragment = fragment;
		this.currentitem = currentitem;
		this.from = from;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		itemWidth = width;
	}
	
	/**
	 * Only the reference changes; nothing redraws until the caller calls notifyDataSetChanged.
	 */
	public void setServiceList(List<GroupResponse> item){
		currentitem = item;
	}
	
	@Override
	public int getCount() {
		int size = 0;
		if(currentitem != null){
			size = currentitem.size();
		}
		return size ;
	}

	@Override
	public Object getItem(int position) {
		GroupResponse item = null;
		if(currentitem != null){
			item = currentitem.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is thrown away when the row is recycled and the tagged one is used
		// instead.
		ViewHolder holder = new ViewHolder() ;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_gridview_list_item"), null);
			holder.iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			LayoutParams para = holder.iv.getLayoutParams();
			// Both sides are itemWidth minus 40dp in pixels. With itemWidth 270 at density 3 (40dp
			// = 120px), the image is 150 by 150.
			para.height = itemWidth - UIUtil.dip2px(context, 40);
			para.width = itemWidth - UIUtil.dip2px(context, 40);
			holder.iv.setScaleType(ScaleType.FIT_XY);
			holder.iv.setLayoutParams(para);
			holder.tv = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_name"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// init item_view
		GroupResponse item = currentitem.get(position);
		
		String name = item.contentName ;
		
		// Longer names keep their first five characters plus "...". "Services" (8 characters)
		// shows "Servi...", while a six-character name is left intact.
		if (name != null && name.length()>6) {
			name = name.substring(0, 5);
			name = name + "...";
		}

		holder.tv.setText(name);

		// When contentImage is null no load starts, so a reused cell may still show the picture of
		// its earlier item.
		if (item.contentImage != null)
			showUserHead(holder.iv, item.contentImage);
		
		// for others
		if (fragment != null) {
			// The listener is replaced on every bind, recycled rows included, so a click always
			// goes to the item currently shown in that cell.
			convertView.setOnClickListener(ServiceOnClickLinstener.create(fragment , item, from));
		}
		return convertView;
	}
	
	private void showUserHead(ImageView headImg, String urlSuffix) {
		String url = null ;
		// The suffix is appended directly after "image/get" with no separator added.
		url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + urlSuffix ;
		ImageLoader.getInstance().displayImage(url, headImg, options);
	}

	class ViewHolder {
		ImageView iv ;
		TextView tv ;
	}

}
