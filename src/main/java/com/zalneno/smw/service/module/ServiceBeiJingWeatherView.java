/*
 * Shows a weather card with temperature, condition text and a remote icon from the item passed to
 * fillData, plus a line for today's traffic restriction. initViews binds the views, reads the
 * selected city code and then starts the restriction load. A per-city cached restriction list
 * stamped with today's date is shown at once, and a network fetch always follows. The JSON is
 * parsed into trafficLimits and a message to the handler makes loadTraffic(List) write the result
 * into tv_limit. Tapping the icon opens a web page in PluginActivity.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.TrafficLimitResponse;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gov.syderia.BeiJingServU.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@NBSInstrumented
public class ServiceBeiJingWeatherView extends AbsServiceView {

    /**
     * Last parsed restriction list, written by parseTraffic and read by the handler when message
     * 1000 arrives.
     */
    private List<TrafficLimitResponse> trafficLimits;
    private CacheHelper cacheHelper;
    /**
     * Stays true until an entry for the current weekday is found, which decides whether the "no
     * restriction today" text is shown.
     */
    private boolean nolimitFlag;
    private Gson gson;
    private ImageHandler handler;
    private String cityId;
    private ResUtil resUtil;

    /**
     * Name prefix for the restriction cache; the city code is appended, so each city keeps its own
     * entry.
     */
    private final String DFH_V6_CITYBANNER_CACHE = "dfh_v6_citybanner_cache";
    private final String WEATHER_CACHE_HELP = "weather_cache_help";
    private CacheHelper weatherCacheHelper;


    ImageView iv_weather;
    TextView tv_tempreture;
    TextView tv_weather;
    TextView tv_limit;

    /**
     * Both constructors call initViews after super, so the views, cache helpers and restriction
     * load are set up as soon as the object exists.
     */
    public ServiceBeiJingWeatherView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceBeiJingWeatherView(View root, String from) {
        super(root, from);
        initViews();
    }

    @Override
    public void fillData(Object itemData, int screenwidth) {
        // A null item leaves every view as it was.
        if (itemData != null) {
            ServiceWeatherView.Params params = (ServiceWeatherView.Params) itemData;

            tv_tempreture.setText(params.temperature+"℃");
            // Condition text over five characters is cut to its first four plus "...", so six
            // characters become four and an ellipsis; five or fewer are shown whole.
            if(!TextUtils.isEmpty(params.info1) && params.info1.length() >5){
                tv_weather.setText(params.info1.substring(0,4)+"...");
            }else {
                tv_weather.setText(params.info1);
            }


            // The icon file name comes straight from the item's weatherIocn value.
            String url = "http://203.0.113.10/beijing/smicon/"+params.weatherIocn+".png";
            // The background drawable is shown while loading and when the load fails;
            // DiskCacheStrategy.ALL keeps the image in Glide's disk cache.
            Glide.with(context).
                    load(url).
                    placeholder(R.drawable.bj_weather_bg).
                    error(R.drawable.bj_weather_bg).
                    fitCenter().
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(iv_weather);
        }
    }


    @Override
    public View getView() {
        return root;
    }

    @Override
    protected void initViews() {
        resUtil = ResUtil.getResofR(context);
        gson = new Gson();
        // The Handler is created on the thread running initViews, so its messages are handled on
        // that thread's looper.
        handler = new ImageHandler(new WeakReference<ServiceBeiJingWeatherView>(this));

        // A root passed in by the second constructor is reused; only a missing root is inflated.
        if (root == null) {
            root = View.inflate(context, resUtil.getLayout("weather_beijing_weather_view_layout"), null);
        }
        iv_weather = root.findViewById(ResUtil.getResofR(context).getId("iv_weather"));
        tv_tempreture = root.findViewById(ResUtil.getResofR(context).getId("tv_tempreture"));
        tv_weather = root.findViewById(ResUtil.getResofR(context).getId("tv_weather"));
        tv_limit = root.findViewById(ResUtil.getResofR(context).getId("tv_limit"));


        iv_weather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                toWeatherDetail();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The city code must be read before loadTraffic, because the cache keys and the request
        // both use it.
        getCacheCityData();
        loadTraffic();
    }

    private void getCacheCityData() {
        cityId = SpUtils.getStringToSp(context, "selected_city_code");
        cacheHelper = new CacheHelper(context, DFH_V6_CITYBANNER_CACHE + cityId);
        weatherCacheHelper = new CacheHelper(context, WEATHER_CACHE_HELP + cityId);

    }

    public void toWeatherDetail(){
        Intent intent = new Intent(context, PluginActivity.class);
        String url = "http://service.example/app/beijing/app50service/weather_bj/weather.html";
        if(ServerConfig.CURRENT_TYPE== ServerConfig.PROTYPE.INTEGRATION){
            url = "http://203.0.113.10/beijing/app5service/weather_bj/weather.html";
        }
        intent.putExtra("url",url);
        intent.putExtra("is_micro_topic",false);
        intent.putExtra("display_top_bar",true);
        intent.putExtra("is_hide_right",true);
        intent.putExtra("is_hide_collect",true);
        intent.putExtra("is_hide_comment",true);
        intent.putExtra("title","气象北京");
        intent.putExtra("shared_tag",false);
        context.startActivity(intent);
    }

    private void loadTraffic() {
        // Normally already set by getCacheCityData; this only covers a call where it was not.
        if(cacheHelper == null){
            cacheHelper = new CacheHelper(context, DFH_V6_CITYBANNER_CACHE + cityId);
        }
        // cached value is the yyyyMMdd date followed by the JSON
        String cacheTraffic = cacheHelper.getValue();
        // The cache is used only when its first eight characters equal today's yyyyMMdd, so an
        // entry from an earlier day is ignored; a value of that date plus "[{...}]" gives
        // "[{...}]" after substring(8).
        if (!TextUtils.isEmpty(cacheTraffic) && cacheTraffic.startsWith(getDateFlag())) {
            parseTraffic(cacheTraffic.substring(8));
            // The fresh data is fetched even after a cache hit, so the cached view is replaced
            // once the server answers.
            getTrafficServiceData();
        } else {
            getTrafficServiceData();
        }
    }


    private void getTrafficServiceData() {
        String accessTicket = SpUtils.getStringToSp(context, "current_access_ticket");
        ServiceProxy.getInstance(context).getTraffic(accessTicket, cityId, new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String returnjson) {
                if (!TextUtils.isEmpty(returnjson)) {
                    // Stores today's date in front of the JSON, in the form loadTraffic expects on
                    // the next start.
                    cacheHelper.setValue(getDateFlag() + returnjson);
                    parseTraffic(returnjson);
                }
            }

            @Override
            public void onFailed(int failedCode) {
            }

        });
    }


    @SuppressWarnings("unchecked")
    private void parseTraffic(String returnjson) {
        Type type = new TypeToken<ArrayList<TrafficLimitResponse>>() {
        }.getType();
        // Replaces trafficLimits with the parsed list.
        trafficLimits = (List<TrafficLimitResponse>) NBSGsonInstrumentation.fromJson(gson, returnjson, type);
        // The view update goes through the handler rather than being done here, so it runs on the
        // handler's thread.
        handler.sendEmptyMessage(1000);
    }


    private String getDateFlag() {
        // Formats with the device's default time zone, so the cached entry stops matching at local
        // midnight.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date());
    }

    /**
     * An empty or null list means no restriction today.
     */
    public void loadTraffic(List<TrafficLimitResponse> limitData) {
        if (limitData != null && limitData.size() != 0) {
            nolimitFlag = true;
            String cityId = SpUtils.getStringToSp(context, "selected_city_code");
            // Entries are checked only when the selected city code is "110000"; for any other city
            // a non-empty list still ends in the no-restriction text.
            if ("110000".equals(cityId)) {
                for (TrafficLimitResponse resp : limitData) {
                    // Only the first entry for the current weekday is shown; the loop stops there.
                    if (resp.isDayCurrentWk()) {
                        if (TextUtils.isDigitsOnly(resp.getEndNm()) || resp.getEndNm().contains("/")) {
                            tv_limit.setText("今日限行:" + resp.getEndNm());
                        } else {
                            tv_limit.setText("今日限行:" + resp.getEndNm());
                        }
                        nolimitFlag = false;
                        break;
                    }
                }
            }
            if (nolimitFlag) {
                tv_limit.setText("今日不限行");
            }
        } else {
            tv_limit.setText("今日不限行");
        }
    }

    private class ImageHandler extends Handler {
        private WeakReference<ServiceBeiJingWeatherView> weakReference;
        private volatile int currentItem = 0;

        protected ImageHandler(WeakReference<ServiceBeiJingWeatherView> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the view has been garbage collected the message is dropped.
            ServiceBeiJingWeatherView activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1000:
                        loadTraffic(trafficLimits);
                        break;
                }
            }
        }
    }
}
