/*
 * Lists one news channel page by page. onCreateView reads the channel from the arguments and keeps
 * a single root view across view recreation. findView runs its setup only while no adapter exists:
 * it creates the adapter and requests page 1. loadPage calls ServiceProxy with the site id, page
 * number, page size and channel id, and its callback posts the result to the main thread, where
 * showPage replaces or appends items. An idle scroll that shows the last row asks for
 * adapter.pageNo + 1. Item, picture and share taps build intents or a share board from the
 * DiscoverItem.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.model.DiscoverPicModel;
import com.zalneno.smw.model.NewsChannelItem;
import com.zalneno.smw.proxy.newProxy.ServiceProxy;
import com.zalneno.smw.service.module.adapter.NewsOptimizationAdapter;
import com.zalneno.smw.ui.activity.MultilTouchImagesActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

import org.apache.cordova.CordovaActivity;

/**
 * 一个新闻栏目的列表页（参数里是 NewsChannelItem）：按页取该栏目的新闻，滑到底部取下一页，
 * 点击打开新闻详情，图片点击看大图，可分享。
 */
public class NewsBaseFragment extends BaseFragment implements NewsOptimizationAdapter.IDiscoverListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/** 北京网的新闻站点 */
	static final String SITE_ID = "1";

	protected NewsChannelItem channel;
	protected ListView newsListView;
	protected NewsOptimizationAdapter adapter;
	protected View noMoreDataPanel;
	protected View rootView;
	/**
	 * True from the moment a request is sent until showPage runs. A scroll-to-bottom during that
	 * time is dropped, not queued.
	 */
	private boolean loading;
	/**
	 * Starts true and becomes false once a page returns fewer than getPageSize items. After that,
	 * scrolling no longer requests more.
	 */
	protected boolean hasMore = true;
	/**
	 * Proxy replies are posted through this handler so the adapter and views are changed on the
	 * main thread, whatever thread the proxy calls back on.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	/** 每页条数 */
	protected int getPageSize() {
		return 10;
	}

	protected String getLayoutName() {
		return "news_base_fragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			channel = (NewsChannelItem) getArguments().getSerializable(NewsChannelItem.class.getSimpleName());
		}
		// The root is inflated once. On later calls the cached view is detached with removeParent
		// before it is returned, because a view that still has a parent cannot be added to the new
		// container.
		if (rootView == null) {
			rootView = inflater.inflate(ResUtil.getResofR(getActivity()).getLayout(getLayoutName()), container, false);
		} else {
			removeParent(rootView);
		}
		return rootView;
	}

	@Override
	protected void findView() {
		// Because the root view and the adapter outlive view recreation, this early return
		// prevents a second adapter and a duplicate page-1 request.
		if (adapter != null) {
			return;
		}
		ResUtil res = ResUtil.getResofR(mContext);
		newsListView = (ListView) rootView.findViewById(res.getId("news_listview"));
		noMoreDataPanel = rootView.findViewById(res.getId("no_more_data_panel"));
		adapter = new NewsOptimizationAdapter(mContext, this);
		newsListView.setAdapter(adapter);
		loadPage(1);
	}

	@Override
	protected void setListener() {
		newsListView.setOnItemClickListener(this);
		newsListView.setOnScrollListener(this);
	}

	/** 取第 page 页；第1页替换列表，其余追加 */
	protected void loadPage(final int page) {
		// Without a channel from the arguments nothing is ever requested, and the page stays
		// empty.
		if (loading || channel == null) {
			return;
		}
		loading = true;
		ServiceProxy.getInstance(mContext).getBeiJingNotification(new ServiceProxy.ServiceCallback() {
			@Override
			public void onSuccess(String returnjson) {
				// An empty response body becomes null, which showPage treats the same as a
				// failure.
				final List<DiscoverItem> items = TextUtils.isEmpty(returnjson) ? null
						: DiscoverItem.arrayTwoNotificationEntityFromData(returnjson);
				uiHandler.post(() -> showPage(page, items));
			}

			@Override
			public void onFailed(int errCode) {
				uiHandler.post(() -> showPage(page, null));
			}
		}, SITE_ID, null, String.valueOf(page), String.valueOf(getPageSize()), channel.channel_id, null, null);
	}

	protected void showPage(int page, List<DiscoverItem> items) {
		loading = false;
		if (items == null) {
			// The network toast appears only when page 1 fails and nothing is shown yet. A failed
			// later page leaves adapter.pageNo unchanged, so the next idle scroll retries that
			// same page.
			if (mContext != null && page == 1 && adapter.getCount() == 0) {
				Toast.makeText(mContext, "请检查当前网络", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (page == 1) {
				adapter.mlist.clear();
			}
			adapter.mlist.addAll(items);
			adapter.pageNo = page;
			// With a page size of 10, a page of 10 items keeps hasMore true and the next scroll
			// asks for page+1. A page of 7 items, or an empty list, sets hasMore to false.
			hasMore = items.size() >= getPageSize();
			adapter.notifyDataSetChanged();
		}
		if (noMoreDataPanel != null) {
			// The empty panel follows the adapter count after both success and failure.
			noMoreDataPanel.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This fires once scrolling stops with the last row visible. For example, with 10 rows, a
		// last visible position of 9 is at least 10 - 1, so the next page is requested.
		if (scrollState == SCROLL_STATE_IDLE && hasMore && view.getLastVisiblePosition() >= view.getCount() - 1) {
			loadPage(adapter.pageNo + 1);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DiscoverItem item = adapter.getItem(position);
		if (item != null) {
			toNewsDetail(item);
		}
	}

	static String firstCover(DiscoverItem item) {
		// A cover can hold comma-joined URLs; only the part before the first comma is used. A
		// cover that does not start with "http" yields an empty string.
		if (!TextUtils.isEmpty(item.cover) && item.cover.startsWith("http")) {
			return item.cover.contains(",") ? item.cover.substring(0, item.cover.indexOf(",")) : item.cover;
		}
		return "";
	}

	/** 新闻详情页 */
	protected void toNewsDetail(DiscoverItem item) {
		// Opens the item in PluginActivity with the news source type. The extras carry the item's
		// URL, publish date, channel name, share text and like data, and turn off the collect and
		// comment controls.
		Intent i = new Intent(getActivity(), PluginActivity.class);
		i.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.NEWS.ordinal());
		i.putExtra("url", item.url);
		i.putExtra("is_micro_topic", true);
		i.putExtra("datatime", item.pub_date);
		i.putExtra("indexs", channel == null ? "" : channel.channel_name);
		i.putExtra("display_top_bar", true);
		i.putExtra("is_hide_right", false);
		i.putExtra("is_hide_collect", true);
		i.putExtra("is_hide_comment", true);
		i.putExtra("discoverview", true);
		i.putExtra("publish_data", DateUtil.strToShotDate(item.pub_date));
		i.putExtra("shared_tag", false);
		i.putExtra("shared_url", item.url);
		i.putExtra("shared_title", item.title);
		i.putExtra("shared_content", item.content);
		i.putExtra("shared_image", firstCover(item));
		i.putExtra("dianzan_content_id", item.content_id);
		i.putExtra("dianzan_parise", item.praise);
		startActivity(i);
	}

	@Override
	public void notifyPics(DiscoverPicModel model) {
		Intent intent = new Intent(getActivity(), MultilTouchImagesActivity.class);
		// Splitting the cover on commas gives the full image array, and position selects the image
		// that was tapped.
		intent.putExtra("uri", model.cover.split(","));
		intent.putExtra("position", model.position);
		startActivity(intent);
	}

	@Override
	public void notifyZan(String row_id, int type) {
	}

	@Override
	public void notifyShare(DiscoverItem entity) {
		CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), true);
		shareBoard.setAllowOutContent(true);
		shareBoard.setSharedContent(entity.title, entity.url, entity.describe, firstCover(entity));
		// The share board is anchored to the bottom of the activity's decor view, so this needs an
		// attached activity.
		shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		// The page name is the channel name, or null when no channel was given.
		return channel == null ? null : channel.channel_name;
	}
}
