/*
 * Loads the active user's coupons (first page, at most 50) once on creation and shows them through
 * QuanItemAdapter, with the count in the title. The reply body is parsed with Gson in the
 * UserAgent callback and handed to showQuans on the UI thread. showQuans refills the shared list,
 * toggles the empty panel and updates the title.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QuanItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.serveragent.newAgen.UserAgent;
import com.zalneno.smw.ui.adapter.QuanItemAdapter;
import com.zalneno.smw.utils.ResUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的优惠券：优惠券列表，标题显示张数；长按删除（QuanItemAdapter）。
 */
public class QuanListActivity extends BaseActivity {

	/** 没有优惠券时显示；删除最后一张时由 QuanItemAdapter 显示 */
	public View noMoreDataPanel;

	private final List<QuanItem> quans = new ArrayList<QuanItem>();
	private QuanItemAdapter adapter;
	private TextView titleView;
	private final Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("quan_list_activity"));
		titleView = (TextView) findViewById(res.getId("top_title_tx"));
		findViewById(res.getId("btn_back")).setOnClickListener(v -> finish());
		noMoreDataPanel = findViewById(res.getId("no_more_data_panel"));
		ListView listView = (ListView) findViewById(res.getId("quan_listview"));
		adapter = new QuanItemAdapter(this, quans);
		listView.setAdapter(adapter);
		// Shows the plain title until the list arrives.
		refreshTopCount();
		loadQuans();
	}

	/** 标题显示当前的优惠券张数 */
	public void refreshTopCount() {
		// With 3 coupons the title reads 我的优惠券(3); with none it reads 我的优惠券.
		titleView.setText(quans.isEmpty() ? "我的优惠券" : "我的优惠券(" + quans.size() + ")");
	}

	private void loadQuans() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		UserModel user = AccountsDbAdapter.getInstance(this).getActiveAccount();
		// Coupons are requested by "account"; without a logged-in user an empty value is sent.
		params.put("account", user == null ? "" : user.getmUserid());
		params.put("pageNo", "1");
		params.put("pageSize", "50");
		new UserAgent().getQuanList(params, (status, response) -> {
			WalletReply reply = WalletReply.parse(status, response);
			List<QuanItem> list = null;
			if (reply.ok && !TextUtils.isEmpty(reply.body)) {
				list = gson.fromJson(reply.body, new TypeToken<List<QuanItem>>() {
				}.getType());
			}
			final List<QuanItem> result = list;
			runOnUiThread(() -> showQuans(result, reply.ok ? null : reply.msg));
		}, WalletReply.ticketHeader(this));
	}

	private void showQuans(List<QuanItem> list, String error) {
		// Refilled in place because the adapter was built on this same list.
		quans.clear();
		if (list != null) {
			quans.addAll(list);
		}
		adapter.notifyDataSetChanged();
		// The empty panel also appears after a failed load, together with the error toast.
		noMoreDataPanel.setVisibility(quans.isEmpty() ? View.VISIBLE : View.GONE);
		refreshTopCount();
		if (error != null) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		}
	}
}
