/*
 * Shows the signed-in user's reply messages from the local account database and lets the user
 * answer one of them from a pop-up input bar. Rows are read through AccountsDbAdapter under the
 * key "99999999" plus the user id and arrive in onQueryComplete, which merges them into the list
 * shared with VoiceMessageListAdapter; pulling up asks for the next batch. The adapter and the
 * network callbacks report back through mHandler, whose messages pick the current row
 * (threadModel), open its detail screen or show the reply bar. Sending a reply runs the
 * send-button checks, then refreshToken, then makeCommitComentRequest, whose result comes back as
 * a handler message that marks the row as replied.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.business.voice.vo.CommitCommentResult;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.DatabaseCallback;
import com.zalneno.smw.emoji.FaceRelativeLayout;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.newProxy.QuestionProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.activity.VoiceDetailActivity;
import com.zalneno.smw.ui.activity.VoiceInfoArticleCommentPullListActivity;
import com.zalneno.smw.ui.adapter.VoiceMessageListAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that lists stored reply messages and sends replies to them. It is the
 * DatabaseCallback.ListQueryerCallBack for its own queries, so every database load ends in
 * onQueryComplete.
 */
@NBSInstrumented
public class VoiceMessageListFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
        DatabaseCallback.ListQueryerCallBack{
	/**
	 * Rows on screen. The same instance is handed to the adapter, so any change here shows after
	 * notifyDataSetChanged.
	 */
	private List<MessageModel> list = new ArrayList<MessageModel>();
    private int pageNo = 0;
    private int totalPageNo = 0;
    /**
     * Count of entities received from all completed loads. It also serves as the start argument of
     * the next getMessageList call. It is raised once for each received entity, including entities
     * that insertNewMsg skips as duplicates.
     */
    private int totalRecords = 0;
	private final int pageSize = 20;

	private String mAccount;
    public static final int REFRESH_LIST_DATA = 1001;
	private static final int GET_QUESTION_LIST_FAIL = 1002;
	private static final int NO_MORE_DATA = 1003;
    private static final String TAG = VoiceMessageListFragment.class.getSimpleName();
    private LinearLayout flContent;
    private PullToRefreshListView mPullRefreshListView;
    private VoiceMessageListAdapter adapter;

	private LinearLayout no_more_data_panel;
	private ImageView no_more_data_img;
	private TextView no_more_data_tv;
    public TextView tvTitle;
    public ImageView btn_topleft;

    private int currentPosintion;

    private PopupWindow popupChatInput;
    private LayoutInflater mInflater;
    private EditText chatEditInput = null;
    private FaceRelativeLayout faceRelativeLayout = null;
    private AccountsDbAdapter mDbAdapter;

    /**
     * Row that the current reply or detail action works on. It is set by any handler message whose
     * obj is non-null, and read later by the send path and the result cases.
     */
    private MessageModel threadModel = null;
    private VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();
    private Gson gson = new Gson();
    private Dialog progressDialog = null;
    private static final int GET_LIST_SUCCESS = 1;
    private static final int COMMIT_COMMENT_LIST_MSG = 2;
    private static final int REPLY_ANSWER_QUESTION_SUCCESS = 10;
    public static final int TO_REPLY_CONTENT = 1004;
    public static final int TO_ENTER_ARTICLE = 1005;
    String userId = "";

    /**
     * Unread count passed in the arguments as "UNREAD_COUNT". While it is above zero, the next
     * load fetches unread rows instead of a page; onQueryComplete then resets it to 0, so later
     * loads page normally.
     */
    private int UnreadCount;

	/**
	 * Looks up views inside flContent and starts the first load. It relies on flContent, userId
	 * and UnreadCount, which onCreateView sets, so it must run after onCreateView.
	 */
	@Override
    protected void findView() {
        mPullRefreshListView = (PullToRefreshListView) flContent.findViewById(ResUtil.getResofR(
                mContext).getId("pull_refresh_question_list"));
        mPullRefreshListView.setOnRefreshListener(mRefreshListener);
        //no data
        no_more_data_panel = (LinearLayout) flContent.findViewById(ResUtil.getResofR(
                mContext).getId("no_more_data_panel"));
        no_more_data_img = (ImageView) flContent.findViewById(ResUtil.getResofR(
                mContext).getId("no_more_data_img"));
        no_more_data_tv = (TextView) flContent.findViewById(ResUtil.getResofR(
                mContext).getId("no_more_data_tv"));
        //title
        tvTitle = (TextView) flContent.findViewById(ResUtil.getResofR(
                mContext).getId("tv_toptitle"));
        tvTitle.setText("回复我的");
        btn_topleft = (ImageView) flContent.findViewById(ResUtil.getResofR(
                mContext).getId("btn_topleft"));
        btn_topleft.setImageResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));

        // The adapter must be assigned before getPushList, because the query goes through it and
        // onQueryComplete uses it again to mark rows as read.
        mDbAdapter = AccountsDbAdapter.getInstance(getActivity());
        getPushList();

    }

    /**
     * Chooses the query for the next batch. With unread messages pending, it loads only the unread
     * list. Otherwise it passes totalRecords and totalRecords + 20. For example, after 40 received
     * entities the call is getMessageList(key, 40, 60, this).
     */
    private void getPushList(){
        if(UnreadCount > 0){
            mDbAdapter.getUnreadMessageList("99999999" + userId, VoiceMessageListFragment.this);
        } else {
            mDbAdapter.getMessageList("99999999" + userId, totalRecords, totalRecords + 20, VoiceMessageListFragment.this);
        }
    }

	/**
	 * The back button is the only view given this fragment as its click listener here.
	 */
	@Override
    protected void setListener() {
        btn_topleft.setOnClickListener(this);
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	/**
	 * Dismisses the reply pop-up before handling any click, so leaving the screen never leaves the
	 * input bar open. The back button pops this fragment off the activity's back stack.
	 */
	@Override
	public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        popupChatInput.dismiss();
        if (view.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            getActivity().getSupportFragmentManager().popBackStack();
        } 
        NBSEventTraceEngine.onClickEventExit();
	}

    /**
     * Builds the content view and the reply pop-up, and reads the active account and the unread
     * count. When no account is active, userId stays "" and the query key is just "99999999".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        UserModel userModel = AccountsDbAdapter.getInstance(getActivity())
                .getActiveAccount();
        if (userModel != null) {
            userId = userModel.getmUserid();
        }
        mInflater = inflater;
        flContent = (LinearLayout) inflater.inflate(ResUtil.getResofR(
                mContext).getLayout("broadcast_list_layout"), container, false);
        View popupRoot = getActivity().getLayoutInflater().inflate(
                ResUtil.getResofR(mContext).getLayout("chat_input_bar"), null);

        // Full-width pop-up that sits at the bottom and wraps its content height. It is built once
        // per view creation and reused for every reply.
        popupChatInput = new PopupWindow(popupRoot,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText inside can take keyboard input. The non-null background
        // drawable is the usual way to let a PopupWindow close on outside touches and the back
        // key.
        popupChatInput.setFocusable(true);
        popupChatInput.setBackgroundDrawable(new BitmapDrawable());
        // ADJUST_RESIZE lets the window shrink when the soft keyboard opens, so the bar stays
        // above the keyboard.
        popupChatInput.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupChatInput.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // TO_REPLY_CONTENT disables pulling while the bar is open. Closing the bar in any
                // way brings back load-more by pulling from the end.
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        });
        initChatInputBar(popupRoot);

        Bundle data = getArguments();
        if (data != null){
            UnreadCount = data.getInt("UNREAD_COUNT", 0);
        }

        return flContent;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Hides the keyboard for the activity's focused window. If no view has focus,
	 * getCurrentFocus() returns null; the resulting exception is caught and only printed.
	 */
	protected void dismissSoftKeyboard(Activity activity) {
        try {
            ((InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	@Override
	public void onResume() {
		super.onResume();
        // Logs a page view with the selected city code, app version, user id and the entry time in
        // milliseconds.
        String city_code = SpUtils.getStringToSp(getActivity(),
                "selected_city_code");
        Long entryTime = System.currentTimeMillis();
        StatisticProxy.getInstance().onPageViews(getActivity(), "m0102",
                city_code, CommonUtil.getVersion(getActivity()),"",userId,
                "我的声音_问答","QuestionListFragment", entryTime);
	}

    /**
     * On the back key it closes the reply bar and returns false, so the key is not consumed and
     * normal back handling still runs.
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popupChatInput.dismiss();
        }
        return false;
    }

    /**
     * Receives the result of either query from getPushList. A null result means no more data: the
     * refresh spinner is stopped and a toast is shown. A non-null result posts GET_LIST_SUCCESS,
     * which the handler runs later, then merges the rows and refreshes the adapter.
     */
    @Override
    public void onQueryComplete(List querylist) {
        ArrayList<MessageModel> threads = (ArrayList<MessageModel>) querylist;
        if (threads == null) {
            mHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
            if (list != null) {
                DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
            }
        } else {
            mHandler.obtainMessage(GET_LIST_SUCCESS).sendToTarget();

            // On a normal page load, the "reply_button" placeholder added after an unread load is
            // taken off the end first, so new rows are appended after real messages and not after
            // the placeholder.
            if(UnreadCount == 0){
                if(list != null && list.size()>0) {
                    MessageModel gettemp =list.get(list.size() - 1);
                    if (gettemp.getPushId().equalsIgnoreCase("reply_button")){
                        list.remove(list.size() - 1);
                    }
                }
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }

            // Each entity goes through insertNewMsg, so rows whose pushId is already shown are
            // dropped. totalRecords is still raised for each one.
            for (MessageModel entity : threads) {
				insertNewMsg(entity);
                totalRecords++;
            }

            // After an unread load, the thread is marked read in the database and the main
            // activity's notice count is cleared. UnreadCount drops to 0 so the next pull-up
            // pages, and a placeholder row with pushId and type "reply_button" is appended at the
            // end.
            if(UnreadCount > 0) {
                if(mDbAdapter != null) {
                    mDbAdapter.setThreadStateToRead("99999999" + userId);
                }
                ((MainActivity) getActivity()).setSelfNotice(0);
                UnreadCount = 0;
                MessageModel temp = new MessageModel();
                temp.setPushId("reply_button");
                temp.setMsgType("reply_button");
                insertNewMsg(temp);
            }

            // The adapter is created on the first successful load only. Later loads just notify
            // it, since it holds the same list instance.
            if (adapter == null) {
                adapter = new VoiceMessageListAdapter(getActivity(), list, mHandler);
                adapter.setDataSource(list);
                mPullRefreshListView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a row unless one with the same pushId, compared ignoring case, is already present.
     * Each call scans the whole list. The incoming row's pushId must not be null.
     */
    public void insertNewMsg(MessageModel thread){
		for(MessageModel entity : list){
			if(thread.getPushId().equalsIgnoreCase(entity.getPushId())){
				return;
			}
		}
		list.add(thread);
	}

    /**
     * Handler created on the thread that builds the fragment. Adapter events, list results and
     * network callbacks post here, so the cases below run in order on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that carry a MessageModel in obj replace threadModel. Messages from
            // sendResultMessage have no obj, so the result cases act on the row chosen earlier.
            if (msg.obj != null) {
                threadModel = (MessageModel) msg.obj;
            }
            switch (msg.what) {
                case GET_LIST_SUCCESS:
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case GET_QUESTION_LIST_FAIL:
                    break;
                // Result of a type "3" reply. It is posted only on success, so it always marks the
                // row replied in the database, updates the adapter, hides the keyboard and closes
                // the bar.
                case REPLY_ANSWER_QUESTION_SUCCESS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    DialogUtil.toast(getActivity(), "回复成功");
                    mDbAdapter.setThreadStateToReply(String.valueOf(threadModel.getRowId()));
                    if (adapter != null) {
                        adapter.updateList(threadModel);
                        adapter.notifyDataSetChanged();
                    }
                    UIUtil.hideSoftInput(mContext, chatEditInput);
                    if (popupChatInput != null) {
                        popupChatInput.dismiss();
                    }
                    break;
                // Result of a type "4" article reply. The bar closes whatever the outcome.
                // isSuccess defaults to false when the bundle lacks it, and only true marks the
                // row replied.
                case COMMIT_COMMENT_LIST_MSG: // 新声音回复
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    boolean isSuccess3 = msg.getData().getBoolean("isSuccess", false);
                    if (popupChatInput != null) {
                        popupChatInput.dismiss();
                    }
                    if (isSuccess3) {
                        DialogUtil.toast(getActivity(), "回复成功");
                        mDbAdapter.setThreadStateToReply(String.valueOf(threadModel.getRowId()));
                        if (adapter != null) {
                            adapter.updateList(threadModel);
                            adapter.notifyDataSetChanged();
                        }
                        UIUtil.hideSoftInput(mContext, chatEditInput);
                    } else {
                        DialogUtil.toast(getActivity(), "回复失败");
                    }
                    break;
                // Public trigger for reloading from pageNo with a batch size of 20, after which
                // pull-from-end loading is turned back on.
                case REFRESH_LIST_DATA:
                    mDbAdapter.getMessageList("99999999" + userId, pageNo, 20, VoiceMessageListFragment.this);
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    break;
                case NO_MORE_DATA:
                    mPullRefreshListView.onRefreshComplete();
                    break;
                // Opens the screen for threadModel after the keyboard and the reply bar are put
                // away.
                case TO_ENTER_ARTICLE:
                    UIUtil.hideSoftInput(mContext, chatEditInput);
                    if (popupChatInput != null) {
                        popupChatInput.dismiss();
                    }
                    if (threadModel != null) {
                        toVoiceActivity(threadModel);
                    }
                    break;
                // Shows the reply bar only when threadModel's obligate JSON has a non-empty
                // parentId. If the JSON does not parse or parentId is empty, nothing opens, and
                // pulling stays DISABLED because the dismiss listener that restores it never runs.
                case TO_REPLY_CONTENT:
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    if (threadModel != null) {
                        JSONObject oblijson = null;
                        try {
                            oblijson = new JSONObject(threadModel.getObligate());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (oblijson != null) {
                            if (!oblijson.optString("parentId").isEmpty()) {
                                String parentid = oblijson.optString("parentId");
                                popupChatInput.showAtLocation(flContent,
                                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                executSubRepleyChat(threadModel.getMsgSender());
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Pull-down does nothing. Pull-up records the current row count and loads the next batch
     * through getPushList.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            currentPosintion = list.size();
            getPushList();
        }
    };

    /**
     * position is offset by one for the list's header row, so position 1 maps to list.get(0).
     */
    @Override
    public void onItemClick(AdapterView<?> view, View view1, int i, long l) {
        NBSEventTraceEngine.onItemClickEnter(view1, i, this);
        MessageModel threadModel = list.get(i - 1);
        if (threadModel != null) {
            toVoiceActivity(threadModel);
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Routes a row by its type. For "3", the eventId from the obligate JSON opens
     * VoiceDetailActivity. For "4", the same id opens the article comment list as articleId with
     * request code 1, except in the WEIHAI city build. Other types, an empty obligate string or
     * JSON that fails to parse open nothing. A missing eventId is passed as "".
     */
    private void toVoiceActivity(MessageModel entity) {
        String type = entity.getMsgType();
        if (type.equalsIgnoreCase("3")){
            if(!entity.getObligate().isEmpty()) {
                String eventid = "";
                JSONObject oblijson = null;
                try {
                    oblijson = new JSONObject(entity.getObligate());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(oblijson != null) {
                    eventid = oblijson.optString("eventId");
                    Intent intent = new Intent(getActivity(),
                            VoiceDetailActivity.class);
                    intent.putExtra("event_id", eventid);
                    startActivity(intent);
                }
            }
        }else if (type.equalsIgnoreCase("4")){
            if(!entity.getObligate().isEmpty()) {
                String eventid = "";
                JSONObject oblijson = null;
                try {
                    oblijson = new JSONObject(entity.getObligate());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(oblijson != null) {
                    eventid = oblijson.optString("eventId");
                    if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.WEIHAI){
                        Intent intent = new Intent(getActivity(),
                                VoiceInfoArticleCommentPullListActivity.class);
                        intent.putExtra("articleId", eventid);
                        startActivityForResult(intent,1);
                    }
                }
            }
        }
    }

    /**
     * Binds the pop-up's views. Send starts unclickable, and the text watcher switches it on and
     * off.
     */
    private void initChatInputBar(View popupRoot) {
        faceRelativeLayout = (FaceRelativeLayout) popupRoot
                .findViewById(ResUtil.getResofR(mContext).getId("chat_input_layout"));
        chatBunSend = (TextView) popupRoot.findViewById(ResUtil.getResofR(mContext).getId("chat_btn_send"));
        chatBunSend.setClickable(false);
        chatEditInput = (EditText) popupRoot.findViewById(ResUtil.getResofR(mContext)
                .getId("chat_edit_input"));

        chatEditInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Tracks input only while the field has focus. Trimmed text of one or more
                // characters enables send with the active background. Whitespace-only text keeps
                // it disabled.
                if (chatEditInput.isFocused()) {
                    String content = chatEditInput.getText().toString().trim();
                    int num = content.length();
                    if (num > 0) {
                        chatBunSend.setClickable(true);
                        chatBunSend.setBackgroundResource(ResUtil
                                .getResofR(mContext).getDrawable("btn_login"));
                    } else {
                        chatBunSend.setClickable(false);
                        chatBunSend.setBackgroundResource(ResUtil
                                .getResofR(mContext).getDrawable(
                                        "btn_login_disable"));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Checks, in order: length after emoji filtering (over 1000 shows a toast), network
        // availability, then an active account. Without an account it opens the login screen, or
        // the school login screen in the SCHOOL city build. With an account it continues in
        // refreshToken.
        chatBunSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                String source = chatEditInput.getText().toString();
                String content = CommonUtil.filterEmoji(source);
                if (content.length() > 1000) {
                    Toast.makeText(mContext, "您最多可输入1000字",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (CommonUtil.isNetworkAvailable(mContext)) {
                        UserModel userModel = AccountsDbAdapter.getInstance(mContext)
                                .getActiveAccount();
                        if (userModel == null) {
                            if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL){
                                Intent intent = new Intent(mContext, SchoolLoginActivity.class);
                                intent.putExtra("TO_LOGIN", true);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                intent.putExtra("TO_LOGIN", true);
                                startActivity(intent);
                            }
                        } else {
                            refreshToken();
                        }
                    } else {
                        Toast.makeText(mContext, "网络不可用",
                                Toast.LENGTH_LONG).show();
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
    /**
     * Declared below its first use, but field initializers run when the fragment is constructed,
     * before onCreateView, so this null never overwrites the view assigned in initChatInputBar.
     */
    private TextView chatBunSend = null;

    /**
     * Clears the field and puts the reply target in the hint, for example "回复 Tom :". Focus is
     * requested after clearing.
     */
    private void executSubRepleyChat(String replyUser) {
        String content = "回复 " + replyUser + " :";
        chatEditInput.setText("");
        chatEditInput.setHint(content);
        chatEditInput.requestFocus();
    }

    /**
     * A reply is sent only when a stored access ticket exists; with an empty ticket nothing
     * happens. If the proxy reports the ticket as still in time, the request goes straight out.
     * Otherwise the ticket is re-fetched first, and the request is sent from the success callback.
     */
    private void refreshToken() {
        String token = SpUtils.getStringToSp(mContext,
                "current_access_ticket");
        if (!token.isEmpty()) {
            // When isTicketOutOfTime() returns false, the stored ticket goes to reGetaccessTicket
            // and the commit runs from its onSuccess. When it returns true, the else branch
            // commits at once.
            if (!AccessTicketProxy.getInstance(mContext).isTicketOutOfTime()) {
                AccessTicketProxy.getInstance(mContext).reGetaccessTicket(token, new AccessTicketProxy.reGetaccessTicketCallback() {
                    @Override
                    public void onSuccess(String token) {
                        makeCommitComentRequest();
                    }

                    @Override
                    public void onFailed(int errorCode) {
                    }

                    @Override
                    public void onFailed(String rtnCode) {
                        // Only return code "900902" is handled. For login type 1, read from
                        // "user_info03", it logs in again with the stored user name and password
                        // and commits on success. For any other login type, it deactivates the
                        // active account, removes the stored ticket and opens a login screen.
                        // Other codes and the integer failure path do nothing.
                        if (rtnCode.equalsIgnoreCase("900902")) {
                            int logintype = SpUtils.getIntToSp(
                                    getActivity(), "user_info03");
                            if (logintype == 1) {
                                String userName = SpUtils.getStringToSp(
                                        getActivity(), "user_info01");
                                String password = SpUtils.getStringToSp(
                                        getActivity(), "user_info02");
                                UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(
                                        userName, password, "", new UserProxy.VertifyLoginCallback() {
                                            @Override
                                            public void onSuccess(String token) {
                                                makeCommitComentRequest();
                                            }

                                            @Override
                                            public void onFailed(String errorCode) {

                                            }
                                        });
                            } else {
                                UserModel activateModel = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
                                if (activateModel != null) {
                                    mAccount = activateModel.getmUserid();
                                    AccountsDbAdapter.getInstance(mContext).setUserActiveStatus(mAccount,
                                            false);
                                }
                                SpUtils.remove(mContext.getApplicationContext(), "current_access_ticket");
                                if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL){
                                    Intent intent = new Intent(mContext, SchoolLoginActivity.class);
                                    intent.putExtra("TO_LOGIN", true);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    intent.putExtra("TO_LOGIN", true);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });
            } else {
                makeCommitComentRequest();
            }
        }
    }

    /**
     * Builds and sends the reply for threadModel from the text in the input field. It reads
     * threadModel and the active account without null checks, so both must exist. The local userId
     * here is the active account's id and hides the field of the same name.
     */
    private void makeCommitComentRequest() {
        String type = threadModel.getMsgType();
        String ticket = SpUtils.getStringToSp(mContext, "current_access_ticket");
        String source = chatEditInput.getText().toString();
        String toContent = CommonUtil.filterEmoji(source);
        String nickName = "";
        UserModel userModel = AccountsDbAdapter.getInstance(mContext)
                .getActiveAccount();
        nickName = userModel.getmNickname();
        String userId = userModel.getmUserid();
        String toUserId = threadModel.getSenderId();
        String toNickName = threadModel.getMsgSender();
        // eventId and parentId both come from the obligate JSON. An empty obligate string or
        // invalid JSON sends nothing and opens no progress dialog.
        if(!threadModel.getObligate().isEmpty()) {
            String eventid = "";
            String parentid = "";
            JSONObject oblijson = null;
            try {
                oblijson = new JSONObject(threadModel.getObligate());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if(oblijson != null) {
                eventid = oblijson.optString("eventId");
                parentid = oblijson.optString("parentId");
                // A type "3" reply goes through QuestionProxy. Success posts
                // REPLY_ANSWER_QUESTION_SUCCESS.
                if (type.equalsIgnoreCase("3")) {
                    progressDialog = DialogUtil.showProgress(mContext,
                            "提交中");
                    QuestionProxy.getInstance(mContext).replyAnswer(eventid, ticket, toContent,
                            userId, nickName,toUserId,toNickName,parentid,
                            new QuestionProxy.SendAnswerCallback() {
                        @Override
                        public void onSuccess(String answerId) {
                            sendResultMessage(REPLY_ANSWER_QUESTION_SUCCESS, true, threadModel);
                        }

                        // The failure callbacks dismiss the progress dialog opened above and toast;
                        // they do not post to the handler.
                        @Override
                        public void onFailed(int errorCode) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            DialogUtil.toast(getActivity(), "回复失败");
                        }

                        @Override
                        public void onFailed(String rtnCode) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            DialogUtil.toast(getActivity(), "回复失败");
                        }
                    });
                }else if (type.equalsIgnoreCase("4")) {
                    // A type "4" reply is a root reply on an article. The article id is the
                    // obligate eventId, and the stored ticket is sent as "token".
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("content", toContent);
                    params.put("articleId", eventid);
                    params.put("token", ticket);
                    params.put("nickname", nickName);
                    params.put("parentId", parentid);
                    params.put("toUserId", toUserId);
                    params.put("toNickname", toNickName);
                    params.put("isRootReply", "1");
                    //添加v_code
                    String citycode = "000000";
                    citycode = SpUtils.getStringToSp(mContext,
                            "selected_city_code");
                    // cityCode is sent only outside the DEFAULT city build. v_code is always sent:
                    // the selected city code, such as "123456", outside DEFAULT, and "000000" in
                    // it.
                    if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT){
                        params.put("cityCode",citycode);
                    } else {
                        citycode = "000000";
                    }
                    params.put("v_code", citycode);
                    progressDialog = DialogUtil.showProgress(mContext,
                            "提交中");
                    voiceInformationAgent
                            .commitVoiceInfoArticlComment(
                                    new BaseAgent.AgentCallback() {
                                        @Override
                                        public void onObjectReceived(int status,
                                                                     JSONObject jsonObj) {
                                            // Success requires HTTP status 200, a head.rtnCode of
                                            // "000000" and a body that Gson parses into a
                                            // CommitCommentResult whose result equals "success".
                                            // Every other outcome, including a parse exception,
                                            // posts COMMIT_COMMENT_LIST_MSG with false.
                                            if (status == 200 && jsonObj != null) {
                                                JSONObject jhead = jsonObj
                                                        .optJSONObject("head");
                                                String rtnCode = jhead
                                                        .optString("rtnCode");
                                                if (rtnCode
                                                        .equalsIgnoreCase("000000")) {
                                                    String content = jsonObj
                                                            .optString("body");
                                                    try {
                                                        CommitCommentResult commitCommentResult = gson
                                                                .fromJson(
                                                                        content,
                                                                        CommitCommentResult.class);
                                                        if (commitCommentResult != null
                                                                && "success"
                                                                .equals(commitCommentResult
                                                                        .getResult())) {
                                                            sendResultMessage(
                                                                    COMMIT_COMMENT_LIST_MSG,
                                                                    true,
                                                                    threadModel);
                                                        } else {
                                                            sendResultMessage(
                                                                    COMMIT_COMMENT_LIST_MSG,
                                                                    false, null);
                                                        }
                                                    } catch (Exception e) {
                                                        sendResultMessage(
                                                                COMMIT_COMMENT_LIST_MSG,
                                                                false, null);
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    sendResultMessage(
                                                            COMMIT_COMMENT_LIST_MSG,
                                                            false, null);
                                                }
                                            } else {
                                                sendResultMessage(
                                                        COMMIT_COMMENT_LIST_MSG,
                                                        false, null);
                                            }
                                        }
                                    }, params);
                }
            }
        }
    }

    /**
     * Posts a result to mHandler. When isSuccess is non-null it is stored in the message's Bundle
     * under "isSuccess", which COMMIT_COMMENT_LIST_MSG reads. msg.obj stays unset, so the handler
     * keeps its current threadModel.
     */
    private void sendResultMessage(int what, Boolean isSuccess, Object object) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        if (isSuccess != null) {
            Bundle b = new Bundle();
            b.putBoolean("isSuccess", isSuccess);
            msg.setData(b);
        }
        mHandler.sendMessage(msg);
    }
}
