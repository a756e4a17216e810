/*
 * Opens a Cordova web page set up by the launching Intent. onCreate copies the URL, title, shared
 * title, publish date, toolbar flags and service details from the extras into fields of the base
 * CordovaActivity. It then calls init and loadUrl(launchUrl), so every field must be set before
 * those two calls.
 */
package com.zalneno.smw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.apache.cordova.CordovaActivity;

public final class PluginActivity extends CordovaActivity {
    public static final String SOURCETYPE = "SOURCE_TYPE"; 
    private int index;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");
            // Without a url extra, launchUrl keeps the value the base class already holds.
            if (url != null) {
                Log.d("TAG1", "URL:" + url);
                this.launchUrl = url;
            }
            String title = intent.getStringExtra("title");
            ziXunBiaoTi =  intent.getStringExtra("shared_title");//资讯详情页面的标题
            faBuShiJian  = intent.getStringExtra("publish_data");//资讯详情页面的发布时间
            if (title != null) {
                Log.d("TAG1", title + "dddddd");
                this.activityTitle = title;


            }
            /**
             * 判断右侧按钮是否隐藏
             */
            isHideShare = intent.getBooleanExtra("is_hide_right", false);
            isHideCollect = intent.getBooleanExtra("is_hide_collect",false);
            isHideTitleBar = intent.getBooleanExtra("is_hide_titlebar", false);
            // Comments are hidden by default, unlike the other flags, which default to false.
            isHideComment = intent.getBooleanExtra("is_hide_comment", true);
            isMicroTopic = intent.getBooleanExtra("is_micro_topic", false);//微博话题页面点击更多以后的判断
            fromSelf = intent.getBooleanExtra("from_self_view",false);
            isDisplayTopBar = intent.getBooleanExtra("display_top_bar", false);

            isRecommendService = intent.getBooleanExtra("is_recommend_service", false);

            String serviceid = intent.getStringExtra("serviceid");

            // The service id is taken only when a title extra is present; otherwise mServiceId
            // keeps its previous value.
            if (title != null) {
                mServiceId = serviceid;
            }
            // 有服务ID时隐藏分享、收藏和评论
            if (mServiceId != null && !mServiceId.isEmpty()) {
                // 联系电话  服务提供商
                mServiceTel = intent.getStringExtra("service_tel");
                serviceProvider = intent.getStringExtra("service_provider");
                // A non-empty service id forces share, collect and comment off, whatever the
                // extras said.
                isHideShare = true;
                isHideCollect = true;
                isHideComment = true;
            }
            superState = false;
            serviceSuperUrl = intent.getStringExtra("serviceSuperUrl");
            serviceSuperImage = intent.getStringExtra("serviceSuperImage");
            serviceSuperNav = intent.getStringExtra("serviceSuperNav");
            serviceSuperShareDes = intent.getStringExtra("serviceSuperShareDes");
            // index defaults to 100 when the extra is missing and is only logged here.
            index = intent.getIntExtra("index", 100);
            Log.d("TAG1", index + "");
        }
        // init must run after the fields above are set and before loadUrl loads launchUrl.
        super.init();
        loadUrl(launchUrl);
    }

}
