/*
 * Renders one service group as a titled grid of service entries, with an optional "more" icon that
 * opens the group's full detail page. Construction binds the child views once, and fillData then
 * fills the title, title icon, grid style and adapter from a
 * QueryServiceGroupResponse.GroupResponse. The grid's tag holds the group's complete contents
 * list, which onItemClick reads to find the clicked entry and hand it to proxy. The more-icon
 * listener reads the fields item and mScreenwidth at click time, so it uses whatever the latest
 * fillData call stored. refreshContent re-runs fillData with the stored width and then reports
 * completion to the ServiceViewManager.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
class NewServiceGridView extends AbsServiceView implements AdapterView.OnItemClickListener, ServiceView {

    /**
     * Group last passed to fillData; the more-icon click reads its contents, contentName and
     * contentId when the click happens, not when the listener is created.
     */
    private QueryServiceGroupResponse.GroupResponse item;
    private ImageView new_title_icon;
    private ImageView new_more_icon;
    /**
     * Screen width from the last fillData call; a quarter of it is the cell width for both the
     * grid adapter and the detail fragment, e.g. 1080 gives 270.
     */
    private int mScreenwidth;
    ServiceOnClickLinstener proxy;
    TextView titleTV = null;
    ExtendGridview serviceGridview = null;
    ServiceGridViewAdapter adapter;
    RelativeLayout item_content_layout = null;
    boolean restricted;

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public NewServiceGridView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public NewServiceGridView(View root, String from) {
        super(root, from);
        initViews();
    }

    @Override
    protected void initViews() {
        // A root passed to the View constructor is reused as is; only the Context constructor
        // leaves root null, so the layout is inflated here.
        if (root == null) {
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("new_service_list_vertical_item"), null);
        }

        titleTV = (TextView) root.findViewById(ResUtil.getResofR(context).getId("New_title_tv"));
        serviceGridview = (ExtendGridview) root.findViewById(ResUtil.getResofR(context).getId("new_service_list_gridview"));
        new_title_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("new_title_icon"));
        item_content_layout = (RelativeLayout) root.findViewById(ResUtil.getResofR(context).getId("new_item_content_layout"));
        new_more_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("new_more_icon"));
        new_more_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                fragment.pushFragment(new ServiceDetailFragment(item.contents, item.contentName,
                        mScreenwidth/4 , item.contentId , from));
                NBSEventTraceEngine.onClickEventExit();
            }

        });
    }

    @Override
    public void fillData(Object data, int screenwidth) {

        item = (QueryServiceGroupResponse.GroupResponse) data;
        mScreenwidth = screenwidth;
        // Rebinds the child views if they were never looked up, so fillData can still find titleTV
        // and the grid.
        if (titleTV == null) {
            initViews();
        }

        setTitleTvIcon(item);
        List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;
        //如果设置不大于0不显示更多
        if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum) {
            contents = contents.subList(0, item.contentShowNum);
            new_more_icon.setVisibility(View.VISIBLE);
        } else {
            new_more_icon.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.contentName) && item_content_layout != null) {
            item_content_layout.setVisibility(View.GONE);
        }
        // Style 21 draws light-gray one-pixel grid lines, skipping the top row's border; any other
        // style draws no grid lines.
        if (item.getServiceViewStyle() == 21) {
            serviceGridview.setGridMode(2);
            serviceGridview.setGridColor(Color.LTGRAY);
            serviceGridview.setGridLineWidth(1);
            serviceGridview.setSkipFirstRowBorder(true);
        } else {
            serviceGridview.setGridMode(0);
        }
        // The adapter gets the possibly truncated list, and each cell is a quarter of the screen
        // width wide.
        adapter = new ServiceGridViewAdapter(fragment, contents, mScreenwidth / 4, from);
        serviceGridview.setAdapter(adapter);
        // The tag keeps the untruncated list, because subList starts at index 0, a grid position
        // maps to the same element in the full list.
        serviceGridview.setTag(item.contents);
        if (item.getServiceViewStyle() == 21) {
            adapter.setItemSize(40);
            adapter.setMyself(true);
        }

        serviceGridview.setOnItemClickListener(this);
    }

    private void setTitleTvIcon(QueryServiceGroupResponse.GroupResponse item) {
        titleTV.setText(item.contentName);
        if (item.contentImage != null && !item.contentImage.isEmpty()) {
            // The image URL is the image server base, then "image/get", then contentImage appended
            // with no separator added.
            String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage;

            Glide.with(context)
                    .load(imgUrl)
                    .placeholder(AppConfig.defaultIco[AppConfig.CURRENT_CITY.ordinal()])
                    .error(AppConfig.defaultIco[AppConfig.CURRENT_CITY.ordinal()])
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new_title_icon);


        } else {
            new_title_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);

        Log.e("Picker", "ServiceGridView::onItemClick, position = " + position);

        @SuppressWarnings("unchecked")
        List<QueryServiceGroupResponse.GroupResponse> items = (List<QueryServiceGroupResponse.GroupResponse>) parent.getTag();
        proxy.handleClickedListener(items.get(position));

        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void refreshContent(ServiceViewManager svm, int location, CachedGroupView.ServiceViewStyle groupContent) {

        // Reuses the width from the previous fill, then tells the manager which location has
        // finished refreshing.
        fillData(groupContent, mScreenwidth);
        svm.onRefreshDone(location);
    }
}
