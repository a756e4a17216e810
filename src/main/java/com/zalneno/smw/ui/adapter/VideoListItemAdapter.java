/*
 * Binds a list of VideoListItem entries to rows that each show a cover image, a name and a view
 * count. The constructor builds one set of image-loading options and reads the screen width once,
 * and getView uses both for every row. Layouts and view ids are looked up by name through ResUtil,
 * and each inflated view keeps its ViewHolder as its tag so a recycled view can be bound again
 * without another lookup. StartChatClickListener works with toLoginActivity and toChatActivity: if
 * no user model is held it opens the login screen, otherwise the chat screen.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.chat.ui.ChatActivity;
import com.zalneno.smw.model.GroupChatItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.VideoListItem;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.hyphenate.chat.EMConversation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class VideoListItemAdapter extends BaseAdapter {
	private List<VideoListItem> mlist;
	private Activity mContext;
	private ViewHolder holder;
	private Dialog dialog;
	private DisplayImageOptions options = null;
	private int screenwidth;

	public VideoListItemAdapter(Activity mContext, List<VideoListItem> mlist) {
		this.mContext=mContext ;
		this.mlist = mlist;
		DisplayImageOptions.Builder option = new DisplayImageOptions.Builder();
		// The same placeholder drawable is used for an empty URL and for a failed load, and
		// resetting the view before loading keeps a recycled row from briefly showing the previous
		// item's cover.
		int drawable = CommonUtil.getCourseDrawableID(mContext);
		option.showImageForEmptyUri(drawable);
		option.showImageOnFail(drawable);
		option.resetViewBeforeLoading(true);
		option.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);
		option.displayer(new FadeInBitmapDisplayer(300));
		option.bitmapConfig(Bitmap.Config.RGB_565);
		options = option.build();
		// Read once here, so the cover size in getView is fixed at the width measured when the
		// adapter was built.
		screenwidth = CommonUtil.getWindowWidth(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, but getItem and getView index the list directly, so they
		// rely on the caller asking only for positions below this count.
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
	 * Only the reference is swapped, so the caller must call notifyDataSetChanged before the list
	 * shows the new data.
	 */
	public void setDataSource(List<VideoListItem> list){
		this.mlist = list;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// This new holder is kept only when a view is inflated; for a recycled view it is replaced
		// by the holder stored in the view's tag.
		ViewHolder holder=new ViewHolder() ;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(ResUtil.getResofR(mContext).getLayout("service_horizon_list_item"), null) ;

			holder.iv= (ImageView) view.findViewById(ResUtil.getResofR(mContext).getId("video_cover"));
			ViewGroup.LayoutParams para = holder.iv.getLayoutParams();
			// The cover is half the screen wide and 105/358 of the screen high; with a width of
			// 1080 that gives 540 by 1080*105/358 = 316 after integer division. The size is set
			// only on inflation, and recycled views keep it.
			para.width = screenwidth/2;
			para.height = screenwidth*105/358;
			holder.iv.setLayoutParams(para);

			holder.videoname=(TextView) view.findViewById(ResUtil.getResofR(mContext).getId("video_dp_name")) ;
			holder.tv= (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("video_play_count")) ;
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}

		VideoListItem item= mlist.get(i) ;
		holder.videoname.setText(item.videoName );
		holder.tv.setText(item.views + "人观看");
		// A null cover URL shows the empty-URI placeholder instead of loading a cover.
		if (item.coverUrl != null) {
			showUserHead(holder.iv, item.coverUrl);
		} else {
			showUserHead(holder.iv, null);
		}

		return view;
	}

	/**
	 * With a null URL the loader shows the empty-URI placeholder from the shared options.
	 */
	public void showUserHead(ImageView headImg, String headUrl) {
		// headimg 显示头像
		ImageLoader.getInstance().displayImage(headUrl, headImg, options);
	}

	private void toChatActivity(EMConversation.EMConversationType emConversationType,String username){
		Intent intent = new Intent(mContext, ChatActivity.class);

		// A chat room sends chatType 3; every other conversation type, including GroupChat, sends
		// 2.
		if(emConversationType == EMConversation.EMConversationType.ChatRoom){
			intent.putExtra("chatType", 3);
		}else{
			intent.putExtra("chatType", 2);
		}
		intent.putExtra("userId", username);
		mContext.startActivity(intent);
	}

	private void toLoginActivity(){
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}
	
	@NBSInstrumented
	private class StartChatClickListener implements View.OnClickListener{
		private GroupChatItem item = null;
		
		public StartChatClickListener(GroupChatItem item){
			this.item = item;
		}
		
		@Override
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			// Only items whose groupid is exactly "0" react, and a null item or null groupid does
			// nothing.
			if(item != null && "0".equals(item.groupid)){
				UserModel userModel = UserModelHolder.getInstance().getUserModel();
				if(userModel == null){
					toLoginActivity();
				}else{
					toChatActivity(EMConversation.EMConversationType.GroupChat, "32135019823105");
				}
			}
			NBSEventTraceEngine.onClickEventExit();
		}		
	}

	class ViewHolder {
		ImageView iv;
		TextView videoname ;
		TextView tv ;
	}

}
