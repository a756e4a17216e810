/*
 * Runs the main screen: a bottom tab bar and one channel page per tab, created on first show and
 * then shown or hidden inside frContent. Tabs come from per-city channel configuration or, when
 * there is none, from five fixed categories. loadChannels reads the configuration; a
 * ChannelManager refresh ends in handleMessage and then applyChannels, which updates pages in
 * place or rebuilds the bar. setupTabs, showPage and rebuildTabs keep channels, tabFragments,
 * currentPage and activeFragment in step, and TabView reads icons, bitmaps and colours back
 * through the public getters. Secondary pages sit in the overlay container. Unread counts flow
 * from a broadcast receiver to a red dot and to listeners. Back presses unwind overlay pages
 * before a two-press exit.
 */
package com.zalneno.smw.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.model.NotificationModel;
import com.zalneno.smw.service.module.AbsServiceFragment;
import com.zalneno.smw.service.module.TabView;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.CityServiceFragment;
import com.zalneno.smw.ui.fragment.GovernmentListFragment;
import com.zalneno.smw.ui.fragment.LifeListFragment;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.MyVoiceFragment;
import com.zalneno.smw.ui.fragment.MyselfFragment;
import com.zalneno.smw.ui.fragment.PaymengListFragment;
import com.zalneno.smw.ui.fragment.PushListFragment;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.NotificationUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CordovaPlugin;

/**
 * 主界面：底部标签栏和每个标签的频道页。
 * <p>
 * 标签来自服务端的频道配置（ServerConfig.ENABLE_DYMANIC_TABVIEW 打开时由 ChannelManager 取得并缓存，
 * 按当前城市取用，按 tabOrder 排序）；没有配置时用五个固定标签：首页、政府办事、生活服务、账单支付、我
 * （MyVoiceFragment、GovernmentListFragment、LifeListFragment、PaymengListFragment、MyHomePageFragment）。
 * 第 i 个标签对应 TabView.Category 的第 i 个值；有配置时频道页按频道的 tabCode 建立：tabCode 5（“我的”，
 * MyselfFragment 的频道）是 MyHomePageFragment，其余是显示该频道服务卡片的 CityServiceFragment
 * （频道 id 即 tabCode）。频道页放在 frContent 中，切换标签时只显示/隐藏；从频道页打开的二级页面
 * （pushFragment）放在覆盖全屏的 fragment_container 中，按返回键逐层退回。
 * </p>
 */
public class MainActivity extends BaseActivity {

	private static final String TAG = "MainActivity";

	/** 频道页在 FragmentManager 中的 tag 前缀，后接标签位置 */
	private static final String TAB_FRAGMENT_TAG = "main_tab_";

	/** “我的”频道的 tabCode（MyselfFragment.getChannelId） */
	private static final int TAB_CODE_MYSELF = 5;

	/** 两次按返回键的最大间隔，ms；间隔内第二次按下退出 */
	private static final long EXIT_INTERVAL = 2000;

	/** 标签图标，按图标下标：0 首页，1 政府办事/服务，2 生活服务/发现，3 账单支付，4 我 */
	private static final String[] TAB_ICONS_SELECTED = {
		"main_tab_home_selected", "main_tab_service_selected", "main_tab_discover_selected",
		"main_tab_payment_selected", "main_tab_me_selected"
	};
	private static final String[] TAB_ICONS_UNSELECTED = {
		"main_tab_home_normal", "main_tab_service_normal", "main_tab_discover_normal",
		"main_tab_payment_normal", "main_tab_me_normal"
	};

	/** 标签文字颜色 */
	private static final int SELECTED_COLOR = 0xFF1E88E5;
	private static final int UNSELECTED_COLOR = 0xFF888888;

	/**
	 * 新消息（未读数变化）的监听者，例如首页的消息卡片
	 */
	public interface OnMessageCommingListener {
		void onNewMessage(int unreadCount);
	}

	/** 当前显示的频道页（显示的是服务列表页时，是上一个显示的卡片页） */
	public AbsServiceFragment activeFragment;

	/** 绑定手机号时的验证码和手机号（BindPhoneNumCaptchaFragment 写入，SettingpasswordFragment 读取） */
	public String vcode;
	public String bindphone;

	/** 频道页中的 H5 插件启动其他界面等待结果时，接收结果的插件 */
	public CordovaPlugin activityResultCallback;
	/** 应用被系统回收前等待结果的插件类名，重建后据此找回插件 */
	public String initCallbackClass;

	/** 网页卡片已打开的地址，按卡片的 contentId（ServiceWebView） */
	public HashMap<String, String> webUrlMap = new HashMap<String, String>();

	/** 底部标签，按位置 */
	public List<TabView> tabViews = new ArrayList<TabView>();

	private final List<OnMessageCommingListener> messageListeners = new ArrayList<OnMessageCommingListener>();

	private ChannelInformation[] channels;
	/**
	 * One slot per tab position, null until that tab is first shown. It starts empty, so the first
	 * setupTabs has nothing to copy.
	 */
	private BaseFragment[] tabFragments = new BaseFragment[0];
	/**
	 * TabView reads it through getCurrentPage to mark the selected tab.
	 */
	private int currentPage;

	/**
	 * Drawable ids of the default icons, filled in onCreate in the same order as the name arrays.
	 */
	private final int[] selectedBg = new int[TAB_ICONS_SELECTED.length];
	private final int[] unselectedBg = new int[TAB_ICONS_UNSELECTED.length];
	/**
	 * Downloaded icons by tab position that replace the defaults. setupTabs resizes them to the
	 * tab count, and each slot stays null until its download completes.
	 */
	private Bitmap[] selectedBitmaps = new Bitmap[0];
	private Bitmap[] unselectedBitmaps = new Bitmap[0];

	private LinearLayout llTabs;
	private View fragmentContainer;

	/**
	 * The last count given to setSelfNotice, kept so showUnreadBall can redraw the dot after the
	 * tabs are rebuilt.
	 */
	private int unreadCount;
	/**
	 * Time of the last back press that only showed the exit toast. It starts at zero, so the first
	 * press always warns.
	 */
	private long lastBackTime;

	/**
	 * Runs on the main looper. handleMessage returns false for any message other than the channel
	 * refresh.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper(), this::handleMessage);

	/** 未读消息数变化（MyReceiver/XMReceiver、NoticeDetailFragment 发出的广播） */
	private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A notice-count broadcast also makes each added service page refresh its notice
			// badge; either action then refreshes the message count.
			if ("update_notice_unread_count".equals(intent.getAction())) {
				for (BaseFragment f : tabFragments) {
					if (f instanceof AbsServiceFragment && f.isAdded()) {
						((AbsServiceFragment) f).refreshNoticeUnreadCount();
					}
				}
			}
			refreshUnreadMessages();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("main_activity"));
		llTabs = (LinearLayout) findViewById(res.getId("llTabs"));
		fragmentContainer = findViewById(res.getId("fragment_container"));

		for (int i = 0; i < TAB_ICONS_SELECTED.length; i++) {
			selectedBg[i] = res.getDrawable(TAB_ICONS_SELECTED[i]);
			unselectedBg[i] = res.getDrawable(TAB_ICONS_UNSELECTED[i]);
		}

		if (getApplicationContext() instanceof AppContext) {
			((AppContext) getApplicationContext()).pushContext(this);
		}

		// 系统回收后重建：旧的频道页由 FragmentManager 恢复，这里丢掉它们重新建立
		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : fm.getFragments()) {
				if (f != null) {
					ft.remove(f);
				}
			}
			// Committed now so the old pages are gone before new pages are added under the same
			// main_tab_ tags.
			ft.commitNowAllowingStateLoss();
		}
		// The registration is non-recursive, so it only sees this manager's fragments; each view
		// created or destroyed re-checks the overlay.
		fm.registerFragmentLifecycleCallbacks(new OverlayWatcher(), false);

		// Order matters: currentPage must be set before setupTabs marks the selected tab, and
		// setupTabs must size tabFragments before showPage can create page 0.
		currentPage = 0;
		setupTabs(loadChannels());
		showPage(currentPage);

		IntentFilter filter = new IntentFilter();
		filter.addAction("update_unread_count");
		filter.addAction("update_notice_unread_count");
		// From API 33 a receiver registered at runtime must declare whether it is exported; this
		// one accepts broadcasts only from within the app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(unreadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(unreadReceiver, filter);
		}

		// The refreshed configuration arrives later as CHANNEL_REFRESH_DONE through mHandler.
		if (ServerConfig.ENABLE_DYMANIC_TABVIEW && isNetworkAvailable()) {
			ChannelManager.getInstance().refreshData(this, mHandler);
		}

		handleNotificationIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later getIntent calls see the newest intent.
		setIntent(intent);
		handleNotificationIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUnreadMessages();
	}

	@Override
	protected void onDestroy() {
		// Drops pending overlay checks, refresh results and a queued message-center open, so none
		// of them runs on a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		// Unregistering a receiver that was never registered throws IllegalArgumentException.
		try {
			unregisterReceiver(unreadReceiver);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "receiver was not registered");
		}
		messageListeners.clear();
		super.onDestroy();
	}

	private boolean isNetworkAvailable() {
		return getApplicationContext() instanceof AppContext
				&& ((AppContext) getApplicationContext()).getNetworkAvailable();
	}

	private boolean handleMessage(Message msg) {
		if (msg.what == ChannelManager.CHANNEL_REFRESH_DONE) {
			ChannelInformation[] fresh = loadChannels();
			// A null result keeps the current tabs unchanged.
			if (fresh != null) {
				applyChannels(fresh);
			}
			return true;
		}
		return false;
	}

	// ------------------------------------------------------------------ 频道与标签

	/**
	 * 当前城市的频道配置：服务端原始配置（sp_dymanic_channel_name，含各城市）中按当前城市取出的频道，
	 * 其次是 ChannelManager 内存中的和上次保存的（sp_channel_name_new）；都没有或动态标签关闭时为 null。
	 * 最多取前五个（TabView.Category 的个数）。
	 */
	private ChannelInformation[] loadChannels() {
		if (!ServerConfig.ENABLE_DYMANIC_TABVIEW) {
			return null;
		}
		ChannelInformation[] result = null;
		String raw = SpUtils.getStringToSp(this, "sp_dymanic_channel_name");
		if (!TextUtils.isEmpty(raw)) {
			result = ChannelManager.parseChannelInfo(this, raw);
		} else {
			result = ChannelManager.getInstance().getData();
			if (result == null) {
				String saved = SpUtils.getStringToSp(this, "sp_channel_name_new");
				if (!TextUtils.isEmpty(saved)) {
					try {
						result = new Gson().fromJson(saved, ChannelInformation[].class);
					} catch (JsonSyntaxException e) {
						Log.w(TAG, "bad saved channels", e);
					}
				}
			}
		}
		if (result == null || result.length == 0) {
			return null;
		}
		// Tab i uses category i, so channels beyond the category count are cut. For example, 7
		// channels with 5 categories keep channels 0 to 4.
		int max = TabView.Category.values().length;
		if (result.length > max) {
			ChannelInformation[] cut = new ChannelInformation[max];
			System.arraycopy(result, 0, cut, 0, max);
			result = cut;
		}
		return result;
	}

	private int tabCount() {
		return channels != null ? channels.length : TabView.Category.values().length;
	}

	/** 第 position 个标签的频道 tabCode（没有频道配置时是 position + 1） */
	private int tabCodeAt(int position) {
		if (channels != null && position < channels.length && channels[position] != null) {
			return channels[position].tabCode;
		}
		// Without configuration the code is position + 1. For example, position 4 gives 5, the
		// "我的" code, so the red dot lands on the last fixed tab.
		return position + 1;
	}

	private ChannelInformation channelAt(int position) {
		return channels != null && position < channels.length ? channels[position] : null;
	}

	/**
	 * 按频道建立底部标签（currentPage 须已设好，它决定哪个标签显示为选中）
	 */
	private void setupTabs(ChannelInformation[] newChannels) {
		channels = newChannels;
		int count = tabCount();
		selectedBitmaps = new Bitmap[count];
		unselectedBitmaps = new Bitmap[count];
		BaseFragment[] fragments = new BaseFragment[count];
		// Existing pages are carried over by position; when the count shrinks, the array keeps
		// only the first count pages.
		System.arraycopy(tabFragments, 0, fragments, 0, Math.min(count, tabFragments.length));
		tabFragments = fragments;

		llTabs.removeAllViews();
		tabViews.clear();
		TabView.Category[] categories = TabView.Category.values();
		for (int i = 0; i < count; i++) {
			TabView tab = new TabView(this);
			// Width 0 with weight 1 gives every tab an equal share of the bar.
			llTabs.addView(tab.getRoot(), new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			// categories[i] relies on count never exceeding the number of categories, which the
			// truncation in loadChannels and the fallback count both ensure.
			tab.setCategoty(categories[i]);
			tabViews.add(tab);
		}
		loadTabImages();
		showUnreadBall();
	}

	/**
	 * 频道配置了标签图片（image1 选中、image2 未选中，图片服务器上的路径）时下载并替换默认图标
	 */
	private void loadTabImages() {
		if (channels == null) {
			return;
		}
		for (int i = 0; i < channels.length; i++) {
			ChannelInformation c = channels[i];
			if (c == null) {
				continue;
			}
			if (!TextUtils.isEmpty(c.image1)) {
				// Each listener captures the channels array current now, so results for a replaced
				// configuration can be recognised and ignored.
				ImageLoader.getInstance().loadImage(imageUrl(c.image1), new TabImageListener(channels, i, true));
			}
			if (!TextUtils.isEmpty(c.image2)) {
				ImageLoader.getInstance().loadImage(imageUrl(c.image2), new TabImageListener(channels, i, false));
			}
		}
	}

	private static String imageUrl(String path) {
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		// Relative paths are appended to the image server's image/get endpoint; absolute http or
		// https URLs pass through unchanged.
		return ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + path;
	}

	/**
	 * 标签图片下载完成：仍是同一套频道时放进图片数组并刷新该标签
	 */
	private class TabImageListener extends SimpleImageLoadingListener {
		private final ChannelInformation[] forChannels;
		private final int position;
		private final boolean selected;

		TabImageListener(ChannelInformation[] forChannels, int position, boolean selected) {
			this.forChannels = forChannels;
			this.position = position;
			this.selected = selected;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Compared by identity: once applyChannels or rebuildTabs assigns a new array,
			// downloads started for the old one are dropped.
			if (forChannels != channels || isFinishing() || loadedImage == null) {
				return;
			}
			Bitmap[] target = selected ? selectedBitmaps : unselectedBitmaps;
			// Both checks guard against the arrays or the tab list having changed since the
			// download started.
			if (position < target.length) {
				target[position] = loadedImage;
				if (position < tabViews.size()) {
					tabViews.get(position).updateImage();
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			Log.w(TAG, "tab image failed: " + imageUri);
		}
	}

	/**
	 * 新的频道配置：标签不变（个数和 tabCode 相同）时只更新各频道页的标题、按钮等；
	 * 标签变了则重建标签栏，当前频道页若仍在新标签中就保留，其余频道页丢弃，切换时重新建立。
	 */
	private void applyChannels(ChannelInformation[] newChannels) {
		if (sameTabs(channels, newChannels)) {
			channels = newChannels;
			// Same tabs means tabFragments has the same length as newChannels, so newChannels[i]
			// is in range. Pages not yet created stay null and get the new channel when they are
			// created.
			for (int i = 0; i < tabFragments.length; i++) {
				if (tabFragments[i] instanceof AbsServiceFragment) {
					((AbsServiceFragment) tabFragments[i]).update(newChannels[i]);
				}
			}
			for (TabView tab : tabViews) {
				tab.updateChannel();
			}
			loadTabImages();
			return;
		}
		rebuildTabs(newChannels);
	}

	/**
	 * A null on either side counts as different, so moving to or from the fixed tabs always
	 * rebuilds.
	 */
	private static boolean sameTabs(ChannelInformation[] a, ChannelInformation[] b) {
		if (a == null || b == null || a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (a[i] == null || b[i] == null || a[i].tabCode != b[i].tabCode) {
				return false;
			}
		}
		return true;
	}

	private void rebuildTabs(ChannelInformation[] newChannels) {
		int keep = -1;
		int activeCode = activeTabCode();
		int newCount = newChannels != null ? newChannels.length : TabView.Category.values().length;
		for (int i = 0; i < newCount; i++) {
			// Without configuration the codes are position + 1, matching tabCodeAt.
			int code = newChannels != null ? newChannels[i].tabCode : i + 1;
			if (code == activeCode) {
				keep = i;
				break;
			}
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (BaseFragment f : tabFragments) {
			// If a position is kept, only the active page survives; otherwise every page is
			// removed.
			if (f != null && (keep < 0 || f != activeFragment)) {
				ft.remove(f);
			}
		}
		ft.commitAllowingStateLoss();
		// Emptied so setupTabs copies nothing and builds a fresh array sized for the new tabs.
		tabFragments = new BaseFragment[0];
		if (keep >= 0) {
			currentPage = keep;
			setupTabs(newChannels);
			// The surviving page moves to its new slot without a transaction and stays added under
			// its old tag. For example, active code 3 moving from position 2 to 1 sets currentPage
			// to 1.
			tabFragments[keep] = activeFragment;
			activeFragment.update(channelAt(keep));
		} else {
			// With no match, tab 0 is created fresh and shown.
			activeFragment = null;
			currentPage = 0;
			setupTabs(newChannels);
			showPage(0);
		}
	}

	private int activeTabCode() {
		// A missing or hidden active page, or a non-numeric channel id, gives -1, so no tab is
		// kept.
		if (activeFragment == null || activeFragment.isHidden()) {
			return -1;
		}
		try {
			return Integer.parseInt(activeFragment.getChannelId());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private BaseFragment createTabFragment(int position) {
		if (channels == null) {
			// The position maps to a category by ordinal; any category other than the four listed
			// falls through to MyHomePageFragment.
			switch (TabView.Category.values()[position]) {
				case VOICE:
					return new MyVoiceFragment();
				case GOVERMENT:
					return new GovernmentListFragment();
				case LIFE:
					return new LifeListFragment();
				case PAYMENT:
					return new PaymengListFragment();
				default:
					return new MyHomePageFragment();
			}
		}
		ChannelInformation info = channelAt(position);
		int tabCode = tabCodeAt(position);
		// Code 5 gets the "我的" page with its channel info. Every other code gets a
		// CityServiceFragment whose channel id is the code as a string, e.g. code 2 gives "2".
		if (tabCode == TAB_CODE_MYSELF) {
			MyHomePageFragment myself = new MyHomePageFragment();
			myself.information = info;
			return myself;
		}
		CityServiceFragment fragment = new CityServiceFragment();
		fragment.setChannelId(String.valueOf(tabCode));
		fragment.setChannelInformation(info);
		return fragment;
	}

	/**
	 * 显示第 position 个频道页（第一次显示时建立），隐藏其他频道页
	 */
	private void showPage(int position) {
		// Does nothing when the position is out of range, including before setupTabs has sized the
		// array.
		if (position < 0 || position >= tabFragments.length) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabFragments.length; i++) {
			if (i != position && tabFragments[i] != null) {
				ft.hide(tabFragments[i]);
			}
		}
		BaseFragment fragment = tabFragments[position];
		boolean created = fragment == null;
		if (created) {
			fragment = createTabFragment(position);
			tabFragments[position] = fragment;
		}
		// 频道页的卡片在建立时从 activeFragment 取得所属页面，所以先设好再提交
		if (fragment instanceof AbsServiceFragment) {
			activeFragment = (AbsServiceFragment) fragment;
		}
		currentPage = position;
		if (created) {
			// The tag is the prefix plus the position, e.g. "main_tab_3".
			ft.add(ResUtil.getResofR(this).getId("frContent"), fragment, TAB_FRAGMENT_TAG + position);
		} else {
			ft.show(fragment);
		}
		ft.commitAllowingStateLoss();
		// Only a page that already existed refreshes here; a new page is not yet added because the
		// commit runs asynchronously.
		if (!created && fragment instanceof AbsServiceFragment && fragment.isAdded()) {
			((AbsServiceFragment) fragment).refreshUnreadCount();
		}
	}

	// ------------------------------------------------------------------ TabView 调用

	public int[] getSelectedBG() {
		return selectedBg;
	}

	public int[] getUnselectedBG() {
		return unselectedBg;
	}

	public ChannelInformation[] getChannels() {
		return channels;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 第 position 个标签所用图标的下标：按频道的 tabCode（1 首页 … 5 我的），没有频道配置时就是位置
	 */
	public int tabIndex(int position) {
		// Clamped into the icon range: a code of 0 or less gives 0, and a code of 9 gives 4.
		int index = tabCodeAt(position) - 1;
		if (index < 0) {
			index = 0;
		} else if (index >= selectedBg.length) {
			index = selectedBg.length - 1;
		}
		return index;
	}

	public int getSelectedColor() {
		return SELECTED_COLOR;
	}

	public int getUnselectedColor() {
		return UNSELECTED_COLOR;
	}

	public Bitmap[] getSelectedBitmaps() {
		return selectedBitmaps;
	}

	public Bitmap[] getUnselectedBitmaps() {
		return unselectedBitmaps;
	}

	/**
	 * 点了第 position 个标签（TabView 已更新标签的选中状态）
	 */
	public void toTabView(int position) {
		// Reselecting the current tab does nothing once a page is active; if no page is active
		// yet, showPage still runs and creates it.
		if (position == currentPage && activeFragment != null) {
			return;
		}
		showPage(position);
	}

	/**
	 * 切换到第 position 个标签，例如“全部服务”切到第 1 个（服务）标签
	 */
	public void toPage(int position) {
		if (position >= 0 && position < tabViews.size()) {
			// Positions without a tab are ignored; a valid one goes through the TabView rather
			// than straight to showPage.
			tabViews.get(position).setToNativeTab(position);
		}
	}

	// ------------------------------------------------------------------ 城市、用户、消息

	/**
	 * 城市已切换（selected_city_code 已写入新城市，调用方已清掉旧城市的缓存并刷新自己）：
	 * 换成新城市的频道，其他频道页丢弃，之后按新城市重新建立
	 */
	public void changeNewCity() {
		// The web card addresses belong to the old city.
		webUrlMap.clear();
		ChannelInformation[] newChannels = loadChannels();
		int activeCode = activeTabCode();
		boolean keepActive = false;
		int newCount = newChannels != null ? newChannels.length : TabView.Category.values().length;
		for (int i = 0; i < newCount; i++) {
			int code = newChannels != null ? newChannels[i].tabCode : i + 1;
			if (code == activeCode) {
				keepActive = true;
				break;
			}
		}
		// The tabs are rebuilt unless the active page's code is still present and all tab codes
		// match. When both hold, every other page is removed and its slot nulled so it is
		// recreated for the new city, and applyChannels gives the active page its new channel.
		if (!keepActive || !sameTabs(channels, newChannels)) {
			rebuildTabs(newChannels);
		} else {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < tabFragments.length; i++) {
				if (tabFragments[i] != null && tabFragments[i] != activeFragment) {
					ft.remove(tabFragments[i]);
					tabFragments[i] = null;
				}
			}
			ft.commitAllowingStateLoss();
			applyChannels(newChannels);
		}
		if (ServerConfig.ENABLE_DYMANIC_TABVIEW && isNetworkAvailable()) {
			ChannelManager.getInstance().refreshData(this, mHandler);
		}
	}

	/**
	 * 刷新与用户有关的页面：userInfoChanged 为 true（改了头像、昵称）时所有频道页重新显示用户信息，
	 * 为 false 时只刷新“我的”页；已没有登录用户时通知各频道页退出登录。未读消息数一并刷新。
	 */
	public void refreshSelfFragmentData(boolean userInfoChanged) {
		boolean loggedIn = AccountsDbAdapter.getInstance(this).getActiveAccount() != null;
		for (BaseFragment f : tabFragments) {
			if (!(f instanceof AbsServiceFragment) || !f.isAdded()) {
				continue;
			}
			// A logged-out state takes priority: every added service page gets logout, whatever
			// userInfoChanged says.
			if (!loggedIn) {
				((AbsServiceFragment) f).logout();
			} else if (userInfoChanged || f instanceof MyselfFragment) {
				((AbsServiceFragment) f).refreshUnreadCount();
			}
		}
		refreshUnreadMessages();
	}

	/**
	 * 显示未读消息数：“我”标签上的红点，并通知消息监听者
	 */
	public void setSelfNotice(int count) {
		unreadCount = count;
		showUnreadBall();
		// Iterates over a copy so a listener can add or remove listeners during the callback
		// without a ConcurrentModificationException.
		for (OnMessageCommingListener l : new ArrayList<OnMessageCommingListener>(messageListeners)) {
			l.onNewMessage(count);
		}
	}

	private void showUnreadBall() {
		for (int i = 0; i < tabViews.size(); i++) {
			// The dot goes on each tab whose code is 5; if there is no such tab, no dot is shown.
			if (tabCodeAt(i) == TAB_CODE_MYSELF) {
				tabViews.get(i).showRedBall(unreadCount > 0);
			}
		}
	}

	private void refreshUnreadMessages() {
		setSelfNotice(AccountsDbAdapter.getInstance(this).getThreadUnreadCount());
	}

	public void addOnMessageCommingListener(OnMessageCommingListener listener) {
		// Null and duplicate listeners are ignored, so each listener is told once per change.
		if (listener != null && !messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}

	public void removeOnMessageCommingListener(OnMessageCommingListener listener) {
		messageListeners.remove(listener);
	}

	/**
	 * 从通知栏进入（msg_data 带着消息）：登录用户打开消息中心
	 */
	private void handleNotificationIntent(Intent intent) {
		if (intent == null || !intent.hasExtra(NotificationUtil.MSG_DATA)) {
			return;
		}
		Serializable data = intent.getSerializableExtra(NotificationUtil.MSG_DATA);
		// The extra is removed so a later read of the same intent, such as getIntent after
		// setIntent, does not open the message center again.
		intent.removeExtra(NotificationUtil.MSG_DATA);
		if (!(data instanceof NotificationModel)) {
			return;
		}
		// A notification for a logged-out user only brings the app to the front.
		if (AccountsDbAdapter.getInstance(this).getActiveAccount() == null) {
			return;
		}
		// 等频道页挂上之后再打开（PushListFragment 从它取得所在的 Activity）
		mHandler.post(this::openMessageCenter);
	}

	private void openMessageCenter() {
		if (activeFragment == null || !activeFragment.isAdded() || isFinishing()) {
			return;
		}
		PushListFragment pushList = new PushListFragment(activeFragment);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("PushListFragment");
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"), pushList);
		ft.commitAllowingStateLoss();
	}

	// ------------------------------------------------------------------ 二级页面与按键

	/**
	 * fragment_container 中有页面时给它白色底并拦下触摸，盖住下面的频道页和标签栏；没有时透明
	 */
	private void updateOverlay() {
		if (fragmentContainer == null) {
			return;
		}
		Fragment top = getSupportFragmentManager().findFragmentById(fragmentContainer.getId());
		// A fragment that is being removed or has no view leaves the container uncovered.
		boolean covered = top != null && top.isAdded() && !top.isRemoving() && top.getView() != null;
		fragmentContainer.setBackgroundColor(covered ? Color.WHITE : Color.TRANSPARENT);
		// While clickable, the container consumes touches so they do not reach the pages and tabs
		// underneath.
		fragmentContainer.setClickable(covered);
	}

	private class OverlayWatcher extends FragmentManager.FragmentLifecycleCallbacks {
		@Override
		public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
			// Posted so the check runs after the current transaction has finished updating the
			// manager.
			mHandler.post(MainActivity.this::updateOverlay);
		}

		@Override
		public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
			mHandler.post(MainActivity.this::updateOverlay);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 频道页中的 H5 插件经 Activity 启动的界面（请求码不带 Fragment 的标记）：结果交给当前频道页
		if ((requestCode >> 16) == 0 && activeFragment != null && activeFragment.isAdded()) {
			activeFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A page that consumes the key stops all further handling.
			if (currentFragment != null && currentFragment.isAdded() && currentFragment.onkeyDown(keyCode, event)) {
				return true;
			}
			FragmentManager fm = getSupportFragmentManager();
			// A back stack entry is popped first; after that, a container page that was added
			// without the back stack is removed directly.
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack();
				return true;
			}
			Fragment top = fm.findFragmentById(fragmentContainer.getId());
			if (top != null) {
				fm.beginTransaction().remove(top).commitAllowingStateLoss();
				return true;
			}
			long now = System.currentTimeMillis();
			// For example, a press at 10 000 ms shows the toast. A second press at 11 500 exits
			// because the gap is only 1 500. A press at 12 500 would instead warn again and reset
			// the time.
			if (now - lastBackTime > EXIT_INTERVAL) {
				lastBackTime = now;
				DialogUtil.toast(this, "再按一次退出程序");
				return true;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
