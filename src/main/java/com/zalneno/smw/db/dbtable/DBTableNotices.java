/*
 * Defines the notices table: its name, the column names used in queries and content values, and
 * its content URI under the shared authority. Several columns come in pairs: a stored value and a
 * matching _flag column.
 */
package com.zalneno.smw.db.dbtable;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * BaseColumns adds _id, which is a different column from the id constant declared below.
 */
public interface DBTableNotices extends BaseColumns, GlobalDatabaseURI {

	/**
	 * The stored table name is scity_notes, not notices, so raw SQL must use this value.
	 */
	public static final String TABLE_NAME = "scity_notes";

	// 表字段名
	public static final String ID = "id";
	public static final String ORGANIZATION_ID = "organization_id";
	public static final String COLLECTION = "collection";// 是否收藏
	public static final String SUB_TOPIC_ID = "sub_topic_id";
	public static final String MSG_TYPE = "msg_type";// 消息类别
	public static final String TITLE = "title";
	public static final String TIME = "time";
	public static final String CONTENT = "content";
	/**
	 * Each of appreciate, unappreciate and untime has a _flag column with the same stem beside it.
	 */
	public static final String APPRECIATE = "appreciate";
	public static final String APPRECIATE_FLAG = "appreciate_flag";// 是否赞
	public static final String UNAPPRECIATE = "unappreciate";
	public static final String UNAPPRECIATE_FLAG = "unappreciate_flag";
	public static final String UNTIME = "untime";
	public static final String UNTIME_FLAG = "untime_flag";// 点踩
	public static final String USERID = "userId"; // 用户名
	public static final String READ = "read"; // 是否已读

	/**
	 * The alert and publish columns sit apart from the note fields above but belong to the same
	 * table and URI.
	 */
	public static final String ALERT_TYPE = "alert_type";
	public static final String ALERT_LEVEL = "alert_level";
	public static final String PUBLISH_TIME = "publish_time";

	public static final String TIME_FLAG = "time_flag";
	
	// 表uri
	public static final Uri	URI_TABLE_NOTICES = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
	
	

}
