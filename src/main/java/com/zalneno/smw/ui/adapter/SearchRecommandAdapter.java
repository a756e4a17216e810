/*
 * Shows services or topics as an icon with a name, either in a grid layout or in a search-result
 * layout. msgType selects the source fields: 1 uses serviceImage and serviceName, and 2 uses
 * imageUrl and title. Images load through ImageLoader with placeholder icons chosen by the current
 * city. In vertical mode, the constructor computes a quarter-screen width once, and each newly
 * inflated row sizes its image as a square from that width. The list is supplied through
 * setServiceList and cached per row with a ViewHolder tag.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchRecommandAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions options = null;

	private List<ServiceInfo> serviceList;
	private final boolean vertical;
	private int itemWidth;
	private int msgType;

	public SearchRecommandAdapter(Context context, boolean vertical, int msgType) {
		this.vertical = vertical;
		this.context = context;
		this.msgType = msgType;
		// The placeholder drawable is found by using the current city's ordinal as an index into
		// AppConfig.defaultIcoStr, and the same drawable is used for loading, empty and failed
		// images.
		options = new DisplayImageOptions.Builder().showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))// 设置图片下载期间显示的图片
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()])) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
		if (vertical) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// Set only in vertical mode; otherwise it stays 0 and is never read, because image
			// resizing happens only when vertical is true.
			itemWidth = wm.getDefaultDisplay().getWidth() / 4;
		}
	}

	@Override
	public int getCount() {
		return serviceList == null ? 0 : serviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			ResUtil res = ResUtil.getResofR(context);
			convertView = View.inflate(context, res.getLayout(vertical ? "service_gridview_list_item" : "search_service_layout"), null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(res.getId("gridview_item_service_img"));
			holder.tv_name = (TextView) convertView.findViewById(res.getId("gridview_item_service_name"));
			holder.tv_name.setOnClickListener(null);
			convertView.setTag(holder);
			if (vertical) {
				android.view.ViewGroup.LayoutParams para = holder.iv_image.getLayoutParams();
				// Images are square with side itemWidth minus UIUtil.dip2px(context, 40); for
				// example, a 1080-pixel display gives itemWidth 270, and if dip2px returns 120 the
				// image is 150 by 150.
				para.width = itemWidth - UIUtil.dip2px(context, 40);
				para.height = itemWidth - UIUtil.dip2px(context, 40);
				holder.iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.iv_image.setLayoutParams(para);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ServiceInfo info = serviceList.get(position);
		String imgUrl = "";
		String serviceName = "";
		// 1: 服务, 2: 专题
		switch (msgType) {
		case 1:
			imgUrl = info.serviceImage;
			serviceName = info.serviceName;
			break;
		case 2:
			imgUrl = info.imageUrl;
			serviceName = info.title;
			break;
		default:
			break;
		}
		showUserHead(holder.iv_image, imgUrl);

		holder.tv_name.setText(serviceName);

		return convertView;
	}

	/**
	 * 显示图片
	 * 
	 * @param headImg
	 * @param url
	 */
	private void showUserHead(ImageView headImg, String url) {
		String headIconUrl;
		headIconUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
		// Topic image URLs are used exactly as given, while service images are appended to the
		// server's "image/get" path.
		if (msgType == 2)
			headIconUrl = url;
		ImageLoader.getInstance().displayImage(headIconUrl, headImg, options);
	}

	public List<ServiceInfo> getServiceList() {
		return serviceList;
	}

	/**
	 * Does not notify the list; the caller must call notifyDataSetChanged afterward.
	 */
	public void setServiceList(List<ServiceInfo> serviceList) {
		this.serviceList = serviceList;
	}

	final class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
	}
}
