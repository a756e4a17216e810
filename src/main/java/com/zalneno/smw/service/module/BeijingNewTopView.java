/*
 * Fills the Beijing home top card from one group: fillData starts an async load of the background
 * image, rebuilds the row of service entries and refreshes the three red points. Each red point
 * follows a count in preferences; opening a list clears that count, and onResume re-reads all
 * three so counts changed elsewhere show up. Clicks on the search panel go to the fragment, and
 * clicks on the message links open NoticeListActivity at a page index. Views and resources are
 * found by string name through ResUtil, so a renamed layout item fails only at run time.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.NoticeListActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 北京首页顶部（类型 62）：组图片做背景，上面是搜索栏、一排常用服务入口（组内各项的图标和名称，
 * 点击按服务打开）和预警、通知、提示三个消息入口。消息入口的红点跟随偏好里的未读数
 * BEIJING_UNREAD_0/1/2，打开对应列表时清零；提示需要登录，未登录时先进登录页。
 */
public class BeijingNewTopView extends AbsServiceView implements View.OnClickListener {

	/** 常用服务入口最多显示的个数（contentShowNum 大于 0 时以它为准） */
	private static final int MAX_ENTRIES = 4;

	private ResUtil resUtil;
	private LinearLayout ll_bg;
	private View start_search_panel;
	private LinearLayout ll_top_services;
	private TextView tv_yj, tv_notice, tv_ts;
	private ImageView iv_yj_redpoint, iv_tz_redpoint, iv_ts_redpoint;
	private DisplayImageOptions options;
	/**
	 * Entry icons fall back to the city's default icon while loading, for an empty URI and on
	 * failure.
	 */
	private DisplayImageOptions iconOptions;

	public BeijingNewTopView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public BeijingNewTopView(View view, String from) {
		super(view, from);
		initViews();
	}

	@Override
	protected void initViews() {
		// Must come first: every later lookup goes through resUtil.
		resUtil = ResUtil.getResofR(context);
		// The view-based constructor passes an existing root; only the context-based one inflates
		// the layout.
		if (root == null) {
			root = View.inflate(context, resUtil.getLayout("beijing_new_top_view"), null);
		}
		ll_bg = (LinearLayout) root.findViewById(resUtil.getId("ll_bg"));
		start_search_panel = root.findViewById(resUtil.getId("start_search_panel"));
		ll_top_services = (LinearLayout) root.findViewById(resUtil.getId("ll_top_services"));
		tv_yj = (TextView) root.findViewById(resUtil.getId("tv_yj"));
		tv_notice = (TextView) root.findViewById(resUtil.getId("tv_notice"));
		tv_ts = (TextView) root.findViewById(resUtil.getId("tv_ts"));
		iv_yj_redpoint = (ImageView) root.findViewById(resUtil.getId("iv_yj_redpoint"));
		iv_tz_redpoint = (ImageView) root.findViewById(resUtil.getId("iv_tz_redpoint"));
		iv_ts_redpoint = (ImageView) root.findViewById(resUtil.getId("iv_ts_redpoint"));

		// The four clickable views share this class as listener, and onClick tells them apart by
		// identity.
		start_search_panel.setOnClickListener(this);
		tv_yj.setOnClickListener(this);
		tv_notice.setOnClickListener(this);
		tv_ts.setOnClickListener(this);

		// RGB_565 uses half the memory of ARGB_8888 and drops transparency, which suits a photo
		// background.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The default icon is picked by the current city's ordinal in AppConfig.defaultIcoStr.
		int defaultIcon = resUtil.getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]);
		iconOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultIcon)
				.showImageForEmptyUri(defaultIcon)
				.showImageOnFail(defaultIcon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Red points show correctly even before any data arrives.
		refreshRedPoints();
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		GroupResponse item = (GroupResponse) data;
		if (item == null) {
			return;
		}
		// contentImage is appended as-is after "image/get", so any path separator must be inside
		// it; the result arrives later through BackgroundListener.
		if (!TextUtils.isEmpty(item.contentImage)) {
			ImageLoader.getInstance().loadImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage,
					options, new BackgroundListener());
		}

		// Clears entries from an earlier fill so a refill does not duplicate them.
		ll_top_services.removeAllViews();
		List<GroupResponse> contents = item.contents;
		if (contents != null) {
			// Example: contentShowNum 0 with 6 contents shows 4; contentShowNum 3 with 2 contents
			// shows 2.
			int max = item.contentShowNum > 0 ? item.contentShowNum : MAX_ENTRIES;
			int count = Math.min(max, contents.size());
			for (int i = 0; i < count; i++) {
				// Zero width with weight 1 gives every entry the same share of the row.
				ll_top_services.addView(createEntry(contents.get(i)),
						new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		// With no contents the row is gone and takes no space.
		ll_top_services.setVisibility(ll_top_services.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		refreshRedPoints();
	}

	private View createEntry(GroupResponse entry) {
		View view = View.inflate(context, resUtil.getLayout("beijing_new_top_item"), null);
		ImageView iv_icon = (ImageView) view.findViewById(resUtil.getId("iv_top_icon"));
		TextView tv_name = (TextView) view.findViewById(resUtil.getId("tv_top_name"));
		tv_name.setText(entry.contentName);
		// An empty image path passes null, so the default icon shows for the empty URI.
		ImageLoader.getInstance().displayImage(
				TextUtils.isEmpty(entry.contentImage) ? null
						: ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + entry.contentImage,
				iv_icon, iconOptions);
		view.setTag(entry);
		// The click listener comes from ServiceOnClickLinstener for this entry, so the entry opens
		// as its service.
		view.setOnClickListener(ServiceOnClickLinstener.create(fragment, entry, from));
		return view;
	}

	/**
	 * 红点跟随偏好里的未读数；隐藏时用 INVISIBLE，文字位置不动。
	 */
	private void refreshRedPoints() {
		// A count of 0 or below hides the point; INVISIBLE keeps its space, so the text does not
		// shift.
		iv_yj_redpoint.setVisibility(SpUtils.getIntToSp(context, "BEIJING_UNREAD_0") > 0 ? View.VISIBLE : View.INVISIBLE);
		iv_tz_redpoint.setVisibility(SpUtils.getIntToSp(context, "BEIJING_UNREAD_1") > 0 ? View.VISIBLE : View.INVISIBLE);
		iv_ts_redpoint.setVisibility(SpUtils.getIntToSp(context, "BEIJING_UNREAD_2") > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	private void openNoticeList(int page, ImageView redPoint) {
		// The count is cleared before opening so a later refresh keeps the point hidden; page is 0
		// for warnings, 1 for notices, 2 for tips.
		SpUtils.putValueToSp(context, "BEIJING_UNREAD_" + page, 0);
		redPoint.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(context, NoticeListActivity.class);
		intent.putExtra("currentpage", page);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == start_search_panel) {
			// Search works only inside an AbsServiceFragment; elsewhere the tap does nothing.
			if (fragment instanceof AbsServiceFragment) {
				((AbsServiceFragment) fragment).toSearchFragment();
			}
		} else if (v == tv_yj) {
			openNoticeList(0, iv_yj_redpoint);
		} else if (v == tv_notice) {
			openNoticeList(1, iv_tz_redpoint);
		} else if (v == tv_ts) {
			// Tips need an active account; without one only the login screen opens, and the tips
			// point and count stay as they were.
			UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
			if (userModel != null) {
				openNoticeList(2, iv_ts_redpoint);
			} else {
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		}
	}

	/**
	 * 首页回到前台、或消息未读数变化时（ServiceViewManager.refreshNoticeUnreadCount）调用。
	 */
	@Override
	public void onResume() {
		// Re-reads all three counts, since they may have changed while the page was away.
		refreshRedPoints();
	}

	@Override
	public View getView() {
		return root;
	}

	private class BackgroundListener implements ImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Only a successful load replaces the background; a failure or cancel leaves the
			// previous one.
			if (loadedImage != null) {
				ll_bg.setBackground(new BitmapDrawable(context.getResources(), loadedImage));
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}
}
