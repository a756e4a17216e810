/*
 * Toggles the voice-search ripple on click. It sends message 5 to the activity's handler when the
 * ripple is running and message 4 when it is not, leaving the handler to do the actual change.
 */
package com.zalneno.smw.ui.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class VoiceSearchToggleClickListener implements View.OnClickListener {

	final  VoiceSearchActivity activity;
	
	VoiceSearchToggleClickListener(VoiceSearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Trace enter and exit calls wrap the whole handler body, so new click work belongs
		// between them.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// 当前波纹动画执行开始执行,点击停止。否则继续播放
		if (activity.rippleBackground.isRippleAnimationRunning()) {
			activity.mHandler.sendEmptyMessage(5);
		} else {
			activity.mHandler.sendEmptyMessage(4);

		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
