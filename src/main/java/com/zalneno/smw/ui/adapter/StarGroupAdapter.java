/*
 * Fills a two-column list of star groups. Each cell is half the screen width minus a 2dp gap and
 * shows an icon, a name, an optional description, and a star marker when depthCo is 1. Data
 * arrives through setData, and getCount treats no data as zero cells. Every bind sets a click
 * listener from ServiceOnClickLinstener and starts an icon load from the production image server,
 * with a fade-in after any previous icon is cleared.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse.GroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class StarGroupAdapter extends BaseAdapter {

    Context context;
    private DisplayImageOptions options = null;
    List<GroupResponse> items;
    int view_width;
    BaseFragment fragment;
    String from;

    public StarGroupAdapter(BaseFragment fragment, int screenWidth, String from) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        // If the fragment is not attached, context is null and from, view_width and options stay
        // at their defaults (null, 0, null).
        if (context != null) {
            this.from = from;
            // With screenWidth 1080 at density 3, 2dp is 6px, so each cell is (1080 - 6) / 2 = 537
            // pixels wide.
            view_width = (screenWidth - CommonUtil.dip2px(context, 2)) / 2;
            // There is no loading placeholder; resetViewBeforeLoading clears the ImageView before
            // each load so a recycled cell doesn't show its old icon, and each bitmap fades in
            // over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                    .showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }

    /**
     * The reference is stored as-is; the caller must call notifyDataSetChanged for the list to
     * refresh.
     */
    public void setData(List<GroupResponse> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return items!= null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
        	view = View.inflate(context, ResUtil.getResofR(context).getLayout("star_group_item"), null);
            holder = new ViewHolder();

            holder.icon = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("ivIcon"));
            holder.name = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvName"));
            holder.desc = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvDesc"));

            /**
             * #添加Star表标
             */
            holder.ivstar=(ImageView) view.findViewById(ResUtil.getResofR(context).getId("ivstar"));

            // A view inflated without a parent normally has no layout params, so this usually
            // creates AbsListView params of view_width by wrap-content height.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
            if (params == null) {
                params = new AbsListView.LayoutParams(view_width, AbsListView.LayoutParams.WRAP_CONTENT);
            }
            view.setLayoutParams(params);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GroupResponse resp = items.get(position);
        if(resp != null){
        	 int mDepthCo = resp.depthCo;
             // Visibility is set in both branches because rows are recycled. INVISIBLE still
             // reserves the marker's space, so cells with and without a star keep the same layout.
             if(mDepthCo==1){
             	holder.ivstar.setVisibility(View.VISIBLE);
             }else{
             	holder.ivstar.setVisibility(View.INVISIBLE);
             }
        }
       
        // for others
        view.setOnClickListener(ServiceOnClickLinstener.create(fragment , resp, from));
        // The name is set on every bind, so a recycled row never keeps the previous group's name.
        String temp = resp.contentName;
        holder.name.setText(temp);
        temp = resp.serviceSuperDes;
        // The description is shown only when non-empty. GONE removes its space, and it is reset to
        // VISIBLE on the next bind that has text.
        if(temp != null && !temp.isEmpty()){
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(temp);
        }else {
            holder.desc.setVisibility(View.GONE);
        }

        // The image path is appended directly after "image/get" with no separator, and a load is
        // started on every bind.
        temp = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + resp.contentImage;
        // The trailing null means no loading listener is attached.
        ImageLoader.getInstance().displayImage(temp , holder.icon, options, null);
        return view;
    }

    /**
     * Being static, the holder keeps no reference to the adapter, and it is stored in each row's
     * tag for reuse.
     */
    private static final class ViewHolder{
        ImageView icon;
        TextView  name;
        TextView desc;
        ImageView ivstar;
    }

}
