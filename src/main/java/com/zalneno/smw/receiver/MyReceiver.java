/*
 * Handles push broadcasts by reading a pass-through payload as text and parsing it for a push id.
 * The full message is then fetched by that id through UserProxy. The fetched detail becomes a
 * MessageModel and a NotificationModel whose type, title and text depend on msgType and on the
 * JSON held in the detail's obligate field. Most types are saved to the accounts database, while a
 * few instead set shared-preference counters. Finally startToBroadcast may raise a system
 * notification and sends an unread-count broadcast so listeners can refresh.
 */
package com.zalneno.smw.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.NotificationUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>推送事件接收器</h1>
 */

@NBSInstrumented
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	/**
	 * A single Gson instance serves both the parse of the pushed summary and the later
	 * asynchronous parse of the fetched detail.
	 */
	private Gson gson = new Gson();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Only action 10001 leads to any further processing; every other action returns without
		// effect.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			bundle.getString("taskid");
			bundle.getString("messageid");
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// The payload bytes are decoded with the platform default charset before being
				// parsed as JSON.
				String data = new String(payload);
				processCustomMessage(context, data);

			}
			break;

		case 10002:
			// 获取ClientID(CID)
			bundle.getString("clientid");
			break;
		default:
			break;
		}
	}

	private void processCustomMessage(Context context, String result) {
		// Only the id, title and msgType of this summary are used. The title later becomes the
		// notification text, while the message itself is fetched by id.
		final JPushMessageModel response = gson.fromJson(result,
				JPushMessageModel.class);
		if (result != null) { // 透传消息的处理
			String msgType = response.msgType;
			AccountsDbAdapter dbadpter = AccountsDbAdapter.getInstance(context);
			final String pushid = response.id;
			String sbutitle = response.title;
			// An empty push id means nothing is fetched and the push is dropped.
			if(!pushid.isEmpty()){
			UserProxy.getInstance(context).getPushMessage(pushid, new UserProxy.VertifyLoginCallback() {
				
				@Override
				public void onSuccess(String result) {
					PushDetailModel detailModel = gson.fromJson(result,
		                    PushDetailModel.class);
				      Log.d("ABCD", "detailModel="+detailModel);
					  JSONObject bodyjson = null;
					  try {
						  // The same body is parsed twice, once into PushDetailModel and once as
						  // raw JSON, so that the nested obligate string can be parsed separately.
						  bodyjson = new JSONObject(result);
					  } catch (JSONException e) {
						  e.printStackTrace();
					  }
					  String oblitr = bodyjson.optString("obligate");
					  JSONObject oblijson = null;
					  try {
						  // If obligate is absent or is not a JSON object, oblijson stays null,
						  // and every type keeps the title and msg taken from the detail model.
						  oblijson = new JSONObject(oblitr);
					  } catch (JSONException e) {
						  Log.e("ABCD", "  "+e.toString());
						  e.printStackTrace();
					  }
						if (detailModel != null) {
							AccountsDbAdapter dbadpter = AccountsDbAdapter
									.getInstance(context);
							if (dbadpter != null) {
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
								UserModel usermodel = dbadpter.getActiveAccount();
								// With no active account, types 2, 3, 4 and 7 are dropped
								// entirely; other types are still stored and shown, just without a
								// user id.
								if(usermodel!=null){
									message.setUserId(usermodel.getmUserid());
								}else{
									if (type.equalsIgnoreCase("2")||type.equalsIgnoreCase("3")
											||type.equalsIgnoreCase("4")
											||type.equalsIgnoreCase("7")){
										return;
									}

								}
								// Types 3 and 4 take title and text from obligate's event and
								// comment, and type 5 takes them from its title and summary. Type
								// 2 instead uses the sender's name as the title and records the
								// sender as the peer.
								if (type.equalsIgnoreCase("3")) {
									if (oblijson !=null){
										title = oblijson.optString("event");
										msg = oblijson.optString("comment");	
									}
									notifi.setType(NotificationModel.MsgType.QUESTION);
								} else if (type.equalsIgnoreCase("4")) {
									if (oblijson !=null){
										title = oblijson.optString("event");
										msg = oblijson.optString("comment");	
									}
									notifi.setType(NotificationModel.MsgType.NEWS);
								}else if (type.equalsIgnoreCase("1")) {
									notifi.setType(NotificationModel.MsgType.SYSTEM);
								} else if (type.equalsIgnoreCase("2")) {
									notifi.setType(NotificationModel.MsgType.SERVICE);
									message.setPeer(detailModel.senderId);
									title = detailModel.msgSender;
							
								} else if (type.equalsIgnoreCase("5")) {
									if (oblijson !=null){
										title = oblijson.optString("title");
										msg = oblijson.optString("summary");	
									}
									notifi.setType(NotificationModel.MsgType.INFORMATION);
								} else if (type.equalsIgnoreCase("8")) {
									notifi.setType(NotificationModel.MsgType.WARNING);
								}else if (type.equalsIgnoreCase("6_1")||type.equalsIgnoreCase("6_2")) {
									notifi.setType(NotificationModel.MsgType.REWARDTASK);
								} else if (type.equalsIgnoreCase("6_3")) {
									notifi.setType(NotificationModel.MsgType.GETTASK);
								}else if (type.equalsIgnoreCase("9")) {
									notifi.setType(NotificationModel.MsgType.BEIJING);
									// Type 9 sets one of three unread flags chosen by obligate's
									// msg_type. For example, msg_type "1" sets BEIJING_UNREAD_1 to
									// 1, and any other value sets none of them.
									String msg_type = oblijson != null ? oblijson.optString("msg_type") : "";
									 if("0".equals(msg_type)){
										 SpUtils.putValueToSp(context, "BEIJING_UNREAD_0", 1);
									  }else if("1".equals(msg_type)){
										  SpUtils.putValueToSp(context, "BEIJING_UNREAD_1", 1);
									  }else if("2".equals(msg_type)){
										  SpUtils.putValueToSp(context, "BEIJING_UNREAD_2", 1);
									  }
								}else if (type.equalsIgnoreCase("10")) {
									notifi.setType(NotificationModel.MsgType.FEEDBACK);
									
									// Type 10 keeps a running count. A stored FEEDBACK of 2
									// becomes 3, and a missing value starts from 0, so it becomes
									// 1.
									int feedbackCount = SpUtils.getIntToSp(context,
											"FEEDBACK", 0);
									SpUtils.putValueToSp(context,
											"FEEDBACK",
											feedbackCount+1);
									
								}
								
								notifi.setMsgContent(sbutitle);
								
								message.setMsg(msg);
								message.setTitle(title);
								message.setMsgSender(detailModel.msgSender);
								
								if(oblijson!=null){
									// obligate is stored as its JSON text and then parsed again to
									// read popup. popup falls back to "0" only if that parse
									// fails; a missing key yields an empty string from optString.
									message.setObligate((oblijson instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString((JSONObject) oblijson) : oblijson.toString());
									String isPopup = "0";
									JSONObject oblijsonObject;
									try {
										oblijsonObject = NBSJSONObjectInstrumentation.init(((oblijson instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString((JSONObject) oblijson) : oblijson.toString()));
										isPopup = oblijsonObject
									.optString("popup");
									} catch (JSONException e) {
									}									
									message.setPopup(isPopup);
								}

								message.setSenderId(detailModel.senderId);

								message.setUrl(detailModel.url);
								
							
								// Types 6_1, 6_2, 6_3, 9 and 10 are not written to the database;
								// every other type is saved as a one-element list. Because
								// notiftitle starts as an empty string, both branches end with the
								// configured local title.
								if (type.equalsIgnoreCase("6_1")||
										type.equalsIgnoreCase("6_2")||
										type.equalsIgnoreCase("6_3")||
										type.equalsIgnoreCase("9")||
										type.equalsIgnoreCase("10")) {
									if(notiftitle!=null&&notiftitle.isEmpty()){
										notiftitle = AppConfig.localnotiftitle;
									}
				
								} else {
									
									notiftitle = AppConfig.localnotiftitle;
									List<MessageModel> allMessageList = new ArrayList<MessageModel>();
									allMessageList.add(message);
									dbadpter.updateMessage(allMessageList);

								}

									notifi.setEvent(message);
									startToBroadcast(context, notifi,
											notiftitle,detailModel);
							}
						}
					
				}

				@Override
				public void onFailed(String errorCode) {
					
				}
			});
			}

		}

	}

	/**
	 * 判断自己的是否已经运行。
	 * 
	 * @param context
	 * @return true 表示正在运行，false 表示没有运行
	 */
	private boolean isRun(Context context) {
		// Returns true only when the name from CommonUtil.getPackageName equals this app's own
		// package name; an empty or null name counts as not running.
		boolean isRun = false;

		String currentName = CommonUtil.getPackageName(context);
		if (!TextUtils.isEmpty(currentName)
				&& currentName.equals(context.getPackageName())) {
			isRun = true;
		}
		return isRun;
	}

	/**
	 * app运行中，接收到消息时，不做系统通知，直接发送广播
	 */
	private void startToBroadcast(Context context, NotificationModel notifi,
			String localnotiftitle,PushDetailModel detailModel) {
		// is_accept_message defaults to true, so reminders stay on until the setting is turned
		// off. A system notification also needs isRun to be false and isTaskbar to equal "1",
		// compared case-insensitively.
		boolean isSwich = SpUtils.getBooleanToSp(context,
				"is_accept_message", true);
		if (isSwich){ // 接收消息提醒
			//判断是否为后台模式
			if (!isRun(context)) { // app未运行
				
				if(detailModel.isTaskbar.equalsIgnoreCase("1")){
					String description = NotificationUtil.getInstance().getDescriptor(context.getApplicationContext(), detailModel.id, notifi);   
					NotificationUtil.getInstance().showSystemNotification(
							context.getApplicationContext(), localnotiftitle,
							description, notifi);
				}
			}
		}
		// The unread-count broadcast is sent whatever the reminder setting. BEIJING messages go
		// out as update_notice_unread_count and all others as update_unread_count. A context that
		// is an Activity is finished afterwards.
		if (notifi.getType()==NotificationModel.MsgType.BEIJING) {
			Intent intent = new Intent("update_notice_unread_count");
			context.sendBroadcast(intent);
			if (context instanceof Activity) {
				((Activity)context).finish();
			}
		}else{
			Intent intent = new Intent("update_unread_count");
			context.sendBroadcast(intent);
			if (context instanceof Activity) {
				((Activity)context).finish();
			}
		}
	}

}
