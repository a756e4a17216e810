/*
 * Dispatches SetPayCodeActivity messages. Message 3 digests the new password and submits it with
 * the customer id, the mobile number and the typed check code; 4 requests a captcha for the mobile
 * number; 5 toasts msg.obj.
 */
package com.zalneno.smw.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalneno.smw.utils.SHA1;

class SetPayCodeHandler extends Handler {
	
	final SetPayCodeActivity activity;
	
	SetPayCodeHandler(SetPayCodeActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 3:
			// msg.obj must be a String here, and getBytes uses the platform default charset, so
			// the digest depends on that charset.
			String string_pwd = (String) msg.obj;
			byte[] temppwd = string_pwd.getBytes();
			String pwd = SHA1.getDigestOfString(temppwd);
			String mobile = activity.string_mobilenum;
			String phonecode = activity.et_cherckCode.getText().toString();
			activity.setPayCode(pwd, activity.customerid, mobile, phonecode);
			break;
		case 4:
			activity.GetCaptcha(activity.string_mobilenum);
			break;
		case 5:

			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		}
	};
}
