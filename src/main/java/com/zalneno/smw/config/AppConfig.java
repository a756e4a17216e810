package com.zalneno.smw.config;

import gov.syderia.BeiJingServU.BuildConfig;
import gov.syderia.BeiJingServU.R;

/**
 * 城市版本配置：当前构建是哪个城市版本，以及各城市版本的本地资源名、文案和第三方平台参数。
 * ServerConfig 与各界面用 CURRENT_CITY.ordinal() 去取每城一行的配置。
 */
public class AppConfig {

	/**
	 * 城市版本列表，顺序即 ServerConfig 中每城一行的数组（PRODUCTION_*_SERVER_ARRAY 等，均为 29 行）的行序。
	 *
	 * 顺序的来历（读 ServerConfig 各行的主机与路径前缀）：
	 * - 第 0 行：全部是平台公共地址（api/h5/pay.cityplatform，center_ 前缀），是默认版本 DEFAULT。
	 * - 第 16 行：bj_cspservice / bj_points / bj_dcpay / bj_ugc，主机 www.citygov-d，
	 *   与 getGroupChatUrl() 的发布环境群聊（环信）主机相同；环信 SDK 只在 BEIJINGNET 版本初始化
	 *   （AppContext.onCreate），所以这一行是 BEIJINGNET。
	 * - 第 20 行：wh_ 前缀（www.citygov-g）→ WEIHAI。
	 * - 第 21 行：yf / yftest 主机 → YUNFU。
	 * - 第 26 行：rs_ 前缀（www.citygov-k），集成环境的 appmgmt 与第 20 行（威海）同主机 → RUSHAN（威海下辖）。
	 * - 第 27 行：wp_ 前缀（www.citygov-l），SSO 与图片主机与第 23 行相同 → WUPING。
	 * - 第 28 行：各服务都在 sc.cityplatform → SCHOOL（校园版）。
	 * - 第 13 行：gy_ 前缀（另有 com.zalneno.guiyang.wxapi 包）→ GUIYANG；第 22 行：qhd_ 前缀 → QINHUANGDAO；
	 *   第 23 行：lo_/ly_ 前缀，且武平（第 27 行）用它的 SSO 与图片主机 → LONGYAN。
	 * - BEIJING、XUZHOU、NANTONG、FUZHOU：没有哪一行的主机或前缀能认出它们（主机名已匿名化），
	 *   放在第 1-4 行这几条纯平台地址的行上；这个位置是取定的，不是从地址推出的。
	 * - 其余行没有可辨认的城市，按行号命名 CITY_nn（第 25 行有 yc_ 前缀，第 11/14/15/18/19/24 行有各自的主机）。
	 */
	public static enum CITYLIST {
		/**
		 * The ordinal is the row index into every per-city array. Inserting or reordering values
		 * shifts all rows, so a new city goes at the end, with a row added to each array.
		 */
		DEFAULT,        // 0
		BEIJING,        // 1
		XUZHOU,         // 2
		NANTONG,        // 3
		FUZHOU,         // 4
		CITY_05,        // 5
		CITY_06,        // 6
		CITY_07,        // 7
		CITY_08,        // 8
		CITY_09,        // 9
		CITY_10,        // 10
		CITY_11,        // 11 api.citygov-a
		CITY_12,        // 12
		GUIYANG,        // 13 gy_
		CITY_14,        // 14 api.citygov-b
		CITY_15,        // 15 api.citygov-c
		BEIJINGNET,     // 16 bj_ / www.citygov-d
		CITY_17,        // 17
		CITY_18,        // 18 demo / region4
		CITY_19,        // 19 citygov-e / citygov-f
		WEIHAI,         // 20 wh_
		YUNFU,          // 21 yf
		QINHUANGDAO,    // 22 qhd_
		LONGYAN,        // 23 lo_ / ly_
		CITY_24,        // 24 citygov-j
		CITY_25,        // 25 yc_
		RUSHAN,         // 26 rs_
		WUPING,         // 27 wp_
		SCHOOL          // 28 sc
	}

	/** 当前构建的城市版本：北京网版本（BuildConfig.FLAVOR 为“北京网版本_…”）。 */
	public static CITYLIST CURRENT_CITY = CITYLIST.BEIJINGNET;

	// ---------------------------------------------------------------------------------------
	// 每城一项的数组（按 CURRENT_CITY.ordinal() 取值）
	// ---------------------------------------------------------------------------------------

	/** 服务图标加载中/失败时显示的默认图标的 drawable 名；源码没有给出各城市自己的图，各城共用一张。 */
	private static final String DEFAULT_SERVICE_ICO = "default_service_ico";

	/**
	 * Indexed by CURRENT_CITY.ordinal() and must hold exactly one entry per CITYLIST value (29).
	 * With BEIJINGNET, ordinal 16 picks defaultIcoStr[16]. Each name must match the defaultIco
	 * resource at the same index.
	 */
	public static final String[] defaultIcoStr = {
		DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO,
		DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO,
		DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO,
		DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO,
		DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO,
		DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO, DEFAULT_SERVICE_ICO,
	};

	/** 与 defaultIcoStr 同一张图的资源 id（Glide 占位图与 ImageView.setImageResource 用）。 */
	public static final int[] defaultIco = {
		R.drawable.default_service_ico, R.drawable.default_service_ico, R.drawable.default_service_ico,
		R.drawable.default_service_ico, R.drawable.default_service_ico, R.drawable.default_service_ico,
		R.drawable.default_service_ico, R.drawable.default_service_ico, R.drawable.default_service_ico,
		R.drawable.default_service_ico, R.drawable.default_service_ico, R.drawable.default_service_ico,
		R.drawable.default_service_ico, R.drawable.default_service_ico, R.drawable.default_service_ico,
		R.drawable.default_service_ico, R.drawable.default_service_ico, R.drawable.default_service_ico,
		R.drawable.default_service_ico, R.drawable.default_service_ico, R.drawable.default_service_ico,
		R.drawable.default_service_ico, R.drawable.default_service_ico, R.drawable.default_service_ico,
		R.drawable.default_service_ico, R.drawable.default_service_ico, R.drawable.default_service_ico,
		R.drawable.default_service_ico, R.drawable.default_service_ico,
	};

	/**
	 * 轮播图/横幅的高宽比：高度 = 宽度 × COURSE_RATIO()。调用处的说明均按 0.5 计算
	 * （例如 1080px 宽的横幅高 540px）。
	 */
	public static float COURSE_RATIO() {
		return 0.5f;
	}

	// ---------------------------------------------------------------------------------------
	// 本地资源名与文案（北京网版本）
	// ---------------------------------------------------------------------------------------

	/** 应用图标（通知小图标、分享缩略图、下载通知图标、反馈列表头像）。 */
	public static String localAppIcon = "ic_launcher";
	/** 启动/支付结果页背景图。 */
	public static String localsplash = "splash_bg";
	/** 引导页的图片，按页序。 */
	public static String[] localguide = {"guide_page_1", "guide_page_2", "guide_page_3"};
	/** 下拉刷新/加载中转圈的图片。 */
	public static String localrefresh = "refresh_loading";
	/** “关于”页的二维码图片。 */
	public static String localQccode = "about_qrcode";
	/** 登录页顶部的图标。 */
	public static String localloginic = "login_logo";
	/** 发布声音时“添加图片”按钮的图片。 */
	public static String addImageButton = "add_image_button";
	/** 注册及隐私协议正文（res/raw，GB2312 文本）。 */
	public static String localRegProtocol = "regist_protocol";
	/** 实名认证服务协议正文（res/raw，GB2312 文本）。 */
	public static String localRNProtocol = "realname_protocol";

	/** 协议标题与分享标题前的应用名，如“北京服务您注册及隐私协议”。 */
	public static String localProtocolHead = "北京服务您";
	/** 登录页“欢迎来到…”。 */
	public static String localWelcomeContent = "北京服务您";
	/** 推送通知的标题。 */
	public static String localnotiftitle = "北京服务您";
	/** 系统消息会话（peer 88888888…）和系统消息页的标题。 */
	public static String localnotifname = "北京服务您";
	/** 分享应用时的文案。 */
	public static String localShare = "北京服务您";
	/** 分享应用时的下载地址：源码中没有给出，留空。 */
	public static String localShareUrl = "";
	/** 客服电话（城市表里没有该城号码时的后备）：源码中没有给出，留空。 */
	public static String localCallNumber = "";
	/** 本版本的默认城市（与 AccountsDBHelper 预置的北京 110000 一致）。 */
	public static String localCityCode = "110000";
	/**
	 * Must stay paired with localCityCode. Changing one without the other gives a name that does
	 * not match the code.
	 */
	public static String localCityName = "北京";
	/** 只保留 41 开头（河南）的城市：那是另一个城市版本的过滤，北京版不过滤。 */
	public static boolean FILTE_CITY = false;
	/** 发布问题时显示标题输入框。 */
	public static boolean SHOW_QUESTION_TITLE = true;
	/** 发布声音前要求实名认证的开关；源码没有给出北京版的取值，默认关闭。 */
	public static boolean publishSwitch = false;

	/** AccountsProvider 的 authority（清单中注册 provider 时须用同一值）。 */
	private static final String PROVIDER_SUFFIX = ".AccountsProvider";
	/**
	 * Built from the application id plus the suffix, so "x.y" gives "x.y.AccountsProvider". init()
	 * may replace it at start-up, so read it only after that.
	 */
	public static String accountProvider = BuildConfig.APPLICATION_ID + PROVIDER_SUFFIX;

	// ---------------------------------------------------------------------------------------
	// 服务端与第三方平台的标识：源码中没有给出，全部为空串
	// ---------------------------------------------------------------------------------------

	/** 服务端签名用的应用 key 与应用 id。 */
	public static String appkey = "";
	public static String APP_ID = "";
	/** 短信发送方 id。 */
	public static String localSmsId = "";
	/** 听云（NBS）许可 key。 */
	public static String localTYKey = "";
	/**
	 * Like the fields above, these are public and not final, so a write anywhere changes what
	 * every later reader sees.
	 */
	public static String XIAOMI_APP_ID = "";
	public static String XIAOMI_appsecret = "";
	public static String WeiXin_APP_ID = "";
	public static String WeiXin_appsecret = "";
	public static String QQ_APP_ID = "";
	public static String QQ_appsecret = "";
	public static String SINA_APP_ID = "";
	public static String SINA_appsecret = "";
	/** 交给 H5 页面的用户信息所用的 3DES 密钥（Algorithm3DES 读取）。 */
	public static String DES3_KEY = "";

	/**
	 * 以运行时的包名确定 provider 的 authority（AppContext.onCreate 调用）。
	 * 本构建的包名与 BuildConfig.APPLICATION_ID 相同，故取值不变。
	 */
	public static void init(String packageName) {
		// Null or empty keeps the build-time value. Any other package name replaces it, and the
		// authority declared in the manifest must match the new value.
		if (packageName != null && packageName.length() > 0) {
			accountProvider = packageName + PROVIDER_SUFFIX;
		}
	}
}
