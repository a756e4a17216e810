/*
 * Contract for a list row that names its layout, reports whether it can be clicked and builds its
 * own view.
 */
package com.zalneno.smw.ui.been;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface ListElement {

	/**
	 * 布局文件
	 */
	public int getLayoutId();

	/**
	 * 是否可点击
	 */
	public boolean isClickable();

	public View getViewForListElement(LayoutInflater layoutInflater,
			Context context, View convertView);
}
