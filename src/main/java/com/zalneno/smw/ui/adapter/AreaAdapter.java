package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.AreaModel;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * Rows of the area picker: one area name per row, for the level the user is looking at. The list
 * is the screen's own list object; setData points the adapter at a new one.
 */
public class AreaAdapter extends BaseAdapter {

	private final Context mContext;
	private List<AreaModel> mList;

	public AreaAdapter(Context context, List<AreaModel> list) {
		mContext = context;
		// The list is kept as given, so the screen's later edits show after notifyDataSetChanged.
		mList = list;
	}

	/**
	 * No refresh here; the caller calls notifyDataSetChanged after setting the list.
	 */
	public void setData(List<AreaModel> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AreaModel getItem(int position) {
		return mList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(res.getLayout("area_list_item"), parent, false);
			name = (TextView) convertView.findViewById(res.getId("tv_area_name"));
			// The tag is the name TextView itself, not a holder; the reuse branch casts it back.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(getItem(position).getArea_name());
		return convertView;
	}
}
