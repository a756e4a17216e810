/*
 * Renders a service group as a grid of at most eight cells. initViews reuses the supplied root or
 * inflates one, builds the shared image options and looks up the title, icon and grid views by
 * resource name. fillData casts the data to a GroupResponse, shows or hides the header and icon,
 * and hands the cell list to a ServiceTempleteSixAdapter that is created on the first fill and
 * reused after that. When a group has more than seven children, the first seven are kept and a
 * synthetic eighth cell labelled "全部" is appended.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.ServiceTempleteSixAdapter;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ServiceGridSevenOneView extends AbsServiceView{
	
	GridView service_list_gridview;
	LinearLayout item_content_layout;
	TextView title_tv;
	ImageView iv_more_service;
	ServiceTempleteSixAdapter adapter;
	/**
	 * Image options built once in initViews: the same per-city default drawable covers loading,
	 * empty URI and failure, and bitmaps are cached in memory and on disk as RGB_565.
	 */
	private DisplayImageOptions options;
	ImageView online_group_icon;

	public ServiceGridSevenOneView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceGridSevenOneView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	protected void initViews() {
		// Layout and id values are resolved from their string names through ResUtil, so a renamed
		// resource only fails when that line runs.
		ResUtil res = ResUtil.getResofR(context);
		// A root passed to the constructor is kept. Inflation happens only when root is null, and
		// every lookup below runs against whichever root is in place.
		if (root == null)
			root = View.inflate(context, res.getLayout("service_list_template6_item"), null);
		//图片的选项
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		service_list_gridview = (GridView) root.findViewById(res.getId("service_list_template6_gridview"));
		item_content_layout = (LinearLayout) root.findViewById(res.getId("item_content_layout"));
		title_tv = (TextView) root.findViewById(res.getId("title_tv"));
		iv_more_service = (ImageView) root.findViewById(res.getId("iv_more_service"));
		// The "more" arrow stays hidden in this template because overflow is handled by the "全部"
		// cell that fillData adds.
		iv_more_service.setVisibility(View.GONE);
		online_group_icon = (ImageView)root.findViewById(res.getId("online_group_icon"));
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		// Null data only detaches the adapter. The title, header visibility and icon keep whatever
		// the previous fill set.
		if (data == null) {
			service_list_gridview.setAdapter(null);
		} else {
			QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
			// A group with null contents leaves the whole view as it was.
			if (item.contents != null) {
				if (item.contentName != null && !TextUtils.isEmpty(item.contentName)) {
					item_content_layout.setVisibility(View.VISIBLE);
					title_tv.setText(item.contentName);
				} else {
					item_content_layout.setVisibility(View.GONE);
				}
				if (item.contentImage != null && !item.contentImage.isEmpty()) {
					showUserHead(online_group_icon, item.contentImage);
				}else{
					online_group_icon.setVisibility(View.GONE);
				}
				List<QueryServiceGroupResponse.GroupResponse> contents;
				
				// Example: 10 children copy indices 0–6 and append one synthetic cell, for 8 cells
				// in total. Seven or fewer children pass the original list through unchanged.
				if(item.contents.size() > 7){
					contents = new ArrayList<QueryServiceGroupResponse.GroupResponse>(8);
					for(int i = 0;i<7;i++){
						contents.add(item.contents.get(i));
					}
					// The synthetic cell carries the parent's contentId and image, has no
					// children, has isGroup set to "02" and shows the label "全部".
					QueryServiceGroupResponse.GroupResponse tmpItem = new QueryServiceGroupResponse.GroupResponse();
					tmpItem.isGroup = "02";
		            tmpItem.contentId = item.contentId;
		            tmpItem.contents = null;
		            tmpItem.contentName = "全部";
		            tmpItem.contentImage = item.contentImage;
		            contents.add(tmpItem);
				} else {
					contents = item.contents;
				}
				
				if(adapter==null){
					// Cells are a quarter of the screen width, so 1080 gives 270. The width is
					// fixed when the adapter is first created and later fills do not change it.
					adapter = new ServiceTempleteSixAdapter(fragment, contents,screenwidth/4,from);
				} else {
					adapter.setServiceList(contents);
				}
				// The adapter is reattached and notified on every fill, even when it is reused.
				service_list_gridview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}

	}
	
	/**
	 * Builds the URL as the image server base + "image/get" + the given path, with no separator
	 * added, then loads it asynchronously into the view using the shared options.
	 */
	public void showUserHead(ImageView headImg, String url) {
		String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
		ImageLoader.getInstance().displayImage(imgUrl, headImg, options);

	}

}
