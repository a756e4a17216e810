/*
 * Lists service messages, each row showing the message text and a formatted creation time. A
 * message whose pushId equals "reply_button" (case-insensitive) is drawn as a footer with a
 * load-more text. Tapping that text sends message 1001 to the handler given at construction,
 * leaving the reaction to the handler's owner. setDataSource replaces the list without notifying,
 * so callers must call notifyDataSetChanged themselves.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ServiceMessageListAdapter extends BaseAdapter{
	/**
	 * A field shared across getView calls; each ordinary-row call reassigns it before use.
	 */
	private ViewHolder holder;
	private Context mContext;
	private List<MessageModel> mlist;
	private Handler refreshHandler;

	public ServiceMessageListAdapter(Context context,List<MessageModel> list,Handler refreshHandler) {
		this.mContext = context;
		this.mlist = list;
		this.refreshHandler = refreshHandler;
	}

	public int getCount() {
		// A null list shows zero rows.
		return mlist == null ? 0 : mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setDataSource(List<MessageModel> datas){
		// Reference swap only; the list view does not refresh until notifyDataSetChanged is
		// called.
		this.mlist = datas;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		MessageModel message = mlist.get(position);
		// The footer is inflated fresh on every call and given no tag, so it is never reused as a
		// footer.
		if (message.getPushId().equalsIgnoreCase("reply_button")){
			convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("service_message_detail_list_footer"),
							null);
			TextView loadMoreTV = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("load_more_tv"));
			loadMoreTV.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					refreshHandler.obtainMessage(1001).sendToTarget();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}else {
			// Ordinary rows always carry a ViewHolder tag, so a recycled view without one is a
			// former footer and is replaced by a freshly inflated row.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
				if (holder == null) {
					convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("service_list_item"),
							null);
					holder = new ViewHolder();

					holder.content = (TextView) convertView
							.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_content"));
					holder.createTime = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("chat_time"));
					convertView.setTag(holder);
				}
			} else {
				convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("service_list_item"), null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_content"));
				holder.createTime = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("chat_time"));
				convertView.setTag(holder);
			}
			if (message != null) {
				holder.content.setText(message.getMsg());
				// The creation time is formatted by DateUtil.formatDateInList for the list
				// display.
				holder.createTime.setText(DateUtil.formatDateInList(message.getCreateTime()));
			}
		}

		return convertView;
	}

	class ViewHolder {
		private TextView content;
		private TextView createTime;
	}

}
