package com.zalneno.smw.db;

import android.content.ContentResolver;
import android.net.Uri;

import com.zalneno.smw.config.AppConfig;

interface DbBasicInfo {
	interface Accounts {
		String AUTHORITY = AppConfig.accountProvider;
		Uri AUTHORITY_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
				+ AUTHORITY);
	}
}
