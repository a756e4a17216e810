/*
 * Holds the views of a grouped-service panel: it inflates group_service_view or wraps a given
 * root, then finds a title TextView, a ViewPager and a LinearLayout, all by resource name.
 * initViews sets the title to fixed text, and the getters hand the views to callers, which fill
 * them; both constructors set context first because every lookup needs it.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.utils.ResUtil;

public class GroupServiceView {
   protected TextView titleTV;
   protected ViewPager otherGridView;
   protected LinearLayout llPoint;

   protected Context context;
   protected View root;


   public GroupServiceView(Context context,String tags){
       this.context=context;
       initViews();
   }

    /**
     * The given root view is used and the context is taken from it.
     */
    public GroupServiceView(View root,String tags) {
        this.root=root;
        this.context=root.getContext();
        initViews();
    }
    protected void initViews() {
        if (root == null) {
            root= View.inflate(context, ResUtil.getResofR(context).getLayout("group_service_view"),null);
        }
        titleTV=(TextView)root.findViewById(ResUtil.getResofR(context).getId("title_tv"));
        otherGridView=(ViewPager) root.findViewById(ResUtil.getResofR(context).getId("pager"));
        llPoint=(LinearLayout)root.findViewById(ResUtil.getResofR(context).getId("llPoint"));
        titleTV.setText("分类数据");
    }
    public TextView getTitleView() {
        return titleTV;
    }

    public LinearLayout getLlPoint() {
        return llPoint;
    }

    public View getView(){
        return root;
    }
    public ViewPager getDragView() {
        return otherGridView;
    }

   /**
    * data must be a QueryServiceGroupResponse.GroupResponse or the cast throws ClassCastException;
    * the width is split into four, so 1080 gives 270.
    */
   public void fillData(Object data,int screenwidth) {
       QueryServiceGroupResponse.GroupResponse dataResponse=(QueryServiceGroupResponse.GroupResponse)data;
       int itemWidth=screenwidth/4;
   }
}
