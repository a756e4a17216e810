/*
 * A Cordova plugin that lets the web page open a native screen. The "jumptonative" action parses
 * its first argument as a JSON object and looks up its "address" value in a static table of
 * allowed activity class names. It then starts that activity and finishes the current one.
 * Addresses not in the table are reported to the script as an error.
 */
package org.apache.cordova.nativejump;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

@NBSInstrumented
public class Jump extends CordovaPlugin {
    //记录跳转到原生界面的意图的Map
	public static final Map addressMap = new HashMap();
	
	//初始化能跳转的界面对象
	static{
		//这里要加包名
		addressMap.put("load","com.zalneno.hce.ui.load.LoadActivity");
	}
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean ret = false;
		
		if ("jumptonative".equals(action)) {
			String inputargs = args.get(0).toString();
			Gson mGson = new Gson();
			Type type = new TypeToken<Map<String, Object>>(){}.getType();
			Map<String, Object> data = (Map<String, Object>) NBSGsonInstrumentation.fromJson(mGson, inputargs, type);
			
			// A missing "address" key also gives a null lookup, so it takes the same error branch.
			String pageAddress = (String) addressMap.get(data.get("address"));
			if (pageAddress == null) {
				callbackContext.error("地址不正确!");
				return true;
			}
			Intent intent = null;

			try {
				intent = new Intent(cordova.getActivity().getApplicationContext(), Class.forName(pageAddress));
				this.cordova.getActivity().startActivity(intent);
				//跳转后关闭当前界面
				this.cordova.getActivity().finish();
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				callbackContext.error("地址不正确!");
			}
			callbackContext.success();
			ret = true;
		}
		// Any other action returns false, which Cordova treats as an unknown action.
		return ret;
	}
	
	

}
