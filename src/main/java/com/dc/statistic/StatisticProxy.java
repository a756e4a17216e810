/*
 * Reports analytics events and page views to a statistics server. Each public call builds a
 * request on the caller's thread: first the shared device fields, then the call's own fields. The
 * request is turned into a content string at once, and that string goes to a single daemon thread
 * that POSTs it. The process-wide instance fills its InitParameter once, on the first report, from
 * the package's versionName. Errors during the POST are only logged and do not reach the caller,
 * and nothing is retried.
 */
package com.dc.statistic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.dc.statistic.bean.InitParameter;
import com.dc.statistic.common.RequestContentTemplate;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.serveragent.CTHttpBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计客户端
 * 点击事件(onEvent)与页面浏览(onPageViews)各生成一条请求（RequestContentTemplate：head带appid、签名、版本，
 * body为埋点数据），在后台线程按顺序POST到 ServerConfig 的统计服务器；发送失败只记日志，不影响调用方。
 */
public class StatisticProxy {

    private static final String TAG = StatisticProxy.class.getSimpleName();

    /** 上报类型 */
    private static final String TYPE_EVENT = "event";
    private static final String TYPE_PAGE_VIEW = "pageview";

    /**
     * Used for both the connect and the read timeout, so one upload can wait up to about 20
     * seconds in total.
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * Created lazily by getInstance; every caller shares the same sender thread and InitParameter.
     */
    private static StatisticProxy instance;

    /**
     * Written once by initIfNeeded and never replaced afterwards.
     */
    private InitParameter initParameter;

    /** 单线程按调用顺序发送，线程为守护线程，不阻止进程退出 */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "statistic-sender");
        thread.setDaemon(true);
        return thread;
    });

    private StatisticProxy() {
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot create two
     * instances, each with its own sender thread.
     */
    public static synchronized StatisticProxy getInstance() {
        if (instance == null) {
            instance = new StatisticProxy();
        }
        return instance;
    }

    /**
     * 初始化参数，第一次上报之前为null（此时请求头的appid、version为null）
     */
    public InitParameter getInitParameter() {
        return initParameter;
    }

    /**
     * 点击事件统计
     *
     * @param menuCode   菜单/页面code，如 m0501
     * @param districtId 城市（区域）code
     * @param appVersion 客户端版本
     * @param eventCode  事件code，如 clk_ser、login
     * @param eventName  事件名称，如 服务名、登录
     * @param eventParam 事件参数，可为空
     * @param termId     用户id，未登录为空串
     */
    public void onEvent(Context context, String menuCode, String districtId, String appVersion,
                        String eventCode, String eventName, String eventParam, String termId) {
        RequestContentTemplate request = newRequest(context, TYPE_EVENT);
        request.appendBody("menucode", menuCode);
        request.appendBody("districtid", districtId);
        request.appendBody("appversion", appVersion);
        request.appendBody("eventcode", eventCode);
        request.appendBody("eventname", eventName);
        request.appendBody("eventparam", eventParam);
        request.appendBody("termid", termId);
        // The time is taken here on the calling thread, so it marks the moment of the call and not
        // the later moment the sender thread posts it.
        request.appendBody("eventtime", System.currentTimeMillis());
        send(request);
    }

    /**
     * 页面浏览统计
     *
     * @param menuCode   菜单code
     * @param districtId 城市（区域）code
     * @param appVersion 客户端版本
     * @param resCode    资源code，可为空
     * @param termId     用户id，未登录为空串
     * @param menuName   菜单（页面）名称
     * @param pageName   页面类名
     * @param entryTime  进入页面的时间（毫秒）
     */
    public void onPageViews(Context context, String menuCode, String districtId, String appVersion,
                            String resCode, String termId, String menuName, String pageName, long entryTime) {
        RequestContentTemplate request = newRequest(context, TYPE_PAGE_VIEW);
        request.appendBody("menucode", menuCode);
        request.appendBody("districtid", districtId);
        request.appendBody("appversion", appVersion);
        request.appendBody("rescode", resCode);
        request.appendBody("termid", termId);
        request.appendBody("menuname", menuName);
        request.appendBody("pagename", pageName);
        request.appendBody("entrytime", entryTime);
        send(request);
    }

    /**
     * 生成带公共字段的请求，第一次调用时由context得到初始化参数
     */
    private RequestContentTemplate newRequest(Context context, String type) {
        // Runs before the request is built, so getInitParameter is non-null from this point on.
        initIfNeeded(context);
        RequestContentTemplate request = new RequestContentTemplate();
        request.appendBody("type", type);
        request.appendBody("os", "android");
        request.appendBody("osversion", Build.VERSION.RELEASE);
        request.appendBody("model", Build.MODEL);
        return request;
    }

    /**
     * appid、appkey由统计平台分配，工程中没有，保持空串；version取客户端的versionName。
     */
    private synchronized void initIfNeeded(Context context) {
        // Only the first call reads package info; later calls return at once, even if they pass a
        // different or null context.
        if (initParameter != null) return;
        String version = "";
        // With a null context the version stays the empty string.
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.versionName != null) version = info.versionName;
            } catch (Exception e) {
                Log.i(TAG, "no package info: " + e);
            }
        }
        initParameter = new InitParameter("", "", version);
    }

    /**
     * 在调用线程生成请求内容（签名覆盖此刻的body），后台线程发送
     */
    private void send(RequestContentTemplate request) {
        // The content is serialized now, on the caller's thread, so the sender thread only handles
        // an immutable string.
        final String content = request.getContent();
        // The sender runs tasks one at a time in submission order, so a slow upload delays every
        // report queued after it.
        sender.execute(() -> post(content));
    }

    private void post(String content) {
        HttpURLConnection connection = null;
        try {
            // The server address is resolved on each post and not cached, so a change made through
            // CTHttpBase.serverUrl takes effect on the next report.
            URL url = new URL(CTHttpBase.serverUrl(ServerConfig.PRODUCTION_HTTP_STATISTIC_SERVER));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            byte[] data = content.getBytes(StandardCharsets.UTF_8);
            // Sets an exact Content-Length, so the body is streamed rather than buffered in full
            // by the connection.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // Reading the response code completes the request; an exception here or earlier is
            // handled by the catch below.
            int code = connection.getResponseCode();
            // Codes of 400 and above have their body on the error stream, which may be null; null
            // is logged as an empty reply.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String reply = in == null ? "" : readAll(in);
            Log.i(TAG, "upload " + code + " " + reply);
        } catch (Throwable e) {
            // 统计失败不影响业务
            Log.i(TAG, "upload failed: " + e);
        } finally {
            // Runs on every path once a connection exists, including after an exception.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Reads in 4096-byte chunks until read returns -1 and decodes only at the end, so a multi-byte
     * UTF-8 character split across chunks still decodes correctly. The stream is closed even when
     * a read fails.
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
