/*
 * Drives an auto-advancing image carousel on an inflated or supplied layout. Construction finds
 * the pager, the title and the dot row, sizes the header to the screen width and draws two small
 * dot bitmaps. setAdapter gives the pages to the pager and sizes the dot row from the adapter
 * count, and a data-set observer keeps the dots in step later. A java.util.Timer ticks every five
 * seconds on its own thread and posts to a Handler, which moves the pager one page on that
 * Handler's thread. Dragging stops the timer, returning to idle restarts it, and onResume and
 * onPause do the same from outside.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.RecommADListResponse;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter;
import com.zalneno.smw.ui.widget.CircleViewPager;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CarouselView {
	View root;
	
	CircleViewPager carouselViewPager = null;
	TextView carouselTitleTextView = null;
	TextView curPageTextView = null;
	TextView totalpageTitleTextView = null;
	LinearLayout ll_points = null;
    View ad_head_view = null;
    View title_area = null;

	CircleCarouselPagerAdapter carouselPagerAdapter;
    private Bitmap white_image;
    private Bitmap gray_image;
    Context context;

    /**
     * Inflates voice_information_list_item1 and wires it up. initCarouselView runs first and
     * leaves selected at 0, so the dots that setupPoints builds later start with index 0
     * highlighted.
     */
    public CarouselView(Context context) {
        this.context = context;
        root = View.inflate(context, ResUtil.getResofR(context).getLayout("voice_information_list_item1"), null);
		initCarouselView();
        initPointImages();
    }

    /**
     * The supplied view must contain every id that initCarouselView looks up, because several of
     * the results are used directly without a null check.
     */
    public CarouselView(View root) {
        this.root = root;
        this.context = root.getContext();
        initCarouselView();
        initPointImages();
    }

    /**
     * Draws two square bitmaps 8 dp wide, each filled by a circle whose radius is half that width:
     * solid white for the current page, and the same white at alpha 0x66 (about 40 percent) for
     * the others. It also sets the layout params that every dot shares: 5 dp margins on the left,
     * right and bottom, aligned to the bottom.
     */
    private void initPointImages() {
        int point_width = CommonUtil.dip2px(context, 8);
        white_image = Bitmap.createBitmap(point_width, point_width, Bitmap.Config.ARGB_8888);
        gray_image = Bitmap.createBitmap(point_width, point_width, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        Canvas canvas = new Canvas();
        canvas.setBitmap(white_image);
        canvas.drawCircle(point_width / 2, point_width / 2, point_width / 2, paint);

        // The same paint and canvas are reused and only the alpha changes, so both dots have the
        // same size and hue.
        paint.setAlpha(0x66);
        canvas.setBitmap(gray_image);
        canvas.drawCircle(point_width / 2, point_width / 2, point_width / 2, paint);

        int margin = CommonUtil.dip2px(context, 5);
        point_params.setMargins(margin, 0, margin, margin);
        point_params.gravity = Gravity.BOTTOM;
    }

    /**
     * Seconds between automatic moves; startAD multiplies it by 1000 for both the first delay and
     * the period.
     */
    final private int carouselInterval = 5;
    
    /**
     * Makes ad_head_view as wide as the screen and as tall as that width times
     * AppConfig.COURSE_RATIO(), truncated to an int. For example, 1080 px with a ratio of 0.5
     * gives 540. It then looks up the child views, installs the page-change listener and returns
     * root.
     */
    View initCarouselView(){
    	ResUtil res = ResUtil.getResofR(context);
    	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);  
        int screenWidth = wm.getDefaultDisplay().getWidth();  
        
        ad_head_view = root.findViewById(res.getId("ad_head_view"));
        ViewGroup.LayoutParams para = ad_head_view.getLayoutParams();
		int itemheight = (int) (screenWidth * AppConfig.COURSE_RATIO());
		para.height = itemheight;
		para.width = screenWidth;
		ad_head_view.setLayoutParams(para);
    	
		carouselViewPager = (CircleViewPager)root.findViewById(res.getId("circle_carousle_info_vp"));
		carouselTitleTextView = (TextView)root.findViewById(res.getId("carousle_title_tv"));
		curPageTextView = (TextView)root.findViewById(res.getId("cur_page_tv"));
		totalpageTitleTextView = (TextView)root.findViewById(res.getId("total_page_tv"));
        title_area = root.findViewById(res.getId("ll_title_area"));
        ll_points = (LinearLayout)root.findViewById(res.getId("ll_points"));
		
		// Runs before any dots exist, so it only records index 0 as selected. The total label
		// starts as "01".
		setSelectedPoint(0);
		setTotalPageTitleSize(1);
		
        carouselViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                // The title is looked up in the adapter with the raw pager position. The
                // highlighted dot instead uses the index returned by the pager's getFixPosition().
                RecommADListResponse.AdItem articleBasicVo = carouselPagerAdapter.getElement(position);
                carouselTitleTextView.setText(articleBasicVo.adTitle);
                Log.i("Circle", "makeTitleAreaVisibility = " + TextUtils.isEmpty(articleBasicVo.adTitle));
                setSelectedPoint(carouselViewPager.getFixPosition());
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging stops the timer, so a tick cannot move the page under the user's
                // finger. Reaching idle starts a new timer whose first tick comes a full interval
                // later. Idle also follows each automatic move, but startAD does nothing while a
                // timer is running.
                if(state == ViewPager.SCROLL_STATE_DRAGGING) {
                    cancelAD();
                }else if(state == ViewPager.SCROLL_STATE_IDLE) {
                    startAD();
                }
            }
        });
        
        return root;
    }
    
    public View getView(){return root;}

    public CircleCarouselPagerAdapter getPagerAdapter() {
        return carouselPagerAdapter;
    }

    /**
     * 设置数据
     * @param carouselPagerAdapter
     */
    public void setAdapter(CircleCarouselPagerAdapter carouselPagerAdapter){
        // If the same adapter is passed again, only notifyDataSetChanged is called; that reaches
        // the observer registered the first time, which rebuilds the dots. A new adapter gets its
        // own observer, the dot row is sized before the pager sees the adapter, and the pager
        // starts on item 1.
        if(this.carouselPagerAdapter == carouselPagerAdapter){
            this.carouselPagerAdapter.notifyDataSetChanged();
        }else {
            this.carouselPagerAdapter = carouselPagerAdapter;
            carouselPagerAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    int count = CarouselView.this.carouselPagerAdapter.getCount();
                    // Adapter counts above 1 get two fewer dots than pages, so 5 pages give 3
                    // dots. Counts of 0 or 1 are used unchanged.
                    if(count > 1) count -= 2;
                    setupPoints(count);
                }
            });
            int count = carouselPagerAdapter.getCount();
            if(count > 1) count -= 2;
            setupPoints(count);
            carouselViewPager.setAdapter(carouselPagerAdapter);
            carouselViewPager.setCurrentItem(1);
        }
    }

    int selected = -1;
    LinearLayout.LayoutParams point_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    List<ImageView> viewCaches = new ArrayList<>();
    /**
     * Grows or shrinks the dot row to exactly count children, using viewCaches so that removed
     * ImageViews are reused. Removal works from the end: with 5 dots and a count of 3, indexes 4
     * and 3 go into the cache. Additions take the most recently cached view first and reset it to
     * the gray dot. Afterwards the stored selection is painted white again if it still falls
     * inside the new count.
     */
    void setupPoints(int count){
        LinearLayout container = ll_points;
        int child_count = container.getChildCount();
        if(child_count > count){
            while(child_count > count){
                child_count --;
                View view = container.getChildAt(child_count);
                if(view != null){
                    container.removeView(view);
                    viewCaches.add((ImageView)view);
                }
            }
        }else if(child_count < count){
            for(int i = 0; i < (count - child_count); i ++){
                ImageView child;
                if(viewCaches.size() > 0){
                    child = viewCaches.remove(viewCaches.size() - 1);
                }else {
                    child = new ImageView(context);
                }
                child.setImageBitmap(gray_image);
                container.addView(child);
                child.setLayoutParams(point_params);
            }
        }
        if(selected >= 0 && selected < count){
            ImageView view = (ImageView) container.getChildAt(selected);
            view.setImageBitmap(white_image);
        }
    }

    /**
     * Grays the previous dot and whitens the dot at position. ViewGroup.getChildAt returns null
     * for an index outside its children, so an out-of-range position paints nothing but is still
     * stored in selected.
     */
    void setSelectedPoint(int position){
        if(selected >= 0){
            ImageView oldSelected = (ImageView) ll_points.getChildAt(selected);
            if(oldSelected != null)oldSelected.setImageBitmap(gray_image);
        }
        ImageView newselected = (ImageView) ll_points.getChildAt(position);
        if(newselected != null)newselected.setImageBitmap(white_image);
        selected = position;
    }
    
    /**
     * Adds one leading zero below 10, so 7 shows as "07" and 12 as "12".
     */
    void setTotalPageTitleSize(int totalPage){
    	boolean needZero = totalPage<10;
    	totalpageTitleTextView.setText((needZero?"0":"") + Integer.toString(totalPage));
    }
    
	/**
	 * Created without a Looper argument, this Handler runs messages on the thread that built the
	 * CarouselView, which lets the Timer thread trigger pager changes. Each tick moves to the next
	 * item and wraps after the last one: with 5 items, item 4 goes to 0. With one item or none,
	 * nothing moves.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// timerCanceled is checked again because a message posted just before cancelAD can
			// still arrive after it.
			if(!timerCanceled && carouselViewPager!=null && carouselPagerAdapter!=null){
                int nextPosition = carouselViewPager.getCurrentItem();
                int size = carouselPagerAdapter.getCount();
                if(size > 1) {
                    nextPosition = (nextPosition + 1) % size;
                    carouselViewPager.setCurrentItem(nextPosition);
                }
			}
		}
	};
	
	void startAD(){
		if(timerCanceled){
			// A cancelled java.util.Timer accepts no new tasks, so each start creates a fresh one.
			// timerCanceled starts true, so the first call always schedules.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			}, carouselInterval * 1000, carouselInterval * 1000);
			timerCanceled = false;
		}
	}
	
	void cancelAD(){
		if(!timerCanceled){
			timer.cancel();
			timerCanceled = true;
		}
	}

    /**
     * Both lifecycle hooks can be called repeatedly, because timerCanceled makes a second start or
     * stop do nothing.
     */
    public void onResume() {
        startAD();
    }

    public void onPause() {
        cancelAD();
    }

    /**
     * timer is set only by startAD, and cancelAD touches it only while timerCanceled is false, so
     * it is never cancelled before one exists.
     */
    Timer timer;
    boolean timerCanceled = true;
}
