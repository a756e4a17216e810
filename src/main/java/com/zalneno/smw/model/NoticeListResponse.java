/*
 * Holds a list of NoticeItem entries in its result field.
 */
package com.zalneno.smw.model;

import java.util.List;

public class NoticeListResponse {
	
	public List<NoticeItem> result;

}
