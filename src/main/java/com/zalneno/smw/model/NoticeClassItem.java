/*
 * Groups notice classes by plate, then by section subject, with each section listing
 * NoticeClassMode entries.
 */
package com.zalneno.smw.model;

import java.util.List;

public class NoticeClassItem {
	public String plate;
	public List<Section> data;
	
	public class Section {
		public String subject;
		public List<NoticeClassMode> data;
	}

}
