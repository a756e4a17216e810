/*
 * A fragment that lists services found by a search and opens the one the user taps. The
 * constructor stores the list, title, search text and type both in fields and in the arguments, so
 * onCreate can restore them when the system rebuilds the fragment. findView reads root and both
 * adapters, so onCreateView must run first; it binds the three view groups and the adapters, then
 * shows either the result list or the no-result view. Taps in either list go through
 * handleClickedListener, which uses the service's access level and the active account to open the
 * service page, the login screen or a real-name prompt. mHandler lets callers post messages that
 * fill recommendations, switch groups or refill results.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.model.ServiceListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.adapter.SearchRecommandAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MoreSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Message codes for mHandler's what field; a FILL_RECOMMAND message carries a JSON String in
     * obj and a SHOW_GROUP message carries an Integer group index.
     */
    private static final int SHOW_GROUP = 2;
    private static final int FILL_RESULT = 3;
    private static final int FILL_RECOMMAND = 1;
    private static final String RECOMMAND_CACHE = "_recommand_service_cache";
    /**
     * 12 * 3600 * 1000 = 43,200,000 milliseconds, i.e. twelve hours.
     */
    private static final int UPDATE_DELAY = 12 * 3600 * 1000;
    List<ServiceInfo> serviceList;
    ListView listview_group2;
    GridView listview_group1;
    ImageView iv_left_button;
    TextView tv_toptitle;
    /**
     * Index 0 is the recommendation container, 1 the result list and 2 the no-result view;
     * showGroup makes exactly one of them visible.
     */
    View[] groups = new View[3];
    TextView search_text_hint;
    String title;
    String searchText;
    SearchRecommandAdapter recommandAdapter;
    SearchRecommandAdapter resultAdapter;
    Gson gson = new Gson();
    View root;
    int type;
    Dialog sDialog = null;

    public MoreSearchFragment(List<ServiceInfo> data, String title, String search, int type) {
        serviceList = data;
        this.title = title;
        searchText = search;
        this.type = type;
        Bundle args = new Bundle();
        // The list is copied into an ArrayList so it can be stored as Serializable; a null list is
        // stored as null.
        args.putSerializable("data", data == null ? null : new ArrayList<>(data));
        args.putString("title", title);
        args.putString("search", search);
        args.putInt("type", type);
        setArguments(args);
    }

    /** For the system to rebuild the fragment: onCreate takes the fields from the arguments. */
    public MoreSearchFragment() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a rebuilt fragment has saved state, and a rebuilt one was made by the no-argument
        // constructor, so its fields are filled from the arguments here.
        if (savedInstanceState != null) {
            Bundle args = getArguments();
            serviceList = (List<ServiceInfo>) args.getSerializable("data");
            title = args.getString("title");
            searchText = args.getString("search");
            type = args.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
                             ViewGroup paramViewGroup, Bundle paramBundle) {
        // The layout id is looked up by name through ResUtil; attachToRoot is false because the
        // fragment manager adds the returned view itself.
        root = paramLayoutInflater.inflate(ResUtil.getResofR(mContext).getLayout("more_search_result_fragment"), paramViewGroup, false);
        // Both adapters get the same type and differ only by the boolean flag: true for
        // recommendations, false for results.
        recommandAdapter = new SearchRecommandAdapter(mContext, true, type);
        resultAdapter = new SearchRecommandAdapter(mContext, false, type);
        return root;
    }

    /**
     * Index of the group last shown by showGroup.
     */
    int current_group;

    private void fillRecommandData(String data) {
        // The incoming text is a bare JSON array, so it is wrapped to match ServiceListResponse;
        // for example "[{...},{...}]" becomes {"body":[{...},{...}]}, whose body is the list.
        data = "{\"body\":" + data + "}";
        Log.e("Picker", data);
        List<ServiceInfo> list;
        ServiceListResponse response = gson.fromJson(data, ServiceListResponse.class);
        list = response.getBody();
        if (list != null) {
            // Each remove(null) call drops one null and returns true, so the loop ends once none
            // are left; for [a, null, b, null] it removes twice and stops on the third call,
            // leaving [a, b].
            while (list.remove(null)) {
            }
        }
        recommandAdapter.setServiceList(list);
        recommandAdapter.notifyDataSetChanged();

    }


    private void fillResultData() {
        resultAdapter.setServiceList(serviceList);
        resultAdapter.notifyDataSetChanged();
        // An empty result set shows the no-result view (group 2); otherwise the result list (group
        // 1) is shown.
        if (resultAdapter.getCount() == 0) {
            showGroup(2);
        } else {
            showGroup(1);
        }
    }

    @Override
    protected void findView() {
        ResUtil resUtil = ResUtil.getResofR(mContext);
        iv_left_button = (ImageView) root.findViewById(resUtil.getId("iv_left_button"));
        tv_toptitle = (TextView) root.findViewById(resUtil.getId("tv_toptitle"));
        listview_group1 = (GridView) root.findViewById(resUtil.getId("listview_group1"));
        listview_group2 = (ListView) root.findViewById(resUtil.getId("listview_group2"));
        search_no_result = root.findViewById(resUtil.getId("listview_group3"));
        search_text_hint = (TextView) root.findViewById(resUtil.getId("search_text_hint"));
        // String concatenation turns a null search text into the word null in the hint.
        search_text_hint.setText("搜索关键字：" + searchText);
        groups[0] = root.findViewById(resUtil.getId("ll_group1"));
        groups[1] = listview_group2;
        groups[2] = search_no_result;
        // A null entry is only logged here, but showGroup would then throw a NullPointerException
        // when it sets that entry's visibility.
        for (int i = 0; i < groups.length; i++) {
            if (groups[i] == null) {
                Log.d("Picker", "groups[" + i + "] is null");
            }
        }
        listview_group1.setAdapter(recommandAdapter);
        listview_group2.setAdapter(resultAdapter);
        listview_group1.setCacheColorHint(0);
        listview_group2.setCacheColorHint(0);
        // fillResultData switches to group 1 or 2 straight away, so the recommendation group stays
        // hidden unless a SHOW_GROUP message later selects it.
        showGroup(0);
        fillResultData();

        tv_toptitle.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        ResUtil resUtil = ResUtil.getResofR(mContext);
        // The title view's click listener is cleared on every resume, so taps on it do nothing
        // while this fragment is shown.
        root.findViewById(resUtil.getId("tv_title")).setOnClickListener(null);
    }


    //显示第group组
    public void showGroup(int group) {
        for (int i = 0; i < groups.length; i++) {
            // An index outside 0 to 2 hides all three groups.
            groups[i].setVisibility(i == group ? View.VISIBLE : View.GONE);
        }
        current_group = group;
    }

    View search_no_result;

    @Override
    protected void setListener() {
        iv_left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The NBS enter and exit calls bracket the real click work so the tracing agent
                // can time it.
                NBSEventTraceEngine.onClickEventEnter(arg0, this);
                popBack();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        listview_group1.setOnItemClickListener(this);
        listview_group2.setOnItemClickListener(this);
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event unhandled by this fragment.
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * messages run on that thread; obj must be the type that case casts to, or a
     * ClassCastException follows.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FILL_RECOMMAND:
                    fillRecommandData((String) msg.obj);
                    break;
                case SHOW_GROUP:
                    showGroup((Integer) msg.obj);
                    break;
                case FILL_RESULT:
                    fillResultData();
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The position indexes the list held by the adapter of the view that was tapped, so each
        // list maps back to its own data.
        if (parent == listview_group1) {
            handleClickedListener((ServiceInfo) (recommandAdapter.getServiceList().get(position)));
        } else {
            handleClickedListener((ServiceInfo) (resultAdapter.getServiceList().get(position)));
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    void handleClickedListener(ServiceInfo en) {
        Context context = mContext;
        UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        // accessAuthority must be a decimal string, or parseInt throws. Level 1 opens the service
        // even without an account, level 2 needs an account, levels 3 and 4 also need one of the
        // listed account levels, and any other value does nothing.
        int serviceType = Integer.parseInt(en.accessAuthority);
        switch (serviceType) {
            case 1:  //公共
                toPluginActivity(en, userModel);
                break;
            case 2:
                if (userModel == null) {
                    toLoginActivity();
                } else {
                    toPluginActivity(en, userModel);
                }
                break;

            case 3:       //需要实名认证
            case 4:
                if (userModel == null) {
                    toLoginActivity();
                    return;
                }
                // Levels are compared ignoring case; an account whose level is not in this list
                // gets the confirm dialog instead of the service.
                if (userModel.getmLevel().equalsIgnoreCase("0201")
                        || userModel.getmLevel().equalsIgnoreCase("02")
                        || userModel.getmLevel().equalsIgnoreCase("0203")
                        || userModel.getmLevel().equalsIgnoreCase("0204")
                        || userModel.getmLevel().equalsIgnoreCase("0205")
                        || userModel.getmLevel().equalsIgnoreCase("03")) {
                    toPluginActivity(en, userModel);
                } else {
                    // The dialog is kept in sDialog so that both button listeners can dismiss it.
                    // The first listener opens the real-name screen; the second records a refusal
                    // event with the user id and the saved city code.
                    sDialog = DialogUtil.confirm(context,
                            "",
                            "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                            "放弃", "立即去", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                    toRealNameFragment();
                                    if (sDialog != null) sDialog.dismiss();
                                    NBSEventTraceEngine.onClickEventExit();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                    String phone = "";
                                    if (userModel != null)
                                        phone = userModel.getmUserid();
                                    String cityId = SpUtils.getStringToSp(context, "selected_city_code");
                                    StatisticProxy.getInstance().onEvent(context, "m051001", cityId, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", phone);
                                    if (sDialog != null) sDialog.dismiss();
                                    NBSEventTraceEngine.onClickEventExit();
                                }
                            });
                }
                break;
            default:
        }
    }

    //跳到实名制认证界面
    private void toRealNameFragment() {
        // mContext must be a FragmentActivity, or this cast throws.
        FragmentManager fragmentmanager = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
        // Adding the replace to the back stack lets the back key return to this search screen.
        fragmenttransaction.addToBackStack("settingfragment");
        fragmenttransaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), new RealNameFragment());
        // commitAllowingStateLoss commits even after the activity has saved its state, at the cost
        // of losing this change if the activity is then rebuilt.
        fragmenttransaction.commitAllowingStateLoss();
    }

    //跳转到登录界面
    private void toLoginActivity() {
        Context activity = mContext;
        // The school city uses a separate login screen started from the hosting activity; every
        // other city starts the general one from mContext.
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
            Intent intent = new Intent(getActivity(), SchoolLoginActivity.class);
            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
    }

    //跳转到服务详情界面
    private void toPluginActivity(ServiceInfo serviceInfo, UserModel userModel) {
        Log.i("Adapter", "Enter the toPluginActivity method!");
        Context activity = mContext;
        String user_id = "";

        if (userModel != null) {
            user_id = userModel.getmUserid();
        }
        Intent intent;
        intent = new Intent(activity, PluginActivity.class);
        // PluginActivity receives the service URL, name and id, with the micro-topic flag false
        // and the shared tag true.
        intent.putExtra("url", serviceInfo.serviceUrl);
        intent.putExtra("title", serviceInfo.serviceName);
        intent.putExtra("is_micro_topic", false);
        intent.putExtra("serviceid", serviceInfo.serviceId);
        intent.putExtra("shared_tag", true);
        activity.startActivity(intent);
        Log.i("Adapter", "toPluginActivity done!");
    }
}
