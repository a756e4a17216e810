/*
 * Shows service categories as rows. Each row has a title plus a horizontal list of that category's
 * services, backed by its own HorizServiceAdapter. The inner adapters in hadapter sit at the same
 * indices as the categories in mlist, so setContent looks up a row's adapter by position, and
 * setDataList has to run before rows bind. Tapping a title opens ViewAllServiceActivity with that
 * category serialized to JSON.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.model.SubServiceItem;
import com.zalneno.smw.ui.activity.ViewAllServiceActivity;
import com.zalneno.smw.views.HorizontalListView;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部服务的类别
 * 
 */
public class AddServiceAdapter extends AbsAdapter<SubServiceItem.CategoryList, AddServiceAdapter.ViewHolder> {
	
	/**
	 * Reused by the click listener to serialize each tapped category.
	 */
	private Gson gson = new Gson();
	
	private HorizServiceAdapter.INotifySelectListener listener;	
	
	/**
	 * One inner adapter per category, index-aligned with mlist; null until the first setDataList
	 * call.
	 */
	private List<HorizServiceAdapter> hadapter;

	@Override
	protected String getLayout() {
		return "item_add_service";
	}
	
	public AddServiceAdapter(Context context, HorizServiceAdapter.INotifySelectListener listener) {
		super(context);
		this.listener = listener;
	}


	@Override
	public ViewHolder getViewHolder() {
		return new ViewHolder();
	}
	
	/**
	 * Appends the categories and one new inner adapter for each, keeping both lists aligned. A
	 * category with 14 services gets a subList view of its first 10, while one with 4 keeps all 4.
	 */
	public void setDataList(List<SubServiceItem.CategoryList> listdata) {
		mlist.addAll(listdata);
		// Created once and extended on every call, so it grows alongside mlist's addAll.
		if (hadapter == null)
			hadapter = new ArrayList<HorizServiceAdapter>();
		for (int i = 0; i < listdata.size(); i++) {
			HorizServiceAdapter adapter = new HorizServiceAdapter(context, listener);
			// 每个类别最多显示10个服务
			adapter.mlist.addAll(listdata.get(i).resultList.size() > 10 ? listdata.get(i).resultList.subList(0, 10) : listdata.get(i).resultList);
			hadapter.add(adapter);
		}
	}
	
	/**
	 * 更新列表数据
	 * @param listdata
	 */
	public void refreshDataList(List<SubServiceItem.CategoryList> listdata) {
		// Replaces the category list and reuses the inner adapters by index, creating new ones
		// when the list grew. Here every service is copied with no 10-item limit, and each inner
		// adapter is notified directly.
		mlist = listdata;
		for (int i = 0; i < listdata.size(); i++) {
			HorizServiceAdapter adapter;
			if (i < hadapter.size()) {
				adapter = hadapter.get(i);
			} else {
				adapter = new HorizServiceAdapter(context, listener);
				hadapter.add(adapter);
			}
			adapter.mlist.clear();
			adapter.mlist.addAll(listdata.get(i).resultList);
			adapter.notifyDataSetChanged();
		}
	}
	
	public List<SubServiceItem.CategoryList> getDataList() {
		return mlist;
	}

	@Override
	protected void setContent(ViewHolder holder, final SubServiceItem.CategoryList record,
			final int position) {
		
		holder.tv_title.setText(record.catalog_name);
		// 更新适配器
		if(holder.hl_list.getAdapter() == null)
			hadapter.get(position).setCallLayout(true);
		// Runs on every bind, so a recycled row's list view is switched to the adapter of the
		// category now at this position.
		holder.hl_list.setAdapter(hadapter.get(position));
		
		// The tag carries the category to mlistener, the single listener shared by all rows.
		holder.tv_title.setTag(record);
		holder.tv_title.setOnClickListener(mlistener);
	}
	
	@Override
	public void bindView(ViewHolder holder, View v) {
		holder.hl_list = (HorizontalListView) v.findViewById(resUtil.getId("hl_list"));
		holder.tv_title = (TextView) v.findViewById(resUtil.getId("tv_title"));
	}
	/**
	 * 查看所有按钮监听
	 */
	private View.OnClickListener mlistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// The tag set in setContent is the category to open.
			SubServiceItem.CategoryList record = (SubServiceItem.CategoryList) v.getTag(); 
			
			Intent intent = new Intent();
			intent.setClass(context, ViewAllServiceActivity.class);
			// The category travels as a JSON string under "subitem". startActivityForResult needs
			// context to be an Activity, and request code 100 identifies the reply.
			intent.putExtra("subitem", NBSGsonInstrumentation.toJson(gson, record));
			((Activity)context).startActivityForResult(intent, 100);
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	
	class ViewHolder {
    	HorizontalListView hl_list;
    	TextView tv_title;
    }
}
