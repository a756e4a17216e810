/*
 * Binds service groups into a two-column grid whose cells show a title, a query button and
 * optionally a date. items drives the count and the click target, while models, a parallel list
 * read by the same position, supplies the title and result text when present. Each query button
 * gets a ServiceOnClickWrapper tied to the activity's current fragment and a request code derived
 * from the position; a click sets click_tag, which getAndClearTag reads once and resets. The
 * context must be a BaseActivity, because getView casts it.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.PayDetailListResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PayServiceGroupAdapter extends BaseAdapter {

	List<QueryServiceGroupResponse.GroupResponse> items;
	List<PayDetailListResponse.PayServiceModel> models;
	int view_width; 
	/**
	 * Added to the position to form each button's request code, so position 3 gets 10089.
	 */
	public static final int REQUEST_CODE_BASE = 10086;

	Context context;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

	public PayServiceGroupAdapter(Context context, int view_width) {
		this.context = context;
		// Half of the width left after a 2 dp gap; a 720 px width with dip2px returning 4 gives
		// 358 px per column.
		this.view_width = (view_width - CommonUtil.dip2px(context, 2.0F))/2;
	}

	public void setData(List<QueryServiceGroupResponse.GroupResponse> list) {
		this.items = list;
	}

	public void setPayData(List<PayDetailListResponse.PayServiceModel> list) {
		this.models = list;
	}

	public PayDetailListResponse.PayServiceModel getServiceModel(int position){
		// Returns null when there is no pay data, which makes getView fall back to the group's own
		// name.
		return models == null||models.size() == 0 ? null : models.get(position); 
	}

	@Override
	public int getCount() {
		// Only items sets the count; models is read by the same position.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}
	public List<PayDetailListResponse.PayServiceModel> getModels(){
		return models;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New cells are inflated and given a holder once; recycled cells reuse the holder stored
		// as their tag.
		if(convertView == null) {
			convertView = View.inflate(context, ResUtil.getResofR(context).getLayout("pay_group_item"), null);
			// A listener makes the whole cell clickable, so taps on it are handled here, where
			// only the trace calls run, instead of reaching the grid's item-click callback.
			convertView.setOnClickListener(dummy);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tv_name"));
			viewHolder.query = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tv_query"));
			viewHolder.date = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tv_date")); 
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
			// The layout is inflated without a parent, so it has no params; the column width is
			// applied only on first inflation.
			if (params==null) {
				params = new AbsListView.LayoutParams(view_width, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			convertView.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		QueryServiceGroupResponse.GroupResponse resp = items.get(position);
		PayDetailListResponse.PayServiceModel serviceModel = getServiceModel(position);
		String queryText = null;
		String nameText = null;
		// Teal default for the button text, replaced by gray in the under-construction case.
		int color = 0xFF1EB8B7; 
		if(serviceModel != null){
			nameText = serviceModel.title;
			// Content that is empty or the text "null" counts as missing, so the button shows a
			// prompt instead.
			queryText = isNull(serviceModel.content) ? null : serviceModel.content;
		} else {
			nameText = resp.contentName;
		}
		if(queryText == null){
			// A group whose contentUrl equals this exact placeholder shows "under construction"
			// (建设中) in gray; any other shows "query now" (立即查询).
			if(resp != null && resp.contentUrl != null && resp.contentUrl.equals("http://jianshezhong.con")){
				queryText = "建设中";
				color = 0xffaaaaaa;
			}else{
				queryText = "立即查询";
			}
			// INVISIBLE keeps the date's space in the layout.
			viewHolder.date.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.date.setVisibility(View.VISIBLE);
			// Shows "as of" (截止) with today's date in yyyy/MM/dd form, not a date taken from the
			// data.
			viewHolder.date.setText("截止"+format.format(new Date()));
		}
		viewHolder.name.setText(nameText);
		// Read at bind time, so the listener targets whichever fragment was current when the cell
		// was last bound.
		BaseFragment fragment =  ((BaseActivity)context).currentFragment;
		viewHolder.query.setTextColor(color);
		viewHolder.query.setText(queryText);
		// A new listener is set at every bind, replacing the one from the cell's previous
		// position.
		viewHolder.query.setOnClickListener(new ServiceOnClickWrapper(fragment,items.get(position),"m04",position + REQUEST_CODE_BASE));
		return convertView;
	}

	private final static class ViewHolder {
		TextView name;
		TextView query;
		TextView date;
	}
	
	private static boolean isNull(String target){
		return TextUtils.isEmpty(target) || target.equals("null");
	}
	
	boolean click_tag = false;
	private final View.OnClickListener dummy = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			NBSEventTraceEngine.onClickEventEnter(arg0, this);
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * Reports whether a query button was clicked since the last call and resets the flag, so each
	 * click is reported once.
	 */
	public boolean getAndClearTag(){
		boolean r =  click_tag;
		click_tag = false;
		return r;
	}
	
	@NBSInstrumented
	private final class ServiceOnClickWrapper extends ServiceOnClickLinstener {

		public ServiceOnClickWrapper(BaseFragment parent,
				QueryServiceGroupResponse.GroupResponse response, String mofid, int requestCode) {
			super(parent, response, mofid, requestCode);
		}

		@Override
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			super.onClick(view);
			// Set only after the base handler returns.
			click_tag = true;
			NBSEventTraceEngine.onClickEventExit();
		}
	}

}
