/*
 * Shows OrderItem entries as rows with a service image, title, paid amount, status and creation
 * time. Tapping a row logs a statistics event and opens the order's detail URL in PluginActivity.
 * A long press opens a confirmation dialog; its delete path sends a request through UserProxy and,
 * on a non-null reply, removes the order on the UI thread. The dialog field is shared between the
 * long-press handler and sendDeleteOrder, which dismisses it right after sending. Removing the
 * last order shows the host's empty-data panel, so the adapter expects to be hosted by
 * OrderListActivity.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.OrderItem;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.OrderListActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import gov.syderia.BeiJingServU.R;

import java.util.List;

import org.apache.cordova.CordovaActivity;

public class OrderItemAdapter extends BaseAdapter{

	private Activity mContext;
	private List<OrderItem>mlist;
	/**
	 * Holder of the row currently being bound; getView overwrites it on every call, so it only
	 * applies within that call.
	 */
	private ViewHolder holder;
	private Dialog dialog; // 删除订单对话框
	
	private DisplayImageOptions options = null;
	
	public OrderItemAdapter(Activity context, List<OrderItem>list){
		mContext = context;
		mlist = list;
		
		int drawable = CommonUtil.getCourseDrawableID(context);
	
	    // One placeholder stands in for empty, loading and failed images. Resetting before loading
	    // keeps a reused row from showing the previous order's picture, and RGB_565 uses two bytes
	    // per pixel instead of four.
	    this.options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(drawable)
        .showImageOnLoading(drawable)
        .showImageOnFail( drawable)
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(300))
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	}
	
	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must do that.
	 */
	public void setDataSource(List<OrderItem>list) {
		mlist = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderItem item = mlist.get(position);

		// A recycled view without a holder tag is re-inflated from R.layout.order_adapter_item,
		// while a new view resolves the same layout name through ResUtil. In both cases the views
		// are looked up once and kept in the tag.
		if (convertView != null) {
			holder = (ViewHolder)convertView.getTag();
			
			if (holder == null) {
				convertView = View.inflate(this.mContext, R.layout.order_adapter_item, null);
				holder = new ViewHolder();
				holder.orderPrice = (TextView)convertView.findViewById(
						ResUtil.getResofR(mContext).getId("order_price"));
				holder.orderStatus = (TextView)convertView.findViewById(
						ResUtil.getResofR(mContext).getId("order_status"));
				holder.orderTime = (TextView)convertView.findViewById(
						ResUtil.getResofR(mContext).getId("order_time"));
				holder.orderTitle = (TextView)convertView.findViewById(
						ResUtil.getResofR(mContext).getId("order_title"));
				holder.serviceImg = (ImageView)convertView.findViewById(
						ResUtil.getResofR(mContext).getId("order_service_ic"));
				convertView.setTag(holder);
			} 
		} else {		
			holder = new ViewHolder();
			convertView = View.inflate(this.mContext, ResUtil.getResofR(mContext).getLayout("order_adapter_item"), null);	
			holder.orderPrice = (TextView)convertView.findViewById(
					ResUtil.getResofR(mContext).getId("order_price"));
			holder.orderStatus = (TextView)convertView.findViewById(
					ResUtil.getResofR(mContext).getId("order_status"));
			holder.orderTime = (TextView)convertView.findViewById(
					ResUtil.getResofR(mContext).getId("order_time"));
			holder.orderTitle = (TextView)convertView.findViewById(
					ResUtil.getResofR(mContext).getId("order_title"));
			holder.serviceImg = (ImageView)convertView.findViewById(
					ResUtil.getResofR(mContext).getId("order_service_ic"));
			
			convertView.setTag(holder);
		}
		if (item != null) {
			// A missing price shows as 0.00; a price of "12.50" shows as 付款金额：¥12.50.
			holder.orderPrice.setText("付款金额：¥"+(item.price == null ? "0.00" : item.price));
			holder.orderStatus.setText(item.orderState);
			holder.orderTime.setText(item.createTime);
			holder.orderTitle.setText(item.orderName);
			showUserHead(holder.serviceImg,item.serviceImage);
		}
		// Listeners are created anew on each bind so that they hold this row's item and position.
		convertView.setOnClickListener(new NoticeOnClickListener(item));
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The first listener passed sends the delete for the position captured at bind
				// time; the second only dismisses the dialog and clears the field.
				dialog = DialogUtil.confirm(mContext, "删除订单", "删除订单，删除后不可恢复哦～", "取消", "确定", 
						new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						sendDeleteOrder(position);
						NBSEventTraceEngine.onClickEventExit();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						dialog.dismiss();
						dialog = null;
						NBSEventTraceEngine.onClickEventExit();
					}
				});
				return true;
			}
		});
		return convertView;
	}
	
	/**
	 * The order is captured when the delete is sent and is removed as an object, so a list
	 * change before the server replies does not drop a different order.
	 */
	private void sendDeleteOrder(final int position){
		final OrderItem order = mlist.get(position);
	    UserProxy.getInstance(mContext).deleteOrderList(mlist.get(position).orderId, 
	    		mlist.get(position).source, new UserProxy.UserProxyCallback() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onSuccess(Object bstr) {
				// Only a non-null payload counts as success. The removal and notifyDataSetChanged
				// are posted to the UI thread, where adapter data changes are made.
				if (bstr != null) {
					mContext.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mlist.remove(order);
							notifyDataSetChanged();
							// This cast requires the adapter to be hosted by OrderListActivity
							// whenever the last order is removed.
							if (mlist.size() == 0) {
								((OrderListActivity)mContext).noMoreDataPanel.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
			
			@Override
			public void onFailed(int operCode, String errorCode) {
				
			}
			
			@Override
			public void onFailed(String operCode, String errorCode) {
				
			}
		});
	    // The dialog closes as soon as the request is issued, without waiting for the server's
	    // reply.
	    dialog.dismiss();
		dialog = null;
	}
	
	public void showUserHead(ImageView headImg,String url) {
		// The image path is appended to the image server base plus image/get, so "/a.png" becomes
		// base + "image/get/a.png".
		url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
		ImageLoader.getInstance().displayImage(url, headImg, options);
	}
	class ViewHolder{
		private ImageView serviceImg;
		private TextView orderTitle;
		private TextView orderPrice;
		private TextView orderStatus;
		private TextView orderTime;
	}
	
	@NBSInstrumented
	private class NoticeOnClickListener implements View.OnClickListener{
		
		private OrderItem item = null;

		public NoticeOnClickListener(OrderItem item){
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if(item != null){
				// The selected city code and app version go with the order name into a clk_biz
				// statistics event, which is sent only when the statistics proxy exists.
				String cityId = SpUtils.getStringToSp(mContext, "selected_city_code");
				if(StatisticProxy.getInstance() != null){
					StatisticProxy.getInstance().onEvent(mContext, "m", cityId, CommonUtil.getVersion(mContext),"clk_biz", item.orderName, "", "");
				}
				
				// Without a detail URL nothing opens. Otherwise PluginActivity receives the URL,
				// title and service name, with the top bar, collect and right controls hidden and
				// NOSTATIS passed as the source type by ordinal.
				if(!TextUtils.isEmpty(item.orderDetailUrl)){
					Intent intent = new Intent(mContext, PluginActivity.class);
					intent.putExtra("url", item.orderDetailUrl);
					intent.putExtra("title", item.orderName);
					intent.putExtra("is_micro_topic", true);
					intent.putExtra("display_top_bar", false); //设置是否显示顶部BAR
					intent.putExtra("is_hide_collect", true);
				    //传递服务名
					intent.putExtra("service_name", item.serviceName);
					intent.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.NOSTATIS.ordinal());
					intent.putExtra("serviceid","");
					intent.putExtra("is_hide_right", true);
					
					mContext.startActivity(intent);
				}
			}
			NBSEventTraceEngine.onClickEventExit();
		}
		
	}
}
