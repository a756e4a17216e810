/*
 * Loads article lists through VoiceInformationAgent; each request carries an ArticleCallback that
 * checks the JSON envelope, parses the body with Gson and posts the list plus the raw body string
 * to mHandler. The handler runs on the main thread and merges results into plainList, which is
 * handed to NoticeListAdapter through setPlainList. It also writes the raw carousel and page-1
 * bodies to SharedPreferences, so refreshData can show them on the next start before the network
 * answers. pageIndex, hasMore and loading carry paging state between pull-up requests and their
 * responses, and loading allows only one list request at a time. findView reads root, so it must
 * run after onCreateView; it first fills the page from the cache and then starts the first
 * requests.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.adapter.NewCarouselPagerAdapter;
import com.zalneno.smw.ui.adapter.NoticeListAdapter;
import com.zalneno.smw.ui.widget.CircleViewPager;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 资讯列表。没有参数时是“我的声音”的资讯页：顶部轮播加城市资讯列表（频道 城市代码_myvoice），
 * 第一页和轮播缓存在 VOICE_INFORMATION_SP_KEY 中（切换城市时由 MyVoiceBackupFragment 清掉）；
 * 参数中给出 ChannelItem 时只显示该频道（channelName）的资讯列表。
 * 下拉刷新，上拉加载下一页，点击进入资讯详情。
 */
@NBSInstrumented
public class VoiceInformationFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	public static final String SP_NAME = "VOICE_INFORMATION_SP_KEY";
	public static final String CAROUSEL_KEY = "VOICE_INFORMATION_CAROUSEL_KEY";
	public static final String PLAIN_KEY = "VOICE_INFORMATION_PLAIN_KEY";

	/** NoticeListAdapter 打开评论页时用的请求码 */
	private static final int REQUEST_COMMENT = 6;

	/**
	 * Business type sent with each list request; the carousel and the plain list use the same
	 * agent call and are told apart only by this value.
	 */
	private static final String BUSINESS_CAROUSEL = "1";
	private static final String BUSINESS_PLAIN = "0";
	/**
	 * The carousel asks for page 1 with up to 5 items, and each plain page asks for 10; only a
	 * full page of 10 keeps hasMore true.
	 */
	private static final int CAROUSEL_SIZE = 5;
	private static final int PAGE_SIZE = 10;

	/**
	 * Message codes; on failure arg1 carries the failed request's code, so MSG_CAROUSEL and
	 * MSG_PLAIN must stay distinct from MSG_FAILED.
	 */
	private static final int MSG_CAROUSEL = 1;
	private static final int MSG_PLAIN = 2;
	private static final int MSG_FAILED = 3;

	private View root;
	private PullToRefreshListView listView;
	private LinearLayout noMoreDataPanel;
	private CircleViewPager carouselPager;
	private NewCarouselPagerAdapter carouselAdapter;
	private NoticeListAdapter listAdapter;

	/**
	 * This one list instance is handed to listAdapter and is only cleared and appended to, never
	 * reassigned, with notifyDataSetChanged after each change.
	 */
	private final List<ArticleBasicVo> plainList = new ArrayList<ArticleBasicVo>();
	private final VoiceInformationAgent agent = new VoiceInformationAgent();
	private final Gson gson = new Gson();
	private final Type listType = new TypeToken<List<ArticleBasicVo>>() {
	}.getType();

	/**
	 * Last page loaded into plainList, or 0 when it is empty; a pull-up asks for pageIndex + 1.
	 */
	private int pageIndex = 0;
	private boolean hasMore = true;
	/**
	 * True while a plain-list request is outstanding. The handler clears it on MSG_PLAIN, on a
	 * non-carousel MSG_FAILED and when the view is gone, and onDestroyView clears it too.
	 */
	private boolean loading = false;

	public VoiceInformationFragment() {
	}

	/**
	 * 参数中的频道，没有时为“我的声音”资讯页
	 */
	private ChannelItem getChannel() {
		Bundle args = getArguments();
		if (args != null) {
			// The ChannelItem is stored under its class's simple name, so the caller must use that
			// same key.
			return (ChannelItem) args.getSerializable(ChannelItem.class.getSimpleName());
		}
		return null;
	}

	private boolean isVoicePage() {
		return getChannel() == null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("voice_information_fragment"), container,
				false);
		return root;
	}

	@Override
	protected void findView() {
		ResUtil res = ResUtil.getResofR(mContext);
		listView = (PullToRefreshListView) root.findViewById(res.getId("voice_info_list"));
		noMoreDataPanel = (LinearLayout) root.findViewById(res.getId("no_more_data_panel"));
		TextView noMoreDataText = (TextView) root.findViewById(res.getId("no_more_data_tv"));
		noMoreDataText.setText("呀！被发现了，资讯准备中...");
		noMoreDataPanel.setVisibility(View.GONE);

		if (isVoicePage()) {
			carouselPager = new CircleViewPager(mContext);
			// The carousel height is half the window width; for example, a 1080 px wide window
			// gives a 540 px tall pager.
			carouselPager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					CommonUtil.getWindowWidth(mContext) / 2));
			carouselAdapter = new NewCarouselPagerAdapter(this);
			carouselPager.setAdapter(carouselAdapter);
			// The header is added before setAdapter, which older ListView versions require for
			// headers to show.
			listView.getRefreshableView().addHeaderView(carouselPager);
		}
		listAdapter = new NoticeListAdapter(mContext, this, CommonUtil.getWindowWidth(mContext));
		listAdapter.setPlainList(plainList);
		listView.setAdapter(listAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// Cached content is shown first, and the network responses replace it when they arrive.
		refreshData();
		refreshRequest();
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no more pages, a MSG_FAILED whose arg1 is 0 is posted; it only ends the
				// pull-up spinner and rechecks the empty panel.
				if (hasMore) {
					requestPlain(pageIndex + 1);
				} else {
					mHandler.obtainMessage(MSG_FAILED).sendToTarget();
				}
			}
		});
	}

	/**
	 * 用缓存的数据重新填充页面；没有缓存（例如切换城市后）时清空页面
	 */
	public void refreshData() {
		// Can be called before the view exists; root is null then, and nothing is touched.
		if (root == null) {
			return;
		}
		List<ArticleBasicVo> carousel = null;
		List<ArticleBasicVo> plain = null;
		if (isVoicePage()) {
			SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			carousel = fromJson(sp.getString(CAROUSEL_KEY, ""));
			plain = fromJson(sp.getString(PLAIN_KEY, ""));
			carouselAdapter.setElements(carousel);
			carouselAdapter.notifyDataSetChanged();
			carouselPager.setVisibility(carousel == null || carousel.isEmpty() ? View.GONE : View.VISIBLE);
		}
		plainList.clear();
		if (plain != null) {
			plainList.addAll(plain);
		}
		// A cached first page counts as page 1, so the next pull-up asks for page 2; with nothing
		// cached, the next pull-up asks for page 1.
		pageIndex = plainList.isEmpty() ? 0 : 1;
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 从网络重新请求轮播和第一页
	 */
	public void refreshRequest() {
		if (root == null) {
			return;
		}
		if (isVoicePage()) {
			requestCarousel();
		}
		requestPlain(1);
	}

	private String getCityId() {
		return SpUtils.getStringToSp(mContext, "selected_city_code");
	}

	private void requestCarousel() {
		// The carousel callback is created with page 1 and never touches loading, so it neither
		// blocks nor is blocked by list requests.
		agent.getVoiceInformationList(new ArticleCallback(MSG_CAROUSEL, 1), BUSINESS_CAROUSEL, "1",
				Integer.toString(CAROUSEL_SIZE), getCityId());
	}

	private void requestPlain(int page) {
		// Any call made while a list request is pending is dropped, including a page-1 refresh
		// from pull-down or onActivityResult.
		if (loading) {
			return;
		}
		loading = true;
		ChannelItem channel = getChannel();
		if (channel == null) {
			agent.getVoiceInformationList(new ArticleCallback(MSG_PLAIN, page), BUSINESS_PLAIN,
					Integer.toString(page), Integer.toString(PAGE_SIZE), getCityId());
		} else {
			agent.getVoiceInformationListByChannelName(new ArticleCallback(MSG_PLAIN, page), channel.channelName,
					BUSINESS_PLAIN, Integer.toString(page), Integer.toString(PAGE_SIZE), getCityId());
		}
	}

	private List<ArticleBasicVo> fromJson(String json) {
		// A missing or empty cache gives null, and malformed JSON also gives null instead of
		// throwing, so a bad cache only leaves the page empty.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, listType);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 资讯列表请求的回调：{head:{rtnCode}, body:[ArticleBasicVo]}，解析后交给 mHandler
	 */
	private class ArticleCallback implements BaseAgent.AgentCallback {
		private final int what;
		private final int page;

		ArticleCallback(int what, int page) {
			this.what = what;
			this.page = page;
		}

		@Override
		public void onObjectReceived(int status, JSONObject jsonObj) {
			// Only HTTP 200 with head.rtnCode equal to "000000" counts as success; anything else
			// becomes MSG_FAILED with the request's code in arg1 and its page in arg2.
			if (status == 200 && jsonObj != null && jsonObj.optJSONObject("head") != null
					&& "000000".equals(jsonObj.optJSONObject("head").optString("rtnCode"))) {
				String body = jsonObj.optString("body");
				List<ArticleBasicVo> list = fromJson(body);
				// An empty or unparsable body is treated as an empty page, so the handler never
				// receives a null list.
				if (list == null) {
					list = new ArrayList<ArticleBasicVo>();
				}
				// arg1 carries the requested page, and obj holds {parsed list, raw body}; the raw
				// body is what gets cached.
				mHandler.obtainMessage(what, page, 0, new Object[] { list, body }).sendToTarget();
			} else {
				mHandler.obtainMessage(MSG_FAILED, what, page).sendToTarget();
			}
		}
	}

	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Responses that arrive after the view or activity is gone are dropped, but loading is
			// still cleared so a new view can request again.
			if (root == null || getActivity() == null) {
				loading = false;
				return;
			}
			switch (msg.what) {
			case MSG_CAROUSEL: {
				Object[] result = (Object[]) msg.obj;
				List<ArticleBasicVo> list = (List<ArticleBasicVo>) result[0];
				if (!list.isEmpty()) {
					// An empty carousel result does not overwrite the cached one, although the
					// pager is still hidden for now.
					mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
							.putString(CAROUSEL_KEY, (String) result[1]).commit();
				}
				carouselAdapter.setElements(list);
				carouselAdapter.notifyDataSetChanged();
				carouselPager.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
				if (list.size() > 1) {
					carouselPager.setCurrentItem(1, false);
				}
				break;
			}
			case MSG_PLAIN: {
				loading = false;
				listView.onRefreshComplete();
				Object[] result = (Object[]) msg.obj;
				List<ArticleBasicVo> list = (List<ArticleBasicVo>) result[0];
				int page = msg.arg1;
				// Page 1 replaces the list instead of appending to it; only a non-empty first page
				// of the voice page is cached, so channel pages never write the cache.
				if (page == 1) {
					plainList.clear();
					if (isVoicePage() && !list.isEmpty()) {
						mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
								.putString(PLAIN_KEY, (String) result[1]).commit();
					}
				}
				plainList.addAll(list);
				pageIndex = page;
				// For example, 10 items keep paging on, while 7 items mark the last page, and the
				// next pull-up then only ends the spinner.
				hasMore = list.size() >= PAGE_SIZE;
				listAdapter.notifyDataSetChanged();
				noMoreDataPanel.setVisibility(plainList.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			}
			case MSG_FAILED:
				// A failed carousel request leaves the list state alone; any other failure ends
				// the pending list request and keeps the current items.
				if (msg.arg1 != MSG_CAROUSEL) {
					loading = false;
					listView.onRefreshComplete();
					noMoreDataPanel.setVisibility(plainList.isEmpty() ? View.VISIBLE : View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// 列表头部有刷新提示行（资讯页还有轮播），位置要减去头部行数
		int index = position - listView.getRefreshableView().getHeaderViewsCount();
		// Taps on header rows give a negative index and are ignored, as are positions past the end
		// of the list.
		if (index >= 0 && index < plainList.size()) {
			gotoArticleDetail(plainList.get(index));
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	/**
	 * 打开资讯详情（轮播和列表共用）
	 */
	public void gotoArticleDetail(ArticleBasicVo articleBasicVo) {
		Activity activity = getActivity();
		if (activity == null || articleBasicVo == null) {
			return;
		}
		ServiceOnClickLinstener.gotoArticleDetail(activity, articleBasicVo);
	}

	/**
	 * 评论页返回后评论数可能变了，重新加载第一页
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_COMMENT && resultCode == Activity.RESULT_OK) {
			requestPlain(1);
		}
	}

	@Override
	public void onDestroyView() {
		// Clearing root makes refreshData, refreshRequest and mHandler ignore calls and late
		// responses until a new view is created.
		root = null;
		loading = false;
		super.onDestroyView();
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so this fragment consumes none.
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return "我的声音_资讯";
	}
}
