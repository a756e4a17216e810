/*
 * Base for SQLite helpers whose creation and upgrade work lives in subclass hooks. On first open
 * it hands the database to createTables; on upgrade it walks every version after the old one up to
 * the new one and runs four hooks per version in a fixed order: backup, update, copy back, delete
 * old. It also offers helpers that attach another database file under an alias and detach it
 * again, each reporting success as a boolean.
 */
package com.zalneno.smw.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.utils.FileUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * Subclasses create the tables and define the steps of each database
 * upgrade.
 *
 */
@NBSInstrumented
public abstract class BaseOpenDbHelper extends SQLiteOpenHelper {

	private static final String TAG = "BaseOpenDbHelper";
	
	/**
	 * Application context, kept so attachDatabase can resolve database file paths without holding
	 * a shorter-lived context.
	 */
	protected Context mContext;

	public BaseOpenDbHelper(Context context, String name,
			CursorFactory factory, int version) {
		super(context.getApplicationContext(), name, factory, version);

		mContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "Create database ...");

		// CREATE TABLE
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "Upgrade database ...");

		/*
		 * Upgrade rule: 1. Backup the old data 2. Update the database 3. Copy
		 * the old data to the new table 4. (Optional) Delete the old data
		 */
		for (int i = (oldVersion + 1); i <= newVersion; i++) {
			// Versions run one at a time: going from 2 to 4, all four steps for version 3 finish
			// before version 4 starts; when oldVersion is not below newVersion nothing runs.
			backupOldData(db, i);
			updateDatabase(db, i);
			copyOldData(db, i);
			deleteOldData(db, i);
		}
	}

	protected abstract void createTables(SQLiteDatabase db);

	protected abstract void backupOldData(SQLiteDatabase db, int version);

	protected abstract void updateDatabase(SQLiteDatabase db, int version);

	protected abstract void copyOldData(SQLiteDatabase db, int version);

	protected abstract void deleteOldData(SQLiteDatabase db, int version);

	/**
	 * Builds ATTACH DATABASE '<path>' AS <alias>, with the path from FileUtil.getDatabasePath and
	 * the alias unquoted; returns false on a null db, an empty name or alias, or SQLException, and
	 * true once the statement ran.
	 */
	protected boolean attachDatabase(SQLiteDatabase db, String databaseFullName,
			String databaseNickName) {
		boolean result = false;

		if (db == null || TextUtils.isEmpty(databaseFullName)
				|| TextUtils.isEmpty(databaseNickName)) {
			Log.w(TAG, "Attach database failed.");
		} else {
			try {
				String sqlStatement = "ATTACH DATABASE '"
						+ FileUtil.getDatabasePath(
								mContext, databaseFullName)
						+ "' AS " + databaseNickName + ";";
				NBSSQLiteInstrumentation.execSQL(db, sqlStatement);
				result = true;
			} catch (SQLException e) {
				Log.w(TAG, "Attach database failed.");
			}
		}

		return result;
	}

	/**
	 * Issues DETACH DATABASE for an alias set by attachDatabase; returns false on a null db, an
	 * empty alias or SQLException.
	 */
	protected boolean detachDatabase(SQLiteDatabase db, String databaseNickName) {
		boolean result = false;

		if (db == null || TextUtils.isEmpty(databaseNickName)) {
			Log.w(TAG, "Detach database failed.");
		} else {
			try {
				String sqlStatement = "DETACH DATABASE "
						+ databaseNickName + ";";
				NBSSQLiteInstrumentation.execSQL(db, sqlStatement);
				result = true;
			} catch (SQLException e) {
				Log.w(TAG, "Attach database failed.");
			}
		}

		return result;
	}

}
