/*
 * Builds and fills one grid-style service group card. On construction it inflates a layout when no
 * root view was given, looks up the title row, grid and group icon, and prepares image options
 * whose placeholder drawable depends on the current city. fillData takes a GroupResponse and shows
 * or hides the title row and icon. It then copies up to contentShowNum child entries into a new
 * list and appends a synthetic 更多 entry when the child count exceeds contentShowNum. That list
 * goes to a ServiceTempleteSixAdapter that is created once and reused on later calls, while null
 * data clears the grid and drops the adapter.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.ServiceTempleteSixAdapter;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ServiceMultiLineOneView extends AbsServiceView {
    LinearLayout item_content_layout;
    TextView title_tv;
    GridView service_list_gridview;
    ServiceTempleteSixAdapter adapter;
    ImageView iv_more_service;
    ImageView online_group_icon;
    /**
     * Used by every showUserHead call; loading, empty URI and failure all show the same default
     * icon, picked from defaultIcoStr by the ordinal of AppConfig.CURRENT_CITY.
     */
    private DisplayImageOptions options;

    public ServiceMultiLineOneView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceMultiLineOneView(View root, String from) {
        super(root, from);
        initViews();
    }

    @Override
    protected void initViews() {

        ResUtil res = ResUtil.getResofR(context);
        // Inflates only when no root view exists yet, so a view passed to the second constructor
        // is used as is.
        if (root == null) {
            root = View.inflate(context,
                    res.getLayout("service_list_template6_item"), null);
        }
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(
                        ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                .showImageForEmptyUri(
                        ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                .showImageOnFail(
                        ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        service_list_gridview = (GridView) root
                .findViewById(res.getId("service_list_template6_gridview"));
        item_content_layout = (LinearLayout) root
                .findViewById(res.getId("item_content_layout"));
        title_tv = (TextView) root.findViewById(res.getId("title_tv"));
        iv_more_service = (ImageView) root
                .findViewById(res.getId("iv_more_service"));
        // The more-service arrow is hidden here and nothing in this class shows it again.
        iv_more_service.setVisibility(View.GONE);
        online_group_icon = (ImageView) root
                .findViewById(res.getId("online_group_icon"));
    }

    @Override
    public void fillData(Object data, int screenwidth) {
        // Nulling the field as well as detaching it makes the next non-null call take the creation
        // branch instead of updating a detached adapter.
        if (data == null) {
            service_list_gridview.setAdapter(null);
            adapter = null;
        } else {
            QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
            // A group with null contents changes nothing, so the views keep whatever the previous
            // call set.
            if (item.contents != null) {
                if (item.contentName != null
                        && !TextUtils.isEmpty(item.contentName)) {
                    item_content_layout.setVisibility(View.VISIBLE);
                    title_tv.setText(item.contentName);
                } else {
                    item_content_layout.setVisibility(View.GONE);
                }
                // 显示分组图标
                if (item.contentImage != null && !item.contentImage.isEmpty()) {
                    showUserHead(online_group_icon, item.contentImage);
                } else {
                    online_group_icon.setVisibility(View.GONE);
                }
                List<QueryServiceGroupResponse.GroupResponse> contents = new ArrayList<>();
                for (QueryServiceGroupResponse.GroupResponse entity : item.contents) {
                    // A contentShowNum of zero or less means no limit and every entry is copied;
                    // with 10 entries and a limit of 7, the first 7 are copied and the loop stops.
                    if (item.contentShowNum > 0 && contents.size() >= item.contentShowNum) {
                        break;
                    }
                    contents.add(entity);
                }
                // With 10 entries and a limit of 7, the list becomes 7 items plus this entry, 8
                // cells in all; with a limit of 0 any non-empty list also passes, so the entry
                // follows all items.
                if (item.contents.size() > item.contentShowNum) {
                    // The synthetic entry has no children and reuses the group's image; the
                    // adapter receives it like any other cell.
                    QueryServiceGroupResponse.GroupResponse tmpItem = new QueryServiceGroupResponse.GroupResponse();
                    tmpItem.isGroup = "02";
                    tmpItem.contentId = "multiline_all";
                    tmpItem.contents = null;
                    tmpItem.contentName = "更多";
                    tmpItem.contentImage = item.contentImage;
                    // 调用更多显示全部
                    contents.add(tmpItem);
                }
                // Cell width is fixed at screenwidth / 4 when the adapter is first built, e.g.
                // 1080 gives 270; later calls with another width only swap the list.
                if (adapter == null) {
                    adapter = new ServiceTempleteSixAdapter(fragment, contents,
                            screenwidth / 4, from);
                    service_list_gridview.setAdapter(adapter);
                } else {
                    adapter.setServiceList(contents);
                }
                // Runs on both branches so a reused adapter redraws with the new list.
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void showUserHead(ImageView headImg, String url) {
        // The path is appended right after "image/get" with no separator added, so it must bring
        // its own leading slash if one is needed.
        String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + url;
        ImageLoader.getInstance().displayImage(imgUrl, headImg, options);
    }
}
