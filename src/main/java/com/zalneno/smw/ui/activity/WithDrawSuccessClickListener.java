/*
 * Returns from the withdraw-success screen to MyRedBagActivity on click, the same path the failure
 * screen uses.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class WithDrawSuccessClickListener implements View.OnClickListener {
	final WithDrawSuccessActivity activity;
	WithDrawSuccessClickListener(WithDrawSuccessActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Intent intent = new Intent(activity,
				MyRedBagActivity.class);
		activity.startActivity(intent);
		// Finishing after starting MyRedBagActivity drops this result screen from the back stack,
		// so Back cannot reopen it.
		activity.finish();
		NBSEventTraceEngine.onClickEventExit();
	}

}
