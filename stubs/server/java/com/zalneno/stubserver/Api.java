/* Part of the stand-in for the city platform's HTTP servers (see CityServer): not the real servers, which cannot be had. */
package com.zalneno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** What the endpoint groups share: the store, the data file and the sign-in checks. */
abstract class Api {

	/** rtnCode of a ticket that is unknown or cancelled; AccessTicketProxy and the screens sign the user out on it. */
	static final String TICKET_INVALID = "900902";

	final Store store;
	final Data data;

	Api(Store store, Data data) {
		this.store = store;
		this.data = data;
	}

	abstract void register(CityServer server);

	/** The signed-in user of the request, or null. */
	Store.User user(Request r) {
		return store.userByTicket(r.ticket());
	}

	/** The envelope answer to a request without a valid ticket. */
	static Reply noTicket() {
		return Reply.fail(TICKET_INVALID, "accessTicket无效，请重新登录");
	}

	/** The HTTP answer to a newAgen request without a valid ticket (403 becomes 2276, the invalid-token code). */
	static Reply noTicketStatus() {
		return Reply.error(403, 2276, "accessTicket无效，请重新登录");
	}

	/** The city of the request: cityId, areaId, siteid, ... or Beijing. */
	static String city(Request r) {
		String c = r.str("cityId", "areaId", "areaid", "AREA_ID", "siteid", "SITE_ID", "SITEID", "cityCode",
				"CITY_CODE", "citycode", "areaCode", "city_id", "CITYID");
		return c.isEmpty() ? "110000" : c;
	}

	/** Someone to keep per-person state for: the signed-in user, else the device or user id sent. */
	String owner(Request r) {
		Store.User u = user(r);
		if (u != null) {
			return u.userid;
		}
		String o = r.str("userId", "userid", "USER_ID", "deviceCode", "deviceid", "DEVICE_ID");
		return o.isEmpty() ? "anonymous" : o;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = String.valueOf(kv[i]);
			if (v == null) {
				o.add(k, com.google.gson.JsonNull.INSTANCE);
			} else if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else {
				o.addProperty(k, String.valueOf(v));
			}
		}
		return o;
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : Request.asString(e);
	}

	static JsonArray reversed(java.util.List<JsonObject> in) {
		JsonArray a = new JsonArray();
		for (int i = in.size() - 1; i >= 0; i--) {
			a.add(in.get(i).deepCopy());
		}
		return a;
	}

	static boolean contains(String commaList, String id) {
		if (commaList == null || id == null) {
			return false;
		}
		for (String p : commaList.split(",")) {
			if (p.trim().equals(id)) {
				return true;
			}
		}
		return false;
	}
}
