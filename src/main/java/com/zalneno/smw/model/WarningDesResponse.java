/*
 * Plain holder for a warning's title, short title, text and picture.
 */
package com.zalneno.smw.model;

public class WarningDesResponse{

	public String title;
	public String txt;
	public String pic;
    public String shortTitle;
}
