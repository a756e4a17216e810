/*
 * Carousel module that copies the group's contents, capped at contentShowNum, into a
 * CircleCarouselPagerAdapter2 and hands it to a CarouselView2. Each fill resets the dots and the
 * first title and restarts auto-advance. Resume and pause pass through to the carousel, and
 * destroy also pauses it.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务轮播部件（类型 15）：组内各项的图片轮流显示，点击一项按服务打开（ServiceOnClickLinstener），
 * contentShowNum 大于 0 时最多显示这么多项。
 */
public class ServiceCarouselView extends AbsServiceView {

	CarouselView2 carouselView;
	CircleCarouselPagerAdapter2 adapter;

	public ServiceCarouselView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceCarouselView(View v, String from) {
		super(v, from);
		initViews();
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		GroupResponse item = (GroupResponse) data;
		List<GroupResponse> items = new ArrayList<GroupResponse>();
		if (item != null && item.contents != null) {
			for (GroupResponse i : item.contents) {
				// With contentShowNum 3 and 5 contents, only the first 3 are kept; 0 or less keeps
				// all of them.
				if (item.contentShowNum > 0 && items.size() >= item.contentShowNum) {
					break;
				}
				items.add(i);
			}
		}
		if (adapter == null) {
			// One adapter per module, built on the first fill with the module's fragment and
			// refilled after that.
			adapter = new CircleCarouselPagerAdapter2(fragment, from);
		}
		adapter.setAdItems(items);
		carouselView.setAdapter(adapter);
		carouselView.setupPoints(items.size());
		carouselView.setSelectedPoint(0);
		// 第一页不经翻页，标题在这里给出
		carouselView.carouselTitleTextView.setText(items.isEmpty() ? "" : items.get(0).contentName);
		carouselView.startAD();
	}

	@Override
	public View getView() {
		return carouselView.getView();
	}

	@Override
	public void onResume() {
		carouselView.onResume();
	}

	@Override
	public void onPause() {
		carouselView.onPause();
	}

	@Override
	public void onDestroy() {
		carouselView.onPause();
	}

	@Override
	protected void initViews() {
		if (root != null) {
			carouselView = new CarouselView2(root);
		} else {
			carouselView = new CarouselView2(context);
		}
		// root now points at the carousel's view, whether it was passed in or inflated.
		root = carouselView.getView();
	}
}
