/*
 * Shows a ranking module of at most three UGCRankResponse items in a horizontal LinearLayout under
 * a title bar, plus a "more" button that opens a contribution-list web page. Both constructors
 * call initViews, which inflates the layout when no root was given, binds the child views and
 * builds the image options. fillData then reads a Params object to set the title and group icon
 * and to rebuild the item row. Item views made by ServiceRankGridViewAdapter are tagged with their
 * article, so a later fillData can reattach them instead of creating new ones.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UGCRankResponse;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.ServiceRankGridViewAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceUGCRankView extends AbsServiceView {
    ImageView iv_icon;
    TextView title_tv;
    LinearLayout service_list_gridview;
    ImageView iv_more;
    View ll_title_bar;
    ImageView online_group_icon;
    /**
     * Built in initViews and used by showUserHead, so it exists before any fillData call. The same
     * city-dependent drawable is shown while loading, for an empty URI and on failure. RGB_565
     * stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap memory but drops
     * alpha.
     */
    private DisplayImageOptions options;
    public ServiceUGCRankView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceUGCRankView(View root, String from) {
        super(root, from);
        initViews();
    }

    public static class Params extends CachedGroupView.ServiceViewStyle {
        public QueryServiceGroupResponse.GroupResponse groupInfo;
        public List<UGCRankResponse> articles;


        @Override
        public int getServiceViewStyle() {
            // This is the same value as the case in ServiceViewFactory.instanceView that
            // constructs ServiceUGCRankView.
            return 31;
        }

        @Override
        public int hashCode() {
            // hashCode and equals both depend only on articles, so two Params with the same list
            // but different groupInfo count as equal. With a null list the hash is 31 * 1 + 0 =
            // 31.
            final int prime = 31;
            int result = 1;
            result = prime * result
                    + ((articles == null) ? 0 : articles.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Params other = (Params) obj;
            return CommonUtil.equals(articles, other.articles);
        }

    }

    @Override
    public void fillData(Object data, int screenwidth) {
        if (data != null) {
            //文章对象
            Params dataparams = (Params) data;
            //新闻的所有信息
            List<UGCRankResponse> abvs = dataparams.articles;
            if (dataparams.groupInfo != null) {

                title_tv.setText(dataparams.groupInfo.contentName);
                // The bar is hidden only for a non-null empty name, and a null name leaves it as
                // it was. Nothing in fillData makes the bar visible again.
                if (dataparams.groupInfo.contentName != null && dataparams.groupInfo.contentName.isEmpty()){
                    ll_title_bar.setVisibility(View.GONE);
                }
                if (dataparams.groupInfo.contentImage != null) {
                    showUserHead(online_group_icon, dataparams.groupInfo.contentImage);
                }
            }
            // The current children are captured before removeAllViews, so item views from the
            // previous fill can still be matched and reattached.
            View[] children = CommonUtil.getChildren(service_list_gridview);
            service_list_gridview.removeAllViews();
            //判断  当大于３条数据的时候  只显示前３条
            if (abvs != null && abvs.size() > 3) {
                // subList is a view over the first three entries of the caller's list; for
                // example, five articles leave indexes 0 to 2.
                abvs = abvs.subList(0, 3);
            }

            //为　GirdView做一个适配器
            ServiceRankGridViewAdapter adapter = new ServiceRankGridViewAdapter(fragment, abvs, screenwidth / 3, from);
            // 防止图片乱闪
            for (int i = 0; i < adapter.getCount(); i++) {
                // Reattaching the existing view for the same article keeps the image it already
                // shows. Only articles with no matching view get a fresh view from the adapter.
                View view = CommonUtil.findViewByTag(children, abvs.get(i));
                if (null == view) {
                    view = adapter.getView(i, null, null);
                    view.setTag(abvs.get(i));
                    service_list_gridview.addView(view);
                    // getLayoutParams is read after addView because LinearLayout.addView supplies
                    // default layout params to a view that has none. The width is then a third of
                    // the screen, so 1080 px gives 360 px per item. Reused views keep the width
                    // they were given earlier.
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = screenwidth / 3;
                    view.invalidate();
                } else {
                    service_list_gridview.addView(view);
                }
            }

        }
    }

    @Override
    protected void initViews() {
        // 获取布局资源
        ResUtil res = ResUtil.getResofR(context);
        // A root passed to the constructor is used as is and only its children are looked up;
        // otherwise the module layout is inflated here.
        if (null == root) {
            // 加载模块布局
            root = View.inflate(context, res.getLayout("service_ugc_rankl_view"), null);
        }
        // 设置默认显示图片和背景
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // 获取标题栏的布局
        ll_title_bar = root.findViewById(res.getId("ll_title_bar"));
        online_group_icon = (ImageView) root.findViewById(res.getId("online_group_icon"));
        // 图标
        iv_icon = (ImageView) root.findViewById(res.getId("iv_icon"));
        // 标题
        title_tv = (TextView) root.findViewById(res.getId("title_tv"));
        //ＧirdView
        service_list_gridview = (LinearLayout) root.findViewById(res.getId("service_list_gridview"));

        iv_more = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("iv_more"));
        // The handler body is wrapped by the NBSEventTraceEngine enter and exit calls. It opens
        // the contribution list page under ServerConfig.getRewardUrl().
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                toPluginActivity(ServerConfig.getRewardUrl() + "ugch5/contributeList.html");
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    /**
     * Starts PluginActivity with the given url and a fixed set of display extras that title the
     * page 贡献榜 and hide its top bar, right button, collect button and status panel.
     */
    private void toPluginActivity(String url) {
        Intent intent = new Intent(getActivity(), PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "贡献榜");
        intent.putExtra("is_micro_topic", true);
        intent.putExtra("display_top_bar", false);
        intent.putExtra("is_hide_right", true);
        intent.putExtra("is_hide_collect", true);
        intent.putExtra("superState", false);
        intent.putExtra("HIDE_STATU_PANEL", true);
        intent.putExtra("serviceid", "");
        context.startActivity(intent);
    }

    /**
     * The image path is appended straight after "image/get" with no separator added, so a
     * contentImage of "/a.png" gives the image server prefix followed by "image/get/a.png".
     */
    public void showUserHead(ImageView headImg, String url) {
        String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
        ImageLoader.getInstance().displayImage(imgUrl, headImg, options);
    }
}
