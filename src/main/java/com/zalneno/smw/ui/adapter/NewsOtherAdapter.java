package com.zalneno.smw.ui.adapter;

import android.content.Context;

import com.zalneno.smw.model.NewsChannelItem;

import java.util.List;

/**
 * The channels the user has not chosen, in the news channel customization screen.
 */
public class NewsOtherAdapter extends ChannelAdapter<NewsChannelItem> {

	public NewsOtherAdapter(Context context, List<NewsChannelItem> channelList) {
		// No grid, so no channel is fixed and no delete mark ever shows.
		super(context, null, channelList);
	}

	@Override
	protected String titleOf(NewsChannelItem channel) {
		return channel.channel_name;
	}
}
