/*
 * Splits a list of service groups into pager pages of pageSize items, each page being an
 * ExtendGridview backed by a ServiceGridViewAdapter. Page views are inflated lazily on the first
 * instantiateItem for a position and then cached in views. destroyItem only detaches a page, so
 * returning to it re-adds the same view without rebuilding its grid. The page count is supplied by
 * the caller and sizes every per-page array. The final page gets one extra placeholder entry
 * appended after its real items.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SlideAdapter extends PagerAdapter {
	List<GroupResponse> servicesList;
	Context context;
	BaseFragment fragment;
	String from ;
	View.OnClickListener clickListener;
	int pageSize;
	/**
	 * The caller-supplied page count is both getCount's result and the length of views,
	 * child_counts and loaded, so every pager position is used directly as an index into those
	 * arrays.
	 */
	int total_page;
	int[] child_counts; // 记录每一页孩子的个数
	/**
	 * Per-page flag read by isLoaded, indexed the same way as child_counts.
	 */
	boolean[] loaded;
	private int itemWidth;
	private DisplayImageOptions options;

	/**
	 * Page cache indexed by position; an entry stays non-null once built and is never cleared in
	 * this adapter.
	 */
	View[] views;

	VoiceInformationAgent voiceInformationAgent;

	public SlideAdapter(BaseFragment fragment , List<GroupResponse> servicesList, int width, String from, int PageSize, int total, View.OnClickListener listener) {
		super();
		this.servicesList = servicesList;
		this.clickListener = listener;
		this.fragment = fragment ;
		this.from = from ;
		this.context = fragment.getActivity();
		this.pageSize = PageSize;
		this.itemWidth = width;
		voiceInformationAgent = new VoiceInformationAgent();
		total_page = total;
		// 要记住创建一个两个大小的数组,第一个记录孩子个数,第二个是标记该位置是否已经加载过
		views = new View[total_page];
		// These are sized by page count and read by page position in getChildCount and isLoaded.
		child_counts = new int[total_page];
		// A boolean array starts all false.
		loaded = new boolean[total_page];

		// 以下是初始imageLoad
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return total_page;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return arg0 == arg1 ;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Guards against an empty cache when the page count is zero.
		if (views == null || views.length <= 0) {
			return;
		}
		View child = views[position];
		// The view is detached but kept in views, so a later instantiateItem re-adds it instead of
		// inflating again.
		if (child != null)
			container.removeView(child);
	}

	public int getChildCount(int position) {
		return child_counts[position];
	}

	public boolean isLoaded(int position) {
		return loaded[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// A page is built only the first time its position is requested.
		if (views[position] == null) {
			views[position] = View.inflate(context, ResUtil.getResofR(context)
					.getLayout("service_list_slide_item"), null);
			ExtendGridview slideGrid = (ExtendGridview) views[position]
					.findViewById(ResUtil.getResofR(context).getId(
							"service_slide_gridview"));
			// The value 0 is passed to the grid's own setGridMode.
			slideGrid.setGridMode(0);
			List<GroupResponse> currentList = new ArrayList<GroupResponse>();
			// Slices this page's items. With pageSize 8, 19 items and position 2, i runs from 16
			// up to min(24, 19) = 19, giving items 16 to 18. A position past the data yields an
			// empty slice.
			for (int i = position * pageSize; i < Math.min((position + 1) * pageSize,
					servicesList.size()); i++) {
				currentList.add(servicesList.get(i));
			}
			
			// 最后一页追加一个占位条目
			if(position==total_page-1){
				// Only the last position gets this extra entry. Its only set field is the fixed
				// contentId, and the grid adapter receives it like any other item.
				GroupResponse entity = new GroupResponse();
				entity.contentId = "88888888";
				currentList.add(entity);
			}
			// Each cell gets a quarter of the width through integer division, so a width of 1080
			// gives 270.
			ServiceGridViewAdapter gridViewAdapter = new ServiceGridViewAdapter(fragment, currentList,
					itemWidth / 4, from, clickListener);
			gridViewAdapter.setFromSelf(true);
			slideGrid.setAdapter(gridViewAdapter);
			// The tag holds the full list, not this page's slice.
			slideGrid.setTag(servicesList);

		}
		// The cached view is added again on each instantiate. This depends on destroyItem having
		// detached it, because addView throws IllegalStateException for a child that still has a
		// parent.
		container.addView(views[position]);
		return views[position];
	}
	
	private static final int UPDATE_NEWS_MSG = 0x01 ;
	private static final int UPDATE_QUESTION_MSG = 0x02 ;
	private static final int PARENT_VISIBILITY = 0x03 ; //父视图显隐通知
	
	public interface OnRequestCallback {
		void onRequest(boolean isb);
	}
	
	OnRequestCallback callback ;

}
