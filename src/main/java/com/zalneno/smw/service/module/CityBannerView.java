/*
 * Builds a city banner: a looping ViewPager of ad images, optionally with a weather and
 * traffic-limit card, plus a dot indicator, three notice entries with red dots and a search entry.
 * fillData splits a group's contents into ad pages and a weather slot; when a weather slot exists,
 * the card is built through the handler, which then starts the traffic and weather loads. Network
 * and location callbacks store their results in fields and post messages to ImageHandler, which
 * applies them to the card and drives the auto-scrolling carousel on its looper. Traffic and
 * weather JSON are cached per city with a date prefix, and onPause and onDestroy save and drop
 * those caches.
 */
package com.zalneno.smw.service.module;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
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

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.TrafficLimitResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.WeatherTdResp;
import com.zalneno.smw.proxy.PublicServiceProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.NoticeListActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.views.PageViewLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 城市信息
 */
public class CityBannerView extends AbsServiceView implements View.OnClickListener, LocationListener {
    private ViewPager vp_content;
    private PageViewLayout pl_dots;
    /**
     * Red dots on the three notice entries; the show methods below never set them GONE, so the
     * entries keep their spacing.
     */
    private ImageView iv_yj_redpoint, iv_ts_redpoint, iv_tz_redpoint;
    private LinearLayout ll_bg;
    private TextView tv_yj, tv_notice, tv_ts;
    private RelativeLayout start_search_panel;
    private ResUtil resUtil;
    public static final int VIEW_TYPE = 38;
    private LayoutInflater inflater;

    /**
     * Every result applied to the pages passes through this handler; it also owns the carousel
     * state.
     */
    private ImageHandler handler;
    private CacheHelper cacheHelper;
    private CacheHelper weatherCacheHelper;
    private List<QueryServiceGroupResponse.GroupResponse> adList;   //广告list（不含天气）
    private List<View> temVList;    //实际展示的View在temVList中
    private ViewPagerAdapter pagerAdapter;
    private List<TrafficLimitResponse> trafficLimits;
    private DisplayImageOptions options;
    private WeatherTdResp weatherModel;
    /**
     * City code read from preferences in initViews; it is appended to both cache names, so each
     * city keeps its own traffic and weather cache.
     */
    private String cityId;
    private Gson gson;
    private CityWeatherView cityWeatherView;
    /**
     * Index of the weather entry among all of the group's contents; createWeatherAndLimitView
     * inserts the weather card at this index.
     */
    private int weatherPostion = 0;
    private final String DFH_V6_CITYBANNER_CACHE = "dfh_v6_citybanner_cache";
    private final String WEATHER_CACHE_HELP = "weather_cache_help";
    /**
     * Location for the weather request. An empty lon makes loadTemplatre start a system location
     * fix; onLocationChanged and loadDefaultTemp fill all three fields.
     */
    String district;
    String lat;
    String lon;

    public CityBannerView(Context context, String pagerCategory) {
        super(context, pagerCategory);
        initViews();
    }

    /**
     * Used when a view is already given; initViews then keeps it as root instead of inflating the
     * layout.
     */
    public CityBannerView(View view, String pagerCategory) {
        super(view, pagerCategory);
        initViews();
    }

    /**
     * Opens the given URL in PluginActivity with a fixed set of display flags; the ad click
     * listener calls it with the ad's contentUrl.
     */
    public void toPulginDetail(String url) {
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_micro_topic", false);
        intent.putExtra("display_top_bar", true);
        intent.putExtra("is_hide_right", true);
        intent.putExtra("is_hide_collect", true);
        intent.putExtra("is_hide_comment", true);
        intent.putExtra("shared_tag", false);
        context.startActivity(intent);
    }

    /**
     * GONE is turned into INVISIBLE so the dot still takes its space; the two methods below do the
     * same.
     */
    public void showYJRedPoint(int visiable) {
        if (visiable == View.GONE) {
            visiable = View.INVISIBLE;
        }
        iv_yj_redpoint.setVisibility(visiable);
    }

    public void showTZRedPoint(int visiable) {
        if (visiable == View.GONE) {
            visiable = View.INVISIBLE;
        }
        iv_tz_redpoint.setVisibility(visiable);
    }

    public void showTSRedPoint(int visiable) {
        if (visiable == View.GONE) {
            visiable = View.INVISIBLE;
        }
        iv_ts_redpoint.setVisibility(visiable);
    }

    /**
     * Event-bus subscriber: a String event of "0", "1" or "2" hides iv_yj_redpoint, iv_tz_redpoint
     * or iv_ts_redpoint respectively; any other string is ignored.
     */
    @Subscribe
    public void isShowRedPoint(String msgType) {
        switch (msgType) {
            case "0":
                setIsVisibilitys(iv_yj_redpoint);
                break;
            case "1":
                setIsVisibilitys(iv_tz_redpoint);
                break;
            case "2":
                setIsVisibilitys(iv_ts_redpoint);
            default:
                break;
        }
    }

    /**
     * Only a visible dot is changed, so repeated events for the same dot do nothing.
     */
    private void setIsVisibilitys(ImageView imageView) {
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initViews() {
        // Paired with unregister in onDestroy; without this registration the @Subscribe method
        // never receives events.
        OttoUtil.getBusInstance().register(this);
        resUtil = ResUtil.getResofR(context);
        inflater = LayoutInflater.from(context);
        cityId = SpUtils.getStringToSp(context, "selected_city_code");
        cacheHelper = new CacheHelper(context, DFH_V6_CITYBANNER_CACHE + cityId);
        weatherCacheHelper = new CacheHelper(context, WEATHER_CACHE_HELP + cityId);
        // The View-based constructor may already have set root; only when it has not is the layout
        // inflated.
        if (root == null) {
            root = View.inflate(context, resUtil.getLayout("view_city_banner"), null);
        }
        // A Handler built with no looper argument binds to the current thread's looper, so every
        // message posted by the network callbacks is handled on this thread.
        handler = new ImageHandler(new WeakReference<>(this));
        pl_dots = (PageViewLayout) root.findViewById(resUtil.getId("pl_dots"));
        iv_yj_redpoint = (ImageView) root.findViewById(resUtil.getId("iv_yj_redpoint"));
        iv_tz_redpoint = (ImageView) root.findViewById(resUtil.getId("iv_tz_redpoint"));
        iv_ts_redpoint = (ImageView) root.findViewById(resUtil.getId("iv_ts_redpoint"));
        vp_content = (ViewPager) root.findViewById(resUtil.getId("vp_content"));
        start_search_panel = (RelativeLayout) root.findViewById(ResUtil.getResofR(context).getId("start_search_panel"));
        ll_bg = (LinearLayout) root.findViewById(resUtil.getId("ll_bg"));
        tv_yj = (TextView) root.findViewById(resUtil.getId("tv_yj"));
        tv_notice = (TextView) root.findViewById(resUtil.getId("tv_notice"));
        tv_ts = (TextView) root.findViewById(resUtil.getId("tv_ts"));
        tv_yj.setOnClickListener(this);
        tv_notice.setOnClickListener(this);
        tv_ts.setOnClickListener(this);

        start_search_panel.setOnClickListener(this);
        adList = new ArrayList<>();
        temVList = new ArrayList<>();
        gson = new Gson();
        pagerAdapter = new ViewPagerAdapter();
        // Background image options: memory and disk caching, EXIF orientation applied, and
        // RGB_565, which stores two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void fillData(Object obj, int screenwidth) {
        // obj must be a GroupResponse; its contentImage becomes the banner background through
        // imageLoadingListener, and its contents become the pages.
        QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) obj;
        ImageLoader.getInstance().
                loadImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage, options, imageLoadingListener);
        // True when a weather entry was found; the pages are then attached after the weather card
        // is built on a later handler turn (6 is CREATE_WEATHER_AND_LIMIT). Otherwise only the ad
        // views become pages and auto-scroll starts now.
        boolean loadTem = updateUI(item.contents);
        if (loadTem) {
            handler.sendEmptyMessage(6);
        } else {
            pagerAdapter.viewList.addAll(temVList);
            vp_content.setAdapter(pagerAdapter);
            notifyWeather();
        }
    }

    /**
     * Entries whose contentUrl starts with the weather URL mark the weather slot; every other
     * entry becomes an ad view in temVList, tagged with its entry for the click listener. Example:
     * contents [ad A, weather, ad B] give two ad views, weatherPostion 1 and three dots.
     */
    private boolean updateUI(List<QueryServiceGroupResponse.GroupResponse> content) {
        boolean loadTemp = false;
        for (QueryServiceGroupResponse.GroupResponse response : content) {
            if (!TextUtils.isEmpty(response.contentUrl) && response.contentUrl.startsWith("http://www.weather.com")) {
                // indexOf finds the first equal element, so this is the position among all
                // contents, not among the ads.
                weatherPostion = content.indexOf(response);
                loadTemp = true;
            } else {
                adList.add(response);
            }
        }
        if (adList.size() > 0) {
            for (QueryServiceGroupResponse.GroupResponse g : adList) {
                View view = LayoutInflater.from(context).inflate(resUtil.getLayout("view_ad_weather"), vp_content, false);
                ImageView imageView = (ImageView) view.findViewById(resUtil.getId("iv_ad"));
                view.setLayoutParams(new ViewPager.LayoutParams());
                ImageLoader.getInstance().displayImage(ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + g.contentImage, imageView);
                view.setTag(g);
                view.setOnClickListener(onClickListener);
                temVList.add(view);
            }
        }
        // The dot count includes the weather slot, so it matches the page count once the card is
        // inserted; the adapter uses this count to map pager positions back to views.
        pl_dots.setNum(content.size());
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pager positions run across the repeated range, so they are reduced to a real
                // page index for the dot. The carousel keeps the pager position.
                int position = i % pl_dots.getSize();
                pl_dots.setSelect(position);
                handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, i, 0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging pauses the carousel; returning to idle schedules the next automatic
                // page after MSG_DELAY.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                        break;
                    default:
                        break;
                }
            }
        });
        return loadTemp;
    }

    /**
     * Today's date as yyyyMMdd, eight characters. Cached values carry it as a prefix, which
     * substring(8) strips; a value with another day's prefix counts as stale.
     */
    private String getDateFlag() {
        SimpleDateFormat sp = new SimpleDateFormat("yyyyMMdd");
        return sp.format(new Date());
    }

    /**
     * Shows today's cached traffic at once when there is any, then requests fresh data in either
     * case; a response overwrites both the cache and the card.
     */
    private void loadTraffic() {
        if (cacheHelper == null) {
            // saveCache drops the helper on pause, so it is rebuilt here on demand.
            cacheHelper = new CacheHelper(context, DFH_V6_CITYBANNER_CACHE + cityId);
        }
        String cacheTraffic = cacheHelper.getValue();
        if (!TextUtils.isEmpty(cacheTraffic) && cacheTraffic.startsWith(getDateFlag())) {
            parseTraffic(cacheTraffic.substring(8));
            getTraffic();
        } else {
            getTraffic();
        }
    }

    /**
     * On success with a non-empty body, the body is stored with today's prefix and parsed; a
     * failure leaves the current data as it is.
     */
    private void getTraffic() {
        String accessTicket = SpUtils.getStringToSp(context, "current_access_ticket");
        ServiceProxy.getInstance(context).getTraffic(accessTicket, cityId, new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String returnjson) {
                if (!TextUtils.isEmpty(returnjson)) {
                    if (cacheHelper == null) {
                        cacheHelper = new CacheHelper(context, DFH_V6_CITYBANNER_CACHE + cityId);
                    }
                    cacheHelper.setValue(getDateFlag() + returnjson);
                    parseTraffic(returnjson);
                }
            }

            @Override
            public void onFailed(int s) {
            }
        });
    }

    /**
     * Parsing runs on the calling thread, but the card is only updated through UPDATE_TRAFFIC on
     * the handler.
     */
    private void parseTraffic(String returnjson) {
        Type type = new TypeToken<ArrayList<TrafficLimitResponse>>() {
        }.getType();
        trafficLimits = gson.fromJson(returnjson, type);
        handler.sendEmptyMessage(ImageHandler.UPDATE_TRAFFIC);
    }

    /**
     * Chooses the weather source. Offline, only today's cached weather is shown, otherwise
     * nothing. Online without coordinates, a system location fix starts with this view as
     * listener, and the default location is used if it cannot start. Online with coordinates, the
     * request goes through REAL_LOAD_TEMP.
     */
    private void loadTemplatre() {
        if (!CommonUtil.isNetworkAvailable(context)) {   //先从缓存中拿值
            String weather = weatherCacheHelper.getValue();
            if (!TextUtils.isEmpty(weather) && weather.startsWith(getDateFlag())) {
                Type type = new TypeToken<WeatherTdResp>() {
                }.getType();
                weatherModel = gson.fromJson(weather.substring(8), type);
                handler.sendEmptyMessage(ImageHandler.UPDATE_WEATHER);
            }
        } else if (TextUtils.isEmpty(lon)) {
            if (!AppContext.appContext.initSysLocation(this)) {  //定位未能启动时 加载默认位置
                loadDefaultTemp();
            }
        } else {
            handler.sendEmptyMessage(ImageHandler.REAL_LOAD_TEMP);
        }
    }

    /**
     * Requests weather for district, lat and lon. The raw response is cached with today's prefix
     * before success is checked; an empty, unsuccessful or unparseable response and a failed call
     * all fall back to loadDefaultTemp.
     */
    private void realRequestTemp() {
        PublicServiceProxy.getInstance(context).getCurrentWeather(district, lat, lon, new PublicServiceProxy.WeatherInfoCallback() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    Type type = new TypeToken<WeatherTdResp>() {
                    }.getType();
                    weatherModel = gson.fromJson(jsonString, type);  //解析json
                    if (weatherCacheHelper == null) {
                        weatherCacheHelper = new CacheHelper(context, WEATHER_CACHE_HELP + cityId);
                    }
                    weatherCacheHelper.setValue(getDateFlag() + jsonString);
                    if (!TextUtils.isEmpty(jsonString) && weatherModel.success) {
                        handler.sendEmptyMessage(ImageHandler.UPDATE_WEATHER);
                    } else
                        loadDefaultTemp();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadDefaultTemp();
                }
            }

            @Override
            public void onFailed(String error) {
                loadDefaultTemp();
            }
        });
    }

    /**
     * 加载默认的位置  请求天气失败或无法定位时  默认加载北京市天气
     **/
    private void loadDefaultTemp() {
        // firstRequest is reopened only when switching to the default location. If the
        // location-based request fails, the default is requested once; if that fails too, district
        // is already the default, REAL_LOAD_TEMP finds firstRequest false, and no further request
        // is sent.
        if (!"海淀区".equals(district)) {
            firstRequest = true;
        }
        district = "海淀区";
        lat = "39.90403";
        lon = "116.407526";
        handler.sendEmptyMessage(ImageHandler.REAL_LOAD_TEMP);
    }

    /**
     * Builds the final page list by inserting the card's view into temVList at weatherPostion,
     * which restores the original order: [ad A, ad B] becomes [A, card, B] when weatherPostion is
     * 1.
     */
    private void createWeatherAndLimitView() {
        boolean loadFlag = false;
        // Each banner has its own weather card and requests its weather and traffic once.
        if (cityWeatherView == null) {
            cityWeatherView = new CityWeatherView(context, vp_content);
            loadFlag = true;
        }
        temVList.add(weatherPostion, cityWeatherView.getView());
        pagerAdapter.viewList.addAll(temVList);
        vp_content.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        if (loadFlag) { // 天气
            // The traffic load is posted to run on a later handler turn, while the weather load
            // starts right away.
            handler.sendEmptyMessage(ImageHandler.STEP_LOAD_TRAFFIC);
            loadTemplatre();
        }
    }

    /**
     * 自动滚动
     **/
    private void notifyWeather() {
        // With one page or none there is nothing to rotate, so no tick is scheduled.
        if (temVList.size() > 1) {
            handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
        }
    }

    /**
     * 广告点击
     **/
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in updateUI is the ad's own entry.
            QueryServiceGroupResponse.GroupResponse tg = (QueryServiceGroupResponse.GroupResponse) v.getTag();
            toPulginDetail(tg.contentUrl);
        }
    };

    /**
     * 天气定位回调
     **/
    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix is used, and only while no coordinates are set; loadDefaultTemp also
        // sets lat, so a fix arriving after the fallback is ignored. Updates are cancelled on
        // every call.
        if (TextUtils.isEmpty(lat)) {
            district = "";
            lat = "" + location.getLatitude();
            lon = "" + location.getLongitude();
            handler.sendEmptyMessage(ImageHandler.REAL_LOAD_TEMP);
        }
        AppContext.appContext.cancelSysLocation();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onClick(View v) {
        // The search check stands apart from the chain below. Each of the three entries opens
        // NoticeListActivity at page 0, 1 or 2, resets that page's unread count and hides its dot.
        if (v.getId() == resUtil.getId("start_search_panel")) {
            if (fragment instanceof AbsServiceFragment) {
                ((AbsServiceFragment) fragment).toSearchFragment();
            }
        }
        if (v.getId() == resUtil.getId("tv_yj")) {
            Intent intent = new Intent(getActivity(), NoticeListActivity.class);
            intent.putExtra("currentpage", 0);
            SpUtils.putValueToSp(context, "BEIJING_UNREAD_0", 0);
            showYJRedPoint(View.INVISIBLE);
            getActivity().startActivity(intent);
        } else if (v.getId() == resUtil.getId("tv_notice")) {
            Intent intent = new Intent(getActivity(), NoticeListActivity.class);
            intent.putExtra("currentpage", 1);
            SpUtils.putValueToSp(context, "BEIJING_UNREAD_1", 0);
            showTZRedPoint(View.INVISIBLE);
            getActivity().startActivity(intent);
        } else if (v.getId() == resUtil.getId("tv_ts")) {
            // The third entry needs an active account; without one the login screen opens instead.
            UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
            if (userModel != null) {
                Intent intent = new Intent(getActivity(), NoticeListActivity.class);
                intent.putExtra("currentpage", 2);
                SpUtils.putValueToSp(context, "BEIJING_UNREAD_2", 0);
                showTSRedPoint(View.INVISIBLE);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveCache();
        // Pending messages are dropped and the handler lets go of this view, so any later
        // message is ignored.
        handler.removeCallbacksAndMessages(null);
        handler.weakReference.clear();
        cityWeatherView = null;
        OttoUtil.getBusInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each dot follows the unread count stored in preferences; a count above zero shows it.
        int warningCount = SpUtils.getIntToSp(context, "BEIJING_UNREAD_0");
        showYJRedPoint(warningCount > 0 ? View.VISIBLE : View.INVISIBLE);
        int tzCount = SpUtils.getIntToSp(context, "BEIJING_UNREAD_1");
        showTZRedPoint(tzCount > 0 ? View.VISIBLE : View.INVISIBLE);
        int tsCount = SpUtils.getIntToSp(context, "BEIJING_UNREAD_2");
        showTSRedPoint(tsCount > 0 ? View.VISIBLE : View.INVISIBLE);
        // Restarts the carousel that onPause stopped.
        handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();
        saveCache();
        // Stops the carousel by removing the pending tick.
        handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
    }

    /**
     * Called from onPause and onDestroy; persists each helper that exists.
     */
    private synchronized void saveCache() {
        if (cacheHelper != null) {
            cacheHelper.save();
        }
        // The helpers are set to null after saving, and are built again when next needed.
        cacheHelper = null;
        if (weatherCacheHelper != null) {
            weatherCacheHelper.save();
        }
        weatherCacheHelper = null;
    }

    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        // setBackground needs API 16, hence the annotation; the loaded bitmap fills ll_bg behind
        // the pager.
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            ll_bg.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    /**
     * 显示天气信息 Handler
     **/
    private class ImageHandler extends Handler {
        /**
         * 请求更新显示的View
         **/
        protected static final int MSG_UPDATE_IMAGE = 1;
        /**
         * 请求暂停轮播
         **/
        protected static final int MSG_KEEP_SILENT = 2;
        /**
         * 请求恢复轮播
         **/
        protected static final int MSG_BREAK_SILENT = 3;
        /**
         * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使页面显示错误
         **/
        protected static final int MSG_PAGE_CHANGED = 4;

        /**
         * 创建天气View后 去加载交通限行
         **/
        protected static final int STEP_LOAD_TRAFFIC = 5;

        /**
         * 用来创建citywaheter 和 load交通预警
         **/
        protected static final int CREATE_WEATHER_AND_LIMIT = 6;

        /**
         * 刷新天气
         **/
        protected static final int UPDATE_WEATHER = 7;

        /**
         * load 天气
         **/
        protected static final int REAL_LOAD_TEMP = 8;

        /**
         * 刷新交通限行
         **/
        protected static final int UPDATE_TRAFFIC = 9;

        /**
         * Checked on every message; once onDestroy clears it, handleMessage does nothing.
         */
        private WeakReference<CityBannerView> weakReference;
        /**
         * Pager position of the carousel; each tick moves to currentItem + 1, and MSG_PAGE_CHANGED
         * keeps it in step after a swipe or a wrap jump.
         */
        private volatile int currentItem = 0;
        /**
         * 轮播间隔时间3500毫秒
         **/
        protected static final long MSG_DELAY = 3500;

        // 使用弱引用避免Handler泄露
        protected ImageHandler(WeakReference<CityBannerView> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The outer fields are used directly; the reference only decides whether to act.
            CityBannerView activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_UPDATE_IMAGE:
                        // Removing any pending tick first keeps a single tick scheduled, even when
                        // onResume and notifyWeather have both posted one.
                        if (handler.hasMessages(MSG_UPDATE_IMAGE)) {
                            handler.removeMessages(MSG_UPDATE_IMAGE);
                        }
                        // Positions run over the repeated range of the adapter, and finishUpdate
                        // jumps back from the ends, so incrementing never leaves the valid range.
                        currentItem++;
                        //设置当前页
                        vp_content.setCurrentItem(currentItem);
                        //延时发送下一次轮播
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                        break;
                    case MSG_KEEP_SILENT:
                        removeMessages(MSG_UPDATE_IMAGE);
                        break;
                    case MSG_BREAK_SILENT:
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                        break;
                    case MSG_PAGE_CHANGED:
                        // arg1 is the pager position passed from onPageSelected.
                        currentItem = msg.arg1;
                        break;
                    /**
                     * 加载交通限行
                     */
                    case STEP_LOAD_TRAFFIC:
                        // Runs only after the card exists, since UPDATE_TRAFFIC writes into
                        // cityWeatherView.
                        loadTraffic();
                        break;
                    case CREATE_WEATHER_AND_LIMIT:
                        createWeatherAndLimitView();
                        break;
                    case UPDATE_WEATHER:
                        // Pushes the parsed weather into the card, refreshes the pager and
                        // schedules the carousel again.
                        cityWeatherView.loadWeather(weatherModel);
                        pagerAdapter.notifyDataSetChanged();
                        notifyWeather();
                        break;
                    case REAL_LOAD_TEMP:
                        // Duplicate pending requests are discarded; firstRequest then lets a
                        // single real request through until loadDefaultTemp reopens it.
                        if (handler.hasMessages(REAL_LOAD_TEMP)) {
                            handler.removeMessages(REAL_LOAD_TEMP);
                        }
                        if (firstRequest) {
                            realRequestTemp();
                            firstRequest = false;
                        }
                        break;
                    case UPDATE_TRAFFIC:
                        cityWeatherView.loadTraffic(trafficLimits);
                        pagerAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    /**
     * Gate for realRequestTemp. It starts true, is cleared once a request is sent, and is set
     * again only by loadDefaultTemp when switching to the default location.
     */
    private boolean firstRequest = true;

    /**
     * Looping adapter: with several pages it reports ten times the real count and maps each
     * position back with a modulo, reusing the same views.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private static final int COEFFICIENT = 10;
        public List<View> viewList = new ArrayList<>();

        public ViewPagerAdapter() {
        }

        @Override
        public int getCount() {
            // Example: 3 real pages give 30 positions. With one page or none, the real count is
            // returned and nothing repeats.
            long realDataCount = getCountOfVisual();
            if (realDataCount > 1) {
                realDataCount = getCountOfVisual() * COEFFICIENT;
                if (realDataCount > Integer.MAX_VALUE)
                    realDataCount = Integer.MAX_VALUE;
            }
            return (int) realDataCount;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);

            // Keeps the pager away from both ends. Position 0 jumps without animation to the real
            // count, and the last position to the real count minus one; both show the same page.
            // With 3 pages, 0 jumps to 3 and 29 jumps to 2.
            if (getCount() > 1) {
                int position = vp_content.getCurrentItem();
                if (position == 0) {
                    position = getCountOfVisual();
                    vp_content.setCurrentItem(position, false);
                    notifyDataSetChanged();
                } else if (position == getCount() - 1) {
                    position = getCountOfVisual() - 1;
                    vp_content.setCurrentItem(position, false);
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key.
            return arg0 == arg1;
        }

        /**
         * Views are not removed here; instantiateItem detaches a view when another position needs
         * it.
         */
        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Example: with 3 real pages, position 7 gives 7 % 3 = 1 and viewList.get(1). viewList
            // must hold at least as many views as the dot count.
            int i = position % getCountOfVisual();
            if (i < 0) {
                i = i + viewList.size();
            }
            View view = viewList.get(i);
            // One view serves every repeated position, and Android rejects adding a view that
            // already has a parent, so the view is first removed from its current parent.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }

        /**
         * The real page count comes from the dot indicator, which updateUI sized to the number of
         * content entries.
         */
        public int getCountOfVisual() {
            int count = pl_dots.getSize();
            return count;
        }
    }
}
