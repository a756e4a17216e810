/*
 * Supplies the pages of a circular ad carousel. Each page is an ImageView that loads an ad image
 * from the image server. Tapping a page logs a statistics event and swaps in an ad detail fragment
 * for the ad's link, and the adapter passes itself to that fragment. A single allowToNextView
 * flag, shared by every page listener, lets only the first tap through, and reset() must run
 * before another tap can open a detail page. The BaseFragment given to the constructor supplies
 * the Activity for views and transactions and decides which event id is logged.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.fragment.AdDetailFragment;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.GovernmentListFragment;
import com.zalneno.smw.ui.fragment.LifeListFragment;
import com.zalneno.smw.ui.fragment.PaymengListFragment;
import com.zalneno.smw.ui.widget.CircleViewPager;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class CircleCarouselPagerAdapter extends CircleViewPager.CirclePageAdapter<RecommADListResponse.AdItem> {
	private Context context = null;
	// 当前所在的fragment 如果是政府类跳转界面用的
	private BaseFragment currentFragment = null;

	private ImageView currentTask;
	private DisplayImageOptions options = null;
	/**
	 * Cleared on the first accepted tap and set again only by reset(), so rapid taps on any page
	 * open at most one detail fragment.
	 */
	private boolean  allowToNextView=true;//防止页面多次点击进入

	public  void reset(){
		allowToNextView=true;
	}

	public CircleCarouselPagerAdapter(BaseFragment fr) {
		this.currentFragment = fr;
		// Read once here, so the fragment must already be attached; later code casts this to
		// FragmentActivity for fragment transactions.
		context = currentFragment.getActivity();
		initDisplayImageOptions();
	}

	private void initDisplayImageOptions() {
		// The same placeholder shows while loading, for an empty URL and on failure. Images are
		// cached in memory and on disk, fade in over 300 ms and decode as RGB_565, which takes two
		// bytes per pixel instead of four.
		int drawableID = CommonUtil.getCourseDrawableID(context);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(drawableID).showImageOnLoading(drawableID)
		.showImageOnFail(drawableID).resetViewBeforeLoading(true)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Clearing the memory cache after a data change makes the next shown pages decode their
		// images again from disk or network.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void destroyItem(View container, int position, Object item) {
		// Only Views are removed, and the container is cast to ViewPager, so the adapter must be
		// attached to one.
		if (null != item && item instanceof View) {
			((ViewPager) container).removeView((View) item);
		}
	}

	public void cancel() {
		if(null!=currentTask){
			ImageLoader.getInstance().cancelDisplayTask(currentTask);
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		// Get view as ImageView
		ImageView iv = null;
		// A recycled page is reused as it is; a new one stretches its image over the whole page
		// with FIT_XY.
		if(null==convertView){
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			 iv = (ImageView)convertView;
		}
		RecommADListResponse.AdItem articleBasicVo = getElement(position);

		String imgUrl = articleBasicVo.imgUrl;
		if (null != imgUrl) {
			Log.i("Gover", "Adapter url = " + position + " : " + imgUrl);
			// The URL is the image server base, then "image/get", then the item's imgUrl, with no
			// separator added between them.
			String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER +"image/get"  + imgUrl;
			ImageLoader.getInstance().displayImage(url, iv, options, null);
		}
		// A new listener bound to this page's item replaces any listener left on a recycled view.
		iv.setOnClickListener(new ArticleDetailOnClickListener(articleBasicVo));
		return iv;
	}

	// 跳转到指定tab页的详细分页
	private void toCityServiceDetailFragment(String title, String url) {
		// The detail fragment replaces the contents of fragment_container and is pushed on the
		// back stack, so Back returns to the carousel. commitAllowingStateLoss does not throw if
		// the Activity has already saved its state, but then the transaction is not kept in that
		// saved state.
		AdDetailFragment rf = new AdDetailFragment(title, url, this);
		FragmentTransaction ft = ((FragmentActivity) context)
				.getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("citycontactsfragment");
		ft.replace(ResUtil.getResofR(context).getId("fragment_container"), rf);
		ft.commitAllowingStateLoss();
	}

	@NBSInstrumented
	private class ArticleDetailOnClickListener implements View.OnClickListener {
		private RecommADListResponse.AdItem articleBasicVo = null;

		public ArticleDetailOnClickListener(RecommADListResponse.AdItem fb) {
			articleBasicVo = fb;
		}

		@Override
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			// Taps are ignored for items without an adUrl, or after an accepted tap until reset()
			// runs; they still pass through the trace enter and exit calls.
			if(allowToNextView&&CommonUtil.isNotNull(articleBasicVo.adUrl)){
				allowToNextView=false;
				// With no active account the event is sent with an empty user id.
				String userid="";
				UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
				if (null!=userModel){
					userid=userModel.getmUserid();
				}
				String selected_city_code=  SpUtils.getStringToSp(context,"selected_city_code");
				// 添加统计
				String EVENT_ID = "";
				// Each of the three list fragment types maps to its own event id. Any other host
				// fragment leaves the id empty, so no event is sent, but the detail page still
				// opens.
				if (currentFragment instanceof LifeListFragment)
					EVENT_ID = "m03";
				else if (currentFragment instanceof GovernmentListFragment)
					EVENT_ID = "m02";
				else if (currentFragment instanceof PaymengListFragment)
					EVENT_ID = "m04";
				if (!EVENT_ID.isEmpty())
				StatisticProxy.getInstance().onEvent(context, EVENT_ID,
						selected_city_code, CommonUtil.getVersion(context),
						"clk_advert", articleBasicVo.adTitle, "",userid);
				toCityServiceDetailFragment("详情", articleBasicVo.adUrl);
			}

			NBSEventTraceEngine.onClickEventExit();
		}
	}
}
