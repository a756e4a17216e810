/*
 * Shows a group of circles as a horizontally scrolling row, following the same cap, "more" arrow,
 * type-34 preference flag and child-reuse steps as the plain horizontal view. It inflates
 * service_list_horizon_item3 and keeps its adapter and the full screen width in fields. Tapping a
 * newly built cell opens CircleDetailActivity with that entry's id, image, name, description and
 * children serialized as JSON. refreshContent reruns fillData with the stored width, then reports
 * completion to the ServiceViewManager.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.activity.CircleDetailActivity;
import com.zalneno.smw.ui.adapter.CircleHorizonServiceGridViewAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.List;

//圈子服务水平view
public class ServiceHorizontalViewCircle extends AbsServiceView {
	LinearLayout serviceGridview;
	TextView titleTV = null;
	ImageView online_group_icon = null;
	LinearLayout item_content_layout = null;
	HorizontalScrollView serviceScrollView = null;
	ImageView iv_more_service = null;
	int type;
	/**
	 * Kept between calls but replaced with a new instance on every fillData.
	 */
	CircleHorizonServiceGridViewAdapter adapter;
	/**
	 * The full screenwidth from the last fillData, reused by refreshContent and by the "more"
	 * click. It is 0 until the first fill.
	 */
	int itemWidth;

	public ServiceHorizontalViewCircle(Context context, String from, int type) {
		super(context, from);
		this.type = type;
		initViews();
	}

	public ServiceHorizontalViewCircle(View root, String from, int type) {
		super(root, from);
		this.type = type;
		initViews();
	}

	@Override
	protected void initViews() {
		LogUtil.log("ViewPager", this.toString() + " initViews called!");
		ResUtil res = ResUtil.getResofR(context);
		if (root == null)
			root = View.inflate(context, res.getLayout("service_list_horizon_item3"), null);
		titleTV = (TextView) root.findViewById(res.getId("title_tv"));
		serviceScrollView = (HorizontalScrollView) root.findViewById(res.getId("service_list_scrollView"));
		online_group_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
		iv_more_service = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
		serviceGridview = (LinearLayout) root.findViewById(res.getId("service_list_gridview"));
		item_content_layout = (LinearLayout) root.findViewById(res.getId("item_content_layout"));

		if (34 == type && context != null) {
			boolean haveDisplay = SpUtils.getBooleanToSp(fragment.getActivity(), "TYPE34_" + CommonUtil.getVersion(context),
					false);
			if (haveDisplay) {
				root.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		LogUtil.log("ViewPager", this.toString() + " fillData called!");
		final GroupResponse item = (GroupResponse) data;
		// Unlike ServiceHorizontalView, the width is not divided by four before it is passed on.
		itemWidth = screenwidth;
		if (item.contents != null) {
			List<GroupResponse> contents = item.contents;
			if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum) {
				contents = contents.subList(0, item.contentShowNum);
				iv_more_service.setVisibility(View.VISIBLE);
				iv_more_service.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v,this);
						// itemWidth is read from the field at click time, so the width from the
						// latest fill applies.
						fragment.pushFragment(new ServiceDetailFragment(item.contents, item.contentName, itemWidth,
								item.contentId, from));

						NBSEventTraceEngine.onClickEventExit();
					}
				});
			} else {
				iv_more_service.setVisibility(View.INVISIBLE);
			}

			if (type == 34) {// 类型34隐藏更多
				iv_more_service.setVisibility(View.INVISIBLE);
				// 记录类型34已展示
				if (context != null) {
					SpUtils.putValueToSp(context, "TYPE34_" + CommonUtil.getVersion(context), true);
				}
			}

			titleTV.setText(item.contentName);
			if (item.contentName != null && item.contentName.isEmpty()) {
				item_content_layout.setVisibility(View.GONE);
			}
			View[] children = null;
			if (serviceGridview.getChildCount() > 0) {
				int childCount = serviceGridview.getChildCount();
				children = new View[childCount];
				for (int i = 0; i < childCount; i++) {
					children[i] = serviceGridview.getChildAt(i);
				}

				serviceGridview.removeAllViews();
			}

			// Unlike the plain horizontal view, the adapter also receives type.
			adapter = new CircleHorizonServiceGridViewAdapter(context, contents, screenwidth, type);
			if (item.contentImage != null && !item.contentImage.isEmpty()) {
				adapter.showUserHead(online_group_icon, item.contentImage);
			} else {
				online_group_icon.setVisibility(View.GONE);
			}
			View view;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = CommonUtil.dip2px(context, 3);
			params.rightMargin = CommonUtil.dip2px(context, 3);
			for (int i = 0; i < adapter.getCount(); i++) {
				view = CommonUtil.findViewByTag(children, contents.get(i));
				if (view == null) {
					view = adapter.getView(i, null, null);
					view.setTag(contents.get(i));
					view.setLayoutParams(params);
					// Copies captured by the listener. contentss is the uncapped list, and index j
					// is valid in it because the cap keeps a prefix.
					final int j = i;
					final List<GroupResponse> contentss = item.contents;
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTraceEngine.onClickEventEnter(v,this);

							// Fields are read from the entry when the click happens, not when the
							// cell is built.
							String contentId = contentss.get(j).contentId;
							String contentImage = contentss.get(j).contentImage;
							String contentName = contentss.get(j).contentName;
							String contentDesc = contentss.get(j).contentDesc;
							List<GroupResponse> list_contents = contentss.get(j).contents;

							// The extras are keyed contentId, contentImage, contentName,
							// contentDesc and contentArray, with contentArray holding the children
							// as a Gson JSON string.
							Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
							intent.putExtra("contentId", contentId);
							intent.putExtra("contentImage", contentImage);
							intent.putExtra("contentName", contentName);
							intent.putExtra("contentDesc", contentDesc);
							Gson gson = new Gson();
							String jsonImp= NBSGsonInstrumentation.toJson(gson, list_contents);

							intent.putExtra("contentArray", jsonImp);
							getActivity().startActivity(intent);

							NBSEventTraceEngine.onClickEventExit();

						}
					});

					serviceGridview.addView(view);
				} else {
					// A reused view keeps the listener that captured the list and index from the
					// fill that created it.
					serviceGridview.addView(view);
				}

			}
		}
	}

	@Override
	public View getView() {
		return root;
	}

	@Override
	public void refreshContent(ServiceViewManager svm, int location, CachedGroupView.ServiceViewStyle data) {
		GroupResponse item = (GroupResponse) data;
		if (item != null) {
			fillData(item, itemWidth);
		}
		svm.onRefreshDone(location);
	}
}
