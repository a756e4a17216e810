/*
 * Shows a promotional banner image at full screen width and then collapses it out of sight.
 * fillData sizes the ImageView to the course ratio, loads the first content image and, five
 * seconds later, posts message 1 to the handler. Message 1 calls startStrength, which starts a
 * chain of message 0 steps that shrink the view's height until it reaches zero. At that point a
 * "StrengthView_" plus from flag is written to shared preferences and the view is hidden.
 * onAnimationEnd records the same flag and hides the view in the same way.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import org.apache.cordova.CordovaActivity;

public class ServiceStrengthView extends AbsServiceView implements
		Animation.AnimationListener {

	private TranslateAnimation mHiddenAction;

	/**
	 * Height multiplier: 1 is full banner height and anything at or below 0 means the view is
	 * collapsed; fillData resets it to 1.
	 */
	private float scale = 1;
	private static final float SPEED = 2.0f;
	private long startTime;
	/**
	 * Shared by every click listener of this view; it is cleared on the first accepted click,
	 * which blocks any later navigation.
	 */
	private boolean allowToNextView = true;

	private DisplayImageOptions options = null;
	/**
	 * Scales Y from 1 to 0 with the pivot at the top-left, so the view shrinks upward.
	 */
	private ScaleAnimation animation = new ScaleAnimation(1, 1, 1, 0, 0, 0);
	// what 0: one shrink step of the view height, what 1: start shrinking
	private final Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case 0:
					// Elapsed time is measured from startStrength, not from the previous step, so
					// each step takes away more than the last. At 40, 80, 120, 160 and 200 ms,
					// scale goes 0.92, 0.76, 0.52, 0.20 and then below 0, so the view hides after
					// about 0.2 s.
					float elpsed = (SystemClock.elapsedRealtime() - startTime) / 1000.0f;
					scale = scale - SPEED * elpsed;
					if (scale > 0) {
						Log.d("crashbugssss", "1");
						ViewGroup.LayoutParams params = root.getLayoutParams();
						Log.d("crashbugssss", "2");
						// Without layout params no next step is scheduled, so shrinking stops at
						// the current height.
						if (null != params) {
							Log.d("crashbugssss", "3");
							// Uses params.width, which fillData set to the screen width, so the
							// height stays proportional to the banner ratio.
							int height = (int) (params.width * AppConfig
									.COURSE_RATIO() * scale);
							params.height = height;
							root.setLayoutParams(params);
							Log.d("crashbugssss", "4");
							sendEmptyMessageDelayed(0, 40);
						}
					} else {
						SpUtils.putValueToSp(context, "StrengthView_" + from,
								true);
						root.setVisibility(View.GONE);
	
					}
					break;
				case 1:
					startStrength();
					break;
				default:
					break;
			}
			
		}
	};

	public ServiceStrengthView(Context contxt, String from) {
		super(contxt, from);
		initViews();
	}

	public ServiceStrengthView(View view, String from) {
		super(view, from);
		initViews();
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		if (data != null) {
			QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
			List<QueryServiceGroupResponse.GroupResponse> items = item.contents;

			ImageView imageView = (ImageView) root;
			// Height is rounded here, but the later assignment to para.height replaces it with a
			// truncated value.
			int height = (int) (screenwidth * AppConfig.COURSE_RATIO() + 0.5f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenwidth, height);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams para = imageView.getLayoutParams();
			animation.setDuration(500);
			animation.setAnimationListener(this);
			mHiddenAction.setAnimationListener(this);

			int itemheight = (int) (screenwidth * AppConfig.COURSE_RATIO());
			para.height = itemheight;
			para.width = screenwidth;
			imageView.setLayoutParams(para);
			scale = 1;
			if (null != items && items.size() > 0) {
				QueryServiceGroupResponse.GroupResponse articleBasicVo = items.get(0);
				String imgUrl = articleBasicVo.contentImage;
				// Without an image URL the collapse is never scheduled, yet the click listener is
				// still attached below.
				if (null != imgUrl) {
					String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
							+ "image/get" + imgUrl;
					ImageLoader.getInstance().displayImage(url, imageView,
							options, null);
					mHanlder.sendEmptyMessageDelayed(1, 5000);
				}
				imageView.setOnClickListener(ServiceOnClickLinstener.create(fragment, articleBasicVo, from));
			} else {
				// With no content items, or with null data, collapsing starts at once with no
				// delay.
				mHanlder.sendEmptyMessage(1);
			}
		} else {
			mHanlder.sendEmptyMessage(1);
		}

	}

	/**
	 * Opens the URL in PluginActivity as a service page, with the top bar, right button and
	 * collect button hidden and comments shown.
	 */
	private void toCityServiceDetailFragment(String title, String url) {
		Intent intent = new Intent(context, PluginActivity.class);
		intent.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.SERVICE.ordinal());
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("is_micro_topic", true);
		intent.putExtra("display_top_bar", false);
		intent.putExtra("is_hide_right", true);
		intent.putExtra("is_hide_collect", true);
		intent.putExtra("is_hide_comment", false);
		intent.putExtra("superState", false);
		intent.putExtra("HIDE_STATU_PANEL", true);
		intent.putExtra("serviceid", "");
		context.startActivity(intent);
	}

	public void startStrength() {
		// Message 0 is queued before startTime is set. When this runs on the handler's own thread,
		// as it does from message 1, the timestamp is in place before the step runs.
		mHanlder.sendEmptyMessage(0);
		startTime = SystemClock.elapsedRealtime();
	}

	@Override
	protected void initViews() {
		// The Context constructor has no root view, so an ImageView is created; the View
		// constructor reuses the view it was given.
		if (root == null) {
			root = new ImageView(context);
		}

		int drawable = CommonUtil.getCourseDrawableID(context);
		// The course drawable is shown while loading, for an empty URI and on failure. RGB_565
		// halves memory per pixel compared with ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(drawable).showImageOnLoading(drawable)
				.showImageOnFail(drawable).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Slides the view upward by its own full height over 500 ms.
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// Same result as the end of the handler's shrink: the banner is marked as shown for this
		// source and hidden.
		SpUtils.putValueToSp(context, "StrengthView_" + from, true);
		root.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	@NBSInstrumented
	private class ArticleDetailOnClickListener implements View.OnClickListener {

		private RecommADListResponse.AdItem articleBasicVo = null;

		public ArticleDetailOnClickListener(RecommADListResponse.AdItem articleBasicVo) {
			this.articleBasicVo = articleBasicVo;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// Navigation needs a non-empty ad URL and the shared gate still open.
			if(allowToNextView && CommonUtil.isNotNull(articleBasicVo.adUrl)){				
				allowToNextView = false;

				// Stays empty when no account is active, so the statistic event is sent without a
				// user.
				String userId="";
				UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
				if(userModel != null){
					userId=userModel.getmUserid();
				}
				String cityId =SpUtils.getStringToSp(context, "selected_city_code");
				
				// The click is logged only when a source name is set.
				if(!from.isEmpty()){
					StatisticProxy.getInstance().onEvent(context, from,cityId,CommonUtil.getVersion(context), "clk_advert", articleBasicVo.adTitle,"",userId);
				}	
				
				toCityServiceDetailFragment("详情", articleBasicVo.adUrl);
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}
}
