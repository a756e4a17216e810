/*
 * Fills a message list with rows showing title, text, time and an optional image, plus a footer
 * row for loading more. A message whose push id is "reply_button" becomes that footer, and its
 * button posts message 1001 to the handler given to the constructor. Every other item is drawn in
 * a recycled row reached through ViewHolder. Whether a row shows an image is decided from the JSON
 * in the item's obligate field.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区说列表的适配器
 */
@NBSInstrumented
public class BroadcastListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MessageModel> mlist;
	/**
	 * Shared across getView calls; it only holds the holder of the row being filled in the current
	 * call.
	 */
	private ViewHolder holder;
	private DisplayImageOptions options = null;
	private Handler refreshHandler;

	public BroadcastListAdapter(Context context, List<MessageModel> list, Handler resfashHandler) {
		this.mContext = context;
		this.mlist = list;
		refreshHandler = resfashHandler;
		
		int defaultImageId = CommonUtil.getCourseDrawableID(context);

		// The same placeholder shows while loading, for an empty URL and on failure.
		// resetViewBeforeLoading clears a recycled row's old picture first, and RGB_565 uses 2
		// bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(defaultImageId)
		.showImageOnLoading(defaultImageId)
		.showImageOnFail(defaultImageId)
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Swaps the list reference only; as with any BaseAdapter, notifyDataSetChanged must follow for
	 * the list to redraw.
	 */
	public void setDataSource(List<MessageModel> list) {
		this.mlist = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final MessageModel item = mlist.get(position);
		
		if (item.getPushId().equalsIgnoreCase("reply_button")) {
			
			// The footer is inflated anew each time and never tagged. When it later comes back as
			// convertView, its null tag sends it to the rebuild branch below.
			convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("service_message_detail_list_footer"), null);
			TextView loadMoreTV = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("load_more_tv"));
			loadMoreTV.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					// What 1001 means is up to the handler's owner; this adapter only sends it.
					refreshHandler.obtainMessage(1001).sendToTarget();
					NBSEventTraceEngine.onClickEventExit();
				}
				
			});
			
		} else {
			
			if (convertView == null) {
				convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("broadcast_list_item"),	null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_content"));
				holder.createTime = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("chat_time"));
				holder.title = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_title"));
				holder.img = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_img"));
				
				convertView.setTag(holder);

			} else {

				// Footer views carry no tag, so a null holder means the recycled view is a footer
				// and cannot hold a message row.
				holder = (ViewHolder) convertView.getTag();

				// 复用的是底部按钮视图时重新创建
				if (holder == null) {
					convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("broadcast_list_item"),null);
					holder = new ViewHolder();
					holder.content = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_content"));
					holder.createTime = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("chat_time"));
					holder.title = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_title"));
					holder.img = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_img"));
					holder.img.getLayoutParams();
					convertView.setTag(holder);
				}
			}
			
			if (item != null) {
				holder.content.setText(item.getMsg());
				holder.createTime.setText(DateUtil.formatDateInList(item.getCreateTime()));
				holder.title.setText(item.getTitle());
				
				// May resize and show the image and limit the text to 3 lines, depending on
				// obligate.
				loadImageView(holder.img, holder.content, item.getObligate());
			}
			
		}
		

		
		return convertView;

	}
	

	private void loadImageView(ImageView imageView, TextView textView, String obligate){
		// No obligate data means a text-only row.
		if(obligate==null||obligate.isEmpty()){
			imageView.setVisibility(View.GONE);
			
		}else{
			 
		    JSONObject jsonObject;
			try {
				// Only category "2" with a non-empty multimediaImg shows a picture. Any other
				// category, an empty image path or unparsable JSON hides it. optString returns an
				// empty string for absent keys, so missing fields fall to the hidden cases.
				jsonObject = NBSJSONObjectInstrumentation.init(obligate);
				
				String multimediaImg =  jsonObject.optString("multimediaImg");
				String category =  jsonObject.optString("category");
				jsonObject.optString("popup");
				jsonObject.optString("html5");
				jsonObject.optString("isbasic");
				if("2".equals(category)){
					if(multimediaImg==null||multimediaImg.isEmpty()){
						imageView.setVisibility(View.GONE);
					}else{
						
						ViewGroup.LayoutParams para = imageView.getLayoutParams();
						// The image spans the window width minus 15 dp on each side, and its
						// height is that width times COURSE_RATIO. A 1080 px window at 3 px per dp
						// gives 1080 - 90 = 990 px wide and 990 × ratio tall.
						int itemheight = (int) ((CommonUtil.getWindowWidth(mContext) - CommonUtil.dip2px(mContext, 2 * 15)) * AppConfig.COURSE_RATIO());
						para.height = itemheight;
						para.width = CommonUtil.getWindowWidth(mContext) - CommonUtil.dip2px(mContext, 2 * 15);
						imageView.setLayoutParams(para);
						
						// The multimediaImg path is appended directly after "image/get" on the
						// image server base.
						String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + multimediaImg;
						ImageLoader.getInstance().displayImage(url, imageView, options, null);
						imageView.setVisibility(View.VISIBLE);
						// With an image shown, the text is cut to 3 lines.
						textView.setMaxLines(3);
					}
				}else{
					imageView.setVisibility(View.GONE);
				}
			} catch (JSONException e1) {
				// Malformed obligate JSON falls back to a text-only row.
				imageView.setVisibility(View.GONE);
			}
			
		}
		
	}

	class ViewHolder {
		// 文本内容
		private TextView content;
		
		private TextView createTime;
		
		private TextView title;
		
		private ImageView img;

	}
}
