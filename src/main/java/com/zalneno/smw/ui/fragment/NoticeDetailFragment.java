/*
 * Shows one notice's title, content, publish time and sender, using the id passed in the fragment
 * arguments. onCreateView inflates the layout and reads the arguments, and findView then binds the
 * views and looks the notice up in the local database. A locally found notice is rendered at once;
 * otherwise it is requested from the server, the first result is parsed and rendered on the UI
 * thread. Rendering lowers the unread counter for the notice's type in shared preferences and
 * broadcasts a refresh request. onPause posts the current msgType on the Otto bus.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.NoticeItem;
import com.zalneno.smw.model.NoticeListResponse;
import com.zalneno.smw.proxy.ServiceProxy;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.OttoUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

@NBSInstrumented
public class NoticeDetailFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Built in onCreateView: one course drawable serves for empty URI, loading and failure, with
	 * memory and disk caching, a 300 ms fade-in and RGB_565 bitmaps.
	 */
	private DisplayImageOptions options = null;

	private static final String TAG = "MessageDetailFragment";

	public NumButton btn_back, btn_topright;
	public TextView tvTitle;
	public ImageView message_detail_img;
	public TextView message_detail_title;
	public TextView message_detail_content;
	public TextView message_createtime;
	public TextView message_creater;
	public LinearLayout llTitlebar, llMainContainer;
	private LinearLayout ll;
	/**
	 * Read from the "NOTICE_DETAIL" argument; used both as the database key and as the server
	 * request parameter, and stays null when no arguments were given.
	 */
	private String noticeId;

	private Gson gson = new Gson();

	/**
	 * Set either from the local query or from the first server result; loadView renders only when
	 * it is non-null.
	 */
	NoticeItem noticeItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated root is kept in ll because findView resolves every child view through it,
		// so findView must run after this method.
		ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext)
				.getLayout("notice_detail_fragment"), container, false);
		
		int code = CommonUtil.getCourseDrawableID(mContext);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(code).showImageOnLoading(code)
				.showImageOnFail(code).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Arguments are optional; Bundle.getString returns null for a missing key, so a bundle
		// without "NOTICE_MSG_TYPE" replaces the empty default with null.
		Bundle data = getArguments();
		if (data != null) {
			noticeId = data.getString("NOTICE_DETAIL");
			msgType = data.getString("NOTICE_MSG_TYPE");
		}

		return ll;
	}

	/**
	 * Starts as the empty string, may be overwritten from the arguments, then set by loadView to
	 * "0", "1" or "2" for those notice types, or to "" when no notice is loaded; a notice of any
	 * other type leaves the previous value; onPause posts whatever it holds.
	 */
	private String msgType="";

	@Override
	protected void findView() {

		llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("top_title"));

		tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("tv_toptitle"));

		btn_back = (NumButton) ll.findViewById(ResUtil.getResofR(mContext)
				.getId("btn_back"));

		btn_back.setText("");
		btn_back.setBackgroundResource(ResUtil.getResofR(mContext)
				.getDrawable("btn_back"));
		btn_topright = (NumButton) ll.findViewById(ResUtil
				.getResofR(mContext).getId("btn_topright"));

		btn_topright.setVisibility(View.GONE);

		message_detail_img = (ImageView) ll.findViewById(ResUtil.getResofR(
				mContext).getId("message_detail_img"));

		message_detail_title = (TextView) ll
				.findViewById(ResUtil.getResofR(mContext).getId(
						"message_detail_title"));

		message_detail_content = (TextView) ll.findViewById(ResUtil
				.getResofR(mContext).getId("message_detail_content"));

		message_createtime = (TextView) ll.findViewById(ResUtil.getResofR(
				mContext).getId("message_createtime"));

		message_creater = (TextView) ll.findViewById(ResUtil.getResofR(
				mContext).getId("message_creater"));

		tvTitle.setText("通知详情");

		// Selects by "id=?" with a single bind value; only the first row is used, and a null or
		// empty result leaves noticeItem null.
		String[] valuelist = new String[] { noticeId };
		List<NoticeItem> notices = AccountsDbAdapter
				.getInstance(getActivity()).queryNoticeList(null,
						"id=?", valuelist, null);
		if (notices != null && notices.size() > 0) {

			noticeItem = notices.get(0);
		}

		// Fall back to the server when the notice is not cached locally
		if (noticeItem!=null)
			loadView();
		else
			getAllServiceByNet();
	}

	private void loadView() {
		
		if(noticeItem!=null){
			// Decrease the unread counter of the notice's message type
			if("0".equals(noticeItem.msgtype)){
				
				// Each counter is lowered by one and never below zero: a stored 3 becomes 2, a
				// stored 0 is left as is. The same pattern repeats for types "1" and "2" with
				// their own keys.
				msgType="0";

				int beijingUnreadTWarn = SpUtils.getIntToSp(getActivity(),
						"BEIJING_UNREAD_0");
				if(beijingUnreadTWarn>0){
					
					beijingUnreadTWarn--;
					
					SpUtils.putValueToSp(getActivity(),
							"BEIJING_UNREAD_0", beijingUnreadTWarn);
					}

			}else if("1".equals(noticeItem.msgtype)){
				
				msgType="1";

				int beijingUnreadT = SpUtils.getIntToSp(getActivity(), "BEIJING_UNREAD_1");
				if(beijingUnreadT>0){
					
					beijingUnreadT--;
					
					SpUtils.putValueToSp(getActivity(),
							"BEIJING_UNREAD_1", beijingUnreadT);
				}

				
			}else if("2".equals(noticeItem.msgtype)){
				
				msgType="2";

				int beijingUnreadTip = SpUtils.getIntToSp(getActivity(), "BEIJING_UNREAD_2");
				if(beijingUnreadTip>0){
					
					beijingUnreadTip--;
					
					SpUtils.putValueToSp(getActivity(),
							"BEIJING_UNREAD_2", beijingUnreadTip);
				}
			}
	
			
			// The sender line joins organisation name and top name with a dot, e.g. "orgA" and
			// "deptB" give "orgA.deptB".
			message_detail_title.setText(noticeItem.title);
			message_detail_content.setText(noticeItem.content);
			message_createtime.setText(noticeItem.publishTime);
			message_creater
					.setText(noticeItem.orgname + "." + noticeItem.topname);
			
			// Sent after the counter update so receivers listening for this action read the
			// lowered value; sent once per render.
			Intent intent=new Intent("update_notice_unread_count");
			getActivity().sendBroadcast(intent);
		}else{
			msgType="";
		}		
	}

	private void getAllServiceByNet() {

		SpUtils.getStringToSp(getActivity(), "current_access_ticket");
		// Asks for the notice list filtered by noticeId, with the first two filters empty;
		// onFailed does nothing, so on error the fields stay blank.
		ServiceProxy.getInstance(getActivity()).getNoticeList("", "", noticeId,
				new ServiceProxy.ServiceCallback() {

					@Override
					public void onFailed(int errorCode) {

					}

					@Override
					public void onSuccess(String returnjson) {
						Log.i("HomeServiceAddActivity", returnjson);
						if (!TextUtils.isEmpty(returnjson))
							parseServiceRecord(returnjson);
					}
				});	
	}

	private void parseServiceRecord(String returnjson) {
		// When the response is null or has no results nothing is rendered and noticeItem stays as
		// it was.
		NoticeListResponse response = (NoticeListResponse) NBSGsonInstrumentation.fromJson(gson, returnjson, NoticeListResponse.class);
		if (response != null && response.result != null && response.result.size()>0) {
			noticeItem=response.result.get(0);
			// The callback can arrive after the fragment has left its activity; then rendering is
			// skipped. loadView is posted to the UI thread because it updates views.
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				public void run() {
					loadView();
				}
			});
		}
		
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);

		// Compares the clicked view's id with the runtime-resolved "btn_back" id; any other view
		// is ignored.
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_back")) {
			popBack();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Posted on every pause, so subscribers receive the notice type just viewed, or "" when
		// nothing was loaded.
		OttoUtil.getBusInstance().post(msgType);
	}


	@Override
	public void onDestroy() {
		try{
			super.onDestroy();
		}catch (Exception e){

		}

	}
}
