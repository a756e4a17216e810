/*
 * Shows a row of page-indicator dots. setNum inflates one dot view per page into this layout and
 * keeps each dot's ImageView in a list, and setSelect marks exactly one of those dots as selected.
 * setSelect only acts after setNum has run with two or more pages, because it checks both the
 * stored count and the list that setNum fills.
 */
package com.zalneno.smw.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class PageViewLayout extends LinearLayout {
    private ResUtil resUtil;
    private LayoutInflater inflater;
    /**
     * Count last passed to setNum. It is stored even when it is below 2 and no dots are built.
     */
    private int size;

    /**
     * ImageViews of the dots currently shown, in page order. setSelect indexes into this list.
     */
    private List<ImageView> list;

    public PageViewLayout(Context context) {
        super(context);
        initViews(context);
    }

    public PageViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PageViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PageViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        resUtil = ResUtil.getResofR(context);
        list = new ArrayList<>();
    }

    /**
     * 设置小点数量的方法
     *
     * @param Num 点的数量
     */
    public void setNum(int Num) {
        size = Num;
        // With Num below 2, nothing is cleared or built, so any dots from an earlier call stay as
        // they were.
        if (Num >= 2) {
            //先清空所有内容
            this.removeAllViews();
            list.clear();
            for (int i = 0; i < Num; i++) {
                //动态创建ImageView
                View v = inflater.inflate(resUtil.getLayout("view_select_dot"), null);
                ImageView iv = (ImageView) v.findViewById(resUtil.getId("iv_dot"));
                iv.setSelected(false);
                list.add(iv);
                this.addView(v);
            }
            //初始化的时候选中颜色
            setSelect(0);
        }
    }

    public int getSize() {
        return size;
    }

    /**
     * 设置选中颜色的方法
     *
     * @param Num 选中点的位置
     */
    public void setSelect(int Num) {
        if (size >= 2) {
            // An index outside 0..list.size()-1 is ignored and the current selection stays. For
            // example, with 3 dots, setSelect(3) or setSelect(-1) does nothing.
            if (Num >= 0 && Num <= list.size() - 1 && list.size() >= 2) {
                for (ImageView view : list) {
                    view.setSelected(false);
                }
                list.get(Num).setSelected(true);
            }
        }
    }
}
