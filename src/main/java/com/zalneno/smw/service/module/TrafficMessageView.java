/*
 * Shows one weekday row of a traffic-restriction table and highlights the row matching today. The
 * generic fillData, onResume and onDestroy overrides do nothing, and refreshContent only calls the
 * parent. Content is set through fillData(int position), where position 0 to 4 selects one of the
 * five weekday labels.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.TrafficeUtil;

public class TrafficMessageView extends AbsServiceView {
    ResUtil res;

    TextView tv_week_day;
    TextView tv_traffic_day;

    View divider;
    /**
     * Indexed by position; a value outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    String[] weekday = new String[]{
            "周一",
            "周二",
            "周三",
            "周四",
            "周五"
    };

    public TrafficMessageView(Context context, String from) {
        super(context, from);
        initViews();
    }
    @Override
    public void fillData(Object data, int screenwidth){

    }

    @Override
    public void onResume() {
    }

    @Override
    public void refreshContent(ServiceViewManager svm, int position, CachedGroupView.ServiceViewStyle item) {
        super.refreshContent(svm,position,item);
    }
    @Override
    public void onDestroy() {

    }
    public TrafficMessageView(View root,String from) {
        super(root, from);
        initViews();
    }
    @Override
    protected void initViews(){
        res = ResUtil.getResofR(context);
        if(root == null){
            root = View.inflate(context, res.getLayout("day_traffic_view"), null);
        }
        tv_week_day = (TextView) root.findViewById(res.getId("tv_week_day"));
        tv_traffic_day = (TextView) root.findViewById(res.getId("tv_traffic_day"));
        divider = root.findViewById(res.getId("divider"));
    }

    //填充数据接口
    public void fillData(int position){

        // The row is highlighted when the weekday value equals position + 2; for example, position
        // 3 matches a value of 5.
        int week =  DateUtil.getWeekDay();
        //2-6
        if(week == position + 2){
            // Today's row is drawn in red and the other rows in grey.
            tv_week_day.setTextColor(Color.rgb(0xe6, 0x00, 0x12));
            tv_traffic_day.setTextColor(Color.rgb(0xe6, 0x00, 0x12));
        }else{
            tv_week_day.setTextColor(Color.rgb(0x55,0x55,0x55));
            tv_traffic_day.setTextColor(Color.rgb(0x55,0x55,0x55));
        }
        tv_week_day.setText(weekday[position]);

        // The restriction text comes from TrafficeUtil for the same position index.
        tv_traffic_day.setText(TrafficeUtil.getTrafficLimit(position));
    }
}
