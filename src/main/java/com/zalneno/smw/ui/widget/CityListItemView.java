package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

/**
 * One row of the city list (layout city_list_item): an optional section header with the
 * row's initial letter, then the city name. Cities whose open state is "2" (still being built)
 * are shown greyed out.
 */
public class CityListItemView extends LinearLayout {

    /**
     * Compared by value with equals; any other state, including null, counts as open.
     */
    private static final String STATE_NOT_OPEN = "2";
    private static final int NAME_COLOR = 0xFF333333;
    private static final int NOT_OPEN_COLOR = 0xFFAAAAAA;

    private TextView mHeaderView;
    private TextView mNameView;
    private Handler mListItemHandler;
    private int mPosition;
    private int mCityCode;

    public CityListItemView(Context context) {
        super(context);
    }

    public CityListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Ids are resolved by name at run time. The inflated layout must contain both ids, or the
        // fields stay null and showHeader and setFriendName throw NullPointerException.
        ResUtil res = ResUtil.getResofR(getContext());
        mHeaderView = (TextView) findViewById(res.getId("city_list_item_header"));
        mNameView = (TextView) findViewById(res.getId("city_list_item_name"));
    }

    public void showHeader(CharSequence title) {
        mHeaderView.setText(title);
        mHeaderView.setVisibility(View.VISIBLE);
    }

    public void hideHeader() {
        mHeaderView.setVisibility(View.GONE);
    }

    public void setListItemHandler(Handler handler) {
        // Handler, position and city code are only stored here; this class reads none of them.
        mListItemHandler = handler;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setCityCode(int cityCode) {
        mCityCode = cityCode;
    }

    /**
     * Shows the city name; openState "2" marks a city not open yet and greys the name.
     */
    public void setFriendName(String name, String openState) {
        mNameView.setText(name);
        // The constant comes first, so a null openState shows the normal colour instead of
        // throwing.
        mNameView.setTextColor(STATE_NOT_OPEN.equals(openState) ? NOT_OPEN_COLOR : NAME_COLOR);
    }
}
