/* Stand-in for Apache Cordova's Android framework (not served): what the host of a Cordova web
   view (activity or fragment) offers its plugins. */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

	/** Starts an activity whose result goes to command's onActivityResult. */
	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

	/** The plugin that receives the next activity result. */
	void setActivityResultCallback(CordovaPlugin plugin);

	Activity getActivity();

	/** A message from the web view or a plugin to the host. */
	Object onMessage(String id, Object data);

	/** Where plugins run long work off the UI thread. */
	ExecutorService getThreadPool();
}
