/*
 * Application subclass that sets up the app's third-party SDKs at process start and holds
 * process-wide state for the rest of the app. In the BEIJINGNET build, onCreate first checks that
 * it is running in the main process, where the process name equals the package name; otherwise it
 * returns before any later setup. After that, every build configures analytics, push (MIUI only),
 * speech, image loading, sharing, chat and red packets. A LocationService feeds fixes into the
 * public location fields through mListener, which also forwards every result to a single
 * ILocationListener. Activities are kept in a list by pushContext for killContext, and network
 * state comes from a NetworkStateReceiver created in onCreate.
 */
package com.zalneno.smw.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zalneno.smw.chat.ChatHelper;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.receiver.NetworkStateReceiver;
import com.zalneno.smw.service.module.interf.ILocationListener;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.utils.CityListCache;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.LocationService;
import com.zalneno.smw.utils.LogUtil;
import com.zalneno.smw.utils.MIUIUtils;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.easemob.redpacketsdk.RPInitRedPacketCallback;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.iflytek.cloud.SpeechUtility;
import com.networkbench.agent.impl.NBSAppAgent;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zalneno.smw.serveragent.CTHttpBase;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppContext extends Application {


    private static final String TAG = "AppContext";
    /**
     * Set in onCreate and returned by getInstance, so it is null until onCreate runs. In the
     * BEIJINGNET build it is assigned before the process check, so even a non-main process that
     * returns early has it set.
     */
    public static AppContext appContext;
    public static boolean haveNewVersion = false;
    public static boolean isNewVersionClicked = false;
    public static boolean fromwithdraw = false;
    public static boolean isPhoneRegist; // 用于修改绑定手机号标识(true：修改，false:绑定)
    public static String currentUserNick = "";
    public boolean initLocationAttribute = false;
    public Double Longitude;//保存经度
    public Double Latitude;//保存纬度
    public String address;//保存地址
    public String locationCity;//保存城市

    /**
     * Becomes true on the first accepted fix in mListener and is never reset in this class.
     */
    public boolean isLocationed = false;

    /**
     * 注册信息保存
     */
    public static String registName;
    public static String registPsw;
    public static Context applicationContext;
    public final String PREF_USERNAME = "username";
    public static String updatePhoneNum; //修改手机号
    public static String vcode; //修改绑定手机号的验证码
    public int maxImageSize = 9;
    public int operateType = 1;
    public String tradeno = "";
    public String district;//区
    public LocationClient mLocationClient;
    public static IWXAPI api;
    private ILocationListener listener;// 定位监听器
    private NetworkStateReceiver mNetworkStateReceiver;// 网络广播接收器
    /**
     * Activities recorded by pushContext in push order, oldest first; killContext finishes each of
     * them.
     */
    private ArrayList<BaseActivity> stackActivity;

    private LocationManager locationManager;
    private LocationListener locationListener;

    private LocationService locationService;
    /**
     * Captured in onCreate, which runs on the main thread. isUIThread compares against it, so
     * before that assignment isUIThread returns false on every thread.
     */
    private static Thread uiThread;
    /**
     * The amount and withdraw values are process-wide static strings reached through the static
     * accessors below; this class does not persist them.
     */
    public static String deposite_amount;
    public static String amount;
    private static String withdraw_amount;
    private static String withdraw_freezzamount;
    private static String withdraw_input_password;

    public static String getDeposite_amount() {
        return deposite_amount;
    }

    public static void setDeposite_amount(String deposite_amount) {
        AppContext.deposite_amount = deposite_amount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // Only the BEIJINGNET build runs the chat client init and the NBS agent here, and only it
        // can return early in a non-main process. Other builds run every later step in every
        // process.
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET) {
            appContext = this;
            // getAppName returns null when this pid is not among the running processes, and the
            // check below treats that like a foreign process.
            int pid = android.os.Process.myPid();
            String processAppName = getAppName(pid);
            // 如果APP启用了远程的service，此application:onCreate会被调用2次
            //为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
            // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回
            if (processAppName == null || !processAppName.equalsIgnoreCase(appContext.getPackageName())) {
                Log.e(TAG, "enter the service process!");
                return;
            }
            // 初始化环信SDK,一定要先调用init()
            EMOptions options = new EMOptions();
            // 默认添加好友时，是不需要验证的，改成需要验证
            options.setAcceptInvitationAlways(false);
            // 需要在应用开启时候初始化
            EMClient.getInstance().init(appContext, options);
            // 在做打包混淆时，关闭debug模式，避免消耗不必要的资源
            EMClient.getInstance().setDebugMode(false);
            // The NBS agent is started only after the chat client init, and only in the main
            // process of this build.
            NBSAppAgent.setLicenseKey(AppConfig.localTYKey).withLocationServiceEnabled(true).
                    startInApplication(getApplicationContext());
        }

        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(true);


        // 在MIUI上设置小米推送相关的内容
        if (MIUIUtils.isMIUI(this)) {
            // 小米推送，只在主进程注册
            if (shouldInit()) {
                MiPushClient.registerPush(this, AppConfig.XIAOMI_APP_ID,
                        AppConfig.XIAOMI_appsecret);
            }
            // 设置小米推送的log日志过滤
            Logger.setLogger(this, xmLogger);
        }
        // 应用程序入口处调用,避免手机内存过小，杀死后台进程后通过历史intent进入Activity造成SpeechUtility对象为null
        // 注意：此接口在非主进程调用会返回null对象，如需在非主进程使用语音功能，请增加参数：SpeechConstant.FORCE_LOGIN+"=true"
        // 参数间使用“,”分隔。
        // 设置你申请的应用appid
        SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APP_ID");
        // 初始化TCAgent
        TCAgent.init(this, CommonUtil.getManifestKey(this, "TD_APP_ID"), CommonUtil.getManifestKey(this, "TD_CHANNEL_ID"));
        // 上报未捕获的异常
        TCAgent.setReportUncaughtExceptions(true);

        SpUtils.init(this);
        ResUtil.init(this);
        // Recorded here because onCreate runs on the main thread.
        uiThread = Thread.currentThread();
        // A fresh list for this process; pushContext still creates one itself in case this line
        // was never reached.
        stackActivity = new ArrayList<>();
        appContext = this;
        locationService = new LocationService(this);
        //注册监听
        locationService.registerListener(mListener);
        // The listener and the default option are set before start(), so the first fix delivered
        // goes through mListener.
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();

        // 初始化网络状态广播接收器

        mNetworkStateReceiver = new NetworkStateReceiver(getApplicationContext());

        // 初始化ImageLoader
        initImageLoader(getApplicationContext());
        // 初始化城市名称缓存
        CityListCache.init(this);
        Log.i(AppContext.class.getSimpleName(), "PackageName: " + getPackageName());
        //初始化配置
        AppConfig.init(getPackageName());

        shareYouMengConfig();

        // Refers to the same object as appContext, but it is assigned only after AppConfig.init
        // and the share setup, so code that runs earlier sees it as null.
        applicationContext = this;

        ChatHelper.getInstance().init(applicationContext);

        // Both callbacks read the chat client's current user at the time they are invoked, so they
        // reflect whoever is logged in then, not at startup.
        RedPacket.getInstance().initRedPacket(applicationContext, "AUTH_METHOD_EASEMOB", new RPInitRedPacketCallback() {

            @Override
            public void initTokenData(RPValueCallback<TokenData> callback) {
                // Answers synchronously: the current user id fills both the IM and app user ids,
                // and the client's access token is the IM token.
                TokenData tokenData = new TokenData();
                tokenData.imUserId = EMClient.getInstance().getCurrentUser();
                tokenData.appUserId = EMClient.getInstance().getCurrentUser();
                tokenData.imToken = EMClient.getInstance().getAccessToken();
                callback.onSuccess(tokenData);
            }

            @Override
            public RedPacketInfo initCurrentUserSync() {
                // With no stored user info, the avatar stays empty and the nickname is the user
                // id. With info, an empty avatar becomes "none" and an empty nick falls back to
                // the username; for example, nick empty and username "u1" gives "u1".
                String fromAvatarUrl = "";
                String fromNickname = EMClient.getInstance().getCurrentUser();

                EaseUser user = EaseUserUtils.getUserInfo(EMClient.getInstance().getCurrentUser());
                if (user != null) {
                    fromAvatarUrl = TextUtils.isEmpty(user.getAvatar()) ? "none" : user.getAvatar();
                    fromNickname = TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick();
                }
                RedPacketInfo redPacketInfo = new RedPacketInfo();
                redPacketInfo.fromUserId = EMClient.getInstance().getCurrentUser(); //当前登录用户userID
                redPacketInfo.fromAvatarUrl = fromAvatarUrl; //当前登录用户avata
                redPacketInfo.fromNickName = fromNickname;//当前用户昵称
                return redPacketInfo;
            }
        });
        RedPacket.getInstance().setDebugMode(true);
    }


    /**
     * Returns the instance stored by onCreate, or null if called before it.
     */
    public static AppContext getInstance() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, makes classes in secondary dex files loadable
        // by the time onCreate runs.
        MultiDex.install(this);
    }




    /**
     * 开启系统定位监听
     */
    public boolean initSysLocation(LocationListener listener) {
        // Returns true only when the network provider is among the enabled providers. With enabled
        // providers [gps] it returns false and requests nothing. The listener is stored even when
        // false is returned, so cancelSysLocation still clears it.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); // 获取LocationManager服务
        locationListener = listener;

        List<String> providers = locationManager.getProviders(true);
        if (providers == null || providers.size() == 0) {
            return false;
        }

        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是网络定位
            String provider = LocationManager.NETWORK_PROVIDER;
            // A minimum time of 0 and a minimum distance of 0 ask for every update the provider
            // produces.
            locationManager.requestLocationUpdates(provider, 0, 0, listener);// 监听系统定位
        } else {
            return false;
        }
        return true;
    }

    /**
     * 取消系统定位
     */
    public void cancelSysLocation() {
        // Removes updates only when both references exist, then clears both, so calling it twice
        // or without a prior init does nothing harmful.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationManager = null;
        locationListener = null;
    }


    /**
     * 初始化友盟
     */
    private void shareYouMengConfig() {
        //开启调试模式方便定位错误
        Config.DEBUG = true;
        // Called from onCreate after AppConfig.init(getPackageName()); it registers keys for three
        // share platforms read from AppConfig.
        QueuedWork.isUseThreadPool = false;
        UMShareAPI.get(this);
        //微信 appid appsecret
        PlatformConfig.setWeixin(AppConfig.WeiXin_APP_ID, AppConfig.WeiXin_appsecret);
        //QQ
        PlatformConfig.setQQZone(AppConfig.QQ_APP_ID, AppConfig.QQ_appsecret);
        //新浪
        PlatformConfig.setSinaWeibo(AppConfig.SINA_APP_ID, AppConfig.SINA_appsecret, "http://sns.whalecloud.com/sina2/callback");
    }

    /**
     * 判断是否为主线程
     */
    public static boolean isUIThread() {
        // True only on the thread that ran onCreate.
        return Thread.currentThread() == uiThread;
    }

    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context) {
        // Uses three loader threads at priority NORM_PRIORITY - 2 (5 - 2 = 3) and a weak memory
        // cache that keeps one size per image. Disk cache files get MD5 names within 50 * 1024 *
        // 1024 = 52,428,800 bytes. LIFO serves the newest request first. A Glide loader for
        // GlideUrl is registered below.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)// 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                // images come from the server the smw.server setting names, as requests do
                .imageDownloader(new BaseImageDownloader(context) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // Each URI passes through CTHttpBase.serverUrl before the default network
                        // fetch. BaseImageDownloader routes only http and https URIs here, so
                        // file, content and asset URIs are not rewritten.
                        return super.getStreamFromNetwork(CTHttpBase.serverUrl(imageUri), extra);
                    }
                })
                .build();
        ImageLoader.getInstance().init(config);
        // the module views that load their images with Glide fetch them through the same setting
        Glide.get(context).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context c, GenericLoaderFactory factories) {
                return new HttpUrlGlideUrlLoader() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(GlideUrl url, int width, int height) {
                        // The rewritten URL is wrapped in a new GlideUrl built from the string
                        // alone, so headers on the incoming GlideUrl are not passed on.
                        return super.getResourceFetcher(new GlideUrl(CTHttpBase.serverUrl(url.toStringUrl())), width, height);
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    /**
     * Activities are held until killContext() runs. Each push drops activities that are finishing or
     * destroyed, and any earlier entry for the same activity.
     */
    public void pushContext(BaseActivity context) {
        // The list can still be null if onCreate returned early in a non-main process of the
        // BEIJINGNET build.
        if (stackActivity == null) {
            stackActivity = new ArrayList<>();
        }
        Iterator<BaseActivity> it = stackActivity.iterator();
        while (it.hasNext()) {
            BaseActivity ac = it.next();
            // For example, with [A, B, C] and A finishing, pushing B removes A and B and leaves
            // [C, B], so each activity appears once, at its latest position.
            if (ac == context || ac.isFinishing() || ac.isDestroyed()) {
                it.remove();
            }
        }
        stackActivity.add(context);
    }

    /**
     * Calls finish() on every recorded activity; the entries stay in the list until a later
     * pushContext drops them as finishing.
     */
    public void killContext() {

        for (BaseActivity ac : stackActivity) {
            ac.finish();
        }
    }

    /**
     * 请求定位
     */
    public void requestLocation() {
        // Asks the client for a fix only when it exists and has started; otherwise it just logs.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            LogUtil.log("LocSDK3", "locClient is null or not started");
        }
    }

    /**
     * 设置定位监听器
     *
     * @param listener
     */
    public void setLocationListener(ILocationListener listener) {
        if (mLocationClient == null) {
        }
        // This listener receives every mListener callback, including null and rejected locations;
        // a new call replaces the previous listener.
        this.listener = listener;
    }

    /**
     * 简述:根据网络连接状态获取网络可用状态。 详述:无详细说明。
     */
    public boolean getNetworkAvailable() {
        // Network type 0 means no connection, and any other value counts as available. Needs
        // mNetworkStateReceiver, which is created in onCreate.
        int networkStatus = mNetworkStateReceiver.getNetworkType();
        if (networkStatus == 0) {
            return false;
        }
        return true;
    }

    /**
     * 注册网络状态观察者，该对象执行在主线程中
     *
     * @param observer 实现网络状态观察者
     */
    public void registerNetworkObserver(
            NetworkStateReceiver.NetworkObserver observer) {
        // Each call also registers the broadcast receiver, and unregisterNetworkObserver likewise
        // unregisters it after removing the observer.
        mNetworkStateReceiver.registerNetworkObserver(observer);
        mNetworkStateReceiver.registerReceiver();
    }

    /**
     * 取消网络状态观察者
     *
     * @param observer 网络状态观察者实例
     */
    public void unregisterNetworkObserver(
            NetworkStateReceiver.NetworkObserver observer) {
        mNetworkStateReceiver.unregisterNetworkObserver(observer);
        mNetworkStateReceiver.unRegisterReceiver();
    }

    //实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
    private BDLocationListener mListener = new BDLocationListener() {

        // An accepted fix, non-null and with neither failure code, overwrites every saved location
        // field, sets isLocationed and stops locationService. The registered listener is then
        // called whether or not the fix was accepted, receiving the raw location, which may be
        // null.
        @Override
        public void onReceiveLocation(final BDLocation location) {

            // 167、505 为定位失败的返回码
            if (location != null && location.getLocType() != 167 && location.getLocType() != 505) {

                Latitude = location.getLatitude();
                Longitude = location.getLongitude();
                address = location.getAddrStr();
                locationCity = location.getCity();
                district = location.getDistrict();
                isLocationed = true;
                LogUtil.logE(TAG, "Latitude : (" + Latitude + ") Longitude :(" + Longitude + ")city : (" + locationCity + ") address :(" + address + ")");
                locationService.stop();
            }
            if (listener != null) {
                listener.onReceiveLocation(location);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    };

    /**
     * True only when a running process has this pid and the package name as its process name. A
     * secondary process such as "pkg:push" gets false, so push registration happens once.
     */
    private boolean shouldInit() {
        ActivityManager am =
                ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends push SDK log lines to logcat at debug level under this class's tag; the tag passed to
     * setTag is ignored.
     */
    LoggerInterface xmLogger = new LoggerInterface() {

        @Override
        public void setTag(String tag) {
            // ignore
        }

        @Override
        public void log(String content, Throwable t) {

            Log.d(TAG, content, t);
        }

        @Override
        public void log(String content) {

            Log.d(TAG, content);
        }
    };

    public static String getAmount() {
        return amount;
    }

    public static void setAmount(String amount) {
        AppContext.amount = amount;
    }

    public static String getWithdraw_amount() {
        return withdraw_amount;
    }

    public static void setWithdraw_amount(String withdraw_amount) {
        AppContext.withdraw_amount = withdraw_amount;
    }

    public static String getWithdraw_freezzamount() {
        return withdraw_freezzamount;
    }

    public static void setWithdraw_freezzamount(String withdraw_freezzamount) {
        AppContext.withdraw_freezzamount = withdraw_freezzamount;
    }

    public static String getWithdraw_input_password() {
        return withdraw_input_password;
    }

    public static void setWithdraw_input_password(String withdraw_input_password) {
        AppContext.withdraw_input_password = withdraw_input_password;
    }

    /**
     * Scans the running processes for pID and returns the first match's process name, or null when
     * none matches.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }
}
