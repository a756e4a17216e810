/*
 * Shows a service group as one large image plus a title row. A constructor either inflates the
 * item layout or reuses a passed-in view, then initViews looks up the child views, and fillData
 * binds a group response to them. Only the group's first content entry is drawn, as a click target
 * that opens that entry through ServiceOnClickLinstener, while the title row shows the group's
 * name and icon or is hidden. fillData must come after construction, since it uses the views
 * initViews found and the fragment set by AbsServiceView.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import gov.syderia.BeiJingServU.R;

public class AGraphTemplateOne extends AbsServiceView implements ServiceView {
    private ImageView guizhou_agraph_template_one_image;
    private ImageView one_template_title_ioc;
    private TextView one_template_title_tv;
    private LinearLayout one_template_linearlayout;
    private ImageView one_template_titlemore_ioc;
    /**
     * A quarter of the screen width, set in fillData and later handed to ServiceDetailFragment by
     * the more-icon click handler.
     */
    private int itemWidth;

    public AGraphTemplateOne(Context context, String from){
        super(context, from);
        initViews();
    }
    public AGraphTemplateOne(View view, String from){
        super(view, from);
        initViews();
    }
    /**
     * root is non-null only when the View constructor supplied it. Otherwise the layout is
     * inflated here with no parent, so it is not attached to anything yet.
     */
    @Override
    protected void initViews() {
        if(root == null) {
            root = View.inflate(context, R.layout.guizhoupindaofuwu_item_one, null);
        }
        guizhou_agraph_template_one_image = (ImageView) root.findViewById(R.id.guizhou_agraph_template_one_image);

        one_template_linearlayout = (LinearLayout) root.findViewById(R.id.one_template_linearlayout);
        one_template_title_ioc = (ImageView) root.findViewById(R.id.one_template_title_ioc);
        one_template_title_tv = (TextView) root.findViewById(R.id.one_template_title_tv);
        one_template_titlemore_ioc = (ImageView) root.findViewById(R.id.one_template_titlemore_ioc);
    }

    @Override
    public void fillData(Object data, int screenwidth) {
        QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
        // Integer division drops the remainder: a width of 1080 gives 270, and 1078 gives 269.
        itemWidth = screenwidth / 4;
        if(item != null && item.contents != null && item.contents.size() > 0) {
            QueryServiceGroupResponse.GroupResponse entity = item.contents.get(0);
            setImageUrl(entity.contentImage, guizhou_agraph_template_one_image);
            // This overwrites contentType on the response object itself before the listener is
            // built, so anything else holding the same entity sees "02" from now on.
            entity.contentType = "02";
            guizhou_agraph_template_one_image.setOnClickListener(ServiceOnClickLinstener.create(fragment, entity, "m", true, 40));
        }
        // This runs even when item is null. setTitleDate hides the title row for a null item or
        // name.
        setTitleDate(item);
    }
    private void setTitleDate(final QueryServiceGroupResponse.GroupResponse item) {
        // A null item, or a null or empty name, hides the whole title row.
        if(item == null || item.contentName == null || item.contentName.isEmpty()){
            one_template_linearlayout.setVisibility(View.GONE);
        }else{
            one_template_title_tv.setText(item.contentName);
            // Without an icon path the icon view is hidden rather than left on a placeholder. With
            // one, Glide shows the default image while loading and on error, and caches the result
            // on disk.
            if (item.contentImage != null && !item.contentImage.isEmpty()) {
                String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + item.contentImage;
                Glide.with(context).load(imgUrl).placeholder(R.drawable.load_image_default).error(R.drawable.load_image_default)
                        .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(one_template_title_ioc);
            } else {
                one_template_title_ioc.setVisibility(View.GONE);
            }
                // The more-icon is hidden, but its listener is still set. That listener opens a
                // detail fragment with all of the group's contents, not just the first.
                one_template_titlemore_ioc.setVisibility(View.GONE);
                one_template_titlemore_ioc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        fragment.pushFragment(new ServiceDetailFragment(item.contents, item.contentName,itemWidth,item.contentId,from));
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
        }
    }

    /**
     * Unlike the title icon, this load sets no placeholder, error image or cache strategy. The
     * path is concatenated after "image/get", so a null path becomes the text "null" in the URL.
     */
    private void setImageUrl(String imageUrl, ImageView imageView) {
        String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + imageUrl;
        Glide.with(context).load(imgUrl).into(imageView);
    }
}
