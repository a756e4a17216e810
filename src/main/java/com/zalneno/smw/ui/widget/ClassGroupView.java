/*
 * Builds a panel of subscription groups from a list of NoticeClassItem. The list comes from a
 * SharedPreferences cache, from the embedded defaultJson, or from the service, loaded on worker
 * threads or in callbacks. Results reach the handler's thread as messages: 0 stores the list in
 * allData and rebuilds one SubClassGroupView per item, 1 makes each sub view's helper call
 * settingItemBack, and 404 shows a network toast. After a successful fetch, getSelectedClass
 * merges the server's subscribed ids into NoticeListActivity.setSelectSet and saves that set under
 * the user id. onDestroy writes allData back to the cache, and the static helpers read the saved
 * per-user set.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.NoticeClassItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.YiDingYueMojo;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.NoticeListActivity;
import com.zalneno.smw.ui.fragment.SubscribeClassFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 订阅分组
 */
public class ClassGroupView {

    protected Context context;
    protected View root;
    RecyclerView mRecyclerView;
    RecyclerView mRecyclerView2;
    /**
     * Static, so it outlives each instance: every setNoticeClassItem call clears it and adds the
     * views of the current fill, which message 1 and onReset act on.
     */
    public static List<SubClassGroupView> subClassGroupViews = new ArrayList<>();

    /**
     * Here root stays null, so initViews inflates the "class_group_view" layout.
     */
    public ClassGroupView(Context context,String type){
        this.context = context;
        initViews();
    }

    /**
     * This constructor uses the passed view as root and takes its context from it.
     */
    public ClassGroupView(View view,String type){
        this.root = view;
        this.context = view.getContext();
        initViews();
    }

    protected LinearLayout class_panel;
    /**
     * SharedPreferences key under which saveCacheList writes the group JSON and getCacheList reads
     * it.
     */
    public static String key = "beijingwang_class_group_key";

    /**
     * Inflates only when no root view was passed in, then starts loading data at once. Field
     * initializers such as handler and gson run before the constructor body, so they already exist
     * when loading begins.
     */
    protected void initViews() {
        if(root == null){
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("class_group_view"), null);
        }
        class_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("class_panel"));
        getSubscribeServiceData(context);
    }

    /**
     * Rebuilds from scratch, so a second message 0 (cached list first, server list later) replaces
     * the views instead of adding duplicates. Null entries are skipped. allData must be non-null.
     * This runs only from the handler, which keeps the view changes on the handler's thread.
     */
    private void setNoticeClassItem() {
            class_panel.removeAllViews();
            subClassGroupViews.clear();
            for (NoticeClassItem entity : allData) {
                if (entity != null) {
                    SubClassGroupView subClassGroupView = new SubClassGroupView(this.context, "ClassGroupView");
                    subClassGroupView.fillData(entity);
                    subClassGroupViews.add(subClassGroupView);
                    class_panel.addView(subClassGroupView.getView());
                }
            }
    }

    public View getView(){
        return root;
    }

    /**
     * Nothing is cached until at least one message 0 has set allData.
     */
    public void onDestroy() {
        // 缓存当前分组数据
        if(allData != null) {
            saveCacheList(gson.toJson(allData));
        }
    }

    /**
     * Passes the reset to each sub view from the latest fill, skipping nulls.
     */
    public void onReset() {
        for (SubClassGroupView entity : subClassGroupViews) {
            if (entity != null) {
                entity.onReset();
            }
        }
    }

    /**
     * An empty string is not written, so an earlier cached value is kept.
     */
    private void saveCacheList(String json) {
        if (!TextUtils.isEmpty(json)) {
            SpUtils.putValueToSp(context,key, json);
        }
    }

    /**
     * A missing or empty cache value falls back to defaultJson, so groups still appear offline on
     * first launch. The TypeToken supplies the generic list type that Gson needs, because
     * List<NoticeClassItem>.class cannot express it.
     */
    public static List<NoticeClassItem> getCacheList(Context context) {
        String json = SpUtils.getStringToSp(context,key);
        if (TextUtils.isEmpty(json)) {
            json = defaultJson;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<NoticeClassItem>>(){}.getType();
        return gson.fromJson(json,type);
    }

    /**
     * Offline: a thread posts the cached list as message 0 and then message 1. Online: a thread
     * posts the cache only when bandwidth quality is POOR or UNKNOWN, while the service request
     * runs, and a non-empty server reply later replaces the list through another message 0.
     * onFailed does nothing, so whatever was shown before stays.
     */
    private void getSubscribeServiceData(final Context context){
        boolean isNet = getNetworkAvailable((AppContext) context.getApplicationContext());
        if(!isNet){
            //加载缓存数据
            new Thread() {
                @Override
                public void run() {
                    final List<NoticeClassItem> listCache = getCacheList(context);
                    Message msg = handler.obtainMessage(0,listCache);
                    handler.sendMessage(msg);
                    // Sent after message 0, and the handler takes messages from one sender in
                    // order, so the sub views exist before settingItemBack runs on them.
                    handler.sendEmptyMessage(1);
                }
            }.start();
            // Posted from the calling thread without waiting for the cache thread, so the toast
            // can appear before the cached groups.
            handler.sendEmptyMessage(404);
        }else{
            new Thread() {
                @Override
                public void run() {
                    ConnectionClassManager connectionClassManager = ConnectionClassManager.getInstance();
                    ConnectionQuality netOk = connectionClassManager.getCurrentBandwidthQuality();
                    // Only these two quality values trigger the cache. At other values the screen
                    // waits for the server reply.
                    if(netOk == ConnectionQuality.POOR || netOk == ConnectionQuality.UNKNOWN){
                        //网络较差时加载缓存数据
                        final List<NoticeClassItem> listCache = getCacheList(context);
                        Message msg = handler.obtainMessage(0,listCache);
                        handler.sendMessage(msg);
                        handler.sendEmptyMessage(1);
                    }
                }
            }.start();

            ServiceProxy.getInstance(context).getSubscribeMessageData(new ServiceProxy.ServiceCallback() {
                @Override
                public void onSuccess(String returnjson) {
                    // A null or empty reply sends no message 0, but the subscribed ids are still
                    // requested.
                    if(returnjson != null && !TextUtils.isEmpty(returnjson)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<NoticeClassItem>>(){}.getType();
                        final List<NoticeClassItem> list = gson.fromJson(returnjson, type);
                        Message msg = handler.obtainMessage(0,list);
                        handler.sendMessage(msg);
                    }
                    getSelectedClass(context);
                }
                @Override
                public void onFailed(int status) {

                }
            });
        }
    }


    private boolean getNetworkAvailable(AppContext  applicationContext) {
        boolean netWorkAvailable = applicationContext.getNetworkAvailable();
        return netWorkAvailable;
    }

    /**
     * Written only by message 0 on the handler thread. It stays null until the first list arrives.
     */
    List<NoticeClassItem> allData;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so a
     * ClassGroupView must be created on a thread with a Looper. Message 0 casts obj to the list
     * without a type check.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    allData = (List<NoticeClassItem>) msg.obj;
                    setNoticeClassItem();
                    break;
                case 1:
                    for(int i = 0;i<subClassGroupViews.size();i++){
                        SubClassGroupView subClassGroup = subClassGroupViews.get(i);
                        subClassGroup.sectionedExpandableLayoutHelper.settingItemBack();
                    }
                    break;
                case 404:
                    Toast.makeText(context,"请检查当前网络",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Runs only when there is an active account. The reply's subIds string is trimmed and split on
     * commas, so "19,20" adds "19" and "20" to setSelectSet. That set is added to, not replaced,
     * and the whole set is committed under the user id.
     */
    public void getSelectedClass(final Context context){
        final UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        //从服务器获取已订阅的分类并按用户缓存
        if(userModel!= null) {
            String code = userModel.getmUserid();
            ServiceProxy.getInstance(context).getYiJingDingYue(code, new ServiceProxy.ServiceCallback() {
                @Override
                public void onSuccess(String returnjson) {
                    if(returnjson != null && !TextUtils.isEmpty(returnjson)) {
                        YiDingYueMojo pojo = gson.fromJson(returnjson, YiDingYueMojo.class);
                        String subIdStr = pojo.getSubIds();
                        String[] subIdArr = subIdStr.trim().split(",");
                        // A blank subIds value trims to "", which splits to [""], so nothing is
                        // added or saved.
                        if(subIdArr != null && subIdArr.length >0 &&subIdArr[0].equals("")){
                            //不做任何操作
                        }else {
                            Log.d("TTA", "服务器：" + Arrays.asList(subIdArr));
                            NoticeListActivity.setSelectSet.addAll(Arrays.asList(subIdArr));
                            SharedPreferences preferences = context.getSharedPreferences(SubscribeClassFragment.SET_SELECT_MAP_CODE, Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = preferences.edit();
                            ed.putStringSet(userModel.getmUserid(), NoticeListActivity.setSelectSet);
                            ed.commit();
                            Log.d("TTA", "缓存 通过用户的id缓存已经订阅的" + NoticeListActivity.setSelectSet.toString());
                        }
                        // Sent whenever the reply is non-empty, including when nothing was added,
                        // so the sub views reapply their selection state.
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onFailed(int status) {

                }
            });
        }
    }


    /**
     * Returns true when there is no active account. It returns false only when the saved set is
     * empty or holds just "", so {""} gives false and {"19"} gives true.
     */
    public static boolean haveCustomed(Context context){
        boolean isHave = true;
        UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        if(userModel != null) {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(SubscribeClassFragment.SET_SELECT_MAP_CODE, Context.MODE_PRIVATE);
            Set<String> userSelectIstrue = preferences.getStringSet(userModel.getmUserid(), new HashSet<String>());
            Log.d("TTA", "判断是否已经订阅了1:" + preferences.getStringSet(userModel.getmUserid(), new HashSet<String>()));
            Log.d("TTA", "判断是否已经订阅了2:" + userSelectIstrue);
            if (userSelectIstrue.size() ==0 || (userSelectIstrue.size() ==1 && userSelectIstrue.contains(""))) {
                isHave = false;
            }
        }
        return isHave;
    }

    /**
     * Loads setSelectSet from preferences only while it is null. It copies the stored set into a
     * new HashSet so later additions do not change the set returned by SharedPreferences. Returns
     * "" when there is no account or the set is empty.
     */
    public static String getLocaSelectedClass(NoticeListActivity Activity) {
        String textStr = "";
        UserModel userModel = AccountsDbAdapter.getInstance(Activity).getActiveAccount();
        if (userModel != null) {
            if (NoticeListActivity.setSelectSet == null) {
                SharedPreferences preferences = Activity.getSharedPreferences(SubscribeClassFragment.SET_SELECT_MAP_CODE, Context.MODE_PRIVATE);
                NoticeListActivity.setSelectSet = new HashSet<String>(preferences.getStringSet(userModel.getmUserid(), new HashSet<String>()));
                Log.d("TTA", "取出缓存的选择的订阅的code:" + NoticeListActivity.setSelectSet.toString());
            }
            if (NoticeListActivity.setSelectSet != null && NoticeListActivity.setSelectSet.size() > 0) {
                textStr = CommonUtil.listToString(NoticeListActivity.setSelectSet);
            }
        }
        return textStr;
    }
    /**
     * Shared by onDestroy and the subscribed-ids callback.
     */
    Gson gson = new Gson();
    /**
     * Fallback used by getCacheList when nothing is cached. It is a list of plates, each with a
     * data list of subjects whose data lists hold code, name and type items.
     */
    static String defaultJson = "[{\"data\":[{\"subject\":\"水电气暖\",\"data\":[{\"code\":\"19\",\"name\":\"电力事故信息\",\"type\":2},{\"code\":\"20\",\"name\":\"用电提示\",\"type\":2},{\"code\":\"32\",\"name\":\"供热取暖提示\",\"type\":2},{\"code\":\"34\",\"name\":\"燃气使用提示\",\"type\":2},{\"code\":\"39\",\"name\":\"水务温馨提示\",\"type\":2}]},{\"subject\":\"公共安全\",\"data\":[{\"code\":\"40\",\"name\":\"旅游安全提示\",\"type\":2},{\"code\":\"53\",\"name\":\"地下空间安全提示\",\"type\":2},{\"code\":\"61\",\"name\":\"消防安全提示\",\"type\":2},{\"code\":\"85\",\"name\":\"境外安全提示\",\"type\":2}]},{\"subject\":\"气象预报\",\"data\":[{\"code\":\"2\",\"name\":\"气象预报\",\"type\":2},{\"code\":\"3\",\"name\":\"气象指数\",\"type\":2},{\"code\":\"18\",\"name\":\"降雨降雪量\",\"type\":2}]},{\"subject\":\"健康卫生\",\"data\":[{\"code\":\"15\",\"name\":\"食品药品安全提示\",\"type\":2},{\"code\":\"45\",\"name\":\"季节性传染病\",\"type\":2}]},{\"subject\":\"环境保护\",\"data\":[{\"code\":\"27\",\"name\":\"空气质量预报\",\"type\":2},{\"code\":\"28\",\"name\":\"环保温馨提示\",\"type\":2}]},{\"subject\":\"生产提示\",\"data\":[{\"code\":\"30\",\"name\":\"施工安全提示\",\"type\":2},{\"code\":\"47\",\"name\":\"特种设备安全提示\",\"type\":2},{\"code\":\"49\",\"name\":\"安全生产提示\",\"type\":2}]},{\"subject\":\"灾害信息\",\"data\":[{\"code\":\"24\",\"name\":\"地质灾害提示\",\"type\":2},{\"code\":\"62\",\"name\":\"农业自然灾害提示\",\"type\":2},{\"code\":\"63\",\"name\":\"农业防汛抗旱提示\",\"type\":2},{\"code\":\"65\",\"name\":\"地震速报\",\"type\":2}]},{\"subject\":\"城市管理\",\"data\":[{\"code\":\"51\",\"name\":\"园林绿化提示\",\"type\":2},{\"code\":\"56\",\"name\":\"城管秩序信息\",\"type\":2}]},{\"subject\":\"生活提示\",\"data\":[{\"code\":\"22\",\"name\":\"系统提示\",\"type\":2},{\"code\":\"42\",\"name\":\"旅游温馨提示\",\"type\":2},{\"code\":\"43\",\"name\":\"景区舒适度指数\",\"type\":2},{\"code\":\"48\",\"name\":\"产品质量提示\",\"type\":2},{\"code\":\"54\",\"name\":\"天安门升降旗时间\",\"type\":2},{\"code\":\"55\",\"name\":\"天安门地区温馨提示\",\"type\":2},{\"code\":\"66\",\"name\":\"法院拍卖提示\",\"type\":2},{\"code\":\"67\",\"name\":\"法院变卖提示\",\"type\":2},{\"code\":\"68\",\"name\":\"法院鉴拍提示\",\"type\":2},{\"code\":\"69\",\"name\":\"破产管理人提示\",\"type\":2},{\"code\":\"83\",\"name\":\"商务服务提示\",\"type\":2}]},{\"subject\":\"交通出行\",\"data\":[{\"code\":\"35\",\"name\":\"轨道交通\",\"type\":2},{\"code\":\"36\",\"name\":\"地面公交\",\"type\":2},{\"code\":\"37\",\"name\":\"城际交通\",\"type\":2},{\"code\":\"46\",\"name\":\"道路积雪结冰\",\"type\":2},{\"code\":\"57\",\"name\":\"道路调整施工\",\"type\":2},{\"code\":\"58\",\"name\":\"交通突发事件\",\"type\":2},{\"code\":\"59\",\"name\":\"交通管理措施\",\"type\":2},{\"code\":\"70\",\"name\":\"市区路况\",\"type\":2},{\"code\":\"71\",\"name\":\"公路路况\",\"type\":2}]}],\"plate\":\"订阅提示\"},{\"data\":[{\"subject\":\"预警通知\",\"data\":[{\"code\":\"12000\",\"name\":\"事故灾难\",\"type\":0},{\"code\":\"11000\",\"name\":\"自然灾害\",\"type\":0},{\"code\":\"13000\",\"name\":\"公共卫生事件\",\"type\":0},{\"code\":\"14000\",\"name\":\"安全事件\",\"type\":0},{\"code\":\"19000\",\"name\":\"其他预警\",\"type\":0},{\"code\":\"84\",\"name\":\"重要通知\",\"type\":1}]}],\"plate\":\"预警通知\"}]";
}
