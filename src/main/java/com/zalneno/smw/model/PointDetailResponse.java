/*
 * Wraps one page of the points log behind a getter with no setter.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 一页积分明细的响应。
 */
public class PointDetailResponse {

	private List<PointDetailModel> pointsLogInfos;

	public List<PointDetailModel> getPointsLogInfos() {
		return pointsLogInfos;
	}
}
