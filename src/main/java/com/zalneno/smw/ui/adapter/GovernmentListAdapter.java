/*
 * Builds rows of a grouped service list, each group picking a template from its slidetype: 1 is a
 * titled grid capped at eight entries with a more button, 2 a horizontally scrolling strip, 5 a
 * full grid, 6 a grid of at most eight cells whose last cell can stand for the whole group, and
 * any other value falls back to the strip. getView dispatches to one builder per template, and
 * each builder reuses a recycled row only when its tag is a holder for that template. Grid taps go
 * through GirdViewOnClickListener, strip taps straight to ServiceOnClickLinstener, both carrying
 * the host fragment and from.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民列表适配器
 */
public class GovernmentListAdapter extends BaseAdapter {
    /**
     * Activity of the host fragment, used for inflation, resource lookup and the child adapters.
     */
    private Context context = null;
    private List<GroupResponse> groupList;
    private Dialog sDialog = null;
    private int horizonwidth;
    private int length;
    private int screenwidth;
    /**
     * Passed unchanged to every click handler and to the detail fragment.
     */
    private String from;
    /**
     * Host fragment; the more button pushes the detail fragment onto it.
     */
    private BaseFragment fragment;
    /**
     * Cell width for the grid templates, a quarter of the screen width.
     */
    private int itemWidth;
    DisplayImageOptions options;

    /**
     * Recognised values of GroupResponse.slidetype; the holders also store them to tell whether a
     * recycled row fits the template being built.
     */
    private static final int VIEW_TYPE_1 = 1;
    private static final int VIEW_TYPE_2 = 2;
    private static final int VIEW_TYPE_5 = 5;
    private static final int VIEW_TYPE_6 = 6;

    public List<GroupResponse> getGroupList() {
        return groupList;
    }

    /**
     * Only swaps the reference; the list redraws only after notifyDataSetChanged is called.
     */
    public void setGroupList(List<GroupResponse> groupList) {
        this.groupList = groupList;
    }

    public GovernmentListAdapter(BaseFragment context, String from) {
        this.from = from;

        this.context = (Context) context.getActivity();
        fragment = context;
        // Example: on a 1080-pixel-wide display, length and itemWidth become 270 and horizonwidth
        // 432, and screenwidth 1080 goes to the horizontal strip adapter.
        DisplayMetrics dm = new DisplayMetrics();
        if (context != null) {
            ((Activity) this.context).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            screenwidth = dm.widthPixels;
            length = dm.widthPixels / 4;
            horizonwidth = dm.widthPixels * 2 / 5;
            itemWidth = length;
        }
        
        // The per-city default icon is picked by indexing the icon name array with the ordinal of
        // the current city, and the same icon serves for loading, empty URI and failure.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(ResUtil.getResofR(context.getActivity()).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
        .showImageForEmptyUri(ResUtil.getResofR(context.getActivity()).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
        .showImageOnFail(ResUtil.getResofR(context.getActivity()).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until setGroupList supplies data.
        int count = 0;
        if (groupList != null) {
            count = groupList.size();
        }
        return count;
    }

    @Override
    public GroupResponse getItem(int position) {
        GroupResponse item = null;
        if (groupList != null) {
            // List.get throws IndexOutOfBoundsException for a position outside the list.
            item = groupList.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupResponse item = getItem(position);
        // Example: slidetype 5 goes to popupItem5View, while an unrecognised value such as 3 fails
        // every test and ends in popupItem2View.
        int viewType = item.slidetype;
        return viewType == VIEW_TYPE_1 ? popupItem1View(convertView, item,
                position, parent) : viewType == VIEW_TYPE_2 ? popupItem2View(
                convertView, item, parent) : viewType == VIEW_TYPE_5 ? popupItem5View(
                convertView, item, position, parent) : viewType == VIEW_TYPE_6 ? popupItem6View(
                convertView, item, position, parent) : popupItem2View(
                convertView, item, parent);
    }

    /**
     * Template 1: title, group icon, a grid of at most eight services and a more button that opens
     * the whole group.
     */
    private View popupItem1View(View convertView, final GroupResponse item,
            int position, ViewGroup parent) {

        ViewHolder1 viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder1();
            viewHolder.viewType = VIEW_TYPE_1;
            convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout(
                    "service_list_vertical_item"), parent, false);
            viewHolder.titleTV = (TextView) convertView
                    .findViewById(ResUtil.getResofR(context).getId("title_tv"));
            viewHolder.groupIcon = (ImageView) convertView
                    .findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
            viewHolder.serviceGridview = (ExtendGridview) convertView
                    .findViewById(ResUtil.getResofR(context).getId("service_list_vertical_gridview"));
            viewHolder.moreService = (ImageView) convertView
                    .findViewById(ResUtil.getResofR(context).getId("iv_more_service"));

            convertView.setTag(viewHolder);
        } else {
            // The tag is checked for both holder class and template because a row built by another
            // template can arrive here as convertView.
            Object holder = (Object) convertView.getTag();
            if (holder instanceof ViewHolder1
                    && ((ViewHolder1) holder).viewType == VIEW_TYPE_1) {
                viewHolder = (ViewHolder1) holder;
            } else {
                // 会出现类型不相同，因此重新初始化
                viewHolder = new ViewHolder1();
                convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout(
                        "service_list_vertical_item"), parent, false);
                viewHolder.titleTV = (TextView) convertView
                        .findViewById(ResUtil.getResofR(context).getId("title_tv"));
                viewHolder.groupIcon = (ImageView) convertView
                        .findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
                viewHolder.serviceGridview = (ExtendGridview) convertView
                        .findViewById(ResUtil.getResofR(context).getId("service_list_vertical_gridview"));
                viewHolder.moreService = (ImageView) convertView
                        .findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
                convertView.setTag(viewHolder);
            }
        }

        if (null != item.contents) {
            // 查看接口返回的内容是否多余8项，如果多于8项，则进入更多页面查看
            List<GroupResponse> lists;
            // subList is a view of the first eight entries, so the grid and its click listener
            // index the same eight items. Example: a group of 11 services shows 8 cells and the
            // more button; a group of exactly 8 shows all 8 and hides it.
            if (item.contents.size() > 8) {
                lists = item.contents.subList(0, 8);
            } else {
                lists = item.contents;
            }

            viewHolder.titleTV.setText(item.contentName);
            // The server constant, the literal path and contentImage are joined with no separator
            // added between them.
            final String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
                    + "image/get" + item.contentImage;

            // The icon loads asynchronously using the shared options, so it is cached in memory
            // and on disk.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgUrl, viewHolder.groupIcon, options);
            // A new grid adapter is built on every bind, so a reused row always shows the current
            // group's capped list.
            ServiceGridViewAdapter adapter = new ServiceGridViewAdapter(
                    context, lists, itemWidth);
            viewHolder.serviceGridview.setAdapter(adapter);
            viewHolder.serviceGridview
                    .setOnItemClickListener(new GirdViewOnClickListener(lists));
            // INVISIBLE still takes layout space, so the header keeps the same layout whether or
            // not the button shows.
            viewHolder.moreService
                    .setVisibility(item.contents.size() > 8 ? View.VISIBLE
                            : View.INVISIBLE);
            viewHolder.moreService.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Passes the full, uncapped contents, so the detail page shows every service,
                    // including those past the first eight.
                    fragment.pushFragment(new ServiceDetailFragment(item.contents, item.contentName,
                            itemWidth, item.contentId, from));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

        }

        // Clears any row-level click listener so only the grid cells and the more button react to
        // taps.
        convertView.setOnClickListener(null);
        return convertView;
    }
    
    
   

    /**
     * Template 2: entries are placed one after another in a LinearLayout inside a horizontal
     * scroll view, built eagerly from the child adapter rather than through an adapter view.
     */
    private View popupItem2View(View convertView, final GroupResponse item,
            ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            viewHolder.viewType = VIEW_TYPE_2;
            convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout(
                    "service_list_horizon_item2"), parent, false);
            viewHolder.titleTV = (TextView) convertView
                    .findViewById(ResUtil.getResofR(context).getId("title_tv"));
            viewHolder.groupIcon = (ImageView) convertView
                    .findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
            viewHolder.serviceScrollView = (HorizontalScrollView) convertView
                    .findViewById(ResUtil.getResofR(context).getId("service_list_scrollView"));
            viewHolder.serviceGridview = (LinearLayout) convertView
                    .findViewById(ResUtil.getResofR(context).getId("service_list_horizon_gridview2"));
            convertView.setTag(viewHolder);
        } else {
            Object holder = (Object) convertView.getTag();
            if (holder instanceof ViewHolder
                    && ((ViewHolder) holder).viewType == VIEW_TYPE_2) {
                viewHolder = (ViewHolder) holder;
            } else {
                // 会出现类型不相同，因此重新初始化
                convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout(
                        "service_list_horizon_item2"), parent, false);
                viewHolder.titleTV = (TextView) convertView
                        .findViewById(ResUtil.getResofR(context).getId("title_tv"));
                viewHolder.groupIcon = (ImageView) convertView
                        .findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
                viewHolder.serviceScrollView = (HorizontalScrollView) convertView
                        .findViewById(ResUtil.getResofR(context).getId("service_list_scrollView"));
                viewHolder.serviceGridview = (LinearLayout) convertView
                        .findViewById(ResUtil.getResofR(context).getId("service_list_horizon_gridview2"));
                convertView.setTag(viewHolder);
            }
        }
        if (null != item.contents) {

            viewHolder.titleTV.setText(item.contentName);
            // A reused row still holds the previous group's children; removing them first stops
            // entries from piling up across rebinds.
            if (viewHolder.serviceGridview.getChildCount() > 0) {
                viewHolder.serviceGridview.removeAllViews();
            }
            final String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
                    + "image/get" + item.contentImage;
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgUrl, viewHolder.groupIcon, options);

            HorizonServiceGridViewAdapter adapter = new HorizonServiceGridViewAdapter(
                    context, item.contents, screenwidth);
            // One params object is shared by every child, so the margins set on it below apply to
            // all of them at the next layout pass.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each child is built with no convertView and no parent, so every bind inflates
                // all entries afresh; its click listener gets the entry at the same index in
                // item.contents.
                View child = adapter.getView(i, null, null);
                child.setLayoutParams(params);
                child.setOnClickListener(new ServiceOnClickLinstener(fragment,
                        item.contents.get(i), from));
                viewHolder.serviceGridview.addView(child);
                LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) child
                        .getLayoutParams();
                // 3 dp per side, converted to pixels, leaves 6 dp between neighbouring entries.
                llparams.leftMargin = CommonUtil.dip2px(context, 3);
                llparams.rightMargin = CommonUtil.dip2px(context, 3);

            }
        }
        return convertView;
    }
    

    /**
     * Template 6: a title over a grid of at most eight cells; the header block is hidden and no
     * group icon is loaded.
     */
    private View popupItem6View(View convertView,
            final GroupResponse item, int position, ViewGroup parent) {

        ViewHolder1 viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder1();
            viewHolder.viewType = VIEW_TYPE_6;
            convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout(
                    "service_list_template6_item"), parent, false);
            viewHolder.titleTV = (TextView) convertView
                    .findViewById(ResUtil.getResofR(context).getId("title_tv"));
            // The null check lets the layout omit the header block without a crash.
            View topView = convertView
                    .findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
            if (topView != null) {
                topView.setVisibility(View.GONE);
            }
            viewHolder.serviceGridview = (ExtendGridview) convertView
                    .findViewById(ResUtil.getResofR(context).getId("service_list_template6_gridview"));
            viewHolder.moreService = (ImageView) convertView
                    .findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
            convertView.setTag(viewHolder);
        } else {
            Object holder = (Object) convertView.getTag();
            if (holder instanceof ViewHolder1
                    && ((ViewHolder1) holder).viewType == VIEW_TYPE_6) {
                viewHolder = (ViewHolder1) holder;

            } else {
                // 会出现类型不相同，因此重新初始化
                viewHolder = new ViewHolder1();
                convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout(
                        "service_list_template6_item"), parent, false);
                viewHolder.titleTV = (TextView) convertView
                        .findViewById(ResUtil.getResofR(context).getId("title_tv"));
                viewHolder.serviceGridview = (ExtendGridview) convertView
                        .findViewById(ResUtil.getResofR(context).getId("service_list_template6_gridview"));
                viewHolder.moreService = (ImageView) convertView
                        .findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
                View topView = convertView
                        .findViewById(ResUtil.getResofR(context).getId("item_content_layout"));
                if (topView != null) {
                    topView.setVisibility(View.GONE);
                }
                convertView.setTag(viewHolder);
            }
        }

        if (null != item.contents) {
            // 查看接口返回的内容是否多余7项，如果多于7项，则进入更多页面查看
            List<GroupResponse> lists;
            // Copying into a new ArrayList matters, since adding to a subList view would insert
            // into item.contents itself. Example: 10 services give 7 copied entries plus one extra
            // entry at index 7, eight cells in all; with 7 or fewer the list is used as it is.
            if (item.contents.size() > 7) {
                lists = new ArrayList<GroupResponse>(item.contents.subList(0, 7));
                // The extra entry carries the group's id, name and image and no contents, and
                // tapping its cell hands it to the click handler like any other entry.
                GroupResponse tmpItem = new GroupResponse();
                tmpItem.isGroup = "02";
                tmpItem.contentId = item.contentId;
                tmpItem.contents = null;
                tmpItem.contentName = item.contentName;
                tmpItem.contentImage = item.contentImage;
                lists.add(7, tmpItem);

            } else {
                lists = item.contents;
            }

            viewHolder.titleTV.setText(item.contentName);

            // Unlike the other grid templates, this adapter receives the fragment and the from
            // value rather than the context.
            ServiceTempleteSixAdapter adapter = new ServiceTempleteSixAdapter(
                    fragment, lists, itemWidth, from);
            viewHolder.serviceGridview.setAdapter(adapter);
            viewHolder.serviceGridview
                    .setOnItemClickListener(new GirdViewOnClickListener(lists));
            // The more button is always hidden for this template, even when the list is capped.
            viewHolder.moreService.setVisibility(View.INVISIBLE);

        }

        convertView.setOnClickListener(null);
        return convertView;
    }
    
    
    
    /**
     * Holder for templates 1, 5 and 6; viewType records which template built the row, and the
     * default of -1 matches none of them.
     */
    private static final class ViewHolder1 {

        int viewType = -1;
        TextView titleTV = null;
        GridView serviceGridview = null;
        ImageView moreService = null;
        ImageView groupIcon = null;

    }
    
    /**
     * Template 5: title, group icon and a grid of every service in the group, with no cap and the
     * more button hidden.
     */
    private View popupItem5View(View convertView, final GroupResponse item,
            int position, ViewGroup parent) {

        ViewHolder1 viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder1();
            viewHolder.viewType = VIEW_TYPE_5;
            convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout(
                    "service_list_template5_item"), parent, false);
            viewHolder.groupIcon = (ImageView) convertView
                    .findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
            viewHolder.titleTV = (TextView) convertView
                    .findViewById(ResUtil.getResofR(context).getId("title_tv"));
            viewHolder.serviceGridview = (ExtendGridview) convertView
                    .findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
            viewHolder.moreService = (ImageView) convertView
                    .findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
            convertView.setTag(viewHolder);
        } else {
            Object holder = (Object) convertView.getTag();
            if (holder instanceof ViewHolder1
                    && ((ViewHolder1) holder).viewType == VIEW_TYPE_5) {
                viewHolder = (ViewHolder1) holder;

            } else {
                // 会出现类型不相同，因此重新初始化
                viewHolder = new ViewHolder1();
                convertView = LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout(
                        "service_list_template5_item"), parent, false);
                viewHolder.titleTV = (TextView) convertView
                        .findViewById(ResUtil.getResofR(context).getId("title_tv"));
                viewHolder.serviceGridview = (ExtendGridview) convertView
                        .findViewById(ResUtil.getResofR(context).getId("service_list_gridview"));
                viewHolder.moreService = (ImageView) convertView
                        .findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
                viewHolder.groupIcon = (ImageView) convertView
                        .findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
                convertView.setTag(viewHolder);
            }
        }

        if (null != item.contents) {
            // The full list goes to both the grid adapter and the listener, so their positions
            // line up.
            List<GroupResponse> lists = item.contents;

            viewHolder.titleTV.setText(item.contentName);
            final String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
                    + "image/get" + item.contentImage;
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgUrl, viewHolder.groupIcon, options);

            ServiceTempleteFiveAdapter adapter = new ServiceTempleteFiveAdapter(
                    context, lists, itemWidth);
            viewHolder.serviceGridview.setAdapter(adapter);
            viewHolder.serviceGridview
                    .setOnItemClickListener(new GirdViewOnClickListener(lists));
            viewHolder.moreService.setVisibility(View.INVISIBLE);

        }

        convertView.setOnClickListener(null);
        return convertView;
    }
    
    /**
     * Holder for template 2; serviceGridview here is the LinearLayout holding the strip entries,
     * not a GridView.
     */
    private static final class ViewHolder {
        int viewType = -1;
        TextView titleTV = null;
        LinearLayout serviceGridview = null;
        HorizontalScrollView serviceScrollView = null;
        ImageView groupIcon = null;

    }

    @NBSInstrumented
    private class GirdViewOnClickListener implements AdapterView.OnItemClickListener {

        private List<GroupResponse> groupResonselist = null;
        private ServiceOnClickLinstener proxy;
        
        
        public GirdViewOnClickListener(
                List<GroupResponse> articleBasicVo) {
            super();
            this.groupResonselist = articleBasicVo;
            // The handler is built once with no entry; each click hands it the chosen entry
            // through handleClickedListener instead.
            proxy = new ServiceOnClickLinstener(fragment, null, from);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            // A null list turns the click into a no-op.
            if (groupResonselist != null) {
                GroupResponse entity = (GroupResponse) groupResonselist
                        .get(position);
                proxy.handleClickedListener(entity);
            }
            NBSEventTraceEngine.onItemClickExit();
        }

    }

    
}
