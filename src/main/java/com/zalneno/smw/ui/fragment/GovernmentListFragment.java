/*
 * Configures ChannelServiceListFragment for the government channel. It returns channel code "6"
 * and the channel title, builds a GovernmentListAdapter with this fragment and tracking code
 * "m02", and passes fetched service groups to that adapter.
 */
package com.zalneno.smw.ui.fragment;

import android.util.DisplayMetrics;
import android.widget.BaseAdapter;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.GovernmentListAdapter;

import java.util.List;

/**
 * 政务频道：政务服务分组列表（统计代码 m02）。
 */
public class GovernmentListFragment extends ChannelServiceListFragment {

	@Override
	protected String getChannelCode() {
		return "6";
	}

	@Override
	protected String getChannelTitle() {
		return "政务";
	}

	@Override
	protected BaseAdapter createServiceAdapter(DisplayMetrics metrics) {
		return new GovernmentListAdapter(this, "m02");
	}

	/**
	 * The cast assumes the adapter is the one createServiceAdapter returned; any other BaseAdapter
	 * would throw ClassCastException.
	 */
	@Override
	protected void setServiceGroups(BaseAdapter adapter, List<QueryServiceGroupResponse.GroupResponse> groups) {
		((GovernmentListAdapter) adapter).setGroupList(groups);
	}
}
