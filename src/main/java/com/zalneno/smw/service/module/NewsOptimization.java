/*
 * Shows a short, paged news list with a "change batch" button that loads the next page and a "look
 * more" button that switches the main screen to another tab. When it starts, a background thread
 * first shows the news cached for the current city, loads the set of liked content ids, and then
 * requests the current page. The network request returns on a callback. Cached and fetched lists
 * are both posted to a Handler, which replaces the adapter's list. A successful fetch is saved to
 * SharedPreferences under a per-city key, so that offline or failed loads can fall back to it.
 * Tapping an item opens a detail page that says whether the item was already liked.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.model.DiscoverPicModel;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.proxy.newProxy.ServiceProxy;
import com.zalneno.smw.service.module.adapter.NewsOptimizationAdapter;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.MultilTouchImagesActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.ui.widget.ExpandListView;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gov.syderia.BeiJingServU.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;

/**
 *
 * 新闻优化视图
 */
@NBSInstrumented
public class NewsOptimization extends AbsServiceView implements ServiceView, View.OnClickListener
        , NewsOptimizationAdapter.IDiscoverListener, AdapterView.OnItemClickListener
{

    // 新闻列表
    private ExpandListView new_optimization_expandlistview;
    private TextView news_optimizaton_lookmore;
    private TextView news_optimization_change_data;//换一批

    private NewsOptimizationAdapter newsOptimizationAdapter;
    private int pageSize = 3;//一次获取多少条新闻
    /**
     * Static, so every instance shares one page counter and it outlives a single view; "change
     * batch" advances it, and an empty page resets it to 1.
     */
    private static int page = 1;
    /**
     * SharedPreferences file holding the cached news; each city's JSON is stored under
     * NEWS_DATA_KEY plus "_" plus the city id.
     */
    private final String NEWS_DATA_FILE_NAME = "NewsOptimization";
    private final String NEWS_DATA_KEY = "news_data";
    private TextView news_optimization_title;
    /**
     * HANDLER_OK also makes the root visible, HANDLER_SHARE_DATA only swaps the list, and
     * HANDLER_NO_NETWORK shows a toast.
     */
    private static final int HANDLER_OK = 0;//默认的更新
    private static final int HANDLER_SHARE_DATA = 1;//只管本地缓存更新
    private static final int HANDLER_NO_NETWORK = 504;//没网络
    /**
     * Content ids the user has liked, read from the discover cache; goToNewsDetail checks it.
     */
    private ArrayList<String> praseList;//点赞集合

    public NewsOptimization(Context context, String from) {
        super(context, from);
        initViews();
    }
    public NewsOptimization(View root, String from) {
        super(root, from);
        initViews();
    }




    @Override
    public void onResume() {
        // Reloads the liked ids when the screen resumes, so likes made elsewhere show up in later
        // detail pages.
        getPraseList();
    }

    @Override
    protected void initViews() {

        if (root == null) {
            root = View.inflate(context, R.layout.news_optimization_item, null);
        }

        news_optimization_title = (TextView) root.findViewById(R.id.news_optimization_title);
        news_optimization_change_data = (TextView) root.findViewById(R.id.news_optimization_change_data);
        news_optimization_change_data.setOnClickListener(this);
        news_optimizaton_lookmore = (TextView) root.findViewById(R.id.news_optimizaton_lookmore);
        news_optimizaton_lookmore.setOnClickListener(this);
        new_optimization_expandlistview = (ExpandListView) root.findViewById(R.id.new_optimization_expandlistview);
        new_optimization_expandlistview.setOnItemClickListener(this);

        // Order matters: the cached list appears first, then the liked ids load, then the network
        // page replaces the cached list if the request succeeds.
        new Thread(){//解析文件数据
            @Override
            public void run() {
                converJsonData();
                getPraseList();
                getNewsData(page);
            }
        }.start();

    }



    @Override
    public void fillData(Object data, int screenwidth) {
        QueryServiceGroupResponse.GroupResponse bean = (QueryServiceGroupResponse.GroupResponse) data;

        // The title is changed only for a non-empty name; otherwise the layout's text stays.
        if(bean != null && bean.contentName != null && !bean.contentName.equals("")){
            news_optimization_title.setText(bean.contentName);
        }
    }
    //设置适配器
    private void setNewsOptimizationAdapter(@NonNull List<DiscoverItem> newsList){
        // The first list creates and attaches the adapter; later lists replace its contents in
        // place and refresh the view.
        if (newsOptimizationAdapter == null){
            newsOptimizationAdapter = new NewsOptimizationAdapter(context, this);
            newsOptimizationAdapter.mlist.addAll(newsList);
            new_optimization_expandlistview.setAdapter(newsOptimizationAdapter);
        }
        else {
            newsOptimizationAdapter.mlist.clear();
            newsOptimizationAdapter.mlist.addAll(newsList);
            newsOptimizationAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.news_optimization_change_data:
                //换一批新闻
                page++;
                getNewsData(page);

                break;
            case R.id.news_optimizaton_lookmore:
                goToLookMoreIntent();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void initPage(int page){
        // Assigns the static counter through this, so the reset affects all instances.
        this.page = page;
    }

    private int getPage(){
        return page;
    }

    //获取更多数据
    private void getNewsData(int page){
        //1.判断网络
        boolean isNet = getNetworkAvailable((AppContext) context.getApplicationContext());
        // When offline, the cache is parsed on a worker thread while the "check network" toast is
        // queued at once.
        if (!isNet){
            //2.1没有网络
            //用本地缓存数据更新视图
            new Thread(){
                @Override
                public void run() {
                    converJsonData();
                }
            }.start();

            handler.sendEmptyMessage(HANDLER_NO_NETWORK);
        }else {
            //2.2 有网络则走网络获取
            String cityId = SpUtils.getStringToSp(context, "selected_city_code");
            // For the BEIJINGNET city setting the city id is forced to "1"; converJsonData and
            // saveSharePreferencesData do the same, so reads and writes use the same cache key.
            if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET){
                cityId = "1";
            }
            ServiceProxy.getInstance(context).getBeiJingNotification(new ServiceProxy.ServiceCallback() {
                @Override
                public void onSuccess(String returnjson) {
                    if (returnjson != null){
                        // Example: if page 5 comes back as "[]", the counter resets to 1 and page
                        // 1 is requested again; if page 1 itself is empty, nothing changes and the
                        // current list stays.
                        if (returnjson.equals("[]") || returnjson.equals("")){
                            //如果换一批，获取的是最后一页了，下次获取从第一页开始获取
                            if (getPage() != 1){
                                initPage(1);
                                getNewsData(1);
                            }
                        }else {
                            List<DiscoverItem> listEntity = DiscoverItem.arrayTwoNotificationEntityFromData(returnjson);
                            if (listEntity != null && listEntity.size() > 0){
                                Message msg= handler.obtainMessage(HANDLER_OK,listEntity);
                                handler.sendMessage(msg);
                                //保存数据操作
                                saveSharePreferencesData(NEWS_DATA_FILE_NAME, returnjson, context);

                            }
                        }
                    }
                }

                @Override
                public void onFailed(int status) {
                    //如果获取数据失败，调用更新handler：得到本地数据处理handler
                    converJsonData();
                    handler.sendEmptyMessage(HANDLER_NO_NETWORK);
                }
            },cityId,null,""+page,""+pageSize,null,null,"1","4,1,1");


        }


    }

    /** 解析本地缓存的数据
     *
     */
    private void converJsonData(){
        //按城市获取相对应的缓存数据，解析
        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
        if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET){
            cityId = "1";
        }
        // Example: city id "110" reads the key "news_data_110" from the NewsOptimization
        // preferences file.
        String jsonString = getSharePreferencesData(NEWS_DATA_KEY+"_"+cityId, context);
        //有数据，解析导入数据，通知刷新视图
        if (!jsonString.equals("0")){
            //解析数据，更新视图，更新handler
            List<DiscoverItem> listEntity = DiscoverItem.arrayTwoNotificationEntityFromData(jsonString);
            if (listEntity != null && listEntity.size() > 0){
                //只管分享数据
                Message msg= handler.obtainMessage(HANDLER_SHARE_DATA,listEntity);
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * 判断网络是否可用
     */
    private boolean getNetworkAvailable(AppContext applicationContext) {


        return applicationContext.getNetworkAvailable();
    }

    //保存数据到本地
    private void saveSharePreferencesData(String fileName, String returnjson,Context context){
        //按城市保存数据
        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
        if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET){
            cityId = "1";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(NEWS_DATA_KEY+"_"+cityId,returnjson);
        // commit writes synchronously; this code runs on the network callback's thread.
        edit.commit();
    }

    //获取文件数据
    private String getSharePreferencesData(String key, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEWS_DATA_FILE_NAME, Context.MODE_PRIVATE);
        String returnjson = sharedPreferences.getString(key, "0");
        return  returnjson;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates this instance, so lists
     * posted from worker threads are applied to the adapter on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_OK:    //默认更新
                    root.setVisibility(View.VISIBLE);
                    List<DiscoverItem> listEntity =(List<DiscoverItem>) msg.obj;
                    setNewsOptimizationAdapter(listEntity);
                    break;
                case HANDLER_SHARE_DATA:
                    List<DiscoverItem> listEntity1 =(List<DiscoverItem>) msg.obj;
                    setNewsOptimizationAdapter(listEntity1);
                    break;
                case HANDLER_NO_NETWORK:
                    //没有网络
                    Toast.makeText(context,"请检查当前网络",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    private void getPraseList(){
        // The liked ids are stored as a JSON string array under
        // NewDiscoverView.CACHE_COLLECTIONID; an empty value gives an empty list instead of null.
        CacheHelper cacheHelper = new CacheHelper(context.getApplicationContext(), NewDiscoverView.CACHE_COLLECTIONID);

        if (TextUtils.isEmpty(cacheHelper.getValue())){
            praseList = new ArrayList<String>();
        }else {
            Type listType = new TypeToken<List<String>>(){}.getType();
            Gson gson = new Gson();
            String value = cacheHelper.getValue();
            // Parses the JSON array through the NBS Gson instrumentation wrapper.
            praseList = (ArrayList<String>) ( !(gson instanceof Gson) ? gson.fromJson(value, listType) : NBSGsonInstrumentation.fromJson(gson, value, listType) );
        }

    }

    /**
     * 查看更多界面，跳转主界面，发现界面
     */
    private void goToLookMoreIntent(){
        // The hosting fragment's activity must be a MainActivity; the tab at index 2 is switched
        // to its native tab 2.
        MainActivity ac = (MainActivity) fragment.getActivity();
        ac.tabViews.get(2).setToNativeTab(2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The position indexes the adapter's current list, which is the last list the handler
        // applied.
        DiscoverItem entity = newsOptimizationAdapter.mlist.get(position);
        goToNewsDetail(entity);
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public void notifyZan(String parise_id, int mposition) {

    }

    /**
     * Shares the record through the share board, using its first cover image when there is one.
     */
    @Override
    public void notifyShare(DiscoverItem record) {
        String cover = "";
        // Only a cover starting with "http" is used; for a comma-separated value such as "X,Y"
        // only "X" is shared, and any other cover shares an empty string.
        if (!TextUtils.isEmpty(record.cover) && record.cover.startsWith("http")) {
            if(record.cover.contains(","))
                cover = record.cover.substring(0,record.cover.indexOf(","));
            else
                cover = record.cover;
        }
        CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), true);
        shareBoard.setAllowOutContent(true);
        shareBoard.setSharedContent(record.title, record.url, record.describe, cover);
        // Anchors the share board at the bottom of the window, so context must be an Activity.
        shareBoard.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void notifyPics(DiscoverPicModel model) {
        Intent intent = new Intent(context, MultilTouchImagesActivity.class);
        // The comma-separated cover string becomes the image array, and the model's position
        // selects the image shown first.
        intent.putExtra("uri", model.cover.split(","));
        intent.putExtra("position", model.position);
        context.startActivity(intent);
    }


    //view点击跳转至新闻详情
    private void goToNewsDetail(DiscoverItem discoverItem){
        String coverString = "";
        if (!TextUtils.isEmpty(discoverItem.cover) && discoverItem.cover.startsWith("http")) {
            if(discoverItem.cover.contains(","))
                coverString = discoverItem.cover.substring(0,discoverItem.cover.indexOf(","));
            else
                coverString = discoverItem.cover;
        }
        Intent i = new Intent(context,PluginActivity.class);
        // The plugin page is opened as a news source, with the title bar shown and collect and
        // comment hidden.
        i.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.NEWS.ordinal());
        i.putExtra("url", discoverItem.url);
        i.putExtra("is_micro_topic", true);
        i.putExtra("datatime", discoverItem.pub_date);
        i.putExtra("indexs", "发现"); //发现
        i.putExtra("display_top_bar",true);// 默认直接显示标题，头和尾
        i.putExtra("is_hide_right",false);
        i.putExtra("is_hide_collect",true);
        i.putExtra("is_hide_comment",true);
        i.putExtra("discoverview",true);
        // The detail page gets both the raw pub_date and a short date string made from it.
        i.putExtra("publish_data", DateUtil.strToShotDate(discoverItem.pub_date));//详情页发表日期
        i.putExtra("shared_tag",false);
        i.putExtra("shared_url", discoverItem.url);
        i.putExtra("shared_title", discoverItem.title);
        i.putExtra("shared_content", discoverItem.content);
        i.putExtra("shared_image", coverString);
        i.putExtra("dianzan_content_id",discoverItem.content_id);
        i.putExtra("dianzan_parise", discoverItem.praise);
        // The like state is on only if the item's content_id is in the liked ids loaded by
        // getPraseList.
        if (praseList.contains(discoverItem.content_id)){
            i.putExtra("dianzan_parise_able", true);
        } else {
            i.putExtra("dianzan_parise_able", false);
        }
        context.startActivity(i);
    }
}
