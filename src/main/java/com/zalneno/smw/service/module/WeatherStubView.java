/*
 * Drives a small weather panel: temperature, a two-part detail line, an air-quality label, a
 * vehicle-limit slot and a tinted weather icon. The panel is either inflated from one of two
 * layouts or attached to an existing view, in which case the fragment is taken from the hosting
 * activity. Each text setter turns null and the literal string "null" into an empty string before
 * showing it. setService should come before setXianxing, since an empty limit falls back to the
 * stored service's name and click target, and a tap on the root opens the weather page with that
 * same service.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.activity.BaseActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class WeatherStubView implements View.OnClickListener {
    View root, fl_content;
    TextView tv_tempreture, tv_detail, tv_xianxing, tv_quality, tv_xianxing_title;
    ImageView tv_icon;
    BaseFragment fragment;
    Context context;
    boolean weather_done1, weather_done2;
    Paint paint;
    /**
     * Output bitmap sized from the first decoded icon and reused, redrawn for each later icon.
     */
    Bitmap weather_image;
    /**
     * Resource id currently drawn; a repeated setIcon call with the same id skips decoding.
     */
    private int last_res;
    private QueryServiceGroupResponse.GroupResponse service;
    
    /**
     * When the fragment has no activity yet, root and the view fields stay null, so the display
     * setters do nothing.
     */
    public WeatherStubView(BaseFragment fragmnet, boolean new_style) {
        fragment = fragmnet;
        this.context = fragmnet.getActivity();
        if (context != null) {
            this.root = View.inflate(context, ResUtil.getResofR(context).getLayout(new_style ? "weather_stub_view" : "weather_stub_view2"), null);
            initViews();
        }
    }
    
    /**
     * Takes the fragment from MainActivity's activeFragment, otherwise casts the context to
     * BaseActivity for currentFragment; any other context type fails that cast.
     */
    public WeatherStubView(View view) {
    	this.root=view;
    	this.context = view.getContext();
    	if (context instanceof MainActivity) {
            this.fragment = ((MainActivity) context).activeFragment;
        }else{
        	this.fragment=((BaseActivity)context).currentFragment;
        }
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
        // The whole panel is the click target that opens the weather page.
        root.setOnClickListener(this);
    }

    public void setService(QueryServiceGroupResponse.GroupResponse service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The shared WeatherFragment instance receives the last service set here, which may be
        // null.
        WeatherFragment weather = WeatherFragment.getOrCreateInstance();
        weather.setService(service);
        fragment.pushFragment(weather);
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setInfo12(String info1, String info2) {
        if (tv_detail != null) {
            if (info1 == null || info1.equals("null")) {
                info1 = "";
            }
            if (info2 == null || info2.equals("null")) {
                info2 = "";
            }
            // Example: info1 "Sunny" and info2 null give "Sunny" followed by two spaces.
            tv_detail.setText(info1 + "  " + info2);
        }
    }

    public void setInfo3(String info3) {
        if (tv_quality != null) {
            if (info3 == null || info3.equals("null")) {
                info3 = "";
            }
            // INVISIBLE rather than GONE keeps the label's space when there is no quality text.
            if (info3 != null && info3.length() > 0) {
                tv_quality.setVisibility(View.VISIBLE);
                tv_quality.setText(info3);
            } else {
                tv_quality.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setXianxing(String xianxing) {
        if (root != null) {
            QueryServiceGroupResponse.GroupResponse wzcx = service;
            if (xianxing == null || xianxing.equals("null")) {
                xianxing = "";
            }
            // Shown first, because an earlier call with no limit and no service may have hidden
            // it.
            tv_xianxing.setVisibility(View.VISIBLE);
            if (xianxing.length() > 0) {
                tv_xianxing.setText(xianxing);
                // With a limit, the right padding of 15 dp and the title appear, and fl_content
                // stops responding to taps so a service listener from an earlier call is not
                // reused.
                tv_xianxing.setPadding(0, 0, CommonUtil.dip2px(context, 15), 0);
                tv_xianxing_title.setVisibility(View.VISIBLE);
                fl_content.setOnClickListener(null);
                fl_content.setClickable(false);
            } else {
                tv_xianxing.setPadding(0, 0, 0, 0);
                tv_xianxing_title.setVisibility(View.GONE);
                if (wzcx == null) {
                    // With neither a limit nor a service, the slot is removed from the layout.
                    tv_xianxing.setVisibility(View.GONE);
                } else {
                    // no vehicle limit: show the service name and open it on click
                    tv_xianxing.setText(wzcx.contentName);
                    fl_content.setOnClickListener(ServiceOnClickLinstener.create(fragment, wzcx, "m01"));
                }
            }

        }
    }

    public void setTemperature(String temperature) {
        if (root != null) {
            if (temperature == null || temperature.equals("null")) {
                temperature = "";
            }
            tv_tempreture.setText(temperature);
        }
    }

    public void setIcon(int res) {
        if (root != null) {
            // Id 0 clears the image and resets last_res, so the next non-zero id is always
            // redrawn.
            if (res == 0) {
                tv_icon.setImageBitmap(null);
                last_res = 0;
            } else if (last_res != res) {
                Bitmap bitmap_orig = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), res);
                if (weather_image == null) {
                    // Created once, together with the paint and its color filter; later icons are
                    // drawn into this same bitmap at its top-left corner.
                    weather_image = Bitmap.createBitmap(bitmap_orig.getWidth(), bitmap_orig.getHeight(), Bitmap.Config.ARGB_8888);
                    paint = new Paint();
                    paint.setAntiAlias(true);

                    // tint the icon by scaling its color channels
                    ColorMatrix cm = new ColorMatrix();
                    float s = 0.99215686f;
                    float b = 0.5058824f;
                    float v = 0.20392157f;

                    // An alpha factor of 1 leaves the icon's transparency unchanged.
                    cm.setScale(s, b, v, 1);

                    paint.setColorFilter(new ColorMatrixColorFilter(cm));
                }
                Canvas c = new Canvas(weather_image);
                // Clearing to transparent first keeps the previous icon from showing through the
                // new icon's transparent pixels.
                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                c.drawBitmap(bitmap_orig, 0, 0, paint);
                tv_icon.setImageBitmap(weather_image);
                // The source is recycled only after being drawn into weather_image, which the
                // ImageView keeps showing.
                bitmap_orig.recycle();
                last_res = res;
            }
        }
    }
}
