/*
 * Builds a full-width banner carousel around a CircleViewPager2 and sizes its header to screen
 * width times COURSE_RATIO. The owner calls setAdapter and then setupPoints. Each page selection
 * updates the title and selects the dot whose index is the page number modulo the dot count.
 * Auto-advance runs on a daemon Timer whose task posts to a main-looper Handler, which calls
 * moveRight. startAD, cancelAD and the Handler all check the shared timerCanceled flag, and
 * onResume/onPause map onto startAD/cancelAD.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter2;
import com.zalneno.smw.ui.widget.CircleViewPager2;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新首页轮播（ServiceNewCarouselView 用）：通栏图片轮播，底部左侧是当前项的名称，右侧是圆点指示器，
 * 每 5 秒自动翻到下一页，手指拖动时暂停。适配器的页数可以多于圆点数（少量项目被重复以便循环），
 * 此时页码按圆点数取余。
 */
public class CarouselNewView {
	View root;
	Context context;

	CircleViewPager2 carouselViewPager = null;
	TextView carouselTitleTextView = null;
	LinearLayout ll_points = null;
	View ad_head_view = null;

	CircleCarouselPagerAdapter2 carouselPagerAdapter;
	/**
	 * The two dot bitmaps are drawn once here and shared by every indicator ImageView.
	 */
	private Bitmap white_image;
	private Bitmap gray_image;

	/** 自动翻页间隔，秒 */
	private final int carouselInterval = 5;

	public CarouselNewView(Context context) {
		this.context = context;
		// The layout is looked up by name through ResUtil rather than through a generated R id.
		root = View.inflate(context, ResUtil.getResofR(context).getLayout("carousel_new_view"), null);
		initPointImages();
		initCarouselView();
	}

	public CarouselNewView(View root) {
		this.root = root;
		this.context = root.getContext();
		initPointImages();
		initCarouselView();
	}

	private void initPointImages() {
		// Dot diameter is 6dp, and the circle is centered at half that with radius half that, so
		// it fills the square bitmap; integer division turns an odd width of 9px into center and
		// radius 4.
		int point_width = CommonUtil.dip2px(context, 6);
		white_image = Bitmap.createBitmap(point_width, point_width, Bitmap.Config.ARGB_8888);
		gray_image = Bitmap.createBitmap(point_width, point_width, Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);

		Canvas canvas = new Canvas();
		canvas.setBitmap(white_image);
		canvas.drawCircle(point_width / 2, point_width / 2, point_width / 2, paint);

		// 未选中的圆点是半透明的白点
		paint.setAlpha(0x66);
		canvas.setBitmap(gray_image);
		canvas.drawCircle(point_width / 2, point_width / 2, point_width / 2, paint);

		// point_params is a field initialized before the constructor body runs, so it exists here;
		// it is shared by every dot, and 4dp margins on each side give 8dp between neighbouring
		// dots.
		int margin = CommonUtil.dip2px(context, 4);
		point_params.setMargins(margin, 0, margin, 0);
		point_params.gravity = Gravity.CENTER_VERTICAL;
	}

	private void initCarouselView() {
		ResUtil res = ResUtil.getResofR(context);
		// 高度 = 屏幕宽度 × COURSE_RATIO
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		ad_head_view = root.findViewById(res.getId("ad_head_view"));
		ViewGroup.LayoutParams para = ad_head_view.getLayoutParams();
		// For example, a 1080px screen with a ratio of 0.5 gives a 540px-high banner.
		para.height = (int) (screenWidth * AppConfig.COURSE_RATIO());
		para.width = screenWidth;
		ad_head_view.setLayoutParams(para);

		carouselViewPager = (CircleViewPager2) root.findViewById(res.getId("circle_carousle_info_vp"));
		carouselTitleTextView = (TextView) root.findViewById(res.getId("carousle_title_tv"));
		ll_points = (LinearLayout) root.findViewById(res.getId("ll_points"));
		carouselViewPager.addOnPageChangeListener(new PageListener());
	}

	public View getView() {
		return root;
	}

	/**
	 * 设置适配器；同一个适配器再次设置时只通知数据变化。调用方随后用 setupPoints 设圆点数。
	 */
	public void setAdapter(CircleCarouselPagerAdapter2 carouselPagerAdapter) {
		// The same instance is only refreshed, so the pager keeps its adapter.
		if (this.carouselPagerAdapter == carouselPagerAdapter) {
			this.carouselPagerAdapter.notifyDataSetChanged();
		} else {
			this.carouselPagerAdapter = carouselPagerAdapter;
			carouselViewPager.setAdapter(carouselPagerAdapter);
		}
		// Returns to the first page without animation and shows its title, whether or not the
		// adapter changed.
		carouselViewPager.setCurrentItem(0, false);
		showTitle(0);
	}

	/**
	 * Index of the dot currently drawn white, or -1 when none is; setSelectedPoint uses it to grey
	 * the previous dot.
	 */
	int selected = -1;
	LinearLayout.LayoutParams point_params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Dot views removed by setupPoints, kept for reuse when the count grows again.
	 */
	List<ImageView> viewCaches = new ArrayList<ImageView>();

	/**
	 * 把圆点调整为 count 个（多余的移入缓存，不够的从缓存取或新建），第一个选中；只有一个时不显示圆点。
	 */
	void setupPoints(int count) {
		LinearLayout container = ll_points;
		int child_count = container.getChildCount();
		// Removes dots from the end: going from 5 dots to 3 removes children 4 and 3 and caches
		// them.
		while (child_count > count) {
			child_count--;
			View view = container.getChildAt(child_count);
			container.removeView(view);
			viewCaches.add((ImageView) view);
		}
		// Grows back up to count, taking cached views from the end of the cache first.
		for (int i = child_count; i < count; i++) {
			ImageView child = viewCaches.size() > 0 ? viewCaches.remove(viewCaches.size() - 1)
					: new ImageView(context);
			container.addView(child, point_params);
		}
		// Every dot is reset to grey, since a reused view may still show white.
		for (int i = 0; i < count; i++) {
			((ImageView) container.getChildAt(i)).setImageBitmap(gray_image);
		}
		// Cleared so that setSelectedPoint does not touch an index that may no longer exist.
		selected = -1;
		setSelectedPoint(0);
		container.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
	}

	void setSelectedPoint(int position) {
		if (selected >= 0) {
			ImageView oldSelected = (ImageView) ll_points.getChildAt(selected);
			if (oldSelected != null) oldSelected.setImageBitmap(gray_image);
		}
		// getChildAt returns null for an out-of-range index, so such a position selects no dot but
		// is still stored.
		ImageView newselected = (ImageView) ll_points.getChildAt(position);
		if (newselected != null) newselected.setImageBitmap(white_image);
		selected = position;
	}

	private void showTitle(int position) {
		if (carouselTitleTextView == null) {
			return;
		}
		// A position past the adapter's count clears the title instead of reading an item.
		if (carouselPagerAdapter != null && position < carouselPagerAdapter.getCount()) {
			QueryServiceGroupResponse.GroupResponse item = carouselPagerAdapter.getItem(position);
			carouselTitleTextView.setText(item.contentName);
		} else {
			carouselTitleTextView.setText(null);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			showTitle(position);
			int points = ll_points.getChildCount();
			if (points > 0) {
				// With 6 adapter pages over 3 dots, page 4 selects dot 1.
				setSelectedPoint(position % points);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// 拖动时暂停自动翻页，松手后重新计时
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				cancelAD();
			} else if (state == ViewPager.SCROLL_STATE_IDLE) {
				startAD();
			}
		}
	}

	/**
	 * Timer tasks run on a background thread; posting here moves the page change onto the main
	 * thread, where view calls must run.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The flag is checked again because a message sent just before cancelAD can still
			// arrive after it; an adapter with one page or none never advances.
			if (!timerCanceled && carouselPagerAdapter != null && carouselPagerAdapter.getCount() > 1) {
				carouselViewPager.moveRight();
			}
		}
	};

	Timer timer;
	/** 初值为 true：未开始前 cancelAD 不会碰到空的 timer */
	boolean timerCanceled = true;

	/**
	 * 开始自动翻页；已在翻页时什么也不做。取消过的 Timer 不能再用，所以每次新建。
	 */
	void startAD() {
		if (timerCanceled) {
			// 守护线程：页面退出时不阻止进程结束
			timer = new Timer(true);
			timer.schedule(new AdvanceTask(), carouselInterval * 1000, carouselInterval * 1000);
			timerCanceled = false;
		}
	}

	void cancelAD() {
		if (!timerCanceled) {
			// Stops future runs of the task; a message already queued on mHandler is dropped by
			// its timerCanceled check.
			timer.cancel();
			timerCanceled = true;
		}
	}

	private class AdvanceTask extends TimerTask {
		@Override
		public void run() {
			// Only posts a message; the page moves inside mHandler.
			mHandler.sendEmptyMessage(0);
		}
	}

	public void onResume() {
		startAD();
	}

	public void onPause() {
		cancelAD();
	}
}
