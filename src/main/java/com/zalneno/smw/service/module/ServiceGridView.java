/*
 * Shows a titled grid of services. Its cells come from a ServiceGridViewAdapter and can be capped
 * at contentShowNum entries. fillData builds a new adapter on each call and styles the grid
 * differently for view style 21. refreshContent swaps the list inside the existing adapter and
 * always reports back to the ServiceViewManager. The grid's tag holds the untruncated child list,
 * and onItemClick reads it to pass the tapped entry to proxy.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class ServiceGridView extends AbsServiceView implements OnItemClickListener,ServiceView {
	ExtendGridview serviceGridview;
	TextView titleTV = null;
	RelativeLayout item_content_layout = null;
	/**
	 * Handler that onItemClick forwards the tapped GroupResponse to.
	 */
	ServiceOnClickLinstener proxy;
	boolean restricted;
	ServiceGridViewAdapter adapter;
	
	public ServiceGridView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceGridView(View root, String from) {
		super(root, from);
		initViews();
	}

	public void setRestricted(boolean flag) {
		this.restricted = flag;
	}

	@Override
	protected void initViews() {
		if (root == null)
			root = View.inflate(context, ResUtil.getResofR(context).getLayout("service_list_vertical_item"), null);

		titleTV = (TextView) root.findViewById(ResUtil.getResofR(context).getId("title_tv"));
		serviceGridview = (ExtendGridview) root.findViewById(ResUtil.getResofR(context).getId("service_list_vertical_gridview"));
		item_content_layout = (RelativeLayout) root.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
	}
	
	@Override
	public void fillData(Object data, int screenwidth) {
		GroupResponse item = (GroupResponse) data;
		// Each cell is a quarter of the screen width, so 720 gives 180.
		int itemWidth = screenwidth / 4;
		// A null title means the lookups did not bind. Because root is already set, calling
		// initViews again only repeats the findViewById calls and does not inflate.
		if(titleTV == null){
			initViews();
		}
		titleTV.setText(item.contentName);
		List<GroupResponse> contents = item.contents;
		// The list is capped only when contentShowNum is positive and smaller than the list.
		// Example: 12 entries with a limit of 8 keep indices 0–7, while a limit of 0 shows all 12.
		// subList returns a view onto the original list.
		if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum) {
			contents = contents.subList(0, item.contentShowNum);
		}
		// The header is only ever hidden here, never shown again, so a reused view whose earlier
		// group had no name stays hidden.
		if (TextUtils.isEmpty(item.contentName) && item_content_layout != null) {
			item_content_layout.setVisibility(View.GONE);
		}
		 // 21 我的应用类型
		if(item.getServiceViewStyle() == 21){
			// Style 21 draws light-gray grid lines of width 1 in mode 2 and skips the first row's
			// border. Every other style uses mode 0.
			serviceGridview.setGridMode(2);
			serviceGridview.setGridColor(Color.LTGRAY);
			serviceGridview.setGridLineWidth(1);
			serviceGridview.setSkipFirstRowBorder(true);
		}else{
			serviceGridview.setGridMode(0);
		}

		// 设置适配器
		adapter = new ServiceGridViewAdapter(fragment, contents, itemWidth, from);

		serviceGridview.setAdapter(adapter);
		// The tag stores the full list, not the capped one. Positions still line up because the
		// cap always keeps a prefix starting at index 0.
		serviceGridview.setTag(item.contents);
		// Item size and the myself flag are applied after the adapter is attached, and only for
		// style 21.
		if(item.getServiceViewStyle() == 21){
			adapter.setItemSize(40.0f);
			adapter.setMyself(true);
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view,position,this);
		Log.e("Picker","ServiceGridView::onItemClick, position = " + position);
		// The position indexes the tag list set in fillData, so a tap at position 3 forwards
		// item.contents.get(3).
		List<GroupResponse> items = (List<QueryServiceGroupResponse.GroupResponse>) parent.getTag();

		proxy.handleClickedListener(items.get(position));

		NBSEventTraceEngine.onItemClickExit();

	}

	@Override
	public View getView() {
		return root;
	}
	
	@Override
	public void refreshContent(ServiceViewManager svm, int location, CachedGroupView.ServiceViewStyle data) {
		GroupResponse item = (GroupResponse) data;
		if (item != null && adapter != null) {
			List<GroupResponse> contents = item.contents;
			if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum) {
				contents = contents.subList(0, item.contentShowNum);
			}

			adapter.setServiceList(contents);
			adapter.notifyDataSetChanged();
		}
		svm.onRefreshDone(location);
	}

}
