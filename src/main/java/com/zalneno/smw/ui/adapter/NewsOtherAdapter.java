package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.NewsChannelItem;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * Adapter of the channels the user has not chosen, in the news channel customization screen
 * (OtherGridView). The list passed in is edited in place: a channel removed from the user's grid
 * is added at the end, a channel tapped here is removed (setRemove, then remove once its move
 * animation ends).
 */
public class NewsOtherAdapter extends BaseAdapter {

	private final Context context;
	private List<NewsChannelItem> channelList;
	/** False while a channel just added at the end is still flying in; it stays hidden. */
	private boolean isVisible = true;
	/** 要删除的position */
	private int remove_position = -1;

	public NewsOtherAdapter(Context context, List<NewsChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public NewsChannelItem getItem(int position) {
		if (channelList != null && position >= 0 && position < channelList.size()) {
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(context);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(res.getLayout("channel_category_item"), parent, false);
		}
		TextView item_text = (TextView) convertView.findViewById(res.getId("text_item"));
		ImageView icon_new = (ImageView) convertView.findViewById(res.getId("icon_new"));
		NewsChannelItem channel = getItem(position);
		item_text.setText(channel == null ? "" : channel.channel_name);
		item_text.setEnabled(true);
		item_text.setSelected(false);
		icon_new.setVisibility(View.GONE);
		boolean hidden = !isVisible && position == getCount() - 1;
		convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	/** 添加频道列表 */
	public void addItem(NewsChannelItem channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/** 获取频道列表 */
	public List<NewsChannelItem> getChannnelLst() {
		return channelList;
	}

	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
	}

	/** 删除频道列表: removes the channel marked by setRemove, if any. */
	public void remove() {
		if (remove_position >= 0 && remove_position < getCount()) {
			channelList.remove(remove_position);
		}
		remove_position = -1;
		notifyDataSetChanged();
	}

	/** 设置是否可见 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}
}
