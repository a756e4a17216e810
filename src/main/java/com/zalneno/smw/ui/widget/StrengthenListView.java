package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView that loads more at the bottom: when the user stops scrolling with the last row in
 * view, a "正在加载..." footer appears and the {@link OnRefreshBottomListener} is asked for the
 * next page. The owner calls {@link #onRefreshBottomComplete()} when that load ends, which hides
 * the footer and allows the next request.
 */
public class StrengthenListView extends ListView implements AbsListView.OnScrollListener {

    private OnRefreshBottomListener mRefreshBottomListener;
    private LinearLayout mFooterView;
    private boolean mRefreshingBottom;

    public StrengthenListView(Context context) {
        super(context);
        init(context);
    }

    public StrengthenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StrengthenListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.HORIZONTAL);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        int size = padding * 2;
        mFooterView.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(0xFF777777);
        text.setPadding(padding, 0, 0, 0);
        mFooterView.addView(text, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterView.setVisibility(View.GONE);
        LinearLayout footerHolder = new LinearLayout(context);
        footerHolder.addView(mFooterView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footerHolder, null, false);
        setOnScrollListener(this);
    }

    public void setonRefreshBottomListener(OnRefreshBottomListener listener) {
        mRefreshBottomListener = listener;
    }

    /** Ends a bottom load: hides the footer and lets the next scroll to the end ask again. */
    public void onRefreshBottomComplete() {
        mRefreshingBottom = false;
        mFooterView.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !mRefreshingBottom && mRefreshBottomListener != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            mRefreshingBottom = true;
            mFooterView.setVisibility(View.VISIBLE);
            mRefreshBottomListener.onRefreshBottom();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    public interface OnRefreshBottomListener {
        void onRefreshBottom();
    }
}
