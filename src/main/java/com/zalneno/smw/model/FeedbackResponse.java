/*
 * Holds one page of feedback records, with the paging values kept as strings.
 */
package com.zalneno.smw.model;

import java.util.List;

public class FeedbackResponse {
	public String pageSize;
	public String curPage;
	public String curTime;
	public List<FeedbackItem> mapList;
}
