/*
 * Shows the user's points balance, a list of point tasks and a paged point history, switched with
 * a radio group. onCreateView resets the paging state, builds the views and calls loadData, which
 * gets an access ticket and starts three requests: balance, city task types and the first history
 * page. Network callbacks only post messages to mHandler, which updates the views, appends history
 * pages without duplicates and advances the page. Scrolling to the bottom of the history list
 * requests the next page unless a request is in flight or the last page came back short. A sticky
 * header takes touches only while the visible list sits at its top.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalneno.smw.model.PointDetailModel;
import com.zalneno.smw.model.PointDetailResponse;
import com.zalneno.smw.model.PointTypeModel;
import com.zalneno.smw.model.PointTypeResponse;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.proxy.PointProxy;
import com.zalneno.smw.ui.activity.PointActivity;
import com.zalneno.smw.ui.adapter.PointDetailAdapter;
import com.zalneno.smw.ui.adapter.PointTaskAdapter;
import com.zalneno.smw.ui.widget.StickyLayout;
import com.zalneno.smw.ui.widget.StrengthenListView;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分
 */
@NBSInstrumented
public class PointFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Message codes for mHandler: balance text, task list, one history page, and end of the
	 * bottom-refresh indicator.
	 */
	private static final int MSG_USER_POINT = 1;
	private static final int MSG_POINT_TASK = 2;
	private static final int MSG_POINT_DETAIL = 3;	//获取积分明细
	private static final int MSG_REFRESH_COMPLETED=4;
	
	TitleView titleView;
	View root;
	RadioGroup contentRadioGroup;
	TextView tv_my_point;
	ListView point_task_list;
	StrengthenListView point_detail_list;
	PointTaskAdapter taskAdapter;
	PointDetailAdapter detailAdapter;
	
	/**
	 * All history entries loaded so far across pages; duplicates are skipped through contains, so
	 * equals on the model decides what counts as a duplicate; cleared in onCreateView.
	 */
	final List<PointDetailModel> detailModels = new ArrayList<PointDetailModel>();
	
	/**
	 * Next history page to request, starting at 1; the handler advances it after every non-empty
	 * page.
	 */
	int page_index = 1;
	final int page_size = 20;
	/**
	 * True while a history request is in flight; loadData sets it before the first page request,
	 * and the handler or a failed first request clears it. The bottom refresh skips fetching while
	 * it is set.
	 */
	boolean hasDetailTask ;
	/**
	 * Cleared for good once a page adds fewer than page_size new entries; there is no path that
	 * sets it back except onCreateView.
	 */
	boolean hasMoreData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reset here because a fragment instance can create its view more than once while field
		// initializers run only once.
		hasDetailTask = false;
		hasMoreData = true;
		page_index = 1;
		detailModels.clear();
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("point_main"), container, false);
		initView(root);
		loadData();
		return root;
	}
	
	@Override
	protected void findView() {
	}
	
	@Override
	protected void setListener() {
	}
	
	/**
	 * Resolves ids against the inflated root, so it works only after onCreateView has assigned
	 * root.
	 */
	final View findViewById(int id){
		return root.findViewById(id);
	}
	
	void initView(View root){
		titleView = new TitleView(root);
		// Falls back to a fixed title when no titleName was supplied.
		if(TextUtils.isEmpty(titleName)){
			titleName = "我的积分";
		}
		titleView.setTitleText(titleName);
		titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
		titleView.setLeftText("");
		titleView.setLeftOnClicklistener(this);
		titleView.getRightButton().setVisibility(View.INVISIBLE);
		titleView.setRightResource(ResUtil.getResofR(mContext).getDrawable("icon_point_instruction"));
		titleView.setDriverVisibility(View.VISIBLE);
		contentRadioGroup = (RadioGroup) findViewById(ResUtil.getResofR(mContext).getId("point_radio_group"));
		final int radioButtonTask = ResUtil.getResofR(mContext).getId("rb_point_task");
		final int radioButtonDetial = ResUtil.getResofR(mContext).getId("rb_point_detail");
		final RadioButton rb_point_task = (RadioButton) findViewById(radioButtonTask);
		final RadioButton rb_point_detail = (RadioButton) findViewById(radioButtonDetial);
		tv_my_point = (TextView) findViewById(ResUtil.getResofR(mContext).getId("tv_my_score"));
		point_task_list = (ListView) findViewById(ResUtil.getResofR(mContext).getId("point_task_list"));
		point_detail_list = (StrengthenListView) findViewById(ResUtil.getResofR(mContext).getId("point_detail_list"));
		taskAdapter = new PointTaskAdapter(this);
		detailAdapter = new PointDetailAdapter(mContext);
		point_task_list.setAdapter(taskAdapter);
		point_detail_list.setAdapter(detailAdapter);
		point_detail_list.setonRefreshBottomListener(new StrengthenListView.OnRefreshBottomListener() {
			
			@Override
			public void onRefreshBottom() {
				// With a request in flight or no more data, the list's refresh indicator is closed
				// at once and no request is made.
				if(hasDetailTask || !hasMoreData){
					mHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
					return;
				}
				// Every page request fetches an access ticket first; if the user cancels login the
				// screen is closed through finish.
				AccessTicketProxy.getAccessTicket(mContext, new AccessTicketProxy.OnAccessTicketAvaible() {
					
					@SuppressWarnings("deprecation")
					@Override
					public void onTakenTicket(final String accessTicket) {
						final String siteid = SpUtils.getStringToSp(mContext, "selected_city_code");
						PointProxy.getInstance(mContext).getPointDetail(siteid, accessTicket,page_index,page_size,
								new BaseProxy.DefaultRequestCallback(){

									@Override
									public void onSuccess(String jsonString) {
										PointDetailResponse resp = (PointDetailResponse) NBSGsonInstrumentation.fromJson(gson, jsonString, PointDetailResponse.class);
										// The page message is queued before the completion
										// message, so the handler appends rows before it closes
										// the indicator.
										mHandler.obtainMessage(MSG_POINT_DETAIL,resp.getPointsLogInfos()).sendToTarget();
										mHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
									}

									@Override
									public void onFail(String rtnCode, String rtnMsg) {
										mHandler.sendEmptyMessage(MSG_REFRESH_COMPLETED);
									}});
					}
					
					@Override
					public void onLoginCancel() {
						finish();
					}
				});
			}
		});
		
		// Icon resources are resolved once here and captured by the listener; the task tab and the
		// history tab each have a blue and a white variant.
		final int blue_task_icon = ResUtil.getResofR(mContext).getDrawable("icon_point_task");
		final int white_task_icon = ResUtil.getResofR(mContext).getDrawable("icon_point_task_white");
		final int blue_detail_icon = ResUtil.getResofR(mContext).getDrawable("icon_point_detail");
		final int white_detail_icon = ResUtil.getResofR(mContext).getDrawable("icon_point_detail_white");
		contentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the task button counts as the history tab. The checked
				// tab gets white text and the white icon, and the other gets 0xff1eb6b7 text and
				// the blue icon.
				if(radioButtonTask == checkedId){
					point_task_list.setVisibility(View.VISIBLE);
					point_detail_list.setVisibility(View.GONE);
					rb_point_task.setTextColor(Color.WHITE);
					rb_point_task.setCompoundDrawablesWithIntrinsicBounds(white_task_icon, 0, 0, 0);
					rb_point_detail.setTextColor(0xff1eb6b7);
					rb_point_detail.setCompoundDrawablesWithIntrinsicBounds(blue_detail_icon, 0, 0, 0);
				}else{
					point_task_list.setVisibility(View.GONE);
					point_detail_list.setVisibility(View.VISIBLE);
					rb_point_task.setTextColor(0xff1eb6b7);
					rb_point_task.setCompoundDrawablesWithIntrinsicBounds(blue_task_icon, 0, 0, 0);
					rb_point_detail.setTextColor(Color.WHITE);
					rb_point_detail.setCompoundDrawablesWithIntrinsicBounds(white_detail_icon, 0, 0, 0);
				}
			}
		});
		
		final StickyLayout stickyLayout = (StickyLayout) findViewById(ResUtil.getResofR(mContext).getId("sticky_layout"));
        stickyLayout.setOnGiveUpTouchEventListener(new StickyLayout.OnGiveUpTouchEventListener() {

            // Let the sticky header take the touch only when the visible list is scrolled to its top
            @Override
            public boolean giveUpTouchEvent(MotionEvent event) {
            	ListView currentView ;
            	if(point_detail_list.getVisibility() == View.VISIBLE){
            		currentView = point_detail_list;
            	}else{
            		currentView = point_task_list;
            	}
                // The first row must be at position 0 with its top at or below the list's top; a
                // first row at top -12 is partly scrolled and returns false, and an empty list
                // also returns false.
                if (currentView.getFirstVisiblePosition() == 0 && currentView.getChildCount() > 0) {
                    View view = currentView.getChildAt(0);
                    if (view != null) {
	                    if(view.getTop() >= 0){
	                    	return true;
	                    }
                    }
               }
                return false;
            }
        });
	}
	
	public void loadData(){
		AccessTicketProxy.getAccessTicket(mContext, new AccessTicketProxy.OnAccessTicketAvaible() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onTakenTicket(final String accessTicket) {
				final String siteid = SpUtils.getStringToSp(mContext, "selected_city_code");
				
				// The balance arrives as a string and is handed to the handler unchanged; failures
				// leave the balance text as it was.
				PointProxy.getInstance(mContext).getPointBySiteid(siteid, accessTicket,new PointProxy.DefaultRequestPointsCallback(){

					@Override
					public void onSuccess(String userpoint) {
						mHandler.obtainMessage(MSG_USER_POINT, userpoint).sendToTarget();
					}

					@Override
					public void onFail(String rtnCode, String rtnMsg) {
					}});
				
				
				// Task types for the selected city; a failure leaves the task list empty.
				PointProxy.getInstance(mContext).getCityPointsList(siteid, accessTicket, 
						new BaseProxy.DefaultRequestCallback() {
							
							@Override
							public void onSuccess(String jsonString) {
								PointTypeResponse resp = (PointTypeResponse) NBSGsonInstrumentation.fromJson(gson, jsonString, PointTypeResponse.class);
								mHandler.obtainMessage(MSG_POINT_TASK, resp.getPointsTypes()).sendToTarget();
							}
							
							@Override
							public void onFail(String rtnCode, String rtnMsg) {
							}
						});
				
				// Set before the first page request so a bottom refresh during the initial load
				// does not start a second request for page 1.
				hasDetailTask = true;
				
				PointProxy.getInstance(mContext).getPointDetail(siteid, accessTicket,page_index,page_size,
						new BaseProxy.DefaultRequestCallback(){

							@Override
							public void onSuccess(String jsonString) {
								PointDetailResponse resp = (PointDetailResponse) NBSGsonInstrumentation.fromJson(gson, jsonString, PointDetailResponse.class);
								mHandler.obtainMessage(MSG_POINT_DETAIL,resp.getPointsLogInfos()).sendToTarget();
							}

							@Override
							public void onFail(String rtnCode, String rtnMsg) {
								// Cleared on failure so a later bottom refresh can retry the same
								// page_index.
								hasDetailTask = false;
							}});
				
			}
		});
	}
	
	
	final Gson gson = new Gson();
	
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment; every
	 * view change from the network callbacks goes through it.
	 */
	final Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_USER_POINT:
				tv_my_point.setText((CharSequence)msg.obj);
				break;
			case MSG_POINT_TASK:
				List<PointTypeModel> list = (List<PointTypeModel>)msg.obj;
				taskAdapter.setModels(list);
				taskAdapter.notifyDataSetChanged();
				break;
			case MSG_POINT_DETAIL:
				List<PointDetailModel> models = (List<PointDetailModel>)msg.obj;
				// An empty or null page leaves page_index and hasMoreData unchanged, and shows the
				// "no more data" toast only when rows are already listed.
				if(models== null || models.isEmpty()){
					if(page_index > 0 && detailAdapter != null && detailAdapter.getCount() > 0){
						DialogUtil.toast(mContext, "没有更多数据了");
					}
				}else{
					// ct counts only new entries. Example: a page of 20 where 3 are already
					// present gives ct 17, below 20, so hasMoreData turns false; 20 new entries
					// keep it true and move page_index from 1 to 2.
					int ct = 0;
					for(PointDetailModel pdm : models){
						if(!detailModels.contains(pdm)){
							detailModels.add(pdm);
							ct++;
						}
					}
					if(ct > 0){
						detailAdapter.setModels(detailModels);
						detailAdapter.notifyDataSetChanged();
					}
					// Advanced for any non-empty page, even one that added nothing new.
					page_index ++;
					if(ct < page_size){
						hasMoreData = false;
					}
				}
				// Cleared after every history message, whether or not it carried rows.
				hasDetailTask = false;
				break;
			case MSG_REFRESH_COMPLETED:
				// Closes the bottom-refresh indicator, then logs each loaded entry's points_name
				// with a running index in the tag.
				point_detail_list.onRefreshBottomComplete();
				int i= 0;
				for(PointDetailModel pdm : detailModels){
					Log.i("Point"+i++,pdm.points_name);
				}
				
				break;
			default:
				break;
			}
			
		}
	};
	
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if(v == titleView.getLeftButton()){
			finish();
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * Closes the screen: finishes the activity when hosted by PointActivity, otherwise pops this
	 * fragment off the back stack. Used by the back button and by login cancellation.
	 */
	public void finish(){
		Activity activity = getActivity();
		if(activity instanceof PointActivity){
			activity.finish();
		}else{
			popBack();
		}
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}
}
