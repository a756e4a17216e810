/*
 * Fills a share grid from two parallel arrays, where the icon resource at index i and the name at
 * index i make up cell i.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

/**
 * Cells of the share menu: a platform's icon above its name. iconIds and iconNames go in the same
 * order, one entry per platform.
 */
public class ShareGridViewAdapter extends BaseAdapter {

	private final Context mContext;
	private final int[] iconIds;
	private final String[] iconNames;

	public ShareGridViewAdapter(Context context, int[] iconIds, String[] iconNames) {
		mContext = context;
		this.iconIds = iconIds;
		this.iconNames = iconNames;
	}

	@Override
	public int getCount() {
		// Entries beyond the shorter array are ignored. For example, 5 icons and 4 names give 4
		// cells.
		return Math.min(iconIds.length, iconNames.length);
	}

	@Override
	public String getItem(int position) {
		return iconNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(mContext);
		// Recycled cells are reused, but their views are looked up again on every call because no
		// holder is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(res.getLayout("share_grid_item"), parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(res.getId("iv_share_icon"));
		TextView name = (TextView) convertView.findViewById(res.getId("tv_share_name"));
		// Each entry of iconIds must be a drawable resource id, since setImageResource loads it by
		// id.
		icon.setImageResource(iconIds[position]);
		name.setText(iconNames[position]);
		return convertView;
	}
}
