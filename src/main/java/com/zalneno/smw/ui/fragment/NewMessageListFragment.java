/*
 * Shows one peer's message thread as a pull-to-refresh list read from AccountsDbAdapter, and opens
 * a tapped message in PluginActivity. onCreateView reads the UNREAD_COUNT, PEER and PUSH_TYPE
 * arguments, and findView needs both them and the inflated layout. findView resets the counters
 * and calls getPushList, and pulling up calls it again. The database answers through
 * onQueryComplete, which merges rows into the shared list by push id, manages a trailing
 * reply_button placeholder row and rebinds the adapter. mHandler ends the refresh animation.
 * onResume and onPause report page start and end to three analytics libraries.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.zalneno.smw.ui.adapter.NewMessageListAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class NewMessageListFragment extends BaseFragment implements
        View.OnClickListener, DatabaseCallback.ListQueryerCallBack, AdapterView.OnItemClickListener {

    private static final String TAG = NewMessageListFragment.class
            .getSimpleName();

    private NewMessageListAdapter adapter;
    private PullToRefreshListView mPullRefreshListView;

    private int currentPosintion;
    private LinearLayout flContent;
    private int screenWidth;

    private LayoutInflater mInflater;
    /**
     * Rows shown by the adapter, which is handed this same list, so edits appear once
     * notifyDataSetChanged runs. Entries are unique by push id, and the last one may be the
     * reply_button placeholder.
     */
    private List<MessageModel> list = new ArrayList<MessageModel>();
    private int pageNo = 0;
    private int totalPageNo = 0;
    /**
     * Running count of rows returned by queries and the start argument of the next getMessageList
     * call. It counts every returned row, including rows that insertNewMsg drops as duplicates.
     */
    private int totalRecords = 0;
    private final int pageSize = 20;

    public TextView tvTitle;
    public ImageView btn_topleft;

    /**
     * What codes for mHandler. REFRESH_LIST_DATA is public, and the handler is also passed to the
     * adapter.
     */
    private static final int GET_QUESTION_LIST_FAIL = 1002;
    private static final int GET_DATA_COMPLETE = 1003;
    public static final int REFRESH_LIST_DATA = 1001;

    private LinearLayout no_more_data_panel;
    private ImageView no_more_data_img;
    private TextView no_more_data_tv;
    /**
     * Unread messages when the fragment opened. While it is above zero, getPushList asks only for
     * unread rows. onQueryComplete sets it to 0 after the first result, so later loads page
     * through the full thread.
     */
    private int UnreadCount;
    private AccountsDbAdapter mDbAdapter;
    private String Peer;
    private String MsgType;

    public NewMessageListFragment() {
    }

    /**
     * Refresh work is posted here rather than done inline, so that onRefreshComplete runs on the
     * looper this handler was created on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LIST_DATA:
                    // 刷新数据
                    mDbAdapter.getMessageList(Peer,pageNo, pageSize, NewMessageListFragment.this);
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    break;
                case GET_DATA_COMPLETE:
                    mPullRefreshListView.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * Picks the query from UnreadCount. With no unread messages the range is built from
     * totalRecords: the first call passes 0 and 20, and after 20 rows come back a pull passes 20
     * and 40. Results arrive asynchronously in onQueryComplete.
     */
    private void getPushList(){
        if(UnreadCount>0){
            mDbAdapter.getUnreadMessageList(Peer,NewMessageListFragment.this);
        }else{
            mDbAdapter.getMessageList(Peer,totalRecords,totalRecords+pageSize, NewMessageListFragment.this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d("TAG1","NewMessageListFragment");
        // userId stays "" when there is no active account, and onResume reports it as is.
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if(userModel != null) {
            userId = userModel.getmUserid();
        }

        mInflater = inflater;
        flContent = (LinearLayout) inflater.inflate(ResUtil
                .getResofR(mContext).getLayout("broadcast_list_layout"),container,false);
        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // Bundle. Missing keys fall back to 0 or null.
        UnreadCount = getArguments().getInt("UNREAD_COUNT",0);
        Peer = getArguments().getString("PEER");
        MsgType = getArguments().getString("PUSH_TYPE");
        return flContent;
    }

    /**
     * 关闭软键盘
     *
     */
    protected void dismissSoftKeyboard(Activity activity) {

        // Any failure is swallowed. One example is getCurrentFocus returning null when no view has
        // focus.
        try {
            InputMethodManager inputMethodManage;
            inputMethodManage = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManage.hideSoftInputFromWindow(activity
                    .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String userId = "";
    @Override
    public void onResume() {
        super.onResume();


        setTongJiStart("APP_消息二级列表页");

        String cityId = SpUtils.getStringToSp(getActivity(),
                "selected_city_code");
        long entryTime = System.currentTimeMillis();
        // Logs a page view stamped with the entry time and the city code saved in shared
        // preferences.
        StatisticProxy
                .getInstance()
                .onPageViews(getActivity(), "m0102", cityId,
                        CommonUtil.getVersion(getActivity()), "", userId, "我的声音_问答", "QuestionListFragment",
                        entryTime);

    }

    @Override
    public void onPause() {
        super.onPause();
        setTongJiEnd("APP_消息二级列表页");
    }

    /**
     * Must be paired with setTongJiEnd using the same page name. onResume and onPause keep that
     * pairing.
     */
    private void setTongJiStart(String customerPageName) {
        StatService.onPageStart(getActivity(), customerPageName);
        TCAgent.onPageStart(getActivity(), customerPageName);
        MobclickAgent.onPageStart(customerPageName);
    }

    private void setTongJiEnd(String customerPageName) {
        StatService.onPageEnd(getActivity(), customerPageName);
        TCAgent.onPageEnd(getActivity(), customerPageName);
        MobclickAgent.onPageEnd(customerPageName);
    }

    @Override
    public void onQueryComplete(List querylist) {
        // A null result means the query found nothing more. The refresh animation is still stopped
        // so the list does not stay stuck loading.
        ArrayList<MessageModel> threads =(ArrayList<MessageModel>)querylist;
        if(threads==null) {
            mHandler.obtainMessage(GET_DATA_COMPLETE).sendToTarget();
            if(list!=null)
                DialogUtil.toast(getActivity(),"没有更多数据了");
        } else {
            mHandler.obtainMessage(GET_DATA_COMPLETE).sendToTarget();
            // On a plain paging load, a trailing reply_button placeholder is removed first, so new
            // rows land after real messages. The placeholder is re-added only on the unread path.
            if(UnreadCount==0) {
                if (list != null && list.size() > 0) {
                    MessageModel gettemp = list.get(list.size() - 1);
                    if (gettemp.getPushId().equalsIgnoreCase("reply_button")) {
                        list.remove(list.size() - 1);
                    }
                }
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
            // Duplicates by push id are skipped by insertNewMsg but still counted in totalRecords.
            for(MessageModel entity:threads) {
            	insertNewMsg(entity);
               	totalRecords++;
            }
            // First unread load: the thread is marked read, the activity's notice is cleared, and
            // a reply_button placeholder is appended. The next pull then goes through the paging
            // path.
            if(UnreadCount>0) {
                if(mDbAdapter!=null) {
                    mDbAdapter.setThreadStateToRead(Peer);
                }
                ((MainActivity)getActivity()).setSelfNotice(0);
                UnreadCount=0;
                MessageModel temp = new MessageModel();
                temp.setPushId("reply_button");
                temp.setMsgType("reply_button");
                insertNewMsg(temp);
            }
            // The adapter is built once over the shared list, and later results only rebind and
            // notify it.
            if(adapter==null) {
                adapter = new NewMessageListAdapter(getActivity(), list, mHandler);
                adapter.setDataSource(list);
                mPullRefreshListView.setAdapter(adapter);
            } else {
                mPullRefreshListView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();


        }


    }

    /**
     * Linear scan with case-insensitive push id matching, so the first row with a given id wins.
     * For example, adding "A1" when "a1" exists changes nothing.
     */
    public void insertNewMsg(MessageModel thread) {
        for(MessageModel entity:list) {
            if (thread.getPushId().equalsIgnoreCase(entity.getPushId())) {
                return;
            }
        }
        list.add(thread);
    }

    @Override
    protected void findView() {

        mPullRefreshListView = (PullToRefreshListView) flContent
                .findViewById(ResUtil.getResofR(mContext).getId(
                        "pull_refresh_question_list"));
        mPullRefreshListView.setOnRefreshListener(mRefreshListener);
        no_more_data_panel = (LinearLayout) flContent.findViewById(ResUtil
                .getResofR(mContext).getId("no_more_data_panel"));
        no_more_data_img = (ImageView) flContent.findViewById(ResUtil
                .getResofR(mContext).getId("no_more_data_img"));
        no_more_data_tv = (TextView) flContent.findViewById(ResUtil
                .getResofR(mContext).getId("no_more_data_tv"));
        tvTitle = (TextView) flContent.findViewById(ResUtil.getResofR(mContext)
                .getId("tv_toptitle"));
        if ("8".equals(MsgType)) {
        }
        btn_topleft = (ImageView) flContent.findViewById(ResUtil
                .getResofR(mContext).getId("btn_topleft"));
        btn_topleft.setImageResource(ResUtil.getResofR(mContext).getDrawable(
                "btn_back"));
        tvTitle.setText(titleName);

       // Counters are reset before the first load, so re-running findView starts paging from zero
       // again.
       mDbAdapter = AccountsDbAdapter.getInstance(getActivity());
       pageNo=0;
       totalRecords=0;
       getPushList();

        // 列表显示数据
        mPullRefreshListView.setOnItemClickListener(this);
    }

    @Override
    protected void setListener() {

        btn_topleft.setOnClickListener(this);
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 上拉加载更多的实现
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Only pulling up loads more, and the pull-down handler does nothing.
            currentPosintion = list.size();
            // 加载更多
            getPushList();
        }

    };

    @Override
    public String getUmsAgentPageName() {
        return null;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if (view.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            // Back pops this fragment off the host activity's back stack.
            getActivity().getSupportFragmentManager().popBackStack();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Tapped positions are shifted down by one before indexing, so position 1 maps to list
        // index 0.
        MessageModel item = (MessageModel) list
                .get(position - 1);
        // The reply_button placeholder row opens nothing.
        if(item!=null && !item.getPushId().equalsIgnoreCase("reply_button")) {
            if (item != null) {
                toInformationActivity(item);
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Type "8" messages use the model's own url, msg and title. Other messages need an obligate
     * field that parses as JSON, and otherwise no activity is started. A parse failure is only
     * printed, which leaves oblijson null.
     */
    private void toInformationActivity(MessageModel threadModel) {
        String mObligate = threadModel.getObligate();
        JSONObject oblijson = null;
        if (mObligate != null) {
            try {
                oblijson = NBSJSONObjectInstrumentation.init(mObligate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(threadModel.getMsgType().equals("8")) {
            String outerUrl = threadModel.getUrl();
            String sharedContent = threadModel.getMsg();
            String sharedTitle=threadModel.getTitle();
            Intent intent = new Intent(this.mContext, PluginActivity.class);
            intent.putExtra("url", outerUrl);
            intent.putExtra("is_micro_topic", true);
            intent.putExtra("display_top_bar", true);
            intent.putExtra("is_hide_right", true);
            intent.putExtra("is_hide_collect", true);
            intent.putExtra("serviceid", "");
            intent.putExtra("SOURCE_TYPE",
                    CordovaActivity.SOURCETYPE.NOSTATIS.ordinal());

            intent.putExtra("shared_url", outerUrl);
            intent.putExtra("shared_content", sharedContent);
            intent.putExtra("shared_title", sharedTitle);
            intent.putExtra("superState", false);
            startActivity(intent);
        } else if (oblijson != null) {
            String articleType = oblijson.optString("articleType");
            String pubPath = oblijson.optString("pubPath");
            String articleId = oblijson.optString("articleId");
            String outerUrl = oblijson.optString("outerUrl");
            String sharedContent = oblijson.optString("summary");
            String sharedTitle = oblijson.optString("title");
            String imageURL = oblijson.optString("imgUrl");

            Log.d("bxxx", "toInformationActivity--pubPath=" + pubPath
                    + " outerUrl= " + outerUrl + " articleId= " + articleId
                    + " articleType= " + articleType);

            Intent intent = new Intent(this.mContext, PluginActivity.class);
            intent.putExtra("url", outerUrl);
            intent.putExtra("is_micro_topic", true);
            intent.putExtra("display_top_bar", true);
            intent.putExtra("is_hide_collect", true);
            intent.putExtra("serviceid", "");
            intent.putExtra("SOURCE_TYPE",
                    CordovaActivity.SOURCETYPE.NOSTATIS.ordinal());

            // The page loads outerUrl, but sharing uses pubPath from the same JSON.
            intent.putExtra("shared_url", pubPath);
            intent.putExtra("shared_content", sharedContent);
            intent.putExtra("shared_title", sharedTitle);
            intent.putExtra("superState", false);
            if (imageURL != null && imageURL != null) {

                // Only the first of the comma-separated image URLs is shared, so "a.jpg,b.jpg"
                // gives "a.jpg". Index 0 always exists after split.
                intent.putExtra("shared_image", imageURL.split(",", -1)[0]);
            }
            startActivity(intent);
        }
    }
}
