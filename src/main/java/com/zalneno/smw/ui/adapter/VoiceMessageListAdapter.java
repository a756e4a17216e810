/*
 * Backs a voice-message list with rows built from MessageModel objects, and sends every user
 * action back as a message to the Handler supplied by the caller. A model whose push id equals
 * "reply_button" gets a footer row instead of a message row. Tapping that footer's "load more"
 * text posts what 1001. Message rows show the sender, a formatted time, content with emoji markup
 * converted, the title and a replied marker. Taps on the reply area send 1004 with the row
 * position, and taps on the title area send 1005 with position -1. Neither setDataSource nor
 * updateList calls notifyDataSetChanged, so redrawing is left to the caller.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.emoji.FaceConversionUtil;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 我的留言首页的留言列表
 * 
 */
public class VoiceMessageListAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * The caller's list is held by reference, so its changes show up here. getCount treats a null
	 * list as zero rows.
	 */
	private List<MessageModel> mlist = null;
	private ViewHolder holder=null;
	/**
	 * Holds the reply flag of the row most recently bound in getView: 0 means not replied.
	 */
	private int isReplyed;
	/**
	 * Receives all click results: 1001 for load more, 1004 for the reply area, 1005 for the title
	 * area.
	 */
	private Handler refreshHandler = null;

	public VoiceMessageListAdapter(Context context, List<MessageModel> list,
			Handler handler) {
		this.mContext = context;
		mlist = list;
		refreshHandler = handler;
	}

	@Override
	public int getCount() {
		return mlist==null?0:mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	/**
	 * Only swaps the reference; the list is not redrawn here.
	 */
	public void setDataSource(List<MessageModel> list) {
		mlist = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MessageModel messageModel = mlist.get(position);
		isReplyed = messageModel.getIsReplyed();
		// The footer is inflated fresh on every call, ignoring convertView, and is given no
		// ViewHolder tag. getPushId must return non-null for every model.
		if (messageModel.getPushId().equalsIgnoreCase("reply_button")) {
			convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("service_message_detail_list_footer"), null);
			TextView loadMoreTV = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("load_more_tv"));
			loadMoreTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// 点击加载更多按钮
					refreshHandler.obtainMessage(1001).sendToTarget();
					NBSEventTraceEngine.onClickEventExit();
				}
			});

		} else {
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();

				// A recycled view with no tag, such as a footer, cannot be reused as a message
				// row, so a new item layout is inflated and tagged.
				if (holder == null) {
					convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("voice_message_list_item"), null);
					holder = new ViewHolder();
					holder.replyername = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("replyer_name"));
					holder.chatstatus = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("chat_status"));
					holder.title_time = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_title_time"));
					holder.content = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_content"));
					holder.title = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_title"));
					holder.reply_content=(LinearLayout)convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_reply"));
					holder.enter_title = (LinearLayout)convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_title_enter"));
					convertView.setTag(holder);
				}

			} else {
				convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("voice_message_list_item"), null);
				holder = new ViewHolder();
				holder.replyername = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("replyer_name"));
				holder.chatstatus = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("chat_status"));
				holder.title_time = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_title_time"));
				holder.content = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_content"));
				holder.title = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_title"));
				holder.reply_content=(LinearLayout)convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_reply"));
				holder.enter_title = (LinearLayout)convertView.findViewById(ResUtil.getResofR(mContext).getId("voice_title_enter"));
				convertView.setTag(holder);
			}
            // Listeners are rebound on every call so that a recycled row reports its current model
            // and position rather than those of the row it last showed.
            holder.reply_content.setOnClickListener(new CotentOnClickListener(messageModel,position));
            holder.enter_title.setOnClickListener(new ArticleOnClickListener(messageModel));
			if (messageModel != null) {
				// INVISIBLE keeps the marker's space, so rows stay aligned. Any value other than 0
				// shows the marker.
				if (isReplyed == 0) {//0未回复，1已回复
					holder.chatstatus.setVisibility(View.INVISIBLE);
				} else {
					holder.chatstatus.setVisibility(View.VISIBLE);
				}
                holder.title_time.setText(DateUtil.formatDateInList(messageModel.getCreateTime()));
				// For a sender "A", the label reads "A 回复:".
				holder.replyername.setText(messageModel.getMsgSender()+" "+"回复:");
				holder.content.setText(FaceConversionUtil.getInstace().getExpressionString(this.mContext, messageModel.getMsg()));
				holder.title.setText(messageModel.getTitle());
			}
		}

		return convertView;
	}

	/**
	 * Puts the model in obj and the position in the data Bundle under "position". For example, a
	 * reply-area tap on row 3 sends what 1004 with position 3.
	 */
	private void sendResultMessage(int what, int posistion, Object object) {
		Message msg = refreshHandler.obtainMessage();
		msg.what = what;
		msg.obj = object;
		Bundle b = new Bundle();
		b.putInt("position", posistion);
		msg.setData(b);
		refreshHandler.sendMessage(msg);
	}

	/**
	 * Compares by identity (==), so an equal copy is not matched. Every matching entry is set to
	 * 1, and nothing is redrawn.
	 */
	public void updateList(MessageModel model) {
		for (int i = 0; i < mlist.size(); i++) {
			MessageModel nodel = mlist.get(i);
			if (nodel == model) {
				mlist.get(i).setIsReplyed(1);
			}
		}
	}
	
	/**
	 * Reports a title-area tap as 1005 with position -1, because only the model is needed.
	 */
	@NBSInstrumented
	private class ArticleOnClickListener implements View.OnClickListener{
		
		private MessageModel model = null;
		
		public ArticleOnClickListener(MessageModel model) {
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			sendResultMessage(1005,-1,model);
			NBSEventTraceEngine.onClickEventExit();
		}
		
	}

	/**
	 * Reports a reply-area tap as 1004, together with the row position captured at bind time.
	 */
	@NBSInstrumented
	private class CotentOnClickListener implements View.OnClickListener{
		private MessageModel model = null;
		private int position = -1;
		
		public CotentOnClickListener(MessageModel model,int position) {
			super();
			this.model = model;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			sendResultMessage(1004,position,model);
			NBSEventTraceEngine.onClickEventExit();
		}
		
	}
	
	/**
	 * Caches the row's child views in the view tag, so findViewById runs only when a layout is
	 * inflated.
	 */
	class ViewHolder {
		private TextView replyername;
		private ImageView chatstatus;
		private TextView title_time;
		private TextView content;
		private TextView title;
		private LinearLayout reply_content;
		private LinearLayout enter_title;
	}


}
