/*
 * Lays out up to five message rows of a service group in a white, weighted container, each row
 * with weight 1. Each fillData empties the container and calls onDestroy on the rows from the
 * previous fill before building new ServiceMessageView2 rows. onDestroy releases the current rows
 * the same way.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.utils.ResUtil;

public class ServiceOrderGroupView extends AbsServiceView {

	LinearLayout container;
	ResUtil res;
	
	ServiceMessageView2[] messageViews;
	public ServiceOrderGroupView(Context context,String from) {
		super(context,from);
		initViews();
	}
	
	public ServiceOrderGroupView(View v,String from){
		super(v,from);
		initViews();
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		QueryServiceGroupResponse.GroupResponse group = (QueryServiceGroupResponse.GroupResponse) data;
		container.removeAllViews();
		if (messageViews != null)
			for (ServiceMessageView2 v : messageViews) {
				v.onDestroy();
			}
		int size = group.contents.size();
		// With seven contents only the first five are shown; with two, weightSum becomes 2, so
		// each row takes half the space.
		int count = Math.min(size, 5);
		messageViews = new ServiceMessageView2[count];
		ServiceMessageView2 temp = null;
		for (int i = 0; i < count; i++) {
			ServiceMessageView2 view = new ServiceMessageView2(context,from);
			
			view.fillData(group.contents.get(i), screenwidth);
			container.addView(view.getView());
			((LinearLayout.LayoutParams) view.getView().getLayoutParams()).weight = 1;
			temp = view;
			// Every view's divider is shown; only the last one's is hidden after the loop.
			temp.divider.setVisibility(View.VISIBLE);
			messageViews[i] = view;
		}
		container.setWeightSum(count);

		// Only the last row hides its divider. INVISIBLE keeps the space the divider takes, and an
		// empty group leaves temp null, so nothing is hidden.
		if (temp != null)
			temp.divider.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroy() {
		if (messageViews != null)
			for (ServiceMessageView2 v : messageViews) {
				v.onDestroy();
			}
	}

	@Override
	protected void initViews() {
		res = ResUtil.getResofR(context);
		if (root == null) {
			root = View.inflate(context,
					res.getLayout("abs_service_view_template"), null);
		}

		container = (LinearLayout) root.findViewById(res
				.getId("ll_container"));
		container.setWeightSum(5);
		container.setBackgroundColor(Color.WHITE);
	}

}
