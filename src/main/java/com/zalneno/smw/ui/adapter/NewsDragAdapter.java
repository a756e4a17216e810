package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.NewsChannelItem;
import com.zalneno.smw.ui.widget.DragGrid;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * Adapter of the user's channels in the news channel customization screen ({@link DragGrid}). The list
 * passed in is kept and edited in place: items are added at the end, moved by dragging
 * (exchange) and removed after setRemove. The first channel is fixed and shown disabled; in edit
 * mode the others show their delete mark.
 */
public class NewsDragAdapter extends BaseAdapter {

	private final Context context;
	private final DragGrid gridView;
	private List<NewsChannelItem> channelList;
	/** Where the dragged channel was dropped last; highlighted until the drop is shown. */
	private int holdPosition = -1;
	private boolean isChanged = false;
	private boolean isItemShow = true;
	/** False while a channel just added at the end is still flying in; it stays hidden. */
	private boolean isVisible = true;
	/** 要删除的position */
	private int remove_position = -1;

	public NewsDragAdapter(Context context, DragGrid gridView, List<NewsChannelItem> channelList) {
		this.context = context;
		this.gridView = gridView;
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

		// 第一项固定，不能移动也不能删除
		boolean fixed = position == 0;
		item_text.setEnabled(!fixed);
		item_text.setSelected(false);
		if (isChanged && position == holdPosition && !isItemShow) {
			item_text.setSelected(true);
		}
		icon_new.setVisibility(gridView != null && gridView.isEditable() && !fixed ? View.VISIBLE : View.GONE);
		boolean hidden = !isVisible && position == getCount() - 1;
		convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	/** 添加频道列表 */
	public void addItem(NewsChannelItem channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/** 拖动变更频道排序: the channel at dragPostion moves to dropPostion, the others shift. */
	public void exchange(int dragPostion, int dropPostion) {
		if (dragPostion == dropPostion || dragPostion < 0 || dropPostion < 0
				|| dragPostion >= getCount() || dropPostion >= getCount()) {
			return;
		}
		holdPosition = dropPostion;
		NewsChannelItem dragItem = channelList.remove(dragPostion);
		channelList.add(dropPostion, dragItem);
		isChanged = true;
		notifyDataSetChanged();
	}

	/** Whether the dropped channel is shown normally (true) or still highlighted as held. */
	public void setShowDropItem(boolean show) {
		isItemShow = show;
		if (show) {
			isChanged = false;
		}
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
