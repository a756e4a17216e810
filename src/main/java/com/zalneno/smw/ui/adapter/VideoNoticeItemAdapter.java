/*
 * Shows notices as a list of text rows, each with a fixed publisher label, the notice body and its
 * release date. getView reuses a recycled row when its tag holds a ViewHolder; when the tag is
 * missing, or no view is given, it inflates the item layout and stores a new holder. The holder is
 * kept in a field that each getView call overwrites before using it. The image options built in
 * the constructor are used only by showUserHead.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.VideoNoticeItem;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import gov.syderia.BeiJingServU.R;

import java.util.List;

/**
 *  通知界面的适配器
 */
public class VideoNoticeItemAdapter extends BaseAdapter {

	private static final int ADD_GROUP_CHAT_FAIL = 1002;
	private static final int ADD_GROUP_CHAT_SUCCESS = 1001;
	private static final int NO_MORE_DATA = 1003;

	private List<VideoNoticeItem> mlist; // 数据源
	private Activity mContext; 	// 上下文
	
	private Dialog dialog;
	private ViewHolder holder;
	private DisplayImageOptions options = null; // 用于图片加载
	
	private final VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();
	

	/**
	 * @param mContext 		上下文
	 * @param mlist 		数据源
	 */
	public VideoNoticeItemAdapter(Activity mContext, List<VideoNoticeItem> mlist) {
		this.mContext = mContext;
		this.mlist = mlist;
		
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		int drawable = CommonUtil.getCourseDrawableID(mContext);
		builder.showImageForEmptyUri(drawable);// 图片URI为空时显示的图
		builder.showImageOnFail(drawable); // 加载失败时显示图
		
		// 加载前重置ImageView
		builder.resetViewBeforeLoading(true);
		// 设置下载的图片缓存与内存
		builder.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);
		// 淡入图片显示
		builder.displayer(new FadeInBitmapDisplayer(300));
		// 设置图片格式
		builder.bitmapConfig(Bitmap.Config.RGB_565);

		options = builder.build();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, while getItem and getView index the list without a null
		// check.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int i) {
		return mlist.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * 设置数据源
	 * @param mlist
	 */
	public void setDataSource(List<VideoNoticeItem> mlist){
		// Replacing the list does not redraw by itself; notifyDataSetChanged has to follow.
		this.mlist = mlist;
	}

	@Override
	public View getView(int i, View contentView, ViewGroup viewGrop) {
		// 获取数据源实体
		final VideoNoticeItem item = mlist.get(i);

		if (contentView != null) {
			// The holder field is shared by all rows and is reassigned here or in the inflate
			// branch before any binding.
			holder = (ViewHolder) contentView.getTag();
			// A recycled view without a holder tag is thrown away and a fresh one is inflated, so
			// the binding below never meets a null holder.
			if (holder == null) { // error lets rebuild it
				// This branch inflates through the generated R constant, while the other branch
				// looks up the same layout name through ResUtil.
				contentView = View.inflate(mContext, R.layout.video_notice_adapter_item, null);
				
				/**组装ViewHolder*/
				holder = new ViewHolder();
				holder.notice_publish_time = (TextView) contentView.findViewById(ResUtil.getResofR(mContext).getId("notice_publish_time"));
				holder.notice_publisher = (TextView) contentView.findViewById(ResUtil.getResofR(mContext).getId("notice_publisher"));
				holder.notice_content = (TextView) contentView.findViewById(ResUtil.getResofR(mContext).getId("notice_content"));
				contentView.setTag(holder);
			}
		} else {
			holder = new ViewHolder();
			contentView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("video_notice_adapter_item"), null);
			
			/**组装ViewHolder */
			holder.notice_publish_time = (TextView) contentView.findViewById(ResUtil.getResofR(mContext).getId("notice_publish_time"));
			holder.notice_publisher = (TextView) contentView.findViewById(ResUtil.getResofR(mContext).getId("notice_publisher"));
			holder.notice_content = (TextView) contentView.findViewById(ResUtil.getResofR(mContext).getId("notice_content"));
			contentView.setTag(holder);
		}
		
		/***指定位置显示*/
		if(item != null){
			// The publisher text is a constant and is not read from the item.
			holder.notice_publisher.setText("北京服务您管理员");
			holder.notice_content.setText(item.notice);
			holder.notice_publish_time.setText(item.releaseDate);
		}

		return contentView;
	}
	
	/**
	 * 头像显示
	 * @param headImg
	 * @param headUrl
	 */
	public void showUserHead(ImageView headImg, String headUrl) {
		// headimg 显示头像
		ImageLoader.getInstance().displayImage(headUrl, headImg, options);
	}

	/**
	 * Holds the three text views found once at inflation, so later binds skip findViewById.
	 */
	class ViewHolder {
		private  TextView notice_publish_time;
		private  TextView notice_publisher;
		private  TextView notice_content;
	}

}
