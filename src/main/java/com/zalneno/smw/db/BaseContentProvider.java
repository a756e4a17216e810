package com.zalneno.smw.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Content provider over one SQLiteOpenHelper. Every insert, update and delete, a bulk insert and
 * a whole applyBatch run inside one transaction; subclasses do the work in the *InTransaction
 * methods on mDb and register the URIs to notify with addNotifyChangeUri. Observers are told
 * only after the transaction has been committed.
 */
public abstract class BaseContentProvider extends ContentProvider {

	private static final String TAG = "BaseContentProvider";

	protected SQLiteOpenHelper mOpenHelper;
	/** The writable database of the running transaction. */
	protected SQLiteDatabase mDb;

	/** True on the thread that is inside applyBatch, so the single operations join its transaction. */
	private final ThreadLocal<Boolean> mApplyingBatch = new ThreadLocal<Boolean>();
	/**
	 * The set drops duplicates and keeps first-registration order, so each URI is notified once
	 * per transaction.
	 */
	private final Set<Uri> mChangedUris = new LinkedHashSet<Uri>();

	protected abstract SQLiteOpenHelper getHelper();

	protected abstract Uri insertInTransaction(Uri uri, ContentValues values);

	protected abstract int updateInTransaction(Uri uri, ContentValues values,
			String selection, String[] selectionArgs);

	protected abstract int deleteInTransaction(Uri uri, String selection,
			String[] selectionArgs);

	/**
	 * Gets the helper on first use. Returns false when the subclass cannot give one.
	 */
	protected boolean checkDBHelperAvailable() {
		if (mOpenHelper == null) {
			mOpenHelper = getHelper();
		}
		if (mOpenHelper == null) {
			Log.w(TAG, "Database helper is not available.");
			return false;
		}
		return true;
	}

	private boolean applyingBatch() {
		Boolean applying = mApplyingBatch.get();
		// A thread that has never run a batch holds null, which counts as false.
		return applying != null && applying;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inside applyBatch the call joins the open transaction, and notification waits for the
		// batch to commit.
		if (applyingBatch()) {
			return insertInTransaction(uri, values);
		}
		if (!checkDBHelperAvailable()) {
			return null;
		}
		Uri result;
		// Set before the subclass call because the *InTransaction methods work on mDb.
		mDb = mOpenHelper.getWritableDatabase();
		mDb.beginTransaction();
		try {
			result = insertInTransaction(uri, values);
			mDb.setTransactionSuccessful();
		} finally {
			// If the subclass threw, setTransactionSuccessful was never reached, so this rolls
			// back and the notify below is skipped.
			mDb.endTransaction();
		}
		notifyChanges();
		return result;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		if (!checkDBHelperAvailable() || values == null) {
			return 0;
		}
		int count = 0;
		mDb = mOpenHelper.getWritableDatabase();
		mDb.beginTransaction();
		try {
			for (ContentValues value : values) {
				// A null result counts as a failed row but does not abort the other inserts.
				if (insertInTransaction(uri, value) != null) {
					count++;
				}
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
		notifyChanges();
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (applyingBatch()) {
			return updateInTransaction(uri, values, selection, selectionArgs);
		}
		if (!checkDBHelperAvailable()) {
			return 0;
		}
		int count;
		mDb = mOpenHelper.getWritableDatabase();
		mDb.beginTransaction();
		try {
			count = updateInTransaction(uri, values, selection, selectionArgs);
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
		notifyChanges();
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (applyingBatch()) {
			return deleteInTransaction(uri, selection, selectionArgs);
		}
		if (!checkDBHelperAvailable()) {
			return 0;
		}
		int count;
		mDb = mOpenHelper.getWritableDatabase();
		mDb.beginTransaction();
		try {
			count = deleteInTransaction(uri, selection, selectionArgs);
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
		notifyChanges();
		return count;
	}

	/**
	 * All operations succeed together or none is kept: an exception from any of them rolls the
	 * whole batch back.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		if (!checkDBHelperAvailable()) {
			throw new OperationApplicationException("Database helper is not available.");
		}
		ContentProviderResult[] results = new ContentProviderResult[operations.size()];
		mDb = mOpenHelper.getWritableDatabase();
		mDb.beginTransaction();
		try {
			// Set inside try so the finally always clears it, even when an operation throws.
			mApplyingBatch.set(true);
			for (int i = 0; i < operations.size(); i++) {
				// Passing results lets an operation use back-references to the results of earlier
				// operations. Its insert, update or delete comes back to this provider with the
				// flag set.
				results[i] = operations.get(i).apply(this, results, i);
			}
			mDb.setTransactionSuccessful();
		} finally {
			// Cleared before endTransaction so nothing later on this thread joins a finished
			// batch.
			mApplyingBatch.set(false);
			mDb.endTransaction();
		}
		notifyChanges();
		return results;
	}

	/**
	 * Remembers a URI whose observers are told once the current transaction is over.
	 */
	protected void addNotifyChangeUri(Uri uri) {
		if (uri == null) {
			return;
		}
		synchronized (mChangedUris) {
			mChangedUris.add(uri);
		}
	}

	private void notifyChanges() {
		ArrayList<Uri> uris;
		synchronized (mChangedUris) {
			// Copies and clears under the lock, then notifies without holding it. URIs added
			// meanwhile wait for the next round.
			uris = new ArrayList<Uri>(mChangedUris);
			mChangedUris.clear();
		}
		// The queue is already cleared, so with no context these URIs are dropped.
		if (getContext() == null) {
			return;
		}
		for (Uri uri : uris) {
			// false: the change is not pushed to a network sync.
			getContext().getContentResolver().notifyChange(uri, null, false);
		}
	}

	/**
	 * Adds "column=?" to a selection with AND. The value goes in through updateArgs, after the
	 * caller's own arguments, so the placeholders and the values stay in the same order.
	 */
	protected String appendWhereClause(String selection, String column) {
		String clause = column + "=?";
		if (TextUtils.isEmpty(selection)) {
			return clause;
		}
		// The parentheses keep an OR in the caller's selection from binding to the new clause. For
		// example, "a=? OR b=?" with "_id" becomes "(a=? OR b=?) AND _id=?".
		return "(" + selection + ") AND " + clause;
	}

	/**
	 * Returns the caller's arguments followed by the new ones.
	 */
	protected String[] updateArgs(String[] selectionArgs, String[] newArgs) {
		if (selectionArgs == null || selectionArgs.length == 0) {
			// Returns one of the given arrays itself, not a copy. It returns null when both are
			// null.
			return newArgs;
		}
		if (newArgs == null || newArgs.length == 0) {
			return selectionArgs;
		}
		// For example, {"x"} and {"5"} give {"x", "5"}.
		String[] args = new String[selectionArgs.length + newArgs.length];
		System.arraycopy(selectionArgs, 0, args, 0, selectionArgs.length);
		System.arraycopy(newArgs, 0, args, selectionArgs.length, newArgs.length);
		return args;
	}
}
