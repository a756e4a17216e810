/*
 * Binds DiscoverItem records into rows of the "item_discover" layout: fills the text fields,
 * chooses which image views show and how they are sized from the record's type and comma-separated
 * cover URLs, and passes like, collect and share taps to a caller-supplied IDiscoverListener. It
 * overrides getLayout, getViewHolder, bindView and setContent of AbsAdapter, which supplies
 * context, resUtil and mlist. The three click listeners are single instances shared by every row,
 * so each one finds its row only through the view tag that setContent writes. A static cached
 * screen width sizes the multi-image tiles.
 */
package com.zalneno.smw.service.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.ui.adapter.AbsAdapter;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DiscoverAdapter extends AbsAdapter<DiscoverItem, DiscoverAdapter.ViewHolder> {
	/**
	 * Receives every tap callback; a null listener makes the first tap throw.
	 */
	private IDiscoverListener listener;

	public DiscoverAdapter(Context context, IDiscoverListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected String getLayout() {
		return "item_discover";
	}

	@Override
	public ViewHolder getViewHolder() {
		return new ViewHolder();
	}

	/**
	 * Reads the Integer position tag set in setContent and reports that row's serviceCode; a view
	 * with no tag fails on unboxing null.
	 */
	private View.OnClickListener zanListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			int postion = (Integer) v.getTag();
			listener.notifyZan(mlist.get(postion).serviceCode);
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * The collection flag is stored as a string, and parseBoolean gives true only for "true" in
	 * any case, so null or any other value counts as not collected. The negated state is sent,
	 * e.g. "true" becomes notifyCollection(code, false).
	 */
	private View.OnClickListener collectListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			int postion = (Integer) v.getTag();
			boolean collection = Boolean.parseBoolean(mlist.get(postion).collection);
			listener.notifyCollection(mlist.get(postion).serviceCode, !collection);
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * Unlike the other two listeners, this one's tag is the whole record rather than a position.
	 */
	private View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			DiscoverItem share = (DiscoverItem) v.getTag();
			listener.notifyShare(share);
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * Read on each bind, so calling setDetail affects only rows bound afterwards.
	 */
	private boolean isDetail = false;

	public void setDetail(boolean isDetail) {
		this.isDetail = isDetail;
	}

	@Override
	protected void setContent(ViewHolder holder, DiscoverItem record, int position) {
		holder.tv_title.setText(record.title);
		holder.tv_desc.setText(record.describe);
		holder.tv_time.setText(DateUtil.formatDateInList(record.pub_date));
		holder.tv_likenum.setText(record.praise);
		// Detail mode hides the header image, header title and item icon, and formats the channel
		// name through a string resource looked up by name.
		if (isDetail) {
			holder.iv_discover.setVisibility(View.GONE);
			holder.tv_dis_title.setVisibility(View.GONE);
			holder.iv_item.setVisibility(View.GONE);
			holder.tv_sub_title.setText(context.getString(resUtil.getString("tv_channel_names"),
					record.channel_name));
		} else {
			holder.iv_discover.setVisibility(View.VISIBLE);
			holder.tv_dis_title.setVisibility(View.VISIBLE);
			holder.iv_item.setVisibility(View.VISIBLE);
			holder.tv_sub_title.setText(record.channel_name);
		}

		// Visibility and layout params are set again on every bind because a reused row still
		// carries the previous record's state.
		setImagesByType(holder, record);

		// Tags are rewritten on each bind so a recycled row's shared listeners point at the
		// current position or record.
		holder.tv_likenum.setTag(position);
		holder.tv_likenum.setOnClickListener(zanListener);
		holder.iv_collection.setTag(position);
		holder.iv_collection.setOnClickListener(collectListener);
		holder.tv_sharenum.setTag(record);
		holder.tv_sharenum.setOnClickListener(shareListener);
	}

	/**
	 * A null type throws in the string switch, and any type outside "1" to "5" falls to default
	 * and leaves the image views as last bound.
	 */
	private void setImagesByType(ViewHolder holder, DiscoverItem record) {
		switch (record.type) {
		// One thumbnail on the right; the picture block is INVISIBLE rather than GONE, so it keeps
		// its space.
		case "1":
			holder.iv_right.setVisibility(View.VISIBLE);
			holder.rl_pics.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().displayImage(record.cover, holder.iv_right);
			break;
		case "2":// 无图片时
			holder.iv_right.setVisibility(View.GONE);
			holder.rl_pics.setVisibility(View.INVISIBLE);
			break;
		case "3":// 单图详细信息列表时
			holder.iv_right.setVisibility(View.GONE);
			holder.rl_pics.setVisibility(View.VISIBLE);

			holder.iv_two.setVisibility(View.GONE);
			holder.iv_three.setVisibility(View.GONE);
			holder.iv_four.setVisibility(View.GONE);

			ImageLoader.getInstance().displayImage(record.cover, holder.iv_one);

			// Layout params are changed in place on the view; setMargins takes pixels, so the 15
			// is raw pixels, not dp.
			RelativeLayout.LayoutParams paraOne = (RelativeLayout.LayoutParams) holder.iv_one.getLayoutParams();
			paraOne.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			paraOne.height = UIUtil.dip2px(context, 130);
			paraOne.setMargins(0, 15, 0, 0);
			break;
		case "4":// 多图详细信息列表时
		case "5":
			holder.iv_right.setVisibility(View.GONE);
			holder.rl_pics.setVisibility(View.VISIBLE);
			// An empty cover string still gives one element, so it takes the single-image branch;
			// more than four URLs matches no branch and leaves the previous layout; a null cover
			// throws.
			String[] covers = record.cover.split(",");
			if (covers.length == 1) {
				RelativeLayout.LayoutParams paraO = (RelativeLayout.LayoutParams) holder.iv_one.getLayoutParams();
				paraO.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				paraO.height = UIUtil.dip2px(context, 150);
				paraO.setMargins(0, 15, 0, 0);

				holder.iv_two.setVisibility(View.GONE);
				holder.iv_three.setVisibility(View.GONE);
				holder.iv_four.setVisibility(View.GONE);

				ImageLoader.getInstance().displayImage(covers[0], holder.iv_one);

			} else if (covers.length == 2) {

				RelativeLayout.LayoutParams paraO = (RelativeLayout.LayoutParams) holder.iv_one.getLayoutParams();
				// Two side-by-side tiles each get half of the screen width minus the 30dp gap,
				// e.g. a 1080 px width and a 90 px dip2px result give (1080 - 90) / 2 = 495 px.
				paraO.width = (getWindowWidth(context) - UIUtil.dip2px(context, 30)) / 2;
				paraO.height = UIUtil.dip2px(context, 150);
				paraO.setMargins(0, 15, 0, 0);
				RelativeLayout.LayoutParams paraTwo = (RelativeLayout.LayoutParams) holder.iv_two.getLayoutParams();
				paraTwo.height = UIUtil.dip2px(context, 150);
				paraTwo.width = (getWindowWidth(context) - UIUtil.dip2px(context, 30)) / 2;
				// Places the second tile to the right of the first.
				paraTwo.addRule(RelativeLayout.RIGHT_OF, holder.iv_one.getId());
				paraTwo.setMargins(10, 15, 0, 0);
				holder.iv_two.setVisibility(View.VISIBLE);
				holder.iv_three.setVisibility(View.GONE);
				holder.iv_four.setVisibility(View.GONE);

				ImageLoader.getInstance().displayImage(covers[0], holder.iv_one);
				ImageLoader.getInstance().displayImage(covers[1], holder.iv_two);

			} else if (covers.length == 3) {

				// Three images: a tall tile on the left and two 70dp tiles stacked on the right.
				RelativeLayout.LayoutParams paraO = (RelativeLayout.LayoutParams) holder.iv_one.getLayoutParams();
				paraO.width = (getWindowWidth(context) - UIUtil.dip2px(context, 30)) / 2;
				paraO.height = UIUtil.dip2px(context, 150);
				paraO.setMargins(0, 15, 0, 0);
				RelativeLayout.LayoutParams paraTwo = (RelativeLayout.LayoutParams) holder.iv_two.getLayoutParams();
				paraTwo.height = UIUtil.dip2px(context, 70);
				paraTwo.width = (getWindowWidth(context) - UIUtil.dip2px(context, 30)) / 2;
				paraTwo.addRule(RelativeLayout.RIGHT_OF, holder.iv_one.getId());
				paraTwo.setMargins(10, 15, 0, 0);

				RelativeLayout.LayoutParams paraThree = (RelativeLayout.LayoutParams) holder.iv_three.getLayoutParams();
				paraThree.height = UIUtil.dip2px(context, 70);
				paraThree.width = (getWindowWidth(context) - UIUtil.dip2px(context, 30)) / 2;
				// iv_three sits right of iv_one and below iv_two, completing the stacked column.
				paraThree.addRule(RelativeLayout.RIGHT_OF, holder.iv_one.getId());
				paraThree.addRule(RelativeLayout.BELOW, holder.iv_two.getId());
				paraThree.setMargins(10, 15, 0, 0);

				holder.iv_two.setVisibility(View.VISIBLE);
				holder.iv_three.setVisibility(View.VISIBLE);
				holder.iv_four.setVisibility(View.GONE);

				ImageLoader.getInstance().displayImage(covers[0], holder.iv_one);
				ImageLoader.getInstance().displayImage(covers[1], holder.iv_two);
				ImageLoader.getInstance().displayImage(covers[2], holder.iv_three);

			} else if (covers.length == 4) {

				// Four images: a full-width banner with a row of three equal tiles under it, each
				// (width - 10dp) / 3.
				RelativeLayout.LayoutParams paraO = (RelativeLayout.LayoutParams) holder.iv_one.getLayoutParams();
				paraO.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				paraO.height = UIUtil.dip2px(context, 150);
				paraO.setMargins(0, 15, 0, 0);

				RelativeLayout.LayoutParams paraTwo = (RelativeLayout.LayoutParams) holder.iv_two.getLayoutParams();
				paraTwo.height = UIUtil.dip2px(context, 80);
				paraTwo.width = (getWindowWidth(context) - UIUtil.dip2px(context, 10)) / 3;
				// Anchor 0 clears the RIGHT_OF rule that a two- or three-image bind may have left
				// on these reused params, so iv_two starts the row at the left.
				paraTwo.addRule(RelativeLayout.RIGHT_OF, 0);
				paraTwo.addRule(RelativeLayout.BELOW, holder.iv_one.getId());
				paraTwo.setMargins(0, 12, 0, 0);

				RelativeLayout.LayoutParams paraThree = (RelativeLayout.LayoutParams) holder.iv_three.getLayoutParams();
				paraThree.height = UIUtil.dip2px(context, 80);
				paraThree.width = (getWindowWidth(context) - UIUtil.dip2px(context, 10)) / 3;
				// Sets BELOW to iv_one, replacing the BELOW iv_two rule that a three-image bind
				// may have left.
				paraThree.addRule(RelativeLayout.BELOW, holder.iv_one.getId());
				paraThree.addRule(RelativeLayout.RIGHT_OF, holder.iv_two.getId());
				paraThree.setMargins(10, 12, 0, 0);

				RelativeLayout.LayoutParams paraFour = (RelativeLayout.LayoutParams) holder.iv_four.getLayoutParams();
				paraFour.height = UIUtil.dip2px(context, 80);
				paraFour.width = (getWindowWidth(context) - UIUtil.dip2px(context, 10)) / 3;
				paraFour.addRule(RelativeLayout.BELOW, holder.iv_one.getId());
				paraFour.addRule(RelativeLayout.RIGHT_OF, holder.iv_three.getId());
				paraFour.setMargins(10, 12, 0, 0);

				holder.iv_two.setVisibility(View.VISIBLE);
				holder.iv_three.setVisibility(View.VISIBLE);
				holder.iv_four.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(covers[0], holder.iv_one);
				ImageLoader.getInstance().displayImage(covers[1], holder.iv_two);
				ImageLoader.getInstance().displayImage(covers[2], holder.iv_three);
				ImageLoader.getInstance().displayImage(covers[3], holder.iv_four);

			}

			break;

		default:
			break;
		}

	}

	/**
	 * Field names mirror the resource ids; tv_sharenum is an ImageView despite its prefix.
	 */
	class ViewHolder {
		ImageView iv_collection, iv_right, iv_item, iv_discover, iv_four, iv_one, iv_three, iv_two;
		TextView tv_desc, tv_dis_title, tv_likenum, tv_sub_title, tv_time, tv_title;
		ImageView tv_sharenum;
		RelativeLayout rl_pics;
	}

	/**
	 * Views are found by resource name through resUtil; if a layout view has another type, its
	 * cast throws ClassCastException.
	 */
	@Override
	public void bindView(ViewHolder holder, View v) {
		holder.iv_collection = (ImageView) v.findViewById(resUtil.getId("iv_collection"));
		holder.iv_right = (ImageView) v.findViewById(resUtil.getId("iv_right"));
		holder.iv_item = (ImageView) v.findViewById(resUtil.getId("iv_item"));
		holder.iv_discover = (ImageView) v.findViewById(resUtil.getId("iv_discover"));
		holder.iv_four = (ImageView) v.findViewById(resUtil.getId("iv_four"));
		holder.iv_one = (ImageView) v.findViewById(resUtil.getId("iv_one"));
		holder.iv_three = (ImageView) v.findViewById(resUtil.getId("iv_three"));
		holder.iv_two = (ImageView) v.findViewById(resUtil.getId("iv_two"));

		holder.tv_desc = (TextView) v.findViewById(resUtil.getId("tv_desc"));
		holder.tv_dis_title = (TextView) v.findViewById(resUtil.getId("tv_dis_title"));
		holder.tv_likenum = (TextView) v.findViewById(resUtil.getId("tv_likenum"));
		holder.tv_sharenum = (ImageView) v.findViewById(resUtil.getId("tv_sharenum"));
		holder.tv_sub_title = (TextView) v.findViewById(resUtil.getId("tv_sub_title"));
		holder.tv_time = (TextView) v.findViewById(resUtil.getId("tv_time"));
		holder.tv_title = (TextView) v.findViewById(resUtil.getId("tv_title"));

		holder.rl_pics = (RelativeLayout) v.findViewById(resUtil.getId("rl_pics"));

	}

	/**
	 * Static, so one value is shared by all instances; 0 means not yet read.
	 */
	private static int WIDTH_PIXEL = 0;

	/**
	 * Reads the display width once from the first context given and reuses it afterwards, so a
	 * later change of width, such as rotation, is not picked up.
	 */
	public int getWindowWidth(Context context) {
		if (WIDTH_PIXEL != 0) {
			return WIDTH_PIXEL;
		} else {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			WIDTH_PIXEL = wm.getDefaultDisplay().getWidth();
			return WIDTH_PIXEL;
		}
	}

	/**
	 * Callbacks for row actions, each called from a click listener with data from the tapped row.
	 */
	public interface IDiscoverListener {

		public void notifyZan(String serviceCode);

		/**
		 * like is the requested new collection state, already inverted from the record's current
		 * flag.
		 */
		public void notifyCollection(String serviceCode, boolean like);

		public void notifyShare(DiscoverItem share);
	}
}
