/* Part of the stand-in for the city platform's HTTP servers (see CityServer): not the real servers, which cannot be had. */
package com.zalneno.stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server was sent and keeps, in memory, for the life of one CityServer. The server
 * handles one request at a time under this object's lock, so the fields need no lock of their own.
 */
final class Store {

	/** A registered user, with the fields CW0134 (user detail) reports. */
	static final class User {
		String userid;
		String login;
		String mobilenum;
		/** the password as it was sent at registration or at the last change (the app sends SHA-1 hex) */
		String password;
		String nickname = "";
		String sex = "01";
		String siteid = "";
		String name = "";
		String idcardcode = "";
		String email = "";
		String birthday = "";
		String headphoto = "";
		String headphotourl = "";
		/** "01" not verified; "0201", "0203" .. "0205" under review; "02" verified; "03" advanced (SettingFragment) */
		String level = "01";
		String role = "";
		String area = "";
		boolean firstLogin = true;
		String payPassword;
		BigDecimal balance = BigDecimal.ZERO;
		int points;
		String lastLoginDay;
		int continuity;
		/** points code + "|" + day -> times done that day */
		final Map<String, Integer> pointsDone = new HashMap<String, Integer>();
		final List<JsonObject> pointsLog = new ArrayList<JsonObject>();

		JsonObject detail() {
			JsonObject o = new JsonObject();
			o.addProperty("userid", userid);
			o.addProperty("login", login);
			o.addProperty("mobilenum", mobilenum == null ? "" : mobilenum);
			o.addProperty("mobileisbound", mobilenum == null || mobilenum.isEmpty() ? "" : "01");
			o.addProperty("nickname", nickname);
			o.addProperty("sex", sex);
			o.addProperty("siteid", siteid);
			o.addProperty("name", name);
			o.addProperty("idcardcode", idcardcode);
			o.addProperty("email", email);
			o.addProperty("emailisbound", email.isEmpty() ? "0" : "1");
			o.addProperty("birthday", birthday);
			o.addProperty("headphotourl", headphotourl);
			o.addProperty("level", level);
			o.addProperty("role", role);
			o.addProperty("area", area);
			o.addProperty("isfirstlogin", firstLogin ? "1" : "0");
			return o;
		}
	}

	/** The last captcha sent to one phone. */
	static final class Captcha {
		String phone;
		String code;
		String businessType;
		long issuedAt;
		int validMinutes;

		boolean matches(String sent) {
			return code.equals(sent) && System.currentTimeMillis() - issuedAt <= validMinutes * 60000L;
		}
	}

	/** A wallet or payment order; it stays unpaid until CityServer.markPaid. */
	static final class Order {
		String orderNo;
		String userid;
		BigDecimal amount;
		/** "deposit" (wallet top-up), "withdraw", "pay" (PayAgent ZF0002) or "thirdpay" */
		String kind;
		boolean paid;
		String createTime;
		String channel;
		String subject;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	/** access ticket -> userid; a ticket is valid until cancelled (CW6032) */
	final Map<String, String> tickets = new HashMap<String, String>();
	/** phone -> the last captcha sent to it */
	final Map<String, Captcha> captchas = new HashMap<String, Captcha>();
	/** phone + "|" + day -> captchas sent that day */
	final Map<String, Integer> captchaSends = new HashMap<String, Integer>();
	final List<JsonObject> feedback = new ArrayList<JsonObject>();
	/** userid -> (serviceid -> areaid), in the order collected */
	final Map<String, LinkedHashMap<String, String>> collections = new HashMap<String, LinkedHashMap<String, String>>();
	/** userid or device -> business ids collected from the discover lists (CW0015) */
	final Map<String, Set<String>> discoverCollections = new HashMap<String, Set<String>>();
	/** business id -> who praised it (userid or device) */
	final Map<String, Set<String>> praises = new HashMap<String, Set<String>>();
	/** comments on information articles (CW1001) and on services (CW0302) */
	final List<JsonObject> comments = new ArrayList<JsonObject>();
	/** questions of citizens' voice (CW4001/CW4002/CW4025) */
	final List<JsonObject> questions = new ArrayList<JsonObject>();
	/** answers and replies to questions (CW4006/CW4007/CW4031) */
	final List<JsonObject> answers = new ArrayList<JsonObject>();
	/** userid -> comma list of subscribed notice classes (bjappcms subType.jspx) */
	final Map<String, String> noticeSubscriptions = new HashMap<String, String>();
	/** "news|" or "question|" + owner + "|" + area -> comma list of chosen channel ids */
	final Map<String, String> channelChoices = new HashMap<String, String>();
	/** owner + "|" + area -> comma list of the user's own services (CW0605) */
	final Map<String, String> selfServices = new HashMap<String, String>();
	/** device + "|" + area -> comma list of liked tag ids (CW0135) */
	final Map<String, String> userTags = new HashMap<String, String>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** wallet trades, newest last, in the fields of DetailListElement */
	final List<JsonObject> trades = new ArrayList<JsonObject>();
	/** userid + "|" + id of third orders and coupons the user deleted */
	final Set<String> deleted = new LinkedHashSet<String>();
	/** push registrations (CW0103 of the push server) */
	final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
	/** uploaded images (CW4002/CW4003): name -> base64 */
	final Map<String, String> images = new LinkedHashMap<String, String>();
	/** statistics uploads received (their bodies), oldest first */
	final List<JsonObject> statistics = new ArrayList<JsonObject>();

	private int seq = 1000;
	private final SecureRandom random = new SecureRandom();

	String nextId(String prefix) {
		return prefix + (++seq);
	}

	String token() {
		StringBuilder sb = new StringBuilder("AT");
		for (int i = 0; i < 16; i++) {
			sb.append(Integer.toHexString(random.nextInt(16)));
		}
		return sb.toString().toUpperCase(Locale.ROOT);
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append((char) ('0' + random.nextInt(10)));
		}
		return sb.toString();
	}

	User userByTicket(String ticket) {
		if (ticket == null || ticket.isEmpty()) {
			return null;
		}
		String id = tickets.get(ticket);
		return id == null ? null : users.get(id);
	}

	/** The user whose login name or phone is name. */
	User userByName(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (name.equals(u.login) || name.equals(u.mobilenum)) {
				return u;
			}
		}
		return null;
	}

	User userByPhone(String phone) {
		if (phone == null || phone.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (phone.equals(u.mobilenum)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * True when sent is the stored password. The app sends SHA-1 hex (40 upper-case digits) at
	 * registration, sign-in and password changes; each side is taken as a digest when it looks like
	 * one and is digested otherwise, so both are compared the same way and a flow that sends the
	 * plain password still finds the same account.
	 */
	static boolean passwordMatches(String stored, String sent) {
		if (stored == null || sent == null || sent.isEmpty()) {
			return false;
		}
		return digestOf(stored).equals(digestOf(sent));
	}

	private static String digestOf(String password) {
		return password.matches("[0-9A-Fa-f]{40}") ? password.toUpperCase(Locale.ROOT) : sha1(password);
	}

	static String sha1(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
	}

	static String yesterday() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() - 86400000L));
	}
}
