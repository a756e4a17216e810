/*
 * Lists points history entries, one row per PointDetailModel showing its name, its time and a
 * signed, coloured amount. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.PointDetailModel;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * Rows of the points history (积分明细): what the points were for, when, and how many. Shows no
 * rows until setModels.
 */
public class PointDetailAdapter extends BaseAdapter {

	private final Context context;
	private List<PointDetailModel> models;

	public PointDetailAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list as it is and does not notify, so the caller calls
	 * notifyDataSetChanged after setting it.
	 */
	public void setModels(List<PointDetailModel> models) {
		this.models = models;
	}

	@Override
	public int getCount() {
		// Returns 0 rows until setModels has supplied a list.
		return models == null ? 0 : models.size();
	}

	@Override
	public PointDetailModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResUtil res = ResUtil.getResofR(context);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(res.getLayout("point_detail_item"), parent, false);
			holder = new ViewHolder();
			holder.tv_point_name = (TextView) convertView.findViewById(res.getId("tv_point_name"));
			holder.tv_point_time = (TextView) convertView.findViewById(res.getId("tv_point_time"));
			holder.tv_point_value = (TextView) convertView.findViewById(res.getId("tv_point_value"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PointDetailModel model = getItem(position);
		holder.tv_point_name.setText(model.points_name);
		holder.tv_point_time.setText(model.create_time);
		// points_exchange "0" means points were earned, anything else that they were spent, as in
		// the points task list.
		String count = model.points_count == null ? "" : model.points_count;
		boolean increase = "0".equals(model.points_exchange);
		// For example, points_exchange "0" with points_count "20" shows "+20" in the first colour,
		// and "1" with "20" shows "-20" in the second. A null points_exchange counts as spent, and
		// a null count leaves only the sign.
		holder.tv_point_value.setText((increase ? "+" : "-") + count);
		holder.tv_point_value.setTextColor(increase ? 0xFFD6352F : 0xFF1EB6B7);
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_point_name;
		TextView tv_point_time;
		TextView tv_point_value;
	}
}
