/* Part of the stand-in for the city platform's HTTP servers (see CityServer): not the real servers, which cannot be had. */
package com.zalneno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Money and points: the wallet (dcpay: balance, WeChat top-up, withdrawal, pay password, trades),
 * the pay platform (PayAgent ZF0001..ZF0003), the payment code, the pay detail list and points
 * (PointProxy). WeChat Pay is not rebuilt: a prepay answer is built from the request and an order
 * stays unpaid until CityServer.markPaid(orderNo); a paid deposit raises the balance by its amount.
 */
final class WalletApi extends Api {

	/** the sign-in task whose points code counts consecutive days (PointProxy.productPoint) */
	static final String LOGIN_POINTS = "PT00000000001001";

	WalletApi(Store store, Data data) {
		super(store, data);
	}

	@Override
	void register(CityServer s) {
		// 钱包：newAgen.UserAgent
		s.route(Paths.DCPAY + "accounts/query", this::account);                 // cherckAcountInfo
		s.route(Paths.DCPAY + "accounts/trades", this::trades);                 // cherkDetail
		s.route(Paths.DCPAY + "accounts/setpass", r -> setPayPassword(r, false)); // setPayPWrod
		s.route(Paths.DCPAY + "accounts/resetpass", r -> setPayPassword(r, true)); // findPayPWrod
		s.route(Paths.DCPAY + "accounts/checkpsd", this::checkPayPassword);     // cherckPasswordInfo
		s.route(Paths.DCPAY + "usrtxn/weixin/charge", this::deposit);           // sendDepositeAmount
		s.route(Paths.DCPAY + "usrtxn/weixin/withdraw", this::withdraw);        // sendWithDrawAmount
		s.route(Paths.DCPAY + "weixin/tradeend", this::tradeEnd);               // weixinNotify
		s.route(Paths.DCPAY + "alipay/tradeend", this::tradeEnd);               // alipayNotify
		s.route(Paths.DCPAY + "thirdpay/pretrade", this::thirdPrepay);          // getPayCharge
		s.route(Paths.DCPAY + "thirdpay/charge", this::thirdCharge);            // thirdpayCharge
		// 支付平台：PayAgent
		s.route(Paths.PAY + "ZF0001", this::paymentTypes);
		s.route(Paths.PAY + "ZF0002", this::paymentRequest);
		s.route(Paths.PAY + "ZF0003", this::paymentResult);
		s.route("/center_cardSocial2/service/CW0710", this::payServiceDetails);  // PayAgent.getPayServiceDetailList
		// 付款码：UserAgent.getQRCode / queryPayStatus
		s.route(Paths.APPMGMT + "code/CodeService.createCode.do", this::payCode);
		s.route(Paths.APPMGMT + "account/AccountService.checkConsumeResult.do", this::payCodeResult);
		// 积分：PointAgent（路径由 PointAgent 决定，这里按参数区分）
		s.routePrefix(Paths.POINTS, this::points);
	}

	static String yuan(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static BigDecimal amount(Request r) {
		String a = r.str("amount", "AMOUNT", "amt", "order_amt", "money", "txnamt");
		try {
			return new BigDecimal(a.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private JsonObject trade(Store.User u, Store.Order o, int txncode, int flag) {
		JsonObject t = obj("userid", u.userid, "amount", yuan(o.amount), "txntime", o.createTime,
				"termid", "", "extchnl", 1, "tradeno", o.orderNo, "flag", flag, "txncode", txncode,
				"details", o.subject, "txnseq", o.orderNo);
		store.trades.add(t);
		return t;
	}

	/** Marks orderNo paid: a deposit raises the wallet, its trade becomes done (flag 10). */
	static boolean settle(Store store, String orderNo) {
		Store.Order o = store.orders.get(orderNo);
		if (o == null) {
			return false;
		}
		if (!o.paid) {
			o.paid = true;
			Store.User u = store.users.get(o.userid);
			if ("deposit".equals(o.kind) && u != null) {
				u.balance = u.balance.add(o.amount);
			}
			for (JsonObject t : store.trades) {
				if (orderNo.equals(s(t, "tradeno"))) {
					t.addProperty("flag", 10);
				}
			}
		}
		return true;
	}

	private Store.Order newOrder(Store.User u, BigDecimal amt, String kind, String subject, String orderNo) {
		Store.Order o = new Store.Order();
		o.orderNo = orderNo == null || orderNo.isEmpty() ? store.nextId("ORD" + System.currentTimeMillis() % 100000) : orderNo;
		o.userid = u == null ? "" : u.userid;
		o.amount = amt;
		o.kind = kind;
		o.createTime = Store.now();
		o.subject = subject;
		o.channel = "weixin";
		store.orders.put(o.orderNo, o);
		return o;
	}

	/** A WeChat prepay answer (appid, partnerid, prepayid, noncestr, timestamp, package, sign) built from the order. */
	private JsonObject prepay(Store.Order o, Request r) {
		String appid = r.str("appid", "wxappid");
		String nonce = store.digits(16);
		String ts = String.valueOf(System.currentTimeMillis() / 1000);
		// The prepay id is made here from the order number, so one order always gets the same id.
		// WeChat Pay issues the prepay id from its own server when an order is placed.
		String prepayId = "wx" + Store.sha1(o.orderNo).substring(0, 28).toLowerCase();
		// This sign is SHA-1 over four values with no merchant key. A WeChat Pay sign is instead
		// computed over the sorted key=value pairs together with the merchant key.
		String sign = Store.sha1(appid + prepayId + nonce + ts);
		return obj("appid", appid, "partnerid", "", "prepayid", prepayId, "noncestr", nonce, "timestamp", ts,
				"package", "Sign=WXPay", "sign", sign, "orderNo", o.orderNo, "ind_no", o.orderNo,
				"amount", yuan(o.amount));
	}

	// ---------------------------------------------------------------- wallet

	/** accounts/query: {customerid, mobilenum, balance (yuan), haspaypwd} of the signed-in user. */
	private Reply account(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		return Reply.ok(obj("customerid", u.userid, "userid", u.userid, "mobilenum", u.mobilenum,
				"balance", yuan(u.balance), "haspaypwd", u.payPassword == null ? "0" : "1"));
	}

	/** accounts/trades: the user's trades, newest first, as DetailListElement; page pageNo of pageSize. */
	private Reply trades(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject t : store.trades) {
			if (u.userid.equals(s(t, "userid"))) {
				mine.add(t);
			}
		}
		return Reply.ok(Data.page(reversed(mine), r.integer(1, "pageNo", "page", "pageindex", "PAGE_NO"),
				r.integer(0, "pageSize", "rows", "pagesize", "PAGE_SIZE")));
	}

	private static String payPassword(Request r) {
		return r.str("paypwd", "paypass", "password", "PASSWORD", "pwd", "newpass", "psw", "passwd");
	}

	/** accounts/setpass and accounts/resetpass: the pay password, with the phone's captcha when one is sent. */
	private Reply setPayPassword(Request r, boolean reset) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		String pw = payPassword(r);
		if (pw.isEmpty()) {
			return Reply.fail("100010", "支付密码为空");
		}
		String code = r.str("phonecode", "otp", "vcode", "CODE", "code", "captcha");
		String phone = r.str("mobile", "mobilenum", "MOBILENUM");
		if (phone.isEmpty()) {
			phone = u.mobilenum;
		}
		if (reset || !code.isEmpty()) {
			Store.Captcha c = store.captchas.get(phone);
			if (c == null || !c.matches(code)) {
				return Reply.fail("001001", "验证码错误");
			}
			store.captchas.remove(phone);
		}
		u.payPassword = pw;
		return Reply.ok(obj("result", "success"));
	}

	/** accounts/checkpsd: body true when the pay password matches. */
	private Reply checkPayPassword(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		if (u.payPassword == null) {
			return Reply.fail("100012", "未设置支付密码");
		}
		if (!Store.passwordMatches(u.payPassword, payPassword(r))) {
			return Reply.fail("100011", "支付密码错误");
		}
		return Reply.ok(true);
	}

	/** usrtxn/weixin/charge: a deposit order of amount (unpaid) and its WeChat prepay answer. */
	private Reply deposit(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		BigDecimal amt = amount(r);
		if (amt == null || amt.signum() <= 0) {
			return Reply.fail("100001", "金额输入有误");
		}
		Store.Order o = newOrder(u, amt, "deposit", "充值", null);
		JsonObject t = trade(u, o, 122, 0);
		t.addProperty("termid", r.str("termid"));
		return Reply.ok(prepay(o, r));
	}

	/** usrtxn/weixin/withdraw: takes amount off the balance (with the pay password when set). */
	private Reply withdraw(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		BigDecimal amt = amount(r);
		if (amt == null || amt.signum() <= 0) {
			return Reply.fail("100001", "金额输入有误");
		}
		if (u.payPassword != null && !payPassword(r).isEmpty() && !Store.passwordMatches(u.payPassword, payPassword(r))) {
			return Reply.fail("100011", "支付密码错误");
		}
		if (u.balance.compareTo(amt) < 0) {
			return Reply.fail("100002", "余额不足");
		}
		Store.Order o = newOrder(u, amt, "withdraw", "提现", null);
		o.paid = true;
		u.balance = u.balance.subtract(amt);
		trade(u, o, 121, 10);
		return Reply.ok(obj("orderNo", o.orderNo, "balance", yuan(u.balance)));
	}

	private String orderNoOf(Request r) {
		String n = r.str("orderNo", "orderno", "order_no", "ind_no", "tradeno", "out_trade_no", "txnseq");
		if (n.isEmpty()) {
			// 客户端只传了支付结果时，取该用户最近的订单
			Store.User u = user(r);
			for (Store.Order o : store.orders.values()) {
				if (u != null && u.userid.equals(o.userid)) {
					n = o.orderNo;
				}
			}
		}
		return n;
	}

	/** weixin/tradeend, alipay/tradeend: the order's state after the client's payment; unpaid until markPaid. */
	private Reply tradeEnd(Request r) {
		Store.Order o = store.orders.get(orderNoOf(r));
		if (o == null) {
			return Reply.fail("100404", "订单不存在");
		}
		Store.User u = store.users.get(o.userid);
		if (!o.paid) {
			return Reply.fail("100020", "订单未支付");
		}
		return Reply.ok(obj("orderNo", o.orderNo, "flag", 10, "amount", yuan(o.amount),
				"balance", u == null ? "0.00" : yuan(u.balance)));
	}

	/** thirdpay/pretrade: an order of a service page to pay by WeChat; its prepay answer. */
	private Reply thirdPrepay(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		BigDecimal amt = amount(r);
		if (amt == null || amt.signum() <= 0) {
			return Reply.fail("100001", "金额输入有误");
		}
		Store.Order o = newOrder(u, amt, "thirdpay", r.str("subject", "body", "subject_name"), r.str("orderNo", "order_no"));
		return Reply.ok(prepay(o, r));
	}

	/** thirdpay/charge: pays an order (or amount) from the wallet balance. */
	private Reply thirdCharge(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		Store.Order o = store.orders.get(r.str("orderNo", "order_no"));
		BigDecimal amt = o != null ? o.amount : amount(r);
		if (amt == null || amt.signum() <= 0) {
			return Reply.fail("100001", "金额输入有误");
		}
		if (u.payPassword != null && !Store.passwordMatches(u.payPassword, payPassword(r))) {
			return Reply.fail("100011", "支付密码错误");
		}
		if (u.balance.compareTo(amt) < 0) {
			return Reply.fail("100002", "余额不足");
		}
		if (o == null) {
			o = newOrder(u, amt, "thirdpay", r.str("subject", "body"), null);
		}
		if (o.paid) {
			return Reply.fail("100021", "订单已支付");
		}
		u.balance = u.balance.subtract(amt);
		o.paid = true;
		trade(u, o, 101, 10);
		return Reply.ok(obj("orderNo", o.orderNo, "balance", yuan(u.balance)));
	}

	// ---------------------------------------------------------------- pay platform

	private Reply paymentTypes(Request r) {
		JsonArray types = Data.strip(data.where("payTypes", "mer_no", r.str("mer_no")), "mer_no");
		return Reply.ok(types);
	}

	/** ZF0002: an order of order_no and order_amt; body {param: the prepay answer as JSON text}. */
	private Reply paymentRequest(Request r) {
		Store.User u = user(r);
		BigDecimal amt = amount(r);
		if (amt == null || amt.signum() <= 0) {
			return Reply.fail("ZF0201", "订单金额有误");
		}
		Store.Order o = newOrder(u, amt, "pay", r.str("subject_name"), r.str("order_no"));
		return Reply.ok(obj("param", prepay(o, r).toString(), "order_no", o.orderNo));
	}

	/** ZF0003: result_str is Base64 of {"wxcode","ind_no"}; paid orders give return_str "SUCCESS". */
	private Reply paymentResult(Request r) {
		String ind = "";
		try {
			String json = new String(Base64.getMimeDecoder().decode(r.str("result_str")), StandardCharsets.UTF_8);
			JsonElement e = JsonParser.parseString(json);
			if (e.isJsonObject()) {
				ind = s(e.getAsJsonObject(), "ind_no");
			}
		} catch (RuntimeException ex) {
			ind = "";
		}
		Store.Order o = store.orders.get(ind);
		if (o == null) {
			return Reply.fail("ZF0304", "订单不存在");
		}
		if (!o.paid) {
			return Reply.fail("ZF0301", "订单未支付");
		}
		return Reply.ok(obj("return_str", "SUCCESS", "order_no", o.orderNo, "order_amt", yuan(o.amount)));
	}

	/** CW0710: PayDetailListResponse {income, expenditure, resultList} of the services in serviceds. */
	private Reply payServiceDetails(Request r) {
		String ids = r.str("serviceds", "serviceids");
		JsonArray out = new JsonArray();
		BigDecimal income = BigDecimal.ZERO;
		BigDecimal spent = BigDecimal.ZERO;
		for (JsonElement e : data.list("payServices")) {
			JsonObject p = e.getAsJsonObject();
			if (ids.isEmpty() || contains(ids, s(p, "serviced"))) {
				income = income.add(new BigDecimal(s(p, "income").isEmpty() ? "0" : s(p, "income")));
				spent = spent.add(new BigDecimal(s(p, "expenditure").isEmpty() ? "0" : s(p, "expenditure")));
				out.add(obj("serviced", s(p, "serviced"), "title", s(p, "title"), "content", s(p, "content")));
			}
		}
		return Reply.ok(obj("income", yuan(income), "expenditure", yuan(spent), "resultList", out));
	}

	/** createCode.do?USER_ID=&APP_FLAG=: {map:{RTN_CODE, QRcode, barCode, ...}}; the code is an unpaid order. */
	private Reply payCode(Request r) {
		String user = r.str("USER_ID");
		if (user.isEmpty()) {
			return Reply.raw(obj("map", obj("RTN_CODE", "000001", "RTN_MSG", "用户为空")));
		}
		Store.Order o = new Store.Order();
		o.orderNo = "28" + store.digits(16);
		o.userid = user;
		o.amount = BigDecimal.ZERO;
		o.kind = "code";
		o.createTime = Store.now();
		store.orders.put(o.orderNo, o);
		return Reply.raw(obj("map", obj("RTN_CODE", Reply.OK, "RTN_MSG", "成功", "SERVICE_NAME", r.str("APP_FLAG"),
				"QRcode", o.orderNo, "barCode", o.orderNo, "BusinessRetCode", "", "BusinessRetMsg", "")));
	}

	/** checkConsumeResult.do?QRcode=&barCode=: BusinessRetCode "000000" once markPaid(code), else "000001". */
	private Reply payCodeResult(Request r) {
		Store.Order o = store.orders.get(r.str("barCode"));
		if (o == null) {
			o = store.orders.get(r.str("QRcode"));
		}
		if (o == null) {
			return Reply.raw(obj("map", obj("RTN_CODE", "000404", "RTN_MSG", "付款码不存在")));
		}
		return Reply.raw(obj("map", obj("RTN_CODE", Reply.OK, "RTN_MSG", "成功", "QRcode", o.orderNo, "barCode", o.orderNo,
				"BusinessRetCode", o.paid ? Reply.OK : "000001", "BusinessRetMsg", o.paid ? "支付成功" : "等待支付")));
	}

	// ---------------------------------------------------------------- points

	private JsonArray pointTypes(String city) {
		return data.where("pointTypes", "cityId", city);
	}

	private int doneToday(Store.User u, String code) {
		Integer n = u.pointsDone.get(code + "|" + Store.today());
		return n == null ? 0 : n;
	}

	/**
	 * Points (PointProxy): with POINTS_CODE a task is done (its points_count added, or taken when
	 * points_exchange is not "0", at most counts times a day); with PAGE_INDEX the log is listed;
	 * otherwise the body holds both the user's points and the city's tasks (PointTypeResponse), so
	 * getPointBySiteid and getCityPointsList read it alike.
	 */
	private Reply points(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		String city = r.str("SITE_ID", "siteid");
		if (city.isEmpty()) {
			city = u.siteid;
		}
		if (r.has("POINTS_CODE")) {
			return producePoints(u, r.str("POINTS_CODE"), city);
		}
		if (r.has("PAGE_INDEX") || r.has("PAGE_SIZE")) {
			int size = r.integer(10, "PAGE_SIZE");
			JsonArray log = reversed(u.pointsLog);
			return Reply.ok(obj("points", u.points, "totalRecord", log.size(),
					"pointsLogInfos", Data.page(log, r.integer(1, "PAGE_INDEX"), size)));
		}
		JsonArray types = new JsonArray();
		for (JsonElement e : pointTypes(city)) {
			JsonObject t = e.getAsJsonObject();
			int counts = t.has("counts") ? t.get("counts").getAsInt() : 1;
			int left = Math.max(0, counts - doneToday(u, s(t, "points_code")));
			t.addProperty("lecounts", String.valueOf(left));
			t.remove("counts");
			t.remove("cityId");
			types.add(t);
		}
		return Reply.ok(obj("points", u.points, "pointsTypes", types));
	}

	private Reply producePoints(Store.User u, String code, String city) {
		JsonObject type = Data.find(pointTypes(city), "points_code", code);
		if (type == null) {
			return Reply.fail("200404", "积分任务不存在");
		}
		int counts = type.has("counts") ? type.get("counts").getAsInt() : 1;
		int count = Integer.parseInt(s(type, "points_count").isEmpty() ? "0" : s(type, "points_count"));
		boolean take = !"0".equals(s(type, "points_exchange"));
		int done = doneToday(u, code);
		int granted = 0;
		if (done < counts && (!take || u.points >= count)) {
			granted = count;
			u.points += take ? -count : count;
			u.pointsDone.put(code + "|" + Store.today(), done + 1);
			u.pointsLog.add(obj("points_name", s(type, "points_name"), "points_count", String.valueOf(count),
					"points_exchange", take ? "1" : "0", "create_time", Store.now()));
			if (LOGIN_POINTS.equals(code)) {
				u.continuity = Store.yesterday().equals(u.lastLoginDay) ? u.continuity + 1 : 1;
				u.lastLoginDay = Store.today();
			}
		}
		return Reply.ok(obj("points_count", granted, "points", u.points, "points_exchange", take ? 1 : 0,
				"continuity_count", u.continuity));
	}
}
