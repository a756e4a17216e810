package com.zalneno.smw.model;

public class WeatherNowInfo {
//	温度
	public String temprature;
//	天气图标代码
	public String weatherNumber;
//	天气描述	
	public String weatherCondition;
//	风向	
	public String windDir;
//	风力	
	public String windPower;
//	雨雪提示	
	public String precipitationTip;
//	降雨量图片最新更新时间
	public String precImgUpdateTime;


}
