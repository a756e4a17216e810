/*
 * Registers the app with the WeChat SDK each time this receiver fires, using the app id stored in
 * shared preferences under __WX_APP_ID.
 */
package com.zalneno.smw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalneno.smw.utils.SpUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** 
 * @Description: 微信广播接收器：现在只做注册微信appid 方便直接调用api 
 */
public class WXPayReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(SpUtils.getStringToSp(context, "__WX_APP_ID"));
	}

	
}
