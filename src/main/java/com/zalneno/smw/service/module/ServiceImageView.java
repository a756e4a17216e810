/*
 * Banner module whose root is a single ImageView stretched with FIT_XY to full width, with a
 * height of screen width times COURSE_RATIO. Fill loads the item's image through Universal Image
 * Loader with the course placeholder. It also sets the item's name as the content description and
 * installs a click listener from ServiceOnClickLinstener.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.utils.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片部件（类型 2000）：一项服务的图片做通栏横幅（高 = 宽 × COURSE_RATIO），点击按服务打开。
 * 数据为空时清空图片并取消点击。
 */
public class ServiceImageView extends AbsServiceView {

	ImageView iv_image;
	DisplayImageOptions options;

	public ServiceImageView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceImageView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	protected void initViews() {
		if (root == null) {
			root = new ImageView(context);
		}
		// The root is always used as the ImageView, so a supplied root must be an ImageView or the
		// cast fails.
		iv_image = (ImageView) root;
		iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
		int drawableID = CommonUtil.getCourseDrawableID(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableID)
				.showImageForEmptyUri(drawableID)
				.showImageOnFail(drawableID)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		GroupResponse item = (GroupResponse) data;
		// Layout params are set before the null check, so even an empty banner keeps its height; a
		// 720px width with a ratio of 0.5 gives 360px.
		iv_image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (screenwidth * AppConfig.COURSE_RATIO())));
		if (item == null) {
			// Clearing the drawable and the listener keeps a reused view from showing the previous
			// item's image and action.
			iv_image.setImageDrawable(null);
			iv_image.setOnClickListener(null);
			return;
		}
		// Only a null path, not an empty string, loads the empty-URI placeholder; any other path
		// is prefixed with the image server's image/get endpoint.
		ImageLoader.getInstance().displayImage(
				item.contentImage == null ? null : ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage,
				iv_image, options);
		iv_image.setContentDescription(item.contentName);
		iv_image.setOnClickListener(ServiceOnClickLinstener.create(fragment, item, from));
	}

	@Override
	public View getView() {
		return root;
	}
}
