/*
 * Runs one HCE request in the background and reports the parsed result on the main thread.
 * doInBackground copies the request code and user data into the response first, checks the
 * network, and POSTs the entity's JSON to its resolved URL. Only an HTTP 200 body is parsed. Any
 * other status, an exception or no network returns a response that carries only error messages.
 * onPostExecute then hands the response to the reporter.
 */
package com.zalneno.hce.http.protocol;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalneno.hce.utils.NetUtils;
import com.zalneno.smw.serveragent.CTHttpBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 后台POST一个HttpRequestEntity的请求内容（JSON）到它的地址，
 * 把响应解析成ResponseContentTamplate（带上请求标识与附带数据），在主线程交给IContentReportor。
 * 无网络、连接失败或返回非200时，响应中没有head，errorMsg说明原因。
 */
public class HttpAsyncTask extends AsyncTask<HttpRequestEntity, Void, ResponseContentTamplate> {

	private static final String TAG = "HttpAsyncTask";

	/**
	 * Applied to both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/** 设置后替换请求地址的协议、主机与端口（如 http://127.0.0.1:8080），与HTTP层的设置相同 */

	private final Context context;
	private final IContentReportor iContentReportor;

	public HttpAsyncTask(Context context, IContentReportor iContentReportor) {
		this.context = context;
		this.iContentReportor = iContentReportor;
	}

	@Override
	protected ResponseContentTamplate doInBackground(HttpRequestEntity... params) {
		ResponseContentTamplate response = new ResponseContentTamplate();
		// With no entity the response also has no request code or user data, so the reporter
		// cannot tell which request it belonged to.
		if (params == null || params.length == 0 || params[0] == null) {
			response.SetErrorMsg("请求为空");
			return response;
		}
		HttpRequestEntity entity = params[0];
		// Copied before any check that can fail, so every later error response can still be
		// matched to its request.
		response.setResponseCode(entity.getRequestCode());
		response.setUserData(entity.getUserData());

		// A null context skips the network check and goes straight to the request.
		if (context != null && !NetUtils.checkNet(context)) {
			response.SetErrorMsg("网络不可用");
			return response;
		}

		HttpURLConnection connection = null;
		try {
			String content = entity.getContent();
			Log.i(TAG, entity.getUrl() + " req: " + content);
			// The entity's URL is passed through CTHttpBase.serverUrl before the connection opens.
			connection = (HttpURLConnection) new URL(CTHttpBase.serverUrl(entity.getUrl())).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			byte[] data = content.getBytes(StandardCharsets.UTF_8);
			connection.setFixedLengthStreamingMode(data.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			int code = connection.getResponseCode();
			// Any status other than 200, including other 2xx codes, is treated as a failure; the
			// finally block still disconnects after this return.
			if (code != HttpURLConnection.HTTP_OK) {
				response.SetErrorMsg("数据异常，请稍后尝试。");
				response.setInnerErrorMsg("HTTP " + code);
				return response;
			}
			String reply = readAll(connection.getInputStream());
			Log.i(TAG, entity.getUrl() + " resp: " + reply);
			// Parses only after a 200 status; an exception thrown while parsing is handled by the
			// catch block below.
			response.parseContent4Json(reply);
		} catch (Exception e) {
			Log.i(TAG, "request failed: " + e);
			response.SetErrorMsg("网络异常，请稍后尝试。");
			response.setInnerErrorMsg(String.valueOf(e));
		} finally {
			if (connection != null) connection.disconnect();
		}
		return response;
	}

	@Override
	protected void onPostExecute(ResponseContentTamplate response) {
		if (iContentReportor != null) {
			// Runs on the main thread; without a reporter the result is dropped.
			iContentReportor.reportBackContent(response);
		}
	}

	/**
	 * Collects the whole body before decoding it as UTF-8, and closes the stream even when a read
	 * fails.
	 */
	private static String readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
