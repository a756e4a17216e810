/*
 * Picks one of five fixed digit-pair strings by moving the weekday's slot back one step for every
 * 91 days returned by DateUtil.getGapDay(); both getTodayLimit methods return an empty string when
 * the weekday value is 1 or 7.
 */
package com.zalneno.smw.utils;

public class TrafficeUtil {

	public class TrafficEntity{
		
	}
	
	static String[] limitInfo = {"1   6","2   7","3   8","4   9","5   0"};
	
	static String[] todaylimit = {"1／6","2／7","3／8","4／9","5／0"};

	 public static String getTrafficLimit(int day){		
		//距离基准日有多少天
				int gapDay = DateUtil.getGapDay();
				
				int gap = gapDay/91;
				int current = (5-gap+(day))%5;//每91天轮换一次，day=0为周一
				// Java's % keeps the sign, so gap 7 with day 0 gives -2, and adding 5 wraps it to
				// slot 3.
				current = (current + 5) % 5;
			
				return limitInfo[current];
	}
	
	 public static String getTodayLimit(){

		 int dayofweek = DateUtil.getWeekDay();
		 String currentRes =""; 
		 if((dayofweek!=1)&&(dayofweek!=7)){
				//距离基准日有多少天
			    int gapDay = DateUtil.getGapDay();
				int gap = gapDay/91;
				//每91天轮换一次，day=0为周一
				int current = (5-gap+dayofweek-2)%5;
				current = (current + 5) % 5;
				currentRes = limitInfo[current];				
		 }
		 return currentRes;
	}
	
	 /**
	  * 北京车辆限号
	  */
	 public static String getBjTodayLimit(){

		 int dayofweek = DateUtil.getWeekDay();
		 String currentRes =""; 
		 if((dayofweek!=1)&&(dayofweek!=7)){
				//距离基准日有多少天
			    int gapDay = DateUtil.getGapDay();
				int gap = gapDay/91;
				//每91天轮换一次，day=0为周一
				int current = (5-gap+dayofweek-2)%5;
				current = (current + 5) % 5;
				// Same slot as getTodayLimit, but read from the table that uses a slash separator.
				currentRes = todaylimit[current];				
		 }
		 return currentRes;
	}
}
