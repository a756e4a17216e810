package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.PayDetailListResponse;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.newProxy.BaseProxy;
import com.zalneno.smw.proxy.PayProxy;
import com.zalneno.smw.ui.adapter.PayServiceGroupAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PayServiceGroupView extends AbsServiceView {


	public PayServiceGroupView(Context context) {
		super(context,"m04");
		initViews();
	}

	public PayServiceGroupView(View root) {
		super(root,"m04");
		initViews();
	}


	LinearLayout item_content_layout;
	ImageView iv_more_service,iv_icon;
	TextView tv_title;
	ExtendGridview tv_content;

	@Override
	protected void initViews() {
		if (root == null) {
			root = View.inflate(context, ResUtil.getResofR(context).getLayout("pay_group"), null);
		}

		item_content_layout = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
		iv_more_service = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
		iv_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("iv_icon"));
		tv_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_title"));
		tv_content = (ExtendGridview) root.findViewById(ResUtil.getResofR(context).getId("gv_content"));
		tv_content.setGridColor(Color.LTGRAY);
		tv_content.setGridLineWidth(1.0f);
		tv_content.setGridMode(3);
		tv_content.setCacheColorHint(0);

		// One options set is shared by all title icons. The city's default icon serves for
		// loading, an empty URI and a failure, and RGB_565 halves bitmap memory compared with
		// ARGB_8888.
		options  = new DisplayImageOptions.Builder()  
		.showImageOnLoading(ResUtil.getResofR(context).getDrawable(
				AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))  
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(
						AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))  
						.showImageOnFail(ResUtil.getResofR(context).getDrawable(
								AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()])) 
								.cacheInMemory(true)  
								.cacheOnDisk(true)  
								.considerExifParams(true)  
								.bitmapConfig(Bitmap.Config.RGB_565)  
								.build();  
	}
	@Override
	public View getView() {
		return root;
	}
	PayServiceGroupAdapter adapter;
	
	@Override
	public void fillData(Object data, int screenwidth) {
		
		final QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
		
		tv_title.setText(item.contentName);
		
		final int itemWidth =  screenwidth / 4 ;
		
		// Only a non-null empty name hides the title area; a null name is passed to setText as-is
		// and leaves the layout visible.
		if (item.contentName != null && item.contentName.isEmpty()) {
			item_content_layout.setVisibility(View.GONE);
		}
		
		if (item.contentImage != null && !item.contentImage.isEmpty()) {
			showUserHead(iv_icon, item.contentImage);
		} else {
			iv_icon.setVisibility(View.GONE);
		}
		
		List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;
		// The cap is applied only when it is positive and exceeded, for example 10 items with a
		// limit of 6 shows 6. In that case the full list stays reachable through the "more"
		// button.
		if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum) {
			contents = contents.subList(0, item.contentShowNum);
			iv_more_service.setVisibility(View.VISIBLE);
			iv_more_service.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					// The detail page receives item.contents in full, not the capped sublist.
					fragment.pushFragment(new ServiceDetailFragment(item.contents,item.contentName,itemWidth,item.contentId, PayServiceGroupView.this.from));
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			// INVISIBLE keeps the button's space in the title row so the layout does not shift.
			iv_more_service.setVisibility(View.INVISIBLE);
		}
		
		adapter = new PayServiceGroupAdapter(context,screenwidth);
		adapter.setData(contents);
		adapter.setPayData(item.payInfo);
		tv_content.setAdapter(adapter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests are acted on only while the adapter's tag is set, and reading it clears it, so
		// a single result triggers at most one refresh.
		if (adapter.getAndClearTag()) {
			// Request codes encode the grid position as 10086 + index; for example, 10088 refers
			// to item 2. Codes below 10086 give a negative index and are ignored.
			int index = requestCode - 10086;
			if (index >= 0) {
				PayDetailListResponse.PayServiceModel model = adapter.getServiceModel(index);
				if (model != null) makePayDetailListRequest(model.serviced,index);
			}
		}
	}
	
	private void makePayDetailListRequest(final String serviceid,final int index) {
		// Bails out when the fragment is detached or no user is logged in, because the detail
		// request needs both an activity and an account.
		final Context context = fragment.getActivity();
		if (context == null) {
			return;
		}
		UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
		if (userModel == null) {
			return;
		}
		
		AccessTicketProxy.getAccessTicket(context, new AccessTicketProxy.OnAccessTicketAvaible() {
			@Override
			public void onTakenTicket(String accessTicket) {
				String cityId = SpUtils.getStringToSp(fragment.getActivity(), "selected_city_code");
				PayProxy.getInstance(fragment.getActivity()).getPayServiceDetailList(serviceid, cityId, accessTicket, new BaseProxy.DefaultGenericRequestCallback<PayDetailListResponse>(){
					@Override
					public void onSuccess(final PayDetailListResponse result) {
						if (fragment.getActivity() != null) {
							fragment.getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The model list may have changed while the request was in
									// flight, so the index is checked against the current size
									// before replacing that entry with the first returned result.
									int count = adapter.getModels().size();
									if (index < count && result.resultList != null && !result.resultList.isEmpty()) {
										adapter.getModels().set(index, result.resultList.get(0));
										adapter.notifyDataSetChanged();
									}
								}
							});
						}
					}

					@Override
					public void onFail(String rtnCode, String rtnMsg) {
					}
				});
			}
		});
	}

	DisplayImageOptions options;

	//展示分组图标
	private void showUserHead(ImageView headImg,String url){
		String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"+url;
		ImageLoader.getInstance().displayImage(imgUrl, headImg, options);
	}

}
