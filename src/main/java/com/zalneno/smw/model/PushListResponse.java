/*
 * Holds a creation time and a list of PushDetailModel entries.
 */
package com.zalneno.smw.model;

import java.util.List;

public class PushListResponse {

	public String createTime;
	
	public List<PushDetailModel> resultList;
	
}
