/*
 * Renders one group of services as a grid under an optional title bar, with a more-button that
 * opens the full list. initViews inflates or adopts the root, looks up the grid and title widgets
 * and prepares image options; fillData binds a GroupResponse and creates the grid's adapter;
 * refreshContent later rebinds new data to that same adapter. Both paths cut the list to
 * contentShowNum entries and show the more-button only when that cut removed something.
 * refreshContent changes content only once fillData has created the adapter, and reports
 * completion to the ServiceViewManager either way.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.ui.adapter.DoubleServiceGroupAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoubleServiceGroupView extends AbsServiceView {
    /**
     * Stored by fillData so the more-button built in refreshContent can pass the detail page a
     * quarter of this width.
     */
    private int screenWidth;
    ExtendGridview tv_content;
    DoubleServiceGroupAdapter adapter;
    LinearLayout top_title_bar;
    ImageView tv_icon;
    TextView tv_title;
    ImageView iv_more;

    DisplayImageOptions options;

    public DoubleServiceGroupView(
            Context context, String from) {
        super(context, from);
        initViews();
    }

    public DoubleServiceGroupView(
            View root, String from) {
        super(root, from);
        initViews();
    }

    @Override
    protected void initViews() {

        // Without a supplied root the double_group layout is inflated; a passed-in root must hold
        // every id looked up below, or the casts and calls that follow fail.
        if(root == null) {
            root =  View.inflate(context, ResUtil.getResofR(context).getLayout("double_group"), null);
        }
        tv_content = (ExtendGridview) root.findViewById(ResUtil.getResofR(context).getId("gv_content"));
        tv_content.setGridColor(Color.LTGRAY);
        tv_content.setGridLineWidth(1f);
        tv_content.setGridMode(3);
        tv_content.setCacheColorHint(0);

        top_title_bar = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("top_title_bar"));
        tv_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
        tv_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_title"));
        iv_more = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("iv_more"));

        // Empty-URL and failure placeholders both use the current city's default icon, so
        // defaultIcoStr needs an entry for every city ordinal.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(
                        ResUtil.getResofR(context).getDrawable(
                                AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                .showImageOnFail(
                        ResUtil.getResofR(context).getDrawable(
                                AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void fillData(Object data, int screenwidth) {
        // data is cast and read with no null check, so callers must pass a GroupResponse.
        this.screenWidth = screenwidth;
        final GroupResponse item = (GroupResponse) data;
        // A null or empty name hides the whole title bar; an icon is requested only for a
        // non-empty contentImage.
        if(item.contentName == null || item.contentName.isEmpty()) {
            top_title_bar.setVisibility(View.GONE);
        }else {
            top_title_bar.setVisibility(View.VISIBLE);
            if(item.contentImage == null || item.contentImage.isEmpty()) {
                tv_icon.setVisibility(View.GONE);
            }else {
                showUserHead(tv_icon, item.contentImage);
            }
            tv_title.setText(item.contentName);

            iv_more.setVisibility(View.GONE);
        }
        // Quarter of the screen width by integer division, e.g. 720 gives 180, handed to the
        // detail fragment.
        final int itemWidth = screenwidth / 4;

        // The list is cut only when contentShowNum is positive and below the size, e.g. 9 children
        // with contentShowNum 6 shows 6 and a button that opens all 9; a value of 0 keeps the
        // whole list and makes the button INVISIBLE, still taking space.
        List<GroupResponse> contents = item.contents;

        //some logic here to judge the extend view more button show or not.
        if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum) {
            // subList gives a view backed by item.contents, not a copy.
            contents = contents.subList(0, item.contentShowNum);
            iv_more.setVisibility(View.VISIBLE);
            iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The fragment gets the uncut item.contents, so it lists every child.
                    fragment.pushFragment(new ServiceDetailFragment(
                            item.contents,
                            item.contentName,
                            itemWidth,
                            item.contentId,
                            from));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }else {
            iv_more.setVisibility(View.INVISIBLE);
        }
        // A new adapter replaces any earlier one on each fillData call.
        adapter = new DoubleServiceGroupAdapter(fragment, screenwidth, from);
        adapter.setData(contents);
        tv_content.setAdapter(adapter);
    }

    private void showUserHead(ImageView headImg, String url) {
        // No separator is inserted between image/get and url.
        String u = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
        ImageLoader.getInstance().displayImage(
                u, headImg, options);
    }

    /**
     * Applies fillData's cutting and button rules to the existing adapter without touching the
     * title bar. onRefreshDone is called for location even when item or adapter is null.
     */
    @Override
    public void refreshContent(ServiceViewManager svm,int location, CachedGroupView.ServiceViewStyle data) {
        final GroupResponse item = (GroupResponse) data;
        if(item != null && adapter != null) {

            List<GroupResponse> contents = item.contents;
            if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum) {
                contents = contents.subList(0, item.contentShowNum);
                iv_more.setVisibility(View.VISIBLE);
                iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        fragment.pushFragment(new ServiceDetailFragment(
                                item.contents,
                                item.contentName,
                                screenWidth / 4,
                                item.contentId,
                                from));
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }else {
                iv_more.setVisibility(View.INVISIBLE);
            }

            // Notifying after setData makes the grid redraw with the new list.
            adapter.setData(contents);
            adapter.notifyDataSetChanged();
        }
        svm.onRefreshDone(location);
    }
}
