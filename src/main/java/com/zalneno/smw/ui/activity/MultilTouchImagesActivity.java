/*
 * Shows a swipeable, zoomable full-screen gallery of images whose URIs arrive as a string array in
 * the launching intent, starting at the intent's "position" index. onCreate reads the extras,
 * builds the header through findView, then hands the URIs to MyAdapter, which creates a PhotoView
 * per page and loads it through the shared ImageLoader. onPageSelected keeps the dot row and the
 * "n/total" header in step with the current page and stores it in position, which setShowIcon
 * reuses. Tapping an image or the back button closes the activity.
 */
package com.zalneno.smw.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zalneno.smw.ui.widget.HackyViewPager;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.ui.widget.photoview.PhotoView;
import com.zalneno.smw.ui.widget.photoview.PhotoViewAttacher;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MultilTouchImagesActivity extends BaseActivity  implements ViewPager.OnPageChangeListener, View.OnClickListener{
    private View titleBar;
    private String mUri[];
    private LinearLayout llPoint;
    private ImageView[] imageViews;
    private int position;
    private TextView tvTitle;
    private boolean showIcon = false;
    private boolean showTitle = true;
    private ImageLoader loader;
    ResUtil resUtil;
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All layouts, ids and drawables below are resolved by name through resUtil, so it must be
        // set before any of them is looked up.
        resUtil = ResUtil.getResofR(this);
        setContentView(resUtil.getLayout("mutil_image_"));
        position = getIntent().getIntExtra("position", 0);
        mUri = getIntent().getStringArrayExtra("uri");
        // Forced false here, so the title bar is hidden on every launch and any value given to
        // setShowTitle before onCreate is overwritten; findView reads this flag.
        showTitle = false;
        // findView uses mUri.length and position for the header text, so it must run after both
        // extras are read, and the intent has to carry the "uri" array.
        findView();

        llPoint = (LinearLayout) findViewById(resUtil.getId("llPoint"));
        // showIcon is not reset in onCreate, so a setShowIcon call made before onCreate decides
        // whether the dots start hidden.
        if (!showIcon) {
            llPoint.setVisibility(View.INVISIBLE);
        }
        loader = ImageLoader.getInstance();
        HackyViewPager vp = (HackyViewPager) findViewById(resUtil.getId("vp"));

        vp.setAdapter(new MyAdapter(mUri));
        vp.setCurrentItem(position);

        initGuidePoint(position);
        // The listener is attached after setCurrentItem, so the starting page's dot is highlighted
        // by initGuidePoint rather than by onPageSelected.
        vp.setOnPageChangeListener(this);
    }

    /**
     * Adds to llPoint one 20x20 pixel dot with 10 pixel side margins per URI, green for index and
     * white otherwise, and keeps them in imageViews for onPageSelected; it appends, so a second
     * call would double the row.
     */
    private void initGuidePoint(int index) {
        int pointSize = mUri.length;
        imageViews = new ImageView[pointSize];
        for (int i = 0; i < pointSize; i++) {
            ImageView ivpoint = new ImageView(this);
            LayoutParams la = new LayoutParams(20, 20);
            la.setMargins(10, 0, 10, 0);
            ivpoint.setLayoutParams(la);
            if (i == index) {
                ivpoint.setImageResource(resUtil.getDrawable("round_ball_green"));
            } else {
                ivpoint.setImageResource(resUtil.getDrawable("round_ball_white"));
            }
            imageViews[i] = ivpoint;
            llPoint.addView(ivpoint);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Whitens every dot, then greens the selected one and rewrites the header; for example
        // index 2 with 5 URIs shows "3/5".
        int pointSize = mUri.length;
        for (int i = 0; i < pointSize; i++) {
            imageViews[i].setImageResource(resUtil.getDrawable("round_ball_white"));
        }
        imageViews[index].setImageResource(resUtil.getDrawable("round_ball_green"));
        tvTitle.setText(Integer.toString(index + 1) + "/" + pointSize);
        // Stored so setShowIcon can redraw the dots for the page now on screen.
        position = index;
    }

    protected void findView(){
        titleBar = findViewById( resUtil.getId("top_title"));
        findViewById(resUtil.getId("layout_top")).setBackgroundColor(Color.BLACK);
        findViewById(resUtil.getId("top_bar_driver")).setVisibility(View.GONE);

        tvTitle = (TextView) findViewById(resUtil.getId("tv_toptitle"));
        int pointSize = mUri.length;
        tvTitle.setText(Integer.toString(position + 1) + "/" + pointSize);
        tvTitle.setTextColor(Color.WHITE);

        NumButton back = (NumButton) findViewById(resUtil.getId("btn_topleft"));
        back.setBackgroundResource(resUtil.getDrawable("btn_back"));
        back.setOnClickListener(this);
        findViewById(resUtil.getId("btn_topright")).setVisibility(View.INVISIBLE);

        if (!showTitle) {
            titleBar.setVisibility(View.GONE);
        }
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        // Acts only on a real change once llPoint exists; before onCreate just the flag is stored.
        // Showing replays onPageSelected so dots and header match the current page, while hiding
        // uses GONE rather than the INVISIBLE set in onCreate.
        if ((this.showIcon != showIcon) && (llPoint != null)) {
            if (showIcon) {
                llPoint.setVisibility(View.VISIBLE);
                onPageSelected(position);
            } else {
                llPoint.setVisibility(View.GONE);
            }
        }
        this.showIcon = showIcon;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        // Same change-and-view check as setShowIcon; titleBar stays null until findView runs.
        if (this.showTitle != showTitle && titleBar != null) {
            if (showTitle) {
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
            }
        }
        this.showTitle = showTitle;
    }

    @Override
    public void onClick(View v) {
        // Only the header's left button is handled; any other click is ignored.
        if(v.getId() == resUtil.getId("btn_topleft")){
            finish();
        }
    }

    /**
     * Kept as an inner class so each page can use the activity's loader and call finish().
     */
    class MyAdapter extends PagerAdapter {

        private String mUri[];

        public MyAdapter(String[] uri) {
            super();
            this.mUri = uri;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh PhotoView is made each time a page is instantiated; ImageLoader fills it
            // rather than the adapter decoding the image itself.
            PhotoView photoView = new PhotoView(container.getContext());
            loader.displayImage(mUri[position], photoView);
            photoView.setBackgroundColor(Color.BLACK);
            container.addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A single tap on the image closes the viewer, just as the back button does.
                    finish();
                }
            });
            // The view itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem casts the object back to a View.
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mUri.length;
        }
    }

}
