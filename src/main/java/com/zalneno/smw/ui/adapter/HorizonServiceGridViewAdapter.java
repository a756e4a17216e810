/*
 * Supplies the cells of a single-row service grid, each showing a group's name and an image loaded
 * through Universal Image Loader. The constructor fixes the image options and the screen width
 * once. getView sizes the image from that width only when a cell is first inflated, and caches the
 * cell's views in a ViewHolder kept as the view's tag. On every call it binds the name and starts
 * the image load through showUserHead. The list is held by reference and read on each call, so its
 * current size and contents drive getCount and getView.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HorizonServiceGridViewAdapter extends BaseAdapter{

	Context context;
	private int screenwidth;
	private DisplayImageOptions options;
	List<QueryServiceGroupResponse.GroupResponse> currentitem;
	
	public HorizonServiceGridViewAdapter(Context context, List<QueryServiceGroupResponse.GroupResponse> currentitem, int width) {
		this.context = context;
		this.currentitem = currentitem;
		
		// The same per-city default drawable, picked by the ordinal of the current city, is shown
		// while loading, for an empty URI and on failure; loaded images are cached in memory and
		// on disk and decoded as RGB_565.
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
		
		screenwidth = width;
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
		QueryServiceGroupResponse.GroupResponse item = null;
		if (currentitem != null) {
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
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_gridview_horizon_list_item"), null);
			holder.iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			ViewGroup.LayoutParams para = holder.iv.getLayoutParams();
			// Sizing happens only at inflation, so recycled cells keep it. With a 1080-pixel width
			// the image is 432 pixels minus 5dp wide and 1080*2*160/1150 = 300 pixels high after
			// integer division, which is the same ratio LifeListAdapter.setGridView uses for the
			// row height.
			para.width = screenwidth * 2 / 5 - UIUtil.dip2px(context, 5);
			para.height = screenwidth * 2 * 160 / 1150;
			holder.iv.setLayoutParams(para);
			
			holder.tv = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_name"));
			
			// The text's parent gets the image's width and is pinned to the bottom of its
			// RelativeLayout; -1 is the value RelativeLayout treats as true for such a rule.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(para.width, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			((View)holder.tv.getParent()).setLayoutParams(params);
			convertView.setTag(holder);  //绑定ViewHolder对象
		}else{
			holder = (ViewHolder)convertView.getTag(); //取出ViewHolder对象			
		}

		//设置服务名称和图片
		QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) currentitem.get(position);
		
		// Names longer than seven characters are cut to six plus an ellipsis: an eight-character
		// name shows as six characters and "...", while a seven-character name stays whole.
		String str = item.contentName;
		if (str != null && str.length() > 7) {
			str = str.substring(0, 6) + "...";
		}		
		holder.tv.setText(str);
		
		// No load is started when the group has no image path.
		if(item.contentImage!=null){
			showUserHead(holder.iv, item.contentImage);
		}
		return convertView;
	}
	
	public void showUserHead(ImageView headImg, String url) {
		// No separator is added between "image/get" and the path, so any slash has to come from
		// the path itself.
		String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
		ImageLoader.getInstance().displayImage(imgUrl, headImg, options, null);
	}

	/**
	 * Holds the views found at inflation so that rebinding a recycled cell skips the lookups.
	 */
	class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
