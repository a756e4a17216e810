/*
 * Fills a grid with service group cells from a list. Each cell shows the group's name and an image
 * loaded from the image server, sized from the screen width given to the constructor. The type
 * chosen at construction picks the layout. Type 37 uses a layout that also shows the group's
 * description, with cells about half the screen wide. Any other type uses a shortened name and
 * cells about two-fifths of the screen wide. Because type never changes, a recycled view always
 * comes from the same layout branch.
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

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CircleHorizonServiceGridViewAdapter extends BaseAdapter {

	Context context;
	int type;
	List<QueryServiceGroupResponse.GroupResponse> currentitem;
	private DisplayImageOptions options;
	private int screenwidth;
	public CircleHorizonServiceGridViewAdapter(Context context,
			List<QueryServiceGroupResponse.GroupResponse> current,int width,int type) {
		this.type=type;
		this.context = context;
		this.currentitem = current;
		int drawableID = CommonUtil.getCourseDrawableID(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableID) 
				.showImageForEmptyUri(drawableID)
				.showImageOnFail(drawableID)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.screenwidth=width;
	}
	
	public void setData(List<QueryServiceGroupResponse.GroupResponse> current){
		// The list is replaced without a refresh, so the caller must call notifyDataSetChanged.
		this.currentitem = current;
	}
	
	@Override
	public int getCount() {
		int count=0;
		if(currentitem!=null){
			count=currentitem.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set; getCount then reports zero.
		QueryServiceGroupResponse.GroupResponse item=null;
		if(currentitem!=null){
			item=currentitem.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		ViewGroup.LayoutParams para;
		if (convertView == null) {
			if (37 == type) {
				convertView = LayoutInflater.from(context).inflate(
						ResUtil.getResofR(context).getLayout("service_gridview_horizon_list_item3"), null);
				viewHolder.tvdesc = (TextView) convertView
						.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_desc"));
			} else {
				convertView = LayoutInflater.from(context).inflate(
						ResUtil.getResofR(context).getLayout("service_gridview_horizon_list_item"), null);
			}
			viewHolder.iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			para=viewHolder.iv.getLayoutParams();

			if (37 == type) {
				// All of this is integer arithmetic. On a 720 pixel screen, type 37 gives a width
				// of 360 minus 10 dp and a height of 720*180/640 = 202 (202.5 truncated). Other
				// types give a width of 720*2/5 = 288 minus 5 dp and a height of 230400/1150 =
				// 200.
				para.width = screenwidth / 2 - UIUtil.dip2px(context, 10.0F);
				para.height = screenwidth * 180 / 640;
			} else {
				para.width = screenwidth * 2 / 5 - UIUtil.dip2px(context, 5.0F);
				para.height = screenwidth * 2 * 160 / 1150;
			}
			viewHolder.iv.setLayoutParams(para);
			viewHolder.tv = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_name"));
			if(37 != type) {
				// The name's parent gets the image's width and is aligned to the bottom of its
				// parent. This requires that parent to be a RelativeLayout.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(para.width, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				((View) viewHolder.tv.getParent()).setLayoutParams(params);
			}
			// Sizing runs only for newly inflated views; recycled views keep the sizes set here.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		QueryServiceGroupResponse.GroupResponse item = currentitem.get(position);
		String str = item.contentName;

		// For type 37 the name and the description share one LayoutParams object. It is set to
		// half the screen width minus 15 dp on every bind.
		if (37 == type) {
			viewHolder.tvdesc.setText(item.contentDesc);
			para=viewHolder.tv.getLayoutParams();
			para.width=screenwidth / 2 - UIUtil.dip2px(context, 15.0F);
			viewHolder.tv.setLayoutParams(para);
			viewHolder.tvdesc.setLayoutParams(para);
		} else if (null != str && str.length() > 7) {
			str = str.substring(0, 6) + "...";
		}
		viewHolder.tv.setText(str);
		
		// Without an image path no load is started for this cell.
		if (null != item.contentImage) {
			showUserHead(viewHolder.iv, item.contentImage);
		}
		
		return convertView;
	}
	
	public void showUserHead(ImageView headImg,String url){
		// The URL is built with the same image server base and "image/get" prefix, and the
		// placeholders come from the options built in the constructor.
		String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER +"image/get" + url;
		ImageLoader.getInstance().displayImage(imgUrl, headImg,options,null);
	}
	
	class ViewHolder {
		ImageView iv;
		TextView tv,tvdesc;
	}

}
