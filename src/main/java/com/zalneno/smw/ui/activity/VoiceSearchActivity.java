/*
 * Runs a service search screen whose state changes all pass through mHandler on the main looper:
 * listening starts and stops the ripple, and an unavailable speech service switches to a text
 * input panel whose text goes to search. search sends the keyword to ServiceProxy, SearchCallback
 * posts the parsed reply back as MSG_RESULT, and showResult fills the list. Tapping a result runs
 * handleClickedListener, which opens the service, asks for login or offers real-name verification
 * depending on the service's access level. onDestroy clears queued messages so none touch views
 * afterwards.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.listener.CallbackContext;
import com.zalneno.smw.listener.CallbackManager;
import com.zalneno.smw.model.SearchResultListResponse;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.adapter.SearchRecommandAdapter;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.widget.RippleBackground;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;

/**
 * 语音搜索：点话筒开始聆听（波纹），说出的话作为关键字搜索服务；语音服务不可用时改为输入关键字。
 * 首次进入时提示文字轮流显示示例说法。结果项按访问权限打开服务页（需登录的先登录，
 * 登录后经 CallbackManager 回到 handleClickedListener）。
 * <p>
 * mHandler 的消息：2 换下一条示例，3 显示当前关键字，4 开始聆听，5 停止聆听，
 * 6 语音不可用改为输入，7 搜索结果到达。
 */
public class VoiceSearchActivity extends BaseActivity {

	/**
	 * Example phrases cycled by getTint; the index wraps with a modulo, so the sixth call shows
	 * the first phrase again.
	 */
	private static final String[] TINTS = { "“公积金查询”", "“违章查询”", "“医院挂号”", "“天气预报”", "“社保查询”" };

	static final int MSG_NEXT_TINT = 2;
	static final int MSG_SHOW_KEYWORD = 3;
	static final int MSG_START_LISTEN = 4;
	static final int MSG_STOP_LISTEN = 5;
	static final int MSG_NO_SPEECH = 6;
	static final int MSG_RESULT = 7;

	/** 还没有搜索过：提示文字轮流显示示例 */
	boolean firstEntry = true;
	TextView et_search_tint;
	TextView et_search_sub_tint;
	/** 淡出（结束时由 VoiceSearchAnimationListener 换字）与淡入 */
	Animation animation1;
	Animation animation2;
	RippleBackground rippleBackground;
	/**
	 * Bound to the main looper so the search callback, whatever thread it runs on, only changes
	 * views here.
	 */
	final Handler mHandler = new Handler(Looper.getMainLooper(), this::handleVoiceMessage);

	private int tintIndex;
	private String keyword = "";
	private View inputPanel;
	private EditText etInput;
	private ListView resultList;
	private TextView tvNoResult;
	private SearchRecommandAdapter adapter;
	private final Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("voice_search_activity"));
		et_search_tint = (TextView) findViewById(res.getId("voice_tint"));
		et_search_sub_tint = (TextView) findViewById(res.getId("voice_sub_tint"));
		rippleBackground = (RippleBackground) findViewById(res.getId("voice_ripple"));
		inputPanel = findViewById(res.getId("voice_input_panel"));
		etInput = (EditText) findViewById(res.getId("voice_input"));
		resultList = (ListView) findViewById(res.getId("voice_result_list"));
		tvNoResult = (TextView) findViewById(res.getId("voice_no_result"));
		ImageView toggle = (ImageView) findViewById(res.getId("voice_toggle"));
		ImageView close = (ImageView) findViewById(res.getId("voice_close"));

		toggle.setOnClickListener(new VoiceSearchToggleClickListener(this));
		close.setOnClickListener(new VoiceSearchCloseClickListener(this));
		findViewById(res.getId("voice_search_btn")).setOnClickListener(v -> search(etInput.getText().toString()));
		etInput.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				search(etInput.getText().toString());
				return true;
			}
			return false;
		});

		adapter = new SearchRecommandAdapter(this, false, 1);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(this::onResultClick);

		animation1 = new AlphaAnimation(1f, 0f);
		animation1.setDuration(400);
		animation1.setAnimationListener(new VoiceSearchAnimationListener(this));
		animation2 = new AlphaAnimation(0f, 1f);
		animation2.setDuration(400);

		et_search_sub_tint.setText(getTint());
		// The first example is shown at once; after 3 seconds the fade-out starts, and its
		// listener swaps the text.
		mHandler.sendEmptyMessageDelayed(MSG_NEXT_TINT, 3 * 1000);
	}

	/** 下一条示例说法 */
	String getTint() {
		// E.g. with tintIndex 7, 7 % 5 = 2 picks the third phrase, then the index becomes 8.
		String tint = "您可以说：" + TINTS[tintIndex % TINTS.length];
		tintIndex++;
		return tint;
	}

	/** 语音识别服务是否可用（讯飞工具未建立时不可用） */
	private boolean speechAvailable() {
		return SpeechUtility.getUtility() != null;
	}

	private boolean handleVoiceMessage(Message msg) {
		switch (msg.what) {
		case MSG_NEXT_TINT:
			// After the first search firstEntry is false, so a tint message already queued no
			// longer restarts the fade.
			if (firstEntry) {
				et_search_sub_tint.startAnimation(animation1);
			}
			break;
		case MSG_SHOW_KEYWORD:
			et_search_sub_tint.setText(keyword);
			break;
		case MSG_START_LISTEN:
			rippleBackground.startRippleAnimation();
			et_search_tint.setText("正在聆听，请说出您要找的服务");
			// Without a speech service the ripple runs for 800 ms, then MSG_NO_SPEECH switches to
			// the input panel.
			if (!speechAvailable()) {
				mHandler.sendEmptyMessageDelayed(MSG_NO_SPEECH, 800);
			}
			break;
		case MSG_STOP_LISTEN:
			// Stopping within those 800 ms cancels the pending switch to text input.
			mHandler.removeMessages(MSG_NO_SPEECH);
			rippleBackground.stopRippleAnimation();
			et_search_tint.setText("点击话筒，说出您要找的服务");
			break;
		case MSG_NO_SPEECH:
			rippleBackground.stopRippleAnimation();
			et_search_tint.setText("语音服务暂不可用，请输入您要找的服务");
			inputPanel.setVisibility(View.VISIBLE);
			etInput.requestFocus();
			break;
		case MSG_RESULT:
			showResult((SearchResultListResponse) msg.obj);
			break;
		default:
			// Unknown codes return false so the Handler falls back to its own handleMessage.
			return false;
		}
		return true;
	}

	/** 以关键字搜索服务（语音识别出的话或输入的文字） */
	void search(String text) {
		// Null and surrounding spaces are removed first, so a blank entry only shows a toast and
		// sends nothing.
		text = text == null ? "" : text.trim();
		if (text.isEmpty()) {
			DialogUtil.toast(this, "请输入要找的服务");
			return;
		}
		keyword = text;
		// Ends the example rotation: the flag, the queued tint message and any running fade are
		// all stopped so the keyword stays put.
		firstEntry = false;
		mHandler.removeMessages(MSG_NEXT_TINT);
		et_search_sub_tint.clearAnimation();
		mHandler.sendEmptyMessage(MSG_SHOW_KEYWORD);
		et_search_tint.setText("正在搜索…");
		// The access value and city code come from shared preferences; the fourth argument is the
		// fixed string 1.
		String ticket = SpUtils.getStringToSp(this, "current_access_ticket");
		String cityCode = SpUtils.getStringToSp(this, "selected_city_code");
		ServiceProxy.getInstance(this).VoiceSearchService(ticket, text, cityCode, "1", new SearchCallback());
	}

	private class SearchCallback implements ServiceProxy.ServiceCallback {
		@Override
		public void onSuccess(String data) {
			// An empty reply becomes null, which showResult treats like a failure.
			SearchResultListResponse resp = TextUtils.isEmpty(data) ? null
					: gson.fromJson(data, SearchResultListResponse.class);
			mHandler.obtainMessage(MSG_RESULT, resp).sendToTarget();
		}

		@Override
		public void onFailed(int errCode) {
			mHandler.obtainMessage(MSG_RESULT, null).sendToTarget();
		}
	}

	private void showResult(SearchResultListResponse resp) {
		List<ServiceInfo> services = resp == null || resp.serviceList == null ? new ArrayList<ServiceInfo>()
				: resp.serviceList;
		// remove(null) drops one null per call and returns false when none is left, so the loop
		// strips every null item; it edits the reply's own list.
		while (services.remove(null)) {
			// 去掉空项
		}
		adapter.setServiceList(services);
		adapter.notifyDataSetChanged();
		// An empty list, from a failure or no match, shows the no-result view and quotes the
		// keyword, e.g. 没有找到“社保”相关的服务.
		tvNoResult.setVisibility(services.isEmpty() ? View.VISIBLE : View.GONE);
		et_search_tint.setText(services.isEmpty() ? "没有找到“" + keyword + "”相关的服务" : "为您找到以下服务");
	}

	private void onResultClick(AdapterView<?> parent, View view, int position, long id) {
		handleClickedListener((ServiceInfo) adapter.getItem(position));
	}

	/**
	 * 按访问权限打开服务：1 直接打开，2 需登录，3、4 需登录且通过实名认证；其它值不处理。
	 * 登录返回时由 CallbackContext 再调到这里。
	 */
	public void handleClickedListener(ServiceInfo entity) {
		if (entity == null) {
			return;
		}
		UserModel userModel = AccountsDbAdapter.getInstance(this).getActiveAccount();
		int accessAuthority;
		try {
			// A null or non-numeric accessAuthority makes parseInt throw, and such services are
			// opened as level 1.
			accessAuthority = Integer.parseInt(entity.accessAuthority);
		} catch (NumberFormatException e) {
			accessAuthority = 1;
		}
		switch (accessAuthority) {
		case 1:
			toPluginActivity(entity, userModel);
			break;
		case 2:
			if (userModel == null) {
				toLoginActivity(entity);
			} else {
				toPluginActivity(entity, userModel);
			}
			break;
		case 3:
		case 4:
			if (userModel == null) {
				toLoginActivity(entity);
			} else if (isRealName(userModel.getmLevel())) {
				toPluginActivity(entity, userModel);
			} else {
				DialogUtil.confirm(this, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去",
						v -> toRealNameFragment(), null);
			}
			break;
		default:
			break;
		}
	}

	private static boolean isRealName(String level) {
		// A null level counts as not verified; otherwise the level must equal one of six codes,
		// ignoring case.
		if (level == null) {
			return false;
		}
		return level.equalsIgnoreCase("0201") || level.equalsIgnoreCase("02") || level.equalsIgnoreCase("0203")
				|| level.equalsIgnoreCase("0204") || level.equalsIgnoreCase("0205") || level.equalsIgnoreCase("03");
	}

	private void toRealNameFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("RealNameFragment");
		ft.replace(ResUtil.getResofR(this).getId("fragment_container"), new RealNameFragment());
		// Allowing state loss keeps the commit from throwing if it runs from the dialog after the
		// activity state was saved.
		ft.commitAllowingStateLoss();
	}

	private void toLoginActivity(ServiceInfo entity) {
		// The callback id is the current time plus 0 to 9999, in hex, e.g. 1000 + 255 = 1255 gives
		// 4e7.
		String callbackId = Long.toHexString(System.currentTimeMillis() + (long) (10000 * Math.random()));
		CallbackContext<ServiceInfo, VoiceSearchActivity> callbackContext = new CallbackContext<ServiceInfo, VoiceSearchActivity>(
				callbackId, entity, this);
		// The saved context holds the clicked service and this activity; LoginActivity gets only
		// the key, and after login the context leads back to handleClickedListener.
		String key = CallbackManager.getInstance().saveCallbackContext(callbackContext);
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("LOGIN_CALLBACK_KEY", key);
		startActivity(intent);
	}

	private void toPluginActivity(ServiceInfo entity, UserModel userModel) {
		// The top-up service goes to LoadActivity without a URL or a login check.
		if ("充值".equals(entity.serviceName)) {
			startActivity(new Intent(this, LoadActivity.class));
			return;
		}
		String url = entity.serviceUrl;
		// For 药品快送 the URL u becomes u?from=12, then u?from=12&phone=<mobile> when the user has a
		// mobile number; a null URL is left alone.
		if ("药品快送".equals(entity.serviceName) && url != null) {
			url = url + "?from=12";
			if (userModel != null && !TextUtils.isEmpty(userModel.getmMobileNum())) {
				url = url + "&phone=" + userModel.getmMobileNum();
			}
		}
		Intent intent = new Intent(this, PluginActivity.class);
		intent.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.SERVICE.ordinal());
		intent.putExtra("url", url);
		intent.putExtra("title", entity.serviceName);
		intent.putExtra("serviceid", entity.serviceId);
		intent.putExtra("service_tel", entity.serviceTel);
		intent.putExtra("service_provider", entity.serviceProvider);
		intent.putExtra("is_micro_topic", false);
		intent.putExtra("display_top_bar", false);
		intent.putExtra("is_hide_comment", false);
		// The right-hand button is hidden only when the configured city is XUZHOU.
		intent.putExtra("is_hide_right", AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU);
		intent.putExtra("shared_tag", true);
		intent.putExtra("shared_url", url);
		intent.putExtra("shared_title", entity.serviceName);
		intent.putExtra("shared_content", entity.serviceDescription);
		intent.putExtra("shared_image", ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + entity.serviceImage);
		intent.putExtra("superState", "1".equals(entity.superState));
		intent.putExtra("serviceSuperUrl", entity.serviceSuperUrl);
		intent.putExtra("serviceSuperImage", entity.serviceImage);
		intent.putExtra("serviceSuperNav", entity.serviceSuperNav);
		intent.putExtra("serviceSuperShareDes", entity.serviceSuperShareDes);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Drops queued tints, results and the delayed input switch so none run on a destroyed
		// screen.
		mHandler.removeCallbacksAndMessages(null);
		rippleBackground.stopRippleAnimation();
		super.onDestroy();
	}
}
