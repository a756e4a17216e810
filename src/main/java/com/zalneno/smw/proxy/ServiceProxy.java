/*
 * Sends the app's backend requests and reports each result through a callback. Every public method
 * builds a parameter map, and sometimes a header set holding an access ticket. It passes them to
 * the single ServiceAgent held by the shared instance and turns the agent's reply into
 * ServiceCallback.onSuccess with a string or onFailed with an integer code. Most replies must have
 * HTTP status 200, a JSON object, and a "rtnCode" of "000000" inside "head"; some methods forward
 * the whole JSON text, others only its "body" field. The warning, subscription and notice requests
 * build their own URL, and the agent replies to them without a head check. The ticket comes either
 * from the caller or from shared preferences under "current_access_ticket", and callers reach all
 * of this through getInstance.
 */
package com.zalneno.smw.proxy;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.ServiceAgent;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 服务代理
 * 
 */
public class ServiceProxy extends BaseProxy {

    /**
     * Log tag for the Log.d messages written when the agent is missing.
     */
    private static final String TAG = "ServiceProxy";

    // 本类的实例对象
    private static ServiceProxy sInstance;

    /**
     * Agent that performs every request; it is created in the constructor and not reassigned
     * anywhere in this class. Each public method still checks it for null and reports error code
     * 702 without sending anything.
     */
    private ServiceAgent mServiceAgent;

    /**
     * 获得本类的的实例对象
     * 
     * @param context
     *            上下文
     * @return {@link ServiceProxy}
     */
    public static synchronized ServiceProxy getInstance(Context context) {

        // 当前实例为空的时候
        if (sInstance == null) {

            // 创建一个本类实例
            sInstance = new ServiceProxy(context);
        }

        // The method is synchronized, so two threads making the first call cannot build two
        // instances. Only the context from the very first call reaches the constructor; contexts
        // passed on later calls are ignored.
        return sInstance;
    }

    /**
     * Overrides the base class hook with no work, because the constructor does all the setup this
     * class needs.
     */
    @Override
    protected void initialize() {

    }

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     */
    private ServiceProxy(Context context) {

        // mContext is not declared in this class, so it is inherited from BaseProxy. It is used
        // later to read the stored access ticket and to write the channel timestamp.
        super(context);

        // On a freshly built object the field is still null, so the agent is created here exactly
        // once for the single instance.
        if (null == mServiceAgent) {
            mServiceAgent = new ServiceAgent();
        }
    }

    /**
     * 获取首页频道广告列表
     * 
     * @param cityId
     *            城市id
     * @param positionId
     *            位置id
     * @param resolution
     *            分辨率
     * @param cb
     *            回调函数
     */
    public void getChannelAdList(String cityId, String positionId, String resolution, final ServiceCallback cb) {
        // Guard repeated at the top of every request method: with no agent, a non-null callback
        // gets 702, and the method returns before any parameters are built.
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        // Each of the three arguments is sent under its own key even when it is null or empty;
        // nothing here checks or drops a value.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cityId", cityId);
        params.put("positionId", positionId);
        params.put("resolution", resolution);
        // The agent answers asynchronously through this callback with the HTTP status and the
        // parsed JSON object. Callers must therefore expect the result later, not on return.
        mServiceAgent.getChannelAdList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                // A transport-level success needs both status 200 and a parsed object; anything
                // else falls to the onFailed(0) branch below.
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    // optString returns an empty string when "rtnCode" is absent, and an empty
                    // code does not match "000000", so the reply is treated as a failure.
                    String rtnCode = headObj.optString("rtnCode");
                    // The code is all digits, so ignoring case changes nothing; only an exact
                    // "000000" counts as business success.
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            // Hands the caller the entire reply, head included, serialized back to
                            // JSON text by the imported instrumentation helper.
                            cb.onSuccess(NBSJSONObjectInstrumentation.toString((JSONObject) jsonObj));
                        }
                    } else {
                        // Any non-success rtnCode is flattened to 999999, so the caller cannot see
                        // which business error the server returned.
                        cb.onFailed(999999);
                    }
                } else {
                    // Code 0 separates a transport failure (non-200 status or no object) from the
                    // 999999 business failure above.
                    cb.onFailed(0);
                }

            }
        });
    }

    /**
     * 获取精彩推荐数据
     * 
     * @param cityId
     *            城市id
     * @param cb
     *            回调函数
     */
    public void getChannelInfo(String cityId, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // An empty cityId leaves the key out, so the request then carries only the platform
        // marker.
        if (!cityId.isEmpty()) {
            params.put("cityId", cityId);
        }
        // The platform marker is fixed to "android" for this request and several others below.
        params.put("system", "android");
        mServiceAgent.getChannelInfo(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            // The current date string is saved to preferences under
                            // "last_channel_datetime_new" just before the data is delivered. The
                            // save happens only on success and only when a callback was given.
                            String currentdate = DateUtil.getCurrentDateStr();
                            SpUtils.putValueToSp(mContext, "last_channel_datetime_new", currentdate);
                            cb.onSuccess(NBSJSONObjectInstrumentation.toString((JSONObject) jsonObj));
                        }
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
     * 获得标签关注
     * 
     * @param deviceid
     *            设备号
     * @param cityId
     *            城市id
     * @param cb
     *            回调函数
     */
    public void getUserTags(String deviceid, String cityId, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        // The map stays null when cityId is empty, so the agent receives null rather than an empty
        // map and no device id is sent either.
        HashMap<String, Object> params = null;
        if (!cityId.isEmpty()) {
            params = new HashMap<String, Object>();
            params.put("DEVICE_ID", deviceid);
            params.put("AREA_ID", cityId);
        }
        mServiceAgent.getUserTags(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            // Only the "body" field is delivered, converted to text by optString;
                            // a missing body yields an empty string rather than a failure.
                            cb.onSuccess(jsonObj.optString("body"));
                        }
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
     * 关注标签
     * 
     * @param deviceid
     *            设备号
     * @param cityId
     *            城市id
     * @param tags
     *            标签集
     * @param cb
     *            回调函数
     */
    public void updateUserTags(String deviceid, String cityId, String tags, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        // Same rule as getUserTags: with an empty cityId, no device id, area or tags are sent,
        // because the whole map is left null.
        HashMap<String, Object> params = null;
        if (!cityId.isEmpty()) {
            params = new HashMap<String, Object>();
            params.put("DEVICE_ID", deviceid);
            params.put("AREA_ID", cityId);
            // The tags string is passed through unchanged under "LIKE_TYPE_IDS"; no splitting or
            // validation happens here.
            params.put("LIKE_TYPE_IDS", tags);
        }
        mServiceAgent.updateUserTags(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            // Unlike the two tag readers above, this update returns the whole
                            // reply text, not just "body".
                            cb.onSuccess(NBSJSONObjectInstrumentation.toString((JSONObject) jsonObj));
                        }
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
     * 获得标签列表
     * 
     * @param cityId
     *            城市id
     * @param cb
     *            回调函数
     */
    public void getTagList(String cityId, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        // The map is created only when there is an area to send; an empty cityId means the agent
        // gets null.
        HashMap<String, Object> params = null;
        if (!cityId.isEmpty()) {
            params = new HashMap<String, Object>();
            params.put("AREA_ID", cityId);
        }
        mServiceAgent.getTagList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            cb.onSuccess(jsonObj.optString("body"));
                        }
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
     * 获取服务列表
     * 
     * @param accessTicket
     *            accessTicket
     * @param positionCode
     *            位置id
     * @param areaId
     *            城市id
     * @param deviceid
     *            设备
     * @param cb
     *            回调函数
     */
    public void getServiceList(String accessTicket, String positionCode, String areaId, String deviceid, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        // The device id, area and position are always sent, together with the fixed platform
        // marker.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("positionCode", positionCode);
        params.put("areaId", areaId);
        params.put("deviceid", deviceid);
        params.put("system", "android");

        // The header set stays null unless the caller supplies a non-empty ticket; a ContentValues
        // of capacity one holds just that ticket under "current_access_ticket".
        ContentValues headparams = null;
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headparams = new ContentValues(1);
            headparams.put("current_access_ticket", accessTicket);
        }
        // This agent call takes the header set as a trailing argument after the callback, which is
        // how the ticket reaches the request.
        mServiceAgent.getServiceList(params, new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            cb.onSuccess(NBSJSONObjectInstrumentation.toString((JSONObject) jsonObj));
                        }
                    } else {
                        cb.onFailed(999999);
                    }
                } else {
                    cb.onFailed(0);
                }

            }
        }, headparams);
    }

    /**
     * 按分组获取服务列表
     * 
     * @param groupId
     *            分组ID
     * @param cb
     *            回调函数
     */
    public void getServiceListByGroupID(String groupId, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        // Only the group id is sent; there is no area, ticket or platform marker for this request.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        mServiceAgent.getServiceListByGroupID(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            cb.onSuccess(NBSJSONObjectInstrumentation.toString((JSONObject) jsonObj));
                        }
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
     * 获取更多页服务列表
     * 
     * @param positionCode
     *            位置码
     * @param cityCode
     *            城市码
     * @param cb
     *            回调函数
     */
    public void getMoreServiceList(String positionCode, String cityCode, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        // This request names the city "cityCode", where the other service-list requests use
        // "areaId".
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("positionCode", positionCode);
        params.put("cityCode", cityCode);
        mServiceAgent.getMoreServiceList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            cb.onSuccess(NBSJSONObjectInstrumentation.toString((JSONObject) jsonObj));
                        }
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
     * 获取推荐数据
     * 
     * @param areaCode
     *            区域码
     * @param pageSize
     *            每页条数
     * @param cb
     *            回调函数
     */
    public void getRecommond(String areaCode, String pageSize, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        // The capacity of two matches the two entries put below.
        HashMap<String, Object> params = new HashMap<String, Object>(2);
        params.put("areaCode", areaCode);
        params.put("pageSize", pageSize);
        mServiceAgent.getRecommond(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            // Delivers just the "body" field as text, which may be empty if the
                            // field is missing.
                            cb.onSuccess(jsonObj.optString("body"));
                        }
                    } else {
                        // Unlike most methods, the server's own code is passed on as a number: for
                        // example, "000123" is parsed to 123, so leading zeros are lost.
                        cb.onFailed(Integer.parseInt(rtnCode));
                    }
                } else {
                    cb.onFailed(0);
                }

            }
        });
    }

    /**
     * 获取推荐服务
     * 
     * @param areaCode
     *            区域码
     * @param imageFlag
     *            图片标识
     * @param cb
     *            回调函数
     */
    public void recommondService(String areaCode, String imageFlag, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        // Same shape as getRecommond, with an image flag in place of the page size.
        HashMap<String, Object> params = new HashMap<String, Object>(2);
        params.put("areaCode", areaCode);
        params.put("imageFlag", imageFlag);
        mServiceAgent.recommondService(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            cb.onSuccess(jsonObj.optString("body"));
                        }
                    } else {
                        // The server's rtnCode is parsed and forwarded, as in getRecommond.
                        cb.onFailed(Integer.parseInt(rtnCode));
                    }
                } else {
                    cb.onFailed(0);
                }

            }
        });
    }

    /**
     * 搜索服务
     * 
     * @param searchInfo
     *            搜索内容
     * @param areaCode
     *            区域码
     * @param imageFlag
     *            图片标识
     * @param cb
     *            回调函数
     */
    public void searchService(String searchInfo, String areaCode, String imageFlag, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        // Three entries go into a map sized for four; the size is only an initial capacity and
        // does not limit the entries.
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("searchInfo", searchInfo);
        params.put("areaCode", areaCode);
        params.put("imageFlag", imageFlag);

        mServiceAgent.searchService(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            cb.onSuccess(jsonObj.optString("body"));
                        }
                    } else {
                        // Forwards the parsed server code, so a caller may receive any integer
                        // value here, not only the fixed 0 or 999999 used elsewhere.
                        cb.onFailed(Integer.parseInt(rtnCode));
                    }
                } else {
                    cb.onFailed(0);
                }

            }
        });
    }

    /**
     * 获取新搜索结果数据
     * 
     * @param accessTicket
     *            accessTicket
     * @param searchInfo
     *            搜索内容
     * @param areaCode
     *            区域码
     * @param imageFlag
     *            图片标识
     * @param cb
     *            回调函数
     */
    public void newSearchService(String accessTicket,
                                 String searchInfo,
                                 String areaCode,
                                 String imageFlag,
                                 final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("searchInfo", searchInfo);
        params.put("areaCode", areaCode);
        params.put("imageFlag", imageFlag);
        // channelShow is fixed to "2" for this search and for VoiceSearchService; the caller
        // cannot change it.
        params.put("channelShow", "2");
        ContentValues headparams = null;
        // The ticket header is added only for a non-null, non-empty ticket; otherwise headparams
        // stays null.
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headparams = new ContentValues(1);
            headparams.put("current_access_ticket", accessTicket);
        }
        // Like getServiceList, this agent call carries the optional header set after the callback.
        mServiceAgent.newSearchService(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            cb.onSuccess(jsonObj.optString("body"));
                        }
                    } else {
                        cb.onFailed(Integer.parseInt(rtnCode));
                    }
                } else {
                    cb.onFailed(0);
                }

            }
        }, headparams);
    }

    /**
     * 获取语音搜索结果数据
     * 
     * @param accessTicket
     *            accessTicket
     * @param searchInfo
     *            搜索内容
     * @param areaCode
     *            区域码
     * @param imageFlag
     *            图片标识
     * @param cb
     *            回调函数
     */
    public void VoiceSearchService(String accessTicket,
                                   String searchInfo,
                                   String areaCode,
                                   String imageFlag,
                                   final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        // The parameters and header handling are the same as in newSearchService; only the agent
        // method called below differs.
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("searchInfo", searchInfo);
        params.put("areaCode", areaCode);
        params.put("imageFlag", imageFlag);
        params.put("channelShow", "2");
        ContentValues headparams = null;
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headparams = new ContentValues(1);
            headparams.put("current_access_ticket", accessTicket);
        }
        mServiceAgent.VoiceSearchService(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            cb.onSuccess(jsonObj.optString("body"));
                        }
                    } else {
                        // Failure reporting matches newSearchService: the server's rtnCode is
                        // parsed and forwarded as the error code.
                        cb.onFailed(Integer.parseInt(rtnCode));
                    }
                } else {
                    cb.onFailed(0);
                }

            }
        }, headparams);
    }

    /**
     * 获取UGC排行列表
     * 
     * @param pageIndex
     *            页码
     * @param pageSize
     *            每页条数
     * @param cb
     *            回调函数
     */
    public void getUGCRankList(String pageIndex, String pageSize, final ServiceCallback cb) {

        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }

        // Page index and size are passed as strings, exactly as given; this method does no paging
        // arithmetic.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        mServiceAgent.getUGCRankList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {

                if (status == 200 && null != jsonObj) {

                    JSONObject headObj = jsonObj.optJSONObject("head");

                    String rtnCode = headObj.optString("rtnCode");

                    if (rtnCode.equalsIgnoreCase("000000")) {

                        // Returns the full reply text, as getChannelAdList does.
                        if (null != cb)
                            cb.onSuccess(NBSJSONObjectInstrumentation.toString(jsonObj));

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
     * 获取UGC列表
     * 
     * @param pageIndex
     *            页码
     * @param pageSize
     *            每页条数
     * @param isHot
     *            是否热门
     * @param cb
     *            回调函数
     */
    public void getUGCList(String pageIndex, String pageSize, String isHot, final ServiceCallback cb) {

        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // isHot is sent as given, alongside the paging values.
        params.put("isHot", isHot);

        mServiceAgent.getUGCList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {

                if (status == 200 && null != jsonObj) {

                    JSONObject headObj = jsonObj.optJSONObject("head");

                    String rtnCode = headObj.optString("rtnCode");

                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (null != cb)
                            cb.onSuccess(NBSJSONObjectInstrumentation.toString((JSONObject) jsonObj));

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
     * 获取服务分类列表
     * 
     * @param positionCode
     *            服务栏目位置code
     * @param areaid
     *            大区
     * @param cb
     *            回调函数
     */
    public void getServiceCatList(String positionCode, String areaid, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("positionCode", positionCode);
        params.put("areaId", areaid);
        params.put("system", "android");
        ContentValues headparams = null;
        // Unlike getServiceList, the ticket is read from preferences here rather than taken from
        // the caller, so it is whatever was last stored under "current_access_ticket".
        String accessTicket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headparams = new ContentValues(1);
            headparams.put("current_access_ticket", accessTicket);
        }
        mServiceAgent.getServiceCatList(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        if (cb != null) {
                            // Delivers only the "body" text of a successful reply.
                            cb.onSuccess(jsonObj.optString("body"));
                        }
                    } else {
                        cb.onFailed(999999);
                    }
                } else {
                    cb.onFailed(0);
                }

            }
        }, headparams);
    }

    /**
     * 获得预警详细列表
     * 
     * @param channelId
     *            主类别id
     * @param cb
     *            回调函数
     */
    public void getWarningDesList(String channelId, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The request address is built here by appending the channel id and a fixed first page of
        // 100 entries. The agent therefore receives a finished URL instead of a parameter map.
        String url = "http://203.0.113.10/bjappcms/scityapp/contentList.jspx?channelId=" + channelId + "&pageNumber=0&pageSize=100";
        ContentValues headparams = null;
        // The stored ticket, if present, travels only as a header for this request.
        String accessTicket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headparams = new ContentValues(1);
            headparams.put("current_access_ticket", accessTicket);
        }
        // This agent call uses the string callback, so the reply is raw text and no "head" or
        // rtnCode check happens.
        mServiceAgent.getWarningDesList(url, new BaseAgent.AgentStringCallback() {
            @Override
            public void onObjectReceived(int status, String jsonObj) {
                if (status == 200 && jsonObj != null) {
                    if (cb != null) {
                        // Any 200 reply with non-null text is passed through unchanged, even if
                        // its content reports an error.
                        cb.onSuccess(jsonObj);
                    }
                } else {
                    cb.onFailed(0);
                }

            }
        }, headparams);
    }

    /**
     * 提交预警订阅
     * 
     * @param subIds
     *            订阅分类ids
     * @param userId
     *            用户id
     * @param cb
     *            回调函数
     */
    public void submitSelectDataClass(String subIds, String userId, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The URL comes from row 2 of ServerConfig.TONGZHI_DINGYUE_FENLEI, with the column picked
        // by the ordinal of ServerConfig.CURRENT_TYPE. The related subscription methods use rows 1
        // and 0 of the same table.
        String url = ServerConfig.TONGZHI_DINGYUE_FENLEI[2][ServerConfig.CURRENT_TYPE.ordinal()];
        ContentValues headparams = null;
        String accessTicket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        // The stored ticket goes into the body parameters as well as, when non-empty, the header;
        // if nothing is stored, the parameter value is whatever the preference read returned.
        params.put("accessTicket", accessTicket);
        params.put("userId", userId);
        params.put("subIds", subIds);
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headparams = new ContentValues(1);
            headparams.put("current_access_ticket", accessTicket);
        }
        // This agent call takes the URL, the callback, the headers and then the parameters, in
        // that order.
        mServiceAgent.tiJiaoYiJingDingYue(url, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                // Success here depends only on status 200 and a parsed object; the reply's own
                // head is not inspected.
                if (status == 200 && jsonObj != null) {
                    if (cb != null) {
                        cb.onSuccess(NBSJSONObjectInstrumentation.toString((JSONObject) jsonObj));
                    }
                } else {
                    cb.onFailed(0);
                }

            }
        }, headparams, params);
    }

    /**
     * 获得已订阅预警
     * 
     * @param userId
     *            用户id
     * @param cb
     *            回调函数
     */
    public void getYiJingDingYue(String userId, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Row 1 of the same table selects the address for reading existing subscriptions, with the
        // column again chosen by CURRENT_TYPE.
        String url = ServerConfig.TONGZHI_DINGYUE_FENLEI[1][ServerConfig.CURRENT_TYPE.ordinal()];
        ContentValues headparams = null;
        String accessTicket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        // As in submitSelectDataClass, the ticket is sent both as a parameter and, when non-empty,
        // as a header.
        params.put("accessTicket", accessTicket);
        params.put("userId", userId);
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headparams = new ContentValues(1);
            headparams.put("current_access_ticket", accessTicket);
        }
        mServiceAgent.getYiJingDingYue(url, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    if (cb != null) {
                        cb.onSuccess(NBSJSONObjectInstrumentation.toString((JSONObject) jsonObj));
                    }
                } else {
                    cb.onFailed(0);
                }

            }
        }, headparams, params);
    }

    /**
     * 获得预警订阅分类数据
     * 
     * @param cb
     *            回调函数
     */
    public void getSubscribeMessageData(final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Row 0 of the table gives the address for the subscription category data.
        String url = ServerConfig.TONGZHI_DINGYUE_FENLEI[0][ServerConfig.CURRENT_TYPE.ordinal()];
        ContentValues headparams = null;
        // Only the header carries the stored ticket here; no body parameters are passed to the
        // agent.
        String accessTicket = SpUtils.getStringToSp(mContext, "current_access_ticket");

        if (accessTicket != null && !accessTicket.isEmpty()) {
            headparams = new ContentValues(1);
            headparams.put("current_access_ticket", accessTicket);
        }
        mServiceAgent.getSubscribeMessageData(url, new BaseAgent.AgentStringCallback() {
            @Override
            public void onObjectReceived(int status, String jsonObj) {
                // Unlike most other methods, this callback does not read "head"; a 200 status with
                // a non-null body is forwarded to onSuccess as is.
                if (status == 200 && jsonObj != null) {
                    if (cb != null) {
                        cb.onSuccess(jsonObj);
                    }
                } else {
                    cb.onFailed(0);
                }
            }
        }, headparams);
    }

    /**
     * 获取重要通知列表
     * 
     * @param condition
     *            condition
     * @param cb
     *            回调函数
     */
    public void getNoticeList(String condition, String id, String idForOnce, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            Log.d(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Base address taken from ServerConfig.PRODUCTION_BEIJING_MESSAGE plus a fixed page path;
        // at most one query form is appended below.
        String url = ServerConfig.PRODUCTION_BEIJING_MESSAGE + "bjappcms/scity/getNotice2.jspx";
        // A non-empty condition wins: condition "a" with id "" gives "?condition=a&id=0". With an
        // empty condition and idForOnce "7", the query is "?idForOnce=7"; when both are empty, no
        // query is added.
        if (!condition.isEmpty()) {
            url += "?condition=" + condition + "&id=" + (id.isEmpty() ? "0" : id);
        }else if (!idForOnce.isEmpty()){
            url += "?idForOnce=" + idForOnce;
        }
        ContentValues headparams = null;
        String accessTicket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headparams = new ContentValues(1);
            headparams.put("current_access_ticket", accessTicket);
        }
        // The whole JSON reply is returned as text on status 200, without checking "head".
        mServiceAgent.getNoticeList(url, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    if (cb != null) {
                        cb.onSuccess(NBSJSONObjectInstrumentation.toString((JSONObject) jsonObj));
                    }
                } else {
                    cb.onFailed(0);
                }
            }
        }, headparams);
    }

    /**
     * 获取交通数据
     * 
     * @param areaId
     *            城市ID
     * @param cb
     *            回调函数
     */
    public void getTraffic(String accessTicket, String areaId, final ServiceCallback cb) {
        // Unlike the other guards, this one writes no log line before reporting 702.
        if (null == mServiceAgent) {
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("citycode", areaId);
        // A current time value from CommonUtil is sent with the city code, so each request carries
        // its own timestamp.
        params.put("currentTime", CommonUtil.getCurrentTime());
        ContentValues headparams = null;
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headparams = new ContentValues(1);
            headparams.put("current_access_ticket", accessTicket);
        }
        mServiceAgent.getTraffic(params, new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            // Delivers the "body" text when rtnCode is "000000".
                            cb.onSuccess(jsonObj.optString("body"));
                        }
                    } else {
                        cb.onFailed(999999);
                    }
                } else {
                    // Transport failures are reported as 999999 here, the same code as a business
                    // failure. The caller therefore cannot tell the two cases apart, unlike
                    // methods that use 0.
                    cb.onFailed(999999);
                }

            }
        }, headparams);
    }

    /**
     * 获取气温指数
     * 
     * @param areaId
     *            城市ID
     * @param cb
     *            回调函数
     */
    public void getTempera(String accessTicket, String areaId, final ServiceCallback cb) {
        Log.w(TAG, "getHomeServiceList is called");
        if (null == mServiceAgent) {
            Log.d(TAG, "getHomeServiceList is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Sends the area and platform marker; the ticket, when given, goes only in the header set
        // built below.
        params.put("areaId", areaId);
        params.put("system", "android");
        ContentValues headparams = null;
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headparams = new ContentValues(1);
            headparams.put("current_access_ticket", accessTicket);
        }
        mServiceAgent.getTempera(params, new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {

                        if (cb != null) {
                            // Only the body text is passed on.
                            cb.onSuccess(jsonObj.optString("body"));
                        }
                    } else {
                        cb.onFailed(999999);
                    }
                } else {
                    // As in getTraffic, both failure kinds share code 999999.
                    cb.onFailed(999999);
                }

            }
        }, headparams);
    }

    /**
     * 获取发现之旅列表
     * 
     * @param servicesIds
     *            servicesIds
     * @param areaId
     *            城市ID
     * @param pageNo
     *            pageNo
     * @param cb
     *            回调函数
     */
    public void getDiscoverList(String accessTicket, String servicesIds, String areaId, String pageNo, final ServiceCallback cb) {
        Log.w(TAG, "getHomeServiceList is called");
        if (null == mServiceAgent) {
            Log.d(TAG, "getHomeServiceList is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("areaId", areaId);
        // The service ids string is sent as given under "servicecodes".
        params.put("servicecodes", servicesIds);
        params.put("page_no", pageNo);
        // Page size is fixed at 20, so the caller controls only the page number.
        params.put("page_size", "20");
        params.put("system", "android");
        ContentValues headparams = null;
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headparams = new ContentValues(1);
            headparams.put("current_access_ticket", accessTicket);
        }
        mServiceAgent.getDisCoverList(params, new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        if (cb != null) {
                            // On success only the "body" text reaches the caller.
                            cb.onSuccess(jsonObj.optString("body"));
                        }
                    } else {
                        cb.onFailed(999999);
                    }
                } else {
                    cb.onFailed(999999);
                }

            }
        }, headparams);
    }

    /**
     * 点赞功能
     * 
     * @param businessid
     *            点赞业务ID
     * @param type
     *            类型
     * @param cb
     *            回调函数
     */
    public void doZan(String accessTicket, String businessid, String type, final ServiceCallback cb) {
        Log.w(TAG, "getHomeServiceList is called");
        if (null == mServiceAgent) {
            Log.d(TAG, "getHomeServiceList is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The business id and type identify what is liked; the fixed platform marker is added as
        // well.
        params.put("businessid", businessid);
        params.put("type", type);
        params.put("system", "android");
        ContentValues headparams = null;
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headparams = new ContentValues(1);
            headparams.put("current_access_ticket", accessTicket);
        }
        mServiceAgent.doZan(params, new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        if (cb != null) {
                            cb.onSuccess(jsonObj.optString("body"));
                        }
                    } else if (cb != null) {
                        cb.onFailed(999999);
                    }
                } else if (cb != null) {
                    cb.onFailed(999999);
                }

            }
        }, headparams);
    }

    /**
     * 收藏功能
     * 
     * @param businessid
     *            收藏业务ID
     * @param type
     *            类型
     * @param cb
     *            回调函数
     */
    public void doCollection(String accessTicket, String businessid, String type, final ServiceCallback cb) {
        Log.w(TAG, "getHomeServiceList is called");
        if (null == mServiceAgent) {
            Log.d(TAG, "getHomeServiceList is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Same parameters as doZan; only the agent method differs.
        params.put("businessid", businessid);
        params.put("type", type);
        params.put("system", "android");
        ContentValues headparams = null;
        if (accessTicket != null && !accessTicket.isEmpty()) {
            headparams = new ContentValues(1);
            headparams.put("current_access_ticket", accessTicket);
        }
        mServiceAgent.doCollection(params, new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        if (cb != null) {
                            cb.onSuccess(jsonObj.optString("body"));
                        }
                    } else {
                        // Failures of either kind are reported as 999999.
                        cb.onFailed(999999);
                    }
                } else {
                    cb.onFailed(999999);
                }

            }
        }, headparams);
    }

    /**
     * 获取服务信息
     * 
     * @param serviceId
     *            服务ID
     * @param cb
     *            回调函数
     */
    public void getServiceInfo(String serviceId, final ServiceCallback cb) {
        if (null == mServiceAgent) {
            LogUtil.logD(TAG, "ServiceAgent is null");
            if (cb != null)
                cb.onFailed(702);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The single id goes under the plural key "serviceids", with image flag fixed to "1".
        params.put("serviceids", serviceId);
        params.put("imageflag", "1");
        mServiceAgent.getServiceInfo(params, new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int status, JSONObject jsonObj) {
                if (status == 200 && jsonObj != null) {
                    JSONObject headObj = jsonObj.optJSONObject("head");
                    String rtnCode = headObj.optString("rtnCode");
                    if (rtnCode.equalsIgnoreCase("000000")) {
                        if (cb != null) {
                            cb.onSuccess(jsonObj.optString("body"));
                        }
                    } else {
                        // Here both business and transport failures are reported as 0.
                        cb.onFailed(0);
                    }
                } else {
                    cb.onFailed(0);
                }
            }
        });
    }

    /**
     * 服务接口的回调抽象
     * 
     * 
     */
    public static interface ServiceCallback {
        /**
         * Receives either the whole reply serialized as JSON text, just the "body" field as text,
         * or the raw response string, depending on which request method was called.
         */
        void onSuccess(String data);

        /**
         * Receives 702 when the agent is missing, 0 or 999999 for failed requests depending on the
         * method, or the parsed rtnCode for the recommendation and search requests.
         */
        void onFailed(int errCode);
    }
}
