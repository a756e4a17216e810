/*
 * Shows a one-column list of category names from CategoryList items and highlights the row at
 * selectedPosition. The highlighted row gets a white background and "login_bg_normal" text. Other
 * rows use "top_bar_title_color" text on a "city_list_back_color" background. The list and the
 * selection are set from outside, and neither setter redraws the list. The constructor reads the
 * screen width from the Activity's display metrics.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.SubServiceItem.CategoryList;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * 二级页面列表Adapter
 * 
 */
public class WebColumnListAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<CategoryList> groupList = null;
	private Dialog sDialog = null;

	/**
	 * Starts at 0, so the first row is highlighted until a caller changes it.
	 */
	private int selectedPosition = 0;

	private int screenwidth;
	private int itemWidth;
	private int length;
	private int horizonwidth;
	private String from;

	/**
	 * A non-null context is cast to Activity, so it must be one. A null context leaves screenwidth
	 * at 0.
	 */
	public WebColumnListAdapter(Context context, String from) {
		this.mContext = context;
		this.from = from;
		DisplayMetrics dm = new DisplayMetrics();
		if (context != null) {
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenwidth = dm.widthPixels;
		}

	}

	public List<CategoryList> getMoreServiceGroupList() {
		return groupList;
	}

	public void setMoreServiceGroupList(List<CategoryList> list) {
		this.groupList = list;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return groupList != null ? groupList.size() : 0;
	}

	@Override
	public CategoryList getItem(int position) {
		// Returns null when no list has been set.
		return groupList != null ? groupList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final CategoryList moreServiceGroup = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Passes the parent with attachToRoot false, so the parent's layout params apply
			// without adding the view twice.
			convertView = LayoutInflater.from(mContext).inflate(ResUtil.getResofR(mContext).getLayout("simple_list_item_more_service"), parent, false);
			holder.serviceTypeName = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("servie_type_name"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set text, text colour and background because rows are recycled. A row that
		// was once highlighted must be fully reset.
		if (selectedPosition == position) {
			holder.serviceTypeName.setBackgroundColor(Color.WHITE);
			holder.serviceTypeName.setText(moreServiceGroup.catalog_name);
			holder.serviceTypeName.setTextColor(mContext.getResources().getColor(ResUtil.getResofR(mContext).getColor("login_bg_normal")));
		} else {
			holder.serviceTypeName.setText(moreServiceGroup.catalog_name);
			holder.serviceTypeName.setTextColor(mContext.getResources().getColor(ResUtil.getResofR(mContext).getColor("top_bar_title_color")));
			holder.serviceTypeName.setBackgroundColor(mContext.getResources().getColor(ResUtil.getResofR(mContext).getColor("city_list_back_color")));
		}

		return convertView;
	}

	private static final class ViewHolder {

		TextView serviceTypeName = null;

	}
}
