/*
 * Shows a digit string one character per box. setText inflates a separate view_limit_carnum layout
 * for each digit and puts that digit into its tv_num TextView, replacing any boxes shown before.
 */
package com.zalneno.smw.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

public class WhiteBgTextView extends LinearLayout {
    private ResUtil resUtil;
    private LayoutInflater inflater;

    public WhiteBgTextView(Context context) {
        super(context);
        initViews(context);
    }

    public WhiteBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WhiteBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WhiteBgTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        resUtil = ResUtil.getResofR(context);
    }

    /**
     * 逐位显示数字的方法
     *
     * @param number 要显示的数字
     */
    public void setText(String number) {
        // Null, empty or non-digit input such as "12a" is ignored and leaves the current boxes
        // unchanged. For example, "305" produces three boxes showing 3, 0 and 5.
        if (!TextUtils.isEmpty(number) && TextUtils.isDigitsOnly(number)) {
            //先清空所有内容
            this.removeAllViews();
            for (int i = 0; i < number.length(); i++) {
                //动态创建TextView
                View v = inflater.inflate(resUtil.getLayout("view_limit_carnum"), null);
                TextView tv = (TextView) v.findViewById(resUtil.getId("tv_num"));
                tv.setText(String.valueOf(number.charAt(i)));
                this.addView(v);
            }
        }
    }
}
