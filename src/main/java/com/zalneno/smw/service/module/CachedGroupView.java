/*
 * Recycles the child module views of a container across fills. prepare moves every view handed out
 * last time into an idle queue for its type. Each retriveViewAndFillData call then takes an idle
 * view of the data's type, or builds one through ServiceViewFactory, fills it and records it as
 * used. usedViews and usedTypes are parallel lists, so prepare can return each view to its own
 * type's queue. Without prepare between fills nothing goes back to idle, and every call builds a
 * new view.
 */
package com.zalneno.smw.service.module;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 部件里子视图的缓存：一个部件（如滚动通知）每次填充都要为每条数据给出一个子视图，
 * 这里按数据的部件类型保存上一次填充建出的子部件，下一次填充先取回同类型的旧视图重新填数据，
 * 不够时才通过 ServiceViewFactory 新建。
 * 用法：每次填充前调用 {@link #prepare()}，再对每条数据调用 {@link #retriveViewAndFillData(Object)}。
 */
public class CachedGroupView {

	/**
	 * 首页部件数据的基类。getServiceViewStyle 给出部件类型（即 ServiceViewFactory 的 viewType）：
	 * ServiceViewManager 按它选择、复用部件视图，AbsServiceFragment 按它把数据缓存为 JSON 再读回。
	 * 子类以 equals 判断数据是否未变（未变时部件只刷新，不重建）。
	 */
	public static abstract class ServiceViewStyle implements Serializable {

		private static final long serialVersionUID = 1L;

		public abstract int getServiceViewStyle();
	}

	/** 子视图所在的容器，新建子部件用它的 Context */
	private final ViewGroup container;
	private final String from;

	/** 上一次填充用过、本次还没取回的子部件，按部件类型分组 */
	private final SparseArray<LinkedList<ServiceView>> idleViews = new SparseArray<LinkedList<ServiceView>>();
	/** 本次填充已取出的子部件 */
	private final List<ServiceView> usedViews = new ArrayList<ServiceView>();
	/**
	 * Type of the entry in usedViews at the same index; the two lists are appended to together and
	 * cleared together.
	 */
	private final List<Integer> usedTypes = new ArrayList<Integer>();

	public CachedGroupView(ViewGroup container, String from) {
		this.container = container;
		this.from = from;
	}

	/**
	 * 开始新一次填充：上一次取出的子部件全部回到空闲表，可以再被取回。
	 */
	public void prepare() {
		for (int i = 0; i < usedViews.size(); i++) {
			int type = usedTypes.get(i);
			LinkedList<ServiceView> idle = idleViews.get(type);
			// The queue for a type is created the first time a view of that type is returned.
			if (idle == null) {
				idle = new LinkedList<ServiceView>();
				idleViews.put(type, idle);
			}
			// Views are appended at the tail and taken from the head, so a refill with the same
			// type order gets views back in the order they were handed out.
			idle.add(usedViews.get(i));
		}
		usedViews.clear();
		usedTypes.clear();
	}

	/**
	 * 取一个与 data 同类型的子部件（空闲的优先，没有就新建），用 data 填充后返回它的视图。
	 * 返回的视图已从原来的父容器中移除，调用方可以直接 addView。
	 */
	public View retriveViewAndFillData(Object data) {
		int type = getViewStyle(data);
		ServiceView serviceView = null;
		LinkedList<ServiceView> idle = idleViews.get(type);
		if (idle != null && !idle.isEmpty()) {
			serviceView = idle.removeFirst();
		}
		if (serviceView == null) {
			// Passes no existing root, only the container's Context, the type and the from tag.
			serviceView = ServiceViewFactory.instanceView(container.getContext(), null, type, from);
		}
		// The width passed is the full screen width in pixels, not the container's width.
		serviceView.fillData(data, container.getResources().getDisplayMetrics().widthPixels);
		usedViews.add(serviceView);
		usedTypes.add(type);

		View view = serviceView.getView();
		ViewParent parent = view.getParent();
		// A recycled view is usually still attached to the container from the previous fill;
		// ViewGroup.addView throws on a child that already has a parent.
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
		return view;
	}

	/**
	 * 数据对应的部件类型：部件数据自带类型，资讯文章是单条通知（ServiceNotificationView），
	 * 其他数据给不存在的类型 -1，由 ServiceViewFactory 给出空部件。
	 */
	private static int getViewStyle(Object data) {
		if (data instanceof ServiceViewStyle) {
			return ((ServiceViewStyle) data).getServiceViewStyle();
		} else if (data instanceof ArticleBasicVo) {
			return ServiceNotificationView.VIEW_TYPE;
		}
		return -1;
	}
}
