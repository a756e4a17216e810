/*
 * Pairs today's full weather with a list of simpler entries for the next days, through public
 * fields as well as getters and setters.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 天气预报相关返回的数据结构实体
 */
public class WeatherInfoRESModel {
	public WeatherVo today;
	public List<WeatherSimpleVo> nextFewDays;
	public WeatherVo getToday() {
		return today;
	}
	public void setToday(WeatherVo today) {
		this.today = today;
	}
	public List<WeatherSimpleVo> getNextFewDays() {
		return nextFewDays;
	}
	public void setNextFewDays(List<WeatherSimpleVo> nextFewDays) {
		this.nextFewDays = nextFewDays;
	}
	@Override
	public String toString() {
		// Uses the toString of WeatherVo and of the list; a null part prints as "null".
		return "WeatherInfoRESModel [today=" + today + ", nextFewDays="
				+ nextFewDays + "]";
	}

}
