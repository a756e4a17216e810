/*
 * Renders a weather and traffic-limit module through a WeatherLunarStubView, which holds the
 * layout. initViews, called from each constructor, builds the stub either from the fragment or
 * around a given root. fillData pushes the service, info text, limit, temperature, icon and a line
 * with week day, month-day date and lunar date into the stub, or blanks every field when data is
 * null.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CalendarUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.TrafficeUtil;

/**
 * 天气限行模板
 */
public class ServiceWeatherTrafficView extends AbsServiceView {
    WeatherLunarStubView weatherStubView;

    public ServiceWeatherTrafficView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceWeatherTrafficView(View root, String from) {
        super(root, from);
        initViews();
    }

    @Override
    public void fillData(Object data, int screenwidth) {
        if(data != null){
            // Data is read as ServiceNewWeatherView.Params rather than a Params class of its own;
            // any other type makes this cast throw ClassCastException.
            ServiceNewWeatherView.Params params = (ServiceNewWeatherView.Params) data;
            weatherStubView.setService(params.service);
            weatherStubView.setInfo12(params.info1,"");
            weatherStubView.setInfo3(params.info3);
            String cityCode= SpUtils.getStringToSp(context,"selected_city_code");
            // For the stored city code 110000 the limit text comes from
            // TrafficeUtil.getTodayLimit() instead of params.vehicleLimit.
            if("110000".equals(cityCode)){
                weatherStubView.setXianxing(TrafficeUtil.getTodayLimit());
            }else {
                weatherStubView.setXianxing(params.vehicleLimit);
            }
            weatherStubView.setTemperature(params.temperature+"°C");
            // USE_WEATHER_NAME decides whether the icon is looked up by the weather name or by
            // weatherIocn.
            weatherStubView.setIcon(MyHomePageFragment.getWeatherIcon(MyHomePageFragment.USE_WEATHER_NAME ? params.weather : params.weatherIocn));
            weatherStubView.setDateTime(WeatherFragment.getWeekName(DateUtil.getWeekDay()) + " " + DateUtil.new_now_MM_dd()+" "+CalendarUtil.solarToLunar());
        }else {
            // Clearing every field keeps values from an earlier fill off the screen when the
            // module is reused without data.
            weatherStubView.setService(null);
            weatherStubView.setInfo12("","");
            weatherStubView.setInfo3("");
            weatherStubView.setXianxing("");
            weatherStubView.setTemperature("");
            weatherStubView.setIcon(0);
            weatherStubView.setDateTime("");
        }
    }

    /**
     * Returns the stub's root rather than the root field inherited from AbsServiceView.
     */
    @Override
    public View getView() {
        return weatherStubView.root;
    }

    @Override
    protected void initViews() {
        if (null == root) {
            // 加载模块布局
            weatherStubView = new WeatherLunarStubView(this.fragment,false, from);
        } else {
            weatherStubView = new WeatherLunarStubView(this.root, from);
        }
    }
}
