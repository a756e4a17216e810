/*
 * Callback for a click on either a Section or a NoticeClassMode item.
 */
package com.zalneno.smw.ui.adapter;

import com.zalneno.smw.model.NoticeClassMode;

public interface ItemClickListener {
	public void itemClicked(Section section);
	public void itemClicked(NoticeClassMode notice);
}
