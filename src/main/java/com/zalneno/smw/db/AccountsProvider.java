/*
 * Serves six SQLite tables (accounts, citylist, messages, message_threads, scity_notes and
 * sys_config) through one content provider keyed by URI patterns. Each URI is matched twice:
 * getTableName maps its code to a table, then query, update, delete or insert adds a filter, sort
 * or LIMIT taken from the URI's path segments before the instrumented SQLite call runs. Inserting
 * under messages/thread_key/<peer> first makes sure a message_threads row exists for that peer,
 * and deleting message_threads/jid/<peer> first clears that peer's messages. Successful writes
 * register the touched URI with addNotifyChangeUri, and each cursor returned is bound to its query
 * URI for change notification.
 */
package com.zalneno.smw.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.db.DbBasicInfo.Accounts;
import com.zalneno.smw.db.dbtable.DBTableMessageThreads;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class AccountsProvider extends BaseContentProvider {
	private static final String TAG = "AccountsProvider";

	// commen values
	private static final int PROFILE = 1000;
	private static final int PROFILE_LIST = 1002;
	private static final int PROFILE_ID = 1003;
	private static final int PROFILE_UID = 1004;
	private static final int PROFILE_ACTIVE = 1005;
	
	private static final int CITYS = 1006;
	private static final int CITYS_QUERY_LIST = 1007;
	private static final int CITYS_SINGLE = 1008;
	private static final int CITYS_SINGLE_BY_CODE = 1009;
    private static final int CODE_CONFIG = 9102;
    private static final int CODE_NOTICES = 9101;

	private static final int CODE_MESSAGES = 9000;
	private static final int CODE_MESSAGE_DISPLAY_LIST = 9001;
	private static final int CODE_MESSAGE_UNREAD_LIST = 9002;
	private static final int CODE_MESSAGE_NEW_UNREAD_MESSAGE = 9003;
	private static final int CODE_DELETE_MESSAGE = 9009;

	private static final int CODE_THREAD_LIST = 8001;
	private static final int CODE_THREAD_UNREAD_COUNT = 8002;
	private static final int CODE_THREAD_SINGLETHREAD = 9008;

	private static final int CODE_SET_SINGLE_MESSAGE_ISREAD = 9011;
	private static final int CODE_SET_UPDATE_MESSAGE_TABLE = 9012;
	private static final int CODE_GET_ALL_READ_LIST = 9013;

	private static final int CODE_SET_THREAD_ISREAD = 9007;
	private static final int CODE_UPDATE_MESSAGE_TABLE = 9014;
	private static final int CODE_SET_THREAD_ISREPLY = 9010;


	/**
	 * Maps each path under Accounts.AUTHORITY to one of the codes above; '#' matches only digits
	 * and '*' any single segment, and children are tried in the order they were added, first match
	 * wins.
	 */
	private static final UriMatcher ACCOUNTS_URIMATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "accounts", PROFILE);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "accounts/list",
				PROFILE_LIST);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "accounts/#", PROFILE_ID);
		ACCOUNTS_URIMATCHER
				.addURI(Accounts.AUTHORITY, "accounts/uid/*", PROFILE_UID);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "accounts/active",
				PROFILE_ACTIVE);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "citylist", CITYS);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "citylist/list",
				CITYS_QUERY_LIST);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "citylist/code/*",
				CITYS_SINGLE_BY_CODE);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "citylist/*",
				CITYS_SINGLE);

		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY,
				"messages/thread_key/*", CODE_MESSAGES);
		// Path is message_threads/list/<page>/<pageSize>; createLimitByUri reads segments 2 and 3
		// by position.
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY,
				"message_threads/list/#/#", CODE_THREAD_LIST);
		// Segments are messages, list, peer, offset, count; query reads indexes 2, 3 and 4 by
		// position, so this order must stay.
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY,"messages/list/*/#/#", CODE_MESSAGE_DISPLAY_LIST);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY,
				"messages/unreadlist/*",
				CODE_MESSAGE_UNREAD_LIST);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY,
				"messages/get_unread_new_message",
				CODE_MESSAGE_NEW_UNREAD_MESSAGE);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY,
				"messages/thread_unread/*",
				CODE_SET_THREAD_ISREAD);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY,
				"messages/single_message_to_read/*",
				CODE_SET_SINGLE_MESSAGE_ISREAD);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "messages/update_message_table/*",
				CODE_SET_UPDATE_MESSAGE_TABLE);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "messages/allreadlist",
				CODE_GET_ALL_READ_LIST);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "messages/thread_reply/*",
				CODE_SET_THREAD_ISREPLY);

		// The bare messages path gets no extra filter anywhere, so reads and updates use the
		// caller's selection unchanged.
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "messages",
				CODE_UPDATE_MESSAGE_TABLE);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "message_threads/all_thread_unread",
				CODE_THREAD_UNREAD_COUNT);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "message_threads/singlethread/*",
				CODE_THREAD_SINGLETHREAD);
		// Serves deleting a whole conversation; deleteInTransaction also clears that peer's
		// messages.
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "message_threads/jid/*",
				CODE_DELETE_MESSAGE);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "scity_notes",
				CODE_NOTICES);
		ACCOUNTS_URIMATCHER.addURI(Accounts.AUTHORITY, "sys_config",
				CODE_CONFIG);
	}

	@Override
	public boolean onCreate() {
		Log.d(TAG, "account provider -- onCreate()");
		return true;
	}

	/**
	 * Returns null for every URI, so no MIME type is reported.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * according to the input URI, return table name
	 * 
	 * @param uri
	 * @return <b>String</b> table name
	 */
	private String getTableName(Uri uri) {
		String table = null;

		if (null != uri) {
			switch (ACCOUNTS_URIMATCHER.match(uri)) {
			case PROFILE:
			case PROFILE_ID:
			case PROFILE_LIST:
			case PROFILE_UID:
			case PROFILE_ACTIVE:
				table = "accounts";
				break;
			case CITYS:
			case CITYS_QUERY_LIST:
			case CITYS_SINGLE:
			case CITYS_SINGLE_BY_CODE:
				table = "citylist";
				break;
			case CODE_MESSAGES:
			case CODE_MESSAGE_DISPLAY_LIST:
			case CODE_MESSAGE_UNREAD_LIST:
			case CODE_SET_SINGLE_MESSAGE_ISREAD:
			case CODE_SET_UPDATE_MESSAGE_TABLE:
			case CODE_UPDATE_MESSAGE_TABLE:
			case CODE_GET_ALL_READ_LIST:
			case CODE_SET_THREAD_ISREPLY:
			case CODE_MESSAGE_NEW_UNREAD_MESSAGE:
			case CODE_SET_THREAD_ISREAD:
				table = "messages";
				break;
			case CODE_THREAD_LIST:
			case CODE_THREAD_UNREAD_COUNT:
			case CODE_THREAD_SINGLETHREAD:
			case CODE_DELETE_MESSAGE:
				table = "message_threads";
				break;
			case CODE_NOTICES:
				table = "scity_notes";
				break;
			case CODE_CONFIG:
			    table = "sys_config";
			    break;

			}
		}
		// Stays null when the URI is null or matches no registered pattern.
		return table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String limit = null;
		Cursor cursor = null;

		// Returns null without opening the database when the base class reports no usable helper.
		if (!checkDBHelperAvailable()) {
			return null;
		}
		String tablename = getTableName(uri);
		SQLiteQueryBuilder directwriteQueryBuilder = new SQLiteQueryBuilder();
		directwriteQueryBuilder.setTables(tablename);

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		switch (ACCOUNTS_URIMATCHER.match(uri)) {
		// SQLiteQueryBuilder ANDs text added through appendWhere with the caller's selection, so
		// the selection can narrow this filter but not widen it.
		case PROFILE_ACTIVE:
            directwriteQueryBuilder.appendWhere("isactive=1");
			break;
		case CITYS_QUERY_LIST:
			// The caller's sortOrder is replaced, not extended; COLLATE LOCALIZED sorts with the
			// Android locale collator.
			sortOrder = "city_name_key COLLATE LOCALIZED";
			break;

		case CITYS_SINGLE:
			String cityname=null;
			cityname = uri.getLastPathSegment();	
			// The segment is quoted by appendWhereEscapeString and no wildcards are added, so it
			// matches the whole name unless it holds % or _ itself.
			directwriteQueryBuilder.appendWhere("city_name LIKE ");
			directwriteQueryBuilder.appendWhereEscapeString(cityname);
			break;
		    
		case CITYS_SINGLE_BY_CODE:
		    String citycode=null;
		    citycode = uri.getLastPathSegment();
            // The column goes to appendWhereClause and the code to updateArgs, so the value is
            // bound as an argument instead of spliced into SQL.
            selection = appendWhereClause(selection,
                    "city_code");
            selectionArgs = updateArgs(selectionArgs, new String[]{citycode});
            break;

		case CODE_MESSAGE_DISPLAY_LIST:
			// For messages/list/abc/0/20, jid is abc and limit becomes "0,20", which SQLite reads
			// as offset 0, count 20; both numbers come straight from the URI.
			String jid = uri.getPathSegments().get(2);
			sortOrder = "createTime DESC";
			selection = appendWhereClause(selection,
					"peer");
			selectionArgs = updateArgs(selectionArgs, new String[]{jid});
			limit = uri.getPathSegments().get(3) + ","
					+ uri.getPathSegments().get(4);

			break;

		case CODE_THREAD_LIST:
			sortOrder = "lm_create_time DESC";
			// message_threads/list/2/20 gives page 2 of size 20, so the limit is "40,20".
			limit = createLimitByUri(uri, 2, 3);
			break;

		case CODE_MESSAGE_UNREAD_LIST:
			// Reuses the jid variable declared in the display-list case; a local declared in a
			// switch is in scope for the whole block.
			jid = uri.getPathSegments().get(2);
			sortOrder = "createTime DESC";
			directwriteQueryBuilder.appendWhere("peer = ");
			directwriteQueryBuilder.appendWhereEscapeString(jid);
			directwriteQueryBuilder.appendWhere(" AND is_read=0");
			break;
		case CODE_MESSAGE_NEW_UNREAD_MESSAGE:
			// unread popup messages of type 1 created within the last 7 days
			directwriteQueryBuilder.appendWhere("JulianDay(date('now')) -JulianDay(datetime(createTime)) <=7 AND "+
					"is_read=0"+ " AND "+
					"msgType = 1 AND popup = '1'");
			sortOrder = "createTime DESC";
			break;
		case CODE_THREAD_SINGLETHREAD:
			// Fetches the one thread whose peer is the last segment.
			jid = uri.getLastPathSegment();
			selection = appendWhereClause(selection,
					"peer");
			selectionArgs = updateArgs(selectionArgs, new String[]{jid});
			break;
		case CODE_SET_UPDATE_MESSAGE_TABLE:
			// Unlike the update path for this same code, the query matches on id, not peer.
			String Jid = uri.getLastPathSegment();
			selection = appendWhereClause(selection,
					"id");
			selectionArgs = updateArgs(selectionArgs, new String[]{Jid});
			break;

		}
		// limit is null for every code except the two list codes, leaving the row count open;
		// groupBy and having are never used.
		cursor = directwriteQueryBuilder.query(db, projection, selection, selectionArgs,
				null, null, sortOrder,limit);
		if (cursor != null) {
			// Lets observers of this exact URI be told to re-query when it is notified.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	/**
	 * Reads the page index and page size from the given segment positions; they come from '#'
	 * patterns so they are digits, but a number past int range makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private String createLimitByUri(Uri uri, int currentPageIndex,
			int pageSizeIndex) {
		String result = null;
		int curIndex = Integer.valueOf(uri.getPathSegments().get(
				currentPageIndex));
		int size = Integer.valueOf(uri.getPathSegments().get(pageSizeIndex));

		result = createLimitByPageInfo(curIndex, size);

		return result;
	}

	/**
	 * Turns a zero-based page into SQLite's "offset,count" form, e.g. page 3 of size 10 gives
	 * "30,10"; a size of zero or less returns null, which means no LIMIT.
	 */
	private String createLimitByPageInfo(int currentPageIndex, int pageSize) {
		String result = null;

		if (pageSize > 0) {
			result = (pageSize * currentPageIndex) + "," + pageSize;
		}
		return result;
	}

	/**
	 * Deletes through mDb from the base class; for most codes only the caller's selection applies,
	 * and the returned count decides whether observers are notified.
	 */
	@Override
	protected int deleteInTransaction(Uri uri, String selection,
			String[] selectionArgs) {
		int count = 0;
		String table = getTableName(uri);

		switch (ACCOUNTS_URIMATCHER.match(uri)) {
		case CODE_DELETE_MESSAGE:
			// For message_threads/jid/abc, jid is abc and the thread row is matched on its peer
			// column.
			String jid = uri.getLastPathSegment();
			selection = appendWhereClause(selection,
					"peer");
			selectionArgs = updateArgs(selectionArgs, new String[]{jid});
			// remove the thread's messages first; the thread itself is deleted below
			if (!clearDataFromTable(mDb, "messages", "where peer=" + DatabaseUtils.sqlEscapeString(jid))) {
				// Clearing uses a raw DELETE with the peer escaped by sqlEscapeString; when it
				// fails, table is set to null for the thread delete that follows.
				table = null;
			}
			break;
		}
		count = NBSSQLiteInstrumentation.delete(mDb, table,selection, selectionArgs);
		// Nothing is notified when no row matched.
		if (count > 0) {
			addNotifyChangeUri(uri);
		}
		return count;
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		if (values == null) {
			Log.w(TAG, "Nothing to be updated.");
			return 0;
		}

		int count = 0;
		String tablename = getTableName(uri);

		String id = null;
		switch (ACCOUNTS_URIMATCHER.match(uri)) {
		// The two values bind in the same order as the two appendWhereClause calls, is_read to 0
		// first and then id, so only that message while still unread is updated.
		case CODE_SET_SINGLE_MESSAGE_ISREAD:
			selection = appendWhereClause(selection, "is_read");
			id = uri.getLastPathSegment();
			selection = appendWhereClause(selection,"id");
			selectionArgs = updateArgs(selectionArgs, new String[] { "0", id });
			break;
		// Same pattern for a whole conversation: the unread messages whose peer is the last
		// segment.
		case CODE_SET_THREAD_ISREAD:
			selection = appendWhereClause(selection,"is_read");
			String Jid = uri.getLastPathSegment();
			selection = appendWhereClause(selection, "peer");
			selectionArgs = updateArgs(selectionArgs, new String[]{"0",Jid});
			break;
		// In updates this code matches by peer; in query it matches by id.
		case CODE_SET_UPDATE_MESSAGE_TABLE:
			selection = appendWhereClause(selection, "peer");
			String jid = uri.getLastPathSegment();
			selectionArgs = updateArgs(selectionArgs, new String[]{jid});
			break;
		// Matches messages rows whose _id equals the last segment.
		case CODE_SET_THREAD_ISREPLY:
				String reJid = uri.getLastPathSegment();
				selection = appendWhereClause(selection,"_id");
				selectionArgs = updateArgs(selectionArgs, new String[]{reJid});
			break;
		// accounts/# updates by the userid column, not by _id.
		case PROFILE_ID:
			id = uri.getLastPathSegment();
			selection = appendWhereClause(selection,
					"userid");
			selectionArgs = updateArgs(selectionArgs, new String[]{id});
			break;
		case CITYS_SINGLE:
			String city=null;
			city = uri.getLastPathSegment();
			selection = appendWhereClause(selection,
					"city_code");
			selectionArgs = updateArgs(selectionArgs, new String[]{city});
			break;

		// Other codes update with the caller's selection unchanged; tablename is null for URIs
		// that match no pattern.
		default:
			break;
		}

		count = NBSSQLiteInstrumentation.update(mDb, tablename, values, selection, selectionArgs);
		if (count > 0) {
			addNotifyChangeUri(uri);
		}
		return count;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		if (values == null) {
			Log.w(TAG, "Nothing to be inserted.");
			return null;
		}
		Uri insertUri = null;

		String table = getTableName(uri);
		switch (ACCOUNTS_URIMATCHER.match(uri)) {
		// A message needs its thread first; if ensuring it fails, table is cleared so the isEmpty
		// check below skips the insert.
		case CODE_MESSAGES:
			String peer = uri.getLastPathSegment();
			if (!createNewMessageThread(peer, values)) {
				table = null;
				Log.w(TAG, "Insert message failed, because message table can not be created.");
			}
			break;
		}

		if (!TextUtils.isEmpty(table)) {
			long newRowId = NBSSQLiteInstrumentation.insert(mDb, table,null,values);
			// SQLiteDatabase.insert returns -1 on failure, so only positive ids produce a URI and
			// a notification.
			if (newRowId > 0) {
				insertUri = ContentUris.withAppendedId(uri, newRowId);
				addNotifyChangeUri(insertUri);
			}
		}

		return insertUri;
	}

	/**
	 * Ensures message_threads has a row for peer, creating one with unread_count 0 and a name
	 * chosen by peer prefix; returns false only for an empty peer or when the lookup or insert
	 * throws, otherwise true. synchronized makes the check and insert run one caller at a time on
	 * this provider, so two concurrent inserts for one peer cannot both find no thread.
	 */
	private synchronized boolean createNewMessageThread(String peer, ContentValues values) {
		boolean result = true;

		if (!TextUtils.isEmpty(peer)) {
			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
			String selection = "(peer=?)";
			String[] selectionArgs = {peer};

			queryBuilder.setTables("message_threads");
			Cursor c = null;
			try {
				c = queryBuilder.query(mDb, null, selection, selectionArgs, null, null, null, null);
			} catch (Exception e) {
				Log.w(TAG, "Check if thread exist failed. ");
				return false;
			}
			if (c != null) {
				// moveToFirst is true when at least one row matched; the cursor is closed at once
				// because only existence matters.
				boolean isExist = c.moveToFirst();
				c.close();

				if (!isExist) {
					ContentValues newValues = new ContentValues();
					newValues.put("peer", peer);
					newValues.put("unread_count", 0);
					// Fixed prefixes give system threads a set name, and only the first is pinned
					// with is_top 1; any other peer takes its name from the message's title value
					// and leaves is_top unset.
					if (peer.startsWith("88888888")) {
						newValues.put("thread_name", AppConfig.localnotifname);
						newValues.put("is_top", 1);
					} else if (peer.startsWith("99999999")) {
						newValues.put("thread_name", "回复我的");
						newValues.put("is_top", 0);
					}else if (peer.startsWith("77777777")) {
						newValues.put("thread_name", "资讯推送");
						newValues.put("is_top", 0);
					}else if (peer.startsWith("66666666")) {
						newValues.put("thread_name", "预警");
						newValues.put("is_top", 0);
					} else {
						newValues.put("thread_name", values.getAsString("title"));
					}

					try {
						long newRowId = NBSSQLiteInstrumentation.insert(mDb, "message_threads",null,newValues);
						if (newRowId > 0) {
							// Notifies on the thread table's URI, not the message URI, so
							// thread-list observers see the new thread.
							Uri newUri = ContentUris.withAppendedId(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS, newRowId);
							addNotifyChangeUri(newUri);
						}
					} catch (Exception e) {
						Log.w(TAG, "Insert new message thread failed. ");
						return false;
					}
				}
			}
		} else {
			Log.w(TAG, "Can not create a new message thread for empty peer.");
			result = false;
		}

		return result;
	}

	/**
	 * Hands the base class the shared AccountsDBHelper instance for this provider's context.
	 */
	@Override
	protected SQLiteOpenHelper getHelper() {
		return AccountsDBHelper.getInstance(getContext());
	}
	
	/**
	 * Runs a raw DELETE on tableName followed by whereClause as given, so whereClause must carry
	 * its own WHERE keyword and an empty one deletes every row; returns false when db is null,
	 * tableName is empty or SQLite throws SQLException.
	 */
	private boolean clearDataFromTable(SQLiteDatabase db, String tableName, String whereClause) {
		boolean result = false;

		if (db == null || TextUtils.isEmpty(tableName)) {
			Log.w(TAG, "Clear data failed.");
		} else {
			String sqlStatement = "DELETE FROM " + tableName + " " + whereClause;
			try {
				NBSSQLiteInstrumentation.execSQL(db, sqlStatement);
				result = true;
			} catch (SQLException e) {
				Log.w(TAG, "Clear data failed.");
			}
		}
		
		return result;
	}
	
}
