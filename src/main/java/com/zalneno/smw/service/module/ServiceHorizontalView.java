/*
 * Lays a service group out as a horizontally scrolling row of cells inside a LinearLayout.
 * fillData caps the row at contentShowNum entries and wires a "more" arrow that pushes a
 * ServiceDetailFragment with the full list. It then rebuilds the row, re-adding old child views
 * whose tag matches an entry and creating the rest through a HorizonServiceGridViewAdapter. For
 * type 34, fillData writes a per-version preference flag, and initViews hides the whole root
 * whenever that flag is already set.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.adapter.HorizonServiceGridViewAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ServiceHorizontalView extends AbsServiceView {
	LinearLayout serviceGridview;
	TextView titleTV = null;
	ImageView online_group_icon = null;
	LinearLayout item_content_layout = null;
	HorizontalScrollView serviceScrollView = null;
	ImageView iv_more_service = null;
	/**
	 * Layout variant passed in by the caller. The value 34 switches on the shown-once-per-version
	 * behaviour.
	 */
	int type;

	public ServiceHorizontalView(Context context, String from, int type) {
		super(context, from);
		this.type = type;
		// type must be assigned before initViews, which reads it.
		initViews();
	}

	public ServiceHorizontalView(View root, String from, int type) {
		super(root, from);
		this.type = type;
		initViews();
	}

	@Override
	protected void initViews() {
		Log.i("ViewPager", this.toString() + " initViews called!");
		ResUtil res = ResUtil.getResofR(context);
		if (root == null)
			root = View.inflate(context, res.getLayout("service_list_horizon_item2"), null);
		titleTV = (TextView) root.findViewById(res.getId("title_tv"));
		serviceScrollView = (HorizontalScrollView) root.findViewById(res.getId("service_list_scrollView"));
		online_group_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
		iv_more_service = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
		serviceGridview = (LinearLayout) root.findViewById(res.getId("service_list_horizon_gridview2"));
		item_content_layout = (LinearLayout) root.findViewById(res.getId("item_content_layout"));

		// 类型34只展示一次
		if (34 == type && context != null) {
			// The key is "TYPE34_" plus CommonUtil.getVersion, defaulting to false, so a new app
			// version shows the row again once.
			boolean haveDisplay = SpUtils.getBooleanToSp(fragment.getActivity(), "TYPE34_" + CommonUtil.getVersion(context),
					false);
			if (haveDisplay) {
				root.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		Log.i("ViewPager", this.toString() + " fillData called!");
		final GroupResponse item = (GroupResponse) data;
		// The quarter-width value only reaches the detail fragment. The row adapter receives the
		// full screenwidth.
		int itemWidth = screenwidth / 4;
		if (item.contents != null) {
			List<GroupResponse> contents = item.contents;
			// When the cap applies, the arrow becomes visible and its click passes item.contents,
			// the uncapped list, to the detail fragment.
			if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum) {
				contents = contents.subList(0, item.contentShowNum);
				iv_more_service.setVisibility(View.VISIBLE);
				// A final copy lets the anonymous listener capture the width.
				final int finalItemWidth = itemWidth;
				iv_more_service.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v,this);
						fragment.pushFragment(new ServiceDetailFragment(item.contents, item.contentName, finalItemWidth,
								item.contentId, from));

						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}
			else {
				// INVISIBLE rather than GONE keeps the arrow's space in the header layout.
				iv_more_service.setVisibility(View.INVISIBLE);
			}
			// This runs after the branch above, so type 34 always ends with the arrow invisible.
			// The flag written here is what initViews checks when a later view is built.
			if (type == 34) {// 类型34隐藏更多
				iv_more_service.setVisibility(View.INVISIBLE);
				// 记录类型34已展示
				if (context != null) {
					SpUtils.putValueToSp(context, "TYPE34_" + CommonUtil.getVersion(context), true);
				}
			}
			titleTV.setText(item.contentName);
			// Only an empty, non-null name hides the header. A null name leaves it visible with
			// empty text.
			if (item.contentName != null && item.contentName.isEmpty()) {
				item_content_layout.setVisibility(View.GONE);
			}
			// Existing children are collected before removal so matching ones can be put back
			// instead of rebuilt. The array stays null when the row is empty.
			View[] children = null;
			if (serviceGridview.getChildCount() > 0) {
				int childCount = serviceGridview.getChildCount();
				children = new View[childCount];
				for (int i = 0; i < childCount; i++) {
					children[i] = serviceGridview.getChildAt(i);
				}

				serviceGridview.removeAllViews();
			}

			// The adapter is local to this call and is also used to load the group icon.
			HorizonServiceGridViewAdapter adapter = new HorizonServiceGridViewAdapter(context, contents, screenwidth);
			if (item.contentImage != null && !item.contentImage.isEmpty()) {
				adapter.showUserHead(online_group_icon, item.contentImage);
			} else {
				online_group_icon.setVisibility(View.GONE);
			}
			View view;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each new cell gets a 3 dip margin on both sides, and all of them share this one
			// params object.
			params.leftMargin = CommonUtil.dip2px(context, 3);
			params.rightMargin = CommonUtil.dip2px(context, 3);
			// contents.get(i) assumes the adapter's count is no larger than the capped list it was
			// given.
			for (int i = 0; i < adapter.getCount(); i++) {
				// A reused child keeps the click listener and layout params from the fill that
				// created it.
				view = CommonUtil.findViewByTag(children, contents.get(i));
				if (view == null) {
					view = adapter.getView(i, null, null);
					view.setTag(contents.get(i));
					view.setLayoutParams(params);
					// New cells get a click handler from ServiceOnClickLinstener.create, bound to
					// this entry and the from value.
					view.setOnClickListener(ServiceOnClickLinstener.create(fragment, contents.get(i), from));
					serviceGridview.addView(view);
				} else {
					serviceGridview.addView(view);
				}
			}
		}
	}

	@Override
	public View getView() {
		return root;
	}

}
