/*
 * Shows articles as a vertical scroller of groups holding two articles each, with an icon that
 * opens the article list screen. fillData prepares the cached views and scroll view, then fetches
 * a view from CachedGroupView for each article. It pairs those views into weighted groups, then
 * flushes the scroller and sets the groups' height. The height is measured once: the first fill
 * registers a layout-change listener that stores the root's height in a static field, so later
 * fills of any instance apply it at once.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.ui.activity.VoiceListActivity;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class ServiceNotificationGroupView extends AbsServiceView
		implements View.OnClickListener, View.OnLayoutChangeListener {

	CachedGroupView cachedViews;

	SingleScrollView scrollView;
	View iv_notification_icon;

	/**
	 * Shared by all instances; -1 means no layout has been measured yet.
	 */
	private static int viewHeight = -1;

	public ServiceNotificationGroupView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceNotificationGroupView(View v, String from) {
		super(v, from);
		initViews();
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		if (data != null) {
			Params param = (Params) data;
			// The CachedGroupView is created on the first fill with data, and prepare is called on
			// it and on the scroll view before each refill.
			if(cachedViews == null)cachedViews = new CachedGroupView(scrollView.getContainer(), from);
			cachedViews.prepare();
			scrollView.prepare();
			List<ArticleBasicVo> abvs = param.articles;
			LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layout_params.weight = 1;
			if (abvs != null) {
				// an odd list is appended to itself so the articles pair up two per group
				if (abvs.size() % 2 == 1) {
					ArticleBasicVo[] array = abvs
							.toArray(new ArticleBasicVo[abvs.size()]);
					for (ArticleBasicVo abbVo : array) {
						abvs.add(abbVo);
					}
				}
				// With three articles the list becomes A,B,C,A,B,C, so size is 3 and the groups
				// are (A,B), (C,A) and (B,C). The append changes param.articles itself.
				int size = abvs.size() / 2;
				LinearLayout.LayoutParams group_param = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				int id = ResUtil.getResofR(context).getId("tv_notification");
				int padding = CommonUtil.dip2px(context, 1);
				for (int i = 0; i < size; i++) {
					LinearLayout group = new LinearLayout(context);
					group.setLayoutParams(group_param);
					group.setOrientation(LinearLayout.VERTICAL);
					group.setWeightSum(2);
					// The first view of a pair keeps its own layout params, set to weight 1 and
					// full width. Its text sits at the bottom with a 1dp bottom padding, so in a
					// group with weightSum 2 the two titles sit next to the group's middle.
					int index = i * 2;
					View child = cachedViews.retriveViewAndFillData(abvs.get(index++));
					group.addView(child);
					LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) child
							.getLayoutParams();
					param1.weight = 1;
					param1.width = ViewGroup.LayoutParams.MATCH_PARENT;
					param1.gravity = Gravity.BOTTOM;
					TextView t = (TextView) child.findViewById(id);
					param1 = (LinearLayout.LayoutParams) t.getLayoutParams();
					param1.gravity = Gravity.BOTTOM;
					t.setPadding(0, 0, 0, padding);

					// The second view takes the shared layout_params (full width, wrap height,
					// weight 1), and its text is pinned to the top with a 1dp top padding.
					child = cachedViews.retriveViewAndFillData(abvs.get(index++));
					child.setLayoutParams(layout_params);
					group.addView(child);
					t = (TextView) child.findViewById(id);
					param1 = (LinearLayout.LayoutParams) t.getLayoutParams();
					param1.gravity = Gravity.TOP;
					t.setPadding(0, padding, 0, 0);
					scrollView.addView(group);
				}
			}
			scrollView.flush();
			// Before the first measurement the height is unknown, so the listener waits for the
			// next layout of root; after that, the stored height is applied directly.
			if (viewHeight == -1) {
				root.addOnLayoutChangeListener(this);
				root.requestLayout();
			} else {
				scrollView.setChildrenHeight(viewHeight);
			}
		} else {
			Log.d("ServiceNotificationGroupView", "data is null");
		}
	}

	@Override
	protected void initViews() {
		ResUtil res = ResUtil.getResofR(context);
		if (root == null) {
			root = View.inflate(context,
					res.getLayout("marquee_notification_stub_view"), null);
		}
		iv_notification_icon = root.findViewById(res
				.getId("iv_notification_icon"));
		iv_notification_icon.setOnClickListener(this);
		scrollView = new SingleScrollView(root);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Only the icon is wired to this listener. A tap opens VoiceListActivity with a title bar,
		// the notice flag and a fixed title.
		if (v == iv_notification_icon) {
			Intent intent = new Intent(context, VoiceListActivity.class);
			intent.putExtra("HAVE_TITLE_BAR", true);
			intent.putExtra("FROM_NOTICE", true);
			intent.putExtra("TITLE_BAR_NAME", "市民头条");
			context.startActivity(intent);
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// The root's laid-out height becomes the groups' height. The listener then removes itself,
		// so only that first layout is measured.
		int height = bottom - top;
		viewHeight = height;
		scrollView.setChildrenHeight(height);
		root.removeOnLayoutChangeListener(this);
	}

	public static class Params extends CachedGroupView.ServiceViewStyle {
		public List<ArticleBasicVo> articles;

		@Override
		public int getServiceViewStyle() {
			return 19;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((articles == null) ? 0 : articles.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Params other = (Params) obj;
			return CommonUtil.equals(articles, other.articles);
		}
	}

}
