/*
 * Turns messages posted to this handler into UI changes on MyRedBagActivity, reading and writing
 * that activity's fields directly. Message 1 acts on the account model already stored in
 * activity.model. With a pay password it shows the balance and colours the buttons; without one it
 * opens SetPayCodeActivity; with no model it opens MainActivity. Message 5 shows msg.obj as a
 * toast and opens MainActivity. Other message codes are ignored.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalneno.smw.app.AppContext;

import gov.syderia.BeiJingServU.R;

class MyRedBagHandler extends Handler {
	final MyRedBagActivity activity;
	
	MyRedBagHandler(MyRedBagActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (activity.model != null) {
				// Only a status of exactly "1" is handled; any other status leaves the screen
				// unchanged.
				if (activity.model.getString_status().equals("1")) {
					if (!activity.model.getString_password().equals("")) {
						activity.flag = true;
							activity.tv_amount.setText("¥  "+activity.model.getString_balance());
							AppContext.setAmount(activity.model.getString_balance());
							AppContext.setWithdraw_freezzamount(activity.model.getString_freezeAmount());
						
						// Zero is matched as text, so "0", "0.0" and "0.00" turn withdraw grey,
						// while a string such as "0.000" keeps it black.
						if (activity.model.getString_balance().equals("0")
								||activity.model.getString_balance().equals("0.0")
								||activity.model.getString_balance().equals("0.00")) {
							activity.tv_withdrew.setTextColor(activity.getResources().getColor(R.color.text_light_gray));
						} else {
							activity.tv_withdrew.setTextColor(activity.getResources().getColor(R.color.black));
						}
						activity.tv_deposite.setTextColor(activity.getResources().getColor(R.color.black));

					}  else {
						// No pay password yet: go set one first
						Intent intent = new Intent(activity, SetPayCodeActivity.class);
						intent.putExtra("customerid", activity.customerid);
						intent.putExtra("mobilenum", activity.string_mobilenum);
						activity.startActivity(intent);
						// Finishing after starting the password screen keeps MyRedBagActivity out
						// of the back stack.
						activity.finish();
					}
				} 
			} else {
				activity.flag = false;
				Toast.makeText(activity, "未查询到账户信息！", Toast.LENGTH_SHORT)
				.show();
				Intent intent = new Intent(activity, MainActivity.class);
				activity.startActivity(intent);
			}

			break;
		case 5:
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();

			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
