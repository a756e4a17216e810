/*
 * Gives the app one method per server call for accounts, login, captcha, push registration, app
 * permissions, payment codes, feedback and service subscriptions. Each method builds an address by
 * joining a base from ServerConfig with a fixed service code or path. It then hands that address,
 * the parameter map, the caller's AgentCallback, an integer request type from the constants below
 * and optional header values to a send method inherited from BaseAgent. No method here keeps state
 * between calls. The constructor installs a RestCreator whose parsing ignores the request type, so
 * every reply goes through the default parser.
 */
package com.zalneno.smw.serveragent;

import android.content.ContentValues;
import android.util.Log;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class UserAgent extends BaseAgent {

    /**
     * Request-type codes given as the fourth argument to the send methods. Several methods share
     * one code: CHECK_APP_PERMISSION_SERVICE is passed by the permission check, the QR code
     * request and the payment query. VERTIFY_REAL_NAME is passed by four methods. So a code alone
     * does not tell which call produced a reply.
     */
    private static final int VERTIFY_PHONENUM_EXIST = 1;
    private static final int CHECK_APP_KEY_SERVICE = 29;
    private static final int CHECK_APP_PERMISSION_SERVICE =30;
    private static final int BIND_PHONENUM=18;
    private static final int PUBLISH_FEEDBACK=19;
    private static final int APP_AUTHORIZATION_SERVICE=31;
    private static final int SMS_INFORMATION = 27;
    private static final int GET_PUSH_MESSAGE_SERVICE_LIST = 32;
    private static final int UPLOAD_LOCATION = 33;
    private static final int GET_HOME_AD_INFO = 6;
    private static final int COLLECTION_SERVICE = 22;
    private static final int GET_CAPTCHA_CODE = 2;
    private static final int CANCEL_COLLECTION_SERVICE = 23;
    private static final int VERTIFY_CAPTCHA_CODE = 3;
    private static final int VERTIFY_LOGIN_INFORMATION = 4;
    private static final int VERTIFY_THIRD_LOGGING = 5;
    private static final int GET_COLLECTION_LIST = 21;
    private static final int VERTIFY_REAL_NAME = 15;
    private static final int UPDATE_PHONENUM = 17;
    private static final int MODIFY_PASSWORD = 9;
    private static final int USER_REGIST = 8;
    private static final int GET_CITY_LIST = 10;
    private static final int GET_APP_LIST = 11;
    private static final int GET_USER_DETAIL = 12;
    private static final int UPDATE_PHOTO_BY_BASE64 = 13;
    private static final int CHANGE_USER_INFO = 14;
    private static final int CANCEL_ACCESS_TICKET = 16;
    private static final int GET_BLACK_LIST = 28;
    private static final int UPLOAD_DEVICE_DATA_SERVICE = 24;
    private static final int CLEAR_PUSH_CODE_SERVICE = 25;
    private static final int GET_PUSH_MESSAGE_SERVICE = 26;


    /**
     * Puts this agent's parser into the inherited mRestCreator field when the object is built, so
     * each UserAgent instance carries its own RestCreator.
     */
    public UserAgent(){
        mRestCreator = new UserRestCreator();
    }

    private class UserRestCreator extends RestCreator{
        /**
         * parseType is ignored, so replies are parsed the same way whichever code a method passed.
         * For example, a GET_CITY_LIST (10) reply and a USER_REGIST (8) reply both go straight to
         * parseDefault(responseStr).
         */
        protected JSONObject parseResponseStr(String responseStr, int parseType) {
            return parseDefault(responseStr);
        }
    }

    /**
     * 消息推送模块
     * */
    //上传推送码
    public void uploadDeviceData(HashMap<String, Object> params, AgentCallback cb, ContentValues headers){
        // The base address, not the suffix, selects the service. Here CW0103 goes to the push
        // base, while vertifyPhoneNumExist and verifyTelphoneNum append the same CW0103 to the
        // user base.
        String url= ServerConfig.getPushUrl()+"CW0103";
        sendPostRequest(url, params, cb, UPLOAD_DEVICE_DATA_SERVICE, headers);
    }
    //清除推送码
    public void clearDeviceCode(HashMap<String, Object> params, AgentCallback cb, ContentValues headers){
        String url= ServerConfig.getPushUrl()+"CW0104";
        sendPostRequest(url, params, cb, CLEAR_PUSH_CODE_SERVICE, headers);
    }

    //获取推送消息
    public void getPushMessage(HashMap<String, Object> params, AgentCallback cb, ContentValues headers){
        String url= ServerConfig.getPushUrl()+"CW0105";
        sendPostRequest(url, params, cb, GET_PUSH_MESSAGE_SERVICE, headers);
    }

    //获取消息历史列表
    public void getPushMessageList(HashMap<String, Object> params, AgentCallback cb, ContentValues headers){
        String url= ServerConfig.getPushUrl()+"CW0106";
        sendPostRequest(url, params, cb, GET_PUSH_MESSAGE_SERVICE_LIST, headers);
    }
    //重置密码
    public void resetLoginPassword(HashMap<String, Object> params, AgentCallback cb, ContentValues headers){
        // Unlike its push-module neighbours, this address is built on the user base, while the
        // request type passed is GET_PUSH_MESSAGE_SERVICE.
        String url= ServerConfig.getUserUrl()+"CW0108";
        sendPostRequest(url, params, cb, GET_PUSH_MESSAGE_SERVICE, headers);
    }
    /**
     * 获取应用客户端所对应的key信息
     * @param init 应用区分参数
     * @param cb   网络请求返回函数
     */
    public void checkAppKey(String init,AgentCallback cb){
        // init is concatenated as-is into the query string, so it must already be URL-safe. For
        // example, init "abc" yields <permission base>apps/query?appkey=abc. The empty map means
        // the GET adds no further parameters.
        String url = ServerConfig.getPermissionUrl()+"apps/query?appkey="+init;
        sendGetRequest(url,new HashMap<String, Object>(),cb,CHECK_APP_KEY_SERVICE);
    }
    /**
     * 检查应用权限信息
     * @param tel       用户标识
     * @param app_name  应用名称
     * @param level     用户权限等级
     * @param cb        网络请求返回函数
     */
    public void checkAppPermission(String tel,String app_name,String level,AgentCallback cb){
        // The path segments go in the order tel, app_name, level. With tel "123", app_name "mail"
        // and level "2" the path becomes users/123/grantprv/mail/2. AppAuthorization builds the
        // same path but POSTs it, so only the HTTP method separates checking from granting.
        String url = ServerConfig.getPermissionUrl()+"users/"+tel+"/grantprv/"+app_name+"/"+level;
        sendGetRequest(url,new HashMap<String, Object>(),cb,CHECK_APP_PERMISSION_SERVICE);
    }
    //获取二维码信息
    public void getQRCode(String userId,String appFlag,AgentCallback cb ){
        // The address comes from a fixed production pay-code constant rather than a ServerConfig
        // getter. Both values travel only in the query string, and the body and headers are null.
        String url = ServerConfig.PRODUCTION_HTTP_PAY_CODE_SERVER+"code/CodeService.createCode.do?USER_ID="+userId+"&APP_FLAG="+appFlag;
        sendSimplePostRequest(url,null,cb,CHECK_APP_PERMISSION_SERVICE,null);
    }
    //查询支付结果
    public void queryPayStatus(String qrcode,String barCode,AgentCallback cb){
        // Same shape as getQRCode: the QR code and bar code are concatenated into the query string
        // unencoded, with a null body and null headers.
        String url= ServerConfig.PRODUCTION_HTTP_PAY_CODE_SERVER+"account/AccountService.checkConsumeResult.do?QRcode="+qrcode+"&barCode="+barCode;
        sendSimplePostRequest(url,null,cb,CHECK_APP_PERMISSION_SERVICE,null);
    }
    /**
     * 应用权限授予接口
     * @param tel       用户标识
     * @param app_name  应用名称
     * @param level     用户权限等级
     * @param cd        网络请求返回函数
     */
    public void AppAuthorization(String tel,String app_name,String level,AgentCallback cd){
        // Posted with a null body and null headers, so tel, app_name and level reach the server
        // only through the path.
        String url = ServerConfig.getPermissionUrl()+"users/"+tel+"/grantprv/"+app_name+"/"+level;
        sendSimplePostRequest(url,null,cd,APP_AUTHORIZATION_SERVICE,null);
    }
    public void UploadLocation(String jsonbody,AgentCallback cd){
        // This address also comes from a fixed production constant rather than a ServerConfig
        // getter.
        String Beijing_url=ServerConfig.PRODUCTION_BEIJING_MESSAGE+"bjappcms/jeeadmin/jeecms/test.do";
        // jsonbody is sent as a ready-made JSON string through sendPostRequestByJson, so the
        // caller must serialize it beforehand. No headers are attached.
        sendPostRequestByJson(Beijing_url,jsonbody,cd,UPLOAD_LOCATION,null);

    }
	
	
	
    /**
     * 校验手机号是否已存在
     * @param params 手机号等基本参数
     * @param cb     网络请求返回函数
     */
    public void vertifyPhoneNumExist(HashMap<String, Object> params, AgentCallback cb){
        Log.d("BaseAgent", "Send a request to get profile.");
        String url= ServerConfig.getUserUrl()+"CW0103";
        // Sends no header values, whereas updatePhoneNum and BindPhoneNum forward the caller's
        // header values to the same user base.
        sendPostRequest(url, params, cb, VERTIFY_PHONENUM_EXIST, null);
    }

    /**
     * 修改电话号码
     * @param params    手机号等基本参数
     * @param cb        网络请求返回函数
     * @param headparams 令牌
     */
    public void updatePhoneNum(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams){
        Log.d("BaseAgent", "Send a request to get profile.");
        String url= ServerConfig.getUserUrl()+"CW0104";
        sendPostRequest(url, params, cb, UPDATE_PHONENUM, headparams);
    }
    /**
     * 绑定手机号
     * @param params     手机号等基本参数
     * @param cb         返回函数
     * @param headparams 令牌
     */
    public void BindPhoneNum(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams){
        Log.d("BaseAgent", "Send a request to get profile.");
        String url= ServerConfig.getUserUrl()+"CW0135";
        sendPostRequest(url, params, cb, BIND_PHONENUM, headparams);
    }

    /**
     * 校验登录信息
     * @param params     手机号与密码
     * @param cb         返回函数
     */
    public void vertifyUserLoginInfo(HashMap<String, Object> params, AgentCallback cb){
        Log.d("BaseAgent", "vertifyUserLoginInfo.");
        // Both password login and logout (cancelAccessTicket) use the SSO base rather than the
        // user base. vertifyUserThirdLogin does too.
        String url= ServerConfig.getSSOUrl()+"CW6030";
        sendPostRequest(url, params, cb, VERTIFY_LOGIN_INFORMATION, null);
    }
    /**
     * 短信登录
     * @param params     手机号与密码
     * @param cb         返回函数
     */
    public void smsLoginInfo(HashMap<String, Object> params, AgentCallback cb){
        Log.d("BaseAgent", "smsLoginInfo.");
        // SMS login goes to the user base with SMS_INFORMATION, not to the SSO base used by
        // password login.
        String url= ServerConfig.getUserUrl()+"CW0142";
        sendPostRequest(url, params, cb, SMS_INFORMATION, null);
    }

    /**
     * 校验第三方数据
     * @param params     第三方数据
     * @param cb         返回函数
     */
    public void vertifyUserThirdLogin(HashMap<String, Object> params, AgentCallback cb){
        String url= ServerConfig.getSSOUrl()+"CW6033";
        sendPostRequest(url, params, cb, VERTIFY_THIRD_LOGGING, null);
    }

    /**
     * 微信授权登录数据校验
     * @param params     授权参数
     * @param cb         返回请求
     */
    public void vertifyWeiXinLogin(HashMap<String, Object> params, AgentCallback cb){
        // Both WeChat calls pass request type 0, a value none of the named constants hold, and
        // both use the third-party base.
        String url = ServerConfig.getThirdUrl()+"CW0301";
        sendPostRequest(url, params, cb, 0, null);
    }

    /**
     * 获取微信授权登录返回的AccessToken等数据
     * @param params    微信返回的授权数据
     * @param cb        返回请求
     */
    public void getWeiXinLoginAccessTicket(HashMap<String, Object> params, AgentCallback cb){
        String url = ServerConfig.getThirdUrl()+"CW0302";
        sendPostRequest(url, params, cb, 0, null);
    }

    /**
     *获取验证码
     * @param params    验证码参数
     * @param cb        返回函数
     */
    public void getCaptchaCode(HashMap<String, Object> params, AgentCallback cb){
        Log.d("BaseAgent", "Send a request to get profile.");
        // CW0301 also appears under the third-party base (vertifyWeiXinLogin) and the user base
        // (getSMSCode). Here the verify base selects the captcha service.
        String url= ServerConfig.getVerifyUrl()+"CW0301";
        sendPostRequest(url, params, cb, GET_CAPTCHA_CODE, null);
    }

    /**
     *校验验证码
     * @param params    验证码参数
     * @param cb        返回函数
     */
    public void vertifyCaptchaCode(HashMap<String, Object> params, AgentCallback cb){
        Log.d("BaseAgent", "Send a request to get profile.");
        String url= ServerConfig.getVerifyUrl()+"CW0306";
        // Same verify base as getCaptchaCode; only the suffix differs. The caller's params must
        // match the code being checked.
        sendPostRequest(url, params, cb, VERTIFY_CAPTCHA_CODE, null);
    }

    /**
     * 实名验证
     * @param params    实名信息
     * @param cb        返回函数
     */
    public void verifyRealName(HashMap<String, Object> params, AgentCallback cb,ContentValues header){
        Log.d("BaseAgent", "verifyRealName.");
        String url= ServerConfig.getUserUrl()+"CW0137";
        // Forwards the caller's header values, unlike the null-header calls around it, so this
        // request is sent with whatever the caller places in header.
        sendPostRequest(url, params, cb, VERTIFY_REAL_NAME,header);
    }

    /**
     * 密码校验
     * @param params    密码信息
     * @param cb        返回函数
     */
    public void verifyPassword(HashMap<String, Object> params, AgentCallback cb,ContentValues header){
        Log.d("BaseAgent", "verifyPassword.");
        String url= ServerConfig.getUserUrl()+"CW0107";
        // Reported under VERTIFY_REAL_NAME, like verifyRealName, verifyTelphoneNum and getSMSCode.
        // Callers therefore tell these replies apart by which callback they passed.
        sendPostRequest(url, params, cb, VERTIFY_REAL_NAME,header);
    }


    /**
     * 手机号验证
     * @param params    电话号码
     * @param cb        返回函数
     */
    public void verifyTelphoneNum(HashMap<String, Object> params, AgentCallback cb){
        Log.d("BaseAgent", "verifyTelphoneNum.");
        String url= ServerConfig.getUserUrl()+"CW0103";
        sendPostRequest(url, params, cb, VERTIFY_REAL_NAME, null);
    }
    /**
     * 获取验证码
     * @param params    电话号码
     * @param cb        返回函数
     */
    public void getSMSCode(HashMap<String, Object> params, AgentCallback cb){
        Log.d("BaseAgent", "getSMSCode.");
        String url= ServerConfig.getUserUrl()+"CW0301";
        sendPostRequest(url, params, cb, VERTIFY_REAL_NAME, null);
    }

    /**
     * 用户注册
     * @param params    注册相关信息
     * @param cb        返回函数
     */
    public void userRegist(HashMap<String, Object> params, AgentCallback cb){
        LogUtil.logD("BaseAgent", "new user regist ");
        // Sent without header values; the registration data travels only in params.
        String url = ServerConfig.getUserUrl()+"CW0132";
        sendPostRequest(url, params, cb, USER_REGIST, null);
    }

    /**
     * 身份证号校验
     * @param params    身份证号码
     * @param cb        返回函数
     */
    public void checkIdcar(HashMap<String, Object> params, AgentCallback cb){
        LogUtil.logD("BaseAgent", "new user regist ");
        String url = ServerConfig.getUserUrl()+"CW2001";
        // Shares USER_REGIST with userRegist; only the CW2001 suffix differs.
        sendPostRequest(url, params, cb, USER_REGIST, null);
    }

    //获取黑名单
    public void getBlackList( AgentCallback cb){
        LogUtil.logD("BaseAgent", "Send a request to getBlackList.");
        String url = ServerConfig.getCspServiceUrl()+"CW0506";
        // params is null, so the request carries no body parameters. getCityList and getAppList do
        // the same.
        sendPostRequest(url, null, cb, GET_BLACK_LIST, null);
    }

    //获取城市列表
    public void getCityList( AgentCallback cb){
        LogUtil.logD("BaseAgent", "Send a request to getCityList.");
        String url = ServerConfig.getMobileOperationUrl()+"CW0501";
        sendPostRequest(url, null, cb, GET_CITY_LIST, null);
    }

    /**
     * 获取入驻应用列表
     * @param cb    返回函数
     */
    public void getAppList( AgentCallback cb){
        LogUtil.logD("BaseAgent", "Send a request to getAppList.");
        // The address is fixed here instead of coming from ServerConfig, so changing the server
        // configuration does not change where this call goes.
        String POST_URL_TEST="http://service.example/InterfaceTest/service/CW0141";
        sendPostRequest(POST_URL_TEST, null, cb, GET_APP_LIST, null);
    }

    /**
     * 重置登录密码
     * @param params    密码相关信息
     * @param cb        返回函数
     */
    public void userModifyPassword(HashMap<String, Object> params, AgentCallback cb){
        LogUtil.logD("BaseAgent", "new user regist ");
        String url = ServerConfig.getUserUrl()+"CW0105";
        // Sent without header values, unlike changeUserInfo, which passes the caller's header
        // values.
        sendPostRequest(url, params, cb, MODIFY_PASSWORD, null);
    }

    /**
     * 获取用户详细信息
     * @param params    唯一码
     * @param cb        返回数据
     */
    public void getUserDetailInfo(ContentValues params, AgentCallback cb){
        String url = ServerConfig.getUserUrl()+"CW0134";
        // The ContentValues argument goes into the header slot and the body is null, so its values
        // travel only as request headers.
        sendPostRequest(url, null, cb, GET_USER_DETAIL, params);
    }

    //修改头像
    public void updatePhotoByBase64(HashMap<String, Object> params, AgentCallback cb,ContentValues headerparams){
        String url = ServerConfig.getUserUrl()+"CW7002";
        // The base64 photo data is expected inside params, and headerparams carries the caller's
        // header values.
        sendPostRequest(url, params, cb, UPDATE_PHOTO_BY_BASE64, headerparams);
    }

    /**
     * 用户信息修改
     * @param params        用户信息相关参数
     * @param cb            返回数据
     * @param headerparams  唯一码
     */
    public void changeUserInfo(HashMap<String, Object> params, AgentCallback cb,ContentValues headerparams){
        String url = ServerConfig.getUserUrl()+"CW0111";
        sendPostRequest(url, params, cb, CHANGE_USER_INFO, headerparams);
    }

    /**
     * 用户注销，清除服务器中Ticket
     * @param params    用户信息相关参数
     * @param cb        返回函数
     */
    public void cancelAccessTicket(HashMap<String, Object> params, AgentCallback cb){
        String url= ServerConfig.getSSOUrl()+"CW6032";
        // Logout goes to the SSO base with no header values, so whatever identifies the ticket
        // must be in params.
        sendPostRequest(url, params, cb, CANCEL_ACCESS_TICKET, null);
    }

    /**
     * 发表反馈
     * @param params        反馈内容信息
     * @param cb            返回函数
     * @param headparams    身份验证相关信息
     */
    public void publishFeedback(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams){
        String url= ServerConfig.getComplainUrl()+"CW2004";
        sendPostRequest(url, params, cb, PUBLISH_FEEDBACK, headparams);
    }

    /**
     * 获取反馈信息列表
     * @param params        反馈内容信息
     * @param cb            返回函数
     * @param headparams    身份验证相关信息
     */
    public void getFeedbackList(HashMap<String, Object> params, AgentCallback cb, ContentValues headparams){
        String url= ServerConfig.getComplainUrl()+"CW2005";
        // Shares PUBLISH_FEEDBACK with publishFeedback; only the CW2005 suffix differs.
        sendPostRequest(url, params, cb, PUBLISH_FEEDBACK, headparams);
    }

    /**
     * 获取用户订阅服务列表
     * @param params    服务号
     * @param cb        返回函数
     * @param headers   请求头
     */
    public void getCollectionList(HashMap<String, Object> params, AgentCallback cb,ContentValues headers){
        Log.d("BaseAgent", "getCollectionList.");
        String url= ServerConfig.getCspServiceUrl()+"CW0603";
        // The subscription calls all use the CSP service base, and each forwards the caller's
        // headers.
        sendPostRequest(url, params, cb, GET_COLLECTION_LIST, headers);
    }

    /**
     * 服务订阅
     */
    public void collectionService(HashMap<String, Object> params, AgentCallback cb,ContentValues headers){
        Log.d("BaseAgent", "collectionService.");
        String url= ServerConfig.getCspServiceUrl()+"CW0601";
        sendPostRequest(url, params, cb, COLLECTION_SERVICE, headers);
    }

    /**
     * 取消订阅
     */
    public void cancelCollection(HashMap<String, Object> params, AgentCallback cb,ContentValues headers){
        Log.d("BaseAgent", "cancelCollection.");
        String url= ServerConfig.getCspServiceUrl()+"CW0602";
        sendPostRequest(url, params, cb, CANCEL_COLLECTION_SERVICE, headers);
    }

    /**
     * 是否订阅该服务
     */
    public void isServiceCollected(HashMap<String, Object> params, AgentCallback cb,ContentValues headers){
        Log.d("BaseAgent", "isServiceCollected.");
        String url= ServerConfig.getCspServiceUrl()+"CW0604";
        // Reported under CANCEL_COLLECTION_SERVICE, the same code as cancelCollection, so replies
        // to the two are told apart only by their callbacks.
        sendPostRequest(url, params, cb, CANCEL_COLLECTION_SERVICE, headers);
    }
}
