/*
 * Collects the string keys used in request parameter maps and response fields, grouped by feature
 * under divider comments. Interface fields are implicitly public static final, so any class can
 * read them as AgentElements.X. VoiceInformationAgent uses the VOICE_INFO_* keys to fill its
 * request maps. Several constants share a value, such as TYPE and ACCOUNTTYPE ("type") and
 * PASSWORD and ACCOUNTPASSWORD ("password"), and some pairs differ only in case. The value, not
 * the constant name, decides which field a key refers to.
 */
package com.zalneno.smw.serveragent.newAgen;

/**
 * 传递参数类
 *
 */

public interface AgentElements {

    //------------------------------------登陆接口---------------------
    /**
     * 登录参数
     */
    String LOGIN = "LOGIN";
    /**
     * 用户ID
     */
    String USER_ID = "USER_ID";
    /**
     * 用户名
     */
    String USER_NAME = "USER_NAME";
    //搜索列表的名字
    String USERNAME = "username";
    /**
     * The value is "userid" in lowercase, which is a different string from the literal "userId"
     * that the group-chat requests in VoiceInformationAgent send.
     */
    String USERID = "userid";
    /**
     * 密码 password
     */
    String PASSWORD = "password";
    /**
     * This is the upper-case counterpart of PASSWORD; the two are distinct keys.
     */
    String PASSWORDX = "PASSWORD";
    /**
     * 访问票据
     */
    String ACCESSTICKET = "accessTicket";
    /**
     * 请求头
     */
    String HEAD = "head";
    /**
     * 身份证号
     */
    String IDCARDCODE = "idcardcode";
    /**
     * 邮箱
     */
    String EMAIL = "email";
    /**
     * 用户注册的登陆帐号
     */
    String LOWERLOGIN = "login";
    /**
     * 用户注册绑定的手机号
     */
    String MOBILENUM = "MOBILENUM";
    /**
     * 类型
     */
    String TYPE = "type";
    /**
     * 用户等级
     */
    String LEVEL = "level";
    /**
     * 用户名
     */
    String NAME = "name";
    /**
     * 昵称
     */
    String NICKNAME = "NICKNAME";
    /**
     * 头像
     */
    String HEADPHOTO = "HEADPHOTO";
    /**
     * 密码加密规则类型
     */
    String CODE = "CODE";
    /**
     * 密码加密规则参数
     */
    String CODEKEY = "CODEKEY";
    /**
     * 密码安全级别
     */
    String PWDSTRENGTH = "PWDSTRENGTH";
    /**
     * 用户验证信息
     */
    String AUTH = "AUTH";
    /**
     * 验证类型 1：证书 0：密码
     */
    String VALID = "VALID";
    /**
     * 证书信息 或密码密文 为空
     */
    String CONTEXT = "CONTEXT";
    /**
     * 验证码ID
     */
    String VCODE = "VCODE";
    /**
     * 邮箱绑定情况 是或否
     */
    String EMAILISBOUND = "emailisbound";
    /**
     * 手机号绑定情况
     */
    String MOBILEISBOUND = "mobileisbound";
    /**
     * 头像Url
     */
    String HEADPHOTOURL = "headphotourl";
    /**
     * 是否是首次登陆
     */
    String ISFIRSTLOGIN = "isfirstlogin";
    //------------------------------个人中心接口----------------------------
    /**
     * 账户
     */
    String ACCOUNTTYPE = "type";
    /**
     * 城市名称
     */
    String LOWERNAME = "cityName";
    /**
     * 对应账号密码（如有多种登陆密码，则前台进行处理）
     */
    String ACCOUNTPASSWORD = "password";
    //------------------------------一级目录--------------------------------
    /**
     * 会话令牌
     */
    String TOKEN = "TOKEN";
    /**
     * 应用id
     */
    String APPID = "appId";
    /**
     * 报文
     */
    String BODY = "body";
    /**
     * --------------------二级目录---------------
     */
    String TEMPERATURE = "temperature";
    String WEATHER = "weather";
    /**
     * The value is "weatherIocn" exactly as spelled, and lookups must use this string.
     */
    String WEATHERIOCN = "weatherIocn";
    /**
     * --------------------一级目录---------------
     */
    String VEHICLELIMIT = "vehicleLimit";
    String AREA = "area";

    // ------------------------------------通知接口----------------
    // 错误码
    String ERR_CODE = "errCode";
    // 错误信息
    String ERR_MSG = "errMsg";

    // 请求消息体
    // 接口ID
    String EVENTID = "EVENT_ID";
    // 业务类型
    String BUSINESSTYPE = "BUSINESSTYPE";
    /**
     * ---------------------二级目录--------------
     */
    String RESULTLIST = "resultList";
    String OPEN_STATE = "openState";
    /**
     * The key text is "motifytime", and that string, not the constant name, is what gets matched.
     */
    String MODIFY_TIME = "motifytime";
    String TYPE_ID = "TYPE_ID";
    String SERVICETEL = "serviceTel";
    String CREATETIME = "createTime";
    /**
     * ---------------------一级目录--------------
     */
    String VOICE_INFO_SITENO = "siteNo";
    /**
     * VoiceInformationAgent fills this key with cityId + "_myvoice", cityId + channelName, or
     * channelName unchanged, depending on the method.
     */
    String VOICE_INFO_CHANNEL_NAME = "channelname";
    String VOICE_INFO_BUSINESSTYPE = "businesstype";
    String VOICE_INFO_PAGE_INDEX = "pageIndex";
    /**
     * The value "pageSize" differs from PAGESIZE, which holds "PAGE_SIZE".
     */
    String VOICE_INFO_PAGE_SIZE = "pageSize";
    String VOICE_INFO_ARTICLE_ID = "articleId";
    String VOICE_INFO_COMMENT_TOKEN = "token";
    /**
     * This has the same value "nickname" as LOWERNICKNAME.
     */
    String VOICE_INFO_COMMENT_NAME = "nickname";
    String VOICE_INFO_COMMENT_TO_USERID = "toUserId";
    String VOICE_INFO_COMMENT_TO_NICKNAME = "toNickname";
    String VOICE_INFO_COMMENT_CONTENT = "content";
    String VOICE_INFO_COMMENT_PARENTID = "parentId";
    String VOICE_INFO_COMMENT_ISROOTREPLY = "isRootReply";
    /**
     * This has the same value "articleId" as VOICE_INFO_ARTICLE_ID, so a map filled through either
     * constant holds a single entry.
     */
    String VOICE_INFO_COMMENT_ARTICLEID = "articleId";
    String VOICE_INFO_SORT_TYPE = "sortType";
    String VOICE_INFO_PAGE_SIZE2 = "pageSize2";
    String VOICE_INFO_PAGE_INDEX2 = "pageIndex2";
    /**
     * The comment-delete request identifies its comment under the plain key "id".
     */
    String VOICE_INFO_COMMENT_ID = "id";

    String SERVICE_COMMENT_EVALUATE_ID = "evaluateId";
    /**
     * This has the same "parentId" value as VOICE_INFO_COMMENT_PARENTID.
     */
    String SERVICE_COMMENT_PARENTID = "parentId";
    /**
     * This has the same "level" value as LEVEL.
     */
    String SERVICE_COMMENT_LEVEL = "level";
    String SERVICE_COMMENT_SERVICE_ID = "serviceId";
    /**
     * ----------加密参数---------
     */
    String HTTP_APP_ID = "HTTP_APP_ID";
    String HTTP_APP_KEY = "HTTP_APP_KEY";
    /**
     * ------------我要提问接口------------
     */
    String ROW_NO = "ROW_NO";
    String ROW_SIZE = "ROW_SIZE";
    /**
     * ------------执法列表------------
     */
    String HTML_URL = "html_url";
    String PIC_URL = "pic_url";
    /**
     * -------------回答接口
     */
    String CITY_QUESTION_ID = "CITYTHING_ID";
    String ANSWER_CONTENT = "ANSWER_CONTENT";
    String COMMENT_USERNAME = "COMMENT_USERNAME";
    String COMMENT_USERID = "COMMENT_USERID";
    String COMMENT_ID = "COMMENT_ID";

    /**
     * 社保接口
     **/
    String RTNMSG = "rtnMsg";
    String RESPONSE_DATA = "responseData";
    String BALANCE = "balance";
    String FREEZEAMOUNT = "freezeAmount";
    String ACNNO = "acnno";
    String SENDERID = "senderId";
    String BIRTHDAY = "birthday";
    String SEX = "sex";

    /**
     * 进进企平台接口
     */
    String STATUS = "status";
    String FROMUSERNAME = "FROMUSERNAME";
    String FROMUSERID = "FROMUSERID";
    String FINDTYPE = "FINDTYPE";
    String FROMPID = "FROMPID";
    /**
     * PAGESIZE and PAGENO are upper-case with underscores ("PAGE_SIZE", "PAGE_NO"), unlike the
     * camelCase paging keys that the voice-information requests send.
     */
    String PAGESIZE = "PAGE_SIZE";
    String PAGENO = "PAGE_NO";
    String TYPE_HOT = "TYPE_HOT";
    String ORDER_TYPE = "ORDER_TYPE";

    /**网络更新所有接口更新修改**/
    String RTNCODE = "rtnCode";
    String UPDATE_BASE64_DATA = "base64Data";

    /**市政服务**/
    String CITYORDER = "cityOrder";
    //昵称
    String LOWERNICKNAME="nickname";
    /**
     * The value is "cityCode", while LOWERNAME holds "cityName"; the constant names do not spell
     * out their values.
     */
    String LOWERCODE = "cityCode";
    /**
     * LOWERSITEID and SITEID both hold "siteid", which differs from VOICE_INFO_SITENO's "siteNo".
     */
    String LOWERSITEID = "siteid";
    /**
     * This is the lower-case counterpart of MOBILENUM, whose value is "MOBILENUM".
     */
    String LOWERMOBILENUM="mobilenum";
    String SITEID="siteid";
    String HOT_CITYLIST_BODY = "hotCityList";
    String CITYLIST_BODY = "cityList";

    //答疑解惑
    String GOVCOMMENTLIST = "govCommentList";
    String TOPLIST = "topList";
}
