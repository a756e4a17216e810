/*
 * Renders a service group as an optional title bar above a grid of entries, on top of
 * AbsServiceView, which supplies root, context, fragment and from. The context constructor
 * inflates a fresh layout, while the root constructor reuses the supplied view. initViews binds
 * the child views, styles the grid and builds the icon display options. fillData then casts the
 * data to a GroupResponse, shows at most contentShowNum entries, and lets the "more" button open
 * the full list in a detail fragment.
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
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.TopImageServiceGroupAdapter;
import com.zalneno.smw.ui.fragment.ServiceDetailFragment;
import com.zalneno.smw.ui.widget.NewExtendGridview;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopImageServiceGroupView extends AbsServiceView {
    LinearLayout top_title_bar;
    NewExtendGridview tv_content;
    ImageView iv_more;
    TextView tv_title;
    ImageView tv_icon;
    /**
     * Built once per view; both the empty-URI and failure images use the default icon for the
     * current city, and the icon is cached in memory and on disk as RGB_565.
     */
    DisplayImageOptions options;

    public TopImageServiceGroupView(Context context, String from) {
        super(context, from);
        initViews();
    }
    public TopImageServiceGroupView(View root, String from){
        super(root,from);
        initViews();
    }
    protected void initViews(){
        // root is null only when the context constructor was used; a supplied root is bound as-is.
        if(root == null){
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("top_image_group"), null);
        }
        tv_content = (NewExtendGridview) root.findViewById(ResUtil.getResofR(context).getId("gv_content"));
        tv_content.setGridColor(Color.LTGRAY);
        tv_content.setGridLineWidth(1);
        tv_content.setGridMode(3);
        // A cache colour hint of 0 is transparent.
        tv_content.setCacheColorHint(0);
        top_title_bar = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("top_title_bar"));
        tv_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
        tv_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_title"));
        iv_more = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("iv_more"));
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView() {
        return root;
    }

    // Shows the group title bar and at most contentShowNum entries; the "more" button opens the full list.
    public void fillData(Object data, int screenwidth){
        // data must be a GroupResponse, or the cast throws ClassCastException.
        final QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
        // The title bar appears only for a non-empty contentName, and the icon is hidden when
        // there is no image path.
        if(item.contentName != null && !item.contentName.isEmpty()){
            top_title_bar.setVisibility(View.VISIBLE);
            if(item.contentImage != null && !item.contentImage.isEmpty()){
                showUserHead(tv_icon, item.contentImage);
            }else{
                tv_icon.setVisibility(View.GONE);
            }
            tv_title.setText(item.contentName);
            iv_more.setVisibility(View.GONE);
        }else{
            top_title_bar.setVisibility(View.GONE);
        }
        // A quarter of the screen width, for example 1080 → 270; it is passed only to the detail
        // fragment, while the adapter gets the full width.
        final int itemWidth = screenwidth / 4;
        List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;
        // Truncates only when contentShowNum is positive and smaller than the list size; with 10
        // entries and a limit of 8, the grid shows 8 and the button opens all 10, since
        // item.contents itself is not reassigned.
        if(contents != null && item.contentShowNum > 0 && contents.size() > item.contentShowNum){
            contents = contents.subList(0,item.contentShowNum);
            iv_more.setVisibility(View.VISIBLE);
			iv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					// The click pushes a detail fragment listing every entry of the group, with
					// the group's name, id and source.
					fragment.pushFragment(new ServiceDetailFragment(item.contents,item.contentName,itemWidth,item.contentId,from));
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}else{
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            iv_more.setVisibility(View.INVISIBLE);
        }

        // A new adapter is created on every fill, so the old grid contents are replaced.
        TopImageServiceGroupAdapter adapter = new TopImageServiceGroupAdapter(fragment,screenwidth,from);
        adapter.setData(contents);
        tv_content.setAdapter(adapter);
    }
    private void showUserHead(ImageView headImg,String url){
        // The image path is appended directly after the fixed server prefix and "image/get", with
        // no separator added.
        String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+url;
        ImageLoader.getInstance().displayImage(imgUrl, headImg, options);
    }
}
