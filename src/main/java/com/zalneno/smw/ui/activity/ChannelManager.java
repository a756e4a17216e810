/*
 * Keeps a process-wide cache of channel (tab) definitions fetched through ServiceProxy, refreshed
 * at most once per UPDATE_DEALY window. Callers pass a Handler to refreshData and, once
 * CHANNEL_REFRESH_DONE arrives, read the array through getData. That message is sent on cache
 * hits, successes and failures alike. parseChannelInfo picks the channel list for the city code
 * saved in SharedPreferences, sorts it, and stores it in SharedPreferences along with the raw
 * response.
 */
package com.zalneno.smw.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zalneno.smw.model.ChannelInformation;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面频道管理类
 *
 */
@NBSInstrumented
public class ChannelManager {

    /**
     * Handler message code for a finished refresh; it carries no data, so receivers must call
     * getData.
     */
    public static final int CHANNEL_REFRESH_DONE = -2222222;

    /**
     * Created lazily on the first getInstance call.
     */
    private static ChannelManager instance;
    /**
     * 渠道信息
     */
    private ChannelInformation[] informations;

    /**
     * 8,640,000 ms, which is 8,640 s or 2.4 hours.
     */
    private static final long UPDATE_DEALY = 8640000l;
    /**
     * 上一次更新的时间，以ms为单位
     */
    private long lastUpdateTime;

	/**
	 * Private, so all access goes through getInstance.
	 */
	private ChannelManager() {

    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }

        return instance;
    }

    /**
     * Returns the cached array itself, or null before any successful parse.
     */
    public ChannelInformation[] getData() {
        return informations;
    }


	/**
	 * 刷新数据，缓存未过期且已有数据时直接通知完成
	 */
	public void refreshData(final Context context, final Handler handler) {
        long currentTime = System.currentTimeMillis();
        // Math.abs keeps a clock moved backwards inside the window too. Example: an update
        // 1,000,000 ms ago is under 8,640,000, so if data exists the message is sent at once
        // without a request.
        if (Math.abs(currentTime - lastUpdateTime) < UPDATE_DEALY
                && informations != null && informations.length > 0) {
            handler.sendEmptyMessage(CHANNEL_REFRESH_DONE);
        } else {
            ServiceProxy.getInstance(context).getChannelInfo("",
                    new ServiceProxy.ServiceCallback() {

                        @Override
                        public void onSuccess(String returnjson) {
                            Log.d("ChannelManager", "getChannelInfo:: onSuccess");
                            if (returnjson != null && !returnjson.isEmpty()) {
                                // A response with no matching city list yields null here, clearing
                                // the cache; the next refresh then fetches again because
                                // informations is null.
                                informations = parseChannelInfo(context, returnjson);

                                // The timestamp moves only when a non-empty response arrives;
                                // failures leave the previous data and time untouched.
                                lastUpdateTime = System.currentTimeMillis();

                            }
                            handler.sendEmptyMessage(CHANNEL_REFRESH_DONE);
                        }

                        @Override
                        public void onFailed(int status) {
                            // Status 310005 gets its own log message; in both branches the cache
                            // is unchanged and completion is still reported.
                            if (310005 == status) {
                                Log.e("ChannelManager", "城市ID为空");
                            } else {
                                Log.e("ChannelManager", "getChannelInfo:: onFailed");
                            }
                            handler.sendEmptyMessage(CHANNEL_REFRESH_DONE);
                        }
                    });
        }
    }

	/**
	 * 解析频道信息，并缓存到本地
	 *
	 */
    public static ChannelInformation[] parseChannelInfo(Context context, String returnjson) {

        try {
            // Invalid JSON throws JSONException, which is caught below and leads to a null result.
            JSONObject jsonstr = NBSJSONObjectInstrumentation.init(returnjson);
            if (jsonstr != null) {
                JSONArray bodystr = jsonstr.optJSONArray("body");
                if (bodystr != null) {
                    // Each body entry is searched for an array keyed by the selected city code;
                    // the first entry with a non-empty array is used, and later entries are never
                    // read.
                    for (int i = 0; i < bodystr.length(); i++) {
                        ChannelInformation[] channels;
                        JSONObject entityjson = bodystr.optJSONObject(i);

                        // The city code comes from preferences, so the result depends on whatever
                        // city was selected when parsing runs.
                        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                        JSONArray channeljson = entityjson.optJSONArray(cityId);
                        if (channeljson != null && channeljson.length() > 0) {
                            channels = new ChannelInformation[channeljson.length()];
                            for (int j = 0; j < channeljson.length(); j++) {
                                JSONObject itemjson = channeljson.optJSONObject(j);
                                ChannelInformation information = new ChannelInformation();
                                channels[j] = information;
                                information.tabName = itemjson.optString("tabName");
                                information.tabTitle = itemjson.optString("tabTitle");
                                // Numeric flags count as true for any non-zero value; missing keys
                                // give 0 and therefore false.
                                information.showMore = itemjson.optInt("showMore") != 0;
                                information.showSearch = itemjson.optInt("showSearch") != 0;
                                information.tabOrder = itemjson.optInt("tabOrder");
                                information.search = itemjson.optInt("search");
                                information.searchDes = itemjson.optString("searchDes");
                                information.type = itemjson.optInt("type");
                                information.h5Url = itemjson.optString("h5Url");
                                information.tabCode = itemjson.optInt("tabCode");
                                information.showEvaluation = itemjson.optInt("showEvaluation") != 0;
                                // Unlike the other flags, showNavigation is true only when the
                                // value reads as the string "1".
                                information.showNavigation = "1".equals(itemjson.optString("showNavigation"));
                                information.evaluationImg = itemjson.optString("evaluationImg");
                                information.evaluationUrl = itemjson.optString("evaluationUrl");
                                information.image1 = itemjson.optString("image1");
                                information.image2 = itemjson.optString("image2");
                            }
                            // Sorted by ChannelInformation's natural ordering, so the JSON order
                            // is not kept.
                            Arrays.sort(channels);

                            Gson gson = new Gson();
                            // Three values are persisted: the sorted channels as Gson JSON, the
                            // raw response, and a success flag.
                            SpUtils.putValueToSp(context, "sp_channel_name_new", gson.toJson(channels));
                            SpUtils.putValueToSp(context, "sp_dymanic_channel_name", returnjson);
                            SpUtils.putValueToSp(context, "get_dymanic_channel_name_ok", true);

                            return channels;
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }

        // Reached when the body is missing, no entry has channels for the city, or parsing fails.
        return null;
    }

}
