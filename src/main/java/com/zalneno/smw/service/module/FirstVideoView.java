/*
 * Shows one featured video card. initViews inflates or reuses the root, hides it, builds image
 * options and wires a click handler; fillData fills title, source, reservation count and cover
 * from a Params wrapper and only then makes the card visible. The click handler reads the response
 * stored by fillData, so it does nothing before data arrives or when chatRoomId is empty;
 * otherwise it sends users with no user model to login and the rest to the detail activity. Params
 * serves as the style key, always reporting style 65 and comparing by its data.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.FirstVideoResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.FirstVideoDetailActivity;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 第一个视频
 */
public class FirstVideoView extends AbsServiceView {
    /**
     * Null until fillData receives a non-null response; the click handler reads it.
     */
    FirstVideoResponse firstVideoResponse;
    TextView first_video_title;
    TextView first_video_desc;
    TextView first_video_yy_count;
    ImageView first_video_dp_icon;

    private DisplayImageOptions options;

    public FirstVideoView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public FirstVideoView(View root, String from){
        super(root, from);
        initViews();
    }

    /**
     * Null data, or a Params whose data is null, changes nothing, so a card never filled stays
     * hidden. data must be a Params, since it is cast unchecked. The count appends 人预约 to
     * reservationNumber, e.g. 12 becomes 12人预约.
     */
    @Override
    public void fillData(Object data, int screenwidth) {
        if (data != null){
            Params dataparams = (Params) data;
            firstVideoResponse = dataparams.data;
            if (firstVideoResponse != null){
                first_video_title.setText(firstVideoResponse.videoName);
                first_video_desc.setText(firstVideoResponse.videoFrom);
                first_video_yy_count.setText(firstVideoResponse.reservationNumber + "人预约");

                showImage(first_video_dp_icon, firstVideoResponse.coverUrl);
                root.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews() {
        ResUtil res = ResUtil.getResofR(context);
        if(root == null) {
            root = View.inflate(context, res.getLayout("first_video_dp_view"), null);
        }

        // The card starts hidden so an empty slot takes no space until fillData shows it.
        root.setVisibility(View.GONE);

        // Loading, empty-URL and failure placeholders all use the current city's default icon.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(
                        ResUtil.getResofR(context).getDrawable(
                                AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY
                                        .ordinal()]))
                .showImageForEmptyUri(
                        ResUtil.getResofR(context).getDrawable(
                                AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY
                                        .ordinal()]))
                .showImageOnFail(
                        ResUtil.getResofR(context).getDrawable(
                                AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY
                                        .ordinal()])).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        first_video_title = (TextView) root.findViewById(res.getId("first_video_title"));
        first_video_desc = (TextView) root.findViewById(res.getId("first_video_desc"));
        first_video_yy_count = (TextView) root.findViewById(res.getId("first_video_yy_count"));
        first_video_dp_icon = (ImageView) root.findViewById(res.getId("first_video_dp_icon"));

        // The response is passed whole as the videoitem extra, so FirstVideoResponse has to be a
        // type an Intent can carry.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (firstVideoResponse != null && !TextUtils.isEmpty(firstVideoResponse.chatRoomId)){
                    // A null user model is handled as not logged in.
                    UserModel userModel = UserModelHolder.getInstance().getUserModel();
                    if (userModel == null){
                        toLoginActivity();
                    }else {
                        Intent firstVideo = new Intent(context, FirstVideoDetailActivity.class);
                        firstVideo.putExtra("videoitem", firstVideoResponse);
                        context.startActivity(firstVideo);
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void toLoginActivity(){
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Loads url unchanged into the given view with this view's placeholder and caching options.
     */
    public void showImage(ImageView headImg, String url) {
        ImageLoader.getInstance().displayImage(
                url, headImg, options);
    }

    /**
     * Every instance reports style 65, and hashCode adds the data hash to the same 65, so Params
     * with equal data share a hash.
     */
    public static class Params extends CachedGroupView.ServiceViewStyle{

        @Override
        public int getServiceViewStyle() {
            return 65;
        }

        public FirstVideoResponse data;
        @Override
        public int hashCode() {
            return 65 + (data == null ? 0 : data.hashCode());
        }

        @Override
        public boolean equals(Object obj) {
            if(this == obj)
                return true;

            // Comparing getClass rather than using instanceof means a subclass instance never
            // equals a Params.
            if(obj == null || getClass() != obj.getClass())
                return false;

            Params other = (Params)obj;

            // Equality rests on data alone.
            return CommonUtil.equals(this.data, other.data);
        }
    }
}
