/*
 * Shows a two-pane catalog of services: a list of groups on the left and a grid of the selected
 * group's services on the right, for the channel chosen by mFrom ("2" or "3"). When the view is
 * built, a JSON list cached in SharedPreferences is drawn at once, or a spinner is shown if there
 * is none, and a fresh list is then requested through ServiceProxy. parseServiceList keeps the
 * depth 3 groups and a depth 2 title, stores network replies back into the cache, and posts a
 * message to mHandler. The handler is the only code that updates the list, the grid and the
 * loading views. Tapping a grid item checks the item's access level against the active account,
 * then opens the service page, the login screen or a prompt to verify the user's real name.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.MoreServiceItem;
import com.zalneno.smw.model.MoreServiceResponse;
import com.zalneno.smw.model.MoreServiceResponseList;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.adapter.MoreServiceItemGridViewAdapter;
import com.zalneno.smw.ui.adapter.MoreServiceListAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;

public class ServieChannelFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * SharedPreferences keys holding the last non-empty network reply for channel "2" and channel
     * "3"; the cached JSON is parsed again on the next view build so content shows before the
     * network answers.
     */
    public static final String GOVERN_MORE_SERVICE_LIST_KEY = "govern_more_service_list_key";
    public static final String LIFE_MORE_SERVICE_LIST_KEY = "life_more_service_list_key";
    private View mView;
    private RelativeLayout service_content;
    private LinearLayout no_more_data_panel;
    private TextView no_more_data_tv;
    private ImageView no_more_data_img;
    private DisplayMetrics dm;
    private Gson gson = new Gson();
    /**
     * Index into mServiceGroupList of the group whose services fill the grid; set by taps on the
     * group list and reset to 0 by the handler when a new list is too short for it.
     */
    private int selectposition = 0;
    TitleView titleView;
    private GridView moreServiceGridview;
    private ListView mServiceTypeListView;
    /**
     * Depth 3 groups from the most recent parse; the same list object is cleared and refilled on
     * each parse and is then handed to the group adapter by the handler.
     */
    private List<MoreServiceResponse> mServiceGroupList;
    private MoreServiceListAdapter mServiceListAdapter;
    private MoreServiceItemGridViewAdapter mServiceGridViewAdapter;
    private LayoutInflater mInflater;
    public  TextView tvTitle;
    /**
     * Stays "" when the no-argument constructor is used, so neither channel branch matches: no
     * cache is read or written and no title text is set.
     */
    private String mFrom ="";
    public  TextView service_background;
    private int screenWidth, screenheight;
    private LinearLayout pageLoading;
    protected CircleView mCircleView;
    private View left_line,right_line;
    /**
     * Kept so the dialog's logging listener can dismiss the dialog it belongs to.
     */
    private Dialog sDialog = null;
    private TextView channel_title;
    private View top_title;
    public ServieChannelFragment(String from){
        this.mFrom = from;
    }

    /** For the system to restore the page; MainActivity drops the pages it restores and builds them again. */
    public ServieChannelFragment() {
    }

    /**
     * Message codes for mHandler: a parsed list with content, a failed or null reply, and a reply
     * whose body list is empty.
     */
    private static final int GET_MORE_SERVICE_LIST_SUCCESS = 1001;
    private static final int GET_MORE_SERVICE_LIST_FAIL = 1002;
    private static final int NO_ANY_SERVICE = 1003;

    /**
     * catalogName of the last depth 2 entry in the parsed body; cleared before each fetch so a
     * reply without one leaves the title set in findView.
     */
    private String titleName;

    /**
     *
     * 自定义的内部Handler类，该类持有外部类的引用
     */
    private Handler mHandler = new Handler() {

        // Runs on the looper of the thread that built the fragment, so every view change caused by
        // a parse or a network callback happens here instead of on the caller's thread.
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                case GET_MORE_SERVICE_LIST_SUCCESS:
                    if (pageLoading != null) {
                        if (mCircleView != null) {
                            mCircleView.stopRender();
                        }
                        pageLoading.setVisibility(View.INVISIBLE);
                        service_content.setVisibility(View.VISIBLE);
                        service_background.setVisibility(View.VISIBLE);
                    }
                    mServiceListAdapter.setMoreServiceGroupList(mServiceGroupList);
                    // selectposition survives reloads, so the tab the user picked stays selected
                    // after the network reply replaces the cached list; it goes back to the first
                    // group when the new list is shorter.
                    if (selectposition >= mServiceGroupList.size()) {
                        selectposition = 0;
                    }
                    mServiceListAdapter.setSelectedPosition(selectposition);
                    mServiceListAdapter.notifyDataSetChanged();
                    // The grid and the caption follow the selected group. With an empty depth 3
                    // list there is no item to read, and both are left as they are.
                    if (!mServiceGroupList.isEmpty()) {
                        MoreServiceResponse item = mServiceListAdapter.getItem(selectposition);
                        mServiceGridViewAdapter.setServiceItemList(item.services);
                        mServiceGridViewAdapter.notifyDataSetChanged();
                        left_line.setVisibility(View.VISIBLE);
                        right_line.setVisibility(View.VISIBLE);
                        channel_title.setText(item.catalogName+"服务");
                    }
                    // Stays null when the body had no depth 2 entry; the channel title from
                    // findView then remains.
                    if(titleName!=null){
                        titleView.setTitleText(titleName);
                    }

                    break;
                // Only ends the spinner; any cached list already drawn stays on screen, and with
                // no cache the content area is shown empty.
                case GET_MORE_SERVICE_LIST_FAIL:
                    if (pageLoading != null) {
                        if (mCircleView != null) {
                            mCircleView.stopRender();
                        }
                        pageLoading.setVisibility(View.INVISIBLE);
                        service_content.setVisibility(View.VISIBLE);
                        service_background.setVisibility(View.VISIBLE);
                    }
                    break;
                // Unlike the other cases, pageLoading is used without a null check here, and the
                // content and background visibility are left unchanged.
                case NO_ANY_SERVICE:
                    pageLoading.setVisibility(View.INVISIBLE);
                    if (mCircleView != null) {
                        mCircleView.stopRender();
                    }
                    no_more_data_panel.setVisibility(View.VISIBLE);
                    no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_collection_data"));
                    no_more_data_tv.setText("空空一片，请稍后再来！");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        mView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("service_channel_layout"), container, false);
        // Screen metrics are read once per fragment instance and reused when the view is inflated
        // again.
        if (dm == null) {
            dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        }

        screenWidth = dm.widthPixels;
        screenheight = dm.heightPixels;
        service_content = (RelativeLayout) mView.findViewById(ResUtil.getResofR(mContext).getId("service_content"));

        no_more_data_panel = (LinearLayout) mView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
        no_more_data_img = (ImageView) mView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
        no_more_data_tv = (TextView) mView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));
        channel_title = (TextView)mView.findViewById(ResUtil.getResofR(mContext).getId("channel_title"));
        pageLoading = (LinearLayout) mView.findViewById(ResUtil.getResofR(mContext).getId("whole_page_loading"));
        left_line = mView.findViewById(ResUtil.getResofR(mContext).getId("left_line"));
        right_line = mView.findViewById(ResUtil.getResofR(mContext).getId("right_line"));

        top_title = mView.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
        top_title.setVisibility(View.GONE);
        FrameLayout.LayoutParams l_param1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Spinner filling the whole-page loading panel; the handler stops its rendering when any
        // list result arrives.
        mCircleView = new CircleView(mContext, ResUtil.getResofR(mContext).getDrawable(AppConfig.localrefresh));
        mCircleView.setLayoutParams(l_param1);
        pageLoading.addView(mCircleView);

        service_background = (TextView)mView.findViewById(ResUtil.getResofR(mContext).getId("service_background"));

        // Connectivity is checked once, when the view is built; it decides both whether the cache
        // is shown and whether a fetch is started.
        boolean networkStatus = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();

        String goverMentServicejson = SpUtils.getStringToSp(mContext, GOVERN_MORE_SERVICE_LIST_KEY);
        String lifeServicejson = SpUtils.getStringToSp(mContext, LIFE_MORE_SERVICE_LIST_KEY);

        // A cached list is parsed with networkresponse false so it is not written back; with no
        // cache, content is hidden and the spinner runs until the handler gets a result.
        if(networkStatus) {
            if(mFrom.equals("2")){
                if(!goverMentServicejson.isEmpty()){
                    parseServiceList(goverMentServicejson,false);}
                else{
                    service_content.setVisibility(View.INVISIBLE);
                    service_background.setVisibility(View.INVISIBLE);
                    no_more_data_panel.setVisibility(View.INVISIBLE);
                    pageLoading.setVisibility(View.VISIBLE);
                    if (mCircleView != null) {
                        mCircleView.startRender();
                    }
                }

            }else if(mFrom.equals("3")) {
                if(!lifeServicejson.isEmpty()){
                    parseServiceList(lifeServicejson,false);}
                else{
                    service_content.setVisibility(View.INVISIBLE);
                    service_background.setVisibility(View.INVISIBLE);
                    no_more_data_panel.setVisibility(View.INVISIBLE);
                    pageLoading.setVisibility(View.VISIBLE);
                    if (mCircleView != null) {
                        mCircleView.startRender();
                    }
                }
            }
        }else{
            // Offline: shows the no-network panel and starts no fetch, so this view shows no list
            // until it is built again with a connection.
            no_more_data_panel.setVisibility(View.VISIBLE);
            no_more_data_img.setImageResource(ResUtil.getResofR(mContext).getDrawable("no_network_icon"));
            no_more_data_tv.setText("网络都没有，还让我怎么相信爱情~");
        }

        // The fetch runs even after a cached list was drawn, so the cached content is replaced
        // when the reply arrives.
        if(networkStatus){
            getServiceListData();
        }

        return mView;
    }

    public void hideTitlebar(boolean bool) {
    }

    @Override
    protected void findView() {
        // Title text depends on the channel; any other mFrom value leaves the title text unset.
        this.titleView = new TitleView(mView);

        if(mFrom.equals("2")){
            this.titleView.setTitleText("政府服务");
        }else if(mFrom.equals("3")){
            this.titleView.setTitleText("评测报告");
        }
        this.titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        this.titleView.setLeftText("");
        this.titleView.setLeftOnClicklistener(this);
        this.titleView.getRightButton().setVisibility(View.INVISIBLE);
        this.titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable("icon_point_instruction"));
        this.titleView.setDriverVisibility(View.VISIBLE);

        moreServiceGridview = (GridView)mView.findViewById(ResUtil.getResofR(mContext).getId("moreservice_gridview"));
        mServiceListAdapter = new MoreServiceListAdapter(mContext,"2");
        mServiceTypeListView = (ListView)mView.findViewById(ResUtil.getResofR(mContext).getId("service_list"));
        mServiceTypeListView.setAdapter(mServiceListAdapter);
        // Group list and its background take a quarter of the screen width; each grid cell gets
        // (screenWidth/3*2)/3 in integer math, for example 1080 gives 360*2=720, then 720/3=240
        // pixels.
        service_background.getLayoutParams().width = screenWidth/4;
        mServiceTypeListView.getLayoutParams().width = screenWidth/4;
        mServiceGridViewAdapter = new MoreServiceItemGridViewAdapter(mContext,null,(screenWidth/3*2)/3);
        moreServiceGridview.setAdapter(mServiceGridViewAdapter);
        moreServiceGridview.setOnItemClickListener(this);
        // A tap on a group stores its index so later reloads keep the same group, then refills the
        // grid and caption from that group.
        mServiceTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectposition = position;
                mServiceListAdapter.setSelectedPosition(position);
                // Invalidated rather than changed, which makes the list rebuild every row so the
                // selection highlight moves.
                mServiceListAdapter.notifyDataSetInvalidated();
                MoreServiceResponse item = mServiceListAdapter.getItem(position);
                mServiceGridViewAdapter.setServiceItemList(item.services);
                mServiceGridViewAdapter.notifyDataSetChanged();
                channel_title.setText(item.catalogName+"服务");
                left_line.setVisibility(View.VISIBLE);
                right_line.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getServiceListData() {
        // Cleared first so a title from an earlier reply cannot outlive a reply that lacks a depth
        // 2 entry.
        titleName = null;
        String cityId = SpUtils.getStringToSp(getActivity(),"selected_city_code");
        // A null JSON string on success is handled the same way as a failure status: both post
        // GET_MORE_SERVICE_LIST_FAIL.
        ServiceProxy.getInstance(getActivity()).getMoreServiceList(mFrom, cityId, new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String returnjson) {
                if(returnjson !=null){
                    parseServiceList(returnjson,true);
                }else{
                    mHandler.obtainMessage(GET_MORE_SERVICE_LIST_FAIL).sendToTarget();
                }
            }

            @Override
            public void onFailed(int status) {
                mHandler.obtainMessage(GET_MORE_SERVICE_LIST_FAIL).sendToTarget();
            }
        });
    }

    /**
     * Decodes the JSON with Gson into a wrapper whose body holds the entries. A null body posts a
     * failure, an empty body posts NO_ANY_SERVICE, and a non-empty body fills mServiceGroupList
     * and posts success. When Gson yields null, no message is posted at all.
     */
    private void parseServiceList(String returnjson,boolean networkresponse) {
        MoreServiceResponseList response = gson.fromJson(returnjson, MoreServiceResponseList.class);
        if(response !=null){
            List<MoreServiceResponse> list = response.body;
            if(list!=null){
                if(list.size()>0){

                    // Only network replies with at least one entry are stored, so the cache always
                    // holds the last non-empty list for the channel.
                    if(networkresponse){
                        if(mFrom.equals("2")){
                            SpUtils.putValueToSp(mContext,GOVERN_MORE_SERVICE_LIST_KEY,returnjson);
                        }else if(mFrom.equals("3")){
                            SpUtils.putValueToSp(mContext, LIFE_MORE_SERVICE_LIST_KEY,returnjson);
                        }
                    }

                    if(mServiceGroupList ==null){
                        mServiceGroupList = new ArrayList<>();
                    }
                    // Cleared in place because the group adapter was given this same list object
                    // earlier.
                    mServiceGroupList.clear();
                    for (MoreServiceResponse listItem:list){
                        // Example: a body of [depth 2 "A", depth 3 "B", depth 3 "C"] yields groups
                        // B and C and titleName "A"; a later depth 2 entry overrides an earlier
                        // one, and other depths are dropped.
                        if(listItem.depth==3){
                            mServiceGroupList.add(listItem);
                        }else if(listItem.depth==2){
                                titleName = listItem.catalogName;
                        }
                    }

                    // Sent even when no entry had depth 3; the handler then shows an empty group
                    // list and leaves the grid unchanged.
                    mHandler.obtainMessage(GET_MORE_SERVICE_LIST_SUCCESS).sendToTarget();

                }else{
                    mHandler.obtainMessage(NO_ANY_SERVICE).sendToTarget();
                }
            }else{
                mHandler.obtainMessage(GET_MORE_SERVICE_LIST_FAIL).sendToTarget();
            }

        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {
        // The back arrow pops this fragment off the activity's back stack.
        if (view == titleView.getLeftButton()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fetches the active account, which may be null when no one is signed in, then routes by
        // the item's accessAuthority: 1 opens at once, 2 needs a login, 3 and 4 also need a
        // verified level. Other values do nothing.
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        MoreServiceItem item = (MoreServiceItem)mServiceGridViewAdapter.getItem(position);
        switch (item.accessAuthority){
            case 1: //公开的
                toPluginActivity(item, userModel);
                break;
            case 2: //需要登陆的
                if(userModel==null){
                    toLoginActivity();
                }else {
                    toPluginActivity(item, userModel);
                }
                break;
            case 3: //需要实名的
            case 4:
                if (userModel == null) {
                    toLoginActivity();
                } else {
                    // Only these level codes pass, compared without case: "0201", "02", "0203",
                    // "0204", "0205" and "03"; any other code, such as "0202", gets the
                    // verification prompt.
                    if (userModel.getmLevel().equalsIgnoreCase("0201")
                            || userModel.getmLevel().equalsIgnoreCase("02")
                            || userModel.getmLevel().equalsIgnoreCase("0203")
                            || userModel.getmLevel().equalsIgnoreCase("0204")
                            || userModel.getmLevel().equalsIgnoreCase("0205")
                            || userModel.getmLevel().equalsIgnoreCase("03")
                            ) {
                        toPluginActivity(item,userModel);
                    } else {
                        // One listener opens the real-name screen; the other logs a refusal event
                        // with the user id and city code, then dismisses the dialog through
                        // sDialog.
                        sDialog = DialogUtil.confirm(getActivity(),"", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                "放弃", "立即去", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toRealNameFragment();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String userId = "";
                                        if (userModel != null) {
                                            userId = userModel.getmUserid();
                                        }
                                        String cityId = SpUtils.getStringToSp(getActivity(),"selected_city_code");
                                        StatisticProxy.getInstance().onEvent(getActivity(), "m051001", cityId, CommonUtil.getVersion(getActivity()), "clk_other", "拒绝实名制认证", "", userId);
                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                });
                    }
                }
                break;
        }
    }

   /**
    * Swaps the real-name fragment into fragment_container on the back stack so back returns here;
    * commitAllowingStateLoss lets the commit go through even after state is saved.
    */
   private void toRealNameFragment(){
       FragmentTransaction ft =getActivity().getSupportFragmentManager().beginTransaction();
       ft.addToBackStack("settingfragment");
       ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), new RealNameFragment());
       ft.commitAllowingStateLoss();

   }
    private void toLoginActivity() {
        // The school city build uses its own login screen; every other city uses the regular one.
        if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL){
            Intent intent = new Intent(getActivity(), SchoolLoginActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Two service names are handled specially: one opens an external app (or its download page)
     * instead of a plugin page, and "充值" opens LoadActivity with no event logged. Every other item
     * logs a click event and opens PluginActivity with the URL and sharing extras.
     */
    private void toPluginActivity(MoreServiceItem item, UserModel userModel) {
        String url = item.serviceUrl;

        if("北京交警".equals(item.serviceName)){
            AppUtil.openApp(getActivity(), "com.zcbl.bjjj_driving", "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
        }else {
            if ("药品快送".equals(item.serviceName)) {
                // Adds a source tag and, when known, the user's phone; for example "u" becomes
                // "u?from=12&phone=<number>", which assumes serviceUrl has no query string yet.
                url = url + "?from=12";
                if (userModel != null && !TextUtils.isEmpty(userModel.getmMobileNum())) {
                    url = url + "&phone=" + userModel.getmMobileNum();
                }
            } else if ("充值".equals(item.serviceName)) {
                Intent intent;
                intent = new Intent(getActivity(), LoadActivity.class);
                getActivity().startActivity(intent);
                return;
            }
            String userId = "";
            if (userModel != null) {
                userId = userModel.getmUserid();
            }
            String cityId = SpUtils.getStringToSp(getActivity(),"selected_city_code");
            // Click event for the analytics proxy; userId stays "" for guests.
            StatisticProxy.getInstance().onEvent(getActivity(), "m0522", cityId, CommonUtil.getVersion(getActivity()), "clk_ser", item.serviceName, "", userId);
            boolean hideshare = false;
            Intent i = new Intent(getActivity(), PluginActivity.class);
            i.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.SERVICE.ordinal());
            i.putExtra("url", url);
            i.putExtra("title", item.serviceName);
            i.putExtra("is_micro_topic", false);
            i.putExtra("display_top_bar",true);
            i.putExtra("is_hide_comment", false);
            i.putExtra("serviceid", item.serviceId);
            i.putExtra("service_tel", item.serviceTel);
            i.putExtra("service_provider", item.serviceProvider);

            // Sharing from the plugin page is hidden only in the Xuzhou build.
            if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU){
                hideshare =true;
            }else{
                hideshare = false;
            }

            i.putExtra("is_hide_right", hideshare);
            i.putExtra("shared_tag", true);
            i.putExtra("shared_url", url);
            i.putExtra("shared_content", item.serviceName);
            i.putExtra("shared_title", item.serviceName);
            // superState arrives as a string; only exactly "1" turns the flag on.
            i.putExtra("superState" ,"1".equals(item.superState) ? true:false );
            i.putExtra("serviceSuperUrl" ,item.serviceSuperUrl );
            i.putExtra("serviceSuperImage" ,item.serviceImage );
            i.putExtra("serviceSuperNav" ,item.serviceSuperNav );
            i.putExtra("serviceSuperShareDes",item.serviceSuperShareDes);
            // Share image URL is the image server base plus "image/get" plus the item's image
            // path, joined with no separator added.
            String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.serviceImage;
            i.putExtra("shared_image", imgUrl);
            getActivity().startActivity(i);
        }
    }
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returns false so key presses are never consumed here and fall through to the default
        // handling.
        return false;
    }
    @Override
    public String getUmsAgentPageName() {
        return null;
    }
}
