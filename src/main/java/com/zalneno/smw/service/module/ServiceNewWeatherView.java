/*
 * Fills a weather and lunar-calendar header from a Params object: service, info text, vehicle
 * limit, temperature, weather icon and a date line. The date line is built from the current
 * weekday, month-day and lunar date. A null Params sets each field to empty text, a null service
 * and icon 0, so a reused view shows nothing stale. Params takes its style from viewType, and its
 * equals and hashCode compare the displayed fields plus item and service.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.ui.fragment.WeatherFragment;
import com.zalneno.smw.utils.CalendarUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.TrafficeUtil;

public class ServiceNewWeatherView extends AbsServiceView {

	WeatherLunarStubView weatherStubView;
	
	public ServiceNewWeatherView(Context context,String from) {
		super(context,from);
		initViews();
	}
	
	public ServiceNewWeatherView(View v,String from) {
		super(v,from);
		initViews();
	}

	@Override
	public void fillData(Object data, int screenwidth) {
		if(data != null){
			Params param = (Params) data;
			weatherStubView.setService(param.service);
			// Only info1 is shown; the second text slot gets an empty string, and info2 is not
			// read here.
			weatherStubView.setInfo12(param.info1,"");
			weatherStubView.setInfo3(param.info3);
			String selected_city_code = SpUtils.getStringToSp(context, "selected_city_code");
			// When the city code stored under selected_city_code is 110000, the limit comes from
			// TrafficeUtil.getTodayLimit() instead of param.vehicleLimit.
			if("110000".equals(selected_city_code)){
				weatherStubView.setXianxing(TrafficeUtil.getTodayLimit());
			}else{
				weatherStubView.setXianxing(param.vehicleLimit);
			}					
			// A temperature of 25 shows as 25°C; by string concatenation, a null temperature shows
			// as null°C.
			weatherStubView.setTemperature(param.temperature + "°C");
			// USE_WEATHER_NAME decides whether the icon is looked up by the weather name or by the
			// weatherIocn field.
			weatherStubView.setIcon(MyHomePageFragment.getWeatherIcon(MyHomePageFragment.USE_WEATHER_NAME?param.weather:param.weatherIocn));
			weatherStubView.setDateTime(WeatherFragment.getWeekName(DateUtil.getWeekDay()) + " " + DateUtil.new_now_MM_dd() + " " + CalendarUtil.solarToLunar());
		}else{
			weatherStubView.setService(null);
			weatherStubView.setInfo12("","");
			weatherStubView.setInfo3("");
			weatherStubView.setXianxing("");
			weatherStubView.setTemperature("");
			weatherStubView.setIcon(0);
			weatherStubView.setDateTime("");
		}
	}

	@Override
	public View getView() {
		return weatherStubView.root;
	}

	@Override
	protected void initViews() {
		// initViews runs from both constructors after super. Whether root is set decides which
		// WeatherLunarStubView constructor is used: the fragment-based one with true, or the
		// root-based one.
		if(root == null)
			weatherStubView = new WeatherLunarStubView(fragment,true,from);
		else
			weatherStubView = new WeatherLunarStubView(root,from);
	}
	
	public static class Params extends CachedGroupView.ServiceViewStyle {
		public int viewType;
		public QueryServiceGroupResponse.GroupResponse item;
		public QueryServiceGroupResponse.GroupResponse service;
		public String info1;
		public String info2;
		public String info3;
		public String temperature;
		public String vehicleLimit;
		public String weather;
		public String weatherIocn;
		public String date_timetv;
		public String airIndex;
		
		@Override
		public int getServiceViewStyle(){
			return viewType;
		}
		
		/**
		 * Hashes item, service, info1, info3, temperature, vehicleLimit, weather, weatherIocn and
		 * airIndex. These are the same fields equals compares, so equal objects hash alike;
		 * viewType, info2 and date_timetv are left out.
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
			if (!CommonUtil.equals(info1, other.info1))
				return false;
			if (!CommonUtil.equals(info3, other.info3))
				return false;
			if (!CommonUtil.equals(weather, other.weather))
				return false;
			if (!CommonUtil.equals(temperature, other.temperature))
				return false;
			if (!CommonUtil.equals(weatherIocn, other.weatherIocn))
				return false;
			if (!CommonUtil.equals(vehicleLimit, other.vehicleLimit))
				return false;
			if (!CommonUtil.equals(airIndex, other.airIndex))
				return false;
			if(!CommonUtil.equals(item, other.item)){
				return false;
			}
			if(!CommonUtil.equals(service, other.service)){
				return false;
			}
			return true;
		}
		
	}

}
