package com.zalneno.smw.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.zalneno.smw.serveragent.newAgen.CTHttpClient;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 远程接口调用
 * Posts one request of the server's head/body protocol and hands the reply's head and body to an
 * IPostTask on the main thread.
 * <p/>
 * execute(url, serviceCode, headJson, bodyJson) posts {"head":headJson,"body":bodyJson} to
 * url + serviceCode through the app's CTHttpClient. callBack gets the reply's "head" object as a
 * string and its "body" as a string ("null" when the reply has none). When the request fails the
 * head is {"rtnCode":"&lt;HTTP status&gt;","rtnMsg":"网络错误"} and the body "null".
 */
public class RemotePostService extends AsyncTask<String, Void, String[]> {

	private static final String TAG = "RemotePostService";

	public interface IPostTask {
		void callBack(String head, String body);
	}

	private Context mContext;
	private IPostTask mTask;
	private boolean mCancelable;
	private boolean mShowProgress;
	private int mRetryTimes;
	private ProgressDialog mProgressDialog;

	/**
	 * @param cancelable   whether the user may cancel the progress dialog, which drops the request
	 *                     without a callback
	 * @param showProgress show a progress dialog while the request runs (needs an Activity)
	 * @param retryTimes   further attempts after a request that got no reply
	 */
	public RemotePostService(Context context, IPostTask task, boolean cancelable,
			boolean showProgress, int retryTimes) {
		mContext = context;
		mTask = task;
		mCancelable = cancelable;
		mShowProgress = showProgress;
		mRetryTimes = Math.max(0, retryTimes);
	}

	@Override
	protected void onPreExecute() {
		// A ProgressDialog needs a live activity window; with any other context, or an activity
		// that is finishing, none is shown.
		if (mShowProgress && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("请稍候...");
			mProgressDialog.setCancelable(mCancelable);
			mProgressDialog.setCanceledOnTouchOutside(false);
			if (mCancelable) {
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// cancel(true) leads to onCancelled instead of onPostExecute, so the task
						// gets no callback.
						cancel(true);
					}
				});
			}
			mProgressDialog.show();
		}
	}

	/**
	 * params: url, service code, head JSON, body JSON. Returns {head, body}.
	 */
	@Override
	protected String[] doInBackground(String... params) {
		// The service code is appended directly to the url, with no separator added.
		String url = params[0] + params[1];
		String head = params.length > 2 ? params[2] : "{}";
		String body = params.length > 3 ? params[3] : "{}";

		String content;
		try {
			JSONObject request = new JSONObject();
			// Parsed as JSON so head and body are nested as values, not quoted strings. Text that
			// cannot be parsed fails with rtnCode -1 before any request is sent.
			request.put("head", new JSONTokener(head == null ? "{}" : head).nextValue());
			request.put("body", new JSONTokener(body == null ? "{}" : body).nextValue());
			content = request.toString();
		} catch (JSONException e) {
			Log.e(TAG, "Invalid request content", e);
			return failure(-1);
		}

		// One-element arrays let the anonymous callback set values this method reads afterwards.
		final int[] status = {-1};
		final String[] response = {null};
		// The loop makes up to retryTimes + 1 attempts: retryTimes 2 gives 3. It also stops once
		// the task is cancelled.
		for (int attempt = 0; attempt <= mRetryTimes && !isCancelled(); attempt++) {
			Future<?> future = CTHttpClient.getInstance().executePostRequest(url, content, null,
					new CTHttpClient.ResponseCallback() {
						@Override
						public void onResponse(int statusCode, String responseMessage) {
							status[0] = statusCode;
							response[0] = responseMessage;
						}
					});
			// No future means the request was not submitted, so retrying is abandoned.
			if (future == null) {
				break;
			}
			try {
				future.get();
			} catch (Exception e) {
				Log.w(TAG, "Request interrupted: " + e);
				break;
			}
			// Only 200 and 201 end the loop; any other status, including -1 when no reply came,
			// tries again.
			if (status[0] == 200 || status[0] == 201) {
				break;
			}
		}

		if ((status[0] == 200 || status[0] == 201) && response[0] != null) {
			try {
				JSONObject root = new JSONObject(response[0]);
				JSONObject headObject = root.optJSONObject("head");
				return new String[] {headObject == null ? "{}" : headObject.toString(),
						root.optString("body", "null")};
			} catch (JSONException e) {
				Log.w(TAG, "Invalid response: " + response[0]);
			}
		}
		return failure(status[0]);
	}

	private String[] failure(int status) {
		JSONObject head = new JSONObject();
		try {
			head.put("rtnCode", String.valueOf(status));
			head.put("rtnMsg", "网络错误");
		} catch (JSONException e) {
			// keys and values are plain strings
		}
		return new String[] {head.toString(), "null"};
	}

	@Override
	protected void onPostExecute(String[] result) {
		dismissProgress();
		if (mTask != null) {
			mTask.callBack(result[0], result[1]);
		}
	}

	@Override
	protected void onCancelled() {
		dismissProgress();
	}

	private void dismissProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the activity's window is already gone
			}
		}
		// Cleared so a second dismiss, from onCancelled and then onPostExecute, does nothing.
		mProgressDialog = null;
	}
}
