package com.zalneno.smw.db.dbtable;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 消息会话表
 * One row per peer; the triggers AccountsDBHelper puts on the messages table keep its unread
 * count and last-message columns up to date.
 */
public interface DBTableMessageThreads extends BaseColumns, GlobalDatabaseURI {

	/**
	 * Also the last path segment of URI_TABLE_MESSAGE_THREADS, so renaming it changes the URI.
	 */
	public static final String	TABLE_NAME 		= "message_threads";	// 表名

	// 表字段名
	public static final String	PEER			= "peer";
	public static final String	UNREAD_COUNT	= "unread_count";
	public static final String	LM_MESSAGE_TYPE	= "lm_message_type";
	public static final String	USERID			= "userId";
	public static final String	LM_CREATE_TIME	= "lm_create_time";
	public static final String	THREAD_NAME		= "thread_name";
	public static final String	LM_TEXT_CONTENT	= "lm_text_content";
	public static final String	SERVICE_URL		= "service_url";
	public static final String	LM_ICON_PATH	= "lm_icon_path";
	public static final String	IS_TOP			= "is_top";
	/**
	 * DATA1 to DATA4 are generic columns; this interface gives them no meaning.
	 */
	public static final String	DATA1			= "data1";
	public static final String	DATA2			= "data2";
	public static final String	DATA3			= "data3";
	public static final String	DATA4			= "data4";

	// 表uri
	public static final Uri	URI_TABLE_MESSAGE_THREADS = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);

}
