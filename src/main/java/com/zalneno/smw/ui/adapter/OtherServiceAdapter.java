/*
 * Binds a list of service groups into grid cells that show an image, a name and, in edit mode, a
 * status icon. getView inflates a new cell on every call and fills it from getItem, loading the
 * picture through showUserHead with city-specific placeholder images. The list is kept by
 * reference, so addItem and remove also change the caller's list, and setRemove must record a
 * position before remove runs. setListDate and setVisible only change state, so the caller must
 * call notifyDataSetChanged to redraw.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OtherServiceAdapter extends BaseAdapter {

	public List<QueryServiceGroupResponse.GroupResponse> channelList;
	private Context context;
	boolean isVisible = false; // edit mode: shows the status icon and border
	/**
	 * Index stored by setRemove and consumed by remove; -1 means nothing is marked.
	 */
	public int remove_position = -1;
	/**
	 * Views of the cell most recently built by getView; each call overwrites them, so they only
	 * ever point into the last cell.
	 */
	private TextView item_text;
	private TextView description_tv;
	private ImageView item_img;
	private ImageView icon_status;
	private float itemSize = 50;
	private int itemWidth;
	private DisplayImageOptions options;
	ArrayList<String> selectedList;

	public OtherServiceAdapter(Context context, List<QueryServiceGroupResponse.GroupResponse> channelList, ArrayList<String> selectedList) {
		this.context = context;
		this.channelList = channelList;
		this.selectedList = selectedList;

		// One default drawable, chosen by the ordinal of AppConfig.CURRENT_CITY, stands in while
		// loading, for an empty URL and after a failed load; RGB_565 drops alpha to use two bytes
		// per pixel.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(
				ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageForEmptyUri(
						ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
						.showImageOnFail(
								ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
								.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
								.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Four cells per screen width, so a 1080 px window gives 270 px per cell.
		itemWidth = CommonUtil.getWindowWidth(context)/4;
	}

	
	@Override
	public int getCount() {
		return channelList == null?0:channelList.size();
	}

	@Override
	public QueryServiceGroupResponse.GroupResponse getItem(int position) {
		// Returns null for an empty or absent list; otherwise List.get throws for a position out
		// of range.
		return channelList == null||channelList.size() == 0 ? null : channelList.get(position);
	}
	/**
	 * 加载头像
	 */
	public void showUserHead(ImageView headImg, String url){
		// The stored path is appended directly after "image/get", so it must carry its own leading
		// separator if one is needed.
		url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+url;
		ImageLoader.getInstance().displayImage(url, headImg, options);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused: each call inflates a new cell, so nothing from an earlier
		// binding carries over.
		View view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("drag_service_category_item3"), null);
		item_text = (TextView) view.findViewById(ResUtil.getResofR(context).getId("text_item"));
		description_tv = (TextView) view.findViewById(ResUtil.getResofR(context).getId("description_tv"));
		item_img = (ImageView)view.findViewById(ResUtil.getResofR(context).getId("item_img"));
		icon_status = (ImageView)view.findViewById(ResUtil.getResofR(context).getId("icon_status"));

		ViewGroup.LayoutParams para;  
		para = item_img.getLayoutParams();  
		// The square image side is the cell width minus the dip2px value for 50; with a 270 px
		// cell and a dip2px result of 150, the image is 120 by 120.
		para.height = itemWidth - UIUtil.dip2px(context, itemSize);  
		para.width =  itemWidth - UIUtil.dip2px(context, itemSize);  
		item_img.setScaleType(ImageView.ScaleType.FIT_XY);
		item_img.setLayoutParams(para);

		QueryServiceGroupResponse.GroupResponse channel = getItem(position);
		
		// Without contentImage, nothing is loaded and the image view keeps what the layout gives
		// it.
		if (channel.contentImage != null){  
			showUserHead(item_img, channel.contentImage);
		} 

		item_text.setText(channel.contentName);
		description_tv.setText(channel.serviceSuperDes);
		
		// The description text is filled in but always hidden.
		description_tv.setVisibility(View.GONE);

		if (isVisible) {
			icon_status.setVisibility(View.VISIBLE);
		
			// A cell counts as selected when its contentId is in selectedList; with a null list
			// every cell gets the add icon.
			if(selectedList!=null && selectedList.contains(channel.contentId)){
				icon_status.setImageResource(ResUtil.getResofR(context).getDrawable("ic_selected_service")); 
			}else{
				icon_status.setImageResource(ResUtil.getResofR(context).getDrawable("ic_add_service"));  
			}
			
			view.setBackgroundResource(ResUtil.getResofR(context).getDrawable("border_corner_line")); 

		} else {
			icon_status.setVisibility(View.GONE);
			// Fully transparent, so no edit-mode border remains.
			view.setBackgroundColor(0x00000000);
		}

		return view;
	}

	public List<QueryServiceGroupResponse.GroupResponse> getChannnelLst() {
		return channelList;
	}

	public void addItem(QueryServiceGroupResponse.GroupResponse channel) { 
		channelList.add(channel);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	public void remove() {
		// List.remove(int) shifts later items down by one; with remove_position still -1 it throws
		// IndexOutOfBoundsException.
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	public void setListDate(List<QueryServiceGroupResponse.GroupResponse> list) {
		// Swaps the reference without notifying, so the grid shows the old data until
		// notifyDataSetChanged.
		channelList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

}
