/* Stand-in for Easemob's red-packet SDK (not served): the base of the helpers that read the
   red-packet server's replies. A reply is {"code": "0000", "message": ..., "data": {...}}; a code
   other than "0000" is the server's error, otherwise the helper's parseResponse reads the reply and
   hands its result to onSuccess. An empty reply reaches parseResponse as null. A reply the helper
   cannot read (no data object, not JSON) ends in onError. */
package com.easemob.redpacketsdk.helper.base;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseHandler<T> {

	/** code of a reply that succeeded */
	public static final String SUCCESS_CODE = "0000";

	/** code given to onError when the reply could not be read */
	public static final String ERROR_PARSE = "-1";

	/** Receives what a helper made of the server's reply. */
	public interface ResultListener<T> {
		void onSuccess(T result);

		void onError(String code, String message);
	}

	private ResultListener<T> listener;
	private boolean delivered;

	public ResponseHandler<T> setListener(ResultListener<T> listener) {
		this.listener = listener;
		return this;
	}

	/** Takes the reply's body as the server sent it. */
	public void handleResponse(String body) {
		JSONObject resp = null;
		if (body != null && !body.trim().isEmpty()) {
			try {
				resp = new JSONObject(body);
			} catch (JSONException e) {
				onError(ERROR_PARSE, "reply is not JSON: " + e.getMessage());
				return;
			}
		}
		handleResponse(resp);
	}

	public void handleResponse(JSONObject resp) {
		if (resp != null && resp.has("code")) {
			String code = resp.optString("code");
			if (!SUCCESS_CODE.equals(code)) {
				onError(code, resp.optString("message"));
				return;
			}
		}
		delivered = false;
		try {
			parseResponse(resp);
		} catch (RuntimeException e) {
			if (delivered) {
				// thrown by the listener, not by reading the reply
				throw e;
			}
			// the helpers read data without checking it is there
			onError(ERROR_PARSE, "reply could not be read: " + e);
		}
	}

	/** Reads the reply and calls onSuccess with the result. */
	protected abstract void parseResponse(JSONObject resp);

	protected void onSuccess(T result) {
		delivered = true;
		if (listener != null) {
			listener.onSuccess(result);
		}
	}

	protected void onError(String code, String message) {
		if (listener != null) {
			listener.onError(code, message);
		}
	}
}
