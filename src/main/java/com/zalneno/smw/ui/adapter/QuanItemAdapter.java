/*
 * Binds a list of coupon items to list rows that show an image, title, description, status badge,
 * expiry text and a collapsible rule panel. getView reuses rows through a ViewHolder stored as the
 * row tag. It also attaches three handlers: the rule button toggles the panel, a tap on an unused
 * coupon opens PluginActivity, and a long press asks for confirmation before deleting. Confirming
 * calls sendDeleteOrder, which sends the delete through UserProxy. When the result is non-null, it
 * removes the item on the UI thread and updates the hosting QuanListActivity. The dialog field is
 * shared by the long-press handler and sendDeleteOrder, and whichever closes the dialog also
 * clears the field.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QuanItem;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.QuanListActivity;
import com.zalneno.smw.ui.widget.CircleImageView;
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

public class QuanItemAdapter extends BaseAdapter {
	private Activity mContext;
	private List<QuanItem> mlist;
	/**
	 * Built once in the constructor and used for every row image, so all rows share the same
	 * placeholder, caching and fade-in settings.
	 */
	private DisplayImageOptions options = null;
	/**
	 * Overwritten on every getView call; the rule button's listener receives its own reference, so
	 * later binds do not change which row it toggles.
	 */
	private ViewHolder holder;
	/**
	 * Holds the confirm dialog from the latest long press until confirm or cancel dismisses it and
	 * sets it back to null.
	 */
	private Dialog dialog;

	public QuanItemAdapter(Activity mContext, List<QuanItem> mlist) {
		this.mContext = mContext;
		this.mlist = mlist;
		// The same drawable is shown when the image URI is empty and when loading fails.
		int resopuccd = CommonUtil.getCourseDrawableID(mContext);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(resopuccd) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(resopuccd)
				.resetViewBeforeLoading(true)// 加载前重置视图
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new FadeInBitmapDisplayer(300))// 是否图片加载好后渐入的动画时间
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view can be attached before setDataSource
		// is called.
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
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to redraw.
	 */
	public void setDataSource(List<QuanItem> list) {
		this.mlist = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final QuanItem item = mlist.get(position);
		if (convertView != null) {
			// A recycled row that carries no ViewHolder tag is replaced by a freshly inflated one,
			// so every holder field is set before binding.
			holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				convertView = View.inflate(mContext, R.layout.quan_adapter_item,	null);
				holder = new ViewHolder();
				holder.quan_show_ic = (CircleImageView) convertView
						.findViewById(ResUtil.getResofR(mContext).getId(
								"quan_show_ic"));
				holder.quan_title = (TextView) convertView.findViewById(ResUtil.getResofR(
						mContext).getId("quan_title"));
				holder.quan_description = (TextView) convertView.findViewById(ResUtil
						.getResofR(mContext).getId("quan_description"));
				holder.quan_status = (ImageView) convertView.findViewById(ResUtil
						.getResofR(mContext).getId("quan_status"));
				holder.gen_time = (TextView) convertView.findViewById(ResUtil.getResofR(
						mContext).getId("gen_time"));
				holder.rule_btn = (TextView) convertView.findViewById(ResUtil
						.getResofR(mContext).getId("rule_btn"));
				holder.quan_hide_panel = (LinearLayout) convertView
						.findViewById(ResUtil.getResofR(mContext).getId(
								"quan_hide_panel"));
				holder.quan_rule_tx = (TextView) convertView.findViewById(ResUtil
						.getResofR(mContext).getId("quan_rule_tx"));
				convertView.setTag(holder);
			}
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout(
					"quan_adapter_item"), null);

			holder.quan_show_ic = (CircleImageView) convertView
					.findViewById(ResUtil.getResofR(mContext)
							.getId("quan_show_ic"));
			holder.quan_title = (TextView) convertView.findViewById(ResUtil.getResofR(
					mContext).getId("quan_title"));
			holder.quan_description = (TextView) convertView.findViewById(ResUtil
					.getResofR(mContext).getId("quan_description"));
			holder.quan_status = (ImageView) convertView.findViewById(ResUtil
					.getResofR(mContext).getId("quan_status"));
			holder.gen_time = (TextView) convertView.findViewById(ResUtil.getResofR(
					mContext).getId("gen_time"));
			holder.rule_btn = (TextView) convertView.findViewById(ResUtil.getResofR(
					mContext).getId("rule_btn"));
			holder.quan_hide_panel = (LinearLayout) convertView
					.findViewById(ResUtil.getResofR(mContext).getId(
							"quan_hide_panel"));
			holder.quan_rule_tx = (TextView) convertView.findViewById(ResUtil.getResofR(
					mContext).getId("quan_rule_tx"));
			convertView.setTag(holder);
		}

		// A null item leaves the row's previous contents, but the click listeners below are still
		// attached with the null item.
		if (item != null) {
			showUserHead(holder.quan_show_ic, item.serviceImage);
			holder.quan_title.setText(item.cpName);
			holder.quan_description.setText(item.serviceName);

			// Status "0" hides the badge, "1" shows the used badge and "2" shows the expired
			// badge; any other value keeps whatever badge the recycled row already had.
			if ("0".equals(item.status)) {
				holder.quan_status.setVisibility(View.GONE);
			} else if ("1".equals(item.status)) {
				holder.quan_status.setImageResource(R.drawable.coupon_used);
				holder.quan_status.setVisibility(View.VISIBLE);
			} else if ("2".equals(item.status)) {
				holder.quan_status.setImageResource(R.drawable.coupon_outtime);
				holder.quan_status.setVisibility(View.VISIBLE);
			}
			holder.gen_time.setText("有效期 " + item.expiryDateEnd);
			holder.quan_rule_tx.setText(item.rule);
		}
		// Fresh listeners are created on every bind so that a recycled row acts on its current
		// item and not on the item it showed before.
		holder.rule_btn.setOnClickListener(new ShowOnClickListener(item, holder));
		convertView.setOnClickListener(new NoticeOnClickListener(item));
		// Returning true consumes the long press, so the row's normal click does not also fire.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				dialog = DialogUtil.confirm(mContext, "", "是否确认删除优惠券",
						"取消", "确定", new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								NBSEventTraceEngine.onClickEventEnter(arg0, this);
								// The item's current index is looked up at confirm time, so a
								// list change after bind still deletes this row's item.
								int current = mlist.indexOf(item);
								// An index of -1 means the item is no longer in the list, so the
								// dialog just closes without sending a request.
								if (current >= 0) {
									sendDeleteOrder(current);
								} else {
									dialog.dismiss();
									dialog = null;
								}
								NBSEventTraceEngine.onClickEventExit();
							}
						}, new OnClickListener() {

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
	 * 发送删除优惠券
	 * @param position
	 */
	private void sendDeleteOrder(final int position) {
		UserModel userModel = null;
		// If there is no active account, the delete request is sent with an empty account string.
		String account = "";
		userModel = AccountsDbAdapter.getInstance(mContext).getActiveAccount();
		if(userModel != null){
			account = userModel.getmUserid();
		}
		// Captured as an object so the success handler removes this exact item even if positions
		// have shifted by the time the reply arrives.
		final QuanItem target = mlist.get(position);
		UserProxy.getInstance(mContext).deleteQuan(target.cpNum,account, new UserProxy.UserProxyCallback() {
			
			@Override
			public void onSuccess(Object bstr) {
				// Only a non-null result removes the row; the other callbacks are empty, so a
				// failure leaves the list unchanged.
				if(bstr != null){
					//删除成功后列表中不再显示
					mContext.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mlist.remove(target);
							notifyDataSetChanged();
							// When the last coupon is removed, the activity's empty panel is
							// shown; the cast requires mContext to be a QuanListActivity.
							if(mlist.size() == 0){
								((QuanListActivity)mContext).noMoreDataPanel.setVisibility(View.VISIBLE);
							}
							((QuanListActivity)mContext).refreshTopCount();
						}
					});
				}
			}
			
			@Override
			public void onSuccess() {
			}
			
			@Override
			public void onFailed(int resultCode, String msg) {
			}
			
			@Override
			public void onFailed(String ret_code, String ret_msg) {
			}
		});
		// The dialog closes right after the request is sent, without waiting for the reply.
		dialog.dismiss();
		dialog = null;
	}

	/**
	 * 显示图片
	 *
	 * @param headImg
	 * @param url
	 */
	public void showUserHead(ImageView headImg, String url) {
		String headIconUrl;
		// The path is appended directly after "image/get", so a url of "/a.png" produces the
		// server base followed by "image/get/a.png".
		headIconUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
		ImageLoader.getInstance().displayImage(headIconUrl, headImg, options);
	}

	@NBSInstrumented
	private class ShowOnClickListener implements OnClickListener {
		private QuanItem item = null;
		ViewHolder holder;

		public ShowOnClickListener(QuanItem item, ViewHolder holder) {
			this.item = item;
			this.holder = holder;
		}

		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if (item != null) {
				if (!item.isExpand) {
					holder.quan_hide_panel.setVisibility(View.VISIBLE);
				} else {
					holder.quan_hide_panel.setVisibility(View.GONE);
				}
				item.isExpand = !item.isExpand;
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	@NBSInstrumented
	private class NoticeOnClickListener implements OnClickListener {
		private QuanItem item = null;

		public NoticeOnClickListener(QuanItem item) {
			this.item = item;
		}

		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if (item != null && "0".equals(item.status)) {
				SpUtils.getStringToSp(mContext, "selected_city_code");
				Intent intent = new Intent(mContext, PluginActivity.class);
				intent.putExtra("url", item.serviceUrl);
				intent.putExtra("title", item.serviceName);
				intent.putExtra("is_micro_topic", true);
				intent.putExtra("display_top_bar", false);
				intent.putExtra("is_hide_collect", true);
				intent.putExtra("service_name", item.serviceName);
				// The source type is passed as the enum's ordinal int, not as the enum itself.
				intent.putExtra("SOURCE_TYPE", CordovaActivity.SOURCETYPE.NOSTATIS.ordinal());
				intent.putExtra("serviceid", "");
				intent.putExtra("is_hide_right", true);
				mContext.startActivity(intent);
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	class ViewHolder {
		private CircleImageView quan_show_ic;
		private TextView quan_title;
		private TextView quan_description;
		private ImageView quan_status;
		private TextView gen_time;
		private TextView rule_btn;
		private LinearLayout quan_hide_panel;
		private TextView quan_rule_tx;
	}
}
