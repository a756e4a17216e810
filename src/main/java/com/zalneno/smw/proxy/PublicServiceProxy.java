/*
 * Single shared front for weather and shopping requests: each method builds a small parameter map,
 * calls the matching PublicServiceAgent method and unwraps the reply in an anonymous
 * AgentCallback. The weather and shopping handlers other than getCurrentWeather accept a reply
 * only when the status is 200, the JSON exists and head.rtnCode equals "000000" exactly
 * (case-sensitive), then pass on the body. getCurrentWeather instead forwards the whole response.
 * getShoppingInfo decodes its body into a ShoppingResponse with a shared Gson, and
 * getFiveDaysWeatherInfos strips string-encoding characters from its body before returning it.
 */
package com.zalneno.smw.proxy;

import android.content.Context;
import android.util.Log;

import com.zalneno.smw.model.ShoppingResponse;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.PublicServiceAgent;
import com.zalneno.smw.utils.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class PublicServiceProxy extends BaseProxy {

    private static final String TAG = "PublicServiceProxy";

    private static PublicServiceProxy sInstance;

    /**
     * Lazily creates the single instance, so only the first caller's Context reaches the
     * constructor.
     */
    public synchronized static PublicServiceProxy getInstance(Context context) {
        if (sInstance == null)
            sInstance = new PublicServiceProxy(context);
        return sInstance;
    }

    private PublicServiceProxy(Context context) {
        super(context);
        if (mPublicServiceAgent == null)
            mPublicServiceAgent = new PublicServiceAgent();

    }

    @Override
    protected void initialize() {

    }

    private PublicServiceAgent mPublicServiceAgent;

    /**
     * Fetches weather for a district, sent under the siteid key. Success passes the body's JSON
     * text. A server failure or missing body passes head.rtnMsg to onFailed, while a transport
     * failure passes the status code as a string.
     */
    public void getWeatherInfo(String district, final GetWeatherInfoCallback cb) {
        if (mPublicServiceAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
            if (cb != null)
                cb.onFailed(Integer.toString(702));
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("siteid", district);
        mPublicServiceAgent.getWeatherInfo(params, new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int rtnCode, JSONObject jsonObj) {
                if (rtnCode == 200) {
                    if (jsonObj != null) {
                        String code = jsonObj.optJSONObject("head")
                                .optString("rtnCode");
                        String msg = jsonObj.optJSONObject("head").optString("rtnMsg");
                        Object obj = jsonObj.optJSONObject("body");

                        if (!code.equals("000000") || obj == null) {
                            if (cb != null)
                                cb.onFailed(msg);
                            return;
                        }
                        if (cb != null) {
                            cb.onSuccess(obj.toString());
                            LogUtil.log("PublicServiceProxy", obj.toString());
                        }
                    } else {
                        if (cb != null) {
                            cb.onFailed(Integer.toString(rtnCode));
                            LogUtil.log("PublicServiceProxy", rtnCode + "");
                        }
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(rtnCode));
                        LogUtil.log("PublicServiceProxy", rtnCode + "");
                    }
                }
            }
        });


    }

    /**
     * Decodes every getShoppingInfo body, and is shared across calls.
     */
    private final Gson gson = new Gson();

    /**
     * Returns immediately without sending anything when cb is null.
     */
    public void getShoppingInfo(String siteId, String showName, final DefaultGenericRequestCallback<ShoppingResponse> cb) {
        if (cb == null)
            return;

        HashMap<String, Object> params = new HashMap<String, Object>(4);
        // A null or empty siteId omits the siteid key entirely rather than sending an empty value.
        if (siteId != null && !siteId.isEmpty()) {
            params.put("siteid", siteId);
        }
        params.put("showName", showName);
        mPublicServiceAgent.getShoppingInfo(params, new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int rtnCode, JSONObject jsonObj) {
                if (rtnCode == 200) {
                    if (jsonObj != null) {
                        String code = jsonObj.optJSONObject("head").optString("rtnCode");
                        String msg = jsonObj.optJSONObject("head").optString("rtnMsg");
                        Object bodyObj = jsonObj.optJSONObject("body");

                        if (!code.equals("000000") || bodyObj == null) {
                            cb.onFail(code, msg);
                            return;
                        }
                        // The body is re-serialized with toString and decoded into
                        // ShoppingResponse. Server failures pass the code and message, while
                        // transport failures pass the status with an empty message.
                        cb.onSuccess(gson.fromJson(bodyObj.toString(), ShoppingResponse.class));
                        LogUtil.log("PublicServiceProxy", bodyObj.toString());
                    } else {
                        cb.onFail(Integer.toString(rtnCode), "");
                        LogUtil.log("PublicServiceProxy", rtnCode + "");
                    }
                } else {
                    cb.onFail(Integer.toString(rtnCode), "");
                    LogUtil.log("PublicServiceProxy", rtnCode + "");
                }
            }
        });

    }

    /**
     * A missing agent and a null cb both return silently, so the caller gets no callback in either
     * case.
     */
    public void getFiveDaysWeatherInfos(String district, final WeatherInfoCallback cb) {

        if (mPublicServiceAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        if (cb == null) {
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("siteid", district);

        mPublicServiceAgent.getFiveDaysWeatherInfos(params, new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int rtnCode, JSONObject jsonObj) {
                if (rtnCode == 200 && jsonObj != null) {
                    String code = jsonObj.optJSONObject("head").optString("rtnCode");
                    // Only the head code is reported on server failure, because rtnMsg is not read
                    // here.
                    if (!code.equals("000000")) {
                        cb.onFailed(code);
                        return;
                    }
                    // The body text may hold a JSON value that was itself encoded as a string, so
                    // the steps below strip that escaping. Example: {\"a\":\"[1]\"} loses each
                    // backslash to become {"a":"[1]"}, then the quote before [ goes, giving
                    // {"a":[1]"}, then the quote after ], giving {"a":[1]}.
                    String body = jsonObj.optString("body");

                    StringBuilder buf = new StringBuilder(body);
                    int oldLen = buf.length();
                    // delete the not normal escape character.
                    int idx = buf.indexOf("\\");
                    // Searching again from idx after each deletion also catches a backslash that
                    // slid into that position, so every backslash is removed, including doubled
                    // ones.
                    while (idx != -1) {
                        buf.deleteCharAt(idx);
                        idx = buf.indexOf("\\", idx);
                    }

                    // delete the object part of the '"' in header
                    idx = buf.indexOf("{");
                    // Only the first { that has a quote before it loses that quote, and the loop
                    // then stops.
                    while (idx != -1) {
                        if ((idx - 1 != -1) && (buf.charAt(idx - 1) == '"')) {
                            buf.deleteCharAt(idx - 1);
                            break;
                        }
                        idx = buf.indexOf("{", idx + 1);
                    }

                    // delete the object part of the '"' in footer
                    idx = buf.indexOf("}");
                    // Mirrors the step above: only the first } followed by a quote loses that
                    // quote, and the length check keeps charAt in range.
                    while (idx != -1) {
                        if ((idx + 1 != 0) && (idx + 1 < buf.length()) && (buf.charAt(idx + 1) == '"')) {
                            buf.deleteCharAt(idx + 1);
                            break;
                        }
                        idx = buf.indexOf("}", idx + 1);
                    }

                    // delete the array part of the '"' in header
                    idx = buf.indexOf("[");
                    // Only the first [ and the first ] in the buffer are examined for a
                    // neighbouring quote.
                    if ((idx - 1 >= 0) && (buf.charAt(idx - 1) == '"')) {
                        buf.deleteCharAt(idx - 1);
                    }

                    // delete the array part of the '"' in footer
                    idx = buf.indexOf("]");
                    if ((idx + 1 >= 0) && (idx + 1 < buf.length()) && (buf.charAt(idx + 1) == '"')) {
                        buf.deleteCharAt(idx + 1);
                    }

                    // Deletions only shorten the buffer, so an unchanged length means nothing was
                    // removed and the original string is kept.
                    if (oldLen != buf.length()) {
                        body = buf.toString();
                    }

                    // An empty body produces no callback at all.
                    if (!body.isEmpty()) {
                        cb.onSuccess(body);
                    }
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(rtnCode));
                    }
                }
            }
        });

    }

    /**
     * Sends district, lat and lon. Success is judged only by status 200 and a non-null reply, and
     * the whole response, head included, goes to onSuccess as JSON text.
     */
    public void getCurrentWeather(String district, String lat, String lon,
                                  final WeatherInfoCallback cb) {

        if (mPublicServiceAgent == null) {
            Log.d(TAG, "ProfileAgent is null");
            return;
        }

        if (cb == null) {
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("district", district);
        params.put("lat", lat);
        params.put("lon", lon);

        mPublicServiceAgent.getCurrentWeather(params, new BaseAgent.AgentCallback() {

            @Override
            public void onObjectReceived(int rtnCode, JSONObject jsonObj) {
                if (rtnCode == 200 && jsonObj != null) {
                    cb.onSuccess(jsonObj.toString());
                } else {
                    if (cb != null) {
                        cb.onFailed(Integer.toString(rtnCode));
                    }
                }
            }
        });

    }

    /**
     * onSuccess is typed Object, but getWeatherInfo passes a String. onFailed may receive a status
     * code, the server's rtnMsg, or "702" when the agent is missing.
     */
    public interface GetWeatherInfoCallback {
        public void onSuccess(Object res);

        public void onFailed(String rtnCode);
    }

    /**
     * Used by the five-day and current weather calls, where onFailed receives either head.rtnCode
     * or the transport status as a string.
     */
    public interface WeatherInfoCallback {
        public void onSuccess(String res);

        public void onFailed(String rtnCode);
    }


}
