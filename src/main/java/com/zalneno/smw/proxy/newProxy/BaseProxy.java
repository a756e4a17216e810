/*
 * Base for the proxies. It keeps the application context for subclasses, declares initialize for
 * them to implement, and defines the callback interfaces that proxies use to hand back results.
 * The callOn helpers call a ProxyCallback only when it is non-null.
 */
package com.zalneno.smw.proxy.newProxy;

import android.content.Context;

public abstract class BaseProxy {

	private static final String TAG = "BaseProxy";
	public static final String INTENT_INVALID_TOKEN = "com.zalneno.cityapi.intent.action.INVALID_TOKEN";


	protected Context mContext;

	protected BaseProxy(Context context) {
		// A null context leaves mContext null instead of failing; otherwise the application
		// context is kept, which outlives any single Activity.
		if (context != null) {
			mContext = context.getApplicationContext();
		}
	}
	protected abstract void initialize();
	
	protected void callOnError(ProxyCallback callback, int errcode) {
		if (callback != null) {
			callback.onError(errcode);
		}
	}
	
	protected void callOnInitialized(ProxyCallback callback) {
		if (callback != null) {
			callback.onInitialized();
		}
	}

	public interface ProxyCallback {
		
		public void onInitialized();
		
		public void onError(int errcode);
	}

	public interface DefaultRequestCallback {

		public void onSuccess(String jsonObject);

		public void onFail(String errcode, String errmsg);
	}
	public interface DefaultGenericRequestCallback<T> {

		public void onSuccess(T result);

		public void onFail(String errcode, String errmsg);
	}

}
