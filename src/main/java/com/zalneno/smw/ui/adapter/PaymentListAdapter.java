/*
 * Renders a list of service groups, each row showing a title and a grid of that group's services,
 * laid out either as a vertical grid or as one horizontally scrolling row depending on the group's
 * slidetype. Screen metrics read once in the constructor size both kinds of grid, and setGridView
 * stretches the horizontal one to fit every service in a single row. A tap on a service goes
 * through GirdViewOnClickListener, which checks the entry's accessAuthority against the active
 * account and then opens PluginActivity, starts a login screen, or shows a confirm dialog that can
 * swap in RealNameFragment. The context is cast to Activity for the metrics and to
 * FragmentActivity for the fragment transaction, so it must be one.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.statistic.StatisticProxy;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.SchoolLoginActivity;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 缴费服务列表的adapter
 */
public class PaymentListAdapter extends BaseAdapter {

    /**
     * Row kind kept in ViewHolder.viewType so a recycled row can be matched to its layout: 1
     * selects the vertical grid layout and 2 the horizontal scroll layout.
     */
    private static final int VIEW_TYPE_1 = 1;

    private static final int VIEW_TYPE_2 = 2;

    private Context context = null;
    private List<GroupResponse> groupList;
    /**
     * Widths are in pixels from the display metrics. On a 1080 px wide screen, length and
     * itemWidth are 270 and horizonwidth is 432.
     */
    private int screenwidth;
    private int length;
    private int horizonwidth;
    private float density;
    private int itemWidth;
    /**
     * Holds the most recent confirm dialog so that its button listeners can dismiss it; each new
     * dialog replaces the reference.
     */
    private Dialog sDialog = null;

    /**
     * With a null context only an error is logged, and every size field stays 0; otherwise the
     * context must be an Activity for the cast below.
     */
    public PaymentListAdapter(Context context) {
        if (context == null) {
            Log.e("PaymentListAdapter", "context is null!");
        }
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        if (context != null) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenwidth = dm.widthPixels;
            length = dm.widthPixels / 4; // 竖排gridview对应的gridview的长度
            horizonwidth = dm.widthPixels * 2 / 5; // 横排gridview对应的gridview的长度
            density = dm.density; // 屏幕密度
            itemWidth = length - 0; // 竖排gridview的item宽度
        }
    }

    public List<GroupResponse> getGroupList() {
        return groupList;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setGroupList(List<GroupResponse> groupList) {
        this.groupList = groupList;
    }

    /**
     * Reports 0 rows until setGroupList supplies a non-null list.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (groupList != null) {
            count = groupList.size();
        }
        return count;
    }

    /**
     * Returns null when no list is set; an out-of-range position throws from List.get.
     */
    @Override
    public GroupResponse getItem(int position) {
        GroupResponse item = null;
        if (groupList != null) {
            item = groupList.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached views for one row. The helpers compare viewType with VIEW_TYPE_1 or VIEW_TYPE_2 to
     * decide reuse, and any other value leads to a fresh inflate.
     */
    private static final class ViewHolder {
        int viewType = -1;
        TextView titleTV = null;
        ExtendGridview serviceGridview = null;
        // 横排
        HorizontalScrollView serviceScrollView = null;
    }

    /**
     * Builds a vertical-grid row. It reuses convertView only when its holder says VIEW_TYPE_1;
     * otherwise it inflates service_list_vertical_item and tags the new view with a new holder.
     */
    private View popupItem1View(View convertView, GroupResponse item, int position,
                                ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            viewHolder.viewType = VIEW_TYPE_1;
            convertView = LayoutInflater.from(context).inflate(
                    ResUtil.getResofR(context).getLayout("service_list_vertical_item"), viewGroup, false);
            viewHolder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context)
                    .getId("title_tv"));
            viewHolder.serviceGridview = (ExtendGridview) convertView.findViewById(ResUtil.getResofR(context)
                    .getId("service_list_vertical_gridview"));
            convertView.setTag(viewHolder);
        } else {
            ViewHolder oldViewHolder = (ViewHolder) convertView.getTag();
            if (oldViewHolder.viewType != VIEW_TYPE_1) {
                convertView = LayoutInflater.from(context).inflate(
                        ResUtil.getResofR(context).getLayout("service_list_vertical_item"), viewGroup, false);
                viewHolder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context)
                        .getId("title_tv"));
                viewHolder.serviceGridview = (ExtendGridview) convertView.findViewById(ResUtil.getResofR(context)
                        .getId("service_list_vertical_gridview"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = oldViewHolder;
            }
        }
        // The title, grid adapter and click listener are set only when the group has contents. A
        // new ServiceGridViewAdapter is created on every bind, using itemWidth as the cell width.
        if (item.contents != null) {
            viewHolder.titleTV.setText(item.contentName);
            ServiceGridViewAdapter serviceGridViewAdapter = new ServiceGridViewAdapter(context,
                    item.contents, itemWidth);
            viewHolder.serviceGridview.setAdapter(serviceGridViewAdapter);
            // The listener gets the same contents list that backs the grid adapter, so the tapped
            // position indexes the right service.
            viewHolder.serviceGridview
                    .setOnItemClickListener(new GirdViewOnClickListener(item.contents));
        }
        return convertView;
    }

    /**
     * Builds a horizontal-scroll row in the same way as popupItem1View, but with
     * service_list_horizon_item and VIEW_TYPE_2.
     */
    private View popupItem2View(View convertView, GroupResponse item, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            viewHolder.viewType = VIEW_TYPE_2;
            convertView = LayoutInflater.from(context).inflate(
                    ResUtil.getResofR(context).getLayout("service_list_horizon_item"), viewGroup, false);
            viewHolder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context)
                    .getId("title_tv"));
            viewHolder.serviceScrollView = (HorizontalScrollView) convertView.findViewById(ResUtil.getResofR(context)
                    .getId("service_list_scrollView"));
            viewHolder.serviceGridview = (ExtendGridview) convertView.findViewById(ResUtil.getResofR(context)
                    .getId("service_list_horizon_gridview"));
            convertView.setTag(viewHolder);
        } else {
            ViewHolder oldViewHolder = (ViewHolder) convertView.getTag();
            if (oldViewHolder.viewType != VIEW_TYPE_2) {
                convertView = LayoutInflater.from(context).inflate(
                        ResUtil.getResofR(context).getLayout("service_list_horizon_item"), viewGroup, false);
                viewHolder.titleTV = (TextView) convertView.findViewById(ResUtil.getResofR(context)
                        .getId("title_tv"));
                viewHolder.serviceScrollView = (HorizontalScrollView) convertView.findViewById(ResUtil.getResofR(context)
                        .getId("service_list_scrollView"));
                viewHolder.serviceGridview = (ExtendGridview) convertView.findViewById(ResUtil.getResofR(context)
                        .getId("service_list_horizon_gridview"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = oldViewHolder;
            }
        }
        if (item.contents != null) {
            viewHolder.titleTV.setText(item.contentName);
            // Sizes the grid before its adapter is attached: one column per service, with a total
            // width that can exceed the screen so the enclosing HorizontalScrollView scrolls.
            setGridView(item.contents, viewHolder.serviceGridview);
            HorizonServiceGridViewAdapter serviceGridViewAdapter = new HorizonServiceGridViewAdapter(context,
                    item.contents, screenwidth);
            viewHolder.serviceGridview.setAdapter(serviceGridViewAdapter);
            viewHolder.serviceGridview
                    .setOnItemClickListener(new GirdViewOnClickListener(item.contents));
        }
        return convertView;
    }

    /**
     * A slidetype of 1 picks the vertical layout and any other value the horizontal one. The
     * adapter does not declare separate view types, so a recycled convertView of either kind can
     * arrive here, which is why the helpers check viewType.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        GroupResponse item = getItem(position);
        View view = null;
        if (item.slidetype == 1) {
            view = popupItem1View(convertView, item, position, viewGroup);
        } else {
            view = popupItem2View(convertView, item, viewGroup);
        }
        return view;
    }

    /**
     * Item click handler for a service grid; it keeps the grid's own list so the position maps
     * straight to an entry.
     */
    @NBSInstrumented
    private class GirdViewOnClickListener implements AdapterView.OnItemClickListener {

        private List<GroupResponse> groupResonselist = null;

        public GirdViewOnClickListener(List<GroupResponse> articleBasicVo) {
            groupResonselist = articleBasicVo;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            if (null != groupResonselist) {
                GroupResponse entity = groupResonselist.get(position);
                // A tap does nothing when the entry's isGroup equals "02"; the active account is
                // looked up freshly on each tap.
                if (!entity.isGroup.equals("02")) {
                    UserModel userModel = AccountsDbAdapter.getInstance(context).getActiveAccount();
                    // accessAuthority 1 opens the service for anyone. 2 needs an active account,
                    // otherwise the login screen starts. 3 and 4 need an account whose level
                    // matches one of six listed codes, compared ignoring case. Any other value
                    // does nothing.
                    switch (entity.accessAuthority) {
                        case 1:
                            // 不验证任何权限
                            toPluginActivity(entity, userModel);
                            break;
                        case 2:
                            // 验证登录状态
                            if (userModel == null) {
                                toLoginActivity();
                            } else {
                                toPluginActivity(entity, userModel);
                            }
                            break;
                        case 3:
                        case 4:
                            // 验证实名状态
                            if (userModel == null) {
                                toLoginActivity();
                            } else {
                                if (userModel.getmLevel().equalsIgnoreCase("0201")
                                        || userModel.getmLevel().equalsIgnoreCase("02")
                                        || userModel.getmLevel().equalsIgnoreCase("0203")
                                        || userModel.getmLevel().equalsIgnoreCase("0204")
                                        || userModel.getmLevel().equalsIgnoreCase("0205")
                                        || userModel.getmLevel().equalsIgnoreCase("03")) {
                                    toPluginActivity(entity, userModel);
                                } else {
                                    // The first listener opens RealNameFragment and then closes
                                    // the dialog. The second records a statistics event with the
                                    // city code, app version and user id, then closes it.
                                    sDialog = DialogUtil.confirm(context, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                                            "放弃", "立即去", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                                    toRealNameFragment();
                                                    if (sDialog != null) {
                                                        sDialog.dismiss();
                                                    }
                                                    NBSEventTraceEngine.onClickEventExit();
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    NBSEventTraceEngine.onClickEventEnter(v, this);
                                                    String uid = "";
                                                    if (userModel != null) {
                                                        uid = userModel.getmUserid();
                                                    }
                                                    String citycode = SpUtils.getStringToSp(context, "selected_city_code");
                                                    StatisticProxy.getInstance().onEvent(context, "m051001", citycode, CommonUtil.getVersion(context), "clk_other", "拒绝实名制认证", "", uid);
                                                    if (sDialog != null) {
                                                        sDialog.dismiss();
                                                    }
                                                    NBSEventTraceEngine.onClickEventExit();
                                                }
                                            });
                                }
                            }
                            break;
                    }
                }
            }
            NBSEventTraceEngine.onItemClickExit();
        }
    }

    /**
     * 转到实名认证fragment
     */
    private void toRealNameFragment() {
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager()
                .beginTransaction();
        ft.addToBackStack("settingfragment");
        RealNameFragment realNameFragment = new RealNameFragment();
        ft.replace(ResUtil.getResofR(context).getId("fragment_container"), realNameFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 转到登录界面
     */
    private void toLoginActivity() {
        if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
            Intent intent = new Intent(context, SchoolLoginActivity.class);
            context.startActivity(intent);
        } else {
            // 跳到登录activity
            Intent loginIntent = new Intent(context, LoginActivity.class);
            context.startActivity(loginIntent);
        }
    }

    /**
     * 转到服务界面
     */
    private void toPluginActivity(GroupResponse entity, UserModel userModel) {
        String uid = "";
        if (userModel != null) {
            uid = userModel.getmUserid();
        }
        String citycode = SpUtils.getStringToSp(context, "selected_city_code");
        StatisticProxy.getInstance().onEvent(context, "m04", citycode, CommonUtil.getVersion(context), "clk_ser", entity.contentName, "", uid);
        Intent i = new Intent(context,
                PluginActivity.class);
        i.putExtra("service_tel",
                entity.serviceTel);
        i.putExtra("url",
                entity.contentUrl);
        i.putExtra("title",
                entity.contentName);
        i.putExtra(
                "is_micro_topic",
                false);
        i.putExtra(
                "display_top_bar",
                entity.navigation == 1 ? true : false);
        i.putExtra(
                "serviceid",
                entity.contentId);
        context.startActivity(i);
    }

    /**
     * Trace for horizonwidth 432 and 3 services: LENGTH is 436, the grid width is 1308, the column
     * width is 412 and the height is 432*160/230 = 300, because integer division truncates 300.52.
     * The LayoutParams type assumes the grid's parent is a LinearLayout.
     */
    private void setGridView(List<GroupResponse> groupResponseList, GridView gridView) {
        // 横向滚动：列数设为服务数量，GridView宽度按条目宽度与间隔计算，条目宽高比约为 230:160
        int size = groupResponseList.size();
        int LENGTH = horizonwidth + 4;
        int gridviewWidth = size * (LENGTH);
        int item_width = horizonwidth - 20;
        int itemheight = horizonwidth * 160 / 230;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, itemheight);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(item_width);
        gridView.setHorizontalSpacing(20);
        gridView.setNumColumns(size);
    }
}
