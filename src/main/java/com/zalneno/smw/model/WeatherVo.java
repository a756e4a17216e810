/*
 * Carries one site's weather for one date as plain strings: the conditions, icon, current, high
 * and low temperature, wind, air quality, and six index and instruction pairs. Each field is
 * public and also has a getter and setter, so both paths reach the same value. toString prints
 * every field for logging. No value is parsed or checked here: numbers such as temperatures stay
 * text, and a field that was never set stays null.
 */
package com.zalneno.smw.model;

public class WeatherVo {


	 //地区标号
	 public String siteid;
	 public String weatherDate;//日期
	 public String weather;//天气简述
	 /**
	  * Kept as text like every other field; nothing in this class maps it to an image.
	  */
	 public String weatherIcon;
	 /**
	  * The current reading is kept apart from the day's high and low below. All three are strings,
	  * so a caller must parse them before comparing.
	  */
	 public String temperatureActual;
	 /**
	  * Direction and scale are stored separately, so a display has to join them itself.
	  */
	 public String windDerection;
	 public String windScale;
	 public String temperatureHigh;
	 public String temperatureLow;
	 /**
	  * The air index has no matching instruction field, unlike each index that follows.
	  */
	 public String airIndex;

	 public String ultravioletIndex;//紫外线
	 /**
	  * From here on, each index has a paired Instruction field holding its text. Setting one
	  * member of a pair leaves the other unchanged.
	  */
	 public String ultravioletInstruction;
	 public String sportsIndex;
	 public String sportsInstruction;
	 public String catchColdIndex;
	 public String catchColdInstruction;
	 public String tourIndex;
	 public String tourInstruction;
	 public String carIndex;
	 public String carInstruction;
	 public String dressIndex;
	 public String dressInstruction;

	/**
	 * Each getter and setter only reads or writes its public field, with no copying, defaulting or
	 * validation.
	 */
	public String getSiteid() {
		return siteid;
	}
	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}
	public String getWeatherDate() {
		return weatherDate;
	}
	public void setWeatherDate(String weatherDate) {
		this.weatherDate = weatherDate;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getWeatherIcon() {
		return weatherIcon;
	}
	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}
	public String getTemperatureActual() {
		return temperatureActual;
	}
	public void setTemperatureActual(String temperatureActual) {
		this.temperatureActual = temperatureActual;
	}
	public String getWindDerection() {
		return windDerection;
	}
	public void setWindDerection(String windDerection) {
		this.windDerection = windDerection;
	}
	public String getWindScale() {
		return windScale;
	}
	public void setWindScale(String windScale) {
		this.windScale = windScale;
	}
	public String getTemperatureHigh() {
		return temperatureHigh;
	}
	public void setTemperatureHigh(String temperatureHigh) {
		this.temperatureHigh = temperatureHigh;
	}
	public String getTemperatureLow() {
		return temperatureLow;
	}
	public void setTemperatureLow(String temperatureLow) {
		this.temperatureLow = temperatureLow;
	}
	public String getAirIndex() {
		return airIndex;
	}
	public void setAirIndex(String airIndex) {
		this.airIndex = airIndex;
	}
	public String getUltravioletIndex() {
		return ultravioletIndex;
	}
	public void setUltravioletIndex(String ultravioletIndex) {
		this.ultravioletIndex = ultravioletIndex;
	}
	public String getUltravioletInstruction() {
		return ultravioletInstruction;
	}
	public void setUltravioletInstruction(String ultravioletInstruction) {
		this.ultravioletInstruction = ultravioletInstruction;
	}
	public String getSportsIndex() {
		return sportsIndex;
	}
	public void setSportsIndex(String sportsIndex) {
		this.sportsIndex = sportsIndex;
	}
	public String getSportsInstruction() {
		return sportsInstruction;
	}
	public void setSportsInstruction(String sportsInstruction) {
		this.sportsInstruction = sportsInstruction;
	}
	public String getCatchColdIndex() {
		return catchColdIndex;
	}
	public void setCatchColdIndex(String catchColdIndex) {
		this.catchColdIndex = catchColdIndex;
	}
	public String getCatchColdInstruction() {
		return catchColdInstruction;
	}
	public void setCatchColdInstruction(String catchColdInstruction) {
		this.catchColdInstruction = catchColdInstruction;
	}
	public String getTourIndex() {
		return tourIndex;
	}
	public void setTourIndex(String tourIndex) {
		this.tourIndex = tourIndex;
	}
	public String getTourInstruction() {
		return tourInstruction;
	}
	public void setTourInstruction(String tourInstruction) {
		this.tourInstruction = tourInstruction;
	}
	public String getCarIndex() {
		return carIndex;
	}
	public void setCarIndex(String carIndex) {
		this.carIndex = carIndex;
	}
	public String getCarInstruction() {
		return carInstruction;
	}
	public void setCarInstruction(String carInstruction) {
		this.carInstruction = carInstruction;
	}
	public String getDressIndex() {
		return dressIndex;
	}
	public void setDressIndex(String dressIndex) {
		this.dressIndex = dressIndex;
	}
	public String getDressInstruction() {
		return dressInstruction;
	}
	public void setDressInstruction(String dressInstruction) {
		this.dressInstruction = dressInstruction;
	}
	
	 /**
	  * Lists all 22 fields in declaration order. An unset field prints as the word null.
	  */
	 @Override
		public String toString() {
			return "WeatherVo [siteid=" + siteid + ", weatherDate=" + weatherDate
					+ ", weather=" + weather + ", weatherIcon=" + weatherIcon
					+ ", temperatureActual=" + temperatureActual
					+ ", windDerection=" + windDerection + ", windScale="
					+ windScale + ", temperatureHigh=" + temperatureHigh
					+ ", temperatureLow=" + temperatureLow + ", airIndex="
					+ airIndex + ", ultravioletIndex=" + ultravioletIndex
					+ ", ultravioletInstruction=" + ultravioletInstruction
					+ ", sportsIndex=" + sportsIndex + ", sportsInstruction="
					+ sportsInstruction + ", catchColdIndex=" + catchColdIndex
					+ ", catchColdInstruction=" + catchColdInstruction
					+ ", tourIndex=" + tourIndex + ", tourInstruction="
					+ tourInstruction + ", carIndex=" + carIndex
					+ ", carInstruction=" + carInstruction + ", dressIndex="
					+ dressIndex + ", dressInstruction=" + dressInstruction + "]";
		}
}
