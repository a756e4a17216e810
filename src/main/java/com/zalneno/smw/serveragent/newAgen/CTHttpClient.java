/*
 * Sends signed HTTP POST and GET requests, plus DELETE requests, through one shared client and
 * delivers each result asynchronously to a ResponseCallback. The POST and GET methods build the
 * request, add appid and sign headers and an optional access header, then hand it to
 * executeHttpRequest. executeHttpRequest wraps the request in an HttpRequestRunnable and submits
 * it to the inherited task pool. Each runnable registers itself in runningRequestList while it
 * runs and retries after a 503 reply with growing waits. It unregisters just before calling the
 * callback, so abortAllRequests reaches every runnable still in progress through that list.
 */
package com.zalneno.smw.serveragent.newAgen;

import android.content.ContentValues;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.serveragent.CTHttpBase;
import com.zalneno.smw.utils.DataUtil;
import com.zalneno.smw.utils.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

/**
 * HttpClient
 */
public class CTHttpClient extends CTHttpBase {
    private static final String TAG = "CTHttpClient";
    /**
     * Runnables whose request is in progress or waiting to retry. Every access locks on the list
     * itself, because runnables add and remove themselves from pool threads while abortAllRequests
     * may run on another thread.
     */
    private ArrayList<HttpRequestRunnable> runningRequestList = new ArrayList<HttpRequestRunnable>();
    private static CTHttpClient sPaHttpClient;

    /**
     * Lazily creates the single instance, and is synchronized so concurrent first calls cannot
     * build two. After shutdown clears the field, the next call builds a fresh client.
     */
    public static synchronized CTHttpClient getInstance() {
        if (sPaHttpClient == null) {
            sPaHttpClient = new CTHttpClient();
        }
        return sPaHttpClient;
    }

    private CTHttpClient() {
        super();
    }

    /**
     * Create delete request with entity
     */
    public Future<?> executeDeleteRequest(final String targetHost, final String content, final ResponseCallback cb) {
        // The DELETE request gets no appid or sign headers, unlike the POST and GET forms.
        HttpDeleteWithEntity request = createHttpDelete(targetHost, content);
        return executeHttpRequest(request, cb);
    }

    /**
     * Create post request
     */
    public Future<?> executePostRequest(final String targetHost, final String content, ContentValues headparams, final ResponseCallback cb) {
        LogUtil.logD(TAG, "url:" + targetHost);
        HttpPost request = createHttpPost(targetHost, content);
        // Stays empty if signing throws, so the request is still sent, with an empty sign header.
        String sign = "";
        String APP_KEY = AppConfig.appkey;
        String APP_ID = AppConfig.APP_ID;
        // Both override values must be present. A key without an id, or an id without a key,
        // leaves both at the AppConfig defaults, so the id in the appid header always matches the
        // pair used to sign.
        if (headparams != null && headparams.getAsString("HTTP_APP_KEY") != null && headparams.getAsString("HTTP_APP_ID") != null) {
            APP_KEY = headparams.getAsString("HTTP_APP_KEY");
            APP_ID = headparams.getAsString("HTTP_APP_ID");
        }
        try {
            // The signature covers the id, the content and the key, so the content passed here
            // must be exactly what the server checks it against.
            sign = DataUtil.signRequest(APP_ID, content, APP_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (headparams != null) {
            if (headparams.getAsString("current_access_ticket") != null) {
                request.addHeader("accessTicket", headparams.getAsString("current_access_ticket"));
            }
        }
        request.addHeader("appid", APP_ID);
        request.addHeader("sign", sign);
        return executeHttpRequest(request, cb);
    }

    public Future<?> executeGetRequest(final String targetHost, final String content, ContentValues headparams, final ResponseCallback cb) {
        LogUtil.logD(TAG, "url:" + targetHost);
        // The GET request is built from the URL alone, yet content still goes into the signature.
        // The two-argument form passes null for it.
        HttpGet request = createHttpGet(targetHost);
        String sign = "";
        String APP_KEY = AppConfig.appkey;
        String APP_ID = AppConfig.APP_ID;
        if (headparams != null && headparams.getAsString("HTTP_APP_KEY") != null && headparams.getAsString("HTTP_APP_ID") != null) {
            APP_KEY = headparams.getAsString("HTTP_APP_KEY");
            APP_ID = headparams.getAsString("HTTP_APP_ID");
        }
        try {
            sign = DataUtil.signRequest(APP_ID, content, APP_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (headparams != null) {
            if (headparams.getAsString("current_access_ticket") != null) {
                request.addHeader("accessTicket", headparams.getAsString("current_access_ticket"));
            }
        }
        request.addHeader("appid", APP_ID);
        request.addHeader("sign", sign);
        return executeHttpRequest(request, cb);
    }


    /**
     * create a simple post request
     */
    public Future<?> executeSimplePostRequest(final String targetHost, final String content, ContentValues headparams, final ResponseCallback cb) {

        LogUtil.logD(TAG, "url:" + targetHost);
        // Only the URL goes into this request, and content is used solely for the signature.
        HttpPost request = createSimpleHttpPost(targetHost);
        String sign = "";
        String APP_KEY = AppConfig.appkey;
        String APP_ID = AppConfig.APP_ID;
        if (headparams != null && headparams.getAsString("HTTP_APP_KEY") != null && headparams.getAsString("HTTP_APP_ID") != null) {
            APP_KEY = headparams.getAsString("HTTP_APP_KEY");
            APP_ID = headparams.getAsString("HTTP_APP_ID");
        }
        try {
            sign = DataUtil.signRequest(APP_ID, content, APP_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (headparams != null) {
            if (headparams.getAsString("current_access_ticket") != null) {
                request.addHeader("accessTicket", headparams.getAsString("current_access_ticket"));
            }
        }
        request.addHeader("appid", APP_ID);
        request.addHeader("sign", sign);
        return executeHttpRequest(request, cb);
    }

    /**
     * The forms the serveragent agents call: they build and sign their own envelope, so no head
     * parameters are passed on.
     */
    public Future<?> executePostRequest(final String targetHost, final String content, final ResponseCallback cb) {
        // Passing null head parameters means the AppConfig key and id are used and no access
        // header is added.
        return executePostRequest(targetHost, content, null, cb);
    }

    public Future<?> executeGetRequest(final String targetHost, final ResponseCallback cb) {
        return executeGetRequest(targetHost, null, null, cb);
    }

    public Future<?> executeSimplePostRequest(final String targetHost, final ResponseCallback cb) {
        return executeSimplePostRequest(targetHost, null, null, cb);
    }

    /**
     * Execute http request asynchronously
     */
    private Future<?> executeHttpRequest(HttpRequestBase httpRequest, ResponseCallback cb) {
        // Stays null when either argument is null, and then nothing runs and the callback is never
        // called, so callers must handle a null Future.
        Future<?> task = null;
        if (httpRequest == null || cb == null) {
            LogUtil.logD(TAG, "HttpRequest and ResponseCallback can not be null");
        } else {
            HttpRequestRunnable httpRequestRunnable = new HttpRequestRunnable(httpRequest, cb);
            task = mTaskPool.executeNetWorkTask(httpRequestRunnable);
            addNewTask(task);
        }
        return task;
    }

    @NBSInstrumented
    class HttpRequestRunnable implements Runnable {
        private HttpRequestBase mHttpRequest;
        private ResponseCallback mCb;
        private int mRetryTimesByIO = 0;
        /**
         * Counts 503 replies across all attempts of this runnable. It is never reset, so the cap
         * of four applies to the whole request.
         */
        private int mRetryTimesBy503 = 0;
        /**
         * Delay in milliseconds before the next attempt, derived from the 503 count.
         */
        private int mWaitTimeToTry = 0;
        /**
         * Set by abortRequest and checked after the wait, so an aborted runnable stops retrying
         * and reports its last result instead.
         */
        private boolean mForceStop = false;

        public HttpRequestRunnable(HttpRequestBase httpRequest, ResponseCallback cb) {
            mHttpRequest = httpRequest;
            mCb = cb;
        }

        /**
         * Sets the stop flag before aborting, so a retry decision made afterwards sees it. It then
         * notifies under this object's monitor to cut short any retry wait in run.
         */
        public void abortRequest() {
            LogUtil.logD(TAG, "abort http request");
            mForceStop = true;
            mHttpRequest.abort();
            synchronized (this) {
                notify();
            }
        }

        @Override
        public void run() {
            // 将当前请求加入到列表中
            addRequest(this);
            // 重置等待重试时间
            mWaitTimeToTry = 0;
            String response = null;
            // The value -1 survives when a protocol error occurs before a status is read. A
            // ParseException while reading the body keeps the real status and leaves the response
            // null.
            int statusCode = -1;
            boolean retry = false;
            boolean canRetry = false;
            try {
                LogUtil.logD(TAG, "Begin request");

                HttpResponse httpResp = NBSInstrumentation.execute(mHttpClient, mHttpRequest);
                statusCode = httpResp.getStatusLine().getStatusCode();
                response = EntityUtils.toString(httpResp.getEntity(), "UTF-8");

            } catch (ClientProtocolException e) {
                LogUtil.logD(TAG, "ClientProtocolException---" + e.toString());
            } catch (ParseException e) {
                LogUtil.logD(TAG, "ParseException---" + e.toString());
            } catch (IOException e) {
                LogUtil.logD(TAG, "IOException---" + e.toString());
                // IO failures report the status 600 and are not retried.
                statusCode = 600;
                retry = false;
            } finally {
                LogUtil.logD(TAG, "Response status: " + statusCode);
                LogUtil.logD(TAG, "Response: " + response);
                // 如果为503服务器暂忙，设置重试
                if (statusCode == 503) {
                    retry = true;
                    mRetryTimesBy503++;
                    // Trace: the first 503 waits 5000 ms, the second 10000 ms and the third 15000
                    // ms.
                    mWaitTimeToTry = mRetryTimesBy503 * 5000; // 5s 10s 15s
                }
                // 关闭空闲连接
                mHttpClient.getConnectionManager().closeIdleConnections(180L, TimeUnit.SECONDS);
                // A fourth 503 raises the count to 4, so canRetry becomes false and the callback
                // receives 503. At most three retries therefore follow the first attempt.
                if (mRetryTimesBy503 >= 4 || mRetryTimesByIO >= 4) {
                    canRetry = false;
                } else {
                    canRetry = true;
                }
                // 如果需要重试，且重试次数没有超出限制，且不是因为强制停止而放弃的
                if (retry && canRetry && !mForceStop) {
                    LogUtil.logD(TAG, "Retry ... ");
                    // 等待指定时间
                    if (mWaitTimeToTry > 0) {
                        LogUtil.logD(TAG, "Retry  after  " + (mWaitTimeToTry) / 1000 + " seconds");
                        try {
                            synchronized (this) {
                                // Waits on this object's monitor, the same one abortRequest
                                // notifies, so an abort wakes the thread early. An interrupt also
                                // just ends the wait.
                                this.wait(mWaitTimeToTry);
                            }
                        } catch (InterruptedException e) {
                            LogUtil.logD(TAG, e.toString());
                        }
                    }
                    // 重试
                    if (!mForceStop) {
                        // Retries by recursion on the same thread and object. Counters carry over,
                        // addRequest finds the runnable already listed, and only the innermost
                        // call reaches the callback.
                        run();
                    } else {
                        // Aborted during the wait, so the last 503 is reported instead of
                        // retrying.
                        removeRequest(this);
                        mCb.onResponse(statusCode, response);
                    }
                } else {
                    // Unregisters before the callback, so the list only holds runnables that are
                    // still working.
                    removeRequest(this);
                    mCb.onResponse(statusCode, response);
                }
            }
        }

    }

    private void removeRequest(HttpRequestRunnable request) {
        synchronized (runningRequestList) {
            if (runningRequestList.contains(request))
                runningRequestList.remove(request);
        }
    }

    private void addRequest(HttpRequestRunnable request) {
        synchronized (runningRequestList) {
            if (!runningRequestList.contains(request))
                runningRequestList.add(request);
        }
    }

    public void abortAllRequests() {
        synchronized (runningRequestList) {
            // Walks the list backwards, aborting each runnable, then clears it. Runnables that
            // finish afterwards call removeRequest, which finds nothing to remove.
            for (int i = runningRequestList.size() - 1; i >= 0; i--) {
                HttpRequestRunnable r = runningRequestList.get(i);
                if (r != null)
                    r.abortRequest();
            }
            runningRequestList.clear();
        }
    }

    /**
     * Http request callback
     */
    public interface ResponseCallback {
        /**
         * Called once per submitted request, on the thread that ran it. It receives -1, 600 or the
         * HTTP status, together with the body text or null.
         */
        void onResponse(int statusCode, String response);
    }

    @Override
    public void shutdown() {
        super.shutdown();
        // Clearing the singleton lets getInstance build a new client once the inherited resources
        // are shut down.
        sPaHttpClient = null;
    }
}
