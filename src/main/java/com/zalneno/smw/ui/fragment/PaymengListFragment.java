/*
 * Configures ChannelServiceListFragment for the payment channel. It returns channel code "8" and
 * the channel title, builds a PaymentListAdapter from the host activity (the display metrics go
 * unused), and passes fetched service groups to that adapter.
 */
package com.zalneno.smw.ui.fragment;

import android.util.DisplayMetrics;
import android.widget.BaseAdapter;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.PaymentListAdapter;

import java.util.List;

/**
 * 缴费频道：缴费服务分组列表（统计代码 m04）。
 */
public class PaymengListFragment extends ChannelServiceListFragment {

	@Override
	protected String getChannelCode() {
		return "8";
	}

	@Override
	protected String getChannelTitle() {
		return "缴费";
	}

	@Override
	protected BaseAdapter createServiceAdapter(DisplayMetrics metrics) {
		return new PaymentListAdapter(getActivity());
	}

	/**
	 * The cast assumes the adapter is the PaymentListAdapter made by createServiceAdapter; any
	 * other BaseAdapter would throw ClassCastException.
	 */
	@Override
	protected void setServiceGroups(BaseAdapter adapter, List<QueryServiceGroupResponse.GroupResponse> groups) {
		((PaymentListAdapter) adapter).setGroupList(groups);
	}
}
