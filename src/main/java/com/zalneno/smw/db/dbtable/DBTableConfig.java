/*
 * Names the sys_config table, its code, value and name columns, and the content URI used to reach
 * that table through the shared provider authority.
 */
package com.zalneno.smw.db.dbtable;

import android.net.Uri;
import android.provider.BaseColumns;

public interface DBTableConfig extends BaseColumns, GlobalDatabaseURI {

	public static final String TABLE_NAME = "sys_config";
	
	public static final String CODE = "code";
	public static final String VALUE = "value";
	public static final String NAME = "name";

	public static final Uri URI_TABLE_CONFIG = Uri.withAppendedPath(GlobalDatabaseURI.AUTHORITY_URI, TABLE_NAME);

}
