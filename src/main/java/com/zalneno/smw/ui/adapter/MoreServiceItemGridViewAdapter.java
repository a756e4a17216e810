/*
 * Supplies the cells of a service grid, each showing a service name and an image loaded through
 * Universal Image Loader. The image is sized from the item width passed to the constructor.
 * getView inflates and sizes a cell once, caches its views in a ViewHolder kept as the view's tag,
 * and on every call binds the text, its color and the image. The current city decides whether a
 * long name wraps to two lines or is truncated. setServiceItemList swaps the list without
 * notifying the adapter.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.MoreServiceItem;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreServiceItemGridViewAdapter extends BaseAdapter{

	Context context;
	private DisplayImageOptions options;
	private int itemWidth;
	List<MoreServiceItem> currentitem;
	
	public MoreServiceItemGridViewAdapter(Context context, List<MoreServiceItem> currentitem, int width) {
		this.context = context;
		this.currentitem = currentitem;
		
		// The same per-city default drawable is used for loading, an empty URI and failure, with
		// memory and disk caching and RGB_565 decoding.
		options = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageForEmptyUri(
						ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()])) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(
						ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()])) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true).cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
		
		itemWidth = width;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (currentitem != null) {
			count = currentitem.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		MoreServiceItem item = null;
		if (currentitem != null) {
			item = currentitem.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the list reference only; the caller has to call notifyDataSetChanged for the grid
	 * to refresh.
	 */
	public void setServiceItemList(List<MoreServiceItem> list){
		currentitem = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_gridview_list_item"), null);
			holder.iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0,20);
			
			ViewGroup.LayoutParams para = holder.iv.getLayoutParams();
			
			// The image is a square whose side is 40dp less than the cell width. With itemWidth
			// 270 and dip2px giving 80 for 40dp, it is 190 by 190, and FIT_XY stretches the bitmap
			// to fill it.
			para.height = itemWidth-UIUtil.dip2px(context, 40);
			para.width = itemWidth-UIUtil.dip2px(context, 40);
			holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.iv.setLayoutParams(para);
			
			holder.tv = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_name"));
			holder.tv.getLayoutParams();
			
			convertView.setTag(holder);  //绑定ViewHolder对象
		}else{
			holder = (ViewHolder)convertView.getTag(); //取出ViewHolder对象			
		}

		//设置服务名称和图片
		MoreServiceItem item = (MoreServiceItem) currentitem.get(position);
		
		String str = item.serviceName;
		
		// WEIHAI and DEFAULT show the full name on up to two lines. Other cities cut names longer
		// than six characters to five plus an ellipsis, so a seven-character name becomes five
		// characters and "...".
		if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.WEIHAI || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT){
			holder.tv.setSingleLine(false);
			holder.tv.setMaxLines(2);
		}else{
			if (str != null && str.length() > 6) {
				str = str.substring(0, 5) + "...";
			}
		}
		
		holder.tv.setText(str);
		// The color is reapplied from the city_name_text_color resource on every bind.
		holder.tv.setTextColor(context.getResources().getColor(ResUtil.getResofR(context).getColor("city_name_text_color")));
		
		// No load is started when the item has no image path.
		if(item.serviceImage!=null){
			showUserHead(holder.iv, item.serviceImage);
		}
		return convertView;
	}
	
	private void showUserHead(ImageView headImg, String url) {
		// The URL is built the same way as in the horizontal adapter, and the full URL is written
		// to the debug log under the tag ABCDE.
		String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
		Log.d("ABCDE","showUserHead--imgUrl="+imgUrl);
		ImageLoader.getInstance().displayImage(imgUrl, headImg, options);
	}
	
	/**
	 * Holds the views found at inflation so that rebinding a recycled cell skips the lookups.
	 */
	class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
