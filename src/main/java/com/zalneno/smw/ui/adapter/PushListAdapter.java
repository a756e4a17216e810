/*
 * Backs a message-thread list: each row shows an icon chosen by message type, the thread title,
 * content with emoji codes converted, a formatted time, an unread badge and a delete control.
 * Tapping delete opens a confirmation dialog; confirming removes the thread from the database by
 * peer and from the list by position, refreshes the list and pushes the new unread total to
 * MainActivity. The hasDialog flag is shared by all row listeners so only one dialog is open at a
 * time. The constructor reads the host activity from the fragment, so the fragment must already be
 * attached.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.emoji.FaceConversionUtil;
import com.zalneno.smw.model.MessageThreadModel;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PushListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context mContext;
	private boolean isEditable = false;
	/**
	 * Set just before a dialog is shown and cleared on delete, on the cancel button and on
	 * back-key cancel; while true, every row's delete tap is ignored.
	 */
	private boolean hasDialog;

	/**
	 * Holds thread ids; it is cleared when edit mode turns on and otherwise only read here.
	 */
	private List<String> mSelectedList = new ArrayList<String>();
	private List<MessageThreadModel> mThreadList = new ArrayList<MessageThreadModel>();
	private BaseFragment homeFragment;

	/**
	 * Filled from the display metrics in the constructor; stays 0 if there was no context.
	 */
	private int screenwidth;

	private float density;
	private DisplayImageOptions options;

	public PushListAdapter(BaseFragment homeFragment) {
		this.homeFragment = homeFragment;
		mContext = homeFragment.getActivity();

		// The default head drawable is shown while loading, for an empty URI and on failure;
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
				.showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
				.showImageOnFail(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics needs an Activity, so the context is cast; with no activity the width and
		// density keep their default of 0.
		if (mContext != null) {
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			this.screenwidth = dm.widthPixels;
			this.density = dm.density;
		}
	}

	/**
	 * Entering edit mode starts with an empty selection; leaving it keeps the selection.
	 */
	public void setEditStatus(boolean isEditable) {
		this.isEditable = isEditable;
		if (this.isEditable) {
			this.mSelectedList.clear();
		}
	}

	/**
	 * Keeps the caller's list itself and does not notify; a later delete removes from this same
	 * list.
	 */
	public void setDataSource(List<MessageThreadModel> list) {
		this.mThreadList = list;
	}

	public boolean isServiceSelected(String threadid) {
		return mSelectedList.contains(threadid);
	}

	public List<String> getSelectedList() {
		return this.mSelectedList;
	}

	@Override
	public int getCount() {
		return mThreadList == null ? 0 : mThreadList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mThreadList == null) ? null : mThreadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext,
					ResUtil.getResofR(mContext).getLayout("thread_list_item"), null);
			holder = new ViewHolder();
			holder.msgIcon = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("msg_icon"));
			holder.msgTitle = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("msg_title"));
			holder.msgContent = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("msg_content"));
			holder.msgTime = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("msg_time"));
			holder.unreadCount = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("unread_count"));
			holder.deleteView = convertView.findViewById(ResUtil.getResofR(mContext).getId("swipe_delete_view"));
			convertView.setTag(holder);
		}
		MessageThreadModel item = mThreadList.get(position);
		if (item != null) {
			String type = item.getLmMsgtype();
			// Type "2" loads a remote icon only when its path is non-empty; "1", "3"/"4", "5" and
			// "8" use fixed drawables, and for any other type the icon view is left as it was.
			if (type.equalsIgnoreCase("2")) {
				if (!item.getLmIconPath().isEmpty()) {
					// The path is appended with no separator added, e.g. path "/a.png" gives the
					// server base plus "image/get/a.png", so the path has to carry its own leading
					// separator.
					String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
							+ item.getLmIconPath();
					ImageLoader.getInstance().displayImage(imgUrl, holder.msgIcon, this.options,
							null);
				}
			} else if (type.equalsIgnoreCase("1")) {
				holder.msgIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("message_system_ic"));
			} else if (type.equalsIgnoreCase("3") || type.equalsIgnoreCase("4")) {
				holder.msgIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("message_reply_ic"));
			}else if(type.equalsIgnoreCase("5")){
				holder.msgIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("news_message_icon"));
			}else if(type.equalsIgnoreCase("8")){
				holder.msgIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("warning_message_icon"));
			}
			
			holder.msgTitle.setText(item.getThreadName());
			holder.msgContent.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, item.getLmContent()));
			holder.msgTime.setText(DateUtil.formatDateInList(item.getLmCreateTime()));
			
			// The badge is hidden with GONE for zero or negative counts, so it takes no space.
			int count = item.getUcount();
			if (count > 0) {
				holder.unreadCount.setVisibility(View.VISIBLE);
				holder.unreadCount.setText(String.valueOf(item.getUcount()));
			} else {
				holder.unreadCount.setVisibility(View.GONE);
			}
			// A new listener is made on every bind so it captures this row's current position and
			// peer, not those of an earlier item shown in a recycled view.
			holder.deleteView.setOnClickListener(new DeleteButtonListener(position, item.getPeer()));
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		NBSEventTraceEngine.onItemClickExit();
	}

	class ViewHolder {
		private ImageView msgIcon;
		private TextView msgTitle;
		private TextView msgContent;
		private TextView msgTime;
		private TextView unreadCount;
		private View deleteView;
	}

	@NBSInstrumented
	class DeleteButtonListener implements View.OnClickListener {
		/**
		 * Holds the row's list position, used to remove the item from mThreadList on confirm.
		 */
		private int threadId;
		private String peerjid;

		DeleteButtonListener(int threadId, String jid) {
			this.threadId = threadId;
			this.peerjid = jid;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// Another row's dialog is already open, so this tap is dropped.
			if (hasDialog) {
				NBSEventTraceEngine.onClickEventExit();
				return;
			}

			AlertDialog dialog = new AlertDialog.Builder(mContext,
					AlertDialog.THEME_HOLO_DARK).setTitle(null).setMessage("是否删除此条消息！")
					.setPositiveButton("删除",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The database row goes first by peer, then the list item by
									// position; notifyDataSetChanged redraws the list before the
									// unread total is recounted from the database and sent to
									// MainActivity.
									AccountsDbAdapter.getInstance(mContext).deleteMessageThreadByPeer(peerjid);
									mThreadList.remove(threadId);
									notifyDataSetChanged();
									dialog.dismiss();

									AccountsDbAdapter dbAdapter = AccountsDbAdapter
											.getInstance(mContext);
									int count = dbAdapter.getThreadUnreadCount();
									((MainActivity) homeFragment.getActivity())
									.setSelfNotice(count);
									hasDialog = false;
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// cancel also fires the OnCancelListener below, which clears the flag
							// as well.
							dialog.cancel();
							hasDialog = false;
						}
					}).create();
			// 按返回键关闭对话框时也要复位
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					hasDialog = false;
				}
			});
			// Set before show so a quick second tap sees the open dialog.
			hasDialog = true;
			dialog.show();
			NBSEventTraceEngine.onClickEventExit();
		}
	}

}
