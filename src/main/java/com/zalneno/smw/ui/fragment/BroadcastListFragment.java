package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.DatabaseCallback;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.MessageThreadModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.BroadcastListAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class BroadcastListFragment extends BaseFragment implements
		View.OnClickListener, DatabaseCallback.ListQueryerCallBack, AdapterView.OnItemClickListener {

	private static final String TAG = BroadcastListFragment.class
			.getSimpleName();

	public static final int REFRESH_LIST_DATA = 1001;
	private static final int GET_QUESTION_LIST_FAIL = 1002;
	private static final int GET_DATA_COMPLETE = 1003;
	private LayoutInflater mInflater;
	private LinearLayout flContent;
	private List<MessageModel> list = new ArrayList<MessageModel>();
	private LinearLayout no_more_data_panel;
	private TextView no_more_data_tv;
	private ImageView no_more_data_img;
	private int pageNo = 0;
	private int totalPageNo = 0;
	private int totalRecords = 0;
	private final int pageSize = 20;

	private AccountsDbAdapter mDbAdapter;
	private int currentPosintion;
	private PullToRefreshListView mPullRefreshListView;
	private BroadcastListAdapter adapter;
	public ImageView btn_topleft;
	public TextView tvTitle;

	// 线程查询完成后改变UnreadCount
	private int UnreadCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity())
				.getActiveAccount();

		if (userModel != null) {
			userId = userModel.getmUserid();

		}

		mInflater = inflater;
		flContent = (LinearLayout) inflater.inflate(ResUtil
				.getResofR(mContext).getLayout("broadcast_list_layout"),
				container, false);
		OttoUtil.getBusInstance().post(106);
		return flContent;
	}

	String userId = "";

	@Override
	protected void findView() {

		mPullRefreshListView = (PullToRefreshListView) flContent
				.findViewById(ResUtil.getResofR(mContext).getId(
						"pull_refresh_question_list"));
		mPullRefreshListView.setOnRefreshListener(mRefreshListener);

		no_more_data_panel = (LinearLayout) flContent
				.findViewById(ResUtil.getResofR(mContext).getId(
						"no_more_data_panel"));
		no_more_data_img = (ImageView) flContent.findViewById(ResUtil
				.getResofR(mContext).getId("no_more_data_img"));
		no_more_data_tv = (TextView) flContent.findViewById(ResUtil.getResofR(
				mContext).getId("no_more_data_tv"));

		tvTitle = (TextView) flContent.findViewById(ResUtil.getResofR(mContext)
				.getId("tv_toptitle"));

		tvTitle = (TextView) flContent.findViewById(ResUtil.getResofR(mContext)
				.getId("tv_toptitle"));
		btn_topleft = (ImageView) flContent.findViewById(ResUtil.getResofR(
				mContext).getId("btn_topleft"));
		btn_topleft.setImageResource(ResUtil.getResofR(mContext).getDrawable(
				"btn_back"));

		tvTitle.setText(AppConfig.localnotifname);

		mDbAdapter = AccountsDbAdapter.getInstance(getActivity());

		if (mDbAdapter != null) {
			// The thread key is the fixed prefix joined with userId, so userId must be set in
			// onCreateView before this lookup. With no active account, the key holds only the
			// prefix.
			MessageThreadModel messageThreadModel = mDbAdapter
					.getSingleMessageThread("88888888"+userId);

			if (messageThreadModel != null) {
				UnreadCount = messageThreadModel.getUcount();
			}

		}

		// Resetting the counters makes each new view start again from the first page.
		pageNo = 0;
		totalRecords = 0;
		getPushList();
		mPullRefreshListView.setOnItemClickListener(this);

	}

	/**
	 * Queries answer through onQueryComplete; this handler stops the refresh indicator and serves
	 * reload requests. The adapter also receives it and can post REFRESH_LIST_DATA.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GET_DATA_COMPLETE:
				mPullRefreshListView.onRefreshComplete();

				break;

			case REFRESH_LIST_DATA:
				// This reload uses pageNo as the offset, not totalRecords as getPushList does.
				mDbAdapter.getMessageList("88888888"+userId, pageNo, pageSize,
						BroadcastListFragment.this);
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				break;

			}
		}

	};

	
	/**
	 * With unread messages, only the unread ones are loaded first. Otherwise a page of pageSize
	 * rows starting at totalRecords is requested; after 40 rows, for example, the range is 40 to
	 * 60.
	 */
	private void getPushList(){
		if (UnreadCount > 0) {
			mDbAdapter.getUnreadMessageList("88888888"+userId, this);
		} else {
			mDbAdapter.getMessageList("88888888"+userId, totalRecords, totalRecords
					+ pageSize, this);
		}
	}
	
	
	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			//不需要下拉刷新。
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Records how many rows were shown before more are fetched.
			currentPosintion  = list.size();
			
			getPushList();
		}

	};

	protected void dismissSoftKeyboard(Activity activity) {
		try {

			Activity activity1 = getActivity();
			InputMethodManager inputMethodManage = (InputMethodManager) activity1
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Fails with an exception, which is caught and printed, when the activity has no
			// focused view.
			inputMethodManage.hideSoftInputFromWindow(activity
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);

	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	private int screenWidth;

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "APP_消息二级列表页");
		TCAgent.onPageStart(getActivity(), "APP_消息二级列表页");
		MobclickAgent.onPageStart("APP_消息二级列表页");

		String cityId = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		long entryTime = System.currentTimeMillis();
		StatisticProxy.getInstance().onPageViews(getActivity(), "m0102",
				cityId, CommonUtil.getVersion(getActivity()), "", userId,
				"APP_消息二级列表页", "QuestionListFragment", entryTime);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "APP_消息二级列表页");
		TCAgent.onPageEnd(getActivity(), "APP_消息二级列表页");
		MobclickAgent.onPageEnd("APP_消息二级列表页");
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The back arrow pops the fragment back stack rather than finishing the activity.
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onQueryComplete(List querylist) {

		// The callback hands back a raw List, and this cast assumes the adapter always delivers an
		// ArrayList of MessageModel.
		ArrayList<MessageModel> threads = (ArrayList<MessageModel>) querylist;

		// A null result means no rows came back. The toast only appears when nothing has been
		// shown yet, and the refresh spinner is stopped in both branches.
		if (threads == null) {

			mHandler.obtainMessage(GET_DATA_COMPLETE).sendToTarget();
			if (list != null && list.size() == 0) {
				DialogUtil.toast(getActivity(), "没有更多数据了");
			}
		} else {
			mHandler.obtainMessage(GET_DATA_COMPLETE).sendToTarget();
			// Before appending a normal page, the trailing "reply_button" marker is dropped so it
			// stays the last row and new messages follow the real ones.
			if (UnreadCount == 0) {
				if (list != null && list.size() > 0) {
					MessageModel gettemp = list.get(list.size() - 1);
					if (gettemp.getPushId().equalsIgnoreCase("reply_button")) {
						list.remove(list.size() - 1);
					}

				}
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

			}
			for (MessageModel entity : threads) {

				insertNewMsg(entity);
				// totalRecords counts every row the query returned, including ones insertNewMsg
				// skipped, and is the offset for the next page.
				totalRecords++;
			}
			// Once the unread batch is shown, the thread is marked read and UnreadCount is reset,
			// so the next pull-up goes to the paged query instead of reloading the unread rows.
			if (UnreadCount > 0) {
				if (mDbAdapter != null) {
					mDbAdapter.setThreadStateToRead("88888888"+userId);// 更新为未读消息为已读消息
				}

				((MainActivity) getActivity()).setSelfNotice(0);
				UnreadCount = 0;
				MessageModel temp = new MessageModel();
				temp.setPushId("reply_button");
				temp.setMsgType("reply_button");
				insertNewMsg(temp);
			}
			// The adapter is created once over the shared list, so later inserts into list appear
			// after notifyDataSetChanged.
			if (adapter == null) {
				adapter = new BroadcastListAdapter(getActivity(), list, mHandler);
				adapter.setDataSource(list);
				mPullRefreshListView.setAdapter(adapter);
			} else {
				mPullRefreshListView.setAdapter(adapter);
			}

			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Skips any model whose pushId matches one already shown, ignoring case, so overlapping query
	 * results never produce duplicate rows.
	 */
	public void insertNewMsg(MessageModel thread) {

		for (MessageModel entity : list) {
			if (thread.getPushId().equalsIgnoreCase(entity.getPushId())) {
				return;
			}
		}

		list.add(thread);

	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		NBSEventTraceEngine.onItemClickEnter(view, i, this);
			
		// The pull-to-refresh list counts its header row in the position, so item i maps to list
		// index i - 1.
		MessageModel item = list.get(i - 1);
		// The "reply_button" row is a local marker appended after the unread batch, not a stored
		// message, so tapping it opens nothing.
		if(item!=null && !item.getPushId().equalsIgnoreCase("reply_button")){

		 if(item!=null){
		      String obligate = item.getObligate();
		      // obligate carries JSON push metadata. Messages without it, or with JSON that fails
		      // to parse, are ignored on tap.
		      if(obligate!=null){

		    	  try {
		    	  
		    	  JSONObject jsonObject = NBSJSONObjectInstrumentation.init(obligate);
		    	  
		    	  String multimediaImg = jsonObject.optString("multimediaImg");
		    	  
		    	  
		    	  String category = jsonObject.optString("category");
		    	  String popup = jsonObject.optString("popup");
		    	  String html5 = jsonObject.optString("html5");
		    	  String isbasic = jsonObject.optString("isbasic");
		    	  if(category.equals("1")){
				      //1 是企业相关的推送，不需要跳转
				      
				      }else if(category.equals("2")){//2 本地化相关推送
				    	  // Only isbasic "0" opens the html5 URL in PluginActivity. Any other
				    	  // value, including a missing one, shows the stored message in
				    	  // MessageDetailFragment.
				    	  if(isbasic!=null && isbasic.equals("0")){
				    		  Intent intentToPlugin = new Intent(mContext, PluginActivity.class);
				    		  intentToPlugin.putExtra("url", html5);
				    		  intentToPlugin.putExtra("is_micro_topic", true);
						            intentToPlugin.putExtra("is_hide_right", true);
						            intentToPlugin.putExtra("display_top_bar", true);
						            intentToPlugin.putExtra("is_hide_collect", true);
						            intentToPlugin.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.NOSTATIS.ordinal());
						            intentToPlugin.putExtra("superState", false);
						            mContext.startActivity(intentToPlugin);
				          
					    	  
				    	  }else{
				    		  MessageDetailFragment fragment = new MessageDetailFragment();
				    		    Bundle args = new Bundle();
				    		    args.putSerializable("MESSAGE_MODEL", item);
				    		    fragment.setArguments(args);

				    		    FragmentTransaction ft = ((FragmentActivity) mContext)
				    		      .getSupportFragmentManager().beginTransaction();
				    		    // The transaction is added to the back stack so the back button in
				    		    // the detail view returns to this list.
				    		    ft.addToBackStack("BroadcastListFragment");
				    		    ft.replace(
				    		      ResUtil.getResofR(mContext).getId("fragment_container"),
				    		      fragment);
				    		    // Allows the commit even after the activity has saved its state;
				    		    // in that case the transaction may not survive a restore.
				    		    ft.commitAllowingStateLoss(); 
				    	  }
				          
				      }
				} catch (JSONException e) {
				}
		      }
		 }
			
		 }
		
		NBSEventTraceEngine.onItemClickExit();
	}

}
