/*
 * Reacts to the end of a voice-search animation by choosing the next step through the activity's
 * mHandler; start and repeat events do nothing.
 */
package com.zalneno.smw.ui.activity;

import android.view.animation.Animation;

class VoiceSearchAnimationListener implements Animation.AnimationListener {

	final  VoiceSearchActivity activity;
	
	VoiceSearchAnimationListener(VoiceSearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// 设置提示文本的动画信息


		if (activity.firstEntry) {
			activity.et_search_sub_tint.setText(activity.getTint());
			activity.et_search_sub_tint.startAnimation(activity.animation2);
			activity.mHandler.sendEmptyMessageDelayed(2, 3 * 1000);
		} else {
			activity.mHandler.sendEmptyMessage(3);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
