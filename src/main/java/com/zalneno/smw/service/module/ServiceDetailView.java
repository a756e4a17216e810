/*
 * Shows a service group as a header, up to three fixed sub-item slots and a "more" view. The first
 * entry gives the header title and icon. The title, the info icon and the more view all open the
 * first entry. Slots without an entry are hidden but keep their space. The more view appears only
 * when the group has more than three sub-items.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceDetailView extends AbsServiceView{
    ImageView iv_icon, iv_info;
    TextView tv_title, tv_item1, tv_item2, tv_item3, tv_more;
    View divider;

    /**
     * display option
     */
    DisplayImageOptions options;
    /**
     * Slots 0 to 2 hold the sub-item texts and slot 3 is tv_more. The array is reused if initViews
     * runs again.
     */
    TextView items[];

    public ServiceDetailView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceDetailView(View root, String from) {
        super(root, from);
        initViews();
    }

    @Override
    public View getView() {
        return root;
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews() {
        if (root == null)
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("service_detail_view"), null);
        ResUtil res = ResUtil.getResofR(context);
        iv_icon = (ImageView) root.findViewById(res.getId("iv_icon"));
        tv_title = (TextView) root.findViewById(res.getId("tv_title"));
        tv_item1 = (TextView) root.findViewById(res.getId("tv_item1"));
        tv_item2 = (TextView) root.findViewById(res.getId("tv_item2"));
        tv_item3 = (TextView) root.findViewById(res.getId("tv_item3"));
        tv_more = (TextView) root.findViewById(res.getId("tv_more"));
        iv_info = (ImageView) root.findViewById(res.getId("iv_info"));
        divider = root.findViewById(res.getId("divider"));

        if(items==null)
            items = new TextView[4];
        items[0] = tv_item1;
        items[1] = tv_item2;
        items[2] = tv_item3;
        items[3] = tv_more;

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
     * With 3 contents, slots 0 and 1 are filled and shown, slot 2's container is hidden, and the
     * more view is hidden. With 6 contents, all three slots are filled, entries 4 and 5 are not
     * shown, and the more view is visible. Null or empty contents change nothing.
     */
    public void fillData(Object data, int screenwidth) {
        QueryServiceGroupResponse.GroupResponse item = (QueryServiceGroupResponse.GroupResponse) data;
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
            iv_info.setOnClickListener(listener);
            tv_more.setOnClickListener(listener);
            int i;
            // Math.min caps the fill at the three slots, whatever the number of entries.
            for(i=0; i<Math.min(size-1, 3); i++){
                QueryServiceGroupResponse.GroupResponse res = contents.get(i+1);
                setupTextView(items[i], res);
                // Visibility is set on each slot's parent container, so the whole slot shows or
                // hides. INVISIBLE keeps the layout width steady.
                ViewGroup parent = (ViewGroup) items[i].getParent();
                parent.setVisibility(View.VISIBLE);
            }
            for(; i<3; i++){
                ViewGroup parent = (ViewGroup) items[i].getParent();
                parent.setVisibility(View.INVISIBLE);
            }
            // A size over 4 means more than three sub-items after the header, which is the only
            // case where entries go unshown.
            if(size>4){
                items[3].setVisibility(View.VISIBLE);
                root.findViewById(ResUtil.getResofR(context).getId("vertical_divider")).setVisibility(View.VISIBLE);
            }else{
                items[3].setVisibility(View.INVISIBLE);
                root.findViewById(ResUtil.getResofR(context).getId("vertical_divider")).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Names longer than five characters become their first four plus "...". Entries whose
     * contentUrl equals the fixed string are greyed out and lose their listener, so no earlier
     * listener carries over on a reused slot.
     */
    private void setupTextView(TextView view, QueryServiceGroupResponse.GroupResponse res){
        String text = res.contentName;
        if(text!=null && text.length()>5)
            text = text.substring(0, 4) + "...";
        view.setText(text);
        if("http://jianshezhong.con".equals(res.contentUrl)){
            view.setTextColor(0xffaaaaaa);
            view.setOnClickListener(null);
        }else{
            view.setTextColor(0xff666666);
            view.setOnClickListener(ServiceOnClickLinstener.create(fragment, res, from));
        }
    }
    private void showUserHead(ImageView headImg, String url){
        // The image path is appended directly to the server base and "image/get" with no separator
        // added.
        String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+url;

        ImageLoader.getInstance().displayImage(imgUrl, headImg, options);
    }

}
