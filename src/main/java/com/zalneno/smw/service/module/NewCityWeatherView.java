/*
 * Builds the first home-page banner: today's date and lunar date in the middle, and today's
 * weather and traffic-limit information on the right. The constructor inflates the layout, looks
 * up the child views, saves tv_limitnum's default look, and fills in the date, in that order.
 * Callers then push data in through loadWeather and loadTraffic. loadTraffic switches tv_limitnum
 * between a limit display and a "no limit" display, restoring the saved defaults each time a limit
 * is shown. A tap anywhere on the banner opens the weather forecast fragment.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.model.TrafficLimitResponse;
import com.zalneno.smw.model.WeatherInfoRESModel;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.Lunar;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gov.syderia.BeiJingServU.R;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@NBSInstrumented
//城市信息 第一个banner
class NewCityWeatherView extends BaseView implements View.OnClickListener
{

    //天气相关控件

    /**
     * 右侧天气icon
     */
    private ImageView iv_weather;

    /**
     * 右侧温度范围
     */
    private TextView tv_tempreture;

    /**
     * 右侧天气描述
     */
    private TextView tv_weather;
    /**
     * 右侧pm2.5
     */
    private TextView tv_desc;

    /**
     * 右侧环八字
     */
    private TextView tv_limit;


    /**
     * 右侧星期几
     */
    private TextView tv_limit_desc;

    /**
     * 右侧几环
     */
    private TextView tv_limitnum;
    /**
     * 中间月份
     */
    private TextView tv_month;

    /**
     * 中间几号
     */
    private TextView tv_date;

    /**
     * 中间 农历
     */
    private TextView tv_nli;

    /**
     * Set to true whenever loadTraffic gets a non-empty list, and cleared only when an entry for
     * the current weekday is shown; if it is still true after the search, the no-limit display is
     * used.
     */
    private boolean nolimitFlag;

    /**
     * Text, size in pixels and margins of tv_limitnum as inflated from the layout.
     */
    private CharSequence limitNumDefaultText;
    private float limitNumDefaultSize;
    /**
     * Holds left, top, right, bottom, in that order, matching the arguments of setMargins in
     * loadTraffic.
     */
    private int[] limitNumDefaultMargins;

    /**
     * 构造方法
     *
     * @param context
     * @param container
     */
    public NewCityWeatherView(Context context, ViewGroup container) {

        super(context);

        // The view is not attached to the container here (attachToRoot is false); the container
        // only supplies layout parameters for the root.
        root = LayoutInflater.from(context)
                .inflate(R.layout.new_view_city_weather, container,false);
        root.setOnClickListener(this);

        // initViews must run after the inflate, because it looks up children of root, and before
        // fillDatas, which writes into tv_month, tv_date and tv_nli.
        initViews();

        fillDatas();

    }

    /**
     * 跳转到天气详情页
     */
    public void toWeatherDetail() {
        // Opens the weather page in PluginActivity with the top bar shown and the right, collect,
        // comment and share options turned off.
        Intent intent = new Intent(context, PluginActivity.class);
        intent.putExtra("url", "http://portal.example/app/app50service/weather/weather_home.html");
        intent.putExtra("is_micro_topic", false);
        intent.putExtra("display_top_bar", true);
        intent.putExtra("is_hide_right", true);
        intent.putExtra("is_hide_collect", true);
        intent.putExtra("is_hide_comment", true);
        intent.putExtra("shared_tag",false);
        context.startActivity(intent);
    }

    /**
     * 天气预报fragment
     */
    public void toWeatherFragment() {
        WeatherFragment fragment = WeatherFragment.getOrCreateInstance();
        // Assumes the context is a MainActivity; any other context makes this cast throw
        // ClassCastException.
        FragmentTransaction transaction1 = ((MainActivity)context).getSupportFragmentManager().beginTransaction();
        // Putting the transaction on the back stack lets the Back key return from the weather
        // fragment to the previous screen.
        transaction1.addToBackStack("Weather");
        transaction1.replace(ResUtil.getResofR(context).getId("fragment_container"), fragment);
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, where a plain commit would throw.
        transaction1.commitAllowingStateLoss();

    }

    /**
     * 加载单日天气
     * @param weather
     */
    public void loadWeather(WeatherInfoRESModel weather) {

        // With a null model or a null today entry, nothing is changed and the widgets keep their
        // previous values.
        if (null != weather && null != weather.today) {
            iv_weather.setImageResource(
                    MyHomePageFragment.getWeatherIcon(
                            MyHomePageFragment.USE_WEATHER_NAME?weather.today.weather:weather.today.weatherIcon));
            tv_tempreture.setText(
                    WeatherFragment.getNewRangeTemperature(
                            weather.today.temperatureLow, weather.today.temperatureHigh));

            tv_weather.setText(weather.today.weather);
            // Shows the raw air index, a space, then the class name that WeatherFragment derives
            // from the same index.
            tv_desc.setText(weather.today.airIndex+" "+WeatherFragment.getNewAirClass(weather.today.airIndex));
        }
    }

    /**
     * 加载限行信息
     * @param limitList
     */
    public void loadTraffic(List<TrafficLimitResponse> limitList) {
        if(null != limitList && limitList.size() != 0){
            nolimitFlag = true;
            // Limit details are shown only when the saved city code equals "110000"; for any other
            // code nolimitFlag stays true and the no-limit display is used.
            String city_code = SpUtils.getStringToSp(context,"selected_city_code");
            if("110000".equals(city_code)){
                for (TrafficLimitResponse  model:limitList){
                    // Only the first entry whose isDayCurrentWk() is true is used; the break at
                    // the end skips the rest.
                    if(model.isDayCurrentWk()){
                        tv_limit.setVisibility(View.VISIBLE);
                        tv_limit_desc.setVisibility(View.VISIBLE);
                        // Restores the text, pixel size and margins saved in initViews, undoing
                        // any earlier setNoLimitInformation call on the same view.
                        tv_limitnum.setText(limitNumDefaultText);
                        tv_limitnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, limitNumDefaultSize);
                        ((RelativeLayout.LayoutParams) tv_limitnum.getLayoutParams()).setMargins(limitNumDefaultMargins[0],
                                limitNumDefaultMargins[1], limitNumDefaultMargins[2], limitNumDefaultMargins[3]);
                        // For example, an end-number value of "1/6" contains "/" and is shown
                        // large in tv_limitnum. A value made only of non-digits and no slash goes
                        // into the tv_limit sentence instead, and tv_limitnum keeps its default
                        // text.
                        if(!TextUtils.isDigitsOnly(model.getEndNm())&&!model.getEndNm().contains("/")){
                            tv_limit.setText("今日限行" + model.getEndNm() + "尾号");
                        }else{
                            tv_limitnum.setText(model.getEndNm());
                        }
                        // The model's des text fills the line that the field comments call the
                        // weekday.
                        tv_limit_desc.setText(model.des);
                        nolimitFlag = false;
                        break;
                    }
                }
            }
            if(nolimitFlag){
                setNoLimitInformation();
            }
        }else{
            setNoLimitInformation();
        }
    }

    /**
     * 无限行内容设置
     */
    private void setNoLimitInformation() {
        tv_limit.setVisibility(View.INVISIBLE);
        tv_limitnum.setText("今日不限行");
        // The single-argument setTextSize uses scaled-pixel units, unlike the pixel unit used when
        // the default size is restored.
        tv_limitnum.setTextSize(20);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_limitnum.getLayoutParams();
        // Adds a 15 dp top margin. This change stays in the shared layout params until a later
        // limit entry restores the saved margins.
        layoutParams.setMargins(0,UIUtil.dip2px(context,15),0,0);
        tv_limit_desc.setVisibility(View.GONE);
    }

    /**
     * 填充数据
     */
    private void fillDatas() {

        // The last two characters of the formatted string are treated as the day and everything
        // before them as the month; a value ending in "09" puts "09" in tv_date and the rest in
        // tv_month.
        String dat = CommonUtil.dataMonthFormat();
        tv_month.setText(dat.substring(0,dat.length()-2));
        tv_date.setText(dat.substring(dat.length()-2));

        //农历
        Calendar calendar=Calendar.getInstance();
        // The calendar is set to the device's default time zone before the Lunar object reads it.
        calendar.setTimeZone(TimeZone.getDefault());
        Lunar lunar=new Lunar(calendar);
        tv_nli.setText("阴历："+ lunar);

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        iv_weather = ((ImageView) root.findViewById(resUtil.getId("iv_weather")));
        tv_tempreture = (TextView) root.findViewById(resUtil.getId("tv_tempreture"));
        tv_weather = (TextView) root.findViewById(resUtil.getId("tv_weather"));
        tv_desc = (TextView) root.findViewById(resUtil.getId("tv_desc"));
        tv_limit = ((TextView) root.findViewById(resUtil.getId("tv_limit")));
        tv_limit_desc = (TextView) root.findViewById(resUtil.getId("tv_limit_desc"));
        tv_limitnum = ((TextView) root.findViewById(resUtil.getId("tv_limitnum")));
        // Saved before any data is loaded so that the inflated appearance can be restored after
        // setNoLimitInformation has changed it.
        limitNumDefaultText = tv_limitnum.getText();
        limitNumDefaultSize = tv_limitnum.getTextSize();
        RelativeLayout.LayoutParams limitNumParams = (RelativeLayout.LayoutParams) tv_limitnum.getLayoutParams();
        limitNumDefaultMargins = new int[]{limitNumParams.leftMargin, limitNumParams.topMargin,
                limitNumParams.rightMargin, limitNumParams.bottomMargin};

        tv_month = (TextView) root.findViewById(resUtil.getId("tv_month"));
        tv_date = (TextView) root.findViewById(resUtil.getId("tv_date"));
        tv_nli = (TextView) root.findViewById(resUtil.getId("tv_nli"));
    }

    /**
     * No lifecycle work is needed here; the banner is only refreshed through its load methods.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A tap on the banner goes to the in-app weather fragment, not to toWeatherDetail.
        toWeatherFragment();
        NBSEventTraceEngine.onClickEventExit();
    }
}
