/*
 * Shows a service list panel. It inflates its layout, and when the list container is found it puts
 * a ServieChannelFragment for the owning fragment's channel id into that container. It uses the
 * owner's child FragmentManager, so the nested fragment follows that fragment's lifecycle. Click
 * and lifecycle methods do nothing beyond the instrumentation calls.
 */
package com.zalneno.smw.service.module;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.ui.fragment.ServieChannelFragment;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gov.syderia.BeiJingServU.R;

@NBSInstrumented
public class HomeServiceListView extends BaseView implements View.OnClickListener {

	private FragmentActivity activity;
	AbsServiceFragment mFragment;
	FrameLayout mFrameLayout;
	
	public HomeServiceListView(FragmentActivity context,AbsServiceFragment fragment, ChannelInformation information) {
		super(context);
		mFragment = fragment;
		activity = context;

		root = View.inflate(context,
				ResUtil.getResofR(context).getLayout("home_service_list_layout"), null);

		initViews();
		// The container is looked up by name through ResUtil, but the transaction targets the
		// generated R id of the same name. The commit happens only when that lookup succeeds.
		if(mFrameLayout!=null){
			ServieChannelFragment moreServieFragment = new ServieChannelFragment(mFragment.getChannelId());
			FragmentTransaction ft = mFragment.getChildFragmentManager().beginTransaction();
			ft.replace(R.id.service_list_fragment_container, moreServieFragment);
			ft.commit();
		}
	}

	private void initViews() {
		mFrameLayout = (FrameLayout) root
				.findViewById(ResUtil.getResofR(activity).getId("service_list_fragment_container"));
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		NBSEventTraceEngine.onClickEventExit();
	}


	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onDestroy() {
		
	}

}
