/*
 * One day of the forecast; every value, temperatures included, stays a String as received, so
 * callers parse before doing any arithmetic.
 */
package com.zalneno.smw.model;

/**
 * 未来几天中某一天的简要天气：日期、天气简述、天气图标和最高/最低温度。
 */
public class WeatherSimpleVo {

	public String weatherDate;//日期
	public String weather;//天气简述
	public String weatherIcon;
	public String temperatureHigh;
	public String temperatureLow;

	public String getWeatherDate() {
		return weatherDate;
	}

	public String getWeather() {
		return weather;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public String getTemperatureHigh() {
		return temperatureHigh;
	}

	public String getTemperatureLow() {
		return temperatureLow;
	}

	/**
	 * Prints all five fields.
	 */
	@Override
	public String toString() {
		return "WeatherSimpleVo [weatherDate=" + weatherDate + ", weather=" + weather
				+ ", weatherIcon=" + weatherIcon + ", temperatureHigh=" + temperatureHigh
				+ ", temperatureLow=" + temperatureLow + "]";
	}
}
