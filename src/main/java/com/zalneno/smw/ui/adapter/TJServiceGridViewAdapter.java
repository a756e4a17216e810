/*
 * Binds a list of service groups to square grid cells, each showing an icon and a name shortened
 * to fit. getView reuses cells through a ViewHolder tag and sizes every cell to itemWidth less
 * itemSize dp. An item whose contentId equals the fixed marker becomes an add-more tile with a
 * local drawable and the caller's click listener. Every other item gets a click handler from
 * ServiceOnClickLinstener, but only when a fragment was given. The setters only replace fields, so
 * callers refresh the grid themselves after changing the list.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TJServiceGridViewAdapter extends BaseAdapter {
	BaseFragment fragment;
	Context context;
	/**
	 * May be null, in which case getCount reports zero.
	 */
	List<GroupResponse> currentitem;
	/**
	 * Full cell width in pixels, before itemSize dp is taken off in getView.
	 */
	private int itemWidth;
	private DisplayImageOptions options;

	/**
	 * Number of dp taken off itemWidth for both sides of each cell. It stays 50 unless setItemSize
	 * changes it.
	 */
	private float itemSize = 50;
	/**
	 * Passed on to ServiceOnClickLinstener.create for ordinary items.
	 */
	private boolean fromSelf = false;

	/**
	 * Leaves fragment null, so ordinary items built by this adapter get no click handler.
	 */
	@Deprecated
	public TJServiceGridViewAdapter(Context context,List<GroupResponse> currentitem,int width){
		this.context = context;
		this.currentitem = currentitem;
		// All three placeholder states share one drawable. RGB_565 uses two bytes per pixel
		// instead of four.
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable("service_default_icon"))
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("service_default_icon"))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable("service_default_icon"))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		this.itemWidth = width;
	}

	String from;
	public TJServiceGridViewAdapter(BaseFragment fragment,List<GroupResponse> currentitem,int width, String from){
		this.fragment = fragment;
		this.from = from;
		// The context is taken from the fragment's activity, so the fragment should already be
		// attached.
		this.context = fragment.getActivity();
		this.currentitem = currentitem;
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable("service_default_icon"))
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("service_default_icon"))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable("service_default_icon"))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		this.itemWidth = width;
	}
	
	OnClickListener clickListener;
	/**
	 * Only this constructor supplies the listener that the add-more tile uses.
	 */
	public TJServiceGridViewAdapter(BaseFragment fragment,List<GroupResponse> currentitem, int width, String from, OnClickListener clickListener){
		this.clickListener = clickListener;
		this.fragment = fragment;
		this.from = from;
		this.context = fragment.getActivity();
		this.currentitem = currentitem;
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable("service_default_icon"))
		.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("service_default_icon"))
		.showImageOnFail(ResUtil.getResofR(context).getDrawable("service_default_icon"))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		this.itemWidth = width;
	}

	public void setServiceList(List<GroupResponse> item){
		this.currentitem = item;
	}

	public void setItemSize(float size){
		this.itemSize = size;
	}

	public void setMyself(boolean isMyself){
	}

	public void setFromSelf(boolean self){
		this.fromSelf = self;
	}

	public int getCount() {
		return currentitem != null ? currentitem.size() : 0;
	}
	public Object getItem(int position) {
		return currentitem != null ? currentitem.get(position) : null;
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("tj_service_gridview_list_item"), null);
			holder.iv = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_img"));
			holder.tv = (TextView) view.findViewById(ResUtil.getResofR(context).getId("gridview_item_service_name"));
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Example: with itemWidth 300 px and dip2px turning 50 dp into 100 px, each side becomes
		// 200 px.
		int height = itemWidth - UIUtil.dip2px(context, itemSize);
		int width = itemWidth - UIUtil.dip2px(context, itemSize);
		// Height and width are equal, so swapping the argument order makes no difference.
		LayoutParams para = new LayoutParams(height, width);
		view.setLayoutParams(para);

		GroupResponse item = currentitem.get(position);
		// Any contentId other than the marker takes the ordinary path.
		if(item == null || !item.contentId.equals("88888888")){//不是“更多服务”
			if(fragment != null){
				view.setOnClickListener(ServiceOnClickLinstener.create(fragment, item, from, fromSelf));
			}
			String s = item.contentName;
			// Names longer than six characters keep five and gain an ellipsis, so "ABCDEFG"
			// becomes "ABCDE...".
			if(s != null && s.length() > 6){
				s = s.substring(0, 5) + "..." ;
			}
			holder.tv.setText(s);
			((RelativeLayout.LayoutParams) holder.iv.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			String imgUrl = null;
			String imag = null;
			if(item.contentImage != null){
				imag = item.contentImage;
				imgUrl = imag;
				// When isGroup is "04" (in any case), contentImage is used as the complete URL.
				// Any other value, null included, gets the image server base and "image/get" put
				// in front.
				if(!"04".equalsIgnoreCase(item.isGroup)){
					imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage;
				}
				showUserHead(holder.iv, imgUrl);
			}
		}else{//更多服务
		    holder.iv.setImageResource(ResUtil.getResofR(context).getDrawable("add_more_service_ic"));
		    holder.tv.setVisibility(View.VISIBLE);
		    holder.tv.setText("");
		    // The ordinary path clears CENTER_IN_PARENT and this path sets it, so a recycled cell
		    // takes the right placement for its current item.
		    RelativeLayout.LayoutParams ruleParams = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
		    // An ordinary item that reuses this view clears the rule again.
		    ruleParams.addRule(RelativeLayout.CENTER_IN_PARENT,1);
		    //点击事件
		  if(clickListener != null){
			  view.setOnClickListener(clickListener);
		  }
		}
		return view;
	}

	class ViewHolder{
		ImageView iv;
		TextView tv;
	}

	/**
	 * Loads url into headImg with the shared options. The default service icon shows while
	 * loading, for an empty URL and on failure.
	 */
	public void showUserHead(ImageView headImg, String url){
		ImageLoader.getInstance().displayImage(url, headImg, options);
	}

}
