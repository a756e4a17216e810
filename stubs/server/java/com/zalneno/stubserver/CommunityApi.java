/* Part of the stand-in for the city platform's HTTP servers (see CityServer): not the real servers, which cannot be had. */
package com.zalneno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What users post and choose: feedback, collected services, comments on articles and services,
 * citizens' voice questions and their answers, chosen information and question channels, own
 * services, notice subscriptions, group chats, third-party orders and coupons. Everything posted
 * comes back in its list.
 */
final class CommunityApi extends Api {

	CommunityApi(Store store, Data data) {
		super(store, data);
		// citizens' questions already asked (data.json's questions), oldest first
		for (JsonElement e : data.list("questions")) {
			store.questions.add(e.getAsJsonObject());
		}
	}

	@Override
	void register(CityServer s) {
		// 意见反馈：UserAgent.publishFeedback / getFeedbackList
		s.route(Paths.CSP + "CW2004", this::publishFeedback);
		s.route(Paths.CSP + "CW2005", this::feedbackList);
		// 服务收藏（订阅）：UserAgent.collectionService / cancelCollection / getCollectionList / isServiceCollected
		s.route(Paths.CSP + "CW0601", this::collect);
		s.route(Paths.CSP + "CW0602", this::uncollect);
		s.route(Paths.CSP + "CW0603", this::collections);
		s.route(Paths.CSP + "CW0604", this::isCollected);
		s.route(Paths.CSP + "CW0015", this::collectDiscover);       // ServiceAgent.doCollection
		s.route(Paths.CSP + "CW0605", this::selfServices);          // VoiceAgent.updateSelfServiceInfo
		// 资讯评论：VoiceInformationAgent.commitVoiceInfoArticlComment / getVoiceInfoArticlCommentList / deleteVoiceInfoArticlComment
		s.route(Paths.INFO + "CW1001", r -> addComment(r, "articleId"));
		s.route(Paths.INFO + "CW1002", r -> commentList(r, "articleId"));
		s.route(Paths.INFO + "CW1007", r -> deleteComment(r, "id"));
		// 服务评价：ServiceAgent.commitVoiceInfoArticlComment / getVoiceInfoArticlCommentList / deleteVoiceInfoArticlComment / getCommentCount
		s.route(Paths.CSP + "CW0302", r -> addComment(r, "serviceId"));
		s.route(Paths.CSP + "CW0301", r -> commentList(r, "serviceId"));
		s.route(Paths.CSP + "CW0303", r -> deleteComment(r, "evaluateId"));
		s.route(Paths.CSP + "CW0304", this::commentCount);
		// 资讯与问政频道：VoiceAgent（两个版本）
		s.route(Paths.INFO + "CW1012", r -> channelList(r, "voiceChannels"));
		s.route(Paths.INFO + "CW1013", r -> chosenChannels(r, "voiceChannels"));
		s.route(Paths.INFO + "CW1014", r -> chooseChannels(r, "voiceChannels"));
		s.route(Paths.CSP + "CW4039", r -> chosenChannels(r, "questionChannels"));
		s.route(Paths.EVENT + "CW4010", r -> chosenChannels(r, "questionChannels"));
		s.route(Paths.CSP + "CW4042", r -> channelList(r, "questionChannels"));
		s.route(Paths.EVENT + "CW4042", r -> channelList(r, "questionChannels"));
		s.route(Paths.CSP + "CW4040", r -> chooseChannels(r, "questionChannels"));
		// 问政（市民之声）：QuestionAgent（serveragent 用 CSP 路径，newAgen 用 v2 路径）
		s.route(Paths.CSP + "CW4032", this::cityAreas);
		s.route(Paths.CSP + "CW4037", this::questionTypes);
		s.route(Paths.CSP + "CW4029", r -> answer(r, obj("OSTYPE", r.str("OSTYPE"), "head", new JsonObject())));
		s.route(Paths.CSP + "CW4020", this::questionList);
		s.route(Paths.EVENT + "CW4011", this::questionList);
		s.route(Paths.CSP + "CW4041", this::questionList);
		s.route(Paths.CSP + "CW4003", r -> r.has("IMG_STR") ? uploadImage(r) : questionList(r));
		s.route(Paths.EVENT + "CW4002", this::uploadImage);
		s.route(Paths.CSP + "CW4002", this::publishQuestion);
		s.route(Paths.CSP + "CW4025", this::publishQuestion);
		s.route(Paths.EVENT + "CW4001", this::publishQuestion);
		s.route(Paths.EVENT + "CW4025", this::publishQuestion);
		s.route(Paths.CSP + "CW4019", this::myQuestions);
		s.route(Paths.CSP + "CW4024", this::myQuestions);
		s.route(Paths.EVENT + "CW4005", this::myQuestions);
		s.route(Paths.CSP + "CW4006", r -> addAnswer(r, false));
		s.route(Paths.EVENT + "CW4006", r -> addAnswer(r, false));
		s.route(Paths.CSP + "CW4031", r -> addAnswer(r, true));
		s.route(Paths.EVENT + "CW4007", r -> addAnswer(r, true));
		s.route(Paths.CSP + "CW4030", this::deleteAnswer);
		s.route(Paths.EVENT + "CW4008", this::deleteAnswer);
		s.route(Paths.CSP + "CW4021", this::orgAnswers);
		s.route(Paths.EVENT + "CW4009", this::orgAnswers);
		s.route(Paths.CSP + "CW4023", this::userAnswers);
		s.route(Paths.EVENT + "CW4012", this::userAnswers);
		s.route(Paths.CSP + "CW4028", this::acceptAnswer);
		s.route(Paths.EVENT + "CW0026", this::praiseList);
		// 通知订阅（CMS）：ServiceAgent.getSubscribeMessageData / getYiJingDingYue / tiJiaoYiJingDingYue
		s.route(Paths.CMS + "scity/queryType.jspx", this::noticeClasses);
		s.route(Paths.CMS + "scity/querySubType.jspx", this::subscribed);
		s.route(Paths.CMS + "scity/subType.jspx", this::subscribe);
		s.route(Paths.CMS + "jeeadmin/jeecms/test.do", r -> Reply.raw(obj("result", "success")));  // UserAgent.UploadLocation
		// 群聊：VoiceInformationAgent.getGroupChatList / addGroupChat / exitChatGroup / registHx / getGroupUsersBygid / bookVideo / cancelBook
		s.route(Paths.GROUP_CHAT + "userGroup", this::groupList);
		s.route(Paths.GROUP_CHAT + "addUserJoinGroup", this::joinGroup);
		s.route(Paths.GROUP_CHAT + "moveUserOutGroup", this::leaveGroup);
		s.route(Paths.GROUP_CHAT + "getGroupUsersBygid", this::groupUsers);
		s.route(Paths.GROUP_CHAT + "reguser", r -> Reply.data(obj("userId", r.str("userId"))));
		s.route(Paths.GROUP_CHAT + "orderVideo", r -> bookVideo(r, true));
		s.route(Paths.GROUP_CHAT + "cancelVideo", r -> bookVideo(r, false));
		// 第三方订单与优惠券：newAgen.UserAgent.getOrderList / deleteOrder / getQuanList / deleteQuan
		s.route(Paths.THIRD + "order/getThirdOrderList", r -> ownList(r, "thirdOrders", "orderId"));
		s.route(Paths.THIRD + "order/delThirdOrder", r -> deleteOwn(r, "orderId"));
		s.route(Paths.CSP + "getCouponList", r -> ownList(r, "coupons", "cpNum"));
		s.route(Paths.CSP + "delCoupon", r -> deleteOwn(r, "cpNum"));
	}

	/** The envelope for serveragent requests, the bare JSON for newAgen ones (they share some paths). */
	static Reply answer(Request r, Object body) {
		return r.enveloped ? Reply.ok(body) : Reply.raw(body);
	}

	private static Reply failFor(Request r, String code, String msg) {
		return r.enveloped ? Reply.fail(code, msg) : Reply.error(400, Integer.parseInt(code), msg);
	}

	private static Reply noTicketFor(Request r) {
		return r.enveloped ? noTicket() : noTicketStatus();
	}

	// ---------------------------------------------------------------- feedback

	/** CW2004: content, contact, areaCode; signed in or not. */
	private Reply publishFeedback(Request r) {
		String content = r.str("content");
		if (content.trim().isEmpty()) {
			return Reply.fail("002001", "反馈内容为空");
		}
		Store.User u = user(r);
		JsonObject f = obj("complain_id", store.nextId("F"), "user_id", u == null ? "" : u.userid,
				"content", content, "contact", r.str("contact"), "areaCode", r.str("areaCode"),
				"createtime", Store.now(), "type", "0");
		store.feedback.add(f);
		return Reply.ok(null);
	}

	/** CW2005: FeedbackResponse {pageSize, curPage, curTime, mapList} of the signed-in user, newest first. */
	private Reply feedbackList(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject f : store.feedback) {
			if (u.userid.equals(s(f, "user_id"))) {
				mine.add(f);
			}
		}
		int page = r.integer(1, "curPage");
		int size = r.integer(10, "pageSize");
		JsonArray items = Data.page(reversed(mine), page, size);
		return Reply.ok(obj("pageSize", String.valueOf(size), "curPage", String.valueOf(page),
				"curTime", Store.now(), "mapList", items));
	}

	// ---------------------------------------------------------------- collections

	private LinkedHashMap<String, String> collectionsOf(Store.User u) {
		LinkedHashMap<String, String> m = store.collections.get(u.userid);
		if (m == null) {
			m = new LinkedHashMap<String, String>();
			store.collections.put(u.userid, m);
		}
		return m;
	}

	private Reply collect(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		String ids = r.str("serviceid");
		if (ids.isEmpty()) {
			return Reply.fail("003001", "服务为空");
		}
		for (String id : ids.split(",")) {
			if (!id.trim().isEmpty()) {
				collectionsOf(u).put(id.trim(), r.str("areaid"));
			}
		}
		return Reply.ok("SUCCESS");
	}

	private Reply uncollect(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		for (String id : r.str("serviceid").split(",")) {
			collectionsOf(u).remove(id.trim());
		}
		return Reply.ok("SUCCESS");
	}

	/** CW0603: CollectionListResponse {pageNo, pageSize, totalPage, totalRecord, resultList}, newest first. */
	private Reply collections(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		JsonArray services = data.list("services");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (Map.Entry<String, String> e : collectionsOf(u).entrySet()) {
			JsonObject svc = Data.find(services, "serviceId", e.getKey());
			JsonObject it;
			if (svc != null) {
				it = ContentApi.asMoreServiceItem(svc);
				it.remove("catalogId");
			} else {
				it = obj("serviceId", e.getKey(), "serviceName", e.getKey(), "serviceUrl", "", "serviceImage", "",
						"accessAuthority", 1, "depthCo", 1, "serviceDescription", "", "superState", "0");
			}
			it.addProperty("navigation", 0);
			it.addProperty("imageMD5", "");
			it.addProperty("isSelected", false);
			items.add(it);
		}
		int pageNo = r.integer(1, "PAGE_NO", "pageNo");
		int pageSize = r.integer(10, "PAGE_SIZE", "pageSize");
		JsonArray all = reversed(items);
		return Reply.ok(obj("pageNo", pageNo, "pageSize", pageSize, "totalPage", Data.pages(all.size(), pageSize),
				"totalRecord", all.size(), "resultList", Data.page(all, pageNo, pageSize)));
	}

	private Reply isCollected(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		return Reply.ok(String.valueOf(collectionsOf(u).containsKey(r.str("serviceid"))));
	}

	/** CW0015: collect (type "1", default) or drop ("0"/"2") a discover item; gives the state. */
	private Reply collectDiscover(Request r) {
		String who = owner(r);
		Set<String> set = store.discoverCollections.get(who);
		if (set == null) {
			set = new LinkedHashSet<String>();
			store.discoverCollections.put(who, set);
		}
		String id = r.str("businessid");
		boolean drop = "0".equals(r.str("type")) || "2".equals(r.str("process"));
		if (drop) {
			set.remove(id);
		} else {
			set.add(id);
		}
		return Reply.ok(obj("businessid", id, "collected", !drop, "count", set.size()));
	}

	/** CW0605: serviceids become the user's own services of the area. */
	private Reply selfServices(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		store.selfServices.put(u.userid + "|" + r.str("areaid"), r.str("serviceids"));
		return Reply.ok(r.str("serviceids"));
	}

	// ---------------------------------------------------------------- comments

	/** CW1001 (articleId) / CW0302 (serviceId): a comment of the signed-in user; body {result:"success", id}. */
	private Reply addComment(Request r, String targetKey) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		String content = r.str("content", "evaluateContent", "CONTENT");
		if (content.trim().isEmpty()) {
			return Reply.fail("004001", "评论内容为空");
		}
		String nick = r.str("nickname");
		JsonObject c = obj("id", store.nextId("C"), targetKey, r.str(targetKey, "articleId", "serviceId", "serviceid"),
				"userId", u.userid, "nickname", nick.isEmpty() ? u.nickname : nick, "content", content,
				"parentId", r.str("parentId"), "toUserId", r.str("toUserId"), "toNickname", r.str("toNickname"),
				"score", r.str("score"), "createTime", Store.now());
		// 两种目标共用一个列表，articleId 字段统一记录目标
		c.addProperty("articleId", s(c, targetKey));
		store.comments.add(c);
		return Reply.ok(obj("result", "success", "id", s(c, "id")));
	}

	/** CW1002 / CW0301: top-level comments (page pageIndex of pageSize, newest first unless sortType "1") each with its replies. */
	private Reply commentList(Request r, String targetKey) {
		String target = r.str(targetKey, "articleId", "serviceId");
		List<JsonObject> roots = new ArrayList<JsonObject>();
		for (JsonObject c : store.comments) {
			if (target.equals(s(c, "articleId")) && s(c, "parentId").isEmpty()) {
				roots.add(c);
			}
		}
		JsonArray ordered = "1".equals(r.str("sortType")) ? new JsonArray() : reversed(roots);
		if (ordered.size() == 0) {
			for (JsonObject c : roots) {
				ordered.add(c.deepCopy());
			}
		}
		int size2 = r.integer(0, "pageSize2");
		for (JsonElement e : ordered) {
			JsonObject root = e.getAsJsonObject();
			JsonArray replies = new JsonArray();
			for (JsonObject c : store.comments) {
				if (s(root, "id").equals(s(c, "parentId"))) {
					replies.add(c.deepCopy());
				}
			}
			root.addProperty("replyCount", replies.size());
			root.add("replies", Data.page(replies, r.integer(1, "pageIndex2"), size2));
		}
		return Reply.ok(obj("totalCount", ordered.size(),
				"list", Data.page(ordered, r.integer(1, "pageIndex"), r.integer(0, "pageSize"))));
	}

	/** CW1007 / CW0303: the signed-in user's comment and its replies go. */
	private Reply deleteComment(Request r, String idKey) {
		String id = r.str(idKey, "id", "evaluateId");
		Store.User u = user(r);
		for (Iterator<JsonObject> it = store.comments.iterator(); it.hasNext();) {
			JsonObject c = it.next();
			if (id.equals(s(c, "id"))) {
				if (u != null && !u.userid.equals(s(c, "userId"))) {
					return Reply.fail("004003", "只能删除自己的评论");
				}
				it.remove();
			}
		}
		for (Iterator<JsonObject> it = store.comments.iterator(); it.hasNext();) {
			if (id.equals(s(it.next(), "parentId"))) {
				it.remove();
			}
		}
		return Reply.ok(obj("result", "success"));
	}

	private Reply commentCount(Request r) {
		String target = r.str("serviceId", "articleId", "serviceid");
		int n = 0;
		for (JsonObject c : store.comments) {
			if (target.equals(s(c, "articleId"))) {
				n++;
			}
		}
		return Reply.ok(obj("count", n, "commentCount", String.valueOf(n)));
	}

	// ---------------------------------------------------------------- channels

	private JsonArray channels(Request r, String kind) {
		JsonArray all = data.where(kind, "cityId", city(r));
		String area = city(r);
		for (JsonElement e : all) {
			JsonObject c = e.getAsJsonObject();
			c.remove("cityId");
			// 资讯频道名以城市代码开头（如 110000_myvoice）
			if (s(c, "channelName").startsWith("_")) {
				c.addProperty("channelName", area + s(c, "channelName"));
			}
		}
		return all;
	}

	/**
	 * CW1012/CW4042: the city's channels in the fields of both readers of these answers, ChannelItem
	 * (channelId, channelName, channelTitle, order) and NewsChannelItem (channel_id, channel_name,
	 * selected).
	 */
	private Reply channelList(Request r, String kind) {
		JsonArray all = channels(r, kind);
		for (JsonElement e : all) {
			JsonObject c = e.getAsJsonObject();
			JsonElement chosen = c.remove("chosen");
			c.addProperty("channel_id", s(c, "channelId"));
			c.addProperty("channel_name", s(c, "channelTitle"));
			c.addProperty("selected", chosen == null || chosen.getAsBoolean() ? 1 : 0);
		}
		return answer(r, all);
	}

	private String choiceKey(Request r, String kind) {
		return kind + "|" + owner(r) + "|" + city(r);
	}

	/** The channels this user or device chose (CW1014/CW4040), or the file's chosen ones; ChannelItem list. */
	private Reply chosenChannels(Request r, String kind) {
		String chosen = store.channelChoices.get(choiceKey(r, kind));
		JsonArray all = channels(r, kind);
		JsonArray out = new JsonArray();
		if (chosen != null) {
			for (String id : chosen.split(",")) {
				JsonObject c = Data.find(all, "channelId", id.trim());
				if (c != null) {
					out.add(c);
				}
			}
		} else {
			for (JsonElement e : all) {
				JsonElement f = e.getAsJsonObject().get("chosen");
				if (f == null || f.getAsBoolean()) {
					out.add(e);
				}
			}
		}
		for (JsonElement e : out) {
			e.getAsJsonObject().remove("chosen");
		}
		return answer(r, out);
	}

	private Reply chooseChannels(Request r, String kind) {
		store.channelChoices.put(choiceKey(r, kind), r.str("channels"));
		return answer(r, r.str("channels"));
	}

	// ---------------------------------------------------------------- questions

	private Reply cityAreas(Request r) {
		return answer(r, Data.strip(Data.exactly(data.list("areas"), "cityId", r.str("CITY_CODE")), "cityId"));
	}

	private Reply questionTypes(Request r) {
		return answer(r, Data.strip(data.where("questionTypes", "cityId", r.str("CITY_CODE")), "cityId"));
	}

	/** A question as the lists give it (QuestionProxy.parseQuestionList), with its answers in comment. */
	private JsonObject questionView(JsonObject q) {
		JsonObject v = q.deepCopy();
		JsonArray comments = new JsonArray();
		int n = 0;
		for (JsonObject a : store.answers) {
			if (s(q, "event_id").equals(s(a, "event_id"))) {
				comments.add(a.deepCopy());
				n++;
			}
		}
		v.addProperty("comment_num", String.valueOf(n));
		v.add("comment", comments);
		Set<String> praised = store.praises.get(s(q, "event_id"));
		v.addProperty("praise_num", String.valueOf(praised == null ? 0 : praised.size()));
		v.addProperty("is_netReply", n > 0 ? 1 : 0);
		return v;
	}

	/**
	 * CW4020/CW4011/CW4041/CW4003: questions of the city (and type, or of the question channel
	 * CHANNEL_ID: the question type its entry in questionChannels names, every type when it names
	 * none), newest first; {rowEnd, resultList, topList}.
	 */
	private Reply questionList(Request r) {
		String city = r.str("CITY_CODE", "AREA_CODE", "areaId");
		String type = r.str("TYPE_ID");
		boolean hot = "1".equals(r.str("TYPE_HOT"));
		String channelType = "";
		for (JsonElement c : data.list("questionChannels")) {
			if (!r.str("CHANNEL_ID").isEmpty() && r.str("CHANNEL_ID").equals(s(c.getAsJsonObject(), "channelId"))) {
				channelType = s(c.getAsJsonObject(), "typeId");
			}
		}
		List<JsonObject> picked = new ArrayList<JsonObject>();
		for (JsonObject q : store.questions) {
			if (!city.isEmpty() && !s(q, "city_code").isEmpty() && !city.equals(s(q, "city_code"))) {
				continue;
			}
			if (!type.isEmpty() && !type.equals(s(q, "type_id"))) {
				continue;
			}
			if (!channelType.isEmpty() && !channelType.equals(s(q, "type_id"))) {
				continue;
			}
			picked.add(questionView(q));
		}
		JsonArray all = reversed(picked);
		if (hot) {
			List<JsonElement> l = new ArrayList<JsonElement>();
			for (JsonElement e : all) {
				l.add(e);
			}
			l.sort((a, b) -> Integer.parseInt(s(b.getAsJsonObject(), "comment_num"))
					- Integer.parseInt(s(a.getAsJsonObject(), "comment_num")));
			all = new JsonArray();
			for (JsonElement e : l) {
				all.add(e);
			}
		}
		int size;
		int page;
		JsonArray rows;
		if (r.has("ROW_SIZE")) {
			// ROW_NO 是已取到的条数（起始行）
			size = r.integer(10, "ROW_SIZE");
			int from = r.integer(0, "ROW_NO");
			rows = new JsonArray();
			for (int i = from; i < all.size() && i < from + size; i++) {
				rows.add(all.get(i));
			}
			page = from + rows.size();
		} else {
			size = r.integer(10, "PAGE_SIZE", "pageSize");
			rows = Data.page(all, r.integer(1, "PAGE_NO", "pageNo"), size);
			page = Data.pages(all.size(), size);
		}
		JsonArray top = new JsonArray();
		for (JsonElement e : all) {
			if ("1".equals(s(e.getAsJsonObject(), "is_top"))) {
				top.add(e);
			}
		}
		return answer(r, obj("rowEnd", page, "totalPage", Data.pages(all.size(), size), "totalRecord", all.size(),
				"resultList", rows, "topList", top));
	}

	/** CW4019/CW4024/CW4005: the signed-in user's questions; {totalPage, totalRecord, resultList}. */
	private Reply myQuestions(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicketFor(r);
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject q : store.questions) {
			if (u.userid.equals(s(q, "user_id"))) {
				mine.add(questionView(q));
			}
		}
		JsonArray all = reversed(mine);
		int size = r.integer(10, "PAGE_SIZE");
		return answer(r, obj("totalPage", Data.pages(all.size(), size), "totalRecord", all.size(),
				"resultList", Data.page(all, r.integer(1, "PAGE_NO"), size)));
	}

	/** CW4002/CW4025 (serveragent), CW4001/CW4025 (v2): a new question of the signed-in user; {event_id}. */
	private Reply publishQuestion(Request r) {
		Store.User u = user(r);
		if (u == null) {
			return noTicketFor(r);
		}
		String content = r.str("CONTENT");
		if (content.trim().isEmpty()) {
			return failFor(r, "005001", "问题内容为空");
		}
		String id = store.nextId("Q");
		JsonObject q = obj("event_id", id, "title", r.str("TITLE"), "content", content, "user_id", u.userid,
				"user_name", u.nickname, "user_photo", u.headphotourl, "create_time", Store.now(),
				"image_url", r.str("IMAGE_URL"), "address", r.str("ADDRESS"), "x", r.str("X"), "y", r.str("Y"),
				"type_id", r.str("TYPE_ID"), "city_code", r.str("CITY_CODE").isEmpty() ? u.siteid : r.str("CITY_CODE"),
				"area_code", r.str("AREA_CODE"), "is_publish", r.str("IS_PUBLISH"), "is_phone", r.str("IS_PHONE"),
				"status", 0, "is_top", 0, "title_type", "");
		store.questions.add(q);
		return answer(r, obj("event_id", id));
	}

	/** CW4003 (serveragent) / CW4002 (v2): IMG_STR (base64) kept; the reply is the picture's path. */
	private Reply uploadImage(Request r) {
		String img = r.str("IMG_STR");
		if (img.isEmpty()) {
			return failFor(r, "005002", "图片为空");
		}
		String name = "/upload/" + store.nextId("IMG") + ".jpg";
		store.images.put(name, img);
		return r.enveloped ? Reply.ok(name) : Reply.text(name);
	}

	/** CW4006 (answer: {epals_reply_id}) and CW4031/CW4007 (reply to an answer: {comment_id}). */
	private Reply addAnswer(Request r, boolean reply) {
		Store.User u = user(r);
		if (u == null && !reply) {
			return noTicketFor(r);
		}
		String eventId = r.str("EVENT_ID");
		JsonObject q = null;
		for (JsonObject x : store.questions) {
			if (eventId.equals(s(x, "event_id"))) {
				q = x;
			}
		}
		if (q == null) {
			return failFor(r, "005404", "问题不存在");
		}
		String content = r.str("ANSWER_CONTENT");
		if (content.trim().isEmpty()) {
			return failFor(r, "005003", "回复内容为空");
		}
		String id = store.nextId("R");
		String userId = u != null ? u.userid : r.str("USER_ID");
		String userName = u != null ? u.nickname : r.str("USER_NAME");
		JsonObject a = obj("comment_id", id, "event_id", eventId, "user_id", userId, "user_name", userName,
				"user_type", "1", "answer_content", content, "create_time", Store.now(),
				"parent_id", reply ? r.str("COMMENT_ID") : "", "comment_user_id", r.str("COMMENT_USERID"),
				"comment_username", r.str("COMMENT_USERNAME"), "is_accept", "0", "replier_name", userName);
		store.answers.add(a);
		q.addProperty("status", 1);
		return answer(r, reply ? obj("comment_id", id) : obj("epals_reply_id", id, "comment_id", id));
	}

	/** CW4030/CW4008: COMMENT_ID goes (with its replies when ISPARENT is "1"). */
	private Reply deleteAnswer(Request r) {
		String id = r.str("COMMENT_ID");
		boolean parent = "1".equals(r.str("ISPARENT"));
		for (Iterator<JsonObject> it = store.answers.iterator(); it.hasNext();) {
			JsonObject a = it.next();
			if (id.equals(s(a, "comment_id")) || (parent && id.equals(s(a, "parent_id")))) {
				it.remove();
			}
		}
		return answer(r, obj("result", "success"));
	}

	private JsonArray answersOf(String eventId, String userType) {
		JsonArray out = new JsonArray();
		for (JsonObject a : store.answers) {
			if (eventId.equals(s(a, "event_id")) && (userType == null || userType.equals(s(a, "user_type")))) {
				JsonObject v = a.deepCopy();
				// VoiceAnswerModel 读取整数形式的 answerType/userType/is_accept
				v.addProperty("userType", Integer.parseInt(s(a, "user_type")));
				v.addProperty("answerType", s(a, "parent_id").isEmpty() ? 0 : 1);
				v.addProperty("is_accept", Integer.parseInt(s(a, "is_accept")));
				out.add(v);
			}
		}
		return out;
	}

	/** CW4021/CW4009: the answers of organisations (none are posted through the app) with the question. */
	private Reply orgAnswers(Request r) {
		String eventId = r.str("EVENT_ID");
		JsonObject q = null;
		for (JsonObject x : store.questions) {
			if (eventId.equals(s(x, "event_id"))) {
				q = questionView(x);
			}
		}
		return answer(r, obj("event_id", eventId, "question", q, "resultList", answersOf(eventId, "2")));
	}

	/** CW4023/CW4012: the users' answers, ROW_NO/ROW_SIZE; {rowEnd, totalRecord, resultList}. */
	private Reply userAnswers(Request r) {
		String eventId = r.str("EVENT_ID");
		JsonArray all = answersOf(eventId, "1");
		int from = r.integer(0, "ROW_NO");
		int size = r.integer(all.size(), "ROW_SIZE");
		JsonArray rows = new JsonArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			rows.add(all.get(i));
		}
		return answer(r, obj("rowEnd", from + rows.size(), "totalRecord", all.size(), "resultList", rows));
	}

	/** CW4028: the asker accepts one answer. */
	private Reply acceptAnswer(Request r) {
		String eventId = r.str("EVENT_ID");
		String commentId = r.str("COMMENT_ID");
		boolean found = false;
		for (JsonObject a : store.answers) {
			if (eventId.equals(s(a, "event_id"))) {
				boolean it = commentId.equals(s(a, "comment_id"));
				a.addProperty("is_accept", it ? "1" : "0");
				found |= it;
			}
		}
		if (!found) {
			return failFor(r, "005404", "回复不存在");
		}
		return answer(r, obj("result", "success"));
	}

	/** CW0026: who praised businessid; [ZanListResponse{user_id}]. */
	private Reply praiseList(Request r) {
		Set<String> who = store.praises.get(r.str("businessid"));
		JsonArray out = new JsonArray();
		if (who != null) {
			for (String w : who) {
				out.add(obj("user_id", w));
			}
		}
		return answer(r, out);
	}

	// ---------------------------------------------------------------- notice subscriptions

	private String subscriber(Request r) {
		Store.User u = user(r);
		return u != null ? u.userid : r.str("userId");
	}

	/** queryType.jspx: [NoticeClassItem] with isSelected 1 for the classes the user subscribed to. */
	private Reply noticeClasses(Request r) {
		String subs = store.noticeSubscriptions.get(subscriber(r));
		JsonArray plates = data.list("noticeClasses");
		for (JsonElement p : plates) {
			JsonArray sections = p.getAsJsonObject().getAsJsonArray("data");
			for (JsonElement sec : sections) {
				for (JsonElement m : sec.getAsJsonObject().getAsJsonArray("data")) {
					JsonObject mode = m.getAsJsonObject();
					mode.addProperty("isSelected", contains(subs, s(mode, "code")) ? 1 : 0);
				}
			}
		}
		return Reply.raw(plates);
	}

	/** querySubType.jspx: YiDingYueMojo {subIds}. */
	private Reply subscribed(Request r) {
		String subs = store.noticeSubscriptions.get(subscriber(r));
		return Reply.raw(obj("subIds", subs == null ? "" : subs));
	}

	/** subType.jspx: subIds become the user's subscriptions. */
	private Reply subscribe(Request r) {
		String who = subscriber(r);
		if (who.isEmpty()) {
			return Reply.error(403, 2276, "未登录");
		}
		store.noticeSubscriptions.put(who, r.str("subIds"));
		return Reply.raw(obj("result", "success", "subIds", r.str("subIds")));
	}

	// ---------------------------------------------------------------- group chat

	/** userId -> group ids joined */
	private final Map<String, Set<String>> groups = new LinkedHashMap<String, Set<String>>();
	/** video id -> users who booked it */
	private final Map<String, Set<String>> bookings = new LinkedHashMap<String, Set<String>>();

	Set<String> joined(String user) {
		Set<String> s = groups.get(user);
		if (s == null) {
			s = new LinkedHashSet<String>();
			groups.put(user, s);
		}
		return s;
	}

	private Reply groupList(Request r) {
		Set<String> mine = joined(r.str("userId"));
		JsonArray all = data.list("groupChats");
		for (JsonElement e : all) {
			JsonObject g = e.getAsJsonObject();
			g.addProperty("type", mine.contains(s(g, "groupid")) ? "1" : "0");
		}
		return Reply.data(all);
	}

	/** The user is in the group now (also when already in it): responseData true. */
	private Reply joinGroup(Request r) {
		joined(r.str("userId")).add(r.str("groupId"));
		return Reply.data(true);
	}

	private Reply leaveGroup(Request r) {
		joined(r.str("userId")).remove(r.str("groupId"));
		return Reply.data(null);
	}

	private Reply groupUsers(Request r) {
		JsonArray out = new JsonArray();
		for (Map.Entry<String, Set<String>> e : groups.entrySet()) {
			if (e.getValue().contains(r.str("groupId"))) {
				Store.User u = store.users.get(e.getKey());
				out.add(obj("userId", e.getKey(), "nickname", u == null ? "" : u.nickname));
			}
		}
		return Reply.data(out);
	}

	private Reply bookVideo(Request r, boolean book) {
		String vid = r.str("vid");
		Set<String> who = bookings.get(vid);
		if (who == null) {
			who = new LinkedHashSet<String>();
			bookings.put(vid, who);
		}
		if (book) {
			who.add(r.str("userId"));
		} else {
			who.remove(r.str("userId"));
		}
		return Reply.data(obj("vid", vid, "reservationNumber", String.valueOf(who.size())));
	}

	// ---------------------------------------------------------------- third orders and coupons

	private Reply ownList(Request r, String key, String idField) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : data.list(key)) {
			if (!store.deleted.contains(u.userid + "|" + s(e.getAsJsonObject(), idField))) {
				out.add(e);
			}
		}
		return Reply.ok(Data.page(out, r.integer(1, "pageNo", "page"), r.integer(0, "pageSize", "rows")));
	}

	private Reply deleteOwn(Request r, String idField) {
		Store.User u = user(r);
		if (u == null) {
			return noTicket();
		}
		store.deleted.add(u.userid + "|" + r.str(idField, "id"));
		return Reply.ok(null);
	}
}
