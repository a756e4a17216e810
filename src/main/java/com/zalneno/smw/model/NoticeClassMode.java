/*
 * Holds one notice class's name, code, type and selection flag.
 */
package com.zalneno.smw.model;

public class NoticeClassMode {
	public String name;
	public String code;
	public int type;
	public int isSelected; // 标志是否选中  1:选中
}
