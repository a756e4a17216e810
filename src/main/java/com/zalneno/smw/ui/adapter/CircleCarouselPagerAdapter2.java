/*
 * Supplies pager pages for a list of service groups. Each page is one ImageView that shows the
 * item's content image and carries a click listener built from the host fragment, the item and the
 * from string. Views are cached by position in an array that is kept sized to the item count. A
 * view is reused only while its tag still equals the item at that position. The array must exist
 * before the pager asks for a page, so a non-empty list has to be set first.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Arrays;
import java.util.List;

public class CircleCarouselPagerAdapter2 extends PagerAdapter {
	private List<QueryServiceGroupResponse.GroupResponse> items;
	private Context context = null;
	// 当前所在的fragment 如果是政府类跳转界面用的
	private BaseFragment currentFragment = null;

	private ImageView currentTask;
	private DisplayImageOptions options = null;
	/**
	 * Each cached view carries its item as its tag so that instantiateItem can tell when it is
	 * stale.
	 */
	private ImageView[] views;

	String from;

	public CircleCarouselPagerAdapter2(BaseFragment fr, String f) {
		this.from = f;
		this.currentFragment = fr;
		context = currentFragment.getActivity();

		initDisplayImageOptions();
	}

	public void setAdItems(List<QueryServiceGroupResponse.GroupResponse> list) {
		this.items = list;

		final int count = getCount();

		// With a null or empty list the array is left as it was, and getCount reports zero pages.
		if (count > 0) {
			views = resizeViews(count);
		}
	}

	private ImageView[] resizeViews(final int size) {
		ImageView[] vs;

		if (null != views) {
			// Arrays.copyOf keeps the views that fit and pads the rest with null. Growing from 3
			// to 5 keeps the first three and adds two empty slots; shrinking from 5 to 2 keeps the
			// first two.
			vs = Arrays.copyOf(views, size);
		} else {
			vs = new ImageView[size];
		}

		return vs;
	}

	public void cancel() {
		if(null!=currentTask){
			ImageLoader.getInstance().cancelDisplayTask(currentTask);
		}
	}

	private void initDisplayImageOptions() {
		// Without an attached Activity the options stay null.
		if (null != context) {
			int drawableID = CommonUtil.getCourseDrawableID(context);
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(drawableID).showImageOnLoading(drawableID)
					.showImageOnFail(drawableID).resetViewBeforeLoading(true)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so key and view are compared by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		QueryServiceGroupResponse.GroupResponse articleBasicVo = getItem(position);

		// A view is rebuilt when its slot is empty or its tag no longer equals this position's
		// item, for example after a new list puts a different group at the same index.
		if (null == views[position]
				|| views[position].getTag() == null
				|| !views[position].getTag().equals(articleBasicVo)) {
			views[position] = createImageView(articleBasicVo);
		}

		container.addView(views[position]);

		return views[position];
	}

	private ImageView createImageView(QueryServiceGroupResponse.GroupResponse articleBasicVo) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		String imgUrl = articleBasicVo.contentImage;
		if (null != imgUrl) {
			String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER +"image/get" + imgUrl;
			ImageLoader.getInstance().displayImage(url, iv, options, null);
		}
		iv.setOnClickListener(ServiceOnClickLinstener.create(currentFragment, articleBasicVo, from));

		iv.setTag(articleBasicVo);
		return iv;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		final int count = getCount();

		if (count > 0) {
			// The array is only resized when its length differs, so cached views for unchanged
			// positions survive a refresh.
			if (null == views || views.length != count) {
				views = resizeViews(count);
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object item) {
		// Removes the passed item; a cached view for this position stays in views for reuse.
		View view = (View) item;
		// The view stays in the views array, so instantiateItem can add it back later.
		container.removeView(view);
	}

	public QueryServiceGroupResponse.GroupResponse getItem(int position) {
		return items.get(position);
	}
}
