/*
 * Shows a service group as a header and a horizontally scrollable row of labels. The first entry
 * gives the header title, the click target and the icon. Each later entry becomes an inflated
 * label in the row. fillData clears the row and rebuilds it on every call. Icons load through
 * Universal Image Loader, with the current city's default drawable shown while loading, for an
 * empty URI and on failure.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceDetailNewView extends AbsServiceView {
    ImageView iv_icon;
    TextView tv_title;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    View divider;
    /**
     * Built once in initViews. The default drawable is picked by the current city's ordinal in
     * AppConfig.defaultIcoStr.
     */
    DisplayImageOptions options;

    public ServiceDetailNewView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceDetailNewView(View root, String from) {
        super(root, from);
        initViews();
    }

    @Override
    public View getView() {
        return root;
    }

    /**
     * Works only after initViews has found the divider view.
     */
    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews() {
        if (root == null)
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("service_detail_new_view"), null);
        ResUtil res = ResUtil.getResofR(context);
        iv_icon = (ImageView) root.findViewById(res.getId("iv_icon"));
        tv_title = (TextView) root.findViewById(res.getId("tv_title"));
        mHorizontalScrollView = (HorizontalScrollView) root.findViewById(res.getId("hsv_view"));
        mLinearLayout = (LinearLayout) root.findViewById(res.getId("hsv_content"));
        divider = root.findViewById(res.getId("divider"));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()])) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()])) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build(); // 创建配置过得DisplayImageOption对象
    }

    /**
     * Entry 0 is the header, and entries 1 to n-1 become labels at positions 0 to n-2; with 4
     * contents, three labels are added. Null or empty contents leave the row empty and the header
     * unchanged.
     */
    @Override
    public void fillData(Object data, int screenwidth) {
        QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
        // Clearing first stops repeated fillData calls from stacking labels.
        mLinearLayout.removeAllViews();

        List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;
        if(contents!=null && contents.size()!=0){
            int size = contents.size();

            QueryServiceGroupResponse.GroupResponse res0 = contents.get(0);

            View.OnClickListener listener = ServiceOnClickLinstener.create(fragment, res0, from);

            tv_title.setText(res0.contentName);
            tv_title.setOnClickListener(listener);

            // The icon shows the first entry's own contentImage.
            if(res0.contentImage!=null){
                showUserHead(iv_icon, res0.contentImage);
            }
            for(int i=0; i<size-1; i++){
                QueryServiceGroupResponse.GroupResponse res = contents.get(i+1);
                setupTextView(context, res, i, res0.contentName);
            }
        }
    }

    /**
     * Names longer than five characters are cut to their first four plus "...". A seven-character
     * name shows four characters and the dots, while a five-character name stays whole.
     */
    private void setupTextView(Context context, QueryServiceGroupResponse.GroupResponse res, int position, String groupname){
        LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(ResUtil.getResofR(context).getLayout("service_detail_sub_item"),null);

        TextView view = (TextView)layout.findViewById(ResUtil.getResofR(context).getId("sub_item_name"));
        String text = res.contentName;
        if(text!=null && text.length()>5)
            text = text.substring(0, 4) + "...";
        view.setText(text);

        View dividerView = layout.findViewById(ResUtil.getResofR(context).getId("sub_item_divider"));
        // The first label hides its divider, so the row has no leading separator.
        if(position==0)
            dividerView.setVisibility(View.GONE);

        mLinearLayout.addView(layout,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);

        // A label whose contentUrl equals this fixed string is greyed out and gets no click
        // listener. Other labels open through ServiceOnClickLinstener, which also receives the
        // group name.
        if("http://jianshezhong.con".equals(res.contentUrl)){
            view.setTextColor(0xffaaaaaa);
            view.setOnClickListener(null);
        }else{
            view.setTextColor(0xff666666);
            view.setOnClickListener(ServiceOnClickLinstener.create(fragment, res, from, groupname));
        }
        // The tag holds the label's index within the row.
        layout.setTag(position);
    }
    private void showUserHead(ImageView headImg, String url){
        // The image path is appended directly to the server base and "image/get"; no separator is
        // added here.
        String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+url;

        ImageLoader.getInstance().displayImage(imgUrl, headImg, options);
    }
}
