/*
 * Opens the area database file at schema version 1 through one shared helper and creates its
 * single area table on first open; upgrades leave schema and data as they are.
 */
package com.zalneno.smw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class AreaDBOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASENAME = "goutong_area.db";
    public static final String areatable = "area_table";
    private static final String TAG = AreaDBOpenHelper.class.getSimpleName();
    /**
     * Filled lazily by getInstance and returned on every later call; the first caller's context is
     * the one given to the helper.
     */
    public static AreaDBOpenHelper mInstance;

    private AreaDBOpenHelper(Context context) {
        super(context, DATABASENAME, null, 1);
    }

    public static AreaDBOpenHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AreaDBOpenHelper(context);
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //新建按区域存储的表
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + areatable + " (" + "id integer primary key autoincrement" + ", "
                    + "area_code INTEGER" + ", "
                    + "area_name varchar(15)" + ", "
                    + "area_type INTEGER" + ","
                    + "parentcode INTEGER"

                    + ")");
        } else {
            // The table holds an autoincrement id plus area code, name (up to 15 characters), type
            // and parent code; IF NOT EXISTS keeps a repeated create harmless.
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE TABLE IF NOT EXISTS " + areatable + " (" + "id integer primary key autoincrement" + ", "
                    + "area_code INTEGER" + ", "
                    + "area_name varchar(15)" + ", "
                    + "area_type INTEGER" + ","
                    + "parentcode INTEGER"

                    + ")");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only prints to standard output; no schema change happens for any version step.
        System.out.println("数据库版本变化了");
    }
}
