/*
 * Shows a pull-to-refresh list of discover items fetched page by page from ServiceProxy, opens
 * each item in PluginActivity, and handles the adapter's like, share and picture callbacks. Page 1
 * of each fetch is written to a cache so getDiscover can fill the list at start before the network
 * answers. The ids of liked items live in praseList, which is read from its own cache on creation
 * and resume and written back on pause, destroy and each like toggle. getPraseList must run before
 * getDiscover or loadData, because both use praseList to set each item's parseAble flag.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.model.DiscoverPicModel;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.service.module.adapter.NDiscoverAdapter;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MultilTouchImagesActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.utils.CacheHelper;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;

/**
 * 	发现
 */
@NBSInstrumented
public class DiscoverView extends BaseView implements NDiscoverAdapter.IDiscoverListener{
	
	private NDiscoverAdapter adapter;
	private PullToRefreshListView ptr_discover;
	private CustomShareBoard shareBoard;
	
	/**
	 * Key names for the two CacheHelper stores: liked ids and the cached first page.
	 */
	public static String CACHE_COLLECTIONID =  "cache_collection_ids";
	public static String CACHE_DISCOVER_FIRSTPG = "cache_discover_firstpg";

	/**
	 * Content ids the user has liked, stored as a JSON array of strings.
	 */
	private List<String> praseList;
	private CacheHelper cacheParse;
	private CacheHelper cacheDiscover;
	private Gson gson = new Gson();
	
	public DiscoverView(Context context,CustomShareBoard shareBoard) {
		super(context);
		this.shareBoard=shareBoard;
		// Only inflates and binds when BaseView has not already provided a root.
		if(root==null){
			root=View.inflate(context, ResUtil.getResofR(context).getLayout("view_discover"), null); 
			initViews();
		}
	}
	private List<DiscoverItem> discoverItemList; // 内容列表
	private void initViews() {
		ptr_discover = (PullToRefreshListView) root.findViewById(resUtil.getId("ptr_discover"));
		ptr_discover.setTag("DisCoverView");
		ListView lv = ptr_discover.getRefreshableView();
		lv.setDivider(null);// 去掉分割线
		lv.setFadingEdgeLength(0);// 不要渐变效果
		lv.setSelector(resUtil.getColor("transparent"));
		lv.setCacheColorHint(0);
		cacheParse = new CacheHelper(context.getApplicationContext(), CACHE_COLLECTIONID);
		cacheDiscover = new CacheHelper(context, CACHE_DISCOVER_FIRSTPG);
	    adapter = new NDiscoverAdapter(context, this);
		ptr_discover.setAdapter(adapter);
		// Likes are read first so that the cached items from getDiscover can be marked with their
		// like state.
		getPraseList();
		getDiscover();
		ptr_discover.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//如果网络畅通，从第一页重新加载，否则提示网络不可用
				if(CommonUtil.isNetworkAvailable(context)){
					// Pull-down starts again from page 1 and puts BOTH back, since a short page
					// earlier may have limited the list to pull-from-start only.
					adapter.pageNo=1;
					adapter.refreshFlag=true;
					ptr_discover.setMode(PullToRefreshBase.Mode.BOTH);
					loadData();
				  }else{
					Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
					ptr_discover.onRefreshComplete();
			  }
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(CommonUtil.isNetworkAvailable(context)){
					// The page is moved forward before the request; onFailed moves it back so the
					// next pull-up asks for the same page.
					adapter.pageNo++;
					loadData();
							   
					  } else {
						  ptr_discover.onRefreshComplete();
						  Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
							
					  }
			}
		});
		 
		ptr_discover.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				// The item comes from the parent's adapter so the position lines up with any
				// header views the ListView adds.
				DiscoverItem item = (DiscoverItem) parent
						.getAdapter().getItem(position);
				toDiscoverDetail(item);
				NBSEventTraceEngine.onItemClickExit();
			}
		});
	}
	  /**
	   * 	跳转登录页面
	   */
	  private void toLoginActivity(){
		  Intent intent=new Intent(context, LoginActivity.class);
		  context.startActivity(intent);
	  }

	  
	  /**
	   * 	发现二级页面
	   */
	  	  public void toDiscoverDetail(DiscoverItem item){
			  	String cover="";
		  		// Only an http cover is shared; a cover holding several URLs separated by commas
		  		// yields only the first, and anything else yields an empty string.
		  		if(!TextUtils.isEmpty(item.cover)&&item.cover.startsWith("http")){
					if(item.cover.contains(",")){
		  				cover=item.cover.substring(0, item.cover.indexOf(","));
		  			}else {
		  				cover=item.cover;
					}
		  		}
		  		Log.d("TAG1", "资讯:"+item.toString());
		  		Intent i = new Intent(context, PluginActivity.class);
				i.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.NEWS.ordinal());
				Log.d("TAG1", "DiscoverView:"+item.url);
				i.putExtra("url", item.url);
				i.putExtra("is_micro_topic", true);
				i.putExtra("display_top_bar",true);
				i.putExtra("is_hide_right",false);
				i.putExtra("is_hide_collect",true);
				i.putExtra("is_hide_comment",true);
				i.putExtra("discoverview",true);
				// The activity's own share button is turned off, and the shared_* extras carry the
				// item's url, title, description and cover for a custom share.
				i.putExtra("shared_tag", false);//不加入默认分享按钮,分享自定义
				i.putExtra("shared_url", item.url);
				i.putExtra("index", 111);
				i.putExtra("shared_title", item.title);
				i.putExtra("publish_data", DateUtil.strToShotDate(item.pub_date));
				i.putExtra("shared_content", item.describe);
				i.putExtra("shared_image",cover);
				i.putExtra("dianzan_content_id",item.content_id);
				i.putExtra("dianzan_parise",item.praise);
				i.putExtra("dianzan_parise_able",item.parseAble);//点赞状态
				context.startActivity(i);
	  	  }
	
	/**
	 * 	资讯点赞事件记录读取
	 */
	private void getPraseList(){
		cacheParse = new CacheHelper(context.getApplicationContext(), CACHE_COLLECTIONID);
		String collection_ids_Str = cacheParse.getValue();
		// An empty cache, including the empty string saveParse writes for no likes, starts a new
		// empty list.
		if (TextUtils.isEmpty(collection_ids_Str)) {
			praseList = new ArrayList<String>();
		}else {
			Type type = new TypeToken<List<String>>(){}.getType();
        	praseList = NBSGsonInstrumentation.fromJson(gson, collection_ids_Str, type);
		}
	}
	
	/**
	 * 	加载list内容
	 */
	public void loadData() {
		  String current_access_ticket = SpUtils.getStringToSp(context,"current_access_ticket");
		  String paramCode = SpUtils.getStringToSp(context, "selected_city_code");
		  // Requests the page in adapter.pageNo for the stored access ticket and selected city
		  // code.
		  ServiceProxy.getInstance(context).getDiscoverList(
				  current_access_ticket, "",paramCode, String.valueOf(adapter.pageNo),new ServiceProxy.ServiceCallback() {
			  @Override
				public void onSuccess(final String returnjson) {
				  ((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
			  				if (!TextUtils.isEmpty(returnjson)) {
				  				Type type = new TypeToken<List<DiscoverItem>>(){}.getType();
				  				discoverItemList = NBSGsonInstrumentation.fromJson(gson, returnjson, type);
				  				for(int i=0;i<discoverItemList.size();i++){
									String content = discoverItemList.get(i).content;
									// Content longer than 100 characters is cut to its first 100.
									if(!TextUtils.isEmpty(content)&&content.length()>100){
										discoverItemList.get(i).content = content.substring(0, 100);
									}
									
								}
				  				// Page 1 replaces the list and becomes the new startup cache,
				  				// saved after truncation and before the like flags are set.
				  				if(adapter.pageNo==1){
									adapter.mlist.clear();
									cacheDiscover.setValue(NBSGsonInstrumentation.toJson(gson, discoverItemList));
									cacheDiscover.save();
				  				}
				  				//遍历,标识点赞状态
				  				for (int i = 0; i < discoverItemList.size(); i++) {
				  					DiscoverItem hotNewsItem = discoverItemList.get(i);
				  					if(praseList.contains(hotNewsItem.content_id)){
				  						discoverItemList.get(i).parseAble=true;
									}else{
				  						discoverItemList.get(i).parseAble=false;
									}
								}
				  				if(discoverItemList.size()>0){
									adapter.mlist.addAll(discoverItemList);
				  				}
				  				ptr_discover.onRefreshComplete();
				  				// A page of fewer than 20 items is taken as the last one, so
				  				// pull-up is turned off until the next pull-down.
				  				if(discoverItemList.size() < 20){
				  					ptr_discover.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				  				}
				  				adapter.notifyDataSetChanged();
			  				}
						  }
					 });
			    }
				@Override
				public void onFailed(int resCode) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Undoes the pull-up increment; page 1 is never taken below 1.
							if(adapter.pageNo>1){
								adapter.pageNo--;
							}
							ptr_discover.onRefreshComplete();
						}
					});
				}
			   });
	  }
	 
	@Override
	public void onResume() {
		getPraseList();
	}
	
	@Override
	public void onPause() {
		saveParse();
	}
	
	private void saveParse(){
		// An empty or null list is stored as an empty string rather than "[]".
		if(praseList!=null && praseList.size()>0){
			cacheParse.setValue(NBSGsonInstrumentation.toJson(gson, praseList));
		}else{
			cacheParse.setValue("");
		}
		cacheParse.save();
	}
	
	@Override
	public void onDestroy() {
		if(shareBoard!=null){
			shareBoard.dismiss();
		}
		saveParse();
	}
	
	@Override
	public void notifyZan(final String id) {
		// Toggles the like: a new id is added, saved and sent to the server with "1", with the
		// reply ignored; an id already present is only removed and saved locally, with no server
		// call.
		if(!praseList.contains(id)){
			praseList.add(id);
			saveParse();
			String current_access_ticket = SpUtils.getStringToSp(context, "current_access_ticket");
			ServiceProxy.getInstance(context).doZan(current_access_ticket, id, "1", new ServiceProxy.ServiceCallback() {
				
				@Override
				public void onSuccess(String returnjson) {
				}
				
				@Override
				public void onFailed(int resCode) {
				}
			});
		}else{
			praseList.remove(id);
			saveParse();
		}
	}
	
	
	@Override
	public void notifyShare(DiscoverItem record) {
		String cover="";
		if(!TextUtils.isEmpty(record.cover)&&record.cover.startsWith("http")){
			if(record.cover.contains(",")){
				cover=record.cover.substring(0, record.cover.indexOf(","));
			}else {
				cover=record.cover;
			}
		}
		// Uses the same first-http-URL cover rule as toDiscoverDetail and opens the share board at
		// the bottom of the activity window.
		shareBoard.setAllowOutContent(true);
		shareBoard.setSharedContent(record.title, record.url, record.describe, cover);
		shareBoard.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM, 0,0);
	}
	
	@Override
	public void notifyPics(DiscoverPicModel model) {
		 Intent intent=new Intent(context, MultilTouchImagesActivity.class);
		 // The comma-separated cover is split into an array of image URIs, and position picks
		 // which one is shown first.
		 intent.putExtra("uri",model.cover.split(","));
		 intent.putExtra("position", model.position);
		 context.startActivity(intent);
	}
	
	/**
	 *  在启动时加载本地内容，maintext首屏 ，减少白屏   加载缓存数据
	 */
	public void getDiscover() {
		// Fills the list from the page 1 that loadData last cached, marking each item's like state
		// from praseList, so the list is not empty while the first request is still running.
		String discoverStr = cacheDiscover.getValue();
		if (!TextUtils.isEmpty(discoverStr)) {
			Type discoverType = new TypeToken<List<DiscoverItem>>() {
			}.getType();
			List<DiscoverItem> discoverItemList = null;
			discoverItemList = NBSGsonInstrumentation.fromJson(gson, discoverStr,
					discoverType);
			//遍历,标识点赞状态
			for (int i = 0; i < discoverItemList.size(); i++) {
				DiscoverItem hotNewsItem = discoverItemList.get(i);
				if(praseList.contains(hotNewsItem.content_id)){
					discoverItemList.get(i).parseAble=true;
				}else{
					discoverItemList.get(i).parseAble=false;
				}
			}
			adapter.mlist.addAll(discoverItemList);
			adapter.notifyDataSetChanged();
		}
	}
		
}
