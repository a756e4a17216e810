/*
 * Configures ChannelServiceListFragment for the life channel. It returns channel code "7" and the
 * channel title, builds a LifeListAdapter from the host activity and the display metrics, and
 * passes fetched service groups to that adapter.
 */
package com.zalneno.smw.ui.fragment;

import android.util.DisplayMetrics;
import android.widget.BaseAdapter;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.LifeListAdapter;

import java.util.List;

/**
 * 生活频道：便民服务分组列表（统计代码 m03）。
 */
public class LifeListFragment extends ChannelServiceListFragment {

	@Override
	protected String getChannelCode() {
		return "7";
	}

	@Override
	protected String getChannelTitle() {
		return "生活";
	}

	@Override
	protected BaseAdapter createServiceAdapter(DisplayMetrics metrics) {
		return new LifeListAdapter(getActivity(), metrics);
	}

	/**
	 * The cast assumes the adapter is the LifeListAdapter made by createServiceAdapter; any other
	 * BaseAdapter would throw ClassCastException.
	 */
	@Override
	protected void setServiceGroups(BaseAdapter adapter, List<QueryServiceGroupResponse.GroupResponse> groups) {
		((LifeListAdapter) adapter).setGroupList(groups);
	}
}
