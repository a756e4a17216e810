/*
 * Fills a grid of ranked users. Each cell shows the user name, shortened when it is long, a level
 * badge chosen by the cell's position, and a head image loaded through Universal Image Loader.
 * Each constructor builds the image display options once. The deprecated one uses the current
 * city's default icon as the placeholder, and the fragment-based one uses a default head drawable.
 * getView recycles rows through a ViewHolder stored in the row's tag. The list can be replaced
 * later with setServiceList.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.UGCRankResponse;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * UGC排行
 */
public class ServiceRankGridViewAdapter extends BaseAdapter{

	Context context;
	BaseFragment fragment;
	List<UGCRankResponse> currentitem;
	private float itemSize = 60f;
	private int itemWidth;
	private DisplayImageOptions options;
	private boolean fromSelf = false;
	String from ;
	
	@Deprecated
	public ServiceRankGridViewAdapter(Context context, List<UGCRankResponse> currentitem, int width) {
		this.context = context;
		this.currentitem = currentitem;
		// The loading, empty-URI and failure images all come from defaultIcoStr indexed by the
		// current city's ordinal, so that array needs an entry for every city value. RGB_565 uses
		// 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		itemWidth = width;
	}
	
	public ServiceRankGridViewAdapter(BaseFragment fragment, List<UGCRankResponse> currentitem, int width , String from) {
		this.fragment = fragment;
		this.from = from;
		// The context is the fragment's host activity, so the fragment must be attached when this
		// constructor runs, because the resource lookups below use it.
		this.context = fragment.getActivity();
		this.currentitem = currentitem;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable("icon_default_head"))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("icon_default_head"))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable("icon_default_head"))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		itemWidth = width;
	}
	
	/**
	 * Only the reference is swapped; the caller has to call notifyDataSetChanged for the grid to
	 * redraw with the new list.
	 */
	public void setServiceList(List<UGCRankResponse> item){
		currentitem = item;
	}
	
	public void setMyself(boolean isMyself) {
	}
	
	public void setItemSize(float f){
		itemSize = f ;
	}
	
	public void setFromSelf(boolean isFromSelf) {
		fromSelf = isFromSelf;
	}

	@Override
	public int getCount() {
		int size = 0;
		// A null list reports zero cells, so the grid draws nothing instead of failing.
		if(currentitem != null){
			size = currentitem.size();
		}
		return size ;
	}

	@Override
	public Object getItem(int position) {
		UGCRankResponse item = null;
		// With a null list this returns null, but an out-of-range position still throws from
		// List.get.
		if(currentitem != null){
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
		ViewHolder holder;
		// Inflation and child lookups happen only for a fresh row. A recycled row reuses the
		// holder kept in its tag, so the tag must be set before the row is returned.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout_ attributes on the item's root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_class_gridview_list_item"), null);
			holder.iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			holder.class_iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("service_class_iv"));
			holder.tv = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_name"));
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		 
		    // init item_view
		UGCRankResponse item = currentitem.get(position);
		
		String name = item.userName ;
		
		// Names longer than ten characters are cut to their first nine plus "...". A 12-character
		// name shows 9 characters and the ellipsis, while a name of exactly ten stays whole.
		if (name != null && name.length()>10) {
			name = name.substring(0, 9);
			name = name + "...";
		}

		holder.tv.setText(name);
		// The badge drawable is named from the position, so position 2 loads "service_level_2". A
		// drawable has to exist for every position the list can reach.
		holder.class_iv.setImageResource(ResUtil.getResofR(context)
				.getDrawable("service_level_"+position));
		// When userHead is null no load starts, so a recycled cell keeps the head image of the
		// user it showed before.
		if (item.userHead != null)
			showUserHead(holder.iv, item.userHead);
		return convertView;
	}
	
	/**
	 * The argument is passed to the image loader unchanged as the full URL, with no server prefix
	 * added.
	 */
	public void showUserHead(ImageView headImg, String urlSuffix) {
		String url = null ;
		
		url = urlSuffix ;
		
		ImageLoader.getInstance().displayImage(url, headImg, options);
	}

	class ViewHolder {
		ImageView iv ;
		ImageView class_iv ;
		TextView tv ;
	}
	
}
