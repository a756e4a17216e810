/*
 * Holds a notice type's id and name, with a checked flag for selection.
 */
package com.zalneno.smw.model;

/*
 * 公告类型
 * 
 */
public class NoticeTypeModel {

	public boolean checked;
	
	
	public String id;
	
	public String type_name;
}
