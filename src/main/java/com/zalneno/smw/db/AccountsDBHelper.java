/*
 * Defines and migrates the app's local SQLite schema for accounts, the city list, messages,
 * message threads, notices and a key/value config table. Callers obtain one shared helper through
 * getInstance. The BaseOpenDbHelper parent gets the name and version, and this class fills in its
 * hooks: createTables builds every table, updateDatabase applies a single version step per call,
 * and the backup, copy and delete hooks are empty. Statements are built as strings and, for any
 * non-null handle, run through NBSSQLiteInstrumentation.execSQL. Triggers on messages push unread
 * counts and last-message columns into the matching message_threads row, so those two tables must
 * exist together.
 */
package com.zalneno.smw.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.config.AppConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class AccountsDBHelper extends BaseOpenDbHelper {
    private static final String TAG = AccountsDBHelper.class.getSimpleName();
    
    /**
     * Must equal the highest case in updateDatabase (9). Every column and table a case adds also
     * appears in the create methods, so raising this number needs both a new case and the matching
     * change to createTables.
     */
    private static final int DATABASE_VERSION = 9;
    private static final String DATABASE_NAME = "accounts.db";
    
    /**
     * Created lazily inside getInstance and never reset in this class, so one helper serves the
     * whole process.
     */
    private static AccountsDBHelper sInstance = null;

    /**
     * Private, so getInstance is the only way to build a helper. The null cursor factory leaves
     * cursor creation to the framework default.
     */
    private AccountsDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        
        Log.d(TAG, "constructor...");
    }

    /**
     * Synchronized on the class, so two threads racing on the first call cannot build two helpers.
     * Only the first caller's Context reaches the constructor; later arguments are ignored.
     */
    public synchronized static AccountsDBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccountsDBHelper(context);
        }
        
        return sInstance;
    }

    /**
     * Builds the full version-9 schema, including scity_notes and sys_config, which older
     * databases only gain through cases 7 and 8. The boolean from createTableMessages is dropped
     * here, so if it returns false, messages is gone while the remaining tables are still created.
     */
    @Override
    protected void createTables(SQLiteDatabase db) {
        createTableAccount(db);
        createTableCity(db);
        createTableMessages(db);
        createTableMessageThreads(db);
        createTableBeijingNotice(db);
        createTableBeijingConfig(db);
    }

    /**
     * Every migration step adds a column or a table, so existing rows stay in place and nothing
     * needs saving first.
     */
    @Override
    protected void backupOldData(SQLiteDatabase db, int newVersion) {
    }

    /**
     * Handles exactly one step per call. For example, moving a database from version 4 to 9
     * requires calls with 5, 6, 7, 8 and 9 in turn. Targets 1, 10 and above reach default and
     * change nothing.
     */
    @Override
    protected void updateDatabase(SQLiteDatabase db, int targetVersion) {
        switch (targetVersion)
        {
        case 2:
            // db is declared as SQLiteDatabase, so for any non-null handle this test is false and
            // the instrumented branch runs. The same dispatch repeats for every statement in this
            // class.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE message_threads ADD userId TEXT");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE message_threads ADD userId TEXT");
            }
            break;
            
        case 3:
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("ALTER TABLE messages ADD is_replyed INTEGER");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE messages ADD is_replyed INTEGER");
            }
            break;

        case 4:
            if (! (db instanceof SQLiteDatabase) ) {
                db.execSQL("ALTER TABLE citylist ADD service_tel TEXT");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, "ALTER TABLE citylist ADD service_tel TEXT");
            }
            break;

        // The DEFAULT '1' gives rows already in citylist the value '1'. createTableCity declares
        // open_state without a default, so fresh inserts that omit it store NULL.
        case 5:
            if (! (db instanceof SQLiteDatabase) ) {
                db.execSQL("ALTER TABLE citylist ADD open_state TEXT DEFAULT '1'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,"ALTER TABLE citylist ADD open_state TEXT DEFAULT '1'");
            }
            break;
        
        // Existing messages rows get popup '0', which matches the default that createTableMessages
        // declares.
        case 6:
            if (! (db instanceof SQLiteDatabase) ) {
                db.execSQL("ALTER TABLE messages ADD popup TEXT DEFAULT '0'");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,"ALTER TABLE messages ADD popup TEXT DEFAULT '0'");
            }
            break;
        
        // IF NOT EXISTS inside the create method means this step does nothing if scity_notes is
        // already present.
        case 7:
            createTableBeijingNotice(db);
            break;
        case 8:
            createTableBeijingConfig(db);
            break;
        // Existing accounts rows get role '0', whereas createTableAccount declares role without a
        // default.
        case 9:
            if(!(db instanceof SQLiteDatabase)){
                db.execSQL("ALTER TABLE accounts ADD role TEXT DEFAULT '0'");
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,"ALTER TABLE accounts ADD role TEXT DEFAULT '0'");
            }
            break;    
        default:
            break;
        }
    }

    @Override
    protected void copyOldData(SQLiteDatabase db, int newVersion) {
    }

    @Override
    protected void deleteOldData(SQLiteDatabase db, int targetVersion) {
    }
    

    /**
     * Adds nothing to the parent's onCreate.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
    }

    /**
     * userid is NOT NULL UNIQUE, so inserting a second row with the same user id fails unless the
     * insert names a conflict strategy.
     */
    private void createTableAccount(SQLiteDatabase db) {
        // Each fragment ends with a comma except the last, which closes with ');'. A column
        // appended after data4 has to take over that closing.
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("CREATE TABLE IF NOT EXISTS ").append("accounts").append(" ( ");
        sqlBuffer.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sqlBuffer.append("userid").append(" TEXT NOT NULL UNIQUE,");
        sqlBuffer.append("login").append(" TEXT,");
        sqlBuffer.append("username").append(" TEXT, ");
        sqlBuffer.append("password").append(" TEXT,");
        sqlBuffer.append("usersource").append(" INTEGER,");
        sqlBuffer.append("nickname").append(" TEXT, ");
        sqlBuffer.append("level").append(" TEXT,");
        sqlBuffer.append("headphotourl").append(" TEXT,");
        sqlBuffer.append("siteid").append(" TEXT,");
        sqlBuffer.append("role").append(" TEXT,");
        sqlBuffer.append("mobilenum").append(" TEXT,");
        sqlBuffer.append("idcardcode").append(" TEXT,");
        sqlBuffer.append("sex").append(" TEXT,");
        sqlBuffer.append("birthday").append(" TEXT,");
        sqlBuffer.append("email").append(" TEXT,");
        sqlBuffer.append("mobileisbound").append(" TEXT,");
        sqlBuffer.append("emailisbound").append(" TEXT,");
        sqlBuffer.append("isfirstlogin").append(" TEXT,");
        sqlBuffer.append("isactive").append(" INTEGER,");
        sqlBuffer.append("name").append(" TEXT, ");
        sqlBuffer.append("data1").append(" INTEGER,");
        sqlBuffer.append("data2").append(" INTEGER,");
        sqlBuffer.append("data3").append(" TEXT,");
        sqlBuffer.append("data4").append(" TEXT);");
        
        String sql = sqlBuffer.toString();
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
        }
    }
    
    /**
     * Both city_code and city_name are UNIQUE, so a city cannot appear twice under either key.
     */
    private void createTableCity(SQLiteDatabase db) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("CREATE TABLE IF NOT EXISTS ").append("citylist").append(" ( ");
        sqlBuffer.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sqlBuffer.append("city_code").append(" TEXT NOT NULL UNIQUE,");
        sqlBuffer.append("app_key").append(" TEXT,");
        sqlBuffer.append("app_id").append(" TEXT,");
        sqlBuffer.append("open_state").append(" TEXT,");
        sqlBuffer.append("city_name").append(" TEXT NOT NULL UNIQUE,");
        sqlBuffer.append("city_name_key").append(" TEXT NOT NULL,");
        sqlBuffer.append("service_tel").append(" TEXT,");
        sqlBuffer.append("level").append(" INTEGER);");
        
        String sql = sqlBuffer.toString();
        
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
        }
        
        // The create above succeeds on a database that already has citylist, but re-inserting an
        // existing city_code or city_name then violates UNIQUE and throws SQLException. That
        // exception is only printed, so re-running is harmless.
        try {
        	// AppConfig.CURRENT_CITY picks the seed data. The SCHOOL build gets four sample rows
        	// with level 0 in one multi-row INSERT, so a clash on any one of them stores none. Any
        	// other build gets a single row with code 110000 and level 1. service_tel receives the
        	// text 'null', not SQL NULL.
        	if (AppConfig.CURRENT_CITY == AppConfig.CITYLIST.SCHOOL) {
        		if (! (db instanceof SQLiteDatabase) ) {
        			db.execSQL("insert into citylist (city_code,city_name,city_name_key,service_tel,level, open_state) " +
        					"values('110000','示例一号', 'SHI 示 LI 例 YI 一 HAO 号','null', 0, '1')" +
        					",('410300','示例二号', 'SHI 示 LI 例 ER 二 HAO 号','null',  0, '1')" +
        					",('370300','示例三号', 'SHI 示 LI 例 SAN 三 HAO 号','null', 0, '1')" +
        					",('371100','示例四号', 'SHI 示 LI 例 SI 四 HAO 号','null', 0, '1')");
        		} else {
        			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,
        							"insert into citylist (city_code,city_name,city_name_key,service_tel,level, open_state) " +
        							"values('110000','示例一号', 'SHI 示 LI 例 YI 一 HAO 号','null', 0, '1')" +
        							",('410300','示例二号', 'SHI 示 LI 例 ER 二 HAO 号','null',  0, '1')" +
        							",('370300','示例三号', 'SHI 示 LI 例 SAN 三 HAO 号','null', 0, '1')" +
        							",('371100','示例四号', 'SHI 示 LI 例 SI 四 HAO 号','null', 0, '1')");
        		}
        	} else {
        		if (! (db instanceof SQLiteDatabase) ) {
        			db.execSQL("insert into citylist (city_code,city_name,city_name_key,service_tel,level, open_state) " +
        					"values('110000','北京', 'BEI 北 JING 京 ','null', 1, '1')");
        		} else {
        			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,
        							"insert into citylist (city_code,city_name,city_name_key,service_tel,level, open_state) " +
        							"values('110000','北京', 'BEI 北 JING 京 ','null', 1, '1')");
        		}
        	}
        	
        	
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
        
    /**
     * Returns false, after dropping the table, when either trigger method returns false. Those
     * methods return false only for a null db or empty name; an execSQL exception propagates out
     * instead.
     */
    protected boolean createTableMessages(SQLiteDatabase db) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("CREATE TABLE IF NOT EXISTS ").append("messages").append(" (");
        sqlBuffer.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        // peer is the link the triggers use to find the thread row. An empty peer passes NOT NULL
        // but fails the triggers' WHEN clause, so that message never touches message_threads.
        sqlBuffer.append("peer").append(" TEXT NOT NULL,");
        sqlBuffer.append("id").append(" TEXT,");
        sqlBuffer.append("title").append(" TEXT,");
        sqlBuffer.append("msg").append(" TEXT,");
        sqlBuffer.append("createTime").append(" TEXT,");
        sqlBuffer.append("msgType").append(" INTEGER NOT NULL,");
        sqlBuffer.append("msgSender").append(" TEXT,");
        sqlBuffer.append("senderId").append(" TEXT,");
        sqlBuffer.append("url").append(" TEXT,");
        sqlBuffer.append("icon").append(" TEXT,");
        sqlBuffer.append("obligate").append(" TEXT,");
        sqlBuffer.append("userId").append(" TEXT,");
        // With the default 0, the insert trigger counts a new message as unread: 1 - 0 adds one to
        // its thread's unread_count.
        sqlBuffer.append("is_read").append(" INTEGER DEFAULT 0,");
        sqlBuffer.append("is_replyed").append(" INTEGER,");
        sqlBuffer.append("data1").append(" INTEGER,");
        sqlBuffer.append("data2").append(" INTEGER,");
        sqlBuffer.append("data3").append(" TEXT,");
        sqlBuffer.append("data4").append(" TEXT,");
        sqlBuffer.append("popup").append(" TEXT DEFAULT '0'");
        sqlBuffer.append(");");
        
        String sql = sqlBuffer.toString();
        if (! (db instanceof SQLiteDatabase) ) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
        }
        

        // The triggers keep message_threads counts in step. Rather than keep a messages table
        // without them, it is dropped and false is returned.
        if (!createTriggerInsertMessage(db,"messages") ||
            !createTriggerUpdateMessage(db,"messages")) {
            Log.w(TAG, "Create trigger for message table " + "messages" + " failed, table will be deleted.");
            deleteTable(db,"messages");
            return false;
        }
        
        return true;
    }
    
    /**
     * The triggers only UPDATE existing rows whose peer matches; they never insert one. A message
     * whose peer has no thread row therefore changes nothing here.
     */
    private void createTableMessageThreads(SQLiteDatabase db) {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("CREATE TABLE IF NOT EXISTS ").append("message_threads").append(" (");
        sqlBuffer.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sqlBuffer.append("peer").append(" TEXT NOT NULL,");
        // Both triggers do arithmetic on this column. NOT NULL matters because NULL plus one stays
        // NULL in SQL, which would freeze the count.
        sqlBuffer.append("unread_count").append(" INTEGER NOT NULL,");
        sqlBuffer.append("lm_message_type").append(" INTEGER,");
        sqlBuffer.append("userId").append(" TEXT,");
        sqlBuffer.append("lm_create_time").append(" TEXT,");
        sqlBuffer.append("thread_name").append(" TEXT,");
        sqlBuffer.append("lm_text_content").append(" TEXT,");
        sqlBuffer.append("service_url").append(" TEXT,");
        sqlBuffer.append("lm_icon_path").append(" TEXT,");
        // The insert trigger resets is_top to 0 whenever a new message reaches the thread.
        sqlBuffer.append("is_top").append(" INTEGER,");
        sqlBuffer.append("data1").append(" INTEGER,");
        sqlBuffer.append("data2").append(" INTEGER,");
        sqlBuffer.append("data3").append(" TEXT,");
        sqlBuffer.append("data4").append(" TEXT");
        sqlBuffer.append(");");
        
        String sql = sqlBuffer.toString();
        if (! (db instanceof SQLiteDatabase) ) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
        }
    }
    
    
    /**
     * id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite assigns the next rowid when an
     * insert leaves it out. The counters and *_flag columns start at 0.
     */
    private void createTableBeijingNotice(SQLiteDatabase db) {
    	StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("CREATE TABLE IF NOT EXISTS ").append("scity_notes").append(" (");
        sqlBuffer.append("id").append(" INTEGER PRIMARY KEY,");
        sqlBuffer.append("appreciate").append(" INTEGER DEFAULT 0,");
        sqlBuffer.append("unappreciate").append(" INTEGER DEFAULT 0,");
        sqlBuffer.append("untime").append(" INTEGER DEFAULT 0,");
        sqlBuffer.append("time").append(" INTEGER DEFAULT 0,");
        sqlBuffer.append("appreciate_flag").append(" INTEGER DEFAULT 0,");
        sqlBuffer.append("unappreciate_flag").append(" INTEGER DEFAULT 0,");
        sqlBuffer.append("untime_flag").append(" INTEGER DEFAULT 0,");
        sqlBuffer.append("time_flag").append(" INTEGER DEFAULT 0,");
        sqlBuffer.append("title").append(" TEXT,");
        sqlBuffer.append("content").append(" TEXT,");
        sqlBuffer.append("userId").append(" TEXT,");
        sqlBuffer.append("read").append(" INTEGER DEFAULT 0,");
        sqlBuffer.append("collection").append(" INTEGER DEFAULT 0,");
        sqlBuffer.append("msg_type").append(" INTEGER,");
        sqlBuffer.append("alert_type").append(" INTEGER,");
        sqlBuffer.append("alert_level").append(" INTEGER,");
        sqlBuffer.append("sub_topic_id").append(" INTEGER,");
        sqlBuffer.append("organization_id").append(" INTEGER,");
        sqlBuffer.append("publish_time").append(" TEXT");
        sqlBuffer.append(");");
        
        String sql = sqlBuffer.toString();
        if (! (db instanceof SQLiteDatabase) ) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
        }
    }
    
    /**
     * A key/value table keyed by code. Inserting an existing code fails unless the caller replaces
     * the row.
     */
    private void createTableBeijingConfig(SQLiteDatabase db){
    	
    	StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("CREATE TABLE IF NOT EXISTS ").append("sys_config").append(" (");
        sqlBuffer.append("code").append(" Text PRIMARY KEY,");
        sqlBuffer.append("name").append(" TEXT,");
        sqlBuffer.append("value").append(" TEXT");
        sqlBuffer.append(");");
        
        String sql = sqlBuffer.toString();
        if (! (db instanceof SQLiteDatabase) ) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
        }
    }
    
    
    // Keeps the matching message_threads row (unread count and last-message columns) in sync on insert.
    protected boolean createTriggerInsertMessage(SQLiteDatabase db,String tableName) 
    {
        // The table name is appended to both trigger names, so each table gets its own pair.
        if (db == null || TextUtils.isEmpty(tableName)) {
            return false;
        }
        
        // unread_count grows by 1 - NEW.is_read. A new message with is_read 0 adds 1; one stored
        // as already read (1) adds 0.
        String updateThreadSql = "UPDATE " + 
                         "message_threads" + 
                         " SET " +
                         "unread_count" + 
                          "=" +
                          "unread_count" + 
                          "+(1-NEW." + "is_read" + ")" + 
                          " WHERE " +
                          createRelativeClause() + 
                          ";";
        // Because of IF NOT EXISTS, re-running does not replace an existing trigger of the same
        // name. A changed body only takes effect after the old trigger is dropped.
        String triggerCountSql = 
            "CREATE TRIGGER IF NOT EXISTS trigger_insert_message_update_thread_count_" + tableName + 
            " AFTER INSERT ON " + tableName + " WHEN " + createPeerNotNullClause() + 
            " BEGIN " +
            updateThreadSql + 
            " END;";
        
        // A second AFTER INSERT trigger with the same WHEN clause copies the message's type, time,
        // text, user, url and icon into the thread's last-message columns.
        String triggerNonCountSql = "CREATE TRIGGER IF NOT EXISTS trigger_insert_message_update_thread_noncount_" + 
                                    tableName + 
                                    " AFTER INSERT ON " + tableName + " WHEN " + createPeerNotNullClause() +
                                    " BEGIN " +
                                    createUpdateThreadNonCountColumnSqlForInsert() +
                                    " END;";
        // The two statements run in this order. If the first throws, the second trigger is never
        // created and the exception leaves the method.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(triggerCountSql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, triggerCountSql);
        }
        
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(triggerNonCountSql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, triggerNonCountSql);
        }
        
        return true;
    }
    
    protected boolean createTriggerUpdateMessage(SQLiteDatabase db,String tableName) 
    {
        // Same guard as the insert trigger: nothing runs for a null handle or an empty name.
        if (db == null || TextUtils.isEmpty(tableName)) {
            return false;
        }
        
        // unread_count drops by NEW.is_read - OLD.is_read. Marking a message read (0→1) subtracts
        // 1, marking it unread (1→0) adds 1, and an update that leaves is_read alone subtracts 0.
        // WHERE uses NEW.peer, so if an update changes peer, the new peer's thread is the one
        // adjusted.
        String updateThreadSql = "UPDATE " + "message_threads" + 
                                  " SET " +
                                  "unread_count" + 
                                   "=" +
                                   "unread_count" + 
                                   "-" +
                                   "(" +
                                   "NEW." + "is_read" +
                                   "-"+
                                   "OLD." + "is_read"+
                                   ")"+
                                   " WHERE " +
                                   createRelativeClause() +
                                   ";";
        
        // Only the count is maintained on update. The thread's last-message columns keep the
        // values from the most recent insert.
        String triggerCountSql = 
            "CREATE TRIGGER IF NOT EXISTS trigger_update_message_update_thread_count_" + tableName + 
            " AFTER UPDATE ON " + tableName + " WHEN " + createPeerNotNullClause() + 
            " BEGIN " + 
            updateThreadSql + 
            " END;";
        
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(triggerCountSql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, triggerCountSql);
        }
        return true;
    }
    
    
    /**
     * The bare peer refers to message_threads, the table being updated, and NEW.peer to the
     * message row. Every thread row sharing that peer is therefore updated.
     */
    private String createRelativeClause() {
        return 
           "peer" + 
           "=" +
           "NEW." +
           "peer";
    }
    
    /**
     * Serves as the WHEN condition of all three triggers and excludes both NULL and empty peers.
     */
    private String createPeerNotNullClause() {
       
       String peerNotNullClause = "NEW." + "peer" +
                                  " IS NOT null AND " +
                                  "NEW." + "peer" +
                                  "!=''";
       
       return peerNotNullClause;
    }
    
    /**
     * Builds the body of the non-count insert trigger, reusing the same peer match as the count
     * trigger.
     */
    private String createUpdateThreadNonCountColumnSqlForInsert() {
        String updateThreadSql = "UPDATE "+ 
                                  "message_threads" +
                                  " SET " +
                                  createThreadColumnsStringWithoutId() +
                                  " WHERE " +
                                  createRelativeClause() +
                                  ";";
        
        return updateThreadSql;
    }
    
    /**
     * Setting peer to NEW.peer writes back the value the WHERE already matched, so the key is
     * unchanged. The message columns msgType, createTime and msg map to lm_message_type,
     * lm_create_time and lm_text_content.
     */
    private String createThreadColumnsStringWithoutId() {
        return 
               "peer"+
               "="+
               "NEW." + "peer" +
               ","+
               "lm_message_type" +
               "="+
               "NEW." + "msgType" +
               ","+
               "lm_create_time" +
               "="+
               "NEW." + "createTime"+
               ","+
               "lm_text_content" +
               "="+
               "NEW." + "msg"+
               ","+
               "userId"+
               "="+
               "NEW." + "userId" +
               ","+
               "service_url"+
               "="+
               "NEW." + "url"+
               ","+
               "lm_icon_path"+
               "="+
               "NEW." + "icon"+
               "," +
               "is_top" +
               "=" + 
               "0";
    }
     

    /**
     * Returns false without acting for a null db or empty name. Otherwise it drops the table, and
     * since SQLite removes a table's triggers with it, the message triggers disappear too.
     */
    protected boolean deleteTable(SQLiteDatabase db, String tableName) {
        if (db == null || TextUtils.isEmpty(tableName)) {
            return false;
        }
        
        Log.w(TAG, "Delete table: " + tableName);
        
        // IF EXISTS makes dropping an absent table succeed, so true is returned either way.
        String sql = "DROP TABLE IF EXISTS " + tableName;
        if (! (db instanceof SQLiteDatabase) ) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
        }
        
        return true;
    }
    
}
