/* Part of the stand-in for the city platform's HTTP servers (see CityServer): not the real servers, which cannot be had. */
package com.zalneno.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Content from data.json, filtered and paged by the request: cities, tabs and home modules,
 * services and their catalogs, search, adverts, weather and traffic limits, news and their
 * praises, information articles, notices, videos, UGC lists, tags, shopping and the update check.
 */
final class ContentApi extends Api {

	ContentApi(Store store, Data data) {
		super(store, data);
	}

	@Override
	void register(CityServer s) {
		// 城市、频道与首页布局
		s.route(Paths.CSP + "CW0501", this::cityList);             // UserAgent.getCityList
		s.route(Paths.CSP + "CW0505", this::channelInfo);          // ServiceAgent.getChannelInfo (ChannelManager)
		s.route(Paths.CSP + "CW0101", this::serviceLayout);        // ServiceAgent.getServiceList (AbsServiceFragment.requestServiceLayout)
		s.route(Paths.CSP + "CW0102", this::groupServices);        // ServiceAgent.getServiceListByGroupID
		s.route(Paths.CSP + "CW0103", this::serviceCatalogs);      // ServiceAgent.getServiceCatList
		s.route(Paths.CSP + "CW0201", this::moreServices);         // ServiceAgent.getMoreServiceList
		s.route(Paths.CSP + "CW0503", this::adverts);              // ServiceAgent.getChannelAdList
		s.route(Paths.CSP + "CW0504", this::update);               // UpdateUtil (RemotePostService)
		s.routePrefix(Paths.FILE, this::updateFile);               // UpdateUtil/UpdateService: getUpdateUrl() + download_path
		s.route(Paths.CSP + "CW0506", r -> Reply.ok(data.list("blackList")));   // UserAgent.getBlackList
		s.route(Paths.CSP + "CW0001", this::serviceInfo);          // ServiceAgent.getServiceInfo
		s.route(Paths.CSP + "CW0003", this::serviceInfo);          // ServiceAgent.getServiceData
		// 搜索
		s.route(Paths.CSP + "CW0401", r -> Reply.ok(search(r)));   // ServiceAgent.recommondService
		s.route(Paths.CSP + "CW0402", r -> Reply.ok(search(r)));   // ServiceAgent.searchService
		s.route(Paths.CSP + "CW0403", this::keywords);             // ServiceAgent.getRecommond
		s.route(Paths.CSP + "CW0404", this::searchAll);            // ServiceAgent.newSearchService
		s.route(Paths.CSP + "CW0406", this::searchAll);            // ServiceAgent.VoiceSearchService
		// 兴趣标签
		s.route(Paths.CSP + "CW0134", this::userTags);             // ServiceAgent.getUserTags
		s.route(Paths.CSP + "CW0135", this::updateUserTags);       // ServiceAgent.updateUserTags
		s.route(Paths.CSP + "CW0136", r -> Reply.ok(tags(r, "")));  // ServiceAgent.getTagList
		// 天气与限行
		s.route(Paths.CSP + "CW3002", this::weatherNow);           // PublicServiceAgent.getWeatherInfo
		s.route(Paths.CSP + "CW3001", this::weatherDays);          // PublicServiceAgent.getFiveDaysWeatherInfos
		s.route("/weather/rmaps/getCurYb", this::weatherBeijing);  // PublicServiceAgent.getCurrentWeather (GET)
		s.route(Paths.CSP + "CW0701", this::traffic);              // ServiceAgent.getTraffic
		s.route("/ytserver/service/v2/CW0011", r -> Reply.ok(new JsonArray()));   // ServiceAgent.getTempera: no pest warning
		// 新闻、发现与点赞
		s.route(Paths.BJ_NEWS + "getNewsList", r -> Reply.raw(news(r)));        // newAgen.ServiceAgent.getBeiJingNotification
		s.route(Paths.NEWS + "getNewsList", r -> Reply.raw(news(r)));           // newAgen.ServiceAgent.getDisCoverList
		s.route(Paths.CSP + "CW0014", r -> Reply.ok(news(r)));                  // ServiceAgent.getDisCoverList
		s.route(Paths.BJ_NEWS + "praise", r -> Reply.raw(praise(r)));           // newAgen.ServiceAgent.beijingNetDoZan
		s.route(Paths.NEWS + "praise", r -> Reply.raw(praise(r)));              // newAgen.ServiceAgent.doZan
		s.route(Paths.CSP + "CW0016", r -> Reply.ok(praise(r)));                // ServiceAgent.doZan
		s.route(Paths.BJ_NEWS + "getChannelList", r -> Reply.raw(Data.strip(data.where("newsChannels", "site_id", r.str("site_id")), "site_id")));  // newAgen.ServiceAgent.getNewsChannelList
		// 资讯（信息业务）
		s.route(Paths.INFO + "CW1006", this::articles);            // VoiceInformationAgent.getVoiceInformationList*
		s.route(Paths.INFO + "CW1015", this::articles);            // VoiceInformationAgent.getVoiceInformationListNewApi
		s.route(Paths.INFO + "CW1011", this::articles);            // VoiceAgent.getArticleList
		s.route(Paths.INFO + "CW1008", this::article);             // VoiceInformationAgent.getVoiceInformationArticleDetail2
		s.route(Paths.INFO + "CW1009", this::article);             // VoiceInformationAgent.getVoiceInformationImageArticleDetail2
		// 视频
		s.route(Paths.VIDEO + "firstPublish", r -> Reply.data(data.object("firstVideo")));      // VoiceInformationAgent.getFirstVideo
		s.route(Paths.VIDEO + "firstPublish/notice", r -> Reply.data(Data.strip(data.where("videoNotices", "videoId", r.str("id")), "videoId")));  // newAgen.QuestionAgent.getFirstVideoNotice
		s.route(Paths.VIDEO + "interpretation", r -> Reply.data(data.list("videos")));         // VoiceInformationAgent.getVideoList
		// 通知公告（CMS）
		s.route(Paths.CMS + "scity/getNotice2.jspx", this::notices);           // ServiceAgent.getNoticeList
		s.route(Paths.CMS + "scityapp/contentList.jspx", r -> Reply.raw(Data.strip(data.where("warnings", "channelId", r.str("channelId")), "channelId")));  // ServiceAgent.getWarningDesList
		// 圈子（UGC）
		s.route(Paths.UGC + "CW0011", this::ugcList);              // ServiceAgent.getUGCList
		s.route(Paths.UGC + "CW0012", this::ugcRank);              // ServiceAgent.getUGCRankList
		// 其他
		s.route("/leimingtech-front/goods/getWebCodeTag", this::shopping);      // PublicServiceAgent.getShoppingInfo
		s.route(Paths.THIRD + "service/setinfo", this::serviceSet);            // newAgen.ServiceAgent.getServiceSetInfo
		s.route(Paths.THIRD + "service/getSign", this::sign);                  // newAgen.ServiceAgent.getSign
		s.routePrefix("/image/get/", this::image);                              // ImageLoader (AppContext): ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + path
		s.route(Paths.STATISTIC, this::statistic);                             // StatisticProxy
	}

	/** An upload of StatisticProxy: {head:{appid,sign,version}, body:{type: event|pageview, ...}}, kept as its body. */
	private Reply statistic(Request r) {
		String type = r.str("type");
		if (!r.enveloped || !("event".equals(type) || "pageview".equals(type))) {
			return Reply.fail("000001", "统计数据格式错误");
		}
		store.statistics.add(r.params.deepCopy());
		return Reply.ok(null);
	}

	// ---------------------------------------------------------------- cities, tabs, layout

	/** CW0501: {cityList:[{cityCode,cityName,cityNamePy,level,serviceTel,openState}], hotCityList:[{cityName,cityOrder}]} */
	private Reply cityList(Request r) {
		JsonArray cities = data.list("cities");
		JsonArray hot = new JsonArray();
		for (JsonElement e : cities) {
			JsonObject c = e.getAsJsonObject();
			if (c.has("hotOrder")) {
				hot.add(obj("cityName", s(c, "cityName"), "cityCode", s(c, "cityCode"), "cityOrder", c.get("hotOrder").getAsInt()));
				c.remove("hotOrder");
			}
		}
		return Reply.ok(obj("cityList", cities, "hotCityList", hot));
	}

	/** CW0505: [{"cityCode":[tabs...]}] for the city asked for, or for every city when none is. */
	private Reply channelInfo(Request r) {
		String asked = r.str("cityId");
		JsonObject byCity = new JsonObject();
		for (JsonElement e : data.list("cities")) {
			String code = s(e.getAsJsonObject(), "cityCode");
			if (asked.isEmpty() || asked.equals(code)) {
				byCity.add(code, Data.strip(data.where("channels", "cityId", code), "cityId"));
			}
		}
		if (!asked.isEmpty() && !byCity.has(asked)) {
			byCity.add(asked, Data.strip(data.where("channels", "cityId", asked), "cityId"));
		}
		JsonArray body = new JsonArray();
		body.add(byCity);
		return Reply.ok(body);
	}

	/** The module groups of a tab (positionCode) in a city (areaId): QueryServiceGroupResponse.body. */
	JsonArray layout(String city, String position) {
		JsonArray groups = new JsonArray();
		for (JsonElement e : data.where("layouts", "cityId", city)) {
			JsonObject l = e.getAsJsonObject();
			if (position.equals(s(l, "positionCode")) && l.has("groups")) {
				// 城市专属布局优先于通用布局
				if (city.equals(s(l, "cityId"))) {
					return l.getAsJsonArray("groups");
				}
				if (groups.size() == 0) {
					groups = l.getAsJsonArray("groups");
				}
			}
		}
		return groups;
	}

	private Reply serviceLayout(Request r) {
		return Reply.ok(layout(city(r), r.str("positionCode", "channelId")));
	}

	/** CW0102: the services of one group (its contents), as GroupResponse entries. */
	private Reply groupServices(Request r) {
		String id = r.str("groupId");
		for (JsonElement l : data.list("layouts")) {
			JsonArray groups = l.getAsJsonObject().getAsJsonArray("groups");
			JsonObject g = groups == null ? null : Data.find(groups, "contentId", id);
			if (g != null) {
				JsonElement c = g.get("contents");
				return Reply.ok(c == null ? new JsonArray() : c);
			}
		}
		JsonArray byCatalog = new JsonArray();
		for (JsonElement e : Data.exactly(services(city(r)), "catalogId", id)) {
			byCatalog.add(asGroup(e.getAsJsonObject()));
		}
		return Reply.ok(byCatalog);
	}

	JsonArray services(String city) {
		return data.where("services", "cityId", city);
	}

	static JsonObject asGroup(JsonObject svc) {
		return obj("contentId", s(svc, "serviceId"), "contentName", s(svc, "serviceName"),
				"contentUrl", s(svc, "serviceUrl"), "contentImage", s(svc, "serviceImage"),
				"contentDesc", s(svc, "serviceDescription"), "serviceTel", s(svc, "serviceTel"),
				"serviceProvider", s(svc, "serviceProvider"), "slidetype", 0, "isGroup", "0",
				"contentOrder", "0", "accessAuthority", authority(svc), "superState", "0");
	}

	static JsonObject asServiceInfo(JsonObject svc) {
		return obj("serviceId", s(svc, "serviceId"), "serviceName", s(svc, "serviceName"),
				"serviceUrl", s(svc, "serviceUrl"), "serviceImage", s(svc, "serviceImage"),
				"serviceDescription", s(svc, "serviceDescription"), "serviceTel", s(svc, "serviceTel"),
				"serviceProvider", s(svc, "serviceProvider"), "accessAuthority", String.valueOf(authority(svc)), "superState", "0",
				"serviceSuperUrl", "", "serviceSuperNav", "", "serviceSuperShareDes", "",
				"title", s(svc, "serviceName"), "subtitle", s(svc, "serviceDescription"),
				"imageUrl", s(svc, "serviceImage"), "ugcUrl", "");
	}

	static JsonObject asMoreServiceItem(JsonObject svc) {
		return obj("serviceId", s(svc, "serviceId"), "serviceName", s(svc, "serviceName"),
				"serviceUrl", s(svc, "serviceUrl"), "serviceImage", s(svc, "serviceImage"),
				"accessAuthority", authority(svc), "depthCo", 1, "serviceDescription", s(svc, "serviceDescription"),
				"serviceSuperDes", "", "serviceSuperImage", "", "serviceSuperUrl", "", "serviceSuperNav", "",
				"serviceProvider", s(svc, "serviceProvider"), "serviceTel", s(svc, "serviceTel"),
				"superState", "0", "serviceSuperShareDes", "", "catalogId", s(svc, "catalogId"));
	}

	/** Who may open the service (accessAuthority of its entry): 1 everyone, 2 signed-in users, 3 and 4 real-name users. */
	static int authority(JsonObject svc) {
		JsonElement a = svc.get("accessAuthority");
		return a == null ? 1 : a.getAsInt();
	}

	/** Services grouped by catalogId, in file order. */
	private Map<String, JsonArray> catalogs(String city) {
		Map<String, JsonArray> m = new LinkedHashMap<String, JsonArray>();
		for (JsonElement e : services(city)) {
			String c = s(e.getAsJsonObject(), "catalogId");
			JsonArray a = m.get(c);
			if (a == null) {
				a = new JsonArray();
				m.put(c, a);
			}
			a.add(e);
		}
		return m;
	}

	/** CW0103: [SubServiceItem{catalog_id,catalog_name,resultList:[{catalog_id,catalog_name,resultList:[GroupResponse]}]}] */
	private Reply serviceCatalogs(Request r) {
		JsonArray body = new JsonArray();
		for (Map.Entry<String, JsonArray> c : catalogs(city(r)).entrySet()) {
			String name = s(c.getValue().get(0).getAsJsonObject(), "catalogName");
			JsonArray items = new JsonArray();
			for (JsonElement e : c.getValue()) {
				items.add(asGroup(e.getAsJsonObject()));
			}
			JsonArray sub = new JsonArray();
			sub.add(obj("catalog_id", c.getKey(), "catalog_name", name, "resultList", items));
			body.add(obj("catalog_id", c.getKey(), "catalog_name", name, "resultList", sub));
		}
		return Reply.ok(body);
	}

	/**
	 * CW0201: MoreServiceResponseList.body = [{catalogName, depth, services:[MoreServiceItem]}]: the
	 * channel of positionCode at depth 2 (its tabTitle names the directory), then each catalog at depth 3.
	 */
	private Reply moreServices(Request r) {
		JsonArray body = new JsonArray();
		JsonObject channel = Data.find(data.where("channels", "cityId", city(r)), "tabCode", r.str("positionCode"));
		if (channel != null) {
			body.add(obj("catalogName", s(channel, "tabTitle"), "depth", 2, "services", new JsonArray()));
		}
		for (Map.Entry<String, JsonArray> c : catalogs(city(r)).entrySet()) {
			JsonArray items = new JsonArray();
			for (JsonElement e : c.getValue()) {
				items.add(asMoreServiceItem(e.getAsJsonObject()));
			}
			body.add(obj("catalogName", s(c.getValue().get(0).getAsJsonObject(), "catalogName"), "catalogId", c.getKey(),
					"depth", 3, "services", items));
		}
		return Reply.ok(body);
	}

	/** CW0503: RecommADListResponse.body = [{adTitle,imgUrl,adUrl}] of the city and position. */
	private Reply adverts(Request r) {
		JsonArray a = Data.where(data.where("ads", "cityId", city(r)), "positionId", r.str("positionId"));
		return Reply.ok(Data.strip(a, "cityId", "positionId"));
	}

	/** CW0001/CW0003: the services named in serviceids (comma list), as ServiceInfo. */
	private Reply serviceInfo(Request r) {
		String ids = r.str("serviceids", "serviceId", "serviceid", "serviceCode");
		JsonArray out = new JsonArray();
		for (JsonElement e : services(city(r))) {
			if (contains(ids, s(e.getAsJsonObject(), "serviceId"))) {
				out.add(asServiceInfo(e.getAsJsonObject()));
			}
		}
		if (r.path.endsWith("CW0003")) {
			return Reply.ok(out.size() > 0 ? out.get(0) : null);
		}
		return Reply.ok(out);
	}

	// ---------------------------------------------------------------- search

	/** Services whose name, description or keywords contain searchInfo, as ServiceInfo. */
	private JsonArray search(Request r) {
		String q = r.str("searchInfo", "keyword").trim().toLowerCase(Locale.ROOT);
		JsonArray out = new JsonArray();
		for (JsonElement e : services(city(r))) {
			JsonObject svc = e.getAsJsonObject();
			String hay = (s(svc, "serviceName") + " " + s(svc, "serviceDescription") + " " + s(svc, "keywords"))
					.toLowerCase(Locale.ROOT);
			if (q.isEmpty() || hay.contains(q)) {
				out.add(asServiceInfo(svc));
			}
		}
		return out;
	}

	/** CW0404/CW0406: SearchResultListResponse {serviceList, ugcList}. */
	private Reply searchAll(Request r) {
		String q = r.str("searchInfo").trim();
		JsonArray ugc = new JsonArray();
		for (JsonElement e : data.list("ugc")) {
			JsonObject u = e.getAsJsonObject();
			if (!q.isEmpty() && (s(u, "serviceName").contains(q) || s(u, "label").contains(q))) {
				ugc.add(obj("serviceId", s(u, "serviceId"), "serviceName", s(u, "serviceName"),
						"title", s(u, "userName"), "subtitle", s(u, "label"), "imageUrl", s(u, "serviceIcon"),
						"ugcUrl", s(u, "showUrl")));
			}
		}
		return Reply.ok(obj("serviceList", search(r), "ugcList", ugc));
	}

	/** CW0403: hot search words of the city, pageSize of them. */
	private Reply keywords(Request r) {
		JsonArray words = data.where("keywords", "city_id", r.str("areaCode"));
		for (JsonElement e : words) {
			JsonObject w = e.getAsJsonObject();
			if ("*".equals(s(w, "city_id"))) {
				w.addProperty("city_id", r.str("areaCode"));
			}
		}
		return Reply.ok(Data.page(words, 1, r.integer(0, "pageSize")));
	}

	// ---------------------------------------------------------------- tags

	private JsonArray tags(Request r, String liked) {
		JsonArray all = Data.strip(data.where("tags", "cityId", r.str("AREA_ID", "areaId")), "cityId");
		for (JsonElement e : all) {
			JsonObject t = e.getAsJsonObject();
			t.addProperty("checked", contains(liked, s(t, "id")));
		}
		return all;
	}

	private String tagKey(Request r) {
		return r.str("DEVICE_ID", "deviceid") + "|" + r.str("AREA_ID", "areaId");
	}

	/** CW0134: the tags this device liked (LikeTagModel with checked true). */
	private Reply userTags(Request r) {
		String liked = store.userTags.get(tagKey(r));
		JsonArray out = new JsonArray();
		for (JsonElement e : tags(r, liked)) {
			if (e.getAsJsonObject().get("checked").getAsBoolean()) {
				out.add(e);
			}
		}
		return Reply.ok(out);
	}

	/** CW0135: LIKE_TYPE_IDS (comma list) become the device's liked tags. */
	private Reply updateUserTags(Request r) {
		store.userTags.put(tagKey(r), r.str("LIKE_TYPE_IDS"));
		return Reply.ok("SUCCESS");
	}

	// ---------------------------------------------------------------- weather

	private JsonObject weather(String city) {
		JsonArray w = data.where("weather", "cityId", city);
		JsonObject best = null;
		for (JsonElement e : w) {
			if (best == null || city.equals(s(e.getAsJsonObject(), "cityId"))) {
				best = e.getAsJsonObject();
			}
		}
		return best == null ? new JsonObject() : best;
	}

	/** CW3002: {weather, temperature, weatherIocn, vehicleLimit, weatherToday:{...}} */
	private Reply weatherNow(Request r) {
		String city = r.str("siteid").isEmpty() ? "110000" : r.str("siteid");
		JsonObject w = weather(city);
		JsonObject today = w.has("today") ? w.getAsJsonObject("today") : new JsonObject();
		today.addProperty("siteid", city);
		return Reply.ok(obj("weather", s(w, "weather"), "temperature", s(w, "temperature"),
				"weatherIocn", s(w, "weatherIocn"), "vehicleLimit", s(w, "vehicleLimit"), "weatherToday", today));
	}

	/**
	 * CW3001: WeatherInfoRESModel {today, nextFewDays}, dated from today's date (yyyy-MM-dd): today,
	 * then nextFewDays from today on, one a day (WeatherFragment shows entries 1 to 4 as the next days).
	 */
	private Reply weatherDays(Request r) {
		String city = r.str("siteid").isEmpty() ? "110000" : r.str("siteid");
		JsonObject w = weather(city);
		JsonObject today = w.has("today") ? w.getAsJsonObject("today") : new JsonObject();
		today.addProperty("siteid", city);
		LocalDate day = LocalDate.now();
		today.addProperty("weatherDate", day.toString());
		JsonArray next = w.has("nextFewDays") ? w.getAsJsonArray("nextFewDays") : new JsonArray();
		for (int i = 0; i < next.size(); i++) {
			next.get(i).getAsJsonObject().addProperty("weatherDate", day.plusDays(i).toString());
		}
		return Reply.ok(obj("today", today, "nextFewDays", next));
	}

	private static final String[] WEEKDAYS = { "周一", "周二", "周三", "周四", "周五" };

	/**
	 * CW0701: this period's plate limits, [{day (周一..), endNm, des, enddate (the period's end, epoch
	 * ms)}], from the city's rule in data.json: from `since`, weekday i limits pairs[i], and every
	 * `days` days each pair moves on to the next weekday (Friday's to Monday).
	 */
	private Reply traffic(Request r) {
		JsonArray week = new JsonArray();
		for (JsonElement e : data.where("traffic", "cityId", city(r))) {
			JsonObject rule = e.getAsJsonObject();
			JsonArray pairs = rule.getAsJsonArray("pairs");
			int days = rule.get("days").getAsInt();
			LocalDate since = LocalDate.parse(s(rule, "since"));
			long period = ChronoUnit.DAYS.between(since, LocalDate.now()) / days;
			long end = since.plusDays((period + 1) * days).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
			for (int i = 0; i < pairs.size(); i++) {
				week.add(obj("day", WEEKDAYS[i], "endNm", pairs.get(Math.floorMod(i - period, pairs.size())).getAsString(),
						"des", s(rule, "des"), "enddate", String.valueOf(end)));
			}
		}
		return Reply.ok(week);
	}

	/** getCurYb: WeatherTdResp {success, data:{temprature, weatherNumber, weatherCondition, ...}} */
	private Reply weatherBeijing(Request r) {
		JsonObject w = weather("110000");
		JsonElement now = w.get("now");
		return Reply.raw(obj("success", now != null, "data", now == null ? new JsonObject() : now));
	}

	// ---------------------------------------------------------------- news and praise

	/** The news of a site and channel, page page_no of page_size, with praise counts that include the praises kept. */
	private JsonArray news(Request r) {
		JsonArray all = Data.where(data.where("news", "site_id", r.str("site_id")), "channel", r.str("channel"));
		String codes = r.str("servicecodes");
		JsonArray picked = new JsonArray();
		for (JsonElement e : all) {
			JsonObject n = e.getAsJsonObject();
			if (codes.isEmpty() || contains(codes, s(n, "serviceCode"))) {
				n.addProperty("praise", String.valueOf(praiseCount(s(n, "content_id"), s(n, "praise"))));
				n.remove("site_id");
				n.remove("channel");
				picked.add(n);
			}
		}
		return Data.page(picked, r.integer(1, "page_no", "pageNo"), r.integer(0, "page_size", "pageSize"));
	}

	private int praiseCount(String id, String base) {
		int b = 0;
		try {
			b = Integer.parseInt(base.trim());
		} catch (NumberFormatException e) {
			b = 0;
		}
		Set<String> who = store.praises.get(id);
		return b + (who == null ? 0 : who.size());
	}

	/** A praise (process "2" takes it back) of businessid by the user or device; gives the new count. */
	private JsonObject praise(Request r) {
		String id = r.str("businessid");
		String who = owner(r);
		Set<String> set = store.praises.get(id);
		if (set == null) {
			set = new java.util.LinkedHashSet<String>();
			store.praises.put(id, set);
		}
		if ("2".equals(r.str("process"))) {
			set.remove(who);
		} else {
			set.add(who);
		}
		JsonObject n = Data.find(data.list("news"), "content_id", id);
		int count = praiseCount(id, n == null ? "0" : s(n, "praise"));
		return obj("rtnCode", Reply.OK, "rtnMsg", "成功", "businessid", id, "praise", String.valueOf(count));
	}

	// ---------------------------------------------------------------- articles

	private int commentCount(String articleId) {
		int n = 0;
		for (JsonObject c : store.comments) {
			if (articleId.equals(s(c, "articleId"))) {
				n++;
			}
		}
		return n;
	}

	/** CW1006/CW1011/CW1015: ArticleBasicVo list of a channel (channelname), page pageIndex of pageSize. */
	private Reply articles(Request r) {
		String channel = r.str("channelname");
		JsonArray all = data.list("articles");
		JsonArray picked = new JsonArray();
		String top = r.str("isTop");
		for (JsonElement e : all) {
			JsonObject a = e.getAsJsonObject();
			String c = s(a, "channelname");
			if (!c.equals("*") && !channel.isEmpty() && !channel.equals(c) && !channel.endsWith(c)) {
				continue;
			}
			if (!top.isEmpty() && !top.equals("0") && !top.equals(s(a, "isTop"))) {
				continue;
			}
			a.addProperty("commentCount", String.valueOf(commentCount(s(a, "id"))));
			a.remove("channelname");
			picked.add(a);
		}
		int size = r.integer(0, "pageSize");
		int recommend = r.integer(0, "recommendSize");
		if (size <= 0 && recommend > 0) {
			size = recommend;
		}
		return Reply.ok(Data.page(picked, r.integer(1, "pageIndex"), size));
	}

	/** CW1008/CW1009: one article by articleId. */
	private Reply article(Request r) {
		JsonObject a = Data.find(data.list("articles"), "id", r.str("articleId"));
		if (a == null) {
			return Reply.fail("100404", "文章不存在");
		}
		a.remove("channelname");
		a.addProperty("commentCount", String.valueOf(commentCount(s(a, "id"))));
		return Reply.ok(a);
	}

	// ---------------------------------------------------------------- notices (CMS)

	/** getNotice2.jspx: NoticeListResponse {result:[NoticeItem]} of the classes in condition, newer than id; or the one idForOnce. */
	private Reply notices(Request r) {
		JsonArray all = data.list("notices");
		JsonArray out = new JsonArray();
		String once = r.str("idForOnce");
		String classes = r.str("condition");
		String after = r.str("id");
		for (JsonElement e : all) {
			JsonObject n = e.getAsJsonObject();
			boolean pick;
			if (!once.isEmpty()) {
				pick = once.equals(s(n, "id"));
			} else {
				pick = (classes.isEmpty() || contains(classes, s(n, "classId")))
						&& (after.isEmpty() || "0".equals(after) || s(n, "id").compareTo(after) > 0);
			}
			if (pick) {
				n.remove("classId");
				out.add(n);
			}
		}
		return Reply.raw(obj("result", out));
	}

	// ---------------------------------------------------------------- UGC

	/** CW0011: UGC posts, isHot "1" for the hot ones only, page pageIndex of pageSize. */
	private Reply ugcList(Request r) {
		JsonArray all = data.list("ugc");
		JsonArray out = new JsonArray();
		boolean hot = "1".equals(r.str("isHot"));
		for (JsonElement e : all) {
			if (!hot || "1".equals(s(e.getAsJsonObject(), "isHot"))) {
				out.add(e);
			}
		}
		return Reply.ok(Data.page(out, r.integer(1, "pageIndex"), r.integer(0, "pageSize")));
	}

	private Reply ugcRank(Request r) {
		return Reply.ok(Data.page(data.list("ugcRank"), r.integer(1, "pageIndex"), r.integer(0, "pageSize")));
	}

	// ---------------------------------------------------------------- others

	/** getWebCodeTag: ShoppingResponse {groupname, groupicon} of the city (siteid). */
	private Reply shopping(Request r) {
		JsonArray a = Data.strip(data.where("shopping", "cityId", r.str("siteid")), "cityId");
		if (a.size() == 0) {
			return Reply.fail("100404", "无电商信息");
		}
		JsonObject o = a.get(0).getAsJsonObject();
		if (!r.str("showName").isEmpty()) {
			o.addProperty("showName", r.str("showName"));
		}
		return Reply.ok(o);
	}

	/** image/get/PATH: the placeholder image of a PATH that data.json names, kept beside it as stubserver/image/PATH (in PNG). */
	private Reply image(Request r) {
		String path = r.path.substring("/image/get".length());
		byte[] png = Data.bytes("stubserver/image" + path.replaceAll("\\.[A-Za-z]+$", "") + ".png");
		return png == null ? Reply.error(404, 701, "no such image: " + path) : Reply.image(path, png);
	}

	/** The version entry of data.json's appVersions for the city (CLIENT_OS), or null. */
	private JsonObject appVersion(String city) {
		JsonArray v = data.where("appVersions", "cityId", city);
		return v.size() == 0 ? null : Data.strip(v, "cityId").get(0).getAsJsonObject();
	}

	/** CW0504: UpdateResponse of the city's version when it is newer than CLIENT_VERSION (version codes), else no body. */
	private Reply update(Request r) {
		JsonObject v = appVersion(r.str("CLIENT_OS"));
		if (v == null || r.integer(0, "CLIENT_VERSION") >= Integer.parseInt(s(v, "version_id"))) {
			return Reply.ok(null);
		}
		return Reply.ok(v);
	}

	/** The package a version entry offers: a small file named by its download_path. */
	private Reply updateFile(Request r) {
		String path = r.path.substring(Paths.FILE.length());
		for (JsonElement e : data.list("appVersions")) {
			JsonObject v = e.getAsJsonObject();
			if (path.equals(s(v, "download_path"))) {
				return new Reply(200, "BeiJingServU " + s(v, "version_id") + "\n", "application/vnd.android.package-archive");
			}
		}
		return Reply.error(404, 701, "no such file: " + r.path);
	}

	/** third/service/setinfo: the service serviceCode names, as ServiceInfo. */
	private Reply serviceSet(Request r) {
		JsonObject svc = Data.find(data.list("services"), "serviceId", r.str("serviceCode"));
		if (svc == null) {
			return Reply.raw(obj("rtnCode", "100404", "rtnMsg", "服务不存在"));
		}
		JsonObject o = asServiceInfo(svc);
		o.addProperty("rtnCode", Reply.OK);
		o.addProperty("rtnMsg", "成功");
		return Reply.raw(o);
	}

	/** third/service/getSign: a signature of serviceCode and body for the service's page. */
	private Reply sign(Request r) {
		String sign = Store.sha1(r.str("serviceCode") + "|" + r.str("body") + "|" + r.ticket());
		return Reply.raw(obj("rtnCode", Reply.OK, "rtnMsg", "成功", "sign", sign));
	}
}
