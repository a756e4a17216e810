/*
 * Feeds an array of image paths to an adapter view. Each row shows one fixed-size thumbnail,
 * loaded asynchronously through the shared image loader, and a tap opens a multi-touch image
 * fragment over the whole array. The row size comes from setItemWidth and setRect, so call them
 * before rows are first created: the size is applied only at inflation, never to recycled rows.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.ui.fragment.MultilTouchImageFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ImageUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gov.syderia.BeiJingServU.R;

public class GalleryListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Image paths, appended to the image server URI when loading; null or empty entries produce a
	 * hidden row. The same array reference is handed to every click listener.
	 */
	private String[] mlist;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private boolean isRect = false;
	private int itemWidth;

	public GalleryListAdapter(Context context, String[] list) {
		mContext = context;
		mlist = list;
		loader = ImageLoader.getInstance();
		int drawableID = CommonUtil.getCourseDrawableID(context);
		// One placeholder serves for loading, empty URI and failure. RGB_565 stores two bytes per
		// pixel instead of four, halving bitmap memory, and memory plus disk caching avoid
		// refetching when rows scroll back into view.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableID).showImageForEmptyUri(drawableID)
				.showImageOnFail(drawableID).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mlist.length;
	}

	@Override
	public Object getItem(int position) {
		return mlist[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String data = mlist[position];
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
		    convertView = View.inflate(mContext,
		            R.layout.gallery_list_item, null);
			holder = new ViewHolder();
			holder.ivImg = (ImageView) convertView
					.findViewById(ResUtil.getResofR(mContext).getId("gallery_item_img"));
			int width = itemWidth;
			// Example: with itemWidth 200 and isRect true the image becomes 200 x 200; with isRect
			// false it stays 200 wide and takes the dimension resource as its height.
			int height = (int) mContext
					.getResources()
					.getDimension(
							ResUtil.getResofR(mContext).getDimen("citybusiness_item_width"));
			if (isRect) {
				height = width;
			}
			holder.ivImg.setLayoutParams(new AbsListView.LayoutParams(width,
					height));
			convertView.setTag(holder);
		}
		// Hiding the view and clearing its drawable matters because a recycled row would otherwise
		// still show the previous entry's bitmap.
		if (TextUtils.isEmpty(data)) {
			holder.ivImg.setVisibility(View.GONE);
			holder.ivImg.setImageDrawable(null);
		} else {
			holder.ivImg.setVisibility(View.VISIBLE);
			String url = ImageUtil.getLargeImageUrl(mContext, data);
			holder.ivImg.setOnClickListener(new ImageClickListener(url,
					position, mlist));
			loader.displayImage(ServerConfig.getImageUri() + data,
					holder.ivImg, options, null);
		}
		return convertView;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public void setRect(boolean isrect) {
		this.isRect = isrect;
	}

	@NBSInstrumented
	class ImageClickListener implements View.OnClickListener {

		private String url;
		private int position;
		private String[] clist;

		public ImageClickListener(String url, int position, String[] list) {
			this.url = url;
			this.position = position;
			this.clist = list;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// The cast assumes the adapter was built with a FragmentActivity context; any other
			// context throws ClassCastException here. The back stack entry lets Back return to the
			// list, and commitAllowingStateLoss avoids the exception a plain commit throws after
			// state is saved.
			FragmentTransaction ft = ((FragmentActivity) mContext)
					.getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("MultiView");
			ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), new MultilTouchImageFragment(
					clist, position));
			ft.commitAllowingStateLoss();
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	class ViewHolder {
		private ImageView ivImg;
	}

}
