/*
 * Shows a pull-to-refresh list of question posts for one channel. findView binds the views, resets
 * the paging state and requests page 1. loadPage chooses one of three requests by channel:
 * MY_CHANNEL_ID gets the user's own questions, no channel gets QuestionProxy.getQuestionList, and
 * any other channel sends the selected city plus the channel id through VoiceProxy. sendPage turns
 * every successful reply into one message for mHandler. Only mHandler changes list, pageNo and
 * totalPageNo, and it clears the loading flag. Pulling down reloads page 1; pulling up asks for
 * pageNo + 1 until totalPageNo is reached.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.proxy.newProxy.QuestionProxy;
import com.zalneno.smw.ui.activity.VoiceDetailActivity;
import com.zalneno.smw.ui.adapter.HomeCircleServiceAdapter;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答栏目的帖子列表。栏目由参数中的 ChannelItem 给出（QuestionFragmentFactory 放入）：
 * 栏目 "999999" 是“我的”问题，其他栏目按城市和栏目查询。下拉刷新第一页，上拉加载下一页，
 * 点击帖子进入问题详情。
 */
@NBSInstrumented
public class QuestionBaseFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		HomeCircleServiceAdapter.ICircleListener {

	/** “我的”问答栏目 */
	public static final String MY_CHANNEL_ID = "999999";

	/**
	 * Sent with every request. sendPage also uses it to guess whether another page exists when the
	 * server gives no total.
	 */
	protected static final int PAGE_SIZE = 10;

	/**
	 * MSG_LIST_LOADED carries the page in arg1, the total page count in arg2 and the item list in
	 * obj. MSG_LIST_FAILED carries nothing.
	 */
	private static final int MSG_LIST_LOADED = 1;
	private static final int MSG_LIST_FAILED = 2;

	protected View root;
	protected PullToRefreshListView mPullRefreshListView;
	private LinearLayout noMoreDataPanel;
	private TextView noMoreDataText;

	/**
	 * This same list object is handed to the adapter and is only cleared or filled in place inside
	 * mHandler.
	 */
	protected final List<QuestionThreadModel> list = new ArrayList<QuestionThreadModel>();
	private HomeCircleServiceAdapter adapter;

	/** 已加载的页数，页号从1开始 */
	private int pageNo = 0;
	/**
	 * Starts at 1 with pageNo at 0, so a pull-up before any page has loaded still requests page 1.
	 */
	private int totalPageNo = 1;
	/**
	 * Set by loadPage and cleared by mHandler on any message, so a request made while another is
	 * pending is dropped rather than queued.
	 */
	private boolean loading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout(getLayoutName()), container, false);
		return root;
	}

	/**
	 * 页面布局名称，子类可以换成带标题栏的布局；布局中要有同样的列表和空数据面板
	 */
	protected String getLayoutName() {
		return "question_base_fragment";
	}

	/**
	 * 当前栏目，由参数中的 ChannelItem 给出
	 */
	protected ChannelItem getChannel() {
		Bundle args = getArguments();
		if (args != null) {
			return (ChannelItem) args.getSerializable(ChannelItem.class.getSimpleName());
		}
		return null;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		mPullRefreshListView = (PullToRefreshListView) root.findViewById(res.getId("pull_refresh_question_list"));
		noMoreDataPanel = (LinearLayout) root.findViewById(res.getId("no_more_data_panel"));
		noMoreDataText = (TextView) root.findViewById(res.getId("no_more_data_tv"));
		noMoreDataText.setText(getEmptyText());
		noMoreDataPanel.setVisibility(View.GONE);

		adapter = new HomeCircleServiceAdapter(getActivity(), list, this);
		mPullRefreshListView.setAdapter(adapter);
		// BOTH enables pull-down to refresh and pull-up to load more.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 视图重建时从第一页重新加载
		list.clear();
		pageNo = 0;
		totalPageNo = 1;
		loadPage(1);
	}

	protected String getEmptyText() {
		ChannelItem channel = getChannel();
		// The "mine" channel gets an invitation to ask; every other channel, including no channel,
		// gets the generic empty text.
		if (channel != null && MY_CHANNEL_ID.equals(channel.channelId)) {
			return "有困惑别憋着，让大家来帮你";
		}
		return "空空一片啊，赶紧来开荒吧...";
	}

	@Override
	protected void setListener() {
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadPage(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Once the last known page is loaded, no request is sent. The handler still
				// receives a message with a null list, so it calls onRefreshComplete and the
				// pull-up spinner stops. For example, with pageNo 3 and totalPageNo 3 nothing is
				// fetched.
				if (pageNo >= totalPageNo) {
					mHandler.obtainMessage(MSG_LIST_LOADED, pageNo, 0, null).sendToTarget();
				} else {
					loadPage(pageNo + 1);
				}
			}
		});
	}

	/**
	 * 重新加载第一页
	 */
	public void refreshList() {
		// Ignored while the fragment has no view, because root is cleared in onDestroyView.
		if (root != null) {
			loadPage(1);
		}
	}

	/**
	 * 请求第 page 页，结果交给 mHandler
	 */
	protected void loadPage(final int page) {
		if (loading) {
			return;
		}
		loading = true;
		ChannelItem channel = getChannel();
		// The "mine" check comes first; a null channel then means "all questions". Only named
		// channels are filtered by city.
		if (channel != null && MY_CHANNEL_ID.equals(channel.channelId)) {
			QuestionProxy.getInstance(mContext).getMyQuestionList(Integer.toString(page),
					Integer.toString(PAGE_SIZE), new PageCallback(page));
		} else if (channel == null) {
			QuestionProxy.getInstance(mContext).getQuestionList(Integer.toString(page),
					Integer.toString(PAGE_SIZE), new PageCallback(page));
		} else {
			// The city code is read from preferences on every request, so a city change takes
			// effect on the next load.
			String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
			VoiceProxy.getInstance(mContext).getQuestionInfoList(Integer.toString(page),
					Integer.toString(PAGE_SIZE), cityId, channel.channelId, new ChannelPageCallback(page));
		}
	}

	/**
	 * 问政列表和“我的问题”的回调
	 */
	protected class PageCallback implements QuestionProxy.QuestionListCallback {
		/**
		 * The page is captured when the request is made, so the reply is tagged with the page it
		 * answers and not with the current pageNo.
		 */
		private final int page;

		public PageCallback(int page) {
			this.page = page;
		}

		@Override
		public void onSuccess(int totalpageno, int totalrecordno, List<QuestionThreadModel> itemlist) {
			sendPage(page, totalpageno, itemlist);
		}

		@Override
		public void onSuccess(int totalpageno, List<QuestionThreadModel> hotlist, List<QuestionThreadModel> itemlist) {
			// The hot list is discarded; only the ordinary items reach the page.
			sendPage(page, totalpageno, itemlist);
		}

		@Override
		public void onFailed(int respondResult) {
			mHandler.obtainMessage(MSG_LIST_FAILED).sendToTarget();
		}
	}

	/**
	 * 按栏目查询帖子的回调：返回 {resultList:[...]}
	 */
	private class ChannelPageCallback implements BaseProxy.DefaultRequestCallback {
		private final int page;

		ChannelPageCallback(int page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String jsonString) {
			try {
				JSONObject body = new JSONObject(jsonString);
				// A missing totalPage becomes 0, and sendPage then infers the total from the item
				// count.
				int total = body.optInt("totalPage", 0);
				sendPage(page, total, parseQuestionList(body));
			} catch (JSONException e) {
				mHandler.obtainMessage(MSG_LIST_FAILED).sendToTarget();
			}
		}

		@Override
		public void onFail(String errcode, String errmsg) {
			mHandler.obtainMessage(MSG_LIST_FAILED).sendToTarget();
		}
	}

	private void sendPage(int page, int totalPage, List<QuestionThreadModel> items) {
		if (items == null) {
			items = new ArrayList<QuestionThreadModel>();
		}
		// 总页数未知时，满一页就认为还有下一页
		if (totalPage <= 0) {
			// For example, page 2 returning 10 items sets totalPage to 3, so a pull-up tries page
			// 3. Page 2 returning 4 items sets it to 2, and pulling up stops there.
			totalPage = items.size() >= PAGE_SIZE ? page + 1 : page;
		}
		mHandler.obtainMessage(MSG_LIST_LOADED, page, totalPage, items).sendToTarget();
	}

	static ArrayList<QuestionThreadModel> parseQuestionList(JSONObject json) {
		ArrayList<QuestionThreadModel> questionlist = new ArrayList<QuestionThreadModel>();
		// A null object or a missing resultList gives an empty list rather than an error.
		JSONArray array = json == null ? null : json.optJSONArray("resultList");
		if (array == null) {
			return questionlist;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject sub = array.optJSONObject(i);
			// Array entries that are not objects are skipped.
			if (sub == null) {
				continue;
			}
			QuestionThreadModel model = new QuestionThreadModel();
			// optString gives "" for missing keys and optInt gives 0, so absent fields never
			// throw.
			model.setEventId(sub.optString("event_id"));
			model.setCommentNum(sub.optString("comment_num"));
			model.setUserId(sub.optString("user_id"));
			model.setUserName(sub.optString("user_name"));
			model.setUserPhoto(sub.optString("user_photo"));
			model.setContent(sub.optString("content"));
			model.setCreateTime(sub.optString("create_time"));
			model.setImageUrl(sub.optString("image_url"));
			model.setStatus(sub.optInt("status"));
			model.setAddress(sub.optString("address"));
			model.setIsTop(sub.optInt("is_top"));
			model.setTitle(sub.optString("title"));
			model.setPraise(sub.optString("praise_num"));
			questionlist.add(model);
		}
		return questionlist;
	}

	/**
	 * The no-argument Handler uses the looper of the thread that constructs the fragment; proxy
	 * callbacks reach the list only through it.
	 */
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// loading is cleared before the view check, so a reply that arrives after the view is
			// gone still unblocks later requests.
			loading = false;
			if (root == null || getActivity() == null) {
				return;
			}
			// The refresh spinner is stopped for success, failure and the no-more-pages message
			// alike.
			mPullRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case MSG_LIST_LOADED:
				// obj is null only for the no-more-pages message sent from a pull-up, so the list
				// and paging state stay unchanged.
				if (msg.obj != null) {
					List<QuestionThreadModel> items = (List<QuestionThreadModel>) msg.obj;
					// Page 1 replaces the rows and any other page appends. For example, page 2
					// with 10 items after a page 1 of 10 gives 20 rows and sets pageNo to 2.
					if (msg.arg1 == 1) {
						list.clear();
					}
					list.addAll(items);
					pageNo = msg.arg1;
					totalPageNo = msg.arg2;
					adapter.setDataSource(list);
					adapter.notifyDataSetChanged();
				}
				noMoreDataPanel.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case MSG_LIST_FAILED:
				// On failure the existing rows are kept, and the empty panel appears only if there
				// are none.
				noMoreDataPanel.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// 列表头部有一行刷新提示，位置要减去头部行数
		int index = position - mPullRefreshListView.getRefreshableView().getHeaderViewsCount();
		// Positions that fall on the header row or outside the current list are ignored.
		if (index >= 0 && index < list.size()) {
			QuestionThreadModel model = list.get(index);
			Intent intent = new Intent(getActivity(), VoiceDetailActivity.class);
			intent.putExtra("event_id", model.getEventId());
			intent.putExtra("source", 0);
			intent.putExtra("status", model.getStatus());
			startActivity(intent);
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	/**
	 * 点赞/取消点赞：列表已经在本地改了点赞数，这里把操作发给服务器
	 */
	@Override
	public void notifyZan(String identify) {
		// The ticket comes from preferences, and no callback is passed, so the server's answer is
		// never observed.
		String accessTicket = SpUtils.getStringToSp(mContext, "current_access_ticket");
		ServiceProxy.getInstance(mContext).doZan(accessTicket, identify, "2", null);
	}

	@Override
	public void onDestroyView() {
		// Clearing root makes refreshList and mHandler skip this fragment until its view is
		// created again.
		root = null;
		super.onDestroyView();
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		// The base page reports no name; subclasses supply one.
		return null;
	}
}
