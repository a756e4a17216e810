/*
 * Shows each of the user's ChannelItem channels by its channelTitle. Passing the DragGrid up makes
 * the first channel fixed and lets the others show delete marks in edit mode.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;

import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.ui.widget.DragGrid;

import java.util.List;

/**
 * The user's channels in the question/news channel customization screen.
 */
public class DragAdapter extends ChannelAdapter<ChannelItem> {

	public DragAdapter(Context context, DragGrid gridView, List<ChannelItem> channelList) {
		super(context, gridView, channelList);
	}

	@Override
	protected String titleOf(ChannelItem channel) {
		return channel.channelTitle;
	}
}
