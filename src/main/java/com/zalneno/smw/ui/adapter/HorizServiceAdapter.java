/*
 * Shows service groups as items with an icon, a name shortened to fit and a select toggle, on top
 * of AbsAdapter, which is given the layout name "item_hservice", a fresh holder and the bindView
 * and setContent hooks. Tapping the toggle flips the record's isSelect, redraws only that item
 * through its stored holder and passes the record to the INotifySelectListener; tapping the icon
 * uses the click handler from ServiceOnClickLinstener for "AddService". When setCallLayout(true)
 * is set, each item is resized to two ninths of the screen width and 150dp high.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.service.module.ServiceOnClickLinstener;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HorizServiceAdapter  extends AbsAdapter<QueryServiceGroupResponse.GroupResponse, HorizServiceAdapter.ViewHolder> {
    /**
     * Screen width cached in a static for all instances; 0 means not yet read.
     */
    private static int WIDTH_PIXEL;
    private INotifySelectListener listener;

    private boolean callLayoutPara;

    public void setCallLayout(boolean callLayout) {
        this.callLayoutPara = callLayout;
    }
    public HorizServiceAdapter(Context context,INotifySelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected String getLayout() {
        return  "item_hservice";
    }

    @Override
    public ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    protected void setContent(ViewHolder holder, QueryServiceGroupResponse.GroupResponse record, int position) {
        // The icon URL is the image server base, "image/get" and the record's contentImage joined
        // directly.
        ImageLoader.getInstance().displayImage(
                ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"
                        + record.contentImage, holder.iv_icon);
        if(record.isSelect){
            holder.btn_select.setImageResource(resUtil.getDrawable("iv_servadded"));
        }else {
            holder.btn_select.setImageResource(resUtil.getDrawable("iv_addserv"));
        }
        String contentName = record.contentName;
        // Names longer than 6 chars keep their first 5 plus "...", e.g. "ABCDEFG" becomes
        // "ABCDE..."; a null name is passed through as is.
        if( !TextUtils.isEmpty(contentName) && contentName.length() > 6){
            contentName= contentName.substring(0,5)+"...";
        }
        holder.tv_name.setText(contentName);
        holder.tv_desc.setVisibility(View.GONE);
        // Position and holder go under two id keys so mClistener can redraw this item without
        // rebinding the list.
        holder.btn_select.setTag(resUtil.getId("tag_first"),position);
        holder.btn_select.setTag(resUtil.getId("tag_second"),holder);
        holder.btn_select.setOnClickListener(mClistener);
        holder.iv_icon.setOnClickListener(ServiceOnClickLinstener.create(((Activity)context),record,"AddService"));

    }

    @Override
    public void setViewLayoutPara(View view) {
        super.setViewLayoutPara(view);
        if(callLayoutPara){
            ViewGroup.LayoutParams para =  view.getLayoutParams();
            // Integer division happens before the multiply, e.g. 1080 / 9 * 2 = 240.
            para.width = getWindowWidth(context)/9*2;
            para.height = UIUtil.dip2px(context,150);
            view.setLayoutParams(para);
        }

    }

    /**
     * Builds a random whole number from 0 to 999 followed by a fixed suffix.
     */
    private String testPlatformVal() {
        String val = (int) (Math.random() * 1000) + "人关注";
        return val;
    }

    private View.OnClickListener mClistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          NBSEventTraceEngine.onClickEventEnter(v, this);
          int postion = (int) v.getTag(resUtil.getId("tag_first"));
          ViewHolder viewHolder= (ViewHolder) v.getTag(resUtil.getId("tag_second"));

            setSelect(postion,viewHolder);
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * The flag is flipped before redrawing so the new icon shows, and the listener then gets the
     * updated record.
     */
    private void setSelect(int postion,ViewHolder viewHolder) {
        if(mlist.get(postion).isSelect){
            mlist.get(postion).isSelect = false;
        }else {
            mlist.get(postion).isSelect = true;
        }
        updateItem(postion,viewHolder);

        listener.notifySelect(mlist.get(postion));
    }


    private void updateItem(int position, ViewHolder viewHolder) {
        setContent(viewHolder,mlist.get(position),position);

    }

    @Override
    public void bindView(ViewHolder holder, View v) {

        holder.btn_select = (ImageView) v.findViewById(resUtil.getId("btn_select"));
        holder.iv_icon = (ImageView) v.findViewById(resUtil.getId("iv_icon"));
        holder.tv_name = (TextView) v.findViewById(resUtil.getId("tv_name"));
        holder.tv_desc = (TextView) v.findViewById(resUtil.getId("tv_desc"));
    }


    /**
     * Reads the display width once and reuses it; a stored 0 forces another read.
     */
    public int getWindowWidth(Context context){
        if(WIDTH_PIXEL !=0){
            return WIDTH_PIXEL;
        }
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        WIDTH_PIXEL = wm.getDefaultDisplay().getWidth();
        return WIDTH_PIXEL;
    }
    class  ViewHolder{
            ImageView btn_select;
            ImageView iv_icon;
            TextView  tv_name;
            TextView  tv_desc;
    }
    public interface INotifySelectListener {
        public void notifySelect(QueryServiceGroupResponse.GroupResponse record);
    }
}
