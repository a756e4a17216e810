/* Part of the stand-in for the city platform's HTTP servers (see CityServer): not the real servers, which cannot be had. */
package com.zalneno.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * An answer: HTTP status and JSON text. The shapes are the ones the app's callers read:
 * <ul>
 * <li>{@link #ok}: {"head":{"rtnCode":"000000","rtnMsg":"成功"},"body":...}, read by every
 * serveragent proxy (jsonObj.optJSONObject("head").optString("rtnCode"), then "body");</li>
 * <li>{@link #fail}: the same envelope with another rtnCode, status 200 (a business failure);</li>
 * <li>{@link #raw}: the bare JSON that newAgen callers and the CMS pages parse themselves;</li>
 * <li>{@link #data}: {"rtnCode":"000000","rtnMsg":"成功","responseData":...} of the video server;</li>
 * <li>{@link #error}: an HTTP error with {"errCode":..,"errMsg":..}, which BaseAgent.parseError maps
 * (404 gives 701, 403 gives 2276, other statuses give errCode).</li>
 * </ul>
 */
final class Reply {

	static final String OK = "000000";
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	final int status;
	final String body;
	/** The Content-Type of the answer. */
	final String type;
	/** The PNG bytes of an image answer (body then names the image), or null: the body is sent. */
	final byte[] image;

	Reply(int status, String body) {
		this(status, body, "application/json;charset=UTF-8");
	}

	Reply(int status, String body, String type) {
		this(status, body, type, null);
	}

	private Reply(int status, String body, String type, byte[] image) {
		this.status = status;
		this.body = body;
		this.type = type;
		this.image = image;
	}

	static Reply image(String name, byte[] png) {
		return new Reply(200, name, "image/png", png);
	}

	static JsonElement tree(Object o) {
		if (o == null) {
			return JsonNull.INSTANCE;
		}
		if (o instanceof JsonElement) {
			return (JsonElement) o;
		}
		return GSON.toJsonTree(o);
	}

	static Reply ok(Object body) {
		return envelope(OK, "成功", body);
	}

	static Reply fail(String rtnCode, String rtnMsg) {
		return envelope(rtnCode, rtnMsg, null);
	}

	static Reply envelope(String rtnCode, String rtnMsg, Object body) {
		JsonObject head = new JsonObject();
		head.addProperty("rtnCode", rtnCode);
		head.addProperty("rtnMsg", rtnMsg);
		JsonObject o = new JsonObject();
		o.add("head", head);
		o.add("body", tree(body));
		return new Reply(200, GSON.toJson(o));
	}

	static Reply raw(Object json) {
		return new Reply(200, GSON.toJson(tree(json)));
	}

	static Reply text(String text) {
		return new Reply(200, text);
	}

	static Reply data(Object responseData) {
		JsonObject o = new JsonObject();
		o.addProperty("rtnCode", OK);
		o.addProperty("rtnMsg", "成功");
		o.add("responseData", tree(responseData));
		return new Reply(200, GSON.toJson(o));
	}

	static Reply error(int status, int errCode, String errMsg) {
		JsonObject o = new JsonObject();
		o.addProperty("errCode", errCode);
		o.addProperty("errMsg", errMsg);
		return new Reply(status, GSON.toJson(o));
	}
}
