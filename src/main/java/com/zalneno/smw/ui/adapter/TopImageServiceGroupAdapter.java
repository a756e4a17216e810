/*
 * Shows service groups as full-width banner rows with a name, an optional description and a wide
 * image. The constructor takes the context from the fragment and the width from the caller.
 * getView makes the image the width less 30 dp, at a 67:37 ratio. It then builds the image URL and
 * attaches a ServiceOnClickLinstener to each row. Rows appear only after setData supplies a list,
 * because until then getCount returns zero.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class TopImageServiceGroupAdapter extends BaseAdapter {
	List<QueryServiceGroupResponse.GroupResponse> items;
	BaseFragment fragment;
	Context context;
	String from;
	int view_width;
	private DisplayImageOptions options = null;
	
	public TopImageServiceGroupAdapter(BaseFragment fragment, int screenWidth, String from) {
		this.fragment = fragment;
		this.context = fragment.getActivity();

		// If the fragment has no activity yet, the constructor stops here and leaves from,
		// view_width and options unset.
		if(context == null) return;
		
		this.from = from;
		view_width = screenWidth;
		
		// The fallback drawable is chosen per current city, by indexing defaultIcoStr with the
		// city enum's ordinal. resetViewBeforeLoading clears a recycled image before the new one
		// loads. No loading placeholder is set.
		options =
			new DisplayImageOptions.Builder()
			.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
			.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	
	public void setData(final List<QueryServiceGroupResponse.GroupResponse> items) {
		this.items = items;
	}
	
	public int getCount() {
		return items != null ? items.size() : 0;
	}
	
	public Object getItem(int position) {
		return items.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, ResUtil.getResofR(context).getLayout("single_service_image_layout"), null);
			holder = new ViewHolder();
			holder.name = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("tvName"));
			holder.icon = (ImageView)convertView.findViewById(ResUtil.getResofR(context).getId("ivIcon"));
			holder.desc = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("tvDesc"));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		//根据宽度动态改变图片的大小
		ViewGroup.LayoutParams para = holder.icon.getLayoutParams();
		// Example: with view_width 1080 px and 90 px for 30 dp, the width is 990 and the height is
		// 990*37/67 = 546 after integer division.
		para.height = (view_width-CommonUtil.dip2px(context, 30)) * 37 / 67;
		para.width = view_width-CommonUtil.dip2px(context, 30);
		// FIT_XY stretches the bitmap to fill that exact box.
		holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.icon.setLayoutParams(para);
		final QueryServiceGroupResponse.GroupResponse resp = items.get(position);
		
		// Set on every bind, so a recycled row opens the service at its current position.
		convertView.setOnClickListener(ServiceOnClickLinstener.create(fragment, resp, from));
		
		String name = resp.contentName;
		holder.name.setText(name);
		
		String desc = resp.contentDesc;
		// A row with no description hides it with GONE, so no blank line remains.
		if(desc != null && !desc.isEmpty()){
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText(desc);
		}else{
			holder.desc.setVisibility(View.GONE);
		}
		String imgUrl = resp.contentImage;
		// When isGroup is "04" (in any case), contentImage is kept as the URL. Otherwise, null
		// included, the image server base and "image/get" are put in front.
		if(!"04".equalsIgnoreCase(resp.isGroup)){
			 imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+resp.contentImage;
		}
		ImageLoader.getInstance().displayImage(imgUrl, holder.icon, options, null);
		
		return convertView;
	}
	
	private static final class ViewHolder {
		TextView name;
		ImageView icon;
		TextView desc;
	}
	
}
