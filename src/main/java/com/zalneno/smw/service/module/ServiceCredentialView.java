/*
 * Builds a titled block of service items laid out in a horizontal LinearLayout, one child per
 * entry of the group passed to fillData. Children are tagged with their content item, so a repeat
 * call reuses a view whose tag finds a match instead of creating it again. New children come from
 * ServiceGridViewAdapter and get a click listener made by ServiceOnClickLinstener. initViews
 * inflates or reuses the root and looks up the title bar, icons, title text and the item
 * container.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

public class ServiceCredentialView extends AbsServiceView {

   public ServiceCredentialView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceCredentialView(View root, String from) {
        super(root, from);
        initViews();
    }

    @Override
    public void fillData(Object itemData, int screenwidth) {

        if (itemData != null) {
            QueryServiceGroupResponse.GroupResponse groupResp = (QueryServiceGroupResponse.GroupResponse) itemData;
            // A group without contents leaves the whole view unchanged, title included.
            if (groupResp.contents == null) {
                return;
            }
            List<QueryServiceGroupResponse.GroupResponse> contents = groupResp.contents;
            title_tv.setText(groupResp.contentName);
            // The title bar is hidden only for an empty name; a null name leaves it visible.
            if (groupResp.contentName != null && groupResp.contentName.isEmpty()) {
                ll_title_bar.setVisibility(View.GONE);
            }
            // The old children are saved before the container is cleared, so matching ones can be
            // added back in the new order.
            View[] childArr = CommonUtil.getChildren(service_list_gridview);
            service_list_gridview.removeAllViews();
            // Each item gets a quarter of the screen width; with a width of 1080 every item is 270
            // pixels wide.
            ServiceGridViewAdapter serviceGridViewAdapter = new ServiceGridViewAdapter(fragment, contents, screenwidth / 4, from);
            if (groupResp.contentImage != null) {
                serviceGridViewAdapter.showUserHead(online_group_icon, groupResp.contentImage);
            }
            for (int i = 0; i < serviceGridViewAdapter.getCount(); i++) {
                // reuse a previously created child for the same item if there is one
                View v = CommonUtil.findViewByTag(childArr, contents.get(i));

                if (v == null) {
                    // No earlier view matched this item, so a new one is made and tagged with the
                    // item for later reuse.
                    v = serviceGridViewAdapter.getView(i, null, null);
                    v.setTag(contents.get(i));
                    v.setOnClickListener(ServiceOnClickLinstener.create(fragment, contents.get(i), from) );
                    service_list_gridview.addView(v);
                    // Read after addView, which gives the child layout params if the adapter's
                    // view had none.
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.width = screenwidth / 4;
                    v.invalidate();
                } else {
                    service_list_gridview.addView(v);
                }
            }
        }

    }

    @Override
    protected void initViews() {
        ResUtil resofR = ResUtil.getResofR(context);
        if (root == null) {
            root = View.inflate(context, resofR.getLayout("my_credential_view"), null);
        }
        ll_title_bar = root.findViewById(resofR.getId("ll_title_bar"));
        online_group_icon = root.findViewById(resofR.getId("online_group_icon"));
        iv_icon = root.findViewById(resofR.getId("iv_icon"));
        title_tv = root.findViewById(resofR.getId("title_tv"));
        service_list_gridview = root.findViewById(resofR.getId("service_list_gridview"));
    }

    View ll_title_bar;
    ImageView online_group_icon;
    ImageView iv_icon;
    TextView title_tv;
    LinearLayout service_list_gridview;
}
