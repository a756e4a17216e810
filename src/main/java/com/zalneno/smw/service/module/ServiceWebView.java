/*
 * Builds one service panel: a title row, an optional group icon, a "more" button and an embedded
 * web page whose height follows a width:height ratio. Either constructor runs initViews, which
 * finds the views and sets up the WebView with the "NativeApi" JavaScript bridge; fillData then
 * binds one GroupResponse. The page URL is remembered per contentId in the host MainActivity's
 * webUrlMap. A URL saved there, after a plugin page returns or a page calls refreshWebView,
 * replaces the group's own contentUrl on later fillData calls. The more button and the bridge's
 * loadUrl both open PluginActivity with request code 1080, the code onActivityResult acts on.
 */
package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceWebView extends AbsServiceView {
    TextView titleTV = null;
    ImageView online_group_icon = null;
    LinearLayout item_content_layout= null;
    WebView whole_webview = null;
    ImageView iv_more_service = null;
    private DisplayImageOptions options;
    QueryServiceGroupResponse.GroupResponse item = null;
    public ServiceWebView(Context context, String from) {
        super(context, from);
        initViews();
    }
    public ServiceWebView(View root, String from){
        super(root,from);
        initViews();
    }
    /**
     * Inflates the panel layout only when no root was passed in, so the View-based constructor
     * reuses an existing layout. The image options must exist before fillData calls showUserHead.
     * The loading, empty and failure placeholders are all the same drawable, picked by the current
     * city's ordinal.
     */
    protected void initViews(){
        Log.i("ViewPager",this.toString()+" initViews called!");
        ResUtil res = ResUtil.getResofR(context);
        if(root == null){
            root = View.inflate(context,res.getLayout("service_webview_panel"),null);
        }
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(context).getDrawable(
                        AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable(
                        AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                .showImageOnFail(ResUtil.getResofR(context).getDrawable(
                        AppConfig.defaultIcoStr[AppConfig.CURRENT_CITY.ordinal()]))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        titleTV = (TextView) root.findViewById(res.getId("title_tv"));
        online_group_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("online_group_icon"));
        iv_more_service = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("iv_more_service"));
        whole_webview = (WebView) root.findViewById(res.getId("whole_webview"));
        // Pages loaded here can call NativeApi.loadUrl and NativeApi.refreshWebView from
        // JavaScript.
        whole_webview.addJavascriptInterface(new WebAppInterface(context), "NativeApi");
        whole_webview.setHorizontalScrollBarEnabled(false);
        whole_webview.setVerticalScrollBarEnabled(false);
        // 启用javascript
        WebSettings webSettings = whole_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        // Keeps link navigation inside this panel instead of handing it to another app.
        whole_webview.setWebViewClient(new webViewClient());
        item_content_layout = (LinearLayout) root.findViewById(res.getId("item_content_layout"));
    }
    @Override
    public void fillData(Object data,int screenwidth){
        Log.i("ViewPager",this.toString()+" fillData called!");
         item = (QueryServiceGroupResponse.GroupResponse) data;
        int itemWidth = screenwidth / 4;
        // With no contents list, nothing is bound, so the title, icon and web view keep whatever
        // state they had before.
        if(item.contents == null)return;
        // Default height-to-width factor. A ratio string "w:h" replaces it with h/w. For example,
        // "3:2" gives 2/3 ≈ 0.667, so a 1080-pixel-wide window gets a 720-pixel-tall page. A
        // non-numeric part throws, the exception is swallowed, and the default stays.
        float H5_RATIO = 0.7592593f;
        if(item.ratio != null && !item.ratio.isEmpty()){
            String[] splits = item.ratio.split(":");
            if(splits != null && splits.length == 2){
                try {
                    H5_RATIO = Float.valueOf(splits[1])/Float.valueOf(splits[0]);
                }catch(Exception ne){
                }
            }
        }
        if(item.contentImage != null && !item.contentImage.isEmpty()){
            showUserHead(online_group_icon, item.contentImage);
        }else{
            online_group_icon.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams params = whole_webview.getLayoutParams();
        int windowWidth = CommonUtil.getWindowWidth(context);
        // The height comes from the window width, not from the screenwidth argument. With the
        // default factor, a width of 1080 gives (int)(1080 × 0.7592593) = 820.
        int scaleHeight = (int)((float)windowWidth*H5_RATIO);
        params.height = scaleHeight;
        whole_webview.setLayoutParams(params);
        // The more button is hidden but keeps its space when there is no h5 link.
        if(item == null || item.h5 == null || item.h5.isEmpty()) {
            iv_more_service.setVisibility(View.INVISIBLE);
        }else {
            iv_more_service.setVisibility(View.VISIBLE);
            iv_more_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    toPluginActivity(ServiceWebView.this.item.h5,context);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        List<QueryServiceGroupResponse.GroupResponse> contents = item.contents;
        if(contents != null && contents.size()>0){
            QueryServiceGroupResponse.GroupResponse webGroup = contents.get(0);
            if(webGroup != null && webGroup.contentUrl != null && !webGroup.contentUrl.isEmpty()){
                // A URL remembered for this contentId wins over the first content's own
                // contentUrl.
                if(getLoadUrl().isEmpty()){
                    whole_webview.loadUrl(webGroup.contentUrl);
                }else{
                    whole_webview.loadUrl(getLoadUrl());
                }
               // If the first content has no URL, the web view's visibility is left unchanged.
               // Only an empty contents list hides it.
               whole_webview.setVisibility(View.VISIBLE);
            }
        }else{
            whole_webview.setVisibility(View.INVISIBLE);
        }

        titleTV.setText(item.contentName);
        // Only an empty title collapses the header row. A null title leaves it visible with no
        // text.
        if(item.contentName != null && item.contentName.isEmpty()){
            item_content_layout.setVisibility(View.GONE);
        }

    }

    public void showUserHead(ImageView headImg,String url){
        // The stored url is appended directly after the image server base and "image/get".
        String imgUrl = ServerConfig.PRODUCTION_HTTP_IMG_SERVER+"image/get"+url;
        ImageLoader.getInstance().displayImage(imgUrl, headImg, options);
    }
    /**
     * Saves the latest page URL under the current item's contentId. It does nothing before
     * fillData has set an item, and it assumes the host activity is a MainActivity.
     */
    private void putLoadUrl(String Url) {
        if (item != null) {
            ((MainActivity)getActivity()).webUrlMap.put(item.contentId, Url);
        }
    }
    /**
     * Returns an empty string when there is no item, no activity, no map or no stored entry, so
     * callers only need an isEmpty check.
     */
    private String getLoadUrl() {
        String Url = "";
        if (item != null && getActivity() != null && ((MainActivity)getActivity()).webUrlMap!= null) {
            Url = ((MainActivity)getActivity()).webUrlMap.get(item.contentId);
        }
        if (Url == null) {
            Url = "";
        }
        return Url;
    }

    /**
     * Opens the group's h5 page as a plugin with sharing, collecting and comments turned off. The
     * title bar is also hidden for the YUNFU city build. It is started from the fragment's
     * activity, so the result reaches this view only if that activity passes it on.
     */
    private void toPluginActivity(String pUrl ,Context mContext){
        Log.d("TAG1", "toPluginActivity done!");
        if(mContext != null){
            Intent intent0 = new Intent(mContext, PluginActivity.class);
            intent0.putExtra("url", pUrl);
            intent0.putExtra("is_micro_topic",false);
            intent0.putExtra("display_top_bar", true);
            intent0.putExtra("is_hide_right", true);
            if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.YUNFU){
                intent0.putExtra("is_hide_titlebar", true);
            }
            intent0.putExtra("is_hide_collect", true);
            intent0.putExtra("is_hide_comment", true);
            intent0.putExtra("shared_tag", false);
            fragment.getActivity().startActivityForResult(intent0, 1080);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request 1080 carrying a non-empty "url" extra loads that page now
        // and remembers it for later fillData calls.
        if(resultCode == Activity.RESULT_OK){
            switch(requestCode){
                case 1080:
                    if(data!=null) {
                        String Url = data.getStringExtra("url");
                        if(Url != null && !Url.isEmpty() && whole_webview != null) {
                            whole_webview.loadUrl(Url);
                            putLoadUrl(Url); //记住最新刷新店铺web url
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public View getView() {
        return root;
    }

    public class WebAppInterface {
        Context mContext;
        WebAppInterface(Context c) {
            mContext = c;
        }
        @JavascriptInterface
        public void loadUrl(String url,int hideCollection,String sharedurl,String sharedtitle,String sharedcontent,String sharedimg){
            Intent intent0= new Intent(context, PluginActivity.class);
            intent0.putExtra("url", url);
            intent0.putExtra("is_micro_topic",true);
            intent0.putExtra("is_hide_comment",true);
            intent0.putExtra("display_top_bar", true);
            if(hideCollection == 1){
                intent0.putExtra("is_hide_right", true);
            }else{
                intent0.putExtra("is_hide_right", false);
            }
            intent0.putExtra("is_hide_collect", true);
            if(AppConfig.CURRENT_CITY == AppConfig.CITYLIST.YUNFU){
                intent0.putExtra("is_hide_titlebar", true);
            }
            intent0.putExtra("shared_tag", true);
            intent0.putExtra("shared_url",sharedurl);
            intent0.putExtra("shared_content",sharedcontent);
            intent0.putExtra("shared_title",sharedtitle);
            intent0.putExtra("shared_image",sharedimg);
            fragment.getActivity().startActivityForResult(intent0, 1080);
        }

        @JavascriptInterface
        public void refreshWebView(String url) {
            if(url!=null && !url.isEmpty()){
                if (whole_webview != null) {
                    putLoadUrl(url); //记住最新刷新店铺web url
                }
            }else{
                if (whole_webview != null) {
                    // The bridge runs on a background thread; the WebView is driven on its own.
                    whole_webview.post(new Runnable() {
                        @Override
                        public void run() {
                            whole_webview.reload();
                        }
                    });
                }
            }
        }
    }

    // 设置默认web view打开的事件
    private class webViewClient extends WebViewClient {
        /**
         * Loading the URL in the same view and returning true means WebView performs no default
         * handling of its own.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
