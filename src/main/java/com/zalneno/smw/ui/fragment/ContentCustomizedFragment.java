/*
 * Runs a channel-management screen for news or question content, chosen by isNews. It takes the
 * full channel list from the server when the per-city cached copy is missing or at least seven
 * days old, and otherwise from that cache in SharedPreferences. fillDataByConfig splits the list
 * into the user's chosen channels and the remaining ones, using the order saved by earlier visits,
 * and the two grids show them. Tapping an item moves it to the other grid under a floating
 * snapshot animation, and isMove blocks further taps until the move ends. finish() saves both
 * lists, sends the chosen ids to the server, notifies the static listeners if the chosen list
 * changed, and closes the screen; static helpers let other code read the saved choices through the
 * same per-city keys.
 */
package com.zalneno.smw.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.business.voice.VoiceConstant;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.ChannelItemNew;
import com.zalneno.smw.model.ChannelItemResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.adapter.DragAdapter;
import com.zalneno.smw.ui.adapter.OtherAdapter;
import com.zalneno.smw.ui.widget.DragGrid;
import com.zalneno.smw.ui.widget.OtherGridView;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：频道管理页面
 *
 */
@NBSInstrumented
public class ContentCustomizedFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, DragGrid.OnEditStateChangedListener
{
	/**
	 * Static, so it is shared by every instance and outlives any one fragment. Entries stay until
	 * removeContentCustomeChangedListener is called, and finish() notifies each of them in
	 * insertion order.
	 */
	private static final List<ContentCustomizedFragment.ContentCustomeChangedListener> listeners = new LinkedList<ContentCustomizedFragment.ContentCustomeChangedListener>();
	/** 用户栏目的GRIDVIEW */
	DragGrid userGridView;
	/** 其它栏目的GRIDVIEW */
	OtherGridView otherGridView;
	/** 用户栏目对应的适配器，可以拖动 */
	DragAdapter userAdapter;
	/** 其它栏目对应的适配器 */
	OtherAdapter otherAdapter;
	/** 其它栏目列表 */
	ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	/** 用户栏目列表 */
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/**
	 * Set when a tap starts a move and cleared when the animation ends or the fallback path runs.
	 * onItemClick returns at once while it is true, so only one item moves at a time.
	 */
	boolean isMove = false;

	TitleView titleView;

	View root = null;

	/**
	 * 请求CHANNEL码
	 */
	private static final int GET_QUESTION_LIST = 1;
	/**
	 * 86400000 ms is one day, so this is 604,800,000 ms (seven days), which still fits in an int.
	 * needUpdate compares the age of the cached list against it.
	 */
	private static final int UPDATE_DELAY = 86400000*7;
	/**
	 * Selects the "__NEWS__" or "__QUESTION__" key prefix, the server request, the statistics
	 * labels and whether the 999999 "我的" entry is handled.
	 */
	boolean isNews;
	boolean data_loaded = false;
	/**
	 * Snapshot of userChannelList taken right after the data is filled. finish() compares it with
	 * the edited list to decide whether the listeners are told.
	 */
	List<ChannelItem> prevChannelList = new ArrayList<ChannelItem>();

	/**
	 * Created with the no-argument Handler, so it runs on the looper of the thread that built the
	 * fragment. Network callbacks post here instead of touching the lists and adapters directly.
	 * The steps run in order: clear the snapshot, refill both lists, refresh the adapters, then
	 * copy the new user list, so the snapshot matches the starting state.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_QUESTION_LIST:
				ChannelItemResponse resp = (ChannelItemResponse)msg.obj;
				prevChannelList.clear();
				fillDataByConfig(resp.body);
				if (otherAdapter != null) {
					otherAdapter.notifyDataSetChanged();
				}
				if (userAdapter != null) {
					userAdapter.notifyDataSetChanged();
				}
				prevChannelList.addAll(userChannelList);
				break;
			default:
				break;
			}
		}
	};

	/** For the system to restore the page; isNews comes back from the arguments. */
	public ContentCustomizedFragment() {
	}

	/**
	 * Also stores the flag in the arguments, because onCreateView reads it from there and not from
	 * the field.
	 */
	public ContentCustomizedFragment(boolean isNews) {
		this.isNews = isNews;
		Bundle args = new Bundle();
		args.putBoolean("isNews", isNews);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Overrides the field with the argument value, so a fragment built through the no-argument
		// constructor still gets the right mode.
		isNews = getArguments().getBoolean("isNews");
		data_loaded = false;
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("content_customized_fragment"), container, false);

		String areaId = SpUtils.getStringToSp(mContext, "selected_city_code");

		// needUpdate picks between a fresh request and the cached JSON. Both paths end by posting
		// GET_QUESTION_LIST with a ChannelItemResponse.
		if( needUpdate() ) {
			if (isNews) {
				VoiceProxy.getInstance(mContext).getNewsChannelList(VoiceConstant.SIZE_NO, areaId + "_myvoice", new BaseProxy.DefaultRequestCallback() {
					@Override
					public void onSuccess(String jsonString) {
						// The reply is wrapped as {"body": ...} so Gson can map it onto
						// ChannelItemResponse.body. The wrapped form is what saveCacheList stores,
						// so the cache branch parses the same shape.
						String json = "{\"body\":" + jsonString + "}";
						Gson gson = new Gson();
						ChannelItemResponse retRes = (ChannelItemResponse) NBSGsonInstrumentation.fromJson(gson, json, ChannelItemResponse.class);
						mHandler.obtainMessage(GET_QUESTION_LIST, retRes).sendToTarget();
						saveCacheList(json);
					}

					// Nothing is posted on failure, so the grids keep whatever lists they already
					// hold.
					@Override
					public void onFail(String rtnCode, String rtnMsg) {

					}
				});
			} else {
				// Unlike the news request, this passes the bare city code. addSelf puts the "我的"
				// entry at the front of the body before it is handed to the handler.
				VoiceProxy.getInstance(mContext).getQuestionChannelList(areaId, new BaseProxy.DefaultRequestCallback() {
					@Override
					public void onSuccess(String jsonString) {
						String json = "{\"body\":" + jsonString + "}";
						Gson gson = new Gson();
						ChannelItemResponse retObj = (ChannelItemResponse) NBSGsonInstrumentation.fromJson(gson, json, ChannelItemResponse.class);

						addSelf(mContext, retObj.body);

						mHandler.obtainMessage(GET_QUESTION_LIST, retObj).sendToTarget();
						saveCacheList(json);
					}

					@Override
					public void onFail(String rtnCode, String rtnMsg) {

					}
				});
			}
		} else {
			// Reads the wrapped JSON stored by saveCacheList for the current city. Only question
			// mode gets the "我的" entry added, matching the network branch.
			String json = getCachedList();
			Gson gson = new Gson();
			ChannelItemResponse retObj = (ChannelItemResponse) NBSGsonInstrumentation.fromJson(gson, json, ChannelItemResponse.class);

			if( !isNews ) addSelf(mContext, retObj.body);

			// Even here the result goes through the handler, so the lists are filled on a later
			// turn of the looper and not inside onCreateView. The handler checks the adapters for
			// null before refreshing them.
			mHandler.obtainMessage(GET_QUESTION_LIST, retObj).sendToTarget();
		}
		return root;
	}

	/**
	 * Logs a page view whose menu id and type label depend on isNews. The user id is empty when no
	 * account is active.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Context ctx = mContext;
		String cityId = SpUtils.getStringToSp(ctx, "selected_city_code");
		String userId = "";
		UserModel userModel = AccountsDbAdapter.getInstance(ctx).getActiveAccount();
		if ( userModel != null ) {
			userId = userModel.getmUserid();
		}
		String typeName = null;
		String menuId = null;
		if (isNews) {
			typeName = "我的声音_资讯_分类设置";
			menuId= "m0101";
		} else {
			typeName = "我的声音_问答_分类设置";
			menuId= "m0102";
		}
		long entryT = System.currentTimeMillis();
		StatisticProxy.getInstance().onPageViews( ctx, menuId, cityId, CommonUtil.getVersion(ctx),"", userId,  typeName, "MyVoiceFragment", entryT );
	}

	/**
	 * The title's right button reads "完成" while the user grid is editable and "编辑" otherwise.
	 * onClick uses the same button to toggle that state.
	 */
	@Override
	public void onEditStateChanged(boolean editable) {
		if (editable) {
			titleView.setRightText("完成");
		} else {
			titleView.setRightText("编辑");
		}
	}

	/**
	 * Looks up the views by resource name through ResUtil. Both title buttons are routed to this
	 * fragment's onClick.
	 */
	@Override
	protected void findView() {
		userGridView = (DragGrid) root.findViewById(ResUtil.getResofR(mContext).getId("userGridView"));
		otherGridView = (OtherGridView) root.findViewById(ResUtil.getResofR(mContext).getId("otherGridView"));
		titleView = new TitleView( root );
		titleView.setTitleText( "内容定制" );
		titleView.setLeftResource( ResUtil.getResofR(mContext).getDrawable("btn_back") );
		titleView.setLeftText( "" );
		titleView.setLeftOnClicklistener( this );
		titleView.getRightButton().setVisibility( View.VISIBLE );
		titleView.setDriverVisibility(View.GONE);
		titleView.getRightButton().setText( "编辑" );
		titleView.setRightOnClicklistener( this );
	}

	/**
	 * The adapters get the same list fields that fillDataByConfig clears and refills in place.
	 * Both grids share this click listener, which onItemClick tells apart by view id.
	 */
	@Override
	protected void setListener() {
		// 设置GRIDVIEW的ADAPTER
		userAdapter = new DragAdapter(mContext, userGridView, userChannelList);
		userGridView.setAdapter(userAdapter);
		otherAdapter = new OtherAdapter(mContext, otherChannelList);
		otherGridView.setAdapter(otherAdapter);
		otherGridView.setOnItemClickListener(this);
		// 设置GRIDVIEW的item点击监听
		userGridView.setOnItemClickListener(this);
		userGridView.setEditStateChangedListener(this);
	}

	/**
	 * Back saves and closes through finish(). The method returns false on every path.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return false;
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	/** GRIDVIEW对应的ITEM点击监听接口 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// Each path must reach onItemClickExit to pair with this enter call, including the early
		// return.
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		if (isMove) {
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		// Tapping the user grid moves an item out only in edit mode and never from position 0. The
		// item is appended to the other adapter hidden, and after the delay it is animated there
		// and marked for removal from the user adapter.
		if( parent.getId() == ResUtil.getResofR(mContext).getId("userGridView") ) {
			// 点击用户栏目再次编辑
			if( position != 0 ) {// 第一项固定，不能移除
				if( userGridView.isEditable() ) {
					final ImageView moveImageView = getView(view);
					if (moveImageView != null) {
						TextView newTextView = (TextView) view
								.findViewById( ResUtil.getResofR(mContext).getId("text_item"));
						final int[] startLocation = new int[2];
						newTextView.getLocationInWindow(startLocation);
						final ChannelItem channel = ((DragAdapter) parent
								.getAdapter()).getItem(position);// 获取点击的频道内容
						// Set before the delayed task, so taps made during the 50 ms wait are
						// ignored too.
						isMove = true;
						otherAdapter.setVisible(false);
						// 添加到最后一个
						otherAdapter.addItem(channel);
						// The 50 ms delay lets the target grid lay out the added item before its
						// last visible child is measured as the end point. If that child is
						// missing, the move completes without the animation.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								try {
									int[] endLocation = new int[2];
									// 获取终点的坐标
									otherGridView.getChildAt(
											otherGridView.getLastVisiblePosition())
											.getLocationInWindow(endLocation);
									MoveAnim(moveImageView, startLocation,
											endLocation, channel, userGridView);
									// Only marks the position. The item actually leaves the user
									// adapter through remove() when the animation ends.
									userAdapter.setRemove(position);
								} catch (Exception localException) {
									// Fallback when the end point can't be measured: the added
									// item is shown, the source item is removed at once and isMove
									// is cleared, all without animation.
									otherAdapter.setVisible(true);
									otherAdapter.notifyDataSetChanged();
									userAdapter.setRemove(position);
									userAdapter.remove();
									isMove = false;
								}
							}
						}, 50L);
					}
				}
			}

		} else if( parent.getId() == ResUtil.getResofR(mContext).getId("otherGridView") ) {
			// 点击其他栏目
			final ImageView moveImageView = getView(view);
			// Items in the other grid move on any tap, with no edit mode and no fixed first
			// position. The steps mirror the user-grid branch with the roles swapped.
			if (moveImageView != null) {
				TextView newTextView = (TextView) view
						.findViewById(ResUtil.getResofR(mContext).getId("text_item"));
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				final ChannelItem channel = ((OtherAdapter) parent.getAdapter())
						.getItem(position);
				isMove = true;
				userAdapter.setVisible(false);
				// 添加到最后一个
				userAdapter.addItem(channel);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int[] endLocation = new int[2];
							// 获取终点的坐标
							userGridView.getChildAt(
									userGridView.getLastVisiblePosition())
									.getLocationInWindow(endLocation);
							MoveAnim(moveImageView, startLocation, endLocation,
									channel, otherGridView);
							otherAdapter.setRemove(position);
						} catch (Exception localException) {
							userAdapter.setVisible(true);
							userAdapter.notifyDataSetChanged();
							otherAdapter.setRemove(position);
							otherAdapter.remove();
							isMove = false;
						}
					}
				}, 50L);
			}
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	/**
	 * 点击ITEM移动动画
	 *
	 * @param moveView
	 * @param startLocation
	 * @param endLocation
	 * @param moveChannel
	 * @param clickGridView
	 */
	private void MoveAnim(View moveView, int[] startLocation,
			int[] endLocation, final ChannelItem moveChannel,
			final GridView clickGridView) {
		// The snapshot goes into a full-screen overlay on the window's decor view, so it can
		// travel across both grids. It is placed by margins taken from its own window location,
		// and the translate values are offsets added to that place.
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		// Runs for 300 ms. The adapters are only updated in onAnimationEnd, after it finishes.
		moveAnimation.setDuration(300L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// clickGridView is the grid the item left. If that was the DragGrid, the other adapter
			// reveals its hidden copy and the user adapter drops the marked item, and the reverse
			// for the other grid. Removing the overlay view first keeps the snapshot from staying
			// on screen.
			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				// instanceof 方法判断2边实例是不是一样，判断点击的是DragGrid还是OtherGridView
				if (clickGridView instanceof DragGrid) {
					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.remove();
				} else {
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.remove();
				}
				isMove = false;
			}
		});
	}

	/**
	 * 获取移动的VIEW，放入对应ViewGroup布局容器
	 *
	 * @param viewGroup
	 * @param view
	 * @param initLocation
	 * @return
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		// LinearLayout parameters are set because the container built by getMoveViewGroup is a
		// LinearLayout. The margins place the view at the given window point.
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器
	 */
	private ViewGroup getMoveViewGroup() {
		// Each call adds a new full-screen LinearLayout to the decor view. MoveAnim removes only
		// the moved view from it, not this layout.
		ViewGroup moveViewGroup = (ViewGroup) getActivity().getWindow()
				.getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(mContext);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * 获取点击的Item的对应View， 因为存在复用的问题，清空缓存。再取GridView的项的值
	 *
	 * @param view
	 * @return
	 */
	private ImageView getView(View view) {
		// Destroying the old cache first makes the snapshot show the view's current contents,
		// which matters for grid item views that get reused. The bitmap is copied out before
		// caching is switched off again.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(mContext);
		iv.setImageBitmap(cache);
		return iv;
	}

	/**
	 * The left button saves and closes. The right button turns editing on, or calls onBackpress on
	 * the grid when it is already editable.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v == titleView.getLeftButton()) {
			finish();
		} else if (v == titleView.getRightButton()) {
			if (!userGridView.isEditable()) {
				userGridView.enableEdit();
			} else {
				userGridView.onBackpress();
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Returns the raw wrapped JSON for the current mode and city. For city code C in news mode the
	 * key is "__NEWS__C".
	 */
	private String getCachedList() {
		String citycode = SpUtils.getStringToSp(mContext, "selected_city_code");
		String key = (isNews ? "__NEWS__" : "__QUESTION__") + citycode;
		String json = SpUtils.getStringToSp(mContext, key);
		return json;
	}

	/**
	 * Returns null when the stored string is empty, otherwise the parsed body. Only the deprecated
	 * getChannelList uses it.
	 */
	private static List<ChannelItem> getCachedList(Context ctx, boolean isNews) {
		String citycode = SpUtils.getStringToSp(ctx, "selected_city_code");
		String key = (isNews ? "__NEWS__" : "__QUESTION__") + citycode;
		String json = SpUtils.getStringToSp(ctx, key);
		if (json.length() == 0) return null;
		Gson gson = new Gson();
		ChannelItemResponse retRes = (ChannelItemResponse) NBSGsonInstrumentation.fromJson(gson, json, ChannelItemResponse.class);
		List<ChannelItem> retObj = retRes.body;
		return retObj;
	}

	/**
	 * Empty input is ignored. Otherwise the JSON goes under the prefix plus city code, and the
	 * current time in milliseconds goes under the same key plus "_TIME_", which needUpdate reads.
	 */
	private void saveCacheList(String json ) {
		if (TextUtils.isEmpty(json)) return;
		String citycode = SpUtils.getStringToSp(mContext, "selected_city_code");
		String key = (isNews ? "__NEWS__" : "__QUESTION__") + citycode;
		SpUtils.putValueToSp(mContext, key, json);
		key += "_TIME_";
		SpUtils.putValueToSp(mContext, key, Long.toString(System.currentTimeMillis()));
	}

	/**
	 * Returns true when no timestamp is stored or it can't be parsed. Otherwise the cache counts
	 * as stale once its age reaches UPDATE_DELAY; Math.abs also treats a clock set back by seven
	 * days as stale. For example, a list saved three days ago is 259,200,000 ms old, below
	 * 604,800,000, so the cache is used.
	 */
	private boolean needUpdate() {
		String citycode = SpUtils.getStringToSp(mContext, "selected_city_code");
		String key = (isNews ? "__NEWS__" : "__QUESTION__") + citycode + "_TIME_";
		String oldValue = SpUtils.getStringToSp(mContext, key);
		if (TextUtils.isEmpty(oldValue)) return true;
		long oldTime = 0;
		try {
			oldTime = Long.parseLong(oldValue);
		} catch (NumberFormatException e) {
			return true;
		}
		// 缓存超过UPDATE_DELAY才重新请求
		return Math.abs(System.currentTimeMillis() - oldTime) >= UPDATE_DELAY;
	}

	/**
	 * Stores the whole ChannelItem list as a JSON array under prefix + city + "_CHOOSEN_".
	 * getChannelList and getGroupList read it back.
	 */
	public static void saveChoosen(List<ChannelItem> list, boolean isNews, Context ctx ) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<ChannelItem>>(){}.getType();
		String json = NBSGsonInstrumentation.toJson( gson, list, type );

		String citycode = SpUtils.getStringToSp(ctx, "selected_city_code");
		String key = (isNews ? "__NEWS__" : "__QUESTION__") + citycode + "_CHOOSEN_";
		SpUtils.putValueToSp(ctx, key, json);
	}

	/**
	 * Returns without saving anything when the user list is empty. The id string sent to the
	 * server leaves out 999999 in question mode, but saveChoosen still stores the full list. For
	 * example, ids 999999, A, B give "A,B,", and the trailing comma is then trimmed to "A,B".
	 */
	private void saveConfig() {
		String citycode = SpUtils.getStringToSp(mContext, "selected_city_code");
		String key;
		List<ChannelItem> userChannels = userAdapter.getChannnelLst();
		if( userChannels == null || userChannels.size() == 0 ) return;
		StringBuilder sb = new StringBuilder();
		for( ChannelItem i : userChannels ) {
			if( !isNews && i.channelId.equalsIgnoreCase("999999") ) {
				continue;
			}
			sb.append(i.channelId).append(',');
		}
		if( sb.length() > 0 ) {
			sb.setLength( sb.length()-1 );
		}
		String channels = sb.toString();
		saveChoosen( userChannels, isNews, mContext );
		// The remaining ids are stored as a comma-separated string, in grid order, under prefix +
		// city + "_REMAIN_". fillDataByConfig uses that order to place channels in the other grid.
		key = (isNews ? "__NEWS__" : "__QUESTION__") + citycode + "_REMAIN_";
		sb.setLength(0);
		List<ChannelItem> l = otherAdapter.getChannnelLst();
		for( ChannelItem i : l ) {
			sb.append( i.channelId ).append(',');
		}
		if( sb.length() > 0 ) {
			sb.setLength( sb.length()-1 );
		}
		SpUtils.putValueToSp(mContext, key, sb.toString());
		// userId stays null when no account is active, and a null device id becomes an empty
		// string. The server reply is ignored in both modes.
		String userId = null;
		UserModel activeUser = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
		if( activeUser != null ) {
			userId = activeUser.getmUserid();
		}

		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceCode = tm.getDeviceId();
		if( deviceCode == null ) deviceCode = "";
		String areaId = SpUtils.getStringToSp(mContext, "selected_city_code");
		if (isNews) {
			VoiceProxy.getInstance(mContext).updateNewsChannelInfo(userId, deviceCode, areaId, channels, new BaseProxy.DefaultRequestCallback() {
				@Override
				public void onSuccess(String jsonString) {

				}

				@Override
				public void onFail(String rtnCode, String rtnMsg) {

				}
			});
		} else {
			VoiceProxy.getInstance(mContext).updateQuestionChannelInfo(userId, deviceCode, areaId, channels, new BaseProxy.DefaultRequestCallback() {
				@Override
				public void onSuccess(String jsonString) {

				}

				@Override
				public void onFail(String rtnCode, String rtnMsg) {
				}
			});
		}
	}

	/**
	 * Each server item goes to its saved position in the chosen list if its id is there, else to
	 * its saved position in the remaining list, else to a new-items list. Empty slots are dropped
	 * and new items go to the end of the other grid. For example, chosen [X, B, A], remain "C" and
	 * items [A, B, C, D] give the user grid [B, A] and the other grid [C, D]; X is not in the
	 * server list, so its slot stays empty.
	 */
	private void fillDataByConfig( List<ChannelItem> items ) {
		String citycode = SpUtils.getStringToSp(mContext, "selected_city_code");
		String keyChoosen = (isNews ? "__NEWS__" : "__QUESTION__") + citycode + "_CHOOSEN_";
		List<ChannelItem> save_items = getChannelList( mContext, isNews );
		// indexOf returns the first match, so putting a 999999 entry at index 0 sends the "我的"
		// item in items to slot 0. That keeps it first in the user grid whenever it is present.
		if( !isNews ) {
			ChannelItem me = new ChannelItem();
			me.channelId = "999999";
			save_items.add( 0, me );
		}

		String key = (isNews ? "__NEWS__" : "__QUESTION__") + citycode + "_REMAIN_";
		// String.split on a string with no commas gives a single element, so the array is never
		// empty. An id missing from it simply matches nothing.
		String[] remainArr = SpUtils.getStringToSp( mContext, key ).split(",");

		ChannelItem[] choosenItems = new ChannelItem[save_items.size()];
		ChannelItem[] remainItems = new ChannelItem[remainArr.length];
		List<ChannelItem> newItems = new ArrayList<ChannelItem>();

		for( ChannelItem item : items ) {
			int index = indexOf( save_items, item.channelId );
			if( index >= 0 ) {
				choosenItems[index] = item;
			} else {
				int index1 = indexOf( remainArr, item.channelId );
				if( index1 >= 0 ) {
					remainItems[index1] = item;
				} else {
					newItems.add( item );
				}
			}
		}
		
		userChannelList.clear();
		otherChannelList.clear();
		for( ChannelItem i : choosenItems ) {
			if( i != null ) {
				userChannelList.add( i );
			}
		}
		for( ChannelItem i : remainItems ) {
			if( i != null ) {
				otherChannelList.add( i );
			}
		}
		otherChannelList.addAll( newItems );
	}

	/**
	 * 搜索 chid 在list的CHANNEL_ID中的位置，不存在返回负值
	 * @param list
	 * @param chid
	 * @return
	 */
	public static int indexOf( List<ChannelItem> list, String chid ) {
		// Returns the first matching position, or -1. Items with a null id are skipped.
		for( int i=0; i<list.size(); ++i ) {
			String ChannelID = list.get(i).channelId;
			if( ChannelID != null && ChannelID.equals(chid) ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Compares with equals on each element, so elements must be non-null. The arrays from
	 * String.split passed in this class never contain null.
	 */
	public static int indexOf( Object[] array, Object obj ) {
		for( int i=0; i<array.length; ++i ) {
			if( array[i].equals( obj ) ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Editing is ended before saving. List.equals compares the lists element by element in order,
	 * so reordering alone counts as a change. Inside a ContentCustomizedActivty the activity
	 * finishes with RESULT_OK; otherwise the fragment is popped.
	 */
	private void finish() {
		userGridView.onBackpress();
		saveConfig();
		if( !prevChannelList.equals( userChannelList ) ) {
			for (ContentCustomizedFragment.ContentCustomeChangedListener l : listeners) {
				l.onContentCustomeChanged(prevChannelList, userChannelList, isNews);
			}
		}
		if( getActivity() instanceof ContentCustomizedActivty ) {
			getActivity().setResult(getActivity().RESULT_OK);
			getActivity().finish();
		} else {
			popBack();
		}
	}

	/**
	 * Returns an empty list when nothing is stored or it parses to null. In question mode addSelf
	 * prefixes "我的", but only when the list is not empty and an account is active.
	 */
	public static List<ChannelItem> getChannelList(Context ctx, boolean isNews) {
		String citycode = SpUtils.getStringToSp(ctx, "selected_city_code");
		String key = (isNews ? "__NEWS__" : "__QUESTION__") + citycode + "_CHOOSEN_";
		String json = SpUtils.getStringToSp( ctx, key );
		Gson gson = new Gson();
		Type type = new TypeToken<List<ChannelItem>>(){}.getType();
		List<ChannelItem> retObj = (List<ChannelItem>) NBSGsonInstrumentation.fromJson( gson, json, type );
		if (retObj == null) retObj = new ArrayList<ChannelItem>(1);
		if( !isNews ) {
			addSelf(ctx, retObj);
		}
		return retObj;
	}

	/**
	 * Reads the "__NOTICE__" + city + "_LIST_" key. Nothing in this class writes that key; an
	 * empty list stands for a missing value.
	 */
	public static List<ChannelItem> getNoticeChannelList(Context ctx) {
		String citycode = SpUtils.getStringToSp(ctx, "selected_city_code");
		String key = "__NOTICE__" + citycode + "_LIST_";
		String json = SpUtils.getStringToSp( ctx, key );
		Gson gson = new Gson();
		Type type = new TypeToken<List<ChannelItem>>(){}.getType();
		List<ChannelItem> retObj = (List<ChannelItem>) NBSGsonInstrumentation.fromJson( gson, json, type );
		if (retObj == null) retObj = new ArrayList<ChannelItem>(1);
		return retObj;
	}

	@Deprecated
	static void getChannelList(Context ctx, boolean isNews, List<ChannelItem> userChannelList, List<ChannelItem> otherChannelList) {
		String citycode = SpUtils.getStringToSp(ctx, "selected_city_code");
		String key = (isNews ? "__NEWS__" : "__QUESTION__") + citycode + "_CHOOSEN_";
		String choosen = SpUtils.getStringToSp( ctx, key );
		List<ChannelItem> items = getCachedList(ctx, isNews);
		if (items == null) { // 获取不到内容，直接返回
			return;
		}
		String key1 = (isNews ? "__NEWS__" : "__QUESTION__") + citycode + "_REMAIN_";
		String remain = SpUtils.getStringToSp(ctx, key1);
		String[] choosenArr = choosen.split(",");
		String[] remainArr = remain.split(",");
		
		ChannelItem[] choosenItems = new ChannelItem[choosenArr.length];
		ChannelItem[] remainItems = new ChannelItem[remainArr.length];
		List<ChannelItem> newItems = new ArrayList<ChannelItem>();

		for( ChannelItem item : items ) {
			int index = indexOf( choosenArr, item.channelId );
			if( index >= 0 ) {
				choosenItems[index] = item;
			} else {
				int index1 = indexOf( remainArr, item.channelId );
				if( index1 >= 0 ) {
					remainItems[index1] = item;
				} else {
					newItems.add( item );
				}
			}
		}

		for( ChannelItem i : choosenItems ) {
			if( i != null ) {
				userChannelList.add( i );
			}
		}
		if( !isNews ) {
			addSelf(ctx, userChannelList);
		}

		if( otherChannelList != null ) {
			for( ChannelItem i : remainItems ) {
				if( i != null )
					otherChannelList.add( i );
			}
			otherChannelList.addAll( newItems );
		}
	}

	/**
	 * Adds "我的" with id 999999 at the front only when an account is active, the list is non-empty
	 * and the first entry is not already 999999. Calling it twice therefore adds it once, and an
	 * empty list stays empty.
	 */
	public static void addSelf( Context ctx, List<ChannelItem> list ) {
		UserModel userModel = AccountsDbAdapter.getInstance(ctx).getActiveAccount();
		if( userModel != null && list != null && list.size() > 0 && !list.get(0).channelId.equalsIgnoreCase("999999") ) {
			ChannelItem me = new ChannelItem();
			me.channelTitle="我的";
			me.channelId = "999999";
			list.add( 0, me );
		}
	}

	/**
	 * Null is ignored, and contains() stops a listener that is already registered from being added
	 * twice.
	 */
	public static void registerContentCustomeChangedListener( ContentCustomizedFragment.ContentCustomeChangedListener listener ) {
		if( listener == null ) return;
		if( !listeners.contains( listener ) ) {
			listeners.add(listener);
		}
	}

	public static void removeContentCustomeChangedListener( ContentCustomizedFragment.ContentCustomeChangedListener listener ) {
		if( listener == null ) return;
		listeners.remove( listener );
	}


	/**
	 * finish() passes the snapshot and the live userChannelList field, so current changes if the
	 * user edits again.
	 */
	public interface ContentCustomeChangedListener {
		public void onContentCustomeChanged(List<ChannelItem> prev, List<ChannelItem> current, boolean isNews);
	}

	/**
	 * Reads the same "_CHOOSEN_" key as getChannelList but as ChannelItemNew elements, with no
	 * "我的" entry added. A missing value gives an empty list.
	 */
	public static List<ChannelItemNew> getGroupList(Context ctx, boolean isNews) {
		String citycode = SpUtils.getStringToSp(ctx, "selected_city_code");
		String key = (isNews ? "__NEWS__" : "__QUESTION__") + citycode + "_CHOOSEN_";
		String json = SpUtils.getStringToSp( ctx, key );
		Gson gson = new Gson();
		Type type = new TypeToken<List<ChannelItemNew>>(){}.getType();
		List<ChannelItemNew> retObj = (List<ChannelItemNew>) NBSGsonInstrumentation.fromJson( gson, json, type );
		if (retObj == null) retObj = new ArrayList<ChannelItemNew>(1);
		return retObj;
	}

	/**
	 * Writes under the same "_CHOOSEN_" key as saveChoosen, replacing whatever list is stored
	 * there. The type token given to Gson is List<ChannelItem>.
	 */
	public static void saveNewChoosen(List<ChannelItemNew> list, boolean isNews, Context ctx ) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<ChannelItem>>(){}.getType();
		String json = NBSGsonInstrumentation.toJson( gson, list, type );
		String citycode = SpUtils.getStringToSp(ctx, "selected_city_code");
		String key = (isNews ? "__NEWS__" : "__QUESTION__") + citycode + "_CHOOSEN_";
		SpUtils.putValueToSp(ctx, key, json);
	}


}
