/* Stand-in for NetworkBench (Tingyun) NBS APM agent's NBSSQLiteInstrumentation (not served): each method performs the SQLiteDatabase call it wraps. */
package com.networkbench.agent.impl.instrumentation;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class NBSSQLiteInstrumentation {

    private NBSSQLiteInstrumentation() {
    }

    /** db.execSQL(sql). */
    public static void execSQL(SQLiteDatabase db, String sql) throws SQLException {
        db.execSQL(sql);
    }

    /** db.insert(table, nullColumnHack, values). */
    public static long insert(SQLiteDatabase db, String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    /** db.update(table, values, whereClause, whereArgs). */
    public static int update(SQLiteDatabase db, String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    /** db.delete(table, whereClause, whereArgs). */
    public static int delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }
}
