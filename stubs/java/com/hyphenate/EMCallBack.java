/* Stand-in for Hyphenate's chat SDK (not served): the callback of an asynchronous chat call. */
package com.hyphenate;

public interface EMCallBack {

	void onSuccess();

	/** code: the SDK's error number (e.g. 300, server not reachable); error: its text */
	void onError(int code, String error);

	void onProgress(int progress, String status);
}
