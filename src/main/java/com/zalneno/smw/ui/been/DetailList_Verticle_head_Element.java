/*
 * Renders a header row with a user's avatar and name, and builds the cache-busting suffix used in
 * avatar URLs. getViewForListElement inflates item_circle_head_list and finds its views by name
 * through ResUtil. It sets the name and has ImageLoader load the avatar from ServerConfig's avatar
 * base, user_id, ".jpg" and getTag. getTag reads a timestamp kept in shared preferences under
 * CURRENT_PIC_TIME, and stores the current time there if none is kept yet.
 */
package com.zalneno.smw.ui.been;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.ui.adapter.HomeCircleServiceAdapter;
import com.zalneno.smw.ui.widget.CircleImageView;
import com.zalneno.smw.ui.widget.ExtendPhotoGridView;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import gov.syderia.BeiJingServU.R;

public class DetailList_Verticle_head_Element implements ListElement, HomeCircleServiceAdapter.ICircleListener {

	/**
	 * Each getViewForListElement call replaces holder, so it refers only to the most recently
	 * built row.
	 */
	private ViewHolder holder;

	private Context mContext;

	public String user_id;
	public String user_name;
	
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_circle_head_list;
	}

	@Override
	public boolean isClickable() {
		return true;
	}

	@Override
	public View getViewForListElement(LayoutInflater layoutInflater, Context context, View convertView) {
		mContext = context;
		LinearLayout view = (LinearLayout) layoutInflater.inflate(getLayoutId(), null);

		holder = new ViewHolder();
		holder.ivHead = (CircleImageView) view.findViewById(ResUtil.getResofR(mContext).getId("ivHead"));
		holder.tvName = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("tvName"));
		holder.tvName.setText(user_name);

		 // user_id must be non-null here. An empty id skips the avatar load.
		 if(!user_id.isEmpty()){
		 ImageLoader.getInstance().displayImage(ServerConfig.getAvatarUrl() +
		 user_id + ".jpg" + getTag(mContext), holder.ivHead, null, null);
		 }
		return view;
	}
	
	/**
	 * 需要显示用户头像的地方需加入此tag，用于清除图片缓存。
	 */
	public static String getTag(Context mContext) {
		// The value is written only when it is missing, so later calls return the same suffix; for
		// example, a stored "12345" gives "?t=12345". A different stored value changes every
		// avatar URL built with it.
		String time_millis = SpUtils.getStringToSp(mContext, "CURRENT_PIC_TIME");
		if (TextUtils.isEmpty(time_millis)) {
			long cur_time = System.currentTimeMillis();
			time_millis = Long.toString(cur_time);
			SpUtils.putValueToSp(mContext, "CURRENT_PIC_TIME", time_millis);
		}
		String tag = "?t=" + time_millis;
		return tag;
	}

	private void refreshThreadList(boolean right_now) {
	}

	class ViewHolder {
		private CircleImageView ivHead;
		private TextView tvName;
		private ImageView ivAdapted;
		private ImageView tvStatus;
		private TextView tvTime;
		private TextView tvPosition;
		private TextView tvQuestion;

		private ExtendPhotoGridView glPictures;
		private View rlAnswerPanel;
		private TextView tvAnswerContent;
		private TextView tvTitle;
		private TextView tv_likenum;
		private TextView tvHelpCount;

	}

	@Override
	public void notifyZan(String id) {

	}

	public void showUserHead(ImageView headImg, String url) {

		// The given url is appended directly after "image/get", with no separator inserted.
		url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;

		ImageLoader.getInstance().displayImage(url, headImg, null, null);

	}

}
