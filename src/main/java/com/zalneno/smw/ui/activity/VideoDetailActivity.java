/*
 * Fills a detail page from the VideoListItem in the intent and replaces the cover with an in-place
 * VideoView when the cover or play button is tapped. A missing item closes the page before any
 * text is set, and onPause pauses playback that is running.
 */
package com.zalneno.smw.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.VideoListItem;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 视频详情：封面、名称、播放次数、简介（extra "videoitem" 为 VideoListItem）；点击封面播放。
 */
public class VideoDetailActivity extends BaseActivity {

	protected VideoView videoView;
	protected ImageView coverView;
	protected View playButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("video_detail_activity"));
		findViewById(res.getId("btn_back")).setOnClickListener(v -> finish());
		videoView = (VideoView) findViewById(res.getId("video_view"));
		coverView = (ImageView) findViewById(res.getId("iv_video_cover"));
		playButton = findViewById(res.getId("btn_video_play"));
		VideoListItem item = (VideoListItem) getIntent().getSerializableExtra("videoitem");
		// Without an item there is nothing to show, so the page closes straight away.
		if (item == null) {
			finish();
			return;
		}
		((TextView) findViewById(res.getId("top_title_tx"))).setText(item.videoName);
		((TextView) findViewById(res.getId("tv_video_name"))).setText(item.videoName);
		((TextView) findViewById(res.getId("tv_video_views"))).setText(
				TextUtils.isEmpty(item.views) ? "" : item.views + "次播放");
		((TextView) findViewById(res.getId("tv_video_intro"))).setText(item.videoIntroduction);
		showCover(item.coverUrl);
		// Both the cover and the play button start the same address captured here.
		final String url = item.videoUrl;
		playButton.setOnClickListener(v -> play(url));
		coverView.setOnClickListener(v -> play(url));
	}

	/** 封面是完整地址时直接用，否则取图片服务器上的相对路径 */
	protected void showCover(String cover) {
		if (TextUtils.isEmpty(cover)) {
			return;
		}
		// The "http" prefix also covers https; a relative cover such as "/a.jpg" becomes
		// PRODUCTION_HTTP_IMG_SERVER + "image/get/a.jpg".
		String url = cover.startsWith("http") ? cover : ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + cover;
		ImageLoader.getInstance().displayImage(url, coverView);
	}

	protected void play(String url) {
		// An empty address gives a toast and leaves the cover and play button in place.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, "暂无视频地址", Toast.LENGTH_SHORT).show();
			return;
		}
		// The cover and play button disappear for good; nothing in this class shows them again.
		coverView.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		// A new MediaController is attached on every play call.
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(url));
		videoView.requestFocus();
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses only while playing, so an unstarted or finished video is left alone.
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}
}
