/*
 * Lists user short reviews of services. Each row shows the author's name and avatar, the review
 * text, the service icon and name, the publish time, like and comment counts, and a star image.
 * getView stores each row's review on its ViewHolder and makes the adapter itself the row's click
 * listener. onClick reads that holder back from the view tag and opens PluginActivity on the
 * review page, with sharing data attached. The constructor returns early when the fragment has no
 * activity, and rows appear only after setData.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.UGCListResponse;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Instrumented for click tracing. The enter and exit calls in onClick wrap the handler.
 */
@NBSInstrumented
public class UGCListAdapter extends BaseAdapter implements View.OnClickListener {
	List<UGCListResponse> items;
	BaseFragment fragment;
	Context context;
	String from;
	int view_width;
	private DisplayImageOptions options = null;
	/**
	 * A separate placeholder set for service icons, apart from the avatar options.
	 */
	private DisplayImageOptions serviceoptions = null;
	
	public UGCListAdapter(BaseFragment fragment, int screenWidth, String from) {
		this.fragment = fragment;
		this.context = fragment.getActivity();

		// Without an activity the constructor returns here, leaving both option sets null.
		if(context == null) return;
		
		this.from = from;
		view_width = screenWidth;
		
		// Avatars fall back to the default head drawable while loading, for an empty URL and on
		// failure.
		options =
			new DisplayImageOptions.Builder()
			.showImageOnLoading(ResUtil.getResofR(context).getDrawable("icon_default_head"))
			.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("icon_default_head"))
			.showImageOnFail(ResUtil.getResofR(context).getDrawable("icon_default_head"))
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
		serviceoptions =
			new DisplayImageOptions.Builder()
			.showImageOnLoading(ResUtil.getResofR(context).getDrawable("service_ugc_default_icon"))
			.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("service_ugc_default_icon"))
			.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("service_ugc_default_icon"))
			.showImageOnFail(ResUtil.getResofR(context).getDrawable("service_ugc_default_icon"))
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	
	public void setData(final List<UGCListResponse> items) {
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
			convertView = View.inflate(context, ResUtil.getResofR(context).getLayout("ugc_list_layout_item"), null);
			holder = new ViewHolder();
			holder.user_name = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("user_name"));
			holder.user_photo = (ImageView)convertView.findViewById(ResUtil.getResofR(context).getId("user_photo"));
			holder.service_desc = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("service_desc"));
			holder.service_ic = (ImageView)convertView.findViewById(ResUtil.getResofR(context).getId("service_ic"));
			holder.service_name = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("service_name"));
			holder.star_panel = (ImageView)convertView.findViewById(ResUtil.getResofR(context).getId("star_panel"));
			holder.publish_time = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("publish_time"));
			holder.praise_count = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("praise_count"));
			holder.comment_count = (TextView)convertView.findViewById(ResUtil.getResofR(context).getId("comment_count"));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final UGCListResponse resp = items.get(position);
		// Linking the review to the holder lets the one shared onClick find the row's data through
		// the view tag.
		holder.item = resp;
		// One listener, the adapter itself, serves every row.
		convertView.setOnClickListener(this);
		
		String name = resp.userName;
		holder.user_name.setText(name);
		
		String desc = resp.recommend;
		if(desc != null && !desc.isEmpty()){
			holder.service_desc.setVisibility(View.VISIBLE);
			holder.service_desc.setText(desc);
		}else{
			holder.service_desc.setVisibility(View.GONE);
		}
		// userHead is used as a complete URL, while serviceIcon below is prefixed with the image
		// server.
		ImageLoader.getInstance().displayImage(resp.userHead, holder.user_photo, options, null);//用户头像
		
		String serviceUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+resp.serviceIcon;
		ImageLoader.getInstance().displayImage(serviceUrl, holder.service_ic, serviceoptions, null);//服务icon
		
		holder.service_name.setText(resp.serviceName);
		// publishTime is a string parsed as a long, and a non-numeric value throws
		// NumberFormatException here.
		holder.publish_time.setText(DateUtil.dealDFHTime(Long.valueOf(resp.publishTime)));//发布时间
		// Concatenating with "" turns the counts into text, because setText given an int treats it
		// as a resource id.
		holder.praise_count.setText(""+resp.likeNum);//点赞量
		holder.comment_count.setText(""+resp.commentNum);//评论量
		// Only scores 1 to 5 show a star image, so a score of 3 uses ugc_star_3. Zero, negative
		// values and anything from 6 up hide the image.
		if(resp.score > 0 && resp.score < 6){
			holder.star_panel.setVisibility(View.VISIBLE);
			holder.star_panel.setBackgroundResource(ResUtil.getResofR(context).getDrawable("ugc_star_"+resp.score));
		}else{
			holder.star_panel.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private static final class ViewHolder {
		TextView user_name;
		ImageView user_photo;
		TextView service_desc;
		ImageView service_ic;
		TextView service_name;
		ImageView star_panel;
		TextView publish_time;
		TextView praise_count;
		TextView comment_count;
		UGCListResponse item;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Only row views carry a ViewHolder tag. A null tag, or a holder with no review, does
		// nothing.
		ViewHolder model = (ViewHolder)v.getTag();
		if(model != null){
			UGCListResponse entity = model.item;
			if(entity != null){
				// The page URL is also the shared URL, the review text becomes the share title,
				// and the share image is the service icon on the image server.
				Intent toDetail = new Intent(context, PluginActivity.class);
				toDetail.putExtra("url", entity.showUrl);
				toDetail.putExtra("title", "短评详情");
				toDetail.putExtra("is_micro_topic", false);
				toDetail.putExtra("display_top_bar", false);
				toDetail.putExtra("is_hide_right", true);
				toDetail.putExtra("is_hide_collect", true);
				toDetail.putExtra("serviceid", "");
				toDetail.putExtra("shared_url", entity.showUrl);
				toDetail.putExtra("shared_content", "");
				toDetail.putExtra("shared_title", entity.recommend);
				toDetail.putExtra("superState", false);
				String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+entity.serviceIcon;
				toDetail.putExtra("shared_image", imgUrl);
				context.startActivity(toDetail);
				
			}
		}
		// Reached on every path, so each enter call is matched by an exit.
		NBSEventTraceEngine.onClickEventExit();
	}
	
}
