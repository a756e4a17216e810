/*
 * Shows one city's weather from a WeatherTdResp. The constructor inflates view_city_weathern and
 * stores the model, and load must be called afterwards to look up the child views and then fill
 * them. The lifecycle callbacks do nothing.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.WeatherTdResp;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;

public class CityWeatherNoLimtView extends BaseView {

    private ImageView iv_weather;
    private TextView tv_weather;
    private TextView tv_tempreture;
    private TextView tv_pm_num;
    private TextView tv_desc;
    private WeatherTdResp weatherModel;

    public CityWeatherNoLimtView(Context context,WeatherTdResp weatherModel) {
        super(context);
        // Views are not looked up here, so the view fields stay null until load runs.
        root = View.inflate(context, resUtil.getLayout("view_city_weathern"), null);
        this.weatherModel = weatherModel;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {

    }

    public void load() {
        initViews();
        fillDatas();
    }

    private void fillDatas() {
        // Nothing is filled when the model or its data is null, or weatherNumber is empty, so the
        // inflated layout keeps its defaults.
        if(weatherModel == null || weatherModel.data == null || TextUtils.isEmpty(weatherModel.data.weatherNumber))return;

        //气温
        iv_weather.setImageResource(MyHomePageFragment.getWeatherIcon(weatherModel.data.weatherNumber));
        // The temperature text comes from WeatherFragment.getTemperature and the icon from
        // MyHomePageFragment.getWeatherIcon, while the precipitation tip and condition strings are
        // shown as received.
        tv_tempreture.setText(WeatherFragment.getTemperature(weatherModel.data.temprature));
        tv_weather.setText(weatherModel.data.precipitationTip);

        tv_desc.setText(weatherModel.data.weatherCondition);
    }

    private void initViews() {
        iv_weather = (ImageView) root.findViewById(resUtil.getId("iv_weather"));

        tv_weather = (TextView) root.findViewById(resUtil.getId("tv_weather"));
        tv_tempreture = (TextView) root.findViewById(resUtil.getId("tv_tempreture"));
        tv_pm_num = (TextView) root.findViewById(resUtil.getId("tv_pm_num"));
        tv_desc = (TextView) root.findViewById(resUtil.getId("tv_desc"));
    }

}
