/*
 * Shows the user's question channels as the pages of ChannelPagerActivity and offers a publish
 * button. Channels come from local storage through ContentCustomizedFragment. When none are stored
 * they are fetched from VoiceProxy, saved, and passed through mHandler to the main thread.
 * setChannels copies them into the static mChannelList and clears the QuestionFragmentFactory
 * cache before showChannels, since createFragments builds its pages from the factory and not from
 * its argument. The static list and the cache are cleared again in onDestroy.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.QuestionFragmentFactory;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答“更多”页：用户选择的问答栏目（本地没有时向服务器请求），每个栏目一页 QuestionBaseFragment；
 * 右上角发布问题（需登录）。
 */
public class QuestionListActivity extends ChannelPagerActivity {

	/**
	 * 当前显示的栏目，QuestionFragmentFactory.getListFragments() 按它建立页面；页面关闭时置空
	 */
	public static List<ChannelItem> mChannelList;

	private static final int MSG_CHANNELS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The right button is the publish entry handled by onRightButtonClicked.
		rightImageButton.setVisibility(View.VISIBLE);
		List<ChannelItem> items = ContentCustomizedFragment.getChannelList(this, false);
		if (items == null || items.isEmpty()) {
			requestChannels();
		} else {
			setChannels(items);
		}
	}

	@Override
	protected String getDefaultTitle() {
		return "问答";
	}

	/**
	 * 本地没有已选栏目时，向服务器请求问答栏目，保存后显示
	 */
	private void requestChannels() {
		// userId stays null when nobody is logged in; the request still goes out with the device
		// id and the saved city code.
		String userId = null;
		UserModel activeUser = AccountsDbAdapter.getInstance(this).getActiveAccount();
		if (activeUser != null) {
			userId = activeUser.getmUserid();
		}
		String areaId = SpUtils.getStringToSp(this, "selected_city_code");
		VoiceProxy.getInstance(this).getQuestionChannelInfo(userId, CommonUtil.getDeviceID(this), areaId,
				new BaseProxy.DefaultRequestCallback() {
					@Override
					public void onSuccess(String data) {
						// The callback data is a bare array, so it is wrapped as {"body": ...} to
						// reuse ChannelItemResponse.
						ChannelItemResponse resp = new Gson().fromJson("{\"body\":" + data + "}",
								ChannelItemResponse.class);
						if (resp != null && resp.body != null) {
							// Saved before posting, so the next visit takes the local path in
							// onCreate and skips the request.
							ContentCustomizedFragment.saveChoosen(resp.body, false, QuestionListActivity.this);
							ContentCustomizedFragment.addSelf(QuestionListActivity.this, resp.body);
							mHandler.obtainMessage(MSG_CHANNELS, resp.body).sendToTarget();
						}
					}

					@Override
					public void onFail(String errCode, String errMsg) {
						// A null payload signals failure, and handleMessage turns it into a toast.
						mHandler.obtainMessage(MSG_CHANNELS, null).sendToTarget();
					}
				});
	}

	/**
	 * Handler() binds to the looper of the thread that creates the activity, the main thread, so
	 * setChannels runs there whatever thread the proxy calls back on.
	 */
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the page started finishing are dropped.
			if (isFinishing()) {
				return;
			}
			if (msg.obj != null) {
				setChannels((List<ChannelItem>) msg.obj);
			} else {
				DialogUtil.toast(QuestionListActivity.this, "栏目加载失败，请稍后重试");
			}
		}
	};

	private void setChannels(List<ChannelItem> items) {
		// A copy, so later changes to the caller's list do not change the pages.
		mChannelList = new ArrayList<ChannelItem>(items);
		// 缓存中的 fragment 可能还在别的页面里，这里重新建立
		QuestionFragmentFactory.clearCache();
		showChannels(mChannelList);
	}

	@Override
	protected List<Fragment> createFragments(List<ChannelItem> channelItems) {
		// Ignores channelItems; the factory builds the pages from mChannelList.
		return QuestionFragmentFactory.getListFragments();
	}

	/**
	 * 发布问题：未登录先登录
	 */
	@Override
	protected void onRightButtonClicked() {
		UserModel userModel = AccountsDbAdapter.getInstance(this).getActiveAccount();
		if (userModel == null) {
			Intent intent;
			// In the SCHOOL city setting, a different login page is opened.
			if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
				intent = new Intent(this, SchoolLoginActivity.class);
			} else {
				intent = new Intent(this, LoginActivity.class);
			}
			startActivity(intent);
		} else {
			VoicePublicFragment vpf = VoicePublicFragment.getInstance();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Added to the back stack so Back returns to the channel pages.
			ft.addToBackStack("VoiceFragment");
			ft.replace(ResUtil.getResofR(this).getId("fragment_container"), vpf);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onDestroy() {
		mChannelList = null;
		QuestionFragmentFactory.clearCache();
		super.onDestroy();
	}
}
