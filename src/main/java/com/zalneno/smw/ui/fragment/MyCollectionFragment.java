/*
 * Shows the signed-in user's collected services as a paged grid, lets the user open a service, and
 * in edit mode lets them select and remove several services at once. Loading starts in setListener
 * through getRemoteList, which checks connectivity. refreshToken then renews or reuses the stored
 * access ticket before queryTreasureList asks UserProxy for the next page. Deletion takes the same
 * ticket step through refreshTokenForCancel into deleteCollection. List and cancel results are
 * posted as message codes to mListHandler, which updates the panels, the adapter and the
 * pull-to-refresh state. The adapter is created lazily on the first non-empty page, so edit,
 * select-all and delete only act once it exists.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.CollectionListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.adapter.MyCollectionAdapter;
import com.zalneno.smw.ui.widget.CircleView;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 *
 */
@NBSInstrumented
public class MyCollectionFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Grid with pull-up paging; its mode switches between PULL_FROM_END and DISABLED as edit mode
	 * is left or entered.
	 */
	private PullToRefreshGridView pullGridview;

	private View root;
	public TextView tvTitle;
	public NumButton btn_topleft;
	public NumButton btn_topright;
	public TextView btn_delete;
	public TextView btn_select_all;

	private View bottom_panel;
	/**
	 * Bottom popup holding the select-all and delete buttons; it is shown only while editStatus is
	 * true and dismissed when edit mode ends, the list empties or the user navigates back.
	 */
	private PopupWindow popupCollection;
	/**
	 * Page number sent with the next list request; it starts at 0 and advances by one only after a
	 * response that returned at least one item.
	 */
	private int pageNo = 0;
	/**
	 * Page count copied from response.pageNo; while it is 0 every request is allowed, otherwise
	 * queryTreasureList stops once pageNo exceeds it.
	 */
	private int totalPageNo = 0;
	private int totalRecords = 0;
	private final int pageSize=15;
	/**
	 * Accumulated items across all loaded pages, de-duplicated by serviceId in insertNewMsg and
	 * trimmed in place after a successful cancel.
	 */
	private List<CollectionListResponse.collectionItem> list = new ArrayList<>();
	private MyCollectionAdapter adapter = null;
	private LinearLayout no_more_data_panel;
	private LinearLayout no_network_data_panel;
	private LinearLayout shopping_panel;
	private LinearLayout llshopping;
	/**
	 * Message codes posted by callbacks to mListHandler; each one selects a branch of
	 * handleMessage.
	 */
	private static final int GET_COLLECTION_LIST_SUCCESS=1001;
	private static final int GET_COLLECTION_LIST_FAIL = 1002;
	private static final int NO_MORE_DATA=1003;
	private static final int CANCEL_COLLECTION_SUCCESS=1004;
	private static final int CANCEL_COLLECTION_FAIL=1005;
	/**
	 * True while the grid is in multi-select mode; it decides whether a tapped item opens the
	 * service or toggles its selection.
	 */
	private boolean editStatus=false;
	private Gson gson = new Gson();
	private LinearLayout pageLoading;
	protected CircleView mCircleView;
	/**
	 * Progress dialog shown during a delete request and dismissed by either cancel result message.
	 */
	private Dialog mdialog;
	/**
	 * Most recently shown confirm dialog, kept so its buttons and the cancel flow can dismiss it.
	 */
	private Dialog sDialog=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and every view id are looked up by name through ResUtil rather than through
		// generated R constants.
		root = inflater.inflate(ResUtil.getResofR(mContext)
				.getLayout("my_collection_list_layout"), container, false);

		return root;
	}

	@Override
	protected void findView() {
		pullGridview = (PullToRefreshGridView) root
				.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_collection_list"));
		tvTitle = (TextView) root.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		// A title already set on the fragment is kept; only an empty one falls back to the default
		// text.
		if(TextUtils.isEmpty(titleName)){
			titleName = "我的收藏";
		}
		tvTitle.setText(titleName);

		btn_topleft = (NumButton) root.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		btn_topleft.setText("");
		btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		btn_topleft.setVisibility(View.VISIBLE);

		btn_topright=(NumButton) root.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setText("编辑");
		// The edit button stays hidden until a non-empty page has arrived, because edit mode needs
		// the adapter.
		btn_topright.setVisibility(View.INVISIBLE);
		// The popup is inflated on its own root, so its select-all and delete buttons are found in
		// popupRoot and not in the fragment layout.
		View popupRoot = getActivity().getLayoutInflater().inflate(ResUtil.getResofR(mContext).getLayout("collection_popupwindow"), null);
		popupCollection = new PopupWindow(popupRoot, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		btn_select_all=(TextView) popupRoot.findViewById(ResUtil.getResofR(mContext).getId("btn_select_all"));
		btn_delete=(TextView) popupRoot.findViewById(ResUtil.getResofR(mContext).getId("btn_delete"));
		pageLoading = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext)
				.getId("whole_page_loading"));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// A spinning CircleView is added to the whole-page loading panel and started here; each
		// list result message later stops it and hides the panel.
		mCircleView = new CircleView(mContext, ResUtil.getResofR(mContext)
				.getDrawable(AppConfig.localrefresh));
		mCircleView.setLayoutParams(params);
		pageLoading.addView(mCircleView);
		pageLoading.setVisibility(View.VISIBLE);
		if (mCircleView != null) {
			mCircleView.startRender();
		}

		no_more_data_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
		no_network_data_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("no_network_data_panel"));
		shopping_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("shopping_panel"));
		llshopping= (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("llshopping"));
		// The shopping entry is kept only for the default city; any other configured city hides
		// it.
		if (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.DEFAULT) {
			shopping_panel.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Back only dismisses the edit popup; the method returns false in every case, so the key
		// is not reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			popupCollection.dismiss();
		}
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	protected void setListener() {
		btn_topleft.setOnClickListener(this);
		btn_topright.setOnClickListener(this);
		pullGridview.setOnItemClickListener(this);
		llshopping.setOnClickListener(this);
		// Only pull-up does work: it loads the next page when the network is reachable, and
		// otherwise it toasts and ends the refresh animation so the grid does not stay in its
		// loading state.
		pullGridview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						if (CommonUtil
								.isNetworkAvailable(MyCollectionFragment.this.getActivity())) {
							refreshToken(true);
						} else {
						DialogUtil.toast(getActivity(), "网络不可用");
						pullGridview.onRefreshComplete();
					}
				}
			});

		btn_select_all.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		// Listeners are attached before the first load so later callbacks find them in place; the
		// first page request starts here.
		getRemoteList(false);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v,this);
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			// 返回
			popupCollection.dismiss();
			// Pops this fragment off the activity back stack after closing the popup.
			getActivity().getSupportFragmentManager().popBackStack();
		} else if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topright")) {
			// 编辑
			if(editStatus){
				// Edit mode is toggled only once the adapter exists, that is after a non-empty
				// page; before that the tap does nothing.
				if (adapter != null) {
					editStatus=false;
					btn_topright.setText("编辑");
					popupCollection.dismiss();
					adapter.setEditStatus(editStatus);
					adapter.notifyDataSetChanged();
					// Leaving edit mode restores pull-up paging, which was disabled so that a drag
					// cannot load more items while selections are being made.
					pullGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			}else{
				if (adapter != null) {
					editStatus=true;
					btn_topright.setText("取消");
					popupCollection.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					adapter.setEditStatus(editStatus);
					adapter.notifyDataSetChanged();
					// Relabels the delete and select-all buttons from the adapter's current
					// selection, which can remain from an earlier edit session.
					refreshDeleteButton(adapter.getSelectedList().size());
					pullGridview.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
		} else if(v.getId() ==ResUtil.getResofR(mContext).getId("btn_select_all")){
			//全选
			if(adapter.getSelectedList().size()!=adapter.getCount()){
				// When fewer items are selected than the adapter holds, everything is selected;
				// only a full selection is cleared. With 5 items and 2 selected, a tap selects all
				// 5 and the delete label becomes 删除(5).
				btn_select_all.setText("取消全选");
				adapter.selectAllService(true);
				refreshDeleteButton(adapter.getSelectedList().size());
			}else{
				btn_select_all.setText("全选");
				adapter.selectAllService(false);
				refreshDeleteButton(0);
			}
			adapter.notifyDataSetChanged();
			}else if(v.getId()==ResUtil.getResofR(mContext).getId("btn_delete")){
			//删除
			if(adapter.getSelectedList().size()>0){
				// Deletion needs at least one selection, which guarantees deleteCollection a
				// non-empty id string; confirming continues into refreshTokenForCancel.
				sDialog = (DialogUtil.confirm(mContext, "提示", "将取消对已选中服务的收藏，确认删除吗？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v,this);
						refreshTokenForCancel();
						NBSEventTraceEngine.onClickEventExit();
					}
				}));
			}else{
				DialogUtil.toast(mContext, "请先选择服务");
			}
		}else if (v.getId() == ResUtil.getResofR(mContext).getId("llshopping")){
			// The selected city code is passed as the pkc query parameter of the collection URL.
			String cityId = SpUtils.getStringToSp(mContext,
					"selected_city_code");
			toShopCollection(ServerConfig.getCollectionUrl()+"?pkc="+cityId);
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 跳转到插件界面
	 *
	 *
	 */
	private void toShopCollection(String url) {
		// Opens the shopping collection page in PluginActivity with its top bar, right button and
		// collect button hidden and with an empty service id.
		Intent intent = null;
		intent = new Intent(getActivity(), PluginActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("is_micro_topic", false);
		intent.putExtra("display_top_bar", false);
		intent.putExtra("is_hide_right", true);
		intent.putExtra("is_hide_collect", true);
		intent.putExtra("title", "百城特色购-商品");
		intent.putExtra("HIDE_STATU_PANEL", true);
		intent.putExtra("serviceid","");
		startActivity(intent);
	}

	private void refreshTokenForCancel(){
		// Closes the delete confirmation before the ticket step starts.
		if(sDialog!=null){
			sDialog.dismiss();
		}
		// Nothing happens when no ticket is stored. With a ticket, the branch depends on
		// isTicketOutOfTime: when it reports false, the ticket is renewed through
		// AccessTicketProxy before deleting; otherwise deleteCollection runs with the stored
		// ticket.
		final String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		if (!accessTicket.isEmpty()) {
			if (!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {
				AccessTicketProxy.getInstance(getActivity())
						.reGetaccessTicket(accessTicket,
								new AccessTicketProxy.reGetaccessTicketCallback() {
									@Override
									public void onSuccess(String accessTicket) {
										// The deletion is posted to the UI thread because
										// deleteCollection shows a progress dialog.
										getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												deleteCollection();
											}
										});

									}

									@Override
									public void onFailed(int status) {
										Log.d("MyCollectionFragment", "onFailed status="+status);
									}


									@Override
									public void onFailed(String rtnMsg) {
										// For the return code 900902 the user is signed in again.
										// If the stored flag user_info03 equals 1, the saved
										// user_info01 and user_info02 values are verified through
										// UserProxy and the deletion is retried on the UI thread.
										// Otherwise the active account is marked inactive, the
										// stored ticket is removed, and the school or regular
										// login screen opens depending on the current city.
										if (rtnMsg.equalsIgnoreCase("900902")) {
											if(SpUtils.getIntToSp(getActivity(), "user_info03")==1){
												String username=SpUtils.getStringToSp(getActivity(), "user_info01");
												String password=SpUtils.getStringToSp(getActivity(), "user_info02");
												UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(username, password,"",new UserProxy.VertifyLoginCallback() {
													@Override
													public void onSuccess(String accessTicket) {
														getActivity().runOnUiThread(new Runnable() {
															@Override
															public void run() {
																deleteCollection();
															}
														});

													}

													@Override
													public void onFailed(String errorCode) {

													}
												});
											}else{

												UserModel activateModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
												if(null != activateModel){
													String mAccount = activateModel.getmUserid();
													AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(mAccount, false);
												}
												SpUtils.remove(getActivity(),"current_access_ticket");
												if(AppConfig.CURRENT_CITY== AppConfig.CITYLIST.SCHOOL){
													Intent accessIntent = new Intent(getActivity(),SchoolLoginActivity.class);
													startActivity(accessIntent);
												}else{
													Intent accessIntent = new Intent(getActivity(),LoginActivity.class);
													startActivity(accessIntent);
												}
											}

										}
									}
								});
			} else {
				deleteCollection();
			}
		}
	}


	private void deleteCollection(){
		mdialog=DialogUtil.showProgress(getActivity(),"删除中");
		// Appends each selected id with a trailing comma, then strips the last comma; selections a
		// and b give "a,b," and then "a,b". This path is reached only with at least one selection,
		// so the string is never empty when it is cut.
		StringBuffer sb=new StringBuffer();
		for(String serviceId:adapter.getSelectedList()){
			sb.append(serviceId+",");
		}
		String serviceStr=sb.toString();
		String areaId=SpUtils.getStringToSp(mContext,
				"selected_city_code");
		// The ticket is read again here because the renewal or re-login step may just have
		// replaced it.
		String accessTicket=SpUtils.getStringToSp(getActivity(), "current_access_ticket");


		UserProxy.getInstance(getActivity()).cancelCollection(serviceStr.substring(0,serviceStr.length()-1),areaId,accessTicket,new UserProxy.VertifyLoginCallback() {
			// The callback only posts a code; the handler then dismisses the progress dialog and
			// updates the grid.
			@Override
			public void onSuccess(String accessTicket) {
				mListHandler.obtainMessage(CANCEL_COLLECTION_SUCCESS).sendToTarget();
			}

			@Override
			public void onFailed(String errorCode) {
				mListHandler.obtainMessage(CANCEL_COLLECTION_FAIL).sendToTarget();
			}
		});
	}


	private void getRemoteList(boolean refresh) {
		// The network flag comes from the application object. When it is false, the spinner is
		// stopped, the edit button is hidden and the no-network panel is shown instead of
		// requesting anything.
		final boolean networkStatus = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();
		if (networkStatus) {
			no_network_data_panel.setVisibility(View.INVISIBLE);
			refreshToken(refresh);
		} else {
			if (pageLoading != null) {
				if (mCircleView != null) {
					mCircleView.stopRender();
				}
				pageLoading.setVisibility(View.INVISIBLE);
			}
			btn_topright.setVisibility(View.INVISIBLE);
			no_network_data_panel.setVisibility(View.VISIBLE);
			getLocalQuestions(pageNo);
			pullGridview.onRefreshComplete();
		}
	}

	private void getLocalQuestions(int page) {
		int pageNum = page-1;
	}

	/**
	 * 根据票据状态刷新票据后拉取收藏列表
	 *
	 */
	private void refreshToken(final boolean refresh){

		// Same ticket handling as refreshTokenForCancel, but the paths lead to queryTreasureList.
		// Renewal failures, re-verification failures and any other return code post
		// GET_COLLECTION_LIST_FAIL, so the spinner stops and a toast appears.
		final String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		if (!accessTicket.isEmpty()) {
			if (!AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {
				AccessTicketProxy.getInstance(getActivity())
						.reGetaccessTicket(accessTicket,
								new AccessTicketProxy.reGetaccessTicketCallback() {

									@Override
									public void onSuccess(String accessTicket) {
										// The refresh flag is forwarded unchanged to
										// queryTreasureList.
										queryTreasureList(refresh);
									}

									@Override
									public void onFailed(int status) {
										Log.d("MyCollectionFragment", "onFailed status="+status);
										mListHandler.obtainMessage(GET_COLLECTION_LIST_FAIL).sendToTarget();
									}

									@Override
									public void onFailed(String rtnMsg) {
										if (rtnMsg.equalsIgnoreCase("900902")) {
											// Same re-login rule as in refreshTokenForCancel; a
											// successful re-verification reloads the page on the
											// UI thread.
											if(SpUtils.getIntToSp(getActivity(), "user_info03")==1){
												String username=SpUtils.getStringToSp(getActivity(), "user_info01");
												String password=SpUtils.getStringToSp(getActivity(), "user_info02");
												UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(username, password,"",new UserProxy.VertifyLoginCallback() {
													@Override
													public void onSuccess(String accessTicket) {
														getActivity().runOnUiThread(new Runnable() {
															@Override
															public void run() {
																queryTreasureList(refresh);
															}
														});
													}

													@Override
													public void onFailed(String errorCode) {
														mListHandler.obtainMessage(GET_COLLECTION_LIST_FAIL).sendToTarget();
													}
												});
											}else{

												// Without a saved sign-in the session is dropped:
												// the active account is deactivated and the ticket
												// is removed before the login screen opens, so a
												// later load finds no ticket.
												UserModel activateModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
												if(null != activateModel){
													String mAccount = activateModel.getmUserid();
													AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(mAccount, false);
												}
												SpUtils.remove(getActivity(),"current_access_ticket");
												if(AppConfig.CURRENT_CITY== AppConfig.CITYLIST.SCHOOL){
													Intent accessIntent = new Intent(getActivity(),SchoolLoginActivity.class);
													startActivity(accessIntent);
												}else{
													Intent accessIntent = new Intent(getActivity(),LoginActivity.class);
													startActivity(accessIntent);
												}
											}

										} else {
											mListHandler.obtainMessage(GET_COLLECTION_LIST_FAIL).sendToTarget();
										}
									}
								});
			} else {
					queryTreasureList(refresh);
			}
		}
	}

	private void queryTreasureList(boolean refresh) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		StringBuffer sb = new StringBuffer();
		// Requests are allowed while no page count is known yet (totalPageNo 0) or while pageNo is
		// still within that count. With a count of 3, pageNo 3 is still requested and pageNo 4
		// ends in the no-more-data toast.
		if((totalPageNo>0 &&pageNo<=totalPageNo)||totalPageNo==0){

			String accessTicket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
			String areaid = SpUtils.getStringToSp(getActivity(), "selected_city_code");
			// Asks for page pageNo with pageSize 15 items; the "1" argument is sent as given.
			UserProxy.getInstance(getActivity()).getCollectionList(areaid,"1",String.valueOf(pageNo),String.valueOf(pageSize),accessTicket,new UserProxy.VertifyLoginCallback() {
				@Override
				public void onSuccess(String bodyjson) {
					// The body is parsed into CollectionListResponse with Gson through the NBS
					// instrumentation wrapper.
					CollectionListResponse response=(CollectionListResponse) NBSGsonInstrumentation.fromJson(gson,bodyjson,CollectionListResponse.class);
					if(response!=null){
						// totalPageNo is taken from response.pageNo and totalRecords from
						// totalRecord on each parsed response.
						totalPageNo=response.pageNo;
						totalRecords=response.totalRecord;
						List<CollectionListResponse.collectionItem> returnlist = response.resultList;
						if (returnlist != null) {
							// Each item is merged into the shared list before the message is
							// posted, so the handler sees the updated list.
							for (CollectionListResponse.collectionItem entity : returnlist) {
								insertNewMsg(entity);
							}
							// Only a non-empty page advances pageNo; an empty page posts
							// NO_MORE_DATA, and the same page number is asked for again on the
							// next pull.
							if(returnlist.size()>0){
								++pageNo;
								mListHandler.obtainMessage(GET_COLLECTION_LIST_SUCCESS).sendToTarget();
							}else{
								mListHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
							}

						}
					}
				}

				@Override
				public void onFailed(String errorCode) {
					mListHandler.obtainMessage(GET_COLLECTION_LIST_FAIL).sendToTarget();
				}
			});
		}else{
			DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
			pullGridview.onRefreshComplete();
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment; the view updates triggered by list and cancel results all go
	 * through here.
	 */
	public Handler mListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_COLLECTION_LIST_SUCCESS:
					if (pageLoading != null) {
						if (mCircleView != null) {
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(View.INVISIBLE);
					}
					// The adapter is created once and reused, while setDataSource and setAdapter
					// run on each successful page; the edit button becomes visible once there is
					// data. An empty list instead hides editing and shows the empty panel.
					if (list != null && list.size() > 0) {
						if(adapter == null){
							adapter = new MyCollectionAdapter(getActivity());
						}
						adapter.setDataSource(list);
						pullGridview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						if(btn_topright.getVisibility()==View.INVISIBLE){
							btn_topright.setVisibility(View.VISIBLE);
						}
						no_more_data_panel.setVisibility(View.INVISIBLE);
					} else {
						btn_topright.setVisibility(View.INVISIBLE);
						popupCollection.dismiss();
						no_more_data_panel.setVisibility(View.VISIBLE);
					}

					// Each branch that follows a list request ends the pull-to-refresh animation.
					pullGridview.onRefreshComplete();
					break;
				case GET_COLLECTION_LIST_FAIL:
					if (pageLoading != null) {
						if (mCircleView != null) {
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(View.INVISIBLE);
					}
					DialogUtil.toast(getActivity(), "服务器异常，请稍后再试！");
					pullGridview.onRefreshComplete();
					break;
				case NO_MORE_DATA:
					if (pageLoading != null) {
						if (mCircleView != null) {
							mCircleView.stopRender();
						}
						pageLoading.setVisibility(View.INVISIBLE);
					}
					// With items already shown this only toasts; with none it shows the empty
					// panel and hides editing.
					if (list != null && list.size() > 0) {
						no_more_data_panel.setVisibility(View.INVISIBLE);
					DialogUtil.toast(getActivity(), "不好意思，没有更多数据了");
				} else {
					btn_topright.setVisibility(View.INVISIBLE);
					popupCollection.dismiss();
					no_more_data_panel.setVisibility(View.VISIBLE);
				}

				pullGridview.onRefreshComplete();
				break;
				case CANCEL_COLLECTION_SUCCESS:
					if (mdialog!=null) {
						mdialog.dismiss();
					}
					// For each selected id, the first list item whose serviceId matches ignoring
					// case is removed. The break leaves the inner loop right after the removal, so
					// the for-each iterator is never advanced over the modified list.
					List<String> selectlist=adapter.getSelectedList();
					for(String id:selectlist){
						for(CollectionListResponse.collectionItem item:list){
							if(item.serviceId.equalsIgnoreCase(id)){
								list.remove(item);
								break;
							}
						}
					}
					// The selection is cleared before refreshDeleteButton reads it, so both labels
					// reset to their plain text.
					adapter.getSelectedList().clear();
					refreshDeleteButton(0);
					DialogUtil.toast(getActivity(), "删除成功");
					// If the deletion emptied the list, the edit button is hidden, the popup is
					// dismissed and the empty panel is shown.
					if(list!=null && list.size()>0){
						no_more_data_panel.setVisibility(View.INVISIBLE);
					}else{
						btn_topright.setVisibility(View.INVISIBLE);
						popupCollection.dismiss();
						no_more_data_panel.setVisibility(View.VISIBLE);
					}
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
					break;
				case CANCEL_COLLECTION_FAIL:
					if (mdialog!=null) {
						mdialog.dismiss();
					}
					// On failure nothing is removed and the selection is kept, so the same delete
					// can be confirmed again.
					DialogUtil.toast(getActivity(), "删除失败，请稍后重新删除");
					break;
			}
		}
	};

	/**
	 * Merges one server item into list. An existing entry with the same serviceId, compared
	 * ignoring case, gets its image, name, URL and description overwritten in place; otherwise the
	 * item is appended. Reloading a page therefore does not duplicate a service, and each lookup
	 * scans the whole list.
	 */
	public void insertNewMsg(CollectionListResponse.collectionItem thread) {
		for (CollectionListResponse.collectionItem entity : list) {
			if (thread.serviceId.equalsIgnoreCase(entity.serviceId)) {
				entity.serviceImage=thread.serviceImage;
				entity.serviceName=thread.serviceName;
				entity.serviceUrl=thread.serviceUrl;
				entity.serviceDescription=thread.serviceDescription;
				return;
			}
		}
		list.add(thread);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// Outside edit mode accessAuthority decides access: 1 opens the service directly, 2
		// requires a signed-in account, 3 and 4 also require one of the listed account levels, and
		// any other value does nothing.
		if(editStatus==false){
			final UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
			CollectionListResponse.collectionItem item = (CollectionListResponse.collectionItem) adapter.getItem(position);
			switch(item.accessAuthority){
				case 1:
					toPluginActivity(item,userModel);
					break;
				case 2:
					if(userModel ==null){
						toLoginActivity();
					}else {
						toPluginActivity(item,userModel);
					}
					break;
				case 3:
				case 4:
					if(userModel ==null){
						toLoginActivity();
					}else if(!userModel.getmLevel().equalsIgnoreCase("0201") &&
							!userModel.getmLevel().equalsIgnoreCase("02") &&
							!userModel.getmLevel().equalsIgnoreCase("0203") &&
							!userModel.getmLevel().equalsIgnoreCase("0204") &&
							!userModel.getmLevel().equalsIgnoreCase("0205") &&
							!userModel.getmLevel().equalsIgnoreCase("03") ){
						// Accounts whose level is none of the six listed codes are asked to
						// complete real-name verification; confirming opens RealNameFragment, and
						// declining records a statistics event and closes the dialog.
						sDialog = (DialogUtil.confirm(getActivity(), "",
								"只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？" , "放弃", "立即去",new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										NBSEventTraceEngine.onClickEventEnter(v,this);
										toRealNameFragment();
										NBSEventTraceEngine.onClickEventExit();
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										NBSEventTraceEngine.onClickEventEnter(v,this);
										String userId = "";
										if (userModel != null) {
											userId = userModel.getmUserid();
										}
										String cityId = SpUtils.getStringToSp(getActivity(),
												"selected_city_code");
										StatisticProxy.getInstance().onEvent(
												getActivity(),
												"m051001",
												cityId, CommonUtil
														.getVersion(getActivity()),
												"clk_other", "拒绝实名制认证", "", userId);
										if (sDialog != null) {
											sDialog.dismiss();
										}
										NBSEventTraceEngine.onClickEventExit();
									}
								})
						);
					}else{
						toPluginActivity(item,userModel);
					}
					break;
			}
		}else{
			// In edit mode the tap toggles the item's selection in the adapter, and the select-all
			// and delete labels follow the new count.
			adapter.onItemClick(parent, view, position, id);
			if(adapter.getSelectedList().size()!=adapter.getCount()){
				btn_select_all.setText("全选");
			}else{
				btn_select_all.setText("取消全选");
			}
			refreshDeleteButton(adapter.getSelectedList().size());
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	/**
	 * 认证中心第一页面
	 */
	private void toRealNameFragment(){
		// Replaces the content of fragment_container with RealNameFragment and adds the change to
		// the back stack so that back returns here; commitAllowingStateLoss lets it run even after
		// state has been saved.
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack("settingfragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"),new RealNameFragment());
		ft.commitAllowingStateLoss();
	}


	/**
	 * 跳转到插件界面
	 *
	 * @param item
	 */
	private void toPluginActivity(CollectionListResponse.collectionItem item,UserModel userModel) {

		Intent intent = null;
		// Three service names are handled specially. The first opens an external app through
		// AppUtil.openApp with a download page as fallback. The second gets a from=12 parameter,
		// plus the user's mobile number when one is known. The third starts LoadActivity and
		// returns before any statistics are sent.
		String url = item.serviceUrl;

		if ("北京交警".equals(item.serviceName)) {
			AppUtil.openApp(getActivity(), "com.zcbl.bjjj_driving",
					"http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
		} else {

			if ("药品快送".equals(item.serviceName)) {
				url = url + "?from=12";

				if (null != userModel && !TextUtils.isEmpty(userModel.getmMobileNum())) {
					url = url + "&phone="+userModel.getmMobileNum();
				}
			}else if("充值".equals(item.serviceName)){
				Intent intentRecharge = new Intent(getActivity(),
						LoadActivity.class);
				getActivity().startActivity(intentRecharge);
				return;
			}
			String userId = "";
			if(null != userModel){
				userId = userModel.getmUserid();
			}
			String cityId = SpUtils.getStringToSp(getActivity(),
					"selected_city_code");
			// Each remaining service is logged as a click event with its name, city and user id
			// before it opens.
			StatisticProxy.getInstance().onEvent(
					getActivity(),
					"m0522",// 服务-我的收藏
					cityId, CommonUtil.getVersion(getActivity()),
					"clk_ser", item.serviceName, "", userId);

			intent = new Intent(getActivity(), PluginActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", item.serviceName);
			intent.putExtra("is_hide_collect", true);
			intent.putExtra("is_micro_topic", false);
			// The top bar is shown only when item.navigation equals 1, and superState becomes true
			// only for the string "1".
			intent.putExtra("display_top_bar", (item.navigation==1));
			intent.putExtra("is_hide_comment", false);
			intent.putExtra("serviceid", item.serviceId);
			intent.putExtra("is_hide_right", true);
			intent.putExtra("service_tel",item.serviceTel);
			intent.putExtra("service_provider",item.serviceProvider);
			intent.putExtra("superState","1".equals(item.superState));
			intent.putExtra("serviceSuperUrl",item.serviceSuperUrl);
			intent.putExtra("serviceSuperImage",item.serviceImage);
			intent.putExtra("serviceSuperNav",item.serviceSuperNav);
			intent.putExtra("serviceSuperShareDes",item.serviceSuperShareDes);
			getActivity().startActivity(intent);
		}
	}

	private void toLoginActivity(){
		// School mode uses a separate login screen; any other city opens the regular one through
		// the activity.
		if(AppConfig.CURRENT_CITY== AppConfig.CITYLIST.SCHOOL){
			Intent accessIntent = new Intent(getActivity(),SchoolLoginActivity.class);
			startActivity(accessIntent);
		}else{
			Intent accessIntent = new Intent(getActivity(),LoginActivity.class);
			getActivity().startActivity(accessIntent);
		}
	}

	private void refreshDeleteButton(int size){
		// Shows the selected count in the delete label, for example 删除(3) for three; zero or less
		// gives the bare label. The select-all label is recomputed from the adapter, so the
		// adapter must already exist.
		if(size>0){
			btn_delete.setText("删除"+"("+size+")");
		}else{
			btn_delete.setText("删除");
		}
		if(adapter.getSelectedList().size()!=adapter.getCount()){
			btn_select_all.setText("全选");
		}else{
			btn_select_all.setText("取消全选");
		}
	}

	@Override
	public void onResume() {
		// Each resume records a page view with the current time, the city code and the active user
		// id, or an empty id when nobody is signed in.
		super.onResume();
		String userId = "";
		final UserModel userModel = AccountsDbAdapter.getInstance(getActivity())
				.getActiveAccount();
		if (null != userModel) {
			userId = userModel.getmUserid();
		}
		String cityId = SpUtils.getStringToSp(getActivity(),
				"selected_city_code");
		Long entryTime = System.currentTimeMillis();
		StatisticProxy.getInstance().onPageViews( getActivity(), "m0522", cityId, CommonUtil.getVersion(getActivity()) , "", userId, "我_我的收藏", "MyCollectionFragment", entryTime);

	}
}
