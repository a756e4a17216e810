/*
 * A ViewPager adapter that splits servicesList into pages of pageSize items, each page a grid
 * backed by its own OtherServiceAdapter. A page's view and adapter are created on its first
 * instantiateItem and kept in arrays indexed by page, so destroyItem only detaches the view and a
 * later visit re-adds the same one. Whenever a cached page is reattached, and whenever setVisible
 * is called, the current visibility flag is pushed to the page adapters and a Handler message
 * refreshes each of them. The caller supplies total_page, and every array is sized by it, so pages
 * are addressed only from 0 to total_page-1.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页展示服务网格的 Adapter
 */
public class DragSlideAdapter extends PagerAdapter {

	private static final int PARENT_VISIBILITY = 3;
	/**
	 * Handed to each page adapter when the page is built and whenever setVisible runs; starts
	 * false.
	 */
	boolean isVisible = false;

	List<QueryServiceGroupResponse.GroupResponse> servicesList;
	AdapterView.OnItemClickListener clickListener;
	AdapterView.OnItemLongClickListener longClickListener;
	BaseFragment fragment;

	/**
	 * The page count is not derived from this value; total_page comes separately from the caller.
	 */
	int pageSize;
	/*** 上下文 */
	Context context;
	/**
	 * 总页数
	 */
	int total_page;
	private int itemWidth;

	View views[];
	VoiceInformationAgent voiceInformationAgent;
	OnRequestCallback callback;
	/**
	 * Passed to a page adapter only when that page is first built, so pages created before
	 * setSelectedList keep the earlier reference.
	 */
	ArrayList<String> selectedList;

	public void setSelectedList(ArrayList<String> list) {
		selectedList = list;
	}

	String from;

	private final static int UPDATE_NEWS_MSG = 1;
	private final static int UPDATE_QUESTION_MSG = 2;

	OtherServiceAdapter adapters[];

	int child_counts[];
	boolean loaded[];
	/**
	 * Created without a Looper, so it runs on the looper of the thread that built this adapter.
	 * arg1 carries the page index, and the refresh runs after the current work on that thread
	 * instead of inside instantiateItem or setVisible. Any other message code does nothing.
	 */
	private final Handler mHanlder = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_NEWS_MSG:
				if (adapters != null && adapters.length > 0) {
					if (adapters[msg.arg1] != null) {
						adapters[msg.arg1].notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	DisplayImageOptions options;

	public interface OnRequestCallback {
		public void onRequest(boolean isSuccess);
	}

	public DragSlideAdapter(BaseFragment fm, List<QueryServiceGroupResponse.GroupResponse> product_data, int itemWidth, String from,
			int pageSize, int total_page, AdapterView.OnItemClickListener listener, AdapterView.OnItemLongClickListener longListener) {
		this.servicesList = product_data;
		clickListener = listener;
		longClickListener = longListener;
		fragment = fm;
		this.from = from;
		context = fm.getActivity();
		this.pageSize = pageSize;
		this.itemWidth = itemWidth;
		voiceInformationAgent = new VoiceInformationAgent();
		this.total_page = total_page;
		// All four are sized by page count and read by page position.
		views = new View[total_page];
		adapters = new OtherServiceAdapter[total_page];
		child_counts = new int[total_page];
		loaded = new boolean[total_page];

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return total_page;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so identity is the match.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays cached in views, so its grid and adapter survive for the next
		// instantiateItem.
		if (views != null && views.length > 0) {
			View child = views[position];
			if (child != null) {
				container.removeView(child);
			}
		}
	}
	
	public int getChildCount(int position){
		return child_counts[position];
	}

	public boolean isLoaded(int position){
		return loaded[position];
	}
	
	public List<QueryServiceGroupResponse.GroupResponse> getChannnelLst() {
		return servicesList;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Only the first visit to a page builds its grid.
		if (views[position] == null) {
			views[position] = View.inflate(context, ResUtil.getResofR(context).getLayout("service_list_slide_item2"), null);
			ExtendGridview sgv = (ExtendGridview) views[position].findViewById(ResUtil.getResofR(context).getId("service_slide_gridview"));
			sgv.setGridMode(0);

			// 取出当前页的服务
			List<QueryServiceGroupResponse.GroupResponse> pt_data = new ArrayList<QueryServiceGroupResponse.GroupResponse>();
			// Copies this page's slice into a new list; with pageSize 8 and 19 services, page 2
			// takes indices 16 to 18, since the bound is min(24, 19). Later changes to
			// servicesList do not reach a page already built.
			for (int i = position * pageSize; i < Math.min((position + 1) * pageSize, servicesList.size()); i++) {
				pt_data.add(servicesList.get(i));
			}
			// The activity is read at this moment, not the context captured in the constructor.
			OtherServiceAdapter adapter = new OtherServiceAdapter(fragment.getActivity(), pt_data, selectedList);
			sgv.setOnItemClickListener(clickListener);
			sgv.setOnItemLongClickListener(longClickListener);
			adapter.setVisible(isVisible);
			sgv.setAdapter(adapter);
			if (adapters[position] == null) {
				adapters[position] = adapter;
			}
			// The tag holds the whole service list, not this page's slice.
			sgv.setTag(servicesList);
		} else {
			// A cached page may have missed setVisible changes while detached, so the flag is
			// synced and a refresh is posted.
			if (adapters != null && adapters.length > 0) {
				if (adapters[position] != null) {
					adapters[position].setVisible(isVisible);
					Message msg = new Message();
					msg.what = DragSlideAdapter.UPDATE_NEWS_MSG;
					msg.arg1 = position;
					mHanlder.sendMessage(msg);
				}
			}
		}

		// A view can have only one parent, so a cached view must already have been removed by
		// destroyItem before it is added again.
		container.addView(views[position]);
		return views[position];
	}

	/**
	 * Pages not built yet are skipped and pick the flag up when instantiateItem creates them.
	 */
	public void setVisible(boolean isvisable) {
		isVisible = isvisable;
		if (adapters != null && adapters.length > 0) {
			for (int i = 0; i < total_page; i++) {
				if (adapters[i] != null) {
					adapters[i].setVisible(isvisable);
					Message msg = new Message();
					msg.what = DragSlideAdapter.UPDATE_NEWS_MSG;
					msg.arg1 = i;
					mHanlder.sendMessage(msg);
				}
			}
		}
	}
}
