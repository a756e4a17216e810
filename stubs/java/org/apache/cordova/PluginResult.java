/* Stand-in for Apache Cordova's Android framework (not served): the answer of a plugin call, a
   status and a message held as JSON text. */
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {

	/** In Cordova's order: the page reads the status by its number. */
	public enum Status {
		NO_RESULT,
		OK,
		CLASS_NOT_FOUND_EXCEPTION,
		ILLEGAL_ACCESS_EXCEPTION,
		INSTANTIATION_EXCEPTION,
		MALFORMED_URL_EXCEPTION,
		IO_EXCEPTION,
		INVALID_ACTION,
		JSON_EXCEPTION,
		ERROR
	}

	private final int status;
	private final String message;
	private boolean keepCallback;

	public PluginResult(Status status) {
		// The message is the name here; Cordova sends text like "Invalid action".
		this(status, status.name());
	}

	public PluginResult(Status status, String message) {
		this.status = status.ordinal();
		this.message = message == null ? "null" : JSONObject.quote(message);
	}

	public PluginResult(Status status, JSONObject message) {
		this.status = status.ordinal();
		this.message = message == null ? "null" : message.toString();
	}

	public PluginResult(Status status, int i) {
		this.status = status.ordinal();
		this.message = Integer.toString(i);
	}

	public int getStatus() {
		return status;
	}

	/** the message as JSON text: a string comes quoted */
	public String getMessage() {
		return message;
	}

	public boolean getKeepCallback() {
		return keepCallback;
	}

	/** true: the call may answer again later */
	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}
}
