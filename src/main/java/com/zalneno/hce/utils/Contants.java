/*
 * Shared protocol constants: response codes, content and crypto type choices, request and response
 * field names as enum constants, server paths and preference keys. PROTOCOL_COMMAND pairs each
 * command name with a server path, and its static getValue(String) resolves a name to that path.
 * isLogin reads the stored user name and password through PreferencesUtils, using the TAG_SP store
 * and the PREFERENCES_KEY names. Whatever saves the credentials must use those same names.
 */
package com.zalneno.hce.utils;

import android.content.Context;

public class Contants {

	/**
	 * These codes are Strings, so compare them with equals rather than ==.
	 */
	public interface ResponseCode{
		public static String CODE_000000 ="000000";
		public static String CODE_900001 ="900001";
		public static String CODE_900002 ="900002";
		public static String CODE_900003 ="900003";
		public static String CODE_900905 ="900905";

	}





	/**
	 * 发送的数据的方式
	 *
	 */
	public enum ContentTypeEnum {
		text,
		json,
		binary
	}

	/**
	 * request中加密的方式
	 *
	 */
	public enum CryptoTyepEnum {
		none,//不做加密
		rsa,//用rsa公钥做加密
		aes;//用aes做加密
	}


	/**
	 * 测试参数
	 */
	public static final boolean isOnline = true;

	public static final String APPID = "YOUR_APP_ID";

	public static final String OS_AND = "and";

	public static final String VERSION = "1.0";

	public static final String EMPTY = "";
	public static final String BLANK = " ";

	/**
	 * 请求数据的key
	 */
	public enum PROTOCOL_CONTEN_KEY{
		head,body;
	}

	/**
	 * header的 key
	 */
	public enum PROTOCOL_REQ_HEAD{
		appid,version,sessionid,os,appver,uuid,sign,accessTicket;
	}

	/**
	 * request的数据的 key
	 * 协议的key，根据实际情况需要 增加
	 */
	public enum PROTOCOL_REQ_BODY_DATA{
		imei,imsi,
		type,mobile,rePassword,captcha, // 注册参数
		loginName,password,	// 登陆参数


		userCid,
		cardpCode,// 开发卡参数
		cardFaceNo,//开发卡参数
		txnAmt,//开发卡参数
		mctCode,//开发卡参数

		userUnqueId,//领取公交卡串码参数
		bussinessUserNo,//领取公交卡串码参数
		cardDevelopersNo,//领取公交卡串码参数

		cardUserName,//领取公交卡（个人信息）
		cardUserId,//领取公交卡（个人信息）
		cardUserSex,//领取公交卡（个人信息）
		cardUserPhone,//领取公交卡（个人信息）
		cardBalance,//领取公交卡（卡余额）
		cardNo,//领取公交卡（卡号）

		consumeMoney,//注销公交卡中退款金额

		orderInfo,

		mer_no,
		in_source,
		order_no,
		subject_name,
		order_amt,
		order_ccy,
		order_time,
		order_content,
		notify_url,
		return_url,
		user_id,
	}

	/**
	 * response header的 key
	 * 协议的key，根据实际情况需要 增加
	 */
	public enum PROTOCOL_RESP_HEAD{
		rtnCode,// 返回状态码
		rtnMsg,// 返回提示信息
		rtnData;// 返回数据
	}

	/**
	 * response body的 key
	 * 协议的key，根据实际情况需要 增加
	 */
	public enum PROTOCOL_RESP_BODY{
		aes,
		sessionid,
		ticket,
		balance;


	}

	/**
	 * app内调用的 command key
	 * Protocol的动作，根据实际业务需要 增加
	 */
	public enum PROTOCOL_COMMAND {
		DFHSIGN("/dfhsign"),
		GET_AES("/init"), // 获得 aes安全分量
		REGISTER("/user/register"), // 注册
		LOGIN("/user/login"),//登陆命令
		FASTLOGIN("/user/fastlogin"),//快速登陆

		GET_PROGRESS("/card/getProcess"),//流程信息

		PHONE_CARD_LOAD("/txn/charge"),//手机充值卡-终端缴费查询
		CONSUME("/txn/consume"),//手机充值卡-终端缴费处理
		GET_USERINFO("/user/getInfo"),//根据sessionid获取用户信息

		CARD_EPLOAD_INIT("/temp/eploadinit"),//卡临时区信息 亲密付
		CARD_EPLOAD("/temp/epload"),//卡临时区信息 亲密付





		CARD_DEVELOP("/card/develop"), // 发卡
		GET_CARD_DEVELOP("/card/developcardlist"),//交通卡列表

		APPLY_CARD("/card/apply/card"),//交通卡 开发卡
		GET_CARDLIST("/card/cardlist"), // cardlist
		GET_CARD("/card/getcard"),//交通卡 领取卡串码
		GET_RECORD("/card/getrecord"),//交通卡 交易记录
		EP_LOAD("/card/epload"),//交通卡 公交卡圈存
		DEL_CARD("/card/delcard"),//交通卡 公交卡注销
		EP_CONSUM("card/consume"),//交通卡 消费
		PAY_ALI_SIGN("/sign");//交通卡 支付宝支付签名

		/**
		 * Each constant stores its server path in value, while its name() serves as the lookup
		 * code.
		 */
		PROTOCOL_COMMAND(String name){
			value = name;
		}

		/**
		 * getCode and toString both return the constant name, not the path.
		 */
		public String getCode(){
			return this.name();
		}

		private String value ;
		public String getValue(){
			return value;
		}

		/**
		 * 获得对应的code值
		 * @param code
		 * @return
		 */
		public static String getValue(String code){
			// Scans every constant linearly: "LOGIN" gives "/user/login". An unknown code comes
			// back unchanged, so a result cannot show whether a match was found. A null code
			// matches nothing and returns null.
			for(PROTOCOL_COMMAND comm :PROTOCOL_COMMAND.values()){
				if(comm.getCode().equals(code)){
					return comm.getValue();
				}
			}
			return code;
		}


		@Override
		public String toString() {
			return this.name();
		}

	}

	/**
	 * 打开的跳转界面
	 *
	 */
	public enum AddressEnum {
		APPLY_CARD("/cardapply/temp.html"),//申请卡
		GET_BALANCE("/balance/balancelist.html"),//余额查询
		BRANCH("/branch/branchlist.html"),//分支机构
		BUSINESS_LIST("/business/businesslist.html"),//商户列表
		ABOUT("/about/about.html"),
		GET_RECORD("/record/recordlist.html"),//获得历史记录
		SELF_INFO("/selfinfo/cselfinfo.html"),//个人信息
		LOSS("/loss/loss.html");//挂失

		/**
		 * Each constant stores a page path beginning with a slash, which getValue returns.
		 */
		AddressEnum(String name){
			value = name;
		}

		private String value ;
		public String getValue(){
			return value;
		}
	}

	/**
	 * Computed once, when the class initialises, from getHost.
	 */
	public static final String SERVER_HOST = getHost();

	public static final String getH5Host(){
		return "https://api.hce-service.example/hcecard/static/h5";
	}

	public static final String getHost() {
		return "https://api.hce-service.example/hcecard/remote";

	}

	/**
	 * SharePreferencesUtils参数保存变量
	 */
	public enum PREFERENCES_KEY {
		/**
		 * The enum names, taken through name(), are the keys isLogin reads from the TAG_SP
		 * preferences.
		 */
		usn, //用户名
		psw,// 密码
		auto_city;// 当前城市
	}

	//sharePreference的名字
	public static String TAG_SP = "hce";

	// 刷新密码
	public static String LONGIN_TYPE_REFRSH = "1";

	// 品牌公钥串
	public static String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDFfTbnnVBLKg+tS61aRXvIqn8Z2rSL4KEXrhBEnRngwn2fTzzV8QI5FKmfBD0JQ+IqrG0bo8+dvrE4D2F7FDaOIfAT3/s81hcC4+OGq1i6IFEB1W63nieEL6Pg7IDPCTMp5uXybFWCRunNjilxnEvWqcDSl5Fd1mLVXi3tbwYfuwIDAQAB";

	//公交卡交易的根目录
	public static String ADF_SMK_CODE = "101";

	public static String DF_CODE = "0015";

	public static String TAG_BUSSINESS_UNIQUE = "bussiness_unque";
	public static String TAG_USER_UNQUE = "user_unque";
	public static String TAG_BUSSINESS_NAME = "bussiness_shopname";

	public static String TAG_BUSSINESS_USERNAME = "bussiness_username";
	public static String TAG_BUSSINESS_PASSWORD = "bussiness_passwor";

	/**
	 * Returns true only when both the stored user name and the stored password are non-null and
	 * non-empty.
	 */
	public static boolean isLogin(Context context){
		String usn = PreferencesUtils.getInstance().takeString(context, Contants.TAG_SP, Contants.PREFERENCES_KEY.usn.name());
		String psw = PreferencesUtils.getInstance().takeString(context, Contants.TAG_SP, Contants.PREFERENCES_KEY.psw.name());
		// "".equals(null) is false, so testing for empty before null here cannot throw a
		// NullPointerException.
		if("".equals(usn) || usn==null || "".equals(psw) || psw == null){
			return false;
		}
		return true;
	}
}
