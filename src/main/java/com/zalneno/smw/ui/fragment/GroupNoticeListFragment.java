/*
 * Shows the video notices for one chat room, whose id is read from the "chatroomid" fragment
 * argument. The layout is inflated once and reused on later view creations. Each onCreateView that
 * has arguments sends a request through QuestionProxy. The callback parses the raw reply into
 * JSON, decodes "responseData" into VideoNoticeItem objects, and posts a message to mListHandler,
 * which creates the adapter from the first non-empty result. Unlike the chat list, nothing is
 * registered on an event bus and no request is made on resume.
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

import com.zalneno.smw.model.VideoNoticeItem;
import com.zalneno.smw.proxy.newProxy.QuestionProxy;
import com.zalneno.smw.serveragent.newAgen.BaseAgent;
import com.zalneno.smw.ui.adapter.VideoNoticeItemAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gov.syderia.BeiJingServU.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNoticeListFragment extends BaseFragment implements  AdapterView.OnItemClickListener ,View.OnClickListener{

	private LayoutInflater mInflater;
	private LinearLayout flContent;
	Unbinder unbinder;
	@BindView(R.id.group_listview)
	ListView groupListview;
	Gson gson=new Gson();
	List<VideoNoticeItem> groupChatItems;
	VideoNoticeItemAdapter adapter;

	private static final int GET_GROUP_CHAT_LIST_FAIL =1002;
	private static final int GET_GROUP_CHAT_LIST_SUCCESS =1001;
	private static final int NO_MORE_DATA =1003;
	private static final int NO_NETWORK_STATUS =1004;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The reused view is detached from any former parent first, because a View may belong to
		// only one parent.
		if(flContent ==null){
			mInflater = inflater;
			flContent = (LinearLayout) inflater
					.inflate(R.layout.group_chat_list_layout, container, false);
		}else{
			ViewGroup parent = (ViewGroup) flContent.getParent();
			if (parent != null) {
				parent.removeView(flContent);
			}
		}
		unbinder= ButterKnife.bind(this, flContent);
		// The fetch runs on every view creation. Without arguments nothing is loaded, and a
		// missing "chatroomid" key passes a null id to the proxy.
		if(getArguments()!=null){
			String id =getArguments().getString("chatroomid");
			getFirstVideoNotice(id);
		}

		return flContent;
	}

	@Override
	protected void findView() {

	}

	/**
	 * 根据聊天室ID获取视频公告列表
	 */
	private void getFirstVideoNotice(final String id){
		QuestionProxy.getInstance(getActivity()).getFirstVideoNotice(new BaseAgent.AgentCallback(){
			@Override
			public void onObjectReceived(int status, String rowJsonStr) {
				try {
					// Malformed text throws JSONException, which the outer catch only prints, so
					// no handler message is posted and the list stays unchanged.
					JSONObject jsonObj = new JSONObject(rowJsonStr);

					if (status == 200 && jsonObj != null) {

						if (jsonObj.optString("rtnCode").equals("000000")) {
							String data = jsonObj.optString("responseData");
							try {
								// The field is written here and read later in mListHandler, so it
								// holds whichever response decoded most recently.
								groupChatItems =gson.fromJson(data, new TypeToken<List<VideoNoticeItem>>() {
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
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},id);

	}
	public Handler mListHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only SUCCESS with at least one item changes the screen; FAIL and NO_MORE_DATA reach
			// the empty default.
			switch (msg.what) {
				case GET_GROUP_CHAT_LIST_SUCCESS:
					if (groupChatItems != null
							&& groupChatItems.size() > 0) {
						// The adapter is created only once, from the list present at that time.
						if (adapter == null) {
							adapter = new VideoNoticeItemAdapter(getActivity(),
									groupChatItems);
							// groupListview is null when the reply lands after onDestroyView has
							// cleared the binding.
							if (groupListview != null)
								groupListview.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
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


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases groupListview but keeps flContent, so a later onCreateView reuses the same
		// inflated view.
		unbinder.unbind();
	}
}
