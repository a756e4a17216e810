/*
 * Builds one pooled Apache HttpClient per instance and gives subclasses request builders and task
 * bookkeeping. The constructor sets timeouts and a thread-safe pool of five connections, and
 * registers https through the inner socket factory and plain http on port 80. Each builder passes
 * its url through serverUrl, turns spaces into %20 and attaches a UTF-8 JSON body where one is
 * given. Futures of submitted work are kept in mTasks, locked on that list, until shutdown closes
 * the connections and cancels them.
 */
package com.zalneno.smw.serveragent;

import com.zalneno.smw.serveragent.newAgen.HttpDeleteWithEntity;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ThreadsPool;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Http请求模板类.
 */
public abstract class CTHttpBase {
	public static final int REQUEST_EXCEPTION = -1;

	private final String TAG = "CTHttpBase";
	// 关闭连接的时间间隔
	protected static final int IDLE_TIMEOUT = 180;
	// 连接超时
	private static final int CONNECT_SERVER_TIMEOUT = 10000;
	protected static final int RETRY_INTERVAL = 5000;
	protected static final int MAX_RETRY_TIMES = 3;
	private static final String HTTPS_TYPE = "https";
	private static final String HTTP_TYPE = "http";
	private static final String PROTOCOL_STRING = "TLS";
	private static final int HTTPS_PORT = 443;
	private static final int PORT = 80;
	private static final String CONTENT_TYPE_JSON = "application/json";
	// 获取连接的最大等待时间
	private static final int GET_CONNECTION_TIMEOUT = 150000;
	/**
	 * Used as SO_TIMEOUT: a request fails if 30 s pass with no data arriving, while the connection
	 * itself gets 10 s to open.
	 */
	private static final int REQUEST_TIMEOUT = 30000;
	// 最大连接数
	private static final int MAX_TOTAL_CONNECTIONS = 5;
	// 每个路由最大连接数
	private static final int MAX_ROUTE_CONNECTIONS = 5;

	// 请求客户端
	protected HttpClient mHttpClient;
	protected ThreadsPool mTaskPool;
	protected ArrayList<Future<?>> mTasks;

	protected CTHttpBase() {

		HttpParams httpParams = new BasicHttpParams();

		// 设置连接池参数
		ConnManagerParams.setTimeout(httpParams, GET_CONNECTION_TIMEOUT);
		// With at most five connections overall and five per route, a sixth concurrent request
		// waits up to the 150000 ms set above (150 s) for a free connection before failing.
		ConnManagerParams.setMaxTotalConnections(httpParams,
				MAX_TOTAL_CONNECTIONS);
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(
				MAX_ROUTE_CONNECTIONS);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
		// With expect-continue on, a request with a body first sends Expect: 100-continue and
		// waits for the server's interim reply before sending the body.
		HttpProtocolParams.setUseExpectContinue(httpParams, true);

		// Set the timeout in milliseconds until a connection is established.
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
		// the timeout for waiting for data.
		HttpConnectionParams.setConnectionTimeout(httpParams,
				CONNECT_SERVER_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, REQUEST_TIMEOUT);

		// 启用HTTPS
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with null creates an empty key store; calls on a store that was never loaded
			// throw KeyStoreException.
			trustStore.load(null, null);

			SSLSocketFactory sf = new NoVerificationFactory(trustStore);
			// Browser-compatible matching lets a wildcard certificate name cover nested
			// subdomains; createSocket below applies this verifier.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			schemeRegistry.register(new Scheme(HTTPS_TYPE, sf, HTTPS_PORT));

		} catch (KeyManagementException e) {
			// On any of these failures the https scheme is never registered, construction still
			// goes on, and later https requests find no scheme to use.
			LogUtil.logD(TAG, "Register scheme error: " + e);
		} catch (UnrecoverableKeyException e) {
			LogUtil.logD(TAG, "Register scheme error: " + e);
		} catch (KeyStoreException e) {
			LogUtil.logD(TAG, "Register scheme error: " + e);
		} catch (NoSuchAlgorithmException e) {
			LogUtil.logD(TAG, "Register scheme error: " + e);
		} catch (CertificateException e) {
			LogUtil.logD(TAG, "Register scheme error: " + e);
		} catch (IOException e) {
			LogUtil.logD(TAG, "Register scheme error: " + e);
		}

		// 启用 HTTP
		schemeRegistry.register(new Scheme(HTTP_TYPE, PlainSocketFactory
				.getSocketFactory(), PORT));
		// The thread-safe manager lets requests running on several pool threads share this one
		// client.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);

		mHttpClient = new DefaultHttpClient(cm, httpParams);

		mTaskPool = ThreadsPool.getInstanse();
		mTasks = new ArrayList<Future<?>>();
	}

	/**
	 * 判断是否支持HTTPS
	 * 
	 * @param serAddr
	 * @return
	 */
	private boolean isHttpsServer(String serAddr) {
		boolean ret;
		if (serAddr.startsWith(HTTPS_TYPE)) {
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * 创建HTTP POST请求
	 * 
	 * @param uri
	 * @param entityString
	 * @return
	 */
	protected HttpPost createHttpPost(String uri, String entityString) {
		HttpPost httpPost = null;
		// Returns null for a null or empty url and also for a null body, so callers must check the
		// result before executing it.
		if (null == uri || "".equals(uri)) {

			LogUtil.logD(TAG, "The request url is empty!");

		} else {
			if (entityString == null) {
				LogUtil.logD(TAG, "The request entity is empty!");
			} else {
                // Only spaces are escaped, after serverUrl has rewritten the host: a b becomes
                // a%20b. Other characters illegal in a URI make the HttpPost constructor throw
                // IllegalArgumentException.
                String str = serverUrl(uri).replaceAll(" ", "%20");
                httpPost = new HttpPost(str);

				// 装载请求内容
				StringEntity se = null;
				try {
					se = new StringEntity(entityString, HTTP.UTF_8);
				} catch (UnsupportedCharsetException e) {
					e.printStackTrace();
				}
				
				// If the entity could not be built, the request is still returned, just without a
				// body.
				if(se != null) {
					se.setContentEncoding(HTTP.UTF_8);
					se.setContentType(CONTENT_TYPE_JSON);
					httpPost.setEntity(se);
				}
			}
		}
		return httpPost;
	}
    /**
     * 创建HTTP DELETE请求
     *
     * @param uri
     * @param entityString
     * @return
     */
    protected HttpDeleteWithEntity createHttpDelete(String uri, String entityString) {
        HttpDeleteWithEntity httpDelete = null;
        if (null == uri || "".equals(uri)) {

            LogUtil.logD(TAG, "The request url is empty!");

        } else {
            String str = serverUrl(uri).replaceAll(" ", "%20");
            httpDelete = new HttpDeleteWithEntity(str);

            // 装载请求内容
            StringEntity se = null;
            try {
                // Unlike createHttpPost, a null body is allowed here and sends no entity.
                if (entityString != null) {
                    se = new StringEntity(entityString, HTTP.UTF_8);
                }
            } catch (UnsupportedCharsetException e) {
                LogUtil.logD(TAG, "Delete failed: " + e);
                e.printStackTrace();
            }

            if(se != null) {
                se.setContentEncoding(HTTP.UTF_8);
                se.setContentType(CONTENT_TYPE_JSON);
                httpDelete.setEntity(se);
            }
        }
        return httpDelete;
    }
	/**
	 * 拼装Get请求地址.
	 * 
	 * 
	 */
	protected HttpGet createHttpGet(String url) {
		HttpGet httpget = null;
		// A null or empty url yields null, and no body is attached to a GET.
		if (null == url || "".equals(url)) {

            LogUtil.logD(TAG, "The request url is empty!");

        } else {
            String str = serverUrl(url).replaceAll(" ", "%20");
            httpget = new HttpGet(str);
		}

		return httpget;
	}
	/**
	 * 创建一个简单的POST请求
	 * 
	 * @param url
	 * @return
	 */
	protected HttpPost createSimpleHttpPost(String url) {
		HttpPost httpPost = null;
		if (null == url || "".equals(url)) {
			LogUtil.logD(TAG, "The request url is empty!");
		} else {
            String str = serverUrl(url).replaceAll(" ", "%20");
            httpPost = new HttpPost(str);
		}
		return httpPost;
	}

	/**
	 * The server setting: when the system property smw.server (e.g. http://127.0.0.1:8080) is set,
	 * it replaces scheme, host and port of the request url; path and query stay. Unset, the url
	 * stays as the code gives it.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("smw.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int start = url.indexOf("://");
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		// The regex strips every trailing slash from the setting, so the joined url has exactly
		// one slash before the path.
		return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
	}

	/**
	 * 添加新的任务，并释放已完成的任务。然后保存当前列表
	 * 
	 * @param newTask
	 */
	protected void addNewTask(Future<?> newTask) {
		if (null != mTasks) {
			// Locking on the list keeps additions, pruning and cancelAllTasks from interleaving. A
			// null newTask just prunes finished or cancelled futures, and after shutdown the whole
			// call does nothing.
			synchronized (mTasks) {
				if (null != newTask) {
					mTasks.add(newTask);
				}
				for (int i = 0; i < mTasks.size(); i++) {
					Future<?> task = mTasks.get(i);
					if (task.isCancelled() || task.isDone()) {
						mTasks.remove(i);
					}
				}

				LogUtil.logD(TAG, "cache size: " + mTasks.size());
			}
		}
	}

	protected void shutdown() {
		// cancelAllTasks needs both mTasks and mTaskPool, so they are nulled only after it runs.
		// From then on addNewTask and cancelAllTasks do nothing.
		mHttpClient.getConnectionManager().shutdown();
		cancelAllTasks();
		mTasks = null;
		mTaskPool = null;
	}

	/**
	 * 取消所有任务
	 */
	public void cancelAllTasks() {
		if (null != mTasks && null != mTaskPool) {
			synchronized (mTasks) {
				// What happens to each future is decided by ThreadsPool.cancel; the list is
				// cleared after it returns.
				mTaskPool.cancel(mTasks);
				mTasks.clear();
			}
		}
	}

	public class NoVerificationFactory extends SSLSocketFactory {
		/**
		 * This initialiser runs after super(truststore) returns and before the rest of the
		 * constructor, which is why the constructor declares NoSuchAlgorithmException.
		 */
		SSLContext sslContext = SSLContext.getInstance(PROTOCOL_STRING);

		public NoVerificationFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// 使用系统默认的信任管理器校验服务器证书
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			// This layered form wraps a socket that is already connected, so the hostname check is
			// made here by hand.
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
					.createSocket(socket, host, port, autoClose);
			try {
				getHostnameVerifier().verify(host, sslSocket);
			} catch (IOException e) {
				// Closing before rethrowing keeps a socket whose certificate does not match host
				// from leaking.
				sslSocket.close();
				throw e;
			}
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected socket; connecting it is left to the caller.
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
