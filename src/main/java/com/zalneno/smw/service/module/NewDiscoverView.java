/*
 * Shows the discover feed in a pull-to-refresh list. Pages come from ServiceProxy.getDiscoverList,
 * and the adapter's pageNo and mlist hold the paging state. Two caches back it up: one stores the
 * first page as JSON and is shown at start-up before any request, and the other stores the list of
 * praised content ids. Each loaded item's parseAble flag is set from that praise list. The praise
 * list must be read before any cached or fetched page is marked, and it is written back when the
 * user toggles a praise, on pause and on destroy. An Otto bus message triggers a full reload; item
 * clicks, share and picture callbacks open other screens.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.model.DiscoverPicModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.newProxy.ServiceProxy;
import com.zalneno.smw.service.module.adapter.NewNDiscoverAdapter;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MultilTouchImagesActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.squareup.otto.Subscribe;

import gov.syderia.BeiJingServU.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;

@NBSInstrumented
//发现页面
public class NewDiscoverView extends BaseView implements NewNDiscoverAdapter.IDiscoverListener {

    /**
     * Name of the cache that holds the praised content ids; initViews sets it again before the
     * cache is opened.
     */
    public static String CACHE_COLLECTIONID = "yoututest";

    /**
     * Name of the cache that holds the JSON of the most recently loaded first page.
     */
    public static String CACHE_DISCOVER_FIRSTPG = "yoututestyemian";

    //上下拉刷新的listview
    private PullToRefreshListView ptr_discover;

    //分享dialog
    private CustomShareBoard shareBoard;

    // ListView适配器
    private NewNDiscoverAdapter adapter;
    //-----点赞控制逻辑
    //点赞缓存，值为点赞过的 contentId 列表
    private CacheHelper cacheParse;
    //点赞 id
    private List<String> praseList;

    //当前加载的一页发现项
    private List<DiscoverItem> discoverItemList;

    /**
     * One Gson instance is shared by every cache and network parse in this view.
     */
    private Gson gson = new Gson();

    //第一页缓存

    private CacheHelper cacheDiscover;

    /**
     * 构造器
     *
     * @param context
     */
    public NewDiscoverView(Context context,CustomShareBoard shareBoard) {
        super(context);

        this.shareBoard = shareBoard;

        // The layout is inflated and set up only when BaseView has not already provided a root.
        if (root == null) {
            root = View.inflate(context, R.layout.view_discover, null);

            initViews();
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        // Both static names are reset here so that the CacheHelper instances created below always
        // use these keys, whatever value another class may have given them.
        CACHE_COLLECTIONID = "yoututest";
        CACHE_DISCOVER_FIRSTPG = "yoututestyemian";
        //事件注册到bus
        OttoUtil.getBusInstance().register(this);
        //上下拉刷新listview
        ptr_discover = (PullToRefreshListView) root.findViewById(R.id.ptr_discover);
        ptr_discover.setTag("DisCoverView");
        ListView listView = ptr_discover.getRefreshableView();
        listView.setDivider(null);
        listView.setFadingEdgeLength(0);
        listView.setSelector(resUtil.getColor("transparent"));
        listView.setCacheColorHint(0);

        //初始化缓存点赞
        cacheParse = new CacheHelper(context.getApplicationContext(), CACHE_COLLECTIONID);
        // The first-page cache is built on the view's context, while the praise cache uses the
        // application context.
        cacheDiscover = new CacheHelper(context, CACHE_DISCOVER_FIRSTPG);

        //发现适配器
        adapter = new NewNDiscoverAdapter(context, this);
        ptr_discover.setAdapter(adapter);


        //获取本地点赞现场
        getPraseList();
        //加载发现缓存数据
        getDiscover();
        // Set a listener to be invoked when the list should be refreshed.
        ptr_discover.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (CommonUtil.isNetworkAvailable(context)) {
                    adapter.pageNo = 1;
                    // Resetting to page 1 makes the success handler clear mlist and rewrite the
                    // first-page cache. Mode BOTH turns pull-up back on in case a short page had
                    // turned it off.
                    adapter.refreshFlag = true;
                    ptr_discover.setMode(PullToRefreshBase.Mode.BOTH);
                    loadData();
                } else {
                    Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
                    ptr_discover.onRefreshComplete();
                }
            }

            //加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (CommonUtil.isNetworkAvailable(context)) {
                    // The page number is advanced before the request, and rolled back if it fails.
                    adapter.pageNo++;
                    loadData();
                } else {
                    ptr_discover.onRefreshComplete();
                    Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
                }
            }
        });
        ptr_discover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // The item is read from the list's own adapter after a 500 ms delay, using the
                // click position, and then opened.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DiscoverItem item = (DiscoverItem) parent.getAdapter().getItem(position);
                        toDiscoverDetail(item);
                    }
                }, 500);
                NBSEventTraceEngine.onItemClickExit();

            }
        });
    }
    private void toLoginActivity(){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("only_close",true);
        context.startActivity(intent);
    }
    /**
     * 跳转到发现详情页面
     *
     * @param item
     */
    public void toDiscoverDetail(DiscoverItem item) {
        //分享的图片
        String pic_url = "";
        // Cover holds one or more comma-separated addresses; only the first one is used as the
        // share image. pic_url stays empty when cover is empty or does not start with "http".
        if (!TextUtils.isEmpty(item.cover)&&item.cover.startsWith("http")) {
            if (item.cover.contains(",")) {
                pic_url = item.cover.substring(0,item.cover.indexOf(","));
            } else {
                pic_url = item.cover;
            }
        }
        String city_name = "100000";

        String user_id="";
        // With no active account, the statistics event is sent with an empty user id.
        UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        if (null != userModel) {
            user_id= userModel.getmUserid();
        }
        if (StatisticProxy.getInstance() != null) {
            StatisticProxy.getInstance().onEvent(context, "m", city_name, CommonUtil.getVersion(context), "clk_news",item.title,"",user_id);
        }
        Intent intent = new Intent(context, PluginActivity.class);
        // Besides the page URL, these extras pass the share fields and the praise state the detail
        // page needs: content id, praise count and whether it is already praised.
        intent.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.NEWS.ordinal());
        intent.putExtra("url", item.url);
        intent.putExtra("is_micro_topic", true);
        intent.putExtra("datatime", item.pub_date);
        intent.putExtra("indexs", "发现");
        intent.putExtra("display_top_bar", true);
        intent.putExtra("is_hide_right", false);
        intent.putExtra("is_hide_collect", true);
        intent.putExtra("is_hide_comment", true);
        intent.putExtra("discoverview",true);
        intent.putExtra("publish_data", DateUtil.strToShotDate(item.pub_date));
        intent.putExtra("shared_tag",false);
        //分享 以及点赞需要的信息
        intent.putExtra("shared_url", item.url);
        intent.putExtra("shared_title", item.title);
        intent.putExtra("shared_content", item.describe);
        intent.putExtra("shared_image", pic_url);
        intent.putExtra("dianzan_content_id", item.content_id);
        intent.putExtra("dianzan_parise", item.praise);
        intent.putExtra("dianzan_parise_able", item.parseAble);
        context.startActivity(intent);
    }

    /**
     * 获取本地点赞过的contenId
     */
    private void getPraseList() {
        // Replaces the helper created in initViews with a new one on the same key, so this method
        // can also be called alone by my_refresh.
        cacheParse = new CacheHelper(context.getApplicationContext(), CACHE_COLLECTIONID);
        String json = cacheParse.getValue();
        // An empty cache, including the "" written by saveParse when nothing is praised, starts a
        // new empty list.
        if (TextUtils.isEmpty(json)){
            praseList = new ArrayList<>();;
        }else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            praseList = (List<String>) NBSGsonInstrumentation.fromJson(gson, json, type);
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // The access ticket and the city code are read from shared preferences on each call, so a
        // city change is used by the next page load.
        String ticket = SpUtils.getStringToSp(context,"current_access_ticket");
        String city = SpUtils.getStringToSp(context, "selected_city_code");

        ServiceProxy.getInstance(context).getDiscoverList(ticket, "", city, adapter.pageNo + "", new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(final String returnjson) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(returnjson)) {
                            Type type1 = new TypeToken<List<DiscoverItem>>() {
                            }.getType();

                            // discoverItemList is kept in a field but only used inside this
                            // handler.
                            discoverItemList = (List<DiscoverItem>) NBSGsonInstrumentation.fromJson(gson, returnjson, type1);
                            //描述超过100字时截断
                            for (int i = 0; i < discoverItemList.size(); i++) {
                                String describe = discoverItemList.get(i).describe;
                                if (!TextUtils.isEmpty(describe)) {
                                    // Descriptions longer than 100 characters are cut to their
                                    // first 100.
                                    if (describe.length() > 100) {
                                        discoverItemList.get(i).describe = describe.substring(0, 100);
                                    }
                                }
                            }
                            //清空数据同时  缓存第一页的内容
                            if(adapter.pageNo==1){
                                // On page 1 the old rows are dropped and this page replaces the
                                // cached first page that getDiscover shows on the next start.
                                adapter.mlist.clear();
                                cacheDiscover.setValue(NBSGsonInstrumentation.toJson(gson, discoverItemList));
                                cacheDiscover.save();
                            }
                            //标记已点赞的内容
                            for (int i = 0; i < discoverItemList.size(); i++) {
                                DiscoverItem temp = discoverItemList.get(i);
                                // parseAble is true exactly when the item's content_id is in the
                                // local praise list.
                                if (praseList.contains(temp.content_id)) {
                                    discoverItemList.get(i).parseAble = true;
                                } else {
                                    discoverItemList.get(i).parseAble = false;
                                }
                            }
                            if (discoverItemList.size() > 0) {
                                //adapter.mlist添加 发现项
                                adapter.mlist.addAll(discoverItemList);
                            }
                            //新部分发现项的个数小于每一页面的最大行数，则只允许下拉刷新
                            if (discoverItemList.size() < '\24') {
                                ptr_discover.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //将mlist数据的内容刷新到UI上
                                    adapter.notifyDataSetChanged();
                                    //停止刷新pulltorefreshlistview
                                    ptr_discover.onRefreshComplete();

                                }
                            });
                        }


                    }
                });


            }

            // On failure the refresh indicator is stopped and a message is shown.
            @Override
            public void onFailed(int errorcode) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 is never decremented, so a failed refresh leaves pageNo at 1.
                        if (adapter.pageNo > 1) {
                            adapter.pageNo--;
                        }
                        ptr_discover.onRefreshComplete();
                        Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });


    }

    /**
     * 点赞刷新
     * @param msg
     */
    @Subscribe
    public void my_refresh(String msg) {

        // Only the "发现_点赞" message causes a reload; every other string posted on the bus is
        // ignored.
        if (msg.equals("发现_点赞")) {
            //置空点赞列表
            praseList = null;
            adapter.mlist.clear();
            adapter.notifyDataSetChanged();
            // Rereads the praised ids from the cache, so this relies on saveParse having stored
            // the latest toggles.
            getPraseList();

            adapter.pageNo = 1;
            // Page 1 with Mode BOTH makes the reload clear mlist, rewrite the first-page cache and
            // allow pull-up again.
            ptr_discover.setMode(PullToRefreshBase.Mode.BOTH);

            loadData();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        //存储点赞信息
        saveParse();
    }

    /**
     * 存储点赞信息
     */
    private void saveParse() {
        // A null or empty list is stored as "", which getPraseList reads back as a new empty list.
        if (null != praseList && praseList.size() > 0) {
            cacheParse.setValue(NBSGsonInstrumentation.toJson(gson, praseList));
        } else {
            cacheParse.setValue("");
        }
        cacheParse.save();
    }

    @Override
    public void onDestroy() {


        //事件取消注册
        OttoUtil.getBusInstance().unregister(this);

        //关闭分享组件
        if (null != shareBoard) {
            shareBoard.dismiss();
        }

        saveParse();
    }

    //----点赞

    @Override
    public void notifyZan(final String item_content_id, final int discoverIndex) {
        // 切换点赞状态
        if (praseList.contains(item_content_id)) {
            praseList.remove(item_content_id);

            saveParse();

        } else {
            praseList.add(item_content_id);

            saveParse();

        }
        String ticket = SpUtils.getStringToSp(context,"current_access_ticket");

        // Both callbacks are empty, so the local praise state stays toggled whatever the server
        // answers.
        ServiceProxy.getInstance(context).doZan(ticket,item_content_id , "1", discoverIndex + "", new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String returnjson) {
            }

            @Override
            public void onFailed(int errorcode) {

            }
        });

    }

    @Override
    public void notifyShare(DiscoverItem record) {

        //分享的图片
        String pic_url = "";
        // Uses the same rule as toDiscoverDetail: the first comma-separated cover address, or
        // nothing.
        if (!TextUtils.isEmpty(record.cover)&&record.cover.startsWith("http")) {
            if (record.cover.contains(",")) {
                pic_url = record.cover.substring(0,record.cover.indexOf(","));
            } else {
                pic_url = record.cover;
            }
        }

        //-------设置分享的属性
        shareBoard.setAllowOutContent(true);
        shareBoard.setSharedContent(record.title, record.url, record.describe, pic_url);
        // The share board opens at the bottom of the activity's window; context must be an
        // Activity for this cast.
        shareBoard.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void notifyPics(DiscoverPicModel model) {

        Intent intent = new Intent(context, MultilTouchImagesActivity.class);
        // The whole comma-separated cover is split into an array, and model.position picks which
        // image the viewer opens first.
        intent.putExtra("uri", model.cover.split(","));
        intent.putExtra("position", model.position);//图片预览的位置
        context.startActivity(intent);
    }

    public void getDiscover() {
        String json_discover = cacheDiscover.getValue();
        // Nothing is shown when the cache is empty. Otherwise the cached items are appended to
        // mlist without clearing it, and marked against praseList, which must be loaded first.
        if (!TextUtils.isEmpty(json_discover)) {
            Type type1 = new TypeToken<List<DiscoverItem>>() {
            }.getType();
           List<DiscoverItem> discoverItemList;
            discoverItemList = (List<DiscoverItem>) NBSGsonInstrumentation.fromJson(gson, json_discover, type1);
            //标记已点赞的内容
            for (int i = 0; i < discoverItemList.size(); i++) {
                DiscoverItem temp = discoverItemList.get(i);

                if (praseList.contains(temp.content_id)) {
                    discoverItemList.get(i).parseAble = true;
                } else {
                    discoverItemList.get(i).parseAble = false;
                }
            }
            adapter.mlist.addAll(discoverItemList);
            adapter.notifyDataSetChanged();
        }
    }

    private class MyCustomDialog extends Dialog {
        public MyCustomDialog(Context context, int themeResId) {
            super(context, themeResId);

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.discover_dialog);
            LinearLayout ll_view = (LinearLayout) findViewById(R.id.id_ll);
            //加载动画  由左上向右下移动
            TranslateAnimation animation_translate = new TranslateAnimation(-20f, 300f, -20f, 300f);
            //Set repeat
            animation_translate.setRepeatCount(0);//execute only once
            // It runs once over 5000 ms.
            animation_translate.setDuration(5000);//5 sec

            ll_view.startAnimation(animation_translate);
        }


    }
}
