/*
 * Builds a service channel page with an ad carousel above a grouped service list. Subclasses
 * supply the channel code, the title, the list adapter and how groups go into it. findView sets up
 * the views and shows this channel's cached service JSON at once. When online it then requests ads
 * and services; offline with no cache it shows the empty panel. Both network callbacks post to the
 * main thread and check that the view still exists before touching it. A service reply holding
 * groups is shown and then saved as the new cache.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.adapter.CarouselPagerAdapter;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个服务频道（政务、生活、缴费）的页面：顶部轮播广告，下面是按分组列出的服务。
 * 频道的数据先取缓存显示，再联网更新。子类给出频道号、标题和列表适配器。
 */
public abstract class ChannelServiceListFragment extends BaseFragment {

	private ViewPager carouselPager;
	private ListView serviceListView;
	private View noMoreDataPanel;
	private CarouselPagerAdapter carouselAdapter;
	private BaseAdapter serviceAdapter;
	/**
	 * Holds the last service list JSON that showed at least one group, under one key per channel.
	 */
	private CacheHelper serviceCache;
	/**
	 * Network callbacks post their view updates here, so the updates run on the main thread.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final Gson gson = new Gson();

	/** 频道号（广告位与服务列表的 positionCode） */
	protected abstract String getChannelCode();

	protected abstract String getChannelTitle();

	protected abstract BaseAdapter createServiceAdapter(DisplayMetrics metrics);

	protected abstract void setServiceGroups(BaseAdapter adapter, List<QueryServiceGroupResponse.GroupResponse> groups);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtil.getResofR(mContext).getLayout("channel_service_list_fragment"), container, false);
	}

	@Override
	protected void findView() {
		View root = getView();
		ResUtil res = ResUtil.getResofR(mContext);
		((TextView) root.findViewById(res.getId("top_title_tx"))).setText(getChannelTitle());
		carouselPager = (ViewPager) root.findViewById(res.getId("carousel_pager"));
		serviceListView = (ListView) root.findViewById(res.getId("service_listview"));
		noMoreDataPanel = root.findViewById(res.getId("no_more_data_panel"));
		carouselAdapter = new CarouselPagerAdapter(this);
		carouselPager.setAdapter(carouselAdapter);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		serviceAdapter = createServiceAdapter(metrics);
		serviceListView.setAdapter(serviceAdapter);

		// The key includes the channel code, so each channel keeps its own cached list.
		serviceCache = new CacheHelper(mContext, "channel_service_list_" + getChannelCode());
		String cached = serviceCache.getValue();
		// An empty cached value counts as nothing cached.
		if (!cached.isEmpty()) {
			showServices(cached);
		}
		if (isNetwrokAvaiable()) {
			requestAds();
			requestServices();
		} else if (cached.isEmpty()) {
			noMoreDataPanel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// carouselAdapter is set only in findView, so it can still be null here.
		if (carouselAdapter != null) {
			// 从广告详情回来后允许再次点击
			carouselAdapter.reset();
		}
	}

	private void requestAds() {
		String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
		int width = CommonUtil.getWindowWidth(mContext);
		// Maps the screen width to a size class. For example, 720 px is over 640 and at most 768,
		// giving "2", and 1440 px gives "4".
		String resolution = width <= 640 ? "1" : width <= 768 ? "2" : width <= 1080 ? "3" : "4";
		ServiceProxy.getInstance(mContext).getChannelAdList(cityId, getChannelCode(), resolution, new ServiceProxy.ServiceCallback() {
			@Override
			public void onSuccess(String data) {
				RecommADListResponse response = null;
				try {
					// Null data and unparsable JSON both end as an empty ad list, which hides the
					// carousel.
					response = data == null ? null : gson.fromJson(data, RecommADListResponse.class);
				} catch (RuntimeException e) {
					response = null;
				}
				final List<RecommADListResponse.AdItem> ads = response == null || response.body == null
						? new ArrayList<RecommADListResponse.AdItem>() : response.body;
				uiHandler.post(() -> showAds(ads));
			}

			@Override
			public void onFailed(int errCode) {
				// A failed request also passes an empty list, so the carousel is hidden.
				uiHandler.post(() -> showAds(new ArrayList<RecommADListResponse.AdItem>()));
			}
		});
	}

	private void showAds(List<RecommADListResponse.AdItem> ads) {
		// Skips the update once the fragment's view is gone, because the reply can arrive after
		// the view is destroyed.
		if (getView() == null) {
			return;
		}
		// Shows at most the first six ads; subList is a view onto the reply's list.
		carouselAdapter.setCarouselArticleBasicVoList(ads.size() > 6 ? ads.subList(0, 6) : ads);
		carouselAdapter.notifyDataSetChanged();
		carouselPager.setVisibility(ads.isEmpty() ? View.GONE : View.VISIBLE);
	}

	private void requestServices() {
		String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
		String accessTicket = SpUtils.getStringToSp(mContext, "current_access_ticket");
		String deviceid = CommonUtil.getDeviceID(mContext);
		ServiceProxy.getInstance(mContext).getServiceList(accessTicket, getChannelCode(), cityId, deviceid, new ServiceProxy.ServiceCallback() {
			@Override
			public void onSuccess(final String data) {
				uiHandler.post(() -> {
					// Only data that parses into at least one group replaces the cache, so an
					// empty or bad reply keeps the previous copy.
					if (data != null && showServices(data)) {
						serviceCache.setValue(data);
						serviceCache.save();
					}
				});
			}

			@Override
			public void onFailed(int errCode) {
				uiHandler.post(() -> {
					// Shows the empty panel only if nothing, not even the cached list, is on
					// screen.
					if (getView() != null && serviceAdapter.getCount() == 0) {
						noMoreDataPanel.setVisibility(View.VISIBLE);
					}
				});
			}
		});
	}

	/** 显示服务分组；返回是否有数据 */
	private boolean showServices(String json) {
		// Returning false here also keeps the reply out of the cache.
		if (getView() == null) {
			return false;
		}
		// 应答是 {head, body}，body 为服务分组列表
		List<QueryServiceGroupResponse.GroupResponse> groups = null;
		try {
			QueryServiceGroupResponse response = gson.fromJson(json, QueryServiceGroupResponse.class);
			groups = response == null ? null : response.body;
		} catch (RuntimeException e) {
			groups = null;
		}
		// An empty or unparsable body leaves the adapter's earlier groups in place but still makes
		// the empty panel visible.
		boolean has = groups != null && !groups.isEmpty();
		if (has) {
			setServiceGroups(serviceAdapter, groups);
			serviceAdapter.notifyDataSetChanged();
		}
		noMoreDataPanel.setVisibility(has ? View.GONE : View.VISIBLE);
		return has;
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return getChannelTitle();
	}
}
