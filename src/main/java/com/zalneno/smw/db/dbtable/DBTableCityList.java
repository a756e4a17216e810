package com.zalneno.smw.db.dbtable;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 城市列表表
 * Column names and content URI of the citylist table that AccountsDBHelper creates; the batch of
 * CityListDbAdapter runs against AUTHORITY.
 */
public interface DBTableCityList extends BaseColumns, GlobalDatabaseURI {

	/**
	 * Also the last path segment of URI_TABLE_CITYS, so renaming it changes the URI.
	 */
	public static final String TABLE_NAME = "citylist";

	/** 城市编码 */
	public static final String CITY_CODE = "city_code";
	/** 城市名称 */
	public static final String CITY_NAME = "city_name";
	/** 城市名称拼音，按它排序和分组 */
	public static final String CITY_NAME_KEY = "city_name_key";
	/**
	 * Values kept per city, read into CityListModel's appID and appKey.
	 */
	public static final String APP_ID = "app_id";
	public static final String APP_KEY = "app_key";
	/** 服务电话 */
	public static final String SERVICE_TEL = "service_tel";
	/** 是否开通 */
	public static final String OPEN_STATE = "open_state";
	/** 推荐级别，大于0为推荐城市 */
	public static final String LEVEL = "level";

	// 表uri
	public static final Uri URI_TABLE_CITYS = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
}
