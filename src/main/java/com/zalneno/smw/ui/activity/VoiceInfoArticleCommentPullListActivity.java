/*
 * Pages through an article's comments: pulling down reloads page 1 and pulling up asks for the
 * next page while hasMore holds. Each VoiceInformationAgent reply is checked and parsed in its
 * callback, then posted to mHandler, which merges the page into comments, updates totalCount and
 * hasMore and toggles the empty panel. Tapping a comment sets replyTarget, which turns the next
 * send into a reply to that comment. A successful post sets commented, and finish then returns the
 * latest totalCount and the caller's position.
 */
package com.zalneno.smw.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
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

import org.json.JSONObject;

/**
 * 资讯文章的评论列表：上拉加载更多评论，底部发表评论，点一条评论回复它（需登录）。
 * 调用方带 articleId，可带 commentCount（进入时的评论数）和 position（文章在列表中的位置）；
 * 发表过评论时以 RESULT_OK 返回新的 commentCount 和原 position。
 */
@NBSInstrumented
public class VoiceInfoArticleCommentPullListActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * A page with this many comments is taken to mean more may follow.
	 */
	private static final int PAGE_SIZE = 20;
	/** 每条评论带出的回复条数 */
	private static final int REPLY_SIZE = 3;
	private static final int MAX_COMMENT_LENGTH = 1000;

	private static final int MSG_LIST = 1;
	private static final int MSG_LIST_FAIL = 2;
	private static final int MSG_COMMIT = 3;

	private String articleId;
	private int position;
	/**
	 * Starts from the caller's count and is replaced by the server's totalCount with each loaded
	 * page.
	 */
	private int totalCount;
	/**
	 * Set only by a successful post and read by finish to decide whether to return a result.
	 */
	private boolean commented = false;

	private Button btnBack;
	private PullToRefreshListView listView;
	private LinearLayout noMoreDataPanel;
	private EditText etComment;
	private Button btnSend;
	private Dialog mdialog;

	private final List<CommentVo> comments = new ArrayList<CommentVo>();
	private CommentAdapter adapter;
	/**
	 * The last page loaded; 0 until the first page arrives.
	 */
	private int pageIndex = 0;
	/**
	 * Cleared when a page comes back short or empty; pull-up then only ends the refresh.
	 */
	private boolean hasMore = true;

	/** 正在回复的评论，null 表示发表新评论 */
	private CommentVo replyTarget;

	private final VoiceInformationAgent agent = new VoiceInformationAgent();
	private final Gson gson = new Gson();

	/**
	 * 一条评论（字段名与服务器返回的一致）
	 */
	static class CommentVo {
		/**
		 * Gson fills these by field name; replies holds up to REPLY_SIZE nested comments of the
		 * same type, and replyCount may be larger than the number included.
		 */
		String id;
		String userId;
		String nickname;
		String content;
		String createTime;
		String toNickname;
		int replyCount;
		List<CommentVo> replies;
	}

	static class CommentPage {
		/**
		 * Shape of the response body: the overall count plus the comments of one page.
		 */
		int totalCount;
		List<CommentVo> list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getResofR(this).getLayout("voice_comment_list_activity"));
		articleId = getIntent().getStringExtra("articleId");
		// -1 when the caller gives no position; it is handed back unchanged by finish.
		position = getIntent().getIntExtra("position", -1);
		String count = getIntent().getStringExtra("commentCount");
		try {
			// The count arrives as a string: "12 " gives 12, and a missing value or text such as
			// "abc" gives 0.
			totalCount = count == null ? 0 : Integer.parseInt(count.trim());
		} catch (NumberFormatException e) {
			totalCount = 0;
		}

		ResUtil res = ResUtil.getResofR(this);
		btnBack = (Button) findViewById(res.getId("btn_back"));
		TextView title = (TextView) findViewById(res.getId("top_title_tx"));
		title.setText("评论");
		listView = (PullToRefreshListView) findViewById(res.getId("comment_list"));
		noMoreDataPanel = (LinearLayout) findViewById(res.getId("no_more_data_panel"));
		TextView noMoreDataText = (TextView) findViewById(res.getId("no_more_data_tv"));
		noMoreDataText.setText("还没有评论，快来抢沙发吧");
		noMoreDataPanel.setVisibility(View.GONE);
		etComment = (EditText) findViewById(res.getId("et_comment"));
		btnSend = (Button) findViewById(res.getId("btn_send_comment"));

		adapter = new CommentAdapter(this, comments);
		listView.setAdapter(adapter);
		// BOTH enables pull-down to reload and pull-up to load more on the same list.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadPage(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasMore) {
					loadPage(pageIndex + 1);
				} else {
					// With no more pages a failure message is posted just to stop the pull-up
					// indicator.
					mHandler.obtainMessage(MSG_LIST_FAIL).sendToTarget();
				}
			}
		});
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);

		// Views and listeners are set up first; returning here skips the first load.
		if (TextUtils.isEmpty(articleId)) {
			DialogUtil.toast(this, "文章不存在");
			finish();
			return;
		}
		loadPage(1);
	}

	private void loadPage(final int page) {
		agent.getVoiceInfoArticlCommentList(new BaseAgent.AgentCallback() {
			@Override
			public void onObjectReceived(int status, JSONObject jsonObj) {
				// Success needs HTTP 200 and a head with rtnCode "000000"; anything else is posted
				// as a list failure.
				if (status == 200 && jsonObj != null && jsonObj.optJSONObject("head") != null
						&& "000000".equals(jsonObj.optJSONObject("head").optString("rtnCode"))) {
					try {
						// A parse exception falls through to MSG_LIST_FAIL; a body that parses to
						// null still posts MSG_LIST with a null result.
						CommentPage result = gson.fromJson(jsonObj.optString("body"), CommentPage.class);
						// The requested page number travels in arg1 so the handler knows whether
						// to replace or append.
						mHandler.obtainMessage(MSG_LIST, page, 0, result).sendToTarget();
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mHandler.obtainMessage(MSG_LIST_FAIL).sendToTarget();
			}
		}, articleId, Integer.toString(page), Integer.toString(PAGE_SIZE), "1", Integer.toString(REPLY_SIZE), "0");
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case MSG_LIST:
				// Ends the refresh indicator for both pull directions.
				listView.onRefreshComplete();
				CommentPage result = (CommentPage) msg.obj;
				// Page 1 replaces the list; later pages append to it.
				if (msg.arg1 == 1) {
					comments.clear();
				}
				if (result != null) {
					if (result.list != null) {
						comments.addAll(result.list);
					}
					totalCount = result.totalCount;
					// A full page means more may follow: 20 comments keep hasMore true, 7 or a
					// null list set it false.
					hasMore = result.list != null && result.list.size() >= PAGE_SIZE;
				} else {
					hasMore = false;
				}
				// pageIndex advances even when the result is null, so the next pull-up asks for
				// the page after this one.
				pageIndex = msg.arg1;
				adapter.notifyDataSetChanged();
				// The empty panel shows only when no comments are loaded at all.
				noMoreDataPanel.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case MSG_LIST_FAIL:
				listView.onRefreshComplete();
				noMoreDataPanel.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case MSG_COMMIT:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				// arg1 is 1 for success and 0 for any failure.
				if (msg.arg1 == 1) {
					DialogUtil.toast(VoiceInfoArticleCommentPullListActivity.this, "评论成功");
					commented = true;
					etComment.setText("");
					// On success the reply target is cleared; on failure the text and target are
					// kept for another try.
					setReplyTarget(null);
					UIUtil.hideSoftInput(VoiceInfoArticleCommentPullListActivity.this, etComment);
					// Reloading page 1 shows the new comment and resets paging to the first page.
					loadPage(1);
				} else {
					DialogUtil.toast(VoiceInfoArticleCommentPullListActivity.this, "评论失败，请稍后重试");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, pos, this);
		// Positions include the list's header views: with one header, pos 1 maps to comments[0];
		// positions outside the comment range are ignored.
		int index = pos - listView.getRefreshableView().getHeaderViewsCount();
		if (index >= 0 && index < comments.size()) {
			setReplyTarget(comments.get(index));
			etComment.requestFocus();
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	private void setReplyTarget(CommentVo target) {
		replyTarget = target;
		if (target == null) {
			etComment.setHint("写评论...");
		} else {
			// A null nickname leaves the hint as "回复  :".
			etComment.setHint("回复 " + (target.nickname == null ? "" : target.nickname) + " :");
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v == btnBack) {
			finish();
		} else if (v == btnSend) {
			commitComment();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void commitComment() {
		// Emoji are stripped before trimming and the 1000-char check, so the limit applies to the
		// text that is sent.
		final String content = CommonUtil.filterEmoji(etComment.getText().toString()).trim();
		if (content.isEmpty()) {
			DialogUtil.toast(this, "请输入评论内容");
			return;
		}
		if (content.length() > MAX_COMMENT_LENGTH) {
			DialogUtil.toast(this, "您最多可输入1000字");
			return;
		}
		// The active account is needed both to allow posting and for the nickname sent with the
		// comment.
		final UserModel userModel = AccountsDbAdapter.getInstance(this).getActiveAccount();
		if (userModel == null) {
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
		// The target is captured before the asynchronous ticket request, so tapping another
		// comment meanwhile does not change this post.
		final CommentVo target = replyTarget;
		mdialog = DialogUtil.showProgress(this, "提交中");
		AccessTicketProxy.getAccessTicket(this, new AccessTicketProxy.OnAccessTicketAvaible() {
			@Override
			public void onTakenTicket(String accessTicket) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("content", content);
				params.put("articleId", articleId);
				params.put("token", accessTicket);
				params.put("nickname", userModel.getmNickname());
				// A new comment sends empty parentId, toUserId and toNickname with isRootReply
				// "0"; a reply sends the target's id, user id and nickname with "1".
				params.put("parentId", target == null ? "" : target.id);
				params.put("toUserId", target == null ? "" : target.userId);
				params.put("toNickname", target == null ? "" : target.nickname);
				params.put("isRootReply", target == null ? "0" : "1");
				String citycode = SpUtils.getStringToSp(VoiceInfoArticleCommentPullListActivity.this,
						"selected_city_code");
				// Builds other than the nationwide one send cityCode and use the city as v_code;
				// the nationwide build sends no cityCode and "000000" as v_code.
				if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT) {
					params.put("cityCode", citycode);
				} else {
					citycode = "000000";
				}
				params.put("v_code", citycode);
				agent.commitVoiceInfoArticlComment(new BaseAgent.AgentCallback() {
					@Override
					public void onObjectReceived(int status, JSONObject jsonObj) {
						// Uses the same success test as the list request.
						boolean ok = status == 200 && jsonObj != null && jsonObj.optJSONObject("head") != null
								&& "000000".equals(jsonObj.optJSONObject("head").optString("rtnCode"));
						mHandler.obtainMessage(MSG_COMMIT, ok ? 1 : 0, 0).sendToTarget();
					}
				}, params);
			}

			@Override
			public void onFailed(int status) {
				// Ticket failure and a cancelled login both show the comment-failed toast.
				mHandler.obtainMessage(MSG_COMMIT, 0, 0).sendToTarget();
			}

			@Override
			public void onLoginCancel() {
				mHandler.obtainMessage(MSG_COMMIT, 0, 0).sendToTarget();
			}
		});
	}

	/**
	 * 发表过评论时把新的评论数和位置交回调用方
	 */
	@Override
	public void finish() {
		// Without a successful post no result is set, so the caller sees the default result.
		if (commented) {
			Intent data = new Intent();
			data.putExtra("articleId", articleId);
			// Returned as a string, the same form onCreate reads from the intent.
			data.putExtra("commentCount", Integer.toString(totalCount));
			data.putExtra("position", position);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	/**
	 * 评论列表：昵称、时间、内容，以及带出的前几条回复
	 */
	private static class CommentAdapter extends BaseAdapter {
		private final Context context;
		private final List<CommentVo> list;

		CommentAdapter(Context context, List<CommentVo> list) {
			this.context = context;
			// Holds the activity's comments list itself, so notifyDataSetChanged reflects its
			// changes without handing over a new list.
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are list positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResUtil res = ResUtil.getResofR(context);
			// Recycled rows are reused, but their views are looked up again on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(res.getLayout("voice_comment_item"), parent, false);
			}
			TextView user = (TextView) convertView.findViewById(res.getId("tvCommentUser"));
			TextView time = (TextView) convertView.findViewById(res.getId("tvCommentTime"));
			TextView content = (TextView) convertView.findViewById(res.getId("tvCommentContent"));
			TextView replies = (TextView) convertView.findViewById(res.getId("tvCommentReplies"));
			CommentVo vo = list.get(position);
			user.setText(vo.nickname == null ? "" : vo.nickname);
			time.setText(vo.createTime == null ? "" : DateUtil.formatDateInList(vo.createTime));
			content.setText(vo.content == null ? "" : vo.content);
			StringBuilder sb = new StringBuilder();
			if (vo.replies != null) {
				// Each shown reply gets its own line: a reply from A to B saying "hi" with
				// replyCount 5 renders "A 回复 B: hi\n共5条回复".
				for (CommentVo reply : vo.replies) {
					if (sb.length() > 0) {
						sb.append('\n');
					}
					sb.append(reply.nickname == null ? "" : reply.nickname);
					if (!TextUtils.isEmpty(reply.toNickname)) {
						sb.append(" 回复 ").append(reply.toNickname);
					}
					sb.append(": ").append(reply.content == null ? "" : reply.content);
				}
				// The total-count line appears only when the server holds more replies than it
				// included.
				if (vo.replyCount > vo.replies.size()) {
					sb.append("\n共").append(vo.replyCount).append("条回复");
				}
			}
			replies.setText(sb);
			// Hidden when there are no replies to show, so rows without replies have no empty
			// block.
			replies.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
