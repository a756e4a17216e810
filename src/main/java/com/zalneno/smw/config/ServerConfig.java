/*
 * Resolves the network base addresses the app calls and keeps one user-adjustable setting, the
 * XMPP port. Most addresses come from per-city tables of 29 rows by three columns. The row is the
 * ordinal of AppConfig.CURRENT_CITY and the column is the ordinal of CURRENT_TYPE (TEST 0,
 * INTEGRATION 1, PRODUCTION 2). Each table is read once, during class initialization, into a final
 * String that a getter returns. A few getters instead read CURRENT_TYPE on every call, so only
 * they follow later changes to it. The port lives in private SharedPreferences reached through the
 * Context given to init, which must run first for reads and writes to reach storage.
 */
package com.zalneno.smw.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every member is static and there is no instance state, so callers use the class name directly.
 * Static fields initialize from top to bottom, and later fields read earlier ones. CURRENT_TYPE
 * must stay above every derived field, and each private ..._ARRAY must stay above the final field
 * that indexes it. Otherwise the initializer reads null, throws NullPointerException, and class
 * loading fails with ExceptionInInitializerError. Row numbers in the comments below count from
 * zero.
 */
public class ServerConfig {
	/**
	 * Must run before getXmppPort or changeXmppPort can reach storage. Until then, reads return
	 * the default and writes are dropped. A second call replaces the stored Context, and passing
	 * null puts the class back into the unset state.
	 */
	public static void init(Context context){
		// The Context stays in a static field for as long as the class is loaded. getPreferences
		// reads this field on every call, so no SharedPreferences handle is cached here and a
		// replaced Context takes effect on the next access.
		sContext = context;
	}
	
	/**
	 * Returns the saved port, or 5222 when init has supplied no Context or nothing has been saved
	 * under the key. Example: on a fresh install after init the key is absent, so getInt returns
	 * 5222; after changeXmppPort(5223) the same call returns 5223.
	 */
	public static int getXmppPort(){
		// Starts from the default so that the path where no preferences are available returns it
		// unchanged, without a second assignment.
		int port = DEFAULT_XMPP_PORT;
		// A fresh lookup through the stored Context on every call; a null result means init never
		// ran or was given null.
		SharedPreferences pref = getPreferences();
		// Skipping the read instead of dereferencing null keeps this getter usable before init; in
		// that case it quietly reports the default.
		if(pref != null){
			// The file name and key must match changeXmppPort exactly, or the write lands where
			// this read never looks. SharedPreferences.getInt throws ClassCastException if a
			// non-int value was ever stored under this key.
			port = pref.getInt("prop_xmpp_server_port", DEFAULT_XMPP_PORT);
		}
		// No range check is made, so any int that was saved, including zero or a negative number,
		// is returned as it was stored.
		return port;
	}
	
	/**
	 * Saves a new port under the same key that getXmppPort reads. There is no validation, so any
	 * int, including values outside the valid TCP port range, is written as given.
	 */
	public static void changeXmppPort(int xmppPort){
		// Same null rule as the read: before init this call does nothing and reports nothing, so
		// the value is lost and later reads return the default.
		SharedPreferences pref = getPreferences();
		if(pref != null){
			// commit writes to disk synchronously on the calling thread and returns whether the
			// write succeeded. That boolean is discarded here, so a failed write goes unnoticed.
			// On the main thread, the call blocks until the disk write finishes.
			pref.edit().putInt("prop_xmpp_server_port", xmppPort).commit();
		}
	}
	
	/**
	 * Returns the shared preferences file, or null without a Context. Each call goes through the
	 * framework, which hands back the same SharedPreferences instance for a given name within a
	 * process, so repeated calls are cheap after the first load.
	 */
	private static SharedPreferences getPreferences() {
		// Null is the result the callers check for; it is kept unless the Context guard below
		// passes.
		SharedPreferences pref = null;
		// This single guard is what makes both port methods tolerate a missing or null init.
		if(sContext != null){
			// MODE_PRIVATE limits the file to this app. The file name is the only link between the
			// read and the write paths, so renaming it strands any previously saved port.
			pref = sContext.getSharedPreferences("amsg_prefrence", Context.MODE_PRIVATE );
		}
		// May return null; both callers test for that before use, and any new caller must do the
		// same.
		return pref;
	}
	
	/**
	 * The default passed to getInt, and the value returned whenever no Context is set or the key
	 * was never written.
	 */
	private static final int DEFAULT_XMPP_PORT = 5222;
	/**
	 * Written only by init and read only by getPreferences. Being static, one Context serves the
	 * whole process.
	 */
	private static Context sContext;
	
	public static String getVerifyUrl() {
		// Returns the verify-server base fixed at class load. Example: with PRODUCTION (column 2)
		// and a city ordinal of 0, this is the third entry of the first row of
		// PRODUCTION_VERIFY_SERVER_ARRAY.
		return PRODUCTION_VERIFY_SERVER;
	}
	
	// 充值
	public static String getPayUrl(){
		// Comes from PRODUCTION_PAY_SERVER_ARRAY through PRODUCTION_HTTP_PAY_SERVER. Reassigning
		// CURRENT_TYPE after the class has loaded does not change what this returns.
		return PRODUCTION_HTTP_PAY_SERVER;
	}
	
	// 积分
	public static String getPointUrl(){
		// The points base ends in a hyphen rather than a slash. Text appended to it therefore
		// extends the last path segment instead of starting a new one.
		return PRODUCTION_POINTS_SERVER;
	}
	
	// 权限
	public static String getPermissionUrl(){
		// Read from the AUTHOR table, which matches the pay-code table row for row except for row
		// 2's integration entry.
		return PRODUCTION_HTTP_AUTHOR_SERVER;
	}
	
	// 天气
	public static String getWeatherUrl(){
		// One of eight getters here that return PRODUCTION_HTTP_CSP_API_SERVER: weather, search,
		// complain, operation, mobile operation, mobile service, question and CSP service. Editing
		// that table or its row changes all eight at once.
		return PRODUCTION_HTTP_CSP_API_SERVER;
	}
	
	// 电商
	public static String getShoppingUrl(){
		// Unlike the table-backed getters, this one reads CURRENT_TYPE on every call, so assigning
		// CURRENT_TYPE at runtime changes its result immediately. The base comes from a
		// one-dimensional array with no city row. Example: PRODUCTION gives index 2, and the fixed
		// path is joined directly after the base's trailing slash. A null CURRENT_TYPE throws
		// NullPointerException here.
		return PRODUCTION_SHOPPING_SERVER_ARRAY[CURRENT_TYPE.ordinal()]+"leimingtech-front/goods/getWebCodeTag";
	}
	
	// 地址管理
	public static String getAddressUrl(){
		// Same base and the same per-call CURRENT_TYPE lookup as getShoppingUrl; only the appended
		// path differs. No separator is inserted, so the base must keep its trailing slash.
		return PRODUCTION_SHOPPING_SERVER_ARRAY[CURRENT_TYPE.ordinal()]+"leimingtech-front/m/authc/buyer/address";
	}
	
	// 收藏
	public static String getCollectionUrl(){
		// The third getter built on the shopping base. Editing PRODUCTION_SHOPPING_SERVER_ARRAY
		// moves this, getShoppingUrl and getAddressUrl together.
		return PRODUCTION_SHOPPING_SERVER_ARRAY[CURRENT_TYPE.ordinal()]+"leimingtech-front/m/authc/buyer/favoriteGoods";
	}
	
	// 用户
	public static String getUserUrl(){
		// For rows 0 to 10, the user-service table holds the same entries as the third-service
		// table, so getUserUrl and getThirdUrl agree for those rows. Row 11 is one place where
		// they differ.
		return PRODUCTION_USERSERVICE_SERVER;
	}
	
	// 推送
	public static String getPushUrl(){
		// The push base also ends with a hyphen. For row 14 under PRODUCTION, and for row 15 under
		// integration and production, the path drops the center_ prefix the other rows use. That
		// matches SUFFIX_SERVICE_ARRAY for the same rows and columns.
		return PRODUCTION_PUSH_SERVER;
	}
	
	// 搜索
	public static String getSearchUrl(){
		// Returns the very same String object as getWeatherUrl, because both read the one static
		// field. Nothing in this class tells search traffic apart from the other CSP-backed calls.
		return PRODUCTION_HTTP_CSP_API_SERVER;
	}
	
	// sso
	public static String getSSOUrl(){
		// The SSO base. Every row's test column holds the same entry, so under TEST the city has
		// no effect. Under PRODUCTION, rows 11, 14, 15, 21, 23, 24, 27 and 28 resolve to their own
		// hosts instead of the shared one.
		return PRODUCTION_SSO_SERVER;
	}
	
	// 订单
	public static String getOrderUrl(){
		// The H5 order base. Its table holds the same entries as
		// PRODUCTION_THIRDORDER_SERVER_ARRAY row for row, so getAppUri returns this same base with
		// third/ appended.
		return PRODUCTION_ORDER_SERVER;
	}
	
	// 奖励
	public static String getRewardUrl(){
		// The reward base. Its table departs from the order table in row 0 (integration) and in
		// rows 11, 18 and 19, so the two getters cannot be treated as interchangeable.
		return PRODUCTION_REWARD_SERVER;
	}
	
	// 支付
	public static String getDCPayUrl(){
		// The DC pay base. Rows 13, 16, 20, 25 and 26 use city-specific paths under PRODUCTION
		// while their integration entries differ. The value returned is whichever entry the
		// build's city and type select, fixed at class load.
		return PRODUCTION_HTTP_DCPAY_SERVER;
	}
	
	// 社区
	public static String getUGCUrl() {
		// In the UGC table every row except row 16 holds the same pair of shared hosts. For every
		// other city the row therefore makes no difference to this value, and only CURRENT_TYPE
		// does.
		return PRODUCTION_UGC_SERVER;
	}
	
	// 投诉建议
	public static String getComplainUrl() {
		// Also the CSP base, the same field the seven other CSP-backed getters return.
		return PRODUCTION_HTTP_CSP_API_SERVER;
	}
	
	//获取web
	public static String getAppUri(){
		// Built by plain concatenation on each call: the third-order base followed by third/. No
		// slash is inserted, so the trailing slash on each table entry is what separates the host
		// path from the third/ segment. Since both parts are fixed after class load, the result
		// never changes at runtime.
		return PRODUCTION_HTTP_THIRDORDER_SERVER + "third/";
	}
	
	// 用户服务
	public static String getOperationUrl(){
		// CSP base again. Any table change made for the operation feature affects every CSP-backed
		// getter.
		return PRODUCTION_HTTP_CSP_API_SERVER;
	}
	
	public static String getMobileOperationUrl(){
		// Returns exactly what getOperationUrl returns.
		return PRODUCTION_HTTP_CSP_API_SERVER;
	}
	
	public static String getMobileServiceUrl(){
		// Another CSP alias. All eight read row CURRENT_CITY, column CURRENT_TYPE of
		// PRODUCTION_HTTP_CSP_API_SERVER_ARRAY.
		return PRODUCTION_HTTP_CSP_API_SERVER;
	}
	
	public static String getCircleServiceUrl(){
		// Read from the event table, whose entries end in service/v2/. In this table rows 27 and
		// 28 hold identical entries, whereas most other tables give row 27 its own hosts.
		return PRODUCTION_HTTP_EVENT_API_SERVER;
	}
	
	public static String getQuestionUrl(){
		// Also returns the CSP base.
		return PRODUCTION_HTTP_CSP_API_SERVER;
	}
	
	//	数据更新
	public static String getUpdateUrl(){
		// Returns the update table entry exactly as stored. GET_UPDATE_FILE is not appended here,
		// and the integration and production entries in that table already end in file/.
		return PRODUCTION_UPDATE_SERVER;
	}
	
	//获取图片
	public static String getImageUri(){
		// The image-server base followed directly by IMAGE_API, with no separator added. Example:
		// with PRODUCTION and city row 0, the row's third entry ends in a slash, and image/
		// follows it.
		return PRODUCTION_HTTP_IMG_SERVER + ServerConfig.IMAGE_API;
	}
	
	//获取头像
	public static String getAvatarUrl(){
		// Same base as getImageUri with the longer avatar path appended. Both strings are rebuilt
		// on every call, but from fixed parts, so the result never changes after class load.
		return PRODUCTION_HTTP_IMG_SERVER + ServerConfig.GET_AVATAR_API;
	}
	
	public static String getAppUrl(){
		// The bare image-server base, without the image/ segment that getImageUri adds. All three
		// image getters move together when that table changes.
		return PRODUCTION_HTTP_IMG_SERVER;
	}
	
	public static String getThirdUrl(){
		// The third-service base. Rows 23 and 27 carry city prefixes, lo_ and ly_ for row 23 and
		// wp_ for row 27, that match SUFFIX_SERVICE_ARRAY for those rows and columns.
		return PRODUCTION_THIRD_SERVER;
	}
	
	public static String getVoiceInfoBissnessUrl(){
		// The voice information base, which ends in a hyphen. Row 13 under PRODUCTION and row 25
		// under integration and production switch to a differently named service path than the
		// other rows.
		return PRODUCTION_HTTP_VOICE_API_SERVER;
	}
	
	public static String getVideoUrl(){
		// Taken from PRODUCTION_HTTP_VIDEO_SERVER_ARRAY, whose rows repeat the coupon table except
		// row 16. For most cities this therefore returns the same base as getCouponUrl.
		return PRODUCTION_HTTP_VIDEO_API_SERVER;
	}
	
	public static String getGroupChatUrl(){
		// Chooses between two literal bases on every call. INTEGRATION takes the first; TEST and
		// PRODUCTION both take the second, because the test compares against INTEGRATION alone.
		// This getter reads CURRENT_TYPE live and ignores CURRENT_CITY entirely.
		return CURRENT_TYPE==PROTYPE.INTEGRATION?
				"http://203.0.113.11:10010/easemob/api/"
				:"http://www.citygov-d.example/easemob/api/"; 
	}
	
	public static String getCspServiceUrl(){
		// The CSP base under its own name, equal to the value of the seven other CSP-backed
		// getters.
		return PRODUCTION_HTTP_CSP_API_SERVER;
	}
	
	// 优惠券地址
	public static String getCouponUrl(){
		// From row 1 onward, the coupon table repeats the CSP table entry for entry. Only row 0
		// gives getCouponUrl a base that differs from getCspServiceUrl.
		return PRODUCTION_HTTP_COUPON_API_SERVER;
	}
	
	/**
	 * The path segment getImageUri appends. It is protected and static, so subclasses and classes
	 * in the same package can reuse it.
	 */
	protected static final String IMAGE_API  = "image/";
	/**
	 * The segment getAvatarUrl appends after the image-server base. Its trailing slash lets an
	 * identifier be added without a separator.
	 */
	protected static final String GET_AVATAR_API = "image/get/system/avatar/";
	/**
	 * Not appended by getUpdateUrl, which returns its table entry as stored. It is available to
	 * subclasses and classes in the same package.
	 */
	protected static final String GET_UPDATE_FILE = "file/";
	
	// 测试、集成、发布
	public static enum PROTYPE {TEST, INTEGRATION, PRODUCTION};
	/**
	 * A public, mutable flag that defaults to true. No code in this class reads it, so it has no
	 * effect on any address built here.
	 */
	public static boolean ENABLE_DYMANIC_TABVIEW = true;
	/**
	 * Selects the column of every per-type table through its ordinal. It is read once at class
	 * initialization for each final ..._SERVER field and for SUFFIX, then again on each call by
	 * the shopping, address, collection and group-chat getters; a later assignment moves only
	 * those four. Reordering the PROTYPE constants would remap every column.
	 */
	public static PROTYPE CURRENT_TYPE = PROTYPE.PRODUCTION;  	
	/**
	 * Indexed by CURRENT_TYPE alone. Positions 0 to 2 line up with TEST, INTEGRATION and
	 * PRODUCTION, because PROTYPE has three constants.
	 */
	static private String[] SUFFIX_ARRAY= {
		"/service/", "-", "-", "/service/"
	};
	/**
	 * Fixed at class load. PRODUCTION has ordinal 2, so SUFFIX takes the third entry, a hyphen. It
	 * must stay below both CURRENT_TYPE and SUFFIX_ARRAY, which it reads.
	 */
	protected static final String SUFFIX = SUFFIX_ARRAY[CURRENT_TYPE.ordinal()];
	/**
	 * Three rows of three columns, each row repeating one address across test, integration and
	 * production, so CURRENT_TYPE makes no difference to any entry. It is not final, and no field
	 * in this class is derived from it; code that reads it picks the row and column itself.
	 */
	public static String[][] TONGZHI_DINGYUE_FENLEI = {
		{"http://203.0.113.10/bjappcms/scity/queryType.jspx", "http://203.0.113.10/bjappcms/scity/queryType.jspx", "http://203.0.113.10/bjappcms/scity/queryType.jspx"},
		{"http://203.0.113.10/bjappcms/scity/querySubType.jspx", "http://203.0.113.10/bjappcms/scity/querySubType.jspx", "http://203.0.113.10/bjappcms/scity/querySubType.jspx"},
		{"http://203.0.113.10/bjappcms/scity/subType.jspx", "http://203.0.113.10/bjappcms/scity/subType.jspx", "http://203.0.113.10/bjappcms/scity/subType.jspx"},
	};
	/**
	 * Declared final, which fixes the array reference but not its elements. It has the same
	 * 29-by-3 shape as the per-city tables. Rows 0 to 26 share one host for test and integration,
	 * and only the last two rows move integration and production to another host. No field here
	 * indexes it.
	 */
	public static final String[][] YOUTU_YANQIAN = {
		// ①测试 ②集成环境 ③发布环境
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://api.jc.cityplatform.example/third/service/getSign", "http://api.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://sc.cityplatform.example/third/service/getSign", "http://sc.cityplatform.example/third/service/getSign"},
		{"http://api.jc.cityplatform.example/third/service/getSign", "http://sc.cityplatform.example/third/service/getSign", "http://sc.cityplatform.example/third/service/getSign"},
	};
	/**
	 * Has the same 29-by-3 shape, but here the three columns hold three different hosts, one per
	 * type. The last two rows move integration and production to another host. Being public and
	 * not final, both the reference and the entries can be replaced at runtime.
	 */
	public static String[][] FAXIAN_DIANZAN = {
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://smk.jc.cityplatform.example/infomation/news/praise", "http://api.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://sc.cityplatform.example/infomation/news/praise", "http://sc.cityplatform.example/infomation/news/praise"},
		{"http://api.jc.cityplatform.example/infomation/news/praise", "http://sc.cityplatform.example/infomation/news/praise", "http://sc.cityplatform.example/infomation/news/praise"},
	};
	/**
	 * The news-list counterpart of FAXIAN_DIANZAN, with the same column layout. Unlike that table,
	 * its last three rows, 26 to 28, move integration and production to the alternate host, so the
	 * two tables diverge at row 26.
	 */
	public static String[][] FAXIAN_NEWS = {
		// ①测试 ②集成环境 ③发布环境
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://smk.jc.cityplatform.example/infomation/news/getNewsList", "http://api.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://sc.cityplatform.example/infomation/news/getNewsList", "http://sc.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://sc.cityplatform.example/infomation/news/getNewsList", "http://sc.cityplatform.example/infomation/news/getNewsList"},
		{"http://api.jc.cityplatform.example/infomation/news/getNewsList", "http://sc.cityplatform.example/infomation/news/getNewsList", "http://sc.cityplatform.example/infomation/news/getNewsList"},
	};

	// 北京
	public static String[][] BEI_JING_NOTIFICATION = {
		// ①测试 ②集成环境 ③发布环境
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://sc.cityplatform.example/infomation/news/getNewsList", "http://sc.cityplatform.example/infomation/news/getNewsList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://sc.cityplatform.example/infomation/news/getNewsList", "http://sc.cityplatform.example/infomation/news/getNewsList"},
	};
	/**
	 * In rows 0 to 26, integration repeats the test entry and production uses a different path on
	 * the same host. Rows 27 and 28 send integration and production to the same praise path that
	 * FAXIAN_DIANZAN's last two rows use.
	 */
	public static String[][] BEI_JING_DIANZAN = {
		// ①测试 ②集成环境 ③发布环境
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information_uat/news/praise", "http://region1.cityplatform.example/bj_information/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://sc.cityplatform.example/infomation/news/praise", "http://sc.cityplatform.example/infomation/news/praise"},
		{"http://region1.cityplatform.example/bj_information_uat/news/praise", "http://sc.cityplatform.example/infomation/news/praise", "http://sc.cityplatform.example/infomation/news/praise"},
	};
	/**
	 * The channel-list counterpart of BEI_JING_DIANZAN, with the same row pattern: test and
	 * integration share an entry through row 26, and rows 27 and 28 switch integration and
	 * production to the alternate host. No field here is derived from it.
	 */
	public static String[][] BEI_JING_CHANNEL_LIST = {
		// ①测试 ②集成环境 ③发布环境
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://region1.cityplatform.example/bj_information/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://sc.cityplatform.example/infomation/news/getChannelList", "http://sc.cityplatform.example/infomation/news/getChannelList"},
		{"http://region1.cityplatform.example/bj_information_uat/news/getChannelList", "http://sc.cityplatform.example/infomation/news/getChannelList", "http://sc.cityplatform.example/infomation/news/getChannelList"},
	};

	/**
	 * Private, and read once into PRODUCTION_SSO_SERVER. Each row stands for one
	 * AppConfig.CURRENT_CITY ordinal and must keep three columns. Adding a city means appending a
	 * row at the same index here and in every sibling table; otherwise the lookup throws
	 * ArrayIndexOutOfBoundsException during class initialization.
	 */
	private static String[][] PRODUCTION_SSO_SERVER_ARRAY = {
			// ①测试 ②集成环境 ③发布环境
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.citygov-a.example/sso/service/", "http://api.citygov-a.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://api.citygov-b.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.citygov-c.example/sso/service/", "http://api.citygov-c.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.demo.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://www.citygov-e.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://yftest.cityplatform.example/sso/service/", "http://yf.cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://citygov-i.example/testsso/service/", "http://citygov-i.example/sso/service/"},
            {"http://172.16.1.70/", "http://www.citygov-j.example/sso/service/", "http://www.citygov-j.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/sso/service/", "http://cityplatform.example/sso/service/"},
            {"http://172.16.1.70/", "http://citygov-i.example/sso/service/", "http://citygov-i.example/sso/service/"},
			{"http://172.16.1.70/", "http://sc.cityplatform.example/sso/service/", "http://sc.cityplatform.example/sso/service/"},
	};
	/**
	 * Example: PRODUCTION (2) with a city ordinal of 11 selects the third entry of the twelfth
	 * row, which is that city's own host rather than the shared one. A failure here, such as a
	 * city ordinal of 29 or more, surfaces as ExceptionInInitializerError the first time
	 * ServerConfig is touched, and later accesses throw NoClassDefFoundError.
	 */
	public static final String PRODUCTION_SSO_SERVER = PRODUCTION_SSO_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

	/**
	 * Rows 20, 21 and 26 carry a longer test entry than the other rows. The integration and
	 * production entries all end in a slash, which getImageUri and getAvatarUrl depend on to keep
	 * their appended segments separate.
	 */
	private static String[][] PRODUCTION_HTTP_IMG_SERVER_ARRAY = {
			// ①测试 ②集成环境 ③发布环境
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.citygov-a.example/", "http://api.citygov-a.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.citygov-b.example/"},
			{"http://172.16.1.70/", "http://api.citygov-c.example/", "http://api.citygov-c.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.demo.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://www.citygov-e.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/", "http://yf.cityplatform.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/", "http://www.citygov-i.example/", "http://www.citygov-i.example/"},
			{"http://172.16.1.70/", "http://www.citygov-j.example/", "http://www.citygov-j.example/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/", "http://api.cityplatform.example/"},
            {"http://172.16.1.70/", "http://www.citygov-i.example/", "http://www.citygov-i.example/"},
            {"http://172.16.1.70/", "http://api.cityplatform.example/", "http://api.cityplatform.example/"},
	};
	/**
	 * Shared by getImageUri, getAvatarUrl and getAppUrl, so editing one entry in the table moves
	 * all three for that city and type.
	 */
	public static final String PRODUCTION_HTTP_IMG_SERVER = PRODUCTION_HTTP_IMG_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

	/**
	 * The integration and production entries end in file/. In the test column, rows 22 to 24, 27
	 * and 28 hold a plain root entry, while the other rows hold a longer path. Row 22 is also one
	 * of the few rows that uses its own host for integration.
	 */
	private static String[][] PRODUCTION_UPDATE_SERVER_ARRAY = {
			// ①测试 ②集成环境 ③发布环境
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.citygov-a.example/file/", "http://api.citygov-a.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.citygov-b.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.citygov-c.example/file/", "http://api.citygov-c.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.demo.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://www.citygov-e.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/file/", "http://yf.cityplatform.example/file/"},	
			{"http://172.16.1.70/", "http://www.citygov-h.example/file/", "http://www.citygov-h.example/file/"},
			{"http://172.16.1.70/", "http://www.citygov-i.example/file/", "http://www.citygov-i.example/file/"},
			{"http://172.16.1.70/", "http://www.citygov-j.example/file/", "http://www.citygov-j.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
			{"http://172.16.1.70/", "http://www.citygov-i.example/file/", "http://www.citygov-i.example/file/"},
			{"http://172.16.1.70/", "http://api.cityplatform.example/file/", "http://api.cityplatform.example/file/"},
	};
	/**
	 * The only reader in this class is getUpdateUrl, which returns it unchanged.
	 */
	public static final String PRODUCTION_UPDATE_SERVER = PRODUCTION_UPDATE_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

	/**
	 * The push table. The prefix before pushserver- differs by row and column, and row 27 is the
	 * only row whose integration and production entries both use that row's own host.
	 */
	private static String[][] PRODUCTION_PUSH_SERVER_ARRAY = {
			// ①测试 ②集成环境 ③发布环境
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.citygov-a.example/pushserver-", "http://api.citygov-a.example/pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.citygov-b.example/pushserver-"},
			{"http://172.16.1.70/", "http://api.citygov-c.example/pushserver-", "http://api.citygov-c.example/pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://api.demo.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://www.citygov-e.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/pushserver-", "http://yf.cityplatform.example/pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/", "http://www.citygov-i.example/pushserver-", "http://www.citygov-i.example/pushserver-"},
			{"http://172.16.1.70/", "http://www.citygov-j.example/pushserver-", "http://www.citygov-j.example/pushserver-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_pushserver-", "http://api.cityplatform.example/center_pushserver-"},
            {"http://172.16.1.70/", "http://www.citygov-l.example/pushserver-", "http://www.citygov-l.example/pushserver-"},
            {"http://172.16.1.70/", "http://sc.cityplatform.example/center_pushserver-", "http://sc.cityplatform.example/center_pushserver-"},
	};
	/**
	 * Evaluated once from row CURRENT_CITY, column CURRENT_TYPE. Example: INTEGRATION (1) with
	 * city ordinal 21 gives that row's second entry, whose path has no center_ prefix.
	 */
	public static final String PRODUCTION_PUSH_SERVER = PRODUCTION_PUSH_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

	/**
	 * Most rows point the third service at the shared center_userservice path. Rows 11, 15, 21,
	 * 23, 24, 27 and 28 name a separate third-service path, and row 14 does so only in production.
	 */
	private static String[][] PRODUCTION_THIRD_SERVER_ARRAY = {
			// ①测试 ②集成环境 ③发布环境
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.citygov-a.example/thirdservice/service/", "http://api.citygov-a.example/thirdservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.citygov-b.example/thirdservice/service/"},
			{"http://172.16.1.70/", "http://api.citygov-c.example/thirdservice/service/", "http://api.citygov-c.example/thirdservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.demo.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-e.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/thirdservice/service/", "http://yf.cityplatform.example/thirdservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-i.example/lo_thirdservice/service/", "http://www.citygov-i.example/ly_thirdservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-j.example/thirdservice/service/", "http://www.citygov-j.example/thirdservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://www.citygov-l.example/wp_thirdservice/service/", "http://www.citygov-l.example/wp_thirdservice/service/"},
			{"http://172.16.1.70/", "http://sc.cityplatform.example/third/service/", "http://sc.cityplatform.example/third/service/"},
	};
	/**
	 * Returned by getThirdUrl. Like the other derived fields, it keeps its class-load value even
	 * if CURRENT_TYPE is reassigned later.
	 */
	public static final String PRODUCTION_THIRD_SERVER = PRODUCTION_THIRD_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

	/**
	 * Laid out row for row like the third-service table. The rows that have their own hosts use a
	 * userservice path in place of thirdservice, while the shared rows are identical in both
	 * tables.
	 */
	private static String[][] PRODUCTION_USERSERVICE_SERVER_ARRAY = {
			// ①测试 ②集成环境 ③发布环境
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.citygov-a.example/userservice/service/", "http://api.citygov-a.example/userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.citygov-b.example/userservice/service/"},
			{"http://172.16.1.70/", "http://api.citygov-c.example/userservice/service/", "http://api.citygov-c.example/userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://api.demo.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-e.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/userservice/service/", "http://yf.cityplatform.example/userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-i.example/lo_userservice/service/", "http://www.citygov-i.example/ly_userservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-j.example/userservice/service/", "http://www.citygov-j.example/userservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_userservice/service/", "http://api.cityplatform.example/center_userservice/service/"},
            {"http://172.16.1.70/", "http://www.citygov-l.example/wp_userservice/service/", "http://www.citygov-l.example/wp_userservice/service/"},
			{"http://172.16.1.70/", "http://sc.cityplatform.example/center_userservice/service/", "http://sc.cityplatform.example/center_userservice/service/"},
	};
	/**
	 * Returned by getUserUrl; fixed once the class has initialized.
	 */
	public static final String PRODUCTION_USERSERVICE_SERVER = PRODUCTION_USERSERVICE_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

	/**
	 * The verify table follows the same host pattern as the user-service table. Rows 23 and 27
	 * carry the lo_/ly_ and wp_ prefixes, and row 28 uses the alternate shared host for both
	 * integration and production.
	 */
	private static String[][] PRODUCTION_VERIFY_SERVER_ARRAY = {
			// ①测试 ②集成环境 ③发布环境
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.citygov-a.example/verifyserver/service/", "http://api.citygov-a.example/verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.citygov-b.example/verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.citygov-c.example/verifyserver/service/", "http://api.citygov-c.example/verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.demo.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://www.citygov-e.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/verifyserver/service/", "http://yf.cityplatform.example/verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://www.citygov-i.example/lo_verifyserver/service/", "http://www.citygov-i.example/ly_verifyserver/service/"},
			{"http://172.16.1.70/", "http://www.citygov-j.example/verifyserver/service/", "http://www.citygov-j.example/verifyserver/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_verifyserver/service/", "http://api.cityplatform.example/center_verifyserver/service/"},
			{"http://172.16.1.70/", "http://www.citygov-l.example/wp_verifyserver/service/", "http://www.citygov-l.example/wp_verifyserver/service/"},
			{"http://172.16.1.70/", "http://sc.cityplatform.example/center_verifyserver/service/", "http://sc.cityplatform.example/center_verifyserver/service/"},
	};
	/**
	 * Returned by getVerifyUrl. Example: PRODUCTION with city ordinal 23 gives the ly_ variant,
	 * while INTEGRATION for the same row gives lo_.
	 */
	public static final String PRODUCTION_VERIFY_SERVER = PRODUCTION_VERIFY_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

	/**
	 * Unlike most tables, the last row here stays on the shared hosts. Rows 13, 14, 20, 25 and 26
	 * keep integration on the shared host but point production at a region or city host, and row
	 * 16 uses one city host in both columns with different paths.
	 */
	private static String[][] PRODUCTION_POINTS_SERVER_ARRAY = {
			// ①测试 ②集成环境 ③发布环境
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://api.citygov-a.example/points-", "http://api.citygov-a.example/points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://region2.cityplatform.example/gy_points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.citygov-b.example/points-"},
			{"http://172.16.1.70/", "http://api.citygov-c.example/points-", "http://api.citygov-c.example/points-"},
			{"http://172.16.1.70/", "http://www.citygov-d.example/bj_points_uat-", "http://www.citygov-d.example/bj_points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://api.demo.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://www.citygov-e.example/center_points-", "http://www.citygov-f.example/center_points-"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_points-", "http://www.citygov-g.example/wh_points-"},
			{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/points-", "http://yf.cityplatform.example/points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
			{"http://172.16.1.70/", "http://www.citygov-i.example/lo_points-", "http://www.citygov-i.example/ly_points-"},
			{"http://172.16.1.70/", "http://www.citygov-j.example/points-", "http://www.citygov-j.example/points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://region3.cityplatform.example/yc_points-"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_points-", "http://www.citygov-k.example/rs_points-"},
            {"http://172.16.1.70/", "http://www.citygov-l.example/wp_points-", "http://www.citygov-l.example/wp_points-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_points-", "http://api.cityplatform.example/center_points-"},
	};
	/**
	 * Returned by getPointUrl. It ends in a hyphen, so it is not a complete path segment on its
	 * own.
	 */
	public static final String PRODUCTION_POINTS_SERVER = PRODUCTION_POINTS_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

	/**
	 * Backs eight getters. Row 2 differs from rows 0 and 1 only in its integration host, and row
	 * 22 uses its own host for both integration and production.
	 */
	private static String[][] PRODUCTION_HTTP_CSP_API_SERVER_ARRAY = {
			// ①测试 ②集成环境 ③发布环境
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://smk.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.citygov-a.example/cspservice/service/", "http://api.citygov-a.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://region2.cityplatform.example/gy_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.citygov-b.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://api.citygov-c.example/cspservice/service/", "http://api.citygov-c.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-d.example/bj_cspservice_uat/service/", "http://www.citygov-d.example/bj_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.demo.cityplatform.example/center_cspservice/service/", "http://region4.cityplatform.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-e.example/center_cspservice/service/", "http://www.citygov-f.example/center_cspservice/service/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://www.citygov-g.example/wh_cspservice/service/"},
			{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/cspservice/service/", "http://yf.cityplatform.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-h.example/qhd_cspservice/service/", "http://www.citygov-h.example/qhd_cspservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-i.example/lo_cspservice/service/", "http://www.citygov-i.example/ly_cspservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-j.example/cspservice/service/", "http://www.citygov-j.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://region3.cityplatform.example/yc_cspservice/service/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://www.citygov-k.example/rs_cspservice/service/"},
            {"http://172.16.1.70/", "http://www.citygov-l.example/wp_cspservice/service/", "http://www.citygov-l.example/wp_cspservice/service/"},
			{"http://172.16.1.70/", "http://sc.cityplatform.example/center_cspservice/service/", "http://sc.cityplatform.example/center_cspservice/service/"},
	};
	/**
	 * Read by eight getters, so the choice of row and column here decides where weather, search,
	 * complaint, operation, question and CSP service requests go.
	 */
	public static final String PRODUCTION_HTTP_CSP_API_SERVER = PRODUCTION_HTTP_CSP_API_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

	/**
	 * Row 0 points at a separate coupon path. Rows 1 to 28 repeat
	 * PRODUCTION_HTTP_CSP_API_SERVER_ARRAY, so for those cities this yields the CSP base.
	 */
	private static String[][] PRODUCTION_HTTP_COUPON_API_SERVER_ARRAY = {
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/coupon/", "http://api.cityplatform.example/coupon/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://smk.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.citygov-a.example/cspservice/service/", "http://api.citygov-a.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://region2.cityplatform.example/gy_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.citygov-b.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://api.citygov-c.example/cspservice/service/", "http://api.citygov-c.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-d.example/bj_cspservice_uat/service/", "http://www.citygov-d.example/bj_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.demo.cityplatform.example/center_cspservice/service/", "http://region4.cityplatform.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-e.example/center_cspservice/service/", "http://www.citygov-f.example/center_cspservice/service/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://www.citygov-g.example/wh_cspservice/service/"},
			{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/cspservice/service/", "http://yf.cityplatform.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-h.example/qhd_cspservice/service/", "http://www.citygov-h.example/qhd_cspservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-i.example/lo_cspservice/service/", "http://www.citygov-i.example/ly_cspservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-j.example/cspservice/service/", "http://www.citygov-j.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://region3.cityplatform.example/yc_cspservice/service/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://www.citygov-k.example/rs_cspservice/service/"},
            {"http://172.16.1.70/", "http://www.citygov-l.example/wp_cspservice/service/", "http://www.citygov-l.example/wp_cspservice/service/"},
			{"http://172.16.1.70/", "http://sc.cityplatform.example/center_cspservice/service/", "http://sc.cityplatform.example/center_cspservice/service/"},
	};
	/**
	 * Returned by getCouponUrl. Example: TEST (0) and city ordinal 0 select the first entry of the
	 * first row.
	 */
	public static final String PRODUCTION_HTTP_COUPON_API_SERVER = PRODUCTION_HTTP_COUPON_API_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	
	/**
	 * Repeats the coupon table in every row except row 16, where all three columns use a different
	 * host and the integration and production entries end in video/.
	 */
	private static String[][] PRODUCTION_HTTP_VIDEO_SERVER_ARRAY = {
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/coupon/", "http://api.cityplatform.example/coupon/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://smk.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.citygov-a.example/cspservice/service/", "http://api.citygov-a.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://region2.cityplatform.example/gy_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.citygov-b.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://api.citygov-c.example/cspservice/service/", "http://api.citygov-c.example/cspservice/service/"},
			{"http://region1.cityplatform.example/bj_information_uat/news/getNewsList", "http://region1.cityplatform.example/bj_information_uat/video/", "http://region1.cityplatform.example/bj_information/video/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://api.cityplatform.example/center_cspservice/service/"},
			{"http://172.16.1.70/", "http://api.demo.cityplatform.example/center_cspservice/service/", "http://region4.cityplatform.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-e.example/center_cspservice/service/", "http://www.citygov-f.example/center_cspservice/service/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://www.citygov-g.example/wh_cspservice/service/"},
			{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/cspservice/service/", "http://yf.cityplatform.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-h.example/qhd_cspservice/service/", "http://www.citygov-h.example/qhd_cspservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-i.example/lo_cspservice/service/", "http://www.citygov-i.example/ly_cspservice/service/"},
			{"http://172.16.1.70/", "http://www.citygov-j.example/cspservice/service/", "http://www.citygov-j.example/cspservice/service/"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://region3.cityplatform.example/yc_cspservice/service/"},
			{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/center_cspservice/service/", "http://www.citygov-k.example/rs_cspservice/service/"},
            {"http://172.16.1.70/", "http://www.citygov-l.example/wp_cspservice/service/", "http://www.citygov-l.example/wp_cspservice/service/"},
			{"http://172.16.1.70/", "http://sc.cityplatform.example/center_cspservice/service/", "http://sc.cityplatform.example/center_cspservice/service/"},
	};
	/**
	 * Returned by getVideoUrl. Only for row 16 does it differ from
	 * PRODUCTION_HTTP_COUPON_API_SERVER.
	 */
	public static final String PRODUCTION_HTTP_VIDEO_API_SERVER = PRODUCTION_HTTP_VIDEO_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	
	//	语音信息服务器
	private static String[][] PRODUCTION_HTTP_VOICE_API_SERVER_ARRAY = {
			// ①测试 ②集成环境 ③发布环境
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.citygov-a.example/informationbusiness-", "http://api.citygov-a.example/informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://region2.cityplatform.example/gy_informationbusinessDCMS-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.citygov-b.example/informationbusiness-"},
			{"http://172.16.1.70/", "http://api.citygov-c.example/informationbusiness-", "http://api.citygov-c.example/informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.demo.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://www.citygov-e.example/center_informationbusiness-", "http://www.citygov-f.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://yftest.cityplatform.example/informationbusiness-", "http://yf.cityplatform.example/informationbusiness-"},
			{"http://172.16.1.70/", "http://api.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
			{"http://172.16.1.70/", "http://www.citygov-i.example/lo_informationbusiness-", "http://www.citygov-i.example/ly_informationbusiness-"},
			{"http://172.16.1.70/", "http://www.citygov-j.example/informationbusiness-", "http://www.citygov-j.example/informationbusiness-"},
			{"http://172.16.1.70/", "http://region3.cityplatform.example/yc_informationbusinessDCMS-", "http://region3.cityplatform.example/yc_informationbusinessDCMS-"},
			{"http://172.16.1.70/", "http://api.jc.cityplatform.example/center_informationbusiness-", "http://api.cityplatform.example/center_informationbusiness-"},
            {"http://172.16.1.70/", "http://www.citygov-l.example/wp_informationbusiness-", "http://www.citygov-l.example/wp_informationbusiness-"},
			{"http://172.16.1.70/", "http://sc.cityplatform.example/infomation-", "http://sc.cityplatform.example/infomation-"},
	};
	/**
	 * Returned by getVoiceInfoBissnessUrl. It ends in a hyphen like the push and points bases, so
	 * appended text continues the final segment.
	 */
	public static final String PRODUCTION_HTTP_VOICE_API_SERVER = PRODUCTION_HTTP_VOICE_API_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	
	/**
	 * Every row is identical, so the city ordinal has no effect here and only CURRENT_TYPE picks
	 * the entry. The test entry names an explicit port, while the integration and production
	 * entries use the default.
	 */
	private static String[][] PRODUCTION_HTTP_STATISTIC_SERVER_ARRAY = {
		// ①测试 ②集成环境 ③发布环境
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
		{"http://10.0.5.27:1337/analy/upload", "http://uas.jc.cityplatform.example/analy/upload", "http://uas.cityplatform.example/analy/upload"},
	};
	/**
	 * No getter here exposes it; it is public, so other code reads the field directly. Its value
	 * is fixed at class load.
	 */
	public static final String PRODUCTION_HTTP_STATISTIC_SERVER = PRODUCTION_HTTP_STATISTIC_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	

	/**
	 * Apart from the test column, only row 13 (production) and row 21 (integration) depart from
	 * the shared payment hosts.
	 */
	private static String[][] PRODUCTION_PAY_SERVER_ARRAY = {
		// ①测试 ②集成环境 ③发布环境
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://api.citygov-b.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/home/android", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/home/android", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
		{"http://172.16.1.70/", "http://pay.jc.cityplatform.example/payPlatform/service/", "http://pay.cityplatform.example/payPlatform/service/"},
	};
	/**
	 * Returned by getPayUrl. Example: INTEGRATION with city ordinal 21 selects that row's own
	 * integration host, while PRODUCTION for the same row stays on the shared one.
	 */
	public static final String PRODUCTION_HTTP_PAY_SERVER = PRODUCTION_PAY_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	
	/**
	 * Matches the AUTHOR table row for row except for row 2's integration entry, which points at a
	 * different host and path.
	 */
	private static String[][] PRODUCTION_HTTP_PAY_CODE_SERVER_ARRAY = {
		// ①测试 ②集成环境 ③发布环境
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://smk-card.cloudapps-test.cityplatform.example/ajax/virtual/service/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.citygov-a.example/appmgmt/", "http://api.citygov-a.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.citygov-b.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.citygov-c.example/appmgmt/", "http://api.citygov-c.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.demo.cityplatform.example/appmgmt/", "http://region4.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://www.citygov-e.example/appmgmt/", "http://www.citygov-f.example/appmgmt/"},
		{"http://172.16.1.70/home/android", "http://www.citygov-g.example/appmgmt/", "http://www.citygov-g.example/appmgmt/"},
		{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/appmgmt/", "http://yf.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://www.citygov-h.example/appmgmt/", "http://www.citygov-h.example/appmgmt/"},
		{"http://172.16.1.70/", "http://www.citygov-i.example/appmgmt/", "http://www.citygov-i.example/appmgmt/"},
		{"http://172.16.1.70/", "http://www.citygov-j.example/appmgmt/", "http://www.citygov-j.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://region3.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/home/android", "http://www.citygov-g.example/appmgmt/", "http://www.citygov-k.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
	};
	/**
	 * No getter here returns it; it is a public final field read directly. It differs from
	 * PRODUCTION_HTTP_AUTHOR_SERVER only when the city is row 2 and the type is INTEGRATION.
	 */
	public static final String PRODUCTION_HTTP_PAY_CODE_SERVER = PRODUCTION_HTTP_PAY_CODE_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	
	/**
	 * The permission table. Rows 20 and 26 use a city host even for integration, and row 26
	 * switches to a second city host in production.
	 */
	private static String[][] PRODUCTION_HTTP_AUTHOR_SERVER_ARRAY = {
		// ①测试 ②集成环境 ③发布环境
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.citygov-a.example/appmgmt/", "http://api.citygov-a.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.citygov-b.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.citygov-c.example/appmgmt/", "http://api.citygov-c.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.demo.cityplatform.example/appmgmt/", "http://region4.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://www.citygov-e.example/appmgmt/", "http://www.citygov-f.example/appmgmt/"},
		{"http://172.16.1.70/home/android", "http://www.citygov-g.example/appmgmt/", "http://www.citygov-g.example/appmgmt/"},
		{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/appmgmt/", "http://yf.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://www.citygov-h.example/appmgmt/", "http://www.citygov-h.example/appmgmt/"},
		{"http://172.16.1.70/", "http://www.citygov-i.example/appmgmt/", "http://www.citygov-i.example/appmgmt/"},
		{"http://172.16.1.70/", "http://www.citygov-j.example/appmgmt/", "http://www.citygov-j.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://region3.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/home/android", "http://www.citygov-g.example/appmgmt/", "http://www.citygov-k.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/appmgmt/", "http://api.cityplatform.example/appmgmt/"},
	};
	/**
	 * Returned by getPermissionUrl.
	 */
	public static final String PRODUCTION_HTTP_AUTHOR_SERVER = PRODUCTION_HTTP_AUTHOR_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	
	/**
	 * The DC pay table. Row 17 uses the shared production host for integration as well, and row 16
	 * uses different hosts for integration and production.
	 */
	private static String[][] PRODUCTION_HTTP_DCPAY_SERVER_ARRAY = {
		// ①测试 ②集成环境 ③发布环境
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/dcpay/", "http://api.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/dcpay/", "http://api.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://smk.jc.cityplatform.example/dcpay/", "http://api.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/dcpay/", "http://api.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/dcpay/", "http://api.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/dcpay/", "http://api.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/dcpay/", "http://api.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/dcpay/", "http://api.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/dcpay/", "http://api.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/dcpay/", "http://api.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/dcpay/", "http://api.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.citygov-a.example/dcpay/", "http://api.citygov-a.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/dcpay/", "http://api.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/dcpay/", "http://region2.cityplatform.example/gy_dcpay/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/dcpay/", "http://api.citygov-b.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.citygov-c.example/dcpay/", "http://api.citygov-c.example/dcpay/"},
		{"http://172.16.1.70/", "http://203.0.113.12/dcpay/", "http://www.citygov-d.example/bj_dcpay/"},
		{"http://172.16.1.70/", "http://api.cityplatform.example/dcpay/", "http://api.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.demo.cityplatform.example/dcpay/", "http://region4.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://www.citygov-e.example/dcpay/", "http://www.citygov-f.example/dcpay/"},
		{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/dcpay/", "http://www.citygov-g.example/wh_dcpay/"},
		{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/dcpay/", "http://yf.cityplatform.example/dcpay/"},
		{"http://172.16.1.70/", "http://www.citygov-h.example/qhd_dcpay/", "http://www.citygov-h.example/qhd_dcpay/"},
		{"http://172.16.1.70/", "http://www.citygov-i.example/lo_dcpay/", "http://www.citygov-i.example/ly_dcpay/"},
		{"http://172.16.1.70/", "http://www.citygov-j.example/dcpay/", "http://www.citygov-j.example/dcpay/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/dcpay/", "http://region3.cityplatform.example/yc_dcpay/"},
		{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/dcpay/", "http://www.citygov-k.example/rs_dcpay/"},
        {"http://172.16.1.70/", "http://www.citygov-l.example/wp_dcpay/", "http://www.citygov-l.example/wp_dcpay/"},
		{"http://172.16.1.70/", "http://sc.cityplatform.example/dcpay/", "http://sc.cityplatform.example/dcpay/"},
	};
	/**
	 * Returned by getDCPayUrl. Like every derived field, it is evaluated once, in declaration
	 * order, after its table.
	 */
	public static final String PRODUCTION_HTTP_DCPAY_SERVER = PRODUCTION_HTTP_DCPAY_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	
	/**
	 * Most rows share the v2 service path on the shared host. The rows with their own hosts use a
	 * cspservice path in its place, and rows 27 and 28 both point at the same alternate host.
	 */
	private static String[][] PRODUCTION_HTTP_EVENT_API_SERVER_ARRAY = {
		// ①测试 ②集成环境 ③发布环境
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://api.cityplatform.example/ytserver/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://api.cityplatform.example/ytserver/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://api.cityplatform.example/ytserver/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://api.cityplatform.example/ytserver/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://api.cityplatform.example/ytserver/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://api.cityplatform.example/ytserver/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://api.cityplatform.example/ytserver/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://api.cityplatform.example/ytserver/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://api.cityplatform.example/ytserver/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://api.cityplatform.example/ytserver/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://api.cityplatform.example/ytserver/service/v2/"},
		{"http://172.16.1.70/", "http://api.citygov-a.example/cspservice/service/v2/", "http://api.citygov-a.example/cspservice/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://api.cityplatform.example/ytserver/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://region2.cityplatform.example/gy_cspservice/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://api.citygov-b.example/cspservice/service/v2/"},
		{"http://172.16.1.70/", "http://api.citygov-c.example/cspservice/service/v2/", "http://api.citygov-c.example/cspservice/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://www.citygov-d.example/bj_cspservice/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://api.cityplatform.example/ytserver/service/v2/"},
		{"http://172.16.1.70/", "http://api.demo.cityplatform.example/ytserver/service/v2/", "http://region4.cityplatform.example/cspservice/service/v2/"},
		{"http://172.16.1.70/", "http://www.citygov-e.example/ytserver/service/v2/", "http://www.citygov-f.example/ytserver/service/v2/"},
		{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://www.citygov-g.example/wh_cspservice/service/v2/"},
		{"http://172.16.1.70/home/android", "http://yftest.cityplatform.example/cspservice/service/v2/", "http://yf.cityplatform.example/cspservice/service/v2/"},
		{"http://172.16.1.70/", "http://www.citygov-h.example/qhd_cspservice/service/v2/", "http://www.citygov-h.example/qhd_cspservice/service/v2/"},
		{"http://172.16.1.70/", "http://www.citygov-i.example/lo_cspservice/service/v2/", "http://www.citygov-i.example/ly_cspservice/service/v2/"},
		{"http://172.16.1.70/", "http://www.citygov-j.example/cspservice/service/v2/", "http://www.citygov-j.example/cspservice/service/v2/"},
		{"http://172.16.1.70/", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://region3.cityplatform.example/yc_cspservice/service/v2/"},
		{"http://172.16.1.70/home/android", "http://api.jc.cityplatform.example/ytserver/service/v2/", "http://www.citygov-k.example/rs_cspservice/service/v2/"},
		{"http://172.16.1.70/", "http://sc.cityplatform.example/event/service/v2/", "http://sc.cityplatform.example/event/service/v2/"},
		{"http://172.16.1.70/", "http://sc.cityplatform.example/event/service/v2/", "http://sc.cityplatform.example/event/service/v2/"},
	};
	/**
	 * Returned by getCircleServiceUrl. Example: PRODUCTION with city ordinal 16 selects that row's
	 * own host, while INTEGRATION for the same row stays shared.
	 */
	public static final String PRODUCTION_HTTP_EVENT_API_SERVER = PRODUCTION_HTTP_EVENT_API_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	
	/*************************订单地址*****************************/
	private static String[][] PRODUCTION_ORDER_SERVER_ARRAY = {
		// h5 地址
		// ①测试 ②集成环境 ③发布环境
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.citygov-a.example/", "http://h5.citygov-a.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.citygov-b.example/"},
		{"http://172.16.1.70/", "http://h5.citygov-c.example/", "http://h5.citygov-c.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://demo.cityplatform.example/", "http://cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.citygov-e.example/", "http://h5.citygov-f.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://yftest.cityplatform.example/", "http://yf.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://www.citygov-i.example/", "http://www.citygov-i.example/"},
        {"http://172.16.1.70/", "http://h5.citygov-j.example/", "http://h5.citygov-j.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
        {"http://172.16.1.70/", "http://www.citygov-l.example/", "http://www.citygov-l.example/"},
		{"http://172.16.1.70/", "http://sc.cityplatform.example/", "http://sc.cityplatform.example/"},
	};
	/**
	 * Returned by getOrderUrl. Because the order and third-order tables hold the same entries,
	 * this equals PRODUCTION_HTTP_THIRDORDER_SERVER for every row and column.
	 */
	public static final String PRODUCTION_ORDER_SERVER = PRODUCTION_ORDER_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	
	
	/**
	 * The reward table. It differs from the order table in row 0 (integration) and in rows 11, 18
	 * and 19, so copying rows between the two tables would change behavior.
	 */
	private static String[][] PRODUCTION_REWARD_SERVER_ARRAY = {
		// ①测试 ②集成环境 ③发布环境
		{"http://172.16.1.70/", "http://h5.jc.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.citygov-b.example/"},
		{"http://172.16.1.70/", "http://h5.citygov-c.example/", "http://h5.citygov-c.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://demo.cityplatform.example/", "http://region4.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.citygov-e.example/", "http://h5.citygov-e.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://yftest.cityplatform.example/", "http://yf.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://www.citygov-i.example/", "http://www.citygov-i.example/"},
        {"http://172.16.1.70/", "http://h5.citygov-j.example/", "http://h5.citygov-j.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
        {"http://172.16.1.70/", "http://www.citygov-l.example/", "http://www.citygov-l.example/"},
		{"http://172.16.1.70/", "http://sc.cityplatform.example/", "http://sc.cityplatform.example/"},
	};
	/**
	 * Returned by getRewardUrl; fixed at class load.
	 */
	public static final String PRODUCTION_REWARD_SERVER = PRODUCTION_REWARD_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	
	/*************************UGC服务器地址*****************************/
	private static String[][] PRODUCTION_UGC_SERVER_ARRAY = {
		// ①测试 ②集成环境 ③发布环境
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://www.citygov-d.example/bj_ugc/service/", "http://www.citygov-d.example/bj_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
		{"http://172.16.1.70/", "http://main.jc.cityplatform.example/center_ugc/service/", "http://main.cityplatform.example/center_ugc/service/"},
	};
	
	/**
	 * Returned by getUGCUrl. Only row 16 gives a result different from the shared pair of hosts.
	 */
	public static final String PRODUCTION_UGC_SERVER = PRODUCTION_UGC_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];

	/**
	 * The H5 base that getAppUri joins with third/. It holds the same entries as the order table.
	 */
	private static String[][] PRODUCTION_THIRDORDER_SERVER_ARRAY = {
		// ①测试 ②集成环境 ③发布环境
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.citygov-a.example/", "http://h5.citygov-a.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.citygov-b.example/"},
		{"http://172.16.1.70/", "http://h5.citygov-c.example/", "http://h5.citygov-c.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://demo.cityplatform.example/", "http://cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.citygov-e.example/", "http://h5.citygov-f.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://yftest.cityplatform.example/", "http://yf.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://www.citygov-i.example/", "http://www.citygov-i.example/"},
        {"http://172.16.1.70/", "http://h5.citygov-j.example/", "http://h5.citygov-j.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
		{"http://172.16.1.70/", "http://h5.cityplatform.example/", "http://h5.cityplatform.example/"},
        {"http://172.16.1.70/", "http://www.citygov-l.example/", "http://www.citygov-l.example/"},
		{"http://172.16.1.70/", "http://sc.cityplatform.example/", "http://sc.cityplatform.example/"},
	};
	/**
	 * Indexed by CURRENT_TYPE alone, with no city row. It is read only inside the shopping,
	 * address and collection getters at call time, so its position between the third-order table
	 * and that table's derived field does not affect static initialization.
	 */
	private static String[] PRODUCTION_SHOPPING_SERVER_ARRAY = {
		// 电商不分城市，只用一个base
		"http://172.16.1.70/", "http://h5.jc.cityplatform.example/", "http://h5.cityplatform.example/"
	};
	
	/**
	 * Must stay below PRODUCTION_THIRDORDER_SERVER_ARRAY, which it indexes. getAppUri reads it on
	 * every call but gets the same value each time.
	 */
	public static final String PRODUCTION_HTTP_THIRDORDER_SERVER = PRODUCTION_THIRDORDER_SERVER_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	
	/**
	 * A per-city, per-type prefix table. Its entries follow the path prefixes in the service
	 * tables: row 23 gives center_, lo_ and ly_, and row 27 gives wp_ for integration and
	 * production, matching the CSP, third-service and user-service entries in those rows.
	 */
	private static String[][] SUFFIX_SERVICE_ARRAY = {
		// ①测试 ②集成环境 ③发布环境
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"", "", ""},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "center_", ""},
		{"center_", "", ""},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "", ""},
		{"center_", "center_", "center_"},
		{"center_", "lo_", "ly_"},
		{"center_", "", ""},
		{"center_", "center_", "center_"},
		{"center_", "center_", "center_"},
		{"center_", "wp_", "wp_"},
		{"center_", "center_", "center_"},
	};
	
	/**
	 * Example: PRODUCTION (2) with city ordinal 23 gives ly_, the same prefix found in that row's
	 * production CSP, third-service and user-service entries. The value is fixed once the class
	 * has loaded.
	 */
	public static final String SUFFIX_SERVICE = SUFFIX_SERVICE_ARRAY[AppConfig.CURRENT_CITY.ordinal()][CURRENT_TYPE.ordinal()];
	
	/**
	 * Indexed by type only. The test and integration entries are the same, so only PRODUCTION
	 * selects a different base.
	 */
	private static String[] PRODUCTION_BEIJING_MESSAGE_ARRAY = {
		// ①测试 ②集成环境 ③发布环境
		"http://203.0.113.10/", "http://203.0.113.10/", "http://region1.cityplatform.example/"
	};
	
	/**
	 * With PRODUCTION this is the third entry. It is computed once during class initialization and
	 * ignores CURRENT_CITY.
	 */
	public static final String PRODUCTION_BEIJING_MESSAGE = PRODUCTION_BEIJING_MESSAGE_ARRAY[CURRENT_TYPE.ordinal()];
	
}
