/*
 * Provides the app's database access through a ContentResolver for four groups of rows: user
 * accounts, pushed messages and their threads, notices, and config entries. Each group is
 * addressed by a table URI, sometimes with extra path segments that the provider reads as commands
 * or keys. A single shared instance holds the resolver, so getInstance must run with a non-null
 * Context before other calls; many methods then skip work or return empty results when no resolver
 * is set. Message and thread reads go through defaultQuery, which limits rows to the active
 * account's userId. Cursors are turned into model objects, lists or JSON text and closed before
 * each method returns.
 */
package com.zalneno.smw.dbadapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.db.dbtable.DBTableConfig;
import com.zalneno.smw.db.dbtable.DBTableMessageThreads;
import com.zalneno.smw.db.dbtable.DBTableMessages;
import com.zalneno.smw.db.dbtable.DBTableNotices;
import com.zalneno.smw.db.dbtable.DBTableUserInfo;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.MessageThreadModel;
import com.zalneno.smw.model.NoticeItem;
import com.zalneno.smw.model.UserModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared adapter; every instance field is set either in the private constructor or in
 * getInstance, and every other method reads them.
 */
@NBSInstrumented
public class AccountsDbAdapter {

    private static final String TAG = "AccountsDbAdapter";

    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static AccountsDbAdapter sInstance;
    /**
     * Replaced on every getInstance call that passes a non-null Context; it stays null until such
     * a call happens.
     */
    private ContentResolver mContentResolver;
    /**
     * Fixed to the accounts table URI; every account method queries or writes through it, and
     * getActiveAccount appends "active" to it.
     */
    private Uri mAccountsUri;

    private AccountsDbAdapter() {
        mAccountsUri = DBTableUserInfo.URI_TABLE_ACCOUNTS;
    }

    /**
     * Builds a user-scoped query for any message or thread URI. It returns null for a null uri.
     * Otherwise it looks up the active account; if that account has a non-empty userId, the
     * selection becomes userId='<id>', so only that user's rows come back. With no active account,
     * or an empty id, the query runs unfiltered. The caller owns the returned cursor and must
     * close it. Each call makes one extra accounts query to find the active user.
     */
    protected Cursor defaultQuery(Uri uri) {
        Cursor c = null;
        if (uri != null) {
            String userId = "";
            UserModel userModel = getActiveAccount();
            if (userModel != null) {
                userId = userModel.getmUserid();
            }
            if (userId != null && userId.length() > 0) {
                // sqlEscapeString wraps the id in single quotes and doubles any quote inside it,
                // so an id of abc becomes userId='abc' and the clause stays well formed.
                String selcetion = "userId=" + DatabaseUtils.sqlEscapeString(userId);
                c = mContentResolver.query(uri, null, selcetion, null, null);
            } else {
                c = mContentResolver.query(uri, null, null, null, null);
            }
        }
        return c;
    }

    /**
     * synchronized instance
     *
     * @param context
     * @return instance
     */
    public synchronized static AccountsDbAdapter getInstance(Context context) {
        // The method is synchronized, so two threads racing on the first call cannot create two
        // instances.
        if (sInstance == null) {
            sInstance = new AccountsDbAdapter();
        }

        // The application context is used, so the resolver does not keep an Activity alive. A null
        // context leaves the previous resolver in place, or null on the very first call.
        if (context != null) {
            sInstance.mContentResolver = context.getApplicationContext().getContentResolver();
        } else {
            Log.e(TAG, "profile db adapter context is null.");
        }

        return sInstance;
    }

    /**
     * get data by user id
     *
     * @param userId
     * @return
     */
    private UserModel getUserInfoByUserId(String userId) {
        // Binds userId through the ? placeholder instead of joining it into the SQL text. It
        // returns the first matching row as a model, or null. Exceptions are logged and swallowed,
        // so a failed query looks the same to the caller as "no such user".
        String selection = "userid =? ";
        String[] selectionArgs = new String[]{userId};
        Cursor c = null;
        UserModel userModel = null;
        if (mContentResolver != null) {
            try {
                c = mContentResolver.query(mAccountsUri, null, selection, selectionArgs, null);
                if (c != null && c.moveToFirst()) {
                    userModel = parseToModel(c);
                }
            } catch (Exception e) {
                Log.e(TAG, "An error occured while executing method getProfileByUserId: ", e);
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        return userModel;
    }

    /**
     * save user data to database
     *
     * @param context
     * @param userModel
     */
    public void insertOrUpdateProfile(Context context, UserModel userModel) {
        // A null model is rejected up front, before any row is touched.
        if (userModel == null) {
            throw new IllegalArgumentException("Method insertOrUpdateProfile: ProfileModel is null");
        }
        // Clears the active flag on every account row first, so that after the write below the
        // saved profile is the only active one. Writing first and clearing afterwards would also
        // clear the row just saved.
        setAllProfileNoActive();
        // setValues copies this flag into isactive=1 for the insert or update.
        userModel.setmIsActive(true);
        // Looks the user up by userid to choose between update and insert, so saving the same user
        // twice updates one row instead of adding a second one.
        UserModel result = getUserInfoByUserId(userModel.getmUserid());
        if (result != null) {
            updateProfile(userModel);
        } else {
            insertProfile(userModel);
        }
    }

    /**
     * set user status from active to unavtive or unactive to active
     *
     * @param userId
     * @param status
     * @return true or false
     */
    public boolean setUserActiveStatus(String userId, boolean status) {

        // A null or empty id throws instead of returning false.
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("No user status will be updated.");
        }

        String selection = "userid =? ";
        String[] selectionArgs = new String[]{userId};
        ContentValues values = new ContentValues();
        int countEffected = 0;
        // The flag is stored as 1 or 0, matching parseToModel, which treats only 1 as active.
        values.put("isactive", status ? 1 : 0);
        if (mContentResolver != null) {
            // With no resolver the count stays 0, so the method returns false.
            countEffected = mContentResolver.update(mAccountsUri, values, selection, selectionArgs);
        }

        // Returns true when at least one row changed; an id with no stored row gives false.
        if (countEffected <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Inserts every column from setValues. The returned row Uri is not used, and nothing happens
     * when no resolver is set.
     */
    private void insertProfile(UserModel profileModel) {
        if (profileModel == null) {
            throw new IllegalArgumentException("Method insertProfile: ProfileModel is null");
        }
        if (mContentResolver != null) {
            mContentResolver.insert(mAccountsUri, setValues(profileModel));
        }
    }

    /**
     * Overwrites all columns of the rows whose userid matches the model's, and returns how many
     * rows changed (0 without a resolver). insertOrUpdateProfile ignores this count.
     */
    private int updateProfile(UserModel profileModel) {
        int countEffected = 0;
        if (profileModel == null) {
            throw new IllegalArgumentException("Method updateProfile:ProfileModel is null");
        }
        String selection = "userid =? ";
        String[] selectionArgs = new String[]{profileModel.getmUserid()};
        if (mContentResolver != null) {
            countEffected = mContentResolver.update(mAccountsUri, setValues(profileModel), selection, selectionArgs);
        }
        return countEffected;
    }

    /**
     * Null selection and arguments make the update cover the whole accounts table, setting
     * isactive to 0 everywhere.
     */
    private int setAllProfileNoActive() {
        int countEffected = 0;
        ContentValues values = new ContentValues();
        values.put("isactive", 0);
        if (mContentResolver != null) {
            countEffected = mContentResolver.update(mAccountsUri, values, null, null);
        }
        return countEffected;
    }

    /**
     * Returns one model per account row, in the provider's order. It returns null, not an empty
     * list, when there are no rows or no resolver. If an exception occurs it is only logged, and
     * any rows already read are kept.
     */
    public List<UserModel> queryProfileList() {
        Cursor c = null;
        List<UserModel> profileList = null;
        if (mContentResolver != null) {
            try {
                c = mContentResolver.query(mAccountsUri, null, null, null, null);
                if (c != null && c.moveToFirst()) {
                    profileList = new ArrayList<UserModel>();
                    while (!c.isAfterLast()) {
                        UserModel userModel = parseToModel(c);
                        profileList.add(userModel);
                        c.moveToNext();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "An error occured while executing queryProfileList", e);
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }

        return profileList;
    }

    /**
     * Asks the provider for the account under the "active" path, for example the accounts URI plus
     * /active, and parses only the first row returned. It returns null when no row comes back, no
     * resolver is set, or the query throws. defaultQuery, getThreadUnreadCount and insertNotice
     * all rely on it to find the current user.
     */
    public UserModel getActiveAccount() {
        UserModel userModel = null;
        Cursor cursor = null;
        if (mContentResolver != null) {
            try {
                Uri uri = Uri.withAppendedPath(mAccountsUri, "active");
                cursor = mContentResolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    userModel = parseToModel(cursor);
                }
            } catch (Exception e) {
                Log.e(TAG, "An error occurred whildexecuting method getActiveProfile", e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return userModel;
    }

    /**
     * Maps one cursor row to a UserModel by column name. The column names must match the keys
     * written in setValues. Every caller in this class runs it inside a try block that logs
     * exceptions.
     */
    private UserModel parseToModel(Cursor cursor) {
        UserModel userModel = null;
        if (cursor == null) {
            Log.w(TAG, "Method parseToModel: Cursor is null");
        } else {
            userModel = new UserModel();
            userModel.setmUserName(cursor.getString(cursor.getColumnIndex("username")));
            userModel.setmPassword(cursor.getString(cursor.getColumnIndex("password")));
            // usersource is the only integer column besides isactive; all other columns are read
            // as strings.
            userModel.setmUserSource(cursor.getInt(cursor.getColumnIndex("usersource")));
            userModel.setmBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
            userModel.setmEmail(cursor.getString(cursor.getColumnIndex("email")));
            userModel.setmEmailisbound(cursor.getString(cursor.getColumnIndex("emailisbound")));
            userModel.setmHeaderPhotoUrl(cursor.getString(cursor.getColumnIndex("headphotourl")));
            userModel.setmIdCardCode(cursor.getString(cursor.getColumnIndex("idcardcode")));
            userModel.setmIsfirstlogin(cursor.getString(cursor.getColumnIndex("isfirstlogin")));
            userModel.setmLevel(cursor.getString(cursor.getColumnIndex("level")));
            userModel.setmLogin(cursor.getString(cursor.getColumnIndex("login")));
            userModel.setmMobileNum(cursor.getString(cursor.getColumnIndex("mobilenum")));
            userModel.setmMobilesBound(cursor.getString(cursor.getColumnIndex("mobileisbound")));
            userModel.setmNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            userModel.setmSex(cursor.getString(cursor.getColumnIndex("sex")));
            userModel.setmSiteId(cursor.getString(cursor.getColumnIndex("siteid")));
            userModel.setRole(cursor.getString(cursor.getColumnIndex("role")));
            userModel.setmUserid(cursor.getString(cursor.getColumnIndex("userid")));
            userModel.setmName(cursor.getString(cursor.getColumnIndex("name")));
            // Only a stored 1 counts as active; 0, or any other number, gives false.
            userModel.setmIsActive(cursor.getInt(cursor.getColumnIndex("isactive")) == 1 ? true : false);
        }
        return userModel;
    }

    /**
     * Mirrors parseToModel: the keys written here are the column names read back there, so a
     * column renamed in one place must be renamed in the other. It returns null for a null model.
     */
    private ContentValues setValues(UserModel userModel) {

        ContentValues values = null;
        if (userModel == null) {
            Log.w(TAG, "Method setValues: ProfileModel is null");
        } else {
            values = new ContentValues();
            values.put("username", userModel.getmUserName());
            values.put("password", userModel.getmPassword());
            values.put("usersource", userModel.getmUserSource());
            values.put("birthday", userModel.getmBirthday());
            values.put("email", userModel.getmEmail());
            values.put("emailisbound", userModel.getmEmailisbound());
            values.put("headphotourl", userModel.getmHeaderPhotoUrl());
            values.put("idcardcode", userModel.getmIdCardCode());
            values.put("isfirstlogin", userModel.getmIsfirstlogin());
            values.put("level", userModel.getmLevel());
            values.put("login", userModel.getmLogin());
            values.put("mobileisbound", userModel.getmMobilesBound());
            values.put("mobilenum", userModel.getmMobileNum());
            values.put("nickname", userModel.getmNickname());
            values.put("sex", userModel.getmSex());
            values.put("siteid", userModel.getmSiteId());
            values.put("role", userModel.getRole());
            values.put("userid", userModel.getmUserid());
            values.put("name", userModel.getmName());
            // The boolean is stored as 1 or 0, the form setUserActiveStatus also writes.
            values.put("isactive", userModel.ismIsActive() ? 1 : 0);

        }

        return values;
    }

    /**
     * Builds the row for a pushed message. For msgType "1", "3" or "4", "5" and "8" the peer is
     * replaced by a fixed eight-digit prefix for that type followed by the userId; for example,
     * type "5" with userId 1001 gives 777777771001. Any other type keeps the message's own peer.
     * insertMessage repeats the same mapping to build its thread key, so the two must be changed
     * together. msgType must not be null, because equalsIgnoreCase is called on it.
     */
    private ContentValues convertMessageToValues(MessageModel message) {
        ContentValues values = new ContentValues();

        String type = message.getMsgType();
        String peer = message.getPeer();
        if (type.equalsIgnoreCase("1")) {
            peer = "88888888" + message.getUserId();
        } else if (type.equalsIgnoreCase("3") || type.equalsIgnoreCase("4")) {
            peer = "99999999" + message.getUserId();
        } else if (type.equalsIgnoreCase("5")) {
            peer = "77777777" + message.getUserId();
        } else if (type.equalsIgnoreCase("8")) {
            peer = "66666666" + message.getUserId();
        }
        values.put("peer", peer);
        // The push id is stored in the "id" column; updateMessage and checkMessageExist compare
        // against it to detect messages that are already stored.
        values.put("id", message.getPushId());
        values.put("title", message.getTitle());
        values.put("msg", message.getMsg());
        values.put("createTime", message.getCreateTime());
        values.put("msgType", message.getMsgType());
        values.put("msgSender", message.getMsgSender());
        values.put("senderId", message.getSenderId());
        values.put("url", message.getUrl());
        values.put("icon", message.getIcon());
        values.put("obligate", message.getObligate());
        values.put("is_read", message.getIsRead());
        values.put("is_replyed", message.getIsReplyed());
        values.put("userId", message.getUserId());
        values.put("popup", message.getPopup());

        return values;
    }

    /**
     * Returns -1 for a null message. Otherwise it inserts under thread_key/<peer> and returns the
     * number in the last path segment of the Uri the provider hands back, which is expected to be
     * the new row id.
     */
    public long insertMessage(MessageModel message) {
        long result = -1;

        if (message == null) {
            Log.w(TAG, "Save message failed.");
        } else {
            // Derives the peer the same way convertMessageToValues does, so the thread key in the
            // URI equals the stored peer column.
            String peer = message.getPeer();
            String type = message.getMsgType();
            if (type.equalsIgnoreCase("1")) {
                peer = "88888888" + message.getUserId();
            } else if (type.equalsIgnoreCase("3") || type.equalsIgnoreCase("4")) {
                peer = "99999999" + message.getUserId();
            } else if (type.equalsIgnoreCase("5")) {
                peer = "77777777" + message.getUserId();
            } else if (type.equalsIgnoreCase("8")) {
                peer = "66666666" + message.getUserId();
            }
            // A message of type "2" with peer abc keeps abc as its peer, so it is inserted at the
            // messages URI plus thread_key/abc.
            Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES, "thread_key/" + peer);

            ContentValues values = convertMessageToValues(message);
            Uri returnUri = null;
            if (values != null) {
                returnUri = mContentResolver.insert(uri, values);
                result = Long.valueOf(returnUri.getLastPathSegment());
            }
        }
        return result;
    }

    /**
     * Inserts only those incoming messages whose pushId is not already stored for the active user,
     * and returns how many inserts succeeded. The stored list is loaded once before the loop, and
     * each incoming message is checked against it with a linear scan.
     */
    public int updateMessage(List<MessageModel> messageModels) {

        int result = 0;

        // A null or empty input list returns 0 without touching the database.
        if (messageModels != null && messageModels.size() != 0) {
            Uri mMessageUri = DBTableMessages.URI_TABLE_MESSAGES;
            List<MessageModel> sqllist = new ArrayList<MessageModel>();
            sqllist = this.getAllMessageList();
            for (MessageModel msg : messageModels) {
                boolean iscontain = false;

                // A null stored list means nothing is stored yet, so every message is treated as
                // new.
                if (sqllist != null) {
                    for (MessageModel sqlmsg : sqllist) {
                        if (msg.getPushId().equals(sqlmsg.getPushId())) {
                            iscontain = true;
                            break;
                        }
                    }
                }
                //本地不包含则插入数据，避免重复插入
                if (!iscontain) {
                    // insertMessage returns the new row id, so only positive ids are counted as
                    // successful inserts.
                    if (insertMessage(msg) > 0) {
                        ++result;
                    }
                }
            }

        } else {
            return 0;
        }
        return result;
    }

    /**
     * Returns the stored message with this pushId, or null. It reloads the whole message list for
     * the active user on every call.
     */
    public MessageModel checkMessageExist(String pushid) {
        // A null or empty id returns null before any query is made.
        if (pushid == null || pushid.isEmpty()) {
            return null;
        }
        List<MessageModel> sqllist = new ArrayList<MessageModel>();
        sqllist = this.getAllMessageList();
        if (sqllist != null) {
            for (MessageModel sqlmsg : sqllist) {
                if (pushid.equals(sqlmsg.getPushId())) {
                    return sqlmsg;
                }
            }
        }
        return null;
    }

    /**
     * Reads only the first row of the user-scoped query at uri, and closes the cursor before
     * returning.
     */
    private MessageModel getMessageModel(Uri uri) {
        Cursor c = defaultQuery(uri);
        MessageModel messageModel = null;
        if (c != null) {
            if (c.moveToFirst()) {
                messageModel = convertToMessage(c);
            }
            c.close();
        }

        return messageModel;
    }

    /**
     * Loads one page of a thread's messages and hands it to the listener synchronously, before the
     * method returns. For threadId abc, page 2 and pageSize 20 the path is list/abc/2/20; the
     * provider interprets the paging. The listener receives null when there are no rows, and the
     * method returns false only when no listener is given.
     */
    public boolean getMessageList(String threadId, int page, int pageSize, DatabaseCallback.ListQueryerCallBack listener) {
        if (listener == null) {
            return false;
        }

        Uri uriMessgaeList = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "list/" + threadId + "/" + page + "/" + pageSize);

        // defaultQuery adds the active user's userId filter to this thread query.
        Cursor c = defaultQuery(uriMessgaeList);
        List<MessageModel> messages = null;

        if (c != null) {
            if (c.moveToFirst()) {
                messages = convertToMessageList(c);
            }
            c.close();
        }

        listener.onQueryComplete(messages);
        return true;
    }

    /**
     * Same flow as getMessageList but with the unreadlist/<threadId> path and no paging; the
     * listener gets null when no unread rows exist.
     */
    public boolean getUnreadMessageList(String threadId, DatabaseCallback.ListQueryerCallBack listener) {
        if (listener == null) {
            return false;
        }

        Uri uriMessgaeList = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "unreadlist/" + threadId);

        Cursor c = defaultQuery(uriMessgaeList);
        List<MessageModel> messages = null;

        if (c != null) {
            if (c.moveToFirst()) {
                messages = convertToMessageList(c);
            }
            c.close();
        }

        listener.onQueryComplete(messages);
        return true;
    }


    /**
     * Returns all of the active user's messages from the allreadlist path, or null when there are
     * none. updateMessage and checkMessageExist use it to check for duplicates.
     */
    public List<MessageModel> getAllMessageList() {

        Uri uriMessgaeList = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "allreadlist");

        Cursor c = defaultQuery(uriMessgaeList);
        List<MessageModel> messages = null;

        if (c != null) {
            if (c.moveToFirst()) {
                messages = convertToMessageList(c);
            }
            c.close();
        }

        return messages;
    }

    /**
     * The cursor must already be on a row, which every caller ensures with moveToFirst. The
     * do-while reads the current row before advancing, so the first row is not skipped.
     */
    private List<MessageModel> convertToMessageList(Cursor cursor) {
        List<MessageModel> messages = new ArrayList<MessageModel>();
        do {
            MessageModel thread = convertToMessage(cursor);
            messages.add(thread);
        } while (cursor.moveToNext());

        return messages;
    }

    /**
     * Loads a page of threads from list/<page>/<pageSize> on the threads URI, filtered to the
     * active user, and passes them to the listener synchronously; the listener gets null when
     * there are no rows.
     */
    public boolean getMessageThreads(int page, int pageSize, DatabaseCallback.ListQueryerCallBack listener) {
        if (listener == null) {
            return false;
        }

        Uri uriMessageThreads = Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
                "list/" + page + "/" + pageSize);

        Cursor c = defaultQuery(uriMessageThreads);
        List<MessageThreadModel> messageThreads = null;

        if (c != null) {
            if (c.moveToFirst()) {
                messageThreads = convertToMessageThreadList(c);
            }
            c.close();
        }

        listener.onQueryComplete(messageThreads);
        return true;
    }

    /**
     * Deletes the thread stored under jid/<jid> and returns the number of rows deleted. An empty
     * or null jid logs a warning and returns 0.
     */
    public int deleteMessageThreadByPeer(String jid) {
        int result = 0;

        if (TextUtils.isEmpty(jid)) {
            Log.w(TAG, "Invalid key for delete message thread.");
        } else {
            Uri uriDeleteByJid = Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
                    "jid/" + jid);
            result = mContentResolver.delete(uriDeleteByJid, null, null);
            // when delete message thread, notify the messages table data changed.
            mContentResolver.notifyChange(DBTableMessages.URI_TABLE_MESSAGES, null);
        }

        return result;
    }

    /**
     * Marks every message of a thread as read through thread_unread/<jid>, then notifies observers
     * of the threads URI. The update itself goes through the messages URI, so thread-list views
     * are told separately to reload their unread counts.
     */
    public int setThreadStateToRead(String jid) {

        Uri uriRead = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "thread_unread/" + jid);
        ContentValues values = new ContentValues();
        values.put("is_read", 1);

        int result = mContentResolver.update(uriRead, values, null, null);
        mContentResolver.notifyChange(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS, null);

        return result;
    }

    /**
     * Same as setThreadStateToRead, but for the single message given by its id.
     */
    public int setSingleMessageToRead(String MsgId) {

        Uri uriRead = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "single_message_to_read/" + MsgId);
        ContentValues values = new ContentValues();
        values.put("is_read", 1);

        int result = mContentResolver.update(uriRead, values, null, null);
        mContentResolver.notifyChange(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS, null);

        return result;
    }

    /**
     * Sets is_replyed to 1 for the thread's messages and returns the count of rows changed. Unlike
     * the read-marking methods, it sends no change notice for the threads URI.
     */
    public int setThreadStateToReply(String jid) {

        Uri uriRead = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "thread_reply/" + jid);
        ContentValues values = new ContentValues();
        values.put("is_replyed", 1);

        int result = mContentResolver.update(uriRead, values, null, null);

        return result;
    }


    /**
     * Returns the active user's thread for this peer from singlethread/<peer>, or null when there
     * is none.
     */
    public MessageThreadModel getSingleMessageThread(String peer) {
        MessageThreadModel thread = null;
        Uri uri = Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
                "singlethread/" + peer);
        Cursor c = defaultQuery(uri);

        if (c != null) {
            if (c.moveToFirst()) {
                thread = convertToMessageThread(c);
            }
            c.close();
        }

        return thread;
    }

    /**
     * Adds up unread_count over every thread row returned for the active user; rows with counts 2,
     * 0 and 5 give 7. It returns 0 without querying when there is no active account or its id is
     * empty. defaultQuery then looks up the active account a second time to filter the rows.
     */
    public int getThreadUnreadCount() {
        int uncount = 0;

        String userId = "";
        UserModel userModel = getActiveAccount();
        if (userModel != null) {
            userId = userModel.getmUserid();
        }
        if (userId == null || userId.isEmpty()) {
            return uncount;
        }
        Uri uri = Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
                "all_thread_unread");
        Cursor c = defaultQuery(uri);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    int size = c.getInt(c.getColumnIndex("unread_count"));
                    uncount = uncount + size;
                } while (c.moveToNext());
            }
            c.close();
        }
        return uncount;
    }

    /**
     * Returns the first row from the get_unread_new_message path for the active user, or null;
     * which row comes first is decided by the provider.
     */
    public MessageModel getLastUnreadNewMessage() {

        Uri uriCursor = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "get_unread_new_message");

        Cursor c = defaultQuery(uriCursor);
        MessageModel messageModel = null;

        if (c != null) {
            if (c.moveToFirst()) {
                messageModel = convertToMessage(c);
            }
            c.close();
        }

        return messageModel;
    }

    /**
     * Has the same precondition as convertToMessageList: the cursor must already be on its first
     * row.
     */
    private List<MessageThreadModel> convertToMessageThreadList(Cursor cursor) {
        List<MessageThreadModel> messageThreads = new ArrayList<MessageThreadModel>();
        do {
            MessageThreadModel thread = convertToMessageThread(cursor);
            messageThreads.add(thread);
        } while (cursor.moveToNext());

        return messageThreads;
    }

    /**
     * Maps one thread row by column name; unread_count is the only integer column, and service_url
     * goes into the url field.
     */
    private MessageThreadModel convertToMessageThread(Cursor cursor) {
        MessageThreadModel messageThread = new MessageThreadModel();
        messageThread.setPeer(cursor.getString(cursor.getColumnIndex("peer")));
        messageThread.setUcount(cursor.getInt(cursor.getColumnIndex("unread_count")));
        messageThread.setLmMsgtype(cursor.getString(cursor.getColumnIndex("lm_message_type")));
        messageThread.setLmCreateTime(cursor.getString(cursor.getColumnIndex("lm_create_time")));
        messageThread.setThreadName(cursor.getString(cursor.getColumnIndex("thread_name")));
        messageThread.setLmContent(cursor.getString(cursor.getColumnIndex("lm_text_content")));
        messageThread.setUrl(cursor.getString(cursor.getColumnIndex("service_url")));
        messageThread.setLmIconPath(cursor.getString(cursor.getColumnIndex("lm_icon_path")));
        messageThread.setIsTop(cursor.getString(cursor.getColumnIndex("is_top")));
        messageThread.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        return messageThread;
    }


    /**
     * Maps one message row to a model and returns null for a null cursor. The provider's _id
     * becomes the rowId, and the id column becomes the pushId.
     */
    private MessageModel convertToMessage(Cursor cursor) {
        if (cursor == null) {
            Log.e(TAG, "cursor is null in convertToMessage");
            return null;
        }

        MessageModel message = new MessageModel();
        message.setPeer(cursor.getString(cursor.getColumnIndex("peer")));
        message.setPushId(cursor.getString(cursor.getColumnIndex("id")));
        message.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
        message.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        message.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
        message.setIsReplyed(cursor.getInt(cursor.getColumnIndex("is_replyed")));
        message.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
        message.setMsgSender(cursor.getString(cursor.getColumnIndex("msgSender")));
        message.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
        message.setObligate(cursor.getString(cursor.getColumnIndex("obligate")));
        message.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));
        message.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
        message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        message.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        message.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        message.setPopup(cursor.getString(cursor.getColumnIndex("popup")));

        return message;
    }


    /**
     * Inserts one notice row built from parallel arrays of field names and values. It returns
     * false for null arrays, arrays of different lengths, or no resolver. Trimmed values of the
     * text fields (title, content, publish_time) are stored as strings; every other value is
     * parsed as an integer. For example, fields {"id","title"} with values {" 7 ","Hi"} store id=7
     * and title="Hi". A non-numeric value in a non-text field makes Integer.parseInt throw, and
     * that exception is not caught here.
     */
    public boolean insertNotice(String[] fieldlist, String[] values) {
        if (fieldlist == null || values == null || fieldlist.length != values.length
                || mContentResolver == null) {
            return false;
        }
        ContentValues noticeEntity = new ContentValues();
        for (int i = 0; i < fieldlist.length; i++) {
            if (!containField(fieldlist[i].trim())) {
                noticeEntity.put(fieldlist[i].trim(), Integer.parseInt(values[i].trim()));
            } else {
                noticeEntity.put(fieldlist[i].trim(), values[i].trim());
            }
        }
        // 设置用户信息
        UserModel userModel = getActiveAccount();
        // Put after the loop, this userId replaces any userId given in fieldlist. When there is no
        // active account the row is stored without one.
        if (userModel != null) {
            String userId = userModel.getmUserid();
            if (userId != null && !userId.isEmpty()) {
                noticeEntity.put("userId", userId);
            }
        }

        Uri queryUri = DBTableNotices.URI_TABLE_NOTICES;
        Uri uri = mContentResolver.insert(queryUri, noticeEntity);

        // Success is judged only by the provider returning a non-null Uri for the new row.
        if (uri != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes the where clause and arguments straight to the provider and returns the number of
     * rows deleted, or 0 when no resolver is set.
     */
    public int deleteNotice(String where, String[] selectionArgs) {
        if (mContentResolver == null) {
            return 0;
        }
        Uri queryUri = DBTableNotices.URI_TABLE_NOTICES;
        int count = mContentResolver.delete(queryUri, where, selectionArgs);
        return count;
    }


    /**
     * Types each value with the same containField rule as insertNotice. There is no null or length
     * check here, so values must have at least as many entries as fieldlist. It returns true when
     * at least one row changed.
     */
    public boolean updateNotice(String[] fieldlist, String[] values, String where, String[] selectionArgs) {
        boolean updated = false;
        int count = 0;
        if (mContentResolver == null) {
            return updated;
        }
        Uri queryUri = DBTableNotices.URI_TABLE_NOTICES;
        ContentValues values1 = new ContentValues();
        for (int i = 0; i < fieldlist.length; i++) {
            if (!containField(fieldlist[i].trim())) {
                values1.put(fieldlist[i].trim(), Integer.parseInt(values[i].trim()));
            } else {
                values1.put(fieldlist[i].trim(), values[i].trim());
            }
        }
        if (mContentResolver != null) {
            count = mContentResolver.update(queryUri, values1, where, selectionArgs);
        }
        if (count > 0) {
            updated = true;
        }
        return updated;
    }


    /**
     * Runs the given query on the notices table and returns the rows as JSON array text, one
     * object per row built by parseToJsonObject. It returns an empty string when there are no rows
     * or no resolver, or when the query throws; exceptions are only logged.
     */
    public String queryNotice(String[] projections, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        String retString = "";
        if (mContentResolver != null) {
            Uri queryUri = DBTableNotices.URI_TABLE_NOTICES;


            try {
                c = mContentResolver.query(queryUri, projections, selection, selectionArgs, sortOrder);

                JSONArray jsonary = new JSONArray();
                JSONObject jsonItem;

                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        if (c != null) {
                            jsonItem = parseToJsonObject(projections, c);
                            jsonary.put(jsonItem);
                        }
                        c.moveToNext();
                    }
                }

                // An empty result returns the empty string rather than "[]".
                if (jsonary.length() > 0) {
                    retString = jsonary instanceof JSONArray
                            ? NBSJSONArrayInstrumentation.toString(jsonary) : jsonary.toString();
                }
            } catch (Exception e) {
                Log.e(TAG, "An error occured while executing queryProfileList", e);
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }

        return retString;
    }


    /**
     * Returns the matching notices as NoticeItem objects, or an empty list when there are no rows.
     * It returns null only when no resolver is set. If an exception occurs, the items converted
     * before it are kept.
     */
    public List<NoticeItem> queryNoticeList(String[] projections, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        List<NoticeItem> noticeItemList = new ArrayList<NoticeItem>();
        if (mContentResolver == null) {
            noticeItemList = null;
        } else {
            Uri queryUri = DBTableNotices.URI_TABLE_NOTICES;
            try {
                c = mContentResolver.query(queryUri, projections, selection, selectionArgs, sortOrder);
                NoticeItem noticeItem;
                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        if (c != null) {
                            noticeItem = convertToNotice(c);
                            noticeItemList.add(noticeItem);
                        }
                        c.moveToNext();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "An error occured while executing queryProfileList", e);
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
        return noticeItemList;
    }

    /**
     * Reads a fixed set of notice columns, whatever projection the query used. id and
     * organization_id are read as integers and stored as decimal strings, and the unappreciate
     * column goes into the umappreciate field.
     */
    private NoticeItem convertToNotice(Cursor cursor) {
        if (cursor == null) {
            Log.e(TAG, "cursor is null in convertToMessage");
            return null;
        }

        NoticeItem noticeitem = new NoticeItem();
        noticeitem.id = Integer.toString(cursor.getInt(cursor.getColumnIndex("id")));
        noticeitem.appreciate = cursor.getInt(cursor.getColumnIndex("appreciate"));
        noticeitem.umappreciate = cursor.getInt(cursor.getColumnIndex("unappreciate"));
        noticeitem.title = cursor.getString(cursor.getColumnIndex("title"));
        noticeitem.content = cursor.getString(cursor.getColumnIndex("content"));
        noticeitem.organizationId = Integer.toString(cursor.getInt(cursor.getColumnIndex("organization_id")));
        noticeitem.publishTime = cursor.getString(cursor.getColumnIndex("publish_time"));

        return noticeitem;
    }


    /**
     * With a projection, each named column is typed by containField: title, content and
     * publish_time are read as strings, and all others as integers. Projections {"id","title"}
     * give {"id":7,"title":"Hi"}. With no projection, the fixed full set of notice columns below
     * is read. A JSONException makes the method return null.
     */
    private JSONObject parseToJsonObject(String[] projections, Cursor cursor) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (projections != null && projections.length > 0) {
                for (String fieldname : projections) {
                    if (containField(fieldname.trim())) {
                        jsonObject.put(fieldname.trim(), cursor.getString(cursor.getColumnIndex(fieldname.trim())));
                    } else {
                        jsonObject.put(fieldname.trim(), cursor.getInt(cursor.getColumnIndex(fieldname.trim())));
                    }
                }
            } else {
                jsonObject.put("id", cursor.getInt(cursor.getColumnIndex("id")));
                jsonObject.put("appreciate", cursor.getInt(cursor.getColumnIndex("appreciate")));
                jsonObject.put("unappreciate", cursor.getInt(cursor.getColumnIndex("unappreciate")));
                jsonObject.put("untime", cursor.getInt(cursor.getColumnIndex("untime")));
                jsonObject.put("time", cursor.getInt(cursor.getColumnIndex("time")));
                jsonObject.put("appreciate_flag", cursor.getInt(cursor.getColumnIndex("appreciate_flag")));
                jsonObject.put("unappreciate_flag", cursor.getInt(cursor.getColumnIndex("unappreciate_flag")));
                jsonObject.put("untime_flag", cursor.getInt(cursor.getColumnIndex("untime_flag")));
                jsonObject.put("time_flag", cursor.getInt(cursor.getColumnIndex("time_flag")));
                jsonObject.put("title", cursor.getString(cursor.getColumnIndex("title")));
                jsonObject.put("content", cursor.getString(cursor.getColumnIndex("content")));
                jsonObject.put("read", cursor.getInt(cursor.getColumnIndex("read")));
                jsonObject.put("collection", cursor.getInt(cursor.getColumnIndex("collection")));
                jsonObject.put("msg_type", cursor.getInt(cursor.getColumnIndex("msg_type")));
                jsonObject.put("alert_type", cursor.getInt(cursor.getColumnIndex("alert_type")));
                jsonObject.put("alert_level", cursor.getInt(cursor.getColumnIndex("alert_level")));
                jsonObject.put("sub_topic_id", cursor.getInt(cursor.getColumnIndex("sub_topic_id")));
                jsonObject.put("organization_id", cursor.getInt(cursor.getColumnIndex("organization_id")));
                jsonObject.put("publish_time", cursor.getString(cursor.getColumnIndex("publish_time")));
            }

        } catch (JSONException e) {
            return null;
        }

        return jsonObject;
    }


    /**
     * The match is exact and case-sensitive against three names, so "title" is found but "Title"
     * and "id" are not; callers trim names before passing them in.
     */
    public boolean containField(String fieldvalue) {
        /*主要用于有些属性的类型,文本类型的属性*/
        boolean isfind = false;
        String[] tempfield = {"title", "content", "publish_time"};

        for (int i = 0; i < tempfield.length; i++) {
            if (tempfield[i].equals(fieldvalue)) {
                isfind = true;
                break;
            }
        }

        return isfind;
    }


    /**
     * Unlike insertNotice, every value is stored as a trimmed string and no userId is attached. It
     * returns false for null arrays, arrays of different lengths, no resolver, or a null insert
     * result.
     */
    public boolean insertConfig(String[] fieldlist, String[] values) {
        if (fieldlist == null || values == null || fieldlist.length != values.length
                || mContentResolver == null) {
            return false;
        }
        ContentValues noticeEntity = new ContentValues();
        for (int i = 0; i < fieldlist.length; i++) {
            noticeEntity.put(fieldlist[i].trim(), values[i].trim());
        }

        Uri queryUri = DBTableConfig.URI_TABLE_CONFIG;
        Uri uri = mContentResolver.insert(queryUri, noticeEntity);

        if (uri != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Passes the where clause straight through to the config table, and returns the count of rows
     * deleted or 0 without a resolver.
     */
    public int deleteConfig(String where, String[] selectionArgs) {
        if (mContentResolver == null) {
            return 0;
        }
        Uri queryUri = DBTableConfig.URI_TABLE_CONFIG;

        int count = mContentResolver.delete(queryUri, where, selectionArgs);
        return count;
    }

    /**
     * Stores every value as a trimmed string. There is no length check, so values must have at
     * least as many entries as fieldlist; the method returns true when at least one row changed.
     */
    public boolean updateConfig(String[] fieldlist, String[] values, String where, String[] selectionArgs) {
        boolean updated = false;
        int count = 0;
        if (mContentResolver == null) {
            return updated;
        }
        Uri queryUri = DBTableConfig.URI_TABLE_CONFIG;
        ContentValues values1 = new ContentValues();
        for (int i = 0; i < fieldlist.length; i++) {
            values1.put(fieldlist[i].trim(), values[i].trim());

        }
        if (mContentResolver != null) {
            count = mContentResolver.update(queryUri, values1, where, selectionArgs);
        }
        if (count > 0) {
            updated = true;
        }
        return updated;
    }

    /**
     * Same flow as queryNotice on the config table, with each row built by
     * parseConfigToJsonObject; it returns an empty string for no rows, no resolver or an error.
     */
    public String queryConfig(String[] projections, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        String retString = "";
        if (mContentResolver != null) {
            Uri queryUri = DBTableConfig.URI_TABLE_CONFIG;

            try {
                c = mContentResolver.query(queryUri, projections, selection, selectionArgs, sortOrder);

                JSONArray jsonary = new JSONArray();
                JSONObject jsonItem;

                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        if (c != null) {
                            jsonItem = parseConfigToJsonObject(projections, c);
                            jsonary.put(jsonItem);
                        }
                        c.moveToNext();
                    }
                }

                if (jsonary.length() > 0) {
                    retString = jsonary instanceof JSONArray
                            ? NBSJSONArrayInstrumentation.toString(jsonary) : jsonary.toString();
                }
            } catch (Exception e) {
                Log.e(TAG, "An error occured while executing queryProfileList", e);
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }

        return retString;
    }

    /**
     * Every projected column is read as a string, with no type rule; with no projection only name,
     * code and value are read. A JSONException makes the method return null.
     */
    private JSONObject parseConfigToJsonObject(String[] projections, Cursor cursor) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (projections != null && projections.length > 0) {
                for (String fieldname : projections) {
                    jsonObject.put(fieldname.trim(), cursor.getString(cursor.getColumnIndex(fieldname.trim())));

                }
            } else {
                jsonObject.put("name", cursor.getString(cursor.getColumnIndex("name")));
                jsonObject.put("code", cursor.getString(cursor.getColumnIndex("code")));
                jsonObject.put("value", cursor.getString(cursor.getColumnIndex("value")));

            }

        } catch (JSONException e) {
            return null;
        }

        return jsonObject;
    }


}
