package com.zalneno.smw.db.dbtable;

import android.net.Uri;

import com.zalneno.smw.config.AppConfig;

/**
 * Base authority and URIs shared by every table interface; changing AUTHORITY moves all table URIs
 * together.
 */
public interface GlobalDatabaseURI {

	public static final String	AUTHORITY				= AppConfig.accountProvider;
	public static final Uri		AUTHORITY_URI			= Uri.parse("content://" + AUTHORITY);
	/**
	 * Special path that the provider handles as a raw query rather than a table name.
	 */
	public static final String IDENTFIER_RAW_QURY = "raw_query";
	public static final Uri RAW_QUERY_URI = Uri.withAppendedPath(GlobalDatabaseURI.AUTHORITY_URI, IDENTFIER_RAW_QURY);
}
