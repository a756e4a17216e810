/*
 * Shopping card module that shows a group's icon and name from a ShoppingResponse. The icon loads
 * through Universal Image Loader, with a per-city default picture for the loading, empty and
 * failed states. The whole view is hidden when the group has no name and shown again on the next
 * fill that has one.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.ShoppingResponse;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 购物卡片（类型 5）：显示电商分组的图标和名称（ServiceViewManager 把首页模块配置里的名称和图标填进
 * ShoppingResponse）。没有名称的分组不显示。
 */
public class ServiceImageGroupView extends AbsServiceView {

	ImageView iv_group_icon;
	TextView tv_group_name;
	DisplayImageOptions options;

	public ServiceImageGroupView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceImageGroupView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	protected void initViews() {
		ResUtil res = ResUtil.getResofR(context);
		if (root == null) {
			root = View.inflate(context, res.getLayout("service_image_group_view"), null);
		}
		iv_group_icon = (ImageView) root.findViewById(res.getId("iv_group_icon"));
		tv_group_name = (TextView) root.findViewById(res.getId("tv_group_name"));
		// The default icon is picked by the current city's ordinal in defaultIcoStr, so that array
		// needs an entry for every city value.
		int defaultIcon = res.getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]);
		// Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
		// pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultIcon)
				.showImageForEmptyUri(defaultIcon)
				.showImageOnFail(defaultIcon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		ShoppingResponse shopping = (ShoppingResponse) data;
		if (shopping == null || TextUtils.isEmpty(shopping.groupname)) {
			root.setVisibility(View.GONE);
			return;
		}
		// Visibility is restored explicitly because a reused view may have been hidden by an
		// earlier fill.
		root.setVisibility(View.VISIBLE);
		tv_group_name.setText(shopping.groupname);
		// An empty icon path passes null, which shows the default through showImageForEmptyUri;
		// any other path is appended to the image server's image/get endpoint.
		ImageLoader.getInstance().displayImage(
				TextUtils.isEmpty(shopping.groupicon) ? null
						: ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + shopping.groupicon,
				iv_group_icon, options);
	}

	@Override
	public View getView() {
		return root;
	}
}
