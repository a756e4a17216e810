/*
 * Shows a web page in a CordovaWebView under a native title bar, with an optional special-zone
 * link, a progress bar, an error panel with a reload button, and a bottom bar for comments and
 * likes. onCreate reads config.xml and the intent. The subclass then fills the protected fields,
 * and init builds the views and the web view once and applies those fields through updateControls,
 * which every later state change calls again. Collect, comment and like calls go to the app's
 * proxies and agents, and their callbacks use runOnUiThread before touching views. When no login
 * is found, LoginActivity is started and onActivityResult resumes the action. onResume stamps an
 * entry time that onPause turns into one page-view record.
 */
package org.apache.cordova;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.serveragent.ServiceAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 本应用修改过的 Cordova 页面：读 res/xml/config.xml（插件、偏好、白名单、启动地址），
 * 在 CordovaWebView 里打开网页，并加上应用自己的标题栏（返回、关闭、标题、发布时间、
 * 服务信息、收藏、分享）、专区导航条、加载进度与失败重试，以及底部的评论与点赞。
 * 子类（PluginActivity）在 super.onCreate 之后按 intent 设置下面的字段，再调用 init() 和
 * loadUrl(launchUrl)。
 * <p>
 * 本类自己读的 intent 参数：SOURCE_TYPE（{@link SOURCETYPE} 的序号，页面统计用），
 * shared_tag / shared_url / shared_title / shared_content / shared_image（分享内容），
 * superState（是否开启专区），dianzan_content_id / dianzan_parise / dianzan_parise_able（资讯点赞），
 * HIDE_STATU_PANEL（隐藏底部评论点赞栏）。
 */
public class CordovaActivity extends Activity implements CordovaInterface, View.OnClickListener {

	public static String TAG = "CordovaActivity";

	/** 页面来源，以序号经 intent 的 SOURCE_TYPE 传来；NOSTATIS 表示不做页面统计 */
	public enum SOURCETYPE {
		/**
		 * The ordinal is the value carried by the intent, so reordering these constants changes
		 * which source an existing sender maps to.
		 */
		SERVICE, NEWS, AD, NOSTATIS
	}

	/** 登录后继续收藏 */
	private static final int REQUEST_LOGIN_COLLECT = 0x7101;
	/** 登录后继续评论 */
	private static final int REQUEST_LOGIN_COMMENT = 0x7102;
	/** 网页选择文件 */
	private static final int REQUEST_FILE_CHOOSER = 0x7103;

	/**
	 * Null until init runs; several methods use this to tell whether the page has been built yet.
	 */
	protected CordovaWebView appView;
	protected CordovaWebViewClient webViewClient;
	protected CordovaChromeClient chromeClient;

	protected CordovaPreferences preferences;
	protected Whitelist internalWhitelist;
	protected Whitelist externalWhitelist;
	protected ArrayList<PluginEntry> pluginEntries;
	/** 要打开的地址，默认取 config.xml 的 content src */
	protected String launchUrl;

	/** 标题栏的标题；为空时显示网页自己的标题 */
	protected String activityTitle;
	/** 资讯详情页面的标题（分享标题的备选） */
	protected String ziXunBiaoTi;
	/** 资讯详情页面的发布时间，显示在标题下 */
	protected String faBuShiJian;
	/** 隐藏右侧分享按钮 */
	protected boolean isHideShare;
	/** 隐藏收藏按钮 */
	protected boolean isHideCollect;
	/** 整个标题栏隐藏 */
	protected boolean isHideTitleBar;
	/** 隐藏评论 */
	protected boolean isHideComment;
	/** 微博话题等多级网页：返回键先在网页里后退，并显示关闭按钮 */
	protected boolean isMicroTopic;
	/** 从"我的"页面的服务进入 */
	protected boolean fromSelf;
	/** 一开始就显示标题栏上的固定标题（否则跟随网页标题） */
	protected boolean isDisplayTopBar;
	/** 推荐服务进入 */
	protected boolean isRecommendService;
	/** 服务ID，有值时标题栏显示服务信息（提供商、电话） */
	protected String mServiceId;
	protected String mServiceTel;
	protected String serviceProvider;
	/** 当前是否在专区页面 */
	protected boolean superState;
	/** 专区地址、封面、导航条名称、分享描述 */
	protected String serviceSuperUrl;
	protected String serviceSuperImage;
	protected String serviceSuperNav;
	protected String serviceSuperShareDes;

	protected SOURCETYPE sourceType;
	/** 专区是否开启（intent 的 superState） */
	protected boolean superZoneOpen;
	/** true：分享按钮分享 intent 给的内容，链接缺省为当前页面；false：分享内容由页面或参数自定 */
	protected boolean sharedTag;
	protected String sharedUrl;
	protected String sharedTitle;
	protected String sharedContent;
	protected String sharedImage;
	/** 资讯点赞 */
	protected String zanContentId;
	protected int zanCount;
	protected boolean isZaned;
	protected boolean isHideStatusPanel;

	protected CordovaPlugin activityResultCallback;
	/**
	 * From the KeepRunning preference, default true; it is passed to the web view on pause and on
	 * resume.
	 */
	protected boolean keepRunning = true;
	/**
	 * Given to plugins by getThreadPool and shut down in onDestroy, after which it takes no new
	 * tasks.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The page's pending file-chooser callback. It is answered with the chooser's result, or with
	 * null when a newer request replaces it.
	 */
	private ValueCallback<Uri[]> fileCallback;
	/**
	 * Drives the collect button text. It is set from the server's query reply or from a successful
	 * collect or cancel.
	 */
	private boolean collected;
	/**
	 * Wall-clock milliseconds of the latest onResume; 0 means this visit has already been
	 * recorded.
	 */
	private long entryTime;
	/**
	 * Title reported by the page itself; showTitle uses it when no fixed title applies.
	 */
	private String pageTitle;

	private View titleBar;
	private Button btnBack;
	private Button btnClose;
	private TextView tvTitle;
	private TextView tvPublishDate;
	private Button btnServiceInfo;
	private Button btnCollect;
	private Button btnShare;
	private TextView tvSuperNav;
	private ProgressBar progressBar;
	private FrameLayout webContainer;
	private View errorPanel;
	private View statusPanel;
	private Button btnComment;
	private Button btnZan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOG.d(TAG, "CordovaActivity.onCreate()");
		super.onCreate(savedInstanceState);
		// Config is read before readIntent, so the intent's extras are already in place as
		// preference overrides.
		loadConfig();
		// requestWindowFeature has to run before setContentView, which happens later in init.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		readIntent(getIntent());
	}

	/** 读 config.xml；intent 的参数可以覆盖同名偏好 */
	protected void loadConfig() {
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(this);
		preferences = parser.getPreferences();
		preferences.setPreferencesBundle(getIntent().getExtras());
		internalWhitelist = parser.getInternalWhitelist();
		externalWhitelist = parser.getExternalWhitelist();
		launchUrl = parser.getLaunchUrl();
		pluginEntries = parser.getPluginEntries();
		keepRunning = preferences.getBoolean("KeepRunning", true);
	}

	private void readIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		int type = intent.getIntExtra("SOURCE_TYPE", -1);
		// Out-of-range ordinals, including the default -1, leave sourceType null, which turns page
		// statistics off. For example, 1 maps to NEWS and 4 maps to null.
		sourceType = type >= 0 && type < SOURCETYPE.values().length ? SOURCETYPE.values()[type] : null;
		superZoneOpen = intent.getBooleanExtra("superState", false);
		// Defaults to true when the extra is absent.
		sharedTag = intent.getBooleanExtra("shared_tag", true);
		sharedUrl = intent.getStringExtra("shared_url");
		sharedTitle = intent.getStringExtra("shared_title");
		sharedContent = intent.getStringExtra("shared_content");
		sharedImage = intent.getStringExtra("shared_image");
		zanContentId = intent.getStringExtra("dianzan_content_id");
		// The count arrives as a string: null, blank or non-numeric gives 0, and " 12 " gives 12.
		zanCount = parseCount(intent.getStringExtra("dianzan_parise"));
		isZaned = intent.getBooleanExtra("dianzan_parise_able", false);
		isHideStatusPanel = intent.getBooleanExtra("HIDE_STATU_PANEL", false);
	}

	private static int parseCount(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 建立页面：标题栏、网页与底部栏，按字段决定各按钮是否显示 */
	public void init() {
		// Runs only once, so a later call from loadUrl returns at once.
		if (appView != null) {
			return;
		}
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("cordova_web_activity"));
		titleBar = findViewById(res.getId("cordova_title_bar"));
		btnBack = (Button) findViewById(res.getId("cordova_btn_back"));
		btnClose = (Button) findViewById(res.getId("cordova_btn_close"));
		tvTitle = (TextView) findViewById(res.getId("cordova_tv_title"));
		tvPublishDate = (TextView) findViewById(res.getId("cordova_tv_publish_date"));
		btnServiceInfo = (Button) findViewById(res.getId("cordova_btn_service_info"));
		btnCollect = (Button) findViewById(res.getId("cordova_btn_collect"));
		btnShare = (Button) findViewById(res.getId("cordova_btn_share"));
		tvSuperNav = (TextView) findViewById(res.getId("cordova_super_nav"));
		progressBar = (ProgressBar) findViewById(res.getId("cordova_progress"));
		webContainer = (FrameLayout) findViewById(res.getId("cordova_webview_container"));
		errorPanel = findViewById(res.getId("cordova_error_panel"));
		statusPanel = findViewById(res.getId("cordova_status_panel"));
		btnComment = (Button) findViewById(res.getId("cordova_btn_comment"));
		btnZan = (Button) findViewById(res.getId("cordova_btn_zan"));
		View btnReload = findViewById(res.getId("cordova_btn_reload"));

		btnBack.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnServiceInfo.setOnClickListener(this);
		btnCollect.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		tvSuperNav.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		btnZan.setOnClickListener(this);
		btnReload.setOnClickListener(this);

		// makeWebView is protected and can be overridden to supply a different CordovaWebView.
		appView = makeWebView();
		webViewClient = new PageClient(this, appView);
		chromeClient = new PageChromeClient(this, appView);
		// Plugins, whitelists and preferences from loadConfig reach the web view here, so
		// loadConfig must have run first.
		appView.init(this, webViewClient, chromeClient, pluginEntries, internalWhitelist, externalWhitelist, preferences);
		appView.setHandler(handler);
		appView.displayTopBar(isDisplayTopBar);
		WebSettings settings = appView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Index 0 places the web view below any siblings already in the container, so those
		// siblings draw on top of it.
		webContainer.addView(appView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Fields set by the subclass before init take effect here; queryCollected then asks the
		// server for the initial collect state.
		updateControls();
		queryCollected();
	}

	protected CordovaWebView makeWebView() {
		return new CordovaWebView(this);
	}

	/** 按字段刷新标题栏与底部栏 */
	protected void updateControls() {
		// Before init the views do not exist, so field changes are only stored until init calls
		// this again.
		if (titleBar == null) {
			return;
		}
		titleBar.setVisibility(isHideTitleBar ? View.GONE : View.VISIBLE);
		showTitle();
		if (!TextUtils.isEmpty(faBuShiJian)) {
			tvPublishDate.setText(faBuShiJian);
			tvPublishDate.setVisibility(View.VISIBLE);
		} else {
			tvPublishDate.setVisibility(View.GONE);
		}
		// Service info needs an id plus either a phone number or a provider name.
		boolean hasServiceInfo = !TextUtils.isEmpty(mServiceId)
				&& (!TextUtils.isEmpty(mServiceTel) || !TextUtils.isEmpty(serviceProvider));
		btnServiceInfo.setVisibility(hasServiceInfo ? View.VISIBLE : View.GONE);
		btnShare.setVisibility(isHideShare ? View.GONE : View.VISIBLE);
		// The button shows only when there is something to collect: a service id or an article id.
		btnCollect.setVisibility(!isHideCollect && collectTarget() != null ? View.VISIBLE : View.GONE);
		btnCollect.setText(collected ? "已收藏" : "收藏");
		// The zone link shows only when the zone is enabled, a zone URL exists, and the page is
		// not already inside the zone.
		boolean showSuperNav = superZoneOpen && !superState && !TextUtils.isEmpty(serviceSuperUrl);
		tvSuperNav.setVisibility(showSuperNav ? View.VISIBLE : View.GONE);
		tvSuperNav.setText(TextUtils.isEmpty(serviceSuperNav) ? "进入专区" : serviceSuperNav);
		boolean showComment = !isHideComment && commentTarget() != null;
		boolean showZan = !TextUtils.isEmpty(zanContentId);
		btnComment.setVisibility(showComment ? View.VISIBLE : View.GONE);
		btnZan.setVisibility(showZan ? View.VISIBLE : View.GONE);
		btnZan.setText((isZaned ? "已赞 " : "赞 ") + zanCount);
		btnZan.setEnabled(!isZaned);
		// The bottom bar hides when neither comment nor like applies, or when the intent asked for
		// it to be hidden.
		statusPanel.setVisibility(!isHideStatusPanel && (showComment || showZan) ? View.VISIBLE : View.GONE);
		// The close button shows only for multi-level pages that still have history to go back
		// through.
		btnClose.setVisibility(isMicroTopic && appView != null && appView.canGoBack() ? View.VISIBLE : View.GONE);
	}

	private void showTitle() {
		if (tvTitle == null) {
			return;
		}
		String title = activityTitle;
		// Priority: the zone nav name while in the zone; then the page's own title unless a fixed
		// title is set; then activityTitle; then the page title. With isDisplayTopBar false,
		// pageTitle "A" and activityTitle "B", the result is "A".
		if (superState && !TextUtils.isEmpty(serviceSuperNav)) {
			title = serviceSuperNav;
		} else if (!isDisplayTopBar && !TextUtils.isEmpty(pageTitle)) {
			title = pageTitle;
		} else if (TextUtils.isEmpty(title)) {
			title = pageTitle;
		}
		tvTitle.setText(title == null ? "" : title);
	}

	/** 页面（DFHPlugin 的 setTitle）设置的标题 */
	public void setWebTitle(String title) {
		activityTitle = title;
		// Setting isDisplayTopBar pins this title, so later page titles no longer replace it.
		isDisplayTopBar = true;
		showTitle();
	}

	/** 打开地址：无网络或地址为空时显示失败面板 */
	public void loadUrl(String url) {
		if (appView == null) {
			// loadUrl builds the page itself on first use, so it also works before init.
			init();
		}
		if (TextUtils.isEmpty(url)) {
			showError("页面地址为空");
			return;
		}
		// Stored before the network check, so reload can retry this URL when the web view has none
		// yet.
		launchUrl = url;
		// file: URLs load offline; every other URL needs a network connection.
		if (!CommonUtil.isNetworkAvailable(this) && !url.startsWith("file:")) {
			showError("网络不可用，请检查网络后重试");
			return;
		}
		errorPanel.setVisibility(View.GONE);
		appView.loadUrlIntoView(url, false);
	}

	private void showError(String message) {
		if (errorPanel == null) {
			return;
		}
		TextView tv = (TextView) errorPanel.findViewById(ResUtil.getResofR(this).getId("cordova_error_text"));
		tv.setText(message);
		errorPanel.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			goBackOrFinish();
		} else if (v == btnClose) {
			finish();
		} else if (v == btnServiceInfo) {
			showServiceInfo();
		} else if (v == btnCollect) {
			collect();
		} else if (v == btnShare) {
			share();
		} else if (v == tvSuperNav) {
			// Marked as in the zone before loading so updateControls hides the link at once;
			// onPageFinished recomputes the flag from the URL that actually loaded.
			superState = true;
			loadUrl(serviceSuperUrl);
			updateControls();
		} else if (v == btnComment) {
			comment();
		} else if (v == btnZan) {
			zan();
		} else if (v.getId() == ResUtil.getResofR(this).getId("cordova_btn_reload")) {
			String url = appView.getUrl();
			// Retries the web view's current URL, or launchUrl when a failed load left none.
			loadUrl(TextUtils.isEmpty(url) ? launchUrl : url);
		}
	}

	private void goBackOrFinish() {
		if (appView != null && appView.canGoBack()) {
			appView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps back through web history first; only when there is no history does
		// the default handling finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && appView != null && appView.canGoBack()) {
			appView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showServiceInfo() {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(serviceProvider)) {
			sb.append("服务提供商：").append(serviceProvider);
		}
		if (!TextUtils.isEmpty(mServiceTel)) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append("联系电话：").append(mServiceTel);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(activityTitle).setMessage(sb)
				.setNegativeButton("关闭", null);
		if (!TextUtils.isEmpty(mServiceTel)) {
			// The call button is added only when a phone number exists.
			builder.setPositiveButton("拨打电话", (dialog, which) -> dial(mServiceTel));
		}
		builder.show();
	}

	private void dial(String tel) {
		try {
			// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
			// the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
		} catch (ActivityNotFoundException e) {
			DialogUtil.toast(this, "无法拨打电话");
		}
	}

	// ---------------- 分享 ----------------

	/** 专区页分享专区；否则分享 intent 给的内容，缺省用资讯标题、页面标题和当前地址 */
	protected void share() {
		String title;
		String url;
		String content;
		String image;
		if (superState) {
			title = TextUtils.isEmpty(serviceSuperNav) ? activityTitle : serviceSuperNav;
			url = serviceSuperUrl;
			content = serviceSuperShareDes;
			image = serviceSuperImage;
		} else {
			// Uses the first non-empty value among the intent title, article title, fixed title
			// and page title, or "" if all are empty.
			title = firstNonEmpty(sharedTitle, ziXunBiaoTi, activityTitle, pageTitle);
			url = sharedUrl;
			// With no intent URL, sharedTag true falls back to the current page's URL; sharedTag
			// false leaves the URL empty.
			if (TextUtils.isEmpty(url) && sharedTag && appView != null) {
				url = appView.getUrl();
			}
			content = sharedContent;
			image = sharedImage;
		}
		// The board is told whether a link exists. A null image is passed as "".
		boolean fromInfo = !TextUtils.isEmpty(url);
		CustomShareBoard board = new CustomShareBoard(this, fromInfo);
		board.setSharedContent(title, url, content, image == null ? "" : image);
		board.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private static String firstNonEmpty(String... values) {
		for (String v : values) {
			if (!TextUtils.isEmpty(v)) {
				return v;
			}
		}
		return "";
	}

	// ---------------- 收藏 ----------------

	/** 收藏对象：服务ID，否则资讯ID；都没有时不能收藏 */
	private String collectTarget() {
		// When both ids are set, the service id wins over the article id.
		if (!TextUtils.isEmpty(mServiceId)) {
			return mServiceId;
		}
		return TextUtils.isEmpty(zanContentId) ? null : zanContentId;
	}

	private String ticket() {
		return SpUtils.getStringToSp(this, "current_access_ticket");
	}

	private String areaId() {
		return SpUtils.getStringToSp(this, "selected_city_code");
	}

	private void queryCollected() {
		// Only services are queried, and only when a ticket exists, so an article's collect state
		// starts as not collected.
		if (isHideCollect || TextUtils.isEmpty(mServiceId) || ticket().isEmpty()) {
			return;
		}
		UserProxy.getInstance(this).isServiceCollected(mServiceId, areaId(), ticket(), new CollectCallback(true, true));
	}

	private void collect() {
		String target = collectTarget();
		if (target == null) {
			return;
		}
		// Logged in means both a stored ticket and an active account. Otherwise login starts, and
		// onActivityResult repeats this collect afterwards.
		if (ticket().isEmpty() || AccountsDbAdapter.getInstance(this).getActiveAccount() == null) {
			toLogin(REQUEST_LOGIN_COLLECT);
			return;
		}
		if (!TextUtils.isEmpty(mServiceId)) {
			// Toggles from the current state. The new state is applied only when the success
			// callback arrives.
			if (collected) {
				UserProxy.getInstance(this).cancelCollection(mServiceId, areaId(), ticket(), new CollectCallback(false, false));
			} else {
				UserProxy.getInstance(this).collectionService(mServiceId, areaId(), ticket(), new CollectCallback(false, true));
			}
		} else {
			// The server gets "1" to collect and "0" to cancel; want is final so the callback can
			// use it.
			final boolean want = !collected;
			ServiceProxy.getInstance(this).doCollection(ticket(), target, want ? "1" : "0", new ServiceProxy.ServiceCallback() {
				@Override
				public void onSuccess(String data) {
					runOnUiThread(() -> setCollected(want, want ? "收藏成功" : "已取消收藏"));
				}

				@Override
				public void onFailed(int errCode) {
					runOnUiThread(() -> DialogUtil.toast(CordovaActivity.this, "操作失败，请稍后再试"));
				}
			});
		}
	}

	private void setCollected(boolean value, String message) {
		collected = value;
		updateControls();
		if (message != null) {
			DialogUtil.toast(this, message);
		}
	}

	/** 服务收藏的回答：query 为查询（回答是 "true"/"false"），否则 want 为操作后的状态 */
	private class CollectCallback implements UserProxy.VertifyLoginCallback {
		private final boolean query;
		private final boolean want;

		CollectCallback(boolean query, boolean want) {
			this.query = query;
			this.want = want;
		}

		@Override
		public void onSuccess(String result) {
			runOnUiThread(() -> {
				if (query) {
					// A query reply of "true" in any case, or "1", means collected; anything else,
					// including null, means not collected.
					setCollected("true".equalsIgnoreCase(result) || "1".equals(result), null);
				} else {
					setCollected(want, want ? "收藏成功" : "已取消收藏");
				}
			});
		}

		@Override
		public void onFailed(String result) {
			// A failed query is silent and leaves the button unchanged; only a failed collect or
			// cancel shows a toast.
			if (!query) {
				runOnUiThread(() -> DialogUtil.toast(CordovaActivity.this, "操作失败，请稍后再试"));
			}
		}
	}

	private void toLogin(int requestCode) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("TO_LOGIN", true);
		startActivityForResult(intent, requestCode);
	}

	// ---------------- 评论 ----------------

	/** 评论对象：服务（服务评价），否则资讯 */
	private String commentTarget() {
		if (!TextUtils.isEmpty(mServiceId)) {
			return mServiceId;
		}
		return TextUtils.isEmpty(zanContentId) ? null : zanContentId;
	}

	private void comment() {
		UserModel user = AccountsDbAdapter.getInstance(this).getActiveAccount();
		if (user == null || ticket().isEmpty()) {
			toLogin(REQUEST_LOGIN_COMMENT);
			return;
		}
		final EditText input = new EditText(this);
		input.setHint("说点什么吧");
		input.setMinLines(3);
		// The send button passes the raw text; sendComment trims it and checks it.
		new AlertDialog.Builder(this).setTitle("发表评论").setView(input)
				.setNegativeButton("取消", null)
				.setPositiveButton("发表", (dialog, which) -> sendComment(input.getText().toString()))
				.show();
	}

	private void sendComment(String content) {
		// Whitespace-only input such as "  " trims to "" and only shows a toast.
		content = content == null ? "" : content.trim();
		if (content.isEmpty()) {
			DialogUtil.toast(this, "评论内容不能为空");
			return;
		}
		UserModel user = AccountsDbAdapter.getInstance(this).getActiveAccount();
		String nickname = user == null ? "" : user.getmNickname();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		params.put("nickname", nickname);
		BaseCommentCallback cb = new BaseCommentCallback();
		// Service comments go to ServiceAgent with the ticket as a separate argument. Article
		// comments go to VoiceInformationAgent with the ticket and city code inside the params.
		if (!TextUtils.isEmpty(mServiceId)) {
			params.put("serviceId", mServiceId);
			params.put("evaluateContent", content);
			new ServiceAgent().commitVoiceInfoArticlComment(cb, params, ticket());
		} else {
			params.put("articleId", zanContentId);
			params.put("token", ticket());
			params.put("v_code", areaId());
			new VoiceInformationAgent().commitVoiceInfoArticlComment(cb, params);
		}
	}

	private class BaseCommentCallback implements com.zalneno.smw.serveragent.BaseAgent.AgentCallback {
		@Override
		public void onObjectReceived(int status, JSONObject obj) {
			JSONObject head = obj == null ? null : obj.optJSONObject("head");
			// Counts as success only when the status is 200 and the head's rtnCode equals
			// "000000"; a null body or head counts as failure.
			final boolean ok = status == 200 && head != null && "000000".equals(head.optString("rtnCode"));
			runOnUiThread(() -> DialogUtil.toast(CordovaActivity.this, ok ? "评论成功" : "评论失败，请稍后再试"));
		}
	}

	// ---------------- 点赞 ----------------

	private String zanCacheKey() {
		UserModel user = AccountsDbAdapter.getInstance(this).getActiveAccount();
		// Liked ids are cached per user; with no active account, one shared key is used.
		return user == null ? "cache_collection_ids" : "cache_collection_ids_" + user.getmUserid();
	}

	/** 点赞：计数加一、记入本机已赞列表（资讯列表据此显示已赞），再告诉服务端 */
	private void zan() {
		// A second tap after a like, or a missing article id, does nothing. updateControls also
		// disables the button once liked.
		if (isZaned || TextUtils.isEmpty(zanContentId)) {
			return;
		}
		// The like shows at once, before the server replies; the failure callback only logs.
		isZaned = true;
		zanCount++;
		updateControls();
		CacheHelper cache = new CacheHelper(this, zanCacheKey());
		Gson gson = new Gson();
		List<String> ids = null;
		// The cache holds a JSON array of ids. An empty cache starts a new list, and an id already
		// present is not added twice; for example ["7"] plus 9 becomes ["7","9"].
		if (!TextUtils.isEmpty(cache.getValue())) {
			Type type = new TypeToken<ArrayList<String>>() {
			}.getType();
			ids = gson.fromJson(cache.getValue(), type);
		}
		if (ids == null) {
			ids = new ArrayList<String>();
		}
		if (!ids.contains(zanContentId)) {
			ids.add(zanContentId);
		}
		cache.setValue(gson.toJson(ids));
		cache.save();
		ServiceProxy.getInstance(this).doZan(ticket(), zanContentId, "1", new ServiceProxy.ServiceCallback() {
			@Override
			public void onSuccess(String data) {
			}

			@Override
			public void onFailed(int errCode) {
				Log.w(TAG, "doZan failed: " + errCode);
			}
		});
	}

	// ---------------- 生命周期 ----------------

	@Override
	protected void onResume() {
		super.onResume();
		// Stamped on every resume, so a page that is paused and resumed records a separate view
		// each time.
		entryTime = System.currentTimeMillis();
		if (appView != null) {
			// The second argument tells the web view whether a plugin is waiting for an activity
			// result.
			appView.handleResume(keepRunning, activityResultCallback != null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (appView != null) {
			// The web view keeps running while paused if KeepRunning is set or a plugin is waiting
			// for a result.
			appView.handlePause(keepRunning || activityResultCallback != null);
		}
		recordPageView();
	}

	/** 页面统计：按来源记一次浏览，NOSTATIS 或没有来源时不记 */
	private void recordPageView() {
		// entryTime 0 means this visit was already recorded.
		if (sourceType == null || sourceType == SOURCETYPE.NOSTATIS || entryTime == 0) {
			return;
		}
		String menuCode;
		String menuName;
		String resCode;
		// After the early return only AD is left, and it takes the default branch.
		switch (sourceType) {
		case SERVICE:
			menuCode = "m0522";
			menuName = "APP_服务_" + firstNonEmpty(activityTitle, pageTitle);
			resCode = mServiceId == null ? "" : mServiceId;
			break;
		case NEWS:
			menuCode = "m0101";
			menuName = "APP_资讯_" + firstNonEmpty(sharedTitle, ziXunBiaoTi, pageTitle);
			resCode = zanContentId == null ? "" : zanContentId;
			break;
		default:
			menuCode = "m01";
			menuName = "APP_广告_" + firstNonEmpty(activityTitle, sharedTitle, pageTitle);
			resCode = "";
			break;
		}
		UserModel user = AccountsDbAdapter.getInstance(this).getActiveAccount();
		StatisticProxy.getInstance().onPageViews(this, menuCode, areaId(), CommonUtil.getVersion(this), resCode,
				user == null ? "" : user.getmUserid(), menuName, getClass().getSimpleName(), entryTime);
		// Reset so a second onPause without a resume in between records nothing.
		entryTime = 0;
	}

	@Override
	protected void onDestroy() {
		if (appView != null) {
			// Loading is stopped and the view is detached from its parent before destroy is
			// called.
			appView.stopLoading();
			ViewGroup parent = (ViewGroup) appView.getParent();
			if (parent != null) {
				parent.removeView(appView);
			}
			appView.destroy();
		}
		// shutdown lets tasks already submitted finish but takes no new ones.
		threadPool.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results are routed in order: the file chooser first, then the login requests, then the
		// plugin that asked for a result.
		if (requestCode == REQUEST_FILE_CHOOSER) {
			if (fileCallback != null) {
				// parseResult turns the chooser's result into a Uri[] or null. The callback is
				// then cleared so it is answered only once.
				fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
				fileCallback = null;
			}
			return;
		}
		if (requestCode == REQUEST_LOGIN_COLLECT || requestCode == REQUEST_LOGIN_COMMENT) {
			// Login is checked again from stored state rather than from resultCode, so backing out
			// of the login screen leaves the action undone.
			boolean loggedIn = !ticket().isEmpty() && AccountsDbAdapter.getInstance(this).getActiveAccount() != null;
			if (loggedIn) {
				if (requestCode == REQUEST_LOGIN_COLLECT) {
					// The state query and the collect request are both sent asynchronously, one
					// right after the other.
					queryCollected();
					collect();
				} else {
					comment();
				}
			}
			return;
		}
		CordovaPlugin callback = activityResultCallback;
		// Cleared before dispatch, so a callback registered during the plugin's own handler is not
		// wiped out.
		activityResultCallback = null;
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, intent);
		}
	}

	// ---------------- CordovaInterface ----------------

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		// Only one plugin is remembered at a time; a newer request replaces the older callback.
		activityResultCallback = command;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		activityResultCallback = plugin;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/** "exit" 关闭页面，"title" 设置标题 */
	@Override
	public Object onMessage(String id, Object data) {
		if ("exit".equals(id)) {
			finish();
		} else if ("title".equals(id) && data != null) {
			setWebTitle(data.toString());
		}
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	// ---------------- 网页回调 ----------------

	/** 进度与失败面板、专区状态、电话等外部链接 */
	private class PageClient extends CordovaWebViewClient {

		PageClient(CordovaInterface cordova, CordovaWebView view) {
			super(cordova, view);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel, mailto and sms links open outside the web view, and tel opens the dialer. These
			// links are consumed even when no app can handle them.
			if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("sms:")) {
				try {
					startActivity(new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					LOG.e(TAG, "Error loading url " + url + ": " + e);
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
			// The page is in the zone when the zone is enabled and the loaded URL starts with the
			// zone URL; for zone URL Z, a page at Z followed by a path counts.
			superState = superZoneOpen && !TextUtils.isEmpty(serviceSuperUrl) && url != null
					&& url.startsWith(serviceSuperUrl);
			updateControls();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any reported load error shows the error panel and hides the progress bar.
			showError("页面加载失败");
		}
	}

	/** 进度、网页标题与选择文件 */
	private class PageChromeClient extends CordovaChromeClient {

		PageChromeClient(CordovaInterface cordova, CordovaWebView view) {
			super(cordova, view);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// 没有 <title> 的网页报的是地址，不当标题
			if (title == null || title.contains("://") || title.equals(view.getUrl())) {
				return;
			}
			pageTitle = title;
			showTitle();
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// A chooser request that is still pending is answered with null first, so the earlier
			// request is not left without an answer.
			if (fileCallback != null) {
				fileCallback.onReceiveValue(null);
			}
			fileCallback = filePathCallback;
			try {
				// Uses the activity's own request code, so onActivityResult sends the result back
				// here and not to a plugin.
				CordovaActivity.this.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
			} catch (ActivityNotFoundException e) {
				// Returning false tells the WebView this callback will not be invoked.
				fileCallback = null;
				return false;
			}
			return true;
		}
	}
}
