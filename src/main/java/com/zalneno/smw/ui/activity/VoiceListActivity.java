/*
 * Chooses the channels for a pager of information pages and passes them to showChannels, where
 * createFragments makes one page per channel. A notice launch uses one channel built on the spot.
 * Otherwise the saved list is used, and the server is asked only when that list is null or empty.
 * Server results go through mHandler, and a failed or empty result falls back to one city channel.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.zalneno.smw.business.voice.VoiceConstant;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.VoiceInformationFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯“更多”页：每个资讯栏目一页 VoiceInformationFragment。
 * 带 FROM_NOTICE 时只显示本城市的头条通知频道（城市代码_zytz）；否则显示用户选择的资讯栏目，
 * 本地没有时向服务器请求。
 */
public class VoiceListActivity extends ChannelPagerActivity {

	/**
	 * Sole message type; its obj holds the server's channel list or null.
	 */
	private static final int MSG_CHANNELS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String cityId = SpUtils.getStringToSp(this, "selected_city_code");
		// Notice launch: one channel named by the city code plus _zytz, e.g. city code C gives
		// C_zytz.
		if (getIntent().getBooleanExtra("FROM_NOTICE", false)) {
			ChannelItem notice = new ChannelItem();
			notice.channelId = "0";
			notice.channelName = cityId + "_zytz";
			notice.channelTitle = getDefaultTitle();
			List<ChannelItem> items = new ArrayList<ChannelItem>();
			items.add(notice);
			showChannels(items);
		} else {
			List<ChannelItem> items = ContentCustomizedFragment.getChannelList(this, true);
			if (items == null || items.isEmpty()) {
				requestChannels(cityId);
			} else {
				showChannels(items);
			}
		}
	}

	@Override
	protected String getDefaultTitle() {
		return getIntent().getBooleanExtra("FROM_NOTICE", false) ? "市民头条" : "资讯";
	}

	private void requestChannels(String areaId) {
		String userId = null;
		UserModel activeUser = AccountsDbAdapter.getInstance(this).getActiveAccount();
		if (activeUser != null) {
			userId = activeUser.getmUserid();
		}
		VoiceProxy.getInstance(this).getChannelInfo(userId, CommonUtil.getDeviceID(this), areaId,
				VoiceConstant.SIZE_NO, areaId + "_myvoice", new BaseProxy.DefaultRequestCallback() {
					@Override
					public void onSuccess(String json) {
						List<ChannelItem> items = null;
						if (json != null && json.length() > 0) {
							// The answer is a bare JSON array, so it is wrapped as the body field
							// to let Gson fill ChannelItemResponse.body.
							ChannelItemResponse resp = new Gson().fromJson("{\"body\":" + json + "}",
									ChannelItemResponse.class);
							if (resp != null && resp.body != null && resp.body.size() > 0) {
								// Saving a non-empty answer lets later opens get it from
								// getChannelList and skip this request.
								ContentCustomizedFragment.saveChoosen(resp.body, true, VoiceListActivity.this);
								items = resp.body;
							}
						}
						// items stays null unless the answer held channels; the handler then
						// builds the fallback channel.
						mHandler.obtainMessage(MSG_CHANNELS, items).sendToTarget();
					}

					@Override
					public void onFail(String errCode, String errMsg) {
						mHandler.obtainMessage(MSG_CHANNELS, null).sendToTarget();
					}
				});
	}

	/**
	 * 请求不到栏目时显示本城市的资讯频道
	 */
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The request can finish after the user has left; a finishing activity gets no pages.
			if (isFinishing()) {
				return;
			}
			List<ChannelItem> items = (List<ChannelItem>) msg.obj;
			if (items == null) {
				ChannelItem voice = new ChannelItem();
				voice.channelId = "0";
				voice.channelName = SpUtils.getStringToSp(VoiceListActivity.this, "selected_city_code") + "_myvoice";
				voice.channelTitle = "资讯";
				items = new ArrayList<ChannelItem>();
				items.add(voice);
			}
			showChannels(items);
		}
	};

	@Override
	protected List<Fragment> createFragments(List<ChannelItem> channelItems) {
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (ChannelItem item : channelItems) {
			VoiceInformationFragment fragment = new VoiceInformationFragment();
			Bundle args = new Bundle();
			// Each page receives its channel under the key ChannelItem (the class's simple name),
			// in the same order as the list.
			args.putSerializable(ChannelItem.class.getSimpleName(), item);
			fragment.setArguments(args);
			fragments.add(fragment);
		}
		return fragments;
	}
}
