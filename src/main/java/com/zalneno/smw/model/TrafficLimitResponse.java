/*
 * Holds a plate-number traffic restriction notice and answers two date questions about it.
 */
package com.zalneno.smw.model;

import com.zalneno.smw.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TrafficLimitResponse {
	public String des;
	public String day;
	public String endNm;
	public String enddate;
	
	/**
	 * @return the endNm
	 */
	public String getEndNm() {
		// Shows comma-separated numbers as slash-separated, e.g. "1,6" becomes "1/6".
		return endNm.replaceAll(",", "/");
	}
	
	/**
	 * 当前日期是否已过尾号限行结束日
	 * @return
	 */
	public boolean afterEndDay(){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		boolean isBig = false;
		Date now = new Date();

		// enddate must be epoch milliseconds as text; a non-numeric value throws
		// NumberFormatException.
		long endDay = Long.parseLong(enddate);
		Date endDate = new Date(endDay);

		if (now.after(endDate)) {
			isBig = true;
		}
		
		return isBig;
	}
	
	/**
	 * 判断限行日星期是否与当前星期相同
	 * @return
	 */
	public boolean isDayCurrentWk(){
		String[] wk = new String[]{"周日","周一","周二","周三","周四","周五","周六"};
		int wkDay = DateUtil.getWeekDay();
		
		// wkDay must be 1 to 7, with 1 picking 周日.
		return day.equals(wk[wkDay-1]);
		
	}
}
