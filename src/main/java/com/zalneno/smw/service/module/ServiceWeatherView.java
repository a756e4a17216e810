/*
 * Renders a weather module through a WeatherFiveDayStubView and defines the Params it is filled
 * from. initViews, run by both constructors, creates the stub from the fragment when no root was
 * given, or around the given root. getView returns the stub's root. fillData copies the Params
 * fields into the stub, taking the day's limit from TrafficeUtil for one city code and from params
 * otherwise, and clears the stub when data is null.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.TrafficeUtil;

public class ServiceWeatherView extends AbsServiceView {
    WeatherFiveDayStubView weatherStubView;

    public ServiceWeatherView(Context context, String from) {
        super(context, from);
        initViews();
    }

    public ServiceWeatherView(View root, String from) {
        super(root, from);
        initViews();
    }

    public static class Params extends CachedGroupView.ServiceViewStyle {
        public QueryServiceGroupResponse.GroupResponse item;
        public QueryServiceGroupResponse.GroupResponse service;

        /**
         * Starts at 17, the factory case that builds ServiceWeatherView. Because it is a public
         * mutable field, a different style value can be set on each instance.
         */
        public int viewType = 17;

        public String info1;
        public String info2;
        public String info3;

        public String temperature;
        public String vehicleLimit;
        public String weather;
        public String weatherIocn;
        public String airIndex;// 空气质量指数

        @Override
        public int getServiceViewStyle() {
            return viewType;
        }

        /**
         * hashCode and equals cover the same nine fields (item, service, info1, info3,
         * temperature, vehicleLimit, weather, weatherIocn, airIndex), so equal objects hash alike.
         * info2 and viewType are in neither.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((item == null) ? 0 : item.hashCode());
            result = prime * result + ((service == null) ? 0 : service.hashCode());
            result = prime * result + ((info1 == null) ? 0 : info1.hashCode());
            result = prime * result + ((info3 == null) ? 0 : info3.hashCode());
            result = prime * result + ((temperature == null) ? 0 : temperature.hashCode());
            result = prime * result + ((vehicleLimit == null) ? 0 : vehicleLimit.hashCode());
            result = prime * result + ((weather == null) ? 0 : weather.hashCode());
            result = prime * result + ((weatherIocn == null) ? 0 : weatherIocn.hashCode());
            result = prime * result + ((airIndex == null) ? 0 : airIndex.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Params other = (Params) obj;
            return CommonUtil.equals(info1, other.info1) && CommonUtil.equals(info3, other.info3) &&
                    CommonUtil.equals(weather, other.weather) && CommonUtil.equals(temperature, other.temperature) &&
                    CommonUtil.equals(weatherIocn, other.weatherIocn) && CommonUtil.equals(vehicleLimit, other.vehicleLimit) &&
                    CommonUtil.equals(airIndex, other.airIndex) &&
                    CommonUtil.equals(item, other.item) && CommonUtil.equals(service, other.service);
        }
    }

    @Override
    public void fillData(Object data, int screenwidth) {
        if(data != null){
            Params params = (Params) data;
            weatherStubView.setService(params.service);
            weatherStubView.setInfo12(params.info1,"");
            // The air quality index is appended to info3 after a single space.
            weatherStubView.setInfo3(params.info3 + " " + params.airIndex);
            String cityCode=SpUtils.getStringToSp(context,"selected_city_code");
            //北京市根据交通模块返回的数据显示当天限行
            if("110000".equals(cityCode)){
                weatherStubView.setXianxing(TrafficeUtil.getTodayLimit());
                // The default display is hidden when the limit comes from TrafficeUtil and shown
                // when it comes from params.vehicleLimit.
                weatherStubView.setDefaultDisplay(View.GONE);
            }else {
                weatherStubView.setXianxing(params.vehicleLimit);
                weatherStubView.setDefaultDisplay(View.VISIBLE);
            }
            // Only a degree sign is appended here, while ServiceWeatherTrafficView appends °C.
            weatherStubView.setTemperature(params.temperature+"°");
            weatherStubView.setIcon(MyHomePageFragment.getWeatherIcon(MyHomePageFragment.USE_WEATHER_NAME ? params.weather : params.weatherIocn));
        }else {
            // Null data blanks each text field and passes 0 to setIcon, so a reused module shows
            // no values from an earlier fill.
            weatherStubView.setService(null);
            weatherStubView.setInfo12("","");
            weatherStubView.setInfo3("");
            weatherStubView.setXianxing("");
            weatherStubView.setTemperature("");
            weatherStubView.setIcon(0);
        }
    }

    @Override
    public View getView() {
        return weatherStubView.root;
    }

    @Override
    protected void initViews() {
        if (null == root) {
            // 加载模块布局
            weatherStubView = new WeatherFiveDayStubView(this.fragment, true, from);
        } else {
            weatherStubView = new WeatherFiveDayStubView(this.root, from);
        }
    }
}
