/*
 * Supplies the pages of an image carousel: each page is a recycled ImageView that loads an ad
 * image through Universal Image Loader and, when tapped, opens the ad link in an AdDetailFragment.
 * The owning fragment provides the Context, and its type picks the statistics module id reported
 * on each click. The ad list is set through a constructor or the setter and is read directly by
 * getCount and getView. A single allowToNextView flag lets one tap open a detail page, and later
 * taps do nothing until reset() is called.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ServiceCarouselPagerAdapter extends RecyclingPagerAdapter {

	private Context context = null;
	private DisplayImageOptions options = null;
	
	private BaseFragment currentFragment = null;

	private List<RecommADListResponse.AdItem> carouselArticleBasicVoList = null;

	/**
	 * One-shot guard for opening detail pages: cleared on the first tap that opens a page and set
	 * again only by reset().
	 */
	private boolean allowToNextView = true;
	
	/**
	 * 重置
	 */
	public void reset(){
		this.allowToNextView = true;
	}
	
	/**
	 * 构造器
	 * @param fragment
	 */
	public ServiceCarouselPagerAdapter(BaseFragment fragment) {

		// The context must be set before initDisplayImageOptions, which resolves its drawables
		// through it.
		this.context = fragment.getActivity();
		this.initDisplayImageOptions();
		
		this.currentFragment = fragment;
		
	}
	
	
	/**
	 * 构造器
	 * @param fragment
	 * @param carouselArticleBasicVoList
	 */
	public ServiceCarouselPagerAdapter(BaseFragment fragment,
			List<RecommADListResponse.AdItem> carouselArticleBasicVoList) {
		this(fragment);
		this.setCarouselArticleBasicVoList(carouselArticleBasicVoList);
	}


	/**
	 * 初始化展示参数
	 */
	private void initDisplayImageOptions() {

		// Shows a loading drawable while fetching and a default drawable on failure or an empty
		// URI, caches in memory and on disk, follows EXIF orientation, and decodes as RGB_565,
		// which uses 2 bytes per pixel instead of 4 for ARGB_8888, before fading in over 300 ms.
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(ResUtil.getResofR(context).getDrawable("com_loading_new_165")) 
				.showImageOnFail(ResUtil.getResofR(context).getDrawable("load_image_default"))
				.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("load_image_default")).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	/**
	 * 获取文章
	 * @return
	 */
	public List<RecommADListResponse.AdItem> getCarouselArticleBasicVoList() {
		return carouselArticleBasicVoList;
	}

	/**
	 * 设置文章
	 * @param carouselArticleBasicVoList
	 */
	public void setCarouselArticleBasicVoList(List<RecommADListResponse.AdItem> carouselArticleBasicVoList) {
		this.carouselArticleBasicVoList = carouselArticleBasicVoList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so getView is not asked for a page before a list is
		// set.
		return this.carouselArticleBasicVoList != null ? this.carouselArticleBasicVoList.size() : 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {

		ServiceCarouselPagerAdapter.ViewHolder holder;
		// A new ImageView is made only when the pager has no recycled view; its holder is kept in
		// the tag so a reused view skips setup.
		if (view == null) {

			holder = new ServiceCarouselPagerAdapter.ViewHolder();

			view = new ImageView(this.context);

			holder.imageView = (ImageView) view;
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			view.setTag(holder);
		
		} else {
			holder = (ServiceCarouselPagerAdapter.ViewHolder) view.getTag();
		}

		// 获取文章数据
		RecommADListResponse.AdItem articleBasicVo = (RecommADListResponse.AdItem) this.carouselArticleBasicVoList.get(position % this.carouselArticleBasicVoList.size());

		// 获取图片地址
		String imgUrl = articleBasicVo.imgUrl;

		// With a null imgUrl no load is started, so a recycled view keeps whatever image it last
		// showed.
		if(imgUrl != null){
			String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + imgUrl;
			ImageLoader.getInstance().displayImage(url, holder.imageView, options, null);
		}
		
		
		// 设置事件监听器
		view.setOnClickListener(new ArticleDetailOnClickListener(articleBasicVo));
		
		return view;
	}

	/**
	 * 点击事件处理类
	 */
	@NBSInstrumented
	private class ArticleDetailOnClickListener implements View.OnClickListener {

		private RecommADListResponse.AdItem articleBasicVo = null;
		
		public ArticleDetailOnClickListener(RecommADListResponse.AdItem articleBasicVo){
			this.articleBasicVo = articleBasicVo;
		}
		
			@Override
			public void onClick(View view) {
			   // The enter and exit calls wrap the whole handler for click tracing.
			   NBSEventTraceEngine.onClickEventEnter(view, this);//数据埋点
			   
			Log.d("TAG1", "测试");
			// A tap is ignored once a page has been opened or when the ad has no link.
			if (ServiceCarouselPagerAdapter.this.allowToNextView && CommonUtil.isNotNull(articleBasicVo.adUrl)) {
				ServiceCarouselPagerAdapter.this.allowToNextView = false;
				// With no active account the user id stays empty.
				String userid = "";
				UserModel user = AccountsDbAdapter.getInstance(context).getActiveAccount();
				if (user != null) {
					userid = user.getmUserid();
				}
				String cityid =SpUtils.getStringToSp(ServiceCarouselPagerAdapter.this.context, "selected_city_code");
				String mid = "";
				// LifeListFragment maps to m03, GovernmentListFragment to m02, PaymengListFragment
				// to m04; any other fragment leaves mid empty and no statistics event is sent.
				if (currentFragment instanceof LifeListFragment) {
					mid = "m03";
				}
				if (currentFragment instanceof GovernmentListFragment) {
					mid = "m02";
				}
				if (currentFragment instanceof PaymengListFragment) {
					mid = "m04";
				}
				if (!mid.isEmpty()) {
					StatisticProxy.getInstance().onEvent(context,
							mid, cityid, CommonUtil.getVersion(context), "clk_advert", articleBasicVo.adTitle, "", userid);

				}
				ServiceCarouselPagerAdapter.this.toCityServiceDetailFragment("详情", articleBasicVo.adUrl);
			}
			   NBSEventTraceEngine.onClickEventExit();
			}

	}

	private void toCityServiceDetailFragment(String title, String url) {

		// The adapter is passed to the detail fragment along with the title and URL.
		AdDetailFragment adDetailFragment = new AdDetailFragment(title, url, this);

		// The context must be a FragmentActivity for this cast to succeed.
		FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager()
				.beginTransaction();
		// Adding to the back stack lets Back return from the detail page to the carousel.
		fragmentTransaction.addToBackStack("citycontactsfragment");
		fragmentTransaction.replace(ResUtil.getResofR(context).getId("fragment_container"), adDetailFragment);
		// Committing while allowing state loss avoids an exception when the tap lands after the
		// activity saved its state, though the transaction may then be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	private static class ViewHolder {

		ImageView imageView;
		
	}
	
}
