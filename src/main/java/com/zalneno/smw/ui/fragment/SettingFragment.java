/*
 * Builds and runs a settings screen whose rows depend on the logged-in account, the selected city
 * and the app's city configuration. onCreateView inflates the layout into root. findView and
 * setListener look up the rows, hide some per configuration and route every click to onClick. On
 * each resume, fillData re-reads the active account from AccountsDbAdapter and sets the flags
 * allowRealname and loginning, which toRealName later reads. onClick either replaces the content
 * of "fragment_container" with another fragment, starts an activity, or checks for updates.
 * voiceHandler reacts to a city change by stopping image loads, aborting network work and wiping
 * per-city caches before telling MainActivity to switch.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.serveragent.newAgen.CTHttpClient;
import com.zalneno.smw.serveragent.newAgen.CTHttpDownloader;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.ResetPwdActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.widget.Switch;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DefaulCityUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.ThreadsPool;
import com.zalneno.smw.utils.UpdateUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

/**
 * 设置界面
 */
@NBSInstrumented
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * While this is false, allowRealname alone decides whether toRealName opens the real-name page
     * for a logged-in user.
     */
    private static final boolean gotoRealNameDirect = false;
    public TextView tvTitle;
    public ImageView btn_topleft;
    public LinearLayout llTelephoneBind, llAbout, llUpdate, citypanel,
            llResetPassword, llsettag;
    public LinearLayout llReceivMsg, llchangecity, lladdress, address_panel;
    private Switch swNotice;
    private ImageView ivVersion, settag_bottom;
    private TextView tvUpdate, current_city;
    /**
     * Re-read from the database at the start of toRealName and toUpdatePhoneNum, so it reflects
     * the account at the last of those clicks.
     */
    private UserModel activeUser;
    /**
     * Set by fillData: true when an active account existed at the last resume.
     */
    private boolean loginning;
    View root;
    /**
     * Set by fillData: true only for a logged-in account whose level is null or "01". toRealName
     * reads it.
     */
    private boolean allowRealname;
    /**
     * The update row's click calls checkVersion on this instance with the flag true.
     */
    private UpdateUtil up = new UpdateUtil();
    /**
     * toCityListFragment hands this handler to CityListFragment. Only message code 28 is handled;
     * any other code is ignored.
     */
    private Handler voiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 切换城市后清理缓存并刷新
            case 28: {
                Log.e("Picker", "SplashActivity.STARTMAIN called!");
                // Image loading is stopped before the caches below are wiped.
                ImageLoader.getInstance().stop();
                // Cancels queued pool tasks and aborts HTTP requests on a background task, so
                // requests begun for the previous city stop.
                clearNetWorkTask();
                // Cached home content and weather keys live in their own preferences file. commit
                // writes synchronously, so they are gone before any later read.
                SharedPreferences sp = getActivity().getSharedPreferences(
                        "VOICE_INFORMATION_SP_KEY", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.remove("VOICE_INFORMATION_CAROUSEL_KEY");
                edit.remove("VOICE_INFORMATION_ECOMMEND_KEY");
                edit.remove("VOICE_INFORMATION_PLAIN_KEY");
                edit.remove("CURRENT_VEHICLE_LIMIT");
                edit.remove("_WEATHER_DATA_TIME_");
                edit.commit();
                SpUtils.remove(getActivity(), "five_day_weather_datetime");
                SpUtils.remove(getActivity(), "five_day_weather_data");
                SpUtils.remove(getActivity(), "current_user_points");
                // Points are fetched again for the newly selected city code only when an access
                // ticket is stored. With an empty ticket the fetch is skipped.
                String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
                if(!accessTicket.isEmpty()){
                    String siteid = SpUtils.getStringToSp(getActivity(), "selected_city_code");
                    PointProxy.getInstance(getActivity()).getPointBySiteid(siteid,accessTicket, null);
                }
                // Per-city lists, weather and other cached page data are removed, so each page
                // loads them again for the new city.
                SpUtils.remove(getActivity(), "govern_carousel_list_key");
                SpUtils.remove(getActivity(), "govern_service_list_key");
                SpUtils.remove(getActivity(), "life_carousel_list_key");
                SpUtils.remove(getActivity(), "life_service_list_key");
                SpUtils.remove(getActivity(), "payment_carousel_list_key");
                SpUtils.remove(getActivity(), "payment_service_list_key");
                SpUtils.remove(getActivity(), "question_list_cache_data");
                SpUtils.remove(getActivity(), "home_ad_pic_url");
                SpUtils.remove(getActivity(), "last_head_datetime");
                SpUtils.remove(getActivity(), "sp_channel_name_new");
                SpUtils.remove(getActivity(), "govern_more_service_list_key");
                SpUtils.remove(getActivity(), "life_more_service_list_key");
                SpUtils.remove(getActivity(), "StrengthView_m01");
                SpUtils.remove(getActivity(), "StrengthView_m02");
                SpUtils.remove(getActivity(), "StrengthView_m03");
                SpUtils.remove(getActivity(), "StrengthView_m04");
                SpUtils.remove(getActivity(), "CURRENT_WEATHER");
                SpUtils.remove(getActivity(), "CURRENT_WEATHER_ICON");
                SpUtils.remove(getActivity(), "CURRENT_TEMPERATURE");
                if (getActivity() != null) {
                    String city = "当前城市："+SpUtils.getStringToSp(getActivity(), "selected_city_name");
                    // The cast assumes the host is MainActivity. changeNewCity runs after the
                    // label shows the new name.
                    current_city.setText(city);
                    ((MainActivity) getActivity()).changeNewCity();
                }
                // The tag flag is stored per city. For a city code of 110000 the key is
                // "opened_set_tag_page110000". While that flag is unset (default false), the tag
                // page opens after the switch.
                String selectCity = SpUtils.getStringToSp(getActivity(), "selected_city_code");
                boolean openedsettag = SpUtils
                        .getBooleanToSp(getActivity(),
                                "opened_set_tag_page" + selectCity, false);
                if (!openedsettag) {
                    toSetTagPage();
                }

            }
                break;
            }

        }
    };
	/**
	 * Passed on to RealNameFragment by toRealName. It stays null when the no-argument constructor
	 * was used.
	 */
	private MyHomePageFragment homeFragment;
    
    public SettingFragment(MyHomePageFragment homeFragment) {
    	this.homeFragment = homeFragment;
	}

    /** For the system to restore the page; MainActivity drops the pages it restores and builds them again. */
    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is resolved by name through ResUtil. root is kept because fillData, findView,
        // setListener and onClick all search it, so they need onCreateView to have run first.
        root =inflater.inflate(ResUtil.getResofR(mContext).getLayout("setting_fragment"),
                container, false);
        return root;
    }

    /**
     * Level "02" and "03" get verified labels. "0201", "0203", "0204" and "0205" get a grey
     * pending label. "01" or a null level allows real-name and keeps the link visible. Any other
     * level leaves the link hidden and real-name disallowed. With no account, the fields are
     * cleared and the link stays visible.
     */
    void fillData() {
        TextView realName = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId(
                "tvRealName"));
        TextView telponeBind = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId(
                "tvTelephoneBind"));
        UserModel model = AccountsDbAdapter.getInstance(mContext)
                .getActiveAccount();
        boolean showTag = false;
        // Reset on each call, so a true left by an earlier account does not carry over.
        allowRealname = false;
        if (model != null) {
            String level = model.getmLevel();
            if (level != null) {
                if (level.equals("02")) {
                    realName.setText("实名认证√");
                } else if (level.equals("03")) {
                    realName.setText("高级实名认证√");
                } else if (level.equals("0201") || level.equals("0203")
                        || level.equals("0204") || level.equals("0205")) {
                    realName.setText("认证中");
                    realName.setTextColor(Color.parseColor("#AAAAAA"));
                } else if (level.equals("01")) {
                    allowRealname = true;
                    showTag = true;
                }
            } else {
                allowRealname = true;
                showTag = true;
                realName.setText("");
            }
            String bound = model.getmMobilesBound();
            // The masked number is shown only when the bound flag is "01" (any case) and the
            // number is non-null. Otherwise the text is not touched here.
            if (bound != null && bound.equalsIgnoreCase("01")) {
                String tel = model.getmMobileNum();
                if (tel != null) {
                    telponeBind.setText(hideTel(tel));
                }
            }
            loginning = true;
        } else {
            realName.setText("");
            telponeBind.setText("");
            allowRealname = false;
            loginning = false;
            showTag = true;
        }
        if (!showTag) {
            // INVISIBLE keeps the link's space in the layout.
            root.findViewById(ResUtil.getResofR(mContext).getId("goto_realname")).setVisibility(
                    View.INVISIBLE);
        }
    }

    @Override
    protected void findView() {
        // Besides looking up views, this sets the title, the switch state, the current-city label
        // and several row visibilities from the city configuration.
        tvTitle = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        btn_topleft = (ImageView) root
                .findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setImageResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        tvTitle.setText("设置");
        llTelephoneBind = (LinearLayout) root
                .findViewById(ResUtil.getResofR(mContext).getId("llTelephoneBind"));
        citypanel = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("citypanel"));
        llReceivMsg = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("llReceivMsg"));
        llchangecity = (LinearLayout) root
                .findViewById(ResUtil.getResofR(mContext).getId("llchangecity"));
        address_panel = (LinearLayout) root
                       .findViewById(ResUtil.getResofR(mContext).getId("address_panel"));
        lladdress = (LinearLayout) root
                .findViewById(ResUtil.getResofR(mContext).getId("lladdress"));
        llUpdate = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("llUpdate"));
        llAbout = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("llAbout"));
        swNotice = (Switch) root.findViewById(ResUtil.getResofR(mContext).getId("swNotice"));
        // Never-stored preference defaults to true, so notices start switched on. The listener set
        // in setListener writes every later toggle back to this key.
        boolean isSwich = SpUtils.getBooleanToSp(getActivity(),
                "is_accept_message", true);
        swNotice.setChecked(isSwich);
        ivVersion = (ImageView) root.findViewById(ResUtil.getResofR(mContext).getId("ivVersion"));
        tvUpdate = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tvUpdate"));
        llResetPassword = (LinearLayout) root
                .findViewById(ResUtil.getResofR(mContext).getId("llResetPassword"));
        llsettag = (LinearLayout) root
                .findViewById(ResUtil.getResofR(mContext).getId("llsettag"));
        current_city = (TextView) root
                .findViewById(ResUtil.getResofR(mContext).getId("current_city"));
        settag_bottom = (ImageView) root
        		.findViewById(ResUtil.getResofR(mContext).getId("settag_bottom"));
        String city = "当前城市："+SpUtils.getStringToSp(getActivity(), "selected_city_name");
        current_city.setText(city);
        // A newer version shows the badge and hides the update text; otherwise the reverse.
        if(haveNewVersion()){
            ivVersion.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.INVISIBLE);
        }else{
            ivVersion.setVisibility(View.INVISIBLE);
            tvUpdate.setVisibility(View.VISIBLE);
        }
        // 非默认城市隐藏城市、地址和标签设置
        if (!DefaulCityUtil.isDefaulCity()){
        	address_panel.setVisibility(View.GONE);
        	citypanel.setVisibility(View.GONE);
        	llsettag.setVisibility(View.GONE);
        	settag_bottom.setVisibility(View.GONE);
        }
        // This block runs after the one above. The default city hides tag, address and real-name
        // rows, and so does the BEIJING configuration.
        if (DefaulCityUtil.isDefaulCity() || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJING) {
            llsettag.setVisibility(View.GONE);
            lladdress.setVisibility(View.GONE);
			root.findViewById(ResUtil.getResofR(mContext).getId("llRealName")).setVisibility(View.GONE);
		}

    }

    private boolean haveNewVersion() {
       // Stays "0" if the package lookup fails, and is then compared as-is.
       String currentVersion = "0";
        try {
            currentVersion = String.valueOf(getActivity().getPackageManager().
                    getPackageInfo(getActivity().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String remoteversion = SpUtils.getStringToSp(getActivity(),"remote_version_id");
        // The installed versionCode (as a string) is compared with the stored "remote_version_id"
        // by UpdateUtil.compareVersion, and its result is returned unchanged.
        return UpdateUtil.compareVersion(currentVersion,remoteversion);
    }

    @Override
    protected void setListener() {
        btn_topleft.setOnClickListener(this);
        llTelephoneBind.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        llUpdate.setOnClickListener(this);
        llReceivMsg.setOnClickListener(this);
        llResetPassword.setOnClickListener(this);
        llchangecity.setOnClickListener(this);
        lladdress.setOnClickListener(this);
        llsettag.setOnClickListener(this);
        root.findViewById(ResUtil.getResofR(mContext).getId("llRealName")).setOnClickListener(this);
        // For BEIJINGNET and SCHOOL the real-name row is hidden after its listener is attached, so
        // it cannot be tapped.
        if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET || AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
            root.findViewById(ResUtil.getResofR(mContext).getId("llRealName")).setVisibility(View.GONE);
        }
        root.findViewById(ResUtil.getResofR(mContext).getId("goto_realname"))
                .setOnClickListener(this);
        swNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Each toggle is persisted immediately under the key that findView reads.
                SpUtils.putValueToSp(getActivity(), "is_accept_message",
                        isChecked);
            }
        });

    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key event unconsumed.
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    public void onClick(View view) {
    	// The enter and exit trace calls bracket the whole dispatch. No branch returns early, so
    	// exit follows every handled or ignored click.
    	NBSEventTraceEngine.onClickEventEnter(view, this);
        // Fields are matched by identity. goto_realname and llRealName have no fields, so they are
        // matched by resolved id, and both lead to toRealName.
        if (view == btn_topleft) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (view == llTelephoneBind) {
            toUpdatePhoneNum();
        } else if (view.getId() == ResUtil.getResofR(mContext).getId("goto_realname")
                || view.getId() == ResUtil.getResofR(mContext).getId("llRealName")) {
            toRealName();
        } else if (view == llAbout) {
            toAbout();
        } else if (view == llUpdate) {
            up.checkVersion(getActivity(), true);
        } else if (view == llReceivMsg) {
        } else if (view == llchangecity) {
            // The city change is delegated to MainActivity's activeFragment, not to this class's
            // own toCityListFragment.
            MainActivity activity = (MainActivity) getActivity();
            activity.activeFragment.toCityListFragment();
        } else if (view == lladdress) {
            String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
            // The address page URL is the configured base plus the city code. For code 110000 it
            // ends in "?pkc=110000".
            toPluginActivity(ServerConfig.getAddressUrl() + "?pkc=" + cityId);
        }else if (view == llResetPassword) {
            // A logged-in user goes to ResetPwdActivity. Otherwise the login screen opens: the
            // school one for SCHOOL, the regular one for anything else.
            UserModel user = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
            if (user != null) { // 用户已登录
                Intent intent = new Intent(mContext, ResetPwdActivity.class);
                startActivity(intent);
            } else { // 用户未登录
            if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
                // 学校版使用学校账号登录
                Intent intent = new Intent(getActivity(), SchoolLoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }
        }
        }else if(view==llsettag){
        	toSetTagPage();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    /**
     * Replaces the container's content and adds it to the back stack, so back returns here.
     * commitAllowingStateLoss also lets the call come from voiceHandler after state was saved, at
     * the cost of the change being lost if the activity is later restored.
     */
    private void toSetTagPage() {
        SetLikeTagFragment tagfragment = new SetLikeTagFragment();
        tagfragment.setSource(true);
        FragmentTransaction ft = getActivity()
                .getSupportFragmentManager().beginTransaction();
        ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), tagfragment);
        ft.addToBackStack("SetLikeTagFragment");
        ft.commitAllowingStateLoss();

    }

    private void toPluginActivity(String url) {
        // The address page opens with the top bar shown, the right button, collect button and
        // status panel hidden, and an empty service id.
        Intent intent = new Intent(getActivity(), PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_micro_topic", false);
        intent.putExtra("display_top_bar", true);
        intent.putExtra("is_hide_right", true);
        intent.putExtra("is_hide_collect", true);
        intent.putExtra("superState", false);
        intent.putExtra("HIDE_STATU_PANEL", true);
        intent.putExtra("serviceid", "");
        this.startActivity(intent);
    }

    /**
     * Giving CityListFragment voiceHandler lets it post message 28 back here once a city is
     * chosen.
     */
    private void toCityListFragment() {
        CityListFragment rf = new CityListFragment();
        rf.setHandler(voiceHandler);
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ft.addToBackStack("CityListFragment");
        ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
        ft.commitAllowingStateLoss();
    }

    private void clearNetWorkTask() {
        // The work runs on the pool's local executor, not on the caller's thread. Tasks not yet
        // scheduled are cancelled before in-flight downloads and requests are aborted.
        ThreadsPool.getInstanse().executeLocalTask(
                new Runnable() {

                    @Override
                    public void run() {
                        ThreadsPool.getInstanse()
                                .cancelAllNotScheduledTasks();
                        CTHttpDownloader.getInstance().abortAllRequests();
                        CTHttpClient.getInstance().abortAllRequests();
                    }
                });
    }

    private void toAbout() {
       // The default-city check comes first, so the school about page shows only for a SCHOOL
       // configuration that is not the default city.
       if (DefaulCityUtil.isDefaulCity()) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            ft.addToBackStack("aboutfragment");
            ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
                    new QuanGuoAboutFragment());
            ft.commitAllowingStateLoss();
        }else if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL){
            FragmentTransaction ft = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            ft.addToBackStack("aboutfragment");
            ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
                    new SchoolAboutFragment());
            ft.commitAllowingStateLoss();
        }else {
            FragmentTransaction ft = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            ft.addToBackStack("aboutfragment");
            ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
                    new AboutFragment());
            ft.commitAllowingStateLoss();
        }
    }

    private void toRealName() {
        // The account is read fresh, but allowRealname comes from the last fillData. A logged-in
        // user whose level allows it gets RealNameFragment; other logged-in users get no action
        // here.
        activeUser = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        if (activeUser == null) {
            // Without an account, the login screen opens instead: the school one for SCHOOL, the
            // regular one otherwise.
            if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
                // 学校版使用学校账号登录
                Intent intent = new Intent(mContext, SchoolLoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }
        } else {
            if (gotoRealNameDirect || allowRealname) {
                FragmentTransaction ft = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                ft.addToBackStack("settingfragment");
                ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"),
                        new RealNameFragment(homeFragment));
                ft.commitAllowingStateLoss();
            } else if (loginning) {
                // 已登录
            } else {
            }
        }
    }

    private void toUpdatePhoneNum() {
        activeUser = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        if (activeUser == null) {
            if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
                // 学校版使用学校账号登录
                Intent intent = new Intent(mContext, SchoolLoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }
        } else {
            // When the stored int "user_info03" equals 2 and the mobile-bound value is null or
            // empty, the bind-phone fragment opens. Every other logged-in case goes to
            // IdentifyVertifyFragment.
            int isThirdLogin = SpUtils.getIntToSp(getActivity(), "user_info03");
            Log.i("Setting", "loginType: " + isThirdLogin);
            Log.i("Setting", "mobileBound: " + activeUser.getmMobilesBound());
            if (2 == isThirdLogin && TextUtils.isEmpty(activeUser.getmMobilesBound())) {
                this.pushFragment(new BindPhoneNumCaptchaFragment());
            } else {
                this.pushFragment(new IdentifyVertifyFragment());
            }
        }
    }

    private String hideTel(String tel) {
        // Numbers shorter than 11 characters come back unchanged. For longer ones the middle four
        // digits are masked: "13812345678" becomes "138****5678".
        if (tel.length() >= 11) {
            // substring(7) keeps everything from index 7 on, so a 12-character string keeps its
            // last five characters after the mask.
            String tmp = tel.substring(0, 3) + "****" + tel.substring(7);
            return tmp;

        } else {
            return tel;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        setTongJiStart("APP_设置");
        // fillData runs on every resume, so returning from login or real-name screens refreshes
        // the account rows and flags.
        fillData();
        // 页面访问统计
        String userId = "";
        // The user id stays empty when nobody is logged in. The page view is recorded with page
        // code "m0502", the selected city code, the app version and the current time as entry
        // time.
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (userModel != null){
            userId = userModel.getmUserid();
        }
        String cityId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        Long entryTime = System.currentTimeMillis();
        StatisticProxy.getInstance().onPageViews(getActivity(),"m0502",cityId,CommonUtil.getVersion(getActivity()),"",userId, "APP_设置", "SettingFragment", entryTime);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the same page name that onResume started, on the same three analytics agents, so
        // each start has a matching end.
        setTongJiEnd("APP_设置");
    }

    /**
     * Starts the page on the three analytics agents. setTongJiEnd must be called with the same
     * name to close it.
     */
    private void setTongJiStart(String s) {
        StatService.onPageStart(getActivity(), s);
        TCAgent.onPageStart(getActivity(), s);
        MobclickAgent.onPageStart(s);
    }

    private void setTongJiEnd(String s) {
        StatService.onPageEnd(getActivity(), s);
        TCAgent.onPageEnd(getActivity(), s);
        MobclickAgent.onPageEnd(s);
    }
}
