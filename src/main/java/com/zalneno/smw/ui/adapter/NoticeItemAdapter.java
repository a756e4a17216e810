/*
 * Supplies list rows for NoticeItem entries, each bound into a "notice_adapter_item" layout whose
 * views are cached in a ViewHolder stored as the view's tag. Items with msgtype "0" and a
 * non-empty pic request that picture through the shared ImageLoader; all other items hide the
 * image. Tapping a row opens a notice detail fragment built from the item's id and message type.
 * Tapping the image opens a warning detail fragment built from the whole item. Both open through
 * the hosting activity's fragment manager, so the Context must be a BaseActivity whose layout has
 * a view named "fragment_container".
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.NoticeItem;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.fragment.NoticeDetailFragment;
import com.zalneno.smw.ui.fragment.WarningDetailFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播消息适配器
 *
 *
 */
@NBSInstrumented
public class NoticeItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<NoticeItem> mlist;
    /**
     * Reassigned in every getView call, so it refers only to the row currently being bound.
     */
    private NoticeItemAdapter.ViewHolder holder;
    /**
     * Built once in the constructor and reused for every picture request made by this adapter.
     */
    private DisplayImageOptions options = null;


    public NoticeItemAdapter(Context context,List<NoticeItem> newlist) {
        this.mContext = context;
        this.mlist = newlist;

        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        int resId = CommonUtil.getCourseDrawableID(context);

        // The same placeholder drawable covers the empty-URI, loading and failure cases.
        // resetViewBeforeLoading keeps a recycled row from briefly showing the previous item's
        // picture. RGB_565 halves bitmap memory compared with ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(resId) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(resId) // 设置图片加载/解码过程中显示的图片
                .showImageOnFail(resId) // 设置图片加载/解码出现问题时显示的图片
                .resetViewBeforeLoading(true)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new FadeInBitmapDisplayer(300)) //设置图片显示方式为渐现的方式
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build(); // 创建配置过得DisplayImageOption对象
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, which keeps getItem and getView, which index mlist
        // directly, from being called.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids refer to slots, not to particular notices.
        return position;
    }


    /**
     * 更新适配器的资源
     */

    public void setDataSource(List<NoticeItem> list){
        // Swaps in the caller's list reference. It does not call notifyDataSetChanged, so the
        // display refreshes only when that is done separately.
        this.mlist = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeItem item = mlist.get(position);
        if (convertView != null) {
            holder = (NoticeItemAdapter.ViewHolder) convertView.getTag();
            // A recycled view that carries no holder is discarded and a new item layout is
            // inflated and tagged in its place.
            if (holder == null) {
                convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("notice_adapter_item"), null);
                holder = new NoticeItemAdapter.ViewHolder();
                holder.orgname = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tv_orgname"));
                holder.content = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tv_summer"));
                holder.createTime= (TextView)convertView.findViewById(ResUtil.getResofR(mContext).getId("tv_publishtime"));
                holder.title = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tv_title"));
                holder.img = (ImageView)convertView.findViewById(ResUtil.getResofR(mContext).getId("iv_image"));
                holder.tv_topname = (TextView)convertView.findViewById(ResUtil.getResofR(mContext).getId("tv_topname"));
                ViewGroup.LayoutParams para = holder.img.getLayoutParams();
                convertView.setTag(holder);
            }

        } else {
            convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("notice_adapter_item"), null);
            holder = new NoticeItemAdapter.ViewHolder();
            holder.orgname = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tv_orgname"));
            holder.content = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tv_summer"));
            holder.createTime= (TextView)convertView.findViewById(ResUtil.getResofR(mContext).getId("tv_publishtime"));
            holder.title = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("tv_title"));
            holder.img = (ImageView)convertView.findViewById(ResUtil.getResofR(mContext).getId("iv_image"));
            holder.tv_topname = (TextView)convertView.findViewById(ResUtil.getResofR(mContext).getId("tv_topname"));
            convertView.setTag(holder);
        }


        if (item != null) {

            // Text comes straight from the item's public fields, with publishTime shown
            // unformatted.
            holder.content.setText(item.content);
            holder.createTime.setText(item.publishTime);
            holder.title.setText(item.title);
            holder.orgname.setText(item.orgname);
            holder.tv_topname.setText(item.topname);

            // Only message type "0" may show a picture. Writing "0".equals also covers a null
            // msgtype, which goes to the else branch.
            if("0".equals(item.msgtype)){
                if (item.pic != null && !item.pic.equals("")) {
                    String imgName = "a" + item.subTopicId + CommonUtil.addZero(item.alertlevel,2);
                    ImageLoader.getInstance().displayImage(item.pic, holder.img, options, null);
                    // Visibility is decided from whatever drawable the view holds immediately
                    // after the request is issued, not from the outcome of the load itself.
                    if(holder.img.getDrawable()==null){
                        holder.img.setVisibility(View.GONE);
                    }else {
                        holder.img.setVisibility(View.VISIBLE);

                    }

                }else{
                    holder.img.setVisibility(View.GONE);
                }
            }else{
                holder.img.setVisibility(View.GONE);
            }
            // This listener carries the whole item, so a tap on the image takes the warning-detail
            // branch of onClick. A tap on the row takes the other branch.
            holder.img.setOnClickListener(new NoticeItemAdapter.NoticeOnClickListener(item));
        }

        // item is dereferenced here outside the null check above, so every list entry must be
        // non-null. The listener receives only the id and message type, which routes the click to
        // the notice detail screen.
        convertView.setOnClickListener(new NoticeItemAdapter.NoticeOnClickListener(item.id,item.msgtype));
        return convertView;
    }


    /**
     * 加载image
     * @param imageView 图片实例
     * @param textView 消息内容
     * @param obligate 数据库保留字段
     */
    private void loadImageView (ImageView imageView,TextView textView,String obligate){
        // Reads an image path from the JSON obligate string and shows the picture only when
        // category is "2" and multimediaImg is non-empty. Every other case, including a JSON parse
        // failure, hides the image.
        if (obligate != null && !obligate.isEmpty()) {
            try {
                JSONObject json = NBSJSONObjectInstrumentation.init(obligate);
                String multimediaImg = json.optString("multimediaImg");
                String category = json.optString("category");
                String popup = json.optString("popup");
                String html5 = json.optString("html5");
                String isbasic = json.optString("isbasic");
                if ("2".equals(category)) {
                    if (multimediaImg != null && !multimediaImg.isEmpty()) {
                        ViewGroup.LayoutParams para = imageView.getLayoutParams();
                        // Width is the window width minus 30dp, and height is that width times
                        // COURSE_RATIO(). For example, 990px wide with a ratio of 0.5 gives 495px
                        // high.
                        int itemheight = (int) ((CommonUtil.getWindowWidth(mContext) - CommonUtil.dip2px(mContext, 30)) * AppConfig.COURSE_RATIO());
                        para.height = itemheight;
                        para.width = CommonUtil.getWindowWidth(mContext) - CommonUtil.dip2px(mContext, 30);
                        imageView.setLayoutParams(para);
                        // The path is appended directly after "image/get" with no separator added.
                        // A value of "/a.jpg" therefore yields the server prefix +
                        // "image/get/a.jpg".
                        String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + multimediaImg;
                        ImageLoader.getInstance().displayImage(url, imageView, options, null);
                        imageView.setVisibility(View.VISIBLE);
                        // When a picture is shown, the summary text is limited to three lines.
                        textView.setMaxLines(3);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                imageView.setVisibility(View.GONE);
            }
        }else{
            imageView.setVisibility(View.GONE);
        }
    }


    /**
     * 资源消息点击监听
     */
    @NBSInstrumented
    private class NoticeOnClickListener implements View.OnClickListener {
        /**
         * Which constructor was used decides the screen opened in onClick: a null item means the
         * id/type constructor was used, which opens notice detail; otherwise warning detail opens.
         */
        private String articleId = null;
        private String commentCount = null;
        private int position = -1;
        private NoticeItem item = null;
        private String msgType = null;

        public NoticeOnClickListener(NoticeItem item) {
            this.item = item;
        }

        public NoticeOnClickListener(String articleId, String msgType) {
            this.articleId = articleId;
            this.msgType = msgType;

        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);

            // The cast throws ClassCastException unless the adapter was created with a
            // BaseActivity as its Context.
            FragmentTransaction ft = ((BaseActivity) mContext).getSupportFragmentManager().beginTransaction();

            if (item == null) {
                NoticeDetailFragment vpf = new NoticeDetailFragment();
                Bundle source = new Bundle();
                source.putString("NOTICE_DETAIL", articleId);
                source.putString("NOTICE_MSG_TYPE", msgType);
                vpf.setArguments(source);
                // Adding the transaction to the back stack lets the back button return to the list
                // instead of leaving the activity.
                ft.addToBackStack("NoticeListFragment");
                ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), vpf);
                // commitAllowingStateLoss does not throw when the activity has already saved its
                // state. In that case the transaction may be lost if the activity is later
                // restored.
                ft.commitAllowingStateLoss();
            }else{
                WarningDetailFragment warningDetailFragment = new WarningDetailFragment();
                Bundle source = new Bundle();
                // The image name joins subTopicId and alertlevel, each passed through
                // CommonUtil.addZero with width argument 2, in that order.
                String imgName = CommonUtil.addZero(item.subTopicId,2) + CommonUtil.addZero(item.alertlevel,2);
                source.putString("WARNING_IMG", imgName);
                source.putString("WARNING_IMG_PIC", item.pic);
                warningDetailFragment.setArguments(source);
                ft.addToBackStack("WarningDetailFragment");
                ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), warningDetailFragment);
                ft.commitAllowingStateLoss();
            }
            NBSEventTraceEngine.onClickEventExit();
        }

    }



    /**
     * Caches the six views looked up once per inflated notice layout, so getView can rebind a
     * recycled row without findViewById.
     */
    class ViewHolder {
        private TextView content;
        private TextView createTime;
        private TextView title;
        private TextView orgname;
        private TextView tv_topname;
        private ImageView img;
    }
}
