/*
 * Runs on the UI thread after a reply with RTN_CODE "000000". It shows the barcode text in
 * tmlabel, passes barcode and qrcode to create2Code and createBarCode, and calls queryStatus last.
 */
package com.zalneno.smw.ui.activity;

class PayCodeUpdateRunnable implements Runnable{
	final PayCodeAgentCallback callback;
	
	PayCodeUpdateRunnable(PayCodeAgentCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.activity.tmlabel.setText(callback.activity.barcode);
		 callback.activity.create2Code(callback.activity.barcode);
		 callback.activity.createBarCode(callback.activity.qrcode);
		 callback.activity.queryStatus();
	}
}
