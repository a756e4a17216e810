/*
 * Checks DragAdapter's reordering and row views without a server: four channels are built in
 * memory, exchange moves one of them, and getView renders a row.
 */
package com.zalneno.smw.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.ui.widget.DragGrid;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Customizing channels: a dragged channel moves to where it is dropped, and rows show the titles. */
@RunWith(RobolectricTestRunner.class)
public class DragAdapterTest {

	/**
	 * Only the title is set; the rest of ChannelItem keeps its defaults.
	 */
	private static ChannelItem channel(String title) {
		ChannelItem item = new ChannelItem();
		item.channelTitle = title;
		return item;
	}

	@Test
	public void droppedChannelTakesItsNewPlace() {
		Context context = RuntimeEnvironment.getApplication();
		List<ChannelItem> channels = new ArrayList<>(List.of(channel("推荐"), channel("政务"), channel("生活"), channel("交通")));
		DragAdapter adapter = new DragAdapter(context, new DragGrid(context), channels);
		// Moves the item at 1 to 3 and shifts the ones between back by one: [推荐, 政务, 生活, 交通]
		// becomes [推荐, 生活, 交通, 政务], not a swap of two places.
		adapter.exchange(1, 3);
		List<String> titles = new ArrayList<>();
		for (ChannelItem item : adapter.getChannnelLst()) {
			titles.add(item.channelTitle);
		}
		assertEquals(List.of("推荐", "生活", "交通", "政务"), titles);

		// Row 3 now shows 政务, so getView reads the reordered list.
		TextView text = (TextView) adapter.getView(3, null, new FrameLayout(context))
				.findViewById(ResUtil.getResofR(context).getId("text_item"));
		assertEquals("政务", text.getText().toString());
	}
}
