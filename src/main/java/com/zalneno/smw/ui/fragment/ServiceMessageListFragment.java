/*
 * Shows the message history for one service conversation as a pull-to-refresh list read from the
 * local accounts database, opening on unread messages when there are any. The fragment arguments
 * give the peer and unread count, then `findView` binds the views and starts the first query
 * through `getPushList`. `AccountsDbAdapter` answers through `onQueryComplete`, which merges rows
 * into `list`, counts them in `totalRecords` and refreshes the adapter. Pulling up at the end
 * repeats the query for the next window, and tapping a row with a URL opens it in
 * `PluginActivity`.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.DatabaseCallback;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.ServiceMessageListAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;

@NBSInstrumented
public class ServiceMessageListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack {

    private final static String TAG = ServiceMessageListFragment.class.getSimpleName();
    private LayoutInflater mInflater;
    private LinearLayout flContent;//根布局
    public ImageView btn_topleft;
    public TextView tvTitle;
    private String title;//标题
    private String serviceUrl;

    private String peer;
    /**
     * Unread count passed in the arguments; while it is above zero, the next query fetches only
     * unread messages, and it drops to zero after the first result arrives.
     */
    private int UnreadCount;

    private LinearLayout no_more_data_panel;
    private ImageView no_more_data_img;
    private TextView no_more_data_tv;

    private AccountsDbAdapter mDbAdapter;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Backing list shared with the adapter; message push ids are unique within it, and a trailing
     * "reply_button" placeholder may sit at the end.
     */
    private List<MessageModel> list = new ArrayList<MessageModel>();
    private ServiceMessageListAdapter adapter;

    private int pageNo = 0;
    private int totalPageNo = 0;
    /**
     * Number of rows the queries have returned so far, used as the start offset of the next
     * window.
     */
    private int totalRecords = 0;
    private final int pageSize = 20; // 每页记录数
    private int screenWidth;

    private int currentPosintion;

    public static final int REFRESH_LIST_DATA = 1001;
    private static final int GET_QUESTION_LIST_FAIL = 1002;
    private static final int GET_DATA_COMPLETE = 1003;

    /**
     * Created on the fragment's construction thread and handed to the adapter, so both this class
     * and the adapter can post `REFRESH_LIST_DATA` or `GET_DATA_COMPLETE` to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LIST_DATA:
                    // With `pageNo` 0 and `pageSize` 20 this passes (peer, 0, 20), unlike the
                    // offset-based window that `getPushList` builds.
                    mDbAdapter.getMessageList(peer, pageNo, pageSize, ServiceMessageListFragment.this);
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    break;
                case GET_DATA_COMPLETE:
                    mPullRefreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Chooses the query by unread state; with no unread messages and `totalRecords` at 20, it asks
     * for rows 20 to 40. Either way the result arrives in `onQueryComplete`.
     */
    private void getPushList() {
        if (UnreadCount > 0) {
            mDbAdapter.getUnreadMessageList(peer, this);
        } else {
            mDbAdapter.getMessageList(peer, totalRecords, totalRecords + pageSize, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        flContent = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("broadcast_list_layout"), container, false);
        // `getArguments()` must be non-null here, so the fragment has to be created with a bundle
        // holding these keys.
        title = getArguments().getString("SERVICE_NAME");
        serviceUrl = getArguments().getString("SERVICE_CODE");

        peer = getArguments().getString("SERVICE_PEER");
        UnreadCount = getArguments().getInt("UNREAD_COUNT", 0);
        return flContent;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Any failure, such as no view holding focus, is caught and printed instead of crashing.
     */
    protected void dismissSoftKeyboard(Activity mActivity) {
        try {
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTongJiStart("APP_消息二级列表页");
        // Stays empty when no account is active, so the page view is still reported.
        String userId = "";
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (userModel != null)
            userId = userModel.getmUserid();
        String cityId = SpUtils.getStringToSp(getActivity(), "selected_city_code");
        Long entryTime = System.currentTimeMillis();
        StatisticProxy.getInstance().onPageViews(getActivity(), "m0102", cityId, CommonUtil.getVersion(getActivity()),
                "", userId, "APP_消息二级列表页", "QuestionListFragment", entryTime);
    }

    @Override
    public void onPause() {
        super.onPause();
        setTongJiEnd("APP_消息二级列表页");
    }

    /**
     * Paired with `setTongJiEnd` in `onResume` and `onPause` under the same page name, so the
     * analytics services can match page start to page end.
     */
    private void setTongJiStart(String activityName) {
        //调用百度参数
        StatService.onPageStart(getActivity(), activityName);
        TCAgent.onPageStart(getActivity(), activityName);//统计Page页面
        MobclickAgent.onPageStart(activityName); //统计页面
    }

    private void setTongJiEnd(String activityName) {
        //调用百度参数
        StatService.onPageEnd(getActivity(), activityName);
        TCAgent.onPageEnd(getActivity(), activityName);//统计Page页面
        MobclickAgent.onPageEnd(activityName); //统计页面
    }

    @Override
    public void onQueryComplete(List querylist) {
        // The cast expects an `ArrayList` of `MessageModel` from the database callback.
        List<MessageModel> threads = (ArrayList<MessageModel>) querylist;

        if (threads == null) {
            // Stopping the refresh through the handler runs `onRefreshComplete` on the handler's
            // looper whatever thread delivered the result.
            mHandler.obtainMessage(GET_DATA_COMPLETE).sendToTarget();
            if (list != null) {
                DialogUtil.toast(getActivity(), "没有更多数据了");
            }
        } else {
            mHandler.obtainMessage(GET_DATA_COMPLETE).sendToTarget();

            if (UnreadCount == 0) {
                // Before appending older history, a trailing reply placeholder is removed so that
                // new rows do not land below it.
                if (list != null && list.size() > 0) {
                    MessageModel gettemp = list.get(list.size() - 1);
                    if (gettemp.getPushId().equalsIgnoreCase("reply_button")) {
                        list.remove(list.size() - 1);
                    }
                }

                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }

            // Each returned row advances `totalRecords`, including rows `insertNewMsg` skips as
            // duplicates, so the next window starts after everything this query returned.
            for (MessageModel entity : threads) {
                insertNewMsg(entity);
                totalRecords ++;
            }

            // First result after opening with unread messages: the thread is marked read, the main
            // activity's notice is cleared, and a reply placeholder is appended. Example: 3 unread
            // rows give `totalRecords` 3 plus a placeholder. The next pull-up then asks for rows 3
            // to 23 and removes the placeholder before appending.
            if (UnreadCount > 0) {
                if (mDbAdapter != null)
                    mDbAdapter.setThreadStateToRead(peer);
                ((MainActivity) getActivity()).setSelfNotice(0);
                UnreadCount = 0;
                MessageModel temp = new MessageModel();
                temp.setPushId("reply_button");
                temp.setMsgType("reply_button");
                insertNewMsg(temp);
            }


            // The adapter is built once, on the first non-null result, and later results only
            // notify it because it reads the same `list`.
            if (adapter == null) {
                adapter = new ServiceMessageListAdapter(getActivity(), list, mHandler);
                adapter.setDataSource(list);
                mPullRefreshListView.setAdapter(adapter);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that drops a message whose push id matches an existing one, ignoring case. Each
     * call costs time in proportion to the list size, and a null push id on either side would
     * throw.
     */
    public void insertNewMsg(MessageModel thread) {
        for (MessageModel entity : list) {
            if (thread.getPushId().equalsIgnoreCase(entity.getPushId())) {
                return;
            }
        }
        list.add(thread);
    }

    @Override
    protected void findView() {

        // The view lookups below need `flContent` from `onCreateView`, so this must run after it.
        mPullRefreshListView = (PullToRefreshListView) flContent.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
        mPullRefreshListView.setOnRefreshListener(mRefreshListener);
        mPullRefreshListView.setOnItemClickListener(this);


        no_more_data_panel = (LinearLayout) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
        no_more_data_img = (ImageView) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
        no_more_data_tv = (TextView) flContent.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));

        tvTitle = (TextView) flContent.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        tvTitle.setText(title);

        btn_topleft = (ImageView) flContent.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setImageResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));

        // The database adapter is assigned before `getPushList` because the query and the later
        // handler messages dereference it.
        mDbAdapter = AccountsDbAdapter.getInstance(getActivity());
        getPushList();
    }

    @Override
    protected void setListener() {
        btn_topleft.setOnClickListener(this);
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only the back button is handled, and it pops this fragment off the support back stack.
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Only pull-up loads more. Pull-down is left empty, and the mode is set to `PULL_FROM_END`
     * once results arrive.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Records where the new rows will start before the next window is requested.
            currentPosintion = list.size();
            getPushList();
        }
    };

    private void toPluginActivity(MessageModel entity) {

        Intent i = new Intent(getActivity(), PluginActivity.class);
        i.putExtra("url", entity.getUrl());
        i.putExtra("title", entity.getTitle());
        i.putExtra("is_micro_topic", false);//非微报题
        // The ordinal of `NOSTATIS` is passed, so the receiving activity must read it back as an
        // int.
        i.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.NOSTATIS.ordinal());
        i.putExtra("display_top_bar", false);
        i.putExtra("is_hide_right", true);
        i.putExtra("is_hide_collect",true);
        i.putExtra("serviceid", "");
        i.putExtra("superState", false);
        getActivity().startActivity(i);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // List positions are offset by one from `list`, so position 1 maps to `list.get(0)`.
        MessageModel threadModel = list.get(position - 1);
        // Rows without a URL, such as the reply placeholder, are ignored on tap.
        if (threadModel != null && !TextUtils.isEmpty(threadModel.getUrl()))
            toPluginActivity(threadModel);
        NBSEventTraceEngine.onItemClickExit();
    }
}
