/*
 * Fills a grid with round avatar images, one for each ZanListResponse entry. Each URL is the
 * server avatar base, then user_id, then ".jpg". Images load through Universal Image Loader, using
 * options shared by every cell. These options cache in memory and on disk and show the default
 * head icon while loading, for an empty URI and on failure.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.ZanListResponse;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gov.syderia.BeiJingServU.R;

import java.util.List;

/**
 * 赞 Adapter
 */
public class ZanGridViewAdapter extends BaseAdapter {
	Context context;
	BaseFragment fragment;
	List<ZanListResponse> zanlist;
	//缓存配置
		private DisplayImageOptions options;
	/**
	 * Stores the list by reference and builds the display options. RGB_565 uses 2 bytes per pixel
	 * instead of 4 for ARGB_8888, at the cost of alpha.
	 */
	@Deprecated
	public ZanGridViewAdapter(final Context context, List<ZanListResponse> currentitem) {
		this.context = context;
		this.zanlist = currentitem;
		//设置缓存
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.icon_default_head) // resource or drawable
						.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("icon_default_head")) // resource or drawable
						.showImageOnFail(ResUtil.getResofR(context).getDrawable("icon_default_head")) // resource or drawable
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
				

	}
	
	/**
	 * Only swaps the reference; the grid is not redrawn here.
	 */
	public void setZanList(List<ZanListResponse> item){
		this.zanlist =item;
	}

	@Override
	public int getCount() {
		return zanlist != null ? zanlist.size() : 0;
	}
	

	@Override
	public Object getItem(int position) {
		return zanlist != null ? zanlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the root's layout params in the XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.zan_list_item, null);
			holder.iv = (CircleImageView)convertView.findViewById(ResUtil.getResofR(context).getId("user_photo"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZanListResponse bean=zanlist.get(position);
		if(bean!=null){
			// An empty user_id leaves the image view untouched. For user_id "42", the URL is the
			// avatar base followed by "42.jpg".
			if(!TextUtils.isEmpty(bean.user_id)){
				String imgUrl = ServerConfig.getAvatarUrl() + bean.user_id + ".jpg";
				showUserHead(holder.iv, imgUrl);
			}
		}
		
		return convertView;
	}
	/**
	 * displayImage loads asynchronously and sets the bitmap on the view when it is ready. The
	 * shared options supply the placeholder and caching.
	 */
	public void showUserHead(ImageView headImg, String url) {
		ImageLoader.getInstance().displayImage(url, headImg,options);

	}

	class ViewHolder {
		CircleImageView iv;
	}

}
