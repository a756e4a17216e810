/*
 * Lists apps by name, one TextView per row, and reuses rows through the view tag. setData swaps
 * the list without notifying, so the caller calls notifyDataSetChanged afterwards.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.AppModel;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * Rows of the H5 app list: one app name per row. Starts empty (a null list) until setData.
 */
public class H5AppListAdapter extends BaseAdapter {

	private final Context mContext;
	private List<AppModel> mApps;

	public H5AppListAdapter(Context context, List<AppModel> apps) {
		mContext = context;
		mApps = apps;
	}

	public void setData(List<AppModel> apps) {
		mApps = apps;
	}

	@Override
	public int getCount() {
		return mApps == null ? 0 : mApps.size();
	}

	@Override
	public AppModel getItem(int position) {
		// This throws if the list is null, but getCount is then 0, so the list asks for no rows.
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(mContext);
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(res.getLayout("h5_app_list_item"), parent, false);
			name = (TextView) convertView.findViewById(res.getId("tv_app_name"));
			// The tag holds the name TextView itself rather than a holder, so a recycled row skips
			// findViewById.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(getItem(position).getName());
		return convertView;
	}
}
