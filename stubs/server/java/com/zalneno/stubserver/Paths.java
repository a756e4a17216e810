/* Part of the stand-in for the city platform's HTTP servers (see CityServer): not the real servers, which cannot be had. */
package com.zalneno.stubserver;

/**
 * The path part of each ServerConfig host the app uses (row BEIJINGNET, production column). With
 * smw.server set the app keeps these paths and replaces scheme, host and port only.
 */
final class Paths {

	private Paths() {
	}

	/** getUserUrl(), getThirdUrl() */
	static final String USER = "/center_userservice/service/";
	/** getSSOUrl() */
	static final String SSO = "/sso/service/";
	/** getVerifyUrl() */
	static final String VERIFY = "/center_verifyserver/service/";
	/** getCspServiceUrl(), getMobileOperationUrl(), getMobileServiceUrl(), getSearchUrl(), getQuestionUrl(), getWeatherUrl(), getComplainUrl(), getCouponUrl() */
	static final String CSP = "/bj_cspservice/service/";
	/** getCircleServiceUrl() */
	static final String EVENT = "/bj_cspservice/service/v2/";
	/** getPushUrl() ("center_pushserver-" + code) */
	static final String PUSH = "/center_pushserver-";
	/** getUpdateUrl(): the update packages */
	static final String FILE = "/file/";
	/** getPointUrl() ("bj_points-" + ...) */
	static final String POINTS = "/bj_points";
	/** getVoiceInfoBissnessUrl() ("center_informationbusiness-" + code) */
	static final String INFO = "/center_informationbusiness-";
	/** getVideoUrl() */
	static final String VIDEO = "/bj_information/video/";
	/** getPayUrl() */
	static final String PAY = "/payPlatform/service/";
	/** PRODUCTION_HTTP_PAY_CODE_SERVER, getPermissionUrl() */
	static final String APPMGMT = "/appmgmt/";
	/** getDCPayUrl() */
	static final String DCPAY = "/bj_dcpay/";
	/** getUGCUrl() */
	static final String UGC = "/bj_ugc/service/";
	/** getAppUri() = h5 host + "third/"; getAppUrl() + "third/service/setinfo"; YOUTU_YANQIAN */
	static final String THIRD = "/third/";
	/** BEI_JING_NOTIFICATION, BEI_JING_DIANZAN, BEI_JING_CHANNEL_LIST */
	static final String BJ_NEWS = "/bj_information/news/";
	/** FAXIAN_NEWS, FAXIAN_DIANZAN */
	static final String NEWS = "/infomation/news/";
	/** getGroupChatUrl() */
	static final String GROUP_CHAT = "/easemob/api/";
	/** TONGZHI_DINGYUE_FENLEI, PRODUCTION_BEIJING_MESSAGE */
	static final String CMS = "/bjappcms/";
	/** PRODUCTION_HTTP_STATISTIC_SERVER */
	static final String STATISTIC = "/analy/upload";
}
