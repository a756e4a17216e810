/*
 * Binds a list of DiscoverItem records to Android list rows, picking one of several row layouts
 * from each item's numeric type and, for types 3 and 4, from how many comma-separated picture URLs
 * its cover field holds. getView asks getItemViewType for the layout. It then either reuses the
 * holder tagged on a recycled row, or inflates a layout with a getViewN method, builds a holder
 * with a getViewTypeN method and fills it with a dealTypeN method. Every image goes through the
 * Universal Image Loader singleton with one shared set of options. Taps on the like count, the
 * share icon and the pictures go to three shared listeners, which read the tapped view's tag and
 * report to the IDiscoverListener; the like listener also flips the item's like state in mlist and
 * refreshes the list.
 */
package com.zalneno.smw.service.module.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.DiscoverItem;
import com.zalneno.smw.model.DiscoverPicModel;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gov.syderia.BeiJingServU.R;

import java.util.ArrayList;
import java.util.List;

public class NDiscoverAdapter extends BaseAdapter {

	/**
	 * Looks up layouts, view ids and drawables by resource name, so every name string used below
	 * must exist as a resource of that kind.
	 */
	protected ResUtil resUtil;

	/**
	 * Built once in the constructor and passed to every displayImage call in this class.
	 */
	private DisplayImageOptions options;

	/**
	 * Receives like, share and picture-tap events; the click handlers call it without a null
	 * check, so the constructor must be given a non-null listener.
	 */
	private IDiscoverListener listener;

	Context context;

	/**
	 * Public and filled by callers. getCount, getItem and zanListener all index it by row
	 * position, so changes must be followed by notifyDataSetChanged to keep rows and entries
	 * aligned.
	 */
	public List<DiscoverItem> mlist;

	/** true为刷新 */
	public boolean refreshFlag = true;

	/**
	 * Set to 1 by the constructor; this class never changes it afterward.
	 */
	public int pageNo;

	/**
	 * Callbacks out of the adapter: notifyZan gets the item's content_id after the local like
	 * toggle, notifyShare gets the whole item, and notifyPics gets the tapped picture's index with
	 * the full cover string.
	 */
	public interface IDiscoverListener {
		void notifyZan(String content_id);

		void notifyShare(DiscoverItem item);

		void notifyPics(DiscoverPicModel item);
	}

	/**
	 * 无图片显示holder
	 * 
	 */
	class ViewHolderBase {
		public TextView tv_title;

		public TextView tv_desc;

		public TextView tv_time;

		/**
		 * Its tag is the row position as an Integer, which zanListener uses to find the entry in
		 * mlist.
		 */
		public TextView tv_likenum;

		/**
		 * Holds an ImageView; its tag is the row's DiscoverItem, which shareListener passes on.
		 */
		public ImageView tv_sharenum;

		public TextView tv_sub_title;

		/**
		 * Small image loaded from serviceImage; hidden when the item has none.
		 */
		public ImageView iv_item;

		/**
		 * Only the holders built by getViewType31 to getViewType34 fill this; the type 3 and 4
		 * binders show or hide it.
		 */
		public LinearLayout rl_detail;

	}

	/**
	 * 右侧有图片显示holder
	 * 
	 */
	class ViewHolderRPic extends ViewHolderBase {
		/**
		 * Present only in the right-picture layout; shows the first cover URL.
		 */
		public ImageView iv_right;

		/**
		 * Redeclaring iv_item hides ViewHolderBase.iv_item, and Java picks a field by the
		 * variable's declared type. Code that reads iv_item must go through the same holder type
		 * that set it, or it reads the other, unset field. The same holds for the iv_item fields
		 * in the subclasses below.
		 */
		public ImageView iv_item;
	}

	/**
	 * 一张图片显示holder
	 * 
	 */
	class ViewHolderOne extends ViewHolderBase {

		/**
		 * First picture, or the video cover in the type 2 layout.
		 */
		public ImageView iv_one;

		/**
		 * Looked up only by getViewType2 and made visible only by dealType2.
		 */
		public ImageView iv_vedio;

		public ImageView iv_item;
	}

	/**
	 * 两张图片显示holder
	 * 
	 */
	class ViewHolderTwo extends ViewHolderOne {
		/**
		 * Second picture slot, used from two-picture covers upward.
		 */
		public ImageView iv_two;

		public ImageView iv_item;
	}

	/**
	 * 三张图片显示holder
	 * 
	 */
	class ViewHolderThree extends ViewHolderTwo {

		/**
		 * Third picture slot, used from three-picture covers upward.
		 */
		public ImageView iv_three;

		public ImageView iv_item;
	}

	/**
	 * 四张图片显示holder
	 * 
	 */
	class ViewHolderFour extends ViewHolderThree {
		/**
		 * Fourth picture slot; dealType34 fills it from the fourth cover entry.
		 */
		public ImageView iv_four;

		public ImageView iv_item;
	}

	/**
	 * Keeps the context for inflation and WindowManager lookups and starts with an empty mlist.
	 */
	public NDiscoverAdapter(Context context, IDiscoverListener listener) {
		this.context = context;
		mlist = new ArrayList<DiscoverItem>();
		resUtil = ResUtil.getResofR(context);
		pageNo = 1;
		this.listener = listener;
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
		// the cost of alpha. considerExifParams applies the EXIF rotation, and images are cached
		// both in memory and on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * While refreshFlag is true, getView ignores convertView and always inflates a new row.
	 * Clearing it after the super call means the first notification turns row reuse on. Nothing in
	 * this class sets it back to true, so callers must do that to force fresh rows.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		refreshFlag = false;
	}

	@Override
	public int getCount() {
		// A null mlist counts as an empty list.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public DiscoverItem getItem(int position) {
		// Returns null for a position at or past the end; getItemViewType then falls back to type
		// 1.
		return mlist != null && mlist.size() > position ? mlist.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 根据type判断item
		
		Log.d("TAG1", "NDiscoverAdapter");
		
		
		// The item is null only when the position is out of range of mlist.
		DiscoverItem item = getItem(position);
		int type = getItemViewType(position);
		// Reuse is tried only for a recycled row that carries a holder tag, and only after
		// refreshFlag has been cleared.
		if (null != convertView && convertView.getTag() != null && !refreshFlag) {
			try {
				// Each case reuses the tagged holder only if it is an instance of the class that
				// case expects; otherwise it inflates and binds a new row.
				switch (type) {
				case 0:
					if (convertView.getTag() instanceof ViewHolderRPic) {
						// 对应右侧图片布局
						dealType0((ViewHolderRPic) convertView.getTag(), item,
								position);
					} else {
						convertView = getView0();
						ViewHolderRPic viewholder = getViewType0(convertView);
						dealType0(viewholder, item, position);
					}
					break;
				// Default sits before case 1 and falls into it, so any type outside 0 to 4 binds
				// the no-picture layout. For example, item.type "9" gives 8, which lands here.
				default:
				case 1:
					// Every holder class here extends ViewHolderBase, so this check accepts any
					// tagged row.
					if (convertView.getTag() instanceof ViewHolderBase) {
						// 对应无图片布局
						dealType1((ViewHolderBase) convertView.getTag(), item,
								position);
					} else {
						convertView = getView1();
						ViewHolderBase viewholder = getViewType1(convertView);
						dealType1(viewholder, item, position);
					}
					break;
				case 2:
					// ViewHolderTwo, ViewHolderThree and ViewHolderFour extend ViewHolderOne, so
					// their rows also pass this check.
					if (convertView.getTag() instanceof ViewHolderOne) {
						dealType2((ViewHolderOne) convertView.getTag(), item,
								position);
					} else {
						convertView = getView2();
						ViewHolderOne viewholder = getViewType2(convertView);
						dealType2(viewholder, item, position);
					}
					break;
				case 3:
				case 4:// 图片地址以逗号拼接，按图片数量选择布局
					// String.split drops trailing empty entries, so "a,b," gives 2 entries and the
					// two-picture layout. "a,b,c,d,e" gives 5 and the four-picture layout. These
					// cases always inflate a new row, even when a recycled one exists.
					String[] pics = item.cover.split(",");
					if (pics.length >= 4) {
						// 4张图片的显示
						convertView = getView34();
						ViewHolderFour viewholder = getViewType34(convertView);
						dealType34(viewholder, item, position, type);
					} else if (pics.length == 3) {
						// 3张图片的显示
						convertView = getView33();
						ViewHolderThree viewholder = getViewType33(convertView);
						dealType33(viewholder, item, position, type);
					} else if (pics.length == 2) {
						// 两张图片显示
						convertView = getView32();
						ViewHolderTwo viewholder = getViewType32(convertView);
						dealType32(viewholder, item, position, type);
					} else {
						// 1张图片的显示
						convertView = getView31();
						ViewHolderOne viewholder = getViewType31(convertView);
						dealType31(viewholder, item, position, type);
					}
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The fresh path, for no usable recycled row or while refreshFlag is true, has no try
			// block, so exceptions here reach the ListView.
			switch (type) {
			case 0:
				// 对应右侧图片布局
				convertView = getView0();
				ViewHolderRPic viewholder = getViewType0(convertView);
				dealType0(viewholder, item, position);
				break;
			default:
			case 1:
				convertView = getView1();
				ViewHolderBase viewHolder = getViewType1(convertView);
				dealType1(viewHolder, item, position);
				break;
			case 2:
				convertView = getView2();
				ViewHolderOne viewholderone = getViewType2(convertView);
				dealType2(viewholderone, item, position);
				break;
			case 3:
			case 4:// 图片地址以逗号拼接，按图片数量选择布局
				// Same picture-count choice as the reuse path.
				String[] pics = item.cover.split(",");
				if (pics.length >= 4) {
					// 4张图片的显示
					convertView = getView34();
					ViewHolderFour viewholder4 = getViewType34(convertView);
					dealType34(viewholder4, item, position, type);
				} else if (pics.length == 3) {
					// 3张图片的显示
					convertView = getView33();
					ViewHolderThree viewholder3 = getViewType33(convertView);
					dealType33(viewholder3, item, position, type);
				} else if (pics.length == 2) {
					convertView = getView32();
					ViewHolderTwo viewholder2 = getViewType32(convertView);
					dealType32(viewholder2, item, position, type);

				} else {
					// 1张图片的显示
					convertView = getView31();
					ViewHolderOne viewholder31 = getViewType31(convertView);
					dealType31(viewholder31, item, position, type);
				}
				break;
			}

		}
		// The returned view carries its holder as its tag, so a later call can reuse it.
		return convertView;
	}

	/**
	 * Uses the same layout as getView2, but getViewType31 binds it without the video icon.
	 */
	private View getView31() {
		return LayoutInflater.from(context).inflate(
				resUtil.getLayout("item_discover_onep"), null);
	}

	/**
	 * Sizes the picture container to a square the width of the screen, so a 1080 px wide display
	 * gives 1080 by 1080. The width comes from the display, not from the parent.
	 */
	private View getView32() {
		View convertView = LayoutInflater.from(context).inflate(
				resUtil.getLayout("item_discover_two"), null);
		LinearLayout linearLayout_two = (LinearLayout) convertView
				.findViewById(R.id.rl_pics_two);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = linearLayout_two.getLayoutParams();
		lp.width = width;
		lp.height = width;
		linearLayout_two.setLayoutParams(lp);
		return convertView;
	}

	/**
	 * Same square sizing as getView32, applied to the three-picture container.
	 */
	private View getView33() {
		View convertView = LayoutInflater.from(context).inflate(
				resUtil.getLayout("item_discover_three"), null);
		LinearLayout linearLayout_three = (LinearLayout) convertView
				.findViewById(R.id.rl_pics_three);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = linearLayout_three.getLayoutParams();
		lp.width = width;
		lp.height = width;
		linearLayout_three.setLayoutParams(lp);
		return convertView;
	}

	/**
	 * The outer RelativeLayout becomes a screen-wide square, and the inner LinearLayout row gets a
	 * third of that height. For 1080 px that is 360; integer division also gives 360 for 1081.
	 */
	private View getView34() {
		View convertView = LayoutInflater.from(context).inflate(
				resUtil.getLayout("item_discover_four"), null);
		RelativeLayout linearLayout_four = (RelativeLayout) convertView
				.findViewById(R.id.rl_pics_four);
		LinearLayout linearLayout_ll_four = (LinearLayout) convertView
				.findViewById(R.id.rl_pics_ll_four);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp_ll = linearLayout_ll_four.getLayoutParams();
		lp_ll.height = width / 3; // for 3*3 show
		linearLayout_ll_four.setLayoutParams(lp_ll);

		ViewGroup.LayoutParams lp = linearLayout_four.getLayoutParams();
		lp.width = width;
		lp.height = width;
		linearLayout_four.setLayoutParams(lp);
		return convertView;
	}

	/**
	 * Same layout as getView31; only getViewType2 looks up its video icon.
	 */
	private View getView2() {
		return LayoutInflater.from(context).inflate(
				resUtil.getLayout("item_discover_onep"), null);
	}

	/**
	 * Inflates the right-picture layout used by type 0.
	 */
	private View getView0() {
		return LayoutInflater.from(context).inflate(
				resUtil.getLayout("item_discover_rpic"), null);
	}

	/**
	 * Inflates the no-picture layout used by type 1 and by any type that falls to default.
	 */
	private View getView1() {
		return LayoutInflater.from(context).inflate(
				resUtil.getLayout("item_discover_nopic"), null);
	}

	/**
	 * Looks up each view by resource name and stores the holder as the row's tag, which is what
	 * getView's reuse path checks. A name missing from the layout leaves that field null.
	 */
	private ViewHolderOne getViewType31(View convertView) {
		ViewHolderOne viewholder = new ViewHolderOne();
		viewholder.tv_desc = (TextView) convertView.findViewById(resUtil
				.getId("tv_desc"));
		viewholder.tv_likenum = (TextView) convertView.findViewById(resUtil
				.getId("tv_likenum"));
		viewholder.tv_sharenum = (ImageView) convertView.findViewById(resUtil
				.getId("tv_sharenum"));
		viewholder.tv_sub_title = (TextView) convertView.findViewById(resUtil
				.getId("tv_sub_title"));
		viewholder.tv_time = (TextView) convertView.findViewById(resUtil
				.getId("tv_time"));
		viewholder.tv_title = (TextView) convertView.findViewById(resUtil
				.getId("tv_title"));
		viewholder.iv_one = (ImageView) convertView.findViewById(resUtil
				.getId("iv_one"));
		viewholder.iv_item = (ImageView) convertView.findViewById(resUtil
				.getId("iv_item"));
		viewholder.rl_detail = (LinearLayout) convertView.findViewById(resUtil
				.getId("rl_detail"));
		convertView.setTag(viewholder);
		return viewholder;
	}

	/**
	 * Assigning through a ViewHolderTwo variable sets ViewHolderTwo.iv_item, the field dealType32
	 * later reads through the same type.
	 */
	private ViewHolderTwo getViewType32(View convertView) {
		ViewHolderTwo viewholder = new ViewHolderTwo();
		viewholder.tv_desc = (TextView) convertView.findViewById(resUtil
				.getId("tv_desc"));
		viewholder.tv_likenum = (TextView) convertView.findViewById(resUtil
				.getId("tv_likenum"));
		viewholder.tv_sharenum = (ImageView) convertView.findViewById(resUtil
				.getId("tv_sharenum"));
		viewholder.tv_sub_title = (TextView) convertView.findViewById(resUtil
				.getId("tv_sub_title"));
		viewholder.tv_time = (TextView) convertView.findViewById(resUtil
				.getId("tv_time"));
		viewholder.tv_title = (TextView) convertView.findViewById(resUtil
				.getId("tv_title"));
		viewholder.iv_one = (ImageView) convertView.findViewById(resUtil
				.getId("iv_one"));
		viewholder.iv_item = (ImageView) convertView.findViewById(resUtil
				.getId("iv_item"));
		viewholder.iv_two = (ImageView) convertView.findViewById(resUtil
				.getId("iv_two"));
		viewholder.rl_detail = (LinearLayout) convertView.findViewById(resUtil
				.getId("rl_detail"));
		convertView.setTag(viewholder);
		return viewholder;
	}

	/**
	 * Same lookups as getViewType32, plus the third picture.
	 */
	private ViewHolderThree getViewType33(View convertView) {
		ViewHolderThree viewholder = new ViewHolderThree();
		viewholder.tv_desc = (TextView) convertView.findViewById(resUtil
				.getId("tv_desc"));
		viewholder.tv_likenum = (TextView) convertView.findViewById(resUtil
				.getId("tv_likenum"));
		viewholder.tv_sharenum = (ImageView) convertView.findViewById(resUtil
				.getId("tv_sharenum"));
		viewholder.tv_sub_title = (TextView) convertView.findViewById(resUtil
				.getId("tv_sub_title"));
		viewholder.tv_time = (TextView) convertView.findViewById(resUtil
				.getId("tv_time"));
		viewholder.tv_title = (TextView) convertView.findViewById(resUtil
				.getId("tv_title"));
		viewholder.iv_one = (ImageView) convertView.findViewById(resUtil
				.getId("iv_one"));
		viewholder.iv_item = (ImageView) convertView.findViewById(resUtil
				.getId("iv_item"));
		viewholder.iv_two = (ImageView) convertView.findViewById(resUtil
				.getId("iv_two"));
		viewholder.iv_three = (ImageView) convertView.findViewById(resUtil
				.getId("iv_three"));
		viewholder.rl_detail = (LinearLayout) convertView.findViewById(resUtil
				.getId("rl_detail"));
		convertView.setTag(viewholder);
		return viewholder;
	}

	/**
	 * Same lookups as getViewType33, plus the fourth picture.
	 */
	private ViewHolderFour getViewType34(View convertView) {
		ViewHolderFour viewholder = new ViewHolderFour();
		viewholder.tv_desc = (TextView) convertView.findViewById(resUtil
				.getId("tv_desc"));
		viewholder.tv_likenum = (TextView) convertView.findViewById(resUtil
				.getId("tv_likenum"));
		viewholder.tv_sharenum = (ImageView) convertView.findViewById(resUtil
				.getId("tv_sharenum"));
		viewholder.tv_sub_title = (TextView) convertView.findViewById(resUtil
				.getId("tv_sub_title"));
		viewholder.tv_time = (TextView) convertView.findViewById(resUtil
				.getId("tv_time"));
		viewholder.tv_title = (TextView) convertView.findViewById(resUtil
				.getId("tv_title"));
		viewholder.iv_one = (ImageView) convertView.findViewById(resUtil
				.getId("iv_one"));
		viewholder.iv_item = (ImageView) convertView.findViewById(resUtil
				.getId("iv_item"));
		viewholder.iv_two = (ImageView) convertView.findViewById(resUtil
				.getId("iv_two"));
		viewholder.iv_three = (ImageView) convertView.findViewById(resUtil
				.getId("iv_three"));
		viewholder.iv_four = (ImageView) convertView.findViewById(resUtil
				.getId("iv_four"));
		viewholder.rl_detail = (LinearLayout) convertView.findViewById(resUtil
				.getId("rl_detail"));
		convertView.setTag(viewholder);
		return viewholder;
	}

	/**
	 * The right-picture holder has no rl_detail; its iv_item is ViewHolderRPic's own field.
	 */
	private ViewHolderRPic getViewType0(View convertView) {
		ViewHolderRPic viewholderRPic = new ViewHolderRPic();
		viewholderRPic.iv_right = (ImageView) convertView.findViewById(resUtil
				.getId("iv_right"));
		viewholderRPic.tv_desc = (TextView) convertView.findViewById(resUtil
				.getId("tv_desc"));
		viewholderRPic.tv_likenum = (TextView) convertView.findViewById(resUtil
				.getId("tv_likenum"));
		viewholderRPic.tv_sharenum = (ImageView) convertView.findViewById(resUtil
				.getId("tv_sharenum"));
		viewholderRPic.iv_item = (ImageView) convertView.findViewById(resUtil
				.getId("iv_item"));
		viewholderRPic.tv_sub_title = (TextView) convertView.findViewById(resUtil
				.getId("tv_sub_title"));
		viewholderRPic.tv_time = (TextView) convertView.findViewById(resUtil
				.getId("tv_time"));
		viewholderRPic.tv_title = (TextView) convertView.findViewById(resUtil
				.getId("tv_title"));
		convertView.setTag(viewholderRPic);
		return viewholderRPic;
	}

	/**
	 * The no-picture holder fills only the shared base fields.
	 */
	private ViewHolderBase getViewType1(View convertView) {
		ViewHolderBase viewholderNoPic = new ViewHolderBase();
		viewholderNoPic.tv_desc = (TextView) convertView.findViewById(resUtil
				.getId("tv_desc"));
		viewholderNoPic.tv_likenum = (TextView) convertView.findViewById(resUtil
				.getId("tv_likenum"));
		viewholderNoPic.tv_sharenum = (ImageView) convertView.findViewById(resUtil
				.getId("tv_sharenum"));
		viewholderNoPic.tv_sub_title = (TextView) convertView.findViewById(resUtil
				.getId("tv_sub_title"));
		viewholderNoPic.tv_time = (TextView) convertView.findViewById(resUtil
				.getId("tv_time"));
		viewholderNoPic.tv_title = (TextView) convertView.findViewById(resUtil
				.getId("tv_title"));
		viewholderNoPic.iv_item = (ImageView) convertView.findViewById(resUtil
				.getId("iv_item"));
		convertView.setTag(viewholderNoPic);
		return viewholderNoPic;
	}

	/**
	 * The video holder adds iv_vedio on top of the one-picture fields.
	 */
	private ViewHolderOne getViewType2(View convertView) {
		ViewHolderOne viewholder = new ViewHolderOne();
		viewholder.tv_desc = (TextView) convertView.findViewById(resUtil
				.getId("tv_desc"));
		viewholder.tv_likenum = (TextView) convertView.findViewById(resUtil
				.getId("tv_likenum"));
		viewholder.tv_sharenum = (ImageView) convertView.findViewById(resUtil
				.getId("tv_sharenum"));
		viewholder.tv_sub_title = (TextView) convertView.findViewById(resUtil
				.getId("tv_sub_title"));
		viewholder.tv_time = (TextView) convertView.findViewById(resUtil
				.getId("tv_time"));
		viewholder.tv_title = (TextView) convertView.findViewById(resUtil
				.getId("tv_title"));
		viewholder.iv_one = (ImageView) convertView.findViewById(resUtil
				.getId("iv_one"));
		viewholder.iv_vedio = (ImageView) convertView.findViewById(resUtil
				.getId("iv_vedio"));
		viewholder.iv_item = (ImageView) convertView.findViewById(resUtil
				.getId("iv_item"));
		convertView.setTag(viewholder);
		return viewholder;
	}

	/**
	 * Fills a right-picture row: text fields, the like icon, the first cover picture, the small
	 * service image and click tags.
	 */
	private void dealType0(ViewHolderRPic holder, DiscoverItem item, int position) {
		holder.tv_title.setText(item.title);
		holder.tv_desc.setText(item.describe);
		holder.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
		holder.tv_likenum.setText(item.praise);
		// parseAble true shows the iv_szan drawable and false shows iv_zan; zanListener flips this
		// flag.
		if (item.parseAble) {
			holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil
					.getDrawable("iv_szan"), 0, 0, 0);
		} else {
			holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil
					.getDrawable("iv_zan"), 0, 0, 0);
		}
		holder.tv_sub_title.setText(item.channel_name);
		// 加载右侧图片，多张时取第一张
		if (!TextUtils.isEmpty(item.cover)) {
			String cover = "";
			// Only the first URL is used: "a.jpg,b.jpg" gives "a.jpg".
			if (item.cover.contains(",")) {
				cover = item.cover.substring(0, item.cover.indexOf(","));
			} else {
				cover = item.cover;
			}
			ImageLoader.getInstance().displayImage(cover, holder.iv_right,
					options);
		} else {
			// Without a cover, the default drawable replaces whatever picture a recycled row still
			// showed.
			holder.iv_right.setImageResource(resUtil
					.getDrawable("load_image_default"));
		}
		// 加载右下角小图
		if (!TextUtils.isEmpty(item.serviceImage)) {
			// The URL is joined with no separator added, so a serviceImage of "/x" gives the
			// server base followed by "image/get/x".
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
					+ "image/get" + item.serviceImage;
			// Visibility is set on both branches because the same row may be reused for an item
			// with or without a service image.
			holder.iv_item.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgUrl, holder.iv_item,
					options);
		} else {
			holder.iv_item.setVisibility(View.GONE);
		}
		// Tags are set again on each bind so a reused row reports the current position and item,
		// not the ones it was first built for.
		holder.tv_likenum.setTag(position);
		holder.tv_likenum.setOnClickListener(zanListener);
		holder.tv_sharenum.setTag(item);
		holder.tv_sharenum.setOnClickListener(shareListener);

	}

	/**
	 * Same binding as dealType0, without the cover picture.
	 */
	private void dealType1(ViewHolderBase holder, DiscoverItem item, int position) {
		holder.tv_title.setText(item.title);
		holder.tv_desc.setText(item.describe);
		holder.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
		holder.tv_likenum.setText(item.praise);
		if (item.parseAble) {
			holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil
					.getDrawable("iv_szan"), 0, 0, 0);
		} else {
			holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil
					.getDrawable("iv_zan"), 0, 0, 0);
		}
		if (!TextUtils.isEmpty(item.serviceImage)) {
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
					+ "image/get" + item.serviceImage;
			holder.iv_item.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgUrl, holder.iv_item,
					options);
		} else {
			holder.iv_item.setVisibility(View.GONE);
		}
		holder.tv_sub_title.setText(item.channel_name);
		holder.tv_likenum.setTag(position);
		holder.tv_likenum.setOnClickListener(zanListener);
		holder.tv_sharenum.setTag(item);
		holder.tv_sharenum.setOnClickListener(shareListener);
	}

	/**
	 * Binds a video row: the icon is shown and the cover string is loaded as one URL, without
	 * splitting on commas.
	 */
	private void dealType2(ViewHolderOne holder, DiscoverItem item, int position) {
		holder.tv_title.setText(item.title);
		holder.tv_desc.setText(item.describe);
		holder.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
		holder.tv_likenum.setText(item.praise);
		holder.tv_sub_title.setText(item.channel_name);
		holder.iv_vedio.setVisibility(View.VISIBLE);
		if (item.parseAble) {
			holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil
					.getDrawable("iv_szan"), 0, 0, 0);
		} else {
			holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil
					.getDrawable("iv_zan"), 0, 0, 0);
		}
		ImageLoader.getInstance().displayImage(item.cover, holder.iv_one,
				options);
		if (!TextUtils.isEmpty(item.serviceImage)) {
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
					+ "image/get" + item.serviceImage;
			holder.iv_item.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgUrl, holder.iv_item,
					options);
		} else {
			holder.iv_item.setVisibility(View.GONE);
		}
		holder.tv_likenum.setTag(position);
		holder.tv_likenum.setOnClickListener(zanListener);
		holder.tv_sharenum.setTag(item);
		holder.tv_sharenum.setOnClickListener(shareListener);
	}

	/**
	 * getView picks this binder only for a cover with one entry, so only pics[0] is read.
	 */
	private void dealType31(ViewHolderOne holder, DiscoverItem item,
			int position, int type) {
		String[] pics = item.cover.split(",");
		// Type 4 hides the detail block and type 3 shows it; both branches are set because rows
		// are reused.
		if (type == 4) {
			holder.rl_detail.setVisibility(View.GONE);
		} else {
			holder.rl_detail.setVisibility(View.VISIBLE);
		}
		holder.tv_title.setText(item.title);
		holder.tv_desc.setText(item.describe);
		holder.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
		holder.tv_likenum.setText(item.praise);
		if (item.parseAble) {
			holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil
					.getDrawable("iv_szan"), 0, 0, 0);
		} else {
			holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil
					.getDrawable("iv_zan"), 0, 0, 0);
		}
		holder.tv_sub_title.setText(item.channel_name);
		ImageLoader.getInstance().displayImage(pics[0], holder.iv_one,
				options);
		if (!TextUtils.isEmpty(item.serviceImage)) {
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
					+ "image/get" + item.serviceImage;
			ImageLoader.getInstance().displayImage(imgUrl, holder.iv_item,
					options);
		} else {
			holder.iv_item.setVisibility(View.GONE);
		}
		holder.tv_likenum.setTag(position);
		holder.tv_likenum.setOnClickListener(zanListener);
		holder.tv_sharenum.setTag(item);
		holder.tv_sharenum.setOnClickListener(shareListener);
	}

	/**
	 * Reads pics[1], which needs at least two entries; getView's length check ensures that.
	 */
	private void dealType32(ViewHolderTwo holder, DiscoverItem item,
			int position, int type) {
		String[] pics = item.cover.split(",");
		if (type == 4) {
			holder.rl_detail.setVisibility(View.GONE);
		} else {
			holder.rl_detail.setVisibility(View.VISIBLE);
		}
		holder.tv_title.setText(item.title);
		holder.tv_desc.setText(item.describe);
		holder.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
		holder.tv_likenum.setText(item.praise);
		if (item.parseAble) {
			holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil
					.getDrawable("iv_szan"), 0, 0, 0);
		} else {
			holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil
					.getDrawable("iv_zan"), 0, 0, 0);
		}
		holder.tv_sub_title.setText(item.channel_name);
		ImageLoader.getInstance().displayImage(pics[0], holder.iv_one,
				options);
		ImageLoader.getInstance().displayImage(pics[1], holder.iv_two,
				options);
		// Each picture's tag pairs its index with the full cover string, which picListener hands
		// to notifyPics.
		holder.iv_one.setTag(new DiscoverPicModel(0, item.cover));
		holder.iv_one.setOnClickListener(picListener);
		holder.iv_two.setTag(new DiscoverPicModel(1, item.cover));
		holder.iv_two.setOnClickListener(picListener);
		if (!TextUtils.isEmpty(item.serviceImage)) {
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
					+ "image/get" + item.serviceImage;
			ImageLoader.getInstance().displayImage(imgUrl, holder.iv_item,
					options);
		} else {
			holder.iv_item.setVisibility(View.GONE);
		}
		holder.tv_likenum.setTag(position);
		holder.tv_likenum.setOnClickListener(zanListener);
		holder.tv_sharenum.setTag(item);
		holder.tv_sharenum.setOnClickListener(shareListener);
	}

	/**
	 * Same as dealType32 with a third picture, so it needs exactly three entries.
	 */
	private void dealType33(ViewHolderThree holder, DiscoverItem item,
			int position, int type) {
		String[] pics = item.cover.split(",");
		if (type == 4) {
			holder.rl_detail.setVisibility(View.GONE);
		} else {
			holder.rl_detail.setVisibility(View.VISIBLE);
		}
		holder.tv_title.setText(item.title);
		holder.tv_desc.setText(item.describe);
		holder.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
		holder.tv_likenum.setText(item.praise);
		if (item.parseAble) {
			holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil
					.getDrawable("iv_szan"), 0, 0, 0);
		} else {
			holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil
					.getDrawable("iv_zan"), 0, 0, 0);
		}
		holder.tv_sub_title.setText(item.channel_name);
		ImageLoader.getInstance().displayImage(pics[0], holder.iv_one,
				options);
		ImageLoader.getInstance().displayImage(pics[1], holder.iv_two,
				options);
		ImageLoader.getInstance().displayImage(pics[2], holder.iv_three,
				options);
		holder.iv_one.setTag(new DiscoverPicModel(0, item.cover));
		holder.iv_one.setOnClickListener(picListener);
		holder.iv_two.setTag(new DiscoverPicModel(1, item.cover));
		holder.iv_two.setOnClickListener(picListener);
		holder.iv_three.setTag(new DiscoverPicModel(2, item.cover));
		holder.iv_three.setOnClickListener(picListener);
		if (!TextUtils.isEmpty(item.serviceImage)) {
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
					+ "image/get" + item.serviceImage;
			ImageLoader.getInstance().displayImage(imgUrl, holder.iv_item,
					options);
		} else {
			holder.iv_item.setVisibility(View.GONE);
		}
		holder.tv_likenum.setTag(position);
		holder.tv_likenum.setOnClickListener(zanListener);
		holder.tv_sharenum.setTag(item);
		holder.tv_sharenum.setOnClickListener(shareListener);
	}

	/**
	 * Shows only pics[0] to pics[3]. With five entries the fifth is not shown, but it stays in the
	 * cover string passed with each DiscoverPicModel.
	 */
	private void dealType34(ViewHolderFour holder, DiscoverItem item,
			int position, int type) {
		String[] pics = item.cover.split(",");
		if (type == 4) {
			holder.rl_detail.setVisibility(View.GONE);
		} else {
			holder.rl_detail.setVisibility(View.VISIBLE);
		}
		holder.tv_title.setText(item.title);
		holder.tv_desc.setText(item.describe);
		holder.tv_time.setText(DateUtil.formatDateInList(item.pub_date));
		holder.tv_likenum.setText(item.praise);
		if (item.parseAble) {
			holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil
					.getDrawable("iv_szan"), 0, 0, 0);
		} else {
			holder.tv_likenum.setCompoundDrawablesWithIntrinsicBounds(resUtil
					.getDrawable("iv_zan"), 0, 0, 0);
		}
		holder.tv_sub_title.setText(item.channel_name);
		ImageLoader.getInstance().displayImage(pics[0], holder.iv_one,
				options);
		ImageLoader.getInstance().displayImage(pics[1], holder.iv_two,
				options);
		ImageLoader.getInstance().displayImage(pics[2], holder.iv_three,
				options);
		ImageLoader.getInstance().displayImage(pics[3], holder.iv_four,
				options);
		holder.iv_one.setTag(new DiscoverPicModel(0, item.cover));
		holder.iv_one.setOnClickListener(picListener);
		holder.iv_two.setTag(new DiscoverPicModel(1, item.cover));
		holder.iv_two.setOnClickListener(picListener);
		holder.iv_three.setTag(new DiscoverPicModel(2, item.cover));
		holder.iv_three.setOnClickListener(picListener);
		holder.iv_four.setTag(new DiscoverPicModel(3, item.cover));
		holder.iv_four.setOnClickListener(picListener);
		if (!TextUtils.isEmpty(item.serviceImage)) {
			String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
					+ "image/get" + item.serviceImage;
			ImageLoader.getInstance().displayImage(imgUrl, holder.iv_item,
					options);
		} else {
			holder.iv_item.setVisibility(View.GONE);
		}
		holder.tv_likenum.setTag(position);
		holder.tv_likenum.setOnClickListener(zanListener);
		holder.tv_sharenum.setTag(item);
		holder.tv_sharenum.setOnClickListener(shareListener);
	}

	/**
	 * Reads the DiscoverPicModel tag set by dealType32, dealType33 or dealType34.
	 */
	private View.OnClickListener picListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// NBSEventTraceEngine enter and exit calls bracket the handler, with exit after the
			// listener returns.
			NBSEventTraceEngine.onClickEventEnter(v, this);
			DiscoverPicModel item = (DiscoverPicModel) v.getTag();
			listener.notifyPics(item);
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	/**
	 * Toggles the like state of the tapped row's entry in mlist, then reports it.
	 */
	private View.OnClickListener zanListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// The position comes from the tag set at bind time and indexes mlist directly.
			int postion = (Integer) v.getTag();
			// Integer.parseInt throws NumberFormatException if praise is not a plain integer.
			int pn = Integer.parseInt(mlist.get(postion).praise);
			boolean pasble = mlist.get(postion).parseAble;
			// Already liked with "5" gives "4", and not liked gives "6". Liked with "0" stays "0"
			// because of the floor.
			if (pasble) {
				// 已点赞，取消点赞
				mlist.get(postion).praise = String.valueOf(pn > 0 ? pn - 1 : 0);
			} else {
				// 不点赞到点赞
				mlist.get(postion).praise = String.valueOf(pn + 1);
			}
			// Stores the negation of the old flag.
			mlist.get(postion).parseAble = !pasble ? true : false;
			// Redraws the rows with the new count and icon, and also clears refreshFlag.
			notifyDataSetChanged();
			// The callback runs after the local change, with the item's content_id.
			listener.notifyZan(mlist.get(postion).content_id);
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * Passes on the DiscoverItem tag set by each dealType method.
	 */
	private View.OnClickListener shareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			DiscoverItem item = (DiscoverItem) v.getTag();
			listener.notifyShare(item);
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	/**
	 * Maps item.type to a layout: "1" gives 0 for right picture, "2" gives 1 for no picture, "3"
	 * gives 2 for video, and "4" and "5" give 3 and 4 for multi-picture rows. A null item or empty
	 * type stays 1. A non-numeric type makes Integer.parseInt throw.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 1;
		DiscoverItem item = getItem(position);
		if (null != item && !TextUtils.isEmpty(item.type)) {
			type = Integer.parseInt(item.type) - 1;
		}
		return type;
	}

	/**
	 * ListView keeps a separate pool of recycled rows for each type value from 0 to 5.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}
}
