/*
 * Shows the list of group chats. The layout is inflated once and reused each time the view is
 * recreated. The list is requested on every resume, and again when the Otto bus delivers a true
 * login event. Each request sends the current user's id, nickname, phone and avatar URL, or empty
 * strings when no user is held. The agent callback decodes "responseData" with Gson into
 * groupChatItems and posts a message to mListHandler, which builds the adapter on the first
 * non-empty result and refreshes it on later results. The view binding lives from onCreateView to
 * onDestroyView, and the bus registration lasts until onDestroy.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.GroupChatItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.adapter.GroupChatItemAdapter;
import com.zalneno.smw.utils.OttoUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import gov.syderia.BeiJingServU.R;

import java.util.List;

import org.json.JSONObject;

public class GroupChatListFragment extends BaseFragment implements  AdapterView.OnItemClickListener ,View.OnClickListener{

	/**
	 * Kept from the first onCreateView but never read afterwards.
	 */
	private LayoutInflater mInflater;
	private LinearLayout flContent;
	/**
	 * One agent instance serves every request this fragment makes.
	 */
	private final VoiceInformationAgent voiceInformationAgent = new VoiceInformationAgent();
	Unbinder unbinder;
	@BindView(R.id.group_listview)
	ListView groupListview;
	Gson gson=new Gson();
	List<GroupChatItem> groupChatItems;
	GroupChatItemAdapter adapter;

	/**
	 * Only GET_GROUP_CHAT_LIST_SUCCESS is acted on in mListHandler; the other codes are posted but
	 * fall to the empty default.
	 */
	private static final int GET_GROUP_CHAT_LIST_FAIL =1002;
	private static final int GET_GROUP_CHAT_LIST_SUCCESS =1001;
	private static final int NO_MORE_DATA =1003;
	private static final int NO_NETWORK_STATUS =1004;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// flContent is null only on first creation. On later calls the same view is detached from
		// its old parent, because a View can have only one parent and returning it while still
		// attached would make the framework's addView throw.
		if(flContent ==null){
			mInflater = inflater;
			flContent = (LinearLayout) inflater
					.inflate(R.layout.group_chat_list_layout, container, false);
			OttoUtil.getBusInstance().register(this);
		}else{
			ViewGroup parent = (ViewGroup) flContent.getParent();
			if (parent != null) {
				parent.removeView(flContent);
			}
		}
		// Registration runs once, with the first view creation, and unregistration in onDestroy.
		unbinder= ButterKnife.bind(this, flContent);
		// Because flContent is reused, the ListView may already hold data, and this puts back an
		// adapter built earlier so the old list shows until the new request answers.
		if (adapter != null) {
			groupListview.setAdapter(adapter);
		}
		return flContent;
	}

	@Override
	public void onResume() {
		// Re-requests the list on every resume, so returning to the screen always refreshes it.
		getChatList();
		super.onResume();
	}

	@Override
	protected void findView() {

	}

	/**
	 * 请求群聊列表；用户已登录时带上用户信息，未登录时传空值
	 */
	private void getChatList(){
		UserModel userModel = UserModelHolder.getInstance().getUserModel();
		// Empty strings let the request go out for a user who is not logged in.
		String userid = "";
		String nickname ="";
		String mobilenum ="";
		String icon ="";
		if (userModel != null) {
			userid = userModel.getmUserid();
			nickname = userModel.getmNickname();
			mobilenum = userModel.getmMobileNum();
			// For example, userid "42" gives the avatar base URL followed by "42.jpg".
			icon = ServerConfig.getAvatarUrl() + userModel.getmUserid()+".jpg";
		}

		voiceInformationAgent.getGroupChatList(new BaseAgent.AgentCallback(){
			@Override
			public void onObjectReceived(int status, JSONObject jsonObj) {

				// Three paths post FAIL: a non-200 status or null object, an rtnCode other than
				// "000000", or a Gson parse error.
				if (status == 200 && jsonObj != null) {

					if (jsonObj.optString("rtnCode").equals("000000")) {
						String data = jsonObj.optString("responseData");
						try {
							// Gson returns null for empty input, such as a missing "responseData"
							// that optString turns into "". That case posts NO_MORE_DATA instead.
							groupChatItems =gson.fromJson(data, new TypeToken<List<GroupChatItem>>() {
							}.getType());
							if(groupChatItems !=null){
								mListHandler.obtainMessage(GET_GROUP_CHAT_LIST_SUCCESS).sendToTarget();
							}else{
								mListHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
							}
						} catch (Exception e) {
							mListHandler.obtainMessage(GET_GROUP_CHAT_LIST_FAIL).sendToTarget();
							e.printStackTrace();
						}
					} else {
						mListHandler.obtainMessage(GET_GROUP_CHAT_LIST_FAIL).sendToTarget();
					}
				} else {
					mListHandler.obtainMessage(GET_GROUP_CHAT_LIST_FAIL).sendToTarget();
				}

			}
		},userid,nickname,mobilenum,icon);

	}
	public Handler mListHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// An empty list, like FAIL or NO_MORE_DATA, leaves the current list on screen
			// unchanged.
			switch (msg.what) {
				case GET_GROUP_CHAT_LIST_SUCCESS:
					if (groupChatItems != null
							&& groupChatItems.size() > 0) {
						if (adapter == null) {
							adapter = new GroupChatItemAdapter(getActivity(),
									groupChatItems);
							// The adapter can be created while the view is unbound (groupListview
							// null); it is then attached when the view is next created.
							if (groupListview != null)
								groupListview.setAdapter(adapter);
						} else{

							// Each response yields a new list object, so the adapter must be
							// handed it before notifying; notifying alone would redraw the old
							// data.
							adapter.setDataSource(groupChatItems);
							adapter.notifyDataSetChanged();
						}
					}

					break;
				default:

			}
		}
	};
	@Override
	protected void setListener() {

	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Subscribe
	public void onLogin(Boolean result){
		// Only a successful login re-requests, so the list is fetched again with the new user's
		// details.
		if(result) {
			getChatList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the single register call made when flContent was first inflated.
		OttoUtil.getBusInstance().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears groupListview; the null check in mListHandler covers replies that arrive after
		// this.
		unbinder.unbind();
	}

}
