/* Part of the stand-in for the city platform's HTTP servers (see CityServer): not the real servers, which cannot be had. */
package com.zalneno.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One request as the app's agents send it. The parameters are the union of the query string and
 * the JSON body. serveragent.BaseAgent posts the envelope {"head":{sign,appid,accessTicket,version},
 * "body":{...}}, serveragent.newAgen.BaseAgent posts the bare parameter object and puts appid, sign
 * and accessTicket in HTTP headers; both are read here, so a handler sees only the parameters.
 */
final class Request {

	final String method;
	final String path;
	final String rawBody;
	/** header names in lower case */
	final Map<String, String> headers;
	/** the envelope's head, or an empty object */
	final JsonObject head;
	/** query parameters and body parameters together (the body wins) */
	final JsonObject params;
	/** true when the body came in the {"head":..,"body":..} envelope of serveragent.BaseAgent */
	final boolean enveloped;

	Request(String method, String path, String query, Map<String, String> headers, String rawBody) {
		this.method = method;
		this.path = path;
		this.headers = headers;
		this.rawBody = rawBody == null ? "" : rawBody;
		JsonObject p = new JsonObject();
		JsonObject h = new JsonObject();
		boolean env = false;
		if (query != null && query.length() > 0) {
			for (String pair : query.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = decode(eq < 0 ? pair : pair.substring(0, eq));
				String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
				p.addProperty(k, v);
			}
		}
		JsonElement parsed = null;
		String trimmed = this.rawBody.trim();
		if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
			try {
				parsed = JsonParser.parseString(trimmed);
			} catch (RuntimeException e) {
				parsed = null;
			}
		}
		if (parsed != null && parsed.isJsonObject()) {
			JsonObject o = parsed.getAsJsonObject();
			JsonElement eh = o.get("head");
			if (o.has("body") && eh != null && eh.isJsonObject()) {
				env = true;
				h = eh.getAsJsonObject();
				JsonElement eb = o.get("body");
				if (eb != null && eb.isJsonObject()) {
					copyInto(eb.getAsJsonObject(), p);
				} else if (eb != null && eb.isJsonPrimitive()) {
					// 字符串形式的报文体（sendPostRequestByJson）
					try {
						JsonElement inner = JsonParser.parseString(eb.getAsString());
						if (inner.isJsonObject()) {
							copyInto(inner.getAsJsonObject(), p);
						}
					} catch (RuntimeException e) {
						// 不是JSON，忽略
					}
				}
			} else {
				copyInto(o, p);
			}
		}
		this.params = p;
		this.head = h;
		this.enveloped = env;
	}

	private static void copyInto(JsonObject from, JsonObject to) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			to.add(e.getKey(), e.getValue());
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	/** The first non-empty value among the names, exact name first, then ignoring case; "" if none. */
	String str(String... names) {
		for (String n : names) {
			String v = asString(params.get(n));
			if (v != null && v.length() > 0) {
				return v;
			}
		}
		for (String n : names) {
			for (Map.Entry<String, JsonElement> e : params.entrySet()) {
				if (e.getKey().equalsIgnoreCase(n)) {
					String v = asString(e.getValue());
					if (v != null && v.length() > 0) {
						return v;
					}
				}
			}
		}
		return "";
	}

	boolean has(String name) {
		return str(name).length() > 0;
	}

	int integer(int fallback, String... names) {
		String v = str(names);
		if (v.isEmpty()) {
			return fallback;
		}
		try {
			return (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	String header(String name) {
		String v = headers.get(name.toLowerCase(Locale.ROOT));
		return v == null ? "" : v;
	}

	/**
	 * The access ticket: the accessTicket header (newAgen), the envelope head's accessTicket
	 * (serveragent), or a ticket the body carries itself (accessTicket, TOKEN, token).
	 */
	String ticket() {
		String t = header("accessTicket");
		if (t.isEmpty()) {
			t = nz(asString(head.get("accessTicket")));
		}
		if (t.isEmpty()) {
			t = str("accessTicket", "TOKEN", "token", "access_TICKET");
		}
		return t;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	static String asString(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonPrimitive()) {
			return e.getAsString();
		}
		return e.toString();
	}

	Map<String, String> flatParams() {
		Map<String, String> m = new HashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : params.entrySet()) {
			m.put(e.getKey(), asString(e.getValue()));
		}
		return m;
	}

	@Override
	public String toString() {
		return method + " " + path + " " + params;
	}
}
