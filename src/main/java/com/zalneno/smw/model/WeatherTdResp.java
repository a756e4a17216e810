/*
 * Holds a reply's success flag and its current-weather payload as public fields.
 */
package com.zalneno.smw.model;

public class WeatherTdResp {

	public boolean success;
	public WeatherNowInfo data;

}
