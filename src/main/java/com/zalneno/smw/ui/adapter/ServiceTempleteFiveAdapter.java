/*
 * Fills a grid with service groups. Each cell shows a picture stretched to the cell's width with a
 * height of 26/15 of itemWidth, and the group name shortened past six characters. Image URLs are
 * built by joining the production image server, "image/get" and the item's contentImage path. Rows
 * are recycled through a ViewHolder kept in the view's tag, and sizing happens only when a row is
 * first inflated.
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
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceTempleteFiveAdapter extends BaseAdapter{

	Context context;
	List<GroupResponse> currentitem;
	private int itemWidth;
	private DisplayImageOptions options;
	
	public ServiceTempleteFiveAdapter(Context context, List<GroupResponse> currentitem, int width) {
		this.context = context;
		this.currentitem = currentitem;
		// All three placeholder states use the current city's default icon, so defaultIcoStr needs
		// an entry for every city ordinal.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		itemWidth = width;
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
		// The holder made here is discarded on the recycle path, where the one stored in the tag
		// replaces it.
		ViewHolder holder = new ViewHolder() ;
		if (convertView == null) {
			 
			convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_gridview_templete5_list_item"), null);
			holder.iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			LayoutParams para = holder.iv.getLayoutParams();
			// Multiplying before dividing keeps integer precision. With itemWidth 150, the height
			// is 150*26/15 = 3900/15 = 260 pixels, and any remainder is truncated.
			para.height = itemWidth * 26 / 15;
			para.width = LayoutParams.MATCH_PARENT ;
			// FIT_XY fills the width-matched, fixed-height box without keeping the picture's
			// aspect ratio.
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
		
		// Names over six characters become their first five plus "...", so "ABCDEFG" shows
		// "ABCDE...". A name of exactly six stays whole.
		if (name != null && name.length()>6) {
			name = name.substring(0, 5);
			name = name + "...";
		}

		holder.tv.setText(name);

		// A null contentImage starts no load, so a recycled cell keeps its previous picture.
		if (item.contentImage != null)
			showUserHead(holder.iv, item.contentImage);
		return convertView;
	}
	
	private void showUserHead(ImageView headImg, String urlSuffix) {
		String url = null ;
		
		// No separator is inserted between "image/get" and the suffix, so the suffix has to carry
		// its own leading path character.
		url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + urlSuffix ;
		ImageLoader.getInstance().displayImage(url, headImg, options);
	}

	class ViewHolder {
		ImageView iv ;
		TextView tv ;
	}

}
