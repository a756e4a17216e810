/*
 * Routes clicks on service tiles, and on article or notification items, to the right screen: a
 * native screen, a fragment, a chat, a phone call, an external app or a PluginActivity web page.
 * Each listener holds an Activity or a BaseFragment, plus one GroupResponse entry. onClick passes
 * the entry to handleClickedListener, which refreshes the user model and then dispatches in three
 * stages: first on isGroup, then on exact matches of contentUrl against the sentinel constants,
 * and last on accessAuthority. Protected destinations send a user who is not logged in to a login
 * screen, with a CallbackContext saved under a key. Card services and authority levels 3 and 4
 * also require one of six level codes; without one, a confirm dialog offers real-name verification
 * and can log a refusal event. The static vtemlateType is shared by every instance and is set only
 * by the five-argument create.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.chat.ui.ChatActivity;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.listener.CallbackContext;
import com.zalneno.smw.listener.CallbackManager;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.ui.activity.FeedbackActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.MyRedBagActivity;
import com.zalneno.smw.ui.activity.OrderListActivity;
import com.zalneno.smw.ui.activity.PayCodeActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.MyCollectionFragment;
import com.zalneno.smw.ui.fragment.MyQuestionListFragment;
import com.zalneno.smw.ui.fragment.PointFragment;
import com.zalneno.smw.ui.fragment.PushListFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.SharedCommon;
import com.zalneno.smw.utils.SpUtils;
import com.hyphenate.chat.EMConversation;
import com.sdu.didi.openapi.DIOpenSDK;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.cordova.CordovaActivity;

/**
 * 通用功能的点击监听器
 *
 */
public class ServiceOnClickLinstener implements View.OnClickListener {

    /**
     * Sentinel URLs. handleClickedListener compares entity.contentUrl against these with equals,
     * so an entry configured with exactly one of these strings opens a native screen, fragment or
     * action instead of a web page. Any other URL falls through to the accessAuthority switch,
     * where it becomes a PluginActivity page.
     */
    public static final String MY_POINTS = "http://jifen.con";//我的积分
    public static final String MY_ORDER = "http://www.myorder.con";//我的订单
    public static final String MY_QIANBAO = "http://www.wodeqianbao.con";//我的钱包
    public static final String MY_MSG = "http://xiaoxi.con";//消息
    public static final String MY_COLLECTIONS = "http://shoucang.con";//我的收藏
    public static final String MY_FOOT = "http://zuji.con";//"我的足迹"
    public static final String MY_ANSWERS = "http://wenda.con";//"我的提问"
    public static final String FEED_BACK = "http://jianyifankui.con";//"意见反馈"
    public static final String FRIEND_SHARE = "http://haoyoufenxiang.con";//"好友分享"
    public static final String DIDI = "http://didi.con"; //打开DIDI
    public static final String SCHOOL_KEFU = "http://www.kefu.con"; //"呼叫客服";
    public static final String BUILDING_URL = "http://jianshezhong.con";    //"正在建设中"
    /**市民卡服务跳转的地址*/
    public static final String YARD = "http://cardServicePark.com";//智慧园林
    public static final String TIKENG = "http://cardServiceLaddercontrol.com";//梯控
    public static final String MEDICAL = "http://cardServiceMedical.com";//智慧医疗
    public static final String PARK = "http://cardServiceParking.com";//停车
    public static final String LIBRARY = "http://cardServiceLibrary.com";//图书馆
    public static final String BIKE = "http://cardServiceBike.com";//公共自行车
    public static final String BUS = "http://cardServiceTheBus.com"; // 市民卡服务乘车
    public static final String DOOR = "http://cardServiceDoor.com";//csk服务门禁
    public static final String UNION = "http://cardServiceTradeUnion.com";//csk服务工会

    /**
     * Launch context for listeners built through the Activity constructor. The fragment
     * constructors leave it null, and every helper then takes the context from
     * fragment.getActivity() instead.
     */
    private Activity activity;
    /**
     * Entry stored at construction. onClick hands it to handleClickedListener, which may write a
     * default isGroup value back onto this same object.
     */
    QueryServiceGroupResponse.GroupResponse entity;
    /**
     * Statistic event id. toPluginActivity passes it as the event argument of
     * StatisticProxy.onEvent, and group entries also hand it to ServiceDetailFragment.
     */
    String from;
    /**
     * Sent to PluginActivity as the "from_self_view" extra. Only the Activity constructor and the
     * four-argument fragment constructor take it from the caller; the other constructors set false
     * or leave the default.
     */
    boolean fromSelf = false;
    /**
     * Set only by the FRIEND_SHARE branch. destroy() uses it to dismiss the board when the host
     * goes away.
     */
    private CustomShareBoard shareBoard;

    /**
     * Looks url up in the sorted USER_DEFINE_USERLS. binarySearch returns a non-negative index
     * only on an exact match, so DIDI gives true while MY_ORDER or BUS, which are not in the
     * array, give false.
     */
    public static boolean isUserDefineUrl(String url){
        return Arrays.binarySearch(USER_DEFINE_USERLS,url) >= 0;
    }

    /**
     * Static, so one value is shared by every listener. The five-argument create writes it after
     * constructing its listener, so the most recent such call decides what every later
     * toPluginActivity call reads. There, the value 40 turns the collect button back on.
     */
    private static int vtemlateType;
    /**
     * The eight URLs that isUserDefineUrl accepts. Their order here does not matter, because the
     * static block below sorts the array in place.
     */
    private static final String[] USER_DEFINE_USERLS = new String[]{
            MY_MSG,MY_COLLECTIONS,MY_FOOT, MY_ANSWERS,MY_POINTS,FEED_BACK,FRIEND_SHARE,DIDI
    };
    static{
        // binarySearch needs ascending order; without this sort, isUserDefineUrl could miss
        // entries that are present. The block runs once at class load, after the array initializer
        // above it, so the array is already filled.
        Arrays.sort(USER_DEFINE_USERLS);
    }
    /**
     * Delegates with fromSelf false. requestCode stays 0, so a plugin page opens with
     * startActivity and no result comes back.
     */
    public static View.OnClickListener create(BaseFragment fragment, QueryServiceGroupResponse.GroupResponse entity
            , String from) {
        return create(fragment,entity,from,false);
    }

    /**
     * Builds an Activity-based listener with no fragment. Branches that call
     * fragment.pushFragment, such as group details, messages, collections, points and questions,
     * therefore need one of the fragment variants instead.
     */
    public static View.OnClickListener create(Activity activity, QueryServiceGroupResponse.GroupResponse entity
            , String from) {
        return new ServiceOnClickLinstener(activity,entity, from, false);
    }

    /**
     * Same as the three-argument fragment form, except that the caller chooses fromSelf, which
     * ends up as the "from_self_view" extra on the plugin page.
     */
    public static View.OnClickListener create(BaseFragment fragment, QueryServiceGroupResponse.GroupResponse entity
            , String from,boolean Self) {
        View.OnClickListener listener = new ServiceOnClickLinstener(fragment,entity, from, Self);
        return listener;
    }

    /**
     * Also stores temlateType in the static vtemlateType. The value then applies to every
     * listener's later toPluginActivity calls, not only to the listener returned here.
     */
    public static View.OnClickListener create(BaseFragment fragment, QueryServiceGroupResponse.GroupResponse entity
            , String from,boolean Self ,int temlateType) {
        View.OnClickListener listener = new ServiceOnClickLinstener(fragment,entity, from, Self);
        vtemlateType=temlateType;
        return listener;
    }

    /**
     * Builds a grouped listener whose statistic names are prefixed with groupname. For example,
     * group "A" and entry "B" are logged as "AB" in toPluginActivity.
     */
    public static View.OnClickListener create(BaseFragment fragment, QueryServiceGroupResponse.GroupResponse entity
            , String from, String groupname) {
        View.OnClickListener listener = new ServiceOnClickLinstener(fragment, entity, from, groupname);
        return listener;
    }

    /**
     * Host fragment. When it is set, its activity is preferred over the activity field as the
     * launch context in the navigation helpers.
     */
    BaseFragment fragment = null;
    /**
     * The URL last routed. Each click refreshes it from the entity, and isSharedURL, isMessageURL
     * and isFeedbackURL read it. toPluginActivity may extend it with a query string.
     */
    String url="";

    /**
     * Copies contentUrl into url only when entity is non-null; otherwise url keeps its initial "".
     */
    public ServiceOnClickLinstener(Activity activity, QueryServiceGroupResponse.GroupResponse entity, String from,boolean Self) {
        this.activity = activity;
        this.entity = entity;
        this.from = from;
        this.fromSelf = Self;
        if(entity!=null) url=entity.contentUrl;
    }
    
    /**
     * Holds the real-name confirm dialog most recently shown, so that its button callbacks can
     * dismiss it. Each new dialog overwrites the reference.
     */
    Dialog sDialog;
    /**
     * Three-argument fragment constructor: fromSelf is forced to false and requestCode keeps its
     * default of 0.
     */
    public ServiceOnClickLinstener(BaseFragment fragment, QueryServiceGroupResponse.GroupResponse entity, String from){
        this.fragment=fragment;
        this.entity = entity;
        this.from = from;
        fromSelf=false;
        if(entity!=null) url=entity.contentUrl;
        Log.d("TAG1","ServiceOnClickLinstener");
    }

    /**
     * Unlike the other constructors, this one does not copy contentUrl into url, so url stays ""
     * until the first click sets it. It also sets fromGroup so that statistic names get the group
     * prefix.
     */
    public ServiceOnClickLinstener(BaseFragment fragment, QueryServiceGroupResponse.GroupResponse entity, String from,String groupname ){
        this.fragment=fragment;
        this.entity = entity;
        this.from = from;
        this.fromSelf=false;
        this.groupname=groupname;
        this.fromGroup=true;
        Log.d("TAG1","ServiceOnClickLinstener");
    }

    /**
     * Like the three-argument form, but takes fromSelf from the caller.
     */
    public ServiceOnClickLinstener(BaseFragment fragment, QueryServiceGroupResponse.GroupResponse entity, String from,boolean Self){
        this.fragment=fragment;
        this.entity = entity;
        this.from = from;
        this.fromSelf = Self;
        if(entity!=null) url=entity.contentUrl;
    }

    /**
     * Passed to setTitleName on the native fragments pushed for messages, collections, points and
     * questions.
     */
    private String title;

    /**
     * onClick hands this to handleClickedListener. A non-zero value makes toPluginActivity use
     * startActivityForResult. Only the int constructor sets it; otherwise it stays 0.
     */
    int requestCode;

    /**
     * Sets requestCode, so the plugin page is started for a result. Because the launching context
     * is an Activity, the result goes to that activity's onActivityResult.
     */
    public ServiceOnClickLinstener(BaseFragment fragment, QueryServiceGroupResponse.GroupResponse entity
            , String from,int requestCode){
        this.fragment=fragment;
        this.entity = entity;
        this.from = from;
        this.requestCode=requestCode;
        if(entity!=null) url=entity.contentUrl;
    }


    /**
     * True only for listeners built with a group name. toPluginActivity checks it before prefixing
     * the statistic name.
     */
    boolean fromGroup=false;
    String groupname;

    /**
     * Opens the red-bag wallet screen from the fragment's activity when a fragment exists, else
     * from the stored activity. The caller has already checked that a user is logged in.
     */
    private void toQianbaoActivity(){
        Activity context = activity;
        if(this.fragment!=null) {
            context = this.fragment.getActivity();
        }
        Intent intent = new Intent(context,MyRedBagActivity.class);
        context.startActivity(intent);
    }

    private void  toRealNameFragment(){
        // In Beijing, real-name verification opens an H5 card-application page through
        // toPluginActivity(String). Every other city pushes RealNameFragment, which needs a
        // fragment-based listener.
        if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJING){
            toPluginActivity("http://h5apps-test.citycard.example/card-h5/applyCard");
        }else {
            this.fragment.pushFragment(new RealNameFragment());
        }
    }

    /**
     * 打开H5页面
     */
    private void toPluginActivity(String url) {
        // Picks the launch context the same way as the other helpers. The extras show the
        // micro-topic top bar, turn off the plugin's top bar, hide the right and collect buttons
        // and the status panel, and pass an empty service id.
        Activity context = this.activity;
        if(this.fragment!=null) {
            context = this.fragment.getActivity();
        }
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_micro_topic", true);
        intent.putExtra("display_top_bar", false);
        intent.putExtra("is_hide_right", true);
        intent.putExtra("is_hide_collect", true);
        intent.putExtra("superState", false);
        intent.putExtra("HIDE_STATU_PANEL",true);
        intent.putExtra("serviceid", "");
        context.startActivity(intent);
    }

    /**
     * Saves a CallbackContext holding the clicked entity and this listener in CallbackManager, and
     * puts only the returned key in the intent as "LOGIN_CALLBACK_KEY". The login screen can then
     * find the context after sign-in.
     */
    private void toLoginActivity(QueryServiceGroupResponse.GroupResponse entity) {
        Activity context = this.activity;
        if(this.fragment!=null) {
            context = this.fragment.getActivity();
        }
        // The callback id is the hex form of the current milliseconds plus a random offset below
        // 10000. For example, 1000 ms plus 0.5 × 10000 gives 6000, written "1770". The offset
        // reduces the chance that two ids created in the same millisecond are equal.
        String callbackId = Long.toHexString(System.currentTimeMillis()+(long)(10000 * Math.random()));
        CallbackContext callbackContext = new CallbackContext<>(callbackId, entity, this);
        
        
	     // The school city uses SchoolLoginActivity; every other city uses LoginActivity. Both
	     // receive the same key extra.
	     if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
           Intent intent = new Intent(context, SchoolLoginActivity.class);
           String key = CallbackManager.getInstance().saveCallbackContext(callbackContext);
           intent.putExtra("LOGIN_CALLBACK_KEY", key);
           context.startActivity(intent);
       }else{
           Intent intent = new Intent(context, LoginActivity.class);
           String key = CallbackManager.getInstance().saveCallbackContext(callbackContext);
           intent.putExtra("LOGIN_CALLBACK_KEY", key);
           context.startActivity(intent);
       }
    }

    /**
     * Opens ChatActivity with the user name as "userId". ChatRoom conversations send chatType 3,
     * and every other conversation type sends 2.
     */
    private void toChatActivity(EMConversation.EMConversationType emConversationType, String username) {
        Activity context = this.activity;
        if(this.fragment!=null) {
            context = this.fragment.getActivity();
        }
        Intent intent = new Intent(context, ChatActivity.class);
        if(emConversationType == EMConversation.EMConversationType.ChatRoom){
            intent.putExtra("chatType", 3);
        }else{
            intent.putExtra("chatType", 2);
        }
        intent.putExtra("userId", username);
        context.startActivity(intent);
    }

    /**
     * Opens the native order list. The MY_ORDER branch calls it only after confirming that a user
     * model exists.
     */
    private void toOrderActivity(){
        Activity context = this.activity;
        if(this.fragment!=null) {
            context = this.fragment.getActivity();
        }
        Intent intent = new Intent(context, OrderListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the native feedback screen. The FEED_BACK branch reaches it only when a user is logged
     * in.
     */
    private void toFeedbackrActivity(){
        Activity context = this.activity;
        if(this.fragment!=null) {
            context = this.fragment.getActivity();
        }
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);

    }

    /**
     * Dispatches the stored entity with the stored requestCode, which is 0 unless the int
     * constructor was used.
     */
    @Override
    public void onClick(View v) {
        handleClickedListener(entity,requestCode);
    }

    /**
     * Always passes requestCode 0, so any plugin page opened from here uses startActivity.
     */
    public void handleClickedListener(QueryServiceGroupResponse.GroupResponse entity){
        handleClickedListener(entity,0);
    }

    /**
     * Main dispatcher. It resolves a context, defaults isGroup, and refreshes the user model. It
     * then tests isGroup "02", "03" and "04", each of which returns, next the sentinel URLs, and
     * last accessAuthority. A null contentUrl passes every earlier step and then does nothing.
     */
    public void handleClickedListener(QueryServiceGroupResponse.GroupResponse entity,
                                      int requestCode) {
        Log.d("TAG1", "daaaaaaaa");
        // Prefers the stored activity. Without one, it falls back to the fragment's activity, and
        // returns silently if there is no fragment or the fragment is detached (getActivity() is
        // null).
        Activity context = this.activity;
        if(this.activity==null)  {
            if(this.fragment==null||this.fragment.getActivity()==null) {return;}
            else {
                context = this.fragment.getActivity();
            }
        }
        // A missing isGroup is treated as "01" and written back onto the entity, so later clicks
        // on the same entry also see "01". "01" matches none of the group checks below and
        // continues to URL routing.
        if(entity.isGroup == null) {
            entity.isGroup = "01";
        }

        // The refresh must come before getUserModel so that a login or logout since the last click
        // is seen. A null model means no user is logged in, and protected branches then go to the
        // login screen.
        UserModelHolder.getInstance().refreshUserModel(context);
        UserModel userModel = UserModelHolder.getInstance().getUserModel();
        // Taken from the entity argument, which can differ from the entity stored at construction
        // when handleClickedListener is called directly.
        url=entity.contentUrl;
        if(url!=null){
            // 服务分组
            if(entity.isGroup.equals("02")){
                // For group entries, the id "multiline_all" (compared case-insensitively) switches
                // MainActivity to page 1, and only when the host activity is a MainActivity. Any
                // other id pushes ServiceDetailFragment. Both paths use fragment, so they need a
                // fragment-based listener.
                if("multiline_all".equalsIgnoreCase(entity.contentId)){
                    if(fragment.getActivity()!=null&&(fragment.getActivity() instanceof MainActivity)){
                        ((MainActivity)fragment.getActivity()).toPage(1);
                    }
                }else {
                    // Each grid cell gets a quarter of the display width; for example, a 1080 px
                    // wide display gives 270 px cells.
                    int itemWidth = context.getWindowManager().getDefaultDisplay().getWidth() / 4;
                    fragment.pushFragment(new ServiceDetailFragment(entity.contents, entity.contentName, itemWidth,
                            entity.contentId,this.from));
                }
                return ;
            }

            //二级菜单
            if(entity.isGroup.equals("03")){
                // Second-level menu entries open the plugin page directly, with no login or level
                // check. toPluginActivity then hides the collect button for them, unless
                // vtemlateType is 40.
                Log.d("TAG1", "daaaaaaaa03");
                toPluginActivity(context,entity,userModel,requestCode,fromSelf);
                return ;
            }

            // 广告
            if(entity.isGroup.equals("04")){
                // Advertisement entries open PluginActivity with source type AD and no login
                // check. The entry's image, description and name are used as sharing data.
                if(entity != null){
                    Log.d("TAG1", "daaaaaaaa04");
                    Intent intent = new Intent(context,PluginActivity.class);
                    intent.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.AD.ordinal());
                    intent.putExtra("url",entity.contentUrl);
                    intent.putExtra("title",entity.contentName);
                    intent.putExtra("is_micro_topic",false);
                    intent.putExtra("display_top_bar",false);
                    intent.putExtra("is_hide_right",true);
                    intent.putExtra("is_hide_collect",true);
                    intent.putExtra("serviceid","");
                    intent.putExtra("shared_url",entity.contentImage);
                    intent.putExtra("shared_content",entity.contentDesc);
                    intent.putExtra("shared_title", entity.contentName);

                    intent.putExtra("superState",false);
                    intent.putExtra("shared_image",entity.contentImage);

                    context.startActivity(intent);
                }
                return;
            }

            // Each branch below compares the whole URL with equals, so only an exact match is
            // taken. The one exception is the contains check for the didi sentinel, which accepts
            // longer URLs.
            if (url.equals(MY_MSG)) {
                if(userModel == null ){
                    toLoginActivity(entity);
                }else{
                    PushListFragment pushFrag = new PushListFragment(fragment);
                    pushFrag.setTitleName(title);

                    fragment.pushFragment(pushFrag);
                }
            } else if(url.equals(BUS)) {
                if(userModel == null ){
                    toLoginActivity(entity);
                }else {
                    // Compares the level case-insensitively against six codes; a level equal to
                    // any of them, for example "02" or "0203", skips the dialog. getmLevel() is
                    // dereferenced here, so it must not return null for a logged-in user.
                    if (!userModel.getmLevel().equalsIgnoreCase("0201")
                            && !userModel.getmLevel().equalsIgnoreCase("02")
                            && !userModel.getmLevel().equalsIgnoreCase("0203")
                            && !userModel.getmLevel().equalsIgnoreCase("0204")
                            && !userModel.getmLevel().equalsIgnoreCase("0205")
                            && !userModel.getmLevel().equalsIgnoreCase("03")) {
                        // Shows the confirm dialog and keeps it in sDialog. The first callback
                        // starts real-name verification; the second logs a refusal statistic. Both
                        // then dismiss the dialog through the field.
                        sDialog = DialogUtil.confirm(context,
                                "",
                                "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                "放弃",
                                "立即去",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 实名认证
                                        toRealNameFragment();
                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The context is looked up again because this callback
                                        // runs later, when the host may have gone. If there is
                                        // neither an activity nor an attached fragment, it returns
                                        // without logging and without dismissing.
                                        String userId = "";
                                        if (userModel != null) {
                                            userId = userModel.getmUserid();
                                        }
                                        Context context = activity;
                                        if (context == null) {
                                            if (fragment == null) return;
                                            if (fragment.getActivity() == null) return;
                                            context = fragment.getActivity();
                                        }

                                        // 拒绝实名认证统计
                                        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                                        // Logs event "m051001" with the city code from shared
                                        // preferences, the app version and the user id. Since this
                                        // dialog only appears when a user model exists, userId is
                                        // filled from it here.
                                        StatisticProxy.getInstance().onEvent(context, "m051001",
                                                cityId, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", userId);

                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                }
                        );
                    } else {
                        // Bus card service with FLAG_STR "80". The other card branches differ from
                        // this one only in FLAG_STR and TITLE.
                        Intent intent = new Intent(context, PayCodeActivity.class);
                        intent.putExtra("FLAG_STR", "80");
                        intent.putExtra("TITLE", "公交");
                        context.startActivity(intent);
                    }
                }
            } else if(url.equals(DOOR)) {
                if(userModel == null ){
                    toLoginActivity(entity);
                }else {
                    if (!userModel.getmLevel().equalsIgnoreCase("0201")
                            && !userModel.getmLevel().equalsIgnoreCase("02")
                            && !userModel.getmLevel().equalsIgnoreCase("0203")
                            && !userModel.getmLevel().equalsIgnoreCase("0204")
                            && !userModel.getmLevel().equalsIgnoreCase("0205")
                            && !userModel.getmLevel().equalsIgnoreCase("03")) {
                        // Same dialog and callbacks as the bus branch; only the FLAG_STR used
                        // after a passing level check differs.
                        sDialog = DialogUtil.confirm(context,
                                "",
                                "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                "放弃",
                                "立即去",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 实名认证
                                        toRealNameFragment();
                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String userId = "";
                                        if (userModel != null) {
                                            userId = userModel.getmUserid();
                                        }
                                        Context context = activity;
                                        if (context == null) {
                                            if (fragment == null) return;
                                            if (fragment.getActivity() == null) return;
                                            context = fragment.getActivity();
                                        }

                                        // 拒绝实名认证统计
                                        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                                        StatisticProxy.getInstance().onEvent(context, "m051001",
                                                cityId, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", userId);

                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                }
                        );
                    } else {
                        Intent intent = new Intent(context, PayCodeActivity.class);
                        intent.putExtra("FLAG_STR", "91");
                        intent.putExtra("TITLE", "门禁");
                        context.startActivity(intent);
                    }
                }
            } else if(url.equals(TIKENG)) {
                if(userModel == null ){
                    toLoginActivity(entity);
                }else {
                    if (!userModel.getmLevel().equalsIgnoreCase("0201")
                            && !userModel.getmLevel().equalsIgnoreCase("02")
                            && !userModel.getmLevel().equalsIgnoreCase("0203")
                            && !userModel.getmLevel().equalsIgnoreCase("0204")
                            && !userModel.getmLevel().equalsIgnoreCase("0205")
                            && !userModel.getmLevel().equalsIgnoreCase("03")) {
                        sDialog = DialogUtil.confirm(context,
                                "",
                                "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                "放弃",
                                "立即去",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 实名认证
                                        toRealNameFragment();
                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String userId = "";
                                        if (userModel != null) {
                                            userId = userModel.getmUserid();
                                        }
                                        Context context = activity;
                                        if (context == null) {
                                            if (fragment == null) return;
                                            if (fragment.getActivity() == null) return;
                                            context = fragment.getActivity();
                                        }

                                        // 拒绝实名认证统计
                                        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                                        StatisticProxy.getInstance().onEvent(context, "m051001",
                                                cityId, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", userId);

                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                }
                        );
                    } else {
                        Intent intent = new Intent(context, PayCodeActivity.class);
                        intent.putExtra("FLAG_STR", "98");
                        intent.putExtra("TITLE", "梯控");
                        context.startActivity(intent);
                    }
                }
            } else if(url.equals(PARK)) {
                if(userModel == null ){
                    toLoginActivity(entity);
                }else {
                    if (!userModel.getmLevel().equalsIgnoreCase("0201")
                            && !userModel.getmLevel().equalsIgnoreCase("02")
                            && !userModel.getmLevel().equalsIgnoreCase("0203")
                            && !userModel.getmLevel().equalsIgnoreCase("0204")
                            && !userModel.getmLevel().equalsIgnoreCase("0205")
                            && !userModel.getmLevel().equalsIgnoreCase("03")) {
                        sDialog = DialogUtil.confirm(context,
                                "",
                                "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                "放弃",
                                "立即去",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 实名认证
                                        toRealNameFragment();
                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String userId = "";
                                        if (userModel != null) {
                                            userId = userModel.getmUserid();
                                        }
                                        Context context = activity;
                                        if (context == null) {
                                            if (fragment == null) return;
                                            if (fragment.getActivity() == null) return;
                                            context = fragment.getActivity();
                                        }

                                        // 拒绝实名认证统计
                                        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                                        StatisticProxy.getInstance().onEvent(context, "m051001",
                                                cityId, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", userId);

                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                }
                        );
                    } else {
                        Intent intent = new Intent(context, PayCodeActivity.class);
                        intent.putExtra("FLAG_STR", "92");
                        intent.putExtra("TITLE", "停车");
                        context.startActivity(intent);
                    }
                }
            } else if(url.equals(LIBRARY)) {
                if(userModel == null ){
                    toLoginActivity(entity);
                }else {
                    if (!userModel.getmLevel().equalsIgnoreCase("0201")
                            && !userModel.getmLevel().equalsIgnoreCase("02")
                            && !userModel.getmLevel().equalsIgnoreCase("0203")
                            && !userModel.getmLevel().equalsIgnoreCase("0204")
                            && !userModel.getmLevel().equalsIgnoreCase("0205")
                            && !userModel.getmLevel().equalsIgnoreCase("03")) {
                        sDialog = DialogUtil.confirm(context,
                                "",
                                "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                "放弃",
                                "立即去",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 实名认证
                                        toRealNameFragment();
                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String userId = "";
                                        if (userModel != null) {
                                            userId = userModel.getmUserid();
                                        }
                                        Context context = activity;
                                        if (context == null) {
                                            if (fragment == null) return;
                                            if (fragment.getActivity() == null) return;
                                            context = fragment.getActivity();
                                        }

                                        // 拒绝实名认证统计
                                        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                                        StatisticProxy.getInstance().onEvent(context, "m051001",
                                                cityId, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", userId);

                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                }
                        );
                    } else {
                        Intent intent = new Intent(context, PayCodeActivity.class);
                        intent.putExtra("FLAG_STR", "93");
                        intent.putExtra("TITLE", "图书馆");
                        context.startActivity(intent);
                    }
                }
            } else if(url.equals(YARD)) {
                if(userModel == null ){
                    toLoginActivity(entity);
                }else {
                    if (!userModel.getmLevel().equalsIgnoreCase("0201")
                            && !userModel.getmLevel().equalsIgnoreCase("02")
                            && !userModel.getmLevel().equalsIgnoreCase("0203")
                            && !userModel.getmLevel().equalsIgnoreCase("0204")
                            && !userModel.getmLevel().equalsIgnoreCase("0205")
                            && !userModel.getmLevel().equalsIgnoreCase("03")) {
                        sDialog = DialogUtil.confirm(context,
                                "",
                                "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                "放弃",
                                "立即去",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 实名认证
                                        toRealNameFragment();
                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String userId = "";
                                        if (userModel != null) {
                                            userId = userModel.getmUserid();
                                        }
                                        Context context = activity;
                                        if (context == null) {
                                            if (fragment == null) return;
                                            if (fragment.getActivity() == null) return;
                                            context = fragment.getActivity();
                                        }

                                        // 拒绝实名认证统计
                                        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                                        StatisticProxy.getInstance().onEvent(context, "m051001",
                                                cityId, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", userId);

                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                }
                        );
                    } else {
                        Intent intent = new Intent(context, PayCodeActivity.class);
                        intent.putExtra("FLAG_STR", "94");
                        intent.putExtra("TITLE", "智慧园林");
                        context.startActivity(intent);
                    }
                }
            } else if(url.equals(MEDICAL)) {
                if(userModel == null ){
                    toLoginActivity(entity);
                }else {
                    if (!userModel.getmLevel().equalsIgnoreCase("0201")
                            && !userModel.getmLevel().equalsIgnoreCase("02")
                            && !userModel.getmLevel().equalsIgnoreCase("0203")
                            && !userModel.getmLevel().equalsIgnoreCase("0204")
                            && !userModel.getmLevel().equalsIgnoreCase("0205")
                            && !userModel.getmLevel().equalsIgnoreCase("03")) {
                        sDialog = DialogUtil.confirm(context,
                                "",
                                "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                "放弃",
                                "立即去",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 实名认证
                                        toRealNameFragment();
                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String userId = "";
                                        if (userModel != null) {
                                            userId = userModel.getmUserid();
                                        }
                                        Context context = activity;
                                        if (context == null) {
                                            if (fragment == null) return;
                                            if (fragment.getActivity() == null) return;
                                            context = fragment.getActivity();
                                        }

                                        // 拒绝实名认证统计
                                        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                                        StatisticProxy.getInstance().onEvent(context, "m051001",
                                                cityId, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", userId);

                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                }
                        );
                    } else {
                        Intent intent = new Intent(context, PayCodeActivity.class);
                        intent.putExtra("FLAG_STR", "95");
                        intent.putExtra("TITLE", "智慧医疗");
                        context.startActivity(intent);
                    }
                }
            } else if(url.equals(BIKE)) {
                if(userModel == null ){
                    toLoginActivity(entity);
                }else {
                    if (!userModel.getmLevel().equalsIgnoreCase("0201")
                            && !userModel.getmLevel().equalsIgnoreCase("02")
                            && !userModel.getmLevel().equalsIgnoreCase("0203")
                            && !userModel.getmLevel().equalsIgnoreCase("0204")
                            && !userModel.getmLevel().equalsIgnoreCase("0205")
                            && !userModel.getmLevel().equalsIgnoreCase("03")) {
                        sDialog = DialogUtil.confirm(context,
                                "",
                                "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                "放弃",
                                "立即去",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 实名认证
                                        toRealNameFragment();
                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String userId = "";
                                        if (userModel != null) {
                                            userId = userModel.getmUserid();
                                        }
                                        Context context = activity;
                                        if (context == null) {
                                            if (fragment == null) return;
                                            if (fragment.getActivity() == null) return;
                                            context = fragment.getActivity();
                                        }

                                        // 拒绝实名认证统计
                                        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                                        StatisticProxy.getInstance().onEvent(context, "m051001",
                                                cityId, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", userId);

                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                }
                        );
                    } else {
                        Intent intent = new Intent(context, PayCodeActivity.class);
                        intent.putExtra("FLAG_STR", "96");
                        intent.putExtra("TITLE", "公共自行车");
                        context.startActivity(intent);
                    }
                }
            } else if(url.equals(UNION)) {
                if(userModel == null ){
                    toLoginActivity(entity);
                }else {
                    if (!userModel.getmLevel().equalsIgnoreCase("0201")
                            && !userModel.getmLevel().equalsIgnoreCase("02")
                            && !userModel.getmLevel().equalsIgnoreCase("0203")
                            && !userModel.getmLevel().equalsIgnoreCase("0204")
                            && !userModel.getmLevel().equalsIgnoreCase("0205")
                            && !userModel.getmLevel().equalsIgnoreCase("03")) {
                        sDialog = DialogUtil.confirm(context,
                                "",
                                "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                "放弃",
                                "立即去",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 实名认证
                                        toRealNameFragment();
                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String userId = "";
                                        if (userModel != null) {
                                            userId = userModel.getmUserid();
                                        }
                                        Context context = activity;
                                        if (context == null) {
                                            if (fragment == null) return;
                                            if (fragment.getActivity() == null) return;
                                            context = fragment.getActivity();
                                        }

                                        // 拒绝实名认证统计
                                        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                                        StatisticProxy.getInstance().onEvent(context, "m051001",
                                                cityId, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", userId);

                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                }
                        );
                    } else {
                        Intent intent = new Intent(context, PayCodeActivity.class);
                        intent.putExtra("FLAG_STR", "97");
                        intent.putExtra("TITLE", "工会");
                        context.startActivity(intent);
                    }
                }
            } else if (url.equals(MY_COLLECTIONS)) {
                // Collections need a logged-in user. MyCollectionFragment is then pushed onto the
                // host fragment, so this branch needs a fragment-based listener.
                if(userModel == null ){
                    toLoginActivity(entity);
                }else {
                    MyCollectionFragment collFrag = new MyCollectionFragment();
                    collFrag.setTitleName(title);

                    fragment.pushFragment(collFrag);
                }
            } else if (url.equals(MY_FOOT)) {
                // 足迹不做处理
            } else if (url.equals(MY_QIANBAO)) {
                // The wallet needs a logged-in user; after that check, toQianbaoActivity picks the
                // launch context.
                if(userModel == null ){
                    toLoginActivity(entity);
                }else {
                    toQianbaoActivity();
                }
            } else if(url.equals(DIDI)) {
                // For the exact didi URL, uses the attached fragment's activity first, then the
                // stored activity. There is no login check.
                if (this.fragment != null && this.fragment.getActivity()!=null){
                    showDDPage(this.fragment.getActivity());
                } else if(this.activity!=null){
                    showDDPage(this.activity);
                }
            } else if(url.contains(DIDI)) {
                // A URL that contains the didi sentinel with extra text, such as an appended
                // query, opens the same page, but only from an attached fragment. An
                // Activity-based listener does nothing here.
                if (this.fragment != null && this.fragment.getActivity()!=null){
                    showDDPage(this.fragment.getActivity());
                }
            } else if (url.equals(MY_ORDER)) {
                // Orders need a logged-in user; after that check, toOrderActivity picks the launch
                // context.
                if(userModel == null ){
                    toLoginActivity(entity);
                }else {
                    toOrderActivity();
                }
            } else if (url.equals(SCHOOL_KEFU)) {
                // Looks up the selected city's record using the code stored in shared preferences.
                // The record returned is dereferenced directly, so the selected city must exist in
                // the city table.
                String serviceTelNum = CityListDbAdapter.getInstance(context).searchSingleCityByCode(SpUtils.getStringToSp(context,
                        "selected_city_code")).getServiceTel();

                // Falls back to AppConfig.localCallNumber when the stored number is null, empty,
                // or the literal text "null".
                if(serviceTelNum == null || serviceTelNum.equals("")|| serviceTelNum.equals("null")){
                    serviceTelNum = AppConfig.localCallNumber;
                }
                Uri callUri = Uri.parse("tel:" + serviceTelNum);
                // ACTION_CALL places the call without showing the dialer first. The platform
                // allows this only when the app holds the CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL, callUri);

                context.startActivity(callIntent);
            } else if(url.equals(MY_ANSWERS)) {
                // Questions need a logged-in user. The list is then pushed only after an access
                // ticket arrives; see toMyQuestionListFragment.
                if(userModel == null ){
                    toLoginActivity(entity);
                }else {
                        toMyQuestionListFragment();
                }
            } else if(url.equals(MY_POINTS)) {
                // Points need a logged-in user. PointFragment is then pushed onto the host
                // fragment.
                if(userModel == null ){
                    toLoginActivity(entity);
                }else {
                        PointFragment pointFrag = new PointFragment();
                        pointFrag.setTitleName(title);

                        fragment.pushFragment(pointFrag);
                }
            } else if(url.equals(FEED_BACK)) {
                // Feedback needs a logged-in user. The native FeedbackActivity opens instead of a
                // web page.
                if (userModel == null) {
                    toLoginActivity(entity);
                } else {
                    // 意见反馈跳转到原生的页面
                    toFeedbackrActivity();

                }
            } else if(url.equals(FRIEND_SHARE)) {
                // Opens the share board from the fragment's activity, with no login check. The
                // board is kept so that destroy() can dismiss it.
                shareBoard = SharedCommon.getInstance(fragment.getActivity()).showShareBoard();
            } else {
                // Any other URL is handled by authority. Level 1 opens freely, 2 needs login, and
                // 3 or 4 need login plus an accepted level code. Any other value does nothing,
                // because the switch has no default branch.
                switch (entity.accessAuthority){
                    case 1:
                        toPluginActivity(context,entity,userModel,requestCode,fromSelf);
                        break;
                    case 2:
                        if(userModel == null){
                             toLoginActivity(entity);
                        }else{
                            toPluginActivity(context,entity,userModel,requestCode,fromSelf);
                        }
                        break;
                    case 3:
                    case 4:
                        if (userModel == null) {
                            toLoginActivity(entity);
                        } else if (!userModel.getmLevel().equalsIgnoreCase("0201")
                                && !userModel.getmLevel().equalsIgnoreCase("02")
                                && !userModel.getmLevel().equalsIgnoreCase("0203")
                                && !userModel.getmLevel().equalsIgnoreCase("0204")
                                && !userModel.getmLevel().equalsIgnoreCase("0205")
                                && !userModel.getmLevel().equalsIgnoreCase("03")) {
                            sDialog = DialogUtil.confirm(context,
                                    "",
                                    "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                    "放弃",
                                    "立即去",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 实名认证
                                            toRealNameFragment();
                                            if (sDialog != null) {
                                                sDialog.dismiss();
                                            }
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String userId = "";
                                            if (userModel != null) {
                                                userId = userModel.getmUserid();
                                            }
                                            Context context =  activity;
                                            if(context == null ){
                                                if(fragment == null)return;
                                                if (fragment.getActivity() == null) return;
                                                context = fragment.getActivity();
                                            }

                                            // 拒绝实名认证统计
                                            String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                                            StatisticProxy.getInstance().onEvent(context, "m051001",
                                                    cityId, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", userId);

                                            if (sDialog != null) {
                                                sDialog.dismiss();
                                            }
                                        }
                                    }
                            );
                        } else {
                           // Logged-in user with an accepted level: opens the plugin page with the
                           // same arguments as levels 1 and 2.
                           toPluginActivity(context,entity,userModel,requestCode,fromSelf);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Opens the ride-hailing SDK page with an empty parameter map. It is static so that it can be
     * called without a listener.
     */
    public static void showDDPage(Context context){
        HashMap<String, String> map = new HashMap<>();
        DIOpenSDK.showDDPage(context, map);
    }

    /**
     * Static launcher for article items. It reads the active account directly from
     * AccountsDbAdapter rather than through UserModelHolder, handles special cases by name first,
     * and then splits on isOuter().
     */
    public static void gotoArticleDetail(Activity context, ArticleBasicVo articleBasicVo) {
        String userId = "";
        // A null account leaves userId as "" in the statistic event and skips appending a phone
        // number.
        UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();

        Log.d("TAG1", "toPluginActivity done!");

        if (userModel != null) {
            userId = userModel.getmUserid();
        }
        String url = articleBasicVo.getOuterUrl();
        // For this name, an external app is opened by package name with a fallback store page. No
        // statistic is logged and no plugin page opens.
        if("北京交警".equals(articleBasicVo.getName())){
            AppUtil.openApp(context,"com.zcbl.bjjj_driving","http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
        }else {
            // Appends "?from=12", plus "&phone=" and the mobile number when one is set. For
            // example, outer URL "u" and number 123 give "u?from=12&phone=123". The URL is assumed
            // to have no query already.
            if("药品快送".equals(articleBasicVo.getName())){
                url += "?from=12";
                if(userModel != null && !TextUtils.isEmpty(userModel.getmMobileNum()))
                    url += "&phone="+userModel.getmMobileNum();
            }else if("充值".equals(articleBasicVo.getName())){
                // Top-up opens LoadActivity and returns, skipping the statistic and the plugin
                // page.
                Intent intent = new Intent(context,LoadActivity.class);
                context.startActivity(intent);
                return;
            }
            // Outer articles load url, which may have been extended above. Inner articles load
            // getPubPath(), and in that case url is used only in the log.
            if (articleBasicVo.isOuter()) {
                if (url != null) {
                    // Logs click event "m0101" only when there is a URL to open. The event is
                    // logged before the launch, so it is recorded even if the page then fails to
                    // load.
                    String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                    StatisticProxy.getInstance().onEvent(context, "m0101",
                            cityId, CommonUtil.getVersion(context), "clk_ser",
                            articleBasicVo.getName(), "", userId);
                    Intent intent = new Intent(context, PluginActivity.class);
                    intent.putExtra("url", url);
                    Log.d("TAG4","URL:" + url);
                    intent.putExtra("title", articleBasicVo.getName());
                    intent.putExtra("is_micro_topic",true);
                    intent.putExtra("display_top_bar",false);
                    intent.putExtra("serviceid","");
                    intent.putExtra("shared_url",articleBasicVo.getPubPath());
                    intent.putExtra("shared_content",articleBasicVo.getSummary());
                    intent.putExtra("shared_title", articleBasicVo.getName());

                    intent.putExtra("superState","1".equals(articleBasicVo.superState));
                    intent.putExtra("serviceSuperUrl",articleBasicVo.serviceSuperUrl);
                    String imageURL = articleBasicVo.getImgUrl();
                    if(imageURL != null) {
                        // Takes the first entry of a comma-separated image list; for example,
                        // "a.png,b.png" gives "a.png". A string without a comma gives itself, and
                        // limit -1 keeps a leading empty field rather than dropping it.
                        intent.putExtra("serviceSuperImage",imageURL.split(",", -1)[0]);
                    }
                    intent.putExtra("serviceSuperNav",articleBasicVo.serviceSuperNav);
                    intent.putExtra("serviceSuperShareDes",articleBasicVo.serviceSuperShareDes);

                    if(imageURL != null){
                        intent.putExtra("shared_image",imageURL.split(",", -1)[0]);
                    }
                    context.startActivity(intent);
                }
            } else {

                    // The inner path logs the same "m0101" event with no URL check, because it
                    // loads getPubPath() instead.
                    String cityId = SpUtils.getStringToSp(context,
                            "selected_city_code");

                    StatisticProxy.getInstance().onEvent(context, "m0101",
                            cityId, CommonUtil.getVersion(context), "clk_ser",
								articleBasicVo.getName(), "", userId);
                    Intent intent = new Intent(context, PluginActivity.class);
                    intent.putExtra("url", articleBasicVo.getPubPath());
                    Log.d("TAG5","URL:" + url);
                    intent.putExtra("title", articleBasicVo.getName());
                    intent.putExtra("is_micro_topic",true);
                    intent.putExtra("display_top_bar",false);
                    intent.putExtra("serviceid","");
                    intent.putExtra("shared_url",articleBasicVo.getPubPath());
                    intent.putExtra("shared_content",articleBasicVo.getSummary());
                    intent.putExtra("shared_title", articleBasicVo.getName());
                    // Within this method, only the inner article path marks the page with source
                    // type SERVICE.
                    intent.putExtra("SOURCE_TYPE",CordovaActivity.SOURCETYPE.SERVICE.ordinal());

                    intent.putExtra("superState","1".equals(articleBasicVo.superState));
                    intent.putExtra("serviceSuperUrl",articleBasicVo.serviceSuperUrl);
                    String imageURL = articleBasicVo.getImgUrl();
                    if(imageURL != null) {
                        intent.putExtra("serviceSuperImage",imageURL.split(",", -1)[0]);
                    }
                    intent.putExtra("serviceSuperNav",articleBasicVo.serviceSuperNav);
                    intent.putExtra("serviceSuperShareDes",articleBasicVo.serviceSuperShareDes);

                    if(imageURL != null){
                        intent.putExtra("shared_image",imageURL.split(",", -1)[0]);
                    }
                    context.startActivity(intent);
            }
        }
    }

    /**
     * Same flow as gotoArticleDetail, with two differences: every plugin launch here also hides
     * the collect button, and the outer path checks the raw getOuterUrl() rather than the possibly
     * extended url.
     */
    public static void gotoNotification(Activity context, ArticleBasicVo articleBasicVo) {
        String userId = "";
        UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        if (userModel != null) {
            userId = userModel.getmUserid();
        }
        // Only the "药品快送" branch below changes url; every other name opens the outer URL
        // unchanged.
        String url = articleBasicVo.getOuterUrl();
        if("北京交警".equals(articleBasicVo.getName())){
            AppUtil.openApp(context,"com.zcbl.bjjj_driving","http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
        }else {
            if("药品快送".equals(articleBasicVo.getName())){
                url += "?from=12";
                if(userModel != null && !TextUtils.isEmpty(userModel.getmMobileNum()))
                    url += "&phone="+userModel.getmMobileNum();
            }else if("充值".equals(articleBasicVo.getName())){
                Intent intent = new Intent(context,LoadActivity.class);
                context.startActivity(intent);
                return;
            }
            if (articleBasicVo.isOuter()) {
                // Checks the original outer URL, so a null outer URL skips the launch even though
                // the appended url would be non-null.
                if (articleBasicVo.getOuterUrl() != null) {
                    String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                    StatisticProxy.getInstance().onEvent(context, "m0101",
                            cityId, CommonUtil.getVersion(context), "clk_ser", articleBasicVo.getName(),
                            "", userId);
                    Intent intent = new Intent(context, PluginActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", articleBasicVo.getName());
                    intent.putExtra("is_micro_topic",true);
                    intent.putExtra("display_top_bar",false);
                    intent.putExtra("is_hide_collect",true);
                    intent.putExtra("serviceid","");
                    intent.putExtra("shared_url",articleBasicVo.getPubPath());
                    intent.putExtra("shared_content",articleBasicVo.getSummary());
                    intent.putExtra("shared_title", articleBasicVo.getName());

                    intent.putExtra("superState","1".equals(articleBasicVo.superState));
                    intent.putExtra("serviceSuperUrl",articleBasicVo.serviceSuperUrl);
                    String imageURL = articleBasicVo.getImgUrl();
                    if(imageURL != null) {
                        intent.putExtra("serviceSuperImage",imageURL.split(",", -1)[0]);
                    }
                    intent.putExtra("serviceSuperNav",articleBasicVo.serviceSuperNav);
                    intent.putExtra("serviceSuperShareDes",articleBasicVo.serviceSuperShareDes);
                    if(imageURL != null){
                        intent.putExtra("shared_image",imageURL.split(",", -1)[0]);
                    }

                    context.startActivity(intent);
                }
            } else {
                // Inner notification: the statistic is logged and the page loads from
                // getPubPath(), with the collect button hidden.
                String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                StatisticProxy.getInstance().onEvent(context, "m0101",
                        cityId, CommonUtil.getVersion(context), "clk_ser", articleBasicVo.getName(), "", userId);
                Log.d("TAG1", "daaaaaaaa05");
                Intent intent = new Intent(context, PluginActivity.class);
                intent.putExtra("url", articleBasicVo.getPubPath());
                intent.putExtra("title", articleBasicVo.getName());
                intent.putExtra("is_micro_topic",true);
                intent.putExtra("display_top_bar",false);
                intent.putExtra("is_hide_collect",true);
                intent.putExtra("serviceid","");
                intent.putExtra("shared_url",articleBasicVo.getPubPath());
                intent.putExtra("shared_content",articleBasicVo.getSummary());
                intent.putExtra("shared_title", articleBasicVo.getName());

                intent.putExtra("superState","1".equals(articleBasicVo.superState));
                intent.putExtra("serviceSuperUrl",articleBasicVo.serviceSuperUrl);
                String imageURL = articleBasicVo.getImgUrl();
                if(imageURL != null) {
                    intent.putExtra("serviceSuperImage",imageURL.split(",", -1)[0]);
                }
                intent.putExtra("serviceSuperNav",articleBasicVo.serviceSuperNav);
                intent.putExtra("serviceSuperShareDes",articleBasicVo.serviceSuperShareDes);
                if(imageURL != null){
                    intent.putExtra("shared_image",imageURL.split(",", -1)[0]);
                }
                context.startActivity(intent);
            }
        }
    }
	 /**
	  * Builds and starts the service plugin page. It skips an empty URL, logs the click, derives
	  * the button flags, handles named special cases, applies group and template overrides, fills
	  * the extras, and starts the page either plainly or for a result.
	  */
	 private void toPluginActivity(Activity context, QueryServiceGroupResponse.GroupResponse entity, UserModel userModel
            ,int requestCode,boolean fromSelf){
        Log.d("TAG1", "toPluginActivity!!!!" + userModel);
        if (entity != null) {
            // Returns before logging or launching when contentUrl is null or empty.
            if (entity.contentUrl == null || entity.contentUrl.isEmpty()) {
                return;
            }

            // hideshare starts true and is only ever set to true below, so "is_hide_right" is true
            // for every launch from this method.
            boolean hideshare = true;
            if(entity.contentType!=null&&"02".equalsIgnoreCase(entity
                    .contentType)){
            }

            String userId = "";
            if (userModel != null) {
                userId = userModel.getmUserid();
            }
            // For grouped listeners, the group name is prefixed to the entry name; for example,
            // "Life" and "Water" are logged as "LifeWater".
            String statisName = entity.contentName;
            if(fromGroup){
                statisName = groupname+statisName;
            }
                // The event id is this.from, so whoever calls create chooses which statistic event
                // a plugin click records.
                String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                StatisticProxy.getInstance().onEvent(context,
                        this.from,
                        cityId, CommonUtil.getVersion(context), "clk_ser",
                        statisName, "", userId);

            boolean hideCollection = false;
            boolean displayTop = false;
            boolean hideComment = false;
            // Pages whose URL contains "myDetail.html" hide the collect, comment and share buttons
            // and keep the micro-topic bar off.
            if (!TextUtils.isEmpty(entity.contentUrl) && entity.contentUrl.contains("myDetail.html")) {
                hideCollection = true;
                displayTop = false;
                hideshare = true;
                hideComment = true;
            }
            // Resets url from the entity. Later appends change only url, not entity.contentUrl, so
            // repeated clicks do not stack "?from=12".
            url=entity.contentUrl;

            String titleName = entity.contentName;
            if (titleName != null) {
                // These three titles show the micro-topic bar and hide the collect, share and
                // comment buttons.
                if(titleName.equals("我的退换货") || titleName.equals("百城优惠券") || titleName.equals("收货地址")) {
                    hideCollection = true;
                    displayTop = true;
                    hideshare = true;
                    hideComment = true;
                }else if("北京交警".equals(titleName)){
                    // Opens the external app and returns without launching the plugin page; the
                    // click statistic has already been logged.
                    AppUtil.openApp(context,"com.zcbl.bjjj_driving","http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
                    return;
                }else if("药品快送".equals(titleName)){
                    url += "?from=12";
                    if(userModel != null && !TextUtils.isEmpty(userModel.getmMobileNum()))
                        url += "&phone="+userModel.getmMobileNum();
                }else if("充值".equals(titleName)){
                    // Opens LoadActivity and returns; the click statistic has already been logged.
                    Intent intent = new Intent(context,LoadActivity.class);
                    context.startActivity(intent);
                    return;
                }
            }
            // Second-level entries hide the collect button.
            if (entity.isGroup != null && entity.isGroup.equals("03")) {
                hideCollection = true;
            }
            // Runs after every other collect setting, so template 40 turns collect back on, even
            // for second-level entries and "myDetail.html" pages.
            if (vtemlateType == 40) {
                hideCollection = false;
            }
            Intent i = new Intent(context, PluginActivity.class);
            i.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.SERVICE
                    .ordinal());
            i.putExtra("url", url);
            Log.d("TAG1", "saaaaaa"+url);
            // PluginActivity always receives index 110 from this method.
            i.putExtra("index",110);
            i.putExtra("from_self_view", fromSelf);

            i.putExtra("title", entity.contentName);
            i.putExtra("is_micro_topic", displayTop);
            i.putExtra("is_hide_comment",hideComment);

            // The plugin's top bar is shown only when navigation equals 1; any other value hides
            // it.
            i.putExtra("display_top_bar", entity.navigation == 1);
            i.putExtra("service_tel", entity.serviceTel);
            
            i.putExtra("vtemlateType",vtemlateType);
            i.putExtra("service_provider", entity.serviceProvider);
            i.putExtra("serviceid", entity.contentId);
            if(AppConfig.CURRENT_CITY== AppConfig.CITYLIST.XUZHOU){
                hideshare=true;
            }
            i.putExtra("is_hide_right",hideshare);
            i.putExtra("is_hide_collect",hideCollection);

            i.putExtra("shared_tag", true);
            // The shared URL includes any query string appended above.
            i.putExtra("shared_url",url);
            i.putExtra("shared_content",entity.contentDesc);
            i.putExtra("shared_title",entity.contentName);
            i.putExtra("superState","1".equals(entity.superState));
            i.putExtra("serviceSuperUrl",entity.serviceSuperUrl);
            i.putExtra("serviceSuperImage",entity.contentImage);
            i.putExtra("serviceSuperNav",entity.serviceSuperNav);
            i.putExtra("serviceSuperShareDes",entity.serviceSuperShareDes);

            // The share image URL is the production image server prefix, then "image/get", then
            // contentImage. For example, contentImage "/a.png" gives the prefix followed by
            // "image/get/a.png".
            String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"+entity.contentImage;

            i.putExtra("shared_image", imgUrl);

            // requestCode 0 uses startActivity. Any other value uses startActivityForResult, so
            // the result returns to the launching activity rather than to the fragment.
            if(requestCode == 0){
                context.startActivity(i);
            }else {
                context.startActivityForResult(i,requestCode);
            }
            Log.d("TAG1", "toPluginActivity done!");

        }
    }
    /**
     * Reports whether the last routed URL is the share sentinel; before any click, this reflects
     * the URL set at construction.
     */
    public boolean isSharedURL(){
        return url.equals(FRIEND_SHARE);
    }
    /**
     * Same idea as isSharedURL, for the message sentinel.
     */
    public boolean isMessageURL(){
        return url.equals(MY_MSG);
    }
    /**
     * Same idea as isSharedURL, for the feedback sentinel.
     */
    public boolean isFeedbackURL(){
        return url.equals(FEED_BACK);
    }
    /**
     * Dismisses the share board opened by the FRIEND_SHARE branch, if there was one. Hosts should
     * call this when they are torn down.
     */
    public void destroy(){
        if(shareBoard != null){
            shareBoard.dismiss();
        }
    }

    private void toMyQuestionListFragment() {
        // Requests an access ticket asynchronously. The question list is pushed only inside the
        // callback, so nothing appears until a ticket arrives, and the ticket value itself is not
        // passed to the fragment.
        AccessTicketProxy.getAccessTicket(fragment.getActivity(), new AccessTicketProxy.OnAccessTicketAvaible() {

            @Override
            public void onTakenTicket(String accessTicket) {
                MyQuestionListFragment qust = new MyQuestionListFragment();
                qust.setTitleName(title);

                fragment.pushFragment(qust);
            }


        });
    }
}
