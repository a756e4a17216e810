/*
 * Shows one discover entry, passed as the serializable intent extra "item", as a header above a
 * paged pull-to-refresh list. The list rows come from ServiceProxy.getDiscoverList. adapter.pageNo
 * is the page cursor shared by the refresh listeners and loadData. Pulling down restarts at page 1
 * and pulling up asks for the next page. The adapter calls back through IDiscoverListener for
 * likes, sharing and collecting. The ids of liked entries are kept in praseList: it is loaded from
 * a cache on create and resume, and saved on pause and destroy.
 */
package com.zalneno.smw.ui.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.service.module.adapter.DiscoverAdapter;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SharedCommon;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DiscoverDetailActivity extends BaseActivity implements View.OnClickListener, DiscoverAdapter.IDiscoverListener {

    private ResUtil resUtil;
    private PullToRefreshListView ptr_discover;
    private DiscoverAdapter adapter;
    /**
     * Required: showHeader and loadData dereference it without a null check, so the intent must
     * carry "item".
     */
    private DiscoverItem item;
    private CacheHelper cacheParse;
    /**
     * Ids the user has liked. getPraseList always sets it to a list, empty when nothing is cached,
     * so notifyZan can add to it directly.
     */
    private List<String> praseList;
    private Gson gson = new Gson();
    private RelativeLayout layout_top;
    private TextView tv_toptitle;
    private NumButton btn_back;
    private CustomShareBoard shareBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resUtil = ResUtil.getResofR(this);
        setContentView(resUtil.getLayout("activity_discover_detail"));
        item = (DiscoverItem) getIntent().getSerializableExtra("item");
        ptr_discover = (PullToRefreshListView) findViewById(ResUtil
                .getResofR(this).getId("ptr_discover"));
        layout_top = (RelativeLayout) findViewById(ResUtil.getResofR(this).getId("layout_top"));

        // The BEIJINGNET city build uses a solid bar colour; every other city uses the shared
        // top-bar drawable.
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET) {
            layout_top.setBackgroundColor(Color.parseColor("#3F87D3"));
        } else {
            layout_top.setBackgroundResource(ResUtil.getResofR(this).getDrawable("top_bar_background"));
        }

        tv_toptitle = (TextView) findViewById(ResUtil.getResofR(this).getId("tv_toptitle"));
        tv_toptitle.setText("发现");
        tv_toptitle.setTextColor(Color.WHITE);

        btn_back = (NumButton) findViewById(ResUtil.getResofR(this).getId("btn_back"));
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setText("");
        btn_back.setBackgroundResource(resUtil.getDrawable("citynews_back_normal_w"));
        btn_back.setOnClickListener(this);
        shareBoard = SharedCommon.getInstance(this).getShareBoard();
        // Persists praseList as a JSON string array under the cache entry "cache_collection_ids".
        cacheParse = new CacheHelper(this, "cache_collection_ids");
        getPraseList();
        ListView lv = ptr_discover.getRefreshableView();
        lv.setDivider(null);
        lv.setFadingEdgeLength(0);
        lv.setCacheColorHint(Color.TRANSPARENT);
        adapter = new DiscoverAdapter(this, this);
        adapter.setDetail(true);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        showHeader();
        ptr_discover.setAdapter(adapter);
        ptr_discover
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull-down resets the cursor to page 1 so the response replaces the
                        // list. Without a network the spinner must still be stopped with
                        // onRefreshComplete, or it keeps spinning.
                        if (CommonUtil.isNetworkAvailable(DiscoverDetailActivity.this)) {
                            adapter.pageNo = 1;
                            loadData();
                        } else {
                            Toast.makeText(DiscoverDetailActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
                            ptr_discover.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (CommonUtil.isNetworkAvailable(DiscoverDetailActivity.this)) {
                            // The cursor only advances when a request will actually be sent, so a
                            // failed network check does not skip a page.
                            adapter.pageNo++;
                            loadData();
                        } else {
                            ptr_discover.onRefreshComplete();
                            Toast.makeText(DiscoverDetailActivity.this, "网络不可用", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        ptr_discover.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DiscoverItem item = (DiscoverItem) parent.getAdapter().getItem(
                        position);
            }
        });
        // The first load uses whatever pageNo the adapter starts with, with no reset here.
        loadData();
    }

    private void showHeader() {
        LayoutInflater lif = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View headView = lif.inflate(resUtil.getLayout("view_discover_header"), ptr_discover, false);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(layoutParams);
        ImageView iv_item = (ImageView) headView.findViewById(resUtil.getId("iv_item"));
        TextView tv_item_name = (TextView) headView.findViewById(resUtil.getId("tv_item_name"));
        TextView tv_item_desc = (TextView) headView.findViewById(resUtil.getId("tv_item_desc"));
        ImageLoader.getInstance().displayImage(item.serviceImage, iv_item);
        tv_item_name.setText(item.serviceShowName);
        tv_item_desc.setText(item.serviceSuperDes);
        ListView lv = ptr_discover.getRefreshableView();
        lv.addHeaderView(headView);
    }

    private void loadData() {
        String accessTicket = SpUtils.getStringToSp(this, "current_access_ticket");
        String cityId = SpUtils.getStringToSp(this, "selected_city_code"); // 选择的省市级id
        // The request carries the stored access ticket, the selected city code, the entry's
        // serviceCode and the current page number as a string.
        ServiceProxy.getInstance(this).getDiscoverList(accessTicket, item.serviceCode, cityId, String.valueOf(adapter.pageNo), new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(final String returnjson) {
                // The response is applied on the UI thread because it changes the adapter data and
                // the pull-to-refresh view.
                DiscoverDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(returnjson)) {
                            Type type = new TypeToken<ArrayList<DiscoverItem>>() {
                            }.getType();
                            List<DiscoverItem> discoverItemList = gson.fromJson(returnjson, type);
                            // Page 1 clears the old rows first. Later pages append, so pages 1 and
                            // 2 of 10 rows each leave 20 rows.
                            if (adapter.pageNo == 1) {
                                adapter.mlist.clear();
                            }
                            if (discoverItemList.size() > 0) {
                                adapter.mlist.addAll(discoverItemList);
                            }
                            ptr_discover.onRefreshComplete();
                            // A page shorter than 10 rows is taken as the last one. Switching to
                            // PULL_FROM_START turns off pull-up: for example, page 3 returning 7
                            // rows appends them and stops further paging.
                            if (discoverItemList.size() < 10) {
                                ptr_discover.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int status) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == resUtil.getId("btn_back")) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so likes saved by another screen in the same cache are picked
        // up.
        getPraseList();
    }

    @SuppressWarnings("unchecked")
    private void getPraseList() {
        // An empty cache starts a fresh list; otherwise the stored JSON array of strings is
        // parsed.
        if (TextUtils.isEmpty(cacheParse.getValue())) {
            praseList = new ArrayList<String>();
        } else {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            praseList = gson.fromJson(cacheParse.getValue(), type);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on pause as well as destroy, so likes survive the process being killed while in
        // the background.
        saveParse();
    }

    private void saveParse() {
        // Only a non-empty list is written; an empty list never overwrites the cached value.
        if (praseList != null && praseList.size() > 0) {
            cacheParse.setValue(gson.toJson(praseList));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the share popup shown by notifyShare before the screen goes away.
        if (shareBoard != null)
            shareBoard.dismiss();
        saveParse();
    }

    @Override
    public void notifyZan(String id) {
        // Each id is recorded once; liking again sends the request but does not duplicate the id.
        if (!praseList.contains(id)) {
            praseList.add(id);
        }
        String accessTicket = SpUtils.getStringToSp(this, "current_access_ticket");
        // The like request sends the access ticket, the id and the fixed value "1"; its result is
        // not used.
        ServiceProxy.getInstance(this).doZan(accessTicket, id, "1", new ServiceProxy.ServiceCallback() {
            @Override
            public void onSuccess(String returnjson) {

            }

            @Override
            public void onFailed(int status) {

            }
        });
    }

    @Override
    public void notifyShare(DiscoverItem record) {
        // Fills the shared board with the record's title, link, text and image, then anchors it to
        // the bottom of this window.
        shareBoard.setSharedContent(record.title, record.url, record.content, record.serviceImage);
        shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void notifyCollection(String id,boolean isCollection) {
        //1判断是否登录
        String accessTicket = SpUtils.getStringToSp(this, "current_access_ticket");
        // An empty access ticket counts as logged out and opens the login screen. Otherwise the
        // collect request is sent with the fixed value "1".
        if (accessTicket.isEmpty()) {
            //未登录就去登录
            Intent intent = new Intent(DiscoverDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            //已经登录，收藏
            ServiceProxy.getInstance(this).doCollection(accessTicket, id, "1", new ServiceProxy.ServiceCallback() {
                @Override
                public void onSuccess(String returnjson) {

                }

                @Override
                public void onFailed(int status) {

                }
            });
        }
    }
}
