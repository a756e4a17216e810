/*
 * Drives a weather card with a date line. It binds to a given or inflated layout, where new_style
 * picks one of two layouts, and fills temperature, detail, quality, date and a tinted icon. It
 * also manages the traffic-restriction line and its hidden panel of five TrafficMessageView rows.
 * setService should run before setXianxing and before the card is tapped, since both read the
 * stored service. Each tap on the card pushes WeatherFragment, and empty restriction text always
 * falls back to the service.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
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
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * The class is not a View; it holds the card's root and serves as its click listener.
 */
@NBSInstrumented
public class WeatherLunarStubView implements View.OnClickListener {
    Context context;
    Paint paint;
    Bitmap weather_image;
    BaseFragment fragment;
    TextView tv_tempreture, tv_detail, tv_xianxing, tv_quality, tv_xianxing_title,date_timetv;
    ImageView tv_icon;
    View root;
    private QueryServiceGroupResponse.GroupResponse service;
    View fl_content;
    LinearLayout hide_container;
    LinearLayout hide_panel;
    ImageView hide_icon;
    /**
     * Five rows built by initViews and placed in hide_container.
     */
    TrafficMessageView messageViews[];
    /**
     * Id last drawn into weather_image, 0 for none, so repeated setIcon calls with the same id do
     * nothing.
     */
    private int last_res;
    String from;
    boolean weather_done1, weather_done2;

    /**
     * A detached fragment gives a null activity. Then root and every view stay unbound, and only
     * the setters with guards are safe to call.
     */
    public WeatherLunarStubView(BaseFragment fragmnet, boolean new_style, String from) {
        fragment = fragmnet;
        context = fragmnet.getActivity();

        if (context != null) {
            // new_style picks which of two layouts is inflated; both must contain every id looked
            // up in initViews.
            if (new_style) {
                root = View.inflate(context, ResUtil.getResofR(context).getLayout("weather_lunar_stub_view"), null);
            } else {
                root = View.inflate(context, ResUtil.getResofR(context).getLayout("weather_lunar_traffic_stub_view"), null);
            }
            this.from = from;
            initViews();
        }
    }

    /**
     * The context must be a MainActivity or BaseActivity, or the cast throws ClassCastException;
     * the fragment is read from that activity once.
     */
    public WeatherLunarStubView(View root, String from) {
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
    private void initViews() {
        tv_tempreture = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_tempreture"));
        tv_detail = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_detail"));
        tv_xianxing = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_xianxing"));
        tv_quality = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_quality"));
        tv_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("tv_icon"));
        tv_xianxing_title = (TextView) root.findViewById(ResUtil.getResofR(context).getId("tv_xianxing_title"));
        fl_content = root.findViewById(ResUtil.getResofR(context).getId("fl_content"));
        hide_panel = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("hide_panel"));
        hide_container = (LinearLayout) root.findViewById(ResUtil.getResofR(context).getId("hide_container"));
        hide_icon = (ImageView) root.findViewById(ResUtil.getResofR(context).getId("hide_icon"));
        // date_timetv is the only view this class adds over the shared id set, and setDateTime
        // relies on it.
        date_timetv = (TextView) root.findViewById(ResUtil.getResofR(context).getId("date_timetv"));


        // Starts the panel one window width to the right, off-screen; opening always resets to
        // this offset.
        hide_panel.setTranslationX(CommonUtil.getWindowWidth(context));
        root.setOnClickListener(this);
        // Empties the container so only the five rows added below remain.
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
                // Moving right by its own width reverses an open: a 600 px panel opened to 480 in
                // a 1080 px window returns to 1080.
                float x = hide_panel.getWidth();
                anm.translationXBy(x);
                anm.start();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Releases previously built rows before the array is replaced.
        if (messageViews != null) {
            for (int i = 0; i < messageViews.length; ++i) {
                messageViews[i].onDestroy();
            }
        }
        int count = 5;
        messageViews = new TrafficMessageView[count];
        for (int i = 0; i < count; ++i) {
            TrafficMessageView tmv = new TrafficMessageView(context, from);
            // Each row gets its index, 0 to 4, to pick its content.
            tmv.fillData(i);
            hide_container.addView(tmv.getView());
            // Adding to a LinearLayout gives the child LinearLayout params, so the cast holds.
            // Weight 2 on each of the five rows shares the width equally.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tmv.getView().getLayoutParams();
            lp.weight = 2;
            messageViews[i] = tmv;
        }
    }
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Each tap opens the shared WeatherFragment with the current service, which is null if
        // setService has not run.
        WeatherFragment wf = WeatherFragment.getOrCreateInstance();
        wf.setService(service);
        fragment.pushFragment(wf);
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setService(QueryServiceGroupResponse.GroupResponse service) {
        this.service = service;
    }
    /**
     * null or the literal "null" becomes empty before the two parts are joined by two spaces.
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
     * Needs a bound date_timetv, so it should only be called when the layout has that id and the
     * activity existed at construction.
     */
    public void setDateTime(String date){
        date_timetv.setText(date);
    }
    /**
     * Empty text makes the view INVISIBLE, which keeps its layout space.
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
     * The fallback branch uses the stored service, so setService must be called before this.
     */
    public void setXianxing(String str) {
        if (root != null) {
            QueryServiceGroupResponse.GroupResponse wzcx_service = this.service;
            if (str == null || str.equals("null")) {
                str = "";
            }
            // When there is text, it is shown with its title and 15 dp right padding, and both the
            // content area and the text can open the panel.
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
                            // The reset before animating keeps repeated taps from stacking
                            // offsets; the slide ends at window width minus panel width.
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
                // With no text, padding and title are removed and the line shows the service's
                // contentName, except for XUZHOU. Any service makes the content area open it with
                // the tag "m01"; with no service the line is hidden.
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


    /**
     * null or the literal "null" shows as empty.
     */
    public void setTemperature(String str) {
        if (root != null) {
            if (str == null || str.equals("null")) {
                str = "";
            }
            tv_tempreture.setText(str);
        }
    }
    /**
     * Id 0 clears the icon. Another id is decoded only when it differs from last_res.
     */
    public void setIcon(int res) {
        if (root != null) {
            if (res == 0) {
                tv_icon.setImageBitmap(null);
                last_res = 0;
            } else {
                if (last_res != res) {
                    Bitmap original_image = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), res);
                    // Bitmap and tinted paint are made once, at the first icon's size; the matrix
                    // scales red, green and blue by fixed factors and keeps alpha.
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
                    // Clearing first keeps the previous icon's pixels out of the new icon's
                    // transparent areas.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(original_image, 0, 0, paint);
                    tv_icon.setImageBitmap(weather_image);
                    // The source is recycled after drawing because the view shows weather_image,
                    // which holds its own copy of the pixels.
                    original_image.recycle();
                    last_res = res;
                }
            }
        }

    }
}
