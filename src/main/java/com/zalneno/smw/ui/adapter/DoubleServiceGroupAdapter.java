/*
 * Backs a two-column grid of service groups in which each cell shows only a name and an icon
 * loaded from the image server. Width and image options are computed once in the constructor from
 * the fragment's activity; setData hands over the list, and getView inflates a cell only when none
 * is offered for recycling, otherwise it reads the ViewHolder from the view tag. Every bind
 * attaches a click listener built from the fragment, the group and the from string.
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
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 双列组展现适配器
 */
public class DoubleServiceGroupAdapter extends BaseAdapter{

    /**
     * Set only through setData; null means an empty grid.
     */
    List<QueryServiceGroupResponse.GroupResponse> items;
    BaseFragment fragment;
    /*** 上下文 */
    Context context;
    private DisplayImageOptions options = null;     // 图片载入选项
    /**
     * Half of screen_width minus CommonUtil.dip2px(context, 2), integer-divided; 720 with a
     * returned 4 gives 358. Stays 0 when the fragment had no activity.
     */
    int view_width;
    String from;
    
    public DoubleServiceGroupAdapter(BaseFragment f,int screen_width,String from){
    	fragment = f;
    	context = f.getActivity();
    	// With no activity, options stays null and no fallback icon is configured. Otherwise one
    	// city-indexed drawable covers both empty URIs and failed loads, and the icon is reset
    	// before each load so a recycled cell does not flash the old image.
    	if(context != null){
    		this.from = from;
    		view_width = (screen_width-CommonUtil.dip2px(context, 2))/2;
    		// 载入默认的图标
    		options = new DisplayImageOptions.Builder()
    			.showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
    			.showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
    			.resetViewBeforeLoading(true)
    			.cacheInMemory(true)				// 设定缓存图片
    			.cacheOnDisk(true)					// 缓存图片到手机硬盘
    			.considerExifParams(true)
    			.displayer(new FadeInBitmapDisplayer(300))
    			.bitmapConfig(Bitmap.Config.RGB_565)
    			.build();	
    	}
    }

    /**
     * Replaces the reference only; call notifyDataSetChanged for the grid to redraw.
     */
    public void setData(List<QueryServiceGroupResponse.GroupResponse> data){
    	items = data;
    }
    
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        final ViewHolder holder;
        // Holder lookups and the width are done once per inflated cell; recycled cells reuse them.
        if (convertView == null) {
        	view = View.inflate(context, ResUtil.getResofR(context).getLayout("double_group_item"), null);

            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvName"));
            holder.icon = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("ivIcon"));           
           
            // Existing layout params are kept; only a cell with none gets view_width by
            // wrap-content.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
            if(params==null){
            	params = new AbsListView.LayoutParams(view_width, AbsListView.LayoutParams.WRAP_CONTENT);
            }
            view.setLayoutParams(params);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        QueryServiceGroupResponse.GroupResponse resp = items.get(position);
        // Rebound each time so a recycled cell's click goes to its current group.
        view.setOnClickListener(ServiceOnClickLinstener.create(fragment,resp,from));

        String name = resp.contentName;
        holder.name.setText(name);

        // The three parts are joined with nothing in between, so contentImage has to carry any
        // separator it needs.
        String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+resp.contentImage;
        ImageLoader.getInstance().displayImage(imgUrl,holder.icon,options,null);
        
        return view;
    }

    private static final class ViewHolder {
        TextView name;
        ImageView icon;
    }
}
