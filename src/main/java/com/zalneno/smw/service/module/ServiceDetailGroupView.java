/*
 * Fills a category block: the group name as a header, hidden when empty, then one row per child
 * category that has contents, capped at contentShowNum. Rows come from two pools of reusable
 * views, one per row class. A per-fill counter makes the nth row of a kind reuse the nth pooled
 * view. Each row is detached from any old parent before it is added to the cleared ll_content.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类详情部件（类型 7）：组名做标题，组内每个子分类一行。子分类的第一项是该行的标题，其余各项是行内的链接：
 * 链接不超过三个时用固定三格的 ServiceDetailView，更多时用可横向滑动的 ServiceDetailNewView，
 * 行与行之间有分隔线，最后一行没有。
 */
public class ServiceDetailGroupView extends AbsServiceView {

	/** ServiceDetailView 固定显示的链接数 */
	private static final int FIXED_SLOTS = 3;

	TextView titleTV;
	View item_content_layout;
	LinearLayout ll_content;

	/** 上一次填充建出的各行，按类型分开，下一次填充时复用 */
	private final List<ServiceDetailView> detailViews = new ArrayList<ServiceDetailView>();
	private final List<ServiceDetailNewView> detailNewViews = new ArrayList<ServiceDetailNewView>();

	public ServiceDetailGroupView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceDetailGroupView(View root, String from) {
		super(root, from);
		initViews();
	}

	@Override
	protected void initViews() {
		ResUtil res = ResUtil.getResofR(context);
		if (root == null)
			root = View.inflate(context, res.getLayout("service_detail_group_view"), null);
		titleTV = (TextView) root.findViewById(res.getId("title_tv"));
		item_content_layout = root.findViewById(res.getId("item_content_layout"));
		ll_content = (LinearLayout) root.findViewById(res.getId("ll_detail_content"));
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		GroupResponse item = (GroupResponse) data;
		if (item == null) {
			return;
		}
		titleTV.setText(item.contentName);
		item_content_layout.setVisibility(TextUtils.isEmpty(item.contentName) ? View.GONE : View.VISIBLE);

		// Every row is removed first; pooled views keep their objects and are refilled below.
		ll_content.removeAllViews();
		List<GroupResponse> groups = new ArrayList<GroupResponse>();
		if (item.contents != null) {
			for (GroupResponse g : item.contents) {
				// 没有子项的分类没有可显示的行
				if (g != null && g.contents != null && !g.contents.isEmpty()) {
					groups.add(g);
				}
			}
		}
		// contentShowNum 大于 0 时最多显示这么多行
		if (item.contentShowNum > 0 && groups.size() > item.contentShowNum) {
			// For example, 5 non-empty categories with contentShowNum 2 keep the first two.
			groups = groups.subList(0, item.contentShowNum);
		}

		// Counts of pooled views handed out in this fill; pooled views beyond these counts stay
		// detached and unused.
		int usedDetail = 0;
		int usedDetailNew = 0;
		final int size = groups.size();
		for (int i = 0; i < size; i++) {
			GroupResponse group = groups.get(i);
			// The last row hides its divider.
			boolean last = i == size - 1;
			View child;
			// The first content is the row's title, so the link count is size - 1: 4 contents give
			// 3 links and a fixed row, while 5 give 4 links and a scrolling row.
			if (group.contents.size() - 1 <= FIXED_SLOTS) {
				ServiceDetailView view;
				// Reuses the nth pooled view of this class and grows the pool only when this fill
				// needs more rows than any earlier one.
				if (usedDetail < detailViews.size()) {
					view = detailViews.get(usedDetail);
				} else {
					view = new ServiceDetailView(context, from);
					detailViews.add(view);
				}
				usedDetail++;
				view.fillData(group, screenwidth);
				view.setDividerVisible(!last);
				child = view.getView();
			} else {
				ServiceDetailNewView view;
				if (usedDetailNew < detailNewViews.size()) {
					view = detailNewViews.get(usedDetailNew);
				} else {
					view = new ServiceDetailNewView(context, from);
					detailNewViews.add(view);
				}
				usedDetailNew++;
				view.fillData(group, screenwidth);
				view.setDividerVisible(!last);
				child = view.getView();
			}
			// Guards against any other parent, so that addView does not throw.
			ViewParent parent = child.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(child);
			}
			ll_content.addView(child, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public View getView() {
		return root;
	}
}
