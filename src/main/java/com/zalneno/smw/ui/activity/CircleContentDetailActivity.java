/*
 * Shows a topic passed in through the intent, loads who liked it, and lets the signed-in user
 * reply. onCreate reads event_id, the content text and the status code, then starts loadZanList.
 * loadZanList queries likes through QuestionProxy and swaps the result into the grid on the UI
 * thread. sendReply checks the text and the active account, then posts the answer with the stored
 * access ticket; on success it clears the input and sets RESULT_OK.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.model.ZanListResponse;
import com.zalneno.smw.proxy.newProxy.QuestionProxy;
import com.zalneno.smw.ui.adapter.ZanGridViewAdapter;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情：话题内容（extra tiezimingcheng）与处理状态（status），点赞的人，回复话题。
 * 回复成功后结果为 RESULT_OK，列表页据此刷新。extra event_id 为话题id，source 为来源（0 圈子）。
 */
public class CircleContentDetailActivity extends BaseActivity {

	private String eventId;
	private EditText et_reply;
	private ZanGridViewAdapter zanAdapter;
	private final List<ZanListResponse> zanList = new ArrayList<ZanListResponse>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResUtil res = ResUtil.getResofR(this);
		setContentView(res.getLayout("circle_content_detail_activity"));
		Intent intent = getIntent();
		eventId = intent.getStringExtra("event_id");
		((TextView) findViewById(res.getId("top_title_tx"))).setText("话题详情");
		findViewById(res.getId("btn_back")).setOnClickListener(v -> finish());
		((TextView) findViewById(res.getId("tv_thread_content"))).setText(intent.getStringExtra("tiezimingcheng"));
		((TextView) findViewById(res.getId("tv_thread_status"))).setText(statusText(intent.getIntExtra("status", 0)));
		GridView zanGrid = (GridView) findViewById(res.getId("zan_gridview"));
		zanAdapter = new ZanGridViewAdapter(this, zanList);
		zanGrid.setAdapter(zanAdapter);
		et_reply = (EditText) findViewById(res.getId("et_reply"));
		findViewById(res.getId("btn_send_reply")).setOnClickListener(v -> sendReply());
		loadZanList();
	}

	/** 话题状态（QuestionThreadModel.status）：0 待回复，1 已回复，2 已采纳 */
	static String statusText(int status) {
		// Any code other than 1 or 2, for example -1 or 3, gets the same text as 0.
		switch (status) {
			case 1:
				return "已回复";
			case 2:
				return "已采纳";
			default:
				return "待回复";
		}
	}

	private void loadZanList() {
		// Without a topic id no query is made, and the grid stays empty.
		if (TextUtils.isEmpty(eventId)) {
			return;
		}
		QuestionProxy.getInstance(this).queryZanList(eventId, "1", "50", new QuestionProxy.GetZanListCallback() {
			@Override
			public void onSuccess(String response) {
				List<ZanListResponse> list = null;
				// A body that Gson cannot parse is treated like an empty result, so the grid is
				// cleared rather than the app crashing.
				try {
					list = new Gson().fromJson(response, new TypeToken<List<ZanListResponse>>() {
					}.getType());
				} catch (RuntimeException e) {
					list = null;
				}
				final List<ZanListResponse> result = list;
				runOnUiThread(() -> {
					// The list is cleared and refilled on the UI thread, because the adapter was
					// built over this same list.
					zanList.clear();
					if (result != null) {
						zanList.addAll(result);
					}
					zanAdapter.setZanList(zanList);
					zanAdapter.notifyDataSetChanged();
				});
			}

			// Both failure callbacks leave the grid as it was.
			@Override
			public void onFailed(String result) {
			}

			@Override
			public void onFailed(int statue) {
			}
		});
	}

	private void sendReply() {
		String content = et_reply.getText().toString().trim();
		// Because the text is trimmed, input made only of spaces counts as empty.
		if (content.isEmpty()) {
			Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
			return;
		}
		UserModel user = AccountsDbAdapter.getInstance(this).getActiveAccount();
		if (user == null) {
			// With no signed-in account the login screen opens and the reply is dropped; the user
			// has to send it again after signing in.
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		String token = SpUtils.getStringToSp(this, "current_access_ticket");
		QuestionProxy.getInstance(this).AnswerQuestion(eventId, content, token, new QuestionProxy.SendAnswerCallback() {
			@Override
			public void onSuccess(String answerid) {
				runOnUiThread(() -> {
					et_reply.setText("");
					Toast.makeText(CircleContentDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
					// Only the result is set; the page stays open, and the caller sees RESULT_OK
					// when the user leaves.
					setResult(RESULT_OK);
				});
			}

			@Override
			public void onFailed(String result) {
				// The server's message is shown when there is one; otherwise a generic failure
				// text is shown.
				runOnUiThread(() -> Toast.makeText(CircleContentDetailActivity.this,
						TextUtils.isEmpty(result) ? "回复失败" : result, Toast.LENGTH_SHORT).show());
			}

			@Override
			public void onFailed(int result) {
				runOnUiThread(() -> Toast.makeText(CircleContentDetailActivity.this, "回复失败", Toast.LENGTH_SHORT).show());
			}
		});
	}
}
