/*
 * Renders one group of services as a grid under an optional title bar, with a more-button.
 * initViews inflates or adopts the root, looks up the grid and title widgets and builds image
 * options; fillData binds a GroupResponse and creates the grid's adapter; refreshContent later
 * rebinds new data to that same adapter. Both binding paths cut the list to contentShowNum entries
 * and choose the more-button's behaviour from slidetype: with 24 it opens a ServiceDetailFragment
 * holding the full list, with any other value it is always shown and switches MainActivity to page
 * 1.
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
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.adapter.DoubleServiceDescGroupAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.ExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoubleServiceDescGroupView extends AbsServiceView {
    /**
     * Width given to fillData, kept so the more-button built in refreshContent can give the detail
     * page a quarter of it.
     */
    private int screenwidth;
    ExtendGridview tv_content;
    DoubleServiceDescGroupAdapter adapter;
    LinearLayout top_title_bar;
    ImageView tv_icon;
    TextView tv_title;
    ImageView iv_more;

    DisplayImageOptions options;

    public DoubleServiceDescGroupView(
            Context context, String from) {
        super(context, from);
        initViews();
    }

    public DoubleServiceDescGroupView(
            View root, String from) {
        super(root, from);
        initViews();
    }

    @Override
    protected void initViews() {

        // With no root yet, the double_group layout is inflated; a passed-in root must already
        // contain every id looked up below, or the casts and calls that follow fail.
        if(root == null) {
            root =  View.inflate(context, ResUtil.getResofR(context).getLayout("double_group"), null);
        }
        tv_content = (ExtendGridview) root.findViewById(ResUtil.getResofR(context).getId("gv_content"));
        tv_content.setGridColor(Color.LTGRAY);
        tv_content.setGridLineWidth(1f);
        tv_content.setGridMode(3);
        // A cache colour hint of 0 keeps the grid background transparent while it scrolls.
        tv_content.setCacheColorHint(0);

        top_title_bar = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("top_title_bar"));
        tv_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
        tv_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_title"));
        iv_more = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("iv_more"));

        // The empty-URL and failure placeholders both use the default icon indexed by the current
        // city's ordinal, so defaultIcoStr needs an entry for every city value.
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

    /**
     * data is cast and read with no null check, so the caller must pass a GroupResponse; a new
     * adapter is built on every call.
     */
    @Override
    public void fillData(Object data, int screenwidth) {
        this.screenwidth = screenwidth;
        final GroupResponse item = (GroupResponse) data;
        // A null or empty name hides the whole title bar; otherwise the icon is requested only for
        // a non-empty contentImage.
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

        // The detail page gets a quarter of the screen width by integer division, e.g. 1080 gives
        // 270 and 1082 also gives 270.
        final int itemWidth = screenwidth / 4;

        // The grid may get a prefix of this list, but item.contents itself stays whole for the
        // detail page.
        List<GroupResponse> contents = item.contents;

        //some logic here to judge the extend view more button show or not.
        if(item.slidetype == 24) {

            // For slidetype 24 the list is cut only when contentShowNum is positive and smaller
            // than the size, e.g. 10 children with contentShowNum 8 shows 8 plus a button opening
            // all 10; otherwise the button is INVISIBLE, still taking its space.
            if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum) {
                // subList returns a view backed by item.contents, so no copy is made.
                contents = contents.subList(0, item.contentShowNum);
                iv_more.setVisibility(View.VISIBLE);
                iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The enter and exit calls bracket the handler body for the tracing agent.
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        fragment.pushFragment(new ServiceDetailFragment(
                                item.contents,
                                item.contentName,
                                itemWidth,
                                item.contentId,
                                from));
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                iv_more.setVisibility(View.INVISIBLE);
            }


        }else {
            // Any other slidetype still cuts the list but always shows the more-button, whose
            // click switches pages instead of opening a detail list.
            if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum) {
                contents = contents.subList(0, item.contentShowNum);
            }
            iv_more.setVisibility(View.VISIBLE);
            iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // If the fragment is detached or hosted by another activity, the click does
                    // nothing beyond tracing.
                    if(fragment.getActivity() != null && fragment.getActivity() instanceof MainActivity) {
                        ((MainActivity) fragment.getActivity()).toPage(1);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }


        // Each fillData replaces any earlier adapter; refreshContent reuses this instance.
        adapter = new DoubleServiceDescGroupAdapter(fragment, screenwidth, from);
        adapter.setData(contents);
        tv_content.setAdapter(adapter);
    }

    private void showUserHead(ImageView headImg, String url) {
        // url is appended straight after image/get with no separator inserted.
        String u = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
        ImageLoader.getInstance().displayImage(
                u, headImg, options);
    }

    /**
     * Repeats fillData's cutting and more-button rules on the existing adapter but leaves the
     * title bar untouched. onRefreshDone runs for location in every case, even when item or
     * adapter is null, so the manager always hears that the refresh ended.
     */
    @Override
    public void refreshContent(ServiceViewManager svm,int location, CachedGroupView.ServiceViewStyle data) {
        // A null data passes the cast and is then skipped by the check below.
        final GroupResponse item = (GroupResponse) data;
        if(item != null && adapter != null) {

            List<GroupResponse> contents = item.contents;

            if(item.slidetype == 24) {
                if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum) {
                    contents = contents.subList(0, item.contentShowNum);
                    iv_more.setVisibility(View.VISIBLE);
                    iv_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // screenwidth here is the value stored by the most recent fillData
                            // call.
                            fragment.pushFragment(new ServiceDetailFragment(
                                    item.contents,
                                    item.contentName,
                                    screenwidth / 4,
                                    item.contentId,
                                    from));
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                } else {
                    iv_more.setVisibility(View.INVISIBLE);
                }
            }else {
                if (contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum) {
                    contents = contents.subList(0, item.contentShowNum);
                }
                iv_more.setVisibility(View.VISIBLE);
                iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if(fragment.getActivity() != null && fragment.getActivity() instanceof MainActivity) {
                            ((MainActivity) fragment.getActivity()).toPage(1);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }

            // Setting data and notifying makes the grid redraw with the new list without replacing
            // the adapter.
            adapter.setData(contents);
            adapter.notifyDataSetChanged();
        }
        svm.onRefreshDone(location);
    }
}
