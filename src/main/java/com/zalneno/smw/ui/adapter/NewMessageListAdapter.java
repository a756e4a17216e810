/*
 * Supplies list rows for MessageModel items, in two kinds. A row whose push id equals
 * "reply_button" (case ignored) becomes a footer whose load-more label posts message 1001 to the
 * Handler given at construction. Every other row reuses or inflates a broadcast item layout, with
 * its views cached in a ViewHolder stored as the view's tag. Layouts and ids are looked up by name
 * at runtime through ResUtil. Pictures come from an "imgUrl" field in each item's JSON obligate
 * string and are loaded through the shared ImageLoader with one set of options built in the
 * constructor.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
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
 * 消息列表适配器
 *
 *
 */
@NBSInstrumented
public class NewMessageListAdapter extends BaseAdapter {

    private Context mContext;
    private List<MessageModel> mlist;
    private Handler refreshHandler;

    /**
     * Reassigned on every getView call, so it only holds the current row's views during that call
     * and must not be read elsewhere.
     */
    private NewMessageListAdapter.ViewHolder holder;
    /**
     * Built once and shared by every image request from this adapter.
     */
    private DisplayImageOptions options = null;

    public NewMessageListAdapter(Context context, List<MessageModel> newlist, Handler refreshHandler) {
        this.mContext = context;
        this.mlist = newlist;
        this.refreshHandler = refreshHandler;

        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        int resId = CommonUtil.getCourseDrawableID(context);

        // One placeholder drawable covers the empty-URI, loading and failure cases.
        // resetViewBeforeLoading clears a recycled ImageView so the previous row's picture is not
        // shown while the new one loads. RGB_565 uses 2 bytes per pixel instead of 4 for
        // ARGB_8888.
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
        // A null list reports zero rows, so the list view never calls getItem or getView, which
        // index mlist without a null check.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item when the list is replaced or
        // reordered.
        return position;
    }


    /**
     * 更新适配器的资源
     */

    public void setDataSource(List<MessageModel> list) {
        // Stores the caller's list reference as is. It does not call notifyDataSetChanged, so the
        // rows are not redrawn by this method.
        this.mlist = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageModel item = mlist.get(position);
        // Both item and its push id are dereferenced here, before the later null check, so every
        // entry must be non-null with a non-null push id.
        if (item.getPushId().equalsIgnoreCase("reply_button")) {
            // The footer is always inflated fresh and gets no tag. When it is later recycled for a
            // normal row, getTag returns null and the branch below inflates a new item layout.
            convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("service_message_detail_list_footer"), null);
            TextView loadMoreTV = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("load_more_tv"));
            loadMoreTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Only the message code 1001 is sent. Whatever the handler's owner does with
                    // it, such as loading more, lives outside this adapter.
                    refreshHandler.obtainMessage(1001).sendToTarget();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

        }
        else {
            if (convertView != null) {
                holder = (NewMessageListAdapter.ViewHolder) convertView.getTag();
                // A recycled view without a holder (for example a former footer) cannot be
                // rebound, so it is replaced by a freshly inflated item layout.
                if (holder == null) {
                    convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("broadcast_list_item"), null);
                    holder = new NewMessageListAdapter.ViewHolder();

                    holder.content = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_content"));
                    holder.createTime = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("chat_time"));
                    holder.title = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_title"));
                    holder.img = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_img"));
                    ViewGroup.LayoutParams para = holder.img.getLayoutParams();
                    // The image spans the window width minus 30dp, and its height is that width
                    // times COURSE_RATIO(). For example, a 1080px window at density 3 gives 1080 −
                    // 90 = 990px; with a ratio of 0.5, the height is 495px.
                    int itemheight = (int) ((CommonUtil.getWindowWidth(mContext) - CommonUtil.dip2px(mContext, 30)) * AppConfig.COURSE_RATIO());
                    para.height = itemheight;
                    para.width = CommonUtil.getWindowWidth(mContext) - CommonUtil.dip2px(mContext, 30);
                    holder.img.setLayoutParams(para);
                    convertView.setTag(holder);
                }

            } else {
                convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("broadcast_list_item"), null);
                holder = new NewMessageListAdapter.ViewHolder();
                holder.content = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_content"));
                holder.createTime = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("chat_time"));
                holder.title = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_title"));
                holder.img = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_img"));
                ViewGroup.LayoutParams para = holder.img.getLayoutParams();
                int itemheight = (int) ((CommonUtil.getWindowWidth(mContext) - CommonUtil.dip2px(mContext, 30)) * AppConfig.COURSE_RATIO());
                para.height = itemheight;
                para.width = CommonUtil.getWindowWidth(mContext) - CommonUtil.dip2px(mContext, 30);
                holder.img.setLayoutParams(para);
                convertView.setTag(holder);
            }
            if (item != null) {
                holder.content.setText(item.getMsg());
                // The raw create time is turned into list display text by
                // DateUtil.formatDateInList.
                holder.createTime.setText(DateUtil.formatDateInList(item.getCreateTime()));
                holder.title.setText(item.getTitle());
                loadImageView(holder.img, item.getObligate(), item);

            }
        }
        return convertView;
    }

    /**
     * 加载image
     * @param imageView
     * @param obligate
     * @param model
     */
    private void loadImageView (ImageView imageView,String obligate,MessageModel model){
        // With no obligate JSON there is no image source, so the image view is collapsed.
        if (obligate != null && !obligate.isEmpty()) {
            try {
                JSONObject json = NBSJSONObjectInstrumentation.init(obligate);
                // optString returns an empty string when the key is missing, so a missing "imgUrl"
                // takes the GONE branch below.
                String multimediaImg = json.optString("imgUrl");
                String url = model.getUrl();
                if (multimediaImg != null && !multimediaImg.isEmpty()) {
                    String url1 = multimediaImg;
                    ImageLoader.getInstance().displayImage(url1, imageView, options, null);
                    // The view is made visible right after the request, so the placeholder shows
                    // until the picture arrives.
                    imageView.setVisibility(View.VISIBLE);
                }else{
                    imageView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
            }
        }else{
            imageView.setVisibility(View.GONE);
        }
    }


    /**
     * Holds the four views looked up once per inflated item layout, so rebinding a recycled row
     * skips findViewById.
     */
    class ViewHolder {
        private TextView content;
        private TextView createTime;
        private TextView title;
        private ImageView img;
    }
}
