/*
 * Shows one circle from the extras of the intent that opened it: its image, name and description,
 * a grid of its services parsed from a JSON extra, and two thread lists filled by a single request
 * to QuestionProxy. onCreate binds the views and adapters to the activity's own lists and only
 * then calls loadThreads. The callback of loadThreads hands the hot and latest threads to
 * showThreads on the UI thread. Tapping a row in either list looks up the thread at that position
 * and opens CircleContentDetailActivity for it.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.proxy.newProxy.QuestionProxy;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.adapter.TopCircleAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子详情：圈子的图、名称、简介（extra contentId、contentImage、contentName、contentDesc），
 * 圈子里的服务（contentArray，GroupResponse 列表的 JSON），以及置顶话题和最新话题；
 * 点击话题进入话题详情。
 */
public class CircleDetailActivity extends BaseActivity {

	/** 置顶话题最多显示条数（每条有对应的 top_circle_class_N 图标） */
	private static final int MAX_TOP = 3;
	/**
	 * Size of the single page of latest threads asked for; no later page is fetched here.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * threadList and threadTitles are kept index for index: the plain list adapter shows the
	 * titles, and a tap at position n opens item n of threadList.
	 */
	private final List<QuestionThreadModel> topList = new ArrayList<QuestionThreadModel>();
	private final List<QuestionThreadModel> threadList = new ArrayList<QuestionThreadModel>();
	private final List<String> threadTitles = new ArrayList<String>();
	private TopCircleAdapter topAdapter;
	private ArrayAdapter<String> threadAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("circle_detail_activity"));
		Intent intent = getIntent();
		// The name extra titles the page, with a generic label when it is empty, and also fills
		// the name view as it comes, so that view stays blank without it.
		String name = intent.getStringExtra("contentName");
		((TextView) findViewById(res.getId("top_title_tx"))).setText(TextUtils.isEmpty(name) ? "圈子" : name);
		findViewById(res.getId("btn_back")).setOnClickListener(v -> finish());
		((TextView) findViewById(res.getId("tv_circle_name"))).setText(name);
		((TextView) findViewById(res.getId("tv_circle_desc"))).setText(intent.getStringExtra("contentDesc"));
		String image = intent.getStringExtra("contentImage");
		if (!TextUtils.isEmpty(image)) {
			// The path from the extra is appended as it is to the image server base and the get
			// path.
			ImageLoader.getInstance().displayImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + image,
					(ImageView) findViewById(res.getId("iv_circle_image")));
		}

		// parseServices never returns null, so the grid always gets a list.
		List<QueryServiceGroupResponse.GroupResponse> services = parseServices(intent.getStringExtra("contentArray"));
		GridView serviceGrid = (GridView) findViewById(res.getId("circle_service_gridview"));
		// Each service cell is a quarter of the window width.
		serviceGrid.setAdapter(new ServiceGridViewAdapter(this, services, CommonUtil.getWindowWidth(this) / 4));
		// An absent or unparsable contentArray gives an empty list, which hides the grid instead
		// of showing an empty area.
		serviceGrid.setVisibility(services.isEmpty() ? View.GONE : View.VISIBLE);

		ListView topListView = (ListView) findViewById(res.getId("circle_top_listview"));
		topAdapter = new TopCircleAdapter(this, topList);
		topListView.setAdapter(topAdapter);
		topListView.setOnItemClickListener((parent, view, position, id) -> toThread(topList.get(position)));

		ListView threadListView = (ListView) findViewById(res.getId("circle_thread_listview"));
		threadAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, threadTitles);
		threadListView.setAdapter(threadAdapter);
		threadListView.setOnItemClickListener((parent, view, position, id) -> toThread(threadList.get(position)));
		// Called last because showThreads notifies both adapters created above.
		loadThreads();
	}

	/**
	 * An empty extra, JSON that Gson rejects with a runtime exception, or the literal null (for
	 * which fromJson returns null) all yield a new empty list.
	 */
	static List<QueryServiceGroupResponse.GroupResponse> parseServices(String json) {
		List<QueryServiceGroupResponse.GroupResponse> list = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				list = new Gson().fromJson(json, new TypeToken<List<QueryServiceGroupResponse.GroupResponse>>() {
				}.getType());
			} catch (RuntimeException e) {
				list = null;
			}
		}
		return list == null ? new ArrayList<QueryServiceGroupResponse.GroupResponse>() : list;
	}

	private void loadThreads() {
		// Asks for the first page of PAGE_SIZE threads of the circle whose id came in the
		// contentId extra.
		QuestionProxy.getInstance(this).getNewQuestionList("0", String.valueOf(PAGE_SIZE), getIntent().getStringExtra("contentId"), "1",
				new QuestionProxy.QuestionListCallback() {
					@Override
					public void onSuccess(int totalpageno, int totalrecordno, List<QuestionThreadModel> itemlist) {
					}

					// The callback may run off the main thread, so the lists and adapters are only
					// touched inside runOnUiThread.
					@Override
					public void onSuccess(int rowEnd, final List<QuestionThreadModel> hotlist,
							final List<QuestionThreadModel> itemlist) {
						runOnUiThread(() -> showThreads(hotlist, itemlist));
					}

					// On failure nothing changes, so the lists keep what they showed before, which
					// is nothing on the first load.
					@Override
					public void onFailed(int respondResult) {
					}
				});
	}

	/**
	 * Replaces both lists outright, so a repeated answer does not append duplicates. For example,
	 * 5 hot threads give topList the first 3, 2 hot threads give both, and null leaves it empty.
	 */
	private void showThreads(List<QuestionThreadModel> hot, List<QuestionThreadModel> items) {
		topList.clear();
		if (hot != null) {
			topList.addAll(hot.size() > MAX_TOP ? hot.subList(0, MAX_TOP) : hot);
		}
		topAdapter.notifyDataSetChanged();
		threadList.clear();
		threadTitles.clear();
		if (items != null) {
			threadList.addAll(items);
			for (QuestionThreadModel item : items) {
				threadTitles.add(item.getContent());
			}
		}
		threadAdapter.notifyDataSetChanged();
	}

	private void toThread(QuestionThreadModel thread) {
		// Passes the thread's event id, content and status, with source fixed at 0, and starts the
		// detail page for a result with request code 1.
		Intent intent = new Intent(this, CircleContentDetailActivity.class);
		intent.putExtra("event_id", thread.getEventId());
		intent.putExtra("source", 0);
		intent.putExtra("tiezimingcheng", thread.getContent());
		intent.putExtra("status", thread.getStatus());
		startActivityForResult(intent, 1);
	}
}
