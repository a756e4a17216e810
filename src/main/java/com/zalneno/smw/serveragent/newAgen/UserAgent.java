/*
 * Wraps a set of server endpoints as one-call methods: each method appends a fixed path to a base
 * URL from ServerConfig and hands the URL, the caller's parameter map, the callback, an integer
 * method ID and optional headers to the inherited sendPostRequest. The methods keep no state of
 * their own. The only state is the RestCreator installed by the constructor, which turns every
 * response into a JSONObject through parseDefault whatever the method ID. No method returns a
 * value, so results reach callers only through the AgentCallback.
 */
package com.zalneno.smw.serveragent.newAgen;

import android.content.ContentValues;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class UserAgent extends BaseAgent {

    /**
     * Integer IDs passed to sendPostRequest as the method ID and on to parseResponseStr.
     * UserRestCreator ignores that ID, so two methods sharing an ID get their responses parsed the
     * same way.
     */
    private static final int GET_CAPTCHA_CODE = 2;
    private static final int VERTIFY_CAPTCHA_CODE = 3;
    private static final int VERTIFY_LOGIN_INFORMATION = 4;
    private static final int GET_CITY_LIST = 10;
    private static final int VERTIFY_PHONENUM_EXIST = 1;
    private static final int VERTIFY_THIRD_LOGGING = 5;
    private static final int GET_HOME_AD_INFO = 6;
    private static final int USER_REGIST = 8;
    private static final int MODIFY_PASSWORD = 9 ;
    private static final int GET_APP_LIST = 11;
    private static final int GET_USER_DETAIL = 12;
    private static final int UPDATE_PHOTO_BY_BASE64 = 13;
    private static final int CHANGE_USER_INFO = 14;
    private static final int VERTIFY_REAL_NAME = 15;
    private static final int CANCEL_ACCESS_TICKET = 16;
    private static final int UPDATE_PHONENUM = 17;
    private static final int BIND_PHONENUM = 18;
    private static final int PUBLISH_FEEDBACK = 19;
    private static final int GET_BLACK_LIST = 28;
    private static final int CHECK_APP_KEY_SERVICE = 29;
    private static final int CHECK_APP_PERMISSION_SERVICE = 30;
    private static final int APP_AUTHORIZATION_SERVICE = 31;
    private static final int GET_PUSH_MESSAGE_SERVICE_LIST = 32;
    private static final int SMS_INFORMATION = 27;
    private static final int GET_PUSH_MESSAGE_SERVICE = 26;
    private static final int CLEAR_PUSH_CODE_SERVICE = 25;
    private static final int UPLOAD_DEVICE_DATA_SERVICE = 24;
    private static final int CANCEL_COLLECTION_SERVICE = 23;
    private static final int COLLECTION_SERVICE = 22;
    private static final int GET_COLLECTION_LIST = 21;
    private static final int SEND_PASSWORD = 36;
    private static final int UPLOAD_LOCATION = 33;
    private static final int SEND_DEPOSITE = 37;
    private static final int SEND_WXAUTHTOKEN = 38;
    private static  final int SET_PAY_PASSWORD = 35;
    private static  final int CHERC_ACCOUNT = 34;
    private static  final int CIRCLE_LIST_DETIAL = 39;
    /**
     * The path is appended to the verify-service base as-is, so any separator the joined URL needs
     * must come from the base string. Headers are null here, so unlike the order, coupon and pay
     * calls, no caller headers go with this request.
     */
    public void getCaptchaCode(HashMap<String, Object> params, AgentCallback cb){
        LogUtil.logD("BaseAgent", "Send a request to get profile.");
        String path = "CW0301";

        String url = ServerConfig.getVerifyUrl() + path;

        sendPostRequest(url, params, cb, GET_CAPTCHA_CODE, null);
    }
    /**
     * Goes to the SSO base rather than the verify base, and also sends no headers.
     */
    public void vertifyUserLoginInfo(HashMap<String, Object> params, AgentCallback cb) {
        LogUtil.logD("BaseAgent","vertifyUserLoginInfo.");
        String url = ServerConfig.getSSOUrl()+"CW6030";//用户登录验证
        sendPostRequest(url, params, cb, VERTIFY_LOGIN_INFORMATION, null);
    }
    //订单功能-------------------------------------------------

        public void getOrderList(HashMap<String, Object> params, AgentCallback cb, ContentValues headers) {
            String url = ServerConfig.getAppUri() + "order/getThirdOrderList";
            sendPostRequest(url, params, cb, GET_PUSH_MESSAGE_SERVICE, headers);
        }

        public void deleteOrder(HashMap<String, Object> params, AgentCallback cb, ContentValues headers) {
            String url = ServerConfig.getAppUri() + "order/delThirdOrder";
            sendPostRequest(url, params, cb, GET_PUSH_MESSAGE_SERVICE, headers);
        }


//优惠券相关

    public void getQuanList(HashMap<String, Object> params, AgentCallback cb, ContentValues headers) {
        // The coupon paths are appended to their own base, getCouponUrl, not to the app URI used
        // by the order calls.
        String url = ServerConfig.getCouponUrl() + "getCouponList";
        sendPostRequest(url, params, cb, GET_PUSH_MESSAGE_SERVICE, headers);
    }

    public void deleteQuan(HashMap<String, Object> params, AgentCallback cb, ContentValues headers) {
        String url = ServerConfig.getCouponUrl() + "delCoupon";
        sendPostRequest(url, params, cb, GET_PUSH_MESSAGE_SERVICE, headers);
    }

    /**
     * The pay-service methods from here on all build on getDCPayUrl and forward the caller's
     * header ContentValues. They pass SEND_DEPOSITE (37) for pretrade, charge, tradeend, withdraw
     * and deposit calls, SET_PAY_PASSWORD (35) for setpass and resetpass, and CHERC_ACCOUNT (34)
     * for the trades, checkpsd and query account calls.
     */
    public void getPayCharge(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams) {
        LogUtil.logD("BaseAgent", "getPayCharge");
        String url = ServerConfig.getDCPayUrl() + "thirdpay/pretrade";
        sendPostRequest(url, params, cb, SEND_DEPOSITE, headparams);
    }

    /**
     * Paired with weixinNotify below: both post to a tradeend path, one under alipay and one under
     * weixin, with the same ID 37.
     */
    public void alipayNotify(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams) {
        LogUtil.logD("BaseAgent", "alipayNotify");
        String url = ServerConfig.getDCPayUrl() + "alipay/tradeend";
        sendPostRequest(url, params, cb, SEND_DEPOSITE, headparams);
    }
   public void thirdpayCharge(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams) {
        LogUtil.logD("BaseAgent", "thirdpayCharge");
        String url = ServerConfig.getDCPayUrl() + "thirdpay/charge";
        sendPostRequest(url, params, cb, SEND_DEPOSITE, headparams);
    }

    public void weixinNotify(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams) {
        LogUtil.logD("BaseAgent", "weixinNotify");
        String url = ServerConfig.getDCPayUrl() + "weixin/tradeend";
        sendPostRequest(url, params, cb, SEND_DEPOSITE, headparams);
    }
        /**
         * Differs from setPayPWrod only in its path, resetpass here against setpass there; both
         * use ID 35.
         */
        public void findPayPWrod(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams) {
            LogUtil.logD("BaseAgent", "creatAcountInfo");
            String url = ServerConfig.getDCPayUrl() + "accounts/resetpass";
            sendPostRequest(url, params, cb, SET_PAY_PASSWORD, headparams);
        }

        public void cherkDetail(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams) {
            LogUtil.logD("BaseAgent", "sendDepositeAmount");
            String url = ServerConfig.getDCPayUrl() + "accounts/trades";
            sendPostRequest(url, params, cb, CHERC_ACCOUNT, headparams);
        }


        public void cherckPasswordInfo(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams) {
            LogUtil.logD("BaseAgent", "cherckAcountInfo");
            String url = ServerConfig.getDCPayUrl() + "accounts/checkpsd";
            sendPostRequest(url, params, cb, CHERC_ACCOUNT, headparams);
        }

        /**
         * The withdraw path here and the charge path in sendDepositeAmount both sit under
         * usrtxn/weixin and share ID 37 with the trade calls above.
         */
        public void sendWithDrawAmount(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams) {
            LogUtil.logD("BaseAgent", "sendDepositeAmount");
            String url = ServerConfig.getDCPayUrl() + "usrtxn/weixin/withdraw";
            sendPostRequest(url, params, cb, SEND_DEPOSITE, headparams);
        }
   public void cherckAcountInfo(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams) {
            LogUtil.logD("BaseAgent", "cherckAcountInfo");
            String url = ServerConfig.getDCPayUrl() + "accounts/query";
            sendPostRequest(url, params, cb, CHERC_ACCOUNT, headparams);
   }
       public void setPayPWrod(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams) {
            LogUtil.logD("BaseAgent", "creatAcountInfo");
            String url = ServerConfig.getDCPayUrl() + "accounts/setpass";
            sendPostRequest(url, params, cb, SET_PAY_PASSWORD, headparams);
       }

        public void sendDepositeAmount(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams) {
            LogUtil.logD("BaseAgent", "sendDepositeAmount");


           String url = ServerConfig.getDCPayUrl() + "usrtxn/weixin/charge";
            sendPostRequest(url, params, cb, SEND_DEPOSITE, headparams);
        }


    //默认的json请求数据解析类
    private class UserRestCreator extends RestCreator {

        protected UserRestCreator() {
            super();
        }

        /**
         * Returns parseDefault(response) for every endpoint and never reads methodID, so all the
         * methods above get the same JSON handling. Giving one endpoint its own parsing would mean
         * branching on methodID here, where a shared ID such as 26 or 37 cannot tell its endpoints
         * apart.
         */
        @Override
        protected JSONObject parseResponseStr(String response, int methodID) {
            return parseDefault(response);
        }
    }


    /**
     * Installs UserRestCreator as mRestCreator after super() has run, so whatever the BaseAgent
     * constructor sets, this parser is the one in place once construction ends.
     */
    public UserAgent() {
        super();
        mRestCreator = new UserRestCreator();
    }
}
