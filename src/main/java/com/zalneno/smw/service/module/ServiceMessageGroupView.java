/*
 * Lays out up to three message child views side by side with equal weight in one container, built
 * from the first contents of a group response. fillData destroys and replaces the previous
 * children on every call, and onResume, onDestroy and logout are forwarded to each current child.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.utils.ResUtil;

public class ServiceMessageGroupView extends AbsServiceView{

	ServiceMessageView2[] messageViews;
	ResUtil res;
	LinearLayout container;
	
	public ServiceMessageGroupView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceMessageGroupView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	public void fillData(Object data,int screenwidth) {
		
		QueryServiceGroupResponse.GroupResponse group = (QueryServiceGroupResponse.GroupResponse) data;
		container.removeAllViews();
		
		if(messageViews!=null){
			for(ServiceMessageView2 v : messageViews){
				v.onDestroy();
			}
		}
		
		// At most three children; e.g. five contents yields three, each with weight 1 over a
		// weight sum of 3.
		int count = Math.min(group.contents.size(), 3);
		
		messageViews = new ServiceMessageView2[count];

		ServiceMessageView2 lastView = null;
		for (int i = 0; i < count; i++) {
			ServiceMessageView2 child = new ServiceMessageView2(context, from);
			child.fillData(group.contents.get(i),screenwidth);
			container.addView(child.getView());
			
			// Read after addView, when the child carries the container's LinearLayout params.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getView().getLayoutParams();
			params.weight = 1;
			
			lastView = child;
			messageViews[i] = child;
		}
		container.setWeightSum(count);
		// The last child's divider is hidden so no separator trails the row.
		if (lastView!=null) {
			lastView.divider.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		if (messageViews != null) {
			for (ServiceMessageView2 v : messageViews) {
				v.onDestroy();
			}
		}
	}

	@Override
	public void onResume() {
		if (messageViews != null) {
			for (ServiceMessageView2 v : messageViews) {
				v.onResume();
			}
		}
	}
	
	@Override
	protected void initViews() {
		res = ResUtil.getResofR(context);
		if(root==null){
			root=View.inflate(context, res.getLayout("abs_service_view_template"), null);
		}
		container = (LinearLayout)root.findViewById(res.getId("ll_container"));
		// Default weight sum of 3 until fillData sets it to the actual child count.
		container.setWeightSum(3);
		container.setBackgroundColor(Color.WHITE);

	}
	
	@Override
	public void logout(){
		if (messageViews != null) {
			for (ServiceMessageView2 v : messageViews) {
				v.logout();
			}
		}
	}

}
