/*
 * Supplies the cells of a two-column grid of service groups; each cell shows a name, an optional
 * description, an icon fetched from the image server and a star marker. The constructor fixes the
 * cell width and the image options once from the fragment's activity. setData then supplies the
 * list, and getView binds one group per cell, reusing recycled cells through a ViewHolder kept as
 * the view tag. If the fragment has no activity at construction, view_width stays 0 and options
 * and from stay null.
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
public class DoubleServiceDescGroupAdapter extends BaseAdapter{

    /**
     * Groups shown, one per cell; until setData is called this is null and getCount reports zero.
     */
    List<QueryServiceGroupResponse.GroupResponse> items;
    BaseFragment fragment;
    /*** 上下文 */
    Context context;
    private DisplayImageOptions options = null;     // 图片载入选项
    /**
     * Cell width in pixels: half of screen_width after subtracting CommonUtil.dip2px(context, 2),
     * with integer division; with 1080 and a returned 6 it is (1080-6)/2 = 537.
     */
    int view_width;
    /**
     * Passed unchanged to every click listener this adapter creates.
     */
    String from;
    
    public DoubleServiceDescGroupAdapter(BaseFragment f,int screen_width,String from){
    	fragment = f;
    	context = f.getActivity();
    	// Nothing here can be resolved without an activity, so the width, the from value and the
    	// options are all skipped. When they are built, the same city-indexed default drawable
    	// serves both an empty URI and a failed load. resetViewBeforeLoading clears a recycled
    	// icon so the previous group's image is not shown while the new one loads.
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
     * Only swaps the reference; the grid shows the new data after notifyDataSetChanged is called
     * on this adapter.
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
        // Only freshly inflated cells get a ViewHolder and a width; a recycled cell keeps both
        // from its first inflation.
        if (convertView == null) {
        	view = View.inflate(context, ResUtil.getResofR(context).getLayout("double_group_desc_item"), null);

            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvName"));
            holder.icon = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("ivIcon"));
            holder.desc = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvDesc"));
            holder.ivstar = (ImageView) view.findViewById(ResUtil.getResofR(context).getId("ivstar"));
           
            // A view inflated with no parent usually has no layout params, so it gets view_width
            // by wrap-content; params that already exist are kept as they are.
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
        if(resp != null){
        	int depth_co = resp.depthCo;
        	// The star shows only when depthCo is exactly 1; otherwise INVISIBLE keeps its space
        	// so the layout does not shift. Both branches set it because a recycled cell carries
        	// the previous group's state.
        	if(depth_co==1){
        		holder.ivstar.setVisibility(View.VISIBLE);
        	}else holder.ivstar.setVisibility(View.INVISIBLE);
        }
        
        // A new listener is attached on every bind so a recycled cell opens the group it now
        // shows.
        view.setOnClickListener(ServiceOnClickLinstener.create(fragment,resp,from));

        String name = resp.contentName;
        holder.name.setText(name);
        // 内容描述
        String content = resp.serviceSuperDes;
        // A null or empty description is hidden with GONE so it takes no space; visibility is set
        // again on each bind for recycled cells.
        if(content==null || content.isEmpty()){
        	holder.desc.setVisibility(View.GONE);
        }else{
        	holder.desc.setVisibility(View.VISIBLE);
        	holder.desc.setText(content);
        }
        
        // No separator is added: base + "image/get" + contentImage, so a contentImage of "/x.png"
        // yields base + "image/get/x.png".
        String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+resp.contentImage;
        ImageLoader.getInstance().displayImage(imgUrl,holder.icon,options,null);
        
        return view;
    }

    /**
     * Caches the looked-up child views so rebinding a recycled cell skips findViewById.
     */
    private static final class ViewHolder {
        TextView name,desc;
        ImageView icon,ivstar;
    }
}
