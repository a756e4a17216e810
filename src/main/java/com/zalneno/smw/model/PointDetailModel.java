/*
 * Value object for one points-log entry; equals and hashCode both use all four fields, so
 * duplicate records from overlapping pages collapse in a hash set or a contains check.
 */
package com.zalneno.smw.model;

import java.util.Objects;

/**
 * 积分明细中的一条记录：任务名称、积分变化和时间。各字段都相同的两条记录视为同一条，
 * 重复取到的分页据此去重。
 */
public class PointDetailModel {

	public String points_name;

	/**
	 * 本次变化的积分数
	 */
	public String points_count;

	/**
	 * "0" 增加积分，其他为扣除
	 */
	public String points_exchange;

	public String create_time;

	/**
	 * Compares all four fields with Objects.equals, so two records whose fields are all null are
	 * equal; records of a subclass never match.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		PointDetailModel other = (PointDetailModel) o;
		return Objects.equals(points_name, other.points_name)
				&& Objects.equals(points_count, other.points_count)
				&& Objects.equals(points_exchange, other.points_exchange)
				&& Objects.equals(create_time, other.create_time);
	}

	/**
	 * Uses the same four fields as equals; keep them in step or deduplication in hash sets stops
	 * working.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(points_name, points_count, points_exchange, create_time);
	}

	@Override
	public String toString() {
		return "PointDetailModel [points_name=" + points_name + ", points_count=" + points_count
				+ ", points_exchange=" + points_exchange + ", create_time=" + create_time + "]";
	}
}
