/*
 * Loads the active user's orders (first page, at most 50) once when the page is created and shows
 * them through OrderItemAdapter. The UserAgent callback parses the reply body into OrderItem
 * objects with Gson, then hands the list and any error text to showOrders on the UI thread. orders
 * is the same list the adapter was built with, so it is changed in place and never replaced.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.OrderItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.serveragent.newAgen.UserAgent;
import com.zalneno.smw.ui.adapter.OrderItemAdapter;
import com.zalneno.smw.utils.ResUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单：第三方服务的订单列表；点击看详情、长按删除（OrderItemAdapter）。
 */
public class OrderListActivity extends BaseActivity {

	/** 没有订单时显示；删除最后一个订单时由 OrderItemAdapter 显示 */
	public View noMoreDataPanel;

	private final List<OrderItem> orders = new ArrayList<OrderItem>();
	private OrderItemAdapter adapter;
	private final Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("order_list_activity"));
		((TextView) findViewById(res.getId("top_title_tx"))).setText("我的订单");
		findViewById(res.getId("btn_back")).setOnClickListener(v -> finish());
		noMoreDataPanel = findViewById(res.getId("no_more_data_panel"));
		ListView listView = (ListView) findViewById(res.getId("order_listview"));
		adapter = new OrderItemAdapter(this, orders);
		listView.setAdapter(adapter);
		loadOrders();
	}

	private void loadOrders() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		UserModel user = AccountsDbAdapter.getInstance(this).getActiveAccount();
		// Without a logged-in account the request is still sent, with an empty userId.
		params.put("userId", user == null ? "" : user.getmUserid());
		params.put("pageNo", "1");
		params.put("pageSize", "50");
		new UserAgent().getOrderList(params, (status, response) -> {
			WalletReply reply = WalletReply.parse(status, response);
			List<OrderItem> list = null;
			// A failed reply or an empty body leaves list null, which showOrders treats as having
			// no orders.
			if (reply.ok && !TextUtils.isEmpty(reply.body)) {
				list = gson.fromJson(reply.body, new TypeToken<List<OrderItem>>() {
				}.getType());
			}
			final List<OrderItem> result = list;
			runOnUiThread(() -> showOrders(result, reply.ok ? null : reply.msg));
		}, WalletReply.ticketHeader(this));
	}

	private void showOrders(List<OrderItem> list, String error) {
		// Refilled in place because the adapter holds this same list object.
		orders.clear();
		if (list != null) {
			orders.addAll(list);
		}
		adapter.notifyDataSetChanged();
		// The empty panel also appears after a failed load, together with the error toast.
		noMoreDataPanel.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
		if (error != null) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		}
	}
}
