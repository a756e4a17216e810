/*
 * Runs a five-second auto-advancing carousel over service-group items, with the same structure as
 * the other carousel but a different pager and adapter. Construction sizes the header to the
 * screen width, draws the dot bitmaps and hooks the page listener. setAdapter installs the adapter
 * and starts at item 0. Titles come from each item's contentName, and the highlighted dot is the
 * pager position folded modulo the dot count. A java.util.Timer posts to a Handler, which calls
 * the pager's moveRight while there is more than one page. setAdapter leaves the dot row alone;
 * its size changes only through setupPoints.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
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
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.CircleCarouselPagerAdapter2;
import com.zalneno.smw.ui.widget.CircleViewPager2;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CarouselView2 {
	View root;
	
	CircleViewPager2 carouselViewPager = null;
	TextView carouselTitleTextView = null;
	TextView curPageTextView = null;
	TextView totalpageTitleTextView = null;
	LinearLayout ll_points = null;
    View ad_head_view = null;
    View title_area = null;

	CircleCarouselPagerAdapter2 carouselPagerAdapter;
    private Bitmap white_image;
    private Bitmap gray_image;
    Context context;

    /**
     * Inflates voice_information_list_item4. initCarouselView runs before initPointImages and
     * records index 0 as selected.
     */
    public CarouselView2(Context context) {
        this.context = context;
        root = View.inflate(context, ResUtil.getResofR(context).getLayout("voice_information_list_item4"), null);
		initCarouselView();
        initPointImages();
    }

    /**
     * The supplied view needs every id that initCarouselView looks up, since several of the
     * results are used without null checks.
     */
    public CarouselView2(View root) {
        this.root = root;
        this.context = root.getContext();
        initCarouselView();
        initPointImages();
    }

    /**
     * Builds an 8 dp white circle for the current dot and the same circle at alpha 0x66 for the
     * rest. It also sets the shared dot params: 5 dp side and bottom margins, aligned to the
     * bottom.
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

        paint.setAlpha(0x66);
        canvas.setBitmap(gray_image);
        canvas.drawCircle(point_width / 2, point_width / 2, point_width / 2, paint);

        int margin = CommonUtil.dip2px(context, 5);
        point_params.setMargins(margin, 0, margin, margin);
        point_params.gravity = Gravity.BOTTOM;
    }

    final private int carouselInterval = 5;
    
    /**
     * Header height is the screen width times AppConfig.COURSE_RATIO(), truncated, so a 720 px
     * width with a ratio of 0.5 gives 360.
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
    	
		carouselViewPager = (CircleViewPager2)root.findViewById(res.getId("circle_carousle_info_vp"));
		carouselTitleTextView = (TextView)root.findViewById(res.getId("carousle_title_tv"));
		curPageTextView = (TextView)root.findViewById(res.getId("cur_page_tv"));
		totalpageTitleTextView = (TextView)root.findViewById(res.getId("total_page_tv"));
        title_area = root.findViewById(res.getId("ll_title_area"));
        ll_points = (LinearLayout)root.findViewById(res.getId("ll_points"));
		
		setSelectedPoint(0);
		setTotalPageTitleSize(1);
		
        carouselViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                QueryServiceGroupResponse.GroupResponse articleBasicVo = carouselPagerAdapter.getItem(position);
                carouselTitleTextView.setText(articleBasicVo.contentName);
                Log.i("Circle", "makeTitleAreaVisibility = " + TextUtils.isEmpty(articleBasicVo.contentName));
                // Folds the pager position onto the dots when their counts differ: with 3 dots,
                // position 7 selects dot 1. With no dots the position is kept as it is, and
                // setSelectedPoint finds no child for it.
                if(carouselPagerAdapter.getCount() != ll_points.getChildCount() && ll_points.getChildCount() > 0) {
                    position = position % ll_points.getChildCount();
                }
                setSelectedPoint(position);
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Touching the pager cancels the timer, and idle starts a new one whose first tick
                // comes five seconds later. Idle after an automatic move does nothing because a
                // timer is already running.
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

    /**
     * Returns the adapter through the base PagerAdapter type.
     */
    public PagerAdapter getPagerAdapter() {
        return carouselPagerAdapter;
    }

    /**
     * 设置数据
     * @param carouselPagerAdapter
     */
    public void setAdapter(CircleCarouselPagerAdapter2 carouselPagerAdapter){
        // Passing the current adapter again only notifies it of changes. A different adapter is
        // installed and scrolled to item 0. This method neither registers an observer nor resizes
        // the dot row.
        if(this.carouselPagerAdapter == carouselPagerAdapter){
            this.carouselPagerAdapter.notifyDataSetChanged();
        }else {
            this.carouselPagerAdapter = carouselPagerAdapter;
            carouselViewPager.setAdapter(carouselPagerAdapter);
            carouselViewPager.setCurrentItem(0);
        }
    }

    int selected = -1;
    LinearLayout.LayoutParams point_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    List<ImageView> viewCaches = new ArrayList<>();
    /**
     * Matches the dot row to count by removing children from the end into viewCaches, or by adding
     * cached or new ImageViews reset to gray. For example, 2 dots and a count of 4 add two. The
     * stored selection is whitened again when it is below count.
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
     * Unpaints the old dot and paints the new one. getChildAt gives null past the last child, so a
     * missing dot is skipped, and position is stored either way.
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
     * 5 becomes "05", while 10 and above are shown without padding.
     */
    void setTotalPageTitleSize(int totalPage){
    	boolean needZero = totalPage<10;
    	totalpageTitleTextView.setText((needZero?"0":"") + Integer.toString(totalPage));
    }
    
	/**
	 * Runs on the thread that created this object, so the timer's background ticks become pager
	 * moves there. The step itself is left to the pager's moveRight, and it happens only while the
	 * adapter holds more than one page and the timer has not been cancelled.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!timerCanceled && carouselViewPager!=null && carouselPagerAdapter!=null && carouselPagerAdapter.getCount() > 1){
                carouselViewPager.moveRight();
			}
		}
	};
	
	void startAD(){
		if(timerCanceled){
			// A cancelled java.util.Timer cannot be reused, so every start builds a new one, first
			// firing after one interval and then every interval.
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

    public void onResume() {
        startAD();
    }

    public void onPause() {
        cancelAD();
    }

    /**
     * timerCanceled starts true, which lets the first startAD schedule and keeps cancelAD from
     * touching timer before it exists.
     */
    Timer timer;
    boolean timerCanceled = true;
}
