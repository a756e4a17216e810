/*
 * Shows collected services as square grid cells, each with an icon and a name, and keeps a set of
 * selected serviceIds while in edit mode. The adapter is also the item click listener: onItemClick
 * toggles the clicked id in mSelectedList and redraws only that cell's marks. getView redraws the
 * marks from the same list, so clicks and rebinding agree. setEditStatus(true) empties the
 * selection, and selectAllService fills or empties it. getSelectedList returns the live list field
 * itself, and no setter here calls notifyDataSetChanged.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.CollectionListResponse;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MyCollectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Holds the selected serviceIds. Every add path checks contains first, so an id is never
	 * stored twice.
	 */
	private List<String> mSelectedList = new ArrayList<String>();
	private List<CollectionListResponse.collectionItem> mServiceList = new ArrayList<CollectionListResponse.collectionItem>();
	private boolean isEditable = false;
	private Context mContext;
	private DisplayImageOptions options;
	private int screenwidth;
	private float density;
	public MyCollectionAdapter(Context context){
		mContext = context;
		// The same default icon covers loading, an empty URI and a failed load. It is chosen by
		// indexing defaultIcoStr with the ordinal of AppConfig.CURRENT_CITY. RGB_565 stores 2
		// bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(
				ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()])) // 正在加载默认显示的图片
		.showImageForEmptyUri(
				ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()])) // url爲空时显示的图片
		.showImageOnFail(
				ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()])) // 加载失败时显示的图片
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		DisplayMetrics dm = new DisplayMetrics();

		// A non-null context must be an Activity. screenwidth sets the size of the cells and icons
		// and stays 0 when context is null.
		if (context != null) {
			((Activity) context).getWindowManager().getDefaultDisplay()
			.getMetrics(dm);
			screenwidth = dm.widthPixels;
			density = dm.density;
		}
	}
	
	/**
	 * Entering edit mode starts from an empty selection. Leaving it keeps the ids, so
	 * getSelectedList still returns the last picks.
	 */
	public void setEditStatus(boolean editable){
		isEditable = editable;
		if(isEditable){
			mSelectedList.clear();
		}
	}
	
	/**
	 * Only the list reference is replaced. Ids already in mSelectedList are kept, even if they
	 * belong to the old list.
	 */
	public void setDataSource(List<CollectionListResponse.collectionItem> list){
		mServiceList = list;
	}
	
	public boolean isServiceSelected(String serviceId){
		return mSelectedList.contains(serviceId);
	}
	
	public List<String> getSelectedList(){
		return mSelectedList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		if(mServiceList != null){
			// The click position indexes mServiceList directly, so the list must match what the
			// view is showing.
			CollectionListResponse.collectionItem clickedService = mServiceList.get(position);
			boolean isSelected = isServiceSelected(clickedService.serviceId);
			if(isSelected){
				mSelectedList.remove(clickedService.serviceId);
			}else{
				mSelectedList.add(clickedService.serviceId);
			}
			if(view != null){
				ViewHolder holder = (ViewHolder) view.getTag();
				if(holder != null){
					// Passes the new state, !isSelected, so only the clicked cell is redrawn. Its
					// tag is the holder that getView stored.
					updateSeletedStatus(holder, !isSelected);
				}
			}
		}
		NBSEventTraceEngine.onItemClickExit();
	}
	
	/**
	 * With isAll true, every id not yet present is added; for example, 5 items with 2 selected
	 * adds the other 3. With false the selection is emptied.
	 */
	public void selectAllService(boolean isAll){
		if(isAll){
			for(int i = 0; i < getCount(); i ++){
				CollectionListResponse.collectionItem service = mServiceList.get(i);
				if(!isServiceSelected(service.serviceId)){
					mSelectedList.add(service.serviceId);
				}
			}
		}else{
			mSelectedList.clear();
		}
	}

	@Override
	public int getCount() {
		return mServiceList == null ? 0 : mServiceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mServiceList == null ? null : mServiceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView != null){
			holder  = (ViewHolder)convertView.getTag();
		}else{
			convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("collection_list_item"), null);
			// Each cell is a square one third of the screen width, less UIUtil.dip2px(2.0f)
			// pixels. On a 1080 px screen that is 360 px less that margin.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenwidth / 3 - UIUtil.dip2px(mContext, 2.0f), screenwidth / 3 - UIUtil.dip2px(mContext, 2.0f));
			convertView.setLayoutParams(params);
			holder = new ViewHolder();
			holder.serviceIcon = (ImageView)convertView.findViewById(ResUtil.getResofR(mContext).getId("service_icon")); 
			ViewGroup.LayoutParams para;
			para = holder.serviceIcon.getLayoutParams();
			// The icon is a square one seventh of the screen width, using integer division: 1080 /
			// 7 gives 154 px.
			para.height = screenwidth / 7;
			para.width = screenwidth / 7;

			holder.serviceIcon.setLayoutParams(para);
			holder.serviceIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.serviceName = (TextView)convertView.findViewById(ResUtil.getResofR(mContext).getId("service_name"));
			holder.selectPanel = convertView.findViewById(ResUtil.getResofR(mContext).getId("status_panel"));
			holder.statusIcon = (ImageView)convertView.findViewById(ResUtil.getResofR(mContext).getId("status_icon"));
			convertView.setTag(holder);
		}
		CollectionListResponse.collectionItem item = mServiceList.get(position);
		if(item != null){
			// serviceImage must not be null, since isEmpty is called on it. A non-empty path is
			// appended to the image server base after "image/get".
			if(!item.serviceImage.isEmpty()){
				String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+ "image/get" + item.serviceImage;
				// The loading and progress listeners have empty bodies, so only the options above
				// decide what is shown.
				ImageLoader.getInstance().displayImage(imgUrl, holder.serviceIcon, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
					}
				});
			}
			String servicename;
			servicename = item.serviceName;
			// A name longer than 7 characters becomes its first 6 characters plus "...". An
			// 8-character name shows 6 characters and the dots, while a 7-character name is shown
			// whole.
			if(servicename.length()>7)
			{
			
					servicename=servicename.substring(0,6)+"...";
				
			}
			holder.serviceName.setText(servicename);
			
			// The marks are redrawn from mSelectedList on every bind, so a recycled cell does not
			// keep the previous item's mark.
			updateSeletedStatus(holder, isServiceSelected(item.serviceId));
		}
		return convertView;
	}
	
	/**
	 * Outside edit mode the whole panel is hidden and isSelected is ignored. In edit mode the
	 * panel is shown and the status icon follows isSelected.
	 */
	private void updateSeletedStatus(ViewHolder holder, boolean isSelected){
		if(isEditable){
			holder.selectPanel.setVisibility(View.VISIBLE);
			if(isSelected){
				holder.statusIcon.setVisibility(View.VISIBLE);
			}else{
				holder.statusIcon.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.selectPanel.setVisibility(View.INVISIBLE);
		}
	}
	
	class ViewHolder{
		private View selectPanel;
		private ImageView serviceIcon;
		private TextView serviceName;
		private ImageView statusIcon;
	}

}
