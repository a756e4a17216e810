package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.ui.widget.DragGrid;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * Channel grid of the channel customization screens. The list passed in is kept and edited in
 * place: items are added at the end, moved by dragging (exchange) and removed after setRemove.
 * With a {@link DragGrid} (the user's channels) the first channel is fixed and shown disabled, and
 * in edit mode the others show their delete mark; without one (the channels not chosen) every
 * channel is plain.
 */
public abstract class ChannelAdapter<T> extends BaseAdapter {

	private final Context context;
	private final DragGrid gridView;
	private List<T> channelList;
	/** Where the dragged channel was dropped last; highlighted until the drop is shown. */
	private int holdPosition = -1;
	private boolean isChanged = false;
	private boolean isItemShow = true;
	/** False while a channel just added at the end is still flying in; it stays hidden. */
	private boolean isVisible = true;
	/** 要删除的position */
	private int remove_position = -1;

	protected ChannelAdapter(Context context, DragGrid gridView, List<T> channelList) {
		this.context = context;
		this.gridView = gridView;
		this.channelList = channelList;
	}

	/** The text a channel shows. */
	protected abstract String titleOf(T channel);

	@Override
	public int getCount() {
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions give null, which getView shows as an empty title.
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
		T channel = getItem(position);
		item_text.setText(channel == null ? "" : titleOf(channel));

		// 第一项固定，不能移动也不能删除
		boolean fixed = gridView != null && position == 0;
		item_text.setEnabled(!fixed);
		// Rows are recycled, so the selected state is cleared before the held drop is marked
		// again.
		item_text.setSelected(false);
		if (isChanged && position == holdPosition && !isItemShow) {
			item_text.setSelected(true);
		}
		// Delete marks show only in the grid's edit mode, and never on the fixed first channel.
		icon_new.setVisibility(gridView != null && gridView.isEditable() && !fixed ? View.VISIBLE : View.GONE);
		boolean hidden = !isVisible && position == getCount() - 1;
		// Only the last row hides, since addItem appends the flying channel at the end.
		convertView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	/** 添加频道列表 */
	public void addItem(T channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/** 拖动变更频道排序: the channel at dragPostion moves to dropPostion, the others shift. */
	public void exchange(int dragPostion, int dropPostion) {
		// A move onto itself or out of range changes nothing, not even the held position.
		if (dragPostion == dropPostion || dragPostion < 0 || dropPostion < 0
				|| dragPostion >= getCount() || dropPostion >= getCount()) {
			return;
		}
		holdPosition = dropPostion;
		// Remove then insert shifts the rows between: [A,B,C,D] with drag 1 and drop 3 becomes
		// [A,C,D,B].
		T dragItem = channelList.remove(dragPostion);
		channelList.add(dropPostion, dragItem);
		isChanged = true;
		notifyDataSetChanged();
	}

	/** Whether the dropped channel is shown normally (true) or still highlighted as held. */
	public void setShowDropItem(boolean show) {
		// No refresh here; the next notifyDataSetChanged shows the change.
		isItemShow = show;
		if (show) {
			isChanged = false;
		}
	}

	/** 获取频道列表 */
	public List<T> getChannnelLst() {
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
		// The mark is cleared even when nothing was removed, so a repeated remove() deletes
		// nothing.
		remove_position = -1;
		notifyDataSetChanged();
	}

	/** 设置是否可见 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}
}
