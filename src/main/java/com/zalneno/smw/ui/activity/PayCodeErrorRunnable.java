/*
 * Shows the activity's errorMsg, which PayCodeAgentCallback sets before posting, in tmlabel on the
 * UI thread.
 */
package com.zalneno.smw.ui.activity;

class PayCodeErrorRunnable implements Runnable {
	final PayCodeAgentCallback callback;
	
	PayCodeErrorRunnable(PayCodeAgentCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void run() {
		 callback.activity.tmlabel.setText(callback.activity.errorMsg);
	}
}
