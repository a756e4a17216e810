/*
 * Shows one first-release video, passed in as a serializable extra: its name, source, time and
 * reservation count, with a notice list fragment keyed by the video's id below. The book button
 * switches between booking and cancelling through the agent. Only a successful reply makes the
 * callback, on the UI thread, store the new state, relabel the button and show the count the
 * server returned. Without the extra the activity closes at once.
 */
package com.zalneno.smw.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.model.FirstVideoResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.fragment.GroupNoticeListFragment;
import com.zalneno.smw.utils.ResUtil;

import org.json.JSONObject;

/**
 * 首发视频（直播）详情：名称、来源、首发时间、预约人数（extra "videoitem" 为 FirstVideoResponse），
 * 预约/取消预约，下方是该视频的公告（GroupNoticeListFragment）。播放同 VideoDetailActivity。
 */
public class FirstVideoDetailActivity extends BaseActivity {

	private final VoiceInformationAgent agent = new VoiceInformationAgent();
	private FirstVideoResponse video;
	private TextView tv_reservation;
	private Button btn_book;
	/**
	 * Changed only in toggleBooking's success path and false whenever the page opens, so the first
	 * tap always sends a booking request.
	 */
	private boolean booked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("first_video_detail_activity"));
		findViewById(res.getId("btn_back")).setOnClickListener(v -> finish());
		video = (FirstVideoResponse) getIntent().getSerializableExtra("videoitem");
		if (video == null) {
			finish();
			return;
		}
		((TextView) findViewById(res.getId("top_title_tx"))).setText(video.videoName);
		((TextView) findViewById(res.getId("tv_video_name"))).setText(video.videoName);
		((TextView) findViewById(res.getId("tv_video_from"))).setText(
				TextUtils.isEmpty(video.videoFrom) ? "" : "来源：" + video.videoFrom);
		((TextView) findViewById(res.getId("tv_video_time"))).setText(
				TextUtils.isEmpty(video.firstPublishTime) ? "" : "首发时间：" + video.firstPublishTime);
		tv_reservation = (TextView) findViewById(res.getId("tv_video_reservation"));
		showReservation(video.reservationNumber);
		btn_book = (Button) findViewById(res.getId("btn_video_book"));
		btn_book.setOnClickListener(v -> toggleBooking());

		// On recreation the manager restores the notice fragment, so it is added only on a fresh
		// start.
		if (savedInstanceState == null) {
			GroupNoticeListFragment notices = new GroupNoticeListFragment();
			Bundle args = new Bundle();
			args.putString("chatroomid", video.id);
			notices.setArguments(args);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(res.getId("first_video_notice_container"), notices);
			ft.commitAllowingStateLoss();
		}
	}

	private void showReservation(String number) {
		// A null or empty count shows as 0.
		tv_reservation.setText((TextUtils.isEmpty(number) ? "0" : number) + "人已预约");
	}

	/** 预约或取消预约；服务器返回最新的预约人数 */
	private void toggleBooking() {
		UserModel user = UserModelHolder.getInstance().getUserModel();
		if (user == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// The requested state is captured before the call, so the callback applies exactly what
		// was asked even if the reply arrives late.
		final boolean book = !booked;
		BaseAgent.AgentCallback cb = (status, jsonObj) -> {
			// Success needs HTTP 200, a body and rtnCode "000000"; anything else only shows a
			// toast. Each view change is posted with runOnUiThread because the callback thread is
			// not assumed to be the main one.
			if (status == 200 && jsonObj != null && "000000".equals(jsonObj.optString("rtnCode"))) {
				JSONObject data = jsonObj.optJSONObject("responseData");
				// If responseData is missing, number stays null and showReservation renders it as
				// 0.
				final String number = data == null ? null : data.optString("reservationNumber");
				runOnUiThread(() -> {
					booked = book;
					btn_book.setText(booked ? "取消预约" : "预约");
					showReservation(number);
				});
			} else {
				runOnUiThread(() -> Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show());
			}
		};
		if (book) {
			agent.bookVideo(cb, user.getmUserid(), video.id);
		} else {
			agent.cancelBook(cb, user.getmUserid(), video.id);
		}
	}
}
