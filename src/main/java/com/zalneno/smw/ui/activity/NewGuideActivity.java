/*
 * Runs a full-screen, swipeable intro with one page per drawable name in AppConfig.localguide,
 * each inflated up front into pageViews and served by ViewPagerAdapter2. The page listener tracks
 * currentSelected and shows btnGo only on the last page. Clicking btnGo or the last page saves
 * GUIDE_IS_FINISH as true through SpUtils and returns RESULT_OK; pressing back moves one page
 * left, or on the first page returns RESULT_OK with ACTIVITY_FINISH set to true.
 */
package com.zalneno.smw.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;

import java.util.ArrayList;

public class NewGuideActivity extends Activity implements View.OnClickListener {

    private String[] centerImgArrays = AppConfig.localguide;

    private ViewPager vpContainer;
    private Button btnGo;
    private LinearLayout llPoint;

    public static final int GUIDE_FINISH = 87787656;
    public static final String ACTIVITY_FINISH = "activityfinish";

    public static final String GUIDE_IS_FINISH = "guideisfinish";
    private int currentSelected;

    String[] pageTitle = new String[AppConfig.localguide.length];

    private ArrayList<View> pageViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title window feature is requested above and must come before setContentView, so
        // this order has to stay.
        setContentView(ResUtil.getResofR(this).getLayout("self_guide_fragment"));

        vpContainer = (ViewPager) findViewById(ResUtil.getResofR(this).getId("vpContainer"));
        btnGo = (Button) findViewById(ResUtil.getResofR(this).getId("btnGo"));
        llPoint = (LinearLayout) findViewById(ResUtil.getResofR(this).getId("llPoint"));
        llPoint.setVisibility(View.GONE);
        btnGo.setOnClickListener(this);
        // At alpha 0 the button draws nothing yet still takes clicks while visible, so on the last
        // page it acts as an unseen tap target.
        btnGo.setAlpha(0.0f);
        initViewPager();
    }

    /**
     * Builds every page before the adapter is set, so the adapter only adds and removes these
     * fixed views; centerImgArrays and getCount both come from AppConfig.localguide, which keeps
     * the page count equal to the list size.
     */
    private void initViewPager() {
        pageViews = new ArrayList<View>();
        for (int i = 0; i < centerImgArrays.length; i++) {
            View v = LayoutInflater.from(getApplicationContext()).inflate(ResUtil.getResofR(this).getLayout("new_introduce_item"), null);
            ImageView guideCenter = (ImageView) v.findViewById(ResUtil.getResofR(this).getId("guide_center_img"));
            guideCenter.setImageResource(ResUtil.getResofR(this).getDrawable(centerImgArrays[i]));
            // Only the last page gets the click listener, so tapping it ends the guide the same
            // way btnGo does.
            if (i == AppConfig.localguide.length - 1) {
                v.setOnClickListener(this);
            }
            pageViews.add(v);
        }

        vpContainer.setAdapter(new ViewPagerAdapter2());
        vpContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int curr) {
                // Remembered so onBackPressed knows which page to step back from.
                currentSelected = curr;
                if (curr == AppConfig.localguide.length - 1) {
                    btnGo.setVisibility(View.VISIBLE);
                } else {
                    btnGo.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Guide", "onResume!");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // currentSelected starts at 0 and changes only in onPageSelected, so back on index 2
        // smoothly scrolls to index 1, while back on index 0 leaves with the ACTIVITY_FINISH
        // extra.
        if (currentSelected == 0) {
            Intent i = new Intent();
            i.putExtra(ACTIVITY_FINISH, true);
            setResult(Activity.RESULT_OK, i);
            finish();
        } else {
            vpContainer.setCurrentItem(currentSelected - 1, true);
        }
    }

    private class ViewPagerAdapter2 extends PagerAdapter {

        @Override
        public int getCount() {
            return AppConfig.localguide.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pageViews.get(position), 0);
            // Returns the stored view as the page key, matching the identity check in
            // isViewFromObject.
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int arrayPos) {
            return pageTitle[arrayPos];
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no saved state; the pages are rebuilt from
            // AppConfig.localguide in onCreate instead.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not checked, so both btnGo and the last page land here; the
        // preference flag is saved and RESULT_OK is sent with no extras, unlike the back-out path.
        SpUtils.putValueToSp(this, GUIDE_IS_FINISH, true);
        setResult(Activity.RESULT_OK);
        finish();
    }

}
