/*
 * A point task whose natural order looks only at whether lecounts is used up, ignoring name and
 * points. Since compareTo returns 0 for two tasks in the same state, a stable sort such as
 * Collections.sort moves unfinished tasks ahead and keeps the server order inside each group.
 */
package com.zalneno.smw.model;

/**
 * 一项积分任务：任务名称、积分数、增减方向、剩余可完成次数和入口。
 * points_type "0" 表示应用内页面（points_url 为页面代码），"1" 表示插件服务（points_url 为服务JSON）。
 * 排序时未完成的任务（lecounts 非0）排在已完成的前面，同类保持原有顺序。
 */
public class PointTypeModel implements Comparable<PointTypeModel> {

	public String points_name;

	/**
	 * 每次完成获得（或扣除）的积分数
	 */
	public String points_count;

	/**
	 * "0" 增加积分，其他为扣除
	 */
	public String points_exchange;

	/**
	 * 剩余可完成次数，空或0表示已完成
	 */
	public String lecounts;

	public String points_type;

	public String points_url;

	public String getPoints_name() {
		return points_name;
	}

	public String getPoints_count() {
		return points_count;
	}

	public String getPoints_exchange() {
		return points_exchange;
	}

	/**
	 * Null or blank counts as completed; "0" or " 0 " is completed; "3" is not; a non-number like
	 * "abc" is treated as not completed, so such a task sorts first.
	 */
	private boolean isCompleted() {
		if (lecounts == null || lecounts.trim().length() == 0) {
			return true;
		}
		try {
			return Integer.parseInt(lecounts.trim()) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Example: [done A, open B, done C] sorts to [B, A, C]; a completed task returns 1 against an
	 * open one.
	 */
	@Override
	public int compareTo(PointTypeModel another) {
		boolean done = isCompleted();
		boolean otherDone = another.isCompleted();
		if (done == otherDone) {
			return 0;
		}
		return done ? 1 : -1;
	}

	@Override
	public String toString() {
		return "PointTypeModel [points_name=" + points_name + ", points_count=" + points_count
				+ ", points_exchange=" + points_exchange + ", lecounts=" + lecounts
				+ ", points_type=" + points_type + ", points_url=" + points_url + "]";
	}
}
