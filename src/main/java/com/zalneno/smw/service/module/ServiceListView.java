/*
 * Shows a titled group of service entries (an icon and an optional "more" button) above a paged
 * list of question threads fetched from the server. The threads are merged into one shared list
 * ordered newest first. fillData sets the header from a group response, loads the saved liked
 * event ids from a per-user cache, and starts a full refresh; onPullUpToRefresh asks for the next
 * page. Server callbacks merge results through insertNewMsg and then post a message to
 * mListHandler, which builds or notifies the adapter and tells the owning fragment the request is
 * done. localRowEnd and haveMoreData carry the paging position between calls, a full refresh
 * resets both, and notifyZan toggles likes locally and on the server.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.QuestionThreadList;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.newProxy.QuestionProxy;
import com.zalneno.smw.proxy.newProxy.ServiceProxy;
import com.zalneno.smw.ui.activity.CircleContentDetailActivity;
import com.zalneno.smw.ui.adapter.HomeCircleServiceAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExpandListView;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceListView extends AbsServiceView implements AdapterView.OnItemClickListener,ServiceView,HomeCircleServiceAdapter.ICircleListener{
	/**
	 * Shared thread list wrapped by the adapter; insertNewMsg keeps it ordered newest first, and
	 * only the bus-driven reload clears it.
	 */
	private QuestionThreadList<QuestionThreadModel> list = new QuestionThreadList<QuestionThreadModel>();
	/**
	 * Paging cursor sent as the start row; reset to 0 on a full refresh and replaced by the rowEnd
	 * each successful response returns.
	 */
	private int localRowEnd = 0;// 本地查询记录起始位置
	private final int pageSize = 20;//每页加载数量
	
	boolean restricted;
	
	ImageView online_group_icon = null;
	TextView titleTV = null;
	ExpandListView servicelistview = null;
	LinearLayout item_content_layout = null;
	ImageView moreService = null;
	
	private final static int GET_QUESTION_LIST_SUCCESS = 1001;
	private final static int GET_QUESTION_LIST_FAIL = 1002;
	private final static int NO_MORE_DATA = 1003;
	private final static int NO_NETWORK_STATUS = 1004;

	private HomeCircleServiceAdapter adapter = null;

	private DisplayImageOptions options;
	
	private final String SERVICE_CACHE_HELP = "service_cache_help";

	
	private CacheHelper serviceCacheHelper;
	
	private Gson gson = new Gson();
	
	/**
	 * Set false once a page comes back shorter than pageSize, e.g. 12 of 20 rows; later pull-ups
	 * then post NO_MORE_DATA without a request until a refresh resets it.
	 */
	private boolean haveMoreData = true;//是否还有数据可以加载
	
	/**
	 * Receives results posted from the network callback so adapter and list changes run on the
	 * thread that owns this Handler; every message type that it acts on ends the fragment's
	 * request state.
	 */
	public Handler mListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_QUESTION_LIST_SUCCESS:
				if (list != null && list.size() > 0) {
					// The adapter is created lazily on the first non-empty result, here or in
					// refreshThreadList, and both places wrap the same list instance.
					if (adapter == null) {	
						adapter = new HomeCircleServiceAdapter(getActivity(), list, ServiceListView.this);
						servicelistview.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					// Recomputes the list height from its children after each data change so every
					// row gets space.
					UIUtil.setListViewHeightBasedOnChildren(servicelistview);
					((AbsServiceFragment)fragment).sendRequestDone();
				}
				break;
			case NO_MORE_DATA:
				((AbsServiceFragment)fragment).sendRequestDone();
				// The end-of-data toast only appears when rows are already listed, so an empty
				// list stays silent.
				if (list != null && list.size() > 0) {
					servicelistview.setVisibility(View.VISIBLE);
					DialogUtil.toast(getActivity(), "我是有底线的");
				}
				break;
			case 1002:
				((AbsServiceFragment)fragment).sendRequestDone();
				break;
			default:
				break;
			}
		}
	};
	
	public ServiceListView(Context context, String from) {
		super(context, from);
		initViews();
	}

	public ServiceListView(View root, String from) {
		super(root, from);
		initViews();
	}

	public void setRestricted(boolean isRestricted) {
		this.restricted = isRestricted;
	}
	
	/**
	 * Builds per-user cache keys in DiscoverView's static fields; with no active account the
	 * previous keys stay, and getPraseList reads the collection key.
	 */
	private void setCacheFileName() {
		UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
		if (userModel!= null) {
			DiscoverView.CACHE_COLLECTIONID = "cache_collection_ids_" + userModel.getmUserid();
			DiscoverView.CACHE_DISCOVER_FIRSTPG = "cache_discover_firstpg_" + userModel.getmUserid();
		}
	}
	
	@Override
	protected void initViews() {
		setCacheFileName();
		// Pairs with the unregister in onDestroy; while registered, the subscribed refreshList
		// receives bus events.
		OttoUtil.getBusInstance().register(this);
		serviceCacheHelper = new CacheHelper(context, SERVICE_CACHE_HELP);

		// The same per-city default drawable, picked by the current city's ordinal, is used while
		// loading, for empty URLs and on failure; images are cached in memory and on disk and
		// decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						ResUtil.getResofR(context).getDrawable(
								AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageForEmptyUri(
						ResUtil.getResofR(context).getDrawable(
								AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.showImageOnFail(
						ResUtil.getResofR(context).getDrawable(
								AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// The Context constructor has no root yet, so the layout is inflated here; the View
		// constructor reuses the root it was given.
		if (root == null) {
			root=View.inflate(context,ResUtil.getResofR(context).getLayout("service_listview_layout"), null);
		}
		
		titleTV = (TextView) root.findViewById(ResUtil.getResofR(context).getId("title_tv"));
		servicelistview = (ExpandListView) root.findViewById(ResUtil.getResofR(context).getId("service_listview"));
		servicelistview.setOnItemClickListener(this);
		
		online_group_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
		moreService = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
		item_content_layout = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		OttoUtil.getBusInstance().unregister(this);
	}

	@Override
	public void fillData(Object data,int screenwidth) {
		// data must be a group response; any other type throws ClassCastException.
		final QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
		// A quarter of the screen width, handed to the detail fragment as the item width.
		final int itemWidth = screenwidth/4;
		
		if (titleTV == null) {
			initViews();
		}
		titleTV.setText(item.contentName);
		List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;
		// Trims only when contentShowNum is positive and exceeded, e.g. 10 contents with
		// contentShowNum 4 keeps 4 and shows the button; the button opens the full untrimmed
		// item.contents.
		if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum ) {
			contents = contents.subList(0, item.contentShowNum);
			moreService.setVisibility(View.VISIBLE);
			moreService.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					fragment.pushFragment(new ServiceDetailFragment(item.contents,item.contentName,itemWidth,item.contentId,from));
				}
			});
		}else{
			moreService.setVisibility(View.INVISIBLE);
		}
		
		// An empty group name hides the content layout; no branch here makes it visible again.
		if (TextUtils.isEmpty(item.contentName) && item_content_layout != null) {
			item_content_layout.setVisibility(View.GONE);
		}
		
		if (item.contentImage != null && !item.contentImage.isEmpty()) {
			// The image path is appended to the production image server's get endpoint.
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+item.contentImage;
			showUserHead(online_group_icon, imgUrl);
		}else{
			online_group_icon.setVisibility(View.GONE);
		}
		
		// Liked ids are loaded before the refresh so insertNewMsg can set each thread's parseAble
		// flag.
		getPraseList();
		refreshThreadList(true);
	}

	public void showUserHead(ImageView head, String headUrl) {
		ImageLoader.getInstance().displayImage(headUrl, head, options, null);
	}

	private CacheHelper cacheParse;
	private List<String> praseList;
	private void getPraseList(){
		// Reads a JSON array of event ids stored under the per-user key; an empty value yields an
		// empty list.
		cacheParse = new CacheHelper(context.getApplicationContext(), DiscoverView.CACHE_COLLECTIONID);
		if (TextUtils.isEmpty(cacheParse.getValue())) {
			praseList = new ArrayList<String>();
		}else{
			Type type = new TypeToken<List<String>>(){}.getType();
			praseList = gson.fromJson(cacheParse.getValue(), type);
		}
	}
	
	/**
	 * Replays the page saved by the last full refresh through insertNewMsg, so duplicates merge
	 * and time order holds.
	 */
	private void loadLocalRecords() {
		String localServices = serviceCacheHelper.getValue();
		if (!TextUtils.isEmpty(localServices)) {
			Type type = new TypeToken<ArrayList<QuestionThreadModel>>(){}.getType();  
			List<QuestionThreadModel> threadModels = gson.fromJson(localServices, type);
			for (QuestionThreadModel model:threadModels) {
				insertNewMsg(model);
			}
		}
	}
	
	@Override
	public void onPullUpToRefresh() {
		refreshThreadList(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes list directly, matching the adapter built on the same list.
		QuestionThreadModel threadModel = list.get(position);

		Intent intent = new Intent(getActivity(), CircleContentDetailActivity.class);
		intent.putExtra("event_id", threadModel.getEventId());
		intent.putExtra("source", 0);
		intent.putExtra("tiezimingcheng", threadModel.getContent());
		intent.putExtra("status", threadModel.getStatus());

		getActivity().startActivityForResult(intent, 1);
	}

	@Override
	public View getView() {
		return root;
	}

	/**
	 * Maps each object in resultList to a model and takes answer fields only from the first
	 * comment entry; returns null when the JSON or the array is absent, and skips elements that
	 * are not objects.
	 */
	protected ArrayList<QuestionThreadModel> parseQuestionList(JSONObject questionjson) {
		final ArrayList<QuestionThreadModel> questionlist 
			= new ArrayList<QuestionThreadModel>();
		if (questionjson == null) {
			return null;
		}else{
			JSONArray questionArray = questionjson.optJSONArray("resultList");

			if (questionArray == null) {
				return null;
			}else{
				for (int i = 0 ;i<questionArray.length();i++) {
					JSONObject subObject = questionArray.optJSONObject(i);
					if (subObject !=null ) {
						QuestionThreadModel model = new QuestionThreadModel();
						model.setEventId(subObject.optString("event_id"));
						model.setCommentNum(subObject.optString("comment_num"));
						model.setUserId(subObject.optString("user_id"));
						model.setUserName(subObject.optString("user_name"));
						model.setUserPhoto(subObject.optString("user_photo"));
						model.setContent(subObject.optString("content"));
						model.setPraise(subObject.optString("praise_num"));
						model.setCreateTime(subObject.optString("create_time"));
						model.setImageUrl(subObject.optString("image_url"));
						model.setStatus(subObject.optInt("status"));
						model.setAddress(subObject.optString("address"));
						model.setIsNetReply(subObject.optInt("is_netReply"));
						model.setIsTop(subObject.optInt("is_top"));
						JSONArray commentarray = subObject.optJSONArray("comment");
						if (commentarray !=null) {
							JSONObject commentobj = commentarray.optJSONObject(0);
							if (commentobj!=null) {
								if (commentobj.optString("replier_name")!=null) {
									model.setCommentUserType(commentobj.optInt("user_type"));
									model.setReplierName(commentobj.optString("user_name"));
									model.setAnswerContent(commentobj.optString("answer_content"));
									model.setIsAccept(commentobj.optInt("is_accept"));
									model.setmAnswerUserId(commentobj.optString("user_id"));
								}
							}
						}
						questionlist.add(model);
					}
				}
			}
		}
		return questionlist;
		
	}

	public void refreshList() {
		// Refreshes only when the app reports a network; otherwise nothing happens, whereas
		// getRemoteList shows a toast.
		final boolean networkStatus = ((AppContext) getActivity().getApplicationContext())
				.getNetworkAvailable();
			if (networkStatus) {// 全部刷新
				refreshThreadList(true);
			}
	}

	protected void dismissSoftKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManage = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Any exception here, such as a null focused view, is caught and only printed.
				inputMethodManage.hideSoftInputFromWindow(activity
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Subscribe
	public void refreshList(String action) {
		// Only this action string triggers the reload; a null action would throw.
		if (action.equals("圈子_点赞")) {
			// Clearing first lets the cached page rebuild the list from scratch before the remote
			// refresh merges newer data.
			list.clear();
			getPraseList();
			loadLocalRecords();
			refreshThreadList(true);
		}
	}
	
	/**
	 * 刷新整个列表
	 */
	private void refreshThreadList(boolean refresh) {
		// Binds the adapter early when cached threads already exist, so they show before the
		// network reply.
		if (list != null && list.size() > 0 && adapter == null && getActivity()!=null) {
			adapter = new HomeCircleServiceAdapter(getActivity(), list, ServiceListView.this);
			servicelistview.setAdapter(adapter);
		}
		getRemoteList(refresh);
	}
	
	private void getRemoteList (boolean refresh){
		// Returns without a request once the view has no activity.
		if (getActivity()==null) {
			return;
		}
		final boolean networkStatus = ((AppContext) getActivity().getApplicationContext()).getNetworkAvailable();
		if (networkStatus) {
			queryTreasureList(refresh);
		}else {
			DialogUtil.toast(context, "当前网络不可用");
		}
	}

	private void getLocalQuestions(int spageNo){
		final int pageNumber = spageNo - 1;
	}


	private void queryTreasureList(final boolean refresh) {
		HashMap<String, String> params = new HashMap<String, String>();
		StringBuffer orderbyStr = new StringBuffer();
		// A refresh restarts paging at row 0 and re-enables loading.
		if (refresh && list != null) {
			localRowEnd = 0;
			haveMoreData = true;
		}
		if (haveMoreData ) {
			// Requests pageSize rows starting at localRowEnd; the callback reports every outcome
			// back through mListHandler.
			QuestionProxy.getInstance(getActivity()).getNewQuestionList(String.valueOf(localRowEnd),String.valueOf(pageSize), "","1", new QuestionProxy.QuestionListCallback() {

						@Override
						public void onSuccess(int PageNo, int RecordsNo, List<QuestionThreadModel> questionlist) {}
						@Override
						public void onFailed(int status) {
							mListHandler.obtainMessage(GET_QUESTION_LIST_FAIL).sendToTarget();
						}

						@Override
						public void onSuccess(int rowEnd, List<QuestionThreadModel> toplist,
								List<QuestionThreadModel> questionlist) {
							// The server's row end becomes the start of the next page.
							localRowEnd = rowEnd;
							if (questionlist != null) {
								for (QuestionThreadModel entity : questionlist) {
									insertNewMsg(entity);
								}
								// A short page, e.g. 7 rows of 20, marks the end of data.
								if (questionlist.size() <pageSize) {
									haveMoreData = false;
								}
								if (questionlist.size() > 0) {
									// Only a full refresh overwrites the cache, so it holds the
									// first page that loadLocalRecords replays.
									if (refresh && serviceCacheHelper != null) {
										//save local record
										serviceCacheHelper.setValue(gson.toJson(questionlist));
										serviceCacheHelper.save();
									}
									mListHandler.obtainMessage(GET_QUESTION_LIST_SUCCESS).sendToTarget();
								}else{
									mListHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
								}
							}
						}
					});
		} else {
			mListHandler.obtainMessage(NO_MORE_DATA).sendToTarget();
		}
	}



	/**
	 * Merges one thread into list. An existing event id, compared ignoring case, has its reply,
	 * count, status, comment and praise fields updated in place; otherwise the thread is inserted
	 * before the first entry that is not newer. Threads without a create time are dropped.
	 */
	public void insertNewMsg(QuestionThreadModel thread) {
		String newMsgTime = thread.getCreateTime();
		if (newMsgTime != null) {
			final long newMsgLong = DateUtil.getMillisTime(newMsgTime);

			for (QuestionThreadModel entity : list) {

				// 检测出重复则更新后退出
				if (thread.getEventId().equalsIgnoreCase(entity.getEventId())) {
					 entity.setAnswerContent(thread.getAnswerContent());
					 entity.setCommentNum(thread.getCommentNum());
					 entity.setHaveComment(thread.getHaveComment());
					 entity.setIsAccept(thread.getIsAccept());
					 entity.setStatus(thread.getStatus());
					 entity.setReplierName(thread.getReplierName());
					 entity.setmAnswerUserId(thread.getmAnswerUserId());
					 entity.comment = thread.comment;
					 entity.praise = thread.praise;
					return;
				}
			}

			// Counts the entries newer than the thread; with times 30, 20, 10 and a new time 25
			// the position is 1, so it lands after 30, and equal times go in front.
			int position = 0;
			for (QuestionThreadModel entity : list) {
				final long entityMsgLong = DateUtil.getMillisTime(entity
						.getCreateTime());
				if (newMsgLong < entityMsgLong) {
					position++;
				} else {
					break;
				}
			}
			// parseAble mirrors whether the event id is in the liked list.
			if (thread !=null && praseList.contains(thread.getEventId())) {
				thread.parseAble = true;
			}else{
				thread.parseAble = false;
			}
			list.addAllQuestionThread(position, thread);
		}
	}

	@Override
	public void onPause() {
		// Persists the liked ids whenever the view pauses.
		saveParse();
	}
	
	private void saveParse(){
		// A null or empty list is stored as an empty string, which getPraseList reads back as an
		// empty list.
		if(praseList!=null && praseList.size()>0){
			cacheParse.setValue(gson.toJson(praseList));
		}else{
			cacheParse.setValue("");
		}
		cacheParse.save();
	}

	@Override
	public void notifyZan(String id) {
		if (!praseList.contains(id)) {
			praseList.add(id);
			saveParse();
			// Access ticket read from shared preferences for the like request.
			String accessTicket = SpUtils.getStringToSp(context, "current_access_ticket");
			ServiceProxy.getInstance(context).doZan(accessTicket, id, "2", "1", new ServiceProxy.ServiceCallback() {
				@Override
				public void onSuccess(String returnjson) {
				}

				@Override
				public void onFailed(int status) {
				}
			});
		}else{
			praseList.remove(id);
			saveParse();
			
			String accessTicket = SpUtils.getStringToSp(context, "current_access_ticket");
			ServiceProxy.getInstance(context).doZan(accessTicket, id, "2", "2", new ServiceProxy.ServiceCallback() {
				@Override
				public void onSuccess(String returnjson) {
				}

				@Override
				public void onFailed(int status) {
				}
			});
		}
	}
}
