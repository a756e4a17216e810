/*
 * Shows each of the user's NewsChannelItem channels by its channel_name. Passing the DragGrid up
 * makes the first channel fixed and lets the others show delete marks in edit mode.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;

import com.zalneno.smw.model.NewsChannelItem;
import com.zalneno.smw.ui.widget.DragGrid;

import java.util.List;

/**
 * The user's channels in the news channel customization screen.
 */
public class NewsDragAdapter extends ChannelAdapter<NewsChannelItem> {

	public NewsDragAdapter(Context context, DragGrid gridView, List<NewsChannelItem> channelList) {
		super(context, gridView, channelList);
	}

	@Override
	protected String titleOf(NewsChannelItem channel) {
		return channel.channel_name;
	}
}
