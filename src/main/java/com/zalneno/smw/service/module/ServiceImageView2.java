/*
 * List-row module inflated from service_image_view2, with the icon on the left, the name and an
 * optional description on the right, and the whole root clickable. Fill loads the icon through
 * Universal Image Loader with a per-city default and sets both texts. It hides the description
 * when it is empty and installs the ServiceOnClickLinstener for the item.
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
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图文部件（类型 2001）：一项服务占一行，左边是服务图标，右边是服务名称和说明（没有说明时不显示），
 * 点击整行按服务打开。数据为空时清空内容并取消点击。
 */
public class ServiceImageView2 extends AbsServiceView {

	ImageView iv_image;
	TextView tv_name;
	TextView tv_desc;
	DisplayImageOptions options;

	public ServiceImageView2(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceImageView2(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	protected void initViews() {
		ResUtil res = ResUtil.getResofR(context);
		if (root == null) {
			root = View.inflate(context, res.getLayout("service_image_view2"), null);
		}
		iv_image = (ImageView) root.findViewById(res.getId("iv_image"));
		tv_name = (TextView) root.findViewById(res.getId("tv_name"));
		tv_desc = (TextView) root.findViewById(res.getId("tv_desc"));
		// The current city's ordinal indexes defaultIcoStr, so the array needs an entry for every
		// city value.
		int defaultIcon = res.getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]);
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
		GroupResponse item = (GroupResponse) data;
		if (item == null) {
			// Every field and the listener are reset on null, so a reused row shows nothing of the
			// previous item.
			iv_image.setImageDrawable(null);
			tv_name.setText("");
			tv_desc.setText("");
			root.setOnClickListener(null);
			return;
		}
		// Only a null path falls back to the default through showImageForEmptyUri; other paths are
		// prefixed with the image server's image/get endpoint.
		ImageLoader.getInstance().displayImage(
				item.contentImage == null ? null : ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage,
				iv_image, options);
		tv_name.setText(item.contentName);
		tv_desc.setText(item.contentDesc);
		// Visibility is set on every fill, since an earlier fill of a reused row may have hidden
		// it.
		tv_desc.setVisibility(TextUtils.isEmpty(item.contentDesc) ? View.GONE : View.VISIBLE);
		// The listener sits on root, so a tap anywhere in the row opens the service.
		root.setOnClickListener(ServiceOnClickLinstener.create(fragment, item, from));
	}

	@Override
	public View getView() {
		return root;
	}
}
