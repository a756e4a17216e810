/*
 * Closes the voice-search screen on click, stopping the ripple animation before finishing the
 * activity.
 */
package com.zalneno.smw.ui.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class VoiceSearchCloseClickListener implements View.OnClickListener {

	final VoiceSearchActivity activity;
	
	VoiceSearchCloseClickListener(VoiceSearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The trace enter and exit calls bracket the handler and must stay paired around all click
		// work.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		activity.rippleBackground.stopRippleAnimation();
		activity.finish();
		NBSEventTraceEngine.onClickEventExit();

	}
}
