/* Part of the stand-in for the city platform's HTTP servers (see CityServer): not the real servers, which cannot be had.
   This part stands in for the HCE card server (com.zalneno.hce.utils.Contants.getHost()). */
package com.zalneno.stubserver;

import com.google.gson.JsonElement;
import com.zalneno.hce.utils.ByteUtils;
import com.zalneno.hce.utils.PbocUtils;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The HCE card server (path /hcecard/remote; hce.utils.HttpMessageUtils and LoadActivity): fast
 * login gives a session, the session's user gets a phone card (card/getProcess), a top-up order is
 * signed (dfhsign) and paid on the pay platform (ZF0002, paid by CityServer.markPaid); a paid
 * order then loads once, on the phone card (txn/charge) or on a transit card in two steps
 * (temp/eploadinit answers the time and MAC2 of the card's credit command, temp/epload records the
 * load). Requests come as {"head":{appid,version,os,sessionid},"body":{...}}, answers as
 * {"head":{rtnCode,rtnMsg},"body":...}. The card keys are this replacement's own: a master key
 * drawn at start, each card's load key diversified from it by the card number (PbocUtils.divKey),
 * the session key 3DES(load key, card random + online counter + 8000), MAC2 the PBOC MAC of
 * amount + "02" + terminal + time under that session key, zero initial vector.
 */
final class HceApi extends Api {

	static final String HOST = "/hcecard/remote";
	/** the card process the app asks for (Contants.ADF_SMK_CODE) */
	static final String SMK = "101";
	static final String NO_SESSION = "900002";

	/** one load begun by eploadinit and not yet recorded */
	private static final class Load {
		String orderNo;
		BigDecimal amount;
	}

	private final String masterKey = ByteUtils.getRandomString(32);
	private final String signKey = ByteUtils.getRandomString(32);
	/** session id -> user id */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** user id -> face number of the user's phone card */
	private final Map<String, String> phoneCards = new HashMap<String, String>();
	/** card face number -> balance in yuan, of the loads this server made */
	private final Map<String, BigDecimal> balances = new HashMap<String, BigDecimal>();
	/** card face number -> the load begun on it */
	private final Map<String, Load> loads = new HashMap<String, Load>();
	/** orders already loaded on a card */
	private final Set<String> loaded = new HashSet<String>();

	HceApi(Store store, Data data) {
		super(store, data);
	}

	@Override
	void register(CityServer s) {
		s.route(HOST + "/user/fastlogin", this::fastLogin);
		s.route(HOST + "/card/getProcess", this::process);
		s.route(HOST + "/dfhsign", this::sign);
		s.route(HOST + "/txn/charge", this::charge);
		s.route(HOST + "/temp/eploadinit", this::loadInit);
		s.route(HOST + "/temp/epload", this::load);
	}

	/** The load key of a card: the master key diversified by the card number's last 16 digits. */
	String loadKey(String cardFaceNo) {
		String n = "0000000000000000" + cardFaceNo;
		return PbocUtils.divKey(masterKey, n.substring(n.length() - 16));
	}

	private Store.User sessionUser(Request r) {
		JsonElement id = r.head.get("sessionid");
		String userid = id == null || id.isJsonNull() ? null : sessions.get(id.getAsString());
		return userid == null ? null : store.users.get(userid);
	}

	private static Reply noSession() {
		return Reply.fail(NO_SESSION, "会话已失效，请重新登录");
	}

	private static BigDecimal yuanOf(String amount) {
		try {
			BigDecimal v = new BigDecimal(amount.trim());
			return v.signum() > 0 && v.scale() <= 2 ? v : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** user/fastlogin {loginName}: body the new session id of that registered user. */
	private Reply fastLogin(Request r) {
		Store.User u = store.userByName(r.str("loginName"));
		if (u == null) {
			return Reply.fail("900001", "用户不存在");
		}
		String session = store.token();
		sessions.put(session, u.userid);
		return Reply.ok(session);
	}

	/** card/getProcess {cardpCode}: {cardFaceNo} of the session user's phone card, issued at the first ask. */
	private Reply process(Request r) {
		Store.User u = sessionUser(r);
		if (u == null) {
			return noSession();
		}
		if (!SMK.equals(r.str("cardpCode"))) {
			return Reply.fail("900003", "不支持的卡种类");
		}
		String card = phoneCards.get(u.userid);
		if (card == null) {
			card = "1010" + store.digits(16);
			phoneCards.put(u.userid, card);
		}
		return Reply.ok(obj("cardFaceNo", card));
	}

	/** dfhsign: body the MD5 signature (upper-case hex) of the order's fields, key=value sorted, with the signing key. */
	private Reply sign(Request r) {
		if (store.users.get(r.str("user_id")) == null) {
			return Reply.fail("900001", "用户不存在");
		}
		if (r.str("order_no").isEmpty() || yuanOf(r.str("order_amt")) == null) {
			return Reply.fail("900003", "订单信息有误");
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(r.flatParams()).entrySet()) {
			if (e.getValue() != null && !e.getValue().isEmpty()) {
				text.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		return Reply.ok(md5(text.append("key=").append(signKey).toString()));
	}

	/** The user's paid order of that subject and amount that no card has loaded yet, or null. */
	private Store.Order paidOrder(Store.User u, String subject, BigDecimal amount) {
		for (Store.Order o : store.orders.values()) {
			if (o.paid && u.userid.equals(o.userid) && subject.equals(o.subject) && !loaded.contains(o.orderNo)
					&& o.amount.compareTo(amount) == 0 && !pending(o.orderNo)) {
				return o;
			}
		}
		return null;
	}

	private boolean pending(String orderNo) {
		for (Load l : loads.values()) {
			if (l.orderNo.equals(orderNo)) {
				return true;
			}
		}
		return false;
	}

	private BigDecimal credit(String card, BigDecimal amount) {
		BigDecimal b = balances.containsKey(card) ? balances.get(card) : BigDecimal.ZERO;
		b = b.add(amount);
		balances.put(card, b);
		return b;
	}

	/** txn/charge {cardFaceNo, txnAmt}: loads a paid "HCE充值" order on the user's phone card; {balance}. */
	private Reply charge(Request r) {
		Store.User u = sessionUser(r);
		if (u == null) {
			return noSession();
		}
		String card = r.str("cardFaceNo");
		if (!card.equals(phoneCards.get(u.userid))) {
			return Reply.fail("900003", "卡号异常");
		}
		BigDecimal amount = yuanOf(r.str("txnAmt"));
		Store.Order o = amount == null ? null : paidOrder(u, "HCE充值", amount);
		if (o == null) {
			return Reply.fail("900004", "没有已支付的充值订单");
		}
		loaded.add(o.orderNo);
		return Reply.ok(obj("balance", WalletApi.yuan(credit(card, amount))));
	}

	/**
	 * temp/eploadinit {cardFaceNo, amt, tranNo (terminal, 6 bytes), random (card random + online
	 * counter + 8000)}: begins the load of a paid "通卡充值" order; {time, mac2} for the card.
	 */
	private Reply loadInit(Request r) {
		Store.User u = sessionUser(r);
		if (u == null) {
			return noSession();
		}
		String card = r.str("cardFaceNo");
		String terminal = r.str("tranNo");
		String random = r.str("random");
		BigDecimal amount = yuanOf(r.str("amt"));
		if (card.isEmpty() || !terminal.matches("[0-9A-Fa-f]{12}") || !random.matches("[0-9A-Fa-f]{16}") || amount == null) {
			return Reply.fail("900003", "圈存参数有误");
		}
		loads.remove(card);
		Store.Order o = paidOrder(u, "通卡充值", amount);
		if (o == null) {
			return Reply.fail("900004", "没有已支付的充值订单");
		}
		Load l = new Load();
		l.orderNo = o.orderNo;
		l.amount = amount;
		loads.put(card, l);
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
		String sessionKey = PbocUtils.TriDes_EN(random, loadKey(card));
		String fen = ByteUtils.intToStr2(amount.movePointRight(2).intValueExact(), 8);
		String mac2 = PbocUtils.PBOC_MAC(fen + "02" + terminal + time, sessionKey + sessionKey, "0000000000000000");
		return Reply.ok(obj("time", time, "mac2", mac2));
	}

	/** temp/epload {cardFaceNo, amt}: records the load begun on the card; {balance} of the card. */
	private Reply load(Request r) {
		Store.User u = sessionUser(r);
		if (u == null) {
			return noSession();
		}
		String card = r.str("cardFaceNo");
		Load l = loads.get(card);
		BigDecimal amount = yuanOf(r.str("amt"));
		if (l == null || amount == null || l.amount.compareTo(amount) != 0) {
			return Reply.fail("900005", "没有该卡的圈存初始化");
		}
		loads.remove(card);
		loaded.add(l.orderNo);
		return Reply.ok(obj("balance", WalletApi.yuan(credit(card, amount))));
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
