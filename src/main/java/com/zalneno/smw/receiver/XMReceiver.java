package com.zalneno.smw.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.JPushMessageModel;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.NotificationModel;
import com.zalneno.smw.model.PushDetailModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class XMReceiver extends PushMessageReceiver {
    private String mRegId;
    /**
     * -1 marks that no command result has been recorded.
     */
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    private Gson gson = new Gson();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // Only one of topic, alias and user account is kept per message, checked in that order.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

        if (!TextUtils.isEmpty(mMessage)) {
            processCustomMessage(context, mMessage, true);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

        if (!TextUtils.isEmpty(mMessage)) {
            processCustomMessage(context, mMessage, false);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments may be null or shorter than two entries; missing ones become null rather than
        // throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // For accept-time the first argument is the start and the second the end of the
                // accepted window.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }

    /**
     * Parses the push payload, then fetches the full detail by push id; when isClicked is true the
     * detail opens MainActivity, otherwise only an unread-count broadcast is sent. Nothing happens
     * when the payload's id is empty.
     */
    private void processCustomMessage(Context context, String extras, final boolean isClicked) {
        // 自定义内容的json串

        JPushMessageModel response = NBSGsonInstrumentation.fromJson(gson, extras, JPushMessageModel.class);

        if (extras != null) {
            String msgType = response.msgType;
            final String pushid = response.id;
            String sbutitle = response.title;
            Log.e("ABCD", "xmreceiver start");
            if(!pushid.isEmpty()) {
                Log.e("ABCD","xmreceiver pushid is not empty， pushid =" + pushid);
                // Fetch the full push detail, store it and notify the UI
                UserProxy.getInstance(context).getPushMessage(pushid, new UserProxy.VertifyLoginCallback() {
                    @Override
                    public void onFailed(String error) {
                        // A failed detail fetch still opens MainActivity, without any notification
                        // attached.
                        Log.e("ABCD","xmreceiver onfailed error="+ error);
                        Intent i = new Intent(context, MainActivity.class);
                        // NEW_TASK is required because the context here is a receiver context, not
                        // an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);

                    }

                    @Override
                    public void onSuccess(String result) {
                        PushDetailModel detailModel = NBSGsonInstrumentation.fromJson(gson, result, PushDetailModel.class);
                        Log.e("ABCD","detailModel="+detailModel);
                        JSONObject bodyjson = null;

                        try {
                            bodyjson = NBSJSONObjectInstrumentation.init(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The "obligate" field is itself a JSON string; it is parsed separately
                        // because types "3", "4", "5" and "9" take their title, body and sub-type
                        // from it, overriding the detail's own title and msg.
                        String oblitr = bodyjson.optString("obligate");
                        JSONObject oblijson = null;
                        try {
                            // If "obligate" is absent or not valid JSON, oblijson stays null and
                            // every later use falls back to the detail model's fields.
                            oblijson = NBSJSONObjectInstrumentation.init(oblitr);
                        } catch (JSONException e) {
                            Log.e("ABCD","  " + e.toString());
                            e.printStackTrace();
                        }
                        if(detailModel != null){
                            AccountsDbAdapter dbadpter = AccountsDbAdapter.getInstance(context);
                            if(dbadpter != null){
                                String type = detailModel.msgType;

                                MessageModel message = new MessageModel();
                                message.setCreateTime(detailModel.createTime);
                                message.setIcon(detailModel.icon);
                                message.setIsRead(0);
                                message.setIsReplyed(0);
                                message.setMsgType(type);
                                message.setIsTaskbar(detailModel.isTaskbar);
                                String msg = detailModel.msg;
                                String title = detailModel.title;
                                String notiftitle = "";
                                message.setPushId(detailModel.id);

                                NotificationModel notifi = new NotificationModel();

                                // The stored message belongs to the active account when one
                                // exists.
                                UserModel usermodel = dbadpter.getActiveAccount();
                                if(usermodel != null){
                                    message.setUserId(usermodel.getmUserid());
                                }else{
                                    // With no active account, message types "2", "3", "4" and "7"
                                    // are dropped before anything is stored or broadcast; every
                                    // other type still goes on without a user id.
                                    if(type.equalsIgnoreCase("2")||type.equalsIgnoreCase("3")||type.equalsIgnoreCase("4")||type.equalsIgnoreCase("7")){
                                        return;
                                    }
                                }
                                if (type.equalsIgnoreCase("3")) {
                                    if (oblijson != null) {
                                        title = oblijson.optString("event");
                                        msg = oblijson.optString("comment");
                                    }

                                    notifi.setType(NotificationModel.MsgType.QUESTION);
                                } else if (type.equalsIgnoreCase("4")) {
                                    if (oblijson != null) {
                                        title = oblijson.optString("event");
                                        msg = oblijson.optString("comment");
                                    }
                                    notifi.setType(NotificationModel.MsgType.NEWS);
                                } else if (type.equalsIgnoreCase("1")) {

                                    notifi.setType(NotificationModel.MsgType.SYSTEM);

                                } else if (type.equalsIgnoreCase("2")) {

                                    notifi.setType(NotificationModel.MsgType.SERVICE);
                                    // Service messages keep the sender as the peer and use the
                                    // sender name as title.
                                    message.setPeer(detailModel.senderId);
                                    title = detailModel.msgSender;

                                } else if (type.equalsIgnoreCase("5")) {
                                    if (oblijson != null) {
                                        title = oblijson.optString("title");
                                        msg = oblijson.optString("summary");
                                    }
                                    notifi.setType(NotificationModel.MsgType.INFORMATION);
                                } else if (type.equalsIgnoreCase("8")) {
                                    notifi.setType(NotificationModel.MsgType.WARNING);
                                } else if(type.equalsIgnoreCase("6_1")||type.equalsIgnoreCase("6_2")){
                                    notifi.setType(NotificationModel.MsgType.REWARDTASK);
                                }else if(type.equalsIgnoreCase("6_3")){
                                    notifi.setType(NotificationModel.MsgType.GETTASK);
                                }else if(type.equalsIgnoreCase("9")){
                                    notifi.setType(NotificationModel.MsgType.BEIJING);

                                    // Type "9" sets one of three unread flags chosen by "msg_type"
                                    // ("0", "1" or "2"); any other value, or a missing obligate
                                    // object, sets none.
                                    String msg_type = oblijson != null ? oblijson.optString("msg_type") : "";
                                    if("0".equals(msg_type)){
                                        SpUtils.putValueToSp(context,"BEIJING_UNREAD_0",1);
                                    }else if("1".equals(msg_type)){
                                        SpUtils.putValueToSp(context,"BEIJING_UNREAD_1",1);
                                    }else if("2".equals(msg_type)){
                                        SpUtils.putValueToSp(context,"BEIJING_UNREAD_2",1);
                                    }
                                }else if(type.equalsIgnoreCase("10")){
                                    notifi.setType(NotificationModel.MsgType.FEEDBACK);
                                    // The feedback counter is incremented rather than set, so two
                                    // feedback pushes leave it at 2 until something else resets
                                    // it.
                                    int feedbackCount = SpUtils.getIntToSp(context, "FEEDBACK", 0);
                                    SpUtils.putValueToSp(context, "FEEDBACK", feedbackCount + 1);
                                }

                                // The notification content is the title from the original push
                                // payload, not the fetched detail's title.
                                notifi.setMsgContent(sbutitle);
                                message.setMsg(msg);
                                message.setTitle(title);
                                message.setMsgSender(detailModel.msgSender);
                                if (oblijson != null) {
                                    message.setObligate((oblijson instanceof JSONObject )? NBSJSONObjectInstrumentation.toString((JSONObject) oblijson) : oblijson .toString());
                                    // Popup defaults to "0" and is only replaced by the obligate
                                    // object's "popup" value; optString gives "" when the key is
                                    // absent.
                                    String isPopup = "0";
                                    try {
                                        JSONObject oblijsonObject = NBSJSONObjectInstrumentation.init((oblijson instanceof JSONObject )? NBSJSONObjectInstrumentation.toString((JSONObject) oblijson) : oblijson .toString());
                                        isPopup = oblijsonObject.optString("popup");
                                    } catch (JSONException e) {
                                    }
                                    message.setPopup(isPopup);
                                }
                                message.setSenderId(detailModel.senderId);
                                message.setUrl(detailModel.url);
                                Boolean checkMessageExist = false;
                                List<MessageModel> allMessageList = new ArrayList<>();
                                // Types "6_1", "6_2", "6_3", "9" and "10" are never written to the
                                // message table; only the other types are stored, and only when no
                                // row with this push id exists yet, so a repeated arrival or click
                                // of the same push does not add a second row.
                                if (type.equalsIgnoreCase("6_1") || type.equalsIgnoreCase("6_2") || type.equalsIgnoreCase("6_3") || type.equalsIgnoreCase("9")|| type.equalsIgnoreCase("10")) {

                                    // notiftitle starts as an empty string here, so both branches
                                    // end with the configured local title.
                                    if (notiftitle != null) {
                                        if (notiftitle.isEmpty()) {
                                            notiftitle = AppConfig.localnotiftitle;
                                        }
                                    }
                                } else {
                                    notiftitle = AppConfig.localnotiftitle;

                                    allMessageList.add(message);
                                    // The flag is true when the lookup returns null, meaning no
                                    // stored message has this id yet.
                                    checkMessageExist = (dbadpter.checkMessageExist(detailModel.id) == null);
                                    if (checkMessageExist) {
                                        dbadpter.updateMessage(allMessageList);
                                    }
                                }
                                notifi.setEvent(message);
                                // A clicked notification opens the main screen carrying the
                                // notification; an arrived one only asks listeners to refresh
                                // counts, with type "9" using its own notice action.
                                if(isClicked){
                                    startToBroadcast(context, notifi, notiftitle, detailModel);
                                }else{
                                    if (notifi.getType() == NotificationModel.MsgType.BEIJING) {
                                        Intent intent = new Intent("update_notice_unread_count");
                                        context.sendBroadcast(intent);
                                        if (context instanceof Activity) {
                                            ((Activity) context).finish();
                                        }
                                    } else {
                                        Intent intent = new Intent("update_unread_count");
                                        context.sendBroadcast(intent);
                                        if (context instanceof Activity) {
                                            ((Activity) context).finish();
                                        }
                                    }
                                }

                            }
                        }
                    }
                });

            }
        }
    }

    private void startToBroadcast(final Context context, NotificationModel notifi, String notiftitle, PushDetailModel detailModel) {
        // MainActivity receives the notification under the "msg_data" extra; when notifi is null
        // the activity still starts without it.
        Intent i = new Intent(context, MainActivity.class);
        Log.e("ABCD", "notifi start");
        if (notifi != null) {
            Log.e("ABCD", "notifi != null");
            i.putExtra("msg_data", notifi);
        }

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

}
