package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.QuestionListActivity;
import com.zalneno.smw.ui.activity.VoiceListActivity;
import com.zalneno.smw.ui.adapter.ActiveAdapter;
import com.zalneno.smw.ui.fragment.ContentCustomizedFragment;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class ServiceActiveView extends AbsServiceView implements View.OnClickListener {
	ActiveView  activeView;
	
	public static class Params extends CachedGroupView.ServiceViewStyle {
		public int viewStyle;
		public boolean isNews;
		public List<ChannelItem> items;
		public String name;
		public String imgUrl;
		public int itemCount;
		
		@Override
		public int getServiceViewStyle() {
			return viewStyle;
		}

		/**
		 * Matches equals over isNews, items, name, viewStyle and itemCount; imgUrl is left out of
		 * both, so two params differing only in icon count as equal.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (isNews ? 1231 : 1237);
			result = prime * result + ((items == null) ? 0 : items.hashCode());
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			result = prime * result + viewStyle;
			result = prime * result + itemCount;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Params other = (Params) obj;
			if (isNews != other.isNews)
				return false;
			if (viewStyle != other.viewStyle)
				return false;
			if (itemCount != other.itemCount)
				return false;
			if (!CommonUtil.equals(name, other.name))
				return false;
			if (!CommonUtil.equals(items, other.items))
				return false;
			return true;
		}
	}
	

	public ServiceActiveView(Context context,String from) {
		super(context,from);
		initViews();
	}

	public ServiceActiveView(View root,String from) {
		super(root,from);
		initViews();
	}

	private void fillActiveViewsItem(List<ChannelItem> items,boolean isNews){
		String[] tabs = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			tabs[i] = items.get(i).channelTitle;
		}
		activeView.initTab(tabs, 4, 0xff1eb8b7, 0xff666666);
		activeView.setViewPagerAdapter(new ActiveAdapter(items,activeView,isNews));
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		Params params = (Params) data;
		
		List<ChannelItem> items = params.items;
		boolean isNews = params.isNews;
		
		String[] tabs = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			tabs[i] = items.get(i).channelTitle;
		}
		activeView.setItemCount(params.itemCount);
		titleName = params.name;
		activeView.setTitle(titleName);
		activeView.setIcon(params.imgUrl);
		if(isNews){
			activeView.initTab(tabs, 4, 0xff1eb8b7, 0xff666666);
			activeView.setViewPagerAdapter(new ActiveAdapter(items,activeView,true));
			activeView.setNormoreData(ResUtil.getResofR(context).getDrawable("no_voice_data"), "呀！被发现了，资讯准备中...");
			type=TYPE_NEWS;
		}else{
			activeView.initTab(tabs, 4, 0xff1eb8b7, 0xff666666);
			activeView.setViewPagerAdapter(new ActiveAdapter(items,activeView,false));
			// The question-style empty-state hint depends on whether the first channel's id is
			// "999999"; an empty list falls back to the generic text.
			String txt = (items.size()>0&&items.get(0).channelId.equals("999999"))?"有困惑别憋着，让大家来帮你":"空空一片啊，赶紧来开荒吧...";
			activeView.setNormoreData(ResUtil.getResofR(context).getDrawable("no_collection_data"), txt);
			type=TYPE_QUESTION;
		}
		
		// Styles 12 and 14 hide the category bar. haveTitleBar then also suppresses the reload
		// after customizing and is passed on to the list activities.
		if (params.viewStyle == 12 || params.viewStyle == 14) {
			activeView.hideCagerateBar();
			haveTitleBar = false;
		}
		
		if(isNews) activeView.getQuestionView().setVisibility(View.GONE);
		else activeView.getQuestionView().setVisibility(View.VISIBLE);
		
		// The question button is wired only for question lists; for news it is hidden and has no
		// listener.
		if(!isNews){
			activeView.getQuestionView().setOnClickListener(this);
		}
		
		activeView.getMoreView().setOnClickListener(this);
		activeView.getOrderView().setOnClickListener(this);	
	}
	private String titleName;
	private static final int TYPE_NONE = 0;
	private static final int TYPE_NEWS = 1;
	private static final int TYPE_QUESTION = 2;
	boolean haveTitleBar = true;
	int type = TYPE_NONE ;
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Clicks are routed by the type chosen in fillData, so nothing happens on a click before
		// fillData has run.
		if(type==TYPE_NEWS){
			if (v == activeView.getMoreView()) {
				Intent intent = new Intent(context,VoiceListActivity.class);
				intent.putExtra("HAVE_TITLE_BAR", haveTitleBar);
				intent.putExtra("TITLE_BAR_NAME", titleName);
				this.context.startActivity(intent);
			} else if (v == activeView.getOrderView()) {
				Intent intent = new Intent(context,ContentCustomizedActivty.class);
				intent.putExtra("__NEWS_", true);
				// The result goes to the activity with code 10086, which matches REQUEST_NEWS_CODE
				// handled in onActivityResult.
				this.fragment.getActivity().startActivityForResult(intent, 10086);
			}
		}else if(type == TYPE_QUESTION){
			if (v == activeView.getMoreView()) {
				Intent intent = new Intent(context,QuestionListActivity.class);
				intent.putExtra("HAVE_TITLE_BAR", haveTitleBar);
				intent.putExtra("TITLE_BAR_NAME", titleName);
				this.context.startActivity(intent);
			} else if (v == activeView.getOrderView()) {
				Intent intent = new Intent(context,ContentCustomizedActivty.class);
				intent.putExtra("__NEWS_", false);
				this.fragment.getActivity().startActivityForResult(intent, 10086);
			} else if(v == activeView.getQuestionView()){
				publishQuestion();
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void publishQuestion() {
		// Publishing requires a logged-in account; without one the user is sent to the login
		// screen instead.
		UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
		if (userModel == null) {
			toLoginActivity();
			return;
      	} else {
			pushFragment(VoicePublicFragment.getInstance());
		}
	}
	
	public void pushFragment(Fragment frag){
		fragment.pushFragment(ResUtil.getResofR(context).getId("fragment_container"), frag);
    }
	
	private void toLoginActivity(){
		Intent intent = new Intent(context,LoginActivity.class);
		context.startActivity(intent);
	}
	private static final int REQUEST_NEWS_CODE = 10086;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case REQUEST_NEWS_CODE:
				if(type==TYPE_NONE) Log.e("ServiceActiveView", "TYPE IS NULL");
				if(haveTitleBar){
					// The tabs and pager are rebuilt from the channel list saved on the
					// customization page; type TYPE_NONE falls through as non-news after the log.
					List<ChannelItem> items = ContentCustomizedFragment.getChannelList(context,(type==TYPE_NEWS)?true:false);
					fillActiveViewsItem(items, (type==TYPE_NEWS)?true:false);
				}
				break;
			}
		}
	}
	
	@Override
	public void refreshContent(final ServiceViewManager svm,final int location, CachedGroupView.ServiceViewStyle data) {
		super.refreshContent(svm, location, data);
		ActiveAdapter adapter = (ActiveAdapter) activeView.pager.getAdapter();
		// With no pages to load, the manager is told at once that the refresh is done, so it does
		// not wait on a callback that never comes.
		if (adapter == null || adapter.getCount() == 0) {
			svm.onRefreshDone(location);
		} else {
			adapter.makeCurrentRequest(activeView.pager.getCurrentItem(), new ActiveAdapter.OnRequestCallback() {
				@Override
				public void onRequest(boolean hasRequested) {
					// Completion is reported whether or not a request was actually made, so the
					// refresh always finishes.
					svm.onRefreshDone(location);
				}
			});
		}
	}
	
	@Override
	public View getView() {
		return activeView != null ? activeView.getRoot() : null;
	}

	@Override
	protected void initViews() {
		// Reuses a supplied root view when there is one; otherwise ActiveView builds its own from
		// the context.
		if (root != null){
			activeView = new ActiveView(root);
		} else {
			activeView = new ActiveView(context);
		} 
	}

}
