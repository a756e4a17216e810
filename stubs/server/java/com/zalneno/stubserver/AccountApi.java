/* Part of the stand-in for the city platform's HTTP servers (see CityServer): not the real servers, which cannot be had. */
package com.zalneno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Accounts: captchas, registration, sign-in and access tickets, the user's details, password and
 * phone changes (user service, SSO and captcha server), push registrations and the app-management
 * server's app keys and grants. Every answer but the app-management ones is the head/body envelope
 * of serveragent.BaseAgent.
 */
final class AccountApi extends Api {

	/** captchas a phone may be sent per day; beyond it the server answers isMax */
	static final int CAPTCHAS_PER_DAY = 20;

	/** user id + "|" + app name -> granted level (app-management server) */
	private final Map<String, String> grants = new HashMap<String, String>();

	AccountApi(Store store, Data data) {
		super(store, data);
	}

	@Override
	void register(CityServer s) {
		// 验证码：UserAgent.getCaptchaCode / vertifyCaptchaCode（两个版本的UserAgent同一路径）
		s.route(Paths.VERIFY + "CW0301", r -> sendCaptcha(r, true));
		s.route(Paths.VERIFY + "CW0306", this::verifyCaptcha);
		// UserAgent.getSMSCode，同一路径也是 vertifyWeiXinLogin（getThirdUrl 与 getUserUrl 相同）
		s.route(Paths.USER + "CW0301", r -> r.has("OPENID") ? thirdParty() : sendCaptcha(r, false));
		s.route(Paths.USER + "CW0302", r -> thirdParty());
		s.route(Paths.USER + "CW0103", this::phoneFree);
		s.route(Paths.USER + "CW0132", this::registerUser);
		s.route(Paths.USER + "CW2001", this::checkIdCard);
		s.route(Paths.SSO + "CW6030", this::signIn);
		s.route(Paths.USER + "CW0142", this::smsSignIn);
		s.route(Paths.SSO + "CW6033", r -> thirdParty());
		s.route(Paths.SSO + "CW6031", this::verifyTicket);
		s.route(Paths.SSO + "CW6034", this::refreshTicket);
		s.route(Paths.SSO + "CW6032", this::cancelTicket);
		s.route(Paths.USER + "CW0134", this::userDetail);
		s.route(Paths.USER + "CW0111", this::changeUserInfo);
		s.route(Paths.USER + "CW7002", this::updatePhoto);
		s.route(Paths.USER + "CW0137", this::realName);
		s.route(Paths.USER + "CW0107", this::verifyPassword);
		s.route(Paths.USER + "CW0104", r -> changePhone(r, false));
		s.route(Paths.USER + "CW0135", r -> changePhone(r, true));
		s.route(Paths.USER + "CW0105", this::forgotPassword);
		s.route(Paths.USER + "CW0108", this::resetPassword);
		// 推送：UserAgent.uploadDeviceData / clearDeviceCode / getPushMessage / getPushMessageList
		s.route(Paths.PUSH + "CW0103", this::uploadDevice);
		s.route(Paths.PUSH + "CW0104", this::clearDevice);
		s.route(Paths.PUSH + "CW0105", this::pushMessage);
		s.route(Paths.PUSH + "CW0106", this::pushMessageList);
		// 应用管理：UserAgent.checkAppKey / checkAppPermission / AppAuthorization
		s.route(Paths.APPMGMT + "apps/query", this::appKey);
		s.routePrefix(Paths.APPMGMT + "users/", this::grant);
		// UserAgent.getAppList
		s.route("/InterfaceTest/service/CW0141", r -> Reply.ok(data.list("apps")));
	}

	// ---------------------------------------------------------------- users

	static Store.User createUser(Store store, String login, String phone, String password, String nickname, String siteid) {
		Store.User u = new Store.User();
		u.userid = store.nextId("U");
		u.login = login == null || login.isEmpty() ? phone : login;
		u.mobilenum = phone;
		u.password = password;
		u.nickname = nickname == null ? "" : nickname;
		u.siteid = siteid == null || siteid.isEmpty() ? "110000" : siteid;
		store.users.put(u.userid, u);
		return u;
	}

	private String issueTicket(Store.User u) {
		String t = store.token();
		store.tickets.put(t, u.userid);
		return t;
	}

	// ---------------------------------------------------------------- captcha

	/** Sends (keeps) a new captcha for MOBILENUM; body {isMax} for the captcha server, null for the user service. */
	private Reply sendCaptcha(Request r, boolean withBody) {
		String phone = r.str("MOBILENUM", "mobilenum", "mobile");
		if (phone.isEmpty()) {
			return Reply.fail("000002", "手机号码为空");
		}
		String day = phone + "|" + Store.today();
		Integer n = store.captchaSends.get(day);
		int count = n == null ? 0 : n;
		if (count >= CAPTCHAS_PER_DAY) {
			return withBody ? Reply.ok(obj("isMax", true)) : Reply.fail("500501", "今日验证码已达上限");
		}
		store.captchaSends.put(day, count + 1);
		Store.Captcha c = new Store.Captcha();
		c.phone = phone;
		c.code = store.digits(6);
		c.businessType = r.str("BUSINESSTYPE");
		c.issuedAt = System.currentTimeMillis();
		c.validMinutes = r.integer(10, "VALID");
		if (c.validMinutes <= 0) {
			c.validMinutes = 10;
		}
		store.captchas.put(phone, c);
		if (Boolean.getBoolean("smw.server.log")) {
			System.err.println("[city-server] captcha for " + phone + ": " + c.code);
		}
		return withBody ? Reply.ok(obj("isMax", false, "valid", c.validMinutes)) : Reply.ok(null);
	}

	private boolean captchaOk(String phone, String code) {
		Store.Captcha c = store.captchas.get(phone);
		return c != null && code != null && c.matches(code.trim());
	}

	private Reply verifyCaptcha(Request r) {
		String phone = r.str("MOBILENUM");
		String code = r.str("VCODE", "CODE");
		return Reply.ok(captchaOk(phone, code));
	}

	// ---------------------------------------------------------------- registration and sign-in

	/** CW0103: body true when no account uses the phone (the number is free). */
	private Reply phoneFree(Request r) {
		return Reply.ok(store.userByName(r.str("MOBILENUM")) == null);
	}

	private Reply registerUser(Request r) {
		String phone = r.str("MOBILENUM");
		String login = r.str("LOGIN");
		String password = r.str("PASSWORD");
		if (phone.isEmpty() && login.isEmpty()) {
			return Reply.fail("001002", "手机号码为空");
		}
		if (password.isEmpty()) {
			return Reply.fail("002215", "密码为空");
		}
		String phoneOrLogin = phone.isEmpty() ? login : phone;
		if (store.userByName(phoneOrLogin) != null || (!login.isEmpty() && store.userByName(login) != null)) {
			return Reply.fail("001025", "该手机号码已被注册");
		}
		if (!captchaOk(phoneOrLogin, r.str("CODE"))) {
			return Reply.fail("001001", "验证码错误");
		}
		Store.User u = createUser(store, login, phoneOrLogin, password, r.str("NICKNAME"), r.str("SITEID"));
		u.name = r.str("NAME");
		u.idcardcode = r.str("IDCARDCODE");
		String photo = r.str("HEADPHOTO");
		if (!photo.isEmpty()) {
			u.headphoto = photo;
			u.headphotourl = u.userid + ".jpg";
		}
		store.captchas.remove(phoneOrLogin);
		return Reply.ok(u.userid);
	}

	private Reply checkIdCard(Request r) {
		String id = r.str("ID");
		boolean valid = id.matches("\\d{17}[\\dXx]") && !r.str("NAME").isEmpty();
		return valid ? Reply.ok("true") : Reply.fail("001030", "身份信息校验失败");
	}

	/** CW6030: username (login or phone) and password as sent at registration; body {accessTicket}. */
	private Reply signIn(Request r) {
		Store.User u = store.userByName(r.str("username", "USERNAME", "LOGIN"));
		if (u == null || !Store.passwordMatches(u.password, r.str("password", "PASSWORD"))) {
			return Reply.fail("900901", "用户名或密码错误");
		}
		return Reply.ok(obj("accessTicket", issueTicket(u), "userid", u.userid));
	}

	/** CW0142: phone and captcha; an unknown phone gets an account; body is the ticket itself. */
	private Reply smsSignIn(Request r) {
		String phone = r.str("MOBILENUM");
		if (!captchaOk(phone, r.str("CODE"))) {
			return Reply.fail("900905", "验证码错误");
		}
		Store.User u = store.userByPhone(phone);
		if (u == null) {
			String nick = phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
			u = createUser(store, phone, phone, null, nick, r.str("SITEID"));
		}
		store.captchas.remove(phone);
		return Reply.ok(issueTicket(u));
	}

	private static Reply thirdParty() {
		return Reply.fail("900903", "第三方登录不可用");
	}

	private Reply verifyTicket(Request r) {
		Store.User u = store.userByTicket(r.str("accessTicket"));
		if (u == null) {
			return noTicket();
		}
		return Reply.ok(obj("mobilenum", u.mobilenum, "userid", u.userid));
	}

	private Reply refreshTicket(Request r) {
		String t = r.str("accessTicket");
		Store.User u = store.userByTicket(t);
		if (u == null) {
			return noTicket();
		}
		return Reply.ok(obj("accessTicket", t));
	}

	private Reply cancelTicket(Request r) {
		String t = r.str("accessTicket");
		if (t.isEmpty()) {
			t = r.ticket();
		}
		store.tickets.remove(t);
		return Reply.ok(null);
	}

	// ---------------------------------------------------------------- the signed-in user

	private Reply userDetail(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		JsonObject d = u.detail();
		u.firstLogin = false;
		return Reply.ok(d);
	}

	/** CW0111: the lower-case fields sent (nickname, sex, siteid, role, ...) replace the user's. */
	private Reply changeUserInfo(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		for (Map.Entry<String, JsonElement> e : r.params.entrySet()) {
			String v = Request.asString(e.getValue());
			if (v == null) {
				continue;
			}
			switch (e.getKey()) {
				case "nickname":
					u.nickname = v;
					break;
				case "sex":
					u.sex = v;
					break;
				case "siteid":
					u.siteid = v;
					break;
				case "role":
					u.role = v;
					break;
				case "birthday":
					u.birthday = v;
					break;
				case "email":
					u.email = v;
					break;
				case "name":
					u.name = v;
					break;
				case "area":
					u.area = v;
					break;
				default:
					break;
			}
		}
		return Reply.ok("SUCCESS");
	}

	private Reply updatePhoto(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		String photo = r.str("HEADPHOTO");
		if (photo.isEmpty()) {
			return Reply.fail("001040", "头像为空");
		}
		u.headphoto = photo;
		u.headphotourl = u.userid + ".jpg";
		return Reply.ok(u.headphotourl);
	}

	private Reply realName(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		String name = r.str("NAME");
		String id = r.str("IDCARDCODE");
		if (name.isEmpty() || !id.matches("\\d{17}[\\dXx]")) {
			return Reply.fail("001030", "身份信息校验失败");
		}
		u.name = name;
		u.idcardcode = id;
		u.level = "0201";
		return Reply.ok(null);
	}

	/** CW0107: body true when PASSWORD is the signed-in user's password. */
	private Reply verifyPassword(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		return Reply.ok(Store.passwordMatches(u.password, r.str("PASSWORD")));
	}

	/** CW0104 (new phone + captcha) and CW0135 (bind phone + captcha + password). */
	private Reply changePhone(Request r, boolean bind) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		String phone = r.str("MOBILENUM");
		if (!captchaOk(phone, r.str("CODE"))) {
			return bind ? Reply.fail("001001", "验证码错误") : Reply.fail("000001", "验证码错误");
		}
		Store.User other = store.userByName(phone);
		if (other != null && other != u) {
			return Reply.fail("001025", "该手机号码已被注册");
		}
		if (bind) {
			String pw = r.str("PASSWORD");
			if (!pw.isEmpty()) {
				u.password = pw;
			}
		}
		if (u.login == null || u.login.equals(u.mobilenum)) {
			u.login = phone;
		}
		u.mobilenum = phone;
		store.captchas.remove(phone);
		return Reply.ok(true);
	}

	/** CW0105: forgotten password, by phone (LOGIN) and its captcha (CODE). */
	private Reply forgotPassword(Request r) {
		String phone = r.str("LOGIN", "CODEKEY", "MOBILENUM");
		Store.User u = store.userByName(phone);
		if (u == null) {
			return Reply.fail("001003", "用户不存在");
		}
		if (!captchaOk(phone, r.str("CODE"))) {
			return Reply.fail("001001", "验证码错误");
		}
		String pw = r.str("PASSWORD");
		if (pw.isEmpty()) {
			return Reply.fail("002215", "密码为空");
		}
		u.password = pw;
		store.captchas.remove(phone);
		return Reply.ok(null);
	}

	/** CW0108: signed-in change from OLDPWD to NEWPWD; a wrong old password is 001010. */
	private Reply resetPassword(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		if (!Store.passwordMatches(u.password, r.str("OLDPWD"))) {
			return Reply.fail("001010", "用户旧密码错误");
		}
		String pw = r.str("NEWPWD");
		if (pw.isEmpty()) {
			return Reply.fail("002215", "密码为空");
		}
		u.password = pw;
		return Reply.ok(null);
	}

	// ---------------------------------------------------------------- push

	private Reply uploadDevice(Request r) {
		String device = r.str("devicecode", "pushcode");
		store.devices.put(device, r.params.deepCopy());
		return Reply.ok(null);
	}

	private Reply clearDevice(Request r) {
		store.devices.remove(r.str("devicecode"));
		return Reply.ok(null);
	}

	private Reply pushMessage(Request r) {
		JsonObject m = Data.find(data.list("pushMessages"), "id", r.str("id"));
		if (m == null) {
			return Reply.fail("000404", "消息不存在");
		}
		return Reply.ok(m);
	}

	/** CW0106: the messages of the city (cityCode) newer than createTime, as PushListResponse. */
	private Reply pushMessageList(Request r) {
		String since = r.str("createTime");
		JsonArray all = data.where("pushMessages", "cityId", r.str("cityCode"));
		JsonArray out = new JsonArray();
		String newest = since;
		for (JsonElement e : all) {
			String t = s(e.getAsJsonObject(), "createTime");
			if (since.isEmpty() || t.compareTo(since) > 0) {
				out.add(e);
				if (t.compareTo(newest) > 0) {
					newest = t;
				}
			}
		}
		Data.strip(out, "cityId");
		return Reply.ok(obj("createTime", newest, "resultList", out));
	}

	// ---------------------------------------------------------------- app management

	/** GET apps/query?appkey=: the app's key record (CheckAppKeyResponse) or 404. */
	private Reply appKey(Request r) {
		JsonObject app = Data.find(data.list("appKeys"), "appkey", r.str("appkey"));
		if (app == null) {
			return Reply.error(404, 701, "unknown appkey");
		}
		return Reply.raw(app);
	}

	/** users/{userid}/grantprv/{app}/{level}: GET answers 200 when granted (else 404), POST grants (201). */
	private Reply grant(Request r) {
		String[] p = r.path.substring((Paths.APPMGMT + "users/").length()).split("/");
		if (p.length < 4 || !"grantprv".equals(p[1])) {
			return Reply.error(404, 701, "no such service: " + r.path);
		}
		String key = p[0] + "|" + p[2];
		if ("POST".equalsIgnoreCase(r.method)) {
			grants.put(key, p[3]);
			return new Reply(201, Reply.GSON.toJson(obj("userid", p[0], "appname", p[2], "level", p[3])));
		}
		String level = grants.get(key);
		if (level == null || level.compareTo(p[3]) < 0) {
			return Reply.error(404, 701, "not granted");
		}
		return Reply.raw(obj("userid", p[0], "appname", p[2], "level", level));
	}
}
