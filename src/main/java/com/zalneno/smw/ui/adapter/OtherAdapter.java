package com.zalneno.smw.ui.adapter;

import android.content.Context;

import com.zalneno.smw.model.ChannelItem;

import java.util.List;

/**
 * The channels the user has not chosen, in the question/news channel customization screen.
 */
public class OtherAdapter extends ChannelAdapter<ChannelItem> {

	public OtherAdapter(Context context, List<ChannelItem> channelList) {
		// Null grid, so every channel here is plain and none is fixed.
		super(context, null, channelList);
	}

	@Override
	protected String titleOf(ChannelItem channel) {
		return channel.channelTitle;
	}
}
