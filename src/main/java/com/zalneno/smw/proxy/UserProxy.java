/*
 * Wraps the account, verification, city, app-list, feedback, favourites, push and order requests
 * behind one process-wide singleton. Each public method turns its arguments into a parameter map,
 * sometimes adds a header carrying the access ticket, and hands both to a server agent with an
 * anonymous callback. Most of those callbacks require HTTP 200 and a non-null JSON object, read
 * head.rtnCode, treat "000000" as success, and convert everything else into calls on a small
 * caller-side callback interface. The login methods store the returned ticket and the time it was
 * stored in shared preferences under "current_access_ticket" and "ticket_get_time"; updatePhoneNum
 * and ticketHeader later read that ticket back, so they send whatever ticket was last stored.
 * Parsed city lists and user profiles are written to local database adapters, and the blacklist
 * body is kept in shared preferences.
 */
package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.AppModel;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.UserAgent;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.HanziToPinyin;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.MIUIUtils;
import com.zalneno.smw.utils.SHA1;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton proxy over UserAgent; mContext, inherited from BaseProxy, is the context passed to
 * every shared-preferences and database-adapter call made here.
 */
@NBSInstrumented
public class UserProxy extends BaseProxy {

    private static final String TAG = "UserProxy";

    /**
     * The one agent that most methods here send through; deleteOrderList and deleteQuan instead
     * create a separate newAgen UserAgent per call.
     */
    private UserAgent mUserAgent;

    private static UserProxy sInstance;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls cannot
     * build two proxies. Only the context from the very first call is used; a different context
     * passed later is ignored because the existing instance is returned unchanged.
     */
    public static synchronized UserProxy getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new UserProxy(context);
        }
        return sInstance;
    }

    /**
     * Private so that getInstance is the only way to obtain a proxy; the agent is created here
     * once and reused for every request this instance makes.
     */
    private UserProxy(Context context) {
        super(context);

        if (null == mUserAgent)
            mUserAgent = new UserAgent();

    }

    /**
     * Left empty: the only state this proxy needs, the agent, is already created in the
     * constructor.
     */
    @Override
    protected void initialize() {

    }

    /**
     * Resets a password using a verification code sent to the login. On success the callback gets
     * onSuccess(); a server rejection passes head.rtnMsg to onFailed, and a non-200 status or
     * missing body passes the status as text, for example "500".
     */
    public void userModifyPassWord(final String LOGIN, final String CODE, final String PASSWORD, final UserModifyPswCallback cb) {
        final String FINDTYPE = "mobile";
        // Strength is measured on the plaintext password; it has to happen before hashing, because
        // the digest would give a strength unrelated to what the user typed.
        final String PWDSTRENGTH = Integer.toString(CommonUtil.getPwdStrength(PASSWORD));
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(702));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("LOGIN", LOGIN);
        // Only the SHA-1 digest of the password leaves the device here; getBytes() encodes with
        // the platform default charset, so the digest depends on that charset for non-ASCII
        // passwords.
        params.put("PASSWORD", SHA1.getDigestOfString(PASSWORD.getBytes()));
        params.put("PWDSTRENGTH", PWDSTRENGTH);
        params.put("CODE", CODE);
        // CODEKEY repeats LOGIN, so the code is checked against the same account the password is
        // being changed for.
        params.put("CODEKEY", LOGIN);
        params.put("FINDTYPE", FINDTYPE);
        mUserAgent.userModifyPassword(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    // Both head fields are read; on rejection rtnMsg, not rtnCode, goes to
                    // onFailed, unlike UserRegist, which passes rtnCode.
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
                    if (rtnCode.equals("000000")) {
                        if (null != cb) {
                            cb.onSuccess();
                        }
                    } else {
                        cb.onFailed(rtnMsg);

                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        });
    }

    /**
     * Registers an account. Unlike userModifyPassWord, the password and its strength are sent
     * exactly as the caller passes them, so any hashing or strength calculation is the caller's
     * job. On success the callback receives the raw body string; on rejection it receives rtnCode,
     * and on transport failure the status as text.
     */
    public void UserRegist(final String LOGIN, final String PASSWORD, final String PWDSTRENGTH, final String MOBILENUM, final String SITEID,
                           final String CODE, final String NICKNAME, final String HEADPHOTO, final String name, final String IDCARDCODE, final VertifyRegistCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(702));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("MOBILENUM", MOBILENUM);
        params.put("LOGIN", LOGIN);
        params.put("PASSWORD", PASSWORD);
        params.put("PWDSTRENGTH", PWDSTRENGTH);
        params.put("IDCARDCODE", IDCARDCODE);
        params.put("SITEID", SITEID);
        params.put("CODE", CODE);
        params.put("NICKNAME", NICKNAME);
        params.put("NAME", name);
        params.put("HEADPHOTO", HEADPHOTO);
        mUserAgent.userRegist(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    // Compared case-insensitively; the code is all digits, so this matches the
                    // same values as equals.
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        String uiserid = jsonObj.optString("body");
                        if (null != cb) {
                            cb.onSuccess(uiserid);
                        }
                    } else {
                        if (null != cb) {
                            cb.onFailed(rtnCode);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        });
    }

    /**
     * Sends an identity check with ID, TYPE, NAME and CODE. On success the callback gets the body
     * as a string; a server rejection reports head.rtnMsg; a non-200 status reports the status as
     * text.
     */
    public void checkIdcar(String ID, String TYPE, String NAME, String CODE, final VertifyRegistCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(702));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ID", ID);
        params.put("TYPE", TYPE);
        params.put("NAME", NAME);
        params.put("CODE", CODE);
        mUserAgent.checkIdcar(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        String uiserid = jsonObj.optString("body");
                        if (null != cb) {
                            cb.onSuccess(uiserid);
                        }
                    } else {
                        if (null != cb) {
                            cb.onFailed(rtnMsg);

                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        });
    }

    /**
     * Exchanges a WeChat token and openid, plus a city id, for an access ticket. The ticket from
     * body.accessTicket is stored with its timestamp and then passed to onSuccess; the callback
     * still gets the value when nothing is stored, so callers can see an empty result.
     */
    public void vertifyWeiXinLogin(final String accessTicket, final String openid, final String cityid, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(702));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>(2);
        params.put("TOKEN", accessTicket);
        params.put("OPENID", openid);
        params.put("CITYID", cityid);
        mUserAgent.vertifyWeiXinLogin(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                        cb.onFailed(rtnCode);
                    } else {
                        if (null != cb) {
                            String accessTicket = jsonObj.optJSONObject("body").optString("accessTicket");
                            // optString yields "" when the key is absent and the text "null" when
                            // the JSON value is null, so both are rejected before the ticket is
                            // written to preferences.
                            if (!accessTicket.isEmpty() && !accessTicket.equals("null")) {
                                SpUtils.putValueToSp(mContext, "current_access_ticket", accessTicket);
                                // The ticket and the time it was stored, in epoch milliseconds,
                                // are written together so the two keys always describe the same
                                // ticket.
                                long currentMill = System.currentTimeMillis();
                                SpUtils.putValueToSp(mContext, "ticket_get_time", currentMill);
                            }
                            cb.onSuccess(accessTicket);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        });
    }

    /**
     * Variant of the WeChat login that also sends a mobile number and verification code. Its
     * success handling is the same as vertifyWeiXinLogin except that only an empty ticket is
     * skipped; the text "null" would be stored like any other ticket.
     */
    public void getWeiXinLoginAccessTicket(final String accessTicket, final String openid, final String cityid, final String mobilenum, final String vcode, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(702));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("TOKEN", accessTicket);
        params.put("OPENID", openid);
        params.put("MOBILENUM", mobilenum);
        params.put("VCODE", vcode);
        params.put("CITYID", cityid);
        mUserAgent.getWeiXinLoginAccessTicket(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                        cb.onFailed(rtnCode);
                    } else {
                        if (null != cb) {
                            String accessTicket = jsonObj.optJSONObject("body").optString("accessTicket");
                            if (!accessTicket.isEmpty()) {
                                SpUtils.putValueToSp(mContext, "current_access_ticket", accessTicket);
                                long currentMill = System.currentTimeMillis();
                                SpUtils.putValueToSp(mContext, "ticket_get_time", currentMill);
                            }
                            cb.onSuccess(accessTicket);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        });
    }

    /**
     * Third-party login using lowercase parameter keys. openid is omitted from the map when null
     * rather than sent empty, and channelid is taken from CommonUtil.getAppKey. A returned ticket
     * that is non-empty is stored with its timestamp before onSuccess receives it.
     */
    public void vertifyUserThirdLogin(final String accessTicket, final String type, final String openid, final String siteid, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(702));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("accesstoken", accessTicket);
        params.put("type", type);
        if (null != openid) {
            params.put("openid", openid);
        }
        params.put("channelid", CommonUtil.getAppKey(mContext));
        params.put("siteid", siteid);
        mUserAgent.vertifyUserThirdLogin(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                        cb.onFailed(rtnCode);
                    } else {
                        if (null != cb) {
                            String accessTicket = jsonObj.optJSONObject("body").optString("accessTicket");
                            if (!accessTicket.isEmpty()) {
                                SpUtils.putValueToSp(mContext, "current_access_ticket", accessTicket);
                                long currentMill = System.currentTimeMillis();
                                SpUtils.putValueToSp(mContext, "ticket_get_time", currentMill);
                            }
                            cb.onSuccess(accessTicket);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        });
    }

    /**
     * Username and password login. The device fields are fixed literal strings rather than values
     * read from the device. On "000000" the body.accessTicket value is stored when non-empty and
     * then passed to onSuccess; any other rtnCode goes to onFailed unchanged.
     */
    public void vertifyUserLoginInfo(final String username, final String password, final String siteid, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(702));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("password", password);
        params.put("devicecode", "sbbh");
        params.put("mac", "mac");
        params.put("devicetype", "sbxh");
        params.put("systemversion", "v1.0.2");
        mUserAgent.vertifyUserLoginInfo(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                        cb.onFailed(rtnCode);
                    } else {
                        if (null != cb) {
                            String accessTicket = jsonObj.optJSONObject("body").optString("accessTicket");
                            if (!accessTicket.isEmpty()) {
                                SpUtils.putValueToSp(mContext, "current_access_ticket", accessTicket);
                                long currentMill = System.currentTimeMillis();
                                SpUtils.putValueToSp(mContext, "ticket_get_time", currentMill);
                            }
                            cb.onSuccess(accessTicket);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        });
    }

    /**
     * SMS-code login: the username argument is sent as MOBILENUM and the password argument as
     * CODE.
     */
    public void smsLoginInfo(final String username, final String password, final String siteid, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(702));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("MOBILENUM", username);
        params.put("CODE", password);
        params.put("SITEID", siteid);
        mUserAgent.smsLoginInfo(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                        cb.onFailed(rtnCode);
                    } else {
                        if (null != cb) {
                            // Here the whole body is the ticket string, not an object holding an
                            // accessTicket field as in the other logins.
                            String accessTicket = jsonObj.optString("body");
                            if (!accessTicket.isEmpty()) {
                                SpUtils.putValueToSp(mContext, "current_access_ticket", accessTicket);
                                long currentMill = System.currentTimeMillis();
                                SpUtils.putValueToSp(mContext, "ticket_get_time", currentMill);
                            }
                            cb.onSuccess(accessTicket);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        });
    }

    /**
     * Asks whether a phone number is already registered. The callback uses integer codes, so the
     * early failure is 702 as a number rather than "702" as text.
     */
    public void vertifyPhoneNumExist(String phoneNum, final VertifyPhoneNumCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(702);
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("MOBILENUM", phoneNum);

        mUserAgent.vertifyPhoneNumExist(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        // optBoolean gives false when body is missing or not boolean-like, so "not
                        // registered" and "no body" reach the caller identically.
                        boolean phoneNumExist = jsonObj.optBoolean("body");
                        if (null != cb) {
                            cb.onSuccess(phoneNumExist);
                        }
                    } else {
                        if (null != cb) {
                            // This branch is reached only with status 200, so a server rejection
                            // reaches onFailed as 200.
                            cb.onFailed(status);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(status);
                    }
                }
            }
        });
    }

    /**
     * Requests an SMS verification code for the given business type. VALID is fixed at "10",
     * CONTEXT is empty, and senderId and appId come from AppConfig.
     */
    public void getCaptcha(final String phoneNum, final String businessType, final getCaptchaCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(702);
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("MOBILENUM", phoneNum);
        params.put("BUSINESSTYPE", businessType);
        params.put("VALID", "10");
        params.put("CONTEXT", "");
        params.put("senderId", AppConfig.localSmsId);
        params.put("appId", AppConfig.APP_ID);
        mUserAgent.getCaptchaCode(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        // When body.isMax is true, the request counts as refused and
                        // onFailed(500501) is called even though rtnCode signalled success.
                        boolean isMax = jsonObj.optJSONObject("body").optBoolean("isMax");
                        //是否已达上线
                        if (isMax) {
                            if (null != cb) {
                                cb.onFailed(500501);
                            }
                        } else {
                            if (null != cb) {
                                cb.onSuccess();
                            }
                        }
                    } else {
                        if (null != cb) {
                            // Reached only when status is 200, so a rejected request reports 200,
                            // not the server's rtnCode.
                            cb.onFailed(status);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(status);
                    }
                }
            }
        });
    }

    /**
     * Checks a verification code and has three outcomes: "000000" gives the boolean in body,
     * "000001" gives onSuccess(false), and any other rtnCode gives onFailed(999999). A transport
     * failure gives onFailed(0) rather than the HTTP status.
     */
    public void vertifyCaptchaCode(final String phoneNum, final String businessType, final String vcode, final vertifyCaptchaCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(702);
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("MOBILENUM", phoneNum);
        params.put("BUSINESSTYPE", businessType);
        params.put("VCODE", vcode);
        mUserAgent.vertifyCaptchaCode(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        boolean result = jsonObj.optBoolean("body");
                        if (null != cb) {
                            cb.onSuccess(result);
                        }
                    } else if (rtnCode.equals("000001")) {
                        cb.onSuccess(false);
                    } else {
                        cb.onFailed(999999);
                    }
                } else {
                    cb.onFailed(0);
                }
            }
        });
    }

    /**
     * Seeds the city table with the one local city from AppConfig, with an empty AppID and a
     * pinyin search key built by getPinyin. It inserts through iUCityList without deleting first,
     * so existing rows stay.
     */
    public void initCityParam() {
        List<CityListModel> citylist = new ArrayList<CityListModel>();
        CityListModel model = new CityListModel();
        model.setCityCode(AppConfig.localCityCode);
        model.setCityName(AppConfig.localCityName);
        model.setCityNameKey(getPinyin(AppConfig.localCityName));
        model.setAppID("");
        citylist.add(model);
        CityListDbAdapter.getInstance(mContext).iUCityList(citylist);
    }

    /**
     * Fetches the blacklist and stores the raw body string under "black_list". There is no caller
     * callback; any failure or non-success code leaves the previously stored value untouched.
     */
    public void getBlackList() {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        mUserAgent.getBlackList(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equals("000000")) {
                        String body = jsonObj.optString("body");
                        SpUtils.putValueToSp(mContext, "black_list", body);
                    }
                }
            }
        });
    }

    /**
     * Downloads the city list and replaces the local city table. It shares getCaptchaCallback
     * because it only needs a plain success or an integer failure.
     */
    public void getCityList(final getCaptchaCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(702);
            }
            return;
        }
        mUserAgent.getCityList(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equals("000000")) {
                        List<CityListModel> citylist = parseCityList(jsonObj);
                        // The table is cleared and refilled only when parsing produced at least
                        // one city; delete runs before insert so old and new rows never mix. A
                        // null list (for example when hotCityList is absent) keeps the old rows,
                        // yet onSuccess is still called.
                        if (citylist != null && citylist.size() > 0) {
                            CityListDbAdapter.getInstance(mContext).DeleteAllCity();
                            CityListDbAdapter.getInstance(mContext).iUCityList(citylist);
                        }
                        if (null != cb) {
                            cb.onSuccess();
                        }
                    } else {
                        if (null != cb) {
                            cb.onFailed(status);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(status);
                    }
                }
            }
        });
    }

    /**
     * 获取应用列表
     */
    public void getAppList(final GetApplistCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(702);
            }
            return;
        }
        mUserAgent.getAppList(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                Log.e(TAG, "getAppList::getAppList::onObjectReceived");
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        // parseAppList may return null when body is not an array, and that null is
                        // handed to onSuccess as is; the callback fires before the list is logged.
                        List<AppModel> applist = parseAppList(jsonObj);
                        cb.onSuccess(applist);
                        Log.e(TAG, "prepare to log the app list");
                        if (applist != null)
                            for (AppModel model : applist) {
                                Log.e(TAG, model.toString());
                            }
                    } else {
                        if (null != cb) {
                            cb.onFailed(status);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(status);
                    }
                }
            }
        });

    }


    /**
     * 解析城市列表
     */
    protected ArrayList<CityListModel> parseCityList(JSONObject citysjson) {
        // Logs the full response under the tag "BaseAgent" before any parsing; the instanceof test
        // is always true for this parameter type, so NBSJSONObjectInstrumentation.toString
        // produces the text.
        LogUtil.logD("BaseAgent", citysjson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) citysjson)
                : citysjson.toString());
        JSONArray citysjsonArray = null;
        ArrayList<CityListModel> citylists = new ArrayList<CityListModel>();
        // Returns null, not an empty list, when the response, its body or body.cityList is
        // missing; callers must check for null.
        if (null == citysjson) {
            citylists = null;
        } else {
            JSONObject body = citysjson.optJSONObject("body");
            if (null == body) {
                citylists = null;
            } else {
                // 1、城市列表
                citysjsonArray = body.optJSONArray("cityList");
                if (null == citysjsonArray) {
                    citylists = null;
                } else {
                    for (int i = 0; i < citysjsonArray.length(); i++) {
                        JSONObject subObject = citysjsonArray.optJSONObject(i);
                        if (null != subObject) {
                            String citycode = subObject.optString("cityCode");

                            // With AppConfig.FILTE_CITY off, every city is kept; with it on, only
                            // codes starting with "41" are kept, so "410100" passes and "420100"
                            // is dropped.
                            if (!AppConfig.FILTE_CITY || citycode.startsWith("41")) {
                                CityListModel model = new CityListModel();
                                model.setCityCode(citycode);
                                model.setCityName(subObject.optString("cityName"));
                                model.setCityNameKey(subObject.optString("cityNamePy"));
                                // The level defaults to 0 when absent; the hot-city pass below may
                                // overwrite it with cityOrder.
                                model.setLevel(subObject.optInt("level", 0));
                                model.setServiceTel(subObject.optString("serviceTel"));
                                model.setOpenState(subObject.optString("openState"));
                                model.setAppID(subObject.optString("appID"));
                                citylists.add(model);
                            }
                        }
                    }
                    // 2、热门城市列表
                    citysjsonArray = body.optJSONArray("hotCityList");
                    // If hotCityList is missing, the cities already parsed are discarded and the
                    // method returns null.
                    if (null == citysjsonArray) {
                        citylists = null;
                    } else {
                        for (int i = 0; i < citysjsonArray.length(); i++) {
                            JSONObject subObject = citysjsonArray.optJSONObject(i);
                            String name = subObject.optString("cityName");
                            if (null != subObject) {
                                // Each hot entry updates every parsed city whose name matches
                                // ignoring case, so two cities with the same name both get the
                                // same cityOrder; cityOrder defaults to 0 when missing.
                                for (CityListModel entity : citylists) {
                                    if (entity.getCityName().equalsIgnoreCase(name)) {
                                        entity.setLevel(subObject.optInt("cityOrder"));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return citylists;
    }

    /**
     * Builds AppModel entries from a body that must be a JSON array. It returns null when the
     * response or the array is missing, skips elements that are not objects, and copies id, name
     * and url as strings, which become "" when absent.
     */
    protected ArrayList<AppModel> parseAppList(JSONObject citysjson) {
        JSONArray citysjsonArray = null;
        ArrayList<AppModel> citylists = new ArrayList<AppModel>();
        if (null == citysjson) {
            citylists = null;
        } else {
            // 应用列表
            citysjsonArray = citysjson.optJSONArray("body");
            if (null == citysjsonArray) {
                citylists = null;
            } else {
                for (int i = 0; i < citysjsonArray.length(); i++) {
                    JSONObject subObject = citysjsonArray.optJSONObject(i);
                    if (null != subObject) {
                        AppModel model = new AppModel();
                        model.setId(subObject.optString("id"));
                        model.setName(subObject.optString("name"));
                        model.setUrl(subObject.optString("url"));
                        citylists.add(model);
                    }
                }
            }
        }
        return citylists;
    }

    /**
     * Builds a space-separated search key from HanziToPinyin tokens. For tokens A (type 2, target
     * "t1", source "s1") and B (another type, source "s2"), the result is "t1 s1 s2"; a separator
     * is added only once the buffer is non-empty, so there is never a leading space.
     */
    private String getPinyin(String input) {
        HanziToPinyin hanziToPinyin = HanziToPinyin.getInstance();
        ArrayList<HanziToPinyin.Token> tokens = hanziToPinyin.get(input);
        StringBuffer stringBuffer = new StringBuffer();
        for (HanziToPinyin.Token token : tokens) {
            // Type-2 tokens contribute both their converted target and their original source;
            // every other token contributes only its source.
            if (2 == token.type) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(' ');
                }
                stringBuffer.append(token.target);
                stringBuffer.append(' ');
                stringBuffer.append(token.source);
            } else {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(' ');
                }
                stringBuffer.append(token.source);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 获取用户信息
     */
    public void getUserDetailInfo(String accessTicket, final UserOperationCallback cb) {
        // Fetches the signed-in user's profile. The ticket goes in a ContentValues parameter set,
        // not a separate header argument as in verifyRealName. The result is a flag only, since
        // the profile itself is saved through AccountsDbAdapter.
        final String accessTicket1 = accessTicket;
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        ContentValues params = new ContentValues();
        params.put("current_access_ticket", accessTicket1);
        mUserAgent.getUserDetailInfo(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        UserModel model = parseUserModel(jsonObj.optJSONObject("body"));
                        if (model != null) {
                            // The server profile does not supply these, so the username, password
                            // and login source stored in preferences under "user_info01" to
                            // "user_info03" are copied onto the model before it is saved.
                            model.setmUserName(SpUtils.getStringToSp(mContext, "user_info01"));
                            model.setmPassword(SpUtils.getStringToSp(mContext, "user_info02"));
                            model.setmUserSource(SpUtils.getIntToSp(mContext, "user_info03"));
                            // Only in the SCHOOL city configuration does the user's site id become
                            // the selected city code that getPushMessageList later reads.
                            if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
                                SpUtils.putValueToSp(mContext, "selected_city_code", model.getmSiteId());
                            }
                            //存储用户
                            AccountsDbAdapter.getInstance(mContext).insertOrUpdateProfile(mContext, model);
                            // The profile is already saved by this point, so even onFailed(5555)
                            // for a blank or "null" nickname leaves the fetched data stored
                            // locally.
                            if (null != cb) {
                                if (model.getmNickname() != null && !model.getmNickname().isEmpty()
                                        && !model.getmNickname().equalsIgnoreCase("null")) {
                                    cb.onSuccess();
                                } else {
                                    cb.onFailed(5555);
                                }
                            }
                        }
                    } else {
                        // rtnCode is turned into an int, so "000123" arrives as 123 and leading
                        // zeros are lost; Integer.parseInt throws NumberFormatException for
                        // non-numeric text.
                        cb.onFailed(Integer.parseInt(rtnCode));
                    }
                } else {
                    cb.onFailed(status);
                }
            }
        });
    }

    /**
     * Maps the profile body's lowercase keys onto a UserModel; each missing key becomes "" through
     * optString.
     */
    private UserModel parseUserModel(JSONObject citysjson) {
        UserModel userModel = new UserModel();
        userModel.setmBirthday(citysjson.optString("birthday"));
        userModel.setmEmail(citysjson.optString("email"));
        userModel.setmEmailisbound(citysjson.optString("emailisbound"));
        userModel.setmHeaderPhotoUrl(citysjson.optString("headphotourl"));
        userModel.setmIdCardCode(citysjson.optString("idcardcode"));
        userModel.setmIsfirstlogin(citysjson.optString("isfirstlogin"));
        userModel.setmLevel(citysjson.optString("level"));
        userModel.setmLogin(citysjson.optString("login"));
        String mobileNum = citysjson.optString("mobilenum");
        String mobilesBound = citysjson.optString("mobileisbound");

        // A mobile number starting with '2' is blanked together with its bound flag, so for
        // example "2123" is stored as "" with mobileisbound also "".
        if (mobileNum != null && (mobileNum.length() > 0) && (mobileNum.charAt(0) == '2')) {
            mobileNum = "";
            mobilesBound = "";
        }
        userModel.setmMobileNum(mobileNum);
        userModel.setmMobilesBound(mobilesBound);
        userModel.setmNickname(citysjson.optString("nickname"));
        userModel.setmSex(citysjson.optString("sex"));
        userModel.setmSiteId(citysjson.optString("siteid"));
        userModel.setRole(citysjson.optString("role"));
        userModel.setmUserid(citysjson.optString("userid"));
        userModel.setmName(citysjson.optString("name"));
        return userModel;
    }

    /**
     * 实名认证
     */
    public void verifyRealName(String fpicture, String bpicture, String cpicture, String siteid, String idCardCode, String name, String accessTicket, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        // Sends real-name verification with front and back pictures, site, ID number and name;
        // HEADPHOTO is added only when cpicture is non-null.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("BPICTURE", bpicture);
        params.put("FPICTURE", fpicture);
        if (null != cpicture)
            params.put("HEADPHOTO", cpicture);
        params.put("APPLYSITEID", siteid);
        params.put("IDCARDCODE", idCardCode);
        params.put("NAME", name);
        // The access ticket travels in a separate header set, passed as the last argument to the
        // agent.
        ContentValues headparams = new ContentValues(1);
        headparams.put("current_access_ticket", accessTicket);
        mUserAgent.verifyRealName(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                        cb.onFailed(rtnCode);
                    } else {
                        if (null != cb) {
                            // On success the locally active account is reloaded, its level set to
                            // "0201" and saved again, so local data reflects the new level without
                            // fetching the profile again.
                            UserModel temp = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
                            temp.setmLevel("0201");
                            AccountsDbAdapter.getInstance(mContext).insertOrUpdateProfile(mContext, temp);
                            cb.onSuccess("");
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        }, headparams);
    }

    /**
     * Uploads a Base64 head photo using the caller's ticket. A null or empty string fails with 702
     * at once, before any request is made.
     */
    public void updatePhotoByBase64(String UserId, String base64Str, final UserOperationCallback cb, String accessTicket) {
        if (base64Str == null || base64Str.isEmpty()) {
            if (null != cb) {
                cb.onFailed(702);
            }
            return;
        }

        final String accessTicket1 = accessTicket;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("HEADPHOTO", base64Str);
        ContentValues headparams = new ContentValues();
        headparams.put("current_access_ticket", accessTicket1);
        mUserAgent.updatePhotoByBase64(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        if (null != cb) {
                            cb.onSuccess();
                        }
                    } else {
                        // Reached only with status 200, so a server-side rejection arrives as
                        // onFailed(200).
                        cb.onFailed(status);
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(status);
                    }
                }
            }
        }, headparams);
    }

    /**
     * Sends the caller's parameter map unchanged, so the caller chooses which profile fields to
     * change; success is only signalled, not returned.
     */
    public void changeUserInfo(HashMap<String, Object> params, final UserOperationCallback cb, String accessTicket) {
        final String accessTicket1 = accessTicket;
        ContentValues headparams = new ContentValues();
        headparams.put("current_access_ticket", accessTicket1);
        mUserAgent.changeUserInfo(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        if (null != cb) {
                            cb.onSuccess();
                        }
                    } else {
                        if (null != cb) {
                            cb.onFailed(status);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(status);
                    }
                }
            }
        }, headparams);
    }

    /**
     * Callback used by the newAgen delete requests: the int onFailed carries an HTTP status or a
     * parse error, the String onFailed carries rtnCode and rtnMsg.
     */
    public interface UserProxyCallback {
        void onSuccess();

        void onSuccess(Object results);

        void onFailed(int operCode, String errorCode);

        void onFailed(String operCode, String errorCode);
    }

    /**
     * Callback used by the ticket-returning logins and many simple requests; the success string is
     * a ticket, a raw body, or "" when there is nothing to return.
     */
    public interface VertifyLoginCallback {
        void onSuccess(String result);

        void onFailed(String result);
    }

    /**
     * Registration and identity-check callback; onSuccess receives the body string.
     */
    public interface VertifyRegistCallback {
        void onSuccess(Object result);

        void onFailed(String result);
    }

    /**
     * Phone-binding callback: onSuccess(true) for bound, onSuccess(false) for the "000001" case in
     * updatePhoneNum, onFailed for other errors.
     */
    public interface BindPhoneNumCallback {
        void onSuccess(boolean result);

        void onFailed(String result);
    }


    /**
     * Plain success-or-code callback, shared by getCaptcha and getCityList.
     */
    public interface getCaptchaCallback {
        void onSuccess();

        void onFailed(int result);
    }

    /**
     * Boolean result of a verification-code check, with integer failure codes such as 999999 and
     * 0.
     */
    public interface vertifyCaptchaCallback {
        void onSuccess(boolean result);

        void onFailed(int result);
    }

    /**
     * Reports whether a number is registered, with integer failure codes.
     */
    public interface VertifyPhoneNumCallback {
        void onSuccess(boolean result);

        void onFailed(int result);
    }

    /**
     * Plain success-or-code callback for profile, photo, user-info and ticket-cancel requests.
     */
    public interface UserOperationCallback {
        void onSuccess();

        void onFailed(int result);
    }


    public interface HomeAdCallback {
        void onSuccess(String result);

        void onFailed(int result);
    }


    /**
     * Delivers the parsed app list, which may be null.
     */
    public interface GetApplistCallback {
        void onSuccess(List<AppModel> appList);

        void onFailed(int result);
    }


    /**
     * Password-change callback; onFailed receives a message, an rtnCode, or an HTTP status as text
     * depending on the method.
     */
    public interface UserModifyPswCallback {
        void onSuccess();

        void onFailed(String message);
    }


    /**
     * Binds a new phone number with a verification code. The ticket comes from shared preferences,
     * so it is whichever ticket the last successful login stored. "000000" gives true, "000001"
     * gives false, and other codes are passed as rtnCode.
     */
    public void updatePhoneNum(String phoneNum, String code, final BindPhoneNumCallback cb) {
        final ContentValues headparams = new ContentValues();
        final String accessTicket1 = SpUtils.getStringToSp(mContext, "current_access_ticket");
        headparams.put("current_access_ticket", accessTicket1);
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(702));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("MOBILENUM", phoneNum);
        params.put("CODE", code);
        mUserAgent.updatePhoneNum(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        if (null != cb) {
                            cb.onSuccess(true);
                        }
                    } else if (rtnCode.equals("000001")) {
                        if (cb != null) {
                            cb.onSuccess(false);
                        }
                    } else {
                        if (null != cb) {
                            cb.onFailed(rtnCode);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        }, headparams);
    }


    /**
     * Overload that also sends a password and uses the BindPhoneNum request. Unlike the
     * two-argument version it has no false outcome: every non-success code reports head.rtnMsg.
     */
    public void updatePhoneNum(String phoneNum, String code, String psw, final BindPhoneNumCallback cb) {
        final ContentValues headparams = new ContentValues();
        final String accessTicket1 = SpUtils.getStringToSp(mContext, "current_access_ticket");
        headparams.put("current_access_ticket", accessTicket1);
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null) {
                cb.onFailed(Integer.toString(702));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("MOBILENUM", phoneNum);
        params.put("CODE", code);
        params.put("PASSWORD", psw);
        mUserAgent.BindPhoneNum(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    String rtnMsg = jsonObj.optJSONObject("head").optString("rtnMsg");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        if (null != cb) {
                            cb.onSuccess(true);
                        }
                    } else {
                        if (null != cb) {
                            cb.onFailed(rtnMsg);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        }, headparams);
    }

    /**
     * Cancels an access ticket using the caller's parameter map. A server rejection reports 0 and
     * a transport failure reports the HTTP status.
     */
    public void cancelAccessTicket(HashMap<String, Object> params, final UserOperationCallback cb) {
        mUserAgent.cancelAccessTicket(params, new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        if (null != cb) {
                            cb.onSuccess();
                        }
                    } else {
                        if (null != cb) {
                            cb.onFailed(0);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(status);
                    }
                }
            }
        });
    }


    /**
     * 意见反馈
     */
    public void publishFeedback(String content, String contact, String cityId, String accessTicket, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("content", content);
        if (!accessTicket.isEmpty()) {
            params.put("contact", contact);
        }

        // The city id is sent as areaCode, and the ticket is sent in the header set.
        params.put("areaCode", cityId);
        ContentValues headparams = new ContentValues(1);
        headparams.put("current_access_ticket", accessTicket);
        mUserAgent.publishFeedback(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                        cb.onFailed(rtnCode);
                    } else {
                        if (null != cb) {
                            cb.onSuccess("");
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        }, headparams);
    }

    /**
     * Fetches one page of feedback for an area. On success the callback receives the raw body
     * string.
     */
    public void getFeedbackList(String areaCode, String curPage, String pageSize, String accessTicket, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("areaCode", areaCode);
        params.put("curPage", curPage);
        params.put("pageSize", pageSize);
        ContentValues headparams = new ContentValues(1);
        headparams.put("current_access_ticket", accessTicket);
        mUserAgent.getFeedbackList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                        cb.onFailed(rtnCode);
                    } else {
                        String resultjson = jsonObj.optString("body");
                        // An empty body produces no callback at all, so callers waiting for a
                        // result must not rely on one arriving.
                        if (!resultjson.isEmpty()) {
                            if (null != cb) {
                                cb.onSuccess(resultjson);
                            }
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        }, headparams);
    }

    /**
     * Checks the password of the signed-in user, identified by the ticket in the header.
     */
    public void verifyPassword(String password, String accessTicket, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("PASSWORD", password);
        ContentValues headparams = new ContentValues(1);
        headparams.put("current_access_ticket", accessTicket);
        mUserAgent.verifyPassword(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                        cb.onFailed(rtnCode);
                    } else {
                        // A false or missing body is reported as onFailed("-1"), which keeps
                        // "wrong password" apart from server rtnCodes.
                        boolean result = jsonObj.optBoolean("body");
                        if (result) {
                            cb.onSuccess("");
                        } else {
                            cb.onFailed("-1");
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        }, headparams);
    }

    /**
     * Checks a phone number with the same result shape as verifyPassword: true gives
     * onSuccess(""), false or missing gives onFailed("-1").
     */
    public void verifyTelphoneNum(String phoneNum, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("MOBILENUM", phoneNum);
        mUserAgent.verifyTelphoneNum(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                        cb.onFailed(rtnCode);
                    } else {
                        boolean result = jsonObj.optBoolean("body");
                        if (result) {
                            cb.onSuccess("");
                        } else {
                            cb.onFailed("-1");
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        });
    }


    /**
     * Requests an SMS code with every field supplied by the caller. No request is sent when cb is
     * null; on success the callback receives null rather than "".
     */
    public void getSMSCode(String businessType, String mobileNum, String valid, String context, String senderId, String appId, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        if (cb != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("BUSINESSTYPE", businessType);
            params.put("MOBILENUM", mobileNum);
            params.put("VALID", valid);
            params.put("CONTEXT", context);
            params.put("senderId", senderId);
            params.put("appId", appId);
            mUserAgent.getSMSCode(params, new BaseAgent.AgentCallback() {
                @Override
                public void onObjectReceived(int status, JSONObject jsonObj) {
                    if (status == 200 && null != jsonObj) {
                        String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                        if (!rtnCode.equals("000000")) {
                            cb.onFailed(rtnCode);
                        } else {
                            cb.onSuccess(null);
                        }
                    } else {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            });
        }
    }

    /**
     * Fetches one page of favourites using the upper-case PAGE_NO and PAGE_SIZE keys. An empty
     * body on success produces no callback.
     */
    public void getCollectionList(String areaid, String imageflag, String pageNo, String pageSize, String accessTicket, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("areaid", areaid);
        params.put("imageflag", imageflag);
        params.put("PAGE_NO", pageNo);
        params.put("PAGE_SIZE", pageSize);
        ContentValues headparams = new ContentValues(1);
        headparams.put("current_access_ticket", accessTicket);
        mUserAgent.getCollectionList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                        cb.onFailed(rtnCode);
                    } else {
                        String resultjson = jsonObj.optString("body");
                        if (!resultjson.isEmpty()) {
                            cb.onSuccess(resultjson);
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        }, headparams);
    }

    /**
     * Adds a service to the favourites. Success needs both rtnCode "000000" and a body equal to
     * "SUCCESS" ignoring case; otherwise the callback gets "-1".
     */
    public void collectionService(String serviceid, String areaid, String accessTicket, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("serviceid", serviceid);
        params.put("areaid", areaid);
        ContentValues headparams = new ContentValues(1);
        headparams.put("current_access_ticket", accessTicket);
        mUserAgent.collectionService(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                        cb.onFailed(rtnCode);
                    } else {
                        String b = jsonObj.optString("body");
                        if (b.equalsIgnoreCase("SUCCESS")) {
                            cb.onSuccess("");
                        } else {
                            cb.onFailed("-1");
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        }, headparams);
    }

    /**
     * Removes a favourite, with the same "SUCCESS" body check and "-1" result as
     * collectionService.
     */
    public void cancelCollection(String serviceid, String areaid, String accessTicket, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("serviceid", serviceid);
        params.put("areaid", areaid);
        ContentValues headparams = new ContentValues(1);
        headparams.put("current_access_ticket", accessTicket);
        mUserAgent.cancelCollection(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                        cb.onFailed(rtnCode);
                    } else {
                        String b = jsonObj.optString("body");
                        if (b.equalsIgnoreCase("SUCCESS")) {
                            cb.onSuccess("");
                        } else {
                            cb.onFailed("-1");
                        }
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        }, headparams);
    }

    /**
     * Asks whether a service is in the favourites and passes the raw body string to onSuccess
     * without interpreting it.
     */
    public void isServiceCollected(String serviceid, String areaid, String accessTicket, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("serviceid", serviceid);
        params.put("areaid", areaid);
        ContentValues headparams = new ContentValues(1);
        headparams.put("current_access_ticket", accessTicket);
        mUserAgent.isServiceCollected(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equals("000000")) {
                        String b = jsonObj.optString("body");
                        cb.onSuccess(b);
                    } else {
                        cb.onFailed(rtnCode);
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        }, headparams);
    }

    /**
     * Registers the device for push with no ticket header and no caller callback.
     */
    public void uploadDeviceData(String userid, String devicecode, String devicetype, String mac, String systemversion) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        // On MIUI devices the user id is prefixed, so "42" is sent as "xiaomi_42".
        if (MIUIUtils.isMIUI(mContext)) {
            userid = "xiaomi_" + userid;
        }
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("userid", userid);
        params.put("devicecode", devicecode);
        params.put("devicetype", devicetype);
        params.put("mac", mac);
        params.put("systemversion", systemversion);
        // The device code is sent a second time as the push code.
        params.put("pushcode", devicecode);
        ContentValues headparams = null;
        mUserAgent.uploadDeviceData(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                    } else {
                    }
                } else {
                }
            }
        }, headparams);
    }

    /**
     * Clears the push registration for a user and device code, sending no ticket header.
     */
    public void clearPushCode(String userid, String devicecode) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("userid", userid);
        params.put("devicecode", devicecode);
        ContentValues headparams = null;
        mUserAgent.clearDeviceCode(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (!rtnCode.equals("000000")) {
                    } else {
                    }
                } else {
                }
            }
        }, headparams);
    }

    /**
     * Fetches one push message by id and passes the raw body string to onSuccess.
     */
    public void getPushMessage(String pushid, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("id", pushid);
        ContentValues headparams = null;
        mUserAgent.getPushMessage(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equals("000000")) {
                        String b = jsonObj.optString("body");
                        cb.onSuccess(b);
                    } else {
                        cb.onFailed(rtnCode);
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        }, headparams);
    }

    /**
     * Fetches push messages newer than a stored timestamp for the current city.
     */
    public void getPushMessageList(String userId, final VertifyLoginCallback cb) {
        if (null == mUserAgent) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("userId", userId);

        // The timestamp key is per user: user "u1" reads "u1get_message_list_timestamp".
        String createtime = SpUtils.getStringToSp(mContext, userId + "get_message_list_timestamp");
        if (createtime.isEmpty()) {
            createtime = "";
        }
        params.put("createTime", createtime);

        String cityCode = "";
        // The DEFAULT configuration always asks with "100000"; other configurations use the
        // selected city code, which getUserDetailInfo writes in SCHOOL mode.
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.DEFAULT) {
            cityCode = "100000";
        } else {
            cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
        }
        params.put("cityCode", cityCode);

        ContentValues headparams = null;
        mUserAgent.getPushMessageList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equals("000000")) {
                        String b = jsonObj.optString("body");
                        cb.onSuccess(b);
                    } else {
                        cb.onFailed(rtnCode);
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        }, headparams);
    }


    /**
     * Changes the password using the old one and the ticket header; there is no agent null check,
     * and a rejection passes rtnCode to onFailed.
     */
    public void resetLoginPassword(String oldpwd, String newpwd, String pwdstrength, String accessTicket, final UserModifyPswCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("OLDPWD", oldpwd);
        params.put("NEWPWD", newpwd);
        params.put("PWDSTRENGTH", pwdstrength);
        ContentValues headerparams = new ContentValues(1);
        headerparams.put("current_access_ticket", accessTicket);
        mUserAgent.resetLoginPassword(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && null != jsonObj) {
                    String rtnCode = jsonObj.optJSONObject("head").optString("rtnCode");
                    if (rtnCode.equals("000000")) {
                        cb.onSuccess();
                    } else {
                        cb.onFailed(rtnCode);
                    }
                } else {
                    if (null != cb) {
                        cb.onFailed(Integer.toString(status));
                    }
                }
            }
        }, headerparams);
    }


    /**
     * Pass-through: the caller's agent callback receives the raw status and JSON without any
     * rtnCode handling.
     */
    public void checkAppKey(String appkey, BaseAgent.AgentCallback cbmsg) {
        mUserAgent.checkAppKey(appkey, cbmsg);
    }


    /**
     * Pass-through permission check; interpreting the response is up to the caller.
     */
    public void checkAppPermission(String userid, String appname, String level, BaseAgent.AgentCallback cbmmsg) {
        mUserAgent.checkAppPermission(userid, appname, level, cbmmsg);
    }

    /**
     * Pass-through QR-code request; the callback receives the raw response.
     */
    public void getQRCode(String userid, String flag, BaseAgent.AgentCallback cbmsg) {
        mUserAgent.getQRCode(userid, flag, cbmsg);
    }

    /**
     * Pass-through payment-status query for a QR code and barcode.
     */
    public void queryPayStatus(String qrcode, String barcode, BaseAgent.AgentCallback cbmsg) {
        mUserAgent.queryPayStatus(qrcode, barcode, cbmsg);
    }

    /**
     * Pass-through authorisation request with the same arguments as checkAppPermission.
     */
    public void AppAuthorization(String userid, String appname, String level, BaseAgent.AgentCallback cbmsg) {
        mUserAgent.AppAuthorization(userid, appname, level, cbmsg);
    }

    /**
     * Builds {"location":{"longitude","latitude"},"userId","timestamp"} and sends it as a JSON
     * string. A JSONException, for instance from a non-finite coordinate, is only printed, and the
     * request is still sent with whatever fields were added before it.
     */
    public void UploadLocation(Double longitude, Double latitude, String userId, long timestamp, BaseAgent.AgentCallback cb) {
        JSONObject bodyjson = new JSONObject();
        JSONObject locationjson = new JSONObject();
        try {
            locationjson.put("longitude", longitude);
            locationjson.put("latitude", latitude);
            bodyjson.put("location", locationjson);
            bodyjson.put("userId", userId);
            bodyjson.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mUserAgent.UploadLocation(bodyjson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) bodyjson)
                : bodyjson.toString(), cb);
    }

    /**
     * 删除第三方订单（newAgen 订单接口）；成功时 onSuccess(body)，body 为空时传 ""。
     */
    public void deleteOrderList(String orderId, String source, final UserProxyCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        params.put("source", source);
        // A new newAgen agent is created per call, and ticketHeader reads the stored ticket at
        // call time, so a ticket that changes between calls is picked up.
        new com.zalneno.smw.serveragent.newAgen.UserAgent().deleteOrder(params, newAgenCallback(cb), ticketHeader());
    }

    /**
     * 删除优惠券；account 为当前用户。
     */
    public void deleteQuan(String cpNum, String account, final UserProxyCallback cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cpNum", cpNum);
        params.put("account", account);
        // Same request path as deleteOrderList: fresh agent, shared response handling, ticket read
        // at call time.
        new com.zalneno.smw.serveragent.newAgen.UserAgent().deleteQuan(params, newAgenCallback(cb), ticketHeader());
    }

    /**
     * Wraps the ticket currently stored in preferences in a one-entry header set.
     */
    private ContentValues ticketHeader() {
        ContentValues headparams = new ContentValues(1);
        headparams.put("current_access_ticket", SpUtils.getStringToSp(mContext, "current_access_ticket"));
        return headparams;
    }

    /** {head:{rtnCode,rtnMsg},body} 应答：000000 为成功，其他 rtnCode 为 onFailed(rtnCode, rtnMsg)，HTTP 出错为 onFailed(status, null) */
    private static com.zalneno.smw.serveragent.newAgen.BaseAgent.AgentCallback newAgenCallback(final UserProxyCallback cb) {
        // Handles the string response of the newAgen agent.
        // {"head":{"rtnCode":"000000"},"body":{"a":1}} gives onSuccess("{\"a\":1}"); a missing
        // head gives rtnCode "" and onFailed("", null); a non-200 status gives onFailed(status,
        // null); a null cb skips all of this.
        return (status, response) -> {
            if (cb == null) {
                return;
            }
            if (status != 200 || response == null) {
                cb.onFailed(status, null);
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                JSONObject head = json.optJSONObject("head");
                String rtnCode = head == null ? "" : head.optString("rtnCode");
                if ("000000".equals(rtnCode)) {
                    Object body = json.opt("body");
                    // A missing body or a JSON null body both become "", so onSuccess never
                    // receives null here.
                    cb.onSuccess(body == null || body == JSONObject.NULL ? "" : body.toString());
                } else {
                    cb.onFailed(rtnCode, head == null ? null : head.optString("rtnMsg"));
                }
            } catch (JSONException e) {
                // Unparseable text arrives as onFailed with the HTTP status, normally 200 at this
                // point, and the parser message.
                cb.onFailed(status, e.getMessage());
            }
        };
    }
}
