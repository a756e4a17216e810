/*
 * Shows a grid of the services in one group and opens the one the user taps. The list either comes
 * through the constructor or, when data is null, is fetched by groupId through ServiceProxy.
 * parseServiceList turns the JSON into data and posts to mHandler, which puts the list into the
 * grid adapter. A tap hands the entity at that position to ServiceOnClickLinstener, and the title
 * bar's back button pops the fragment. onResume and onPause report page start and end to three
 * analytics SDKs.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 服务详情页面
 */

@NBSInstrumented
public class ServiceDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes for mHandler; only the success code is acted on there.
     */
    private static final int GET_SERVICE_LIST_SUCCESS = 0x3eb;
    private static final int GET_SERVICE_LIST_FAIL = 0x3ec;

    View root;
    ServiceGridViewAdapter mAdapter; //设置自定义适配器
    TitleView titleView; //标题栏
    private CustomShareBoard shareBoard;      //自定义分享
    GridView serviceGridview = null;
    Gson gson = new Gson();
    /*弹出框*/
    Dialog sDialog;

    String title;
    List<QueryServiceGroupResponse.GroupResponse> data;

    String groupId;
    int itemWidth;
    /**
     * Created with no Looper, so it runs on the thread that builds the fragment, and network
     * callbacks reach the adapter only through it. On success it creates the adapter if findView
     * has not, or otherwise swaps the list in, then refreshes the grid.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_SERVICE_LIST_SUCCESS:
                    if (mAdapter == null){
                        mAdapter = new ServiceGridViewAdapter(mContext, data, itemWidth);
                    } else {
                        mAdapter.setServiceList(data);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    private ServiceOnClickLinstener serviceOnClickLinstener;
    String from;


    /**
     * data may be null, and then onCreateView fetches the list for groupid. from is the source tag
     * given to the click listener and to the analytics event in toPluginActivity.
     */
    public ServiceDetailFragment(List<QueryServiceGroupResponse.GroupResponse> data, String title, int itemWidth, String groupid, String from) {
        this.data = data;
        this.title = title;
        this.from = from;
        this.itemWidth = itemWidth;
        this.groupId = groupid;
        this.serviceOnClickLinstener = new ServiceOnClickLinstener(this, null,from);
    }

    /** For the system to restore the page; MainActivity drops the pages it restores and builds them again. */
    public ServiceDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("more_service_fragment"), container, false);
        // The list is fetched only when none was supplied; a supplied list is shown as it is and
        // never reloaded.
        if (data == null) {
            ServiceProxy.getInstance(getActivity()).getServiceListByGroupID(groupId, new ServiceProxy.ServiceCallback() {
                @Override
                public void onSuccess(String returnjson) {
                    if (returnjson != null) {
                        parseServiceList(returnjson, true);
                    } else {
                        mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
                    }

                }

                @Override
                public void onFailed(int status) {
                    mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
                }
            });
        }


        return root;
    }


    /**
     * data is replaced only when the parsed body holds at least one item. An empty body posts the
     * failure code, and a null response or body posts nothing. networkresponse is not read.
     */
    private void parseServiceList(String returnjson, boolean networkresponse) {
        QueryServiceGroupResponse response = NBSGsonInstrumentation.fromJson(gson, returnjson, QueryServiceGroupResponse.class);
        if (response != null && response.body != null) {
            List<QueryServiceGroupResponse.GroupResponse> list = response.body;
            if (list.size() > 0) {
                data = list;
                mHandler.obtainMessage(GET_SERVICE_LIST_SUCCESS).sendToTarget();
            } else {
                mHandler.obtainMessage(GET_SERVICE_LIST_FAIL).sendToTarget();
            }
        }
    }


    @Override
    protected void findView() {
        ResUtil res = ResUtil.getResofR(mContext);
        serviceGridview = (GridView) root.findViewById(res.getId("service_detail_list_gridview"));
        // Built with whatever data holds now, which is null if the fetch has not returned; a later
        // success message swaps the list into this same adapter.
        mAdapter = new ServiceGridViewAdapter(mContext, data, itemWidth);
        serviceGridview.setAdapter(mAdapter);

        titleView = new TitleView(root);
        titleView.setTitleText(title);
        titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        titleView.setLeftText("");
        titleView.setLeftOnClicklistener(this);
        titleView.getRightButton().setVisibility(View.INVISIBLE);
        titleView.setDriverVisibility(View.VISIBLE);

    }


    @Override
    protected void setListener() {
        serviceGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(v,position,this);
                // position indexes data directly, so the grid must be showing the same list that
                // data holds.
                if (data != null) {
                    QueryServiceGroupResponse.GroupResponse entity = data.get(position);
                    serviceOnClickLinstener.handleClickedListener(entity);
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    public String getUmsAgentPageName() {
        return null;
    }


    private void toMyQuestionListFragment() {
        // The page is pushed only once a ticket is available, but the ticket itself is not passed;
        // MyQuestionListFragment gets only the title.
        AccessTicketProxy.getAccessTicket(getActivity(), new AccessTicketProxy.OnAccessTicketAvaible() {
            @Override
            public void onTakenTicket(String accessTicket) {
                MyQuestionListFragment qust = new MyQuestionListFragment();
                qust.setTitleName(title);
                pushFragment(qust);
            }
        });
    }

    private void toRealNameFragment() {
        Context context = mContext;
        // Requires mContext to be a FragmentActivity, or the cast throws ClassCastException.
        // commitAllowingStateLoss lets this run after state is saved, but then the change can be
        // lost if the activity is restored.
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("settingfragment");
        ft.replace(ResUtil.getResofR(context).getId("fragment_container"), new RealNameFragment());
        ft.commitAllowingStateLoss();
    }

    /**
     * 跳转到登录界面
     *
     */
    private void toLoginActivity() {
        Context context = mContext;
        // School builds sign in through SchoolLoginActivity, started from the fragment; every
        // other city uses LoginActivity, started from mContext.
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL){
            Intent intent = new Intent(getActivity(), SchoolLoginActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }


    private void toPluginActivity(QueryServiceGroupResponse.GroupResponse entity, UserModel userModel) {
        boolean hideshare = true;
        Context context = mContext;
        // Sharing starts enabled only for contentType "02", compared ignoring case; later checks
        // can still hide it.
        if (entity.contentType != null && "02".equalsIgnoreCase(entity.contentType)) {
            hideshare = false;
        } else {
            hideshare = true;
        }
        Log.i("Adapter", "Enter the toPluginActivity method!");
        String userId = "";
        if(userModel != null){
        	 userId = userModel.getmUserid();
        }
        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
        // Logs a "clk_ser" event with the service name, the selected city code from preferences
        // and the user id, which is empty when no user is signed in.
        StatisticProxy.getInstance().onEvent(context, from, cityId, CommonUtil.getVersion(context), "clk_ser", entity.contentName, "", userId);
        boolean displayTop = false;
        boolean hideComment = false;
        boolean hideCollection = false;

        // A URL containing "myDetail.html" hides comments, collection and share, and turns off the
        // top display.
        if (!TextUtils.isEmpty(entity.contentUrl)&&entity.contentUrl.contains("myDetail.html")) {
            hideCollection = true;
            hideComment = true;
            displayTop = false;
            hideshare = true;
        }

        String url = entity.contentUrl;
        String titleName = entity.contentName;

        // The title picks the special cases. Three titles hide comments, collection and share and
        // set the top flag. One opens an external app and returns, one adds query parameters to
        // the URL, and "充值" opens LoadActivity and returns without the plugin page.
        if(null != titleName){
            if (titleName.equals("我的退换货") || titleName.equals("百城优惠券") || titleName.equals("收货地址")) {
                hideComment = true;
                displayTop = true;
                hideCollection = true;
                hideshare = true;


            }else if("北京交警".equals(titleName)){
                AppUtil.openApp(context, "com.zcbl.bjjj_driving","http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
                return;
            }else if("药品快送".equals(titleName)){

                // For example, a contentUrl ending in "/page" becomes "/page?from=12", and then
                // gets "&phone=" plus the mobile number when one is on file.
                url += "?from=12";
                if(null != userModel && !TextUtils.isEmpty(userModel.getmMobileNum())){
                    url += "&phone="+userModel.getmMobileNum();
                }

            }else if("充值".equals(titleName)){

                Intent intent = new Intent(getActivity(), LoadActivity.class);
                getActivity().startActivity(intent);
                return;
            }

        }

        Intent pluginIntent = new Intent(context, PluginActivity.class);
        pluginIntent.putExtra("url", url);
        pluginIntent.putExtra("title", entity.contentName);
        pluginIntent.putExtra("is_micro_topic", displayTop);
        pluginIntent.putExtra("is_hide_comment", hideComment);
        // A navigation value of 1 turns the top bar on; any other value leaves it off.
        pluginIntent.putExtra("display_top_bar", entity.navigation == 1);
        pluginIntent.putExtra("serviceid", entity.contentId);
        // Xuzhou builds always hide the right button, whatever hideshare says.
        pluginIntent.putExtra("is_hide_right", AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU ? true : hideshare);
        pluginIntent.putExtra("is_hide_collect", hideCollection);
        pluginIntent.putExtra("shared_tag", true);
        pluginIntent.putExtra("shared_url", url);
        pluginIntent.putExtra("shared_content", entity.contentDesc);
        pluginIntent.putExtra("shared_title", entity.contentName);
        // Only the exact string "1" gives true; null or any other value gives false.
        pluginIntent.putExtra("superState", "1".equals(entity.superState));
        pluginIntent.putExtra("serviceSuperUrl", entity.serviceSuperUrl);
        pluginIntent.putExtra("serviceSuperImage", entity.contentImage);
        pluginIntent.putExtra("serviceSuperNav", entity.serviceSuperNav);
        pluginIntent.putExtra("serviceSuperShareDes", entity.serviceSuperShareDes);
        // The parts are joined with no separator added, so contentImage follows "image/get"
        // directly.
        String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + entity.contentImage;
        pluginIntent.putExtra("shared_image", imgUrl);
        context.startActivity(pluginIntent);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        // Compared by reference with the title bar's left button; clicks on any other view are
        // ignored.
        if (v == titleView.getLeftButton()) {
            popBack();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        if (shareBoard != null )
            shareBoard.dismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause, so the analytics SDKs can pair start with
        // end.
        setTongJiStart("APP_服务二级列表页面");
    }
    @Override
    public void onPause() {
        super.onPause();
        setTongJiEnd("APP_服务二级列表页面");
    }

    /**
     * Starts the page in three analytics SDKs; setTongJiEnd must later end it under the same name.
     */
    private void setTongJiStart(String pageName){
        StatService.onPageStart(getActivity(), pageName);
        TCAgent.onPageStart(getActivity(),pageName);
        MobclickAgent.onPageStart(pageName);
    }

    private void setTongJiEnd(String pageName){
        StatService.onPageEnd(getActivity(), pageName);
        TCAgent.onPageEnd(getActivity(), pageName);
        MobclickAgent.onPageEnd(pageName);
    }
}
