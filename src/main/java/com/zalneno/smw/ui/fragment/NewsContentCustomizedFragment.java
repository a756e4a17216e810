/*
 * Lets the user split news or question channels between a draggable "chosen" grid and an "other"
 * grid, then saves the result per city and reports it. onCreateView loads the channel list from
 * VoiceProxy when the cache is missing or at least seven days old, and from preferences otherwise.
 * Both paths post GET_QUESTION_LIST to mHandler, and fillDataByConfig then splits the items into
 * userChannelList and otherChannelList using the saved order. Taps move an item between the grids
 * behind a bitmap copy that flies from one grid to the other. finish saves the layout, uploads the
 * chosen ids, tells the static listeners if the chosen list changed, and closes the screen. Every
 * preference key is a mode prefix plus the selected city code plus a suffix.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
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
import com.zalneno.smw.model.NewsChannelItem;
import com.zalneno.smw.model.NewsChannelItemResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.adapter.NewsDragAdapter;
import com.zalneno.smw.ui.adapter.NewsOtherAdapter;
import com.zalneno.smw.ui.widget.DragGrid;
import com.zalneno.smw.ui.widget.OtherGridView;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 新闻内容定制fragement
 */
public class NewsContentCustomizedFragment
                        extends BaseFragment
                        implements AdapterView.OnItemClickListener,View.OnClickListener
                        ,DragGrid.OnEditStateChangedListener{

    /**
     * finish calls this only when the list captured after loading differs from the list at exit,
     * and passes both lists and the mode.
     */
    public interface ContentCustomeChangedListener{
        void onContentCustomeChanged(List<NewsChannelItem> prevChannels,
                                     List<NewsChannelItem> currentChannels,
                                     boolean isNews);
    }

    /**
     * 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int; needUpdate compares the time
     * since the last cache save with it.
     */
    private final static int UPDATE_DELAY = 1000 * 60 * 60 * 24 * 7;//7天

	View root;

    TitleView titleView;
	/** 用户栏目的GRIDVIEW */
	DragGrid userGridView;
	/** 其它栏目的GRIDVIEW */
	OtherGridView otherGridView;
	/** 用户栏目对应的适配器，可以拖动 */
	NewsDragAdapter userAdapter;
	/** 其它栏目对应的适配器 */
	NewsOtherAdapter otherAdapter;
	/** 其它栏目列表 */
	ArrayList<NewsChannelItem> otherChannelList = new ArrayList<NewsChannelItem>();
	/**
	 * 设置已选的频道，也可以是按默认
	 */
	ArrayList<NewsChannelItem> userChannelList = new ArrayList<NewsChannelItem>();

	/**
	 * Set true when a move animation starts and false when it ends; onItemClick ignores taps while
	 * it is true so two moves cannot overlap.
	 */
	boolean isMove = false;
    boolean data_loaded=false;
    /** Kept in the arguments too, so that a fragment the system rebuilds (no-argument constructor) has it. */
    boolean isNews;

    /**
     * isNews stays false here until onCreateView reads it back from the arguments.
     */
    public NewsContentCustomizedFragment(){
    }

    public NewsContentCustomizedFragment(boolean isNews){
        this.isNews = isNews;
        Bundle args = new Bundle();
        args.putBoolean("isNews", isNews);
        setArguments(args);
    }

    /**
     * Static, so it is shared by every instance and holds listeners until they are removed;
     * registration skips null and duplicates.
     */
    private static final List<ContentCustomeChangedListener> listeners = new LinkedList<ContentCustomeChangedListener>();

    /**注册内容定制监听器*/
    public static void registerContentCustomeChangedListener(ContentCustomeChangedListener listener){
        if(listener!=null && !listeners.contains(listener)) listeners.add(listener);
    }

    /**移除内容定制监听器*/
    public static void removeContentCustomeChangedListener(ContentCustomeChangedListener listener){
        if(listener!=null) listeners.remove(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNews = getArguments().getBoolean("isNews");
        data_loaded=false;
        root =inflater.inflate(ResUtil.getResofR(mContext).getLayout("content_customized_fragment"),container,false);
        // The city code is part of every cache and choice key, so each city keeps its own lists.
        String areaId = SpUtils.getStringToSp(mContext, "selected_city_code");
        // Takes the network path when no timestamp is stored, when the timestamp cannot be parsed,
        // or when it is seven days old or more.
        if(needUpdate()){
            if(isNews) {
                VoiceProxy.getInstance(mContext).getNewsChannelList(VoiceConstant.SIZE_NO, areaId+"_myvoice",new BaseProxy.DefaultRequestCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // Wraps the raw reply so Gson can map it into
                        // NewsChannelItemResponse.body; this wrapped form is what gets cached, so
                        // the cache branch below parses it directly.
                        json = "{\"body\":" + json + "}";
                        Gson gson = new Gson();
                        NewsChannelItemResponse resp =gson.fromJson(json, NewsChannelItemResponse.class);
                        mHandler.obtainMessage(GET_QUESTION_LIST, resp).sendToTarget();//使用handler处理请求后的栏目列表
                        // Saving also writes the current time under the "_TIME_" key, which
                        // restarts the seven-day window.
                        saveCacheList(json);
                    }

                    @Override
                    public void onFail(String rtnCode, String rtnMsg) {

                    }
                });
            }else{
                VoiceProxy.getInstance(mContext).getQuestionChannelList(areaId, new BaseProxy.DefaultRequestCallback() {

                    @Override
                    public void onSuccess(String json) {
                        json = "{\"body\":" + json + "}";
                        Gson gson = new Gson();
                        NewsChannelItemResponse resp =gson.fromJson(json, NewsChannelItemResponse.class);
                        mHandler.obtainMessage(GET_QUESTION_LIST, resp).sendToTarget();//使用handler处理请求后的栏目列表
                        saveCacheList(json);
                    }

                    @Override
                    public void onFail(String rtnCode, String rtnMsg) {

                    }
                });
            }
        }else{
            String json = getCachedList();
            Gson gson = new Gson();
            NewsChannelItemResponse resp =gson.fromJson(json, NewsChannelItemResponse.class);
            // The message is handled after onCreateView returns, so the adapters may or may not
            // exist yet; the handler checks them for null.
            mHandler.obtainMessage(GET_QUESTION_LIST, resp).sendToTarget();//使用handler处理缓存的栏目列表
        }
        
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = mContext;
        String cityId = SpUtils.getStringToSp(context, "selected_city_code");
        // Stays empty when no account is active; the page id and title depend on the mode.
        String userId = "";
        UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        if (userModel != null) {
            userId = userModel.getmUserid();
        }
        String title = isNews ? "我的声音_资讯_分类设置" : "我的声音_问答_分类设置";
        String pageId = isNews ? "m0101" : "m0102";
        long entryTime = System.currentTimeMillis();
        StatisticProxy.getInstance().onPageViews(context, pageId, cityId,
                CommonUtil.getVersion(context), "", userId, title,
                "MyVoiceFragment",
                entryTime);
    }

    @Override
	protected void findView() {
        userGridView = (DragGrid) root.findViewById(ResUtil.getResofR(mContext).getId("userGridView"));
        otherGridView = (OtherGridView) root.findViewById(ResUtil.getResofR(mContext).getId("otherGridView"));
        titleView = new TitleView(root);
        titleView.setTitleText("内容定制");
        titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        titleView.setLeftText("");
        titleView.setLeftOnClicklistener(this);
        // The right button toggles edit mode in onClick, and onEditStateChanged keeps its label in
        // step.
        titleView.getRightButton().setVisibility(View.VISIBLE);
        titleView.setDriverVisibility(View.GONE);
        titleView.getRightButton().setText("编辑");
        titleView.setRightOnClicklistener(this);

	}
	
	@Override
	protected void setListener() {
        // The adapters wrap the same list objects that fillDataByConfig clears and refills, so
        // notifyDataSetChanged shows new data without replacing the adapters.
        userAdapter = new NewsDragAdapter(mContext,userGridView,userChannelList);
		userGridView.setAdapter(userAdapter);
		otherAdapter = new NewsOtherAdapter(mContext, otherChannelList);
		otherGridView.setAdapter(otherAdapter);
		// 设置GRIDVIEW的ITEM的点击监听
		otherGridView.setOnItemClickListener(this);
		userGridView.setOnItemClickListener(this);
        userGridView.setEditStateChangedListener(this);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Back runs the full finish sequence (save, notify, close); the method returns false in
        // both branches.
        if(keyCode==KeyEvent.KEYCODE_BACK){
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
		// 如果点击的时候，之前动画还没结束，那么就让点击事件无效
		if (isMove)
			return;
		// The grid is identified by comparing the parent's id with the resource ids looked up by
		// name.
		int rid = parent.getId();
		if (rid == ResUtil.getResofR(mContext).getId("userGridView")) {
				// position为0的不可以进行任何操作
				if (position != 0 && userGridView.isEditable()) {
                    // Bitmap copy of the tapped cell; this copy is what flies across the screen
                    // while the real cell is removed.
                    final ImageView moveImageView = getView(view);
					if (moveImageView != null) {
						TextView newTextView = (TextView) view
								.findViewById(ResUtil.getResofR(mContext).getId("text_item"));
						final int[] startLocation = new int[2];
						newTextView.getLocationInWindow(startLocation);
						final NewsChannelItem channel = ((NewsDragAdapter) parent
								.getAdapter()).getItem(position);// 获取点击的频道内容
                        // The target adapter hides the item and appends the channel first; the 50
                        // ms delay gives the grid time to lay out the new last child, whose window
                        // position becomes the end of the animation.
                        otherAdapter.setVisible(false);
						// 添加到最后一个
						otherAdapter.addItem(channel);
						new Handler().postDelayed(new Runnable() {
							public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(
                                            endLocation);
                                    MoveAnim(moveImageView, startLocation, endLocation,
                                            channel, userGridView);
                                    // Only marks the position; the item is actually dropped by
                                    // remove() when the animation ends.
                                    userAdapter.setRemove(position);
                                }catch(Exception e){}
                            }
						}, 50L);
					}
				}
		} else if (rid == ResUtil.getResofR(mContext).getId("otherGridView")) {
				// 点击后移动动画
                final ImageView moveImageView = getView(view);
				if (moveImageView != null){
					TextView newTextView = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("text_item"));
					final int[] startLocation = new int[2];
					newTextView.getLocationInWindow(startLocation);
					final NewsChannelItem channel = ((NewsOtherAdapter)parent.getAdapter()).getItem(position);
                    // Mirror of the branch above: the user adapter receives the channel at its
                    // end, and the other adapter gives it up after the animation.
                    userAdapter.setVisible(false);
					//添加到最后一个
					userAdapter.addItem(channel);
					new Handler().postDelayed(new Runnable() {
						public void run() {
                            try {
                                int[] endLocation = new int[2];
                                // 获取终点的坐标
                                userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation, endLocation, channel, otherGridView);
                                otherAdapter.setRemove(position);
                            }catch(Exception e){}

                        }
                    }, 50L);
				}
		}
	}
	/**
	 * 点击ITEM移动动画
	 * 
	 * @param moveView
	 * @param startLocation
	 * @param endLocation
	 * @param moveChannel
	 * @param clickGridView
	 *            当前点击的GRIDVIEW
	 */
	private void MoveAnim(View moveView, int[] startLocation,
			int[] endLocation, final NewsChannelItem moveChannel,
			final GridView clickGridView) {
		// The copy is placed in a full-window overlay and animated from the tapped cell's window
		// position to the target grid's last cell; adapters are updated only in onAnimationEnd.
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0],
				startLocation[1], endLocation[1]); 
		// Example: start (100,400) and end (50,900) shift the copy from offset (100,400) to offset
		// (50,900) over 300 ms.
		moveAnimation.setDuration(300L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Removes only the copy; its overlay container stays in the decor view.
				moveViewGroup.removeView(mMoveView);
				// 判断点击的是DragGrid还是OtherGridView
               if(clickGridView instanceof DragGrid){
                   otherAdapter.setVisible(true);
                   otherAdapter.notifyDataSetChanged();
                   userAdapter.remove();
               }else{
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
		int x = initLocation[0];
		int y = initLocation[1];
		// The copy becomes a child of the overlay, and the left and top margins then place it at
		// x,y inside that LinearLayout.
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器
	 */
	private ViewGroup getMoveViewGroup() {
		// Uses the decor view so the copy can cross both grids; each call adds a new full-size
		// LinearLayout there.
		ViewGroup moveViewGroup = (ViewGroup) this.getActivity().getWindow()
				.getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(mContext);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * 获取点击的Item的对应View，
	 * 
	 * @param view
	 * @return
	 */
	private ImageView getView(View view) {
		// Clears any old cache so the snapshot is current; the bitmap is copied before the cache
		// is disabled because disabling it frees the cache bitmap.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(mContext);
		iv.setImageBitmap(cache);
		return iv;
	}


	@Override
	public void onClick(View view) {
		if(view==titleView.getLeftButton()) finish();
		else if(view==titleView.getRightButton()){
			// In edit mode the right button ends editing through the same onBackpress call that
			// finish uses.
			if(!userGridView.isEditable()) userGridView.enableEdit();
            else userGridView.onBackpress();
		}
	}

    /**
     * Shared by the network and the cache path, so both go through the same handler code.
     */
    private static final int GET_QUESTION_LIST = 0x0001;
    /**
     * Snapshot of the chosen channels taken after each load; finish compares it with the current
     * list to decide whether to notify listeners.
     */
    List<NewsChannelItem> prevChannelList = new ArrayList<NewsChannelItem>();
    final Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
                case GET_QUESTION_LIST:
                    NewsChannelItemResponse resp = (NewsChannelItemResponse) msg.obj;
                    // Order matters: clear the old snapshot, refill both lists, refresh the grids,
                    // and only then copy the new user list so the snapshot matches what is shown.
                    prevChannelList.clear();
                    fillDataByConfig(resp.body);
                    if(otherAdapter!=null) otherAdapter.notifyDataSetChanged();
                    if(userAdapter!=null) userAdapter.notifyDataSetChanged();
                    prevChannelList.addAll(userChannelList);
                    break;
            }
        }
    };

    /**
     * Returns the wrapped JSON stored by saveCacheList under the mode prefix plus the city code.
     */
    private String getCachedList() {
        String citycode= SpUtils.getStringToSp(mContext, "selected_city_code");
        String key=(isNews?"__NEW_NEWS__":"__NEW_QUESTION__")+citycode;
        return SpUtils.getStringToSp(mContext, key);
    }

    /**
     * Parses the same cache entry into a list; returns null when the stored string is empty.
     */
    private static List<NewsChannelItem> getCachedList(Context context,boolean isNews) {
        String citycode= SpUtils.getStringToSp(context, "selected_city_code");
        String key=(isNews?"__NEW_NEWS__":"__NEW_QUESTION__")+citycode;
        String json = SpUtils.getStringToSp(context, key);
        if(json.length()!=0) {
            Gson gson = new Gson();
            NewsChannelItemResponse resp =gson.fromJson(json, NewsChannelItemResponse.class);
            return resp.body;
        }
        return null;
    }

    /**
     * Empty replies are not stored; otherwise the JSON is saved, and the current millisecond time
     * is saved as a decimal string under the same key plus "_TIME_".
     */
    private void saveCacheList(String json) {
        if(!TextUtils.isEmpty(json)) {
            String citycode= SpUtils.getStringToSp(mContext, "selected_city_code");
            String key=(isNews?"__NEW_NEWS__":"__NEW_QUESTION__")+citycode;
            SpUtils.putValueToSp(mContext, key, json);
            key+="_TIME_";
            SpUtils.putValueToSp(mContext, key, Long.toString(System.currentTimeMillis()));
        }
    }

    /**
     * Example: saved at T and read at T+3 days gives a difference below 604,800,000, so the cache
     * is used; at T+7 days or later it is refetched. Math.abs also triggers a refetch when the
     * clock is more than seven days behind the saved time.
     */
    private boolean needUpdate() {
        boolean result=true;
        long oldTime;
        String citycode= SpUtils.getStringToSp(mContext, "selected_city_code");
        String key=(isNews?"__NEW_NEWS__":"__NEW_QUESTION__")+citycode+"_TIME_";
        String oldValue = SpUtils.getStringToSp(mContext, key);
        if(!TextUtils.isEmpty(oldValue)) {
            try {
                oldTime = Long.parseLong(oldValue);
            }catch(NumberFormatException e){
                return result;
            }
            result = (Math.abs(System.currentTimeMillis()-oldTime)>=UPDATE_DELAY);
        }
        return result;
    }

    /**
     * Stores the whole item list as Gson JSON under the "_CHOOSEN_" key, which fillDataByConfig
     * and getChannelList read back.
     */
    public static void saveChoosen(List<NewsChannelItem> list, boolean isNews,Context context){
        Gson gson = new Gson();
        Type type = new TypeToken<List<NewsChannelItem>>(){}.getType();
        String json= gson.toJson(list,type);
        String citycode = SpUtils.getStringToSp(context, "selected_city_code");
        String key = (isNews ? "__NEW_NEWS__" : "__NEW_QUESTION__")+citycode + "_CHOOSEN_";
        SpUtils.putValueToSp(context, key, json);
    }

    /**
     * Does nothing when the user adapter's list is null or empty.
     */
    private void saveConfig() {
        String citycode= SpUtils.getStringToSp(mContext, "selected_city_code");
        List<NewsChannelItem> userChannels = userAdapter.getChannnelLst();
        if(userChannels==null || userChannels.size()==0) return ;
        StringBuilder sb = new StringBuilder();
        for(NewsChannelItem item : userChannels){
            // Example: chosen ids [999999, 12, 34] in question mode upload as "12,34", while
            // saveChoosen below still stores all three items.
            if(!isNews && item.channel_id.equalsIgnoreCase("999999")) continue;//问答界面跳过“我的”栏目
            sb.append(item.channel_id).append(',');
        }
        // Drops the trailing comma; an empty builder stays empty.
        if(sb.length()>0) sb.setLength(sb.length()-1);
        String channels = sb.toString();

        saveChoosen(userChannels, isNews, mContext);

        // Remaining ids are stored in grid order so fillDataByConfig can restore that order.
        String key = (isNews ? "__NEW_NEWS__" : "__NEW_QUESTION__") + citycode + "_REMAIN_";
        sb.setLength(0);
        for(NewsChannelItem item : otherAdapter.getChannnelLst())
            sb.append(item.channel_id).append(',');
        if(sb.length()>0) sb.setLength(sb.length()-1);
        SpUtils.putValueToSp(mContext, key, sb.toString());

        //上传
        String userId = null;
        UserModel activeUser = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
        if(activeUser!=null) userId = activeUser.getmUserid();
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceCode = tm.getDeviceId();
        // A null device id is sent as an empty string.
        if(deviceCode==null) deviceCode="";
        String areaId = SpUtils.getStringToSp(mContext, "selected_city_code");
        // The upload uses the mode-specific call, and both callbacks ignore the result.
        if (isNews) {
            VoiceProxy.getInstance(mContext).updateNewsChannelInfo(userId, deviceCode, areaId, channels,
                    new BaseProxy.DefaultRequestCallback() {
                        @Override
                        public void onSuccess(String jsonString) {

                        }

                        @Override
                        public void onFail(String rtnCode, String rtnMsg) {

                        }
                    });
        } else {
            VoiceProxy.getInstance(mContext).updateQuestionChannelInfo(userId, deviceCode, areaId, channels,
                    new BaseProxy.DefaultRequestCallback() {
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
     * Each server item goes to the slot of its id in the saved chosen list, else to the slot of
     * its id in the saved remaining ids, else to newItems. Saved ids missing from the server leave
     * null slots, which are skipped. Example: saved chosen [A,C], remaining "B", server [A,B,C,D]
     * gives user [A,C] and other [B,D].
     */
    private void fillDataByConfig(List<NewsChannelItem> items) {
        String citycode= SpUtils.getStringToSp(mContext, "selected_city_code");
        //set user channels
        String key = (isNews ? "__NEW_NEWS__" : "__NEW_QUESTION__")+citycode+"_CHOOSEN_";
        List<NewsChannelItem> save_items=getChannelList(mContext,isNews);
        // In question mode a placeholder with id "999999" is put at slot 0, so a server item with
        // that id lands first among the user channels.
        if(!isNews){
            NewsChannelItem me = new NewsChannelItem();
            me.channel_id="999999";
            save_items.add(0,me);//问答界面添加“我的”栏目
        }
        key = (isNews ? "__NEW_NEWS__" : "__NEW_QUESTION__")+citycode+"_REMAIN_";
        String[] remainArr = SpUtils.getStringToSp(mContext, key).split(",");
        NewsChannelItem[] choosenItems = new NewsChannelItem[save_items.size()];
        NewsChannelItem[] remainItems = new NewsChannelItem[remainArr.length];
        List<NewsChannelItem> newItems = new ArrayList<NewsChannelItem>();
        int index;
        for(NewsChannelItem item : items){
            index = indexOf(save_items,item.channel_id);
            if(index>=0){
                choosenItems[index]=item;
                continue;
            }
            index = indexOf(remainArr, item.channel_id);
            if(index>=0){
                remainItems[index]=item;
                continue;
            }
            newItems.add(item);
        }
        userChannelList.clear();
        otherChannelList.clear();
        // The user list is replaced wholesale; server items that match nothing saved end up after
        // the restored remaining items in the other list.
        for(NewsChannelItem i : choosenItems)
            if(i!=null) userChannelList.add(i);
        for(NewsChannelItem i : remainItems)
            if(i!=null) otherChannelList.add(i);
        otherChannelList.addAll(newItems);
    }

    /**
     * Reads the list saved under "__NOTICE__" plus the city code plus "_LIST_"; returns an empty
     * list when Gson yields null.
     */
    public static List<NewsChannelItem> getNoticeChannelList(Context context) {
        String citycode = SpUtils.getStringToSp(context, "selected_city_code");
        String key = "__NOTICE__" + citycode + "_LIST_";
        String json = SpUtils.getStringToSp(context, key);
        Gson gson = new Gson();
        Type type = new TypeToken<List<NewsChannelItem>>(){}.getType();
        List<NewsChannelItem> result =gson.fromJson(json, type);
        if(result==null) result=new ArrayList<NewsChannelItem>(1);
        return result;
    }
    
    /**
     * Returns the saved chosen list, or an empty list when Gson yields null; entries without a
     * channel_id are removed.
     */
    public static List<NewsChannelItem> getChannelList(Context context,boolean isNews) {
        String citycode = SpUtils.getStringToSp(context, "selected_city_code");
        String key = (isNews ? "__NEW_NEWS__" : "__NEW_QUESTION__")+citycode+"_CHOOSEN_";
        String json = SpUtils.getStringToSp(context, key);
        Gson gson = new Gson();
        Type type = new TypeToken<List<NewsChannelItem>>(){}.getType();
        List<NewsChannelItem> result =gson.fromJson(json, type);
        if(result==null) result=new ArrayList<NewsChannelItem>(1);
        else{
            for(int i=0;i<result.size();i++)
                if(result.get(i).channel_id==null){
                    result.remove(i);
                    // Steps back after a removal so the element that shifted into slot i is
                    // checked too.
                    i--;
                }
        }
        return result;
    }

    @Deprecated
    static void getChannelList(Context context, boolean isNews,List<NewsChannelItem> userChannelList,List<NewsChannelItem> otherChannelList) {
        String citycode = SpUtils.getStringToSp(context, "selected_city_code");
        String key = (isNews ? "__NEW_NEWS__" : "__NEW_QUESTION__")+citycode+"_CHOOSEN_";
        String choosen = SpUtils.getStringToSp(context, key);
        
        List<NewsChannelItem> items = getCachedList(context,isNews);
        if(items!=null) {
            key = (isNews ? "__NEW_NEWS__" : "__NEW_QUESTION__")+citycode+"_REMAIN_";
            String remain = SpUtils.getStringToSp(context, key);
            String[] choosenArr = choosen.split(",");
            String[] remainArr = remain.split(",");
            NewsChannelItem[] choosenItems = new NewsChannelItem[choosenArr.length];
            NewsChannelItem[] remainItems = new NewsChannelItem[remainArr.length];
            List<NewsChannelItem> newItems = new ArrayList<NewsChannelItem>();
            int index;
            for (NewsChannelItem item : items) {
                index = indexOf(choosenArr, item.channel_id);
                if (index >= 0) {
                    choosenItems[index] = item;
                    continue;
                }
                index = indexOf(remainArr, item.channel_id);
                if (index >= 0) {
                    remainItems[index] = item;
                    continue;
                }
                newItems.add(item);
            }
            for (NewsChannelItem i : choosenItems)
                if (i != null) userChannelList.add(i);
            if (otherChannelList != null) {
                for (NewsChannelItem i : remainItems)
                    if (i != null) otherChannelList.add(i);
                otherChannelList.addAll(newItems);
            }
        }
    }

    /**
     * First index whose non-null channel_id equals chid, or -1.
     */
    public static int indexOf(List<NewsChannelItem> items, String chid){
        for(int i=0;i<items.size();i++){
            String ChannelID = items.get(i).channel_id;
            if(ChannelID!=null && ChannelID.equals(chid)) return i;
        }
        return -1;
    }

    /**
     * Uses equals on each element, so every element must be non-null; returns the first match or
     * -1.
     */
    public static int indexOf(Object[] items,Object chid){
        for(int i=0;i<items.length;i++)
            if(items[i].equals(chid)) return i;
        return -1;
    }

    /**
     * Leaves edit mode first, then saves and uploads, then notifies listeners if List.equals finds
     * a difference, and last closes the host: RESULT_OK with finish when hosted by
     * ContentCustomizedActivty, otherwise popBack.
     */
    private void finish() {
        userGridView.onBackpress();
        this.saveConfig();
        if(!prevChannelList.equals(userChannelList)){
            for(ContentCustomeChangedListener listener : listeners){
                listener.onContentCustomeChanged(prevChannelList, userChannelList, isNews);
            }
        }
        if(getActivity() instanceof ContentCustomizedActivty){
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }else{
            popBack();
        }
    }

    @Override
    public void onEditStateChanged(boolean editable) {
       // The right button reads "完成" while editing and "编辑" otherwise.
       if(editable) titleView.setRightText("完成");
        else {
           titleView.setRightText("编辑");
       }
    }

    /**
     * 已登录时在列表开头添加“我的”栏目
     * */
    public static void addSelf(Context context,List<NewsChannelItem> list) {
        // Adds the "我的" item with id "999999" only when an account is active, the list is non-null
        // and non-empty, and its first item is not already that id; otherwise the list is left
        // unchanged.
        UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
        if(userModel!=null
                && list!=null && list.size()>0
                && !list.get(0).channel_id.equalsIgnoreCase("999999")){
                NewsChannelItem self = new NewsChannelItem();
                self.channel_name = "我的";
                self.channel_id = "999999";
                list.add(0, self);
        }
    }
}
