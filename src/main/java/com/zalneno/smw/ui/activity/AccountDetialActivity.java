/*
 * Loads transaction records from the server one page at a time and appends each page to a list
 * view. onCreate wires the list and asks for the first page. loadNextPage sends page number pageNo
 * + 1 and PAGE_SIZE through UserAgent.cherkDetail. On success it passes the reply body to
 * PageHandler, which parses it with Gson and appends the rows to both elementsdata and the
 * adapter. The loading flag and pageNo are shared between the request callback and the scroll
 * listener, which asks for more only when the last row is visible and every loaded page was full.
 */
package com.zalneno.smw.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zalneno.smw.serveragent.newAgen.UserAgent;
import com.zalneno.smw.ui.been.DetailListElement;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收支明细：分页查询钱包交易（充值、提现、红包、打赏），滑到底部加载下一页。
 * 每页的 JSON 由 PageHandler 解析后追加。
 */
public class AccountDetialActivity extends BaseActivity implements AbsListView.OnScrollListener {

	/**
	 * Page size sent to the server; onScrollStateChanged also uses it to tell whether the last
	 * page came back full.
	 */
	private static final int PAGE_SIZE = 20;

	/** 已加载的全部交易 */
	ArrayList<DetailListElement> elementsdata = new ArrayList<DetailListElement>();
	DetailListAdapter detail_adapter;

	/**
	 * Created together with the activity, so its messages are handled on the looper of the thread
	 * that built the activity.
	 */
	private final PageHandler handler = new PageHandler(this);
	private final UserAgent walletAgent = new UserAgent();
	private int pageNo = 0;
	/**
	 * True while a request is out; loadNextPage returns early, so two scroll stops in a row cannot
	 * ask for the same page twice.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("account_detial_activity"));
		((TextView) findViewById(res.getId("top_title_tx"))).setText("收支明细");
		findViewById(res.getId("btn_back")).setOnClickListener(v -> finish());
		ListView listView = (ListView) findViewById(res.getId("account_detail_listview"));
		listView.setEmptyView(findViewById(res.getId("no_more_data_panel")));
		detail_adapter = new DetailListAdapter(this);
		listView.setAdapter(detail_adapter);
		listView.setOnScrollListener(this);
		loadNextPage();
	}

	/** 查询下一页，应答的 body（交易数组）交给 handler 的消息 0 */
	void loadNextPage() {
		if (loading) {
			return;
		}
		loading = true;
		// The next page number is computed here, but pageNo only advances on success, so after a
		// failed request the next scroll asks for the same page again.
		final int page = pageNo + 1;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		walletAgent.cherkDetail(params, (status, response) -> {
			WalletReply reply = WalletReply.parse(status, response);
			// Cleared before the outcome is checked, so both a success and a failure allow the
			// next request.
			loading = false;
			if (reply.ok) {
				pageNo = page;
				// what 0 matches the case in PageHandler.handleMessage; the body is the JSON array
				// of transactions for this page.
				handler.obtainMessage(0, reply.body).sendToTarget();
			} else {
				runOnUiThread(() -> Toast.makeText(this, reply.msg, Toast.LENGTH_SHORT).show());
			}
		}, WalletReply.ticketHeader(this));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一行且上一页是满页时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
				&& elementsdata.size() == pageNo * PAGE_SIZE && elementsdata.size() > 0) {
			// Example: after two full pages pageNo is 2 and elementsdata holds 40 rows, 40 == 2 *
			// 20, so page 3 is requested. If page 3 brings 13 rows, 53 != 60 and nothing more is
			// asked for. If the first request failed, pageNo is 0 and 0 == 0 * 20, which the size
			// > 0 test rules out.
			loadNextPage();
		}
	}

	/**
	 * Left empty; only the change to the idle state triggers loading.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 交易列表，每行由 DetailListElement 自己生成 */
	static class DetailListAdapter extends BaseAdapter {
		private final Context context;
		private final LayoutInflater inflater;
		private final List<DetailListElement> items = new ArrayList<DetailListElement>();

		DetailListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		/** 追加新一页并刷新 */
		void updateListView(List<DetailListElement> page) {
			// The adapter keeps its own list of rows beside elementsdata; PageHandler appends each
			// page to both.
			items.addAll(page);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public DetailListElement getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each element builds its row itself and may reuse convertView.
			return items.get(position).getViewForListElement(inflater, context, convertView);
		}
	}

	@NBSInstrumented
	static class PageHandler extends Handler {
		final AccountDetialActivity activity;

		PageHandler(AccountDetialActivity accountdetialactivity)
		{
			super();
			activity = accountdetialactivity;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					String string_res = (String) msg.obj;
					if (string_res != null) {
						Gson gson = new Gson();
						// The TypeToken subclass carries the generic type List<DetailListElement>,
						// so Gson builds DetailListElement objects rather than plain maps.
						Type type = new DetailListType(this).getType();
						ArrayList<DetailListElement> detailListElementList = gson.fromJson(string_res, type);
						// An empty page shows a toast and adds nothing. pageNo has already
						// advanced, so elementsdata.size() no longer equals pageNo * PAGE_SIZE and
						// later scrolling stops requesting.
						if (detailListElementList.size() == 0) {
							DialogUtil.toast(activity, "没有更多数据");
							break;
						} else {
							activity.elementsdata.addAll(detailListElementList);
							activity.detail_adapter.updateListView(detailListElementList);
						}
					}
					break;
				default:
					break;
			}
		}

		static class DetailListType extends TypeToken<List<DetailListElement>> {
			final PageHandler handler;

			DetailListType(PageHandler handler)
			{
				this.handler = handler;
			}
		}
	}
}
