/*
 * Runs a search screen with three panels, of which one is visible at a time: recommended keywords,
 * search results and a no-result view, plus a saved search history. onCreateView inflates the
 * layout and creates both adapters, and findView then wires the views, loads the history from
 * shared preferences and shows cached keywords for the selected city, refreshing them from the
 * server when the cache is older than twelve hours. Callbacks from ServiceProxy post messages to
 * mHandler, which fills the keyword grid, switches panels through showGroup or rebuilds the result
 * list. A search that returns anything moves its query to the front of the stored history.
 * handleClickedListener decides from a service's access authority and the active account whether
 * to open the service page, ask for login or offer real-name verification.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.KeyWordListResponse;
import com.zalneno.smw.model.SearchResultListResponse;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.activity.VoiceSearchActivity;
import com.zalneno.smw.ui.adapter.RecommandLabelAdapter;
import com.zalneno.smw.ui.adapter.SearchHistoryAdapter;
import com.zalneno.smw.ui.widget.SearchListItemView;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import gov.syderia.BeiJingServU.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;

/**
 * Acts as the click listener for its own buttons and as the item listener for both grids, telling
 * sources apart by view identity.
 */
@NBSInstrumented
public class SearchFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Container that fillResultData empties and then fills with one list view per non-empty result
     * list.
     */
    protected LinearLayout refresh_content;

    View root;

    EditText et_search_input;
    ImageView iv_left_button;
    ImageView iv_search;
    View ll_content_panel;
    View history_panel;
    ImageView search_refresh_btn;
    GridView listview_group1;
    GridView listview_group4;
    View search_no_result;

    /**
     * Index into groups of the visible panel, written only by showGroup; it starts at 0 before any
     * call, and the network callbacks read it to decide whether to switch panels.
     */
    int current_group;
    /**
     * Slot 0 is the keyword group, slot 1 the result panel and slot 2 the no-result view, filled
     * in findView; showGroup dereferences every slot.
     */
    View[] groups = new View[3];

    RecommandLabelAdapter recommandAdapter;
    SearchHistoryAdapter historyAdapter;

    Gson gson = new Gson();

    /**
     * Held in a field so the dialog's own button handlers can dismiss it.
     */
    Dialog sDialog = null;
    /**
     * Appended to the selected city code to form the cache key for recommended keywords; the
     * matching timestamp key adds the prefix "time_".
     */
    private static final String RECOMMAND_CACHE = "_recommand_service_cache";
    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms, twelve hours, well inside int range.
     */
    private static final int UPDATE_DELAY = 1000 * 60 * 60 * 12;

    private ImageView voice_bt;
    ImageView clear_history_bt;
    private DisplayMetrics metrics;
    /**
     * Queries with the newest first, stored as a JSON string list under "history_json".
     */
    List<String> historyList = new ArrayList<String>();
    /**
     * The two lists from the latest search response, written in the network callback and read by
     * fillResultData when FILL_RESULT is handled.
     */
    List<ServiceInfo> servicelist = null;
    List<ServiceInfo> ugclist = null;
    Dialog historydialog;

    /**
     * Last query sent; findView uses it to choose between restoring results and showing keywords,
     * and the result views receive it.
     */
    String searchtext;

    /**
     * Codes handled by mHandler: FILL_RECOMMAND carries the raw keyword JSON, SHOW_GROUP carries a
     * boxed panel index, FILL_RESULT carries nothing.
     */
    private static final int FILL_RECOMMAND = 1;
    private static final int SHOW_GROUP = 2;
    private static final int FILL_RESULT = 3;
    private static final int REQUEST_DONE = 4;
    private boolean isRequestDone = true;

    /**
     * Inflates the layout by resource name and creates both adapters; findView later reads root
     * and these adapters, so it depends on this method having run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(
                ResUtil.getResofR(mContext).getLayout("search_fragment"),
                container, false);

        // Fills metrics with the default display's size and density.
        metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) root.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        refresh_content = (LinearLayout) root.findViewById(ResUtil
                .getResofR(mContext).getId("ll_content"));

        voice_bt = (ImageView) root.findViewById(ResUtil.getResofR(mContext)
                .getId("voice_bt"));
        voice_bt.setOnClickListener(this);
        // 语音搜索只在默认城市版本中显示
        if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT) {
            voice_bt.setVisibility(View.GONE);
        }

        recommandAdapter = new RecommandLabelAdapter(mContext);
        historyAdapter = new SearchHistoryAdapter(mContext, false);

        return root;
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so work posted from
     * ServiceProxy callbacks runs there and can touch views.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FILL_RECOMMAND:
                    fromRecommand((String) msg.obj);
                    break;
                case SHOW_GROUP:
                    // obtainMessage(SHOW_GROUP, 0) autoboxes the index, so the cast back to
                    // Integer matches what the senders put in.
                    showGroup((Integer) msg.obj);
                    break;
                case FILL_RESULT:
                    fillResultData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wraps the payload as the value of "body" so it parses as KeyWordListResponse; for example
     * "[{...}]" becomes {"body":[{...}]}. Both the server response and the cached copy go through
     * here.
     */
    private void fromRecommand(String returnjson) {
        returnjson = "{\"body\":" + returnjson + "}";
        Log.e("Picker", returnjson);
        KeyWordListResponse resp = (KeyWordListResponse) NBSGsonInstrumentation.fromJson(gson, returnjson,
                KeyWordListResponse.class);

        List<KeyWordListResponse.KeyWordInfo> servicelist = resp.getBody();
        if (servicelist != null) {
            // Each remove(null) drops one null and returns true while one was found, so the empty
            // loop strips every null; [a, null, b, null] takes two removals before returning
            // false.
            while (servicelist.remove(null)) {
                //do nothing;
            }

        }
        recommandAdapter.setServiceList(servicelist);
        recommandAdapter.notifyDataSetChanged();
        // The grid slides in from the bottom each time new keywords are set.
        listview_group1.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in));
    }

    /**
     * Builds one SearchListItemView of type 1 for servicelist and one of type 2 for ugclist, each
     * only if non-empty, then shows panel 1 if either was added and panel 2 otherwise.
     */
    private void fillResultData() {
        if (refresh_content != null) {
            // Clearing first keeps the previous search's lists from stacking under the new ones.
            refresh_content.removeAllViews();
        }
        if ((servicelist != null && servicelist.size() > 0)
                || (ugclist != null && ugclist.size() > 0)) {
            if (servicelist != null && servicelist.size() > 0) {
                SearchListItemView serviceItem = new SearchListItemView(
                        getActivity(), "", 1,
                        searchtext);
                serviceItem.fillData(servicelist);
                refresh_content.addView(serviceItem.getView());
            }
            if (ugclist != null && ugclist.size() > 0) {
                SearchListItemView ugcItem = new SearchListItemView(
                        getActivity(), "", 2,
                        searchtext);
                ugcItem.fillData(ugclist);
                refresh_content.addView(ugcItem.getView());
            }
            showGroup(1);
        } else {
            showGroup(2);
        }

        // startSearch may have just added the query to historyList, so the grid is refreshed and
        // the panel follows whether any history remains.
        historyAdapter.notifyDataSetChanged();
        if (historyList != null && historyList.size() > 0) {
            history_panel.setVisibility(View.VISIBLE);
        } else {
            history_panel.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up views, sets up animations and adapters, loads the history, picks the starting panel
     * and loads recommended keywords from the cache or the server.
     */
    @Override
    protected void findView() {
        ResUtil res = ResUtil.getResofR(mContext);
        iv_left_button = (ImageView) root.findViewById(res.getId("iv_left_button"));
        iv_search = (ImageView) root.findViewById(res.getId("iv_search"));
        et_search_input = (EditText) root.findViewById(res.getId("et_search_input"));
        listview_group1 = (GridView) root.findViewById(res.getId("listview_group1"));
        listview_group4 = (GridView) root.findViewById(res.getId("listview_group4"));
        // The layout id "listview_group3" serves as the no-result view.
        search_no_result = root.findViewById(res.getId("listview_group3"));
        history_panel = root.findViewById(res.getId("history_panel"));
        search_refresh_btn = (ImageView) root.findViewById(res.getId("search_refresh_btn"));
        ll_content_panel = root.findViewById(res.getId("ll_content_panel"));
        clear_history_bt = (ImageView) root.findViewById(res.getId("clear_history_bt"));

        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The keyboard opens only once the input's slide-in animation has ended.
                UIUtil.showSoftInputFromWindow(getActivity(), et_search_input);
            }
        };
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);
        anim.setAnimationListener(listener);
        et_search_input.setAnimation(anim);

        groups[0] = root.findViewById(res.getId("ll_group1"));
        groups[1] = ll_content_panel;
        groups[2] = search_no_result;

        // Only logs empty slots, so a missing view would surface later when showGroup dereferences
        // it.
        for (int i = 0; i < 3; i++) {
            if (groups[i] == null) {
                Log.d("Picker", "groups[" + i + "] is null");
            }
        }
        listview_group1.setAdapter(recommandAdapter);
        listview_group4.setAdapter(historyAdapter);

        // A missing or empty stored value leaves historyList as the empty list from its
        // initializer.
        String historyjson = SpUtils.getStringToSp(mContext,
                "history_json");
        if (historyjson != null && !historyjson.isEmpty()) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            historyList = (List<String>) NBSGsonInstrumentation.fromJson(gson, historyjson, type);
        }

        historyAdapter.setServiceList(historyList);
        historyAdapter.notifyDataSetChanged();
        listview_group4.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in));
        if (historyList != null && historyList.size() > 0) {
            history_panel.setVisibility(View.VISIBLE);
        } else {
            history_panel.setVisibility(View.GONE);
        }
        listview_group1.setCacheColorHint(0); // 设置缓存色为透明
        listview_group4.setCacheColorHint(0); // 设置缓存色为透明

        // With no previous query the keyword panel shows; otherwise FILL_RESULT is posted and
        // handled after findView returns, so the results panel wins even if the cache branch below
        // calls showGroup(0) first.
        if (searchtext == null || searchtext.isEmpty()) {
            showGroup(0);
        } else {
            mHandler.obtainMessage(FILL_RESULT).sendToTarget();
        }

        boolean needUpdate = true;

        // Keys are per city: code "abc" reads "abc_recommand_service_cache" and
        // "time_abc_recommand_service_cache".
        String cityCode = SpUtils.getStringToSp(mContext,
                "selected_city_code");
        String key = cityCode + RECOMMAND_CACHE;
        String time_key = "time_" + key;
        String json = SpUtils.getStringToSp(mContext, key);
        String time = SpUtils.getStringToSp(mContext, time_key);

        // Cached keywords are shown at once; a missing timestamp counts as 0, which makes the
        // cache look far older than twelve hours and forces a refresh.
        if (json.length() > 0) { // 有本地缓存
            showGroup(0);
            fromRecommand(json);
            if (time.length() <= 0) {
                time = "0";
            }
            long pre_time = Long.parseLong(time);
            // Cached 13 hours ago gives 46,800,000 ms, above 43,200,000, so needUpdate stays true
            // and getRecommend runs.
            if (System.currentTimeMillis() - pre_time <= UPDATE_DELAY) {
                needUpdate = false;
            }
        }
        if (needUpdate) {
            getRecommend();
        }

        // A SEARCH_CONTENT extra from the hosting activity's intent starts a search at once; the
        // input shows the text as given while the search uses it trimmed.
        if (getActivity() != null) {
            String searchcontent = getActivity().getIntent().getStringExtra("SEARCH_CONTENT");
            if (searchcontent != null && !searchcontent.isEmpty()) {
                et_search_input.setText(searchcontent);
                startSearch(searchcontent.trim());
            }
        }

    }

    /**
     * Requests recommended keywords for the selected city; an empty response body is ignored, and
     * a non-empty one reaches fromRecommand through FILL_RECOMMAND.
     */
    public void getRecommend() {
        String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");

        ServiceProxy.getInstance(mContext).getRecommond(cityCode, "9",
                new ServiceProxy.ServiceCallback() {

                    @Override
                    public void onSuccess(String returnjson) {
                        if (returnjson.length() > 0) {
                            mHandler.obtainMessage(FILL_RECOMMAND, returnjson)
                                    .sendToTarget();
                            if (current_group == 2) { // 显示的提示推荐搜索
                                // 但没有获取到推荐数据
                                Log.d("Picker", "show group 0.");
                                // Switches from the no-result panel back to keywords when data
                                // arrives after an earlier failure.
                                mHandler.obtainMessage(SHOW_GROUP, 0)
                                        .sendToTarget();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int status) {
                        Log.d("Picker", "show group 2: " + status);
                        // A failure switches to the no-result panel only while the keyword panel
                        // is showing, so visible results are left in place.
                        if (current_group == 0) {
                            mHandler.obtainMessage(SHOW_GROUP, 2)
                                    .sendToTarget();
                        }
                    }
                });

    }

    /**
     * Every path, including the early return for empty input, calls onClickEventExit once to close
     * the trace opened on entry.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The back button first clears non-empty input and returns to the keywords; only with
        // empty input does it leave through popBack.
        if (v == iv_left_button) {
            UIUtil.hideSoftInput(mContext, et_search_input);

            if (et_search_input.getText().length() > 0) {
                et_search_input.setText("");
                showGroup(0);
            } else {
                popBack();
            }
        } else if (v == voice_bt) {
            toVoiceSearch();
        } else if (v == iv_search) {
            UIUtil.hideSoftInput(mContext, et_search_input);

            String text = et_search_input.getText().toString().trim();
            // text is already trimmed, so whitespace-only input gets the toast and no request.
            if (text.trim().length() == 0) {
                DialogUtil.toast(mContext, "搜索内容不能为空");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            startSearch(text.trim());
        } else if (v == search_refresh_btn) {
            getRecommend();
        } else if (v == clear_history_bt) {
            // The listener passed here empties the stored history, clears the list in memory,
            // refreshes the grid and hides the history panel before dismissing the dialog.
            historydialog = DialogUtil.confirm(mContext, "", "确认删除全部历史记录?", "取消", "确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    SpUtils.putValueToSp(mContext, "history_json", "");
                    historyList.clear();
                    historyAdapter.notifyDataSetChanged();
                    if (historyList != null && historyList.size() > 0) {
                        history_panel.setVisibility(View.VISIBLE);

                    } else {
                        history_panel.setVisibility(View.GONE);
                    }
                    if (historydialog != null) {
                        historydialog.dismiss();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }

            });
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Records the query in searchtext before the request, then sends the access ticket, text, city
     * code and "1"; on success the response fills servicelist and ugclist.
     */
    private void startSearch(final String text) {
        String cityCode = SpUtils.getStringToSp(mContext, "selected_city_code");
        searchtext = text;
        String token = SpUtils.getStringToSp(
                this.getActivity(), "current_access_ticket");

        ServiceProxy.getInstance(mContext).newSearchService(token, text,
                cityCode, "1", new ServiceProxy.ServiceCallback() {

                    @Override
                    public void onSuccess(String returnjson) {
                        if (returnjson.length() > 0) {
                            SearchResultListResponse resp = (SearchResultListResponse) NBSGsonInstrumentation.fromJson(
                                    gson, returnjson, SearchResultListResponse.class);
                            servicelist = resp.serviceList;
                            ugclist = resp.ugcList;

                            // 将历史记录放到首位
                            if (((servicelist != null && servicelist.size() > 0)
                                    || (ugclist != null && ugclist.size() > 0))
                                    && historyList != null) {
                                // Remove-then-insert keeps each query once: history [b, a] after
                                // searching a becomes [a, b]. The history only changes when the
                                // search returned something.
                                historyList.remove(text);
                                historyList.add(0, text);
                                SpUtils.putValueToSp(mContext, "history_json", NBSGsonInstrumentation.toJson(gson,
                                        historyList, new TypeToken<List<String>>() {
                                        }.getType()));
                            }

                            // Posted even when both lists are empty, so fillResultData shows the
                            // no-result panel; an empty response body posts nothing.
                            mHandler.obtainMessage(FILL_RESULT).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailed(int status) {
                        // 搜索失败时显示无结果面板，不留上一次的结果
                        mHandler.obtainMessage(SHOW_GROUP, 2).sendToTarget();
                    }
                });

    }


    /**
     * Starts page tracking in the three analytics libraries each time the page becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTongJiStart("APP_搜索页面");

        ResUtil res = ResUtil.getResofR(mContext);

        //设置点击事件拦截，阻止事件向下传递
        root.findViewById(res.getId("tv_title")).setOnClickListener(null);
    }

    /**
     * Ends tracking with the same page name used in onResume so the trackers pair start and end.
     */
    @Override
    public void onPause() {
        super.onPause();
        setTongJiEnd("APP_搜索页面");
    }

    /**
     * Sends the same page name to all three analytics libraries; setTongJiEnd must be called with
     * an equal name.
     */
    private void setTongJiStart(String pageName) {
        StatService.onPageStart(getActivity(), pageName);
        TCAgent.onPageStart(getActivity(), pageName);
        MobclickAgent.onPageStart(pageName);
    }

    private void setTongJiEnd(String pageName) {
        StatService.onPageEnd(getActivity(), pageName);
        TCAgent.onPageEnd(getActivity(), pageName);
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Makes exactly the slot at index visible and hides the other two; an index outside 0 to 2
     * hides all three while still being recorded in current_group.
     */
    public void showGroup(int index) {
        for (int i = 0; i < 3; i++) {
            groups[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }

        current_group = index;
    }

    /**
     * Uses views found in findView, so it must run after it; the voice button was already wired in
     * onCreateView.
     */
    @Override
    protected void setListener() {
        iv_left_button.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        search_refresh_btn.setOnClickListener(this);
        clear_history_bt.setOnClickListener(this);
        listview_group1.setOnItemClickListener(this);
        listview_group4.setOnItemClickListener(this);
    }

    /**
     * Returns true when the key is consumed, either by clearing the input or by finishing a
     * hosting LoginActivity; false lets the host handle it.
     */
    @Override
    public boolean onkeyDown(int keycode, KeyEvent event) {
        UIUtil.hideSoftInput(mContext, et_search_input);
        if (et_search_input.getText().length() > 0) {
            et_search_input.setText("");
            showGroup(0);
            return true;
        } else {
            if (getActivity() instanceof LoginActivity) {
                getActivity().finish();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Opens VoiceSearchActivity, whose button is hidden outside the DEFAULT city setting.
     */
    public void toVoiceSearch() {
        Intent intent = new Intent(getActivity(), VoiceSearchActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    /**
     * Fills the input with the tapped keyword's word or history string and searches for it at
     * once, so a history item moves to the front again when it yields results.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        if (parent == listview_group1) {
            et_search_input.setText(((KeyWordListResponse.KeyWordInfo) recommandAdapter
                    .getServiceList().get(position)).word);
            startSearch(((KeyWordListResponse.KeyWordInfo) recommandAdapter.getServiceList().get(
                    position)).word);
        } else if (parent == listview_group4) {
            et_search_input.setText((CharSequence) historyAdapter.getServiceList().get(
                    position));
            startSearch((String) historyAdapter.getServiceList().get(position));
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * accessAuthority is parsed as a number, so a non-numeric value throws NumberFormatException;
     * 1 opens directly, 2 needs a logged-in account, 3 and 4 also need an accepted level, and any
     * other value does nothing.
     */
    public void handleClickedListener(final ServiceInfo entity) {
        final Context context = mContext;
        final UserModel userModel = AccountsDbAdapter.getInstance(context)
                .getActiveAccount();
        int authority = Integer.parseInt(entity.accessAuthority);
        switch (authority) {
            case 1:
                // 游客可以直接访问
                toPluginActivity(entity, userModel);
                break;
            case 2:
                // 登录即可访问
                if (null == userModel) {
                    toLoginActivity();
                    return;
                } else {
                    toPluginActivity(entity, userModel);
                }
                break;
            // Case 3 has no body and shares the checks of case 4.
            case 3:
                // 实名注册用户可以访问
            case 4:
                if (null == userModel) {
                    toLoginActivity();
                    return;
                } else if (userModel.getmLevel().equalsIgnoreCase("0201")
                        || userModel.getmLevel().equalsIgnoreCase("02")
                        || userModel.getmLevel().equalsIgnoreCase("0203")
                        || userModel.getmLevel().equalsIgnoreCase("0204")
                        || userModel.getmLevel().equalsIgnoreCase("0205")
                        || userModel.getmLevel().equalsIgnoreCase("03")) {
                    toPluginActivity(entity, userModel);
                } else {
                    // 实名认证对话框
                    sDialog = DialogUtil.confirm(context, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃",
                            "立即去", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                    toRealNameFragment();
                                    if (sDialog != null) {
                                        sDialog.dismiss();
                                    }
                                    NBSEventTraceEngine.onClickEventExit();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                    String userId = "";
                                    if (userModel != null)
                                        userId = userModel.getmUserid();
                                    String city_code = SpUtils.getStringToSp(context, "selected_city_code");
                                    StatisticProxy.getInstance().onEvent(
                                            context, "m051001",
                                            city_code,
                                            CommonUtil.getVersion(context),
                                            "clk_other", "拒绝实名制认证", "", userId);
                                    if (sDialog != null) {
                                        sDialog.dismiss();
                                    }
                                    NBSEventTraceEngine.onClickEventExit();
                                }
                            });
                    // Leaves the switch after showing the dialog; the other branches fall into
                    // default, which also breaks.
                    break;
                }
            default:
                break;
        }

    }

    /**
     * Casts mContext to FragmentActivity, so the host must be one; replaces fragment_container
     * with RealNameFragment on the back stack, and commitAllowingStateLoss lets the commit go
     * through even after the host has saved its state.
     */
    private void toRealNameFragment() {
        final Context context = mContext;
        // 实名制认证
        FragmentManager mFragmentManager = ((FragmentActivity) context)
                .getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.addToBackStack("settingfragment");
        ft.replace(ResUtil.getResofR(context).getId("fragment_container"),
                new RealNameFragment());
        ft.commitAllowingStateLoss();
    }

    /**
     * With the SCHOOL city setting, login goes to SchoolLoginActivity, started from the fragment;
     * otherwise LoginActivity is started through mContext.
     */
    private void toLoginActivity() {
        final Context context = mContext;
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
            Intent it = new Intent(getActivity(), SchoolLoginActivity.class);
            startActivity(it);
        } else {
            Intent it = new Intent(context, LoginActivity.class);
            context.startActivity(it);
        }

    }

    /**
     * Three fixed service names get special handling: one opens an external app through AppUtil,
     * one adds query parameters to the URL, and one opens LoadActivity and returns; every other
     * service opens PluginActivity.
     */
    private void toPluginActivity(final ServiceInfo entity, final UserModel userModel) {

        String url = entity.serviceUrl;
        if ("北京交警".equals(entity.serviceName)) {
            AppUtil.openApp(getActivity(), "com.zcbl.bjjj_driving",
                    "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");

        } else {
            if ("药品快送".equals(entity.serviceName)) {
                // Assumes the URL has no query yet: "u" becomes "u?from=12", then
                // "u?from=12&phone=" plus the number when the account has a mobile number.
                url = url + "?from=12";
                if (null != userModel && !TextUtils.isEmpty(userModel.getmMobileNum())) {
                    String phone = userModel.getmMobileNum();
                    url = url + "&phone=" + phone;
                }
            } else if ("充值".equals(entity.serviceName)) {
                Intent intent = new Intent(getActivity(), LoadActivity.class);
                getActivity().startActivity(intent);
                return;
            }

            Log.i("Adapter", "Enter the toPluginActivity method!");
            final Context context = mContext;
            String userId = "";
            if (userModel != null)
                userId = userModel.getmUserid();
            Intent intent = new Intent(context, PluginActivity.class);
            intent.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.SERVICE.ordinal());
            intent.putExtra("url", url);
            intent.putExtra("title", entity.serviceName);
            intent.putExtra("is_micro_topic", false);
            intent.putExtra("display_top_bar", false);
            intent.putExtra("serviceid", entity.serviceId);
            intent.putExtra("service_tel", entity.serviceTel);
            intent.putExtra("service_provider", entity.serviceProvider);
            intent.putExtra("is_hide_comment", false);
            // The right-side control is hidden only under the XUZHOU city setting.
            boolean isXuzhouPackage = AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU;
            intent.putExtra("is_hide_right", isXuzhouPackage);
            intent.putExtra("shared_tag", true);
            intent.putExtra("shared_url", url);
            intent.putExtra("shared_content", entity.serviceDescription);
            intent.putExtra("shared_title", entity.serviceName);
            // superState is true only for the exact string "1".
            intent.putExtra("superState", "1".equals(entity.superState));
            intent.putExtra("serviceSuperUrl", entity.serviceSuperUrl);
            intent.putExtra("serviceSuperImage", entity.serviceImage);
            intent.putExtra("serviceSuperNav", entity.serviceSuperNav);
            intent.putExtra("serviceSuperShareDes", entity.serviceSuperShareDes);
            // Joined without a separator: a serviceImage of "/x.png" gives the server base
            // followed by "image/get/x.png".
            String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + entity.serviceImage;
            intent.putExtra("shared_image", imgUrl);
            context.startActivity(intent);
            Log.i("Adapter", "toPluginActivity done!");
        }
    }

}
