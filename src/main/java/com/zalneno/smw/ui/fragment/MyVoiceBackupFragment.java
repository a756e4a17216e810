/*
 * Hosts a two-page voice section, an information page and a question page, in a ViewPager switched
 * by a RadioGroup, together with a city picker. onCreateView inflates the layout, findView looks
 * up the views, and setListener attaches the pager adapter and click handlers, so findView must
 * run before setListener. Picking the city opens CityListFragment with voiceHandler attached. When
 * that handler receives message 28, it clears cached data tied to the old city, refreshes both
 * child pages and asks for fresh city and question lists. Layouts and ids are resolved by name
 * through ResUtil rather than through R.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.serveragent.newAgen.CTHttpClient;
import com.zalneno.smw.serveragent.newAgen.CTHttpDownloader;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.adapter.MyVoicePagerAdapter;
import com.zalneno.smw.utils.CityListCache;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.ThreadsPool;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

@NBSInstrumented
public class MyVoiceBackupFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; every view lookup in findView goes through it.
     */
    private View contentView = null;
    private ViewPager contentViewPager = null;
    private RadioGroup contentRadioGroup = null;
    private RadioButton contentInfomationRadio = null;
    private RadioButton contentQuestionRadio = null;

    private MyVoicePagerAdapter voicePagerAdapter = null;
    private View selectCityButton;
    private TextView citytextView;
    private ImageButton selectCityBtn;
    private ImageView rightImageButton;
    /**
     * Guards findView; onCreateView resets it to false, so each newly inflated view gets its
     * lookups.
     */
    private boolean loaded;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        contentView = inflater
                .inflate(
                        ResUtil.getResofR(mContext).getLayout("fragment_voice_main"),
                        container, false);
        // Resetting here makes findView bind to this new contentView and not to views from an
        // earlier inflation.
        loaded = false;
        return contentView;
    }

    @Override
    protected void findView() {
        if(!loaded){
            contentViewPager = (ViewPager) contentView
                    .findViewById(ResUtil.getResofR(mContext)
                            .getId("content_pager"));
            contentRadioGroup = (RadioGroup) contentView
                    .findViewById(ResUtil.getResofR(mContext).getId(
                            "content_radio_group"));

            rightImageButton = (ImageView) contentView
                    .findViewById(ResUtil.getResofR(mContext).getId(
                            "right_imageButton"));
            contentInfomationRadio = (RadioButton) contentView
                    .findViewById(ResUtil.getResofR(mContext).getId(
                            "content_infomation_radio"));
            contentQuestionRadio = (RadioButton) contentView.findViewById(ResUtil
                    .getResofR(mContext).getId("content_question_radio"));
            selectCityButton = contentView.findViewById(ResUtil.getResofR(mContext).getId("btn_update_city"));
            citytextView = (TextView)contentView.findViewById(ResUtil.getResofR(mContext).getId("city_textView"));
            // The label starts with the city name saved under "selected_city_name", the same key
            // the city-switch handler reads back.
            citytextView.setText(SpUtils.getStringToSp(getActivity(), "selected_city_name"));
            selectCityBtn = (ImageButton) contentView.findViewById(ResUtil.getResofR(mContext).getId("select_city_btn"));
            // When the configured city is not DEFAULT, the label and the picker icon are hidden,
            // but btn_update_city stays visible and can still open the city list.
            if(AppConfig.CURRENT_CITY!=AppConfig.CITYLIST.DEFAULT){
                citytextView.setVisibility(View.GONE);
                selectCityBtn.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the page currently shown; index 0 is the information page and
        // index 1 the question page.
        int index = contentViewPager.getCurrentItem();
        Fragment fragment = voicePagerAdapter.getItem(index);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Cancels pending pool tasks and aborts requests in both HTTP clients, running the
     * cancellation as a local pool task rather than on the caller's thread.
     */
    private void clearNetWorkTask() {
        Runnable r = new Runnable() {
            public void run() {
                ThreadsPool.getInstanse().cancelAllNotScheduledTasks();
                CTHttpDownloader.getInstance().abortAllRequests();
                CTHttpClient.getInstance().abortAllRequests();
            }
        };
        ThreadsPool.getInstanse().executeLocalTask(r);
    }

    @Override
    protected void setListener() {
        // The adapter uses the child FragmentManager, so the pages are nested inside this
        // fragment.
        voicePagerAdapter = new MyVoicePagerAdapter(
                getChildFragmentManager());
        try {
            contentViewPager.setAdapter(voicePagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        contentRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    // 此方法用于在RadioGroup选中状态改变时执行。
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // Choosing a tab moves the pager to the matching page and gives the chosen
                        // radio the highlight colour while the other turns white; the right image
                        // button is shown only on the question tab.
                        if (checkedId == ResUtil.getResofR(mContext).getId(
                                "content_infomation_radio")) {

                            rightImageButton.setVisibility(View.INVISIBLE);
                            contentInfomationRadio.setTextColor(Color
                                    .parseColor("#1EB6B7"));
                            contentQuestionRadio.setTextColor(Color.WHITE);
                            contentViewPager.setCurrentItem(0);
                        } else if (checkedId == ResUtil.getResofR(mContext)
                                .getId("content_question_radio")) {
                            rightImageButton.setVisibility(View.VISIBLE);
                            contentInfomationRadio.setTextColor(Color.WHITE);
                            contentQuestionRadio.setTextColor(Color
                                    .parseColor("#1EB6B7"));

                            contentViewPager.setCurrentItem(1);
                        }
                    }
                });
        rightImageButton.setOnClickListener(this);
        selectCityButton.setOnClickListener(this);
        citytextView.setOnClickListener(this);
        selectCityBtn.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //利用反射 强制置空
        try {
            // After detaching, the private mChildFragmentManager field of the support Fragment is
            // set to null, so this fragment no longer holds the child manager that owned the pager
            // pages; if the field is missing or cannot be written, the RuntimeException stops the
            // detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves key handling to the caller.
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Ids are compared with ids looked up by name; the city button, the city label and the
        // picker icon all lead to the same city list.
        if (v.getId() == ResUtil.getResofR(mContext).getId("right_imageButton")) {
            toVoicePublicView();
        }else if(v.getId()==ResUtil.getResofR(mContext).getId("btn_update_city")){
            toCityListFragment();
        }else if(v.getId()==ResUtil.getResofR(mContext).getId("city_textView")){
            toCityListFragment();
        }else if(v.getId()==ResUtil.getResofR(mContext).getId("select_city_btn")){
            toCityListFragment();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    @Override
    public void onResume() {
        super.onResume();
        // While a VoicePublicFragment instance exists, the activity's currentFragment is pointed
        // back at it whenever this fragment resumes.
        if(VoicePublicFragment.instanceExit){
            ((BaseActivity) getActivity()).currentFragment = VoicePublicFragment.instance;
        }

    }

    private void toVoicePublicView() {
        // 发往VoicePublicFragment
        VoicePublicFragment vpf = VoicePublicFragment.getInstance();
        // Replaces the whole activity container, not the pager, and puts the shared
        // VoicePublicFragment instance on the back stack so Back returns here;
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ft.addToBackStack("VoiceFragment");
        ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), vpf);
        ft.commitAllowingStateLoss();
    }

    /**
     * The no-argument Handler runs on the looper of the thread that creates this fragment, and
     * CityListFragment posts its message to it. Message code 28 is the only one handled.
     */
    private Handler voiceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){

                // 城市已切换
                case 28:
                    // Image loading and queued network work are stopped first, so results for the
                    // old city do not land after the caches below are cleared.
                    ImageLoader.getInstance().stop();
                    //取消未到时间之前加入的线程任务
                    clearNetWorkTask();
                    SharedPreferences sp =  getActivity().getSharedPreferences(
                            "VOICE_INFORMATION_SP_KEY", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.remove("VOICE_INFORMATION_CAROUSEL_KEY");
                    edit.remove("VOICE_INFORMATION_ECOMMEND_KEY");
                    edit.remove("VOICE_INFORMATION_PLAIN_KEY");
                    // commit writes the removals synchronously before the refreshes below read the
                    // preferences again.
                    edit.commit();
                    SpUtils.remove(getActivity(), "five_day_weather_datetime");
                    SpUtils.remove(getActivity(), "five_day_weather_data");

                    SpUtils.remove(getActivity(), "current_user_points");
                    String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
                    // Points are fetched again for the new city's code only when an access ticket
                    // is stored, that is, when the string is not empty.
                    if(!accessTicket.isEmpty()){
                        String siteid = SpUtils.getStringToSp(getActivity(), "selected_city_code");
                        PointProxy.getInstance(getActivity()).getPointBySiteid(siteid, accessTicket, null);
                    }

                    SpUtils.remove(getActivity(),"govern_carousel_list_key");
                    SpUtils.remove(getActivity(),"govern_service_list_key");

                    SpUtils.remove(getActivity(),"life_carousel_list_key");
                    SpUtils.remove(getActivity(),"life_service_list_key");

                    SpUtils.remove(getActivity(),"payment_carousel_list_key");
                    SpUtils.remove(getActivity(),"payment_service_list_key");

                    SpUtils.remove(getActivity(),"question_list_cache_data");

                    SpUtils.remove(getActivity(),"home_ad_pic_url");
                    SpUtils.remove(getActivity(),"last_head_datetime");
                    SpUtils.remove(getActivity(),"sp_channel_name_new");


                    SpUtils.remove(getActivity(),"govern_more_service_list_key");
                    SpUtils.remove(getActivity(),"life_more_service_list_key");

                    SpUtils.remove(getActivity(),"CURRENT_WEATHER");
                    SpUtils.remove(getActivity(),"CURRENT_WEATHER_ICON");
                    SpUtils.remove(getActivity(),"CURRENT_TEMPERATURE");

                    // Each page is refreshed only if the pager has an adapter: item 1 is cast to
                    // QuestionListFragment and item 0 to VoiceInformationFragment, matching the
                    // tab order used by the radio listener.
                    MyVoicePagerAdapter voiceAdapter = (MyVoicePagerAdapter)contentViewPager.getAdapter();
                    if(voiceAdapter!=null){
                        //咨询界面更新
                        android.support.v4.app.Fragment fragment1 = (android.support.v4.app.Fragment) voiceAdapter.getItem(1);
                        if(fragment1!=null){
                            ((QuestionListFragment)fragment1).refreshList();
                        }
                        //信息界面更新
                        VoiceInformationFragment fragment = (VoiceInformationFragment) voiceAdapter.getItem(0);
                        if (fragment != null) {
                            fragment.refreshData();
                            fragment.refreshRequest();
                        }
                    }
                    // The city label and MainActivity are updated only while the fragment is still
                    // attached to an activity.
                    if(getActivity()!=null){
                        citytextView.setText(SpUtils.getStringToSp(getActivity(), "selected_city_name"));
                        ((MainActivity)getActivity()).changeNewCity();
                    }

                    // Reads the new city code and starts fetching its city list and question list,
                    // passing a null second argument to each.
                    String citycode2 = SpUtils.getStringToSp(mContext, "selected_city_code");
                    CityListCache.getCityList(citycode2, null);
                    CityListCache.getQuestionList(citycode2,null);

                    break;
            }
        }
    };
    private void toCityListFragment() {
        // A new CityListFragment is created on every click, and it gets voiceHandler so it can
        // report a city change back here; it replaces the whole container and sits on the back
        // stack.
        CityListFragment rf = new CityListFragment();
        rf.setHandler(voiceHandler);

        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ft.addToBackStack("CityListFragment");
        ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), rf);
        ft.commitAllowingStateLoss();
    }
}
