/*
 * Backs a list view of group chats, binding each row's cover image, name and description and
 * wiring a button that enters the group. A tap opens the login screen when no user is held by
 * UserModelHolder, opens the chat straight away when the item's type is "1", and otherwise sends a
 * join request through the agent. The agent callback posts its outcome to mListHandler, which on
 * success continues through startChat. startChat opens ChatActivity when the chat client is
 * connected, or logs the user in first and opens it from the login success callback.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.chat.ui.ChatActivity;
import com.zalneno.smw.model.GroupChatItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import gov.syderia.BeiJingServU.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 群组聊天列表适配器
 */
public class GroupChatItemAdapter extends BaseAdapter {
    /**
     * Activity used to inflate rows, look up resources, start screens and run the login callback's
     * work on the UI thread.
     */
    private Activity mContext;
    /**
     * May be null, in which case getCount reports 0 rows so getItem and getView are not asked for
     * a position.
     */
    private List<GroupChatItem> mlist;
    /**
     * Overwritten on every getView call, so it only refers to the row currently being bound.
     */
    private ViewHolder holder;
    /**
     * Built once in the constructor and reused for every cover image.
     */
    private DisplayImageOptions options = null;
    private final VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();
    /**
     * The "what" codes of messages sent to mListHandler; ADD_GROUP_CHAT_SUCCESS carries the
     * GroupChatItem and ADD_GROUP_CHAT_FAIL carries the server's rtnCode as a String.
     */
    private static final int ADD_GROUP_CHAT_SUCCESS = 1001;
    private static final int ADD_GROUP_CHAT_FAIL = 1002;
    private static final int NO_MORE_DATA = 1003;
    private Dialog dialog;

    /**
     * The course drawable is shown both for an empty URL and for a failed load.
     * resetViewBeforeLoading clears a recycled ImageView so a reused row does not briefly show the
     * previous group's cover. RGB_565 stores 2 bytes per pixel instead of 4, and images fade in
     * over 300 ms.
     */
    public GroupChatItemAdapter(Activity context, List<GroupChatItem> list) {
        this.mContext = context;
        this.mlist = list;
        int drawable = CommonUtil.getCourseDrawableID(context);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(drawable)
                .showImageOnFail(drawable)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable once setDataSource swaps the list.
        return position;
    }

    /**
     * Only replaces the reference; the list view shows the new data after notifyDataSetChanged is
     * called on this adapter.
     */
    public void setDataSource(List<GroupChatItem> mlist) {
        this.mlist = mlist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupChatItem item = mlist.get(position);
        // A recycled row reuses the holder stored in its tag; a view without one is replaced by a
        // freshly inflated row so the casts below always find the expected child views.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                convertView = View.inflate(mContext, R.layout.group_chat_adapter_item, null);
                holder = new ViewHolder();
                holder.group_title = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("group_chat_title"));
                holder.group_description = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("group_chat_description"));
                holder.group_cover = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("group_chat_cover"));
                holder.invite_count = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("group_chat_count"));
                holder.enter_chat = (Button) convertView.findViewById(ResUtil.getResofR(mContext).getId("start_group_chat"));
                convertView.setTag(holder);
            }

        } else {

            holder = new ViewHolder();
            convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("group_chat_adapter_item"), null);
            holder.group_title = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("group_chat_title"));
            holder.group_description = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("group_chat_description"));
            holder.group_cover = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("group_chat_cover"));
            holder.invite_count = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("group_chat_count"));
            holder.enter_chat = (Button) convertView.findViewById(ResUtil.getResofR(mContext).getId("start_group_chat"));
            convertView.setTag(holder);
        }
        if (item != null) {
            showUserHead(holder.group_cover, item.coverimg);
            holder.group_title.setText(item.groupname);
            holder.group_description.setText(item.descp);
            // A new listener is set on every bind so a recycled button acts on the item at its
            // current position, not the one it was first bound to.
            holder.enter_chat.setOnClickListener(new StartChatClickListener(item));
        }
        return convertView;
    }

    @NBSInstrumented
    private class StartChatClickListener implements View.OnClickListener {
        private GroupChatItem item = null;

        public StartChatClickListener(GroupChatItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Taps on items without a group id do nothing.
            if (item != null && !TextUtils.isEmpty(item.groupid)) {
                UserModel userModel = UserModelHolder.getInstance().getUserModel();
                // Without a logged-in user the join request and chat login cannot be made, so the
                // user is sent to log in first.
                if (userModel == null) {
                    toLoginActivity();
                } else {
                    // type "1": already a member, chat directly; otherwise join first
                    if (!TextUtils.isEmpty(item.type) && "1".equals(item.type)) {
                        startChat(item);
                    } else {
                        addChatGroup(item);
                    }
                }
            }
            NBSEventTraceEngine.onClickEventExit();
        }

    }

    /**
     * Caches the row's child views in the view tag so rebinding skips findViewById; invite_count
     * is looked up but getView never fills it.
     */
    class ViewHolder {
        private TextView group_title;
        private TextView group_description;
        private ImageView group_cover;
        private TextView invite_count;
        private Button enter_chat;
    }

    /**
     * A null or empty URL falls back to the placeholder set in options.
     */
    public void showUserHead(ImageView headImg, String url) {
        ImageLoader.getInstance().displayImage(url, headImg, options);
    }

    private void startChat(GroupChatItem item) {
        // Entering the chat needs an active chat server connection; without one the user is logged
        // in first and the screen opens from the success callback.
        if (EMClient.getInstance().isConnected()) {
            toChatActivity(EMConversation.EMConversationType.GroupChat, item.groupid, item.coverimg, item.groupname);
        } else {
            loginHx(item);
        }
    }

    /**
     * Logs in with the app's user id as both account and password. If there is no current user
     * nothing happens. On error the failure is only logged and the user stays on the list.
     */
    private void loginHx(final GroupChatItem item) {
        UserModel userModel = UserModelHolder.getInstance().getUserModel();
        if (userModel != null) {
            String userid = userModel.getmUserid();
            EMClient.getInstance().login(userid, userid, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // Loading groups and conversations and starting the activity are posted to the
                    // UI thread rather than run directly in the callback.
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Loads the client's stored groups and conversations into memory
                            // before the chat screen opens.
                            EMClient.getInstance().groupManager().loadAllGroups();
                            EMClient.getInstance().chatManager().loadAllConversations();
                            Log.e("main", "登录聊天服务器成功！");
                            toChatActivity(EMConversation.EMConversationType.GroupChat, item.groupid, item.coverimg, item.groupname);

                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                    Log.e("main", "登录聊天服务器失败！");
                }
            });
        }

    }

    /**
     * The username argument receives the group id and is passed as the "userId" extra. A ChatRoom
     * gets chatType 3 and no cover; any other type gets chatType 2 plus the cover URL. Every call
     * here passes GroupChat, so chatType is always 2.
     */
    private void toChatActivity(EMConversation.EMConversationType emConversationType, String username, String coverurl, String groupname) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("groupname", groupname);
        if (emConversationType == EMConversation.EMConversationType.ChatRoom) {
            // chat room
            intent.putExtra("chatType", 3);
        } else {
            intent.putExtra("chatType", 2);
            intent.putExtra("groupcover", coverurl);
        }
        intent.putExtra("userId", username);
        mContext.startActivity(intent);
    }

    private void addChatGroup(final GroupChatItem item) {
        addChatGroupRequest(item);
    }

    /**
     * Without a current user no request is sent and the tap has no visible effect.
     */
    private void addChatGroupRequest(final GroupChatItem item) {
        UserModel userModel = UserModelHolder.getInstance().getUserModel();
        if (userModel != null) {
            String userid = userModel.getmUserid();
            String groupid = item.groupid;
            voiceInformationAgent.addGroupChat(new BaseAgent.AgentCallback() {

                @Override
                public void onObjectReceived(int status, JSONObject jsonObj) {
                    // Example: status 200, rtnCode "000000" and responseData "true" post success
                    // with the item; the same rtnCode with any other responseData posts a failure
                    // carrying "000000"; a non-200 status or null body posts "0".
                    if (status == 200 && jsonObj != null) {
                        String rtnCode = jsonObj.optString("rtnCode");
                        // optString returns an empty string for a missing key, so this comparison
                        // cannot throw on an absent rtnCode.
                        if (rtnCode.equals("000000")) {
                            String body = jsonObj.optString("responseData");
                            if (!TextUtils.isEmpty(body) && "true".equals(body)) {
                                // Results go through the handler so startChat and toasts run on
                                // the handler's thread instead of the agent's callback thread.
                                mListHandler.obtainMessage(ADD_GROUP_CHAT_SUCCESS, item).sendToTarget();
                            } else {
                                mListHandler.obtainMessage(ADD_GROUP_CHAT_FAIL, rtnCode).sendToTarget();
                            }
                        } else {
                            mListHandler.obtainMessage(ADD_GROUP_CHAT_FAIL, rtnCode).sendToTarget();
                        }
                    } else {
                        mListHandler.obtainMessage(ADD_GROUP_CHAT_FAIL, "0").sendToTarget();
                    }
                }
            }, userid, groupid);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the adapter.
     */
    public Handler mListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_GROUP_CHAT_SUCCESS:
                    GroupChatItem item = (GroupChatItem) msg.obj;
                    if (item != null && !TextUtils.isEmpty(item.groupid)) {
                        // After a successful join the same path as an existing member is taken,
                        // including a chat login if the client is not connected.
                        startChat(item);
                    }
                    break;
                case ADD_GROUP_CHAT_FAIL:
                    String errorcode = (String) msg.obj;
                    // Only code "000403" produces a toast; every other failure, including "0" and
                    // "000000", is dropped silently.
                    if (errorcode != null && "000403".equals(errorcode)) {
                        DialogUtil.toast(mContext, "该群组已满，请加入其它群组");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the login screen on top of the current activity without finishing it.
     */
    private void toLoginActivity() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

}
