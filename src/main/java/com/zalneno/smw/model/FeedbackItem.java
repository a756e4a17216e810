/*
 * Holds one feedback or complaint record with its user, text, time and type.
 */
package com.zalneno.smw.model;

public class FeedbackItem {
	public String user_id;
	
	public String content;
	
	public String createtime;
	
	public String type;
	
	public String complain_id;
}
