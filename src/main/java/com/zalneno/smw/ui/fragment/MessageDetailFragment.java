/*
 * Shows one message passed in through the fragment arguments: its title (also used as the page
 * title), body text, creation time and an optional image. onCreateView inflates the layout and
 * builds the image-loading options. findView, which runs later, reads the MessageModel and fills
 * the views through loadView. The back button pops the fragment, and onResume/onPause send paired
 * page-start and page-end statistics.
 */
package com.zalneno.smw.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示消息的内容
 */
@NBSInstrumented
public class MessageDetailFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MessageDetailFragment";


    public LinearLayout llTitlebar;
    public NumButton btn_topleft;
    public NumButton btn_topright;
    public TextView tvTitle;
    public LinearLayout llMainContainer;


    public TextView message_detail_title;
    public ImageView message_detail_img;
    public TextView message_detail_content;
    public TextView message_createtime;


    private LinearLayout ll;
    /**
     * Built in onCreateView and used by loadView, so image loading depends on onCreateView having
     * run first.
     */
    private DisplayImageOptions options = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ll = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("message_detail_fragment"), container, false);

        // The same default drawable stands in for an empty URI, for the loading phase and for a
        // failed load, so the image view is never left blank.
        int defaultDrawID=CommonUtil.getCourseDrawableID(mContext);

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(defaultDrawID)    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(defaultDrawID) //设置图片在加载的时候显示的图片
                .showImageOnFail(defaultDrawID) //设置图片加载/解码过程中错误时候显示的图片
                .resetViewBeforeLoading(true)//默认false
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)// 图片图像的方向
                .displayer(new FadeInBitmapDisplayer(300)) //所有的图片都是通过FadeInBitmapDisplayer设置
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();

        return ll;
    }

    @Override
    protected void findView() {
        this.llTitlebar = (LinearLayout) ll.findViewById(ResUtil.getResofR(mContext).getId("top_title"));
        this.tvTitle = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        this.btn_topleft = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        this.btn_topleft.setText("");
        this.btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        this.btn_topright = (NumButton) ll.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
        this.btn_topright.setVisibility(View.GONE);
        message_detail_img = (ImageView) ll.findViewById(ResUtil.getResofR(mContext).getId("message_detail_img"));
        message_detail_title = (TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("message_detail_title"));
        message_detail_content=(TextView) ll.findViewById(ResUtil.getResofR(mContext).getId("message_detail_content"));
        message_createtime=(TextView)ll.findViewById(ResUtil.getResofR(mContext).getId("message_createtime"));
        //通过Bundle传送过来得对应MessageModel
        MessageModel message=(MessageModel)getArguments().getSerializable("MESSAGE_MODEL");
        if(message!=null) {
            loadView(message);
        }
    }

    /**
     * Fills the text views directly from the model. The image is set only when the obligate JSON
     * string parses.
     */
    private void loadView(MessageModel message){
        // obligate 为 JSON 字符串，multimediaImg 为图片路径
        String obligate=message.getObligate();
        message_detail_title.setText(message.getTitle());
        message_detail_content.setText(message.getMsg());
        message_createtime.setText(message.getCreateTime());
        this.tvTitle.setText(message.getTitle());
        if(obligate!=null && !obligate.isEmpty()){
            JSONObject obligateJson= null;
            try {
                obligateJson = NBSJSONObjectInstrumentation.init(obligate);
                // optString returns an empty string for a missing key, so the null check passes
                // whenever the JSON parses. The URL is the image server base plus "image/get" plus
                // this value: "/a.png" gives base + "image/get/a.png".
                String multimediaImg=obligateJson.optString("multimediaImg");
                String category=obligateJson.optString("category");
                String popup=obligateJson.optString("popup");
                String html5=obligateJson.optString("html5");
                String isbasic=obligateJson.optString("isbasic");
                if(multimediaImg!=null){
                    String urlgj= ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get"+multimediaImg;
                    // Loading is asynchronous; the default drawable shows until the image arrives
                    // or fails, and the options let it be cached in memory and on disk.
                    ImageLoader.getInstance().displayImage(urlgj,message_detail_img,options,null);
                }
            } catch (JSONException e) {
            }
        }

    }

    @Override
    protected void setListener() {
        btn_topleft.setOnClickListener(this);
    }


    @Override
    public String getUmsAgentPageName() {
        return null;
    }


    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Back is the only click handled here; btn_topright is hidden in findView and gets no
        // listener.
        if (view.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            popBack();
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page-start statistics; the same title must go to setTongJiEnd in onPause for the start
        // and end to pair.
        setTongJiStart("APP_消息详情页");
    }

    @Override
    public void onPause() {
        super.onPause();
        setTongJiEnd("APP_消息详情页");
    }

    /**
     * Reports the page start to three statistics services in turn; setTongJiEnd reports the end to
     * the same three with the same title.
     */
    private void setTongJiStart(String pageTitle) {
        // 百度统计页面统计开始
        StatService.onPageStart(getActivity(), pageTitle);
        // TD统计界面开启,参数为Activity
        TCAgent.onPageStart(getActivity(), pageTitle);
        MobclickAgent.onPageStart(pageTitle); //友盟统计页面

    }

    private void setTongJiEnd(String pageTitle) {
        // 百度统计页面统计结束
        StatService.onPageEnd(getActivity(), pageTitle);
        // TD统计界面结束，参数为Activity
        TCAgent.onPageEnd(getActivity(), pageTitle);
        MobclickAgent.onPageEnd(pageTitle); //友盟统计页面

    }
}
