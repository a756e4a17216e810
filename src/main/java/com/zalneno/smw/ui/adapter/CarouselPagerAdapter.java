/*
 * Drives a banner pager of ad images, one ImageView per page, each loaded from the image server
 * through the image loader. Positions wrap with a modulo over the ad list, so the pager may
 * request positions beyond the list size. Tapping a banner whose ad URL passes the check closes a
 * one-shot gate and logs a statistics event coded by the kind of hosting fragment. After that, no
 * tap is acted on until reset reopens the gate.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.GovernmentListFragment;
import com.zalneno.smw.ui.fragment.LifeListFragment;
import com.zalneno.smw.ui.fragment.PaymengListFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 轮播图adapter
 *
 */
public class CarouselPagerAdapter extends PagerAdapter {
	private Context context = null;
	/**
	 * Its concrete type picks the statistics event code on click.
	 */
	private BaseFragment currentFragment = null;
	private DisplayImageOptions options = null;
	private List<RecommADListResponse.AdItem> carouselArticleBasicVoList = null;
	/**
	 * Cleared by the first handled banner tap; while false, taps do nothing until reset is called.
	 */
	private boolean allowToNextView = true;
	
	public CarouselPagerAdapter(BaseFragment fragment, List<RecommADListResponse.AdItem> carouselArticleBasicVoList){
		this(fragment);
		this.setCarouselArticleBasicVoList(carouselArticleBasicVoList);
	}
	
	public CarouselPagerAdapter(BaseFragment fragment){
		initDisplayImageOptions();
		this.currentFragment = fragment;
		this.context = fragment.getActivity();
	}
	public void reset(){
		this.allowToNextView = true;
	}
	private void initDisplayImageOptions(){
		int defaultImageId = CommonUtil.getCourseDrawableID(context);
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(defaultImageId)
			.showImageOnLoading(defaultImageId)
			.showImageOnFail(defaultImageId)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	public List<RecommADListResponse.AdItem> getCarouselArticleBasicVoList() {
		return carouselArticleBasicVoList;
	}
	public void setCarouselArticleBasicVoList(List<RecommADListResponse.AdItem> carouselArticleBasicVoList) {
		this.carouselArticleBasicVoList = carouselArticleBasicVoList;
	}
	@Override
	public int getCount() {
		// A null list gives zero pages.
		return carouselArticleBasicVoList!=null?carouselArticleBasicVoList.size():0;
	}

	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page's ImageView itself as the page key, so an identity
		// comparison is enough.
		return view == object;
	}
	/**
	 * Holds only the most recently created page, so cancel stops that page's pending load and no
	 * other.
	 */
	private ImageView currentTask;
	

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Removes the ImageView added in instantiateItem; the null key returned for an empty list
		// is skipped.
		if(object!=null&&object instanceof View)
			((ViewPager) container).removeView((View) object);
	}

	public void cancel(){
		if (currentTask != null) {
			ImageLoader.getInstance().cancelDisplayTask(currentTask);
		}
	}
	@Override
	public Object instantiateItem(View container, int position) {
		ImageView finalImageView = null;
		boolean returnView = true;
		// With no ads nothing is added, and null is returned as the page key.
		if(carouselArticleBasicVoList==null||carouselArticleBasicVoList.isEmpty()){
			returnView = false;
		}
		if(returnView){
			
			if(finalImageView==null){
				finalImageView = new ImageView(context);
			}
			finalImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Wraps the position; with 3 ads, position 7 shows ad 1.
			final RecommADListResponse.AdItem articleBasicVo = carouselArticleBasicVoList.get(position%carouselArticleBasicVoList.size());
			
			// 需要针对url进行处理
			String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + articleBasicVo.imgUrl;
			// Keeps only the text before the first comma, so an imgUrl such as "a.jpg,b.jpg" loads
			// just a.jpg.
			url = url.split(",", -1)[0];
			
			ImageLoader.getInstance().displayImage(url, finalImageView, options, null);
			currentTask = finalImageView;
			finalImageView.setOnClickListener(new ArticleDetailOnClickListener(articleBasicVo));
			((ViewPager) container).addView(finalImageView);
		}

		return finalImageView;
	}
	private void toCityServiceDetailFragment(String tite,String url){
	
	}
	@NBSInstrumented
	private class ArticleDetailOnClickListener implements View.OnClickListener{
		private RecommADListResponse.AdItem articleBasicVo = null;
		public ArticleDetailOnClickListener(RecommADListResponse.AdItem articleBasicVo){
			this.articleBasicVo = articleBasicVo;
		}
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);

			// Acts only while the gate is open and adUrl passes isNotNull; the gate closes at
			// once, so repeat taps are ignored.
			if(allowToNextView&&CommonUtil.isNotNull(articleBasicVo.adUrl)){
				allowToNextView = false;

				// Falls back to an empty user id when no account is active.
				String userid = "";
				UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
				if (userModel != null) {
					userid = userModel.getmUserid();
				}
				String cityCode = SpUtils.getStringToSp(context, "selected_city_code");
				// Only the three fragment types below yield a code; from any other fragment no
				// event is sent.
				String ecode = "";
				if (currentFragment instanceof LifeListFragment) {
					ecode = "m03";
				}
				if (currentFragment instanceof GovernmentListFragment) {
					ecode = "m02";
				}
				if (currentFragment instanceof PaymengListFragment) {
					ecode = "m04";
				}
				if (!ecode.isEmpty()) {
					StatisticProxy.getInstance().onEvent(context, ecode, cityCode, CommonUtil.getVersion(context), "clk_advert", articleBasicVo.adTitle, "", userid);
				}
				
				toCityServiceDetailFragment("详情", articleBasicVo.adUrl);
				
			}
			NBSEventTraceEngine.onClickEventExit();
		}

	}

}
