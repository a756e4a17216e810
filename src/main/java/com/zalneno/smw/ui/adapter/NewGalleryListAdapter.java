/*
 * Shows a window of displayCount image paths from a shared array as gallery cells, starting at
 * startIndex. Each cell is sized from itemWidth and Ratio, and tapping an image opens a
 * multi-touch viewer fragment. Position p maps to mlist[startIndex + p], so several adapters can
 * each show one slice of the same array. setItemWidth and setRatio must be called before the first
 * getView, because the size is applied only when a cell is inflated.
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
import com.zalneno.smw.utils.ImageUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gov.syderia.BeiJingServU.R;

/**
 * 图集列表适配器
 */
public class NewGalleryListAdapter extends BaseAdapter {

	private ImageLoader loader;
	private Context mContext;
	private String[] mlist;
	private DisplayImageOptions options;
	private int itemWidth;
	private float Ratio;
	private int displayCount;
	private int startIndex=0;

	/**
	 * The caller must keep startindex + displaycount within list.length, since getCount returns
	 * displaycount unchecked. For example, 9 images can be split across adapters built with (0,3),
	 * (3,3) and (6,3).
	 */
	public NewGalleryListAdapter(Context context, String[] list, int startindex, int displaycount) {
		this.mContext = context;
		this.mlist = list;
		this.startIndex=startindex;
		this.displayCount = displaycount;
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable("load_image_default")) // 正在加载默认显示的图片
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("load_image_default")) // url爲空时显示的图片
				.showImageOnFail(ResUtil.getResofR(context).getDrawable("load_image_default")) // 加载失败时显示的图片
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return displayCount;
	}

	@Override
	public Object getItem(int position) {
		return mlist[startIndex+position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String url = mlist[startIndex+position];

		ViewHolder holder;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.gallery_list_item, null);
			holder = new ViewHolder();
			holder.ivImg = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("gallery_item_img"));
			// Height is itemWidth * Ratio, truncated: 300 and 0.75 give 225. Both stay 0 if the
			// setters were not called first.
			holder.ivImg.setLayoutParams(new AbsListView.LayoutParams(itemWidth,(int)(itemWidth*Ratio)));
			convertView.setTag(holder);
		}

		// A null or empty path hides the image and clears it, so a recycled cell shows nothing for
		// that slot.
		if (TextUtils.isEmpty(url)) {
			holder.ivImg.setVisibility(View.GONE);
			holder.ivImg.setImageDrawable(null);
		} else {
			holder.ivImg.setVisibility(View.VISIBLE);
			// The listener gets the absolute index in mlist, not the adapter position, together
			// with the whole array. The viewer can therefore start at this image and reach the
			// others.
			holder.ivImg.setOnClickListener(new ImageClickListener(ImageUtil.getLargeImageUrl(mContext, url),startIndex+position,mlist));
			// The thumbnail URL is ServerConfig.getImageUri() followed by the stored path.
			loader.displayImage(ServerConfig.getImageUri() + url, holder.ivImg, options, null);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView ivImg;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
	
	public void setRatio(float Ratio) {
		this.Ratio = Ratio;
	}

	@NBSInstrumented
	class ImageClickListener implements View.OnClickListener {

		private String url;
		private int position;
		private String [] clist;

		public ImageClickListener(String url,int position, String[] list) {
			this.url = url;
			this.position = position;
			this.clist = list;
		}

		@Override
		public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v,this);
			// mContext must be a FragmentActivity whose layout has a fragment_container view.
			FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager()
					.beginTransaction();
			// The "MultiView" back-stack entry lets Back remove the viewer and return to the
			// gallery.
			ft.addToBackStack("MultiView");
			MultilTouchImageFragment multiview = new MultilTouchImageFragment(clist,position);
			ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"),multiview);
			// commitAllowingStateLoss commits even after the activity state was saved, and the
			// transaction can then be lost if the state is restored.
			ft.commitAllowingStateLoss();
            NBSEventTraceEngine.onClickEventExit();
		}

	}
}
