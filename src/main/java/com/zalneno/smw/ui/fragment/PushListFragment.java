/*
 * Shows the user's message threads in a pull-to-refresh list, loading them page by page from the
 * local account database and opening a type-specific detail screen when a row is tapped. findView
 * starts the first load through getPushList(true). The database adapter answers through
 * onQueryComplete, which merges the new threads into the shared list without repeating a peer,
 * attaches or refreshes the list adapter and then posts to mHandler to end the refresh animation.
 * Pulling up asks for the next page, and a null result tells the user there is no more data.
 * onResume and onPause record the page in several analytics services.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.dbadapter.DatabaseCallback;
import com.zalneno.smw.model.MessageThreadModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.adapter.PushListAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.NotificationUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class PushListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack {
	
	private View root;
	/**
	 * Kept only so that key events can be forwarded to the voice screen after toVoiceFragment has
	 * opened it.
	 */
	private VoiceMessageListFragment voiceMessageFragment;
	/**
	 * Index of the next page to request; it only goes up when a page actually returns rows.
	 */
	private int pageNo = 0;
	private int totalPageNo = 0;
	private int totalRecords = 0;
	private final int pageSize = 20;
	/**
	 * This same list object is handed to the adapter by setDataSource, so it is cleared in place
	 * and never reassigned, which keeps the adapter pointing at live data.
	 */
	private List<MessageThreadModel> list = new ArrayList<MessageThreadModel>();;
	private  PushListAdapter adapter = null;
	private PullToRefreshListView pullGridview;
	BaseFragment homeFragment;
	/**
	 * Starts true and is only ever assigned true in getPushList, so the code shown reattaches the
	 * adapter after every non-null result.
	 */
	private boolean isRefresh=true;
	private AccountsDbAdapter mDbAdapter;

	private static final int GET_LIST_SUCCESS = 1;
	private static final int NO_MORE_DATA = 2;
	private LinearLayout no_more_data_panel;

	public TextView tvTitle;
	public ImageView btn_topleft;
	/**
	 * Built without an explicit Looper, so messages run on the looper of the thread that created
	 * the fragment, and the refresh and toast calls happen there whatever thread delivers the
	 * query result.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LIST_SUCCESS:
				pullGridview.onRefreshComplete();
				break;
			case NO_MORE_DATA:
				// An empty list shows the no-data panel, while an already filled list only gets a
				// toast, so the rows already shown stay visible.
				if(list.size()==0){
					no_more_data_panel.setVisibility(View.VISIBLE);
				}else{
					DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
				}
				pullGridview.onRefreshComplete();

			default:
				break;
			}
		};
	};
	public PushListFragment() {
		super();
	}

	public PushListFragment(BaseFragment homeFragment) {
		super();
		this.homeFragment = homeFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("my_push_list_layout"), container, false);
		return root;
	}

	@Override
	protected void findView() {
		pullGridview = (PullToRefreshListView) root.findViewById(ResUtil.getResofR(mContext)
				.getId("pull_refresh_collection_list"));
		pullGridview.setOnRefreshListener(mRefreshListener);

		tvTitle = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		// titleName comes from the base class, and an empty value falls back to a default title.
		if(TextUtils.isEmpty(titleName)){
			titleName = "我的消息";
		}
		tvTitle = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		btn_topleft = (ImageView)root.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setImageResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		tvTitle.setText(titleName);
		no_more_data_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
		// The database adapter has to be set before getPushList runs, because getPushList calls it
		// directly.
		mDbAdapter = AccountsDbAdapter.getInstance(getActivity());
		getPushList(true);
		// Clears every notification, because the user is now viewing the messages.
		NotificationUtil.getInstance().cancelAllNotification(getActivity());
	}

	private void getPushList(boolean refresh){
		// A refresh restarts at page 0 and empties the list, so the first result replaces the rows
		// rather than being appended to them.
		if(refresh){
			isRefresh = refresh;
			pageNo=0;
			if(list!=null){
				list.clear();
			}
		}
		// The result arrives asynchronously through onQueryComplete, with this fragment acting as
		// the callback.
		mDbAdapter.getMessageThreads(pageNo, pageSize, this);
	}
	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
		pullGridview.setOnItemClickListener(this);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		if (voiceMessageFragment != null) {
			voiceMessageFragment.onkeyDown(keyCode, event);
		}
		// Always returns false, even after forwarding, so this fragment never claims the key
		// event.
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 插入一条消息
	 * @param thread
	 */
	public void insertNewMsg(MessageThreadModel thread){
		// Skips a thread whose peer matches one already in the list, ignoring case, so "ABC"
		// already present makes an incoming "abc" a no-op, and the existing entry is not updated.
		for(MessageThreadModel entity:list){
			if(thread.getPeer().equalsIgnoreCase(entity.getPeer())){
				return;
			}
		}
		list.add(thread);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to setTongJiEnd in onPause so that the analytics
		// services pair the start and end events.
		setTongJiStart("APP_消息");
		String userId = "";
		// Without an active account the page view is recorded with an empty user id.
		UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
		if(userModel != null){
			userId = userModel.getmUserid();
		}
		String cityId = SpUtils.getStringToSp(getActivity(),"selected_city_code");
		Long entryTime = System.currentTimeMillis();
		StatisticProxy.getInstance().onPageViews(getActivity(), "m0522", cityId, CommonUtil.getVersion(getActivity()), "", userId, "APP_消息", "PushListFragment", entryTime);
	}

	@Override
	public void onPause() {
		super.onPause();
		setTongJiEnd("APP_消息");
	}

	/**
	 * 设置统计开始事件和Fragment名称
	 * @param pageName
	 */
	private void setTongJiStart(String pageName) {
		StatService.onPageStart(getActivity(), pageName);
		TCAgent.onPageStart(getActivity(), pageName);
		MobclickAgent.onPageStart(pageName);
	}

	/**
	 * 设置统计结束事件和Fragment名称
	 * @param pageName
	 */
	private void setTongJiEnd(String pageName) {
		StatService.onPageEnd(getActivity(), pageName);
		TCAgent.onPageEnd(getActivity(), pageName);
		MobclickAgent.onPageEnd(pageName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a MainActivity host is told to refresh its own fragment data when this list is
		// destroyed.
		if(getActivity() instanceof MainActivity){
			((MainActivity)getActivity()).refreshSelfFragmentData(false);
		}
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){

		// Pull-down is left empty, so only pull-up triggers a load.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getPushList(false);
		}

	};

	@Override
	public void onQueryComplete(List querylist) {
		// The cast requires the database layer to pass an ArrayList, since any other List type
		// throws ClassCastException here.
		ArrayList<MessageThreadModel> threads= (ArrayList<MessageThreadModel>) querylist;
		if(threads == null)
		{
			mHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
		}
		else
		{
			// Example: the first load returns 20 threads, so pageNo becomes 1 and the next pull-up
			// requests page 1; an empty non-null page leaves pageNo unchanged but still ends the
			// refresh.
			if(threads.size()>0)
			{
				pageNo++;
			}
			for(MessageThreadModel entity:threads){
				insertNewMsg(entity);
			}
			if(adapter==null){
				// The adapter gets the host fragment when one was passed to the constructor, and
				// otherwise this fragment.
				adapter = new PushListAdapter(homeFragment != null ? homeFragment : this);
				adapter.setDataSource(list);
				pullGridview.setAdapter(adapter);
			}else{
				if(isRefresh){
					pullGridview.setAdapter(adapter);
				}
			}
			adapter.notifyDataSetChanged();
			mHandler.obtainMessage(GET_LIST_SUCCESS).sendToTarget();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// Positions are treated as offset by one row, so a tap at position 1 reads list.get(0).
		MessageThreadModel threadModel = list.get(position-1);
		if(threadModel!=null){
			String type = threadModel.getLmMsgtype();
			// Type "1" opens broadcasts, "2" opens service messages, "3" and "4" open voice, and
			// "5" and "8" open news; any other type does nothing.
			if(type.equals("1")){
				// 广播
				toBroadcastFragment(threadModel);
			}else if(type.equals("2")){
				// 服务
				toServiceFragment(threadModel);
			}else if(type.equals("3")){
				// 用户信息/语音
				toVoiceFragment(threadModel);
			}else if(type.equals("4")){
				// 语音
				toVoiceFragment(threadModel);
			}else if(type.equals("5") || type.equals("8")){
				// 新闻
				toNewFragment(threadModel);
			}
		}
		NBSEventTraceEngine.onItemClickExit();
	}
	private void toNewFragment(MessageThreadModel threadModel) {
		NewMessageListFragment broadcastFragment = new NewMessageListFragment();
		Bundle source = new Bundle();
		source.putInt("UNREAD_COUNT", threadModel.getUcount());
		source.putString("PUSH_TYPE", threadModel.getLmMsgtype());
		source.putString("PEER", threadModel.getPeer());
		broadcastFragment.setArguments(source);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("NewMessageListFragment");
		// Replacing the container while adding to the back stack lets the back button return to
		// this list.
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), broadcastFragment);
		// commitAllowingStateLoss does not throw if the activity has already saved its state, but
		// in that case the transaction can be lost on restore.
		ft.commitAllowingStateLoss();
	}

	private void toBroadcastFragment(MessageThreadModel threadModel) {
		BroadcastListFragment broadcastFragment = new BroadcastListFragment();
		Bundle source = new Bundle();
		source.putInt("UNREAD_COUNT", threadModel.getUcount());
		broadcastFragment.setArguments(source);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("BroadcastListFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), broadcastFragment);
		ft.commitAllowingStateLoss();
	}
	/**
	 * 去语音信息
	 * @param threadModel
	 */
	private void toVoiceFragment(MessageThreadModel threadModel){
		// Stored in the field, not a local variable, so that onkeyDown can reach it later.
		voiceMessageFragment = new VoiceMessageListFragment();
		Bundle source = new Bundle();
		source.putInt("UNREAD_COUNT", threadModel.getUcount());
		voiceMessageFragment.setArguments(source);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("VoiceMessageListFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), voiceMessageFragment);
		ft.commitAllowingStateLoss();
	}

	private void toServiceFragment(MessageThreadModel threadModel){
		ServiceMessageListFragment serviceMessageListFragment = new ServiceMessageListFragment();
		Bundle source = new Bundle();
		source.putString("SERVICE_NAME", threadModel.getThreadName());
		source.putString("SERVICE_PEER", threadModel.getPeer());
		// Like the other openers, this passes the unread count, and it also passes the thread's
		// name, its peer and the service code taken from the url field.
		source.putString("SERVICE_CODE", threadModel.getUrl()); // url字段中存放的是服务码
		source.putInt("UNREAD_COUNT", threadModel.getUcount());
		serviceMessageListFragment.setArguments(source);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("ServiceMessageListFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), serviceMessageListFragment);
		ft.commitAllowingStateLoss();

	}
}
