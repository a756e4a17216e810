/*
 * Holds the views of a service panel: it either inflates the drag_service_view layout or wraps a
 * given root, then looks up the title, the DragServiceGrid, an error panel and a custom-service
 * text view by resource name and exposes them through getters. Both constructors set context
 * before initViews, which needs it for every lookup.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.utils.ResUtil;

public class DragServiceView {
    protected Context context;
    protected View root;
    protected TextView titleTV;
    protected DragServiceGrid dragViewGroup;
    
	protected View error_panel;
    protected TextView to_custom_service;
    
    public DragServiceView(Context context, String tags) {
        this.context = context;
        initViews();
    }

    /**
     * This constructor uses the given root and takes the context from it for resource lookups.
     */
    public DragServiceView(View root, String tags) {
        this.root = root;
        this.context = root.getContext();
        initViews();
    }

    /**
     * Subclasses may override; with a root passed in, the ids must exist inside that root, since
     * titleTV is used without a null check.
     */
    protected void initViews() {
        if (root == null) {
        	//获取上下文信息，获取view填充对象，获取资源文件
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("drag_service_view"), null);
        }

        titleTV = (TextView) root.findViewById(ResUtil.getResofR(context).getId("title_tv"));
        dragViewGroup = (DragServiceGrid) root.findViewById(ResUtil.getResofR(context).getId("userGridView"));

        // The title is fixed here, replacing whatever text the layout or the passed root held.
        titleTV.setText("我的服务");

        error_panel = root.findViewById(ResUtil.getResofR(context).getId("error_panel"));
        to_custom_service = (TextView) root.findViewById(ResUtil.getResofR(context).getId("to_custom_service"));
    }

    public View getView() {
        return root;
    }

    public TextView getTitle() {
        return titleTV;
    }

    public DragServiceGrid getDragView() {
        return dragViewGroup;
    }

    public View getErrorPanel () {
    	return this.error_panel;
    }
    
    public TextView getCustomService () {
    	return this.to_custom_service;
    }
}
