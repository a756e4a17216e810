/*
 * Names the accounts table, which holds one row of user profile and login data per account, and
 * lists its column names for projections and content values. It also builds the table's content
 * URI by appending the table name to the shared authority URI. Callers use these constants so that
 * their keys match the provider's schema.
 */
package com.zalneno.smw.db.dbtable;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 用户信息表
 *
 */
public interface DBTableUserInfo extends BaseColumns, GlobalDatabaseURI {

	/**
	 * The COLUMNS_ prefix marks the profile fields. The DATA1 to DATA4 reserve columns have no
	 * prefix, so search for both forms when checking column use.
	 */
	public static final String TABLE_NAME = "accounts";

	/** 序列号 */
	public static final String COLUMNS_SITEID = "siteid";
	/** 用户id */
	public static final String COLUMNS_USERID = "userid";
	/** 用户名 */
	public static final String COLUMNS_USERNAME = "username";
	/** 昵称 */
	public static final String COLUMNS_NICKNAME = "nickname";
	/** 密码 */
	public static final String COLUMNS_PASSWORD = "password";
	/** 注册邮箱 */
	public static final String COLUMNS_EMAIL = "email";
	/** 等级 */
	public static final String COLUMNS_LEVEL = "level";
	/** 角色id */
	public static final String COLUMNS_ROLE = "role";
	/** 姓名 */
	public static final String COLUMNS_NAME = "name";
	/** 性别 */
	public static final String COLUMNS_SEX = "sex";
	/** 生日 */
	public static final String COLUMNS_BIRTHDAY = "birthday";
	/** 手机号 */
	public static final String COLUMNS_MOBILENUM = "mobilenum";
	/** 证件号 */
	public static final String COLUMNS_IDCARDCODE = "idcardcode";
	/** 是否已经绑定邮箱 */
	public static final String COLUMNS_EMAILISBOUND = "emailisbound";
	/** 是否已经绑定手机号 */
	public static final String COLUMNS_MOBILEISBOUND = "mobileisbound";
	/** 是否激活 */
	public static final String COLUMNS_ISACTIVE = "isactive";
	/** 用户来源 */
	public static final String COLUMNS_USERSOURCE = "usersource";
	/** 头像url */
	public static final String COLUMNS_HEADPHOTOURL = "headphotourl";
	/** 登陆名 */
	public static final String COLUMNS_LOGIN = "login";
	
	/** 是否为首次登陆 */
	public static final String COLUMNS_ISFIRSTLOGIN = "isfirstlogin";
	
	/** 字段保留 */
	public static final String DATA1 = "data1";
	/**
	 * These share DATA1's reserved role. Their names match the data columns of the messages table.
	 */
	public static final String DATA2 = "data2";
	public static final String DATA3 = "data3";
	public static final String DATA4 = "data4";

	// 表uri
	public static final Uri	URI_TABLE_ACCOUNTS = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
}
