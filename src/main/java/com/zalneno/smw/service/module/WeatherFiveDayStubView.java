/*
 * Drives a weather summary card: it binds to a given or freshly inflated layout, finds its child
 * views by resource name, and offers setters for temperature, detail text, quality, a tinted icon
 * and a traffic-restriction line. setService, and setViewType if needed, should run before
 * setXianxing and before the card is tapped, because both read the stored service and type. A
 * hidden panel of five TrafficMessageView rows starts off-screen to the right. It slides in from
 * the restriction line when the saved city code is 110000, and slides back out from its icon.
 * Tapping the card either opens a web page in PluginActivity (type 58) or pushes WeatherFragment.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * The class is not a View; it holds the card's root view and serves as that root's click listener.
 */
@NBSInstrumented
public class WeatherFiveDayStubView  implements View.OnClickListener {
    Context context;
    Paint paint;
    /**
     * Reusable tinted copy of the icon, created at the size of the first decoded icon and redrawn
     * for each new resource id.
     */
    Bitmap weather_image;
    BaseFragment fragment;
    TextView tv_tempreture, tv_detail, tv_xianxing, tv_quality, tv_xianxing_title;
    ImageView tv_icon;
    View root;
    View left_split_line;
    private QueryServiceGroupResponse.GroupResponse service;
    ImageView traffic_default_iv;
    /**
     * Set by setViewType; onClick sends 58 to the web page and any other value to WeatherFragment.
     */
    private int type = 0;
    View fl_content;
    LinearLayout hide_container;
    LinearLayout hide_panel;
    ImageView hide_icon;
    TrafficMessageView messageViews[];
    /**
     * Resource id currently drawn into weather_image, 0 when none, so setIcon skips decoding when
     * called again with the same id.
     */
    private int last_res;
    String from;
    boolean weather_done1, weather_done2;
    LinearLayout air_quality_panel;
    /**
     * Binds to an existing layout. The context must be a MainActivity or BaseActivity, or the cast
     * in the else branch throws ClassCastException. The navigation fragment is read from the
     * activity once, here.
     */
    public WeatherFiveDayStubView(View root, String from) {
        this.root = root;
        context = root.getContext();
        if (context instanceof MainActivity) {
            fragment = ((MainActivity)context).activeFragment;
        } else {
            fragment = ((BaseActivity)context).currentFragment;
        }
        this.from = from;
        initViews();
    }
    /**
     * Each id is looked up by name through ResUtil, so the layout must contain hide_panel,
     * hide_container and hide_icon, which are used below without null checks.
     */
    private void initViews() {
        tv_tempreture = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_tempreture"));
        left_split_line = root.findViewById(ResUtil.getResofR(context).getId("left_split_line"));
        air_quality_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("air_quality_panel"));
        tv_detail = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_detail"));
        tv_xianxing = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_xianxing"));
        tv_quality = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_quality"));
        tv_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
        tv_xianxing_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_xianxing_title"));
        fl_content = root.findViewById(ResUtil.getResofR(context).getId("fl_content"));
        hide_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("hide_panel"));
        hide_container = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("hide_container"));
        hide_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("hide_icon"));
        traffic_default_iv = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("traffic_default_iv"));
        // Parks the panel one full window width to the right so it starts off-screen; each open
        // resets it to this same offset.
        hide_panel.setTranslationX(CommonUtil.getWindowWidth(context));
        root.setOnClickListener(this);
        // Empties the container so the five rows added below are its only children.
        hide_container.removeAllViews();
        hide_panel.setOnClickListener(null);
        hide_container.setOnClickListener(null);
        hide_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // slide the hidden panel back out to the right
                ViewPropertyAnimator anm = hide_panel.animate();
                anm.setStartDelay(100);
                anm.setDuration(1000);
                // Moving right by the panel's own width undoes an open: with a 1080 px window and
                // a 600 px panel, opening leaves it at 480 and this returns it to 1080.
                float x = hide_panel.getWidth();
                anm.translationXBy(x);
                anm.start();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Releases rows from an earlier fill before the array is replaced.
        if (messageViews != null) {
            for (int i = 0; i < messageViews.length; ++i) {
                messageViews[i].onDestroy();
            }
        }
        int count = 5;
        messageViews = new TrafficMessageView[count];
        for (int i = 0; i < count; ++i) {
            TrafficMessageView tmv = new TrafficMessageView(context, from);
            // Each row receives its index, 0 to 4, to choose its own content.
            tmv.fillData(i);
            hide_container.addView(tmv.getView());
            // The cast holds because adding to a LinearLayout gives the child LinearLayout params;
            // the same weight 2 on all five rows gives them equal shares.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tmv.getView().getLayoutParams();
            lp.weight = 2;
            messageViews[i] = tmv;
        }
    }
    /**
     * Inflates its own layout; new_style is not read. If the fragment is detached, getActivity
     * returns null, root stays null and no views are bound, so the root- and view-guarded setters
     * do nothing.
     */
    public WeatherFiveDayStubView(BaseFragment fragmnet, boolean new_style, String from) {
        fragment = fragmnet;
        context = fragmnet.getActivity();
        if (context != null) {
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("weather_five_day_stub_view"), null);
            this.from = from;
            initViews();
        }
    }
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Type 58 opens the fixed web page instead of the native screen. Otherwise the shared
        // WeatherFragment gets the current service, which is null if setService was never called.
        if (type == 58){
            String url = "http://city-portal.example/app/beijing/app50service/weather/weather.html";
            toPulginDetail(url);
        }else{
            WeatherFragment wf = WeatherFragment.getOrCreateInstance();
            wf.setService(service);
            fragment.pushFragment(wf);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    /**
     * Opens the URL in PluginActivity. The intent extras show the top bar and turn off the
     * right-side, collect, comment and share controls.
     */
    public void toPulginDetail(String url){
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_micro_topic", false);

        intent.putExtra("display_top_bar", true);
        intent.putExtra("is_hide_right", true);
        intent.putExtra("is_hide_collect", true);
        intent.putExtra("is_hide_comment", true);
        intent.putExtra("shared_tag", false);

        context.startActivity(intent);
    }
    public void setService(QueryServiceGroupResponse.GroupResponse service) {
        this.service = service;
    }
    /**
     * An argument that is null or the literal text "null" becomes empty, and the two are joined by
     * two spaces, so ("Sunny", "null") shows "Sunny  ".
     */
    public void setInfo12(String str1, String str2) {
        if (tv_detail != null) {

            if (str1 == null || str1.equals("null")) {
                str1 = "";
            }

            if (str2 == null || str2.equals("null")) {
                str2 = "";
            }

            tv_detail.setText(str1 + "  " + str2);
        }
    }
    /**
     * Caps the detail text at maxline lines while keeping room for at least two, and replaces the
     * air-quality panel with the left split line.
     */
    public void setInfo12Lines(int maxline) {
        if (tv_detail != null){
            tv_detail.setMaxLines(maxline);
            tv_detail.setMinLines(2);
            air_quality_panel.setVisibility(View.GONE);
            left_split_line.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Non-empty text is shown. Otherwise INVISIBLE hides the view but keeps its space in the
     * layout, unlike GONE.
     */
    public void setInfo3(String str) {

        if (tv_quality != null) {

            if (str == null || str.equals("null")) {
                str = "";
            }
            if (str != null && str.length() > 0) {
                tv_quality.setVisibility(View.VISIBLE);
                tv_quality.setText(str);
            } else {
                tv_quality.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * The fallback branch reads the stored service, so setService must be called first.
     */
    public void setXianxing(String str) {

        if (root != null) {
            QueryServiceGroupResponse.GroupResponse wzcx_service = this.service;
            if (str == null || str.equals("null")) {
                str = "";
            }
            // When there is restriction text, it is shown with its title and 15 dp right padding,
            // and both the content area and the text open the hidden panel.
            if (str.length() > 0) {//  今日尾号    限行
                tv_xianxing.setText(str);
                tv_xianxing.setVisibility(View.VISIBLE);
                tv_xianxing.setPadding(0, 0, CommonUtil.dip2px(context, 15), 0);
                tv_xianxing_title.setVisibility(View.VISIBLE);
                fl_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        String selected_code = SpUtils.getStringToSp(context, "selected_city_code");
                        if ("110000".equalsIgnoreCase(selected_code)){//北京,点击才展开菜单
                            // Resetting to the off-screen offset before each open stops repeated
                            // taps from stacking translations. Moving left by the panel width then
                            // lands it at window width minus panel width, e.g. 1080 - 1080 = 0 for
                            // a full-width panel.
                            hide_panel.setTranslationX(CommonUtil.getWindowWidth(context));
                            ViewPropertyAnimator anm = hide_panel.animate();
                            anm.setStartDelay(100);
                            anm.setDuration(1000);

                            anm.translationXBy(-hide_panel.getWidth());
                            anm.start();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                tv_xianxing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        String selected_code = SpUtils.getStringToSp(context, "selected_city_code");
                        if ("110000".equalsIgnoreCase(selected_code)){//北京
                            hide_panel.setTranslationX(CommonUtil.getWindowWidth(context));
                            ViewPropertyAnimator anm = hide_panel.animate();
                            anm.setStartDelay(100);
                            anm.setDuration(1000);

                            anm.translationXBy(-hide_panel.getWidth());
                            anm.start();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                String selected_code = SpUtils.getStringToSp(context, "selected_city_code");
                // With no text, the default city with saved code 110000 shows a fixed message at
                // 15 sp with a 10 dp top margin and no title. The cast requires tv_xianxing to sit
                // in a RelativeLayout.
                if (AppConfig.CITYLIST.DEFAULT == AppConfig.CURRENT_CITY && "110000".equalsIgnoreCase(selected_code)){//北京
                    tv_xianxing_title.setVisibility(View.GONE);
                    tv_xianxing.setText("今日不限行");
                    tv_xianxing.setTextSize(15);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)tv_xianxing.getLayoutParams();
                    lp.setMargins(0, UIUtil.dip2px(context,10), 0, 0);
                }else {
                    // Other cases fall back to the service. With no service the line is hidden.
                    // Otherwise its contentName is shown, hidden again for XUZHOU, and the content
                    // area opens that service through ServiceOnClickLinstener with the tag "m01".
                    tv_xianxing.setPadding(0, 0, 0, 0);
                    tv_xianxing_title.setVisibility(View.GONE);
                    if (wzcx_service == null) {
                        tv_xianxing.setVisibility(View.GONE);
                    } else {
                        tv_xianxing.setVisibility(View.VISIBLE);
                        tv_xianxing.setText(wzcx_service.contentName);
                        if(AppConfig.CITYLIST.XUZHOU == AppConfig.CURRENT_CITY){
                            tv_xianxing.setVisibility(View.GONE);
                        }

                        fl_content.setOnClickListener(ServiceOnClickLinstener.create(fragment, wzcx_service, "m01"));
                    }
                }
            }
        }
    }
    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setDefaultDisplay(int visible) {
        if (traffic_default_iv != null) {
            traffic_default_iv.setVisibility(visible);
        }
    }
    public void setTemperature(String str) {

        if (root != null) {

            // null or the literal "null" shows as empty text.
            if (str == null || str.equals("null")) {
                str = "";
            }
            tv_tempreture.setText(str);
        }

    }
    public void setIcon(int res) {

        if (root != null) {
            // Id 0 clears the icon and resets last_res, so the next non-zero id is decoded again.
            if (res == 0) {
                tv_icon.setImageBitmap(null);
                last_res = 0;
            } else {
                if (last_res != res) {
                    Bitmap original_image = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), res);
                    // The bitmap and paint are made once. The paint's colour matrix scales red,
                    // green and blue by the three fixed factors and leaves alpha at 1, tinting
                    // every icon drawn through it.
                    if (weather_image == null) {
                        weather_image = Bitmap.createBitmap(original_image.getWidth(), original_image.getHeight(), Bitmap.Config.ARGB_8888);
                        paint = new Paint();
                        paint.setAntiAlias(true); //消除锯齿

                        ColorMatrix cm = new ColorMatrix();
                        cm.setScale(0.99215686f, 0.5058824f, 0.20392157f, 1);
                        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                        paint.setColorFilter(f);
                    }
                    Canvas canvas = new Canvas(weather_image);
                    // CLEAR wipes the previous icon first so its pixels do not show through
                    // transparent areas of the new one.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    canvas.drawBitmap(original_image, 0, 0, paint);
                    tv_icon.setImageBitmap(weather_image);
                    // The decoded source can be recycled after drawing because the view shows
                    // weather_image, which holds its own copy of the pixels.
                    original_image.recycle();
                    last_res = res;
                }
            }
        }

    }
    /**
     * onClick treats only 58 specially; every other value means the native weather screen.
     */
    public void setViewType(int type){
        this.type = type;
    }
}
