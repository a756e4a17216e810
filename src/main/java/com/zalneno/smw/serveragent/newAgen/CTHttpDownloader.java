/*
 * Runs HTTP GET and POST downloads on the shared task pool and streams each response body to a
 * caller's callback in 4096-byte chunks. Each request is wrapped in an HttpDownloadRunnable, which
 * adds itself to a shared running list when it starts. It then reports the headers, every chunk
 * and one final status, and removes itself when it finishes. An IOException is retried up to three
 * times by calling run again, unless the request was aborted. abortAllRequests aborts every
 * registered runnable and empties the list, and shutdown drops the singleton so that the next
 * getInstance builds a new one.
 */
package com.zalneno.smw.serveragent.newAgen;

import com.zalneno.smw.serveragent.CTHttpBase;
import com.zalneno.smw.utils.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 继承创建CTHttpBase，实现http下载；
 * 
 * getInstance() 创建单例对象 excuteGetToDownLoad(url,responsecallback)方法进行get下载
 * excutePostToDownLoad(url,params,responsecallback)方法进行post下载
 * responsecallback包含了下载过程中的返回信息：返回数据，下载进度，下载完成状态； 如需终止下载使用
 * abortAllRequests()方法可以终止所有任务；
 * 
 */
public class CTHttpDownloader extends CTHttpBase {
	/**
	 * For a 200 response the calls come in this order: onResponse once, onDownloadProgressUpdated
	 * once per chunk, then onDownloadCompleted. onRetry comes before each retry, and
	 * onDownloadCompleted is called once per task, after the last attempt.
	 */
	public interface DownloadResponseCallback {
		public void onResponse(Header[] headers);

		/**
		 * The same buffer is refilled by the next read, so only the first byteNum bytes are valid
		 * and they must be copied before returning; length is -1 when the server sent no
		 * Content-Length.
		 */
		public void onDownloadProgressUpdated(byte[] bytes, int byteNum,
				long length);

		public void onDownloadCompleted(int status);

		public void onRetry();
	}

	private final int mBufferLength = 4096;
	/**
	 * Cleared by shutdown, so getInstance then builds a fresh instance.
	 */
	private static CTHttpDownloader sPaHttpDownloader;
	private static final String TAG = "CTHttpDownloader";
	/**
	 * Guarded by synchronizing on the list itself; the worker threads and abortAllRequests both
	 * touch it.
	 */
	private ArrayList<HttpDownloadRunnable> runningDownloadList = new ArrayList<HttpDownloadRunnable>();

	protected CTHttpDownloader() {
		super();
	}

	public synchronized static CTHttpDownloader getInstance() {
		if (sPaHttpDownloader == null) {
			sPaHttpDownloader = new CTHttpDownloader();
		}

		return sPaHttpDownloader;
	}

	private void removeDownloadRequest(HttpDownloadRunnable request) {
		synchronized (runningDownloadList) {
			if (runningDownloadList.contains(request)) {
				runningDownloadList.remove(request);
			}
		}
	}

	private void addDownloadRequest(HttpDownloadRunnable request) {
		synchronized (runningDownloadList) {
			if (!runningDownloadList.contains(request)) {
				runningDownloadList.add(request);
			}
		}
	}

	public void abortAllRequests() {
		synchronized (runningDownloadList) {
			// Each request is aborted while the lock is held; the removeDownloadRequest call that
			// a finishing runnable makes later is harmless because it checks contains first.
			for (int i = runningDownloadList.size() - 1; i >= 0; i--) {
				HttpDownloadRunnable request = runningDownloadList.get(i);
				if (request != null) {
					request.abortRequest();
				}
			}

			runningDownloadList.clear();
		}
	}

	public Future<?> excuteGetToDownLoad(String url,
			DownloadResponseCallback cb) {
		HttpGet request = createHttpGet(url);
		return excuteHttpMethodToDownLoad(request, cb);
	}

	public Future<?> excutePostToDownLoad(String url, String strEntity,
			DownloadResponseCallback cb) {
		HttpPost request = createHttpPost(url, strEntity);
		return excuteHttpMethodToDownLoad(request, cb);
	}

	public Future<?> excuteHttpMethodToDownLoad(HttpRequestBase request,
			DownloadResponseCallback cb) {
		// A null callback returns null and submits nothing, so callers must handle a null Future.
		if (cb == null) {
			LogUtil.logD(TAG, "Download response call back can not be null!");
			return null;
		}

		HttpDownloadRunnable download = new HttpDownloadRunnable(request, cb);
		Future<?> future = mTaskPool.executeDownloadTask(download);
		addNewTask(future);
		return future;
	}

	@NBSInstrumented
	class HttpDownloadRunnable implements Runnable {
		private HttpRequestBase mRequest;
		private DownloadResponseCallback mCb;
		private int mRetyTimes = 0;
		private boolean mForceStop = false;

		public HttpDownloadRunnable(HttpRequestBase request,
				DownloadResponseCallback cb) {
			mRequest = request;
			mCb = cb;
		}

		public void abortRequest() {
			LogUtil.logD(TAG, "abort download request");
			mForceStop = true;
			mRequest.abort();
		}

		@Override
		public void run() {
			HttpResponse httpResponse = null;
			InputStream inputstream = null;
			int status = -1;
			boolean requestRetry = false;
			long isdownlength = 0;
			long filelength = 0;

			// On a retry run is re-entered and calls this again; the contains check in
			// addDownloadRequest keeps the list free of duplicates.
			addDownloadRequest(this);

			try {
				httpResponse = NBSInstrumentation.execute(mHttpClient, mRequest);
				status = httpResponse.getStatusLine().getStatusCode();
				switch (status) {
				case HttpStatus.SC_OK:
					Header[] header = httpResponse.getAllHeaders();
					mCb.onResponse(header);
					HttpEntity httpEntity = httpResponse.getEntity();
					filelength = httpEntity.getContentLength();
					inputstream = httpEntity.getContent();
					byte[] buffer = new byte[mBufferLength];
					while (true) {
						int length = inputstream.read(buffer);
						// read returns -1 at end of stream; a 0 is also treated as the end.
						if (length <= 0) {
							break;
						}
						mCb.onDownloadProgressUpdated(buffer, length,
								filelength);
						isdownlength += length;
					}
					// If the server sends no Content-Length, getContentLength returns -1, so the
					// byte count cannot be compared and the length check is skipped.
					if (filelength >= 0 && isdownlength != filelength) {
						// For example, a Content-Length of 10000 with a stream that ends after
						// 8192 bytes is reported as 700 even though every chunk was delivered.
						status = ServerAgentStatus.CODE_SERVER_ERROR;
					}
					return; // return earlier so that the code in finally {} can
							// work.
				case HttpStatus.SC_FORBIDDEN:
					// HTTP 403 is reported as an invalid device id, not a generic server error.
					status = ServerAgentStatus.CODE_INVALID_DEVICE_ID;
					break;
				default:
					status = ServerAgentStatus.CODE_SERVER_ERROR;
					break;
				}
			} catch (ClientProtocolException e) {
				LogUtil.logE(TAG, "ClientProtocolException---" + e.toString());
				status = ServerAgentStatus.CODE_REQUEST_ERROR;
			} catch (IOException e) {
				LogUtil.logE(TAG, "IOException---" + e.toString());
				status = ServerAgentStatus.CODE_NETWORK_ERROR;
				// Only network IO failures are marked for retry; protocol and state errors end the
				// task at once.
				requestRetry = true;
			} catch (IllegalStateException e) {
				LogUtil.logE(TAG, "IllegalStateException---" + e.toString());
				status = ServerAgentStatus.CODE_SERVER_ERROR;
			} finally {
				try {
					// The stream is closed if it was opened, otherwise the entity is consumed, so
					// the response content is released either way.
					if (inputstream != null) {
						inputstream.close();
					} else if (httpResponse != null
							&& httpResponse.getEntity() != null) {
						httpResponse.getEntity().consumeContent();
					}
				} catch (IOException e) {
					LogUtil.logE(TAG, "IOException---" + e.toString());
				}
				mHttpClient.getConnectionManager().closeIdleConnections(180,
						TimeUnit.SECONDS);
				LogUtil.logD(TAG, "download complete: " + "downloaded length: ["
						+ isdownlength + "], file length: [" + filelength
						+ "];");
				// mRetyTimes goes 0, 1, 2 on failures, so there are three retries and four
				// attempts in all; an aborted request is never retried.
				if (requestRetry && mRetyTimes < 3 && !mForceStop) {
					LogUtil.logD(TAG, "Retry ... ");
					mRetyTimes++;
					mCb.onRetry();
					// The retry runs on the same thread with fresh local counters, and only
					// mRetyTimes carries over.
					this.run(); // run directly
				} else {
					removeDownloadRequest(this);
					mCb.onDownloadCompleted(status);
				}
			}
		}
	}

	@Override
    public void shutdown() {
		super.shutdown();
        sPaHttpDownloader = null;
    }
}
