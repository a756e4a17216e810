/*
 * Holds a selectable tag: its id, its type name and a checked flag.
 */
package com.zalneno.smw.model;

/*
 * 领取标签
 * 
 */
public class LikeTagModel {

	public boolean checked;
	
	public String id;
	
	public String type_name;
}
