package com.zalneno.smw.dbadapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Base of the db adapters that go through the content provider. Subclasses set mContext and
 * mResolver in their getInstance and convert rows with mDataAdapter.
 */
public abstract class BaseDbAdapter {

	protected Context mContext;
	protected ContentResolver mResolver;
	/**
	 * Holds no state, so each adapter can keep its own instance.
	 */
	protected DataAdapter mDataAdapter = new DataAdapter();

	/**
	 * Queries all columns of the rows the uri names, with no selection and the provider's order.
	 * Returns null when there is no uri or resolver yet.
	 */
	protected Cursor defaultQuery(Uri uri) {
		if (uri == null || mResolver == null) {
			return null;
		}
		return mResolver.query(uri, null, null, null, null);
	}

	/**
	 * Moves values between ContentValues/Cursor columns and model fields.
	 */
	public static class DataAdapter {

		public enum DataType {
			DT_STRING, DT_INT
		}

		/**
		 * A null value is left out, so an update keeps what the column holds.
		 */
		public void putStringToValues(ContentValues values, String column, String value) {
			if (values != null && column != null && value != null) {
				values.put(column, value);
			}
		}

		/**
		 * Returns a String for DT_STRING (null when the column is missing or NULL) and an Integer
		 * for DT_INT (0 when the column is missing or NULL).
		 */
		public Object getValueFromCursor(Cursor cursor, String column, DataType type) {
			// A null cursor or a column the cursor lacks gives index -1, which counts as empty.
			int index = cursor == null ? -1 : cursor.getColumnIndex(column);
			boolean empty = index < 0 || cursor.isNull(index);

			switch (type) {
			case DT_INT:
				// Never returns null for DT_INT, so a caller's unboxing is safe, but SQL NULL and
				// a stored 0 look the same.
				return empty ? Integer.valueOf(0) : Integer.valueOf(cursor.getInt(index));
			case DT_STRING:
			// Any type not handled above is read as a String.
			default:
				return empty ? null : cursor.getString(index);
			}
		}
	}
}
