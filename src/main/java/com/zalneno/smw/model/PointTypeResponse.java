/*
 * Wraps the city's task list behind a getter with no setter.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * 城市积分任务列表的响应。
 */
public class PointTypeResponse {

	private List<PointTypeModel> pointsTypes;

	public List<PointTypeModel> getPointsTypes() {
		return pointsTypes;
	}
}
