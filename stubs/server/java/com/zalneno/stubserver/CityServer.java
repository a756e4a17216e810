/* Stand-in for the city platform's HTTP servers (ServerConfig's hosts: user service, SSO, captcha
   server, CSP service, information business, video, pay platform, wallet (dcpay), points, UGC, CMS
   and the app-management server) and the HCE card server, which cannot be had. It answers the requests the app's agents
   (serveragent.*, serveragent.newAgen.*) send, on the paths they send them to, in the reply shapes
   their callers parse; it keeps what it is sent (users, passwords, captchas, tickets, feedback,
   collections, questions, comments, subscriptions, orders, points) in memory and computes its
   answers from that and from the content lists of stubserver/data.json. Third-party sign-in and
   WeChat Pay are not rebuilt: a WeChat prepay answer is built from the request, and an order stays
   unpaid until markPaid(orderNo). */
package com.zalneno.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The replacement server. A test or the start command runs it in-process:
 * <pre>
 *   CityServer server = CityServer.start();   // binds 127.0.0.1 on a free port, sets smw.server
 *   ...                                        // the app's HTTP layer now sends every request here
 *   String code = server.lastCaptcha("13800000000");
 *   server.stop();                             // and clears smw.server again
 * </pre>
 */
public final class CityServer {

	/** The system property the app's HTTP layer reads. */
	public static final String PROPERTY = "smw.server";

	/** One endpoint. */
	interface Route {
		Reply handle(Request r);
	}

	private final HttpServer http;
	private final ExecutorService executor;
	private final Store store = new Store();
	private final Data data;
	private final CommunityApi community;
	private final Map<String, Route> exact = new HashMap<String, Route>();
	/** prefix routes, longest prefix first */
	private final TreeMap<String, Route> prefixes = new TreeMap<String, Route>(Collections.reverseOrder());
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final String url;
	private final HceApi hce;
	private String previousProperty;
	private boolean propertySet;

	private CityServer(Data data) throws IOException {
		this.data = data;
		new AccountApi(store, data).register(this);
		new ContentApi(store, data).register(this);
		community = new CommunityApi(store, data);
		community.register(this);
		new WalletApi(store, data).register(this);
		hce = new HceApi(store, data);
		hce.register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "city-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", new Dispatcher());
		url = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Starts a server on 127.0.0.1 and a free port, and sets the system property smw.server to its url. */
	public static CityServer start() {
		return start(true);
	}

	/** Starts a server on 127.0.0.1 and a free port; sets smw.server only when asked. */
	public static CityServer start(boolean setProperty) {
		try {
			CityServer s = new CityServer(Data.load());
			s.http.start();
			if (setProperty) {
				s.previousProperty = System.getProperty(PROPERTY);
				System.setProperty(PROPERTY, s.url);
				s.propertySet = true;
			}
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the city server: " + e, e);
		}
	}

	/** "http://127.0.0.1:PORT" */
	public String url() {
		return url;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Stops the server and restores smw.server if start() set it. */
	public void stop() {
		http.stop(0);
		executor.shutdownNow();
		if (propertySet && url.equals(System.getProperty(PROPERTY))) {
			if (previousProperty == null) {
				System.clearProperty(PROPERTY);
			} else {
				System.setProperty(PROPERTY, previousProperty);
			}
		}
		propertySet = false;
	}

	void route(String path, Route r) {
		exact.put(path, r);
	}

	void routePrefix(String prefix, Route r) {
		prefixes.put(prefix, r);
	}

	// ---------------------------------------------------------------- for tests

	/** The captcha last sent to phone (null when none was asked for). */
	public String lastCaptcha(String phone) {
		synchronized (store) {
			Store.Captcha c = store.captchas.get(phone);
			return c == null ? null : c.code;
		}
	}

	/** Marks a wallet deposit or payment order paid; a deposit then raises the wallet by its amount. */
	public boolean markPaid(String orderNo) {
		synchronized (store) {
			return WalletApi.settle(store, orderNo);
		}
	}

	/** The number of the newest wallet or payment order, or null. */
	public String lastOrderNo() {
		synchronized (store) {
			String last = null;
			for (String k : store.orders.keySet()) {
				last = k;
			}
			return last;
		}
	}

	/**
	 * Registers a user the way the app's registration does (the password kept as its SHA-1 hex,
	 * which the app sends at sign-in) and gives back the user id.
	 */
	public String addUser(String phone, String password, String nickname) {
		synchronized (store) {
			Store.User u = AccountApi.createUser(store, phone, phone, Store.sha1(password), nickname, "110000");
			return u.userid;
		}
	}

	/** The user detail the server reports for phone (JSON of CW0134's body), or null. */
	public String userJson(String phone) {
		synchronized (store) {
			Store.User u = store.userByName(phone);
			return u == null ? null : Reply.GSON.toJson(u.detail());
		}
	}

	/** The wallet balance of the user with that phone, in yuan ("0.00" when unknown). */
	public String balanceOf(String phone) {
		synchronized (store) {
			Store.User u = store.userByName(phone);
			return u == null ? "0.00" : WalletApi.yuan(u.balance);
		}
	}

	/** The points of the user with that phone. */
	public int pointsOf(String phone) {
		synchronized (store) {
			Store.User u = store.userByName(phone);
			return u == null ? 0 : u.points;
		}
	}

	/** The contents of the feedback the user with that phone sent, oldest first. */
	public List<String> feedbackOf(String phone) {
		synchronized (store) {
			Store.User u = store.userByName(phone);
			List<String> out = new ArrayList<String>();
			for (com.google.gson.JsonObject f : store.feedback) {
				if (u != null && u.userid.equals(f.get("user_id").getAsString())) {
					out.add(f.get("content").getAsString());
				}
			}
			return out;
		}
	}

	/** A valid access ticket of the user with that phone, issued now (as a sign-in would). */
	public String ticketFor(String phone) {
		synchronized (store) {
			Store.User u = store.userByName(phone);
			if (u == null) {
				return null;
			}
			String t = store.token();
			store.tickets.put(t, u.userid);
			return t;
		}
	}

	/** The bodies of the statistics uploads received (events and page views), as JSON, oldest first. */
	public List<String> statistics() {
		synchronized (store) {
			List<String> out = new ArrayList<String>();
			for (Object o : store.statistics) {
				out.add(o.toString());
			}
			return out;
		}
	}

	/** The citizens' questions kept (JSON array, oldest first), with what each was asked with. */
	public String questionsJson() {
		synchronized (store) {
			return Reply.GSON.toJson(store.questions);
		}
	}

	/** Whether the user (id) has joined the group chat. */
	public boolean inGroup(String userId, String groupId) {
		synchronized (store) {
			return community.joined(userId).contains(groupId);
		}
	}

	/** The load key (32 hex digits) this server keeps for the transit card of that face number, for a test's card. */
	public String loadKey(String cardFaceNo) {
		return hce.loadKey(cardFaceNo);
	}

	/** "METHOD path" of every request served so far, oldest first. */
	public List<String> requests() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	// ---------------------------------------------------------------- HTTP

	Reply dispatch(Request r) {
		Route route = exact.get(r.path);
		if (route == null) {
			for (Map.Entry<String, Route> e : prefixes.entrySet()) {
				if (r.path.startsWith(e.getKey())) {
					route = e.getValue();
					break;
				}
			}
		}
		if (route == null) {
			return Reply.error(404, 701, "no such service: " + r.path);
		}
		synchronized (store) {
			return route.handle(r);
		}
	}

	private final class Dispatcher implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			Reply reply;
			try {
				String body = read(ex.getRequestBody());
				Map<String, String> headers = new HashMap<String, String>();
				for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
					if (h.getKey() != null && !h.getValue().isEmpty()) {
						headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
					}
				}
				Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
						ex.getRequestURI().getRawQuery(), headers, body);
				log.add(r.method + " " + r.path);
				reply = dispatch(r);
				if (Boolean.getBoolean("smw.server.log")) {
					System.err.println("[city-server] " + r + " -> " + reply.status + " " + reply.body);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = Reply.error(500, 702, "server error: " + e);
			}
			byte[] out = reply.image != null ? reply.image : reply.body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
			OutputStream os = ex.getResponseBody();
			try {
				if (out.length > 0) {
					os.write(out);
				}
			} finally {
				os.close();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/** Runs the server on its own (for trying it with curl); prints its url and serves until killed. */
	public static void main(String[] args) throws Exception {
		CityServer s = start(false);
		System.out.println(s.url());
		Thread.currentThread().join();
	}
}
