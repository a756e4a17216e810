/*
 * Binds service groups to a grid with no edit mode. Ordinary cells open their service through
 * ServiceOnClickLinstener, using the fragment when there is one and the Activity otherwise. The
 * add entry uses the listener supplied to the constructor. How the add entry looks depends on the
 * city: BEIJINGNET gets a dedicated icon with a label, and other cities get a centered icon with
 * the label hidden. Because cells are recycled between the two kinds, ordinary cells undo the add
 * tile's centering and hidden label.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceGridViewAdapter extends BaseAdapter{

	Context context;
	List<QueryServiceGroupResponse.GroupResponse> currentitem;
	private DisplayImageOptions options;
	private int itemWidth;
	/**
	 * Static, so calling setItemSize on any instance changes the margin for all adapters of this
	 * class, for cells inflated after the call.
	 */
	public static float itemSize = 60;
	BaseFragment fragment;
	private boolean fromSelf = false;

	String from;

	/**
	 * With no fragment, ordinary clicks go through the Activity overload, so this context must be
	 * an Activity.
	 */
	public ServiceGridViewAdapter(Context context,List<QueryServiceGroupResponse.GroupResponse> currentitem, int width) {
		this.context = context;
		this.currentitem = currentitem;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		itemWidth = width;
	}


	public ServiceGridViewAdapter(BaseFragment fragment, List<QueryServiceGroupResponse.GroupResponse> currentitem, int width, String from) {
		this.fragment = fragment;
		this.from = from;
		// The fragment must already be attached, because the placeholder lookups below use this
		// context immediately.
		context = fragment.getActivity();
		this.currentitem = currentitem;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		itemWidth = width;
	}

	/**
	 * Only the add tile uses it; when it is null, the add tile gets no listener set.
	 */
	View.OnClickListener clickListener;
	public ServiceGridViewAdapter(BaseFragment fragment, List<QueryServiceGroupResponse.GroupResponse> currentitem, int width, String from, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.fragment = fragment;
		this.from = from;
		context = fragment.getActivity();
		this.currentitem = currentitem;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		itemWidth = width;
	}


	public void setServiceList(List<QueryServiceGroupResponse.GroupResponse> item){
		// Replaces the reference only; callers must call notifyDataSetChanged for the change to
		// show.
		currentitem = item;
	}

	/**
	 *
	 * @param size  默认大小 60（图片大小为 宽度-size）
	 */
	public void setItemSize(float size){
		this.itemSize = size;
	}

	/** 是否是我的页面 */
	public void setMyself(boolean b) {
	}


	/** 服务是否来自  我的服务 or 首页 */
	public void setFromSelf(boolean b) {
		fromSelf = b;
	}

	@Override
	public int getCount() {
		int count = 0;
		if(currentitem!=null){
			count = currentitem.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		QueryServiceGroupResponse.GroupResponse item = null;
		if(currentitem!=null){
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
		// Sizing runs only on inflation, so recycled cells keep the size they got when first
		// created.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_gridview_list_item"),null);
			holder.iv = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			// 重新设置图片大小
			ViewGroup.LayoutParams para = holder.iv.getLayoutParams();
			// With itemWidth 240 px and itemSize converting to 120 px, the image becomes 120 x
			// 120.
			para.height = itemWidth - UIUtil.dip2px(context, itemSize);
			para.width = itemWidth - UIUtil.dip2px(context, itemSize);
			holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.iv.setLayoutParams(para);

			holder.tv = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_name"));

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final QueryServiceGroupResponse.GroupResponse item = currentitem.get(position);
		// An entry with this fixed contentId becomes the add tile; contentId must be non-null.
		if(item != null && item.contentId.equals("88888888")){
			// Only BEIJINGNET keeps the label visible, with its text set to "全部服务"; other cities
			// hide it and center the icon.
			if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET){
				holder.iv.setImageResource(ResUtil.getResofR(context).getDrawable("bj_add_more_service_ic"));
				holder.tv.setText("全部服务");
			}else{
				holder.iv.setImageResource(ResUtil.getResofR(context).getDrawable("add_more_service_ic"));
				holder.tv.setVisibility(View.INVISIBLE);

				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
				para.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			}
			if(clickListener!=null){
				convertView.setOnClickListener(clickListener);
			}
		}else{
			/*设置点击事件*/
			if(fragment != null){
				// The fragment takes precedence, and it also passes fromSelf.
				convertView.setOnClickListener(ServiceOnClickLinstener.create(fragment,item,from,fromSelf));
			}else if(context != null){
				// The cast throws unless the context given to the first constructor is an
				// Activity.
				convertView.setOnClickListener(ServiceOnClickLinstener.create((Activity)context,item,from));
			}

			String str = item.contentName;
			// Longer than 6 characters becomes the first 5 plus an ellipsis: "ABCDEFGH" becomes
			// "ABCDE...".
			if(str!=null && str.length()>6){
				str = str.substring(0,5)+"...";
			}
			holder.tv.setText(str);
			// This and the next line reverse what the add-tile branch may have left on a recycled
			// view: a hidden label and a centered icon, cleared with rule value 0.
			holder.tv.setVisibility(View.VISIBLE);
			((RelativeLayout.LayoutParams) holder.iv.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 0);

			/*处理图片加载*/
			if(item.contentImage != null){
				String imgUrl = item.contentImage;
				// Only isGroup "04" (case-insensitive) uses contentImage as is; everything else is
				// prefixed with the server base and "image/get".
				if(!"04".equalsIgnoreCase(item.isGroup)){
					imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+item.contentImage;
				}
				showUserHead(holder.iv, imgUrl);
			}
		}

		return convertView;
	}

	class ViewHolder{
		ImageView iv;
		TextView tv;
	}

	public void showUserHead(ImageView headImg,String url){
		ImageLoader.getInstance().displayImage(url,headImg, options);
	}

}
