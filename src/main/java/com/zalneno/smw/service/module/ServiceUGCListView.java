/*
 * Shows a titled group of user-generated entries in a grid. initViews inflates or reuses the
 * layout, styles the grid lines and prepares image options. fillData takes a Params holding the
 * article list and the group header, sets the title and group icon, and installs a new
 * UGCListAdapter over the articles. Params compares and hashes by its article list alone.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UGCListResponse;
import com.zalneno.smw.ui.adapter.UGCListAdapter;
import com.zalneno.smw.ui.widget.NewExtendGridview;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceUGCListView extends AbsServiceView {
	ImageView iv_icon;
	TextView title_tv;
	NewExtendGridview tv_content;
	ImageView iv_more;
	//下面几行是用来显示分组图标和标题的
	private DisplayImageOptions options;
	View ll_title_bar;
	ImageView online_group_icon;
	
	@Override
	public void fillData(Object data, int maxNumInRow) {
		// Null data leaves the view exactly as it was.
		if(data == null)
			return ;
		Params dataparams = (Params)data;
		List<UGCListResponse> abvs = dataparams.articles;
		if(dataparams.groupInfo != null){
			title_tv.setText(dataparams.groupInfo.contentName);
			// The title bar is hidden only for a non-null empty name; a null name keeps the bar
			// visible.
			if ((dataparams.groupInfo.contentName!=null)&&(dataparams.groupInfo.contentName.isEmpty()))
				ll_title_bar.setVisibility(View.GONE);
			if(dataparams.groupInfo.contentImage != null){
				showUserHead(online_group_icon, dataparams.groupInfo.contentImage);
			}
		}
		
		if (abvs != null) {
			// A fresh adapter is built on every call; a null article list leaves the previous
			// adapter in place.
			UGCListAdapter adapter = new UGCListAdapter(fragment, maxNumInRow, from);
			adapter.setData(abvs);
			this.tv_content.setAdapter(adapter);
		}
	}
	
	public static class Params extends CachedGroupView.ServiceViewStyle {
		public List<UGCListResponse> articles;
		public QueryServiceGroupResponse.GroupResponse groupInfo;

		@Override
		public int getServiceViewStyle() {
			return 32;
		}
		
		/**
		 * Only articles feed hashCode and equals, so two Params with the same articles but
		 * different groupInfo count as equal.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((articles == null) ? 0 : articles.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Params other = (Params) obj;
			
			if (!CommonUtil.equals(articles, other.articles)) {
				return false;
			}
			return true;
		}
	}
	
	public ServiceUGCListView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceUGCListView(View root, String from) {
		super(root, from);
		initViews();
	}


	@Override
	protected void initViews() {
		ResUtil resUtil = ResUtil.getResofR(context);
		if (root == null)
			root = View.inflate(context,
					ResUtil.getResofR(context).getLayout("top_image_group"), null);
		tv_content = (NewExtendGridview) root.findViewById(ResUtil.getResofR(context).getId("gv_content"));
		// Light-gray grid lines one unit wide; a cache color hint of 0 is transparent, so no solid
		// color shows behind rows while scrolling.
		tv_content.setGridColor(Color.LTGRAY);
		tv_content.setGridLineWidth(1);
		tv_content.setGridMode(3);
		tv_content.setCacheColorHint(0);
		//两行代码是用来显示分组图标和标题的
		ll_title_bar = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("top_title_bar"));
		online_group_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
		title_tv = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_title"));
		iv_more = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("iv_more"));
		// The default icon is picked by the current city's enum ordinal, so defaultIcoStr needs
		// one entry per city in enum order. It shows for an empty URL and after a failed load.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(
					ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
			.showImageOnFail(
					ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}

	/**
	 * The image path is appended directly after "image/get", so url must carry its own leading
	 * path part.
	 */
	public void showUserHead(ImageView headImg, String url) {
		String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"+ url;
		ImageLoader.getInstance().displayImage(imgUrl, headImg, options);
	}
}
