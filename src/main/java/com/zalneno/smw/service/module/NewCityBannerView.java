/*
 * Builds a city header banner with a city label, search and voice entry points, and an
 * auto-scrolling ViewPager of ad pages plus an optional weather-and-traffic page. fillData loads
 * the group's background image, and updateUI splits the group's contents into ad views and one
 * weather slot. When a weather entry exists, building that page and loading traffic and weather
 * data go through ImageHandler messages on the main thread. Traffic and weather JSON are cached
 * per city behind a yyyyMMdd prefix, so a cached value is only reused on the same day. The same
 * handler drives autoplay: dragging and onPause stop it, and onResume and releasing a drag restart
 * it.
 */
package com.zalneno.smw.service.module;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.TrafficLimitResponse;
import com.zalneno.smw.model.WeatherInfoRESModel;
import com.zalneno.smw.proxy.PublicServiceProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.VoiceSearchActivity;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.views.PageViewLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import gov.syderia.BeiJingServU.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 重写城市的tab
 *
 */
@NBSInstrumented
public class NewCityBannerView extends AbsServiceView implements View.OnClickListener {
    // 地点
    private TextView tv_city;
    // 语音按钮
    private ImageView voice_bt;
    /**
     * Page indicator; its dot count, set from the number of contents entries, is also the real
     * page count the adapter works from.
     */
    private PageViewLayout pl_dots;
    private ViewPager vp_content;
    private ResUtil resUtil;
    private ViewPagerAdapter pagerAdapter;
    private ImageHandler handler;
    private LayoutInflater inflater;
    private CacheHelper cacheHelper, weatherCacheHelper;
    private LinearLayout ll_bg;
    private RelativeLayout start_search_panel;
    private DisplayImageOptions options;
    /**
     * Cache name prefixes; getCacheCityData appends the selected city code, so each city keeps its
     * own traffic and weather cache.
     */
    private final String DFH_V6_CITYBANNER_CACHE = "dfh_v6_citybanner_cache";
    private final String WEATHER_CACHE_HELP = "weather_cache_help";


    // 一些数据信息
    private List<QueryServiceGroupResponse.GroupResponse> adList;
    /**
     * Page views in display order; they are copied into pagerAdapter.viewList only when the
     * adapter is first attached.
     */
    private List<View> temVList;
    private NewCityWeatherView cityWeatherView;
    /**
     * Index of the weather entry within the group's contents, used to insert the weather page back
     * at that same slot.
     */
    private int weatherPostion = 0;
    private Gson gson;

    /**
     * Written by network callbacks or the cache readers, then read by the handler when it pushes
     * them into cityWeatherView.
     */
    private List<TrafficLimitResponse> trafficLimits;
    private WeatherInfoRESModel weatherModel;
    private String cityId, cityName;

    public NewCityBannerView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public NewCityBannerView(View root, String from) {
        super(root, from);
        initViews();
    }

    /**
     * When a root view was passed to the constructor it is reused; otherwise the banner layout is
     * inflated here.
     */
    @Override
    protected void initViews() {
        resUtil = ResUtil.getResofR(context);
        inflater = LayoutInflater.from(context);
        if (root == null)
            root = View.inflate(context, R.layout.new_view_city_banner, null);
        handler = new ImageHandler(new WeakReference<NewCityBannerView>(this));

        // Views are looked up through ResUtil by name, so the ids must exist under these names in
        // the inflated layout.
        voice_bt = (ImageView) root.findViewById(resUtil.getId("voice_bt"));
        tv_city = (TextView) root.findViewById(resUtil.getId("tv_city"));
        tv_city.setOnClickListener(this);
        pl_dots = (PageViewLayout) root.findViewById(resUtil.getId("pl_dots"));
        vp_content = (ViewPager) root.findViewById(resUtil.getId("vp_content"));

        start_search_panel = (RelativeLayout) root.findViewById(ResUtil.getResofR(context).getId("start_search_panel"));
        start_search_panel.setOnClickListener(this);
        voice_bt.setOnClickListener(this);

        ll_bg = (LinearLayout) root.findViewById(resUtil.getId("ll_bg"));
        // Runs after tv_city is bound because it writes the city label into it.
        getCacheCityData();
        adList = new ArrayList<>();
        temVList = new ArrayList<>();
        gson = new Gson();
        pagerAdapter = new ViewPagerAdapter();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置为RGB565比起默认的ARGB_8888要节省大量的内存
                .build();
    }

    /**
     * Opens PluginActivity on the given URL with a top bar and with the right button, collect,
     * comment and share tag all turned off through intent extras.
     */
    public void toPulginDetail(String url) {
        Intent intent = new Intent(context,
                PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_micro_topic", false);
        intent.putExtra("display_top_bar", true); // 显示顶部tab
        intent.putExtra("is_hide_right",
                true);
        intent.putExtra("is_hide_collect",
                true);
        intent.putExtra("is_hide_comment",
                true);
        intent.putExtra("shared_tag",
                false);
        context.startActivity(intent);
    }

    public void toVoiceSearch() {
        Intent intent = new Intent(context, VoiceSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reads the selected city from shared preferences and rebuilds both cache helpers for that
     * city. fillData calls this again, which recreates helpers that saveCache has cleared. A name
     * longer than three characters is shortened to its first two characters plus "...". For
     * example, a five-character name shows as two characters and an ellipsis.
     */
    private void getCacheCityData() {
        cityId = SpUtils.getStringToSp(context, "selected_city_code");
        cityName = SpUtils.getStringToSp(context, "selected_city_name");
        cacheHelper = new CacheHelper(context, DFH_V6_CITYBANNER_CACHE+cityId);
        weatherCacheHelper = new CacheHelper(context, WEATHER_CACHE_HELP+cityId);
        if(!TextUtils.isEmpty(cityName)){
            String city = cityName;
            if(cityName.length()> 3){
                city = cityName.substring(0,2)+ "...";
            }
            tv_city.setText(city);
        }
    }
    @Override
    public void fillData(Object data, int screenwidth) {
        getCacheCityData();
        final QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
        ImageLoader.getInstance().loadImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage, options, imageLoadingListener);
        // True when one entry in contents is the weather entry. In that case the adapter is
        // attached later by createWeatherAndLimitView through the handler.
        boolean loadTem = updateUI(item.contents);
        if(loadTem){
            LogUtil.logE("TAG","fillData:CREATE_WEATHER_AND_LIMIT");
            handler.sendEmptyMessage(ImageHandler.CREATE_WEATHER_AND_LIMIT);
        }else{
            LogUtil.logE("TAG","fillData:notifyWeather");
            // Without a weather page, the ad views go straight into the adapter, but only the
            // first time so the views are not added twice.
            if (vp_content.getAdapter() == null) {
                pagerAdapter.viewList.addAll(temVList);
                vp_content.setAdapter(pagerAdapter);
            }
            notifyWeather();
        }
    }

    /**
     * Applies the loaded group image as the background of ll_bg. Loading starts, failures and
     * cancellations are ignored, so the old background stays.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @SuppressWarnings("deprecation")
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // setBackground exists only from Jelly Bean, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                ll_bg.setBackgroundDrawable(new BitmapDrawable(context.getResources(), loadedImage));
            } else {
                ll_bg.setBackground(new BitmapDrawable(context.getResources(), loadedImage));
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };
    @Override
    public void refreshContent(ServiceViewManager svm, int location,
                               CachedGroupView.ServiceViewStyle data) {
    }

    /**
     * Walks contents once. The weather entry only records its index, and every other entry becomes
     * an ad page whose click opens its contentUrl through the view tag. The returned flag tells
     * fillData whether a weather page has to be built.
     */
    private boolean updateUI(List<QueryServiceGroupResponse.GroupResponse> contents) {
        boolean loadTemp = false;
        for (QueryServiceGroupResponse.GroupResponse response : contents) {
            // Entries are matched on a fixed weather URL prefix; an entry with an empty contentUrl
            // is always treated as an ad.
            if (!TextUtils.isEmpty(response.contentUrl) && response.contentUrl.startsWith("http://www.weather.com")) {
                weatherPostion = contents.indexOf(response);
                loadTemp = true;
            } else {
                adList.add(response);
            }
        }

        if (adList.size() > 0) {
            for (QueryServiceGroupResponse.GroupResponse response : adList) {
                View view = LayoutInflater.from(context).inflate(resUtil.getLayout("view_ad_weather"), vp_content, false);
                ImageView imageView = (ImageView) view.findViewById(resUtil.getId("iv_ad"));
                view.setLayoutParams(new ViewPager.LayoutParams());
                ImageLoader.getInstance().displayImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + response.contentImage, imageView);
                view.setTag(response);
                view.setOnClickListener(onClickListener);
                temVList.add(view);
            }
        }
        // The dot count is the full contents size, so it includes the weather slot even though
        // that page is only created later.
        pl_dots.setNum(contents.size());
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // The pager's positions are virtual (see getCount), so the dot index is reduced
                // modulo the dot count. For example, position 7 with 3 dots selects dot 1.
                pl_dots.setSelect(position % pl_dots.getSize());
                handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager dragging and 0 is idle: autoplay is paused while the user
                // drags and rescheduled one MSG_DELAY after release.
                switch (state) {
                    case 1:// 手势滑动
                        handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                        break;
                    case 0:// 释放
                        handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                        break;
                }
            }
        });
        return loadTemp;
    }


    /**
     * Today's date as eight digits (yyyyMMdd), written in front of cached JSON so the readers can
     * tell whether an entry is from today.
     */
    private String getDateFlag(){
        SimpleDateFormat formatter   =   new SimpleDateFormat("yyyyMMdd");
        Date curDate  =   new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }
    /**
     * The cache helper may have been cleared by saveCache, so it is rebuilt for the current city.
     * A same-day cached value is parsed at once after the 8-character stamp is stripped, and the
     * network request still runs in both branches to refresh it.
     */
    private void loadTraffic() {
        if(cacheHelper == null){
            cacheHelper = new CacheHelper(context, DFH_V6_CITYBANNER_CACHE+cityId);
        }
        String cacheTraffic = cacheHelper.getValue();
        if(TextUtils.isEmpty(cacheTraffic)||!cacheTraffic.startsWith(getDateFlag())){
            getTrafficServiceData();
        }else{
            parseTraffic(cacheTraffic.substring(8,cacheTraffic.length()));
            getTrafficServiceData();
        }
    }

    /**
     * On a non-empty response, stores the stamped JSON for today (when a helper exists) and parses
     * it. Failures leave any previously shown traffic data as it is.
     */
    private void getTrafficServiceData() {
        String accessTicket = SpUtils.getStringToSp(context, "current_access_ticket");
        ServiceProxy.getInstance(context).getTraffic(accessTicket, cityId, new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String returnjson) {
                if (!TextUtils.isEmpty(returnjson)) {
                    if (cacheHelper != null) {
                        cacheHelper.setValue(getDateFlag()+returnjson);
                    }
                    parseTraffic(returnjson);
                }
            }

            @Override
            public void onFailed(int status) {

            }
        });
    }

    /**
     * Parses a JSON array into traffic limits and hands display over to the handler, because the
     * weather view is updated only in UPDATE_TRAFFIC.
     */
    private void parseTraffic(String returnjson) {
        Type type = new TypeToken<ArrayList<TrafficLimitResponse>>() {
        }.getType();
        trafficLimits = gson.fromJson(returnjson, type);
        handler.sendEmptyMessage(ImageHandler.UPDATE_TRAFFIC);
    }

    /**
     * Offline, only a weather cache stamped with today is used; a stale or missing entry shows
     * nothing. Online, the request goes through a REAL_LOAD_TEMP message instead of being called
     * directly.
     */
    private void loadTemplatre() {
        if(!CommonUtil.isNetworkAvailable(context)){
            if(weatherCacheHelper!=null) {
                String weather = weatherCacheHelper.getValue();
                if (!TextUtils.isEmpty(weather)&& weather.startsWith(getDateFlag())) {
                    Type type = new TypeToken<WeatherInfoRESModel>() {
                    }.getType();
                    weatherModel = gson.fromJson(weather.substring(8,weather.length()), type);
                    handler.sendEmptyMessage(ImageHandler.UPDATE_WEATHER);
                }
            }

        }else{
            handler.sendEmptyMessage(ImageHandler.REAL_LOAD_TEMP);
        }
    }

    /**
     * Asks for the five-day forecast of the current city. A non-empty response is parsed into
     * weatherModel, cached with today's stamp and then displayed through UPDATE_WEATHER.
     */
    private void realRequestTemp() {
        PublicServiceProxy.getInstance(context).getFiveDaysWeatherInfos(cityId, new PublicServiceProxy.WeatherInfoCallback() {
            @Override
            public void onSuccess(String returnjson) {
                LogUtil.logE("TAG", "return:" + returnjson);
                if (!TextUtils.isEmpty(returnjson)) {
                    Type type = new TypeToken<WeatherInfoRESModel>() {
                    }.getType();
                    LogUtil.logE("TAG","handleMessage:TextUtils.isEmpty(returnjson)");
                    weatherModel = gson.fromJson(returnjson, type);
                    LogUtil.logE("TAG","handleMessage:TextUtils.isEmpty(returnjson)2");
                    LogUtil.logE("TAG","handleMessage:weatherCacheHelper.isEmpty(returnjson)2 = "+(weatherCacheHelper == null));
                    if(weatherCacheHelper != null) {
                        weatherCacheHelper.setValue(getDateFlag()+returnjson);
                    }
                    LogUtil.logE("TAG","realRequestTemp:"+ImageHandler.UPDATE_WEATHER);
                    handler.sendEmptyMessage(ImageHandler.UPDATE_WEATHER);
                }
            }

            // A failure queues REAL_LOAD_TEMP again after MSG_DELAY, which repeats the request.
            @Override
            public void onFailed(String error) {
                loadDefaultTemp();
            }
        });
    }

    private void loadDefaultTemp() {
        handler.sendEmptyMessageDelayed(ImageHandler.REAL_LOAD_TEMP, ImageHandler.MSG_DELAY);
    }

    /**
     * Only the first call builds the weather page: it inserts that page at weatherPostion, copies
     * all pages into the adapter and attaches it. For example, contents [ad, weather, ad] give
     * weatherPostion 1, and the two ad views become [ad, weather, ad]. Traffic and weather loading
     * start only on that first build.
     */
    private void createWeatherAndLimitView() {
        boolean loadFlag = false;
        if (cityWeatherView == null) {
            cityWeatherView = new NewCityWeatherView(context, vp_content);
            temVList.add(weatherPostion, cityWeatherView.getView());
            pagerAdapter.viewList.addAll(temVList);
            vp_content.setAdapter(pagerAdapter);
            loadFlag = true;
        }
        pagerAdapter.notifyDataSetChanged();

        if (loadFlag) {
            // 异步请求数据
            handler.sendEmptyMessage(ImageHandler.STEP_LOAD_TRAFFIC);
            // 请求天气数据
            loadTemplatre();
        }

    }

    /**
     * Autoplay is scheduled only when there is more than one page to rotate through.
     */
    private void notifyWeather() {
        if (temVList.size() > 1) {
            handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
        }
    }


    @Override
    public void onClick(View view) {
        // Clicks are told apart by resolved resource id. The city label and search panel go
        // through the hosting fragment only when it is an AbsServiceFragment.
        if (view.getId() == resUtil.getId("tv_city")) {
            if (fragment instanceof AbsServiceFragment) {
                ((AbsServiceFragment) fragment).toCityListFragment();
            }
        } else if (view.getId() == resUtil.getId("voice_bt")) {
            toVoiceSearch();
        } else if (view.getId() == resUtil.getId("start_search_panel")) {
            if (fragment instanceof AbsServiceFragment) {
                ((AbsServiceFragment) fragment).toSearchFragment();
            }
        }
    }


    // 用适配器的方式处理点击
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The tag is the GroupResponse set in updateUI, so only ad views carry this listener.
            QueryServiceGroupResponse.GroupResponse tg = (QueryServiceGroupResponse.GroupResponse) view.getTag();
            toPulginDetail(tg.contentUrl);
        }
    };

    /**
     * Pending caches are flushed first. All queued messages are then removed before the handler is
     * set to null, so no autoplay or load message runs on the torn-down view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        saveCache();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        cityWeatherView = null;
    }

    /**
     * Shows a small page set as a long strip: positions repeat the real pages, and the strip wraps
     * near its ends so paging seems endless.
     */
    class ViewPagerAdapter extends PagerAdapter {
        public List<View> viewList = new ArrayList<View>();
        private static final int COEFFICIENT = 10;

        public ViewPagerAdapter() {
        }

        /**
         * With more than one real page the strip is ten times longer, capped at Integer.MAX_VALUE.
         * For example, 3 pages give 30 positions, while 1 page gives exactly 1 and does not wrap.
         */
        @Override
        public int getCount() {
            long realDataCount = getCountOfVisual();
            if (realDataCount > 1) {
                realDataCount = getCountOfVisual() * COEFFICIENT;
                if (realDataCount > Integer.MAX_VALUE) {
                    realDataCount = Integer.MAX_VALUE;
                }
            }
            return (int) realDataCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Views are kept in viewList and reused, so nothing is removed here. instantiateItem
         * detaches a view from its old parent before adding it again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * After each update, landing on the first or last virtual position jumps back inside the
         * strip without animation. For example, with 3 pages, position 0 jumps to 3 and position
         * 29 jumps to 2.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            if (this.getCount() > 1) {
                int position = vp_content.getCurrentItem();
                if (position == 0) {
                    position = getCountOfVisual();
                    vp_content.setCurrentItem(position, false);
                    this.notifyDataSetChanged();
                } else if (position == this.getCount() - 1) {
                    position = getCountOfVisual() - 1;
                    vp_content.setCurrentItem(position, false);
                    this.notifyDataSetChanged();
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;

            // Maps a virtual position back to a real page. This relies on viewList holding as many
            // views as pl_dots has dots.
            position = position % getCountOfVisual();
            if (position < 0) {
                position = position + viewList.size();
            }
            v = viewList.get(position);

            ViewParent vp = v.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(v);
            }
            container.addView(v);
            return v;
        }

        public int getCountOfVisual() {
            return pl_dots.getSize();
        }

    }

    /**
     * Runs all UI updates on the main thread. It holds the banner through a weak reference and
     * drops messages once the banner is collected. currentItem tracks the pager position that
     * autoplay advances from.
     */
    private class ImageHandler extends Handler {
        protected static final int CREATE_WEATHER_AND_LIMIT = 6;
        protected static final int STEP_LOAD_TRAFFIC = 5;
        protected static final int UPDATE_TRAFFIC = 9;
        protected static final int UPDATE_WEATHER = 7;
        protected static final int REAL_LOAD_TEMP = 8;
        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        protected static final int MSG_PAGE_CHANGED = 4;
        protected static final long MSG_DELAY = 3500;
        private WeakReference<NewCityBannerView> weakReference;
        private volatile int currentItem = 0;

        protected ImageHandler(WeakReference<NewCityBannerView> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewCityBannerView activity = weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Removes any queued duplicate first so there is only one autoplay chain, then
                // advances one page and schedules the next step.
                case MSG_UPDATE_IMAGE:
                    if (handler.hasMessages(MSG_UPDATE_IMAGE)) {
                        handler.removeMessages(MSG_UPDATE_IMAGE);
                    }
                    currentItem++;
                    vp_content.setCurrentItem(currentItem);
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    removeMessages(MSG_UPDATE_IMAGE);
                    break;
                case UPDATE_TRAFFIC:
                    LogUtil.logE("TAG","handleMessage:UPDATE_TRAFFIC");
                    // These cases require cityWeatherView, which exists only after
                    // CREATE_WEATHER_AND_LIMIT; loads are only started from there.
                    cityWeatherView.loadTraffic(trafficLimits);
                    pagerAdapter.notifyDataSetChanged();
                    break;
                case UPDATE_WEATHER:
                    LogUtil.logE("TAG","handleMessage:UPDUPDATE_WEATHERATE_TRAFFIC");
                    cityWeatherView.loadWeather(weatherModel);
                    pagerAdapter.notifyDataSetChanged();
                    notifyWeather();
                    break;
                case STEP_LOAD_TRAFFIC:
                    loadTraffic();
                    break;
                case MSG_BREAK_SILENT:
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    // Keeps autoplay in step with the page the user selected, so the next tick
                    // moves on from there.
                    currentItem = msg.arg1;
                    break;
                case CREATE_WEATHER_AND_LIMIT:
                    LogUtil.logE("TAG","handleMessage:CREATE_WEATHER_AND_LIMIT");
                    createWeatherAndLimitView();
                    break;
                case REAL_LOAD_TEMP:
                    // Drops queued retries so only one weather request runs per message.
                    if (handler.hasMessages(REAL_LOAD_TEMP)) {
                        handler.removeMessages(REAL_LOAD_TEMP);
                    }
                    LogUtil.logE("TAG","handleMessage:REAL_LOAD_TEMP");
                    realRequestTemp();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts autoplay after a pause. MSG_UPDATE_IMAGE clears duplicates, so repeated resumes
        // do not stack chains.
        handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();
        saveCache();
        handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
    }

    /**
     * Saves and then clears both helpers. Later writes are skipped until getCacheCityData or
     * loadTraffic creates new ones. It is synchronized because it is reached from both onPause and
     * onDestroy.
     */
    private synchronized void saveCache(){
        if(cacheHelper != null){
            cacheHelper.save();
        }
        cacheHelper = null;
        if(weatherCacheHelper != null){
            weatherCacheHelper.save();
        }
        weatherCacheHelper = null;
    }
}
