/*
 * Shows a rotating bar of notification titles: a background thread requests the list through
 * ServiceProxy, or, with no network or a failed request, reloads the last saved JSON from
 * SharedPreferences, and either path fills listEntity and posts a message to handler. The handler
 * rebuilds the ViewFlipper with two titles per page for most city settings and one per page for
 * BEIJINGNET and SCHOOL. Each title's tag is its listEntity index, so onClick can open
 * PluginActivity for that item, using praseList (cached content ids, reloaded in onResume) to set
 * the praise flag.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.proxy.newProxy.ServiceProxy;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gov.syderia.BeiJingServU.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;

/**
 * 两个标题通知栏
 */
@NBSInstrumented
public class TwoNotificationBar extends AbsServiceView implements
		ServiceView, View.OnClickListener {

	private ViewFlipper viewFlipperv;
	private List<DiscoverItem> listEntity = new ArrayList<DiscoverItem>();
	private int inA = 1;
	private static final int HANDLER_OK = 0;
	private static final int HANDLER_SHARE_DATA = 1;
	private static final int HANDLER_NO_NETWORK = 504;
	
	/**
	 * Set by getPraseList; toDiscoverDetail calls contains on it, so it must have been loaded
	 * before a title is tapped.
	 */
	private ArrayList<String> praseList;
	/**
	 * Binds to the looper of the thread that constructs this view, so the loader threads touch
	 * views only through it: OK also makes root visible, SHARE_DATA rebuilds from cache without
	 * changing visibility, NO_NETWORK only shows a toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_OK:
				root.setVisibility(View.VISIBLE);
				setViewFlippervSetting(listEntity);
				break;
			case HANDLER_SHARE_DATA:
				setViewFlippervSetting(listEntity);
				break;
			case HANDLER_NO_NETWORK:
				Toast.makeText(context, "请检查当前网络", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Running page position while building the flipper; reset to 0 at the start of each rebuild.
	 */
	int index = 0;
	/**
	 * Sent as page size and page number of the single request, so at most the first page of 20
	 * items is asked for.
	 */
	private String pageSize = "20";
	private String pageNo = "1";
	/**
	 * Preference file name for the saved reply; the JSON itself is stored under
	 * TWO_NOTIFICATION_DATA_KEY inside it.
	 */
	private final String TWO_NOTIFICATION_FILENAME = "TWO_NOTIFICATION";
	private final String TWO_NOTIFICATION_DATA_KEY = "TWO_NOTIFICATION_DATA";

	public TwoNotificationBar(Context context, String from) {
		super(context, from);
		initViews();
	}

	public TwoNotificationBar(View view, String from) {
		super(view, from);
		initViews();
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void initViews() {
		// The View constructor may already have supplied root, so inflate only when none was
		// given.
		if (root == null)
			root = View.inflate(context, R.layout.two_hang_tong_zhi_item, null);
		viewFlipperv = (ViewFlipper) root
				.findViewById(R.id.twohang_tongzhi_viewflipper);
		ImageView jujiao_left_logo = (ImageView) root.findViewById(R.id.jujiao_left_logo);
		
		// The logo follows the same city split as the one-per-page versus two-per-page layouts in
		// setViewFlippervSetting.
		if ((AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET) || (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL)) {
			jujiao_left_logo.setImageResource(R.drawable.hot_ic);
		}else{
			jujiao_left_logo.setImageResource(R.drawable.beijing_jingchengjujiao);
		}
		// The request and the praise-cache read run off the calling thread; results reach the
		// views only through handler.
		new Thread(){
			public void run() {
				getBeiJingNotificationRequest(53);
				getPraseList();
			};
		}.start();
	}
	
	/**
	 * 获取点赞数据列表
	 */
	private void getPraseList() {
		CacheHelper cacheParse = new CacheHelper(context.getApplicationContext(),NewDiscoverView.CACHE_COLLECTIONID);
		// An empty cache means nothing is praised yet; an empty list keeps later contains() calls
		// working.
		if (TextUtils.isEmpty(cacheParse.getValue())) {
			praseList = new ArrayList<String>();
		} else {
			Type type = new TypeToken<List<String>>() {}.getType();
			Gson gson = new Gson();
			String json = cacheParse.getValue();
			praseList = (ArrayList<String>) NBSGsonInstrumentation.fromJson(gson, json, type);
		}
	}

	/**
	 * 设置自动获取焦点解决滚动问题
	 */
	private void setScrollTop() {
		try {
			// The cast or the field read can fail when fragment is null or of another type; the
			// exception is swallowed and focus is left unchanged.
			PullToRefreshScrollView linearLayoutView = ((AbsServiceFragment) fragment).mRefreshScrollView;
			linearLayoutView.setFocusableInTouchMode(true);
			linearLayoutView.requestFocus();
		} catch (Exception e) {

		}
	}
	
	/***
	 * 设置广告滚动的数据
	 * 
	 * @param listEntity
	 */
	private void setViewFlippervSetting(List<DiscoverItem> listEntity) {
		// Clearing views and stopping the flipper first lets this run more than once (cache, then
		// network) without stacking old pages.
		index = 0;
		viewFlipperv.removeAllViews();
		viewFlipperv.removeAllViewsInLayout();
		viewFlipperv.destroyDrawingCache();
		viewFlipperv.stopFlipping();
		viewFlipperv.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.in_animation));
		viewFlipperv.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.out_animation));
		// Each page stays 3000 ms before the next one slides in.
		viewFlipperv.setFlipInterval(3000);
		int size = listEntity.size();
		if ((AppConfig.CURRENT_CITY != AppConfig.CITYLIST.BEIJINGNET) && (AppConfig.CURRENT_CITY != AppConfig.CITYLIST.SCHOOL)) {
			/*判断请求的数据是否是偶数。如果不是则全部添加进去listEntity，否则则不添加*/
			if(size%2 != 0){
				this.listEntity.addAll(listEntity);
			}
			// Pages take items in pairs: page k shows indices 2k and 2k+1, so 6 items give pages
			// (0,1), (2,3) and (4,5).
			for (int i = 0; i < this.listEntity.size() / 2; i++) {
				int index1 = index * 2;
				int index2 = index1 + 1;
				View view = LayoutInflater.from(context).inflate(
						R.layout.two_item, null);
				TextView twoTitle1 = (TextView) view
						.findViewById(R.id.two_item_textview1);
				TextView twoTitle2 = (TextView) view
						.findViewById(R.id.two_item_textview2);
				// The tags hold listEntity indices that onClick uses to find the tapped item.
				twoTitle1.setTag(index1);
				twoTitle2.setTag(index2);
				DiscoverItem entity1 = this.listEntity.get(index1);
				DiscoverItem entity2 = this.listEntity.get(index2);
				twoTitle1.setText("" + entity1.title);
				twoTitle2.setText("" + entity2.title);
				twoTitle1.setOnClickListener(this);
				twoTitle2.setOnClickListener(this);

				viewFlipperv.addView(view);
				index++;
			}
			
			/*判断数据条数是否大于1,如果大于1则滚动，否则不滚动*/
			if(this.listEntity.size() > 1){
				viewFlipperv.startFlipping();
			}
			
		} else {
			this.listEntity.addAll(listEntity);
			// One title per page; the image view in single_item is hidden.
			for (int i = 0; i < this.listEntity.size(); i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.single_item, null);
				TextView twoTitle1 = (TextView) view
						.findViewById(R.id.two_item_textview1);
				ImageView imageview = (ImageView) view
						.findViewById(R.id.two_item_imageview1);
					imageview.setVisibility(View.GONE);
				twoTitle1.setTag(index);
				DiscoverItem entity1 = this.listEntity.get(index);
				twoTitle1.setText("" + entity1.title);
				twoTitle1.setOnClickListener(this);

				viewFlipperv.addView(view);
				index++;
			}
			// Flipping starts for any item count except exactly 2.
			if(this.listEntity.size()!=2){
				viewFlipperv.startFlipping();
			}
		}

	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.two_item_textview1:
		case R.id.two_item_textview2:
			// The tag set while building the page indexes listEntity; clicks on views with other
			// ids do nothing.
			DiscoverItem goToEntity1 = listEntity.get((Integer) v.getTag());
			toDiscoverDetail(goToEntity1);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * 点击打开详情页面
	 * @param item
	 */
	public void toDiscoverDetail(DiscoverItem item) {
		String dianzan_content_id = item.content_id;
		String cover = "";
		// Only covers starting with "http" are shared; a comma-separated value keeps its first
		// entry, e.g. "httpA,httpB" becomes "httpA", and anything else leaves cover empty.
		if (!TextUtils.isEmpty(item.cover) && item.cover.startsWith("http")) {
			if (item.cover.contains(",")) {
				cover = item.cover.substring(0, item.cover.indexOf(","));
			}else {
				cover = item.cover;
			}
		}
		Intent i = new Intent(context, PluginActivity.class); 
		i.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.NEWS.ordinal()); 
		i.putExtra("url", item.url); 
		i.putExtra("is_micro_topic", true);
		i.putExtra("datatime", item.pub_date);
		i.putExtra("indexs", "发现");
		i.putExtra("display_top_bar", true);
		i.putExtra("is_hide_right", false);
		i.putExtra("is_hide_collect", true);
		i.putExtra("is_hide_comment", true);
		i.putExtra("discoverview", true);
		i.putExtra("publish_data", DateUtil.strToShotDate(item.pub_date));
		i.putExtra("shared_tag", false);
		i.putExtra("shared_url", item.url);
		i.putExtra("shared_title", item.title);
		i.putExtra("shared_content", item.describe);
		i.putExtra("shared_image", cover);
		i.putExtra("dianzan_content_id", dianzan_content_id);
		i.putExtra("dianzan_parise", item.praise);
		// The flag is true only when the item's content_id is in the cached praise list.
		if (praseList.contains(item.content_id)) {
			i.putExtra("dianzan_parise_able", true);
		}else {
			i.putExtra("dianzan_parise_able", false);
		}
		
		context.startActivity(i);
		
	}
	
	@Override
	public void onResume() {
		// Re-reads the cached ids each time the host resumes, so praise flags for later clicks use
		// the latest cache.
		getPraseList();
		
	}
	
	@Override
	public void fillData(Object data, int screenwidth) {
		// The arguments are not used; the list comes from the request started in initViews.
		setScrollTop();

	}

	/**
	 * 获取北京通知数据
	 * @param location
	 */
	private void getBeiJingNotificationRequest(int location) {
		// Offline, the saved copy is parsed on a further thread while the toast is queued at once.
		boolean isNet = getNetworkAvailable((AppContext) context.getApplicationContext());
		if(!isNet){
			new Thread(){
				public void run() {
					converJsonData();
				}
			}.start();
			handler.sendEmptyMessage(HANDLER_NO_NETWORK);
		}else{
			// The city code comes from saved preferences and is replaced by "1" under BEIJINGNET.
			String cityId = SpUtils.getStringToSp(context, "selected_city_code");
			if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.BEIJINGNET) {
				cityId = "1";
			}
			/*获取北京通知的数据*/
			ServiceProxy.getInstance(context).getBeiJingNotification(new ServiceProxy.ServiceCallback() {
				
				@Override
				public void onSuccess(String returnjson) {
					// Null, empty and "[]" replies are ignored, leaving the current list and the
					// saved copy untouched.
					if (returnjson!=null && !returnjson.equals("[]") && !returnjson.equals("")) {
						List<DiscoverItem> serviceListEntity = DiscoverItem
								.arrayTwoNotificationEntityFromData(returnjson);
						// Only a reply that parses to at least one item replaces the list and is
						// saved as the offline copy.
						if (serviceListEntity!=null && serviceListEntity.size()>0) {
							listEntity.clear();
							listEntity.addAll(serviceListEntity);
							handler.sendEmptyMessage(HANDLER_OK);
							saveSharePreferencesData(TWO_NOTIFICATION_FILENAME, returnjson,
									context);
						}

					}
				}
				
				@Override
				public void onFailed(int statusCode) {
					// On failure, fall back to the saved copy, then warn about the network.
					converJsonData();
					handler.sendEmptyMessage(HANDLER_NO_NETWORK);
				}
			}, cityId, null, pageNo, pageSize, null, "1", null);
		}
	}

	/**
	 * 解析本地缓存数据
	 */
	private void converJsonData() {
		String jsonString = getSharePreferencesData(TWO_NOTIFICATION_DATA_KEY,
				context);
		// "0" is the default from getSharePreferencesData and means nothing has been saved yet.
		if (!jsonString.equals("0")) {
			List<DiscoverItem> catchListEntity = DiscoverItem
					.arrayTwoNotificationEntityFromData(jsonString);
			if (catchListEntity != null && catchListEntity.size() > 0) {
				listEntity.clear();
				listEntity.addAll(catchListEntity);
				handler.sendEmptyMessage(HANDLER_SHARE_DATA);
			}
		}
	}

	/**
	 * 网络检查
	 * @param appContext
	 * @return
	 */
	private boolean getNetworkAvailable(AppContext appContext) {
		return appContext.getNetworkAvailable();
	}
	
	/**
	 * @param file_name
	 * @param jsonData
	 * @param context
	 */
	private void saveSharePreferencesData(String file_name, String jsonData, Context context){
		// Stores jsonData under TWO_NOTIFICATION_DATA_KEY in the named file; commit() writes to
		// disk before returning.
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(file_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(TWO_NOTIFICATION_DATA_KEY, jsonData);
		edit.commit();
	}
	private String getSharePreferencesData(String key, Context context){
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(TWO_NOTIFICATION_FILENAME, Context.MODE_PRIVATE);
		// Returns "0" when the key is absent, which converJsonData treats as no saved copy.
		String returnjson = sharedPreferences.getString(key, "0");
		return returnjson;
	}
	
}
