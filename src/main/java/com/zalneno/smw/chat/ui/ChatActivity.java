/*
 * Shows one chat conversation selected by the Intent extras, with a title, an optional group
 * cover, a message list and an input bar. The input bar is enabled only while the chat client is
 * connected; the state is checked in onCreate and again on every onResume. The list is backed by
 * an in-memory string list through an ArrayAdapter, and an empty view stands in whenever the list
 * has no items.
 */
package com.zalneno.smw.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;

/**
 * 聊天页面：显示一个会话（群聊、聊天室或单聊）的消息和输入栏。
 * <p>
 * Intent 参数（GroupChatItemAdapter、ServiceOnClickLinstener、VideoListItemAdapter 传入）：
 * chatType（1 单聊，2 群聊，3 聊天室）、userId（会话 id：对方用户名或群组/聊天室 id）、
 * groupname（群名，标题用，没有时显示会话 id）、groupcover（群封面图片地址，仅群聊）。
 * 会话的消息来自环信客户端；客户端没有连上（没有登录聊天服务）时会话为空，提示未登录，输入栏不可用。
 * </p>
 */
public class ChatActivity extends Activity implements View.OnClickListener {

	/**
	 * Compared with the chatType extra; only the group value changes the layout here, by showing
	 * the cover.
	 */
	private static final int CHATTYPE_SINGLE = 1;
	private static final int CHATTYPE_GROUP = 2;
	private static final int CHATTYPE_CHATROOM = 3;

	private int chatType;
	private String toChatUsername;
	private String groupName;
	private String groupCover;

	private TextView tvTitle;
	private Button btnBack;
	private ImageView ivCover;
	private ListView lvMessages;
	private TextView tvEmpty;
	private EditText etInput;
	private Button btnSend;

	/** 会话中的消息文字，按时间先后 */
	private final ArrayList<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout and view ids are looked up by name through ResUtil and not through R
		// constants.
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("chat_activity"));

		// A missing chatType counts as a single chat.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		toChatUsername = getIntent().getStringExtra("userId");
		groupName = getIntent().getStringExtra("groupname");
		groupCover = getIntent().getStringExtra("groupcover");

		tvTitle = (TextView) findViewById(res.getId("chat_title"));
		btnBack = (Button) findViewById(res.getId("chat_back"));
		ivCover = (ImageView) findViewById(res.getId("chat_group_cover"));
		lvMessages = (ListView) findViewById(res.getId("chat_message_list"));
		tvEmpty = (TextView) findViewById(res.getId("chat_empty"));
		etInput = (EditText) findViewById(res.getId("chat_input"));
		btnSend = (Button) findViewById(res.getId("chat_send"));

		// Falls back from the group name to the conversation id, then to "", so the title is never
		// null.
		tvTitle.setText(!TextUtils.isEmpty(groupName) ? groupName
				: (toChatUsername != null ? toChatUsername : ""));

		// 群封面只在群聊时传入
		if (chatType == CHATTYPE_GROUP && !TextUtils.isEmpty(groupCover)) {
			// Shown only for a group chat that has a cover URL; ImageLoader loads the image
			// asynchronously into the view.
			ivCover.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(groupCover, ivCover);
		} else {
			ivCover.setVisibility(View.GONE);
		}

		// The adapter holds the messages list itself, so later changes to the list appear after
		// notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
		lvMessages.setAdapter(adapter);
		// The list shows tvEmpty while messages is empty, and refreshState sets its text to match
		// the connection state.
		lvMessages.setEmptyView(tvEmpty);

		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		// Called here and in onResume, so logging in or out of chat while the page was hidden
		// shows up when it returns.
		refreshState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshState();
	}

	/**
	 * 按聊天客户端的连接状态显示会话：没有连上时提示未登录，不能输入。
	 */
	private void refreshState() {
		// The connection state is read anew on each call and not cached.
		boolean connected = EMClient.getInstance().isConnected();
		if (!connected) {
			tvEmpty.setText("未登录聊天服务，暂时无法聊天");
		} else {
			tvEmpty.setText("暂无消息");
		}
		etInput.setEnabled(connected);
		btnSend.setEnabled(connected);
		// Redraws the list from the current contents of messages.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Compares the views themselves, since both buttons share this one listener.
		if (v == btnBack) {
			finish();
		} else if (v == btnSend) {
			// 发送要经聊天客户端；未登录时只提示
			if (!EMClient.getInstance().isConnected()) {
				// Only the disconnected case gives feedback here, as a toast.
				DialogUtil.toast(this, "未登录聊天服务");
			}
		}
	}
}
