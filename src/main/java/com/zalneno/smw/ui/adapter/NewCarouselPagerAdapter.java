/*
 * Supplies article images to a CircleViewPager carousel, one FIT_XY ImageView per page. Tapping a
 * page opens that article through the owning VoiceInformationFragment. Data is read through the
 * base class's getElement and getCount. After notifyDataSetChanged, the reused image is cleared on
 * each bind until getCount binds have run. While the static PRINT_LOG flag is on, each position's
 * first image URL is logged once.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.ui.fragment.VoiceInformationFragment;
import com.zalneno.smw.ui.widget.CircleViewPager;
import com.zalneno.smw.utils.CommonUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class NewCarouselPagerAdapter extends CircleViewPager.CirclePageAdapter<ArticleBasicVo> {
	
	private Context context = null;
	private DisplayImageOptions options = null;
	private VoiceInformationFragment voiceInformationFragment = null;

	/**
	 * The context comes from fragment.getActivity(), so the fragment must be attached when the
	 * adapter is built. The same fragment handles page taps.
	 */
	public NewCarouselPagerAdapter(final VoiceInformationFragment fragment) {
		context= fragment.getActivity();
		voiceInformationFragment = fragment;
		initDisplayImageOptions();
	}

	public NewCarouselPagerAdapter(
			final VoiceInformationFragment fragment,
			final List<ArticleBasicVo> carouselArticleBasicVoList) 
	{
		this(fragment);
	}
	
	
	private void initDisplayImageOptions() {
		 // One drawable covers loading, failure and an empty URI. Loaded images fade in over 300
		 // ms.
		 int drawableId = CommonUtil.getCourseDrawableID(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableId)
				.showImageOnFail(drawableId)
				.showImageForEmptyUri(drawableId).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	private static class ViewHolder {
		ImageView imageView;
	}
	
	/**
	 * dataChanged and updateCount count the binds after a data change. mark records which
	 * positions have already been logged.
	 */
	private boolean dataChanged;
	private int updateCount;
	private boolean mark[];
	/**
	 * Static, so it is shared by every instance. Once it turns false, later notifyDataSetChanged
	 * calls skip reallocating mark.
	 */
	public static boolean PRINT_LOG = true;
	
	@Override
	public void notifyDataSetChanged()
	{
		dataChanged = true;
		updateCount = 0;
		if (PRINT_LOG)
		{
			// mark is sized to the current item count, so getView can index it by position.
			mark = new boolean [getCount()];
		}
		super.notifyDataSetChanged();
	}
	
	/* (non-Javadoc)
	 * @see com.zalneno.smw.ui.widget.CircleViewPager.CirclePageAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View view , ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		if (null == view) {
			viewHolder = new ViewHolder();
			view = viewHolder.imageView = new ImageView(context);
			viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		//数据变化后先清空复用的ImageView中的旧图片
		if (dataChanged)
		{
			// With 4 items, binds 1 to 4 each clear the old bitmap and the 4th resets dataChanged.
			// Any bind after that keeps the image until the new one loads.
			updateCount++;
			viewHolder.imageView.setImageBitmap(null);
			if (updateCount == getCount()) //updateCount可以超过getCount()
			{
				this.dataChanged = false;
			}
		}
		
		final ArticleBasicVo articleBasicVo = getElement(position);
		String url = articleBasicVo.getImgUrl();
		if(url != null){
			// imgUrl may hold several comma-separated URLs, and only the first is shown:
			// "a.jpg,b.jpg" gives "a.jpg".
			String urls[] = url.split(",");
			url = urls[0];
			ImageLoader.getInstance().displayImage(url, viewHolder.imageView,
					options, null);
			if (PRINT_LOG && mark != null && !mark[position])
			{
				Log.e("Voice",position+":: "+url);
				mark[position] = true;
				//stop logging once every position has been logged
				PRINT_LOG = false;
				// PRINT_LOG turns back on if any position is still unlogged, so logging stops only
				// once every position has been logged.
				for(int i=0;i<mark.length;i++)
				{
					if (!mark[i])
					{
						PRINT_LOG = true;
						break;
					}
				}
			}
		}
		
		// A new listener on every bind makes a reused page open the article bound now, not the one
		// it showed before.
		view.setOnClickListener(new ArticleDetailOnClickListener(articleBasicVo));
		return view;
	}
	
	@NBSInstrumented
	private class ArticleDetailOnClickListener implements View.OnClickListener{
		
		private ArticleBasicVo articleBasicVo = null;
		public ArticleDetailOnClickListener(ArticleBasicVo articleBasicVo) {
			this.articleBasicVo = articleBasicVo;
		}
		
		@Override
		public void onClick(View v) {
		    NBSEventTraceEngine.onClickEventEnter(v,this);
			voiceInformationFragment.gotoArticleDetail(this.articleBasicVo);
			NBSEventTraceEngine.onClickEventExit();
		}
		
	}
}
