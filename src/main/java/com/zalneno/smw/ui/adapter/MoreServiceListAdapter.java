/*
 * Shows service groups as ListView rows, each with the group's catalogName, and highlights the row
 * whose index equals selectedPosition. The caller sets the data with setMoreServiceGroupList and
 * picks the highlighted row with setSelectedPosition. Neither setter calls notifyDataSetChanged,
 * so the caller must call it before the list shows the change. Layouts, view ids and colors are
 * looked up by name through ResUtil each time a row is bound.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.MoreServiceResponse;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * 服务栏目ListView适配器
 */
public class MoreServiceListAdapter extends BaseAdapter {
	private List<MoreServiceResponse> groupList;

	private Context mContext = null;
	private Dialog sDialog = null;
	private int selectedPosition = 0;
	private int horizonwidth;
	private int itemWidth;
	private int screenwidth;
	private int length;
	private String from;

	/**
	 * A non-null ctx must be an Activity, because it is cast to read the display metrics.
	 */
	public MoreServiceListAdapter(Context ctx, String from) {
		mContext = ctx;
		this.from = from;

		DisplayMetrics dm = new DisplayMetrics();

		if (ctx != null) {
			((Activity) ctx).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			screenwidth = dm.widthPixels;
		}
	}

	public List<MoreServiceResponse> getMoreServiceGroupList() {
		return groupList;
	}
	
	public void setMoreServiceGroupList(List<MoreServiceResponse> groupList) {
		this.groupList = groupList;
	}

	/**
	 * Only the index is stored and it is not range-checked. An index outside 0..getCount()-1
	 * leaves every row drawn plain.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// A list that has not been set counts as empty, so nothing is shown until
		// setMoreServiceGroupList is called.
		return (groupList != null ? groupList.size() : 0);
	}

	@Override
	public MoreServiceResponse getItem(int position) {
		// Gives null only when no list is set. An index outside the list still throws from
		// List.get.
		return (groupList != null ? groupList.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MoreServiceResponse item = getItem(position);
		ViewHolder viewHolder;
		// Inflating with parent and false takes the parent's layout params without attaching the
		// row. The holder stored in the tag saves the id lookups when the row is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					ResUtil.getResofR(mContext).getLayout(
							"simple_list_item_more_service"),
					parent, false);
			viewHolder.serviceTypeName = (TextView) convertView
					.findViewById(ResUtil.getResofR(mContext).getId(
							"servie_type_name"));
			viewHolder.isSelected = (TextView) convertView
					.findViewById(ResUtil.getResofR(mContext).getId(
							"is_selected_panel"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set text, size, indicator and color, so a recycled row never keeps the
		// previous row's look. The plain branch clears the background, so white from a
		// selected row does not carry over into a recycled row.
		if (selectedPosition == position) {
			// Selected look: white background, 16sp text, a visible indicator and the
			// login_bg_normal color. For example, with selectedPosition 2 only the row at position
			// 2 is drawn this way.
			viewHolder.serviceTypeName.setBackgroundColor(Color.WHITE);
			viewHolder.serviceTypeName.setText(item.catalogName);
			viewHolder.serviceTypeName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					(float) 16);
			viewHolder.isSelected.setVisibility(View.VISIBLE);
			viewHolder.serviceTypeName
					.setTextColor(mContext.getResources().getColor(
							ResUtil.getResofR(mContext).getColor(
									"login_bg_normal")));
		} else {
			viewHolder.serviceTypeName.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.serviceTypeName.setText(item.catalogName);
			viewHolder.serviceTypeName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					(float) 14);
			// INVISIBLE rather than GONE keeps the indicator's space, so selected and plain rows
			// keep the same layout.
			viewHolder.isSelected.setVisibility(View.INVISIBLE);
			viewHolder.serviceTypeName
					.setTextColor(mContext.getResources().getColor(
							ResUtil.getResofR(mContext).getColor(
									"top_bar_title_color")));
		}

		return convertView;
	}

	/**
	 * Holds the two views found in a row, so a recycled row skips findViewById.
	 */
	private static final class ViewHolder {
		TextView serviceTypeName = null;
		TextView isSelected = null;

	}
}
