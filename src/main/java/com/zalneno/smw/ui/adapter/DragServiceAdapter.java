/*
 * Backs a DragServiceGrid of service groups that can be reordered by dragging, appended to and
 * deleted from, always working on the list passed in rather than a copy. getView inflates a fresh
 * cell on every call, sizes a square icon from a quarter of the window width, and sets the label's
 * enabled and selected states from the position and the drag state. exchange moves an item and
 * records where it landed so the next bind of that position highlights it. Deletion takes two
 * calls: setRemove stores the index and remove deletes it. The grid's isEditable decides whether
 * cells get the edit marker and border.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.widget.DragServiceGrid;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DragServiceAdapter extends BaseAdapter {
	private static final String TAG = "DragAdapter";
	private Context context;
	/**
	 * Index where the last exchange dropped its item.
	 */
	private int holdPosition;
	private boolean isItemShow = false;
	/**
	 * Set by exchange; cleared by the first bind of holdPosition while isItemShow is false, so the
	 * highlight is applied once.
	 */
	private boolean isChanged = false;
	/**
	 * While false, the label at the last position is drawn selected and enabled.
	 */
	boolean isVisible = true;
	/**
	 * The caller's list itself, public; every edit here is visible to whoever holds it.
	 */
	public List<QueryServiceGroupResponse.GroupResponse> channelList;
	private DragServiceGrid gridView;
	/**
	 * Passed to UIUtil.dip2px and subtracted from itemWidth to size the icon.
	 */
	private float itemSize = 50;

	/**
	 * Overwritten on every getView, so it refers only to the most recently built cell.
	 */
	private ImageView item_img;
	
	private int itemWidth;

	private DisplayImageOptions options;

	/** TextView 频道内容 */
	private TextView item_text;

	/** 要删除的position */
	public int remove_position = -1;

	public DragServiceAdapter(Context context, DragServiceGrid dragGrid, List<QueryServiceGroupResponse.GroupResponse> channelList) {
		this.context = context;
		this.gridView = dragGrid;
		this.channelList = channelList;
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Each cell is a quarter of the window width; 1080 gives 270.
		itemWidth = CommonUtil.getWindowWidth(context)/4;
	}

	public int getCount() {
		return (channelList == null) ? 0 : channelList.size();
	}

	/**
	 * Returns null when the list is null or empty; otherwise a position outside the list throws
	 * from List.get.
	 */
	public QueryServiceGroupResponse.GroupResponse getItem(int position) {
		if (channelList != null && channelList.size() != 0) {
			return channelList.get(position);
		}
		return null;
	}
	
	/**
	 * Builds the URL as base + "image/get" + url and shows the loading placeholder while fetching.
	 */
	public void showUserHead(ImageView headImg,String url){
		String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+url;
		ImageLoader.getInstance().displayImage(imgUrl, headImg, options);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// convertView is ignored and a new cell is inflated every time, so each cell starts from
		// its layout defaults.
		view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("drag_service_category_item"), null);
		
		item_text = (TextView) view.findViewById(ResUtil.getResofR(context).getId("text_item"));
		item_img = (ImageView)view.findViewById(ResUtil.getResofR(context).getId("item_img"));
		ViewGroup.LayoutParams para = item_img.getLayoutParams();
		// If itemWidth is 270 and dip2px(50) returns 150, the icon becomes 120 by 120 and FIT_XY
		// stretches the image to it.
		para.height = itemWidth - UIUtil.dip2px(context, itemSize);
		para.width = itemWidth - UIUtil.dip2px(context, itemSize); 
		item_img.setScaleType(ImageView.ScaleType.FIT_XY);
		item_img.setLayoutParams(para);
		
		QueryServiceGroupResponse.GroupResponse channel = getItem(position);
		// With no image path the request is skipped and the layout's own drawable stays.
		if(channel.contentImage != null){
			 showUserHead(item_img, channel.contentImage);
		}
		item_text.setText(channel.contentName);

		
		// The first two labels start disabled; the rules below can still re-enable them.
		if ( (position == 0) || (position == 1)) {
			item_text.setEnabled(false);
		}
		// After an exchange, the label at the drop position is highlighted unless
		// setShowDropItem(true) was called.
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
		}
		// addItem appends at the end, so this highlights the most recently appended item while
		// isVisible is false.
		if (!isVisible && (position == -1 + channelList.size())) {
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}
		
		// The else branch does not touch icon_new; since each cell is freshly inflated, it keeps
		// its layout state.
		if(gridView.isEditable()){
			view.findViewById(ResUtil.getResofR(context).getId("icon_new")).setVisibility(View.VISIBLE);
			view.setBackgroundResource(ResUtil.getResofR(context).getDrawable("border_corner_line"));
		}else{
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return view;
	}

	/** 添加频道列表 */
	public void addItem(QueryServiceGroupResponse.GroupResponse channel) {
		// Appends to the shared list and redraws at once.
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/* 拖动变更频道排序 */
	public void exchange(int dragPostion, int dropPostion) {
		// The item is inserted before the old copy is removed, so the removal index shifts by one
		// on the side the insert affects. [A,B,C,D,E] with drag 1 to drop 3: add(4,B) gives
		// [A,B,C,D,B,E], then remove(1) gives [A,C,D,B,E]. Drag 3 to drop 1: add(1,D) gives
		// [A,D,B,C,D,E], then remove(4) gives [A,D,B,C,E].
		holdPosition = dropPostion;
		QueryServiceGroupResponse.GroupResponse dragItem = getItem(dragPostion);

		if (dragPostion < dropPostion) {
			channelList.add(dropPostion + 1, dragItem);
			channelList.remove(dragPostion);
		} else {
			channelList.add(dropPostion, dragItem);
			channelList.remove(dragPostion + 1);
		}
		isChanged = true;
		notifyDataSetChanged();
	}

	/** 获取频道列表 */
	public List<QueryServiceGroupResponse.GroupResponse> getChannnelLst() {
		// Returns the live list, in its current drag order.
		return channelList;
	}

	/** 设置删除的position */
	public void setRemove(int position) {
		// Must precede remove(), which deletes at this index.
		remove_position = position;
	}

	/** 删除频道列表 */
	public void remove() {
		// After the deletion the index is reset to -1 so the next deletion needs a new setRemove.
		channelList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/** 设置频道列表 */
	public void setListDate(List<QueryServiceGroupResponse.GroupResponse> list) {
		// Swaps the reference without a redraw.
		channelList = list;
	}

	/** 获取是否可见 */
	public boolean isVisible() {
		return isVisible;
	}

	/** 设置是否可见 */
	public void setVisible(boolean visible) {
		// No redraw is triggered; the flag applies at the next getView.
		isVisible = visible;
	}

	/** 显示放下的ITEM */
	public void setShowDropItem(boolean show) {
		// While true, the drop highlight in getView is suppressed.
		isItemShow = show;
	}

}
