/*
 * Returns from the withdraw-failure screen to MyRedBagActivity on click.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class WithDrawFailClickListener implements View.OnClickListener {

	final WithDrawFailActivity activity;
	
	WithDrawFailClickListener(WithDrawFailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Intent intent = new Intent(activity, MyRedBagActivity.class);
		activity.startActivity(intent);
		// Finishing removes the failure screen from the back stack, so pressing Back in
		// MyRedBagActivity does not show it again.
		activity.finish();
		NBSEventTraceEngine.onClickEventExit();
	}

}
