/*
 * Shows a question under a list header and fills the list from two separate requests sent together
 * through QuestionProxy: organisation answers and user answers each arrive as their own message on
 * mHandler. Each message refills its own list, and rebuildRows merges both into rows, the single
 * list drawn by the adapter. Sending a reply checks length, login and network, obtains an access
 * ticket, posts the answer and, on success, reloads only the user answers. All network callbacks
 * report through mHandler, so list and view changes run on the handler's thread.
 */
package com.zalneno.smw.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.VoiceAnswerModel;
import com.zalneno.smw.model.VoiceQuestoinResModel;
import com.zalneno.smw.model.VoiceUserAnswerResModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.newProxy.QuestionProxy;
import com.zalneno.smw.ui.adapter.VoiceAnswerAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 问政问题详情：问题内容、机构回复和网友回复，底部可以发表回复（需登录）。
 * 调用方带 event_id（问题ID），可带 status（问题状态）和 source。
 */
@NBSInstrumented
public class VoiceDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes for mHandler: both answer loads, and the success and failure of sending a
	 * reply.
	 */
	private static final int MSG_ORG_ANSWER = 1;
	private static final int MSG_USER_ANSWER = 2;
	private static final int MSG_SEND_SUCCESS = 3;
	private static final int MSG_SEND_FAIL = 4;

	/** 回复内容的最大字数 */
	private static final int MAX_ANSWER_LENGTH = 1000;

	private String eventId;
	/**
	 * -1 when the caller passes no status, which showStatus shows as blank text.
	 */
	private int status;

	private Button btnBack;
	private TextView tvTitle;
	private TextView tvQuestionTitle;
	private TextView tvQuestionContent;
	private TextView tvQuestionUser;
	private TextView tvQuestionTime;
	private TextView tvQuestionStatus;
	private EditText etAnswer;
	private Button btnSend;

	/**
	 * The two sources are kept apart so either can be refreshed alone and merged again.
	 */
	private final List<VoiceAnswerModel> orgAnswers = new ArrayList<VoiceAnswerModel>();
	private final List<VoiceAnswerModel> userAnswers = new ArrayList<VoiceAnswerModel>();
	/**
	 * The adapter is given this instance; rebuildRows refills it in place rather than assigning a
	 * new list.
	 */
	private final List<VoiceAnswerModel> rows = new ArrayList<VoiceAnswerModel>();
	private VoiceAnswerAdapter adapter;
	private Dialog mdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("voice_detail_activity"));
		eventId = getIntent().getStringExtra("event_id");
		status = getIntent().getIntExtra("status", -1);

		ResUtil res = ResUtil.getResofR(this);
		btnBack = (Button) findViewById(res.getId("btn_back"));
		tvTitle = (TextView) findViewById(res.getId("top_title_tx"));
		tvTitle.setText("问题详情");
		etAnswer = (EditText) findViewById(res.getId("et_answer"));
		btnSend = (Button) findViewById(res.getId("btn_send_answer"));
		ListView listView = (ListView) findViewById(res.getId("voice_answer_list"));

		// Inflated against the list view without attaching, so the header gets the list's layout
		// parameters.
		View header = LayoutInflater.from(this).inflate(res.getLayout("voice_detail_header"), listView, false);
		tvQuestionTitle = (TextView) header.findViewById(res.getId("tvQuestionTitle"));
		tvQuestionContent = (TextView) header.findViewById(res.getId("tvQuestionContent"));
		tvQuestionUser = (TextView) header.findViewById(res.getId("tvQuestionUser"));
		tvQuestionTime = (TextView) header.findViewById(res.getId("tvQuestionTime"));
		tvQuestionStatus = (TextView) header.findViewById(res.getId("tvQuestionStatus"));
		// Added as a header that cannot be selected, placed before the answer rows.
		listView.addHeaderView(header, null, false);
		// Shows the caller's status until the loaded question replaces it in showQuestion.
		showStatus(status);

		adapter = new VoiceAnswerAdapter(this, rows, null);
		listView.setAdapter(adapter);

		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);

		// Views are set up first so the toast and finish happen on a complete screen; returning
		// skips both loads.
		if (TextUtils.isEmpty(eventId)) {
			DialogUtil.toast(this, "问题不存在");
			finish();
			return;
		}
		loadAnswers();
	}

	private void showStatus(int questionStatus) {
		switch (questionStatus) {
		case -1:
			tvQuestionStatus.setText("");
			break;
		case 0:
			tvQuestionStatus.setText("待受理");
			break;
		case 8:
			tvQuestionStatus.setText("已解决");
			break;
		default:
			tvQuestionStatus.setText("处理中");
			break;
		}
	}

	private void loadAnswers() {
		QuestionProxy proxy = QuestionProxy.getInstance(this);
		// Both failure overloads post a null result, so the handler treats every failure the same
		// way.
		proxy.getVoiceOrgAnswer(eventId, new QuestionProxy.GetVoiceOrgAnswerCallback() {
			@Override
			public void onSuccess(VoiceQuestoinResModel response) {
				mHandler.obtainMessage(MSG_ORG_ANSWER, response).sendToTarget();
			}

			@Override
			public void onFailed(String result) {
				mHandler.obtainMessage(MSG_ORG_ANSWER, null).sendToTarget();
			}

			@Override
			public void onFailed(int result) {
				mHandler.obtainMessage(MSG_ORG_ANSWER, null).sendToTarget();
			}
		});
		// User answers are requested at once, without waiting for the organisation answers to
		// arrive.
		loadUserAnswers();
	}

	private void loadUserAnswers() {
		// Fixed arguments "0" and "100"; no further page is ever requested.
		QuestionProxy.getInstance(this).getVoiceUserAnswer(eventId, "0", "100",
				new QuestionProxy.GetVoiceUserAnswerCallback() {
					@Override
					public void onSuccess(VoiceUserAnswerResModel response) {
						mHandler.obtainMessage(MSG_USER_ANSWER, response).sendToTarget();
					}

					@Override
					public void onFailed(String result) {
						mHandler.obtainMessage(MSG_USER_ANSWER, null).sendToTarget();
					}

					@Override
					public void onFailed(int statue) {
						mHandler.obtainMessage(MSG_USER_ANSWER, null).sendToTarget();
					}
				});
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the activity began finishing are dropped.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case MSG_ORG_ANSWER:
				VoiceQuestoinResModel org = (VoiceQuestoinResModel) msg.obj;
				// The organisation list is cleared even when the load failed, while the user list
				// below is cleared only on success, so a failed user reload keeps the answers
				// already shown.
				orgAnswers.clear();
				if (org != null) {
					showQuestion(org.question);
					copyAnswers(org.resultList, orgAnswers, 2);
				}
				// Runs for either message, so the first result to arrive is drawn alone, and the
				// second redraws the merged rows.
				rebuildRows();
				break;
			case MSG_USER_ANSWER:
				VoiceUserAnswerResModel user = (VoiceUserAnswerResModel) msg.obj;
				if (user != null) {
					userAnswers.clear();
					copyAnswers(user.resultList, userAnswers, 1);
				}
				rebuildRows();
				break;
			case MSG_SEND_SUCCESS:
				// Closes the progress dialog opened by sendAnswer.
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(VoiceDetailActivity.this, "回复成功");
				etAnswer.setText("");
				UIUtil.hideSoftInput(VoiceDetailActivity.this, etAnswer);
				// Only user answers are reloaded to show the new reply; organisation answers stay
				// as they are.
				loadUserAnswers();
				break;
			case MSG_SEND_FAIL:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				DialogUtil.toast(VoiceDetailActivity.this, "回复失败，请稍后重试");
				break;
			default:
				break;
			}
		}
	};

	private void showQuestion(VoiceQuestoinResModel.Question question) {
		if (question == null) {
			return;
		}
		// Null fields are shown as empty text.
		tvQuestionTitle.setText(question.title == null ? "" : question.title);
		tvQuestionContent.setText(question.content == null ? "" : question.content);
		tvQuestionUser.setText(question.user_name == null ? "" : question.user_name);
		tvQuestionTime.setText(question.create_time == null ? "" : DateUtil.formatDateInList(question.create_time));
		// The server's status replaces the one the caller passed.
		showStatus(question.status);
	}

	/**
	 * 服务器的回复按列表的显示类型整理：回复别人的回复为 3，其余为 defaultType（1 网友，2 机构）
	 */
	private static void copyAnswers(List<VoiceAnswerModel> from, List<VoiceAnswerModel> to, int defaultType) {
		// A null list from the server adds nothing.
		if (from == null) {
			return;
		}
		for (VoiceAnswerModel answer : from) {
			if (answer == null) {
				continue;
			}
			// Null names and ids are replaced with empty strings on the answer objects themselves.
			if (answer.user_name == null) {
				answer.user_name = "";
			}
			if (answer.user_id == null) {
				answer.user_id = "";
			}
			// An answer with either a target name or a target id counts as a reply:
			// comment_user_id "u1" with a null comment_username gets name "" and type 3.
			if (!TextUtils.isEmpty(answer.comment_username) || !TextUtils.isEmpty(answer.comment_user_id)) {
				if (answer.comment_username == null) {
					answer.comment_username = "";
				}
				answer.answerType = 3;
			} else {
				answer.answerType = defaultType;
			}
			to.add(answer);
		}
	}

	/**
	 * 列表：机构回复、分隔行、网友回复，最后一行“没有更多了”
	 */
	private void rebuildRows() {
		// With 2 organisation and 3 user answers, rows holds org, org, separator (type 0), three
		// user rows, end row (type 5): 7 rows. With no organisation answers no separator is added,
		// so 3 user answers give 4 rows.
		rows.clear();
		rows.addAll(orgAnswers);
		if (!orgAnswers.isEmpty() && !userAnswers.isEmpty()) {
			VoiceAnswerModel space = new VoiceAnswerModel();
			space.answerType = 0;
			rows.add(space);
		}
		rows.addAll(userAnswers);
		VoiceAnswerModel end = new VoiceAnswerModel();
		end.answerType = 5;
		rows.add(end);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The click is wrapped by NBSEventTraceEngine enter and exit calls, which surround every
		// branch.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v == btnBack) {
			finish();
		} else if (v == btnSend) {
			sendAnswer();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void sendAnswer() {
		// Emoji are stripped before trimming and before the length check, so the count applies to
		// the text that is sent.
		final String content = CommonUtil.filterEmoji(etAnswer.getText().toString()).trim();
		if (content.isEmpty()) {
			DialogUtil.toast(this, "请输入回复内容");
			return;
		}
		// length counts UTF-16 chars, so anything over 1000 of them is refused.
		if (content.length() > MAX_ANSWER_LENGTH) {
			DialogUtil.toast(this, "您最多可输入1000字");
			return;
		}
		// Without an active account the login page matching the build opens and nothing is sent;
		// the user must tap send again after logging in.
		if (AccountsDbAdapter.getInstance(this).getActiveAccount() == null) {
			Intent intent;
			if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
				intent = new Intent(this, SchoolLoginActivity.class);
			} else {
				intent = new Intent(this, LoginActivity.class);
			}
			intent.putExtra("TO_LOGIN", true);
			startActivity(intent);
			return;
		}
		if (!CommonUtil.isNetworkAvailable(this)) {
			DialogUtil.toast(this, "网络不可用");
			return;
		}
		// Closed only by MSG_SEND_SUCCESS or MSG_SEND_FAIL.
		mdialog = DialogUtil.showProgress(this, "提交中");
		AccessTicketProxy.getAccessTicket(this, new AccessTicketProxy.OnAccessTicketAvaible() {
			@Override
			public void onTakenTicket(String accessTicket) {
				QuestionProxy.getInstance(VoiceDetailActivity.this).AnswerQuestion(eventId, content, accessTicket,
						new QuestionProxy.SendAnswerCallback() {
							@Override
							public void onSuccess(String answerid) {
								mHandler.obtainMessage(MSG_SEND_SUCCESS).sendToTarget();
							}

							@Override
							public void onFailed(String result) {
								mHandler.obtainMessage(MSG_SEND_FAIL).sendToTarget();
							}

							@Override
							public void onFailed(int result) {
								mHandler.obtainMessage(MSG_SEND_FAIL).sendToTarget();
							}
						});
			}

			@Override
			public void onFailed(int status) {
				// A failure to get a ticket and a cancelled login both report as a failed send.
				mHandler.obtainMessage(MSG_SEND_FAIL).sendToTarget();
			}

			@Override
			public void onLoginCancel() {
				mHandler.obtainMessage(MSG_SEND_FAIL).sendToTarget();
			}
		});
	}
}
